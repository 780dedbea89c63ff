/*
 * Fetches the charge standard for a B_Charge entity on a pooled background thread and delivers the
 * result to OnChargeStandardListener on the UI thread. A non-cancelable loading dialog is shown
 * while the request runs. The request data comes from b_entity.getChargeStandard. The first
 * response record's chargeStandardResponse field is parsed as a JSON array of
 * ChargeTempPayChargeIDE items, items whose posShow is "0" are dropped, and the rest go to the
 * listener. Missing or empty data produces a toast instead, and the listener is not called.
 */
package com.brirador.wygljava.fragment.charge;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargeTempPayChargeIDE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.ThreadPoolHelper;

import info.wangchen.simplehud.SimpleHUDDialog;

import java.util.ArrayList;
import java.util.List;

public class V10ChargeStandard {
    protected Activity mActivity;
    /**
     * Created on the first request and reused by every later call on this instance.
     */
    private SimpleHUDDialog simpleHUDDialog;

    public V10ChargeStandard(Activity activity) {
        mActivity = activity;
    }

    /**
     * 查询收费标准
     */
    public void getV10ChargeStandard(HttpTask httpTask, B_Charge b_entity, String applyType, long customerId, OnChargeStandardListener listener) {
        showLoadingMessage();
        //获取收费标准
        ThreadPoolHelper.getInstance().execute(() -> {
            BaseRequestBean<B_Charge> requestBean = new BaseRequestBean<>();
            requestBean.t = b_entity;
            requestBean.Data = b_entity.getChargeStandard(applyType, customerId, null);
            BaseResponseData response = httpTask.doSyncRequest(requestBean);
            // The dialog is closed before any result handling, so it is dismissed on every
            // outcome, including a null response.
            dialogDismiss();

            if (response == null) {
                // A null response ends the request with no toast and no listener call.
                return;
            }

            List<JSONObject> records = response.Record;
            if (records != null && !records.isEmpty()) {
                Object jsonData = records.get(0).get("chargeStandardResponse");
                // A record without chargeStandardResponse shows an empty-result toast and skips
                // the listener.
                if (jsonData == null) {
                    mActivity.runOnUiThread(() -> ToastUtil.show("收费标准返回为空"));
                    return;
                }
                //缴费项目明细
                List<ChargeTempPayChargeIDE> list = new ArrayList<>(JSON.parseArray(records.get(0).get("chargeStandardResponse").toString(), ChargeTempPayChargeIDE.class));
                List<ChargeTempPayChargeIDE> newList = new ArrayList<>();
                for (ChargeTempPayChargeIDE ide : list) {
                    // 排除 posShow 为 "0" 的项目
                    if (!"0".equals(ide.posShow)) {
                        newList.add(ide);
                    }
                }
                mActivity.runOnUiThread(() -> listener.onSuccess(newList));
            } else {
                // When the record list is null or empty, the server's NWErrMsg is shown if it is
                // non-empty; otherwise a generic "no charge standard" message is shown.
                mActivity.runOnUiThread(() -> ToastUtil.show(response.NWErrMsg != null && !response.NWErrMsg.isEmpty() ? response.NWErrMsg : "无收费标准"));
            }

        });

    }

    public interface OnChargeStandardListener {
        void onSuccess(List<ChargeTempPayChargeIDE> newList);
    }

    private void showLoadingMessage() {
        if (simpleHUDDialog == null) {
            simpleHUDDialog = SimpleHUDDialog.createDialog(mActivity);
            simpleHUDDialog.setMessage("请求中,请稍候...");
            simpleHUDDialog.setCanceledOnTouchOutside(false);
            simpleHUDDialog.setCancelable(false);
        }
        simpleHUDDialog.setImage(mActivity, R.drawable.simplehud_spinner);
        // The dialog is only shown while the activity is not finishing.
        if (!mActivity.isFinishing()) {
            simpleHUDDialog.show();
        }
    }

    private void dialogDismiss() {
        if (simpleHUDDialog != null && simpleHUDDialog.isShowing()) {
            // Dismissal is skipped when the dialog is not showing or the activity is finishing.
            if (!mActivity.isFinishing()) {
                simpleHUDDialog.dismiss();
            }
        }
    }
}
