/*
 * Binds the title bar, filter row, status and cycle texts and list of PRHInspectionPlanActivity to
 * its fields by id. Clicks on the status and cycle texts go to onViewClicked with the clicked
 * view. unbind clears those fields and listeners and then the target, and it throws
 * IllegalStateException if called again.
 */
package com.brirador.wygljava.activity.publicHouse;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;

public class PRHInspectionPlanActivity_ViewBinding<T extends PRHInspectionPlanActivity> implements Unbinder {

    protected T target;
    private View tvPlanStatusView;
    private View tvCycleView;

    public PRHInspectionPlanActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
        target.llFilter = Utils.findRequiredViewAsType(source, R.id.ll_filter, "field 'llFilter'", LinearLayout.class);
        View viewSource;
        // This view is both a field and a click target. The lookup checks that it is present,
        // castView checks that it is a TextView, and the raw view is kept for unbind.
        viewSource = Utils.findRequiredView(source, R.id.tv_plan_status, "field 'tvPlanStatus' and method 'onViewClicked'");
        target.tvPlanStatus = Utils.castView(viewSource, R.id.tv_plan_status, "field 'tvPlanStatus'", TextView.class);
        tvPlanStatusView = viewSource;
        // Debounced, so taps in quick succession trigger the handler once.
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        viewSource = Utils.findRequiredView(source, R.id.tv_cycle, "field 'tvCycle' and method 'onViewClicked'");
        target.tvCycle = Utils.castView(viewSource, R.id.tv_cycle, "field 'tvCycle'", TextView.class);
        tvCycleView = viewSource;
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The lookup order does not matter, since each lookup only reads the source hierarchy.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", XRecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleView = null;
        target.llFilter = null;
        target.tvPlanStatus = null;
        target.tvCycle = null;
        target.recyclerView = null;

        // Listeners are detached after the fields are cleared; the private copies keep the views
        // reachable for this step.
        tvPlanStatusView.setOnClickListener(null);
        tvPlanStatusView = null;
        tvCycleView.setOnClickListener(null);
        tvCycleView = null;

        this.target = null;
    }
}
