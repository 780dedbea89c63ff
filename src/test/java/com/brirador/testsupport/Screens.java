package com.brirador.testsupport;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.delegate.globle.AppManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;

import butterknife.internal.DebouncingOnClickListener;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Moves between screens as the system would: starts the screen another one asked for, hands its
 * result back, and finds and taps list rows by their text.
 */
public class Screens {

    private Screens() {
    }

    /**
     * Waits for the screen that the caller starts for a result, checks its class and shows it. The
     * started list is Robolectric's one for the whole app, where an earlier start may still lie.
     */
    public static <T extends Activity> T next(Activity caller, Class<T> type) throws Exception {
        StubServerRule.waitFor(() -> shadowOf(caller).peekNextStartedActivityForResult() != null
                && shadowOf(caller).peekNextStartedActivityForResult().intent.getComponent() != null
                && type.getName().equals(shadowOf(caller).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        Intent intent = shadowOf(caller).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Delivers the result the finished screen set to the caller that started it for a result. The
     * system destroys the finished screen, and the app's lifecycle callback takes it off the app's
     * stack of live screens.
     */
    public static void handBack(Activity caller, Activity finished) {
        AppManager.getInstance().detachActivity(finished);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(started.intent, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /**
     * Taps the view. ButterKnife ignores a tap until the main looper has run the runnable its last
     * tap posted; a device always runs it, a test's looper may have been reset first.
     */
    public static void click(View view) throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the row of the list whose view textId shows text, then taps it. */
    public static void clickRow(ViewGroup list, int textId, String text) throws Exception {
        StubServerRule.waitFor(() -> row(list, textId, text) != null);
        click(row(list, textId, text));
    }

    /**
     * Touches the middle of the view as a finger would, on its screen laid out on a 1080x1920
     * phone: a view that is hidden or has no size on that screen does not get the touch. The user
     * looks first: a second passes and the screen is drawn, so its animations (a bar's scroll,
     * which takes a touch for a drag while it runs) have ended.
     */
    public static void touch(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        root.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out on a phone-sized area and returns the row showing text, or null. */
    public static View row(ViewGroup list, int textId, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView textView = child.findViewById(textId);
            if (textView != null && text.equals(textView.getText().toString())) {
                return child;
            }
        }
        return null;
    }

    /** Waits for the item of the list (a ListView or GridView) whose view textId shows text, then taps it as the list's item. */
    public static void clickItem(AbsListView list, int textId, String text) throws Exception {
        StubServerRule.waitFor(() -> row(list, textId, text) != null);
        View item = row(list, textId, text);
        int position = list.getFirstVisiblePosition() + list.indexOfChild(item);
        list.performItemClick(item, position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the image view to show a QR code that reads (an image loader may show a placeholder
     * first) and returns its text.
     */
    public static String qrText(ImageView view) throws Exception {
        String[] text = new String[1];
        StubServerRule.waitFor(() -> {
            if (!(view.getDrawable() instanceof BitmapDrawable)) {
                return false;
            }
            Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
            try {
                text[0] = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
                return true;
            } catch (com.google.zxing.NotFoundException e) {
                return false;
            }
        });
        return text[0];
    }

    /** The first text view under root whose text holds part, or null. */
    public static TextView showing(View root, String part) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = showing(((ViewGroup) root).getChildAt(i), part);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
