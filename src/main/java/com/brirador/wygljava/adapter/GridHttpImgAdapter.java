/*
 * Fills a grid with server images, one per file ID. Each cell is an 80dp square ImageView whose
 * URL comes from MenuUtils.GetImageUrlByID.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brirador.delegate.image.ImageLoader;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.MenuUtils;

import java.util.List;

/**
 * 服务器上的图片网格: 每格按文件 ID 取图.
 */
public class GridHttpImgAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<Long> mFileIds;

    public GridHttpImgAdapter(Context context, List<Long> fileIds) {
        mContext = context;
        mFileIds = fileIds;
    }

    @Override
    public int getCount() {
        return mFileIds.size();
    }

    @Override
    public Long getItem(int position) {
        return mFileIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is always an ImageView made below, so the cast holds. A new one is sized
        // and cropped only once.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(mContext);
            // 80dp is converted to pixels for the screen density, and the cell is the same in both
            // directions.
            int size = Utils.dp2px(mContext, 80);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Every bind requests its image again, into recycled views as well, so the load for the
        // new ID replaces the old picture.
        ImageLoader.with(mContext).load(MenuUtils.GetImageUrlByID(getItem(position))).into(imageView).request();
        return imageView;
    }
}
