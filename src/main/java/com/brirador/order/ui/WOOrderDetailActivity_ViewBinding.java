/*
 * Connects the order-detail activity to its layout: the constructor finds thirty-one required
 * views and assigns each to a field of the target. Six of them (the contact mobile, paid order,
 * three action buttons and the action row) also get debounced listeners that all forward to the
 * single onViewClicked, which receives the clicked view. These six are also held here so unbind
 * can strip their listeners after nulling every target field. Clearing the target at the end makes
 * a second unbind fail.
 */
package com.brirador.order.ui;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.GridPhotoWall;
import com.brirador.delegate.widget.XTextView;
import com.brirador.delegate.widget.audio.AudioPlayView2;
import com.brirador.delegate.widget.navigation.NavigationBar;
import com.brirador.order.R;

public class WOOrderDetailActivity_ViewBinding<T extends WOOrderDetailActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null here as a repeated call and
   * rejects it.
   */
  protected T target;

  /**
   * In order, these six fields hold the contact mobile, paid order, main, second and third action
   * views and the action row, each kept only so unbind can detach its listener.
   */
  private View view2131427827;

  private View view2131427892;

  private View view2131427807;

  private View view2131427809;

  private View view2131427810;

  private View view2131427586;

  /**
   * All lookups are required, so a missing id or a view of the wrong class throws
   * IllegalStateException naming the quoted field, and the layout must carry every id below with a
   * compatible widget type. target is final so the anonymous listeners can capture it and call
   * onViewClicked on this activity until unbind removes them.
   */
  public WOOrderDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Plain fields are found and cast in one step. A view that is also a click source is first
    // found as a View and then cast for the field, so the uncast reference can be stored for
    // unbind.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
    target.ivOrderStyle = Utils.findRequiredViewAsType(source, R.id.iv_order_style, "field 'ivOrderStyle'", ImageView.class);
    target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tv_order_no, "field 'tvOrderNo'", TextView.class);
    target.tvOrderTypeName = Utils.findRequiredViewAsType(source, R.id.tv_order_type_name, "field 'tvOrderTypeName'", TextView.class);
    target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tvOrderStatus'", TextView.class);
    target.tvOrderTitle = Utils.findRequiredViewAsType(source, R.id.tv_order_title, "field 'tvOrderTitle'", TextView.class);
    target.tvOrderContent = Utils.findRequiredViewAsType(source, R.id.tv_order_content, "field 'tvOrderContent'", TextView.class);
    target.tvFileDownload = Utils.findRequiredViewAsType(source, R.id.tv_file_download, "field 'tvFileDownload'", TextView.class);
    target.gpwOrderAttach = Utils.findRequiredViewAsType(source, R.id.gpw_order_attach, "field 'gpwOrderAttach'", GridPhotoWall.class);
    target.gpwOrderAttachVideo = Utils.findRequiredViewAsType(source, R.id.gpw_order_attach_video, "field 'gpwOrderAttachVideo'", GridPhotoWall.class);
    target.apvRecord = Utils.findRequiredViewAsType(source, R.id.apv_record, "field 'apvRecord'", AudioPlayView2.class);
    target.tvPrecinctName = Utils.findRequiredViewAsType(source, R.id.tv_precinct_name, "field 'tvPrecinctName'", XTextView.class);
    target.tvRepairAddress = Utils.findRequiredViewAsType(source, R.id.tv_repair_address, "field 'tvRepairAddress'", XTextView.class);
    target.llContacts = Utils.findRequiredViewAsType(source, R.id.ll_contacts, "field 'llContacts'", LinearLayout.class);
    target.tvContacts = Utils.findRequiredViewAsType(source, R.id.tv_contacts, "field 'tvContacts'", XTextView.class);
    // The contact mobile text is both displayed and clickable, and its description string names
    // both the field and the method, so a lookup failure points at both bindings.
    view = Utils.findRequiredView(source, R.id.tv_contacts_mobile, "field 'tvContactsMobile' and method 'onViewClicked'");
    target.tvContactsMobile = Utils.castView(view, R.id.tv_contacts_mobile, "field 'tvContactsMobile'", TextView.class);
    view2131427827 = view;
    // After one click, every DebouncingOnClickListener ignores taps until the main thread posts
    // the re-enable, so two of these views tapped in quick succession reach onViewClicked only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvSubmitTime = Utils.findRequiredViewAsType(source, R.id.tv_submit_time, "field 'tvSubmitTime'", XTextView.class);
    target.tvAppointmentTime = Utils.findRequiredViewAsType(source, R.id.tv_appointment_time, "field 'tvAppointmentTime'", XTextView.class);
    target.tvCompleteTime = Utils.findRequiredViewAsType(source, R.id.tv_complete_time, "field 'tvCompleteTime'", XTextView.class);
    target.tvOverTime = Utils.findRequiredViewAsType(source, R.id.tv_over_time, "field 'tvOverTime'", XTextView.class);
    target.tvRemainingDays = Utils.findRequiredViewAsType(source, R.id.tv_remaining_days, "field 'tvRemainingDays'", XTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_paid_order, "field 'tvPaidOrder' and method 'onViewClicked'");
    target.tvPaidOrder = Utils.castView(view, R.id.tv_paid_order, "field 'tvPaidOrder'", XTextView.class);
    view2131427892 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvHourProportion = Utils.findRequiredViewAsType(source, R.id.tv_hour_proportion, "field 'tvHourProportion'", XTextView.class);
    // This binding only stores the indicator and the pager; it does not link them to each other.
    target.nbIndicator = Utils.findRequiredViewAsType(source, R.id.nb_indicator, "field 'nbIndicator'", NavigationBar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.llActionWrapper = Utils.findRequiredViewAsType(source, R.id.ll_action_wrapper, "field 'llActionWrapper'", LinearLayout.class);
    // The three action buttons share one handler with the contact and paid-order views, so
    // onViewClicked gets the tapped View and is the only place that can tell the six sources
    // apart.
    view = Utils.findRequiredView(source, R.id.tv_action_main, "field 'tvActionMain' and method 'onViewClicked'");
    target.tvActionMain = Utils.castView(view, R.id.tv_action_main, "field 'tvActionMain'", TextView.class);
    view2131427807 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_action_second, "field 'tvActionSecond' and method 'onViewClicked'");
    target.tvActionSecond = Utils.castView(view, R.id.tv_action_second, "field 'tvActionSecond'", TextView.class);
    view2131427809 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_action_three, "field 'tvActionThree' and method 'onViewClicked'");
    target.tvActionThree = Utils.castView(view, R.id.tv_action_three, "field 'tvActionThree'", TextView.class);
    view2131427810 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // llAction is the clickable row, separate from llActionWrapper above, which has no listener.
    view = Utils.findRequiredView(source, R.id.ll_action, "field 'llAction' and method 'onViewClicked'");
    target.llAction = Utils.castView(view, R.id.ll_action, "field 'llAction'", LinearLayout.class);
    view2131427586 = view;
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
    // A second unbind fails here because this.target was cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the target's fields releases its references to the view tree; the target object
    // itself is untouched.
    target.titleView = null;
    target.srlRefresh = null;
    target.ivOrderStyle = null;
    target.tvOrderNo = null;
    target.tvOrderTypeName = null;
    target.tvOrderStatus = null;
    target.tvOrderTitle = null;
    target.tvOrderContent = null;
    target.tvFileDownload = null;
    target.gpwOrderAttach = null;
    target.gpwOrderAttachVideo = null;
    target.apvRecord = null;
    target.tvPrecinctName = null;
    target.tvRepairAddress = null;
    target.llContacts = null;
    target.tvContacts = null;
    target.tvContactsMobile = null;
    target.tvSubmitTime = null;
    target.tvAppointmentTime = null;
    target.tvCompleteTime = null;
    target.tvOverTime = null;
    target.tvRemainingDays = null;
    target.tvPaidOrder = null;
    target.tvHourProportion = null;
    target.nbIndicator = null;
    target.viewPager = null;
    target.llActionWrapper = null;
    target.tvActionMain = null;
    target.tvActionSecond = null;
    target.tvActionThree = null;
    target.llAction = null;

    // The listeners capture target, so removing them ends the views' hold on the activity, and the
    // stored references are then dropped as well.
    view2131427827.setOnClickListener(null);
    view2131427827 = null;
    view2131427892.setOnClickListener(null);
    view2131427892 = null;
    view2131427807.setOnClickListener(null);
    view2131427807 = null;
    view2131427809.setOnClickListener(null);
    view2131427809 = null;
    view2131427810.setOnClickListener(null);
    view2131427810 = null;
    view2131427586.setOnClickListener(null);
    view2131427586 = null;

    // Set last so the null check above marks this binding as spent.
    this.target = null;
  }
}
