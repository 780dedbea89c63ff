/*
 * Connects PRHInspectionMainActivity to its layout. The constructor looks up the title bar,
 * refresh layout, progress view and three count texts by id and stores them in the activity's
 * fields. It then attaches click listeners to three plan entries, and each listener forwards the
 * clicked view to onViewClicked. unbind reverses this by clearing the fields, detaching the
 * listeners and dropping the target; a second unbind call throws IllegalStateException.
 */
package com.brirador.wygljava.activity.publicHouse;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.ProgressView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.wygljava.R;

public class PRHInspectionMainActivity_ViewBinding<T extends PRHInspectionMainActivity> implements Unbinder {

    protected T target;
    /**
     * Clickable views are kept here only so that unbind can remove their listeners; the activity
     * does not hold them.
     */
    private View tvNeedCheckPlanView;
    private View tvInInspectionPlanView;
    private View tvAlreadyCompletePlanView;

    public PRHInspectionMainActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing or the view is of another type, and
        // names the field in the message.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
        target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
        target.pvProgress = Utils.findRequiredViewAsType(source, R.id.pv_progress, "field 'pvProgress'", ProgressView.class);
        target.tvNeedCheckPlanCount = Utils.findRequiredViewAsType(source, R.id.tv_need_check_plan_count, "field 'tvNeedCheckPlanCount'", XTextView.class);
        target.tvInInspectionPlanCount = Utils.findRequiredViewAsType(source, R.id.tv_in_inspection_plan_count, "field 'tvInInspectionPlanCount'", XTextView.class);
        target.tvAlreadyCompletePlanCount = Utils.findRequiredViewAsType(source, R.id.tv_already_complete_plan_count, "field 'tvAlreadyCompletePlanCount'", XTextView.class);
        View viewSource;
        viewSource = Utils.findRequiredView(source, R.id.tv_need_check_plan, "method 'onViewClicked'");
        tvNeedCheckPlanView = viewSource;
        // The debouncing listener drops a click that arrives before the previous one has been
        // handled, so a double tap runs onViewClicked once.
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All three entries call the same handler and pass their own view, which is the
                // only thing that tells them apart here.
                target.onViewClicked(p0);
            }
        });
        viewSource = Utils.findRequiredView(source, R.id.tv_in_inspection_plan, "method 'onViewClicked'");
        tvInInspectionPlanView = viewSource;
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        viewSource = Utils.findRequiredView(source, R.id.tv_already_complete_plan, "method 'onViewClicked'");
        tvAlreadyCompletePlanView = viewSource;
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleView = null;
        target.srlRefresh = null;
        target.pvProgress = null;
        target.tvNeedCheckPlanCount = null;
        target.tvInInspectionPlanCount = null;
        target.tvAlreadyCompletePlanCount = null;

        // Listeners are removed before the references are dropped, so the views no longer call
        // into an unbound activity.
        tvNeedCheckPlanView.setOnClickListener(null);
        tvNeedCheckPlanView = null;
        tvInInspectionPlanView.setOnClickListener(null);
        tvInInspectionPlanView = null;
        tvAlreadyCompletePlanView.setOnClickListener(null);
        tvAlreadyCompletePlanView = null;

        // Nulling target marks the binding as cleared, and the check at the top of unbind relies
        // on this.
        this.target = null;
    }
}
