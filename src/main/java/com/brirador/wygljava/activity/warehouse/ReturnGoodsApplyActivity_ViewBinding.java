/*
 * Binds the views of a ReturnGoodsApplyActivity layout to the activity's fields and connects ten
 * of them to the activity's single onViewClicked handler. The constructor finds each required view
 * in the source view and casts it to its field's type. For each clickable view it also keeps a
 * private reference and attaches a debouncing click listener that passes the tapped view on.
 * unbind reverses this: it nulls every target field, detaches each stored listener and drops the
 * target, so a second call throws.
 */
package com.brirador.wygljava.activity.warehouse;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;

/**
 * Holds the activity being bound; a null value marks the binding as already cleared.
 */
public class ReturnGoodsApplyActivity_ViewBinding<T extends ReturnGoodsApplyActivity> implements Unbinder {
  protected T target;

  /**
   * Each of these ten fields keeps one clickable view so unbind can remove its listener; they are
   * set only in the constructor.
   */
  private View view2131233923;

  private View view2131231997;

  private View view2131231876;

  private View view2131234630;

  private View view2131234657;

  private View view2131234059;

  private View view2131234562;

  private View view2131234071;

  private View view2131230985;

  private View view2131230998;

  /**
   * Each lookup throws if the id is absent from source or the view has the wrong type, and the
   * quoted text names the field and method in that error.
   */
  public ReturnGoodsApplyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // view is reused for every clickable view: found once, cast into the target field, saved in a
    // private field, then given its listener.
    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    view2131233923 = view;
    // All ten listeners call the same onViewClicked, so it receives the tapped view to tell them
    // apart; the debouncing base class ignores rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_type, "field 'ivType' and method 'onViewClicked'");
    target.ivType = Utils.castView(view, R.id.iv_type, "field 'ivType'", ImageView.class);
    view2131231997 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llLayout = Utils.findRequiredViewAsType(source, R.id.ll_layout, "field 'llLayout'", LinearLayout.class);
    // This view is found without a type cast, unlike the typed lookups around it.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", PullToRefreshListView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_add, "field 'ivAdd' and method 'onViewClicked'");
    target.ivAdd = Utils.castView(view, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    view2131231876 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_un_verify, "field 'tvUnVerify' and method 'onViewClicked'");
    target.tvUnVerify = Utils.castView(view, R.id.tv_un_verify, "field 'tvUnVerify'", TextView.class);
    view2131234630 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_verify, "field 'tvVerify' and method 'onViewClicked'");
    target.tvVerify = Utils.castView(view, R.id.tv_verify, "field 'tvVerify'", TextView.class);
    view2131234657 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.tvUser = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'tvUser'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_draw_user, "field 'tvDrawUser' and method 'onViewClicked'");
    target.tvDrawUser = Utils.castView(view, R.id.tv_draw_user, "field 'tvDrawUser'", TextView.class);
    view2131234059 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvChoice = Utils.findRequiredViewAsType(source, R.id.tv_choice, "field 'tvChoice'", TextView.class);
    target.llLayout1 = Utils.findRequiredViewAsType(source, R.id.ll_layout1, "field 'llLayout1'", LinearLayout.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_start, "field 'tvStart' and method 'onViewClicked'");
    target.tvStart = Utils.castView(view, R.id.tv_start, "field 'tvStart'", TextView.class);
    view2131234562 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_end, "field 'tvEnd' and method 'onViewClicked'");
    target.tvEnd = Utils.castView(view, R.id.tv_end, "field 'tvEnd'", TextView.class);
    view2131234071 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The check boxes are bound as fields only; no click listener is attached to them here.
    target.cbVerify = Utils.findRequiredViewAsType(source, R.id.cb_verify, "field 'cbVerify'", CheckBox.class);
    target.cbVerifyUn = Utils.findRequiredViewAsType(source, R.id.cb_verify_un, "field 'cbVerifyUn'", CheckBox.class);
    target.cbGoods = Utils.findRequiredViewAsType(source, R.id.cb_goods, "field 'cbGoods'", CheckBox.class);
    target.cbOther = Utils.findRequiredViewAsType(source, R.id.cb_other, "field 'cbOther'", CheckBox.class);
    target.cbBorrow = Utils.findRequiredViewAsType(source, R.id.cb_borrow, "field 'cbBorrow'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    view2131230985 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
    view2131230998 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The drawer container and drawer layout are fields only, bound last with no listeners.
    target.llDrawerLayout = Utils.findRequiredViewAsType(source, R.id.ll_drawer_layout, "field 'llDrawerLayout'", LinearLayout.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
  }

  /**
   * Undoes the constructor's work; it is meant to run once, after the constructor.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, which is how repeated unbinding is
    // caught.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the activity's references to the bound views.
    target.titleView = null;
    target.etSearch = null;
    target.tvCancel = null;
    target.ivType = null;
    target.llLayout = null;
    target.view = null;
    target.listView = null;
    target.tvEmpty = null;
    target.ivAdd = null;
    target.tvUnVerify = null;
    target.tvVerify = null;
    target.llBottom = null;
    target.tvUser = null;
    target.tvDrawUser = null;
    target.tvChoice = null;
    target.llLayout1 = null;
    target.tvTime = null;
    target.tvStart = null;
    target.tvEnd = null;
    target.cbVerify = null;
    target.cbVerifyUn = null;
    target.cbGoods = null;
    target.cbOther = null;
    target.cbBorrow = null;
    target.btnCancel = null;
    target.btnOk = null;
    target.llDrawerLayout = null;
    target.drawerLayout = null;

    // Removing each listener drops the inner class that holds target, so the views no longer point
    // back to the activity.
    view2131233923.setOnClickListener(null);
    view2131233923 = null;
    view2131231997.setOnClickListener(null);
    view2131231997 = null;
    view2131231876.setOnClickListener(null);
    view2131231876 = null;
    view2131234630.setOnClickListener(null);
    view2131234630 = null;
    view2131234657.setOnClickListener(null);
    view2131234657 = null;
    view2131234059.setOnClickListener(null);
    view2131234059 = null;
    view2131234562.setOnClickListener(null);
    view2131234562 = null;
    view2131234071.setOnClickListener(null);
    view2131234071 = null;
    view2131230985.setOnClickListener(null);
    view2131230985 = null;
    view2131230998.setOnClickListener(null);
    view2131230998 = null;

    // Cleared last, so the guard at the top fires on any later call.
    this.target = null;
  }
}
