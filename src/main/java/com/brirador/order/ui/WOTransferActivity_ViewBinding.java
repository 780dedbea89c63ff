/*
 * Binds the views of WOTransferActivity from the given root view into its fields. It routes clicks
 * on the receiver, reason and submit views to onViewClicked, which tells them apart by view id.
 * unbind undoes all of this and may be called only once.
 */
package com.brirador.order.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.CountEditText;
import com.brirador.delegate.widget.XTextView;
import com.brirador.order.R;

public class WOTransferActivity_ViewBinding<T extends WOTransferActivity> implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as cleared.
   */
  protected T target;

  /**
   * The clickable views are kept here so that unbind can remove their listeners.
   */
  private View tvReceiveOrderUserView;

  private View tvTransferReasonView;

  private View tvSubmitView;

  public WOTransferActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing view or a view of the wrong type fails here, and the description string names the
    // field in that error.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    view = Utils.findRequiredView(source, R.id.tv_receive_order_user, "field 'tvReceiveOrderUser' and method 'onViewClicked'");
    target.tvReceiveOrderUser = Utils.castView(view, R.id.tv_receive_order_user, "field 'tvReceiveOrderUser'", XTextView.class);
    tvReceiveOrderUserView = view;
    // A debouncing listener, so a quick double tap does not trigger onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_transfer_reason, "field 'tvTransferReason' and method 'onViewClicked'");
    target.tvTransferReason = Utils.castView(view, R.id.tv_transfer_reason, "field 'tvTransferReason'", XTextView.class);
    tvTransferReasonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etOrderContent = Utils.findRequiredViewAsType(source, R.id.et_order_content, "field 'etOrderContent'", CountEditText.class);
    target.llReasonable = Utils.findRequiredViewAsType(source, R.id.ll_reasonable, "field 'llReasonable'", LinearLayout.class);
    target.rgReasonable = Utils.findRequiredViewAsType(source, R.id.rg_reasonable, "field 'rgReasonable'", RadioGroup.class);
    // The submit view is not kept in any activity field; it is only wired to the click handler.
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
    // A second call finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.tvReceiveOrderUser = null;
    target.tvTransferReason = null;
    target.etOrderContent = null;
    target.llReasonable = null;
    target.rgReasonable = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the activity.
    tvReceiveOrderUserView.setOnClickListener(null);
    tvReceiveOrderUserView = null;
    tvTransferReasonView.setOnClickListener(null);
    tvTransferReasonView = null;
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;

    this.target = null;
  }
}
