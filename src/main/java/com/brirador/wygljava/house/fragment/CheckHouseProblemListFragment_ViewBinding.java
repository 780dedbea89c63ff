/*
 * Connects a CheckHouseProblemListFragment to the views in its inflated layout. The constructor
 * looks up each required view by id and stores it in the fragment's fields. It also attaches
 * debounced click listeners that forward taps to the fragment's onViewClicked handlers. Views that
 * only carry a click handler are kept in this object's own fields so that unbind can later detach
 * their listeners. The constructor needs the layout to exist already, and unbind can run only
 * once; afterwards the fragment's view fields are null again.
 */
package com.brirador.wygljava.house.fragment;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.delegate.widget.navigation.NavigationBar;
import com.brirador.wygljava.R;

/**
 * Generic over T so a subclass of the fragment can use the same binding. target is held until
 * unbind and also serves as the "already cleared" flag.
 */
public class CheckHouseProblemListFragment_ViewBinding<T extends CheckHouseProblemListFragment> implements Unbinder {
    protected T target;

    /**
     * Views whose click listeners this object installs. unbind needs them to remove those
     * listeners, because apart from tvAddCheckProblem the fragment keeps no field for them.
     */
    private View tvAddCheckProblemView;
    private View tvDownloadView;
    private View tvUploadView;
    private View ivFilterView;
    private View tvResetView;
    private View tvConfirmView;

    public CheckHouseProblemListFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException naming the quoted field if the id is absent
        // from source or the view is not of the given class. A layout change therefore fails here
        // at bind time rather than later with a null.
        target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigation_bar, "field 'navigationBar'", NavigationBar.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", PullToRefreshListView.class);
        target.tvCheckAll = Utils.findRequiredViewAsType(source, R.id.tv_check_all, "field 'tvCheckAll'", TextView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
        View view;
        // This view is both a field and a click target. So it is found untyped first, then cast,
        // and the same reference is kept for unbind.
        view = Utils.findRequiredView(source, R.id.tv_add_check_problem, "field 'tvAddCheckProblem' and method 'onViewClicked'");
        target.tvAddCheckProblem = Utils.castView(view, R.id.tv_add_check_problem, "field 'tvAddCheckProblem'", TextView.class);
        tvAddCheckProblemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Calls the no-argument onViewClicked overload, unlike the five listeners below,
                // which call the overload that takes the clicked view.
                target.onViewClicked();
            }
        });
        target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        target.gvSource = Utils.findRequiredViewAsType(source, R.id.gv_source, "field 'gvSource'", GridView.class);
        target.llOffline = Utils.findRequiredViewAsType(source, R.id.ll_offline, "field 'llOffline'", LinearLayout.class);
        target.tvDownloadCount = Utils.findRequiredViewAsType(source, R.id.tv_download_count, "field 'tvDownloadCount'", TextView.class);
        target.tvUploadCount = Utils.findRequiredViewAsType(source, R.id.tv_upload_count, "field 'tvUploadCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_download, "method 'onViewClicked'");
        tvDownloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_upload, "method 'onViewClicked'");
        tvUploadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_filter, "method 'onViewClicked'");
        ivFilterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_reset, "method 'onViewClicked'");
        tvResetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
        tvConfirmView = view;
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
        // A second unbind hits this check because target is set to null at the end. Each binding
        // therefore allows exactly one unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.navigationBar = null;
        target.listView = null;
        target.tvCheckAll = null;
        target.tvEmpty = null;
        target.tvAddCheckProblem = null;
        target.rlSearch = null;
        target.etSearch = null;
        target.drawerLayout = null;
        target.gvSource = null;
        target.llOffline = null;
        target.tvDownloadCount = null;
        target.tvUploadCount = null;

        // Listeners are cleared before the references are dropped, so the views stop holding
        // anonymous listeners that capture the fragment.
        tvAddCheckProblemView.setOnClickListener(null);
        tvAddCheckProblemView = null;
        tvDownloadView.setOnClickListener(null);
        tvDownloadView = null;
        tvUploadView.setOnClickListener(null);
        tvUploadView = null;
        ivFilterView.setOnClickListener(null);
        ivFilterView = null;
        tvResetView.setOnClickListener(null);
        tvResetView = null;
        tvConfirmView.setOnClickListener(null);
        tvConfirmView = null;

        this.target = null;
    }
}
