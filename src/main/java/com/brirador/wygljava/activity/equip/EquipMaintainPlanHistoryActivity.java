/*
 * Lists the current user's maintenance plans for the date range held by the filter fragment in the
 * layout. load sends the user ID and the fragment's begin and end text to the server, then
 * replaces the list contents with the answer. The fragment also calls load whenever a date is
 * picked. Tapping a row opens MaintainDetailActivity with that plan.
 */
package com.brirador.wygljava.activity.equip;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.http.observer.RxHelper;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.maintain.MaintainDetailActivity;
import com.brirador.wygljava.activity.maintain.MaintainListActivity;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.http.ApiCodeRetrofit;

import java.util.ArrayList;
import java.util.List;

/**
 * 维保记录: 本人在所选日期区间内的保养计划 (服务器 203015); 点一条看详情.
 */
public class EquipMaintainPlanHistoryActivity extends BaseActivity {
    /**
     * One list object backs the adapter for the whole lifetime of the activity; load changes its
     * contents in place, so the adapter never needs to be replaced.
     */
    private final List<MaintainPlanE> mPlans = new ArrayList<>();
    private SimpleListAdapter<MaintainPlanE> mAdapter;
    private EquipMaintainPlanFilterFragment mFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_equip_maintain_plan_history);
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setLeftBtnVisibleFH(android.view.View.VISIBLE);
        mTitleBar.setCenterTitle("维保记录");
        // The filter is looked up from the inflated layout, not created here, and load needs it to
        // read the dates.
        mFilter = (EquipMaintainPlanFilterFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_filter);
        ListView listView = findViewById(R.id.list_view);
        listView.setEmptyView(findViewById(R.id.tv_empty));
        // The row layout comes from MaintainListActivity, so both plan lists look the same.
        mAdapter = MaintainListActivity.planAdapter(mContext, mPlans);
        listView.setAdapter(mAdapter);
        // The list has no header row, so the position indexes mPlans directly.
        listView.setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(mContext, MaintainDetailActivity.class).putExtra(MaintainDetailActivity.EXTRA_PLAN, mPlans.get(position))));
        load();
    }

    /**
     * load is package-private so EquipMaintainPlanFilterFragment can call it after a date is
     * picked.
     */
    void load() {
        showLoadingMessage();
        ApiCodeRetrofit.getInstance().getEquipMaintainHistoryList(LocalStoreSingleton.getInstance().getUserId(),
                mFilter.getBeginDate(), mFilter.getEndDate())
                .compose(RxHelper.<List<MaintainPlanE>>transformer())
                .subscribe(new HttpObserver<List<MaintainPlanE>>() {
                    @Override
                    public void onSuccess(List<MaintainPlanE> data) {
                        // The old rows are cleared first so a reload replaces them. A null result
                        // leaves the list empty and shows the empty view.
                        mPlans.clear();
                        if (data != null) {
                            mPlans.addAll(data);
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        // When a request fails, the error text is shown and the rows from the last
                        // successful load stay on screen.
                        toastShow(e.getMessage(), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onFinish() {
                        // The loading dialog opened at the start of load is dismissed here.
                        dialogDismiss();
                    }
                });
    }
}
