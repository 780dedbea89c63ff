package com.brirador.delegate.image;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Entry point of image loading: with(...) starts a request bound to a context, fragment or view.
 */
public class ImageLoader {

    public static ILoader with(Context context) {
        return new GlideImageLoader(context);
    }

    public static ILoader with(Fragment fragment) {
        return new GlideImageLoader(fragment);
    }

    public static ILoader with(View view) {
        return new GlideImageLoader(view);
    }
}
