/*
 * Looks up the views of a CheckHouseNewProblemActivity layout, stores them in the activity's
 * fields, and wires eleven of them to the activity's single onViewClicked handler. The constructor
 * does all the lookup and wiring in one pass over the given root view. unbind undoes it: it nulls
 * the activity fields, detaches the listeners and drops the held views. The two calls must come in
 * that order, at most once each, because unbind throws if the bindings are already gone.
 */
package com.brirador.wygljava.house;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

/**
 * T lets the same binder fill fields on CheckHouseNewProblemActivity or any subclass of it, since
 * every assignment goes through target's fields.
 */
public class CheckHouseNewProblemActivity_ViewBinding<T extends CheckHouseNewProblemActivity> implements Unbinder {
  /**
   * Holds the activity until unbind sets it to null; that null is the sign that unbinding has
   * already happened.
   */
  protected T target;

  /**
   * Each viewNNN field keeps one clickable view that received a listener, so unbind can detach
   * exactly those listeners later.
   */
  private View view2131234228;

  private View view2131234389;

  private View view2131234393;

  private View view2131234380;

  private View view2131234479;

  private View view2131234436;

  private View view2131234580;

  private View view2131234481;

  private View view2131234480;

  private View view2131234385;

  private View view2131234090;

  /**
   * Every lookup is "required", so a missing id or a view of the wrong class stops the constructor
   * with an exception naming the field. The activity can be left partly bound when that happens.
   */
  public CheckHouseNewProblemActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    target.photoPicker = Utils.findRequiredViewAsType(source, R.id.photo_picker, "field 'photoPicker'", MediaTakerGridView.class);
    // Lookup and cast are split here, unlike the plain fields, so the one View reference can fill
    // the typed field, be kept for unbind, and get a listener.
    view = Utils.findRequiredView(source, R.id.tv_mark_location, "field 'tvMarkLocation' and method 'onViewClicked'");
    target.tvMarkLocation = Utils.castView(view, R.id.tv_mark_location, "field 'tvMarkLocation'", XTextView.class);
    view2131234228 = view;
    // The debouncing listener drops repeated taps that arrive before the previous click has been
    // handled. Every clickable view shares target.onViewClicked, so that method must tell the
    // sources apart by v.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_problem_part, "field 'tvProblemPart' and method 'onViewClicked'");
    target.tvProblemPart = Utils.castView(view, R.id.tv_problem_part, "field 'tvProblemPart'", XTextView.class);
    view2131234389 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_problem_target, "field 'tvProblemTarget' and method 'onViewClicked'");
    target.tvProblemTarget = Utils.castView(view, R.id.tv_problem_target, "field 'tvProblemTarget'", XTextView.class);
    view2131234393 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_problem_attention, "field 'tvProblemAttention' and method 'onViewClicked'");
    target.tvProblemAttention = Utils.castView(view, R.id.tv_problem_attention, "field 'tvProblemAttention'", XTextView.class);
    view2131234380 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These text views and the description field are only stored; no listener is attached, so
    // tapping them does nothing through this binder.
    target.tvProblemNature = Utils.findRequiredViewAsType(source, R.id.tv_problem_nature, "field 'tvProblemNature'", XTextView.class);
    target.tvProblemCode = Utils.findRequiredViewAsType(source, R.id.tv_problem_code, "field 'tvProblemCode'", XTextView.class);
    target.tvProblemType = Utils.findRequiredViewAsType(source, R.id.tv_problem_type, "field 'tvProblemType'", XTextView.class);
    target.etDescription = Utils.findRequiredViewAsType(source, R.id.et_description, "field 'etDescription'", EditText.class);
    target.tvCheckUser = Utils.findRequiredViewAsType(source, R.id.tv_check_user, "field 'tvCheckUser'", XTextView.class);
    target.tvMatterSource = Utils.findRequiredViewAsType(source, R.id.tv_matter_source, "field 'tvMatterSource'", XTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_response_department, "field 'tvResponseDepartment' and method 'onViewClicked'");
    target.tvResponseDepartment = Utils.castView(view, R.id.tv_response_department, "field 'tvResponseDepartment'", XTextView.class);
    view2131234479 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_recheck_user, "field 'tvRecheckUser' and method 'onViewClicked'");
    target.tvRecheckUser = Utils.castView(view, R.id.tv_recheck_user, "field 'tvRecheckUser'", XTextView.class);
    view2131234436 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The photo wall GridView is bound as a plain field, separate from the photoPicker
    // MediaTakerGridView bound above.
    target.gvPhotoWall = Utils.findRequiredViewAsType(source, R.id.gv_photo_wall, "field 'gvPhotoWall'", GridView.class);
    // The submit control is bound as a plain TextView, not XTextView, yet it feeds the same
    // onViewClicked as the pickers. A layout change to its class must stay compatible with
    // TextView.
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    view2131234580 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The custom-info container and its name and phone inputs are bound unconditionally. Any
    // showing or hiding of this block is left to the activity.
    target.llCustomInfo = Utils.findRequiredViewAsType(source, R.id.ll_custom_info, "field 'llCustomInfo'", LinearLayout.class);
    target.etCustomName = Utils.findRequiredViewAsType(source, R.id.et_custom_name, "field 'etCustomName'", EditText.class);
    target.etCustomPhone = Utils.findRequiredViewAsType(source, R.id.et_custom_phone, "field 'etCustomPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_response_unit, "field 'tvResponseUnit' and method 'onViewClicked'");
    target.tvResponseUnit = Utils.castView(view, R.id.tv_response_unit, "field 'tvResponseUnit'", XTextView.class);
    view2131234481 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_response_end_time, "field 'tvResponseEndTime' and method 'onViewClicked'");
    target.tvResponseEndTime = Utils.castView(view, R.id.tv_response_end_time, "field 'tvResponseEndTime'", XTextView.class);
    view2131234480 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The radio group and both of its buttons are each looked up by id. Changes to the checked
    // choice are not routed anywhere by this binder.
    target.vidRg = Utils.findRequiredViewAsType(source, R.id.vid_rg, "field 'vidRg'", RadioGroup.class);
    target.vidRbYes = Utils.findRequiredViewAsType(source, R.id.vid_rb_yes, "field 'vidRbYes'", RadioButton.class);
    target.vidRbNo = Utils.findRequiredViewAsType(source, R.id.vid_rb_no, "field 'vidRbNo'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.tv_problem_grade, "field 'tvProblemGrade' and method 'onViewClicked'");
    target.tvProblemGrade = Utils.castView(view, R.id.tv_problem_grade, "field 'tvProblemGrade'", XTextView.class);
    view2131234385 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_estimated_completion_time, "field 'tvEstimatedCompletionTime' and method 'onViewClicked'");
    target.tvEstimatedCompletionTime = Utils.castView(view, R.id.tv_estimated_completion_time, "field 'tvEstimatedCompletionTime'", XTextView.class);
    view2131234090 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Must be called once, after the constructor has run. It clears the activity fields first, then
   * the listeners, and only then the target reference.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws instead of calling setOnClickListener on views
    // that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field keeps the activity from holding views after unbinding. Activity code
    // that touches these fields afterwards will get a NullPointerException.
    target.titleView = null;
    target.photoPicker = null;
    target.tvMarkLocation = null;
    target.tvProblemPart = null;
    target.tvProblemTarget = null;
    target.tvProblemAttention = null;
    target.tvProblemNature = null;
    target.tvProblemCode = null;
    target.tvProblemType = null;
    target.etDescription = null;
    target.tvCheckUser = null;
    target.tvMatterSource = null;
    target.tvResponseDepartment = null;
    target.tvRecheckUser = null;
    target.gvPhotoWall = null;
    target.tvSubmit = null;
    target.llCustomInfo = null;
    target.etCustomName = null;
    target.etCustomPhone = null;
    target.tvResponseUnit = null;
    target.tvResponseEndTime = null;
    target.vidRg = null;
    target.vidRbYes = null;
    target.vidRbNo = null;
    target.tvProblemGrade = null;
    target.tvEstimatedCompletionTime = null;

    // The listener is removed before the reference is dropped. Otherwise the view would keep an
    // anonymous listener that captures target, and with it the activity.
    view2131234228.setOnClickListener(null);
    view2131234228 = null;
    view2131234389.setOnClickListener(null);
    view2131234389 = null;
    view2131234393.setOnClickListener(null);
    view2131234393 = null;
    view2131234380.setOnClickListener(null);
    view2131234380 = null;
    view2131234479.setOnClickListener(null);
    view2131234479 = null;
    view2131234436.setOnClickListener(null);
    view2131234436 = null;
    view2131234580.setOnClickListener(null);
    view2131234580 = null;
    view2131234481.setOnClickListener(null);
    view2131234481 = null;
    view2131234480.setOnClickListener(null);
    view2131234480 = null;
    view2131234385.setOnClickListener(null);
    view2131234385 = null;
    view2131234090.setOnClickListener(null);
    view2131234090 = null;

    // target is cleared last. Clearing it earlier would let a repeated call pass the check at the
    // top and work on fields already set to null.
    this.target = null;
  }
}
