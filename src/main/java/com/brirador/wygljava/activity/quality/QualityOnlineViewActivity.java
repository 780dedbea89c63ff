/*
 * Shows today's quality tasks for a scanned checkpoint and lets the user mark all of them with one
 * request. onCreate builds a list screen, then asks the server for tasks using the comma-separated
 * item IDs passed in extra_data. The reply fills both the tasks field and the adapter rows, one
 * row per task in the same order. submit later reads only the tasks field, joins every task ID,
 * and closes the screen once the server accepts.
 */
package com.brirador.wygljava.activity.quality;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.http.observer.RxHelper;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanDetailE_Save;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanE;
import com.brirador.wygljava.http.ApiCodeRetrofit;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫到的品质检查点今日在线的任务 (extra_data: 其检查项 ItemID, 逗号分隔): 当日任务及其检查标准 (610102); "提交" 把这些
 * 任务记为已巡检 (6105, IsReported 0).
 */
public class QualityOnlineViewActivity extends BaseActivity {
    /**
     * Filled once by the load reply; submit takes the IDs to send from here, not from the adapter
     * rows.
     */
    private final List<QualityPlanE> tasks = new ArrayList<QualityPlanE>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = createTitledRoot("品质任务");
        mTitleBar.setRightBtnTextXZ("提交");
        mTitleBar.setCommonTopbarRightBtnListenerXZ(this::submit);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        root.addView(listView);
        setContentView(root);

        showLoadingMessage();
        ApiCodeRetrofit.getInstance().getQuality(getIntent().getStringExtra("extra_data"))
                .compose(RxHelper.<List<QualityPlanE>>transformer())
                .subscribe(new HttpObserver<List<QualityPlanE>>() {
                    @Override
                    public void onSuccess(List<QualityPlanE> data) {
                        // A null or empty reply leaves tasks empty and the submit button is not
                        // made visible, so the user only sees the toast.
                        if (data == null || data.isEmpty()) {
                            toastShow("该检查点今日没有任务", Toast.LENGTH_SHORT);
                            return;
                        }
                        tasks.addAll(data);
                        // Only the first task's PointName is used as the title.
                        mTitleBar.setCenterTitle(data.get(0).PointName);
                        for (QualityPlanE task : data) {
                            StringBuilder standards = new StringBuilder();
                            // A task with a null PlanDetailList is treated as having no standards,
                            // so its row is just the summary line.
                            for (QualityPlanDetailE_Save standard : task.PlanDetailList == null ? new ArrayList<QualityPlanDetailE_Save>() : task.PlanDetailList) {
                                standards.append("\n· ").append(standard.ItemName);
                            }
                            // Row text example: ItemName A, CycleName B, PlanDate D and two
                            // standards S1 and S2 give "A  B  D", then "· S1" and "· S2" on their
                            // own lines.
                            adapter.add(task.ItemName + "  " + task.CycleName + "  " + task.PlanDate + standards);
                        }
                        // The submit button is made visible only here, after at least one task has
                        // loaded.
                        mTitleBar.setRightBtnVisibleXZ(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        toastShow(e.getMessage(), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onFinish() {
                        dialogDismiss();
                    }
                });
    }

    private void submit() {
        StringBuilder ids = new StringBuilder();
        for (QualityPlanE task : tasks) {
            // Comma-joins the IDs without a leading comma, because the separator is added only
            // once the builder holds text; IDs 5 and 9 give "5,9".
            ids.append(ids.length() > 0 ? "," : "").append(task.ID);
        }
        showLoadingMessage();
        ApiCodeRetrofit.getInstance().submitQualityTask(ids.toString(), 0, "")
                .compose(RxHelper.<Object>transformer())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        toastShow("提交成功", Toast.LENGTH_SHORT);
                        // The screen closes only on success; on failure it stays open with the
                        // same tasks, so submit can be pressed again.
                        finish();
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        toastShow(e.getMessage(), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onFinish() {
                        dialogDismiss();
                    }
                });
    }
}
