package com.brirador.delegate.widget.photo;

import android.widget.ImageView;

/**
 * Loads the images of a TakePhotoLayout: the add button's resource and each photo's path or URL.
 */
public interface IEngine {

    void loadImage(int resId, ImageView imageView);

    void loadImage(String path, ImageView imageView);
}
