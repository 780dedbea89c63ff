/*
 * Bitmap helpers. QR codes come from a delegate library, with an optional centred logo. Views are
 * drawn onto a white bitmap and are measured first if they were never laid out. Base64 text and
 * resources are decoded, resources downsampled by powers of two, and bitmaps are saved as PNG.
 */
package com.brirador.wygljava.agent.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 位图: 生成二维码, 截取视图, 解码与保存.
 */
public class BitmapUtils {

    public static Bitmap getBitmapFromQrCodeStr(String content, int size) {
        return com.brirador.delegate.utils.BitmapUtils.getBitmapFromQrCodeStr(content, size);
    }

    // 二维码, logo 不为空时画在中间 (边长为码的五分之一)
    public static Bitmap getBitmapFromQrCodeStr(String content, int size, Bitmap logo) {
        Bitmap code = getBitmapFromQrCodeStr(content, size);
        if (code == null || logo == null) {
            return code;
        }
        // The code is copied as a mutable ARGB_8888 bitmap because Canvas needs a mutable target;
        // the delegate's bitmap is left untouched.
        Bitmap bitmap = code.copy(Bitmap.Config.ARGB_8888, true);
        // The logo side is a fifth of size and is centred: size 500 gives a 100 px logo drawn at
        // (200, 200).
        int side = size / 5;
        Bitmap scaled = Bitmap.createScaledBitmap(logo, side, side, true);
        new Canvas(bitmap).drawBitmap(scaled, (size - side) / 2f, (size - side) / 2f, null);
        return bitmap;
    }

    public static Bitmap getBitmapFromView(View view) {
        // A view that was never laid out has zero size, so it is measured and laid out here first.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            // 版式给定的宽度 (如小票的 384px) 按其测量, 否则按内容
            int width = view.getLayoutParams() != null ? view.getLayoutParams().width : 0;
            view.measure(width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                            : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Math.max(1, ...) keeps createBitmap from throwing on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill means transparent parts of the view come out white rather than clear.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    public static Bitmap base64ToBitmap(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null for bytes that are not an image.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int sample = 1;
        // The sample doubles while the halved image still covers both requested sides. For
        // 4000x3000 with a request of 1000x700, it goes to 2 (2000x1500) and then 4 (1000x750); 8
        // would give 500x375, which is too small, so 4 is used.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    // 存为 PNG, 目录不存在时创建
    public static File saveBitmapToFile(Bitmap bitmap, String path) {
        File file = new File(path);
        // getParentFile is null for a bare file name, in which case no folder is created.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        // The File is returned whether or not the write succeeded; an IOException is only printed.
        return file;
    }
}
