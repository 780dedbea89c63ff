/*
 * Connects the pre-payment add/edit screen to its layout. Each view is looked up in the source
 * view and stored in a field on the target activity. Seven clickable views get a debounced
 * listener that forwards to target.onViewClicked, which tells them apart by view id. unbind
 * reverses this: it nulls the activity's view fields, detaches every listener and drops the
 * target, so the binding can be cleared only once.
 */
package com.brirador.wygljava.activity.charge;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.NumberRuleEditText;
import com.brirador.wygljava.views.basic_views.PreImeEditText;

/**
 * T is the concrete activity type; it must expose package-visible view fields and an
 * onViewClicked(View) method for the lookups and listeners below.
 */
public class ChargePrePayAddNewActivity_ViewBinding<T extends ChargePrePayAddNewActivity> implements Unbinder {
  protected T target;

  /**
   * Each view2131… field holds a view that got a click listener, whether or not it is also stored
   * on the target, so that unbind can detach that listener later.
   */
  private View view2131233931;

  private View view2131233932;

  private View view2131232247;

  private View view2131232161;

  private View view2131231003;

  private View view2131234026;

  private View view2131233851;

  /**
   * Utils.findRequiredView and findRequiredViewAsType throw if the id is absent from source or the
   * view has the wrong class. An out-of-date layout therefore fails at bind time rather than later
   * with a null field.
   */
  public ChargePrePayAddNewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", HomeTitleBar.class);
    // When a view is both a field and a click target, it is fetched once, cast for the field and
    // reused for the listener. The description string names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.tv_charge_item_id, "field 'tvChargeItemId' and method 'onViewClicked'");
    target.tvChargeItemId = Utils.castView(view, R.id.tv_charge_item_id, "field 'tvChargeItemId'", TextView.class);
    view2131233931 = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a double tap triggers
    // onViewClicked only once.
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
    view = Utils.findRequiredView(source, R.id.tv_charge_item_id_again, "field 'tvChargeItemIdAgain' and method 'onViewClicked'");
    target.tvChargeItemIdAgain = Utils.castView(view, R.id.tv_charge_item_id_again, "field 'tvChargeItemIdAgain'", TextView.class);
    view2131233932 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // From here on, the views are click targets only. They are not stored on the activity, so the
    // private field is the only reference unbind can use to remove their listeners.
    view = Utils.findRequiredView(source, R.id.ll_start_date, "method 'onViewClicked'");
    view2131232247 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_end_date, "method 'onViewClicked'");
    view2131232161 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onViewClicked'");
    view2131231003 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_del, "method 'onViewClicked'");
    view2131234026 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add, "method 'onViewClicked'");
    view2131233851 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  /**
   * Throws IllegalStateException on a second call, because target is already null.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the activity's view fields stops it from touching views after they are gone. Every
    // field that was assigned in the constructor is reset here.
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
    target.tvChargeItemIdAgain = null;

    // Removing each listener breaks the link from the view back to the activity through the
    // anonymous listener.
    view2131233931.setOnClickListener(null);
    view2131233931 = null;
    view2131233932.setOnClickListener(null);
    view2131233932 = null;
    view2131232247.setOnClickListener(null);
    view2131232247 = null;
    view2131232161.setOnClickListener(null);
    view2131232161 = null;
    view2131231003.setOnClickListener(null);
    view2131231003 = null;
    view2131234026.setOnClickListener(null);
    view2131234026 = null;
    view2131233851.setOnClickListener(null);
    view2131233851 = null;

    this.target = null;
  }
}
