/*
 * Fills the fragment's four view fields with views found by id in the inflated layout, and clears
 * them on unbind. findRequiredViewAsType throws if a view is missing or has the wrong type. unbind
 * throws if called again, because target is nulled at the end.
 */
package com.brirador.learn.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brirador.learn.R;

public class LearnCourseFragment_ViewBinding<T extends LearnCourseFragment> implements Unbinder {
    protected T target;

    public LearnCourseFragment_ViewBinding(T target, View source) {
        this.target = target;
        target.rlIndicator = Utils.findRequiredViewAsType(source, R.id.rl_indicator, "field 'rlIndicator'", RelativeLayout.class);
        target.recyclerViewIndicator = Utils.findRequiredViewAsType(source, R.id.recycler_view_indicator, "field 'recyclerViewIndicator'", RecyclerView.class);
        target.ivIndicatorMore = Utils.findRequiredViewAsType(source, R.id.iv_indicator_more, "field 'ivIndicatorMore'", ImageView.class);
        // recycler_view must be an XRecyclerView, since the fragment relies on its refresh
        // listener and refreshComplete.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", XRecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rlIndicator = null;
        target.recyclerViewIndicator = null;
        target.ivIndicatorMore = null;
        target.recyclerView = null;

        this.target = null;
    }
}
