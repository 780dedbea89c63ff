/*
 * Shows one service record and drives the actions on it. onCreate builds two rows of buttons and
 * fires two requests: load for the detail and a parameter list for sources, and both replies land
 * in onHttpSuccess by flag. Actions either open another screen for a result, or go through
 * withReason and operate, which ask for a reason and send a request built by an Operation.
 * Successful changes set RESULT_OK and call load again, so the text and detail stay current.
 */
package com.brirador.wygljava.activity.service;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.http.observer.RxHelper;
import com.brirador.core.http.result.HttpResult;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.task.TaskUserSelect;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.entity.service.DataDicE;
import com.brirador.wygljava.agent.data.entity.service.ServiceDetailE;
import com.brirador.wygljava.agent.data.entity.service.ServiceEditE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.http.ApiCodeRetrofit;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * 报事详情 (接口 602001, ServiceID 进): 标题, 内容, 状态, 处理人与延期; "详情" 弹出 ServiceDetailPopWindow (其 "编辑" 到
 * ServiceEditActivity), "转单" 到 ServiceTurn, "延期" 到 ServiceDelayDaysActivity. 这些界面以 RESULT_OK 返回后重新读取,
 * 本页也以 RESULT_OK 返回. 第二行按钮各填原因后提交: "挂起" (602030), "强制关闭" (602031), "抄送" (先在 TaskUserSelect
 * 选人, 602032), "转组" (253001); "分类" 在 ServiceGetType 选类型后提交 (602034).
 * extra_can_operate 为 false 时只看不办.
 */
public class ServiceDetail extends BaseActivity {
    /**
     * Request codes tell onActivityResult which child returned; edit, turn and delay share the
     * generic reload branch.
     */
    private static final int REQUEST_EDIT = 1;
    private static final int REQUEST_TURN = 2;
    private static final int REQUEST_DELAY = 3;
    private static final int REQUEST_COPY = 4;
    private static final int REQUEST_TYPE = 5;
    private long serviceID;
    private boolean canOperate;
    /**
     * Null until the first detail reply; the button guard in addAction relies on this.
     */
    private ServiceDetailE detail;
    /**
     * Data dictionary entries from the 9904 reply, handed to the popup on each 详情 tap.
     */
    private final List<DataDicE> sources = new ArrayList<DataDicE>();
    private TextView txvInfo;
    private ServiceDetailPopWindow popWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceID = getIntent().getLongExtra("ServiceID", 0);
        // Defaults to true, so callers that omit the extra get all actions.
        canOperate = getIntent().getBooleanExtra("extra_can_operate", true);
        LinearLayout root = createTitledRoot("报事详情");
        txvInfo = new TextView(this);
        txvInfo.setPadding(40, 40, 40, 40);
        // Height 0 with weight 1 lets the text take the space left above the button rows.
        root.addView(txvInfo, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout actions = new LinearLayout(this);
        root.addView(actions);
        popWindow = new ServiceDetailPopWindow(this);
        popWindow.setOnActionListener(this::edit);
        // The lambda reads detail and sources at tap time, so the popup shows the latest loaded
        // values.
        addAction(actions, "详情", () -> popWindow.showPopupWindow(root, detail, sources, canOperate));
        if (canOperate) {
            addAction(actions, "转单", () -> startActivityForResult(new Intent(this, ServiceTurn.class).putExtra("ServiceID", serviceID)
                    .putExtra("FlowID", detail.FlowID).putExtra("CurrStepID", detail.CurrStepID).putExtra("HouseID", detail.HouseID)
                    .putExtra(ServiceTurn.EXTRA_SDE, detail), REQUEST_TURN));
            // Passes IsNow true and the DelayStartTime of the loaded detail.
            addAction(actions, "延期", () -> startActivityForResult(new Intent(this, ServiceDelayDaysActivity.class)
                    .putExtra("ServiceID", serviceID).putExtra("IsNow", true).putExtra("DelayStartTime", detail.DelayStartTime), REQUEST_DELAY));
            LinearLayout more = new LinearLayout(this);
            root.addView(more);
            addAction(more, "挂起", () -> withReason("挂起", reason -> ApiCodeRetrofit.getInstance().pendingService(serviceID, reason)));
            addAction(more, "强制关闭", () -> withReason("强制关闭", reason -> ApiCodeRetrofit.getInstance().forceCloseService(serviceID, reason)));
            addAction(more, "抄送", () -> startActivityForResult(new Intent(this, TaskUserSelect.class).putExtra("isUserSelect", true), REQUEST_COPY));
            // Group transfer sends the logged-in user's ID along with the reason.
            addAction(more, "转组", () -> withReason("转组", reason -> ApiCodeRetrofit.getInstance().transferToGroup(serviceID,
                    LocalStoreSingleton.getInstance().getUserId(), reason)));
            addAction(more, "分类", () -> startActivityForResult(new Intent(this, ServiceGetType.class).putExtra("StyleID", detail.StyleID), REQUEST_TYPE));
        }
        setContentView(root);
        load();
        // Second request, sent without waiting for the detail; onHttpSuccess stores a 9904 reply
        // into sources.
        BaseRequestBean<B_Service> request = new BaseRequestBean<B_Service>();
        request.t = new B_Service();
        request.Data = request.t.getServiceParamType("3015");
        mHttpTask.doRequest(request, false);
    }

    // 读到详情之前按钮不动作
    private void addAction(LinearLayout actions, String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        // Taps before the detail has loaded are ignored, since every action reads fields of
        // detail.
        button.setOnClickListener(v -> {
            if (detail != null) {
                action.run();
            }
        });
        // Equal weight splits each row evenly among its buttons.
        actions.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * The reply is handled in onHttpSuccess under flag 602001, replacing detail and the shown
     * text.
     */
    private void load() {
        showLoadingMessage();
        BaseRequestBean<B_Service> request = new BaseRequestBean<B_Service>();
        request.t = new B_Service();
        request.Data = request.t.getServiceDetail(serviceID);
        mHttpTask.doRequest(request);
    }

    /**
     * Copies the editable fields of the loaded detail into a ServiceEditE for the editor; its
     * result returns under REQUEST_EDIT.
     */
    private void edit() {
        ServiceEditE edit = new ServiceEditE();
        edit.ServicesID = serviceID;
        edit.StyleID = detail.StyleID;
        edit.Title = detail.Title;
        edit.Content = detail.Content;
        edit.ServiceTypeID = detail.ServiceTypeID;
        edit.ServiceTypeName = detail.ServiceTypeName;
        edit.Site = detail.Site;
        edit.IsChargePay = detail.IsChargePay;
        startActivityForResult(new Intent(this, ServiceEditActivity.class).putExtra("ServiceEdit", edit), REQUEST_EDIT);
    }

    /**
     * Defers building the request until the dialog is confirmed, so the entered reason can be
     * passed in.
     */
    private interface Operation {
        Observable<HttpResult<Object>> with(String reason);
    }

    // 填原因后提交操作, 成功后重新读取; 服务器拒绝时提示其原因
    private void withReason(String action, Operation operation) {
        // The reason is read and trimmed when 确定 is pressed; an empty reason is not rejected here.
        EditText edtReason = new EditText(this);
        edtReason.setHint(action + "原因");
        new AlertDialog.Builder(this).setTitle(action).setView(edtReason)
                .setPositiveButton("确定", (dialog, which) -> operate(operation.with(edtReason.getText().toString().trim()), action + "成功"))
                .setNegativeButton("取消", null).show();
    }

    /**
     * Success shows the given message, marks the result RESULT_OK for the caller and reloads;
     * failure only shows the error.
     */
    private void operate(Observable<HttpResult<Object>> request, String done) {
        showLoadingMessage();
        request.compose(RxHelper.<Object>transformer()).subscribe(new HttpObserver<Object>() {
            @Override
            public void onSuccess(Object data) {
                toastShow(done, Toast.LENGTH_SHORT);
                setResult(RESULT_OK);
                load();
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

    @Override
    public void onHttpSuccess(BaseResponseData result, String flag) {
        // An empty reply changes nothing, leaving any earlier detail or sources in place.
        if (result.Record == null || result.Record.isEmpty()) {
            return;
        }
        if ("602001".equals(flag)) {
            detail = JSON.parseObject(result.Record.get(0).toString(), ServiceDetailE.class);
            // Keeps the popup's StyleID in step with each fresh detail.
            popWindow.mStyleID = detail.StyleID;
            // Null status or handler names print as empty; DelayDays 2, for example, adds the line
            // "延期: 2天".
            txvInfo.setText(detail.Title + "\n\n" + detail.Content + "\n\n状态: " + (detail.StatusName == null ? "" : detail.StatusName)
                    + "\n处理人: " + (detail.HandleUserName == null ? "" : detail.HandleUserName)
                    + "\n延期: " + detail.DelayDays + "天");
        } else if ("9904".equals(flag)) {
            // Cleared first, so repeated replies replace the list instead of appending to it.
            sources.clear();
            sources.addAll(JSON.parseArray(result.Record.toString(), DataDicE.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COPY && resultCode == RESULT_OK) {
            // The picked user ID arrives as an int and is sent as text, 0 if missing; a reason is
            // then asked for before copying.
            String userID = String.valueOf(data.getIntExtra("UserID", 0));
            withReason("抄送", reason -> ApiCodeRetrofit.getInstance().copySendService(serviceID, userID, reason));
        } else if (requestCode == REQUEST_TYPE && resultCode == RESULT_OK) {
            // The chosen type ID is sent as text straight away, without asking for a reason.
            operate(ApiCodeRetrofit.getInstance().commitServiceTypeId(String.valueOf(data.getLongExtra("ServiceTypeID", 0)), serviceID), "分类成功");
        } else if (resultCode == RESULT_OK) {
            // Any other successful child, such as edit, turn or delay, passes RESULT_OK on and
            // reloads.
            setResult(RESULT_OK);
            load();
        }
    }
}
