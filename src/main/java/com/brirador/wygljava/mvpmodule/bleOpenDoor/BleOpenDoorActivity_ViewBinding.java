/*
 * Binds BleOpenDoorActivity's title view, water-wave view, image view and text view from the given
 * source view, and routes clicks on the water-wave view to onViewClicked(). The constructor binds
 * everything at once. unbind() nulls the four fields, detaches the click listener and clears
 * target, so a second call throws IllegalStateException.
 */
package com.brirador.wygljava.mvpmodule.bleOpenDoor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.WaterWaveView;
import com.brirador.wygljava.R;

public class BleOpenDoorActivity_ViewBinding<T extends BleOpenDoorActivity> implements Unbinder {
  protected T target;

  private View view2131235506;

  public BleOpenDoorActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    view = Utils.findRequiredView(source, R.id.wv_open_door, "field 'wvOpenDoor' and method 'onViewClicked'");
    target.wvOpenDoor = Utils.castView(view, R.id.wv_open_door, "field 'wvOpenDoor'", WaterWaveView.class);
    view2131235506 = view;
    // DebouncingOnClickListener ignores a click that arrives before the reset it posts to the main
    // thread has run, so rapid repeat taps reach onViewClicked() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.ivOpenDoor = Utils.findRequiredViewAsType(source, R.id.iv_open_door, "field 'ivOpenDoor'", ImageView.class);
    target.tvOpenDoor = Utils.findRequiredViewAsType(source, R.id.tv_open_door, "field 'tvOpenDoor'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.wvOpenDoor = null;
    target.ivOpenDoor = null;
    target.tvOpenDoor = null;

    view2131235506.setOnClickListener(null);
    view2131235506 = null;

    this.target = null;
  }
}
