/*
 * Binds the dispatch screen's views into the activity's fields and routes clicks from four views
 * to the activity's single onViewClicked(View) handler, which therefore has to branch on the view
 * id. The constructor does all lookups at once against the given root view, and unbind() reverses
 * them by nulling the fields and removing the listeners. Each clickable view is also kept in a
 * field of this class because unbind() needs it after the activity's fields are cleared. The
 * submit view is kept only here, since the activity has no field for it.
 */
package com.brirador.order.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.CountEditText;
import com.brirador.delegate.widget.XTextView;
import com.brirador.delegate.widget.photo.TakePhotoLayout;
import com.brirador.order.R;

public class WOOrderDispatchActivity_ViewBinding<T extends WOOrderDispatchActivity> implements Unbinder {
    protected T target;

    /**
     * Held only so unbind() can detach the category view's listener; the other three view fields
     * do the same for their views.
     */
    private View view2131427879;

    private View view2131427832;

    private View view2131427821;

    private View view2131427933;

    /**
     * Every lookup is required: a missing id or a view of the wrong class throws with the quoted
     * description naming the field or method, so a layout that drops one of these ids fails as
     * soon as the screen binds.
     */
    public WOOrderDispatchActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
        view = Utils.findRequiredView(source, R.id.tv_order_category, "field 'tvOrderCategory' and method 'onViewClicked'");
        target.tvOrderCategory = Utils.castView(view, R.id.tv_order_category, "field 'tvOrderCategory'", XTextView.class);
        view2131427879 = view;
        // The debouncing listener drops a further click that arrives before the previous one has
        // settled, which keeps a double tap from opening a picker or submitting twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_deal_user, "field 'tvDealUser' and method 'onViewClicked'");
        target.tvDealUser = Utils.castView(view, R.id.tv_deal_user, "field 'tvDealUser'", XTextView.class);
        view2131427832 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_claim_complete_time, "field 'tvClaimCompleteTime' and method 'onViewClicked'");
        target.tvClaimCompleteTime = Utils.castView(view, R.id.tv_claim_complete_time, "field 'tvClaimCompleteTime'", XTextView.class);
        view2131427821 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.etDispatchOrderReason = Utils.findRequiredViewAsType(source, R.id.et_dispatch_order_reason, "field 'etDispatchOrderReason'", CountEditText.class);
        target.takePhoto = Utils.findRequiredViewAsType(source, R.id.take_photo, "field 'takePhoto'", TakePhotoLayout.class);
        target.llDispatchOrderReason = Utils.findRequiredViewAsType(source, R.id.ll_dispatch_order_reason, "field 'llDispatchOrderReason'", LinearLayout.class);
        // Bound for its click only; no activity field receives this view.
        view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onViewClicked'");
        view2131427933 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind() call throws here, since target is nulled at the end of the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleView = null;
        target.tvOrderCategory = null;
        target.tvDealUser = null;
        target.tvClaimCompleteTime = null;
        target.etDispatchOrderReason = null;
        target.takePhoto = null;
        target.llDispatchOrderReason = null;

        // Clearing the listener breaks the link from the view to the anonymous listener, which
        // holds target, so the view tree no longer keeps the activity reachable.
        view2131427879.setOnClickListener(null);
        view2131427879 = null;
        view2131427832.setOnClickListener(null);
        view2131427832 = null;
        view2131427821.setOnClickListener(null);
        view2131427821 = null;
        view2131427933.setOnClickListener(null);
        view2131427933 = null;

        this.target = null;
    }
}
