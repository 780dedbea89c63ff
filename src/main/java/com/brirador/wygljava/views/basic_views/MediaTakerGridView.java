/*
 * Binds a GridImageAdapter and a MediaTaker to a grid. Tapping the adapter's add cell opens
 * MediaTaker's pick dialog, limited to the slots left; long-pressing any other cell removes it. An
 * inner listener appends the returned file paths to the adapter, so the host must forward
 * onActivityResult to getMeidaPath for results to arrive. setMeidaAdapter must run first because
 * it creates the MediaTaker. setDraw later replaces it, and view-only mode blocks both adding and
 * removing.
 */
package com.brirador.wygljava.views.basic_views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.util.MediaTaker;

import net.yazeed44.imagepicker.model.ImageEntry;

import java.util.ArrayList;

/**
 * 照片采集网格: 点添加格弹出采集方式 (拍照 / 相册 / 录音 / 签名), 采得的文件加入网格;
 * 所在界面在 onActivityResult 中调用 getMeidaPath 交回结果. 展开全部行.
 */
public class MediaTakerGridView extends FullSizeGridView {
    /**
     * Null until setMeidaAdapter or setDraw creates it; getMeidaPath skips the call while it is
     * null.
     */
    private MediaTaker mediaTaker;
    private GridImageAdapter adapter;
    private boolean isJustView;
    /**
     * type and locationE are kept so that setDraw can rebuild the MediaTaker with the same
     * settings.
     */
    private int type;
    private LocationE locationE;

    public MediaTakerGridView(Context context) {
        super(context);
    }

    public MediaTakerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMeidaAdapter(final Activity activity, final boolean isTakePhoto, final boolean isPickImage,
                                final boolean isRecord, final boolean isSign, int maxCount, GridImageAdapter gridAdapter,
                                int type, LocationE locationE, boolean isCanDraw) {
        this.adapter = gridAdapter;
        this.type = type;
        this.locationE = locationE;
        adapter.setMaxCount(maxCount);
        mediaTaker = new MediaTaker(type, locationE, isCanDraw);
        setAdapter(adapter);
        setOnItemClickListener((parent, view, position, id) -> {
            if (isJustView || !adapter.isAddItem(position)) {
                return;
            }
            // Slots left are the maximum minus the files already held: a maximum of 9 with 4 files
            // allows 5 more.
            mediaTaker.showPickDialog(activity, isTakePhoto, isPickImage, isRecord, false, isSign,
                    adapter.getMaxCount() - adapter.getFileNames().size(), new Listener());
        });
        // Returning true consumes the long press. The add cell and view-only mode return false and
        // remove nothing.
        setOnItemLongClickListener((parent, view, position, id) -> {
            if (isJustView || adapter.isAddItem(position)) {
                return false;
            }
            adapter.removeItem(position);
            adapter.notifyDataSetChanged();
            return true;
        });
    }

    // 交回采集结果
    public void getMeidaPath(int requestCode, int resultCode, Intent intent) {
        if (mediaTaker != null) {
            // Casts the context to Activity, so the grid must be created with an Activity context.
            mediaTaker.getMediaTakeResult((Activity) getContext(), requestCode, resultCode, intent);
        }
    }

    // 只看: 不能添加或删除
    public void setIsJustView(boolean isJustView) {
        this.isJustView = isJustView;
        // Turning view-only on removes the add cell; turning it off does not put it back here.
        if (isJustView && adapter != null) {
            adapter.RemoveAddPhoto();
            adapter.notifyDataSetChanged();
        }
    }

    // 拍照后能否在照片上标注
    public void setDraw(boolean isDraw) {
        // Replaces the whole MediaTaker; a null location becomes a new LocationE, unlike
        // setMeidaAdapter, which passes it as given.
        mediaTaker = new MediaTaker(type, locationE == null ? new LocationE() : locationE, isDraw);
    }

    /**
     * takeImageResult, audioRecordResult and videoRecordResult add a path without notifying the
     * adapter; only pickImageResult, drawResult and onTakeFinish refresh the grid.
     */
    private class Listener implements MediaTaker.OnMediaTakeListener {
        private void add(String path) {
            adapter.addOneItem(path);
        }

        @Override
        public void takeImageResult(String filePath) {
            add(filePath);
        }

        @Override
        public void audioRecordResult(String filePath) {
            add(filePath);
        }

        @Override
        public void videoRecordResult(String filePath) {
            add(filePath);
        }

        @Override
        public void pickImageResult(ArrayList<ImageEntry> images) {
            for (ImageEntry image : images) {
                add(image.path);
            }
            onTakeFinish();
        }

        @Override
        public void drawResult(String filePath) {
            add(filePath);
            onTakeFinish();
        }

        @Override
        public void onTakeFinish() {
            adapter.notifyDataSetChanged();
        }
    }
}
