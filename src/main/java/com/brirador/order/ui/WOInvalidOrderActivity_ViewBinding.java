/*
 * Connects WOInvalidOrderActivity's view fields to the views in its layout by id. Clicks on the
 * reason text and the submit button are routed to the activity's onViewClicked. unbind clears
 * those fields and listeners, and it can run only once per binding.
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

public class WOInvalidOrderActivity_ViewBinding<T extends WOInvalidOrderActivity> implements Unbinder {
  protected T target;

  private View tvInvalidReasonView;

  private View tvSubmitView;

  public WOInvalidOrderActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Required lookups throw if the id is absent from the layout, naming the field in the message.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    View view = Utils.findRequiredView(source, R.id.tv_invalid_reason, "field 'tvInvalidReason' and method 'onViewClicked'");
    target.tvInvalidReason = Utils.castView(view, R.id.tv_invalid_reason, "field 'tvInvalidReason'", XTextView.class);
    // Kept so that unbind can remove its click listener.
    tvInvalidReasonView = view;
    // The debouncing listener suppresses rapid repeat clicks before forwarding them to the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etInvalidContent = Utils.findRequiredViewAsType(source, R.id.et_invalid_content, "field 'etInvalidContent'", CountEditText.class);
    target.takePhoto = Utils.findRequiredViewAsType(source, R.id.take_photo, "field 'takePhoto'", TakePhotoLayout.class);
    target.llTakePhoto = Utils.findRequiredViewAsType(source, R.id.ll_take_photo, "field 'llTakePhoto'", LinearLayout.class);
    // The submit button has no activity field; only its click handler is attached.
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
    // target is nulled at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.tvInvalidReason = null;
    target.etInvalidContent = null;
    target.takePhoto = null;
    target.llTakePhoto = null;

    tvInvalidReasonView.setOnClickListener(null);
    tvInvalidReasonView = null;
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;

    this.target = null;
  }
}
