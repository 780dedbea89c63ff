/*
 * Shows one image file below a titled bar. The path comes from a static field that callers set
 * before starting the activity, and it stays set for later launches.
 */
package com.brirador.wygljava.views.basic_views.popupMenu;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brirador.wygljava.activity.BaseActivity;

/**
 * 查看一张照片 (文件路径由 setPaperSource 给出).
 */
public class PhotoShowViewActivity extends BaseActivity {
    private static String paperSource;

    public static void setPaperSource(String path) {
        paperSource = path;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = createTitledRoot("查看照片");
        ImageView image = new ImageView(this);
        // decodeFile returns null for a file it can't decode, which leaves the image empty.
        image.setImageBitmap(BitmapFactory.decodeFile(paperSource));
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }
}
