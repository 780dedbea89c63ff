/*
 * Holds a dialog's content view and finds its child views by id, caching each hit as a weak
 * reference in a SparseArray so later lookups skip findViewById. setText and setOnClickListener
 * both go through that lookup and do nothing when the id is not found. The click wrapper hands the
 * owning dialog to the listener.
 */
package com.brirador.delegate.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.brirador.delegate.dialog.listener.OnDialogClickListener;

import java.lang.ref.WeakReference;

public class ViewHolder {

    private View mContentView = null;

    private SparseArray<WeakReference<View>> mViews;

    public ViewHolder() {
        mViews = new SparseArray<>();
    }

    public ViewHolder(Context context, int layout, Window window) {
        this();
        // The decor view is passed only to resolve layout params; attachToRoot false keeps the
        // inflated view out of the window.
        mContentView = LayoutInflater.from(context).inflate(layout, (ViewGroup) window.getDecorView(), false);
    }

    public void setContentView(View contentView) {
        mContentView = contentView;
        // Cached entries point into the old view tree, so the cache is cleared whenever the
        // content view changes.
        mViews.clear();
    }

    public void setText(int viewId, CharSequence value) {
        TextView view = this.getView(viewId);
        // Null or empty text is normalised to "" before it is set.
        if(TextUtils.isEmpty(value)) {
            value = "";
        }
        if (view != null) {
            view.setText(value);
        }
    }

    public void setOnClickListener(int viewId, final OnDialogClickListener listener, final AlertDialog dialog) {

        View view = this.getView(viewId);

        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.onClick(dialog, v);
                    }
                }
            });
        }
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * A cached weak reference that was cleared falls back to findViewById; mContentView must be
     * set first. The cast is unchecked, so a wrong T fails at the caller's assignment.
     */
    public <T extends View> T getView(int id) {

        View view = null;

        WeakReference<View> tWeakReference = mViews.get(id);

        if (tWeakReference != null) {
            view = tWeakReference.get();
        }

        if (view == null) {
            view = mContentView.findViewById(id);
            if (view != null) {
                mViews.put(id, new WeakReference<View>(view));
            }
        }


        return (T) view;
    }
}
