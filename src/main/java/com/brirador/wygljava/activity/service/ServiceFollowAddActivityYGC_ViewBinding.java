/*
 * Binds views of ServiceFollowAddActivityYGC from a source view tree with ButterKnife helpers.
 * Clicks on the follow-type, response-unit and time-limit views go to target.onViewClicked through
 * debouncing listeners. The constructor fills six target fields, with Utils raising an error when
 * a required view is absent or has the wrong type. It keeps the three clickable views so that
 * unbind can detach their listeners, and unbind may run only once.
 */
package com.brirador.wygljava.activity.service;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.wygljava.R;

public class ServiceFollowAddActivityYGC_ViewBinding<T extends ServiceFollowAddActivityYGC> implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which marks the bindings as cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener from the follow-type view.
   */
  private View view2131234108;

  private View view2131234481;

  private View view2131234024;

  public ServiceFollowAddActivityYGC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so the error Utils raises for a missing
    // view says which binding failed.
    view = Utils.findRequiredView(source, R.id.tv_follow_type, "field 'tvFollowType' and method 'onViewClicked'");
    target.tvFollowType = Utils.castView(view, R.id.tv_follow_type, "field 'tvFollowType'", TextView.class);
    view2131234108 = view;
    // The debouncing listener suppresses rapid repeated clicks before the click reaches
    // target.onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_response_unit, "field 'tvResponseUnit' and method 'onViewClicked'");
    target.tvResponseUnit = Utils.castView(view, R.id.tv_response_unit, "field 'tvResponseUnit'", TextView.class);
    view2131234481 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_deal_time_limit, "field 'tvDealTimeLimit' and method 'onViewClicked'");
    target.tvDealTimeLimit = Utils.castView(view, R.id.tv_deal_time_limit, "field 'tvDealTimeLimit'", TextView.class);
    view2131234024 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These three views get no click listener, so unbind only clears their fields.
    target.tvFollowTimeKey = Utils.findRequiredViewAsType(source, R.id.tv_follow_time_key, "field 'tvFollowTimeKey'", TextView.class);
    target.llResponseUnit = Utils.findRequiredViewAsType(source, R.id.ll_response_unit, "field 'llResponseUnit'", LinearLayout.class);
    target.llDealTimeLimit = Utils.findRequiredViewAsType(source, R.id.ll_deal_time_limit, "field 'llDealTimeLimit'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvFollowType = null;
    target.tvResponseUnit = null;
    target.tvDealTimeLimit = null;
    target.tvFollowTimeKey = null;
    target.llResponseUnit = null;
    target.llDealTimeLimit = null;

    // Detaching the listeners stops the views from holding the target through the anonymous
    // listener classes.
    view2131234108.setOnClickListener(null);
    view2131234108 = null;
    view2131234481.setOnClickListener(null);
    view2131234481 = null;
    view2131234024.setOnClickListener(null);
    view2131234024 = null;
    this.target = null;
  }
}
