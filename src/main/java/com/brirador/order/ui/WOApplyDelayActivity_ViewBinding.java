/*
 * ButterKnife binding for WOApplyDelayActivity. The constructor looks up the four views by id,
 * assigns them to the activity's fields and routes clicks on the submit button to onViewClicked
 * through a debouncing listener. unbind clears the fields and the listener; calling it a second
 * time throws.
 */
package com.brirador.order.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.CountEditText;
import com.brirador.delegate.widget.photo.TakePhotoLayout;
import com.brirador.order.R;

public class WOApplyDelayActivity_ViewBinding<T extends WOApplyDelayActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the submit button so unbind can remove its click listener.
   */
  private View view2131427933;

  public WOApplyDelayActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or has another type, so
    // binding fails at once instead of leaving a null field.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    target.etDelayDay = Utils.findRequiredViewAsType(source, R.id.et_delay_day, "field 'etDelayDay'", CountEditText.class);
    target.etApplyDelayReason = Utils.findRequiredViewAsType(source, R.id.et_apply_delay_reason, "field 'etApplyDelayReason'", CountEditText.class);
    target.takePhoto = Utils.findRequiredViewAsType(source, R.id.take_photo, "field 'takePhoto'", TakePhotoLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onViewClicked'");
    view2131427933 = view;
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
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.etDelayDay = null;
    target.etApplyDelayReason = null;
    target.takePhoto = null;

    view2131427933.setOnClickListener(null);
    view2131427933 = null;

    this.target = null;
  }
}
