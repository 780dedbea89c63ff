/*
 * Binds WOChargeActivity's payment type, cost and remark views to its fields by id, and sends
 * clicks on tv_pay_type and tv_submit to target.onViewClicked through a DebouncingOnClickListener,
 * which ignores a click that follows too closely after the previous one. Each lookup fails at
 * construction when a required view is missing or of the wrong type. unbind clears the fields,
 * detaches both listeners and can run only once.
 */
package com.brirador.order.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CountEditText;
import com.brirador.delegate.widget.NumberRuleEditText;
import com.brirador.delegate.widget.XTextView;
import com.brirador.order.R;

public class WOChargeActivity_ViewBinding<T extends WOChargeActivity> implements Unbinder {
  protected T target;

  private View tvPayTypeClickView;
  private View tvSubmitClickView;

  public WOChargeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // tv_pay_type is found once and used both for the tvPayType field and as a click source, and
    // is kept so unbind can remove its listener.
    View tvPayTypeView = Utils.findRequiredView(source, R.id.tv_pay_type, "field 'tvPayType' and method 'onViewClicked'");
    target.tvPayType = Utils.castView(tvPayTypeView, R.id.tv_pay_type, "field 'tvPayType'", XTextView.class);
    tvPayTypeClickView = tvPayTypeView;
    tvPayTypeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);

      }
    });

    // The display cost views are XTextView fields, while the matching editable amounts below are
    // NumberRuleEditText fields.
    target.tvLaborCost = Utils.findRequiredViewAsType(source, R.id.tv_labor_cost, "field 'tvLaborCost'", XTextView.class);
    target.tvMaterialCost = Utils.findRequiredViewAsType(source, R.id.tv_material_cost, "field 'tvMaterialCost'", XTextView.class);
    target.tvOtherCost = Utils.findRequiredViewAsType(source, R.id.tv_other_cost, "field 'tvOtherCost'", XTextView.class);
    target.tvTotalCost = Utils.findRequiredViewAsType(source, R.id.tv_total_cost, "field 'tvTotalCost'", XTextView.class);
    target.etChargeRemark = Utils.findRequiredViewAsType(source, R.id.et_charge_remark, "field 'etChargeRemark'", CountEditText.class);
    target.etLaborCost = Utils.findRequiredViewAsType(source, R.id.et_labor_cost, "field 'etLaborCost'", NumberRuleEditText.class);
    target.etMaterialCost = Utils.findRequiredViewAsType(source, R.id.et_material_cost, "field 'etMaterialCost'", NumberRuleEditText.class);
    target.etOtherCost = Utils.findRequiredViewAsType(source, R.id.et_other_cost, "field 'etOtherCost'", NumberRuleEditText.class);
    // tv_submit gets no activity field; its view is kept only so unbind can remove its click
    // listener.
    View tvSubmitView = Utils.findRequiredView(source, R.id.tv_submit, "method 'onViewClicked'");
    tvSubmitClickView = tvSubmitView;
    tvSubmitView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);

      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvPayType = null;
    target.tvLaborCost = null;
    target.tvMaterialCost = null;
    target.tvOtherCost = null;
    target.tvTotalCost = null;
    target.etChargeRemark = null;
    target.etLaborCost = null;
    target.etMaterialCost = null;
    target.etOtherCost = null;

    // Listeners are cleared before the views are released, so neither view keeps a reference to
    // the activity.
    tvPayTypeClickView.setOnClickListener(null);
    tvPayTypeClickView = null;
    tvSubmitClickView.setOnClickListener(null);
    tvSubmitClickView = null;

    this.target = null;
  }
}
