/*
 * Shows a grid of image or video URLs and opens a viewer for the tapped item. notifyData copies
 * the URLs into mUrlList, hides the grid when the list is empty, and either builds and sets the
 * adapter or tells the existing one that the data changed. It also installs a click listener. The
 * adapter's convert applies the item size when one is set, swaps a video URL for the path
 * VideoBean gives, and loads it through ImageLoader with a placeholder. Clicks start from
 * AppManager's last activity and open either VideoPlayActivity or BigImageActivity.
 */
package com.brirador.delegate.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.R;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.camera.VideoBean;
import com.brirador.delegate.camera.VideoPlayActivity;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.image.ImageLoader;
import com.brirador.delegate.ui.BigImageActivity;
import com.brirador.delegate.utils.FileUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <h3>照片墙</h3>
 * GridView改良，自带网络图片请求
 *
 */
public class GridPhotoWall extends GridViewOnScrollView {
    // 指定 item 的宽高
    private int mItemWidth = -1;
    /**
     * Size overrides apply only when both values are positive; the -1 defaults keep the item
     * layout's own size.
     */
    private int mItemHeight = -1;
    private SimpleListAdapter<String> mAdapter;
    /**
     * Created on the first notifyData and after that refilled in place, never replaced.
     */
    private List<String> mUrlList;

    public GridPhotoWall(Context context) {
        super(context);
    }

    public GridPhotoWall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridPhotoWall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes effect when items are next bound; already bound items are not refreshed by this call.
     */
    public void setItemSize(int itemWidth, int itemHeight) {
        this.mItemWidth = itemWidth;
        this.mItemHeight = itemHeight;
    }

    /**
     * The arguments are copied into a new list; calling with no URLs hides the grid.
     */
    public void notifyData(String... urls) {
        List<String> urlList = new ArrayList<>();
        for (String url : urls) {
            urlList.add(url);
        }

        notifyData(urlList);
    }

    public void notifyData(List<String> urlList) {
        // A null list counts as empty.
        if (urlList == null) {
            urlList = new ArrayList<>();
        }

        if (mUrlList == null) {
            mUrlList = new ArrayList<>();
        }
        mUrlList.clear();
        mUrlList.addAll(urlList);

        // An empty list hides the grid completely (GONE); any URL makes it visible again.
        if (mUrlList.isEmpty()) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }

        // After detaching, the adapter is null, so the next call builds it again over the same
        // list.
        if (mAdapter == null) {
            initAdapter();
            setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        // A new listener replaces the previous one on every call. It reads mUrlList at click time.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The viewer opens from AppManager's last activity rather than this view's
                // context; with no such activity the tap does nothing.
                Activity activity = AppManager.getInstance().getLastActivity();
                if (activity == null) {
                    return;
                }

                // Only the first URL decides between video and image for every position; the
                // player is given the URL at the tapped position.
                if (FileUtils.isVideo(mUrlList.get(0))) { //视频
                    new VideoPlayActivity.Builder()
                            .setVideoSource(mUrlList.get(position))
                            .setActivityOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            .start(activity);
                } else { //图片
                    Intent intent = new Intent(activity, BigImageActivity.class);
                    intent.putExtra("extra_curr_page", position);
                    intent.putExtra("extra_hint_title", true);
                    Bundle bundle = new Bundle();
                    // The cast holds because mUrlList is always an ArrayList.
                    bundle.putSerializable("extra_url_list", (Serializable) mUrlList);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            }
        });
    }

    private void initAdapter() {
        mAdapter = new SimpleListAdapter<String>(getContext(), mUrlList, R.layout.adapter_photo_wall) {
            @Override
            public void convert(ViewHolder holder, String url, int position) {
                ImageView photoImg = (ImageView) holder.getView(R.id.iv_photo);

                ViewGroup.LayoutParams lp = photoImg.getLayoutParams();
                // Both sizes must be positive; otherwise the ImageView keeps the layout parameters
                // it already has.
                if (mItemWidth > 0 && mItemHeight > 0) {
                    lp.width = mItemWidth;
                    lp.height = mItemHeight;
                    photoImg.setLayoutParams(lp);
                }
                LogUtil.d("width = " + lp.width + "  " + lp.height);

                if (FileUtils.isVideo(url)) {
                    // Video URLs are loaded through the path VideoBean gives, not the URL itself.
                    url = VideoBean.newInstance(url).getVideoPath();
                }

                // The same placeholder drawable shows while loading and on error, and results go
                // to the disk cache.
                ImageLoader.with(photoImg)
                        .placeholder(R.drawable.wo_placeholder)
                        .onError(R.drawable.wo_placeholder)
                        .diskCache()
                        .load(url)
                        .into(photoImg)
                        .request();
            }
        };
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the adapter field; the list stays, as the adapter still set shows it when the wall
        // is attached again. A later notifyData refills the list and sets a new adapter.
        mAdapter = null;
    }
}
