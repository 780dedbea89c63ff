/*
 * Shows a paged, filterable list of charge payment orders and opens the detail screen for a tapped
 * order. initData reads the intent extras, maps the first tab to a status code, takes the popup's
 * default date range and then calls doSearch. doSearch captures the keyword and calls
 * runRunnableGetOrderList, which builds a request from the shared filter fields and page index and
 * sends it through mHttpTask. onHttpSuccess handles request code "5107" by replacing the list on
 * page 0 or appending otherwise. Tab changes, popup confirmation, search, pull-down and an OK
 * return from the detail screen reload from page 0, while pull-up requests the next page.
 */
package com.brirador.wygljava.activity.charge;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.ChargeOrderListAdapter;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderListE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;
import com.brirador.wygljava.views.basic_views.RecentDatePopWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 收费明细
 */
public class ChargeOrderListActivity extends ChargeBaseActivity {

    /** 跳转代码区域 */
    private final int GOTO_ORDER_DETAIL = 1;

    //region 控件定义
    private HomeTitleBar titleBar;
    private TabLayout tblOrderStatus;
    private LinearLayout lnlSearch;
    private EditText edtSearch;
    private ImageView imvSearchReset, imvSearch;
    private PullToRefreshListView lsvOrder;
    private LinearLayout lnlEmpty;
    //endregion

    //region 业务实体定义
    private long customerID;    // 客户ID
    private String precinctShortName;   // 项目名称
    private int precinctID; // 项目ID
    private int orderStatus; // 订单状态
    private Date beginDate, endDate; // 开始日期，结束日期

    private List<ChargePayOrderListE> lstOrder; // 订单列表
    private ChargeOrderListAdapter adpOrder;  // 列表适配器
    private B_Charge bllOn; // 收费业务逻辑层

    private int pageSize = 20;  // 页大小
    /**
     * Zero-based index of the next page to request. It is reset to 0 on a reload and only
     * incremented after a page that returned records.
     */
    private int pageIndex = 0;   // 页索引
    /**
     * Trimmed search-box text captured by doSearch. When empty, the popup's searchKey is sent in
     * its place.
     */
    private String keyword = ""; // 查询关键字

    private RecentDatePopWindow popWindow;  // 日期选择弹窗
    /**
     * Replaced on each popup confirmation; its userId, sourceIncome and searchKey are fed into
     * every request.
     */
    private RecentDatePopWindow.FilterResultBean resultBean; //筛选结果
    /**
     * Read from the "IsSync" extra. It swaps the tabs for two sync states and is passed on to the
     * detail screen.
     */
    private boolean isSync = false; // 是否为同步收费
    //endregion

    @Override
    protected int getContentView() {
        return R.layout.a_charge_order_list;
    }

    @Override
    protected void initView() {
        titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
        titleBar.setCenterTitle("收费明细");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);

        titleBar.setRighVisibleSM(View.VISIBLE);
        titleBar.setRighBackgroundSM(R.drawable.charge_date);

        tblOrderStatus = (TabLayout) findViewById(R.id.tblOrderStatus);

        lnlSearch = (LinearLayout) findViewById(R.id.lnlSearch);
        edtSearch = (EditText) findViewById(R.id.edtSearch);
        imvSearchReset = (ImageView) findViewById(R.id.imvSearchReset);
        imvSearch = (ImageView) findViewById(R.id.imvSearch);

        lsvOrder = (PullToRefreshListView) findViewById(R.id.lsvOrder);
        lnlEmpty = (LinearLayout) findViewById(R.id.lnlEmpty);
        // Built here so initData can read its default selection and dates.
        popWindow = new RecentDatePopWindow(this, null, true);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        boolean isHiddenOrderStatus = intent.getBooleanExtra("IsHiddenOrderStatusBar", false);   // 是否隐藏订单状态
        tblOrderStatus.setVisibility(isHiddenOrderStatus ? View.GONE : View.VISIBLE);

        customerID = intent.getLongExtra("CustomerID", -1); // 客户ID
        edtSearch.setText(intent.getStringExtra("Keyword"));
        isSync = intent.getBooleanExtra("IsSync", false);

        // Runs after isSync is read, because setOrderStatus rebuilds the tabs in sync mode. It
        // runs even when the tab bar is hidden, so the first tab's code is still used.
        setOrderStatus(0);
        popWindow.setSelectedPosition(-1);
        // Resets the popup selection to -1 and copies its name and range into the title button and
        // the date fields before the first request.
        setBeginAndEndDate(popWindow.getSelectedName(), popWindow.getSelectedDate(0), popWindow.getSelectedDate(1));

        precinctID = LocalStoreSingleton.getInstance().getPrecinctID();
        // On a SaaS server the precinct name is sent as the short name; otherwise the house name
        // is sent.
        if (HttpTask.getIsSaasServer()) {
            precinctShortName = LocalStoreSingleton.getInstance().getPrecinctName();
        } else {
            precinctShortName = LocalStoreSingleton.getInstance().getHouseName();
        }

        lstOrder = new ArrayList<>();
        // The adapter shares lstOrder, so any change to the list must be followed by
        // notifyDataSetChanged.
        adpOrder = new ChargeOrderListAdapter(this, lstOrder);
        lsvOrder.setAdapter(adpOrder);
        bllOn = new B_Charge();
        resultBean = new RecentDatePopWindow.FilterResultBean();
        // Must come last: the request reads bllOn and resultBean, which would be null if created
        // after this call.
        doSearch();
    }

    @Override
    protected void initListener() {
        titleBar.setmCommonTopbarLeftBtnListenerSM(new HomeTitleBar.CommonTopbarRightBtnListenerSM() {
            @Override
            public void onAction() {
                // The title bar's date button opens the filter popup anchored under the bar.
                popWindow.showPopupWindow(titleBar);
            }
        });
        popWindow.setOnConfirmListener(new RecentDatePopWindow.OnConfirmListener() {
            @Override
            public void confirm(String dateName, Date beginDate, Date endDate, RecentDatePopWindow.FilterResultBean filterResultBean) {
                setBeginAndEndDate(dateName, beginDate, endDate);
                resultBean = filterResultBean;
                // A confirmed popup stores the new range and filters, then reloads from the first
                // page.
                runRunnableGetOrderList(true);
            }
        });

        tblOrderStatus.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position is mapped to a status code through setOrderStatus, so it must
                // fall within that method's code array.
                setOrderStatus(tblOrderStatus.getSelectedTabPosition());
                runRunnableGetOrderList(true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        imvSearch.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                doSearch();
            }
        });

        imvSearchReset.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                edtSearch.setText("");
                doSearch();
            }
        });

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, such as the keyboard's search key, triggers a search;
                // returning true consumes the event.
                doSearch();
                return true;
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // The reset icon is shown only while the box holds text.
                imvSearchReset.setVisibility(edtSearch.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
            }
        });

        lsvOrder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                runRunnableGetOrderList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up requests the current pageIndex, which already points past the last
                // loaded page.
                runRunnableGetOrderList(false);
            }
        });
        lsvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gotoOrderDetail(position);
            }
        });

        adpOrder.setOnActionListener(new ChargeOrderListAdapter.OnActionListener() {
            @Override
            public void onPayClick(int position) {
                gotoOrderDetail(position);
            }
        });
    }

    private void setBeginAndEndDate(String dateName, Date beginDate, Date endDate) {
        // An empty name shows the default label "日期".
        titleBar.setRightBtnBCText(TextUtils.isEmpty(dateName) ? "日期" : dateName);
        this.beginDate = beginDate;
        this.endDate = endDate;
    }

    // 设置订单状态
    private void setOrderStatus(int orderStatusIndex) {
        int[] intOrderStatus;
        // When app setting 16 is 0, the three tabs map to codes 1, 3 and 0. Otherwise only codes 1
        // and 0 are used, so tab position 1 gives code 0.
        boolean isNoPrepay = LocalStoreSingleton.getInstance().getAppSettingByIndex(16) == 0;
        if (isNoPrepay) {
            intOrderStatus = new int[] {1, 3, 0};
        } else {
            intOrderStatus = new int[] {1, 0};
            // Removes the middle tab only when three exist, so repeated calls do not remove a
            // second tab.
            if (tblOrderStatus.getTabCount() == 3) {
                tblOrderStatus.removeTabAt(1);
            }
        }
        if (isSync) {
            String sign = "IsSyncInit";
            // The tag marks the bar as rebuilt, so the two sync tabs are created once rather than
            // on every call.
            if (!sign.equals(tblOrderStatus.getTag())) {
                tblOrderStatus.removeAllTabs();
                tblOrderStatus.addTab(tblOrderStatus.newTab().setText("支付中"));
                tblOrderStatus.addTab(tblOrderStatus.newTab().setText("已取消"));
                tblOrderStatus.setTag(sign);
            }
            // Sync mode overrides both arrays: position 0 gives code 0 and position 1 gives code
            // 2.
            intOrderStatus = new int[] { 0, 2 };
        }
        // An index outside the chosen array throws here.
        orderStatus = intOrderStatus[orderStatusIndex];
    }

    /**
     * 获取订单列表
     * @param firstPage <p>true：重新加载，false：加载下一页</p>
     */
    private void runRunnableGetOrderList(boolean firstPage) {
        // Only a reload rewinds to page 0; a next-page request keeps the index that onHttpSuccess
        // advanced.
        if (firstPage) { pageIndex = 0; }
        showLoadingMessage();

        BaseRequestBean<B_Charge> requestBean = new BaseRequestBean<>();
        requestBean.t = bllOn;
        // A null userId sends no creator filter; otherwise the id is sent as its decimal string.
        String createUserID = resultBean.userId == null ? null : String.valueOf(resultBean.userId);
        requestBean.Data = bllOn.getOrderList(precinctID, precinctShortName, orderStatus,
                beginDate, endDate, pageSize, pageIndex, customerID,
                resultBean.sourceIncome, TextUtils.isEmpty(keyword) ? resultBean.searchKey : keyword, createUserID);
        // The reply comes back through onHttpSuccess and onHttpFinish.
        mHttpTask.doRequest(requestBean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String requestCode) {
        super.onHttpSuccess(responseData, requestCode);
        // Only request code "5107" is handled here; any other code gets only the base class
        // handling.
        if (requestCode.equals("5107")) {
            List<JSONObject> recordArray = responseData.Record;
            // On page 0 the list is cleared before records are added, even when the reply is
            // empty, so the empty hint can appear.
            if (pageIndex <= 0) { lstOrder.clear(); }   // 清空订单列表

            List<ChargePayOrderListE> chargeOrders = new ArrayList<>();
            if (recordArray != null && !recordArray.isEmpty()) {
                for (JSONObject record : recordArray) {
                    ChargePayOrderListE chargeOrder = JSON.parseObject(record.toString(), ChargePayOrderListE.class);
                    // 去掉流水号最后一个"-"及其后的部分
                    String transSerial = chargeOrder.TransSerial;
                    if (!TextUtils.isEmpty(transSerial) && transSerial.contains("-")) {
                        // Cuts at the last dash, so "A-B-C" becomes "A-B". A serial with no dash
                        // is left unchanged.
                        chargeOrder.TransSerial = transSerial.substring(0, transSerial.lastIndexOf("-"));
                    }
                    chargeOrders.add(chargeOrder);
                }
            }
            lstOrder.addAll(chargeOrders);
            adpOrder.notifyDataSetChanged();

            // 设置提示语
            lnlEmpty.setVisibility(lstOrder.isEmpty() ? View.VISIBLE : View.GONE);
            // The index advances only when records arrived. For example, a first load of 20 rows
            // scrolls to the top and moves pageIndex from 0 to 1. An empty reply on page 1 shows
            // the toast and leaves the index at 1, so the next pull-up asks for page 1 again.
            if (!chargeOrders.isEmpty()) {
                if (pageIndex <= 0) { lsvOrder.getRefreshableView().setSelection(0); }
                pageIndex ++;
            } else {
                if (pageIndex > 0) { toastShow("没有更多了！", Toast.LENGTH_SHORT); }
            }
        }
    }

    @Override
    public void onHttpFinish() {
        // After a 500 ms delay, closes the loading dialog and ends the pull indicator; without
        // onRefreshComplete the indicator would keep spinning.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialogDismiss();
                lsvOrder.onRefreshComplete();
            }
        }, 500);
    }

    /**
     * 搜索关键字
     */
    private void doSearch() {
        PublicFunction.closeKeyBoard(mActivity);
        // The keyword is captured only here, so text typed without searching does not affect pull
        // refreshes or tab changes.
        keyword = edtSearch.getText().toString().trim();
        runRunnableGetOrderList(true);
    }

    /* 转入订单详情 */
    private void gotoOrderDetail(int position) {
        Intent intent = new Intent(mActivity, ChargePayOrderDetailActivity.class);
        // The position is reduced by one before indexing lstOrder, for both row taps and the
        // adapter's pay button.
        intent.putExtra("OrderNo", lstOrder.get(position - 1).OrderNo);
        intent.putExtra("IsSync", isSync);
        startActivityForResult(intent, GOTO_ORDER_DETAIL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the popup first, before the detail result is checked.
        popWindow.onActivityResult(requestCode, resultCode, data);
        // Reloads from the first page only when the detail screen returns RESULT_OK.
        if (requestCode == GOTO_ORDER_DETAIL && resultCode == RESULT_OK) {
            runRunnableGetOrderList(true);
        }
    }
}
