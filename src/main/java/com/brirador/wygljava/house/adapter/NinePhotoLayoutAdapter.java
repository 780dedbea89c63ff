/*
 * Grid adapter that shows each path or URL in the list as an 80dp-high, center-cropped image, and
 * on a tap opens BigImageActivity on the whole list at that index. A row reuses the recycled
 * ImageView when one is passed in.
 */
package com.brirador.wygljava.house.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brirador.core.utils.DensityUtil;
import com.brirador.delegate.image.ImageLoader;
import com.brirador.delegate.ui.BigImageActivity;

import java.util.List;

/**
 * 九宫格图片
 * Shows photos (server URLs or local paths) in a grid; a tap opens them full screen at that photo.
 */
public class NinePhotoLayoutAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String> mPhotoList;

    public NinePhotoLayoutAdapter(Context context, List<String> photoList) {
        mContext = context;
        mPhotoList = photoList;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid instead of failing.
        return mPhotoList == null ? 0 : mPhotoList.size();
    }

    @Override
    public String getItem(int position) {
        return mPhotoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The cast holds because this adapter only ever returns ImageViews.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The view sits in an AbsListView, so it needs AbsListView.LayoutParams; 80dp is
            // converted to pixels for the screen density.
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dp2px(mContext, 80)));
        }
        ImageLoader.with(mContext).url(getItem(position)).into(imageView).request();
        // Set on every bind, so a recycled view opens the position it now shows.
        imageView.setOnClickListener(v -> BigImageActivity.startImageActivity(mContext, mPhotoList, position));
        return imageView;
    }
}
