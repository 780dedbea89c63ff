/*
 * Shows a full-screen drawing surface above a three-button bar (back, clear, confirm), with every
 * view built in code. On confirm it shows a loading dialog and renders the drawing to a bitmap on
 * a background thread. It writes the bitmap as a JPEG to a dated path under external storage and
 * posts the outcome back through a Handler made on the UI thread. On success it sets an activity
 * result holding the path under "FilePath", calls the static callback registered by draw, and
 * finishes; on failure it dismisses the dialog and shows a toast.
 */
package com.brirador.delegate.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.brirador.core.utils.DensityUtil;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.R;
import com.brirador.delegate.dialog.AlertDialog;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.utils.StatusBarHelper;
import com.brirador.delegate.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PaletteActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance: draw sets it and finish clears it, and a second
     * draw before the first screen finishes replaces the earlier caller.
     */
    private static Callback callback;

    /**
     * startActivity only schedules the launch, so when this runs on the main thread the callback
     * is assigned before the new activity's onCreate can run.
     */
    public static void draw(Context context, Callback machineBox) {
        Intent intent = new Intent(context, PaletteActivity.class);
        context.startActivity(intent);
        PaletteActivity.callback = machineBox;
    }

    private int matchParent = LinearLayout.LayoutParams.MATCH_PARENT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The palette, divider and button bar are added to the layout before it becomes the
        // content view.
        setView(linearLayout);
        setContentView(linearLayout, new LinearLayout.LayoutParams(matchParent, matchParent));
        StatusBarUtil.setColor(this, Color.WHITE, 0);
        StatusBarHelper.setStatusBarLightMode(this);//黑色
        // Both the framework and the support action bar are hidden, so whichever one the theme
        // provides, the palette gets the full height.
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    private PaletteView paletteView;

    private void setView(ViewGroup parent) {
        paletteView = new PaletteView(this);
        LinearLayout buttonLayout = new LinearLayout(this);
        buttonLayout.setBackgroundColor(Color.parseColor("#E6E6E6"));
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        setButtonView(buttonLayout);
        // Height 0 with weight 1 gives the palette all the height left after the 1px divider and
        // the 45dp button bar.
        parent.addView(paletteView, new LinearLayout.LayoutParams(matchParent, 0, 1));
        addDivider(parent, true);
        parent.addView(buttonLayout, new LinearLayout.LayoutParams(matchParent, DensityUtil.dp2px(this, 45)));
    }

    private void setButtonView(ViewGroup parent) {
        addButton(parent, "返回", () -> finish());
        addDivider(parent, false);
        addButton(parent, "清除", () -> paletteView.clear());
        addDivider(parent, false);
        addButton(parent, "确定", () -> drawFinish());
    }

    /**
     * Width 0 with weight 1 makes every button added to the bar share its width equally.
     */
    private void addButton(ViewGroup parent, String text, Runnable runnable) {
        int colorOrdinary = Color.parseColor("#E6E6E6");
        int colorTouch = Color.parseColor("#D6D6D6");
        Button button = new Button(this);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(Color.parseColor("#666666"));
        button.setBackgroundColor(colorOrdinary);
        button.setText(text);
        button.setOnClickListener(v -> {
            if (runnable != null) {
                runnable.run();
            }
        });
        button.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundColor(colorTouch);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setBackgroundColor(colorOrdinary);
                    break;
                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so the click listener still fires; this
            // listener only swaps the pressed colour.
            return false;
        });
        parent.addView(button, new LinearLayout.LayoutParams(0, matchParent, 1));
    }

    private void addDivider(ViewGroup parent, boolean horizontal) {
        View view = new View(this);
        view.setBackgroundColor(Color.parseColor("#CCCCCC"));
        // A horizontal divider is full width and 1px tall; a vertical one is 1px wide and full
        // height.
        parent.addView(view, new LinearLayout.LayoutParams(horizontal ? matchParent : 1, horizontal ? 1 : matchParent));
    }

    private AlertDialog mDialog;

    private void showLoading(String msg) {
        // A dialog that is already showing is reused and only its message text is replaced, so
        // repeated calls never stack dialogs.
        if (mDialog != null && mDialog.isShowing()) {
            ((TextView) mDialog.getView(R.id.tv_dialog_message)).setText(msg);
        } else {
            mDialog = DialogManager.getInstance().showLoading(this, msg);
        }
    }

    private void dismissLoading() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so the next showLoading
        // always builds a new one.
        mDialog = null;
    }

    private void drawFinish() {
        showLoading("处理中,请稍候...");
        // Created on the calling UI thread, so every post from the worker thread runs where the
        // dialog, toast and finish may be touched.
        Handler mHandler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Rendering happens off the main thread; a null bitmap takes the same failure path
                // as a failed compress.
                Bitmap bitmap = paletteView.buildBitmap();
                if (bitmap != null) {
                    File file = getFile();
                    try {
                        FileOutputStream fos = new FileOutputStream(file);
                        // Quality 80; compress returns false when encoding fails, which is
                        // reported as a save failure.
                        boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                        fos.close();
                        // The bitmap is not used after writing, so it is recycled before the
                        // result is posted.
                        bitmap.recycle();
                        System.gc();
                        if (saved) {
                            saveSuccess(mHandler, file.getAbsolutePath());
                        } else {
                            showError(mHandler, "保存失败");
                        }
                    } catch (Exception e) {
                        // Any exception, such as the file failing to open, is shown to the user
                        // through its message.
                        showError(mHandler, e.getMessage());
                    }
                } else {
                    showError(mHandler, "保存失败");
                }
            }
        }).start();
    }

    /**
     * setResult runs before finish so the caller receives the path, and the callback runs before
     * finish because finish clears it.
     */
    private void saveSuccess(Handler handler, final String filePath) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                Intent intent = new Intent();
                intent.putExtra("FilePath", filePath);
                setResult(Activity.RESULT_OK, intent);
                if (callback != null) {
                    callback.onSuccess(filePath);
                }
                finish();
            }
        });
    }

    private void showError(Handler handler, final String error) {
        handler.post(() -> {
            dismissLoading();
            ToastUtil.show(error);
        });
    }

    /**
     * The root defaults to external storage with a trailing separator; the result looks like
     * <root>BriraDor/TakePhoto/yyyyMM/IMG_yyyyMMdd_HHmmss.jpg.
     */
    private File getFile() {
        Date date = new Date();
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        // 宿主应用若定义了 PARENT_PATH，则以其为根目录
        try {
            Class Constants = Class.forName("com.brirador.wygljava.application.Constants");
            Field filed = Constants.getDeclaredField("PARENT_PATH");
            filed.setAccessible(true);
            // The static field is read through reflection, and its value is concatenated as-is, so
            // it must end with its own separator.
            String PARENT_PATH = (String) filed.get(Constants);
            LogUtil.d(PARENT_PATH);
            if (!TextUtils.isEmpty(PARENT_PATH)) {
                path = PARENT_PATH;
            }
        } catch (Exception e) {
            // If the class or field is absent, the exception is only logged and the default root
            // is kept.
            e.printStackTrace();
        }
        // Photos go into one folder per month, named yyyyMM, under BriraDor/TakePhoto.
        File file = new File(path + "BriraDor/TakePhoto/" + new SimpleDateFormat("yyyyMM").format(date) + "/");
        if (!file.exists()) {
            file.mkdirs();
        }
        // Quoting 'IMG' makes it literal text rather than a date pattern; names have one-second
        // resolution.
        return new File(file, new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(date) + ".jpg");
    }

    @Override
    public void finish() {
        // Every way out of the screen (back, success or system finish) drops the static callback,
        // so a finished screen is never reported later.
        callback = null;
        super.finish();
    }

    public interface Callback {
        void onSuccess(String path);
    }

}
