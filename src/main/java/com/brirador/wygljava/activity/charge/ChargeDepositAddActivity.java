package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brirador.delegate.widget.NoDoubleClickListener;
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
public class ChargeDepositAddActivity extends ChargeBaseActivity {

    private ChargeDepositAddFragment chargeDepositAddFragment;

    public static void startForResult(Activity activity, int requestCode, List<ChargeQueryE> lstCharge) {
        Intent intent = new Intent(activity, ChargeDepositAddActivity.class);
        intent.putExtra("ChargeQuery", (Serializable) lstCharge);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.basic_pop_window_in, 0);
    }

    @Override
    protected int getContentView() {
        return R.layout.a_charge_temp_add;
    }

    @Override
    protected void initView() {
        setStatusBar(getResources().getColor(R.color.translucent));
        chargeDepositAddFragment = new ChargeDepositAddFragment();
    }

    @Override
    protected void initData() {
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, chargeDepositAddFragment).commit();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.viewBackground).setOnClickListener(v -> finish());
        findViewById(R.id.imvClose).setOnClickListener(v -> finish());
        chargeDepositAddFragment.setOnActionListener(new ChargeDepositAddFragment.OnActionListener() {
            @Override
            public void OnBalanceChanged(double balance) {
            }

            @Override
            public void OnAddDepositPayToServer(List<ChargeQueryDepositPayAddE> lstDepositPayAdd) {
                Intent intent = new Intent();
                intent.putExtra("DepositAddE", chargeDepositAddFragment.getDepositPay());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.btnCommit).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                chargeDepositAddFragment.doCommit();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.basic_pop_window_out);
    }
}
