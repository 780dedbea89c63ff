/*
 * Butter Knife binder for HousekeeperPayActivity. The constructor looks up each field's view in
 * source by ID and type, and unbind sets the same fields back to null. The field lists in both
 * methods must match, so a new bound field needs a line in each. A view missing from the layout,
 * or of the wrong type, makes the constructor throw with the quoted field name in the message.
 */
package com.brirador.wygljava.activity.quality;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.HXQualitySheetView;

/**
 * Binds HousekeeperPayActivity's @BindView fields (written by hand: the build runs no annotation
 * processor). unbind() clears them and may run only once.
 */
public class HousekeeperPayActivity_ViewBinding<T extends HousekeeperPayActivity> implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is how a second call is detected.
   */
  protected T target;

  public HousekeeperPayActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at once when the ID is absent or the view has another type,
    // rather than leaving the field null.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    target.tvHouse = Utils.findRequiredViewAsType(source, R.id.tv_house, "field 'tvHouse'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_startTime, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_endTime, "field 'tvEndTime'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvPayService = Utils.findRequiredViewAsType(source, R.id.tv_payService, "field 'tvPayService'", TextView.class);
    target.rbCurrent = Utils.findRequiredViewAsType(source, R.id.rb_current, "field 'rbCurrent'", RadioButton.class);
    target.rbHistory = Utils.findRequiredViewAsType(source, R.id.rb_history, "field 'rbHistory'", RadioButton.class);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btnOk'", Button.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    target.llLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'llLayout'", LinearLayout.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.sheetCheck = Utils.findRequiredViewAsType(source, R.id.sheet_check, "field 'sheetCheck'", HXQualitySheetView.class);
    target.sheetReview = Utils.findRequiredViewAsType(source, R.id.sheet_review, "field 'sheetReview'", HXQualitySheetView.class);
    target.sheetRevise = Utils.findRequiredViewAsType(source, R.id.sheet_revise, "field 'sheetRevise'", HXQualitySheetView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local before the null check; the field itself is cleared only after every view
    // is released.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the activity's references to the views of its layout.
    target.titleView = null;
    target.tvHouse = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.tvTime = null;
    target.tvPayService = null;
    target.rbCurrent = null;
    target.rbHistory = null;
    target.btnOk = null;
    target.btnCancel = null;
    target.llLayout = null;
    target.drawerLayout = null;
    target.sheetCheck = null;
    target.sheetReview = null;
    target.sheetRevise = null;
    target.scrollView = null;

    // After this, any further unbind call throws.
    this.target = null;
  }
}
