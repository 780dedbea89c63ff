/*
 * Shows a paged, pull-to-refresh list of received deposit records, filtered by customer or house
 * and by a date range. Launch extras set the filter and dates, then runRunnableGetDepositList
 * sends a request through mHttpTask. For method "5117", onHttpSuccess merges the returned rows
 * into lstPaidDeposit, which is the same list the adapter displays. pageIndex is the shared paging
 * state: a refresh resets it to 1, and each non-empty page advances it. The search screen, the
 * reset button, the date popup and an OK return from order detail each trigger a refresh, and
 * isChargeAll users can switch to the prepay or payment-record list, which replaces this screen.
 */
package com.brirador.wygljava.activity.charge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.ChargeQueryPaidListDepositAdapter;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryPaidDepositOrPreE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.RecentDatePopWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChargeQueryListDepositActivity extends ChargeBaseActivity {

    /**
     * These request codes tell onActivityResult whether a result came back from the search screen
     * or from the order detail screen.
     */
    private final int GOTO_SEARCH = 1; //跳转至查询条件界面
    private final int GOTO_ORDER_DETAIL = 2; //跳转到订单详情页面

    private HomeTitleBar titleBar; // 标题栏
    private RecentDatePopWindow popWindow; // 近期日期多功能下拉框
    private ImageView imvSearchReset; //重置客户按钮

    // 列表加载相关属性
    private EditText edtSearch; // 客户搜索框
    private PullToRefreshListView lsvCharge; // 收费记录列表框
    private LinearLayout lnlEmpty; // 无数据展示

    /**
     * The current filter is replaced as a whole by loadIntentData. Its customer and house IDs are
     * read on every request and when switching list type.
     */
    private ChargeQueryE chargeQuery;
    /**
     * Builds the request data for every list request and is also set on each request bean.
     */
    private B_Charge bllOn;

    private List<ChargeQueryPaidDepositOrPreE> lstPaidDeposit; //已收押金记录
    /**
     * The adapter wraps lstPaidDeposit itself, so edits to that list appear after
     * notifyDataSetChanged in bindData.
     */
    private ChargeQueryPaidListDepositAdapter adpPaidDeposit;

    // 请求相关属性
    public int pageSize = 20;
    /**
     * The number of the next page to request. A refresh resets it to 1, and each page that returns
     * rows raises it by one.
     */
    public int pageIndex =1;
    /**
     * The date range sent with each request. It is set first from the popup defaults, then from
     * the launch extras, then from each popup confirmation.
     */
    private Date beginDate;
    private Date endDate;

    //缴费类型
    private RadioGroup rg_pay_type;
    /**
     * Holds the type switch, which is visible only when isChargeAll is true.
     */
    private LinearLayout lnl_pay_type;
    private boolean isChargeAll = false;//是否是管家权限

    @Override
    protected void initView() {
        // initData relies on edtSearch, popWindow and lsvCharge being assigned here, so it must
        // run after initView.
        titleBar = findViewById(R.id.titleBar);
        titleBar.setCenterTitle("已收押金");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        //设置日期按钮控件
        titleBar.setRighVisibleSM(View.VISIBLE);
        titleBar.setRighBackgroundSM(R.drawable.charge_date);

        //近期日期下拉框初始化
        popWindow = new RecentDatePopWindow(this, null);
        //此处因需要匹配传入日期，所以该页面的初始选项重置为“-1”
        popWindow.setSelectedPosition(-1);
        // These popup default dates are only provisional; initData overwrites both with the launch
        // extras.
        setBeginAndEndDate(popWindow.getSelectedName(), popWindow.getSelectedDate(0), popWindow.getSelectedDate(1));

        edtSearch = findViewById(R.id.edtSearch);
        imvSearchReset = findViewById(R.id.imvSearchReset);

        lsvCharge = findViewById(R.id.lsvCharge);
        lnlEmpty = findViewById(R.id.lnlEmpty);
    }

    @Override
    protected int getContentView() {
        return R.layout.a_charge_query_list_deposit;
    }

    @Override
    protected void initData() {
        bllOn = new B_Charge();

        //初始化已收类型空记录
        lstPaidDeposit = new ArrayList<>();
        // The adapter and lstPaidDeposit share one list object, which onHttpSuccess clears and
        // fills in place.
        adpPaidDeposit = new ChargeQueryPaidListDepositAdapter(mActivity, lstPaidDeposit);
        lsvCharge.setAdapter(adpPaidDeposit);

        // Read before initPaytype, which uses it to decide whether the type switch shows and the
        // search hint changes.
        isChargeAll = getIntent().getBooleanExtra("isChargeAll", false);
        initPaytype();
        //加载传入参数
        Intent intent = getIntent();
        loadIntentData(intent);
        // The launch dates replace the popup defaults. When the extras are absent,
        // getSerializableExtra returns null and both dates become null.
        setBeginAndEndDate("", (Date) intent.getSerializableExtra("BeginDate"), (Date) intent.getSerializableExtra("EndDate"));
        //由于该界面参数日期是确定的，需匹配选项
        popWindow.matchSelected(beginDate, endDate);
        //首次请求刷新并显示正在加载
        runRunnableGetDepositList(true);

    }

    /**
     * Shows the type switch only to isChargeAll users. It registers a listener that opens the
     * chosen list type and finishes this screen; the deposit option does nothing because this is
     * already the deposit list.
     */
    private void initPaytype() {
        lnl_pay_type = findViewById(R.id.lnl_pay_type);
        rg_pay_type =  findViewById(R.id.rg_pay_type);
        lnl_pay_type.setVisibility(isChargeAll ? View.VISIBLE :View.GONE);
        if (isChargeAll){
            edtSearch.setHint("客户搜索");
            popWindow.setEditHit();
        }
        // The listener fires only on a user selection, which comes after loadIntentData has set
        // chargeQuery, so chargeQuery is filled when it is read below.
        rg_pay_type.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId){
                case R.id.rb_prepay:
                    //预收
                    Intent intent = new Intent(mActivity, ChargeQueryListPrePayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ChargeQuery", chargeQuery);
                    // Passed as true because the switch can only be used when isChargeAll is true.
                    bundle.putSerializable("isChargeAll", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.rb_deposit:
                    break;
                case R.id.rb_temppay:
                    //缴费记录
                    Intent intent_charge = new Intent(mActivity, ChargeQueryListActivity.class);
                    // The payment-record list receives the filter twice: as the ChargeQuery object
                    // and as separate customer and house extras.
                    intent_charge.putExtra("ChargeQueryListType", 2);
                    intent_charge.putExtra("ChargeQuery", chargeQuery);
                    intent_charge.putExtra("CustomerID", chargeQuery.CustomerID);
                    intent_charge.putExtra("CustomerName", chargeQuery.CustomerName);
                    intent_charge.putExtra("HouseID", chargeQuery.HouseID);
                    intent_charge.putExtra("HouseName", chargeQuery.HouseName);
                    intent_charge.putExtra("TitleName", "缴款记录");
                    intent_charge.putExtra("IsTemp", 1);
                    intent_charge.putExtra("DateMode", 1);
                    intent_charge.putExtra("isChargeAll", true);
                    startActivity(intent_charge);
                    finish();
                    break;
            }
        });
    }

    @Override
    protected void initListener() {

        //近期日期按钮点击
        titleBar.setmCommonTopbarLeftBtnListenerSM(new HomeTitleBar.CommonTopbarRightBtnListenerSM() {
            @Override
            public void onAction() {
                popWindow.showPopupWindow(titleBar);
            }
        });
        //近期日期确定选项
        popWindow.setOnConfirmListener(new RecentDatePopWindow.OnConfirmListener() {
            @Override
            public void confirm(String forBeginName, Date beginDate, Date endDate, RecentDatePopWindow.FilterResultBean filterResultBean) {
                // A confirmed range is stored and the list reloads from page 1.
                setBeginAndEndDate(forBeginName, beginDate, endDate);
                runRunnableGetDepositList(true);
            }
        });

        //点击搜索框至查询条件界面
        edtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ChargeSearchByHouseTreeActivity.class);
                intent.putExtra("isChargeAll", isChargeAll);
                // The result comes back to onActivityResult under GOTO_SEARCH, where the chosen
                // customer or house is loaded and the list refreshed.
                startActivityForResult(intent, GOTO_SEARCH);
            }
        });

        //重置房屋、客户
        imvSearchReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This intent has no ChargeQuery extra, so loadIntentData builds a fresh query
                // with IDs of 0 and empty names. That clears the filter and the search text before
                // the reload.
                Intent intent = new Intent();
                intent.putExtra("CustomerID", 0);
                intent.putExtra("CustomerName", "");
                intent.putExtra("HouseID", 0);
                intent.putExtra("HouseName", "");
                loadIntentData(intent);
                runRunnableGetDepositList(true);
            }
        });

        // Pulling down reloads from page 1. Pulling up requests the page held in pageIndex and
        // appends it.
        lsvCharge.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 请求刷新并显示正在加载
                runRunnableGetDepositList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 请求加载
                runRunnableGetDepositList(false);
            }
        });

        //点击一条记录进入账单详情页
        adpPaidDeposit.setOnActionClickListener(new ChargeQueryPaidListDepositAdapter.OnActionClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mActivity, ChargePayOrderDetailActivity.class);
                // position indexes lstPaidDeposit directly. This matches the adapter's rows
                // because both use the same list.
                intent.putExtra("OrderNo", lstPaidDeposit.get(position).OrderNo);
                startActivityForResult(intent, GOTO_ORDER_DETAIL);
            }
        });
    }

    /**
     * Uses the ChargeQuery extra when present. Otherwise it builds a query from the separate ID
     * and name extras, with IDs defaulting to 0, and then puts a name in the search box.
     */
    private void loadIntentData(Intent intent) {
        chargeQuery = (ChargeQueryE) intent.getSerializableExtra("ChargeQuery");
        if (chargeQuery == null) {
            chargeQuery = new ChargeQueryE();
            chargeQuery.CustomerID = intent.getLongExtra("CustomerID", 0);
            chargeQuery.CustomerName = intent.getStringExtra("CustomerName");
            chargeQuery.HouseID = intent.getLongExtra("HouseID", 0);
            chargeQuery.HouseName = intent.getStringExtra("HouseName");
        }

        // 此处如果客户ID为空而房屋ID存在则表明用户没有选择客户，因此在搜索栏显示房屋
        if (!(chargeQuery.CustomerID <= 0 && (chargeQuery.CustomerID > 0 || chargeQuery.HouseID > 0))) {
            edtSearch.setText(!TextUtils.isEmpty(chargeQuery.CustomerName) ? chargeQuery.CustomerName : "");
        } else {
            edtSearch.setText(!TextUtils.isEmpty(chargeQuery.HouseName) ? chargeQuery.HouseName : "");
        }
    }

    //存储设置日期
    private void setBeginAndEndDate(String forBeginName, Date beginDate, Date endDate) {
        this.beginDate = beginDate;
        this.endDate = endDate;
    }

    /**
     * 加载列表
     *
     * @param isRefresh 是否刷新
     */
    private void runRunnableGetDepositList(boolean isRefresh) {
        // A refresh restarts at page 1, which also makes onHttpSuccess discard the old rows.
        if (isRefresh) {
            pageIndex = 1;
        }

        showLoadingMessage();

        BaseRequestBean requestBean = new BaseRequestBean();
        requestBean.t = bllOn;
        // Passes 0 as the record-type value, where the prepay list passes 1. The reply is handled
        // in onHttpSuccess under method "5117".
        requestBean.Data = bllOn.getDepositOrPreList(chargeQuery.CustomerID,
                chargeQuery.HouseID,
                beginDate,
                endDate,
                pageSize,
                pageIndex,
                0, isChargeAll);
        mHttpTask.doRequest(requestBean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String method) {
        super.onHttpSuccess(responseData, method);

        // Only method "5117" is handled here; any other method gets just the base class handling.
        switch (method) {
            case "5117":
                List lstRecord = responseData.Record;
                // An absent or empty Record yields an empty list without parsing. Otherwise the
                // records are turned into JSON text and parsed into entities.
                List<ChargeQueryPaidDepositOrPreE> lstTemp = lstRecord != null && !lstRecord.isEmpty() ? JSON.parseArray(lstRecord.toString(), ChargeQueryPaidDepositOrPreE.class) : new ArrayList<ChargeQueryPaidDepositOrPreE>();
                // pageIndex still holds the page that was requested, so page 1 replaces the old
                // rows and later pages append to them.
                if (pageIndex == 1) {
                    lstPaidDeposit.clear();
                }
                lstPaidDeposit.addAll(lstTemp);

                // Example: a refresh returns 20 rows, the list scrolls to the top and pageIndex
                // becomes 2. A later pull-up that returns nothing leaves pageIndex at 2 and shows
                // the no-more toast. An empty first page shows no toast, only the empty view.
                if (!lstTemp.isEmpty()) {
                    if (pageIndex <= 1) {
                        lsvCharge.getRefreshableView().setSelection(0);
                    }
                    pageIndex++;
                } else if (pageIndex > 1) {
                    toastShow("没有更多了！", Toast.LENGTH_SHORT);
                }

                bindData();
                break;
        }
    }

    @Override
    public void onHttpFinish() {
        // After every request, waits 500 ms before ending the pull-to-refresh animation and
        // closing the dialog opened by showLoadingMessage.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lsvCharge.onRefreshComplete();
                dialogDismiss();
            }
        }, 500);
    }

    private void bindData() {
        adpPaidDeposit.notifyDataSetChanged();
        // The empty view is visible exactly when the list holds no rows.
        lnlEmpty.setVisibility(lstPaidDeposit.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GOTO_SEARCH:
                if (resultCode == RESULT_OK) {
                    // data carries the chosen customer or house, and loadIntentData rebuilds the
                    // filter from it.
                    loadIntentData(data);
                    runRunnableGetDepositList(true);
                }
                break;
            case GOTO_ORDER_DETAIL:
                if (resultCode == RESULT_OK) {
                    // 请求刷新并显示正在加载
                    runRunnableGetDepositList(true);
                    // Passes the OK result on to whichever screen opened this list.
                    setResult(RESULT_OK);
                }
                break;
        }
    }
}
