/*
 * Shows a user avatar as either a decoded photo in the image view or a colored circle holding the
 * last character of the name in the text view; setPhoto makes one of the two views visible and
 * hides the other.
 */
package com.brirador.wygljava.agent.util;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.brirador.wygljava.views.basic_views.CircleImageView;

/**
 * 头像: 有照片时显示照片, 否则显示姓名末字, 底色按用户编号取自一组颜色.
 */
public class ColorHeadPhotoUtils {
    private static final int[] COLORS = {Color.rgb(66, 145, 241), Color.rgb(255, 152, 0), Color.rgb(76, 175, 80),
            Color.rgb(233, 30, 99), Color.rgb(121, 85, 72), Color.rgb(0, 150, 136)};

    /**
     * @param photoUri "file://" 开头的照片地址, 没有照片时为 null
     */
    public void setPhoto(int userId, String userName, String photoUri, TextView txvName, CircleImageView imvPhoto, int colorSeed) {
        if (photoUri != null) {
            imvPhoto.setImageBitmap(BitmapFactory.decodeFile(photoUri.replace("file://", "")));
            imvPhoto.setVisibility(View.VISIBLE);
            txvName.setVisibility(View.GONE);
            return;
        }
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        // Negative seeds are folded by abs before the modulo, e.g. seed -7 gives 7 % 6 = 1, the
        // second color.
        circle.setColor(COLORS[Math.abs(colorSeed) % COLORS.length]);
        txvName.setBackground(circle);
        txvName.setTextColor(Color.WHITE);
        txvName.setText(userName == null || userName.isEmpty() ? "" : userName.substring(userName.length() - 1));
        txvName.setVisibility(View.VISIBLE);
        imvPhoto.setVisibility(View.GONE);
    }
}
