/*
 * Lists the current precinct's and user's plans, filtered by status and cycle, and lets the user
 * pick one check item of a plan to record. mPlanStatus and mCycleTypeID hold the filters and go
 * with every list load. Each filter change, pull refresh or returned RESULT_OK reloads the whole
 * list into mPlans. Picking a plan fetches its items into a dialog, and choosing an item opens the
 * result screen for it.
 */
package com.brirador.wygljava.activity.publicHouse;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.http.observer.RxHelper;
import com.brirador.delegate.adapter.recycler.SimpleRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.ViewHolder;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.publicHouse.bean.PRHPlanBean;
import com.brirador.wygljava.activity.publicHouse.bean.PRHTaskDetailBean;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.http.ApiCodeRetrofit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 公共空间巡检计划: 按计划状态与巡检周期筛选; 点一个计划选其检查项, 到 PRHInspectionTaskResultActivity 记录结果.
 */
public class PRHInspectionPlanActivity extends BaseActivity {
    /**
     * Labels in status order: the index is status minus 1, so status 1 is the first entry.
     */
    private static final List<String> STATUS = Arrays.asList("待检查", "巡检中", "已完成");
    /**
     * The index is the cycle type id that is sent, so 0, the first entry, is also the starting
     * filter.
     */
    private static final List<String> CYCLES = Arrays.asList("全部", "日", "周", "月", "季", "年");
    private static final int REQUEST_RESULT = 1;

    CommonTitleView titleView;
    LinearLayout llFilter;
    TextView tvPlanStatus;
    TextView tvCycle;
    XRecyclerView recyclerView;

    /**
     * Plan status 1 to 3, set from the intent extra and later from the status dialog.
     */
    private int mPlanStatus;
    private int mCycleTypeID;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled, never replaced.
     */
    private final List<PRHPlanBean> mPlans = new ArrayList<>();
    private SimpleRecyclerAdapter<PRHPlanBean> mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prh_inspection_plan;
    }

    @Override
    protected void initView() {
        titleView.setTitle("巡检计划");
        // Defaults to 1 when the extra is missing; the value must be 1, 2 or 3 because the next
        // line indexes STATUS with it minus 1.
        mPlanStatus = getIntent().getIntExtra(PRHInspectionMainActivity.EXTRA_PLAN_STATUS, 1);
        tvPlanStatus.setText(STATUS.get(mPlanStatus - 1));
        tvCycle.setText(CYCLES.get(0));
        // Pull only: onLoadMore does nothing, so the list is never paged and each load replaces it
        // in full.
        initXRecyclerView(recyclerView, 1, REFRESH_ONLY_PULL);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadMore() {
            }
        });
        mAdapter = new SimpleRecyclerAdapter<PRHPlanBean>(mContext, mPlans, R.layout.adapter_prh_inspection_plan) {
            @Override
            protected void convert(ViewHolder holder, PRHPlanBean plan, int position) {
                holder.setText(R.id.tv_plan_name, plan.PlanName);
                holder.setText(R.id.tv_plan_room, plan.RoomName + "  " + plan.CycleTypeName);
                // The row shows the date range, then completed over total items, e.g. 2/5 when 2
                // of 5 are done.
                holder.setText(R.id.tv_plan_date, plan.BeginDate + " ~ " + plan.EndDate + "  " + plan.CompleteCount + "/" + plan.TaskCount);
                // The listener is set on every bind, so a recycled row opens the plan it now
                // shows.
                holder.getConvertView().setOnClickListener(v -> selectItem(plan));
            }
        };
        mAdapter.setEmptyText("暂无计划");
        mAdapter.setEmptyLayout(R.layout.layout_recycler_empty);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        ApiCodeRetrofit.getInstance().loadPRHPlanList(LocalStoreSingleton.getInstance().getPrecinctID(),
                LocalStoreSingleton.getInstance().getUserId(), mPlanStatus, mCycleTypeID)
                .compose(RxHelper.<List<PRHPlanBean>>transformer())
                .subscribe(new HttpObserver<List<PRHPlanBean>>() {
                    @Override
                    public void onSuccess(List<PRHPlanBean> data) {
                        // Cleared first, so a null response leaves an empty list and the empty
                        // layout rather than stale plans.
                        mPlans.clear();
                        if (data != null) {
                            mPlans.addAll(data);
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        ToastUtil.show(e.getMessage());
                    }

                    @Override
                    public void onFinish() {
                        recyclerView.refreshComplete();
                    }
                });
    }

    // 计划的检查项, 选一项去记录结果
    private void selectItem(PRHPlanBean plan) {
        ApiCodeRetrofit.getInstance().loadPRHTaskDetailList(plan.ID, 0)
                .compose(RxHelper.<List<PRHTaskDetailBean>>transformer())
                .subscribe(new HttpObserver<List<PRHTaskDetailBean>>() {
                    @Override
                    public void onSuccess(List<PRHTaskDetailBean> items) {
                        // A null or empty item list only shows a toast; no dialog opens.
                        if (items == null || items.isEmpty()) {
                            ToastUtil.show("该计划没有检查项");
                            return;
                        }
                        // Each item label carries its result: 0 adds nothing, 1 adds the normal
                        // marker and any other value the abnormal marker.
                        DialogManager.getInstance().showListDialog(mContext, items, R.layout.layout_dialog_list_item, (holder, item, position, dialog) ->
                                holder.setText(R.id.tv_name, item.ItemName + (item.ItemResult == 0 ? "" : item.ItemResult == 1 ? " (正常)" : " (异常)"))
                                        .setOnClickListener(v -> {
                                            dialog.dismiss();
                                            // Opens the result screen for the chosen item's ID; a
                                            // RESULT_OK return reloads the plans in
                                            // onActivityResult.
                                            startActivityForResult(new Intent(mContext, PRHInspectionTaskResultActivity.class)
                                                    .putExtra(PRHInspectionTaskResultActivity.EXTRA_PLAN_DETAIL_ID, item.ID), REQUEST_RESULT);
                                        }));
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        ToastUtil.show(e.getMessage());
                    }
                });
    }

    public void onViewClicked(View view) {
        // Only the plan status view opens the status list; any other clicked view is handled as
        // the cycle filter.
        boolean status = view.getId() == R.id.tv_plan_status;
        List<String> options = status ? STATUS : CYCLES;
        DialogManager.getInstance().showListDialog(mContext, options, R.layout.layout_dialog_list_item, (holder, option, position, dialog) ->
                holder.setText(R.id.tv_name, option).setOnClickListener(v -> {
                    dialog.dismiss();
                    ((TextView) view).setText(option);
                    if (status) {
                        // Dialog positions start at 0: the first status, position 0, sets status
                        // 1, while cycle positions are used as they are.
                        mPlanStatus = position + 1;
                    } else {
                        mCycleTypeID = position;
                    }
                    initData();
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the item screen reloads; a cancel leaves the list as it
        // was.
        if (requestCode == REQUEST_RESULT && resultCode == RESULT_OK) {
            initData();
        }
    }
}
