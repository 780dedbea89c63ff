/*
 * Looks up the handler picker's recycler list and title views in the given root and assigns them
 * to the activity's fields; Utils fails the lookup when a required view is absent. unbind nulls
 * both fields and then the target.
 */
package com.brirador.order.ui;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.order.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * Binds the handler picker's list and title. unbind may run only once.
 */
public class WOSelectDealUserActivity_ViewBinding<T extends WOSelectDealUserActivity> implements Unbinder {
  protected T target;

  public WOSelectDealUserActivity_ViewBinding(final T target, View source) {
    // Kept so unbind can later clear the same activity's fields.
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", XRecyclerView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.titleView = null;

    // Clearing it last makes the null check above reject any further unbind.
    this.target = null;
  }
}
