/*
 * Binds the fragment's begin-date and end-date TextViews and routes their taps to it. The
 * constructor finds each required view in the source view, casts it into the target's field, keeps
 * it, and attaches a debounced listener that forwards the tapped view to onViewClicked. unbind
 * reverses this by clearing the fields, the listeners and the target.
 */
package com.brirador.wygljava.activity.equip;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.wygljava.R;

public class EquipMaintainPlanFilterFragment_ViewBinding<T extends EquipMaintainPlanFilterFragment> implements Unbinder {
  protected T target;

  /**
   * These are kept so that unbind can remove the listeners after the target's fields have been
   * nulled.
   */
  private View tvBeginDateView;

  private View tvEndDateView;

  public EquipMaintainPlanFilterFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_begin_date, "field 'tvBeginDate' and method 'onViewClicked'");
    target.tvBeginDate = Utils.castView(view, R.id.tv_begin_date, "field 'tvBeginDate'", TextView.class);
    tvBeginDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_end_date, "field 'tvEndDate' and method 'onViewClicked'");
    target.tvEndDate = Utils.castView(view, R.id.tv_end_date, "field 'tvEndDate'", TextView.class);
    tvEndDateView = view;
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
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tvBeginDate = null;
    target.tvEndDate = null;

    tvBeginDateView.setOnClickListener(null);
    tvBeginDateView = null;
    tvEndDateView.setOnClickListener(null);
    tvEndDateView = null;

    this.target = null;
  }
}
