/*
 * Connects an EquipInspectTaskListActivity to six views found in a source view: the title bar, the
 * task list, two task toggles, the toggle row and an empty-state text. The constructor assigns
 * every field from the source view, and unbind nulls the same fields and then the stored target.
 * Calls must follow that order, and unbind may run only once.
 */
package com.brirador.wygljava.activity.equip;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.CustomToggleButton;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

public class EquipInspectTaskListActivity_ViewBinding<T extends EquipInspectTaskListActivity> implements Unbinder {

    protected T target;

    public EquipInspectTaskListActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Every lookup throws if the id is missing from the source view or the view is not of the
        // given class, so construction fails before the activity sees a partly bound screen.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", HomeTitleBar.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
        target.togTaskType = Utils.findRequiredViewAsType(source, R.id.tog_task_type, "field 'togTaskType'", CustomToggleButton.class);
        target.togTaskCycle = Utils.findRequiredViewAsType(source, R.id.tog_task_cycle, "field 'togTaskCycle'", CustomToggleButton.class);
        target.llTog = Utils.findRequiredViewAsType(source, R.id.ll_tog, "field 'llTog'", LinearLayout.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The target is already null after a first unbind, so a repeated call fails loudly instead
        // of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBar = null;
        target.listView = null;
        target.togTaskType = null;
        target.togTaskCycle = null;
        target.llTog = null;
        target.tvEmpty = null;

        // Dropping the target reference lets the activity be collected even if this binder object
        // is still held.
        this.target = null;
    }
}
