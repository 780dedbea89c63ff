/*
 * Connects WOClosedActivity's view fields to layout views and sends clicks on the category text
 * and the submit button to onViewClicked. The constructor looks up each required view by id, casts
 * it and assigns it to the target field. The two clickable views are kept in fields so unbind can
 * remove their listeners. unbind clears every field, listener and the target. A second call throws
 * IllegalStateException.
 */
package com.brirador.order.ui;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.CountEditText;
import com.brirador.delegate.widget.XTextView;
import com.brirador.delegate.widget.photo.TakePhotoLayout;
import com.brirador.order.R;

public class WOClosedActivity_ViewBinding<T extends WOClosedActivity> implements Unbinder {
    /**
     * Non-null until unbind; unbind uses null to detect a repeated call.
     */
    protected T target;

    /**
     * Both clickable views are held only so unbind can detach their listeners.
     */
    private View view2131427823;
    private View view2131427933;

    public WOClosedActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The quoted description names the field in the error raised when the view is absent or of
        // the wrong type.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
        target.etCloseReason = Utils.findRequiredViewAsType(source, R.id.et_close_reason, "field 'etCloseReason'", CountEditText.class);
        target.takePhoto = Utils.findRequiredViewAsType(source, R.id.take_photo, "field 'takePhoto'", TakePhotoLayout.class);
        target.rgLegacy = Utils.findRequiredViewAsType(source, R.id.rg_legacy, "field 'rgLegacy'", RadioGroup.class);
        // One lookup serves both the tvCloseReason field and its click handler.
        view = Utils.findRequiredView(source, R.id.tv_close_reason, "field 'tvCloseReason' and method 'onViewClicked'");
        target.tvCloseReason = Utils.castView(view, R.id.tv_close_reason, "field 'tvCloseReason'", XTextView.class);
        view2131427823 = view;
        // The debouncing listener filters rapid repeat clicks before calling onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The submit button gets only a click handler and no field.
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
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleView = null;
        target.etCloseReason = null;
        target.takePhoto = null;
        target.rgLegacy = null;
        target.tvCloseReason = null;

        // Listeners are removed before the references are dropped, so the views no longer call
        // into the activity.
        view2131427823.setOnClickListener(null);
        view2131427823 = null;
        view2131427933.setOnClickListener(null);
        view2131427933 = null;

        this.target = null;
    }
}
