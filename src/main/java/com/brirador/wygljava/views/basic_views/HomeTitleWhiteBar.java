/*
 * Reuses HomeTitleBar with a white background and recolours every TextView in its view tree to
 * dark grey. The recolouring walks the tree recursively, right after the parent constructor has
 * built all children. It also adds aliases that map one generic right button onto the parent's
 * save (BC) button.
 */
package com.brirador.wygljava.views.basic_views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 白底的标题栏 (深色文字): 返回, 居中标题, 右侧文字按钮.
 */
public class HomeTitleWhiteBar extends HomeTitleBar {

    public HomeTitleWhiteBar(Context context) {
        this(context, null);
    }

    public HomeTitleWhiteBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        darken(this);
    }

    /**
     * Depth-first: TextViews are recoloured and ViewGroups are descended, so the ImageView keeps
     * its image.
     */
    private static void darken(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(Color.parseColor("#333333"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                darken(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * This alias and the two below forward to the BC methods, so the generic right button is the
     * save button.
     */
    public void setRightBtnVisible(int visibility) {
        setRightBtnVisibleBC(visibility);
    }

    public void setRightBtnText(String text) {
        setRightBtnBCText(text);
    }

    public void setCommonTopbarRightBtnListener(final CommonTopbarRightBtnListener listener) {
        setCommonTopbarRightBtnListenerBC(listener::onAction);
    }

    public interface CommonTopbarRightBtnListener {
        void onAction();
    }
}
