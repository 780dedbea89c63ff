/*
 * Connects the views of ChargeAddOrEditBillActivity's layout to its fields and routes events back
 * to it: changes on the four check boxes go to target.onCheckedChanged and clicks on the save
 * button go to target.onViewClicked. The constructor looks up each view by id under source; a
 * missing view or one of the wrong type fails at binding time with the quoted field description.
 * References to the five views with listeners are kept so unbind can detach those listeners.
 * unbind clears all of this and can run only once; a second call throws IllegalStateException.
 */
package com.brirador.wygljava.activity.charge;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

public class ChargeAddOrEditBillActivity_ViewBinding<T extends ChargeAddOrEditBillActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null marks the bindings as cleared.
   */
  protected T target;

  /**
   * These five view references exist only so unbind can remove the listeners that were set on
   * them.
   */
  private View companyView;

  private View personalView;

  private View shortMessageView;

  private View emailView;

  private View saveView;

  /**
   * Fields on target are assigned directly, so they must be visible from this package.
   */
  public ChargeAddOrEditBillActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", HomeTitleBar.class);
    target.etBillTitle = Utils.findRequiredViewAsType(source, R.id.et_bill_title, "field 'etBillTitle'", EditText.class);
    target.etTaxCode = Utils.findRequiredViewAsType(source, R.id.et_tax_code, "field 'etTaxCode'", EditText.class);
    // The view is fetched untyped first so the same reference can be cast into the field, get a
    // listener and be stored for unbind.
    view = Utils.findRequiredView(source, R.id.cb_company, "field 'cbCompany' and method 'onCheckedChanged'");
    target.cbCompany = Utils.castView(view, R.id.cb_company, "field 'cbCompany'", CheckBox.class);
    companyView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // All four check boxes call the same onCheckedChanged, so the activity must tell them apart
      // by the CompoundButton passed in.
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_personal, "field 'cbPersonal' and method 'onCheckedChanged'");
    target.cbPersonal = Utils.castView(view, R.id.cb_personal, "field 'cbPersonal'", CheckBox.class);
    personalView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    target.llTaxCode = Utils.findRequiredViewAsType(source, R.id.ll_tax_code, "field 'llTaxCode'", LinearLayout.class);
    target.cvBillInfo = Utils.findRequiredViewAsType(source, R.id.cv_bill_info, "field 'cvBillInfo'", CardView.class);
    target.cvPushMode = Utils.findRequiredViewAsType(source, R.id.cv_push_mode, "field 'cvPushMode'", CardView.class);
    view = Utils.findRequiredView(source, R.id.cb_short_message, "field 'cbShortMessage' and method 'onCheckedChanged'");
    target.cbShortMessage = Utils.castView(view, R.id.cb_short_message, "field 'cbShortMessage'", CheckBox.class);
    shortMessageView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_email, "field 'cbEmail' and method 'onCheckedChanged'");
    target.cbEmail = Utils.castView(view, R.id.cb_email, "field 'cbEmail'", CheckBox.class);
    emailView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    target.tvPushMode = Utils.findRequiredViewAsType(source, R.id.tv_push_mode, "field 'tvPushMode'", TextView.class);
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'etPhoneNumber'", EditText.class);
    // The save button has no field on the activity; only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onViewClicked'");
    saveView = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives before the previous
    // click's reset has run, so a quick double tap calls onViewClicked once.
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
    // Calling unbind twice fails here instead of touching views that are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to the views.
    target.titleBar = null;
    target.etBillTitle = null;
    target.etTaxCode = null;
    target.cbCompany = null;
    target.cbPersonal = null;
    target.llTaxCode = null;
    target.cvBillInfo = null;
    target.cvPushMode = null;
    target.cbShortMessage = null;
    target.cbEmail = null;
    target.tvPushMode = null;
    target.etPhoneNumber = null;
    ((CompoundButton) companyView).setOnCheckedChangeListener(null);
    // Each listener is removed before its view reference is dropped, since the reference is needed
    // to reach the view.
    companyView = null;
    ((CompoundButton) personalView).setOnCheckedChangeListener(null);
    personalView = null;
    ((CompoundButton) shortMessageView).setOnCheckedChangeListener(null);
    shortMessageView = null;
    ((CompoundButton) emailView).setOnCheckedChangeListener(null);
    emailView = null;
    // The save button's click listener is removed the same way.
    saveView.setOnClickListener(null);
    saveView = null;

    // Clearing target is what makes a later unbind call throw.
    this.target = null;
  }
}
