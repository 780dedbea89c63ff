package com.brirador.wygljava;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirador.delegate.globle.LocalManager;
import com.brirador.stub.server.StubServer;
import com.brirador.wygljava.activity.Launcher;
import com.brirador.wygljava.agent.data.entity.common.ServerE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README), not a test: starts the server stand-in on a loopback port, sets it as
 * the app's server through the app's own server setting, then starts the app as Android does
 * (GlobalApplication, then Launcher from the launcher intent) on a device where the user granted
 * the start's permissions. It follows each screen the app opens by itself and writes a picture and
 * the visible texts of each to the folder given by -Dstart.out (default target/start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        File out = new File(System.getProperty("start.out", "target/start"));
        out.mkdirs();
        StubServer server = new StubServer().start();
        try {
            new ServerE("本机", server.url(), server.url() + "app", "").save();
            LocalManager.getInstance().storeWOV10Url(server.url());
            Shell.grantStartPermissions();
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Activity screen = Robolectric.buildActivity(Launcher.class, main).setup().get();
            StringBuilder texts = new StringBuilder();
            for (int n = 1; screen != null && n <= 10; n++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                record(screen, new File(out, n + "-" + screen.getClass().getSimpleName() + ".png"), texts);
                screen = next(screen);
            }
            try (FileWriter writer = new FileWriter(new File(out, "texts.txt"))) {
                writer.write(texts.toString());
            }
            System.out.println("AppStart: screens written to " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** The screen this one opens by itself within ten seconds, shown; null when it opens none. */
    private static Activity next(Activity screen) throws Exception {
        for (int i = 0; i < 100 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        Intent intent = shadowOf(screen).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void record(Activity screen, File picture, StringBuilder texts) throws Exception {
        View root = screen.getWindow().getDecorView();
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        texts.append("== ").append(picture.getName()).append('\n');
        collect(root, texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
