/*
 * Builds one flat list of standards from every matching stored plan at a check point and records
 * each result through QualityAbnormal. A row's position is sent out and read back from the
 * returned intent, so the result lands on the same standard, is saved at once and the row redraws.
 * Submit marks each plan checked with the current time and the user name, but only when no
 * standard is left unchecked.
 */
package com.brirador.wygljava.activity.quality;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.quality.B_QualityPlan_Sql;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanDetailE;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一个检查点的品质检查 (PointID / PlanDate 进, 待办另带 PlanID): 列出本机已下载、该点当天未查计划的检查标准, 点一条选
 * 合格或不合格到 QualityAbnormal 记下说明, 得分与照片 (FileKind 60, 按标准的 ID, 行上显示张数); "提交" 在每条都查过后把这些计划记为
 * 已检查待上传, 以 RESULT_OK 返回.
 */
public class QualityItems extends BaseActivity {
    /**
     * Request code for QualityAbnormal; only this code with RESULT_OK updates a row.
     */
    private static final int REQUEST_ABNORMAL = 1;
    // 品质检查照片的类型 (QualityAbnormal 按此保存)
    private static final int FILE_KIND = 60;
    /**
     * Dialog labels: index 0 means pass (IsPass 1) and index 1 means fail (IsPass 0).
     */
    private static final String[] RESULTS = {"合格", "不合格"};
    private B_QualityPlan_Sql planDB;
    private B_Photo_Sql photoDB;
    /**
     * Plans for this point; a detail finds its plan by PlanID.
     */
    private final List<QualityPlanE> plans = new ArrayList<QualityPlanE>();
    /**
     * Standards of all plans in plan order; a list position is the Position sent to
     * QualityAbnormal.
     */
    private final List<QualityPlanDetailE> details = new ArrayList<QualityPlanDetailE>();
    private SimpleListAdapter<QualityPlanDetailE> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        planDB = B_QualityPlan_Sql.getInstance(this);
        photoDB = new B_Photo_Sql(this);
        // 检查点与计划编号有的调用方以 int, 有的以 long 传来
        Bundle extras = getIntent().getExtras();
        long pointID = extras.get("PointID") == null ? 0 : ((Number) extras.get("PointID")).longValue();
        // A missing PlanID becomes 0 and is still passed to getPointPlans.
        long planID = extras.get("PlanID") == null ? 0 : ((Number) extras.get("PlanID")).longValue();
        plans.addAll(planDB.getPointPlans(pointID, getIntent().getStringExtra("PlanDate"), planID));
        for (QualityPlanE plan : plans) {
            details.addAll(planDB.getPlanDetails(plan.ID));
        }
        // The title uses the first plan's point name; with no plans it falls back to a generic
        // title.
        LinearLayout root = createTitledRoot(plans.isEmpty() ? "品质检查" : plans.get(0).PointName);
        mTitleBar.setRightBtnTextXZ("提交");
        mTitleBar.setRightBtnVisibleXZ(View.VISIBLE);
        mTitleBar.setCommonTopbarRightBtnListenerXZ(this::submit);
        TextView txvEmpty = new TextView(this);
        txvEmpty.setText("该检查点没有待检查的计划, 请先下载");
        txvEmpty.setPadding(40, 40, 40, 40);
        // The empty hint shows only when no standards were found; the list below stays in place
        // with no rows.
        txvEmpty.setVisibility(details.isEmpty() ? View.VISIBLE : View.GONE);
        root.addView(txvEmpty);
        ListView listView = new ListView(this);
        adapter = new SimpleListAdapter<QualityPlanDetailE>(this, details, android.R.layout.simple_list_item_2) {
            @Override
            public void convert(ViewHolder holder, QualityPlanDetailE e, int position) {
                holder.setText(android.R.id.text1, e.ItemName);
                // The photo count is queried on every bind, keyed by the standard's ID as an int
                // under FILE_KIND.
                int photos = photoDB.getQualityPhotoCount(FILE_KIND, Collections.singletonList((int) e.ID));
                // The second line shows the plan name, then either unchecked or the result, score
                // and any remark, plus the photo count when it is above 0.
                holder.setText(android.R.id.text2, planOf(e).ItemName + "  " + (e.IsChecked == 0 ? "未检查"
                        : RESULTS[e.IsPass == 1 ? 0 : 1] + " " + e.CheckScore + "分" + (e.CheckRemark == null ? "" : " " + e.CheckRemark))
                        + (photos > 0 ? "  照片" + photos + "张" : ""));
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> new AlertDialog.Builder(this).setTitle(details.get(position).ItemName)
                .setItems(RESULTS, (dialog, which) -> check(position, which == 0 ? 1 : 0)).show());
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private QualityPlanE planOf(QualityPlanDetailE detail) {
        for (QualityPlanE plan : plans) {
            if (plan.ID == detail.PlanID) {
                return plan;
            }
        }
        // A detail whose PlanID matches no plan falls back to the first plan; plans is never empty
        // here, since details are only loaded from plans.
        return plans.get(0);
    }

    private void check(int position, int isPass) {
        QualityPlanDetailE detail = details.get(position);
        // Score and item score go as doubles, while the screen returns CheckScore under its own
        // result key, read as a float below.
        startActivityForResult(new Intent(this, QualityAbnormal.class)
                .putExtra("ID", (int) detail.ID)
                .putExtra("Position", position)
                .putExtra("PointName", planOf(detail).PointName)
                .putExtra("ItemName", detail.ItemName)
                .putExtra("CheckRemark", detail.CheckRemark)
                .putExtra("IsPass", isPass)
                .putExtra(QualityAbnormal.EXTRA_IS_CHECK, detail.IsChecked)
                .putExtra(QualityAbnormal.EXTRA_CHECK_SCORE, (double) detail.CheckScore)
                .putExtra(QualityAbnormal.EXTRA_ITEM_SCORE, (double) detail.ItemScore), REQUEST_ABNORMAL);
    }

    private void submit() {
        int unchecked = 0;
        for (QualityPlanDetailE detail : details) {
            // Counts standards still at IsChecked 0; any one of them blocks the submit.
            unchecked += detail.IsChecked == 0 ? 1 : 0;
        }
        if (unchecked > 0) {
            toastShow("还有" + unchecked + "项未检查", Toast.LENGTH_SHORT);
            return;
        }
        for (QualityPlanE plan : plans) {
            // Each plan is stamped with the current time and the user name; its standards were
            // already saved one by one.
            planDB.checkPlan(plan.ID, DataUtils.getNowToFormatLong(), LocalStoreSingleton.getInstance().getUserName());
        }
        // With no plans the screen closes without RESULT_OK, so the caller sees a cancel.
        if (!plans.isEmpty()) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ABNORMAL && resultCode == RESULT_OK) {
            // Position comes back as sent from check, selecting the same row.
            QualityPlanDetailE detail = details.get(data.getIntExtra("Position", 0));
            detail.IsChecked = 1;
            // IsPass defaults to 0, a fail, when the extra is absent.
            detail.IsPass = data.getIntExtra("IsPass", 0);
            detail.CheckRemark = data.getStringExtra("CheckRemark");
            detail.CheckScore = data.getFloatExtra(QualityAbnormal.EXTRA_RESULT_CHECK_SCORE, 0);
            // Saved right away, before submit, so each result is stored as soon as it is recorded.
            planDB.saveDetailResult(detail);
            adapter.notifyDataSetChanged();
        }
    }
}
