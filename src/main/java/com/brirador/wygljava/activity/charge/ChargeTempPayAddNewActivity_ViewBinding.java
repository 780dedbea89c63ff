/*
 * Connects ChargeTempPayAddNewActivity to its inflated layout in ButterKnife style: the
 * constructor looks up each required view by id and writes it into the activity's fields.
 * Clickable views get listeners that forward to the activity's onViewClicked, and the split toggle
 * forwards to onCheckedChanged. Each view with a listener is kept in a private field so unbind can
 * detach it. unbind clears the activity fields and listeners and may run only once.
 */
package com.brirador.wygljava.activity.charge;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.NumberRuleEditText;
import com.brirador.wygljava.views.basic_views.PreImeEditText;

/**
 * The type parameter allows any subclass of the activity to reuse these bindings.
 */
public class ChargeTempPayAddNewActivity_ViewBinding<T extends ChargeTempPayAddNewActivity> implements Unbinder {
  protected T target;

  /**
   * These references exist only so unbind can remove the listeners; the activity never reads them.
   */
  private View chargeItemIdClickView;
  private View splitToggleView;
  private View chargeItemIdAgainClickView;
  private View startDateClickView;
  private View endDateClickView;
  private View saveClickView;
  private View delClickView;
  private View addClickView;
  private View resetDateClickView;

  /**
   * Utils.findRequiredView throws IllegalStateException if an id is missing from source, and the
   * quoted text names the field or method in that message. castView fails in the same way when the
   * view has the wrong type.
   */
  public ChargeTempPayAddNewActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Views without listeners are found and cast in one call; views with listeners are found first
    // so the same view can also be stored and wired.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", HomeTitleBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_charge_item_id, "field 'tvChargeItemId' and method 'onViewClicked'");
    target.tvChargeItemId = Utils.castView(view, R.id.tv_charge_item_id, "field 'tvChargeItemId'", TextView.class);
    chargeItemIdClickView = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so one quick double tap on a button
    // such as save is handled once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llSelectType = Utils.findRequiredViewAsType(source, R.id.ll_select_type, "field 'llSelectType'", LinearLayout.class);
    target.tvStartDate = Utils.findRequiredViewAsType(source, R.id.tv_start_date, "field 'tvStartDate'", TextView.class);
    target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.tv_end_date, "field 'tvEndDate'", TextView.class);
    target.tvHouseName = Utils.findRequiredViewAsType(source, R.id.tv_house_name, "field 'tvHouseName'", TextView.class);
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tv_customer_name, "field 'tvCustomerName'", TextView.class);
    target.llSelectDate = Utils.findRequiredViewAsType(source, R.id.ll_select_date, "field 'llSelectDate'", LinearLayout.class);
    target.llSelectMonth = Utils.findRequiredViewAsType(source, R.id.ll_select_month, "field 'llSelectMonth'", LinearLayout.class);
    target.tvMonthFee = Utils.findRequiredViewAsType(source, R.id.tv_month_fee, "field 'tvMonthFee'", TextView.class);
    target.tvChargeItemName = Utils.findRequiredViewAsType(source, R.id.tv_charge_item_name, "field 'tvChargeItemName'", TextView.class);
    target.etChargeBalance = Utils.findRequiredViewAsType(source, R.id.et_charge_balance, "field 'etChargeBalance'", NumberRuleEditText.class);
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
    target.etMonth = Utils.findRequiredViewAsType(source, R.id.et_month, "field 'etMonth'", PreImeEditText.class);
    target.llSplit = Utils.findRequiredViewAsType(source, R.id.ll_split, "field 'llSplit'", LinearLayout.class);
    // The toggle takes a plain checked-change listener with no debouncing, so every state change,
    // including one made in code, reaches onCheckedChanged.
    view = Utils.findRequiredView(source, R.id.tb_split, "field 'tbSplit' and method 'onCheckedChanged'");
    target.tbSplit = Utils.castView(view, R.id.tb_split, "field 'tbSplit'", ToggleButton.class);
    splitToggleView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_charge_item_id_again, "field 'tvChargeItemIdAgain' and method 'onViewClicked'");
    target.tvChargeItemIdAgain = Utils.castView(view, R.id.tv_charge_item_id_again, "field 'tvChargeItemIdAgain'", TextView.class);
    chargeItemIdAgainClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The date rows, save, month stepper and reset-date views are needed only for clicks, so no
    // activity field is assigned for them.
    view = Utils.findRequiredView(source, R.id.ll_start_date, "method 'onViewClicked'");
    startDateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_end_date, "method 'onViewClicked'");
    endDateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Save, delete-month, add-month and reset-date all share onViewClicked, which tells them apart
    // by view id.
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onViewClicked'");
    saveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_del, "method 'onViewClicked'");
    delClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add, "method 'onViewClicked'");
    addClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_reset_date, "method 'onViewClicked'");
    resetDateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end, so a second call fails here instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields means any later activity code that uses these views will fail with a
    // NullPointerException.
    target.titleBar = null;
    target.tvChargeItemId = null;
    target.llSelectType = null;
    target.tvStartDate = null;
    target.tvEndDate = null;
    target.tvHouseName = null;
    target.tvCustomerName = null;
    target.llSelectDate = null;
    target.llSelectMonth = null;
    target.tvMonthFee = null;
    target.tvChargeItemName = null;
    target.etChargeBalance = null;
    target.etRemark = null;
    target.etMonth = null;
    target.llSplit = null;
    target.tbSplit = null;
    target.tvChargeItemIdAgain = null;

    // Listeners are removed so the views hold no reference back to the activity through the
    // anonymous classes.
    chargeItemIdClickView.setOnClickListener(null);
    chargeItemIdClickView = null;
    ((CompoundButton) splitToggleView).setOnCheckedChangeListener(null);
    splitToggleView = null;
    chargeItemIdAgainClickView.setOnClickListener(null);
    chargeItemIdAgainClickView = null;
    startDateClickView.setOnClickListener(null);
    startDateClickView = null;
    endDateClickView.setOnClickListener(null);
    endDateClickView = null;
    saveClickView.setOnClickListener(null);
    saveClickView = null;
    delClickView.setOnClickListener(null);
    delClickView = null;
    addClickView.setOnClickListener(null);
    addClickView = null;
    resetDateClickView.setOnClickListener(null);
    resetDateClickView = null;

    // Done last, after every listener is detached, because the listeners above reach the activity
    // through this field.
    this.target = null;
  }
}
