/*
 * Drives the pre-payment screen. The user picks a house, and optionally a customer, then enters an
 * amount in the child ChargePreAddFragment and pays through ChargePayUtils. The current query
 * lives on the host ChargePrePayActivity, which must be supplied through initActivity before
 * initData runs. Each query change, each payment and leaving the screen all pass through
 * clearTempData first. clearTempData deletes the child's temporary server data on a pool thread
 * and continues on the UI thread only when that deletion reports no error. A successful payment
 * sets RESULT_OK on the host and finishes it.
 */
package com.brirador.wygljava.fragment.charge;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.charge.ChargeBaseActivity;
import com.brirador.wygljava.activity.charge.ChargePrePayActivity;
import com.brirador.wygljava.activity.charge.ChargeSearchByHouseTreeActivity;
import com.brirador.wygljava.activity.charge.ChargeSearchCustomerActivity;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderBillE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryPrePayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ThreadPoolHelper;
import com.brirador.wygljava.agent.util.Pay.ChargePayUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 预缴费界面
 */

public class ChargePrePayCollectFragment extends ChargeBaseFragment {

    /**
     * Request codes telling the house-tree search result apart from the customer-picker result in
     * onActivityResult.
     */
    private final int GOTO_SEARCH = 1;
    private final int SELECT_CUSTOMER = 2;

    /**
     * Host activity that holds the shared query; it stays null until initActivity is called.
     */
    private ChargePrePayActivity activity;

    private TextView txvHouseName;
    private EditText edtCustomerName;
    private ImageView imvReset;
    private ChargePreAddFragment chargePreAddFragment;
    private TextView txvPayValue;
    private Button btnPay;

    /**
     * Created in initData, so initListener depends on initData having run first.
     */
    public ChargePayUtils payUtils;

    public void initActivity(ChargePrePayActivity activity) {
        this.activity = activity;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_charge_pre_pay_collect;
    }

    @Override
    protected void initView(View v) {
        txvHouseName = v.findViewById(R.id.txvHouseName);
        edtCustomerName = v.findViewById(R.id.edtCustomerName);
        imvReset = v.findViewById(R.id.imvReset);
        // The entry form is a child fragment declared in this layout, not a view.
        chargePreAddFragment = (ChargePreAddFragment) getChildFragmentManager().findFragmentById(R.id.chargePreAddFragment);
        txvPayValue = v.findViewById(R.id.txvPayValue);
        btnPay = v.findViewById(R.id.btnPay);
    }

    @Override
    protected void initData() {
        // Shares this fragment's mHttpTask; its responses come back through onHttpSuccess below.
        payUtils = new ChargePayUtils(activity, mHttpTask);
        loadData();
    }

    @Override
    protected void initListener() {
        txvHouseName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ChargeSearchByHouseTreeActivity.class);
                startActivityForResult(intent, GOTO_SEARCH);
            }
        });
        imvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetChargeQuery();
            }
        });
        // Payment uses a one-entry list converted from the child's current pre-pay record.
        chargePreAddFragment.setOnActionListener(new ChargePreAddFragment.OnActionListener() {
            @Override
            public void OnAddPrePayToServer(List<ChargeQueryPrePayAddE> lstPrePay) {
                List<ChargeQueryUnpayE> lstUnpay = new ArrayList<>();
                lstUnpay.add(ChargePreAddFragment.preToUnpay(chargePreAddFragment.getPrePay()));
                payUtils.pay(btnPay, lstUnpay);
            }

            @Override
            public void OnBalanceChanged(double value) {
                // Refreshes the total and the pay button's state whenever the entered balance
                // changes.
                setPayValue();
            }
        });
        btnPay.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Temporary server data is cleared first; the trimmed customer name is copied and
                // the commit runs only if that clearing reported no error.
                clearTempData(new Runnable() {
                    @Override
                    public void run() {
                        chargePreAddFragment.getPrePay().CustomerName = edtCustomerName.getText().toString().trim();
                        //缴费
                        chargePreAddFragment.doCommit();
                    }
                });
            }
        });
        payUtils.setOnResultListener(new ChargePayUtils.OnResultListener() {
            @Override
            public void onPaySuccess() {
                // Tells the caller that a payment went through before closing the host.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }

            @Override
            public void onPrintBillSuccess(ChargePayOrderBillE chargePayOrderBillE) {

            }

            @Override
            public void onOrderCancelSuccess() {
            }

            @Override
            public void onActionCanceled(String orderCode) {
            }

            @Override
            public void onOrderRefundsSuccess(int refundType) {

            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-applies the query each time the fragment becomes visible again, which also re-runs
        // the server clean-up.
        if (!hidden) {
            loadData();
        }
    }

    private void loadData() {
        // With no query on the host yet, a default one is built; otherwise the existing one is
        // re-applied.
        if (activity.getChargeQuery() == null) {
            resetChargeQuery();
        } else {
            setChargeQuery(activity.getChargeQuery());
        }
        // 智能缴费版本或指定公司：点击客户名称选择住户
        if (GlobalApplication.getInstance().isPackageChargeEasyYS(mActivity)
                || GlobalApplication.getInstance().isCompanyLvCheng()) {
            // Enabled but not focusable, so the field cannot be typed into and a click opens the
            // customer picker instead. The listener is only attached under the package or company
            // check.
            edtCustomerName.setEnabled(true);
            edtCustomerName.setFocusable(false);
            edtCustomerName.setFocusableInTouchMode(false);
            edtCustomerName.setBackgroundResource(R.drawable.all_click_selector);
            edtCustomerName.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent(mActivity, ChargeSearchCustomerActivity.class);
                    startActivityForResult(intent, SELECT_CUSTOMER);
                }
            });
        }
    }

    @Override
    public void onHttpSuccess(BaseResponseData response, String servicename) {
        // The base class handles the response first, then the pay helper gets the same response.
        super.onHttpSuccess(response, servicename);
        payUtils.onHttpSuccess(response, servicename);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOTO_SEARCH) {
            if (resultCode == Activity.RESULT_OK) {
                // Missing extras fall back to ID 0, and a new query replaces the old one, customer
                // included.
                long customerID = data.getLongExtra("CustomerID", 0);
                String customerName = data.getStringExtra("CustomerName");
                long houseID = data.getLongExtra("HouseID", 0);
                String houseName = data.getStringExtra("HouseName");

                ChargeQueryE chargeQueryE = new ChargeQueryE(customerID, customerName, houseID, houseName);
                setChargeQuery(chargeQueryE);
            }
        } else if (requestCode == SELECT_CUSTOMER) {
            // 切换住户
            if (resultCode == Activity.RESULT_OK) {
                long customerID = data.getLongExtra("CustomerID", 0);
                String customerName = data.getStringExtra("CustomerName");

                // Only the customer changes and the house is kept. The host query, the field and
                // the pre-pay record are updated directly, without clearing temporary data.
                activity.getChargeQuery().CustomerID = customerID;
                activity.getChargeQuery().CustomerName = customerName;
                edtCustomerName.setText(customerName);
                chargePreAddFragment.getPrePay().CustomerID = customerID;
                chargePreAddFragment.getPrePay().CustomerName = customerName;
            }
        }
    }

    public void onBackPressed() {
        // Back closes the screen only after temporary data is deleted; if deletion returns a
        // message, it is toasted and the screen stays open.
        clearTempData(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    /**
     * A null or empty result from deleteFromServer means success and runs the follow-up. Any other
     * string is shown as a toast and the follow-up is skipped. The loading dialog is dismissed 300
     * ms later in both cases.
     */
    private void clearTempData(final Runnable runnable) {
        showLoadingMessage();
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String result = chargePreAddFragment.deleteFromServer(null);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dismissal is posted before the follow-up runs, so it still fires
                        // after any work the follow-up starts.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialogDismiss();
                            }
                        }, 300);
                        if (TextUtils.isEmpty(result)) {
                            runnable.run();
                        } else {
                            toastShow(result, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });
    }

    private void resetChargeQuery() {
        // 智能缴费版本按园区ID进行查询
        if (GlobalApplication.getInstance().isPackageChargeEasyYS(mActivity)) {
            ChargeQueryE chargeQueryE = new ChargeQueryE(0,
                    "",
                    LocalStoreSingleton.getInstance().getPrecinctID(),
                    LocalStoreSingleton.getInstance().getPrecinctName());
            setChargeQuery(chargeQueryE);
        } else {
            ChargeQueryE chargeQueryE = new ChargeQueryE(0, "", 0, "");
            setChargeQuery(chargeQueryE);
        }
    }

    private void setChargeQuery(final ChargeQueryE chargeQueryE) {
        // The host's query and the UI change only after the clean-up succeeds; on failure the
        // previous query stays in place.
        clearTempData(new Runnable() {
            @Override
            public void run() {
                activity.setChargeQuery(chargeQueryE);

                txvHouseName.setText(ChargeBaseActivity.getHouseNameFormatStr(chargeQueryE.HouseName));
                edtCustomerName.setText(chargeQueryE.CustomerName);
                edtCustomerName.setHint("");
                // 智能缴费版本：不是园区本身时显示重置按钮
                if (GlobalApplication.getInstance().isPackageChargeEasyYS(mActivity)) {
                    // For example, with precinct ID 5, house 5 hides the reset button and house 12
                    // shows it.
                    boolean isThisPrecinct = chargeQueryE.HouseID == LocalStoreSingleton.getInstance().getPrecinctID();
                    imvReset.setVisibility(isThisPrecinct ? View.GONE : View.VISIBLE);
                } else {
                    imvReset.setVisibility(View.GONE);
                }

                List<ChargeQueryE> lstCustomer = new ArrayList<>();
                lstCustomer.add(chargeQueryE);
                // The child form is fed a one-customer list, with null as its second argument.
                chargePreAddFragment.setData(lstCustomer, null);
            }
        });
    }

    private void setPayValue() {
        // The shown total and the button state both come from the child's pre-pay Balance.
        double payValue = chargePreAddFragment.getPrePay().Balance;

        txvPayValue.setText("¥" + Utils.getRound(payValue, 2));
        // For example, a balance of 0 disables the button and turns it gray, while 12.5 shows "¥"
        // plus the value rounded to 2 places and enables it.
        btnPay.setEnabled(payValue > 0);
        btnPay.setBackgroundResource(
                payValue > 0 ? R.drawable.matter_owner_pay_button_main_bg
                        : R.drawable.matter_owner_pay_button_gray_bg
        );
    }
}
