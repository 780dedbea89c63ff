/*
 * Works on items loaded once in onCreate from the local task store by TaskID. Each change is
 * written back item by item with saveItemResult and redrawn through the shared adapter. Tapping an
 * item not yet marked abnormal offers 正常 or 异常. 异常 asks for a remark, records result 2 and opens
 * the repair screen. Tapping an item already at result 2 goes straight to repair. repairing
 * remembers which item the repair screen was opened for, and it survives recreation as an index
 * into items, so onActivityResult can mark that item as reported.
 */
package com.brirador.wygljava.activity.equip;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.equip.B_InspectTask_Sql;
import com.brirador.wygljava.agent.data.entity.equip.InspectTaskItemE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡检任务的设备 (TaskID / TaskName / TASKDATE 进): 列出下载到本机的该任务各设备的巡检项; 点一项记为正常, 或记为异常并
 * 写明异常情况, 异常项到 EquipInspectEquipRepair 报修, 带回的 BusinessID 记为其报修单. 任务的完成数与状态随之更新, 有改动时
 * 以 RESULT_OK 返回, 任务列表重读.
 */
public class EquipInspectEquipList extends BaseActivity {
    private static final int REQUEST_REPAIR = 1;
    /**
     * Dialog choice 0 records ItemResult 1; choice 1 goes through describe and records ItemResult
     * 2.
     */
    private static final String[] RESULTS = {"正常", "异常"};
    private B_InspectTask_Sql taskDB;
    private final List<InspectTaskItemE> items = new ArrayList<InspectTaskItemE>();
    private SimpleListAdapter<InspectTaskItemE> adapter;
    /**
     * The item waiting for the repair screen's result; null when none is.
     */
    private InspectTaskItemE repairing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taskDB = new B_InspectTask_Sql(this);
        // A missing TaskID is read as 0 and passed to getTaskItems as it is.
        items.addAll(taskDB.getTaskItems(getIntent().getLongExtra("TaskID", 0)));
        // The saved index only finds the same item if the reload returns the items in the same
        // order. -1 or an out-of-range index leaves repairing null.
        if (savedInstanceState != null) {
            int index = savedInstanceState.getInt("repairingIndex", -1);
            if (index >= 0 && index < items.size()) {
                repairing = items.get(index);
            }
        }
        LinearLayout root = createTitledRoot(getIntent().getStringExtra("TaskName"));
        ListView listView = new ListView(this);
        adapter = new SimpleListAdapter<InspectTaskItemE>(this, items, android.R.layout.simple_list_item_2) {
            @Override
            public void convert(ViewHolder holder, InspectTaskItemE e, int position) {
                holder.setText(android.R.id.text1, e.EquipName + "  " + e.ItemName);
                // Result 0 shows as unchecked and 1 as normal; any other value shows as abnormal
                // with its remark, plus 已报修 when IsReport is 1. For example, result 2 with remark
                // "漏水" and IsReport 1 shows "异常: 漏水  已报修".
                holder.setText(android.R.id.text2, e.ItemResult == 0 ? "未巡检" : e.ItemResult == 1 ? "正常"
                        : "异常: " + e.ItemRemark + (e.IsReport == 1 ? "  已报修" : ""));
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            InspectTaskItemE item = items.get(position);
            // An item already abnormal skips the dialog, so its repair can be reopened without
            // changing its remark.
            if (item.ItemResult == 2) {
                repair(item);
            } else {
                new AlertDialog.Builder(this).setTitle(item.ItemName).setItems(RESULTS, (dialog, which) -> {
                    if (which == 0) {
                        record(item, 1, null);
                    } else {
                        describe(item);
                    }
                }).show();
            }
        });
        // Height 0 with weight 1 makes the list fill the space under the title.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    // 异常须写明情况, 记下后去报修
    private void describe(InspectTaskItemE item) {
        EditText edtRemark = new EditText(this);
        edtRemark.setHint("异常情况");
        new AlertDialog.Builder(this).setTitle(item.ItemName).setView(edtRemark).setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    String remark = edtRemark.getText().toString().trim();
                    // An empty remark records nothing; the dialog still closes, so the user must
                    // tap the item again.
                    if (remark.isEmpty()) {
                        toastShow("请填写异常情况", Toast.LENGTH_SHORT);
                        return;
                    }
                    // Recorded before repair, so the extras carry the new remark, OpDate and
                    // OpUserName.
                    record(item, 2, remark);
                    repair(item);
                }).show();
    }

    /**
     * Stamps the time and user, saves, redraws and sets RESULT_OK so the caller rereads the task.
     * The normal case passes a null remark, which clears any earlier one.
     */
    private void record(InspectTaskItemE item, int result, String remark) {
        item.ItemResult = result;
        item.ItemRemark = remark;
        item.OpDate = DataUtils.getNowToFormatLong();
        item.OpUserName = LocalStoreSingleton.getInstance().getUserName();
        taskDB.saveItemResult(item);
        adapter.notifyDataSetChanged();
        setResult(RESULT_OK);
    }

    private void repair(InspectTaskItemE item) {
        // Set before the repair screen starts, so its result can be tied back to this item.
        repairing = item;
        // IsReport is sent as a short and PrecinctID as a long, so the repair screen must read
        // those extras with the matching types.
        startActivityForResult(new Intent(this, EquipInspectEquipRepair.class)
                .putExtra("ID", item.ID)
                .putExtra("EquipID", item.EquipID)
                .putExtra("EquipName", item.EquipName)
                .putExtra("EquipCode", item.EquipCode)
                .putExtra("Location", item.Location)
                .putExtra("ItemName", item.ItemName)
                .putExtra("ItemRemark", item.ItemRemark)
                .putExtra("OpDate", item.OpDate)
                .putExtra("OpUserName", item.OpUserName)
                .putExtra("TASKDATE", getIntent().getStringExtra("TASKDATE"))
                .putExtra("IsReport", (short) item.IsReport)
                .putExtra("ServicesID", item.ServicesID)
                .putExtra("PrecinctID", (long) LocalStoreSingleton.getInstance().getPrecinctID())
                .putExtra("PrecinctName", LocalStoreSingleton.getInstance().getPrecinctName()), REQUEST_REPAIR);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // indexOf gives -1 when repairing is null, which the restore in onCreate ignores.
        outState.putInt("repairingIndex", items.indexOf(repairing));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed repair that returns data marks the item. A cancel leaves IsReport
        // unchanged.
        if (requestCode == REQUEST_REPAIR && resultCode == RESULT_OK && data != null && repairing != null) {
            repairing.IsReport = 1;
            // A missing BusinessID is stored as 0.
            repairing.ServicesID = data.getLongExtra("BusinessID", 0);
            taskDB.saveItemResult(repairing);
            adapter.notifyDataSetChanged();
        }
    }
}
