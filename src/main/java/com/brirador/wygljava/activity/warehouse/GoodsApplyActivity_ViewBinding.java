/*
 * Binds the views of a GoodsApplyActivity layout to the activity's fields and sends clicks on
 * eleven of them to the activity's single onViewClicked method, following Butter Knife's Unbinder
 * contract. The constructor looks each view up in the source hierarchy by resource id and casts it
 * to the type its field needs. For each clickable view it also keeps the found view in a private
 * field, so its listener can be removed later. unbind should run once: it nulls every field the
 * constructor set, detaches each stored listener, then drops the target so a second call throws.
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

public class GoodsApplyActivity_ViewBinding<T extends GoodsApplyActivity> implements Unbinder {
  /**
   * Holds the activity from construction until unbind; a null value marks the bindings as cleared,
   * which unbind checks first.
   */
  protected T target;

  /**
   * Each field ending in Bound keeps the view found for a clickable id, apart from the activity's
   * own field. unbind can then remove the listener even after the activity field has been nulled.
   */
  private View tvCancelBound;

  private View ivTypeBound;

  private View ivAddBound;

  private View tvChoiceBound;

  private View tvDrawUserBound;

  private View tvStartBound;

  private View tvEndBound;

  private View btnCancelBound;

  private View btnOkBound;

  private View tvUnVerifyBound;

  private View tvVerifyBound;

  /**
   * Every lookup uses Butter Knife's required variants, which throw IllegalStateException quoting
   * the description string when an id is missing or the view has the wrong type. A failure stops
   * the constructor midway, with earlier fields already assigned on the target.
   */
  public GoodsApplyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable binding; it is copied into the matching Bound
    // field before the next lookup overwrites it.
    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    // Looked up untyped and cast afterwards, instead of with findRequiredViewAsType, because the
    // plain View is also needed to attach the listener and to fill tvCancelBound.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelBound = view;
    // Butter Knife's DebouncingOnClickListener drops a click that arrives while an earlier click
    // from any such listener is still pending. The clicked view is passed on, so onViewClicked
    // must tell the eleven sources apart by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_type, "field 'ivType' and method 'onViewClicked'");
    target.ivType = Utils.castView(view, R.id.iv_type, "field 'ivType'", ImageView.class);
    ivTypeBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llLayout = Utils.findRequiredViewAsType(source, R.id.ll_layout, "field 'llLayout'", LinearLayout.class);
    // No class is given here, so the found view is assigned with no type check.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    // The list is the pull-to-refresh widget from the handmark library, so it must be declared
    // with that widget type in the layout or the cast fails.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", PullToRefreshListView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_add, "field 'ivAdd' and method 'onViewClicked'");
    target.ivAdd = Utils.castView(view, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    ivAddBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_choice, "field 'tvChoice' and method 'onViewClicked'");
    target.tvChoice = Utils.castView(view, R.id.tv_choice, "field 'tvChoice'", TextView.class);
    tvChoiceBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_draw_user, "field 'tvDrawUser' and method 'onViewClicked'");
    target.tvDrawUser = Utils.castView(view, R.id.tv_draw_user, "field 'tvDrawUser'", TextView.class);
    tvDrawUserBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_start, "field 'tvStart' and method 'onViewClicked'");
    target.tvStart = Utils.castView(view, R.id.tv_start, "field 'tvStart'", TextView.class);
    tvStartBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_end, "field 'tvEnd' and method 'onViewClicked'");
    target.tvEnd = Utils.castView(view, R.id.tv_end, "field 'tvEnd'", TextView.class);
    tvEndBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // These five check boxes are bound as fields only; this class attaches no listener to them.
    target.cbVerify = Utils.findRequiredViewAsType(source, R.id.cb_verify, "field 'cbVerify'", CheckBox.class);
    target.cbVerifyUn = Utils.findRequiredViewAsType(source, R.id.cb_verify_un, "field 'cbVerifyUn'", CheckBox.class);
    target.cbGoods = Utils.findRequiredViewAsType(source, R.id.cb_goods, "field 'cbGoods'", CheckBox.class);
    target.cbOther = Utils.findRequiredViewAsType(source, R.id.cb_other, "field 'cbOther'", CheckBox.class);
    target.cbBorrow = Utils.findRequiredViewAsType(source, R.id.cb_borrow, "field 'cbBorrow'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    btnCancelBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
    btnOkBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llDrawerLayout = Utils.findRequiredViewAsType(source, R.id.ll_drawer_layout, "field 'llDrawerLayout'", LinearLayout.class);
    // The drawer comes from the Android support library. Lookups go by id and do not depend on
    // each other, so their order here has no effect on the result.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_un_verify, "field 'tvUnVerify' and method 'onViewClicked'");
    target.tvUnVerify = Utils.castView(view, R.id.tv_un_verify, "field 'tvUnVerify'", TextView.class);
    tvUnVerifyBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_verify, "field 'tvVerify' and method 'onViewClicked'");
    target.tvVerify = Utils.castView(view, R.id.tv_verify, "field 'tvVerify'", TextView.class);
    tvVerifyBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
  }

  /**
   * Reverses the constructor so the activity stops holding views and the views stop calling back
   * into the activity.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second call: after the first unbind, target is null and this throws instead
    // of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Field nulling comes first; the Bound copies below still reach the same view objects, so
    // detaching the listeners afterwards still works.
    target.titleView = null;
    target.etSearch = null;
    target.tvCancel = null;
    target.ivType = null;
    target.llLayout = null;
    target.view = null;
    target.listView = null;
    target.tvEmpty = null;
    target.ivAdd = null;
    target.tvChoice = null;
    target.tvDrawUser = null;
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
    target.tvUnVerify = null;
    target.tvVerify = null;
    target.llBottom = null;

    // Each stored clickable view gets a null listener before its reference is dropped. The eleven
    // pairs match the eleven listeners attached in the constructor.
    tvCancelBound.setOnClickListener(null);
    tvCancelBound = null;
    ivTypeBound.setOnClickListener(null);
    ivTypeBound = null;
    ivAddBound.setOnClickListener(null);
    ivAddBound = null;
    tvChoiceBound.setOnClickListener(null);
    tvChoiceBound = null;
    tvDrawUserBound.setOnClickListener(null);
    tvDrawUserBound = null;
    tvStartBound.setOnClickListener(null);
    tvStartBound = null;
    tvEndBound.setOnClickListener(null);
    tvEndBound = null;
    btnCancelBound.setOnClickListener(null);
    btnCancelBound = null;
    btnOkBound.setOnClickListener(null);
    btnOkBound = null;
    tvUnVerifyBound.setOnClickListener(null);
    tvUnVerifyBound = null;
    tvVerifyBound.setOnClickListener(null);
    tvVerifyBound = null;

    // Clearing the target last is what makes any later unbind call fail the null check above.
    this.target = null;
  }
}
