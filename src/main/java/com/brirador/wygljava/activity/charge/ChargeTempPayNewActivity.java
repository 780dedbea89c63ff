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
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryTempPayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.alibaba.fastjson.JSON;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.Pay.ChargePayUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.ThreadPoolHelper;
import com.brirador.wygljava.fragment.charge.ChargeTempAddFragment;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 临时缴款: as ChargePrePayNewActivity does for prepayments, collects temporary payments for one
 * house and customer (each entered in ChargeTempPayAddNewActivity) and pays them through
 * ChargePayUtils. Each entry is added to the server (5005) as it is entered, which makes its
 * unpaid rows; an edit replaces them, and leaving without paying deletes them.
 */
public class ChargeTempPayNewActivity extends ChargeBaseActivity {

    private static final int GOTO_SEARCH = 1;
    private static final int GOTO_ADD = 2;
    private static final int GOTO_EDIT = 3;

    private HomeTitleBar titleBar;
    private TextView tvHouseName, tvCustomerName, tvPayValue;
    private FullSizeListView lvOrder;
    private Button btnPay;

    private final List<ChargeQueryTempPayAddE> mData = new ArrayList<>();
    private SimpleListAdapter<ChargeQueryTempPayAddE> mAdapter;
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
        titleBar.setCenterTitle("临时缴款");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        titleBar.setRightBtnVisibleXZ(View.VISIBLE);
        titleBar.setRightBtnTextXZ("+ 新增");
        mAdapter = new SimpleListAdapter<ChargeQueryTempPayAddE>(mContext, mData, R.layout.item_pre_pay_new) {
            @Override
            public void convert(ViewHolder helper, ChargeQueryTempPayAddE item, int position) {
                CheckBox checkBox = helper.getView(R.id.checkBox);
                checkBox.setChecked(true);
                helper.setText(R.id.tv_charge_item_name, item.ChargeName);
                helper.setVisible(R.id.tv_month_fee, View.GONE);
                helper.setText(R.id.tv_remark, "备注：" + (item.Remark == null ? "" : item.Remark));
                helper.setText(R.id.tv_balance, Utils.getRound(item.Balance, 2));
                helper.setText(R.id.tv_date, item.CalcStartDate + "~" + item.CalcEndDate);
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
            Intent intent = new Intent(mContext, ChargeTempPayAddNewActivity.class);
            intent.putExtra("ChargeQueryE", chargeQueryE);
            startActivityForResult(intent, GOTO_ADD);
        });
        tvHouseName.setOnClickListener(v -> startActivityForResult(new Intent(mContext, ChargeSearchByHouseTreeActivity.class), GOTO_SEARCH));
        lvOrder.setOnItemClickListener((parent, view, position, id) -> {
            editPosition = position;
            Intent intent = new Intent(mContext, ChargeTempPayAddNewActivity.class);
            intent.putExtra("isEditMode", true);
            intent.putExtra("ChargeQueryE", chargeQueryE);
            intent.putExtra("ChargeQueryTempPayAddE", mData.get(position));
            startActivityForResult(intent, GOTO_EDIT);
        });
        btnPay.setOnClickListener(v -> {
            payUtils.pay(btnPay, getUnpayList(mData));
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

    /** Deletes the given temporary payments' unpaid rows on the server; null means done. */
    public static String deleteFromServer(List<ChargeQueryUnpayE> lstTempUnpay, B_Charge bllOn, HttpTask httpTask) {
        return ChargeTempAddFragment.deleteFromServer(lstTempUnpay, bllOn, httpTask);
    }

    private static List<ChargeQueryUnpayE> getUnpayList(List<ChargeQueryTempPayAddE> list) {
        List<ChargeQueryUnpayE> lstUnpay = new ArrayList<>();
        for (ChargeQueryTempPayAddE e : list) {
            if (e.lstTempUnpay != null) {
                lstUnpay.addAll(e.lstTempUnpay);
            }
        }
        return lstUnpay;
    }

    /**
     * Off the UI thread: deletes the unpaid rows of old (if any) and adds e (if any) to the
     * server, which gives e its unpaid rows; then on the UI thread runs done, or shows the error.
     */
    private void replaceOnServer(final ChargeQueryTempPayAddE old, final ChargeQueryTempPayAddE e, final Runnable done) {
        showLoadingMessage();
        ThreadPoolHelper.getInstance().execute(() -> {
            B_Charge bllOn = new B_Charge();
            String err = old == null ? null : deleteFromServer(old.lstTempUnpay, bllOn, mHttpTask);
            if (err == null && e != null) {
                e.FromType = 1;
                BaseResponseData json = mHttpTask.doSyncRequest(bllOn.AddTempPay(e));
                if (json != null && json.isSuccess() && json.Record != null && !json.Record.isEmpty()) {
                    e.lstTempUnpay = JSON.parseArray(json.Record.toString(), ChargeQueryUnpayE.class);
                } else {
                    err = json != null && !json.isSuccess() ? json.NWErrMsg : "生成临时缴款项为空";
                }
            }
            final String error = err;
            runOnUiThread(() -> {
                dialogDismiss();
                if (error == null) {
                    done.run();
                } else {
                    toastShow(error, Toast.LENGTH_SHORT);
                }
            });
        });
    }

    @Override
    public void onBackPressed() {
        ChargeQueryTempPayAddE all = new ChargeQueryTempPayAddE();
        all.lstTempUnpay = getUnpayList(mData);
        replaceOnServer(all, null, this::finish);
    }

    private void setPayValue() {
        double payValue = 0;
        for (ChargeQueryTempPayAddE e : mData) {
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
            final ChargeQueryTempPayAddE e = (ChargeQueryTempPayAddE) data.getSerializableExtra("ChargeQueryTempPayAddE");
            if (requestCode == GOTO_ADD) {
                replaceOnServer(null, e, () -> {
                    mData.add(e);
                    setPayValue();
                });
            } else if (e == null) {
                mData.remove(editPosition);
                setPayValue();
            } else {
                replaceOnServer(mData.get(editPosition), e, () -> {
                    mData.set(editPosition, e);
                    setPayValue();
                });
            }
        }
    }
}
