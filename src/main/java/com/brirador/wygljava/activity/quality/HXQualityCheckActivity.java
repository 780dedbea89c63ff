/*
 * Lists the checks stored in the local table, lets the user tick the passing standards of one
 * check, and uploads pending results in a chain of requests. check saves a check's result and its
 * standards locally. download refuses while any result is pending. upload sends the details of
 * every pending check. The response to that request sends per-check summaries, and the response to
 * the summaries marks those same checks uploaded, so the uploading list carries state across both
 * responses.
 */
package com.brirador.wygljava.activity.quality;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.quality.HX_B_QualityCheck;
import com.brirador.wygljava.agent.data.bean.quality.HxUpLoadItem;
import com.brirador.wygljava.agent.data.bean.quality.Hx_B_QualityCheck_Detail_Upload;
import com.brirador.wygljava.agent.data.bean.quality.Hx_B_QualityPlan_Sql;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.quality.HxCheckDetailE_Save;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * HX 品质检查 (设置 0 为 1 的菜单 7732, 要事的待办检查): 下载当前用户的检查 (612101, 存入表 HX_QualityCheck 与其标准),
 * 点一条检查勾出合格的标准, 上传检查明细 (612103) 与各检查的已查数、不合格数、覆盖率、合格率 (6125).
 */
public class HXQualityCheckActivity extends BaseActivity {
    private Hx_B_QualityPlan_Sql checkDB;
    /**
     * Rows shown in the list; the adapter holds this same instance, so bindData refills it in
     * place.
     */
    private final List<HX_B_QualityCheck> checks = new ArrayList<HX_B_QualityCheck>();
    /**
     * The checks taken by upload; both later responses read it, so it must hold the same checks
     * until the chain ends.
     */
    private final List<HX_B_QualityCheck> uploading = new ArrayList<HX_B_QualityCheck>();
    private SimpleListAdapter<HX_B_QualityCheck> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkDB = Hx_B_QualityPlan_Sql.getInstance(this);
        LinearLayout root = createTitledRoot("品质检查");
        LinearLayout buttons = new LinearLayout(this);
        Button btnDown = new Button(this);
        btnDown.setText("下载");
        btnDown.setOnClickListener(v -> download());
        buttons.addView(btnDown, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button btnUp = new Button(this);
        btnUp.setText("上传");
        btnUp.setOnClickListener(v -> upload());
        buttons.addView(btnUp, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        ListView listView = new ListView(this);
        adapter = new SimpleListAdapter<HX_B_QualityCheck>(this, checks, android.R.layout.simple_list_item_2) {
            @Override
            public void convert(ViewHolder holder, HX_B_QualityCheck e, int position) {
                holder.setText(android.R.id.text1, e.ItemName);
                // Unchecked rows show the standard count; checked rows show checked over total,
                // the fail count, and a pending tag while IsUpload is 0.
                holder.setText(android.R.id.text2, e.IsChecked == 0 ? "未检查 (" + e.ItemCount + "项)"
                        : "已查 " + e.CheckCount + "/" + e.ItemCount + " 不合格 " + e.NoPassCount + (e.IsUpload == 0 ? " 待上传" : ""));
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> check(checks.get(position)));
        root.addView(listView);
        setContentView(root);
        bindData();
    }

    private void bindData() {
        checks.clear();
        // Display uses getChecks(false); download and upload use getChecks(true) as the pending
        // list.
        checks.addAll(checkDB.getChecks(false));
        adapter.notifyDataSetChanged();
    }

    // 列出检查的标准, 勾选的为合格, 确定后全部记为已查
    private void check(HX_B_QualityCheck check) {
        List<HxCheckDetailE_Save> details = checkDB.getDetails(check.ID);
        // Parallel arrays for the multi-choice dialog: names[i] and passed[i] belong to
        // details[i], and the dialog edits passed in place.
        String[] names = new String[details.size()];
        boolean[] passed = new boolean[details.size()];
        for (int i = 0; i < details.size(); i++) {
            names[i] = details.get(i).StandardName;
            passed[i] = details.get(i).IsPass == 1;
        }
        // The start time is taken when the dialog opens, before any ticking, so the check spans
        // the whole dialog.
        String start = DataUtils.getNowToFormatLong();
        new AlertDialog.Builder(this).setTitle(check.ItemName + " (勾选合格项)")
                .setMultiChoiceItems(names, passed, (dialog, which, isChecked) -> passed[which] = isChecked)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    // Reset before counting so a recheck does not add to the old fail count.
                    check.NoPassCount = 0;
                    for (int i = 0; i < details.size(); i++) {
                        // Every standard is marked checked, ticked or not, and an unticked one
                        // counts as a fail: 5 standards with 4 ticked gives CheckCount 5 and
                        // NoPassCount 1.
                        details.get(i).IsChecked = 1;
                        details.get(i).IsPass = passed[i] ? 1 : 0;
                        check.NoPassCount += passed[i] ? 0 : 1;
                    }
                    check.CheckCount = details.size();
                    check.CheckStart = start;
                    check.CheckEnd = DataUtils.getNowToFormatLong();
                    ReturnCodeE rc = checkDB.saveResult(check, details);
                    // A code of 0 or below is treated as a failure and shown; the list is rebound
                    // either way.
                    if (rc.Code <= 0) {
                        showOpErr(rc);
                    }
                    bindData();
                }).show();
    }

    private void download() {
        // Download is refused while any result waits to upload; the toast gives the count.
        int pending = checkDB.getChecks(true).size();
        if (pending > 0) {
            toastShow("你有" + pending + "条结果需上传，请上传后再下载！", Toast.LENGTH_SHORT);
            return;
        }
        mHttpTask.doRequest(new HX_B_QualityCheck().getReqData_Down(LocalStoreSingleton.getInstance().getPrecinctID()));
    }

    private void upload() {
        uploading.clear();
        uploading.addAll(checkDB.getChecks(true));
        if (uploading.isEmpty()) {
            toastShow("你沒有需要上传的结果！", Toast.LENGTH_SHORT);
            return;
        }
        List<HxCheckDetailE_Save> details = new ArrayList<HxCheckDetailE_Save>();
        for (HX_B_QualityCheck check : uploading) {
            details.addAll(checkDB.getDetails(check.ID));
        }
        mHttpTask.doRequest(new Hx_B_QualityCheck_Detail_Upload().Upload(details));
    }

    @Override
    public void onHttpSuccess(BaseResponseData result, String requestCode) {
        super.onHttpSuccess(result, requestCode);
        if ("612101".equals(requestCode)) {
            // Record is turned into a JSON string and parsed as a list of checks before saveDown
            // stores it.
            List<HX_B_QualityCheck> down = JSON.parseArray(String.valueOf(result.Record), HX_B_QualityCheck.class);
            ReturnCodeE rc = checkDB.saveDown(down);
            // On a failed save the error is shown and the list is not refreshed.
            if (rc.Code <= 0) {
                showOpErr(rc);
                return;
            }
            toastShow("下载成功", Toast.LENGTH_SHORT);
            bindData();
        } else if ("612103".equals(requestCode)) {
            // The details request succeeded; one summary per pending check is now built from the
            // same uploading list.
            List<HxUpLoadItem> items = new ArrayList<HxUpLoadItem>();
            for (HX_B_QualityCheck check : uploading) {
                HxUpLoadItem item = new HxUpLoadItem();
                item.ID = (int) check.ID;
                item.IsChecked = check.IsChecked;
                item.ItemCount = check.ItemCount;
                item.CheckCount = check.CheckCount;
                item.NoPassCount = check.NoPassCount;
                item.CheckStart = check.CheckStart;
                item.CheckEnd = check.CheckEnd;
                item.UpdateUserID = LocalStoreSingleton.getInstance().getUserId();
                // Coverage is checked over total items as a percent: 4 of 5 gives 80, and 0 items
                // gives 0.
                item.CoverRate = check.ItemCount == 0 ? 0 : check.CheckCount * 100f / check.ItemCount;
                // The pass rate is passed over checked as a percent: 4 checked with 1 fail gives 3
                // * 100 / 4 = 75, and 0 checked gives 0.
                item.PassRate = check.CheckCount == 0 ? 0 : (check.CheckCount - check.NoPassCount) * 100f / check.CheckCount;
                items.add(item);
            }
            mHttpTask.doRequest(new HxUpLoadItem().Upload(items));
        } else if ("6125".equals(requestCode)) {
            // The checks are marked uploaded only after the summary request succeeds, so a failure
            // at either step leaves them pending for the next upload.
            checkDB.setUploaded("HX_QualityCheck", uploading);
            toastShow("上传成功", Toast.LENGTH_SHORT);
            bindData();
        }
    }
}
