/*
 * View binding for GoodsApplyAddActivity: the constructor finds each required view in the source
 * view, stores it in the matching activity field, and on the four text fields and the add and scan
 * rows sets a debouncing click listener that calls the activity's onViewClicked. The clickable
 * views are kept in their own fields so unbind can detach those listeners after clearing the
 * activity's view fields.
 */
package com.brirador.wygljava.activity.warehouse;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.FullSizeListView;

public class GoodsApplyAddActivity_ViewBinding<T extends GoodsApplyAddActivity> implements Unbinder {

    /**
     * Holds the activity until unbind sets it to null; a null target marks the binding as already
     * cleared.
     */
    protected T target;
    /**
     * Kept only so unbind can remove the click listeners; views without a click handler are not
     * kept here.
     */
    private View tvDataClick;//申领日期
    private View tvCategoryClick;//申领分类
    private View tvDepartmentClick;//申领部门
    private View tvVerifyClick;//单据审核人
    private View llAddClick;//增加
    private View llScanClick;//扫描

    public GoodsApplyAddActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView and castView throw if the id is missing from the layout or the view has
        // another type, so a layout change surfaces here as a failure when the screen opens.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
        view = Utils.findRequiredView(source, R.id.tv_data, "field 'tvData' and method 'onViewClicked'");//申领日期
        target.tvData = Utils.castView(view, R.id.tv_data, "field 'tvData'", TextView.class);
        tvDataClick = view;
        // The debouncing listener ignores taps that come too close together, then hands the view
        // to onViewClicked, which switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_category, "field 'tvCategory' and method 'onViewClicked'");//申领分类
        target.tvCategory = Utils.castView(view, R.id.tv_category, "field 'tvCategory'", TextView.class);
        tvCategoryClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_department, "field 'tvDepartment' and method 'onViewClicked'");//申领部门
        target.tvDepartment = Utils.castView(view, R.id.tv_department, "field 'tvDepartment'", TextView.class);
        tvDepartmentClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_verify, "field 'tvVerify' and method 'onViewClicked'");//单据审核人
        target.tvVerify = Utils.castView(view, R.id.tv_verify, "field 'tvVerify'", TextView.class);
        tvVerifyClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_add, "field 'llAdd' and method 'onViewClicked'");//增加
        target.llAdd = Utils.castView(view, R.id.ll_add, "field 'llAdd'", LinearLayout.class);
        llAddClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_scan, "field 'llScan' and method 'onViewClicked'");//二维码扫描
        target.llScan = Utils.castView(view, R.id.ll_scan, "field 'llScan'", LinearLayout.class);
        llScanClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // llBill, etEremark and listView get no click handler, so no reference to them is kept for
        // unbind.
        target.llBill = Utils.findRequiredViewAsType(source, R.id.ll_bill, "field 'llBill'", LinearLayout.class);
        target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", FullSizeListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of quietly doing nothing, because target is set to null
        // at the end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleView = null;
        target.tvData = null;
        target.tvCategory = null;
        target.tvDepartment = null;
        target.tvVerify = null;
        target.tvMoney = null;
        target.llAdd = null;
        target.llScan = null;
        target.llBill = null;
        target.etRemark = null;
        target.listView = null;


        // Listeners are removed so the views stop calling into the activity; this must come before
        // the fields are nulled, since they are read here.
        tvDataClick.setOnClickListener(null);
        tvDataClick = null;//申领日期
        tvCategoryClick.setOnClickListener(null);
        tvCategoryClick = null;//申领分类
        tvDepartmentClick.setOnClickListener(null);
        tvDepartmentClick = null;//申领部门
        tvVerifyClick.setOnClickListener(null);
        tvVerifyClick = null;//单据审核人
        llAddClick.setOnClickListener(null);
        llAddClick = null;//增加
        llScanClick.setOnClickListener(null);
        llScanClick = null;//二维码扫描
        this.target = null;
    }
}
