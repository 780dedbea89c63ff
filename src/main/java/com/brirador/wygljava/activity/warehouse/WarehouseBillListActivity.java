/*
 * Base screen for warehouse bill lists. A subclass passes its response code, row bean class and
 * add/edit activity to the constructor, and supplies the row binding, the bill id extra, the audit
 * filter encoding and the request body. Every load goes through load(page), which asks getListData
 * for the body and sends it. onHttpSuccess accepts only responses whose code is listCode, parses
 * them into mData with beanClass and refreshes the adapter. Page 1 replaces the list, later pages
 * append, and a finished add or edit reloads page 1.
 */
package com.brirador.wygljava.activity.warehouse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.warehouse.BWarehouseAbout;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 物料单据列表 (activity_goods_apply): 底部切换未审核 / 已审核, 按单号搜索, 右侧抽屉按日期、经办人与审核状态筛选;
 * 新增或点开一张单到 addActivity. 列表取自 listCode, 分页 20 条. 子类在 onCreate 中设标题后调用 selectTab(tvUnVerify).
 */
public abstract class WarehouseBillListActivity<T> extends BaseActivity {
    /**
     * Shared by new and existing bills, so in either case a RESULT_OK return reloads the list.
     */
    private static final int REQUEST_CODE_EDIT = 100;

    /**
     * Response code of the list request; responses with other codes leave the list alone.
     */
    private final String listCode;
    private final Class<T> beanClass;
    private final Class<?> addActivity;

    CommonTitleView titleView;
    EditText etSearch;
    TextView tvCancel;
    ImageView ivType;
    LinearLayout llLayout;
    View view;
    PullToRefreshListView listView;
    TextView tvEmpty;
    ImageView ivAdd;
    TextView tvChoice;
    TextView tvDrawUser;
    TextView tvStart;
    TextView tvEnd;
    CheckBox cbVerify;
    CheckBox cbVerifyUn;
    CheckBox cbGoods;
    CheckBox cbOther;
    CheckBox cbBorrow;
    Button btnCancel;
    Button btnOk;
    LinearLayout llDrawerLayout;
    DrawerLayout drawerLayout;
    TextView tvUnVerify;
    TextView tvVerify;
    LinearLayout llBottom;

    private String beginDate = "";
    private String endDate = "";
    /**
     * Last page that loaded successfully; only onHttpSuccess changes it.
     */
    private int pageIndex = 1;
    /**
     * Page of the request in flight, kept apart from pageIndex so a failed request doesn't advance
     * paging. For example, with pageIndex 2 a pull-up asks for page 3; if that fails, pageIndex
     * stays 2 and the next pull-up asks for page 3 again.
     */
    private int requestPage = 1;
    private final List<T> mData = new ArrayList<>();
    private SimpleListAdapter<T> mAdapter;

    protected WarehouseBillListActivity(String listCode, Class<T> beanClass, Class<?> addActivity) {
        this.listCode = listCode;
        this.beanClass = beanClass;
        this.addActivity = addActivity;
    }

    /** Fills the row's bill number, state, date and the lines below them. */
    protected abstract void bindItem(ViewHolder holder, T data);

    protected abstract void putBillId(Intent intent, T data);

    /** Filters on the audit state: true 已审核, false 未审核, null both. */
    protected abstract void setCheckFilter(Boolean verified);

    /** The request data of one page. */
    protected abstract Object getListData(BWarehouseAbout t, String billNo, String beginDate, String endDate, String user, int pageIndex);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_apply);
        ButterKnife.bind(this);
        titleView.showBack(true);
        // The filter drawer can't be swiped open; only iv_type opens it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // BOTH lets a pull-down reload page 1 and a pull-up fetch the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setEmptyView(tvEmpty);
        mAdapter = new SimpleListAdapter<T>(mContext, mData, R.layout.item_goods_apply) {
            @Override
            public void convert(ViewHolder holder, T data, int position) {
                // Row numbers start at 1.
                holder.setText(R.id.tv_Idx, "" + (position + 1));
                // Hidden on every row before bindItem fills the remaining views.
                holder.setVisible(R.id.iv_status, View.GONE);
                holder.setVisible(R.id.tv_mid_2, View.GONE);
                bindItem(holder, data);
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, item, position, id) -> {
            // 列表的第一行是下拉刷新的头
            Intent intent = new Intent(mContext, addActivity);
            intent.putExtra("TYPE", 1);
            // position - 1 skips the pull-to-refresh header so the index lands on the matching
            // mData entry.
            putBillId(intent, mData.get(position - 1));
            startActivityForResult(intent, REQUEST_CODE_EDIT);
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                load(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Counts from the last successful page, so a repeated pull-up after a failure
                // retries the same page.
                load(pageIndex + 1);
            }
        });
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                load(1);
            }
            // Returning false leaves the key event to its default handling after the search
            // starts.
            return false;
        });
    }

    /**
     * Reads the search text and tvDrawUser fresh on each call. The dates come from the values
     * saved at 确定, and the audit filter is whatever setCheckFilter last stored.
     */
    private void load(int page) {
        requestPage = page;
        showLoadingMessage();
        BaseRequestBean<BWarehouseAbout> requestBean = new BaseRequestBean<>();
        BWarehouseAbout t = new BWarehouseAbout();
        requestBean.t = t;
        requestBean.Data = getListData(t, etSearch.getText().toString().trim(), beginDate, endDate,
                tvDrawUser.getText().toString().trim(), requestPage);
        mHttpTask.doRequest(requestBean);
    }

    protected void selectTab(TextView tab) {
        tvUnVerify.setSelected(tab == tvUnVerify);
        tvVerify.setSelected(tab == tvVerify);
        // Passes only true or false, so picking a tab always narrows the list to one audit state
        // and replaces any "both" choice made in the drawer.
        setCheckFilter(tab == tvVerify);
        load(1);
    }

    @Override
    public void onHttpSuccess(BaseResponseData response, String requestCode) {
        super.onHttpSuccess(response, requestCode);
        if (requestCode.equals(listCode)) {
            pageIndex = requestPage;
            // The list is cleared only when page 1 arrives, so old rows stay visible while
            // reloading. An empty page 1 leaves mData empty, and tvEmpty then shows.
            if (pageIndex == 1) {
                mData.clear();
            }
            if (response.Record != null && !response.Record.isEmpty()) {
                mData.addAll(JSON.parseArray(response.Record.toString(), beanClass));
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
        // Runs after both success and failure, so the pull indicator always stops.
        listView.onRefreshComplete();
    }

    public void onViewClicked(View clicked) {
        switch (clicked.getId()) {
            case R.id.tv_cancel:
                etSearch.setText("");
                load(1);
                break;
            case R.id.iv_type:
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.iv_add:
                startActivityForResult(new Intent(mContext, addActivity), REQUEST_CODE_EDIT);
                break;
            case R.id.tv_start:
            case R.id.tv_end:
                // Both date fields share one picker; the chosen date goes into whichever field was
                // tapped, formatted as yyyy-MM-dd.
                final TextView date = (TextView) clicked;
                new DateTimerPicker().pickDate(this, Calendar.getInstance(), -1, -1,
                        cal -> date.setText(DataUtils.getDateStrFormat(cal.getTime(), "yyyy-MM-dd")));
                break;
            case R.id.btn_cancel:
                // Clears only the drawer inputs; the saved dates and the list change at the next
                // 确定.
                tvStart.setText("");
                tvEnd.setText("");
                tvDrawUser.setText("");
                break;
            case R.id.btn_ok:
                drawerLayout.closeDrawer(Gravity.RIGHT);
                // Drawer dates take effect only here, where they are stored for later loads.
                beginDate = tvStart.getText().toString();
                endDate = tvEnd.getText().toString();
                // 两种审核状态都勾或都不勾时不限
                setCheckFilter(cbVerify.isChecked() == cbVerifyUn.isChecked() ? null : cbVerify.isChecked());
                load(1);
                break;
            case R.id.tv_un_verify:
            case R.id.tv_verify:
                selectTab((TextView) clicked);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_EDIT && resultCode == RESULT_OK) {
            // A saved bill may change any page, so the list restarts at page 1.
            load(1);
        }
    }
}
