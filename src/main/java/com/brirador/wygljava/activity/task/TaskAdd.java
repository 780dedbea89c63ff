/*
 * Collects a task name, content and an assignee, then sends one add-task request built by
 * HX_B_Task.addTask. Name and content start from the launching intent's extras. Tapping the
 * assignee row starts TaskUserSelect in selection mode, and its RESULT_OK reply sets userID and
 * the shown name. The title bar's submit button sends the request only when the trimmed name is
 * non-empty and a user has been picked. PlanID, ids and PrecinctID are read from the intent only
 * at submit time.
 */
package com.brirador.wygljava.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.task.HX_B_Task;
import com.brirador.wygljava.agent.helper.BaseResponseData;

/**
 * 新增任务 (发起整改): 任务名称与内容 (TaskName / TaskContent 预填) 交给选定的执行人 (TaskUserSelect), 带上检查计划
 * (PlanID), 其不合格明细 (ids) 与小区 (PrecinctID); 提交后以 RESULT_OK 返回 IsImprove 1 (已发起整改).
 */
public class TaskAdd extends BaseActivity {
    /**
     * Request code that onActivityResult uses to tell the assignee reply apart from other results.
     */
    private static final int REQUEST_USER = 1;
    private EditText edtName;
    private EditText edtContent;
    private TextView txvUser;
    /**
     * Stays 0 until a user is picked, and submit refuses any value of 0 or below.
     */
    private int userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = createTitledRoot("发起整改");
        mTitleBar.setRightBtnTextXZ("提交");
        mTitleBar.setRightBtnVisibleXZ(View.VISIBLE);
        mTitleBar.setCommonTopbarRightBtnListenerXZ(this::submit);
        edtName = new EditText(this);
        edtName.setHint("任务名称");
        edtName.setText(getIntent().getStringExtra("TaskName"));
        root.addView(edtName);
        edtContent = new EditText(this);
        edtContent.setHint("任务内容");
        edtContent.setText(getIntent().getStringExtra("TaskContent"));
        root.addView(edtContent);
        txvUser = new TextView(this);
        txvUser.setHint("请选择执行人");
        txvUser.setPadding(20, 30, 20, 30);
        // isUserSelect true makes the search page return the tapped person instead of opening
        // them.
        txvUser.setOnClickListener(v -> startActivityForResult(new Intent(this, TaskUserSelect.class)
                .putExtra("isUserSelect", true), REQUEST_USER));
        root.addView(txvUser);
        setContentView(root);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_USER && resultCode == RESULT_OK) {
            // The default of 0 keeps the submit guard active when the reply carries no UserID.
            userID = data.getIntExtra("UserID", 0);
            txvUser.setText(data.getStringExtra("UserName"));
        }
    }

    private void submit() {
        // Only the name is required; an empty content field is sent as an empty string.
        if (TextUtils.isEmpty(edtName.getText().toString().trim())) {
            toastShow("请输入任务名称", Toast.LENGTH_SHORT);
        } else if (userID <= 0) {
            toastShow("请选择执行人", Toast.LENGTH_SHORT);
        } else {
            showLoadingMessage();
            // Missing PlanID or PrecinctID extras are sent as 0, and a missing ids extra as null.
            mHttpTask.doRequest(new HX_B_Task().addTask(edtName.getText().toString().trim(), edtContent.getText().toString().trim(),
                    userID, getIntent().getLongExtra("PlanID", 0), getIntent().getStringExtra("ids"),
                    getIntent().getLongExtra("PrecinctID", 0)));
        }
    }

    @Override
    public void onHttpSuccess(BaseResponseData response, String requestCode) {
        // requestCode is not checked, so every success reported to this screen ends it.
        toastShow("提交成功", Toast.LENGTH_SHORT);
        setResult(RESULT_OK, new Intent().putExtra("IsImprove", 1));
        finish();
    }
}
