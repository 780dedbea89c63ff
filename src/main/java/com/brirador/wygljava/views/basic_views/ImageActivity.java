/*
 * Turns the comma-separated file IDs in extra "ImgUrls" into image URLs through MenuUtils. It
 * stores them, with the "Position" start index (default 0), under BigImageActivity's own extras.
 * It then calls super.onCreate, which runs after the extras are set.
 */
package com.brirador.wygljava.views.basic_views;

import android.os.Bundle;

import com.brirador.delegate.ui.BigImageActivity;
import com.brirador.wygljava.application.MenuUtils;

import java.util.ArrayList;

/**
 * 查看大图: 即 BigImageActivity, 图片由 extra "ImgUrls" (逗号分隔的文件 ID) 给出, 从第
 * "Position" 张开始.
 */
public class ImageActivity extends BigImageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ArrayList<String> urls = new ArrayList<String>();
        String ids = getIntent().getStringExtra("ImgUrls");
        // A missing or empty extra gives an empty list. Each ID is trimmed, so "12, 34" yields two
        // URLs; a non-numeric ID throws NumberFormatException.
        if (ids != null && !ids.isEmpty()) {
            for (String id : ids.split(",")) {
                urls.add(MenuUtils.GetImageUrlByID(Long.parseLong(id.trim())));
            }
        }
        getIntent().putExtra(EXTRA_URL_LIST, urls);
        getIntent().putExtra(EXTRA_CURR_PAGE, getIntent().getIntExtra("Position", 0));
        super.onCreate(savedInstanceState);
    }
}
