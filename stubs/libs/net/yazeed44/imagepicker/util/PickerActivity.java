/*
 * Part of the image picker stand-in (net.yazeed44.imagepicker, not served here): an invisible screen that
 * asks the device's gallery for images, copies each picked one into the app's cache (the listener gets
 * file paths) and reports them, or the cancel, to the running Picker's listener.
 */
package net.yazeed44.imagepicker.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import net.yazeed44.imagepicker.model.ImageEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PickerActivity extends Activity {

    private static final int REQUEST_PICK = 1;
    private Picker mPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPicker = Picker.sRunning;
        if (mPicker != null && mPicker.mThemeResId != 0) {
            setTheme(mPicker.mThemeResId);
        }
        super.onCreate(savedInstanceState);
        if (mPicker == null) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mPicker.mPickMode == Picker.PickMode.MULTIPLE_IMAGES);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<ImageEntry> images = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            for (Uri uri : picked(data)) {
                // The gallery is not told the limit, so images past it are dropped here without a
                // word, where the picker's own screen stops the user from checking more.
                if (images.size() >= mPicker.mLimit) {
                    break;
                }
                String path = toFile(uri, images.size());
                if (path != null) {
                    images.add(new ImageEntry(path));
                }
            }
        }
        Picker.sRunning = null;
        if (images.isEmpty()) {
            mPicker.mListener.onCancel();
        } else {
            mPicker.mListener.onPickedSuccessfully(images);
        }
        finish();
    }

    private static List<Uri> picked(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /** the file of a picked image: its own for a file: address, else a copy in the cache; null when unreadable */
    private String toFile(Uri uri, int index) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File copy = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + index + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            return copy.getPath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
