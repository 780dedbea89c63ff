/*
 * Connects a MaintainListActivity's title bar, search view, pull-to-refresh list, empty text,
 * filter slider and drawer layout to its fields, and sends taps on the filter icon to its
 * no-argument onViewClicked(). The filter icon has no activity field. It is held privately only so
 * unbind can detach its listener. unbind nulls the activity's six fields, then the icon reference
 * and target, and throws if the bindings were already cleared.
 */
package com.brirador.wygljava.activity.maintain;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.FilterSliderView.FilterSliderView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.SearchView;

public class MaintainListActivity_ViewBinding<T extends MaintainListActivity> implements Unbinder {
  protected T target;

  private View view2131231916;

  public MaintainListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", HomeTitleBar.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", PullToRefreshListView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.filterSliderView = Utils.findRequiredViewAsType(source, R.id.filter_slider_view, "field 'filterSliderView'", FilterSliderView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    // Looked up with findRequiredView rather than as a typed field, because only its click
    // listener is bound.
    view = Utils.findRequiredView(source, R.id.iv_filter, "method 'onViewClicked'");
    view2131231916 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is not forwarded here, unlike the detail and filter bindings, because
        // this activity's handler takes no argument.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of calling setOnClickListener on an already nulled view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.searchView = null;
    target.listView = null;
    target.tvEmpty = null;
    target.filterSliderView = null;
    target.drawerLayout = null;

    view2131231916.setOnClickListener(null);
    view2131231916 = null;

    this.target = null;
  }
}
