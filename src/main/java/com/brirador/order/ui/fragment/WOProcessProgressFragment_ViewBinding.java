/*
 * Assigns the progress page's listView from a root view, throwing at once if the layout has no
 * R.id.listView or holds another view type there, and nulls the field again on unbind.
 */
package com.brirador.order.ui.fragment;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.brirador.delegate.widget.ListViewOnScrollView;
import com.brirador.order.R;

/**
 * Binds the progress page's flow list, as its @BindView asks. unbind may run only once.
 */
public class WOProcessProgressFragment_ViewBinding<T extends WOProcessProgressFragment> implements Unbinder {
  protected T target;

  public WOProcessProgressFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListViewOnScrollView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only the fragment's field is cleared; the view itself is left as it is.
    target.listView = null;

    this.target = null;
  }
}
