/*
 * Opens the deposit form over the caller, passing the charges under ChargeQuery; createForm
 * supplies the form fragment, commit only asks it to commit, and when it reports deposits to add
 * the screen ends with the form's deposit as result.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.content.Intent;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDepositPayAddE;
import com.brirador.wygljava.fragment.charge.ChargeDepositAddFragment;

import java.io.Serializable;
import java.util.List;

/**
 * Popup-style page that hosts ChargeDepositAddFragment, as ChargeTempAddActivity hosts the
 * temporary charge form. The entered deposit is returned as "DepositAddE" with RESULT_OK.
 */
public class ChargeDepositAddActivity extends ChargePopAddActivity<ChargeDepositAddFragment> {

    public static void startForResult(Activity activity, int requestCode, List<ChargeQueryE> lstCharge) {
        Intent intent = new Intent(activity, ChargeDepositAddActivity.class);
        // The cast needs a Serializable list such as ArrayList; another List type throws
        // ClassCastException here.
        intent.putExtra("ChargeQuery", (Serializable) lstCharge);
        activity.startActivityForResult(intent, requestCode);
        // Called right after starting, so the new screen uses basic_pop_window_in; 0 gives the
        // caller no exit animation.
        activity.overridePendingTransition(R.anim.basic_pop_window_in, 0);
    }

    @Override
    protected ChargeDepositAddFragment createForm() {
        return new ChargeDepositAddFragment();
    }

    @Override
    protected void commit() {
        form.doCommit();
    }

    @Override
    protected void initListener() {
        // super.initListener runs first; form must already be set here, since its listener is
        // installed on it.
        super.initListener();
        form.setOnActionListener(new ChargeDepositAddFragment.OnActionListener() {
            @Override
            public void OnBalanceChanged(double balance) {
            }

            @Override
            public void OnAddDepositPayToServer(List<ChargeQueryDepositPayAddE> lstDepositPayAdd) {
                finishWithResult("DepositAddE", form.getDepositPay());
            }
        });
    }
}
