/*
 * Binds HouseVisitAddActivity's form from the source view: a house selector, text displays, two
 * radio groups, customer name and phone inputs, four radio buttons and two more clickable views.
 * Every click goes to onViewClicked(View), and every checked-state change of the four radio
 * buttons goes to onRadioCheckLiveState(CompoundButton, boolean), so both handlers must branch on
 * the view they receive. unbind() nulls the ten target fields, then detaches each of the eight
 * stored listeners. It throws IllegalStateException if the bindings were already cleared.
 */
package com.brirador.wygljava.mvpmodule.houseVisit;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.wygljava.R;

public class HouseVisitAddActivity_ViewBinding<T extends HouseVisitAddActivity> implements Unbinder {
  protected T target;

  /**
   * Eight view fields hold each view that got a listener, including the six with no target field,
   * so unbind() can detach them after the target fields are cleared.
   */
  private View view2131234136;

  private View view2131231425;

  private View view2131233128;

  private View view2131233119;

  private View view2131233152;

  private View view2131233165;

  private View view2131231004;

  private View view2131232143;

  public HouseVisitAddActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    view = Utils.findRequiredView(source, R.id.tv_house_name, "field 'tvHouseName' and method 'onViewClicked'");
    target.tvHouseName = Utils.castView(view, R.id.tv_house_name, "field 'tvHouseName'", XTextView.class);
    view2131234136 = view;
    // Clicks on the house name go through the debouncing listener, so a tap repeated before the
    // main thread's next pass is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvPrecinctName = Utils.findRequiredViewAsType(source, R.id.tv_precinct_name, "field 'tvPrecinctName'", XTextView.class);
    target.tvVisitPeople = Utils.findRequiredViewAsType(source, R.id.tv_visit_people, "field 'tvVisitPeople'", XTextView.class);
    target.tvVisitDate = Utils.findRequiredViewAsType(source, R.id.tv_visit_date, "field 'tvVisitDate'", XTextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.rdgLiveState = Utils.findRequiredViewAsType(source, R.id.rdg_live_state, "field 'rdgLiveState'", RadioGroup.class);
    target.rdgCustomerType = Utils.findRequiredViewAsType(source, R.id.rdg_customer_type, "field 'rdgCustomerType'", RadioGroup.class);
    target.etCustomerName = Utils.findRequiredViewAsType(source, R.id.et_customer_name, "field 'etCustomerName'", EditText.class);
    // The phone input also gets a click listener, so taps on it reach onViewClicked(View) as well.
    view = Utils.findRequiredView(source, R.id.et_customer_phone, "field 'etCustomerPhone' and method 'onViewClicked'");
    target.etCustomerPhone = Utils.castView(view, R.id.et_customer_phone, "field 'etCustomerPhone'", EditText.class);
    view2131231425 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // All four radio buttons, rb_owner and rb_tenant included, report to onRadioCheckLiveState.
    // OnCheckedChangeListener fires on both checking and unchecking, so the handler may receive
    // calls with p1 false.
    view = Utils.findRequiredView(source, R.id.rb_live, "method 'onRadioCheckLiveState'");
    view2131233128 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onRadioCheckLiveState(p0,p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_idle, "method 'onRadioCheckLiveState'");
    view2131233119 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onRadioCheckLiveState(p0,p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_owner, "method 'onRadioCheckLiveState'");
    view2131233152 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onRadioCheckLiveState(p0,p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_tenant, "method 'onRadioCheckLiveState'");
    view2131233165 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onRadioCheckLiveState(p0,p1);
      }
    });
    // The start-survey button and the customer-name row get only click listeners, and share
    // onViewClicked(View) with the house and phone views.
    view = Utils.findRequiredView(source, R.id.btn_start_survey, "method 'onViewClicked'");
    view2131231004 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_customer_name, "method 'onViewClicked'");
    view2131232143 = view;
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
    target.tvHouseName = null;
    target.tvPrecinctName = null;
    target.tvVisitPeople = null;
    target.tvVisitDate = null;
    target.tvLocation = null;
    target.rdgLiveState = null;
    target.rdgCustomerType = null;
    target.etCustomerName = null;
    target.etCustomerPhone = null;

    view2131234136.setOnClickListener(null);
    view2131234136 = null;
    view2131231425.setOnClickListener(null);
    view2131231425 = null;
    ((CompoundButton) view2131233128).setOnCheckedChangeListener(null);
    view2131233128 = null;
    ((CompoundButton) view2131233119).setOnCheckedChangeListener(null);
    view2131233119 = null;
    ((CompoundButton) view2131233152).setOnCheckedChangeListener(null);
    view2131233152 = null;
    ((CompoundButton) view2131233165).setOnCheckedChangeListener(null);
    view2131233165 = null;
    view2131231004.setOnClickListener(null);
    view2131231004 = null;
    view2131232143.setOnClickListener(null);
    view2131232143 = null;

    // Clearing target last makes any later unbind() call fail the null check above.
    this.target = null;
  }
}
