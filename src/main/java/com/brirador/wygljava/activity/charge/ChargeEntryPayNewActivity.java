/*
 * Drives a pay screen for entries of one kind. initData opens the house search at once, and its
 * result fixes chargeQueryE and clears mData. The add button and a tap on a row open entryActivity
 * with GOTO_ADD or GOTO_EDIT, and onActivityResult passes each returned entry through saveEntry
 * before it lands in mData. Every change to mData goes through setPayValue, which retotals
 * getBalance, enables pay only above zero and redraws the list. Paying hands getUnpayList to
 * payUtils, and its success sets RESULT_OK and closes the screen; payUtils also receives every
 * HTTP success and activity result seen here.
 */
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
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.Pay.ChargePayUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * As ChargePrePayNewActivity does for prepayments, collects entries of one kind for one house and
 * customer (each added or edited in the entry screen, handed back under the entry key), totals them
 * and pays them through ChargePayUtils. Cancelling the first house choice closes the screen.
 */
public abstract class ChargeEntryPayNewActivity<E extends Serializable> extends ChargeBaseActivity {

    /**
     * Request codes that onActivityResult uses to tell the house search, a new entry and an edited
     * entry apart.
     */
    private static final int GOTO_SEARCH = 1;
    private static final int GOTO_ADD = 2;
    private static final int GOTO_EDIT = 3;

    private final String title;
    private final Class<?> entryActivity;
    private final String entryKey;

    private HomeTitleBar titleBar;
    private TextView tvHouseName, tvCustomerName, tvPayValue;
    private FullSizeListView lvOrder;
    private Button btnPay;

    /**
     * Entries being paid, in list order; list view positions index straight into it, which
     * editPosition relies on.
     */
    protected final List<E> mData = new ArrayList<>();
    private SimpleListAdapter<E> mAdapter;
    private ChargeQueryE chargeQueryE;
    /**
     * True until the first house search returns, so cancelling that one closes the screen while
     * later cancels keep the current house.
     */
    private boolean isFirstSearch = true;
    /**
     * Row of the entry being edited, set on tap and read when GOTO_EDIT returns; -1 until a row is
     * tapped.
     */
    private int editPosition = -1;
    private ChargePayUtils payUtils;

    protected ChargeEntryPayNewActivity(String title, Class<?> entryActivity, String entryKey) {
        this.title = title;
        this.entryActivity = entryActivity;
        this.entryKey = entryKey;
    }

    /** Fills the row's name, remark, balance and date. */
    protected abstract void bindEntry(ViewHolder helper, E item);

    protected abstract double getBalance(E item);

    /** The unpaid rows that paying the entries pays. */
    protected abstract List<ChargeQueryUnpayE> getUnpayList();

    /** Keeps e in place of old (null for a new entry), then runs done; here on this screen alone. */
    protected void saveEntry(E old, E e, Runnable done) {
        // done is what updates mData and the total, so an override that never calls it leaves the
        // list unchanged.
        done.run();
    }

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
        titleBar.setCenterTitle(title);
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        titleBar.setRightBtnVisibleXZ(View.VISIBLE);
        titleBar.setRightBtnTextXZ("+ 新增");
        mAdapter = new SimpleListAdapter<E>(mContext, mData, R.layout.item_pre_pay_new) {
            @Override
            public void convert(ViewHolder helper, E item, int position) {
                CheckBox checkBox = helper.getView(R.id.checkBox);
                // Every row is shown ticked, matching setPayValue, which counts all entries.
                checkBox.setChecked(true);
                helper.setVisible(R.id.tv_month_fee, View.GONE);
                bindEntry(helper, item);
            }
        };
        lvOrder.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // Built here and used by initListener to register the result listener, so initData has to
        // run before initListener.
        payUtils = new ChargePayUtils(mActivity, mHttpTask);
        startActivityForResult(new Intent(mActivity, ChargeSearchByHouseTreeActivity.class), GOTO_SEARCH);
    }

    @Override
    protected void initListener() {
        titleBar.setCommonTopbarRightBtnListenerXZ(() -> {
            // Adding needs a chosen customer; a search result without CustomerID leaves it 0 and
            // stops here.
            if (chargeQueryE == null || chargeQueryE.CustomerID <= 0) {
                toastShow("无客户信息", Toast.LENGTH_SHORT);
                return;
            }
            Intent intent = new Intent(mContext, entryActivity);
            intent.putExtra("ChargeQueryE", chargeQueryE);
            startActivityForResult(intent, GOTO_ADD);
        });
        tvHouseName.setOnClickListener(v -> startActivityForResult(new Intent(mContext, ChargeSearchByHouseTreeActivity.class), GOTO_SEARCH));
        lvOrder.setOnItemClickListener((parent, view, position, id) -> {
            editPosition = position;
            Intent intent = new Intent(mContext, entryActivity);
            intent.putExtra("isEditMode", true);
            intent.putExtra("ChargeQueryE", chargeQueryE);
            // The entry goes out under entryKey, the same key the result is read back from.
            intent.putExtra(entryKey, mData.get(position));
            startActivityForResult(intent, GOTO_EDIT);
        });
        btnPay.setOnClickListener(v -> payUtils.pay(btnPay, getUnpayList()));
        payUtils.setOnResultListener(new ChargePayUtils.OnResultListener() {
            @Override
            public void onPaySuccess() {
                // Only a successful payment ends the screen; refunds, cancels, prints and
                // cancelled actions leave it as it is.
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

    /**
     * Example: balances of 100 and 50.5 sum to 150.5, shown rounded to two places, and enable pay
     * with the main background; an empty list sums to 0, which disables the button and greys it.
     */
    private void setPayValue() {
        double payValue = 0;
        for (E e : mData) {
            payValue += getBalance(e);
        }
        tvPayValue.setText("¥" + Utils.getRound(payValue, 2));
        btnPay.setEnabled(payValue > 0);
        btnPay.setBackgroundResource(payValue > 0 ? R.drawable.matter_owner_pay_button_main_bg : R.drawable.matter_owner_pay_button_gray_bg);
        // Redrawn here because each change to mData ends in this call.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHttpSuccess(BaseResponseData data, String method) {
        super.onHttpSuccess(data, method);
        payUtils.onHttpSuccess(data, method);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is offered to payUtils before the request codes here are checked.
        payUtils.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOTO_SEARCH) {
            if (resultCode == RESULT_OK) {
                // Missing IDs read as 0, which the add button then rejects.
                chargeQueryE = new ChargeQueryE(data.getLongExtra("CustomerID", 0), data.getStringExtra("CustomerName"),
                        data.getLongExtra("HouseID", 0), data.getStringExtra("HouseName"));
                // The entries belong to the previous house and customer, so a new choice drops
                // them all and setPayValue resets the total to zero.
                mData.clear();
                tvHouseName.setText(getHouseNameFormatStr(chargeQueryE.HouseName));
                tvCustomerName.setText(chargeQueryE.CustomerName);
                setPayValue();
            } else if (isFirstSearch) {
                finish();
            }
            isFirstSearch = false;
        } else if ((requestCode == GOTO_ADD || requestCode == GOTO_EDIT) && resultCode == RESULT_OK) {
            // Unchecked cast: the entry screen returns an E under entryKey, and an edit result
            // without it reads as null.
            final E e = (E) data.getSerializableExtra(entryKey);
            if (requestCode == GOTO_ADD) {
                // A new entry is appended only when saveEntry calls back.
                saveEntry(null, e, () -> {
                    mData.add(e);
                    setPayValue();
                });
            } else if (e == null) {
                // A null edit result means the entry was deleted (ChargePrePayAddNewActivity's
                // delete returns RESULT_OK with an empty intent), so the row is removed without
                // going through saveEntry.
                mData.remove(editPosition);
                setPayValue();
            } else {
                saveEntry(mData.get(editPosition), e, () -> {
                    mData.set(editPosition, e);
                    setPayValue();
                });
            }
        }
    }
}
