/*
 * Works in two modes over one list of charge items. In picking mode, create() shows the list it
 * was given, or requests the house's items as 5010 and receives the reply itself through
 * HttpTaskImplements. In managing mode, show() lets the user edit or delete an item already in the
 * list. Closing either dialog, an empty reply and a failed request each post ChargeEvent(1, 0).
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargeEvent;
import com.brirador.wygljava.agent.data.entity.charge.ChargeTempPayChargeIDE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the charge item of a new temporary charge (type 2), prepayment (1) or deposit (3) for a
 * house. create() shows the given items, or loads the house's items (5010) and shows them; the
 * pick goes to OnSelectChargeIDListener. The instance from newInstance() lists items already
 * added, and show() offers to edit or delete one of them. Closing posts ChargeEvent(1, 0), which
 * hides the mask that the caller showed with ChargeEvent(1, 1).
 */
public class ChargeSelectChargeIDDialog implements HttpTask.HttpTaskImplements {

    public interface OnSelectChargeIDListener {
        void onSelect(ChargeTempPayChargeIDE chargeIDE);
    }

    public interface OnDialogChargeIdClick {
        void onDelete(int pos, ChargeTempPayChargeIDE chargeIDE);

        void OnEdit(int pos, ChargeTempPayChargeIDE chargeIDE);
    }

    private final Activity activity;
    private final long houseID;
    private final int typeID;
    /**
     * Copied from the constructor's items or filled from the 5010 reply; a delete in show()
     * removes entries from it.
     */
    private final List<ChargeTempPayChargeIDE> list = new ArrayList<>();
    private OnSelectChargeIDListener onSelectChargeIDListener;
    private OnDialogChargeIdClick callBack;
    private AlertDialog dialog;

    public ChargeSelectChargeIDDialog(Activity activity, long houseID, int typeID) {
        // Starts with an empty list, so create() requests the items.
        this(activity, houseID, typeID, null);
    }

    public ChargeSelectChargeIDDialog(Activity activity, long houseID, int typeID, List<ChargeTempPayChargeIDE> items) {
        this.activity = activity;
        this.houseID = houseID;
        this.typeID = typeID;
        if (items != null) {
            list.addAll(items);
        }
    }

    public static ChargeSelectChargeIDDialog newInstance(Activity activity, List<ChargeTempPayChargeIDE> items) {
        // Fixed to house 0 and type 2; while the given list is not empty, create() shows it
        // without sending a request.
        return new ChargeSelectChargeIDDialog(activity, 0, 2, items);
    }

    public void setOnSelectChargeIDListener(OnSelectChargeIDListener listener) {
        this.onSelectChargeIDListener = listener;
    }

    public void setCallBack(OnDialogChargeIdClick callBack) {
        this.callBack = callBack;
    }

    public void create() {
        // A non-empty list is shown as it stands, with no request.
        if (!list.isEmpty()) {
            showItems();
            return;
        }
        B_Charge bllOn = new B_Charge();
        BaseRequestBean<B_Charge> requestBean = new BaseRequestBean<>();
        requestBean.t = bllOn;
        requestBean.Data = bllOn.getChargeIDAndName(houseID, 0, typeID);
        // This object is the callback, so the reply arrives in onHttpSuccess or onHttpFailure.
        new HttpTask(activity, this).doRequest(requestBean);
    }

    /** The items already added, each to edit or delete. */
    public void show() {
        // A tap on a row closes this list, which posts the event, and opens a second dialog for
        // that item with edit and delete buttons.
        dialog = new AlertDialog.Builder(activity)
                .setTitle("已选收费项目")
                .setItems(getNames(), (d, which) -> new AlertDialog.Builder(activity)
                        .setTitle(getNames()[which])
                        .setPositiveButton("编辑", (d2, w2) -> {
                            if (callBack != null) {
                                // which is the row tapped in the outer list and indexes list.
                                callBack.OnEdit(which, list.get(which));
                            }
                        })
                        .setNegativeButton("删除", (d2, w2) -> {
                            // The item is removed before the callback runs, so pos is its old
                            // index and list is already shorter by one.
                            ChargeTempPayChargeIDE removed = list.remove(which);
                            if (callBack != null) {
                                callBack.onDelete(which, removed);
                            }
                        })
                        .show())
                .setOnDismissListener(d -> EventBus.getDefault().post(new ChargeEvent<>(1, 0)))
                .show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void showItems() {
        // No dialog is built on an activity that is finishing.
        if (activity.isFinishing()) {
            return;
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle("请选择")
                .setItems(getNames(), (d, which) -> {
                    if (onSelectChargeIDListener != null) {
                        onSelectChargeIDListener.onSelect(list.get(which));
                    }
                })
                .setNegativeButton("取消", null)
                .setOnDismissListener(d -> EventBus.getDefault().post(new ChargeEvent<>(1, 0)))
                .show();
    }

    private String[] getNames() {
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            ChargeTempPayChargeIDE e = list.get(i);
            // ChargeName is preferred; a null or empty one falls back to ChargeItemName.
            names[i] = e.ChargeName == null || e.ChargeName.isEmpty() ? e.ChargeItemName : e.ChargeName;
        }
        return names;
    }

    @Override
    public void onHttpSuccess(BaseResponseData result, String appCode) {
        // Records are added only for a 5010 reply; with no records the list stays empty and the
        // branch below runs.
        if ("5010".equals(appCode) && result.Record != null) {
            list.addAll(JSON.parseArray(result.Record.toString(), ChargeTempPayChargeIDE.class));
        }
        // With nothing to pick, the mask is hidden at once because no dialog will open to post the
        // event on close.
        if (list.isEmpty()) {
            Toast.makeText(activity, "无收费标准", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new ChargeEvent<>(1, 0));
        } else {
            showItems();
        }
    }

    @Override
    public void onHttpFailure(BaseResponseData result, String appCode) {
        // Falls back to "请求失败" when the reply or its NWErrMsg is null.
        Toast.makeText(activity, result != null && result.NWErrMsg != null ? result.NWErrMsg : "请求失败", Toast.LENGTH_SHORT).show();
        EventBus.getDefault().post(new ChargeEvent<>(1, 0));
    }

    @Override
    public void onHttpFinish() {
    }
}
