/*
 * Binds WOConstructActivity's views: the constructor looks up three required views by id, stores
 * them in the target's fields and routes submit clicks through a debouncing listener to
 * target.onViewClicked. unbind clears those fields and the listener. The constructor must run
 * before unbind, and unbind may run only once.
 */
package com.brirador.order.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.CountEditText;
import com.brirador.delegate.widget.photo.TakePhotoLayout;
import com.brirador.order.R;

public class WOConstructActivity_ViewBinding<T extends WOConstructActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the click listener from the same view.
     */
    private View tvSubmitView;

    public WOConstructActivity_ViewBinding(final T target, View source) {
        this.target = target;
        
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
		target.etArriveRemark = Utils.findRequiredViewAsType(source, R.id.et_arrive_remark, "field 'etArriveRemark'", CountEditText.class);
		target.takePhoto = Utils.findRequiredViewAsType(source, R.id.take_photo, "field 'takePhoto'", TakePhotoLayout.class);
		View view;
        // findRequiredView throws if the id is missing from the layout; the description string
        // names the method bound to it.
        view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onViewClicked'");
        tvSubmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is set to null at the end of unbind, so a second call throws here.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleView = null;
		target.etArriveRemark = null;
		target.takePhoto = null;
		
        tvSubmitView.setOnClickListener(null);
        tvSubmitView = null;

        this.target = null;
    }
}
