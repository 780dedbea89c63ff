/*
 * Wires the views of CheckHouseProgressActivity to its fields and sends clicks on seven views to
 * the activity's single onViewClicked handler. The constructor looks up each required view in the
 * source hierarchy, casts it to the field's type and stores it on the target. The seven clickable
 * views are also kept in private fields so that unbind can detach their listeners. unbind then
 * nulls every field and listener, and may run only once for each binding.
 */
package com.brirador.wygljava.house;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.ProgressView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.delegate.widget.navigation.NavigationBar;
import com.brirador.wygljava.R;

/**
 * T lets this binding serve CheckHouseProgressActivity or a subclass. The constructor writes the
 * activity's fields directly from another class, so those fields cannot be private.
 */
public class CheckHouseProgressActivity_ViewBinding<T extends CheckHouseProgressActivity> implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as already cleared.
   */
  protected T target;

  /**
   * Each of these seven fields keeps a clicked view only so that unbind can remove the listener
   * set on it in the constructor.
   */
  private View view2131233946;

  private View view2131233940;

  private View view2131233942;

  private View view2131234604;

  private View view2131234291;

  private View view2131234294;

  private View view2131233944;

  /**
   * Every lookup goes through a "required" helper with a description naming the field. If a view
   * is absent or has the wrong type, binding fails with an exception that names that field rather
   * than leaving a null.
   */
  public CheckHouseProgressActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // One local is reused for each clickable view: it is fetched, cast into its field, saved for
    // unbind, then given a listener.
    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", PullToRefreshScrollView.class);
    target.tvPageType = Utils.findRequiredViewAsType(source, R.id.tv_page_type, "field 'tvPageType'", TextView.class);
    target.nbBatch = Utils.findRequiredViewAsType(source, R.id.nb_batch, "field 'nbBatch'", NavigationBar.class);
    target.progressCompleteRate = Utils.findRequiredViewAsType(source, R.id.progress_complete_rate, "field 'progressCompleteRate'", ProgressView.class);
    target.progressPassRate = Utils.findRequiredViewAsType(source, R.id.progress_pass_rate, "field 'progressPassRate'", ProgressView.class);
    target.tvPassRate = Utils.findRequiredViewAsType(source, R.id.tv_pass_rate, "field 'tvPassRate'", TextView.class);
    target.tvCompleteRate = Utils.findRequiredViewAsType(source, R.id.tv_complete_rate, "field 'tvCompleteRate'", TextView.class);
    target.nbHouseState = Utils.findRequiredViewAsType(source, R.id.nb_house_state, "field 'nbHouseState'", NavigationBar.class);
    target.tvCheckHouseTotalProblemCount = Utils.findRequiredViewAsType(source, R.id.tv_check_house_total_problem_count, "field 'tvCheckHouseTotalProblemCount'", XTextView.class);
    // Fetched as a plain View first because the same object needs both a typed field and a click
    // listener, so the description names both uses.
    view = Utils.findRequiredView(source, R.id.tv_check_house_total_problem, "field 'tvCheckHouseTotalProblem' and method 'onViewClicked'");
    target.tvCheckHouseTotalProblem = Utils.castView(view, R.id.tv_check_house_total_problem, "field 'tvCheckHouseTotalProblem'", XTextView.class);
    view2131233946 = view;
    // The debouncing listener filters out rapid repeat clicks. All seven clickable views forward
    // to the same onViewClicked, which must tell them apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view itself, so the handler can branch on its id.
        target.onViewClicked(p0);
      }
    });
    target.rlCheckHouseNeedRepair = Utils.findRequiredViewAsType(source, R.id.rl_check_house_need_repair, "field 'rlCheckHouseNeedRepair'", RelativeLayout.class);
    target.tvCheckHouseNeedRepairCount = Utils.findRequiredViewAsType(source, R.id.tv_check_house_need_repair_count, "field 'tvCheckHouseNeedRepairCount'", XTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_check_house_has_complete, "field 'tvCheckHouseHasComplete' and method 'onViewClicked'");
    target.tvCheckHouseHasComplete = Utils.castView(view, R.id.tv_check_house_has_complete, "field 'tvCheckHouseHasComplete'", TextView.class);
    view2131233940 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCheckHouseHasCompleteCount = Utils.findRequiredViewAsType(source, R.id.tv_check_house_has_complete_count, "field 'tvCheckHouseHasCompleteCount'", XTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_check_house_has_output, "field 'tvCheckHouseHasOut' and method 'onViewClicked'");
    target.tvCheckHouseHasOut = Utils.castView(view, R.id.tv_check_house_has_output, "field 'tvCheckHouseHasOut'", TextView.class);
    view2131233942 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCheckHouseHasOutputCount = Utils.findRequiredViewAsType(source, R.id.tv_check_house_has_output_count, "field 'tvCheckHouseHasOutputCount'", XTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_to_check_house, "field 'tvToCheckHouse' and method 'onViewClicked'");
    target.tvToCheckHouse = Utils.castView(view, R.id.tv_to_check_house, "field 'tvToCheckHouse'", TextView.class);
    view2131234604 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llOffline = Utils.findRequiredViewAsType(source, R.id.ll_offline, "field 'llOffline'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_offline_check, "field 'tvOfflineCheck' and method 'onViewClicked'");
    target.tvOfflineCheck = Utils.castView(view, R.id.tv_offline_check, "field 'tvOfflineCheck'", TextView.class);
    view2131234291 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_online_check, "field 'tvOnlineCheck' and method 'onViewClicked'");
    target.tvOnlineCheck = Utils.castView(view, R.id.tv_online_check, "field 'tvOnlineCheck'", TextView.class);
    view2131234294 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.nbCheckType = Utils.findRequiredViewAsType(source, R.id.nb_check_type, "field 'nbCheckType'", NavigationBar.class);
    // Only a listener is bound here. No activity field receives this view, so it is kept only in
    // view2131233944 for unbind, and its description names just the method.
    view = Utils.findRequiredView(source, R.id.tv_check_house_need_repair, "method 'onViewClicked'");
    view2131233944 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying to a local and checking for null makes a second unbind call throw instead of
    // silently doing nothing.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing these fields drops the activity's references into the view hierarchy once the
    // bindings are released.
    target.titleView = null;
    target.scrollView = null;
    target.tvPageType = null;
    target.nbBatch = null;
    target.progressCompleteRate = null;
    target.progressPassRate = null;
    target.tvPassRate = null;
    target.tvCompleteRate = null;
    target.nbHouseState = null;
    target.tvCheckHouseTotalProblemCount = null;
    target.tvCheckHouseTotalProblem = null;
    target.rlCheckHouseNeedRepair = null;
    target.tvCheckHouseNeedRepairCount = null;
    target.tvCheckHouseHasComplete = null;
    target.tvCheckHouseHasCompleteCount = null;
    target.tvCheckHouseHasOut = null;
    target.tvCheckHouseHasOutputCount = null;
    target.tvToCheckHouse = null;
    target.llOffline = null;
    target.tvOfflineCheck = null;
    target.tvOnlineCheck = null;
    target.nbCheckType = null;

    // Each anonymous listener captures target. Detaching the listeners before dropping the saved
    // views stops those views from keeping the activity reachable.
    view2131233946.setOnClickListener(null);
    view2131233946 = null;
    view2131233940.setOnClickListener(null);
    view2131233940 = null;
    view2131233942.setOnClickListener(null);
    view2131233942 = null;
    view2131234604.setOnClickListener(null);
    view2131234604 = null;
    view2131234291.setOnClickListener(null);
    view2131234291 = null;
    view2131234294.setOnClickListener(null);
    view2131234294 = null;
    view2131233944.setOnClickListener(null);
    view2131233944 = null;

    // Nulled last so that any later unbind call trips the check at the top.
    this.target = null;
  }
}
