/*
 * Keeps a private list of local photo paths and shows each as a decoded thumbnail. While fewer
 * than maxCount photos are held and the add cell is on, a "+" cell follows the last photo, at the
 * index equal to the photo count. Callers add and remove paths here and read copies through
 * getFileNames.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.wygljava.agent.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地照片网格: 每格一张照片 (文件路径), 数量未达上限时末格为 "+" 添加格.
 */
public class GridImageAdapter extends BaseAdapter {
    private final Context context;
    /**
     * This is the adapter's own list: the constructor copies the given paths, and getFileNames
     * hands out copies, so outside lists never change it.
     */
    private final List<String> fileNames = new ArrayList<String>();
    private final int widthDp;
    private final int heightDp;
    private int maxCount = 9;
    private boolean showAdd = true;

    public GridImageAdapter(Context context) {
        this(context, new ArrayList<String>());
    }

    public GridImageAdapter(Context context, List<String> fileNames) {
        this(context, fileNames, 70, 70);
    }

    public GridImageAdapter(Context context, List<String> fileNames, int widthDp, int heightDp) {
        this.context = context;
        // The constructor copies every given path without checking maxCount, so more than maxCount
        // can be held.
        if (fileNames != null) {
            this.fileNames.addAll(fileNames);
        }
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public List<String> getFileNames() {
        return new ArrayList<String>(fileNames);
    }

    public void addItems(List<String> names) {
        for (String name : names) {
            addOneItem(name);
        }
    }

    public void addOneItem(String name) {
        // Null and empty paths are dropped without notice, as is any path past the limit. With
        // maxCount 9 and 8 photos held, only the first of two added names is kept.
        if (name != null && !name.isEmpty() && fileNames.size() < maxCount) {
            fileNames.add(name);
        }
    }

    /**
     * Takes a photo index. The add cell's index equals the photo count and is out of range here.
     * The grid is not notified; callers must refresh it.
     */
    public void removeItem(int position) {
        fileNames.remove(position);
    }

    // 只看不改: 去掉添加格
    public void RemoveAddPhoto() {
        // Once set, this stays false, since nothing here turns the add cell back on.
        showAdd = false;
    }

    public void RemoveAll() {
        fileNames.clear();
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    /**
     * This index test is only meaningful while getCount includes the add cell.
     */
    public boolean isAddItem(int position) {
        return position == fileNames.size();
    }

    @Override
    public int getCount() {
        // For example, 3 photos with maxCount 9 give 4 cells, the last being "+". At 9 photos, or
        // with the add cell off, the count is 9, or the photo count.
        return fileNames.size() + (showAdd && fileNames.size() < maxCount ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return isAddItem(position) ? null : fileNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused: every call builds a new view and decodes the file again.
        int w = Utils.dp2px(context, widthDp);
        int h = Utils.dp2px(context, heightDp);
        if (isAddItem(position)) {
            TextView add = new TextView(context);
            add.setText("+");
            add.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            add.setTextColor(Color.GRAY);
            add.setGravity(Gravity.CENTER);
            add.setBackgroundColor(Color.rgb(238, 238, 238));
            add.setLayoutParams(new AbsListView.LayoutParams(w, h));
            return add;
        }
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new AbsListView.LayoutParams(w, h));
        image.setBackgroundColor(Color.rgb(238, 238, 238));
        image.setImageBitmap(decode(fileNames.get(position), w, h));
        return image;
    }

    /**
     * Picks the largest power-of-two sample that keeps the decoded bitmap at least w by h. For a
     * 4000x3000 photo in a 210x210 cell, halving gives 2, 4 and 8; at 16 the height 187 falls
     * below 210, so it decodes at 1/8, 500x375.
     */
    private static Bitmap decode(String path, int w, int h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, so the full bitmap is never held in memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
