/*
 * Binds the title bar, result radio group, text input, photo frame, photo capture, photo wall and
 * submit text of PRHInspectionTaskResultActivity to its fields by id. Only the submit text gets a
 * click listener, and it calls the no-argument onViewClicked. unbind clears every bound field and
 * the listener, then the target, and a repeated call throws IllegalStateException.
 */
package com.brirador.wygljava.activity.publicHouse;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.GridPhotoWall;
import com.brirador.delegate.widget.photo.TakePhotoLayout;
import com.brirador.wygljava.R;

public class PRHInspectionTaskResultActivity_ViewBinding<T extends PRHInspectionTaskResultActivity> implements Unbinder {

    protected T target;
    private View tvSubmitView;

    public PRHInspectionTaskResultActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
        target.rgResult = Utils.findRequiredViewAsType(source, R.id.rg_result, "field 'rgResult'", RadioGroup.class);
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
        target.flPhoto = Utils.findRequiredViewAsType(source, R.id.fl_photo, "field 'flPhoto'", FrameLayout.class);
        target.takePhoto = Utils.findRequiredViewAsType(source, R.id.take_photo, "field 'takePhoto'", TakePhotoLayout.class);
        target.gpwPhoto = Utils.findRequiredViewAsType(source, R.id.gpw_photo, "field 'gpwPhoto'", GridPhotoWall.class);
        View viewSource;
        // The description names both the field and the method, so an error for a missing tv_submit
        // covers both uses.
        viewSource = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
        target.tvSubmit = Utils.castView(viewSource, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
        tvSubmitView = viewSource;
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Debounced like the other bindings, so a fast double tap reaches this call once.
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleView = null;
        target.rgResult = null;
        target.etContent = null;
        target.flPhoto = null;
        target.takePhoto = null;
        target.gpwPhoto = null;
        target.tvSubmit = null;

        // tvSubmitView and target.tvSubmit are the same view. The private copy still holds it
        // after the field is cleared, so the listener can be detached.
        tvSubmitView.setOnClickListener(null);
        tvSubmitView = null;

        this.target = null;
    }
}
