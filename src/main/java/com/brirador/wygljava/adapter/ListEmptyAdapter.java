/*
 * Fills a list with a single gray "暂无数据" row, 120dp tall and full width, for when there is nothing
 * else to show.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.util.Utils;

/**
 * 空列表: 一行 "暂无数据".
 */
public class ListEmptyAdapter extends BaseAdapter {
    private final Context mContext;

    public ListEmptyAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // Always one row, so a list using this adapter is never empty.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // The row has no data behind it.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is built on every call; convertView is ignored.
        TextView textView = new TextView(mContext);
        textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp2px(mContext, 120)));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(mContext.getResources().getColor(R.color.gray));
        textView.setText("暂无数据");
        return textView;
    }
}
