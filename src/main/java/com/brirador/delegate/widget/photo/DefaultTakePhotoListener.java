/*
 * Reacts to taps on a TakePhotoLayout grid by opening capture, gallery, signature and viewer
 * screens, and pushes each resulting file path back into the layout. A tap on the add cell first
 * requests storage and camera permissions. It then shows a bottom dialog whose entries lead to
 * takePhoto, takeVideo, pickPhoto or signature. Each of these gets a Context from whichever weak
 * reference the constructor filled and, on success, calls parent.addPhoto. A tap on an existing
 * item opens a video player or a full-screen image pager, and the chained setters store camera
 * options and a dialog mask that are read when a dialog or camera screen opens.
 */
package com.brirador.delegate.widget.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;

import com.brirador.core.permission.PermissionHelper;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.R;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.camera.CameraActivity;
import com.brirador.delegate.camera.LocationBean;
import com.brirador.delegate.camera.PaletteActivity;
import com.brirador.delegate.camera.TakeCameraActivity;
import com.brirador.delegate.camera.VideoPlayActivity;
import com.brirador.delegate.dialog.AlertDialog;
import com.brirador.delegate.ui.BigImageActivity;
import com.brirador.delegate.utils.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.util.Picker;

import org.greenrobot.eventbus.EventBus;

public class DefaultTakePhotoListener implements OnTakePhotoListener {
    //照相摄像方式
    public static final int TYPE_DEFAULT = 0;
    /**
     * Either value is stored by setType and sent unchanged as the "Type" extra when the camera
     * screen starts; setType accepts any int, not only these two.
     */
    public static final int TYPE_WATERMARK = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {

    }

    /**
     * One of the two references is filled, by whichever constructor ran, and every method checks
     * the activity reference first; weak references let the host be collected while a layout still
     * holds this listener.
     */
    private WeakReference<Activity> mActivityRef;
    private WeakReference<Fragment> mFragmentRef;
    private int mType = TYPE_DEFAULT;//照相类型
    private LocationBean mLocation;//地点信息
    private boolean mIsCanDraw;
    //弹框中存在照相、从相册选、签名，定义一个权限控制，如果传入控制值，则控制项能否显示
    private static final int FLAG_TAKE = 1 << 0;
    private static final int FLAG_PICK = 1 << 1;
    private static final int FLAG_SIGN = 1 << 2;
    /**
     * Bit mask of dialog entries to show, defaulting to take and pick with signature hidden; only
     * these three entries are switched, while the video and cancel entries are always visible.
     */
    private int mModel = FLAG_TAKE | FLAG_PICK;

    public DefaultTakePhotoListener(Activity activity){
        if (activity == null)throw new NullPointerException("activity is null");
        mActivityRef = new WeakReference<Activity>(activity);
    }

    public DefaultTakePhotoListener(Fragment fragment){
        if (fragment == null)throw new NullPointerException("fragment is null");
        mFragmentRef = new WeakReference<Fragment>(fragment);
    }

    public DefaultTakePhotoListener setModel(int model){
        // Masking with 0x07 keeps only the three flag bits: setModel(5) shows take and signature
        // and hides pick, while setModel(8) becomes 0 and hides all three.
        this.mModel = model & 0x07;
        return this;
    }

    @Override
    public void onTakePhotoClick(final TakePhotoLayout parent,final int count,final int maxCount) {
        // The dialog opens only from onPermissionGranted for this set of three permissions;
        // onPermissionDenied shows the helper's tips dialog and no dialog, and the same set guards
        // every dialog entry, gallery picking included.
        String [] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        final PermissionHelper.OnRequestPermissionListener listener = new PermissionHelper.OnRequestPermissionListener() {
            @Override
            public void onPermissionGranted() {
                if (mActivityRef != null){
                    showDialog(mActivityRef.get(),parent,count,maxCount);
                }else if (mFragmentRef != null){
                    showDialog(mFragmentRef.get().getContext(),parent,count,maxCount);
                }
            }

            @Override
            public void onPermissionDenied() {
                if (mActivityRef != null){
                    PermissionHelper.showTipsDialog(mActivityRef.get());
                }else if (mFragmentRef != null){
                    PermissionHelper.showTipsDialog(mFragmentRef.get().getContext());
                }
            }
        };
        // A fragment host is passed as the fragment itself rather than its context, so the request
        // goes through the fragment.
        if (mActivityRef != null){
            PermissionHelper.requestPermission(mActivityRef.get(),permissions,listener);
        }else if (mFragmentRef != null){
            PermissionHelper.requestPermission(mFragmentRef.get(),permissions,listener);
        }

    }

    @Override
    public void onItemClick(TakePhotoLayout parent, int position, String path) {
        // Both viewers are started with an Activity, so a fragment host contributes its activity
        // here.
        Activity activity = mActivityRef != null ? mActivityRef.get() : mFragmentRef.get().getActivity();
        // FileUtils.isVideo picks the viewer: videos play in a portrait player, and anything else
        // opens the image pager at the tapped position.
        if (FileUtils.isVideo(path)){
            new VideoPlayActivity.Builder()
                    .setVideoSource(path)
                    .setActivityOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .start(activity);
        }else {
            Intent intent = new Intent(activity,BigImageActivity.class);
            intent.putExtra("extra_curr_page", position);
            intent.putExtra("extra_hint_title", true);
            Bundle bundle = new Bundle();
            // The pager gets the whole path list, and position 2 selects its third entry;
            // getFileList returns the layout's ArrayList, so the Serializable cast holds.
            bundle.putSerializable("extra_url_list", (Serializable) parent.getFileList());
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    private void  showDialog(Context context, final TakePhotoLayout parent,final int count,final int maxCount){
        // Bottom-anchored, full-width dialog; each entry dismisses it first and then starts its
        // action, so the dialog is gone before the next screen appears.
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setContentView(R.layout.layout_dialog_take_photo)
                .setWidthPercent(1.0f)
                .setCancelable(true)
                .setAnimation(R.style.dialog_from_bottom_anim)
                .setCanceledOnTouchOutside(true)
                .setGravity(Gravity.BOTTOM)
                .setOnClickListener(R.id.tv_take_photo, (dialog, view) -> {
                    dialog.dismiss();
                    takePhoto(parent,count,maxCount);
                })
                .setOnClickListener(R.id.tv_take_video, (dialog, view) -> {
                    dialog.dismiss();
                    takeVideo(parent);
                })
                .setOnClickListener(R.id.tv_pick_photo, (dialog, view) -> {
                    dialog.dismiss();
                    pickPhoto(parent,count,maxCount);
                })
                .setOnClickListener(R.id.tv_signature, (dialog, view) -> {
                    dialog.dismiss();
                    signature(parent);
                })
                .setOnClickListener(R.id.tv_cancel, (dialog, view) -> {
                    dialog.dismiss();
                })
                .build();
        // Visibility comes from the mask current at this tap, applied after build and before show,
        // so a later setModel affects only the next dialog; with the default mask 3, take and pick
        // show and signature is gone.
        alertDialog.getView(R.id.tv_take_photo).setVisibility((mModel & FLAG_TAKE) > 0 ? View.VISIBLE : View.GONE);
        alertDialog.getView(R.id.tv_pick_photo).setVisibility((mModel & FLAG_PICK) > 0 ? View.VISIBLE : View.GONE);
        alertDialog.getView(R.id.tv_signature).setVisibility((mModel & FLAG_SIGN) > 0 ? View.VISIBLE : View.GONE);
        alertDialog.show();

    }

    /**
     * 签名
     */
    private void signature(final TakePhotoLayout parent) {
        Context context;
        if (mActivityRef != null){
            context = mActivityRef.get();
        }else if (mFragmentRef != null){
            context = mFragmentRef.get().getContext();
        }else {
            return;
        }

        // The drawing's saved path comes back through this callback and is added like any other
        // photo; addPhoto ignores it once the grid holds its maximum.
        PaletteActivity.draw(context, bitmapPath -> {
            LogUtil.d("=--->" + bitmapPath);
            parent.addPhoto(bitmapPath);
        });

    }

    private void takePhoto(final TakePhotoLayout parent,final int count,final int maxCount){
        Context context;
        if (mActivityRef != null){
            context = mActivityRef.get();
        }else if (mFragmentRef != null){
            context = mFragmentRef.get().getContext();
        }else {
            return;
        }

        OnTakePhotoResult result = new OnTakePhotoResult() {
            @Override
            public void onTakeSuccess(String pictureFile) {
                LogUtil.d("-------->"+pictureFile);
                parent.addPhoto(pictureFile);
            }
        };
        // The result callback is posted as a sticky event before the camera screen starts, so a
        // subscriber that registers after the start still receives it.
        EventBus.getDefault().postSticky(result);
        Intent intent = new Intent(context, TakeCameraActivity.class);
        // Extras are read at launch time: "Type" from setType, "LocationE" only when a location
        // was set, and "isCanDraw" always, false by default.
        intent.putExtra("Type", mType);
        if (null != mLocation){
            Bundle bundle = new Bundle();
            bundle.putSerializable("LocationE", mLocation);
            intent.putExtras(bundle);
        }
        intent.putExtra("isCanDraw", mIsCanDraw);
        context.startActivity(intent);
    }

    private void takeVideo(final TakePhotoLayout parent){
        Context context;
        if (mActivityRef != null){
            context = mActivityRef.get();
        }else if (mFragmentRef != null){
            context = mFragmentRef.get().getContext();
        }else {
            return;
        }
        // CameraActivity.start takes a BaseActivity, so the resolved context must be one or this
        // cast throws ClassCastException.
        CameraActivity.start((BaseActivity) context,new CameraActivity.OnCameraListener(){

            @Override
            public void onSelected(File selectedFile) {
                // The recorded file is added by path like a photo; onItemClick later routes it to
                // the video player through FileUtils.isVideo.
                parent.addPhoto(selectedFile.getPath());
            }

            @Override
            public void onError(String exp) {

            }
        });

    }

    private void pickPhoto(final TakePhotoLayout parent,final int count,final int maxCount){
        Context context;
        if (mActivityRef != null){
            context = mActivityRef.get();
        }else if (mFragmentRef != null){
            context = mFragmentRef.get().getContext();
        }else {
            return;
        }
        Picker.Builder builder = new Picker.Builder(context, new Picker.PickListener() {
            @Override
            public void onPickedSuccessfully(ArrayList<ImageEntry> images) {
                for (ImageEntry entry : images){
                    parent.addPhoto(entry.path);
                }
            }

            @Override
            public void onCancel() {

            }
        }, R.style.ImagePicker_Activity_Theme);
        // Capture from inside the picker is turned off, so camera photos arrive only through
        // takePhoto; the picker's colors come from the layout's resources.
        builder.disableCaptureImageFromCamera();
        builder.setFabBackgroundColor(parent.getContext().getResources().getColor(R.color.main_color));
        builder.setFabBackgroundColorWhenPressed(parent.getContext().getResources().getColor(R.color.main_color));
        builder.setDoneFabIconTintColor(Color.WHITE);
        builder.setImageBackgroundColorWhenChecked(parent.getContext().getResources().getColor(R.color.main_color));
        builder.setPickMode(Picker.PickMode.MULTIPLE_IMAGES);
        // The limit is the number of free slots at the time of the tap: with maxCount 9 and count
        // 4, up to 5 images can be picked, and each picked path is then added in order.
        builder.setLimit(maxCount - count);
        builder.build().startActivity();
    }

    public DefaultTakePhotoListener setType(int Type) {
        this.mType = Type;
        return this;
    }

    public DefaultTakePhotoListener setLocation(LocationBean location) {
        this.mLocation = location;
        return this;
    }

    public DefaultTakePhotoListener updateAddress(String address){
        if (mLocation != null){
            // Changes the address on the stored LocationBean object itself, and only when one was
            // set; the new address reaches the next takePhoto launch because the bean is put into
            // the intent then.
            mLocation.Addr = address;
        }
        return this;
    }

    public DefaultTakePhotoListener setIsCanDraw(boolean isCanDraw) {
        mIsCanDraw = isCanDraw;
        return this;
    }

    @Override
    public boolean onItemLongClick(TakePhotoLayout parent, int position, String path) {
        // Returning false leaves the long press unconsumed, so no long-press action happens here.
        return false;
    }
}
