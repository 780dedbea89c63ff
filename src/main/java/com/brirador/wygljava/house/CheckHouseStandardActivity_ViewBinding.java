/*
 * Binds the check-house standard screen's widgets to fields of the activity through ButterKnife,
 * and wires two of them, the attention text and the add-problem text, to the activity's
 * onViewClicked handler. The constructor needs an inflated view tree that holds every listed id.
 * unbind reverses all of it, clearing each field and both click listeners.
 */
package com.brirador.wygljava.house;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.ListViewOnScrollView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.wygljava.R;

public class CheckHouseStandardActivity_ViewBinding<T extends CheckHouseStandardActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the click listener set on the tv_problem_attention view.
   */
  private View view2131234380;

  private View view2131233852;

  /**
   * Each findRequired call throws, naming the field, if source lacks the id or the view has the
   * wrong type, so the layout must keep all nine ids.
   */
  public CheckHouseStandardActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    target.tvProblemTarget = Utils.findRequiredViewAsType(source, R.id.tv_problem_target, "field 'tvProblemTarget'", XTextView.class);
    view2131234380 = Utils.findRequiredView(source, R.id.tv_problem_attention, "field 'tvProblemAttention' and method 'onViewClicked'");
    target.tvProblemAttention = Utils.castView(view2131234380, R.id.tv_problem_attention, "field 'tvProblemAttention'", XTextView.class);
    // The debouncing listener ignores a click that comes too soon after one it has already
    // handled, so a quick double tap calls onViewClicked once.
    view2131234380.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.tvProblemDescribe = Utils.findRequiredViewAsType(source, R.id.tv_problem_describe, "field 'tvProblemDescribe'", XTextView.class);
    target.tvProblemNature = Utils.findRequiredViewAsType(source, R.id.tv_problem_nature, "field 'tvProblemNature'", XTextView.class);
    target.tvProblemCode = Utils.findRequiredViewAsType(source, R.id.tv_problem_code, "field 'tvProblemCode'", XTextView.class);
    target.tvProblemType = Utils.findRequiredViewAsType(source, R.id.tv_problem_type, "field 'tvProblemType'", XTextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListViewOnScrollView.class);
    view2131233852 = Utils.findRequiredView(source, R.id.tv_add_check_problem, "field 'tvAddCheckProblem' and method 'onViewClicked'");
    target.tvAddCheckProblem = Utils.castView(view2131233852, R.id.tv_add_check_problem, "field 'tvAddCheckProblem'", XTextView.class);
    // Uses the same onViewClicked as the attention view; the clicked view is passed in so the two
    // can be told apart.
    view2131233852.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.tvProblemTarget = null;
    target.tvProblemAttention = null;
    target.tvProblemDescribe = null;
    target.tvProblemNature = null;
    target.tvProblemCode = null;
    target.tvProblemType = null;
    target.listView = null;
    target.tvAddCheckProblem = null;

    // Listeners are removed before the references are dropped, so the views stop pointing back at
    // the activity through the anonymous listeners.
    view2131234380.setOnClickListener(null);
    view2131234380 = null;
    view2131233852.setOnClickListener(null);
    view2131233852 = null;

    this.target = null;
  }
}
