package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brirador.delegate.widget.NoDoubleClickListener;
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
public class ChargePreAddActivity extends ChargeBaseActivity {

    private ChargePreAddFragment chargePreAddFragment;

    public static void startForResult(Activity activity, int requestCode, List<ChargeQueryE> lstCharge, double amount) {
        Intent intent = new Intent(activity, ChargePreAddActivity.class);
        intent.putExtra("ChargeQuery", (Serializable) lstCharge);
        intent.putExtra("Amount", amount);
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
        chargePreAddFragment = new ChargePreAddFragment();
    }

    @Override
    protected void initData() {
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, chargePreAddFragment).commit();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.viewBackground).setOnClickListener(v -> finish());
        findViewById(R.id.imvClose).setOnClickListener(v -> finish());
        chargePreAddFragment.setOnActionListener(new ChargePreAddFragment.OnActionListener() {
            @Override
            public void OnBalanceChanged(double balance) {
            }

            @Override
            public void OnAddPrePayToServer(List<ChargeQueryPrePayAddE> prePays) {
                Intent intent = new Intent();
                intent.putExtra("ChargeQueryPrePayAdd", chargePreAddFragment.getPrePay());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.btnCommit).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                chargePreAddFragment.doCommit();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.basic_pop_window_out);
    }
}
