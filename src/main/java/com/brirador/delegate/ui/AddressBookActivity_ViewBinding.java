/*
 * ButterKnife binding for AddressBookActivity. The constructor looks up each view in the source
 * view, casts it and stores it in the activity's package-visible fields. It attaches a debouncing
 * click listener to the search, company, department and project views, and each listener forwards
 * to onViewClicked. Those four views are also kept here so that unbind() can detach their
 * listeners and then null every field it set. unbind() is meant to run once per binding.
 */
package com.brirador.delegate.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.delegate.R;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.ListViewOnScrollView;

public class AddressBookActivity_ViewBinding<T extends AddressBookActivity> implements Unbinder {
    /**
     * Set to null by unbind(), which then uses it to detect a second call.
     */
    protected T target;

    /**
     * Kept only so unbind() can remove the click listeners it attached.
     */
    private View searchView;
    private View companyView;
    private View departmentView;
    private View projectView;

    @UiThread
    public AddressBookActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // A required lookup throws an IllegalStateException that names the field when the layout
        // lacks the id or holds a different view type.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.ll_search, "field 'llSearch' and method 'onViewClicked'");
        target.llSearch = Utils.castView(view, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
        searchView = view;
        // The debouncing listener drops rapid repeated clicks, which keeps a double tap from
        // starting two pickers.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.rl_company, "field 'rlCompany' and method 'onViewClicked'");
        target.rlCompany = Utils.castView(view, R.id.rl_company, "field 'rlCompany'", RelativeLayout.class);
        companyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.rl_department, "field 'rlDepartment' and method 'onViewClicked'");
        target.rlDepartment = Utils.castView(view, R.id.rl_department, "field 'rlDepartment'", RelativeLayout.class);
        departmentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListViewOnScrollView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);

        view = Utils.findRequiredView(source, R.id.rl_project, "field 'rlProject' and method 'onViewClicked'");
        target.rlProject = Utils.castView(view, R.id.rl_project, "field 'rlProject'", RelativeLayout.class);
        projectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.tvProject = Utils.findRequiredViewAsType(source, R.id.tv_project, "field 'tvProject'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind() twice throws instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleView = null;
        target.llSearch = null;
        target.rlCompany = null;
        target.rlDepartment = null;
        target.listView = null;
        target.tvEmpty = null;
        target.rlProject = null;
        target.tvProject = null;

        // Detaching the listeners stops the views from holding the activity after the binding is
        // cleared.
        searchView.setOnClickListener(null);
        searchView = null;
        companyView.setOnClickListener(null);
        companyView = null;
        departmentView.setOnClickListener(null);
        departmentView = null;
        projectView.setOnClickListener(null);
        projectView = null;
        this.target = null;
    }
}
