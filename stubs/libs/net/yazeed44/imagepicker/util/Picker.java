/*
 * Stand-in for the image picker (net.yazeed44.imagepicker, not served here): startActivity() opens
 * PickerActivity, which lets the device's own gallery pick the images and hands them to the PickListener
 * as files (at most the limit; one unless the pick mode is MULTIPLE_IMAGES). The look setters style
 * the original picker's own screen, which the gallery replaces here: they are accepted and not used.
 */
package net.yazeed44.imagepicker.util;

import android.content.Context;
import android.content.Intent;

import net.yazeed44.imagepicker.model.ImageEntry;

import java.util.ArrayList;

public class Picker {

    public enum PickMode {
        SINGLE_IMAGE, MULTIPLE_IMAGES
    }

    public interface PickListener {
        void onPickedSuccessfully(ArrayList<ImageEntry> images);

        void onCancel();
    }

    /** the picker whose screen is open */
    static Picker sRunning;

    final Context mContext;
    final PickListener mListener;
    final int mThemeResId;
    final PickMode mPickMode;
    final int mLimit;

    private Picker(Builder builder) {
        mContext = builder.mContext;
        mListener = builder.mListener;
        mThemeResId = builder.mThemeResId;
        mPickMode = builder.mPickMode;
        mLimit = mPickMode == PickMode.MULTIPLE_IMAGES ? builder.mLimit : 1;
    }

    public void startActivity() {
        sRunning = this;
        Intent intent = new Intent(mContext, PickerActivity.class);
        if (!(mContext instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    public static class Builder {
        private final Context mContext;
        private final PickListener mListener;
        private final int mThemeResId;
        private PickMode mPickMode = PickMode.SINGLE_IMAGE;
        private int mLimit = Integer.MAX_VALUE;

        public Builder(Context context, PickListener listener, int themeResId) {
            mContext = context;
            mListener = listener;
            mThemeResId = themeResId;
        }

        /** the gallery takes no photos anyway */
        public Builder disableCaptureImageFromCamera() {
            return this;
        }

        public Builder setFabBackgroundColor(int color) {
            return this;
        }

        public Builder setFabBackgroundColorWhenPressed(int color) {
            return this;
        }

        public Builder setDoneFabIconTintColor(int color) {
            return this;
        }

        public Builder setImageBackgroundColorWhenChecked(int color) {
            return this;
        }

        public Builder setPickMode(PickMode pickMode) {
            mPickMode = pickMode;
            return this;
        }

        public Builder setLimit(int limit) {
            mLimit = limit;
            return this;
        }

        public Picker build() {
            return new Picker(this);
        }
    }
}
