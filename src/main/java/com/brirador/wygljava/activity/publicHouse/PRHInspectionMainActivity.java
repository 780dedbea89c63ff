/*
 * Loads one overview row for the current precinct and user, then shows the three plan counts and a
 * completion percentage. The same load runs on first show, on pull to refresh and on every
 * restart, so the counts catch up after the user comes back from the plan list. Tapping a count
 * opens the plan list with the matching status code.
 */
package com.brirador.wygljava.activity.publicHouse;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.http.observer.RxHelper;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.ProgressView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.http.ApiCodeRetrofit;

import java.util.List;

/**
 * 公共空间巡检总览: 当前小区中本人待检查、巡检中、已完成的计划数与完成率; 点一项进入该状态的计划列表.
 */
public class PRHInspectionMainActivity extends BaseActivity {
    /**
     * Key shared with PRHInspectionPlanActivity, which reads a status of 1, 2 or 3 under it.
     */
    public static final String EXTRA_PLAN_STATUS = "extra_plan_status";

    CommonTitleView titleView;
    SwipeRefreshLayout srlRefresh;
    ProgressView pvProgress;
    XTextView tvNeedCheckPlanCount;
    XTextView tvInInspectionPlanCount;
    XTextView tvAlreadyCompletePlanCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prh_inspection_main;
    }

    @Override
    protected void initView() {
        titleView.setTitle("公共空间巡检");
        // Pull to refresh just reruns initData; onFinish below clears the spinner.
        srlRefresh.setOnRefreshListener(this::initData);
    }

    @Override
    protected void initData() {
        ApiCodeRetrofit.getInstance().loadPRHOverview(LocalStoreSingleton.getInstance().getPrecinctID(), LocalStoreSingleton.getInstance().getUserId())
                .compose(RxHelper.<List<JSONObject>>transformer())
                .subscribe(new HttpObserver<List<JSONObject>>() {
                    @Override
                    public void onSuccess(List<JSONObject> data) {
                        // A null or empty response falls back to an empty object, whose
                        // getIntValue returns 0 for each missing key, so all three counts show 0.
                        JSONObject overview = data == null || data.isEmpty() ? new JSONObject() : data.get(0);
                        int need = overview.getIntValue("NeedCheckPlanCount");
                        int doing = overview.getIntValue("InInspectionPlanCount");
                        int done = overview.getIntValue("AlreadyCompletePlanCount");
                        tvNeedCheckPlanCount.setText(String.valueOf(need));
                        tvInInspectionPlanCount.setText(String.valueOf(doing));
                        tvAlreadyCompletePlanCount.setText(String.valueOf(done));
                        // Progress is the share of done plans as a percent: need 2, doing 1, done
                        // 1 gives 1 * 100 / 4 = 25; a total of 0 shows 0 instead of dividing by
                        // zero.
                        pvProgress.setProgress(need + doing + done == 0 ? 0 : done * 100f / (need + doing + done));
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        ToastUtil.show(e.getMessage());
                    }

                    @Override
                    public void onFinish() {
                        srlRefresh.setRefreshing(false);
                    }
                });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads on restart so the counts reflect results recorded in the screens opened from
        // here.
        initData();
    }

    public void onViewClicked(View view) {
        // Maps the tapped view to a status code: the need-check view gives 1, the in-inspection
        // view 2, and any other id 3.
        int status = view.getId() == R.id.tv_need_check_plan ? 1 : view.getId() == R.id.tv_in_inspection_plan ? 2 : 3;
        startActivity(new Intent(mContext, PRHInspectionPlanActivity.class).putExtra(EXTRA_PLAN_STATUS, status));
    }
}
