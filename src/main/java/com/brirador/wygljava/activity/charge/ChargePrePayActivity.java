package com.brirador.wygljava.activity.charge;

import android.content.Intent;
import android.view.View;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.fragment.charge.ChargePrePayCollectFragment;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

/**
 * 预收款: hosts ChargePrePayCollectFragment and keeps the house and customer it collects for.
 * Back goes through the fragment, which first drops the server's temporary data.
 */
public class ChargePrePayActivity extends ChargeBaseActivity {

    private ChargePrePayCollectFragment chargePrePayCollectFragment;
    private ChargeQueryE chargeQuery;

    public ChargeQueryE getChargeQuery() {
        return chargeQuery;
    }

    public void setChargeQuery(ChargeQueryE chargeQuery) {
        this.chargeQuery = chargeQuery;
    }

    @Override
    protected int getContentView() {
        return R.layout.a_charge_pre_pay;
    }

    @Override
    protected void initView() {
        HomeTitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setCenterTitle("预收款");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        titleBar.setCommonTopbarLeftBtnListenerFH(this::onBackPressed);
        chargePrePayCollectFragment = new ChargePrePayCollectFragment();
        chargePrePayCollectFragment.initActivity(this);
    }

    @Override
    protected void initData() {
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, chargePrePayCollectFragment).commit();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment's pay utils start the pay screens and terminals from this activity, so
        // their results come here (as in ChargeAllPayActivity).
        chargePrePayCollectFragment.payUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        chargePrePayCollectFragment.onBackPressed();
    }
}
