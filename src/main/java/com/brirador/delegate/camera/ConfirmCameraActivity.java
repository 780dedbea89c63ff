/*
 * Previews a just-taken photo, optionally lets the user draw red freehand lines on it, and saves
 * the result as a JPEG whose path goes back to the caller. The photo arrives as bytes in a sticky
 * event that onEventMainThread decodes into bmp. The first layout pass then scales bmp to the
 * height left above the bottom bar and copies it into drawBitmap, whose canvas onTouch draws on
 * and the clean button repaints. Tapping takeTxt compresses drawBitmap to a dated file and returns
 * its path under "result" with RESULT_OK; back returns RESULT_BACK, and retake returns with no
 * result set.
 */
package com.brirador.delegate.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.brirador.core.utils.LogUtil;
import com.brirador.core.utils.PathUtil;
import com.brirador.delegate.R;
import com.brirador.delegate.base.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 照片确认
 */
public class ConfirmCameraActivity extends BaseActivity implements View.OnTouchListener {
    private ImageView imageView;
    private Bitmap bmp;
    /**
     * Mutable copy shown in imageView; all strokes and the saved output go here, while bmp keeps
     * the unmarked scaled photo.
     */
    private Bitmap drawBitmap;
    private LinearLayout back_LL;
    private LinearLayout clean_LL;
    private LinearLayout retack_LL;
    private Canvas canvas;
    private Paint paint;
    private String UrlImg = "";
    private TextView takeTxt;
    private LinearLayout bottom_LL;
    private int Type = 0;
    private View line1;
    private Handler handler = new Handler();
    /**
     * Start of the next line segment; it moves with each touch move so strokes follow the finger
     * as connected short lines.
     */
    private float downX = 0;
    private float downY = 0;
    private float upX = 0;
    private float upY = 0;
    private Boolean isCanDraw = false;
    private int py = 0;//取底部栏高度距离
    private int ph = WINDOWS_HEIGHT_PX;//屏幕高度
    private int pw = WINDOWS_WIDTH_PX;//屏幕宽度

    @Override
    protected void initView() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_black));
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ph = dm.heightPixels;
        pw = dm.widthPixels;
        if (getIntent().hasExtra("Type")) {
            Type = getIntent().getIntExtra("Type", 0);
        }
        if (getIntent().hasExtra("isCanDraw")) {
            isCanDraw = getIntent().getBooleanExtra("isCanDraw", false);
        }
        bottom_LL = findViewById(R.id.bottom_LL);
        imageView = findViewById(R.id.img_preview);
        back_LL = findViewById(R.id.back_LL);
        clean_LL = findViewById(R.id.clean_LL);
        retack_LL = findViewById(R.id.retack_LL);
        back_LL = findViewById(R.id.back_LL);
        line1 = findViewById(R.id.line1);
        takeTxt = findViewById(R.id.takeTxt);


        //重新计算控件长宽，适配不同手机
        bottom_LL.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // The listener is removed first so the body runs once; a later relayout
                        // would otherwise rescale bmp again and replace drawBitmap, discarding any
                        // strokes. bmp must already be set by the photo event at this point.
                        bottom_LL.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // py is the bottom bar's measured height, and the photo is scaled by the
                        // same factor on both axes so its height becomes ph - py. For example, ph
                        // 1920, py 160 and a 960x1280 photo give a factor of 1.375 and a 1320x1760
                        // result, with the width not limited to pw.
                        py = bottom_LL.getHeight();

                        //适配不同的比例
                        float scaleSize = (float) ((ph - py) * 1.0 / bmp.getHeight());
                        //根据适配后图片 设置其控件大小
                        bmp = big(bmp, bmp.getWidth() * scaleSize, ph - py);

                        // A blank mutable bitmap of the scaled size; drawing bmp onto its canvas
                        // gives an editable copy.
                        drawBitmap = Bitmap.createBitmap(bmp.getWidth(),
                                bmp.getHeight(), bmp.getConfig());
                        LogUtil.d(drawBitmap.getHeight() + "---" + drawBitmap.getWidth());
                        canvas = createCanvas(drawBitmap);
                        paint = creatPaint();
                        canvas.drawBitmap(bmp, 0, 0, paint);
                        imageView.setImageBitmap(drawBitmap);

                        // The touch listener is only attached here, so onTouch never runs when
                        // drawing is off.
                        if (isCanDraw) {
                            line1.setVisibility(View.VISIBLE);
                            clean_LL.setVisibility(View.VISIBLE);
                            imageView.setOnTouchListener(ConfirmCameraActivity.this);
                        } else {
                            line1.setVisibility(View.GONE);
                            clean_LL.setVisibility(View.GONE);
                        }
                    }
                });
    }

    //接受到数据
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TransmitPhotoBean transmitPhotoBean) {
        LogUtil.d("------------------------------照片byte数组");
        byte[] bis = transmitPhotoBean.mBitmapByte;
        // Decoded on the main thread; removing the sticky event afterwards keeps the same photo
        // from being redelivered to a later subscriber.
        bmp = BitmapFactory.decodeByteArray(bis, 0, bis.length);
        EventBus.getDefault().removeStickyEvent(transmitPhotoBean);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_confirm_camera;
    }

    /**
     * 缩放Bitmap图片 (注意使用完后回收原图)
     *
     * @param bitmap 原Bitmap图片
     * @param w      缩放后宽
     * @param h      缩放后高
     * @return 缩放后图片 (注意使用完后回收原图)
     */
    public static Bitmap big(Bitmap bitmap, float w, float h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // For a 960x1280 source with w 1320 and h 1760, both factors are 1.375.
        matrix.postScale(w / width, h / height);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // These listeners are set on every resume, replacing the previous ones.
        clean_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // CLEAR wipes drawBitmap to transparent, then SRC copies bmp back unchanged with
                // an identity matrix, removing every stroke. The default red paint is recreated
                // afterwards so onTouch does not draw with the SRC transfer mode.
                paint = new Paint();
                paint.setXfermode(new PorterDuffXfermode(
                        PorterDuff.Mode.CLEAR));
                canvas.drawPaint(paint);
                paint.setXfermode(new PorterDuffXfermode(
                        PorterDuff.Mode.SRC));
                canvas.drawBitmap(bmp, createMatrix(), paint);
                imageView.invalidate();
                paint = creatPaint();
            }
        });
        retack_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setResult leaves the caller with RESULT_CANCELED, which
                // distinguishes retake from back.
                finish();
            }
        });

        back_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(TakeCameraActivity.RESULT_BACK);
                finish();
            }
        });

        takeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // drawBitmap is null until the first layout pass, so an earlier tap does nothing.
                if (drawBitmap != null) {
                    showLoading("处理中,请稍候...");
                    File file = getFile();
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        // JPEG at quality 80; if compression reports failure, the loading dialog
                        // is closed and the screen stays open.
                        boolean saved = drawBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
                        fileOutputStream.close();
                        if (!saved) {
                            closeLoading();
                            return;
                        }
                        // Both bitmaps are recycled only after a successful save; they must not be
                        // drawn again, which holds because the activity finishes next.
                        drawBitmap.recycle();
                        bmp.recycle();
                        System.gc();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        closeLoading();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        closeLoading();
                        return;
                    }

                    // Finishing is posted to the main-thread handler, so it runs after this click
                    // callback returns; the result extra carries the saved file's absolute path.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeLoading();
                            Intent intent = new Intent();
                            intent.putExtra("result", file.getAbsolutePath());
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds <external storage>/BriraDor/TakePhoto/<yyyyMM>/IMG_<yyyyMMdd_HHmmss>.jpg and creates
     * the month folder if needed; two saves in the same second get the same name, and the later
     * one overwrites the earlier.
     */
    private File getFile() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
        File dir = new File(PathUtil.getExternalStoragePath(this) + "/BriraDor/TakePhoto/" + formatter.format(date) + "/");
        if (!dir.exists()) {
            //创建文件夹
            dir.mkdirs();
        }

        // 'IMG' is quoted so the letters are kept literally rather than read as pattern fields.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        File file = new File(dir, dateFormat.format(date) + ".jpg");
        return file;
    }

    private Canvas createCanvas(Bitmap bitmap) {

        Canvas canvas = new Canvas(bitmap);
        return canvas;
    }


    /**
     * 创建画笔
     */
    private Paint creatPaint() {
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStrokeWidth(10);
        return paint;
    }

    /**
     * 创建矩阵
     */
    private Matrix createMatrix() {
        // Identity matrix, so the clean button redraws bmp at the origin, unscaled.
        Matrix matrix = new Matrix();
        return matrix;
    }


    private Bitmap loadBitmap(Uri imgUri) {
        Bitmap bitmap = null;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int w = dm.widthPixels;
            int h = dm.heightPixels;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeStream(getContentResolver()
                            .openInputStream(imgUri), null,
                    opts);

            // 计算图片缩放比例
            int hScale = (int) Math.ceil(opts.outHeight / h);
            int wScale = (int) Math.ceil(opts.outWidth / w);
            if (hScale > 1 && wScale > 1) {
                if (hScale > wScale) {
                    opts.inSampleSize = hScale;
                } else {
                    opts.inSampleSize = wScale;
                }
            }
            opts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(getContentResolver()
                            .openInputStream(imgUri), null,
                    opts);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static final String CACHE_DIR = "";
    /**
     * Fallback screen size used for ph and pw until initView reads the real display metrics.
     */
    public static int WINDOWS_WIDTH_PX = 720;
    public static int WINDOWS_HEIGHT_PX = 1280;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;

            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                canvas.drawLine(downX, downY, upX, upY, paint);
                imageView.invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                upX = event.getX();
                upY = event.getY();
                canvas.drawLine(downX, downY, upX, upY, paint);
                imageView.invalidate();
                downX = upX;
                downY = upY;
                break;
        }
        return true;
    }
}
