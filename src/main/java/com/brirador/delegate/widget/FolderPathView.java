package com.brirador.delegate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Breadcrumb path "root > folder > folder". Position 0 is the root folder; each folder carries a
 * tag (an id). Tapping an entry drops every folder after it and reports the entry to the listener.
 */
public class FolderPathView extends HorizontalScrollView {

    public interface OnFolderItemClickListener {
        /**
         * @param isRoot true when the tapped entry is the root folder, after which no folder is left
         */
        void onFolderItemClick(int position, String name, Object tag, boolean isRoot);
    }

    private final LinearLayout mContainer;
    private final List<String> mNames = new ArrayList<>();
    private final List<Object> mTags = new ArrayList<>();
    private OnFolderItemClickListener mListener;

    public FolderPathView(Context context) {
        this(context, null);
    }

    public FolderPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mNames.add("");
        mTags.add(null);
    }

    public void setRootFolder(String name) {
        mNames.set(0, name);
        refresh();
    }

    public void addRootFolderTag(Object tag) {
        mTags.set(0, tag);
    }

    public void addFolder(String name, Object tag) {
        mNames.add(name);
        mTags.add(tag);
        refresh();
    }

    public String getLastFolder() {
        return mNames.get(mNames.size() - 1);
    }

    public Object getLastTag() {
        return mTags.get(mTags.size() - 1);
    }

    /**
     * Number of entries, the root included.
     */
    public int getFolderSize() {
        return mNames.size();
    }

    /**
     * Goes up one level and reports the entry that is now last, as if it had been tapped.
     */
    public void removeLastFolder() {
        if (mNames.size() > 1) {
            onItemClick(mNames.size() - 2);
        }
    }

    public void setFolderItemClickListener(OnFolderItemClickListener listener) {
        mListener = listener;
    }

    private void onItemClick(int position) {
        while (mNames.size() > position + 1) {
            mNames.remove(mNames.size() - 1);
            mTags.remove(mTags.size() - 1);
        }
        refresh();
        if (mListener != null) {
            mListener.onFolderItemClick(position, mNames.get(position), mTags.get(position), position == 0);
        }
    }

    private void refresh() {
        mContainer.removeAllViews();
        int last = mNames.size() - 1;
        for (int i = 0; i <= last; i++) {
            if (i > 0) {
                mContainer.addView(newItem(" > ", R.color.color_gray_9));
            }
            TextView item = newItem(mNames.get(i), i == last ? R.color.color_gray_3 : R.color.main_color);
            final int position = i;
            if (i < last) {
                item.setOnClickListener(v -> onItemClick(position));
            }
            mContainer.addView(item);
        }
        post(() -> fullScroll(FOCUS_RIGHT));
    }

    private TextView newItem(String text, int colorRes) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(UIUtil.getColor(colorRes));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(8, 0, 8, 0);
        return textView;
    }
}
