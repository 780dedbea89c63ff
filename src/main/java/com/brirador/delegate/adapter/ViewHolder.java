package com.brirador.delegate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder of one ListView/GridView row, kept as the row view's tag so a recycled row reuses it.
 * setVisible makes its view the current one for the one-argument setText that may follow:
 * {@code holder.setVisible(R.id.tv_number, View.VISIBLE).setText("3")}.
 */
public class ViewHolder extends com.brirador.delegate.dialog.ViewHolder {

    private final View mConvertView;
    private View mCurrentView;

    private ViewHolder(View convertView) {
        mConvertView = convertView;
        setContentView(convertView);
        convertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        }
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    public ViewHolder setVisible(int viewId, int visibility) {
        mCurrentView = getView(viewId);
        mCurrentView.setVisibility(visibility);
        return this;
    }

    public ViewHolder setText(CharSequence text) {
        ((TextView) mCurrentView).setText(text);
        return this;
    }

    public ViewHolder setImageRes(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }
}
