/*
 * Wires the order-completion screen's layout into its activity: the constructor looks up
 * twenty-one views in the source view, stores each in a field of the target, and attaches
 * debounced click listeners to three of them, which all call the target's onViewClicked with the
 * clicked view. unbind reverses this by nulling every target field, detaching the three listeners
 * and dropping the target, so it can run only once per binding. The three clickable views are also
 * kept in this class's own fields because unbind needs them to remove the listeners.
 */
package com.brirador.order.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.CountEditText;
import com.brirador.delegate.widget.NumberRuleEditText;
import com.brirador.delegate.widget.XTextView;
import com.brirador.delegate.widget.photo.TakePhotoLayout;
import com.brirador.order.R;

public class WOOrderCompletionActivity_ViewBinding<T extends WOOrderCompletionActivity> implements Unbinder {
  /**
   * Holds the target until unbind and is null afterwards, which is how unbind detects a second
   * call.
   */
  protected T target;

  /**
   * Kept so unbind can remove the click listener from the re-classify view; the two fields below
   * do the same for the responsibility and submit views.
   */
  private View view2131427907;

  private View view2131427919;

  private View view2131427933;

  /**
   * Every lookup is required: ButterKnife's Utils throws IllegalStateException naming the quoted
   * field or method if an id is missing from source, and reports a wrong widget class the same
   * way, so the layout must contain all these ids with matching types. target is final because
   * each anonymous listener captures it.
   */
  public WOOrderCompletionActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    // A view that is both a field and a click source is found once as a plain View, then cast for
    // the field, and the uncast reference is stored for unbind.
    view = Utils.findRequiredView(source, R.id.tv_re_classify, "field 'tvReClassify' and method 'onViewClicked'");
    target.tvReClassify = Utils.castView(view, R.id.tv_re_classify, "field 'tvReClassify'", XTextView.class);
    view2131427907 = view;
    // DebouncingOnClickListener ignores further clicks on every debounced listener until the main
    // thread posts the re-enable, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvRepairPrice = Utils.findRequiredViewAsType(source, R.id.tv_repair_price, "field 'tvRepairPrice'", XTextView.class);
    target.etRepairPrice = Utils.findRequiredViewAsType(source, R.id.et_repair_price, "field 'etRepairPrice'", NumberRuleEditText.class);
    target.etCompleteInstructions = Utils.findRequiredViewAsType(source, R.id.et_complete_instructions, "field 'etCompleteInstructions'", CountEditText.class);
    target.llCompleteInstructions = Utils.findRequiredViewAsType(source, R.id.ll_complete_instructions, "field 'llCompleteInstructions'", LinearLayout.class);
    target.takePhotoBefore = Utils.findRequiredViewAsType(source, R.id.take_photo_before, "field 'takePhotoBefore'", TakePhotoLayout.class);
    target.llBeforeProcessPhoto = Utils.findRequiredViewAsType(source, R.id.ll_before_process_photo, "field 'llBeforeProcessPhoto'", LinearLayout.class);
    target.takePhotoAfter = Utils.findRequiredViewAsType(source, R.id.take_photo_after, "field 'takePhotoAfter'", TakePhotoLayout.class);
    target.llAfterProcessPhoto = Utils.findRequiredViewAsType(source, R.id.ll_after_process_photo, "field 'llAfterProcessPhoto'", LinearLayout.class);
    target.takePhotoConfirm = Utils.findRequiredViewAsType(source, R.id.take_photo_confirm, "field 'takePhotoConfirm'", TakePhotoLayout.class);
    target.llConfirmProcessPhoto = Utils.findRequiredViewAsType(source, R.id.ll_confirm_process_photo, "field 'llConfirmProcessPhoto'", LinearLayout.class);
    target.rlRepairPrice = Utils.findRequiredViewAsType(source, R.id.rl_repair_price, "field 'rlRepairPrice'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_responsibility, "field 'tvResponsibility' and method 'onViewClicked'");
    target.tvResponsibility = Utils.castView(view, R.id.tv_responsibility, "field 'tvResponsibility'", XTextView.class);
    view2131427919 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llWrapper = Utils.findRequiredViewAsType(source, R.id.ll_wrapper, "field 'llWrapper'", LinearLayout.class);
    target.llSatisfactionScore = Utils.findRequiredViewAsType(source, R.id.ll_satisfaction_score, "field 'llSatisfactionScore'", LinearLayout.class);
    target.rgSatisfactionScore = Utils.findRequiredViewAsType(source, R.id.rg_satisfaction_score, "field 'rgSatisfactionScore'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    view2131427933 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvPhotoBefore = Utils.findRequiredViewAsType(source, R.id.tv_photo_before, "field 'tvPhotoBefore'", XTextView.class);
    target.tvPhotoAfter = Utils.findRequiredViewAsType(source, R.id.tv_photo_after, "field 'tvPhotoAfter'", XTextView.class);
    target.tvPhotoConfirm = Utils.findRequiredViewAsType(source, R.id.tv_photo_confirm, "field 'tvPhotoConfirm'", XTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Binding is single-use: after a first unbind the target is null, so a repeated call fails
    // here instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.tvReClassify = null;
    target.tvRepairPrice = null;
    target.etRepairPrice = null;
    target.etCompleteInstructions = null;
    target.llCompleteInstructions = null;
    target.takePhotoBefore = null;
    target.llBeforeProcessPhoto = null;
    target.takePhotoAfter = null;
    target.llAfterProcessPhoto = null;
    target.takePhotoConfirm = null;
    target.llConfirmProcessPhoto = null;
    target.rlRepairPrice = null;
    target.tvResponsibility = null;
    target.llWrapper = null;
    target.llSatisfactionScore = null;
    target.rgSatisfactionScore = null;
    target.tvSubmit = null;
    target.tvPhotoBefore = null;
    target.tvPhotoAfter = null;
    target.tvPhotoConfirm = null;

    // The anonymous listeners still hold the activity, so removing them ends the views' references
    // to it.
    view2131427907.setOnClickListener(null);
    view2131427907 = null;
    view2131427919.setOnClickListener(null);
    view2131427919 = null;
    view2131427933.setOnClickListener(null);
    view2131427933 = null;

    // Cleared last because it is the marker that the check at the top of unbind reads.
    this.target = null;
  }
}
