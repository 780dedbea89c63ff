/*
 * Binds WOBackOrderActivity's view fields by id and routes clicks on tv_step and tv_submit to
 * target.onViewClicked through Butter Knife's DebouncingOnClickListener, which ignores a click
 * that follows too closely after the previous one. The clickable views are kept so unbind can
 * detach their listeners.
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

public class WOBackOrderActivity_ViewBinding<T extends WOBackOrderActivity> implements Unbinder {
  protected T target;

  private View tvStepClickView;
  private View tvSubmitClickView;

  public WOBackOrderActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    // tv_step is both a field and a click source, so it is found once and then cast to XTextView
    // for the field.
    View tvStepView = Utils.findRequiredView(source, R.id.tv_step, "field 'tvStep' and method 'onViewClicked'");
    target.tvStep = Utils.castView(tvStepView, R.id.tv_step, "field 'tvStep'", XTextView.class);
    tvStepClickView = tvStepView;
    tvStepView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);

      }
    });

    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", CountEditText.class);
    target.takePhoto = Utils.findRequiredViewAsType(source, R.id.take_photo, "field 'takePhoto'", TakePhotoLayout.class);
    // tv_submit is only a click source and gets no activity field.
    View tvSubmitView = Utils.findRequiredView(source, R.id.tv_submit, "method 'onViewClicked'");
    tvSubmitClickView = tvSubmitView;
    tvSubmitView.setOnClickListener(new DebouncingOnClickListener() {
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
    target.tvStep = null;
    target.etContent = null;
    target.takePhoto = null;

    // Listeners are removed before the stored views are dropped, so the views no longer hold a
    // reference to the activity.
    tvStepClickView.setOnClickListener(null);
    tvStepClickView = null;
    tvSubmitClickView.setOnClickListener(null);
    tvSubmitClickView = null;

    this.target = null;
  }
}
