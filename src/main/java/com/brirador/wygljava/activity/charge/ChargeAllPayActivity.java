/*
 * Runs one payment screen that switches between three add-payment fragments (prepay, deposit,
 * temporary payment) picked by a radio group, with payType 1, 2 or 3 recording which one is shown.
 * The house comes from the stored precinct and the customer from a search screen. Both are held in
 * chargeQuery and copied into the shown type's entries just before it commits. Pressing pay shows
 * a loading message and then asks the visible fragment to commit. Its callback turns the entries
 * into ChargeQueryUnpayE items and hands them to ChargePayUtils, which also receives this screen's
 * HTTP and activity results. A successful payment returns RESULT_OK and closes the screen.
 */
package com.brirador.wygljava.activity.charge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderBillE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDepositPayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryPrePayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryTempPayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ThreadPoolHelper;
import com.brirador.wygljava.agent.util.Pay.ChargePayUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.fragment.charge.ChargeDepositAddFragment;
import com.brirador.wygljava.fragment.charge.ChargePreAddFragment;
import com.brirador.wygljava.fragment.charge.ChargeTempAddFragment;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The base onCreate calls getContentView, initView, initData and initListener in that order, so
 * views exist before the fragments are built and the fragments exist before listeners are attached
 * to them.
 */
public class ChargeAllPayActivity extends ChargeBaseActivity {
    @Override
    protected int getContentView() {
        return R.layout.a_charge_all_pay;
    }

    /**
     * Request code checked in onActivityResult: a RESULT_OK reply replaces the whole chargeQuery,
     * and any other reply closes the screen.
     */
    private final int GOTO_SEARCH = 1;
    /**
     * Request code used when opening the customer search; its reply changes only the customer
     * fields, not the house.
     */
    private final int SELECT_CUSTOMER = 4;

    private HomeTitleBar titleBar;
    private TextView txvHouseName;
    private TextView txvCustomerName;
    /**
     * Current house and customer, handed to the fragments through getChargeQuery and copied into
     * the entries before each commit.
     */
    private ChargeQueryE chargeQuery;
    private Button btnPay;

    private ChargePreAddFragment chargePreAddFragment;
    private ChargeQueryPrePayAddE prePay;

    private ChargeDepositAddFragment chargeDepositAddFragment;

    private ChargeTempAddFragment chargeTempAddFragment;
    /**
     * Temporary-payment entries that are summed by setPayValueTemp and flattened by
     * getTempUnpayList; initTempAdd appends the fragment's current entry.
     */
    private List<ChargeQueryTempPayAddE> lstTempPay;



    private RadioGroup rg_pay_type;

    /**
     * 1 = prepay, 2 = deposit, 3 = temporary payment; it starts at 1 to match the first radio
     * button checked in initView and the prepay fragment shown in initData.
     */
    private int payType = 1;

    private TextView txvPayValue;
    /**
     * Deposit entries; resetDepositPayList refills this list from the fragment, and a new customer
     * is written into each entry.
     */
    private List<ChargeQueryDepositPayAddE> lstDepositAdd;

    private ChargePayUtils payUtils;
    @Override
    protected void initView() {
        titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
        titleBar.setCenterTitle("经营类收款");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        titleBar.setRightBtnBCText("缴款记录");
        titleBar.setRightBtnVisibleBC(View.VISIBLE);

        txvHouseName = (TextView) findViewById(R.id.txvHouseName);
        txvCustomerName = (TextView) findViewById(R.id.txvCustomerName);
        lstDepositAdd = new ArrayList<>();
        lstTempPay = new ArrayList<>();
        txvPayValue = (TextView) findViewById(R.id.txvPayValue);
        btnPay = (Button) findViewById(R.id.btnPay);
        // The first child is checked right after lookup, before initListener attaches the change
        // listener, so that initial check does not run the switching code.
        rg_pay_type = (RadioGroup) findViewById(R.id.rg_pay_type);
        ((RadioButton)rg_pay_type.getChildAt(0)).setChecked(true);
    }

    @Override
    protected void initData() {
        // Must exist before initListener registers its result listener and before any HTTP reply
        // is forwarded to it.
        payUtils = new ChargePayUtils(this,mHttpTask);
        // A fresh query gets its house from the stored precinct; setChargeQuery also fills both
        // text views.
        setChargeQuery(new ChargeQueryE());
        // Adds the isChargeAll flag to this activity's own intent, so later getIntent() reads from
        // this activity or its fragments find it.
        getIntent().putExtra("isChargeAll", true);

        chargePreAddFragment = new ChargePreAddFragment();
        chargeDepositAddFragment = new ChargeDepositAddFragment();
        chargeTempAddFragment = new ChargeTempAddFragment();

        // All three fragments share one container and are added once, then toggled with hide/show
        // rather than replaced, so each keeps its entered data when the type changes.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fragment_container, chargeTempAddFragment);
        ft.add(R.id.fragment_container, chargeDepositAddFragment);
        ft.add(R.id.fragment_container, chargePreAddFragment);

        // Hiding all three and then showing only the prepay fragment matches the initial payType
        // of 1.
        hideFragment(ft);

        ft.addToBackStack(null);
        ft.show(chargePreAddFragment);
        ft.commit();
    }

    /**
     * 预付款
     */
    public void initPrePay() {
        // Gives the fragment a one-element list built from chargeQuery.
        this.chargePreAddFragment.setData(getChargeQuery(), null);
    }

    /**
     * 押金
     */
    public void initDeposit() {
        // Leaves at most the fragment's current deposit entry in lstDepositAdd.
        this.resetDepositPayList();
    }

    /**
     * 临时收款
     */
    public void initTempAdd() {
        // Stamps the fragment's current entry with the current house. Each call appends it to
        // lstTempPay, so the total from setPayValueTemp grows by that entry's Balance.
        this.chargeTempAddFragment.getTempPay().HouseID = chargeQuery.HouseID;
        this.chargeTempAddFragment.getTempPay().HouseName = chargeQuery.HouseName;
        this.lstTempPay.add(this.chargeTempAddFragment.getTempPay());
    }

    @Override
    protected void initListener() {
        titleBar.setCommonTopbarLeftBtnListenerFH(new HomeTitleBar.CommonTopbarLeftBtnListenerFH() {

            @Override
            public void onAction() {
                onBackPressed();
            }
        });

        titleBar.setCommonTopbarRightBtnListenerBC(new HomeTitleBar.CommonTopbarRightBtnListenerBC() {

            @Override
            public void onAction() {
                // 跳转到预交款查询界面
                Intent intent = new Intent(mActivity, ChargeQueryListPrePayActivity.class);
                // Sends the current chargeQuery and the isChargeAll flag to the record list.
                Bundle bundle = new Bundle();
                bundle.putSerializable("ChargeQuery", chargeQuery);
                bundle.putSerializable("isChargeAll", true);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        txvHouseName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        txvCustomerName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ChargeSearchCustomerActivity.class);
                intent.putExtra("isChargeAll", true);
                // The reply is handled in onActivityResult under SELECT_CUSTOMER.
                startActivityForResult(intent, SELECT_CUSTOMER);
            }
        });
        chargePreAddFragment.setOnActionListener(new ChargePreAddFragment.OnActionListener() {
            @Override
            public void OnAddPrePayToServer(List<ChargeQueryPrePayAddE> lstAddPrePay) {
                // Builds a one-item list from the fragment's current prepay entry and gives it,
                // along with btnPay, to payUtils.
                List<ChargeQueryUnpayE> lstUnpay = new ArrayList<>();
                ChargeQueryUnpayE unpayFinal = ChargePreAddFragment.preToUnpay(chargePreAddFragment.getPrePay());
                lstUnpay.add(unpayFinal);
                payUtils.pay(btnPay, lstUnpay);
            }

            @Override
            public void OnBalanceChanged(double amount) {
                setPrePayValue();
            }
        });

        chargeDepositAddFragment.setOnActionListener(new ChargeDepositAddFragment.OnActionListener() {
            @Override
            public void OnAddDepositPayToServer(List<ChargeQueryDepositPayAddE> lstAddDepositPay) {
                // getUnpayList converts each entry of lstDepositAdd into one unpay item.
                payUtils.pay(btnPay, getUnpayList());
            }

            @Override
            public void OnBalanceChanged(double amount) {
                setPayValueDeposit();
            }
        });

        chargeTempAddFragment.setOnActionListener(new ChargeTempAddFragment.OnActionListener() {
            @Override
            public void OnAddTempPayToServer(List<ChargeQueryTempPayAddE> lstAddTempPay) {
                payUtils.pay(btnPay, getTempUnpayList());
            }

            @Override
            public void OnBalanceChanged(double amount) {
                // The temporary fragment's new amount is stored on its current entry before the
                // total is recomputed from lstTempPay. Prepay reads the fragment's entry directly,
                // and deposit sums its own list.
                chargeTempAddFragment.getTempPay().Balance = amount;
                setPayValueTemp();
            }
        });

        btnPay.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // clearData shows the loading message, then runs this block on the UI thread after
                // a hop through the thread pool.
                clearData(new Runnable() {
                    @Override
                    public void run() {
                        // Each branch copies the current customer into the entries of the shown
                        // type right before the commit, so a customer picked after the entries
                        // were made still applies. The prepay branch also copies the house.
                        if (payType == 1) {
                            chargePreAddFragment.getPrePay().CustomerName = chargeQuery.CustomerName;
                            chargePreAddFragment.getPrePay().CustomerID = chargeQuery.CustomerID;
                            chargePreAddFragment.getPrePay().HouseID = chargeQuery.HouseID;
                            chargePreAddFragment.getPrePay().HouseName = chargeQuery.HouseName;
                            chargePreAddFragment.doCommit();
                        } else if (payType == 2){
                            for (ChargeQueryDepositPayAddE prePay : lstDepositAdd) {
                                prePay.CustomerID = chargeQuery.CustomerID;
                                prePay.CustomerName = chargeQuery.CustomerName;
                            }
                            chargeDepositAddFragment.doCommit(lstDepositAdd, true);
                        } else if (payType == 3) {
                            for (ChargeQueryTempPayAddE tempPay : lstTempPay) {
                                tempPay.CustomerID = chargeQuery.CustomerID;
                                tempPay.CustomerName = chargeQuery.CustomerName;
                            }
                            chargeTempAddFragment.doCommit(lstTempPay, true);
                        }
                    }
                });

            }
        });

        // For the three known button ids, the handler hides every fragment, shows the chosen one
        // and refreshes the amount and the pay button from that type's data, so the total reflects
        // only the visible type.
        rg_pay_type.setOnCheckedChangeListener((group, checkedId) -> {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (checkedId == R.id.rb_prepay)
            {
                payType =1;
                hideFragment(ft);
                ft.addToBackStack(null);
                ft.show(chargePreAddFragment);
                ft.commit();

                setPrePayValue();
            }
            else if (checkedId == R.id.rb_deposit)
            {
                payType =2;
                hideFragment(ft);
                ft.addToBackStack(null);
                ft.show(chargeDepositAddFragment);
                ft.commit();

                setPayValueDeposit();
            }
            else if (checkedId == R.id.rb_temppay)
            {
                payType =3;
                hideFragment(ft);
                ft.addToBackStack(null);
                ft.show(chargeTempAddFragment);
                ft.commit();

                setPayValueTemp();
            }
        });

        // Only success is acted on: the screen returns RESULT_OK to its caller and closes. The
        // other outcomes change nothing here.
        payUtils.setOnResultListener(new ChargePayUtils.OnResultListener(){

            @Override
            public void onPaySuccess() {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onActionCanceled(String Error) {

            }

            @Override
            public void onOrderCancelSuccess() {

            }

            @Override
            public void onOrderRefundsSuccess(int status) {

            }

            @Override
            public void onPrintBillSuccess(ChargePayOrderBillE bill) {

            }
        });
    }

    /**
     * 隐藏所有Fragment
     */
    private void hideFragment(FragmentTransaction transaction) {
        // The null checks let this run before the fragments exist; here they are always created
        // before the first call.
        if (chargeTempAddFragment != null) {
            transaction.hide(chargeTempAddFragment);
        }
        if (chargeDepositAddFragment != null) {
            transaction.hide(chargeDepositAddFragment);
        }
        if (chargePreAddFragment != null) {
            transaction.hide(chargePreAddFragment);
        }
    }
    @Override
    public void onHttpSuccess(BaseResponseData result, String method) {
        super.onHttpSuccess(result, method);
        // Base handling runs first, then payUtils gets every reply with its method name.
        payUtils.onHttpSuccess(result,method);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // payUtils receives every result before this screen's own request codes are checked.
        payUtils.onActivityResult(requestCode,resultCode,resultData);
        if (requestCode == GOTO_SEARCH) {
            // setChargeQuery then replaces the returned house with the stored precinct, so only
            // the customer from the reply takes effect.
            if (resultCode == RESULT_OK) {
                // A missing extra reads as 0.
                long customerID = resultData.getLongExtra("CustomerID", 0);
                String customerName = resultData.getStringExtra("CustomerName");
                long houseID = resultData.getLongExtra("HouseID", 0);
                String houseName = resultData.getStringExtra("HouseName");
                setChargeQuery(new ChargeQueryE(customerID, customerName, houseID, houseName));
            } else {
                finish();
            }
        } else if (requestCode == SELECT_CUSTOMER) {
            if (resultCode == RESULT_OK) {
                long customerID = resultData.getLongExtra("CustomerID", 0);
                String customerName = resultData.getStringExtra("CustomerName");
                // The new customer goes into chargeQuery, every deposit entry, and the current
                // prepay and temporary entries of the fragments. Temporary entries already in
                // lstTempPay are updated at pay time.
                chargeQuery.CustomerID = customerID;
                chargeQuery.CustomerName = customerName;
                txvCustomerName.setText(customerName);
                for (ChargeQueryDepositPayAddE des : lstDepositAdd) {
                    des.CustomerID = customerID;
                    des.CustomerName = customerName;
                }
                chargePreAddFragment.getPrePay().CustomerID = customerID;
                chargePreAddFragment.getPrePay().CustomerName = customerName;
                chargeTempAddFragment.getTempPay().CustomerID = customerID;
                chargeTempAddFragment.getTempPay().CustomerName = customerName;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not pop the fragment back stack; it shows the loading message and then
        // finishes the activity.
        clearData(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * Posts to the shared thread pool, which at once posts back to the UI thread. There the dialog
     * dismissal is scheduled 300 ms ahead and the given runnable runs immediately, so the runnable
     * runs while the loading dialog is still up.
     */
    private void clearData(Runnable runnable) {
        showLoadingMessage();
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialogDismiss();
                            }
                        }, 300);

                        runnable.run();
                    }
                });
            }
        });
    }

    private void setChargeQuery(ChargeQueryE chargeQuery) {
        // The house fields are overwritten with the stored precinct whatever the argument held.
        chargeQuery.HouseID = LocalStoreSingleton.getInstance().getPrecinctID();
        chargeQuery.HouseName = LocalStoreSingleton.getInstance().getPrecinctName();
        this.chargeQuery = chargeQuery;
        txvHouseName.setText(chargeQuery.HouseName);
        txvCustomerName.setText(chargeQuery.CustomerName);
        // Compares the house just set with the stored precinct again; the customer field is
        // clickable and shows its hint only when they match.
        boolean isCustomerUsable = chargeQuery.HouseID == LocalStoreSingleton.getInstance().getPrecinctID();
        txvCustomerName.setEnabled(isCustomerUsable);
        txvCustomerName.setHint(isCustomerUsable ? "请选择客户名称" : "");
    }

    /**
     * Wraps the single chargeQuery in a new list on each call, because the fragments' setData
     * takes a list.
     */
    private List<ChargeQueryE> getChargeQuery() {
        List<ChargeQueryE> lst = new ArrayList<>();
        lst.add(chargeQuery);
        return lst;
    }

    /**
     * Clears the list and re-adds the fragment's current entry. If that entry is null the list
     * stays empty and the fragment's setData receives null.
     */
    private void resetDepositPayList() {
        this.lstDepositAdd.clear();
        this.addOneDepositPay(this.chargeDepositAddFragment.getDepositPay());
    }

    private void addOneDepositPay(ChargeQueryDepositPayAddE data) {
        if (data != null) {
            this.lstDepositAdd.add(data);
        }
        this.chargeDepositAddFragment.setData(this.getChargeQuery(), this.lstDepositAdd.isEmpty() ? null : this.lstDepositAdd.get(0));
    }

    /**
     * Sums Balance over every deposit entry and shows it rounded to two places after a ¥ sign. Pay
     * is enabled only for a total above zero; for example balances 100.5 and -100.5 sum to 0,
     * which disables the button and turns it grey.
     */
    private void setPayValueDeposit() {
        double value = 0;
        for (ChargeQueryDepositPayAddE pay : this.lstDepositAdd) {
            value += pay.Balance;
        }
        txvPayValue.setText("¥" + Utils.getRound(value, 2));

        boolean enable = value > 0;
        btnPay.setEnabled(enable);
        btnPay.setBackgroundResource(enable ? R.drawable.matter_owner_pay_button_main_bg : R.drawable.matter_owner_pay_button_gray_bg);
    }

    /**
     * Prepay has a single entry, so its Balance is used directly with the same above-zero rule.
     */
    private void setPrePayValue() {
        double value = this.chargePreAddFragment.getPrePay().Balance;
        txvPayValue.setText("¥" + Utils.getRound(value, 2));

        boolean enable = value > 0;
        btnPay.setEnabled(enable);
        btnPay.setBackgroundResource(enable ? R.drawable.matter_owner_pay_button_main_bg : R.drawable.matter_owner_pay_button_gray_bg);
    }

    /**
     * Same rule as the deposit total, summed over lstTempPay.
     */
    private void setPayValueTemp() {
        double value = 0;
        for (ChargeQueryTempPayAddE pay : this.lstTempPay) {
            value += pay.Balance;
        }
         txvPayValue.setText("¥" + Utils.getRound(value, 2));

        boolean enable = value > 0;
        btnPay.setEnabled(enable);
        btnPay.setBackgroundResource(enable ? R.drawable.matter_owner_pay_button_main_bg : R.drawable.matter_owner_pay_button_gray_bg);
    }

    /**
     * Gives one unpay item per deposit entry, in list order; an empty list gives an empty result.
     */
    private List<ChargeQueryUnpayE> getUnpayList(){
        List<ChargeQueryUnpayE> lstUnpay = new ArrayList<>();
        for (ChargeQueryDepositPayAddE prePay : lstDepositAdd) {
            ChargeQueryUnpayE unpayFinal = ChargeDepositAddFragment.depositToUnpay(prePay);
            lstUnpay.add(unpayFinal);
        }
        return lstUnpay;
    }

    /**
     * Flattens each entry's lstTempUnpay and skips entries where it is null; for example entries
     * holding 2 items and null give 2 items.
     */
    private List<ChargeQueryUnpayE> getTempUnpayList(){
        List<ChargeQueryUnpayE> lstUnpay = new ArrayList<>();
        for (ChargeQueryTempPayAddE tempPay : lstTempPay) {
            if (tempPay.lstTempUnpay != null)lstUnpay.addAll(tempPay.lstTempUnpay);
        }
        return lstUnpay;
    }

}
