/*
 * Tests the signature palette end to end under Robolectric. PaletteActivity.draw is called from a
 * plain host activity with a callback, and the palette is built from the intent the host started.
 * A stroke is drawn, 确定 is tapped, and the test waits for the callback. sign, stroke and button
 * find the pad and the button by their position in the palette's view tree, so they depend on its
 * layout.
 */
package com.brirador.delegate.camera;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brirador.testsupport.StubServerRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaletteActivityTest {

    private String mPath;

    @Test
    public void aSignatureIsSavedAndHandedBack() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback writes the path to mPath, which the wait below polls.
        PaletteActivity.draw(host, path -> mPath = path);
        PaletteActivity palette = Robolectric.buildActivity(PaletteActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        sign(palette);

        // The path arrives only through the callback, so the test polls until it is set before
        // checking the file.
        StubServerRule.waitFor(() -> mPath != null);
        assertTrue(new File(mPath).length() > 0);
        // The same path must also be in the palette's result under FilePath, and the palette must
        // be finishing.
        assertEquals(mPath, shadowOf(palette).getResultIntent().getStringExtra("FilePath"));
        assertTrue(palette.isFinishing());
    }

    /** Draws a stroke on the palette's pad and taps 确定. */
    public static void sign(PaletteActivity palette) {
        ViewGroup content = palette.findViewById(android.R.id.content);
        // Assumes the content view's first child is a column that holds the pad first and a button
        // bar last.
        ViewGroup column = (ViewGroup) content.getChildAt(0);
        View pad = column.getChildAt(0);
        stroke(pad, MotionEvent.ACTION_DOWN, 20, 20);
        stroke(pad, MotionEvent.ACTION_MOVE, 120, 80);
        stroke(pad, MotionEvent.ACTION_UP, 200, 90);
        button(column, "确定").performClick();
    }

    private static void stroke(View pad, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal, and each event carries a single coordinate with no
        // meta state.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static Button button(ViewGroup column, String text) {
        ViewGroup bar = (ViewGroup) column.getChildAt(column.getChildCount() - 1);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof Button && text.equals(((Button) bar.getChildAt(i)).getText().toString())) {
                return (Button) bar.getChildAt(i);
            }
        }
        // Fails the test, naming the label, when the bar has no such button.
        throw new AssertionError("no button " + text);
    }
}
