/*
 * Lists the inspection plans for a given date, one row per plan, and opens the task list for a
 * plan when its row is tapped. initView reads the status and date extras, parses the date (falling
 * back to the current date on a parse error), then sets up the recycler and adapter. initData and
 * pull-to-refresh both call executeSql. executeSql queries local inspection tasks for the current
 * user and precinct and collapses them to distinct ScheduleIDs in mPlanList, which the adapter
 * renders directly.
 */
package com.brirador.wygljava.activity.equip;

import android.content.Intent;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brirador.core.utils.DensityUtil;
import com.brirador.delegate.adapter.recycler.SimpleRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.ViewHolder;
import com.brirador.delegate.adapter.recycler.decoration.DefaultItemDecoration;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.equip.B_InspectTask_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.InspectTaskE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import butterknife.BindView;

public class EquipInspectPlanActivity extends BaseActivity {
	@BindView(R.id.tv_top_title)
	CommonTitleView titleView;
	@BindView(R.id.xrecycler_view)
	XRecyclerView recyclerView;

	/**
	 * Created in initView before initData triggers the first query.
	 */
	private B_InspectTask_Sql mInspectTaskSql;

	private Date mTaskDate;
	private String mTaskDateStr;
	private List<InspectTaskE> mPlanList = new ArrayList<>();
	private SimpleRecyclerAdapter<InspectTaskE> mAdapter;

	/**
	 * Not used for filtering here; it is forwarded unchanged to the task list.
	 */
	private int mInspectStatus = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_equip_inspect_plan;
	}

	@Override
	protected void initView() {
		setStatusBar(getResources().getColor(R.color.main_color), true);

		mInspectTaskSql = new B_InspectTask_Sql(mContext);
		mInspectStatus = getIntent().getIntExtra("extra_inspect_status", 0);
		// Requires Intent extras to be present. mTaskDate drives the query, while this original
		// string is what gets forwarded to the task list.
		mTaskDateStr = getIntent().getExtras().getString("extra_task_date");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			mTaskDate = sdf.parse(mTaskDateStr);
		} catch (ParseException e) {
			mTaskDate = new Date();
		}
		initXRecyclerView(recyclerView, 1, 1);
		initAdapter();
	}

	private void initAdapter(){
		recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				executeSql();
			}

			@Override
			public void onLoadMore() {

			}
		});

		recyclerView.addItemDecoration(new DefaultItemDecoration(mContext, 1,
				getResources().getColor(R.color.common_bg), DensityUtil.dp2px(mContext, 1.0F)));
		// Binds to mPlanList by reference, so executeSql's in-place clear and add, followed by
		// notifyDataSetChanged, are enough to refresh rows.
		mAdapter = new SimpleRecyclerAdapter<InspectTaskE>(mContext, mPlanList, R.layout.adapter_equip_inspect_plan) {
			@Override
			protected void convert(ViewHolder holder, final InspectTaskE e, int i) {
				holder.setText(R.id.tv_plan_name, e.ScheduleName);
				holder.setText(R.id.tv_plan_date, new StringBuffer()
							.append(e.ScheduleCycleBegin)
							.append(" ~ ").append(e.ScheduleCycleEnd).toString());

				// Forwards the status, the original date string and the row's ScheduleID so the
				// task list can narrow to this plan.
				holder.getConvertView().setOnClickListener(v -> {
					Intent intent = new Intent(mContext, EquipInspectTaskListActivity.class);
					intent.putExtra("extra_inspect_status", mInspectStatus);
					intent.putExtra("extra_task_date", mTaskDateStr);
					intent.putExtra("extra_plan_id", e.ScheduleID);
					startActivity(intent);
				});
			}
		};
		recyclerView.setAdapter(mAdapter);
		mAdapter.setEmptyText("暂无计划");
		mAdapter.setEmptyLayout(R.layout.layout_recycler_empty);
	}

	@Override
	protected void initData() {
		executeSql();
	}

	private void executeSql(){
		mPlanList.clear();

		Calendar c = Calendar.getInstance();
		c.setTime(mTaskDate);
		String taskDateStr = DataUtils.getDateStrFormat(mTaskDate, "yyyy-MM-dd");
		// The clause starts with " and", so it is appended to a condition the query method
		// supplies. It restricts task dates to the days that getLastCurrentNextDay returns for the
		// selected date, and restricts rows to the logged-in user and precinct.
		String whereStatus = " and Date(a.TaskDate) IN (" + B_InspectTask_Sql.getLastCurrentNextDay(taskDateStr) + ")" +
				" and a.TaskUserID=" + LocalStoreSingleton.getInstance().getUserId() +
				" and a.PrecinctID=" + LocalStoreSingleton.getInstance().getPrecinctID();
		ReturnCodeE returnE = new ReturnCodeE();
		// The sort order decides which task represents each plan. Because deduplication keeps the
		// first row per ScheduleID, rows with higher IsOrder come first, and plans appear in order
		// of first occurrence.
		List<InspectTaskE> tempList = mInspectTaskSql.task_GetByQuery(new GetListByQueryE(whereStatus, "a.IsOrder desc, a.ScheduleID asc, a.OrderNo asc, a.ID asc"), returnE);
		// A Code of 0 or less is treated as failure; the list stays empty and only a toast is
		// shown.
		if (returnE.Code <= 0){
			ToastUtil.show("查询计划信息失败");
		}else{
			if (tempList != null){
				// one entry per plan
				for (InspectTaskE e : tempList){
					if (!isContainPlan(e)){
						mPlanList.add(e);
					}
				}
			}
		}
		// Called on every path so the pull-to-refresh indicator stops even after a failed query.
		recyclerView.refreshComplete();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Linear scan matching on ScheduleID, so executeSql's deduplication costs a pass over
	 * mPlanList for each task returned.
	 */
	private boolean isContainPlan(InspectTaskE task){
		for (InspectTaskE e : mPlanList){
			if (e.ScheduleID == task.ScheduleID){
				return true;
			}
		}
		return false;
	}
}
