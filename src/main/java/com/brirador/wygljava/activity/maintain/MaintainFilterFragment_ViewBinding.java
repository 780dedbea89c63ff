/*
 * Connects a MaintainFilterFragment's two radio groups and its begin and end date text views, and
 * sends taps on the two date views to onViewClicked(View). Each date view is looked up once, cast
 * to TextView for the fragment field, and also kept privately so unbind can remove its listener.
 * unbind clears the fragment's fields and then its own references, and throws if called again.
 */
package com.brirador.wygljava.activity.maintain;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.wygljava.R;

public class MaintainFilterFragment_ViewBinding<T extends MaintainFilterFragment> implements Unbinder {
  protected T target;

  private View view2131233909;

  private View view2131234074;

  public MaintainFilterFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rgPlanStatus = Utils.findRequiredViewAsType(source, R.id.rg_plan_status, "field 'rgPlanStatus'", RadioGroup.class);
    target.rgErrorFinish = Utils.findRequiredViewAsType(source, R.id.rg_error_finish, "field 'rgErrorFinish'", RadioGroup.class);
    // One lookup serves both the field and the click handler. castView checks that the found view
    // is a TextView, so a different widget type with this id fails here at bind time.
    view = Utils.findRequiredView(source, R.id.tv_begin_date, "field 'tvBeginDate' and method 'onViewClicked'");
    target.tvBeginDate = Utils.castView(view, R.id.tv_begin_date, "field 'tvBeginDate'", TextView.class);
    view2131233909 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_end_date, "field 'tvEndDate' and method 'onViewClicked'");
    target.tvEndDate = Utils.castView(view, R.id.tv_end_date, "field 'tvEndDate'", TextView.class);
    view2131234074 = view;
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
    // A null target means the bindings were already cleared by an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rgPlanStatus = null;
    target.rgErrorFinish = null;
    target.tvBeginDate = null;
    target.tvEndDate = null;

    // Only the two date views carry listeners, so only they need detaching. The radio groups are
    // just nulled above.
    view2131233909.setOnClickListener(null);
    view2131233909 = null;
    view2131234074.setOnClickListener(null);
    view2131234074 = null;

    this.target = null;
  }
}
