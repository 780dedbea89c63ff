/*
 * Wraps one inflated row, caching its child views by id, and keeps a current view so that setters
 * can be chained. get reuses the holder stored as the tag of a recycled row, or inflates the
 * layout and creates a new holder, whose constructor stores itself as that tag. Setters that take
 * a view id look the view up and make it current; the setters without an id act on that current
 * view.
 */
package com.brirador.delegate.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder of one ListView/GridView row, kept as the row view's tag so a recycled row reuses it.
 * Each setter with a view id makes that view the current one, for the one-argument setters and
 * getView() that may follow:
 * {@code holder.setText(R.id.tv_name, name).setTextColor(color).setOnClickListener(l).getView()}.
 */
public class ViewHolder {

    private final View mConvertView;
    private final SparseArray<View> mViews = new SparseArray<>();
    /**
     * Null until a setter with a view id has run, so the setters without an id need one of those
     * first.
     */
    private View mCurrentView;

    private ViewHolder(View convertView) {
        mConvertView = convertView;
        // The tag set here is what get reads back when the row is recycled.
        convertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // A recycled row whose tag is not a holder is not reused; a fresh row is inflated instead.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            // Inflated against the parent for its layout params but not attached, since the list
            // view attaches the row itself.
            return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        }
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            // A missing id is stored as null, and SparseArray.get then returns null again, so a
            // missing view is looked up anew on every call.
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    /** The current view: the one the last setter with a view id worked on. */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView() {
        return (T) mCurrentView;
    }

    /** Null text clears the view. */
    public ViewHolder setText(int viewId, CharSequence text) {
        // The view must be a TextView, otherwise the cast throws ClassCastException.
        mCurrentView = getView(viewId);
        ((TextView) mCurrentView).setText(text == null ? "" : text);
        return this;
    }

    public ViewHolder setText(int viewId, int number) {
        // Converted to text first, because TextView.setText(int) would treat the number as a
        // string resource id; setText(id, 5) shows "5".
        return setText(viewId, String.valueOf(number));
    }

    public ViewHolder setText(int viewId, double number) {
        // Shown as Java's double text: 2.5 shows "2.5" and 3.0 shows "3.0".
        return setText(viewId, String.valueOf(number));
    }

    public ViewHolder setText(CharSequence text) {
        ((TextView) mCurrentView).setText(text);
        return this;
    }

    public ViewHolder setVisible(int viewId, int visibility) {
        // Takes View.VISIBLE, View.INVISIBLE or View.GONE.
        mCurrentView = getView(viewId);
        mCurrentView.setVisibility(visibility);
        return this;
    }

    public ViewHolder setImageRes(int viewId, int resId) {
        mCurrentView = getView(viewId);
        ((ImageView) mCurrentView).setImageResource(resId);
        return this;
    }

    public ViewHolder setBackgroundColor(int viewId, int color) {
        mCurrentView = getView(viewId);
        mCurrentView.setBackgroundColor(color);
        return this;
    }

    public ViewHolder setBackgroundColor(int color) {
        mCurrentView.setBackgroundColor(color);
        return this;
    }

    public ViewHolder setTextColor(int color) {
        ((TextView) mCurrentView).setTextColor(color);
        return this;
    }

    public ViewHolder setOnClickListener(View.OnClickListener listener) {
        mCurrentView.setOnClickListener(listener);
        return this;
    }
}
