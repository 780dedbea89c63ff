/*
 * Collects pre-payment items for one house and customer, then pays them together. On start, if no
 * query is set, the house search opens. Its result sets chargeQueryE and clears the list. Each add
 * or edit round trip through ChargePrePayAddNewActivity changes mData, and setPayValue then
 * recomputes the total and the pay button state. Paying converts every item with preToUnpay and
 * passes the list to ChargePayUtils. That helper also gets every HTTP response and activity
 * result, and when payment succeeds the screen closes with RESULT_OK.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderBillE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryPrePayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Pay.ChargePayUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ChargePrePayNewActivity extends ChargeBaseActivity {

    /**
     * Request codes that let onActivityResult tell which child screen returned.
     */
    private static final int GOTO_SEARCH = 1;
    private static final int GOTO_ADD_PRE = 2;
    private static final int GOTO_EDIT_PRE = 3;
    HomeTitleBar titleBar;
    TextView tvHouseName;
    TextView tvCustomerName;
    FullSizeListView lvOrder;
    TextView tvPayValue;
    Button btnPay;
    ImageView ivReset;

    private SimpleListAdapter mAdapter;
    private List<ChargeQueryPrePayAddE> mData;
    /**
     * Index in mData of the row opened for editing. It is set on item click and read when the
     * GOTO_EDIT_PRE result arrives; it stays -1 until a row is clicked.
     */
    private int editPosition = -1;

    private ChargeQueryE chargeQueryE;
    /**
     * True until the first search result arrives. Cancelling that first search closes the screen
     * because no house or customer is chosen yet; later cancels keep the current selection.
     */
    private boolean isFirstSearch = true;
    private ChargePayUtils payUtils;

    public interface OnActionListener {
        void OnAddPrePayToServer(List<ChargeQueryPrePayAddE> list);
    }

    private OnActionListener listener;

    @Override
    protected int getContentView() {
        return R.layout.activity_charge_pre_pay_new;
    }

    @Override
    protected void initView() {

        titleBar.setCenterTitle("预收款");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        titleBar.setRightBtnVisibleXZ(View.VISIBLE);
        titleBar.setRightBtnTextXZ("+ 新增");
        ivReset.setVisibility(View.GONE);

        initListView();
    }

    private void initListView() {
        mData = new ArrayList<>();
        mAdapter = new SimpleListAdapter<ChargeQueryPrePayAddE>(mContext,
                mData, R.layout.item_pre_pay_new) {
            // Every bind shows the row as checked and sets item.isChecked, so unchecking a row
            // does not survive a redraw.
            @Override
            public void convert(ViewHolder helper, ChargeQueryPrePayAddE item, int position) {
                CheckBox checkBox = helper.getView(R.id.checkBox);
                checkBox.setChecked(true);
                item.isChecked = true;

                helper.setText(R.id.tv_charge_item_name, item.ChargeItemName);
                helper.setText(R.id.tv_month_fee, "（单月" + item.ChargeItemName + item.ChargeSum + "元)");
                helper.setText(R.id.tv_remark, "备注：" + item.Remark);
                helper.setText(R.id.tv_balance, item.Balance);
                // TextUtils.isEmpty is true for both null and "", so the date line shows only when
                // at least one of the two dates is non-empty. For example, both null or both ""
                // hides it.
                if ((item.CalcStartDate != null || item.CalcEndDate != null)
                        && !(TextUtils.isEmpty(item.CalcStartDate) && TextUtils.isEmpty(item.CalcEndDate))) {
                    helper.setVisible(R.id.tv_date, View.VISIBLE);
                    helper.setText(R.id.tv_date, item.CalcStartDate + "~" + item.CalcEndDate);
                } else {
                    helper.setVisible(R.id.tv_date, View.GONE);
                }
            }
        };

        lvOrder.setAdapter(mAdapter);
    }

    @Override
    public void onHttpSuccess(BaseResponseData data, String method) {
        // The base handling runs first, and then the pay helper sees the same response so it can
        // follow its own requests.
        super.onHttpSuccess(data, method);
        payUtils.onHttpSuccess(data, method);
    }

    @Override
    protected void initData() {
        // When the activity starts with no query, the house search opens at once. Its result, or
        // its cancellation, is handled under GOTO_SEARCH.
        if (chargeQueryE == null) {
            Intent intent = new Intent(mActivity, ChargeSearchByHouseTreeActivity.class);
            startActivityForResult(intent, GOTO_SEARCH);
        }
        // initListener and onActivityResult both call payUtils, so they rely on this having
        // already run.
        payUtils = new ChargePayUtils(mActivity, mHttpTask);
    }

    @Override
    protected void initListener() {
        titleBar.setCommonTopbarRightBtnListenerXZ(new HomeTitleBar.CommonTopbarRightBtnListenerXZ() {
            @Override
            public void onAction() {
                //新增预收
                if (chargeQueryE.CustomerID <= 0) {
                    toastShow("无客户信息", Toast.LENGTH_SHORT);
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(mContext, ChargePrePayAddNewActivity.class);
                intent.putExtra("ChargeQueryE", chargeQueryE);
                startActivityForResult(intent, GOTO_ADD_PRE);
            }
        });
        lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is saved before leaving because the edit result comes back in
                // onActivityResult without it.
                editPosition = position;

                Intent intent = new Intent();
                intent.setClass(ChargePrePayNewActivity.this, ChargePrePayAddNewActivity.class);
                intent.putExtra("isEditMode", true);
                intent.putExtra("ChargeQueryE", chargeQueryE);
                // The cast selects the Serializable overload of putExtra so the item can travel to
                // the edit screen.
                intent.putExtra("ChargeQueryPrePayAddE", (Serializable) mData.get(position));
                startActivityForResult(intent, GOTO_EDIT_PRE);
            }
        });

        payUtils.setOnResultListener(new ChargePayUtils.OnResultListener() {

            @Override
            public void onOrderRefundsSuccess(int refundStatus) {
            }

            @Override
            public void onOrderCancelSuccess() {
            }

            @Override
            public void onPrintBillSuccess(ChargePayOrderBillE bill) {
            }

            // Returns RESULT_OK to whoever opened this screen and closes it.
            @Override
            public void onPaySuccess() {
                //支付成功


                mActivity.setResult(Activity.RESULT_OK);
                mActivity.finish();

            }

            @Override
            public void onActionCanceled(String msg) {

            }
        });
    }

    /**
     * Changing the house or customer throws away pending items, so the total drops back to zero
     * before the new names are shown.
     */
    private void setChargeQuery(ChargeQueryE queryE) {
        mData.clear();
        setPayValue();
        mAdapter.notifyDataSetChanged();
        tvHouseName.setText(ChargeBaseActivity.getHouseNameFormatStr(queryE.HouseName));
        tvCustomerName.setText(queryE.CustomerName);
    }

    /**
     * Sums Balance over all items. For example, 100 and 50.5 give 150.5, which enables the pay
     * button with the main background. An empty list gives 0, which disables it and turns it gray.
     */
    private void setPayValue() {
        double payValue = 0;
        for (ChargeQueryPrePayAddE preAddE : mData) {
            payValue += preAddE.Balance;
        }
        tvPayValue.setText("¥" + Utils.getRound(payValue, 2));
        btnPay.setEnabled(payValue > 0);
        btnPay.setBackgroundResource(payValue > 0 ?
                R.drawable.matter_owner_pay_button_main_bg : R.drawable.matter_owner_pay_button_gray_bg);
        // Also refreshes the list, so every caller that changes mData only needs to call this
        // method.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the pay helper before the request code is checked, including
        // results handled below.
        payUtils.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOTO_SEARCH) {
            if (resultCode == Activity.RESULT_OK) {
                // Missing extras default to 0; a CustomerID of 0 is later refused by the add
                // button.
                long CustomerId = data.getLongExtra("CustomerID", 0);
                String CustomerName = data.getStringExtra("CustomerName");
                long HouseId = data.getLongExtra("HouseID", 0);
                String HouseName = data.getStringExtra("HouseName");

                chargeQueryE = new ChargeQueryE(CustomerId, CustomerName, HouseId, HouseName);

                setChargeQuery(chargeQueryE);
            } else {
                if (isFirstSearch) {
                    finish();
                }
            }
            // Any search result, whether accepted or cancelled, ends the first-search phase.
            isFirstSearch = false;
        } else if (requestCode == GOTO_ADD_PRE) {
            if (resultCode == Activity.RESULT_OK) {
                ChargeQueryPrePayAddE addE = (ChargeQueryPrePayAddE) data.getSerializableExtra("ChargeQueryPrePayAddE");
                mData.add(addE);
                setPayValue();
            }
        } else if (requestCode == GOTO_EDIT_PRE) {
            if (resultCode == Activity.RESULT_OK) {
                ChargeQueryPrePayAddE addE = (ChargeQueryPrePayAddE) data.getSerializableExtra("ChargeQueryPrePayAddE");
                // A null item in an OK result means the row was deleted in the edit screen;
                // otherwise the returned item replaces the one at editPosition.
                if (addE == null) { //删除
                    mData.remove(editPosition);
                } else {
                    mData.set(editPosition, addE);
                }
                setPayValue();
            }
        }
    }

    /**
     * Receives the clicks bound in the view binding, for the house name (which reopens the search)
     * and the pay button.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_house_name:
                Intent intent = new Intent(mContext,ChargeSearchByHouseTreeActivity.class);
                startActivityForResult(intent,GOTO_SEARCH);
                break;
            case R.id.btnPay:
                // Each pending item becomes an unpaid-bill entry, so the pay helper handles them
                // the same way as normal charges.
                List<ChargeQueryUnpayE> list = new ArrayList<>();
                for (ChargeQueryPrePayAddE preAddE : mData) {
                    list.add(preToUnpay(preAddE));
                }
                payUtils.pay(btnPay, list);
                break;

        }
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    /**
     * Builds an unpaid-bill record from one pre-payment item. The item type is fixed to
     * PRE_CHARGE_TYPE, the precinct name comes from local storage, ChargeDetailIDList gets a fresh
     * random UUID so each record is distinct, and ShouldChargeDate is today's date as yyyyMMdd.
     */
    public static ChargeQueryUnpayE preToUnpay(ChargeQueryPrePayAddE preAddE) {
        ChargeQueryUnpayE unpayE = new ChargeQueryUnpayE();
        unpayE.ChargeItemTypeID = ChargeQueryUnpayE.PRE_CHARGE_TYPE;
        unpayE.PrecinctShortName = LocalStoreSingleton.getInstance().getPrecinctName();
        unpayE.ChargeDetailIDList = UUID.randomUUID().toString();
        unpayE.OrderStatus = 2;
        unpayE.ShouldChargeDate = DataUtils.getDateStrFormat(new Date(), "yyyyMMdd");
        // When both dates are set, the dashes are removed from each and the two are joined with
        // one dash, so yyyy-MM-dd and yyyy-MM-dd become yyyyMMdd-yyyyMMdd. Otherwise BillDate
        // falls back to today's ShouldChargeDate.
        if (!TextUtils.isEmpty(preAddE.CalcStartDate) && !TextUtils.isEmpty(preAddE.CalcEndDate)) {
            unpayE.BillDate = preAddE.CalcStartDate.replace("-", "") + "-"
                    + preAddE.CalcEndDate.replace("-", "");
        } else {
            unpayE.BillDate = unpayE.ShouldChargeDate;
        }
        unpayE.ContractNo = "";
        unpayE.PreSaleNo = "";
        unpayE.HouseID = preAddE.HouseID;
        unpayE.HouseName = preAddE.HouseName;
        unpayE.CustomerID = preAddE.CustomerID;
        unpayE.CustomerName = preAddE.CustomerName;
        unpayE.ChargeItemID = preAddE.ChargeItemID;
        unpayE.ChargeItemName = preAddE.ChargeItemName;
        // The item's balance becomes the amount billed.
        unpayE.BillAmount = preAddE.Balance;
        unpayE.Remark = preAddE.Remark;
        return unpayE;
    }
}
