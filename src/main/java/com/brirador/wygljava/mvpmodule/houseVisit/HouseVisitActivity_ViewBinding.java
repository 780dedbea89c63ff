/*
 * Binds HouseVisitActivity's title, pull-to-refresh resident list, filter slider, drawer layout
 * and search views from the source view, and attaches event listeners. Clicks on the search field,
 * the cancel view and the type icon all go to the single onViewClicked(View), which must tell them
 * apart by the view it receives. The search field also forwards editor actions to onEditorAction.
 * unbind() reverses each step and throws IllegalStateException if the bindings were already
 * cleared.
 */
package com.brirador.wygljava.mvpmodule.houseVisit;

import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.FilterSliderView.FilterSliderView;

public class HouseVisitActivity_ViewBinding<T extends HouseVisitActivity> implements Unbinder {
  protected T target;

  /**
   * Views that carry listeners are held in their own fields for two reasons: the type icon has no
   * target field, and unbind() nulls the target fields before it removes listeners.
   */
  private View view2131234520;

  private View view2131234518;

  private View view2131231997;

  public HouseVisitActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    target.lvResident = Utils.findRequiredViewAsType(source, R.id.lv_resident, "field 'lvResident'", PullToRefreshListView.class);
    target.filterSliderView = Utils.findRequiredViewAsType(source, R.id.filterSliderView, "field 'filterSliderView'", FilterSliderView.class);
    // This id comes from com.brirador.wygl.R, not this module's R, so the layout must keep the id
    // defined there.
    target.drawerLayout = Utils.findRequiredViewAsType(source, com.brirador.wygl.R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    // One lookup serves the field and both listeners; castView fails with the description string
    // if the view is not an EditText.
    view = Utils.findRequiredView(source, R.id.tv_search_content, "field 'tvSearchContent', method 'onViewClicked', and method 'onEditorAction'");
    target.tvSearchContent = Utils.castView(view, R.id.tv_search_content, "field 'tvSearchContent'", EditText.class);
    view2131234520 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onEditorAction(p0, p1, p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search_cancel, "field 'tvSearchCancel' and method 'onViewClicked'");
    target.tvSearchCancel = Utils.castView(view, R.id.tv_search_cancel, "field 'tvSearchCancel'", TextView.class);
    view2131234518 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Only the listener is bound here; the type icon gets no field on the target.
    view = Utils.findRequiredView(source, R.id.iv_type, "method 'onViewClicked'");
    view2131231997 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.lvResident = null;
    target.filterSliderView = null;
    target.drawerLayout = null;
    target.tvSearchContent = null;
    target.tvSearchCancel = null;

    // Both listeners attached to the search field are detached, so neither keeps a reference to
    // the target.
    view2131234520.setOnClickListener(null);
    ((TextView) view2131234520).setOnEditorActionListener(null);
    view2131234520 = null;
    view2131234518.setOnClickListener(null);
    view2131234518 = null;
    view2131231997.setOnClickListener(null);
    view2131231997 = null;

    this.target = null;
  }
}
