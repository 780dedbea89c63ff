/*
 * Connects a MaintainDetailActivity's tab layout, pager, reason and completion views to its
 * fields, and sends taps on three views to its onViewClicked(View). The constructor finds each
 * view in the source hierarchy and keeps the three clickable ones in private fields. unbind later
 * uses those fields to detach the listeners, after nulling the activity's view fields. Bind comes
 * first and unbind runs once: a second unbind finds target already null and throws.
 */
package com.brirador.wygljava.activity.maintain;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.wygljava.R;

public class MaintainDetailActivity_ViewBinding<T extends MaintainDetailActivity> implements Unbinder {
  /**
   * Kept until unbind sets it to null, and that null is how a repeated unbind is detected.
   */
  protected T target;

  private View view2131233985;

  private View view2131233981;

  private View view2131232518;

  public MaintainDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.ivReasonType = Utils.findRequiredViewAsType(source, R.id.iv_reason_type, "field 'ivReasonType'", ImageView.class);
    target.tvReason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tvReason'", TextView.class);
    target.llReason = Utils.findRequiredViewAsType(source, R.id.ll_reason, "field 'llReason'", LinearLayout.class);
    target.llComplete = Utils.findRequiredViewAsType(source, R.id.ll_complete, "field 'llComplete'", LinearLayout.class);
    // The local view is reused for each clickable view. The description string names the method in
    // the error Butter Knife raises when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.tv_complete_except, "method 'onViewClicked'");
    view2131233985 = view;
    // The clicked view is passed on, so one onViewClicked can tell the complete-except, complete
    // and back views apart by id. The debouncing base class drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_complete, "method 'onViewClicked'");
    view2131233981 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lnlTopBack, "method 'onViewClicked'");
    view2131232518 = view;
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

    target.tabLayout = null;
    target.viewPager = null;
    target.ivReasonType = null;
    target.tvReason = null;
    target.llReason = null;
    target.llComplete = null;

    // Removing each listener before dropping the reference stops the view from keeping the
    // anonymous listener alive, since that listener captures target.
    view2131233985.setOnClickListener(null);
    view2131233985 = null;
    view2131233981.setOnClickListener(null);
    view2131233981 = null;
    view2131232518.setOnClickListener(null);
    view2131232518 = null;

    this.target = null;
  }
}
