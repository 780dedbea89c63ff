/*
 * Looks up the accept screen's title, category and submit views in the given root and assigns them
 * to the activity's fields; Utils fails the lookup when a required view is absent. unbind nulls
 * those fields and then the stored target.
 */
package com.brirador.order.ui;

import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.order.R;

/**
 * Binds the accept screen's title, category and submit views. unbind may run only once.
 */
public class WOOrderAcceptActivity_ViewBinding<T extends WOOrderAcceptActivity> implements Unbinder {
  protected T target;

  public WOOrderAcceptActivity_ViewBinding(final T target, View source) {
    // Kept so unbind can later clear the same activity's fields.
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    target.tvOrderCategory = Utils.findRequiredViewAsType(source, R.id.tv_order_category, "field 'tvOrderCategory'", XTextView.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.tvOrderCategory = null;
    target.tvSubmit = null;

    // Clearing it last marks the binding as spent, which the null check above relies on.
    this.target = null;
  }
}
