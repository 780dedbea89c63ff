/*
 * Lists undertake inspection plans for the current user and opens the inspection list of the
 * tapped plan. initView reads the type and submit status from the intent and builds the
 * pull-to-refresh list. initData and each pull call loadPlan, which asks
 * UndertakeInspectPlanPresenter for plans filtered by that submit status. The presenter reports
 * back through onLoadPlanListSuccess, which rebuilds mPlanList without duplicate schedules and
 * refreshes the adapter that shares that list.
 */
package com.brirador.wygljava.activity.undertake;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.DensityUtil;
import com.brirador.delegate.adapter.recycler.SimpleRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.ViewHolder;
import com.brirador.delegate.adapter.recycler.decoration.DefaultItemDecoration;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.undertake.bean.UndertakeListBean;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class UndertakeInspectPlanActivity extends BaseActivity implements UndertakeInspectPlanContract.View {

    public static final String EXTRA_SUBMIT_STATUS = "extra_submit_status";

    @InjectPresenter
    private UndertakeInspectPlanPresenter mPresenter;

    CommonTitleView titleView;
    XRecyclerView recyclerView;

    private int mType = 0;
    private int mSubmitStatus;

    private List<UndertakeListBean> mPlanList = new ArrayList<>();
    private SimpleRecyclerAdapter<UndertakeListBean> mAdapter = null;

    @Override
    protected void initView() {
        titleView = findViewById(R.id.title_view);
        recyclerView = findViewById(R.id.recycler_view);
        setStatusBar(getResources().getColor(R.color.main_color),true);
        // Both extras keep the field default of 0 when the intent does not carry them.
        mType = getIntent().getIntExtra("TYPE", mType);
        mSubmitStatus = getIntent().getIntExtra(EXTRA_SUBMIT_STATUS, mSubmitStatus);
        initAdapter();
    }

    private void initAdapter() {
        // Refresh works only by pulling; onLoadMore is left empty, so no paging happens.
        initXRecyclerView(recyclerView, 1, REFRESH_ONLY_PULL);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadPlan();
            }

            @Override
            public void onLoadMore() {
            }
        });

        recyclerView.addItemDecoration(
                new DefaultItemDecoration(mContext, RecyclerView.VERTICAL, getResources().getColor(R.color.common_bg), DensityUtil.dp2px(mContext, 1.0F)));
        recyclerView.setAdapter(mAdapter = new SimpleRecyclerAdapter<UndertakeListBean>(mContext, mPlanList,
                R.layout.adapter_undertake_plan) {

            @Override
            protected void convert(ViewHolder holder, UndertakeListBean bean, int position) {
                holder.setText(R.id.tv_plan_name, bean.ScheduleName);
                holder.setText(R.id.tv_plan_date, new StringBuffer().append(DataUtils.getDateTimeFormatShort(bean.ScheduleStartDate)).append(" ~ ").append(DataUtils.getDateTimeFormatShort(bean.ScheduleEndDate)).toString());

                holder.getConvertView().setOnClickListener(view -> {
                    Intent intent = new Intent(mContext, UndertakeInspectionListActivity.class);
                    // The tapped plan's ScheduleID and the same TYPE are passed on to the
                    // inspection list.
                    intent.putExtra("TYPE", mType);
                    intent.putExtra("extra_schedule_id", bean.ScheduleID);
                    startActivity(intent);
                });
            }
        });
    }

    @Override
    protected void initData() {
        loadPlan();
    }

    private void loadPlan() {
        showLoading();
        // The whole list is fetched in one request, using the user ID from LocalStoreSingleton and
        // mSubmitStatus.
        mPresenter.loadUndertakePlanList(LocalStoreSingleton.getInstance().getUserId(), 0, mSubmitStatus,
                -1, null, null, null, 0, 9999);
    }

    @Override
    public void onLoadPlanListSuccess(List<UndertakeListBean> list) {
        // Ends the pull-refresh indicator before the list is rebuilt.
        recyclerView.refreshComplete();
        // The list is cleared and refilled in place because the adapter holds this same list
        // object.
        mPlanList.clear();
        for (UndertakeListBean bean :
                list) {
            // Keeps only the first plan for each ScheduleID, so IDs 7, 7, 9 give 7 and 9; each
            // check scans the list built so far, so the cost grows with the square of the count.
            if (!isContain(bean)) {
                mPlanList.add(bean);
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    private boolean isContain(UndertakeListBean bean) {
        for (UndertakeListBean value :
                mPlanList) {
            if (bean.ScheduleID == value.ScheduleID) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_undertake_inspect_plan;
    }
}
