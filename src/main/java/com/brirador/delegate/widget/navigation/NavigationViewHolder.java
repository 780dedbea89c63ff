/*
 * Wraps one inflated tab view and caches its findViewById results in a SparseArray keyed by id, so
 * convert can bind the same ids again cheaply. The setters return the holder, so calls can be
 * chained.
 */
package com.brirador.delegate.widget.navigation;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Holds one tab's view of a NavigationBar and caches the child views looked up by id.
 */
public class NavigationViewHolder {
    private final View mConvertView;
    private final SparseArray<View> mViews = new SparseArray<>();

    public NavigationViewHolder(View convertView) {
        mConvertView = convertView;
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        // A lookup that found nothing is stored as null and so is repeated on the next call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: if the caller's expected type differs from the real view, the assignment
        // at the call site throws ClassCastException.
        return (V) view;
    }

    public NavigationViewHolder setText(int viewId, CharSequence text) {
        // The view with viewId must be a TextView or a subclass of it.
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public NavigationViewHolder setVisible(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public NavigationViewHolder setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }
}
