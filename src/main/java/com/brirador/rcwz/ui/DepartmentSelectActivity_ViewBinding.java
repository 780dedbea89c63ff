/*
 * Finds the department picker's seven views by id in a root view and assigns them to the
 * activity's fields; unbind nulls all of them.
 */
package com.brirador.rcwz.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.rcwz.R;

public class DepartmentSelectActivity_ViewBinding implements Unbinder {

    private DepartmentSelectActivity target;

    public DepartmentSelectActivity_ViewBinding(DepartmentSelectActivity target) {
        // The window's decor view is used as the root, so this constructor finds the views only
        // after setContentView has put the layout in the window.
        this(target, target.getWindow().getDecorView());
    }

    public DepartmentSelectActivity_ViewBinding(DepartmentSelectActivity target, View source) {
        this.target = target;

        // The quoted field text goes into the exception thrown when the id is absent or the view
        // has another type.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
        // The field is listView but the id is lsvDepartment; the layout must keep that id.
        target.listView = Utils.findRequiredViewAsType(source, R.id.lsvDepartment, "field 'listView'", ListView.class);
        target.txvNoDepartment = Utils.findRequiredViewAsType(source, R.id.txvNoDepartment, "field 'txvNoDepartment'", TextView.class);
        target.navigationScroll = Utils.findRequiredViewAsType(source, R.id.navigationScroll, "field 'navigationScroll'", HorizontalScrollView.class);
        target.structure0 = Utils.findRequiredViewAsType(source, R.id.structure0, "field 'structure0'", TextView.class);
        target.structureLay = Utils.findRequiredViewAsType(source, R.id.structure_lay, "field 'structureLay'", LinearLayout.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
    }

    @Override
    public void unbind() {
        DepartmentSelectActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // this.target is cleared first; the local copy still reaches the activity to null its
        // fields.
        this.target = null;
        target.titleView = null;
        target.listView = null;
        target.txvNoDepartment = null;
        target.navigationScroll = null;
        target.structure0 = null;
        target.structureLay = null;
        target.etSearch = null;
    }
}
