/*
 * Lists the signed-in user's inspection records in an XRecyclerView and opens
 * UndertakeParentListActivity for a tapped record. initView builds the list over mRecordList.
 * initData also runs on pull-to-refresh; it fetches the records in one request from a new
 * CommonModel, without a presenter, and replaces the list contents. The schedule filter comes from
 * the fragment arguments and the submit-status filter from the hosting activity's intent, so both
 * are read again on each refresh. initData touches recyclerView and mAdapter, so initView must
 * have run first.
 */
package com.brirador.wygljava.activity.undertake;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.utils.DensityUtil;
import com.brirador.delegate.adapter.recycler.SimpleRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.ViewHolder;
import com.brirador.delegate.adapter.recycler.decoration.DefaultItemDecoration;
import com.brirador.delegate.base.BaseFragment;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.undertake.bean.UndertakeListBean;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.mvpmodule.ui.CommonModel;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 查验记录: the user's inspection records (of one schedule when one is given), by the submit
 * status the overview asked for; a record opens its check items.
 */
public class UndertakeInspectionListFragment extends BaseFragment<Object> {

    XRecyclerView recyclerView;

    /**
     * Shared with the adapter by reference. It is cleared and refilled in place, so
     * notifyDataSetChanged shows the new rows without building a new adapter.
     */
    private final List<UndertakeListBean> mRecordList = new ArrayList<>();
    private SimpleRecyclerAdapter<UndertakeListBean> mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_undertake_inspection_list;
    }

    @Override
    protected void initView() {
        recyclerView = getView().findViewById(R.id.recycler_view);
        initXRecyclerView(recyclerView, 1, 1);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the whole list through the same request as the first
                // load.
                initData();
            }

            @Override
            public void onLoadMore() {
            }
        });
        recyclerView.addItemDecoration(new DefaultItemDecoration(mContext, RecyclerView.VERTICAL,
                getResources().getColor(R.color.common_bg), DensityUtil.dp2px(mContext, 1.0F)));
        recyclerView.setAdapter(mAdapter = new SimpleRecyclerAdapter<UndertakeListBean>(mContext, mRecordList,
                R.layout.adapter_undertake_plan) {
            @Override
            protected void convert(ViewHolder holder, UndertakeListBean bean, int position) {
                holder.setText(R.id.tv_plan_name, bean.CheckStandardName);
                // The line reads schedule name, two spaces, then start ~ end in the short date
                // format.
                holder.setText(R.id.tv_plan_date, new StringBuffer().append(bean.ScheduleName).append("  ")
                        .append(DataUtils.getDateTimeFormatShort(bean.ScheduleStartDate)).append(" ~ ")
                        .append(DataUtils.getDateTimeFormatShort(bean.ScheduleEndDate)).toString());
                holder.getConvertView().setOnClickListener(view -> {
                    Intent intent = new Intent(mContext, UndertakeParentListActivity.class);
                    // The record travels both as its id and as a fastjson string of the whole
                    // bean.
                    intent.putExtra(UndertakeParentListActivity.EXTRA_ID, bean.ID);
                    intent.putExtra(UndertakeParentListActivity.EXTRA_JSON, JSON.toJSONString(bean));
                    // Narrowed to short, so it is stored as a short extra and must be read back as
                    // one.
                    intent.putExtra(UndertakeParentListActivity.EXTRA_SUBMIT_STATUS, (short) bean.SubmitStatus);
                    startActivity(intent);
                });
            }
        });
    }

    @Override
    protected void initData() {
        // Falls back to 0 when the fragment has no arguments or no schedule id.
        int scheduleId = getArguments() == null ? 0 : getArguments().getInt(UndertakeInspectionListActivity.EXTRA_SCHEDULE_ID, 0);
        // Falls back to -1 when the hosting intent lacks the extra; getActivity() is used, so this
        // needs the fragment to be attached.
        int submitStatus = getActivity().getIntent().getIntExtra(UndertakeInspectPlanActivity.EXTRA_SUBMIT_STATUS, -1);
        showLoading();
        // Page 0 with size 9999 fetches the records in a single request.
        new CommonModel().loadUndertakePlanList(LocalStoreSingleton.getInstance().getUserId(), scheduleId, submitStatus,
                -1, null, null, null, 0, 9999, new HttpObserver<List<UndertakeListBean>>() {
                    @Override
                    public void onSuccess(List<UndertakeListBean> list) {
                        closeLoading();
                        // refreshComplete runs on both outcomes so the pull-to-refresh header is
                        // released either way.
                        recyclerView.refreshComplete();
                        // Clearing before the null check means a null reply empties the list
                        // rather than keeping old rows.
                        mRecordList.clear();
                        if (list != null) {
                            mRecordList.addAll(list);
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        closeLoading();
                        recyclerView.refreshComplete();
                        showErrorMsg(code, e.getMessage());
                    }
                });
    }
}
