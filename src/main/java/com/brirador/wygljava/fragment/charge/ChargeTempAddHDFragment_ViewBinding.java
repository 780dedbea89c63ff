/*
 * Binds a ChargeTempAddHDFragment to its layout. The constructor looks up each required view in
 * the source view, casts it to the declared type and stores it on the target's fields. It also
 * attaches debounced click listeners to the start-date and end-date containers, and both listeners
 * call the target's onViewClicked. unbind undoes this by nulling the target's fields, detaching
 * both listeners and dropping the target reference, so it can run only once after construction.
 */
package com.brirador.wygljava.fragment.charge;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brirador.wygljava.R;

public class ChargeTempAddHDFragment_ViewBinding<T extends ChargeTempAddHDFragment> implements Unbinder {
  /**
   * Held until unbind sets it to null; unbind uses that null to detect a second call.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener from the start-date container.
   */
  private View view15f4;

  private View view1daf;

  public ChargeTempAddHDFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rvChargeItemId = Utils.findRequiredViewAsType(source, R.id.rv_charge_item_id, "field 'rvChargeItemId'", XRecyclerView.class);
    target.tvStartDate = Utils.findRequiredViewAsType(source, R.id.tv_start_date, "field 'tvStartDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_start_date, "field 'llStartDate' and method 'onViewClicked'");
    target.llStartDate = Utils.castView(view, R.id.ll_start_date, "field 'llStartDate'", LinearLayout.class);
    view15f4 = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.tv_end_date, "field 'tvEndDate'", TextView.class);
    target.ivReset = Utils.findRequiredViewAsType(source, R.id.iv_reset, "field 'ivReset'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_end_date, "field 'llEndDate' and method 'onViewClicked'");
    target.llEndDate = Utils.castView(view, R.id.ll_end_date, "field 'llEndDate'", LinearLayout.class);
    // Kept only so unbind can remove the click listener from the end-date container.
    view1daf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llSelectDate = Utils.findRequiredViewAsType(source, R.id.ll_select_date, "field 'llSelectDate'", LinearLayout.class);
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws rather than passing silently, because the target reference is already
    // gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvChargeItemId = null;
    target.tvStartDate = null;
    target.llStartDate = null;
    target.tvEndDate = null;
    target.ivReset = null;
    target.llEndDate = null;
    target.llSelectDate = null;
    target.etRemark = null;

    // Removing the listeners stops these views from keeping references back to the fragment.
    view15f4.setOnClickListener(null);
    view15f4 = null;
    view1daf.setOnClickListener(null);
    view1daf = null;

    this.target = null;
  }
}
