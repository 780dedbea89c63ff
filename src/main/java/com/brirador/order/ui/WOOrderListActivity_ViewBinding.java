/*
 * Binds the order list screen's views, including the drawer, the two recycler views and the
 * indicator bar, into the activity's fields, and sends clicks from five views to its single
 * onViewClicked(View). Only the add-order view is both a field and a click source. The title
 * search, title filter, search confirm and search reset views are bound for their clicks alone.
 * Every lookup is required, so the layout must contain all eleven ids or binding throws. unbind()
 * undoes this once, clearing the fields first and the listeners second.
 */
package com.brirador.order.ui;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.navigation.NavigationBar;
import com.brirador.order.R;

public class WOOrderListActivity_ViewBinding<T extends WOOrderListActivity> implements Unbinder {
  protected T target;

  private View view2131427527;

  private View view2131427566;

  private View view2131427565;

  private View view2131427922;

  private View view2131427923;

  public WOOrderListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    // The main list must be an XRecyclerView while the search list is a plain support
    // RecyclerView; a layout that swaps these classes fails the type check here.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", XRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_add_order, "field 'ivAddOrder' and method 'onViewClicked'");
    target.ivAddOrder = Utils.castView(view, R.id.iv_add_order, "field 'ivAddOrder'", ImageView.class);
    view2131427527 = view;
    // Clicks pass through a debouncing listener, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.nbIndicator = Utils.findRequiredViewAsType(source, R.id.nb_indicator, "field 'nbIndicator'", NavigationBar.class);
    target.recyclerViewSearch = Utils.findRequiredViewAsType(source, R.id.recycler_view_search, "field 'recyclerViewSearch'", RecyclerView.class);
    // From here on, four views are bound for their clicks only and are kept in fields of this
    // class so unbind() can reach them.
    view = Utils.findRequiredView(source, R.id.iv_title_search, "method 'onViewClicked'");
    view2131427566 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_title_filter, "method 'onViewClicked'");
    view2131427565 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search_confirm, "method 'onViewClicked'");
    view2131427922 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search_reset, "method 'onViewClicked'");
    view2131427923 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind(), since target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.drawerLayout = null;
    target.llSearch = null;
    target.titleView = null;
    target.recyclerView = null;
    target.ivAddOrder = null;
    target.nbIndicator = null;
    target.recyclerViewSearch = null;

    // Listeners are removed view by view so that none keeps a reference to target after unbinding.
    view2131427527.setOnClickListener(null);
    view2131427527 = null;
    view2131427566.setOnClickListener(null);
    view2131427566 = null;
    view2131427565.setOnClickListener(null);
    view2131427565 = null;
    view2131427922.setOnClickListener(null);
    view2131427922 = null;
    view2131427923.setOnClickListener(null);
    view2131427923 = null;

    this.target = null;
  }
}
