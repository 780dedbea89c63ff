/*
 * Shows a drawing screen that is built entirely in code: a PaletteView fills the space above a
 * 45dp bar holding back, clear and confirm buttons. Confirm renders the drawing to a bitmap on a
 * background thread and writes it as a JPEG at quality 80 into a per-month folder. The thread then
 * posts back to the main thread, which hides the loading message, sets the result extra
 * "FilePath", calls the static callback and finishes. draw() stores that callback and finish()
 * clears it, so it serves a single launch.
 */
package com.brirador.wygljava.views.basic_views.palette;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;

import info.wangchen.simplehud.SimpleHUD;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 画板Activity
 */

public class PaletteActivity extends Activity {

    /**
     * Static so that draw() can hand it over before the activity instance exists; a second draw()
     * call replaces the first caller's callback.
     */
    private static Callback callback;

    private PaletteView paletteView;
    private int matchParent = ViewGroup.LayoutParams.MATCH_PARENT;

    /**
     * The callback is read only after a successful save, long after this returns, so storing it
     * after startActivity is soon enough.
     */
    public static void draw(Context context, Callback callback) {
        Intent intent = new Intent(context, PaletteActivity.class);
        context.startActivity(intent);
        PaletteActivity.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout parent = new LinearLayout(this);
        parent.setOrientation(LinearLayout.VERTICAL);

        this.setView(parent);

        setContentView(parent, new LinearLayout.LayoutParams(matchParent, matchParent));
    }

    private void setView(ViewGroup parent) {
        paletteView = new PaletteView(this);

        LinearLayout btnGroup = new LinearLayout(this);
        btnGroup.setBackgroundColor(Color.parseColor("#E6E6E6"));
        btnGroup.setOrientation(LinearLayout.HORIZONTAL);

        this.setButtonView(btnGroup);

        // A zero height with weight 1 lets the palette take all the height left after the divider
        // and the fixed-height button bar.
        parent.addView(paletteView, new LinearLayout.LayoutParams(matchParent, 0, 1f));
        addDivider(parent, true);
        parent.addView(btnGroup, new LinearLayout.LayoutParams(matchParent, Utils.dp2px(this, 45f)));
    }

    /**
     * The buttons are added left to right as back, clear and confirm, with a 1-pixel divider
     * between each pair.
     */
    private void setButtonView(ViewGroup btnGroup) {
        addButton(btnGroup, "返回", new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
        addDivider(btnGroup, false);
        addButton(btnGroup, "清除", new Runnable() {
            @Override
            public void run() {
                paletteView.clear();
            }
        });
        addDivider(btnGroup, false);
        addButton(btnGroup, "确定", new Runnable() {
            @Override
            public void run() {
                drawFinish();
            }
        });
    }

    private void addButton(ViewGroup parent, String name, final Runnable runnable) {
        final int normalColor = Color.parseColor("#E6E6E6");
        final int pressColor = Color.parseColor("#D6D6D6");

        Button button = new Button(this);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(Color.parseColor("#666666"));
        button.setBackgroundColor(normalColor);
        button.setText(name);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        // Returns false so the click listener still runs; this touch listener only swaps the
        // background for pressed feedback.
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundColor(pressColor);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setBackgroundColor(normalColor);
                        break;
                }
                return false;
            }
        });
        // Zero width with weight 1 splits the bar evenly among the buttons.
        parent.addView(button, new LinearLayout.LayoutParams(0, matchParent, 1f));
    }

    private void addDivider(ViewGroup parent, boolean isHorizontal) {
        View divider = new View(this);
        divider.setBackgroundColor(Color.parseColor("#CCCCCC"));
        // A horizontal divider spans the full width at 1 pixel tall; a vertical one spans the full
        // height at 1 pixel wide.
        parent.addView(divider, new LinearLayout.LayoutParams(isHorizontal ? matchParent : 1, !isHorizontal ? matchParent : 1));
    }

    private void drawFinish() {
        SimpleHUD.showLoadingMessage(this, "处理中,请稍候...", false, false);

        // Created on the main thread, since drawFinish runs from a click, so the results posted
        // through it run there as well.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The bitmap is built and compressed off the main thread; only the HUD and the
                // result steps go back to it.
                Bitmap bitmap = paletteView.buildBitmap();
                if (bitmap != null) {
                    final File file = getFile();
                    try {
                        FileOutputStream outStream = new FileOutputStream(file);
                        boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
                        outStream.close();
                        // The bitmap is not used after compression, so it is recycled once the
                        // stream is closed.
                        bitmap.recycle();
                        System.gc();
                        if (saved) {
                            saveSuccess(handler, file.getAbsolutePath());
                        } else {
                            showError(handler, "保存失败");
                        }
                    } catch (Exception e) {
                        // Any failure while opening or writing the file ends here, with the
                        // exception's message shown in the error HUD.
                        showError(handler, e.getMessage());
                    }
                } else {
                    showError(handler, "保存失败");
                }
            }
        }).start();
    }

    /**
     * The result and the callback are delivered before finish(), because finish() sets the static
     * callback to null.
     */
    private void saveSuccess(Handler handler, final String filePath) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                SimpleHUD.dismiss();

                Intent intent = new Intent();
                intent.putExtra("FilePath", filePath);
                setResult(RESULT_OK, intent);

                if (callback != null) {
                    callback.onSuccess(filePath);
                }

                finish();
            }
        });
    }

    /**
     * Only shows the error; the activity stays open with the drawing still in place, so the user
     * can confirm again.
     */
    private void showError(Handler handler, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                SimpleHUD.showErrorMessage(PaletteActivity.this, msg);
            }
        });
    }

    /**
     * The folder is named after the year and month, and the file follows IMG_yyyyMMdd_HHmmss.jpg,
     * both taken from one Date. The folder is created if it is missing.
     */
    private File getFile() {
        Date date = new Date();
        File fileDir = new File(Constants.PARENT_PATH + "BriraDor/TakePhoto/" + new SimpleDateFormat("yyyyMM").format(date) + "/");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        return new File(fileDir, new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(date) + ".jpg");
    }

    @Override
    public void finish() {
        // Every finish, whether from back, confirm or the system, drops the static callback, so a
        // later launch cannot reach the previous caller.
        callback = null;
        super.finish();
    }

    public interface Callback {
        void onSuccess(String filePath);
    }
}
