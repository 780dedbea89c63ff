/*
 * Uses ButterKnife's helpers to bind the activity's view fields by id and to wire the sign
 * button's click to onViewClicked. The constructor finds each view in source and casts it to the
 * field's type. unbind reverses this by nulling every field and removing the click listener, and
 * it may run only once.
 */
package com.brirador.order.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.XTextView;
import com.brirador.delegate.widget.refresh.PullRefreshLayout;
import com.brirador.order.R;

public class WOMainActivity_ViewBinding<T extends WOMainActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the listener from the same view it was set on.
   */
  private View ivSignClickView;

  public WOMainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.flBack = Utils.findRequiredViewAsType(source, R.id.fl_back, "field 'flBack'", FrameLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", XTextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", PullRefreshLayout.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.ivSignStatus = Utils.findRequiredViewAsType(source, R.id.iv_sign_status, "field 'ivSignStatus'", ImageView.class);
    // The sign button is found once and serves as both the ivSign field and the click source.
    view = Utils.findRequiredView(source, R.id.iv_sign, "field 'ivSign' and method 'onViewClicked'");
    target.ivSign = Utils.castView(view, R.id.iv_sign, "field 'ivSign'", ImageView.class);
    ivSignClickView = view;
    // DebouncingOnClickListener ignores a repeated click that comes in before it resets, so rapid
    // taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, because the first call clears it last.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.flBack = null;
    target.tvTitle = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.rlTitle = null;
    target.ivSignStatus = null;
    target.ivSign = null;

    ivSignClickView.setOnClickListener(null);
    ivSignClickView = null;

    this.target = null;
  }
}
