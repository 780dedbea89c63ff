/*
 * Lets a web page's file chooser be answered with a camera photo, a gallery image or any file. A
 * caller stores the page's callback in mUploadCallbackAboveL and then calls showOptions or
 * toCamera. Those methods start a system activity, and onActivityResult turns the returned result
 * into a URI array for answer(). answer() delivers to the callback once and then clears it. The
 * shared singleton holds the pending callback and the camera file between starting the activity
 * and getting its result.
 */
package com.brirador.delegate.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import com.brirador.delegate.globle.FileProvider7;

import java.io.File;

/**
 * Answers a web page's file chooser: the page's callback is stored in mUploadCallbackAboveL, the
 * user takes a photo, picks an image (or a file) and onActivityResult hands the chosen URI back.
 * The callback is always answered, with null when nothing was chosen, as WebView requires.
 */
public class WebCameraHelper {

    /** showOptions: adds "choose a file" to taking and picking photos. */
    private static final int OPTION_FILE = 2;

    /**
     * Distinct request codes let onActivityResult ignore results that belong to other requests of
     * the same activity.
     */
    private static final int REQUEST_CAMERA = 0x5701;
    private static final int REQUEST_ALBUM = 0x5702;
    private static final int REQUEST_FILE = 0x5703;

    /**
     * Created lazily by getInstance; the pending callback and camera file live on this one shared
     * instance.
     */
    private static WebCameraHelper sInstance;

    /**
     * Not assigned anywhere in this class; answer() reads it, calls it once and then sets it to
     * null, so a later answer() does nothing.
     */
    public ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Kept because the camera writes to EXTRA_OUTPUT and returns no data URI; onActivityResult
     * reads the photo back from this path.
     */
    private File mCameraFile;

    public static synchronized WebCameraHelper getInstance() {
        if (sInstance == null) {
            sInstance = new WebCameraHelper();
        }
        return sInstance;
    }

    public void showOptions(final Activity activity, int type) {
        // type is a bit mask: 2 or 3 gives three items, while 0 or 1 gives only the camera and
        // album items.
        final boolean withFile = (type & OPTION_FILE) != 0;
        String[] items = withFile ? new String[]{"拍照", "从相册选择", "选择文件"} : new String[]{"拍照", "从相册选择"};
        new AlertDialog.Builder(activity)
                .setItems(items, (dialog, which) -> {
                    if (which == 0) {
                        toCamera(activity, false);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType(which == 1 ? "image/*" : "*/*");
                        start(activity, intent, which == 1 ? REQUEST_ALBUM : REQUEST_FILE);
                    }
                })
                .setOnCancelListener(dialog -> answer(null))
                .show();
    }

    /** The system camera writes the photo to a cache file; isFace asks for the front camera. */
    public void toCamera(Activity activity, boolean isFace) {
        // Falls back to the internal cache directory when external storage has no cache directory.
        File dir = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(), "web_camera");
        dir.mkdirs();
        // The timestamp gives each shot a new file name.
        mCameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app gets the URI that FileProvider7 builds for the file, and the flags let it
        // write to that URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUriForFile(activity, mCameraFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (isFace) {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
        }
        start(activity, intent, REQUEST_CAMERA);
    }

    private void start(Activity activity, Intent intent, int requestCode) {
        // resolveActivity returns null when no installed app handles the intent; the user gets a
        // toast and the callback is answered with null instead of staying pending.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            ToastUtil.show(requestCode == REQUEST_CAMERA ? "没有可用的相机" : "没有可用的文件选择应用");
            answer(null);
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        // Only this class's three request codes are handled, so the activity can pass every result
        // through here.
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM && requestCode != REQUEST_FILE) {
            return;
        }
        Uri result = null;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // An empty or missing file counts as no photo, even after RESULT_OK; a photo that
                // was written is returned as a plain file URI.
                if (mCameraFile != null && mCameraFile.length() > 0) {
                    result = Uri.fromFile(mCameraFile);
                }
            } else if (data != null) {
                result = data.getData();
            }
        }
        // A single chosen URI is wrapped as a one-element array, and no choice gives null.
        answer(result == null ? null : new Uri[]{result});
    }

    /**
     * Each pending callback receives exactly one value, because it is cleared straight after the
     * call.
     */
    private void answer(Uri[] uris) {
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(uris);
            mUploadCallbackAboveL = null;
        }
    }
}
