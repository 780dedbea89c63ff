/*
 * Binds the activity's views, Butter Knife style. The constructor finds the three views by id in
 * source and writes them into the target's fields. unbind nulls those fields and the target
 * reference, so a second unbind throws instead of silently passing.
 */
package com.brirador.learn;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;

public class LearnCenterActivity_ViewBinding<T extends LearnCenterActivity> implements Unbinder {
  protected T target;

  public LearnCenterActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is of another class; the
    // quoted text names the field in that error.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
    target.rgMenu = Utils.findRequiredViewAsType(source, R.id.rg_menu, "field 'rgMenu'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.flContainer = null;
    target.rgMenu = null;

    this.target = null;
  }
}
