/*
 * Connects ReturnGoodsApplyAddActivity to its layout. The constructor looks up each required view
 * by id in source, stores it in a field of the target, and routes taps on ll_bill and tv_data to
 * target.onViewClicked. unbind reverses this once: it nulls the fields and detaches both
 * listeners, and a second call throws.
 */
package com.brirador.wygljava.activity.warehouse;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.FullSizeListView;

public class ReturnGoodsApplyAddActivity_ViewBinding<T extends ReturnGoodsApplyAddActivity> implements Unbinder {

    /**
     * Null after unbind; unbind checks this null to detect that it has already run.
     */
    protected T target;
    /**
     * Kept separately so unbind can detach the listener after the target's field is cleared.
     */
    private View llBillView;
    private View tvDataView;

    public ReturnGoodsApplyAddActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // A missing id fails here, with the quoted field name in the message.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", CommonTitleView.class);
        target.tvInOut = Utils.findRequiredViewAsType(source, R.id.tv_inOut, "field 'tvInOut'", TextView.class);
        target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
        // ll_bill is both a field and a click source, so it is first found as a plain View and
        // then cast.
        view = Utils.findRequiredView(source, R.id.ll_bill, "field 'llBill' and method 'onViewClicked'");
        target.llBill = Utils.castView(view, R.id.ll_bill, "field 'llBill'", LinearLayout.class);
        llBillView = view;
        // Taps pass through a debouncing listener, which ignores a repeated tap that arrives
        // before the previous one has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", FullSizeListView.class);
        target.llAdd = Utils.findRequiredViewAsType(source, R.id.ll_add, "field 'llAdd'", LinearLayout.class);
        target.llScan = Utils.findRequiredViewAsType(source, R.id.ll_scan, "field 'llScan'", LinearLayout.class);
        // Same pattern as ll_bill: the tv_data field and its tap both lead to onViewClicked.
        view = Utils.findRequiredView(source, R.id.tv_data, "field 'tvData' and method 'onViewClicked'");
        target.tvData = Utils.castView(view, R.id.tv_data, "field 'tvData'", TextView.class);
        tvDataView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvTotalMoney = Utils.findRequiredViewAsType(source, R.id.tv_total_money, "field 'tvTotalMoney'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Throws on a second unbind, when the target is already gone.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleView = null;
        target.tvInOut = null;
        target.etRemark = null;
        target.llBill = null;
        target.listView = null;
        target.llAdd = null;
        target.llScan = null;
        target.tvData = null;
        target.tvTotalMoney = null;

        // Clearing the listeners stops the views from holding the target through the anonymous
        // listener objects.
        llBillView.setOnClickListener(null);
        llBillView = null;
        tvDataView.setOnClickListener(null);
        tvDataView = null;

        this.target = null;
    }
}
