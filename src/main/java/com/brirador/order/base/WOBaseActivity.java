/*
 * Base class for the repair-report screens: it sets a white status bar on create and configures
 * photo picking with this module's label and the stored precinct and user names.
 */
package com.brirador.order.base;

import android.graphics.Color;
import android.os.Bundle;

import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.widget.photo.TakePhotoLayout;

/**
 * 报事报修-基类
 */

public abstract class WOBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(Color.WHITE, false);
    }

    protected void initTakePhoto(TakePhotoLayout photoLayout) {
        initTakePhoto(photoLayout, "报事报修", LocalManager.getInstance().getWOPrecinctName(), LocalManager.getInstance().getWoUserName());
        // Caps the selection at nine photos.
        photoLayout.setMaxCount(9);
    }
}
