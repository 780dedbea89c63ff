/*
 * Starts itself over the caller with a pop-in animation, paired with the pop-out in
 * ChargePopAddActivity.finish. The commit button calls the fragment's doCommit, and its
 * OnAddPrePayToServer callback ends the page with form.getPrePay(), not with the list the callback
 * passes.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.content.Intent;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryPrePayAddE;
import com.brirador.wygljava.fragment.charge.ChargePreAddFragment;

import java.io.Serializable;
import java.util.List;

/**
 * Popup-style page that hosts ChargePreAddFragment, as ChargeTempAddActivity hosts the temporary
 * charge form. The entered prepayment is returned as "ChargeQueryPrePayAdd" with RESULT_OK. A
 * positive amount ("Amount") fixes the prepayment to that sum.
 */
public class ChargePreAddActivity extends ChargePopAddActivity<ChargePreAddFragment> {

    public static void startForResult(Activity activity, int requestCode, List<ChargeQueryE> lstCharge, double amount) {
        Intent intent = new Intent(activity, ChargePreAddActivity.class);
        // The list goes in as a Serializable extra, so the list passed must itself be
        // serializable.
        intent.putExtra("ChargeQuery", (Serializable) lstCharge);
        intent.putExtra("Amount", amount);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.basic_pop_window_in, 0);
    }

    @Override
    protected ChargePreAddFragment createForm() {
        return new ChargePreAddFragment();
    }

    @Override
    protected void commit() {
        form.doCommit();
    }

    @Override
    protected void initListener() {
        // super wires the background, close and commit buttons; form already exists here because
        // initView created it.
        super.initListener();
        form.setOnActionListener(new ChargePreAddFragment.OnActionListener() {
            // Balance changes need no action on this page.
            @Override
            public void OnBalanceChanged(double balance) {
            }

            @Override
            public void OnAddPrePayToServer(List<ChargeQueryPrePayAddE> prePays) {
                finishWithResult("ChargeQueryPrePayAdd", form.getPrePay());
            }
        });
    }
}
