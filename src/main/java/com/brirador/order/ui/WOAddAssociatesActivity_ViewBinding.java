/*
 * The constructor looks up three required views by id and assigns them to the activity's fields.
 * unbind nulls the same three fields and then its own target reference.
 */
package com.brirador.order.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.order.R;

/**
 * Binds the add-collaborators screen's list, submit and title views. unbind may run only once.
 */
public class WOAddAssociatesActivity_ViewBinding<T extends WOAddAssociatesActivity> implements Unbinder {
  protected T target;

  public WOAddAssociatesActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from source or the view is not of the requested
    // type; the quoted text names the field in that message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The check reads this.target, which unbind itself sets to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.tvSubmit = null;
    target.titleView = null;

    // Cleared last, after the fields were reset through the local copy.
    this.target = null;
  }
}
