package com.brirador.delegate.widget.photo;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * IEngine on Glide: photos are centre-cropped into their square item.
 */
public class GlideTakePhotoEngine implements IEngine {

    @Override
    public void loadImage(int resId, ImageView imageView) {
        // -1 means no add-button image was given in the layout.
        if (resId != -1) {
            imageView.setImageResource(resId);
        }
    }

    @Override
    public void loadImage(String path, ImageView imageView) {
        Glide.with(imageView).load(path).apply(new RequestOptions().centerCrop()).into(imageView);
    }
}
