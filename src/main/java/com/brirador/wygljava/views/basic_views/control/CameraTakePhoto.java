/*
 * Launches the system camera to write into a new file, then reports that file's path to the
 * caller. onCreate picks the target file and starts the capture. onSaveInstanceState keeps the
 * path so a recreated activity can go on waiting. onActivityResult sets the result and always
 * finishes.
 */
package com.brirador.wygljava.views.basic_views.control;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import com.brirador.delegate.globle.FileProvider7;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.wygljava.application.Constants;

import java.io.File;

/**
 * 拍照: 系统相机拍到 CACHE_PIC 下的文件, 成功时以 RESULT_OK 返回其路径 (extra "ImagaName");
 * 取消或没有相机时以 RESULT_CANCELED 结束.
 */
public class CameraTakePhoto extends AppCompatActivity {
    private static final int REQUEST_CAPTURE = 1;
    private static final String KEY_PHOTO = "photo_path";
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated while the camera is open, only the path is restored;
        // going on would launch a second capture.
        if (savedInstanceState != null && savedInstanceState.getString(KEY_PHOTO) != null) {
            photo = new File(savedInstanceState.getString(KEY_PHOTO));
            return;
        }
        File dir = new File(Constants.CACHE_PIC);
        // If the configured folder can't be created, the file goes to the external cache instead,
        // or to the internal cache when there is no external one.
        if (!dir.exists() && !dir.mkdirs()) {
            dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        }
        photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUriForFile(this, photo));
        // The grant flags let the camera app write to the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(getPackageManager()) == null) {
            ToastUtil.show("没有可用的相机");
            // Finishing without setResult leaves the result as RESULT_CANCELED.
            finish();
            return;
        }
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photo != null) {
            outState.putString(KEY_PHOTO, photo.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The file must also exist, since a camera may report success without writing it; the
        // request code is not checked because only one request is ever made.
        if (resultCode == RESULT_OK && photo.exists()) {
            setResult(RESULT_OK, new Intent().putExtra("ImagaName", photo.getPath()));
        }
        finish();
    }
}
