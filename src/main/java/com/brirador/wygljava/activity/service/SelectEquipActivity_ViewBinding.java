/*
 * Binds views from a layout root into a SelectEquipActivity's fields and routes clicks on the
 * search text view to the activity's onViewClicked. The constructor looks up each required view by
 * id, failing with the quoted field description if a view is missing or has the wrong type. It
 * keeps the tv_search view so that unbind can detach its listener. unbind may run only once,
 * because it clears target.
 */
package com.brirador.wygljava.activity.service;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.SearchView;

public class SelectEquipActivity_ViewBinding<T extends SelectEquipActivity> implements Unbinder {
  protected T target;

  private View view2131234517;

  public SelectEquipActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", HomeTitleBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    // One lookup of tv_search serves both the tvSearch field and the click binding below.
    View view = Utils.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'onViewClicked'");
    target.tvSearch = Utils.castView(view, R.id.tv_search, "field 'tvSearch'", TextView.class);
    view2131234517 = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so the
    // search action fires once per tap.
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
    // A null target means unbind already ran, so a second call fails fast instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.listView = null;
    target.searchView = null;
    target.tvEmpty = null;
    target.tvSearch = null;

    // Removing the listener drops the anonymous listener's reference to target, so the view no
    // longer holds the activity.
    view2131234517.setOnClickListener(null);
    view2131234517 = null;

    this.target = null;
  }
}
