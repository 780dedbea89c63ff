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
import com.brirador.wygljava.agent.data.entity.warehouse.GoodsApplyBean;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 物料申领单列表: 底部切换未审核 / 已审核, 按单号搜索, 右侧抽屉按日期、申领人筛选; 新增或点开一张单到
 * GoodsApplyAddActivity. 仓库取自 "storeHouseId" (消息, 推送), 否则为当前选择的仓库.
 */
public class GoodsApplyActivity extends BaseActivity {
    private static final int REQUEST_CODE_EDIT = 100;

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

    private long storeHouseID;
    private String isCheck = "0";
    private String beginDate = "";
    private String endDate = "";
    private int pageIndex = 1;
    private final List<GoodsApplyBean> mData = new ArrayList<>();
    private SimpleListAdapter<GoodsApplyBean> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_apply);
        ButterKnife.bind(this);
        Object storeHouseId = getIntent().getExtras() == null ? null : getIntent().getExtras().get("storeHouseId");
        storeHouseID = storeHouseId instanceof Number ? ((Number) storeHouseId).longValue() : LocalStoreSingleton.getInstance().getWarehouseID();
        titleView.showBack(true);
        titleView.setTitle(getIntent().hasExtra("title") ? getIntent().getStringExtra("title") : "申领");
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setEmptyView(tvEmpty);
        mAdapter = new SimpleListAdapter<GoodsApplyBean>(mContext, mData, R.layout.item_goods_apply) {
            @Override
            public void convert(ViewHolder holder, GoodsApplyBean data, int position) {
                holder.setText(R.id.tv_Idx, "" + (position + 1));
                holder.setVisible(R.id.iv_status, View.GONE);
                holder.setText(R.id.tv_left1, data.BillNo);
                holder.setText(R.id.tv_mid_1, "1".equals(data.IsCheck) ? "已审核" : "未审核");
                holder.setVisible(R.id.tv_mid_2, View.GONE);
                holder.setText(R.id.tv_right1, DataUtils.getDateTimeFormatShort(data.InOutOpdate));
                holder.setText(R.id.tv_left2, data.MaterialApplyClassifyName);
                holder.setText(R.id.tv_right2, "1".equals(LocalStoreSingleton.getInstance().getAuthorityControlID()) ? "￥***" : "￥" + data.TotalBalance);
                holder.setText(R.id.tv_left3, (data.FistMaterialName != null ? data.FistMaterialName : "") + "等" + data.TotalMaterialNum + "项");
                holder.setText(R.id.tv_right3, "申领人:" + data.DrawUName);
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, item, position, id) -> {
            // 列表的第一行是下拉刷新的头
            Intent intent = new Intent(mContext, GoodsApplyAddActivity.class);
            intent.putExtra("TYPE", 1);
            intent.putExtra("BillID", mData.get(position - 1).ID);
            startActivityForResult(intent, REQUEST_CODE_EDIT);
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                load(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                load(pageIndex + 1);
            }
        });
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                load(1);
            }
            return false;
        });
        selectTab(tvUnVerify);
    }

    private void load(int page) {
        pageIndex = page;
        showLoadingMessage();
        BaseRequestBean<BWarehouseAbout> requestBean = new BaseRequestBean<>();
        BWarehouseAbout t = new BWarehouseAbout();
        requestBean.t = t;
        requestBean.Data = t.getOutStoreBillList(storeHouseID, etSearch.getText().toString().trim(), 0L, 0L, 0L, isCheck,
                beginDate, endDate, tvDrawUser.getText().toString().trim(), 0L, 1L, pageIndex, 20, 0L);
        mHttpTask.doRequest(requestBean);
    }

    private void selectTab(TextView tab) {
        tvUnVerify.setSelected(tab == tvUnVerify);
        tvVerify.setSelected(tab == tvVerify);
        isCheck = tab == tvVerify ? "1" : "0";
        load(1);
    }

    @Override
    public void onHttpSuccess(BaseResponseData response, String requestCode) {
        super.onHttpSuccess(response, requestCode);
        if (requestCode.equals("6000330")) {
            if (pageIndex == 1) {
                mData.clear();
            }
            if (response.Record != null && !response.Record.isEmpty()) {
                mData.addAll(JSON.parseArray(response.Record.toString(), GoodsApplyBean.class));
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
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
                startActivityForResult(new Intent(mContext, GoodsApplyAddActivity.class), REQUEST_CODE_EDIT);
                break;
            case R.id.tv_start:
            case R.id.tv_end:
                final TextView date = (TextView) clicked;
                new DateTimerPicker().pickDate(this, Calendar.getInstance(), -1, -1,
                        cal -> date.setText(DataUtils.getDateStrFormat(cal.getTime(), "yyyy-MM-dd")));
                break;
            case R.id.btn_cancel:
                tvStart.setText("");
                tvEnd.setText("");
                tvDrawUser.setText("");
                break;
            case R.id.btn_ok:
                drawerLayout.closeDrawer(Gravity.RIGHT);
                beginDate = tvStart.getText().toString();
                endDate = tvEnd.getText().toString();
                // 两种审核状态都勾或都不勾时不限
                isCheck = cbVerify.isChecked() == cbVerifyUn.isChecked() ? "" : cbVerify.isChecked() ? "1" : "0";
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
            load(1);
        }
    }
}
