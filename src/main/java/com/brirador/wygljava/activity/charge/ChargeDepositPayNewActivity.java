package com.brirador.wygljava.activity.charge;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderBillE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDepositPayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.Pay.ChargePayUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.fragment.charge.ChargeDepositAddFragment;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 收押金: as ChargePrePayNewActivity does for prepayments, collects deposits for one house and
 * customer (each added or edited in ChargeDepositPayAddNewActivity), totals them and pays them
 * through ChargePayUtils. Cancelling the first house choice closes the screen.
 */
public class ChargeDepositPayNewActivity extends ChargeBaseActivity {

    private static final int GOTO_SEARCH = 1;
    private static final int GOTO_ADD = 2;
    private static final int GOTO_EDIT = 3;

    private HomeTitleBar titleBar;
    private TextView tvHouseName, tvCustomerName, tvPayValue;
    private FullSizeListView lvOrder;
    private Button btnPay;

    private final List<ChargeQueryDepositPayAddE> mData = new ArrayList<>();
    private SimpleListAdapter<ChargeQueryDepositPayAddE> mAdapter;
    private ChargeQueryE chargeQueryE;
    private boolean isFirstSearch = true;
    private int editPosition = -1;
    private ChargePayUtils payUtils;

    @Override
    protected int getContentView() {
        return R.layout.activity_charge_pre_pay_new;
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.titleBar);
        tvHouseName = findViewById(R.id.tv_house_name);
        tvCustomerName = findViewById(R.id.tv_customer_name);
        lvOrder = findViewById(R.id.lv_order);
        tvPayValue = findViewById(R.id.tv_pay_value);
        btnPay = findViewById(R.id.btnPay);
        findViewById(R.id.iv_reset).setVisibility(View.GONE);
        titleBar.setCenterTitle("押金");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        titleBar.setRightBtnVisibleXZ(View.VISIBLE);
        titleBar.setRightBtnTextXZ("+ 新增");
        mAdapter = new SimpleListAdapter<ChargeQueryDepositPayAddE>(mContext, mData, R.layout.item_pre_pay_new) {
            @Override
            public void convert(ViewHolder helper, ChargeQueryDepositPayAddE item, int position) {
                CheckBox checkBox = helper.getView(R.id.checkBox);
                checkBox.setChecked(true);
                helper.setText(R.id.tv_charge_item_name, item.ChargeName);
                helper.setVisible(R.id.tv_month_fee, View.GONE);
                helper.setText(R.id.tv_remark, "备注：" + (item.Remark == null ? "" : item.Remark));
                helper.setText(R.id.tv_balance, Utils.getRound(item.Balance, 2));
                helper.setVisible(R.id.tv_date, View.GONE);
            }
        };
        lvOrder.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        payUtils = new ChargePayUtils(mActivity, mHttpTask);
        startActivityForResult(new Intent(mActivity, ChargeSearchByHouseTreeActivity.class), GOTO_SEARCH);
    }

    @Override
    protected void initListener() {
        titleBar.setCommonTopbarRightBtnListenerXZ(() -> {
            if (chargeQueryE == null || chargeQueryE.CustomerID <= 0) {
                toastShow("无客户信息", Toast.LENGTH_SHORT);
                return;
            }
            Intent intent = new Intent(mContext, ChargeDepositPayAddNewActivity.class);
            intent.putExtra("ChargeQueryE", chargeQueryE);
            startActivityForResult(intent, GOTO_ADD);
        });
        tvHouseName.setOnClickListener(v -> startActivityForResult(new Intent(mContext, ChargeSearchByHouseTreeActivity.class), GOTO_SEARCH));
        lvOrder.setOnItemClickListener((parent, view, position, id) -> {
            editPosition = position;
            Intent intent = new Intent(mContext, ChargeDepositPayAddNewActivity.class);
            intent.putExtra("isEditMode", true);
            intent.putExtra("ChargeQueryE", chargeQueryE);
            intent.putExtra("ChargeQueryDepositPayAddE", mData.get(position));
            startActivityForResult(intent, GOTO_EDIT);
        });
        btnPay.setOnClickListener(v -> {
            List<ChargeQueryUnpayE> list = new ArrayList<>();
            for (ChargeQueryDepositPayAddE e : mData) {
                list.add(ChargeDepositAddFragment.depositToUnpay(e));
            }
            payUtils.pay(btnPay, list);
        });
        payUtils.setOnResultListener(new ChargePayUtils.OnResultListener() {
            @Override
            public void onPaySuccess() {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onOrderRefundsSuccess(int refundStatus) {
            }

            @Override
            public void onOrderCancelSuccess() {
            }

            @Override
            public void onPrintBillSuccess(ChargePayOrderBillE bill) {
            }

            @Override
            public void onActionCanceled(String msg) {
            }
        });
    }

    private void setPayValue() {
        double payValue = 0;
        for (ChargeQueryDepositPayAddE e : mData) {
            payValue += e.Balance;
        }
        tvPayValue.setText("¥" + Utils.getRound(payValue, 2));
        btnPay.setEnabled(payValue > 0);
        btnPay.setBackgroundResource(payValue > 0 ? R.drawable.matter_owner_pay_button_main_bg : R.drawable.matter_owner_pay_button_gray_bg);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHttpSuccess(BaseResponseData data, String method) {
        super.onHttpSuccess(data, method);
        payUtils.onHttpSuccess(data, method);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        payUtils.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOTO_SEARCH) {
            if (resultCode == RESULT_OK) {
                chargeQueryE = new ChargeQueryE(data.getLongExtra("CustomerID", 0), data.getStringExtra("CustomerName"),
                        data.getLongExtra("HouseID", 0), data.getStringExtra("HouseName"));
                mData.clear();
                tvHouseName.setText(getHouseNameFormatStr(chargeQueryE.HouseName));
                tvCustomerName.setText(chargeQueryE.CustomerName);
                setPayValue();
            } else if (isFirstSearch) {
                finish();
            }
            isFirstSearch = false;
        } else if ((requestCode == GOTO_ADD || requestCode == GOTO_EDIT) && resultCode == RESULT_OK) {
            ChargeQueryDepositPayAddE e = (ChargeQueryDepositPayAddE) data.getSerializableExtra("ChargeQueryDepositPayAddE");
            if (requestCode == GOTO_ADD) {
                mData.add(e);
            } else if (e == null) {
                mData.remove(editPosition);
            } else {
                mData.set(editPosition, e);
            }
            setPayValue();
        }
    }
}
