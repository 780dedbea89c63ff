/*
 * Connects the view fields and click handling of WOOrderRejectActivity to an inflated layout, and
 * undoes this on unbind. The constructor looks up each required view by id, casts it to the
 * field's type, and routes taps on the step field and the submit button to onViewClicked through
 * debouncing listeners. unbind nulls the fields and listeners and refuses a second call.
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

public class WOOrderRejectActivity_ViewBinding<T extends WOOrderRejectActivity> implements Unbinder {
  protected T target;

  private View tvStepView;

  /**
   * The submit button is bound only for its click, not to a field, so this reference is the only
   * way unbind can reach it.
   */
  private View tvSubmitView;

  public WOOrderRejectActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    View view;
    // One lookup serves both the tvStep field and its click listener. The description string names
    // both, so a missing view reports which binding needed it.
    view = Utils.findRequiredView(source, R.id.tv_step, "field 'tvStep' and method 'onViewClicked'");
    target.tvStep = Utils.castView(view, R.id.tv_step, "field 'tvStep'", XTextView.class);
    tvStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etRejectContent = Utils.findRequiredViewAsType(source, R.id.et_reject_content, "field 'etRejectContent'", CountEditText.class);
    target.takePhoto = Utils.findRequiredViewAsType(source, R.id.take_photo, "field 'takePhoto'", TakePhotoLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onViewClicked'");
    tvSubmitView = view;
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
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.tvStep = null;
    target.etRejectContent = null;
    target.takePhoto = null;

    tvStepView.setOnClickListener(null);
    tvStepView = null;
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;

    this.target = null;
  }
}
