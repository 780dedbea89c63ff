/*
 * Resource lookups through a context stored once by init, plus an EditText read-only toggle and
 * alpha fade animations for views. init must run before getColor or getDrawable, which use the
 * stored context.
 */
package com.brirador.core.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;

import java.util.Collections;
import java.util.List;

public class UIUtil {

    /**
     * Holds the application context, so the static reference never keeps an activity alive.
     */
    private static Context sContext;

    private UIUtil() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(sContext, resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(sContext, resId);
    }

    /** Makes an EditText show its text without taking focus or input (or gives them back). */
    public static void setEdit2ReadOnly(EditText editText, boolean readOnly) {
        // The four flags move together; passing false restores focus, cursor and long-press to the
        // text field.
        editText.setFocusable(!readOnly);
        editText.setFocusableInTouchMode(!readOnly);
        editText.setCursorVisible(!readOnly);
        editText.setLongClickable(!readOnly);
    }

    /** Fades the view in and leaves it visible. */
    public static void showAlphaAnim(Context context, long duration, View view) {
        showAlphaAnim(context, duration, Collections.singletonList(view));
    }

    public static void showAlphaAnim(Context context, long duration, List<View> views) {
        for (View view : views) {
            // Made visible before animating, otherwise the fade-in would not be drawn.
            view.setVisibility(View.VISIBLE);
            view.startAnimation(alpha(0f, 1f, duration));
        }
    }

    /** Fades the view out and then hides it. */
    public static void hideAlphaAnim(Context context, long duration, final View view) {
        Animation animation = alpha(1f, 0f, duration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // Hidden only once the fade has ended, so the view stays visible while it fades.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        view.startAnimation(animation);
    }

    /**
     * No fill-after is set, so once the animation ends the view is drawn from its own properties
     * again: visible after a show, gone after a hide.
     */
    private static Animation alpha(float from, float to, long duration) {
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(duration);
        return animation;
    }
}
