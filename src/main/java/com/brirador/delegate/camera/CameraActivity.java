/*
 * Runs a one-shot video recording. start() opens this screen through BaseActivity's result
 * callback, onCreate hands the system camera a FileProvider URI to a fresh cache file, and
 * onActivityResult returns the file's path or a cancel. The target path is kept in the saved
 * state, so a recreated screen waits for the camera's result instead of opening the camera again.
 */
package com.brirador.delegate.camera;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.globle.FileProvider7;

import java.io.File;

/**
 * Records a video with the system camera into a cache file and returns its path ("path"), or an
 * error ("error") when no camera app is there or nothing was recorded.
 */
public class CameraActivity extends AppCompatActivity {

    public interface OnCameraListener {
        void onSelected(File selectedFile);

        void onError(String exp);
    }

    private static final int REQUEST_VIDEO = 1;
    private File mVideoFile;

    public static void start(BaseActivity activity, final OnCameraListener listener) {
        activity.startActivityForResult(new Intent(activity, CameraActivity.class), (resultCode, data) -> {
            if (resultCode == RESULT_OK && data != null) {
                listener.onSelected(new File(data.getStringExtra("path")));
            } else {
                // A cancel that carries an "error" extra passes that message on; a plain cancel or
                // null data gives the not-recorded text.
                listener.onError(data != null && data.hasExtra("error") ? data.getStringExtra("error") : "未录制视频");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the camera app is still open and will report back to this instance, so
        // only the target file is restored.
        if (savedInstanceState != null && savedInstanceState.getString("video_path") != null) {
            mVideoFile = new File(savedInstanceState.getString("video_path"));
            return;
        }
        File dir = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "take_video");
        dir.mkdirs();
        mVideoFile = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUriForFile(this, mVideoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Checked before starting, so a device with no camera app ends with an error extra instead
        // of throwing.
        if (intent.resolveActivity(getPackageManager()) == null) {
            setResult(RESULT_CANCELED, new Intent().putExtra("error", "没有可用的相机"));
            finish();
            return;
        }
        startActivityForResult(intent, REQUEST_VIDEO);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mVideoFile != null) {
            outState.putString("video_path", mVideoFile.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A zero-length file means the camera app wrote nothing, even if it reported success.
        if (resultCode == RESULT_OK && mVideoFile.length() > 0) {
            setResult(RESULT_OK, new Intent().putExtra("path", mVideoFile.getPath()));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
