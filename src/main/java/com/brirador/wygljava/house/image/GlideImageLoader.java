/*
 * Builds and runs one Glide image request through a fluent builder. One of the three constructors
 * fixes what the request is tied to, and the chained setters store the URL, the target view, the
 * error and placeholder resources and the disk-cache flag, each returning this. request() reads
 * all stored fields, turns them into RequestOptions and starts the load. No field is reset
 * afterwards, so calling request() again repeats the same load.
 */
package com.brirador.wygljava.house.image;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载
 */

public class GlideImageLoader implements ILoader {
    private View mView;
    private Context mContext;
    private Fragment mFragment;
    /**
     * -1 means no resource was set; request() skips error() and placeholder() while the fields
     * still hold it.
     */
    private int mErrorId = -1;
    private int mPlaceholderId = -1;
    private String mUrl;
    private ImageView mImageView;
    /**
     * False by default, so without diskCache() the request uses DiskCacheStrategy.NONE.
     */
    private boolean mDiskCache;

    public GlideImageLoader(Context context) {
        mContext = context;
    }

    public GlideImageLoader(Fragment fragment) {
        mFragment = fragment;
    }

    public GlideImageLoader(View view) {
        mView = view;
    }

    @Override
    public ILoader url(String url) {
        mUrl = url;
        return this;
    }

    @Override
    public ILoader onError(int id) {
        mErrorId = id;
        return this;
    }

    @Override
    public ILoader placeholder(int id) {
        mPlaceholderId = id;
        return this;
    }

    @Override
    public ILoader diskCache() {
        mDiskCache = true;
        return this;
    }

    @Override
    public ILoader into(ImageView imageView) {
        mImageView = imageView;
        return this;
    }

    @Override
    public void request() {
        // Each constructor sets exactly one of the three owners, so at most one branch runs; a
        // View owner contributes only its Context.
        RequestManager requestManager = null;
        if (mContext != null) {
            requestManager = Glide.with(mContext);
        } else if (mFragment != null) {
            requestManager = Glide.with(mFragment);
        } else if (mView != null) {
            requestManager = Glide.with(mView.getContext());
        }

        // Throws when the constructor argument was null, the URL is null or "", or into() was
        // never called.
        if (requestManager == null
                || TextUtils.isEmpty(mUrl)
                || mImageView == null) {
            throw new RuntimeException("图片加载参数未设置");
        }

        RequestOptions requestOptions = new RequestOptions();
        // 配置默认图片
        if (mErrorId != -1) {
            requestOptions.error(mErrorId);
        }
        if (mPlaceholderId != -1) {
            requestOptions.placeholder(mPlaceholderId);
        }
        // 配置本地缓存
        requestOptions.diskCacheStrategy(mDiskCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE);

        // Options must be applied before into(), which starts the load and binds the result to the
        // target view.
        requestManager.load(mUrl)
                .apply(requestOptions)
                .into(mImageView);
    }
}
