package com.brirador.wygljava.activity.quality;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.http.observer.RxHelper;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.entity.quality.QualityTaskReportE;
import com.brirador.wygljava.http.ApiCodeRetrofit;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务上报 (品质检查首页): 当前用户在本小区未巡检的品质任务 (6104, 全部周期), 分未上报与已上报; 勾选未上报的任务并填写
 * 原因后上报 (6105, IsReported 1).
 */
public class QualityTaskReportActivity extends BaseActivity {
    private final List<QualityTaskReportE> tasks = new ArrayList<QualityTaskReportE>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private EditText edtReason;
    private int isReported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = createTitledRoot("任务上报");
        mTitleBar.setRightBtnTextXZ("上报");
        mTitleBar.setCommonTopbarRightBtnListenerXZ(this::report);
        RadioGroup tabs = new RadioGroup(this);
        tabs.setOrientation(RadioGroup.HORIZONTAL);
        for (String name : new String[]{"未上报", "已上报"}) {
            RadioButton tab = new RadioButton(this);
            tab.setText(name);
            tab.setId(tabs.getChildCount() + 1);
            tabs.addView(tab);
        }
        tabs.check(1);
        tabs.setOnCheckedChangeListener((group, checkedId) -> load(checkedId - 1));
        root.addView(tabs);
        edtReason = new EditText(this);
        edtReason.setHint("上报原因");
        root.addView(edtReason);
        listView = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice);
        listView.setAdapter(adapter);
        root.addView(listView);
        setContentView(root);
        load(0);
    }

    private void load(int reported) {
        isReported = reported;
        mTitleBar.setRightBtnVisibleXZ(reported == 0 ? View.VISIBLE : View.GONE);
        edtReason.setVisibility(reported == 0 ? View.VISIBLE : View.GONE);
        listView.setChoiceMode(reported == 0 ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        listView.clearChoices();
        tasks.clear();
        adapter.clear();
        showLoadingMessage();
        ApiCodeRetrofit.getInstance().getNoCheckRecord(reported, 0)
                .compose(RxHelper.<List<QualityTaskReportE>>transformer())
                .subscribe(new HttpObserver<List<QualityTaskReportE>>() {
                    @Override
                    public void onSuccess(List<QualityTaskReportE> data) {
                        if (data == null || reported != isReported) {
                            return;
                        }
                        tasks.addAll(data);
                        for (QualityTaskReportE task : data) {
                            adapter.add(task.PointName + " " + task.ItemName + "\n" + task.CycleName + "  " + task.PlanDate
                                    + (TextUtils.isEmpty(task.ReportReason) ? "" : "\n原因: " + task.ReportReason));
                        }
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

    private void report() {
        StringBuilder ids = new StringBuilder();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < tasks.size(); i++) {
            if (checked != null && checked.get(i)) {
                ids.append(ids.length() > 0 ? "," : "").append(tasks.get(i).ID);
            }
        }
        String reason = edtReason.getText().toString().trim();
        if (ids.length() == 0) {
            toastShow("请选择要上报的任务", Toast.LENGTH_SHORT);
            return;
        }
        if (reason.isEmpty()) {
            toastShow("请输入上报原因", Toast.LENGTH_SHORT);
            return;
        }
        showLoadingMessage();
        ApiCodeRetrofit.getInstance().submitQualityTask(ids.toString(), 1, reason)
                .compose(RxHelper.<Object>transformer())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        dialogDismiss();
                        toastShow("上报成功", Toast.LENGTH_SHORT);
                        edtReason.setText("");
                        load(0);
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        dialogDismiss();
                        toastShow(e.getMessage(), Toast.LENGTH_SHORT);
                    }
                });
    }
}
