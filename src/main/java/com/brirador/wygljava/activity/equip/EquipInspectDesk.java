/*
 * The local store B_InspectTask_Sql is the only source of the three counts. download pulls today's
 * tasks for the signed-in user and precinct and hands them to Save_Down. showCounts rereads the
 * store and tallies tasks by InspectStatus. Counts refresh on every onResume and after each
 * successful download, so changes made in the plan screens show on return. mToday is fixed in
 * onCreate, so the title, the query and the plan extras keep that date for as long as the screen
 * lives.
 */
package com.brirador.wygljava.activity.equip;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.http.observer.RxHelper;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.equip.B_InspectTask_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.InspectTaskE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.http.ApiCodeRetrofit;

import java.util.List;

/**
 * 设备巡检: 下载本人在当前小区当天的巡检任务到本机, 按待巡检 / 巡检中 / 已完成进入巡检计划.
 */
public class EquipInspectDesk extends BaseActivity {
    /**
     * ROWS and COUNTS are parallel arrays. Index i is status i, both as the extra_inspect_status
     * sent to the plan screen and as the slot in the counts array.
     */
    private static final int[] ROWS = {R.id.ll_wait, R.id.ll_doing, R.id.ll_done};
    private static final int[] COUNTS = {R.id.tv_wait_count, R.id.tv_doing_count, R.id.tv_done_count};

    private B_InspectTask_Sql mInspectTaskSql;
    /**
     * Short date string taken once, used for the title, the download, the count query and the plan
     * extras.
     */
    private String mToday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_equip_inspect_desk);
        mInspectTaskSql = new B_InspectTask_Sql(this);
        mToday = DataUtils.getNowToFormatShort();
        ((TextView) findViewById(R.id.txvTopTitle)).setText("设备巡检 " + mToday);
        findViewById(R.id.lnlTopBack).setOnClickListener(v -> finish());
        for (int i = 0; i < ROWS.length; i++) {
            // A per-iteration copy so that each row's click handler sends its own status, 0, 1 or
            // 2.
            final int status = i;
            findViewById(ROWS[i]).setOnClickListener(v -> startActivity(new Intent(mContext, EquipInspectPlanActivity.class)
                    .putExtra("extra_inspect_status", status).putExtra("extra_task_date", mToday)));
        }
        findViewById(R.id.lnlDown).setOnClickListener(v -> download());
    }

    @Override
    protected void onResume() {
        super.onResume();
        showCounts();
    }

    private void download() {
        showLoadingMessage();
        final int userId = LocalStoreSingleton.getInstance().getUserId();
        final int precinctId = LocalStoreSingleton.getInstance().getPrecinctID();
        // The request carries the precinct, the user and mToday, plus fixed arguments passed as
        // they stand.
        ApiCodeRetrofit.getInstance().loadNeedTakeTaskList(precinctId, userId, "", -1, -1, mToday, "", 0, 0, 9999)
                .compose(RxHelper.<List<InspectTaskE>>transformer())
                .subscribe(new HttpObserver<List<InspectTaskE>>() {
                    @Override
                    public void onSuccess(List<InspectTaskE> tasks) {
                        // A null reply is passed as an empty list, so Save_Down still runs.
                        ReturnCodeE rc = mInspectTaskSql.Save_Down(tasks == null ? new java.util.ArrayList<InspectTaskE>() : tasks, userId, precinctId);
                        // A Code of zero or less is shown as an error, but the counts are reread
                        // either way.
                        if (rc.Code <= 0) {
                            showOpErr(rc);
                        }
                        showCounts();
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        // On failure only a toast is shown; the store and the counts are left as
                        // they were.
                        toastShow(e.getMessage(), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onFinish() {
                        // Closes the loading dialog opened at the start of download.
                        dialogDismiss();
                    }
                });
    }

    // 当天各状态的任务数
    private void showCounts() {
        int[] counts = new int[COUNTS.length];
        // Filter text for the store: the date part of TaskDate must equal mToday, and the user and
        // precinct must be the current ones. The ReturnCodeE passed in is not read afterwards.
        List<InspectTaskE> tasks = mInspectTaskSql.task_GetByQuery(new GetListByQueryE(" and Date(a.TaskDate)='" + mToday + "' and a.TaskUserID="
                + LocalStoreSingleton.getInstance().getUserId() + " and a.PrecinctID=" + LocalStoreSingleton.getInstance().getPrecinctID()), new ReturnCodeE());
        for (InspectTaskE task : tasks) {
            // Statuses outside 0 to 2 are skipped. For example, a task with status 3 is counted
            // nowhere.
            if (task.InspectStatus >= 0 && task.InspectStatus < counts.length) {
                counts[task.InspectStatus]++;
            }
        }
        for (int i = 0; i < COUNTS.length; i++) {
            ((TextView) findViewById(COUNTS[i])).setText(String.valueOf(counts[i]));
        }
    }
}
