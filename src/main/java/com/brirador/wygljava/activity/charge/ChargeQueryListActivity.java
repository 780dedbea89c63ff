/*
 * A paged list of paid records for one customer or house. initData reads the extras into
 * chargeQuery, the date range and the mode flags, then loads page 1. Pull-down, a new date range
 * and a search result all reload from page 1, while pull-up appends the next page. pageIndex is
 * the next page to request and advances only after a page that returned rows. Tapping a record
 * opens its order detail; a RESULT_OK coming back from search or order detail triggers a reload.
 */
package com.brirador.wygljava.activity.charge;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.ChargeQueryPaidListPrePayAdapter;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryPaidDepositOrPreE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.RecentDatePopWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 缴款记录: as the prepayment and deposit lists do, the charges paid (5008) for the customer or house
 * of the extras, temporary charges alone with "IsTemp" 1; the picked dates are days paid with
 * "DateMode" 1, else charge periods. A record opens its order. With "isChargeAll" the three record
 * kinds switch, "ChargeQueryListType" being this one's place among them.
 */
public class ChargeQueryListActivity extends ChargeBaseActivity {

    /**
     * Request codes that onActivityResult uses to tell a search result from a return from order
     * detail.
     */
    private final int GOTO_SEARCH = 1;
    private final int GOTO_ORDER_DETAIL = 2;

    private HomeTitleBar titleBar;
    private RecentDatePopWindow popWindow;
    private EditText edtSearch;
    private PullToRefreshListView lsvCharge;
    private LinearLayout lnlEmpty;

    private ChargeQueryE chargeQuery;
    private B_Charge bllOn;
    private final List<ChargeQueryPaidDepositOrPreE> lstPaid = new ArrayList<>();
    private ChargeQueryPaidListPrePayAdapter adpPaid;

    /**
     * pageSize is sent with every request; pageIndex is 1-based and names the page the next
     * request asks for.
     */
    public int pageSize = 20;
    public int pageIndex = 1;
    private Date beginDate;
    private Date endDate;
    private int isTemp;
    private boolean isPaidDate;
    private boolean isChargeAll;

    @Override
    protected int getContentView() {
        return R.layout.a_charge_query_list_pre_pay;
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.titleBar);
        String title = getIntent().getStringExtra("TitleName");
        titleBar.setCenterTitle(TextUtils.isEmpty(title) ? "缴款记录" : title);
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        titleBar.setRighVisibleSM(View.VISIBLE);
        titleBar.setRighBackgroundSM(R.drawable.charge_date);
        popWindow = new RecentDatePopWindow(this, null);
        // -1 leaves no preset range highlighted until matchSelected runs in initData.
        popWindow.setSelectedPosition(-1);
        edtSearch = findViewById(R.id.edtSearch);
        lsvCharge = findViewById(R.id.lsvCharge);
        lnlEmpty = findViewById(R.id.lnlEmpty);
    }

    @Override
    protected void initData() {
        bllOn = new B_Charge();
        adpPaid = new ChargeQueryPaidListPrePayAdapter(mActivity, lstPaid);
        lsvCharge.setAdapter(adpPaid);

        Intent intent = getIntent();
        isTemp = intent.getIntExtra("IsTemp", 0);
        isPaidDate = intent.getIntExtra("DateMode", 0) == 1;
        isChargeAll = intent.getBooleanExtra("isChargeAll", false);
        // The matching button is ticked before the change listener is attached, so the initial
        // tick does not open another list.
        initPayType(intent.getIntExtra("ChargeQueryListType", -1));
        loadIntentData(intent);
        // Either date may be null; it is then sent as null in the request.
        beginDate = (Date) intent.getSerializableExtra("BeginDate");
        endDate = (Date) intent.getSerializableExtra("EndDate");
        popWindow.matchSelected(beginDate, endDate);
        runRunnableGetPaidList(true);
    }

    private void initPayType(int listType) {
        findViewById(R.id.lnl_pay_type).setVisibility(isChargeAll ? View.VISIBLE : View.GONE);
        RadioGroup rgPayType = findViewById(R.id.rg_pay_type);
        // Out-of-range types, including the default -1, leave every button unticked.
        if (listType >= 0 && listType < rgPayType.getChildCount()) {
            ((RadioButton) rgPayType.getChildAt(listType)).setChecked(true);
        }
        rgPayType.setOnCheckedChangeListener((group, checkedId) -> {
            // Picking this list's own button gives null, so nothing happens; the other two open
            // their list with the same ChargeQuery and isChargeAll true, then finish this one.
            Class<?> list = checkedId == R.id.rb_prepay ? ChargeQueryListPrePayActivity.class
                    : checkedId == R.id.rb_deposit ? ChargeQueryListDepositActivity.class : null;
            if (list != null) {
                startActivity(new Intent(mActivity, list).putExtra("ChargeQuery", chargeQuery).putExtra("isChargeAll", true));
                finish();
            }
        });
    }

    @Override
    protected void initListener() {
        titleBar.setmCommonTopbarLeftBtnListenerSM(() -> popWindow.showPopupWindow(titleBar));
        // A new range restarts from page 1 and discards the rows already loaded.
        popWindow.setOnConfirmListener((forBeginName, beginDate, endDate, filterResultBean) -> {
            this.beginDate = beginDate;
            this.endDate = endDate;
            runRunnableGetPaidList(true);
        });
        edtSearch.setOnClickListener(v -> {
            Intent intent = new Intent(mActivity, ChargeSearchByHouseTreeActivity.class);
            intent.putExtra("isChargeAll", isChargeAll);
            // The chosen customer or house comes back through onActivityResult under GOTO_SEARCH.
            startActivityForResult(intent, GOTO_SEARCH);
        });
        lsvCharge.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                runRunnableGetPaidList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                runRunnableGetPaidList(false);
            }
        });
        adpPaid.setOnActionClickListener(position -> {
            Intent intent = new Intent(mActivity, ChargePayOrderDetailActivity.class);
            intent.putExtra("OrderNo", lstPaid.get(position).OrderNo);
            // Uses GOTO_ORDER_DETAIL so that a RESULT_OK from the order can reload this list and
            // be passed on.
            startActivityForResult(intent, GOTO_ORDER_DETAIL);
        });
    }

    private void loadIntentData(Intent intent) {
        chargeQuery = (ChargeQueryE) intent.getSerializableExtra("ChargeQuery");
        if (chargeQuery == null) {
            // Falls back to separate extras when no ChargeQuery object was sent; a missing id
            // becomes 0.
            chargeQuery = new ChargeQueryE(intent.getLongExtra("CustomerID", 0), intent.getStringExtra("CustomerName"),
                    intent.getLongExtra("HouseID", 0), intent.getStringExtra("HouseName"));
        }
        // Shows the customer name when a customer is set or no house is; for example CustomerID 0
        // with HouseID 12 shows HouseName.
        String name = chargeQuery.CustomerID > 0 || chargeQuery.HouseID <= 0 ? chargeQuery.CustomerName : chargeQuery.HouseName;
        edtSearch.setText(TextUtils.isEmpty(name) ? "" : name);
    }

    private void runRunnableGetPaidList(boolean isRefresh) {
        if (isRefresh) {
            // Only a refresh resets the page; a load-more request asks for the pageIndex left by
            // the last successful page.
            pageIndex = 1;
        }
        showLoadingMessage();
        BaseRequestBean requestBean = new BaseRequestBean();
        requestBean.t = bllOn;
        // The range fills exactly one of the two date pairs: with isPaidDate it is sent as the
        // paid dates and the charge-period pair is null, otherwise the reverse.
        requestBean.Data = bllOn.getChargeQueryPaidList(chargeQuery.CustomerID, chargeQuery.HouseID,
                LocalStoreSingleton.getInstance().getPrecinctID(),
                isPaidDate ? null : beginDate, isPaidDate ? null : endDate,
                isPaidDate ? beginDate : null, isPaidDate ? endDate : null,
                pageSize, pageIndex, "", isTemp, isChargeAll);
        mHttpTask.doRequest(requestBean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String method) {
        super.onHttpSuccess(responseData, method);
        if ("5008".equals(method)) {
            List lstRecord = responseData.Record;
            List<ChargeQueryPaidDepositOrPreE> lstTemp = lstRecord != null && !lstRecord.isEmpty()
                    ? JSON.parseArray(lstRecord.toString(), ChargeQueryPaidDepositOrPreE.class) : new ArrayList<ChargeQueryPaidDepositOrPreE>();
            // Page 1 replaces the rows, later pages append to them.
            if (pageIndex == 1) {
                lstPaid.clear();
            }
            lstPaid.addAll(lstTemp);
            // An empty page leaves pageIndex unchanged, so the next pull-up asks for the same page
            // again; the toast appears only when loading more.
            if (!lstTemp.isEmpty()) {
                pageIndex++;
            } else if (pageIndex > 1) {
                toastShow("没有更多了！", Toast.LENGTH_SHORT);
            }
            adpPaid.notifyDataSetChanged();
            lnlEmpty.setVisibility(lstPaid.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onHttpFinish() {
        // Waits 500 ms before ending the pull-to-refresh animation and closing the loading dialog.
        mHandler.postDelayed(() -> {
            lsvCharge.onRefreshComplete();
            dialogDismiss();
        }, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed return leaves the list as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == GOTO_SEARCH) {
            loadIntentData(data);
        } else if (requestCode == GOTO_ORDER_DETAIL) {
            // Sets this activity's own result to OK so its caller receives it when this screen
            // closes.
            setResult(RESULT_OK);
        }
        // Both kinds of result reload the list from page 1.
        runRunnableGetPaidList(true);
    }
}
