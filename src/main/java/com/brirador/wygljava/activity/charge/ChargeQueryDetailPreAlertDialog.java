/*
 * A TextView that shows the prepayment balances as a heading followed by one line per entry, with
 * each balance rounded to two places by Utils.getRound, and that hides itself for a null or empty
 * list.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.brirador.wygljava.agent.data.entity.charge.ChargePreDetailE;
import com.brirador.wygljava.agent.util.Utils;

import java.util.List;

/**
 * The customer's prepayment balances (5004) above the bills, one line per charge item; hidden
 * while there are none.
 */
public class ChargeQueryDetailPreAlertDialog extends TextView {

    public ChargeQueryDetailPreAlertDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Hidden until setData receives at least one entry.
        setVisibility(View.GONE);
    }

    public void setData(Activity activity, List<ChargePreDetailE> lstPre) {
        if (lstPre == null || lstPre.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        StringBuilder text = new StringBuilder("预收余额");
        for (ChargePreDetailE e : lstPre) {
            // Each entry adds a line of the form name：¥balance under the 预收余额 heading.
            text.append("\n").append(e.ChargeItemName).append("：¥").append(Utils.getRound(e.Balance, 2));
        }
        setText(text);
        setVisibility(View.VISIBLE);
    }
}
