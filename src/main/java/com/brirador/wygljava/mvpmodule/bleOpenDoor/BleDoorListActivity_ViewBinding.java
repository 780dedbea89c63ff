/*
 * Wires BleDoorListActivity's title view and door ListView from the source view, and forwards each
 * list item click to the activity's onItemClick with the same four arguments. The constructor does
 * all the binding. unbind() clears the fields and the listener, and can run only once: a second
 * call throws IllegalStateException.
 */
package com.brirador.wygljava.mvpmodule.bleOpenDoor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;

public class BleDoorListActivity_ViewBinding<T extends BleDoorListActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the list view after the target field is cleared, so unbind() can still remove its
   * item-click listener.
   */
  private View view2131232662;

  public BleDoorListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    view = Utils.findRequiredView(source, R.id.lv_door, "field 'lvDoor' and method 'onItemClick'");
    target.lvDoor = Utils.castView(view, R.id.lv_door, "field 'lvDoor'", ListView.class);
    view2131232662 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.lvDoor = null;

    ((AdapterView<?>) view2131232662).setOnItemClickListener(null);
    view2131232662 = null;

    this.target = null;
  }
}
