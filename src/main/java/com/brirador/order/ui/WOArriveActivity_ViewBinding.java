/*
 * ButterKnife binding for WOArriveActivity. The constructor assigns the title, remark and photo
 * views to the activity's fields. It routes debounced clicks on the submit button to
 * onViewClicked, passing the clicked view along. unbind clears the fields and the listener, and
 * throws if called again.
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

public class WOArriveActivity_ViewBinding<T extends WOArriveActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the submit button so unbind can detach its listener.
   */
  private View view2131427933;

  public WOArriveActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    target.etArriveRemark = Utils.findRequiredViewAsType(source, R.id.et_arrive_remark, "field 'etArriveRemark'", CountEditText.class);
    target.takePhoto = Utils.findRequiredViewAsType(source, R.id.take_photo, "field 'takePhoto'", TakePhotoLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onViewClicked'");
    view2131427933 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the delay screen's binding, this one passes the clicked view to onViewClicked.
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.etArriveRemark = null;
    target.takePhoto = null;

    view2131427933.setOnClickListener(null);
    view2131427933 = null;

    this.target = null;
  }
}
