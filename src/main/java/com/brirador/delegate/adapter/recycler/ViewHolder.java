package com.brirador.delegate.adapter.recycler;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

/**
 * Holder of one RecyclerView row: finds the row's views by id once and keeps them. Each setter
 * taking a view id also makes that view the current one, so the one-argument setters that follow
 * in a chain act on it, e.g. {@code holder.setText(R.id.tv_count, n).setVisible(View.VISIBLE)}.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private View mCurrentView;

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public View getConvertView() {
        return itemView;
    }

    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        mCurrentView = view;
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /** Shows the number itself, not a string resource. */
    public ViewHolder setText(int viewId, int number) {
        return setText(viewId, String.valueOf(number));
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    /** A null resId clears the image. */
    public ViewHolder setImageRes(int viewId, Integer resId) {
        ImageView view = getView(viewId);
        if (resId == null) {
            view.setImageDrawable(null);
        } else {
            view.setImageResource(resId);
        }
        return this;
    }

    public ViewHolder setVisible(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public ViewHolder setTextColor(int color) {
        ((TextView) mCurrentView).setTextColor(color);
        return this;
    }

    public ViewHolder setBackgroundColor(int color) {
        mCurrentView.setBackgroundColor(color);
        return this;
    }

    public ViewHolder setVisible(int visibility) {
        mCurrentView.setVisibility(visibility);
        return this;
    }

    public ViewHolder setOnClickListener(View.OnClickListener listener) {
        mCurrentView.setOnClickListener(listener);
        return this;
    }
}
