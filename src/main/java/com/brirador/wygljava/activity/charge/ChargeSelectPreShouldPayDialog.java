/*
 * Dialog helper driven by its owner rather than an activity. create inflates and binds the view,
 * shows the dialog, then starts the 5176 request on a new HttpTask with this object as the
 * callback. Replies fill list, which the recycler adapter reads. A row tap dismisses the dialog
 * and passes the item to the listener. Every dismissal, from a tap, onViewClicked or a system
 * cancel, runs the dismiss listener that posts ChargeEvent(1, 0). create must run before
 * onViewClicked, because dialog is only set there.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.brirador.delegate.adapter.recycler.SimpleRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.ViewHolder;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargeEvent;
import com.brirador.wygljava.agent.data.entity.charge.ChargePreShouldPayE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryPrePayAddE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.util.Utils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the prepayments that are due (预收应收款, 5176) for the prepayment's customer and house;
 * tapping one hands it to the listener and closes the dialog. Closing posts ChargeEvent(1, 0).
 */
public class ChargeSelectPreShouldPayDialog implements HttpTask.HttpTaskImplements {

    /**
     * Receives the chosen due prepayment after the dialog has been told to close.
     */
    public interface OnSelectPreShouldListener {
        void onSelect(ChargePreShouldPayE pre);
    }

    RecyclerView rvPreShouldPay;

    private final Activity activity;
    private final ChargeQueryPrePayAddE prePay;
    private final List<ChargePreShouldPayE> list = new ArrayList<>();
    /**
     * May stay null; the tap handler checks it before calling.
     */
    private OnSelectPreShouldListener listener;
    /**
     * Null until create shows the dialog; row taps and onViewClicked dereference it.
     */
    private AlertDialog dialog;

    public ChargeSelectPreShouldPayDialog(Activity activity, ChargeQueryPrePayAddE prePay) {
        this.activity = activity;
        this.prePay = prePay;
    }

    public void setOnSelectListener(OnSelectPreShouldListener listener) {
        this.listener = listener;
    }

    public void create() {
        // Inflated without a parent because the AlertDialog provides the window through setView.
        View view = LayoutInflater.from(activity).inflate(R.layout.basic_dialog_charge_select_pre_should_pay, null);
        ButterKnife.bind(this, view);
        rvPreShouldPay.setLayoutManager(new LinearLayoutManager(activity));
        rvPreShouldPay.setAdapter(new SimpleRecyclerAdapter<ChargePreShouldPayE>(activity, list, R.layout.basic_list_item_charge_pre_should_pay) {
            @Override
            protected void convert(ViewHolder holder, ChargePreShouldPayE item, int position) {
                holder.setText(R.id.txvChargeItemName, item.ChargeItemName);
                // Balance is formatted through Utils.getRound to two places behind a yuan sign.
                holder.setText(R.id.txvAmount, "¥" + Utils.getRound(item.Balance, 2));
                // A missing date is shown as blank on its side of the tilde. For example, a null
                // CalcEndDate gives "start~".
                holder.setText(R.id.txvCalcDate, (item.CalcStartDate == null ? "" : item.CalcStartDate) + "~" + (item.CalcEndDate == null ? "" : item.CalcEndDate));
                holder.getConvertView().setOnClickListener(v -> {
                    // The dialog is dismissed before the listener runs, so the item is chosen at
                    // most once through this row view.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onSelect(item);
                    }
                });
            }
        });
        // The dismiss listener fires on any close, so ChargeEvent(1, 0) is posted whether or not a
        // row was picked.
        dialog = new AlertDialog.Builder(activity).setView(view)
                .setOnDismissListener(d -> EventBus.getDefault().post(new ChargeEvent<>(1, 0)))
                .show();

        B_Charge bllOn = new B_Charge();
        BaseRequestBean<B_Charge> requestBean = new BaseRequestBean<>();
        requestBean.t = bllOn;
        // The numeric IDs become strings by concatenation with an empty string before they go into
        // the payload.
        requestBean.Data = bllOn.searchPreShouldPay("" + prePay.CustomerID, "" + prePay.HouseID);
        // A separate HttpTask bound to this object sends the reply to onHttpSuccess here, not to
        // the owning activity.
        new HttpTask(activity, this).doRequest(requestBean);
    }

    /**
     * Any dismissal here also runs the dismiss listener and posts the event.
     */
    public void onViewClicked(View view) {
        dialog.dismiss();
    }

    @Override
    public void onHttpSuccess(BaseResponseData result, String appCode) {
        // Only a 5176 reply with a Record replaces the list; any other reply leaves the rows as
        // they were.
        if ("5176".equals(appCode) && result.Record != null) {
            list.clear();
            list.addAll(JSON.parseArray(result.Record.toString(), ChargePreShouldPayE.class));
            // The adapter is fetched back from the view because no field keeps it.
            rvPreShouldPay.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Failures are ignored, so the dialog just stays empty.
     */
    @Override
    public void onHttpFailure(BaseResponseData result, String appCode) {
    }

    @Override
    public void onHttpFinish() {
    }
}
