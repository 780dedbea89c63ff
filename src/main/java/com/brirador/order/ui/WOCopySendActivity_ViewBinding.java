/*
 * Connects WOCopySendActivity to its layout. The constructor looks up each required view in source
 * by id, assigns it to the activity's field, and attaches debouncing click listeners that forward
 * taps on tv_send_to_user and tv_submit to onViewClicked. unbind clears those fields and
 * listeners.
 */
package com.brirador.order.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.CountEditText;
import com.brirador.delegate.widget.XTextView;
import com.brirador.delegate.widget.photo.TakePhotoLayout;
import com.brirador.order.R;

public class WOCopySendActivity_ViewBinding<T extends WOCopySendActivity> implements Unbinder {
    protected T target;

    /**
     * These keep the clickable views so unbind can remove their listeners even after the
     * activity's fields are nulled.
     */
    private View view2131427924;
    private View view2131427933;

    public WOCopySendActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // A required view that is missing from the layout makes the lookup throw; the quoted
        // description is used in that error message.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
        view = Utils.findRequiredView(source, R.id.tv_send_to_user, "field 'tvSendToUser' and method 'onViewClicked'");
        target.tvSendToUser = Utils.castView(view, R.id.tv_send_to_user, "field 'tvSendToUser'", XTextView.class);
        view2131427924 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.etCopySendRemark = Utils.findRequiredViewAsType(source, R.id.et_copy_send_remark, "field 'etCopySendRemark'", CountEditText.class);
        target.takePhoto = Utils.findRequiredViewAsType(source, R.id.take_photo, "field 'takePhoto'", TakePhotoLayout.class);
        // tv_submit only gets a click listener and has no matching field on the activity.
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
        // A second unbind call fails here because the target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.titleView = null;
        target.tvSendToUser = null;
        target.etCopySendRemark = null;
        target.takePhoto = null;

        view2131427924.setOnClickListener(null);
        view2131427924 = null;
        view2131427933.setOnClickListener(null);
        view2131427933 = null;

        this.target = null;
    }
}
