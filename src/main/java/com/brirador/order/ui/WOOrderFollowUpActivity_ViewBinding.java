/*
 * Binds the follow-up screen's views into the activity's fields and sends clicks from the type
 * view and the submit view to its onViewClicked(View). The constructor looks up each view once
 * against the root and fails fast on a missing id or a wrong view class. unbind() clears the
 * fields and listeners and may run only once. The two clickable views are also kept here, since
 * unbind() needs them after the activity's fields are nulled.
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

public class WOOrderFollowUpActivity_ViewBinding<T extends WOOrderFollowUpActivity> implements Unbinder {
    protected T target;

    private View view2131427848;

    private View view2131427933;

    public WOOrderFollowUpActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
        // The description names both the field and the click method, so a failed lookup reports
        // everything that depends on this id.
        view = Utils.findRequiredView(source, R.id.tv_follow_up_type, "field 'tvFollowUpType' and method 'onViewClicked'");
        target.tvFollowUpType = Utils.castView(view, R.id.tv_follow_up_type, "field 'tvFollowUpType'", XTextView.class);
        view2131427848 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvFollowUpUser = Utils.findRequiredViewAsType(source, R.id.tv_follow_up_user, "field 'tvFollowUpUser'", XTextView.class);
        target.tvFollowUpTime = Utils.findRequiredViewAsType(source, R.id.tv_follow_up_time, "field 'tvFollowUpTime'", XTextView.class);
        target.etFollowUpTypeReason = Utils.findRequiredViewAsType(source, R.id.et_follow_up_type_reason, "field 'etFollowUpTypeReason'", CountEditText.class);
        target.llFollowUpTypeReason = Utils.findRequiredViewAsType(source, R.id.ll_follow_up_type_reason, "field 'llFollowUpTypeReason'", LinearLayout.class);
        target.takePhoto = Utils.findRequiredViewAsType(source, R.id.take_photo, "field 'takePhoto'", TakePhotoLayout.class);
        // Submit is bound only for its click; the activity has no field for it.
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
        // target is nulled at the end of this method, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleView = null;
        target.tvFollowUpType = null;
        target.tvFollowUpUser = null;
        target.tvFollowUpTime = null;
        target.etFollowUpTypeReason = null;
        target.llFollowUpTypeReason = null;
        target.takePhoto = null;

        // Removing the listeners drops their hold on target, so the views no longer keep the
        // activity reachable.
        view2131427848.setOnClickListener(null);
        view2131427848 = null;
        view2131427933.setOnClickListener(null);
        view2131427933 = null;

        this.target = null;
    }
}
