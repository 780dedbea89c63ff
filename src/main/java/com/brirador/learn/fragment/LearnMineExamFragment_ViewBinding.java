/*
 * Butter Knife binding: the constructor fills the fragment's recyclerView from the view with id
 * recycler_view, and unbind clears that field.
 */
package com.brirador.learn.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brirador.learn.R;

public class LearnMineExamFragment_ViewBinding<T extends LearnMineExamFragment> implements Unbinder {
    protected T target;

    public LearnMineExamFragment_ViewBinding(T target, View source) {
        this.target = target;
        // Throws if the id is missing or the view is of another type; the quoted text names the
        // field in that error.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", XRecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;

        this.target = null;
    }
}
