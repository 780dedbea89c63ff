/*
 * Lists the user's maintenance plans for the current precinct from the local database, each passed
 * through the filter in a right-side drawer. load rebuilds the list on every resume, on
 * pull-to-refresh and whenever the drawer closes, so filter changes apply only when the drawer is
 * shut. The row layout is shared through the static planAdapter. Tapping a row opens
 * MaintainDetailActivity.
 */
package com.brirador.wygljava.activity.maintain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.equip.B_MaintainPlan_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.views.basic_views.FilterSliderView.FilterSliderView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.SearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * 维保列表: 本人在当前小区已下载的保养计划, 右侧抽屉 (MaintainFilterFragment) 筛选, 关闭抽屉即生效;
 * 点一条到 MaintainDetailActivity.
 */
public class MaintainListActivity extends BaseActivity {
    /**
     * These views are assigned by ButterKnife.bind in onCreate.
     */
    HomeTitleBar titleBar;
    SearchView searchView;
    PullToRefreshListView listView;
    TextView tvEmpty;
    FilterSliderView filterSliderView;
    DrawerLayout drawerLayout;

    private final List<MaintainPlanE> mPlans = new ArrayList<>();
    private SimpleListAdapter<MaintainPlanE> mAdapter;
    private MaintainFilterFragment mFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintain_list);
        ButterKnife.bind(this);
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        titleBar.setCenterTitle("维保");
        mFilter = new MaintainFilterFragment();
        // commitNow attaches the filter right away, so its views exist before onResume calls load,
        // which asks accept about every plan.
        getSupportFragmentManager().beginTransaction().replace(R.id.filter_slider_view, mFilter).commitNow();
        // Only pulling from the top is allowed, and it reloads; there is no paging from the
        // bottom.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setEmptyView(tvEmpty);
        mAdapter = planAdapter(mContext, mPlans);
        listView.setAdapter(mAdapter);
        // 列表的第一行是下拉刷新的头
        listView.setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(mContext, MaintainDetailActivity.class).putExtra(MaintainDetailActivity.EXTRA_PLAN, mPlans.get(position - 1))));
        // A pull reads the same local data again; load ends the refresh indicator when it is done.
        listView.setOnRefreshListener(refreshView -> load());
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                // Closing the drawer is the only thing that applies a changed filter.
                load();
            }
        });
    }

    /** The rows of a plan list (adapter_maintain_plan): equipment, plan date and type, state. */
    public static SimpleListAdapter<MaintainPlanE> planAdapter(Context context, List<MaintainPlanE> plans) {
        return new SimpleListAdapter<MaintainPlanE>(context, plans, R.layout.adapter_maintain_plan) {
            @Override
            public void convert(ViewHolder holder, MaintainPlanE plan, int position) {
                holder.setText(R.id.tv_equip_name, plan.EquipName);
                holder.setText(R.id.tv_plan_date, DataUtils.getDateTimeFormatShort(plan.BeginDate) + "  " + plan.TypeName);
                // An abnormal finish takes priority. A plan with FinishStatus "2" shows 异常完成 even
                // when Status is "2".
                holder.setText(R.id.tv_status, "2".equals(plan.FinishStatus) ? "异常完成" : "2".equals(plan.Status) ? "已完成" : "未完成");
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume shows changes made on the detail or execution screens when the
        // user comes back.
        load();
    }

    private void load() {
        ReturnCodeE rc = new ReturnCodeE();
        // For example, user 7 in precinct 3 gives " and a.ChargeUserID=7 and a.HouseID=3", sorted
        // by BeginDate ascending. A PageSize of 9999 takes up to that many rows in a single page.
        GetListByQueryE query = new GetListByQueryE(" and a.ChargeUserID=" + LocalStoreSingleton.getInstance().getUserId()
                + " and a.HouseID=" + LocalStoreSingleton.getInstance().getPrecinctID(), " a.BeginDate asc");
        query.PageSize = 9999;
        // The list is cleared before filtering so each call rebuilds it from the current local
        // rows and filter choices.
        mPlans.clear();
        for (MaintainPlanE plan : new B_MaintainPlan_Sql(this).getByQuery(query, rc)) {
            if (mFilter.accept(plan)) {
                mPlans.add(plan);
            }
        }
        mAdapter.notifyDataSetChanged();
        // This also runs for loads that no pull started, such as on resume or drawer close.
        listView.onRefreshComplete();
    }

    /**
     * The filter drawer is attached at the right edge.
     */
    public void onViewClicked() {
        drawerLayout.openDrawer(Gravity.RIGHT);
    }
}
