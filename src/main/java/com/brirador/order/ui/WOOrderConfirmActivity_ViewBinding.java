/*
 * Binds the order-confirmation screen: titleView and tvResponsibility are stored in the target,
 * and debounced listeners on the responsibility and submit views both call onViewClicked with the
 * clicked view. unbind nulls both fields, detaches both listeners and clears the target, and it
 * throws if run a second time.
 */
package com.brirador.order.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.order.R;

public class WOOrderConfirmActivity_ViewBinding<T extends WOOrderConfirmActivity> implements Unbinder {
  protected T target;

  private View view2131427919;

  private View view2131427933;

  public WOOrderConfirmActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    view = Utils.findRequiredView(source, R.id.tv_responsibility, "field 'tvResponsibility' and method 'onViewClicked'");
    target.tvResponsibility = Utils.castView(view, R.id.tv_responsibility, "field 'tvResponsibility'", XTextView.class);
    view2131427919 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Submit is bound for its click only, so the target has no field for it and unbind nulls no
    // field for it. The view is still stored here so that its listener can be removed.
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
    target.tvResponsibility = null;

    view2131427919.setOnClickListener(null);
    view2131427919 = null;
    view2131427933.setOnClickListener(null);
    view2131427933 = null;

    this.target = null;
  }
}
