/*
 * Builds one equal-width TextView tab per label and styles them through select. select tints the
 * chosen tab and gives each tab its icon from the selected or normal array at the same index.
 * setItems replaces all tabs and selects the first without calling the listener. A tap selects
 * that tab and then reports its position.
 */
package com.brirador.wygljava.views.basic_views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部导航: one tab per label, each with its icon; the selected tab shows its selected colour and
 * icon and is reported to the listener.
 */
public class NavigationBottomBar extends LinearLayout {

    private OnItemClickListener mListener;
    private int mNormalColor;
    private int mSelectedColor;
    private int[] mImages;
    private int[] mSelectedImages;

    public NavigationBottomBar(Context context) {
        super(context);
    }

    public NavigationBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Colours go through Color.parseColor, such as "#333333". images and selectedImages need at
     * least tabs.length entries, since select indexes both by tab position.
     */
    public void setItems(Context context, String[] tabs, String normalColor, String selectedColor, int[] images, int[] selectedImages) {
        mNormalColor = Color.parseColor(normalColor);
        mSelectedColor = Color.parseColor(selectedColor);
        mImages = images;
        mSelectedImages = selectedImages;
        removeAllViews();
        for (int i = 0; i < tabs.length; i++) {
            TextView tab = new TextView(context);
            tab.setGravity(Gravity.CENTER);
            tab.setText(tabs[i]);
            final int position = i;
            tab.setOnClickListener(v -> {
                select(position);
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // With no tabs the loop in select runs zero times, so this call is harmless.
        select(0);
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTextColor(i == position ? mSelectedColor : mNormalColor);
            // The icon is placed above the text. Tab i takes selectedImages[i] when it is the
            // chosen tab and images[i] otherwise.
            tab.setCompoundDrawablesWithIntrinsicBounds(0, (i == position ? mSelectedImages : mImages)[i], 0, 0);
        }
    }

    /**
     * Read at click time, so it can be set before or after setItems.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(Integer position);
    }
}
