/*
 * Binds the title bar, pull-to-refresh list, empty-state text and search view of a
 * SelectResponseUnitActivity, and sends clicks on tv_search to onViewClicked. Each lookup fails
 * with its quoted description if the view is absent or of the wrong type. unbind clears the fields
 * and the listener, and throws if called again.
 */
package com.brirador.wygljava.activity.service;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.SearchView;

public class SelectResponseUnitActivity_ViewBinding<T extends SelectResponseUnitActivity> implements Unbinder {
  protected T target;

  private View view2131234517;

  public SelectResponseUnitActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", HomeTitleBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", PullToRefreshListView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    // tv_search has no matching field on the activity. It is looked up only to attach the click
    // handler, which is why the description names just the method.
    View view = Utils.findRequiredView(source, R.id.tv_search, "method 'onViewClicked'");
    view2131234517 = view;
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
    // target is null only after a previous unbind, so this guards against clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.listView = null;
    target.tvEmpty = null;
    target.searchView = null;

    // Detaching the listener ends the anonymous class's hold on target, which prevents the
    // activity from leaking through the view.
    view2131234517.setOnClickListener(null);
    view2131234517 = null;

    this.target = null;
  }
}
