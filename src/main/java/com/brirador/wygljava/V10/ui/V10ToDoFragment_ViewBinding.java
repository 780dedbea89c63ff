/*
 * Looks up the to-do tab's title text, pull-to-refresh scroll view and full-height list in the
 * fragment's root by id, assigns them to its fields and clears them on unbind.
 */
package com.brirador.wygljava.V10.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * Binds the to-do tab's title, pull-to-refresh area and list. unbind may run only once.
 */
public class V10ToDoFragment_ViewBinding implements Unbinder {
  private V10ToDoFragment target;

  public V10ToDoFragment_ViewBinding(V10ToDoFragment target, View source) {
    this.target = target;

    // If an id is missing the constructor throws at that lookup, and the fields after it stay
    // unassigned.
    target.tvTop = Utils.findRequiredViewAsType(source, R.id.tv_top, "field 'tvTop'", TextView.class);
    target.matter_pull_refresh_scrollview = Utils.findRequiredViewAsType(source, R.id.matter_pull_refresh_scrollview, "field 'matter_pull_refresh_scrollview'", PullToRefreshScrollView.class);
    target.lsvMatter = Utils.findRequiredViewAsType(source, R.id.lsvMatter, "field 'lsvMatter'", FullSizeListView.class);
  }

  @Override
  public void unbind() {
    V10ToDoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target before the fields still works, since the local variable keeps the
    // fragment.
    this.target = null;

    target.tvTop = null;
    target.matter_pull_refresh_scrollview = null;
    target.lsvMatter = null;
  }
}
