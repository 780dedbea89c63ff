package com.brirador.delegate.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.brirador.delegate.globle.FileProvider7;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.photo.DefaultTakePhotoListener;
import com.brirador.delegate.widget.photo.OnTakePhotoResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Takes a photo for a TakePhotoLayout: the system camera shoots into a cache file, the photo
 * (watermarked with time and LocationBean when "Type" is 1) goes to ConfirmCameraActivity, and the
 * confirmed file's path goes to the sticky OnTakePhotoResult. Retake shoots again; back or a
 * cancelled shot ends the screen. Without a camera app it says so and ends.
 */
public class TakeCameraActivity extends AppCompatActivity {

    private static final int REQUEST_CAPTURE = 1;
    private static final int REQUEST_CONFIRM = 2;
    /** ConfirmCameraActivity's result for its back button. */
    static final int RESULT_BACK = 999;
    private static final int MAX_SIDE = 1600;

    private OnTakePhotoResult mResult;
    private int mType;
    private boolean mIsCanDraw;
    private LocationBean mLocation;
    private File mPhotoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the sticky result is delivered during register; later posts are not this screen's
        EventBus.getDefault().register(this);
        EventBus.getDefault().unregister(this);
        mType = getIntent().getIntExtra("Type", 0);
        mIsCanDraw = getIntent().getBooleanExtra("isCanDraw", false);
        mLocation = (LocationBean) getIntent().getSerializableExtra("LocationE");
        if (savedInstanceState == null) {
            capture();
        } else {
            // recreated while the camera app was open: it still shoots into the same file
            mPhotoFile = new File(savedInstanceState.getString("PhotoFile"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("PhotoFile", mPhotoFile.getPath());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // kept until the screen ends, so a recreated screen gets the result again
        if (isFinishing() && mResult != null) {
            EventBus.getDefault().removeStickyEvent(mResult);
        }
    }

    @Subscribe(sticky = true)
    public void onTakePhotoResult(OnTakePhotoResult result) {
        mResult = result;
    }

    private void capture() {
        File dir = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "take_photo");
        dir.mkdirs();
        mPhotoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUriForFile(this, mPhotoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(getPackageManager()) == null) {
            ToastUtil.show("没有可用的相机");
            finish();
            return;
        }
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE) {
            Bitmap photo = resultCode == RESULT_OK ? decode(mPhotoFile) : null;
            if (photo == null) {
                finish();
                return;
            }
            if (mType == DefaultTakePhotoListener.TYPE_WATERMARK) {
                watermark(photo);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            photo.recycle();
            mPhotoFile.delete();
            EventBus.getDefault().postSticky(new TransmitPhotoBean(out.toByteArray()));
            Intent intent = new Intent(this, ConfirmCameraActivity.class);
            intent.putExtra("Type", mType);
            intent.putExtra("isCanDraw", mIsCanDraw);
            startActivityForResult(intent, REQUEST_CONFIRM);
        } else if (requestCode == REQUEST_CONFIRM) {
            if (resultCode == RESULT_OK && data != null) {
                if (mResult != null) {
                    mResult.onTakeSuccess(data.getStringExtra("result"));
                }
                finish();
            } else if (resultCode == RESULT_BACK) {
                finish();
            } else {
                capture();
            }
        }
    }

    /** The photo scaled down to at most MAX_SIDE pixels a side, mutable for the watermark. */
    private static Bitmap decode(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inMutable = true;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /** Time, project, function, name and address in white on a dark band at the bottom left. */
    private void watermark(Bitmap photo) {
        List<String> lines = new ArrayList<>();
        lines.add(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        if (mLocation != null) {
            for (String line : new String[]{mLocation.projectName, mLocation.functionName, mLocation.Name, mLocation.Addr}) {
                if (!TextUtils.isEmpty(line)) {
                    lines.add(line);
                }
            }
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(Math.max(16, photo.getWidth() / 28f));
        float lineHeight = paint.getTextSize() * 1.3f;
        float top = photo.getHeight() - lineHeight * lines.size() - lineHeight / 2;
        Canvas canvas = new Canvas(photo);
        Paint band = new Paint();
        band.setColor(Color.argb(96, 0, 0, 0));
        canvas.drawRect(0, top, photo.getWidth(), photo.getHeight(), band);
        paint.setColor(Color.WHITE);
        for (int i = 0; i < lines.size(); i++) {
            canvas.drawText(lines.get(i), lineHeight / 2, top + lineHeight * (i + 1), paint);
        }
    }
}
