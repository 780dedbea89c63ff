/*
 * Binds an EquipInspectPlanActivity's title view and recycler list to views found in a source
 * view, and clears both fields on unbind.
 */
package com.brirador.wygljava.activity.equip;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;

public class EquipInspectPlanActivity_ViewBinding<T extends EquipInspectPlanActivity> implements Unbinder {

    protected T target;

    public EquipInspectPlanActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup needs the view to exist and have the given class; the quoted field name
        // appears in the error raised when it does not.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'titleView'", CommonTitleView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.xrecycler_view, "field 'recyclerView'", XRecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Unbind works once only: it nulls the stored target, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleView = null;
        target.recyclerView = null;

        this.target = null;
    }
}
