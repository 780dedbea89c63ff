/*
 * Wires up the survey screen. The constructor finds each required view in source and stores it in
 * the matching field of target, then attaches a click listener to the submit view that calls
 * target.onViewClicked(). unbind() clears those fields and the listener and drops target, so a
 * second unbind() throws IllegalStateException.
 */
package com.brirador.wygljava.mvpmodule.houseVisit;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;

/**
 * Binds the survey screen's fields and sends submit taps to target.onViewClicked(). Written by hand
 * in the form ButterKnife generates, since the build runs no annotation processor.
 */
public class HouseVisitSurveyActivity_ViewBinding<T extends HouseVisitSurveyActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind() can remove the click listener from the same view.
   */
  private View viewSubmit;

  public HouseVisitSurveyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tv_customer_name, "field 'tvCustomerName'", TextView.class);
    target.tvMobilePhone = Utils.findRequiredViewAsType(source, R.id.tv_mobile_phone, "field 'tvMobilePhone'", TextView.class);
    target.tvHouseName = Utils.findRequiredViewAsType(source, R.id.tv_house_name, "field 'tvHouseName'", TextView.class);
    target.lvSurveyTopic = Utils.findRequiredViewAsType(source, R.id.lv_survey_topic, "field 'lvSurveyTopic'", ListView.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    viewSubmit = view;
    // DebouncingOnClickListener ignores repeat taps that arrive before it re-enables, so a quick
    // double tap reaches onViewClicked() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target serves as the bound flag: null means unbind() already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.tvCustomerName = null;
    target.tvMobilePhone = null;
    target.tvHouseName = null;
    target.lvSurveyTopic = null;
    target.tvSubmit = null;

    viewSubmit.setOnClickListener(null);
    viewSubmit = null;

    this.target = null;
  }
}
