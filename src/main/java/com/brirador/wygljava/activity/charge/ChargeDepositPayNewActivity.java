package com.brirador.wygljava.activity.charge;

import android.view.View;

import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDepositPayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.fragment.charge.ChargeDepositAddFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 收押金: as ChargePrePayNewActivity does for prepayments, collects deposits for one house and
 * customer (each added or edited in ChargeDepositPayAddNewActivity), totals them and pays them
 * through ChargePayUtils. Cancelling the first house choice closes the screen.
 */
public class ChargeDepositPayNewActivity extends ChargeEntryPayNewActivity<ChargeQueryDepositPayAddE> {

    public ChargeDepositPayNewActivity() {
        super("押金", ChargeDepositPayAddNewActivity.class, "ChargeQueryDepositPayAddE");
    }

    @Override
    protected void bindEntry(ViewHolder helper, ChargeQueryDepositPayAddE item) {
        helper.setText(R.id.tv_charge_item_name, item.ChargeName);
        helper.setText(R.id.tv_remark, "备注：" + (item.Remark == null ? "" : item.Remark));
        helper.setText(R.id.tv_balance, Utils.getRound(item.Balance, 2));
        helper.setVisible(R.id.tv_date, View.GONE);
    }

    @Override
    protected double getBalance(ChargeQueryDepositPayAddE item) {
        return item.Balance;
    }

    @Override
    protected List<ChargeQueryUnpayE> getUnpayList() {
        List<ChargeQueryUnpayE> list = new ArrayList<>();
        for (ChargeQueryDepositPayAddE e : mData) {
            list.add(ChargeDepositAddFragment.depositToUnpay(e));
        }
        return list;
    }
}
