/*
 * Builds and starts one Glide image load from settings collected through chained calls. Each
 * constructor stores one lifecycle owner (context, fragment or view), and the chained methods only
 * record the source, the target, placeholder and error drawables, cache flags and a transform
 * type. Nothing loads until request() runs. request() picks a request manager, picks one source
 * and one target, turns the flags into RequestOptions and hands the request to Glide. If the
 * owner, target or source is missing, it returns without loading anything.
 */
package com.brirador.delegate.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.brirador.core.utils.LogUtil;

public class GlideImageLoader implements ILoader {

    private Context mContext;
    private Fragment mFragment;
    private View mView;
    private String mUrl;
    private ImageView mImageView;
    private CustomViewTarget mCustomViewTarget;
    private ViewTarget mViewTarget;
    /**
     * mResId, mErrorId and mPlaceholderId use -1 to mean "not set", and request() skips each one
     * still at -1, so a resource id of -1 itself can never be used.
     */
    private int mResId = -1;
    private int mErrorId = -1;
    private int mPlaceholderId = -1;
    /**
     * False until diskCache() is called, and false maps to DiskCacheStrategy.NONE, so by default
     * loads are not written to or read from disk cache.
     */
    private boolean mDiskCache;
    private boolean mSkipMemoryCache = false;
    /**
     * 0 applies no transform, 1 applies CenterCrop and 2 applies RoundedCorners with mImageCorner.
     */
    private int mImageType = 0;
    /**
     * Radius used when roundCrop() gets a value of zero or less; it also keeps the last radius
     * that was set.
     */
    private int mImageCorner = 10;

    /**
     * 构造
     */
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
    public ILoader load(String url) {
        return url(url);
    }

    @Override
    public ILoader load(int resId) {
        mResId = resId;
        return this;
    }

    @Override
    public ILoader onError(int errorId) {
        mErrorId = errorId;
        return this;
    }

    @Override
    public ILoader placeholder(int placeholderId) {
        mPlaceholderId = placeholderId;
        return this;
    }

    @Override
    public ILoader diskCache() {
        mDiskCache = true;
        return this;
    }

    @Override
    public ILoader skipMemoryCache() {
        mSkipMemoryCache = true;
        return this;
    }

    @Override
    public ILoader centerCrop() {
        mImageType = 1;
        return this;
    }

    @Override
    public ILoader roundCrop(int corner) {
        mImageType = 2;
        // A non-positive corner keeps the current radius. For example, roundCrop(0) on a fresh
        // loader keeps 10, and roundCrop(8) followed by roundCrop(-1) keeps 8.
        if (corner <= 0) {
            corner = mImageCorner;
        }
        mImageCorner = corner;
        return this;
    }

    @Override
    public ILoader into(ImageView imageView) {
        mImageView = imageView;
        return this;
    }

    @Override
    public <T extends View, Z> ILoader into(CustomViewTarget<T, Z> target) {
        mCustomViewTarget = target;
        return this;
    }

    @Override
    public <T extends View, Z> ILoader into(ViewTarget<T, Z> target) {
        mViewTarget = target;
        return this;
    }

    @Override
    public void request() {
        // Each constructor sets only one owner field, so only one branch can match. If that owner
        // was passed as null, no manager is built and the call does nothing.
        RequestManager requestManager = null;
        if (mContext != null) {
            requestManager = Glide.with(mContext);
        } else if (mFragment != null) {
            requestManager = Glide.with(mFragment);
        } else if (mView != null) {
            requestManager = Glide.with(mView.getContext());
        }
        if (requestManager == null) {
            return;
        }

        // Without any target there is nowhere to put the image, so the load is not started at all.
        if (mImageView == null && mViewTarget == null && mCustomViewTarget == null) {
            return;
        }

        RequestBuilder<Drawable> builder = null;
        // A non-empty URL takes priority over a resource id when both are set. A null or empty URL
        // falls through to the resource id, and with neither set the method returns.
        if (!TextUtils.isEmpty(mUrl)) {
            builder = requestManager.load(mUrl);
            LogUtil.d("Glide image url = " + mUrl);
        } else if (mResId != -1) {
            builder = requestManager.load(Integer.valueOf(mResId));
            LogUtil.d("Glide image resId = " + mResId);
        } else {
            return;
        }
        if (builder == null) {
            Log.d("TAG", "---> 图片来源信息为空");
            return;
        }
        RequestOptions options = new RequestOptions();
        options.skipMemoryCache(mSkipMemoryCache);
        options.diskCacheStrategy(mDiskCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE);

        // Any value other than 1 or 2, including the default 0, matches no case and leaves the
        // image untransformed.
        switch (mImageType) {
            case 1:
                options.transform(new CenterCrop());
                break;
            case 2:
                options.transform(new RoundedCorners(mImageCorner));
                break;
        }
        if (mErrorId != -1) {
            options.error(mErrorId);
        }
        if (mPlaceholderId != -1) {
            options.placeholder(mPlaceholderId);
        }
        // Options are applied before into(), which is the call that starts the load.
        builder.apply(options);

        // Only the first non-null target in this order receives the image, even if several into()
        // overloads were called.
        if (mImageView != null) {
            builder.into(mImageView);
        } else if (mViewTarget != null) {
            builder.into(mViewTarget);
        } else if (mCustomViewTarget != null) {
            builder.into(mCustomViewTarget);
        }
    }
}
