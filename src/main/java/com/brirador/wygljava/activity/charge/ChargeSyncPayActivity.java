/*
 * Shows a pull-to-refresh list of outstanding charge records for one customer or bill number, and
 * lets the user settle one record or all selected records in a single payment. The customer comes
 * from the "customerID" extra or, if that is absent, from a search screen opened for result;
 * cancelling that search closes the activity. Every reload goes through runRunnablegetSyncPayList,
 * and onHttpSuccess replaces the list, selects all rows and refreshes the pay button. Both pay
 * paths fold records into one ChargeQueryUnpayE handed to ChargePayUtils, and a successful payment
 * reloads the list. customerID, houseID and billNum are the shared filter state, and the pre
 * fields keep the values to restore when the search box is cleared.
 */
package com.brirador.wygljava.activity.charge;

import android.content.Intent;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.delegate.widget.NoDoubleClickListener;
import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.ChargeQueryListSyncPayAdapter;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderBillE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQuerySyncPayE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Pay.ChargePayUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 挂账销账页
 */
public class ChargeSyncPayActivity extends ChargeBaseActivity {
    /**
     * Request code for the house-tree search screen; onActivityResult matches it to read the
     * chosen customer and house.
     */
    private final int GOTO_SEARCH = 1;//跳转搜索

    private HomeTitleBar titleBar;
    private PullToRefreshListView lsvSyncPay;
    private LinearLayout lnlEmpty;
    private EditText edtSearch;
    private ImageView imvSearchReset;
    private RelativeLayout rllAll;
    private CheckBox cbAll;
    private CheckBox checkBox;
    private TextView txvPayValue;
    private Button btnPay;
    private CardView cdvAdd;

    private ChargeQueryListSyncPayAdapter adapter;
    /**
     * This instance is handed to the adapter at creation, and onHttpSuccess clears and refills
     * this same list before notifyDataSetChanged.
     */
    private List<ChargeQuerySyncPayE> list;
    /**
     * Single-entry list passed to payUtils.pay; each pay path clears it first, so only the newly
     * built order is sent.
     */
    private List<ChargeQueryUnpayE> lstCharge;
    private B_Charge bllOn;
    /**
     * preCustomerID and preHouseID hold the values from the intent or the search screen, so
     * clearing a bill-number search, which zeroes customerID and houseID, can restore them.
     */
    private long customerID, houseID, preCustomerID, preHouseID;//客户ID、楼层表ID
    private String billNum;//合同编码
    /**
     * Shares mHttpTask with this activity, which forwards onActivityResult and onHttpSuccess to
     * it.
     */
    private ChargePayUtils payUtils;

    @Override
    protected void initView() {
        titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
        titleBar.setCenterTitle("挂账销账");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        lsvSyncPay = (PullToRefreshListView) findViewById(R.id.lsvSyncPay);
        lnlEmpty = (LinearLayout) findViewById(R.id.lnlEmpty);
        edtSearch = (EditText) findViewById(R.id.edtSearch);
        imvSearchReset = (ImageView) findViewById(R.id.imvSearchReset);
        rllAll = (RelativeLayout) findViewById(R.id.rllAll);
        cbAll = (CheckBox) findViewById(R.id.cbAll);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        txvPayValue = (TextView) findViewById(R.id.txvPayValue);
        btnPay = (Button) findViewById(R.id.btnPay);
        cdvAdd = (CardView) findViewById(R.id.cdvAdd);
    }

    @Override
    protected void initData() {
        // Without the extra, customerID stays 0, which the check below treats as no customer
        // chosen yet.
        if (getIntent().hasExtra("customerID")) {
            customerID = getIntent().getLongExtra("customerID", 0);
            preCustomerID = customerID;
        }

        bllOn = new B_Charge();
        list = new ArrayList<>();
        lstCharge = new ArrayList<>();
        payUtils = new ChargePayUtils(this, mHttpTask);

        adapter = new ChargeQueryListSyncPayAdapter(this, list);
        lsvSyncPay.setAdapter(adapter);

        // With no customer, the search screen opens for result and the first load waits for
        // onActivityResult; otherwise the list loads at once.
        if (customerID == 0) {
            startActivityForResult(new Intent(mActivity, ChargeSearchByHouseTreeActivity.class), GOTO_SEARCH);
        } else {
            runRunnablegetSyncPayList();
        }

    }

    @Override
    protected void initListener() {
        /**************************adapter**************************/
        //收款
        adapter.setOnReceiptListener(new ChargeQueryListSyncPayAdapter.OnReceiptListener() {
            @Override
            public void onClick(View v, ChargeQuerySyncPayE model) {
                // Settles a single row: one ChargeQueryUnpayE gets the row's Balance as its amount
                // and a fresh UUID as its order number, and IsSyncPay is set to 1.
                lstCharge.clear();
                ChargeQueryUnpayE unpayE = new ChargeQueryUnpayE();
                unpayE.BillAmount = model.Balance;
                unpayE.OrderNo = Utils.getUUID();
                unpayE.CustomerName = model.CustomerName;
                unpayE.ChargeItemName = "";
                unpayE.BillDate = "";
                unpayE.HouseName = model.HouseName;
                unpayE.IsSyncPay = 1;
                unpayE.ContractNo = "";
                unpayE.payIds = "";
                unpayE.preIds = "";
                unpayE.depositIds = "";

                // Detail IDs are joined with commas into ContractNo and split by Flag: 0 goes to
                // payIds, 1 to preIds, and any other value to depositIds. Example: details (ID 5,
                // Flag 0) and (ID 7, Flag 2) give ContractNo "5,7", payIds "5", preIds "" and
                // depositIds "7".
                if (model.Detail.size() > 0) {
                    for (ChargeQuerySyncPayE.ChargeSyncDetailE d : model.Detail) {
                        unpayE.ContractNo = unpayE.ContractNo + d.ID + ",";

                        if (d.Flag == 0) {
                            unpayE.payIds = unpayE.payIds + d.ID + ",";
                        } else if (d.Flag == 1) {
                            unpayE.preIds = unpayE.preIds + d.ID + ",";
                        } else {
                            unpayE.depositIds = unpayE.depositIds + d.ID + ",";
                        }
                    }

                    // Drops the trailing comma. ContractNo cannot be empty here because the loop
                    // ran at least once, while the three id strings may have stayed empty, so only
                    // they are guarded.
                    unpayE.ContractNo = unpayE.ContractNo.substring(0, (unpayE.ContractNo.length() - 1));
                    unpayE.payIds = TextUtils.isEmpty(unpayE.payIds) ? unpayE.payIds : unpayE.payIds.substring(0, (unpayE.payIds.length() - 1));
                    unpayE.preIds = TextUtils.isEmpty(unpayE.preIds) ? unpayE.preIds : unpayE.preIds.substring(0, (unpayE.preIds.length() - 1));
                    unpayE.depositIds = TextUtils.isEmpty(unpayE.depositIds) ? unpayE.depositIds : unpayE.depositIds.substring(0, (unpayE.depositIds.length() - 1));
                }

                lstCharge.add(unpayE);
                payUtils.pay(v, lstCharge);
            }

            @Override
            public void onSelectionChanged() {
                // Keeps the select-all box and the pay button in step with the adapter's checked
                // rows.
                updateButtonState();
            }
        });


        // Of these callbacks, only onPaySuccess acts: it reloads the list from the server after a
        // payment.
        payUtils.setOnResultListener(new ChargePayUtils.OnResultListener() {
            @Override
            public void onPrintBillSuccess(ChargePayOrderBillE model) {

            }

            @Override
            public void onOrderCancelSuccess() {

            }

            @Override
            public void onOrderRefundsSuccess(int operation) {

            }

            @Override
            public void onPaySuccess() {
                runRunnablegetSyncPayList();
            }

            @Override
            public void onActionCanceled(String msg) {

            }
        });

        //刷新数据
        lsvSyncPay.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down reruns the query with the current filter fields; pull-up does
                // nothing.
                runRunnablegetSyncPayList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        //监听文本变化
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Text that is empty or only whitespace restores the search-screen customer and house,
            // drops the bill number and reloads. Non-empty text only shows the reset icon, and the
            // search itself waits for the keyboard's search action.
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(edtSearch.getText().toString().trim())) {
                    imvSearchReset.setVisibility(View.VISIBLE);
                } else {
                    imvSearchReset.setVisibility(View.GONE);
                    customerID = preCustomerID;
                    houseID = preHouseID;
                    billNum = "";
                    runRunnablegetSyncPayList();
                }
            }
        });
        //监听搜索按钮
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search filters by bill number alone, so customerID and houseID are
                // zeroed. Returning false leaves the default editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    customerID = 0;
                    houseID = 0;
                    billNum = edtSearch.getText().toString().trim();
                    runRunnablegetSyncPayList();
                }
                return false;
            }
        });
        //清空搜索内容
        imvSearchReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending requests are cancelled before the filters are reset and the list is
                // reloaded.
                mHttpTask.cancelAllRequests();
                edtSearch.setText("");
                customerID = preCustomerID;
                houseID = preHouseID;
                billNum = "";
                runRunnablegetSyncPayList();
            }
        });
        //全选
        rllAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles against cbAll's current state: if it is checked, every row is
                // deselected, otherwise every row is selected. updateButtonState then re-syncs
                // cbAll from the adapter.
                adapter.setAllItemsSelected(!cbAll.isChecked());
                updateButtonState();
            }
        });

        //收款
        btnPay.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Merges all selected rows into one order. Balances are summed as BigDecimal from
                // their double text, so 0.1 + 0.2 gives exactly 0.3 before doubleValue.
                // CustomerName and HouseName end up as those of the last selected row.
                List<ChargeQuerySyncPayE> ls = adapter.getSelectedItems();
                lstCharge.clear();
                ChargeQueryUnpayE unpayE = new ChargeQueryUnpayE();
                BigDecimal bd = BigDecimal.ZERO;
                unpayE.ContractNo = "";
                unpayE.payIds = "";
                unpayE.preIds = "";
                unpayE.depositIds = "";
                unpayE.ChargeItemName = "";
                unpayE.BillDate = "";

                for (ChargeQuerySyncPayE model : ls) {
                    bd = bd.add(BigDecimal.valueOf(model.Balance));
                    unpayE.CustomerName = model.CustomerName;
                    unpayE.HouseName = model.HouseName;

                    if (model.Detail.size() > 0) {
                        for (ChargeQuerySyncPayE.ChargeSyncDetailE d : model.Detail) {
                            unpayE.ContractNo = unpayE.ContractNo + d.ID + ",";

                            if (d.Flag == 0) {
                                unpayE.payIds = unpayE.payIds + d.ID + ",";
                            } else if (d.Flag == 1) {
                                unpayE.preIds = unpayE.preIds + d.ID + ",";
                            } else {
                                unpayE.depositIds = unpayE.depositIds + d.ID + ",";
                            }
                        }
                    }
                }

                unpayE.BillAmount = bd.doubleValue();//转成双精度
                unpayE.OrderNo = Utils.getUUID();
                unpayE.IsSyncPay = 1;

                // Any of the joined strings may be empty here, for example when no selected row
                // has details, so every trailing-comma trim is guarded by isEmpty.
                unpayE.ContractNo = TextUtils.isEmpty(unpayE.ContractNo) ? unpayE.ContractNo : unpayE.ContractNo.substring(0, (unpayE.ContractNo.length() - 1));
                unpayE.payIds = TextUtils.isEmpty(unpayE.payIds) ? unpayE.payIds : unpayE.payIds.substring(0, (unpayE.payIds.length() - 1));
                unpayE.preIds = TextUtils.isEmpty(unpayE.preIds) ? unpayE.preIds : unpayE.preIds.substring(0, (unpayE.preIds.length() - 1));
                unpayE.depositIds = TextUtils.isEmpty(unpayE.depositIds) ? unpayE.depositIds : unpayE.depositIds.substring(0, (unpayE.depositIds.length() - 1));

                lstCharge.add(unpayE);

                payUtils.pay(v, lstCharge);
            }
        });

    }

    /**
     * Derives the select-all check, the enabled flag and the button background from adapter state.
     * It is called on selection changes, on select-all taps and after each list load.
     */
    private void updateButtonState() {
        cbAll.setChecked(adapter.isAllSelected());
        btnPay.setEnabled(adapter.isChargeEnabled());
        btnPay.setBackgroundResource(adapter.isChargeEnabled() ? R.drawable.matter_owner_pay_button_main_bg : R.drawable.matter_owner_pay_button_gray_bg);
    }

    /**
     * 根据客户ID，债权用户账号ID，发票号获取挂账销帐收费列表
     */
    public void runRunnablegetSyncPayList() {
        // The loading message shown here is dismissed in onHttpFinish. The request sends
        // customerID, the stored user ID, two empty strings and billNum.
        showLoadingMessage();

        BaseRequestBean<B_Charge> bean = new BaseRequestBean<>();
        bean.t = bllOn;
        bean.Data = bllOn.getSyncPayList(customerID, LocalStoreSingleton.getInstance().getUserId(), "", "", billNum);
        mHttpTask.doRequest(bean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is passed to payUtils before the GOTO_SEARCH check.
        payUtils.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case GOTO_SEARCH:
                // On OK, the chosen customer and house become both the active filter and the
                // restore point; any other result code finishes the activity.
                if (resultCode == RESULT_OK) {
                    customerID = data.getLongExtra("CustomerID", 0);
                    houseID = data.getLongExtra("HouseID", 0);
                    preCustomerID = customerID;
                    preHouseID = houseID;
                    runRunnablegetSyncPayList();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onHttpSuccess(BaseResponseData result, String httpCode) {
        super.onHttpSuccess(result, httpCode);
        payUtils.onHttpSuccess(result, httpCode);

        // Responses are also handed to payUtils, and only code "500202" refills the list here. A
        // null or empty Record yields an empty list, which shows lnlEmpty.
        switch (httpCode) {
            case "500202":
                List<ChargeQuerySyncPayE> li = result.Record == null || result.Record.isEmpty() ?
                        new ArrayList<ChargeQuerySyncPayE>() : JSON.parseArray(result.Record.toString(), ChargeQuerySyncPayE.class);

                if (!list.isEmpty() && list != null) {
                    list.clear();
                }

                list.addAll(li);
                adapter.notifyDataSetChanged();
                // After each load, every row starts selected and the button state is recomputed.
                adapter.setAllItemsSelected(true);
                updateButtonState();
                lnlEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();

        // The refresh indicator and the loading dialog are dismissed 500 ms after any request
        // finishes, pay requests included.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lsvSyncPay.onRefreshComplete();
                dialogDismiss();
            }
        }, 500);
    }

    @Override
    protected int getContentView() {
        return R.layout.a_charge_sync_pay;
    }

}
