package com.brirador.wygljava.agent.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.brirador.delegate.camera.PaletteActivity;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.views.basic_views.ItemAlertDialog;
import com.brirador.wygljava.views.basic_views.control.CameraTakePhoto;

import java.util.ArrayList;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.util.Picker;

/**
 * Starts photo, album, audio, video and signature capture, and passes each result to the
 * listeners.
 */
public class MediaTaker {

    /**
     * Static, so every MediaTaker instance shares one listener. The last showPickDialog or
     * setOnMediaTakeListener call wins, and the listener stays referenced until it is replaced.
     */
    private static OnMediaTakeListener mOnMediaTakeListener;
    /**
     * Type, locationE and isCanDraw are used only as extras for CameraTakePhoto. The default
     * constructor leaves them as 0, an empty LocationE and false.
     */
    private Integer Type = 0;
    private LocationE locationE = new LocationE();
    private Boolean isCanDraw = false;//判断是否能够对图片进行处理操作

    /**
     * 默认构造函数
     */
    public MediaTaker() {
    }

    /**
     * 构造
     *
     * @param type       :采集照片保存的类型
     * @param locationE  :位置信息
     * @param isCanDraw  :判断是否能够对图片进行处理操作
     */
    public MediaTaker(Integer type, LocationE locationE, Boolean isCanDraw) {
        this.Type = type;
        this.isCanDraw = isCanDraw;
        this.locationE = locationE;
    }

    /**
     * 提供的UI选择组件，用户可以选择拍照、相册、录音、录像、手写签名
     * 调用完后在调用处的 onActivityResult(int, int, android.content.Intent) 中
     * 调用处理返回返回结果
     * 使用结果处理方法为： getMediaTakeResult(this, requestCode, resultCode, intent);
     *
     * @param activity     上下文
     * @param isTakePhoto  是否显示拍照按钮
     * @param isPickImage  是否显示相册按钮
     * @param isRecord     是否显示录音按钮
     * @param isRecorder   是否显示录像按钮
     * @param isDraw   是否显示签名按钮
     * @param maxImageSize 相册最大可选图片数（大于0时为多选上限）
     */
    public void showPickDialog(final Activity activity, boolean isTakePhoto, boolean isPickImage, boolean isRecord, boolean isRecorder, boolean isDraw, final int maxImageSize,
                               OnMediaTakeListener onMediaTakeListener) {
        //结果回调接口
        mOnMediaTakeListener = onMediaTakeListener;
        // Items appear in a fixed order: photo, album, audio, video, signature. Only options whose
        // flag is true are added.
        ItemAlertDialog.ItemBuilder builder = new ItemAlertDialog.ItemBuilder(activity);
        if (isTakePhoto) {
            builder.addItem("拍照", new ItemAlertDialog.ItemBuilder.Callback() {

                @Override
                public void onItemClick(String string) {
                    takeImage(activity);
                }
            });
        }
        if (isPickImage) {
            builder.addItem("相册", new ItemAlertDialog.ItemBuilder.Callback() {

                @Override
                public void onItemClick(String string) {
                    pickImage(activity, maxImageSize);
                }
            });
        }
        if (isRecord) {
            builder.addItem("录音", new ItemAlertDialog.ItemBuilder.Callback() {
                @Override
                public void onItemClick(String string) {
                    audioRecord(activity);
                }
            });
        }
        if (isRecorder) {
            builder.addItem("视频", new ItemAlertDialog.ItemBuilder.Callback() {

                @Override
                public void onItemClick(String string) {
                    videoRecord(activity);
                }
            });
        }
        if (isDraw) {
            builder.addItem("签名", new ItemAlertDialog.ItemBuilder.Callback() {
                @Override
                public void onItemClick(String string) {
                    draw(activity);
                }
            });
        }
        builder.show();

    }

    /**
     * 在 onActivityResult(int, int, android.content.Intent) 中调用处理返回结果
     * 调用之前没有用mediaTaker的showPickDialog方法，则需先设置mOnMediaTakeListener
     * 如果要ui返回相关，请显式实现mOnMediaTakeListener，重写onTakeFinish函数
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    public void getMediaTakeResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        String fileName = "";

        // 910, 920 and 930 are the codes the one-argument takeImage, audioRecord and videoRecord
        // use. The overloads that take a code reach this method only if they are given these
        // values. Other codes and non-OK results do nothing.
        if (requestCode == 910) {
            //拍照的照片名称
            if (resultCode == Activity.RESULT_OK) {
                //通过Intent传递照片文件名
                fileName = getFromTakePhoto(intent);
                if (mOnMediaTakeListener != null) {
                    mOnMediaTakeListener.takeImageResult(fileName);
                }
            }
        }
        //录音的录音名称
        else if (requestCode == 920) {
            if (resultCode == Activity.RESULT_OK) {
                fileName = getFromAudio(activity, intent);
                if (mOnMediaTakeListener != null) {
                    mOnMediaTakeListener.audioRecordResult(fileName);
                }
            }
        }
        //录像的视频路径
        else if (requestCode == 930) {
            if (resultCode == Activity.RESULT_OK) {
                fileName = getFromVedio(activity, intent);
                if (mOnMediaTakeListener != null) {
                    mOnMediaTakeListener.videoRecordResult(fileName);
                }
            }
        }
        // onTakeFinish runs after the specific callback, and only for an OK result with a
        // non-empty file name. Album and signature results call onTakeFinish from their own
        // callbacks instead.
        if ((requestCode == 910 || requestCode == 900 || requestCode == 920 || requestCode == 930) && resultCode == Activity.RESULT_OK && !fileName.isEmpty()) {
            if (mOnMediaTakeListener != null) {
                mOnMediaTakeListener.onTakeFinish();
            }
        }
    }

    /**
     * 设置签名、照片选择等监听器
     *
     * @param onMediaTakeListener
     */
    public void setOnMediaTakeListener(OnMediaTakeListener onMediaTakeListener) {
        // Replaces the listener shared by all instances.
        mOnMediaTakeListener = onMediaTakeListener;
    }

    /**
     * 提供的采集组件(拍照)，此接口不会调用回调函数
     * 调用完后在调用处的 onActivityResult(int, int, android.content.Intent) 中
     * 调用处理返回返回结果
     * 处理结果的方法：getFromTakePhoto(Intent intent) 获取采集的照片文件名
     *
     * @param activity 上下文
     */
    public void takeImage(final Activity activity) {
        // The result arrives in the caller's onActivityResult. Listeners hear of it only if the
        // caller forwards it to getMediaTakeResult.
        final int RequestCode = 910;//拍照RequestCode 为 910
        takeImage(activity, RequestCode);
    }

    /**
     * 提供的采集组件(录音，调用系统组件)，此接口不会调用回调函数
     * 调用完后在调用处的 onActivityResult(int, int, android.content.Intent) 中
     * 调用处理返回返回结果
     * 处理结果的方法为：getFromAudio(Activity activity, Intent intent) 返回采集的音频文件路径
     *
     * @param activity 上下文
     */
    public void audioRecord(final Activity activity) {
        final int RequestCode = 920;//录音RequestCode 为920
        audioRecord(activity, RequestCode);
    }


    /**
     * 提供的采集组件(录像，调用系统组件)，此接口不会调用回调函数
     * 调用完后在调用处的 onActivityResult(int, int, android.content.Intent) 中
     * 调用处理返回返回结果
     * 处理结果的方法为：getFromVedio(Activity activity, Intent intent) 返回采集的视频文件路径
     *
     * @param activity 上下文
     */
    public void videoRecord(final Activity activity) {
        final int RequestCode = 930;//录像RequestCode 为930
        videoRecord(activity, RequestCode);
    }

    /**
     * 提供的采集组件(选择相册)
     * 选择结果通过 OnMediaTakeListener 的 pickImageResult 返回
     *
     * @param activity     上下文
     * @param maxImageSize 大于0时为多选，表示可选图片数量上限
     */
    public void pickImage(final Activity activity, final int maxImageSize) {
        // With no separate listener, the result reaches only the shared OnMediaTakeListener.
        pickImage(activity, maxImageSize, null);
    }

    /**
     * 提供的采集组件(手写签名)
     * 签名结果通过 OnMediaTakeListener 的 drawResult 返回
     *
     * @param activity 上下文
     */
    public void draw(final Activity activity) {
        draw(activity, null);
    }

    /**
     * 提供拍照后的单张照片 关联信息获取
     *
     * @param intent 为activity  onResult函数 的intent,
     * @return 返回的照片文件名
     */
    public String getFromTakePhoto(Intent intent) {
        //通过Intent传递照片文件名
        return intent.getStringExtra("ImagaName");

    }



    /**
     * 提供的录音后的录音路径
     *
     * @param intent 为activity  onResult函数 的intent,
     * @return 返回录音文件路径
     */
    public String getFromAudio(Activity activity, Intent intent) {
        String audioPath = "";

        Uri soundUri = intent.getData();
        // Only the first row's DATA column is read. With a null or empty cursor, the URI's path
        // component is returned instead.
        Cursor cursor = activity.getContentResolver().query(soundUri, null, null, null, null);

        if (cursor != null && cursor.moveToNext()) {
            audioPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
        } else {
            audioPath = soundUri.getPath();
        }
        if (cursor != null) {
            cursor.close();
        }
        return audioPath;
    }

    /**
     * 提供的录像后的视频路径
     *
     * @param intent 为activity  onResult函数 的intent,
     * @return 返回视频文件路径
     */
    public String getFromVedio(Activity activity, Intent intent) {
        String videoPath = "";

        Uri soundUri = intent.getData();
        // Only the first row is read. When the cursor has no rows, "" is returned.
        Cursor cursor = activity.getContentResolver().query(soundUri, null, null, null, null);

        if (cursor != null && cursor.moveToNext()) {
            videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        }
        if (cursor != null) {
            cursor.close();
        }
        return videoPath;
    }


    /**
     * 调用相机拍照,需提供RequestCode
     *
     * @param activity    上下文
     * @param RequestCode 启动返回标识码
     */
    public void takeImage(final Activity activity, int RequestCode) {
        // The extras "Type", "LocationE" and "isCanDraw" carry this instance's settings. Their
        // keys must match what CameraTakePhoto reads.
        final int tmpRequestCode = RequestCode;
        Intent intent = new Intent(activity, CameraTakePhoto.class);
        intent.putExtra("Type", Type);
        intent.putExtra("LocationE", locationE);
        intent.putExtra("isCanDraw", isCanDraw);
        activity.startActivityForResult(intent, tmpRequestCode);
    }

    /**
     * 调用相机拍照,需提供RequestCode
     *
     * @param fragment    上下文
     * @param RequestCode 启动返回标识码
     */
    public void takeImage(final Fragment fragment, int RequestCode) {
        final int tmpRequestCode = RequestCode;
        // The result goes to the fragment's onActivityResult, which must forward it to
        // getMediaTakeResult itself.
        Intent intent = new Intent(fragment.getContext(), CameraTakePhoto.class);
        intent.putExtra("Type", Type);
        intent.putExtra("LocationE", locationE);
        intent.putExtra("isCanDraw", isCanDraw);
        fragment.startActivityForResult(intent, tmpRequestCode);
    }

    /**
     * 启动系统录音组件，需提供 RequestCode
     *
     * @param activity    上下文
     * @param RequestCode 启动返回标识码
     */
    public void audioRecord(final Activity activity, int RequestCode) {
        final int tmpRequestCode = RequestCode;
        Intent intent = new Intent();
        try {
            // If no activity handles this action, startActivityForResult throws
            // ActivityNotFoundException, which leads to the fallback below.
            intent.setAction("android.provider.MediaStore.RECORD_SOUND");
            activity.startActivityForResult(intent, tmpRequestCode);
        } catch (ActivityNotFoundException ex) {
            // 没有系统录音组件时改用录音机应用
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("audio/amr");
            // The fallback names one recorder activity by class; if that app is absent too, a toast says so.
            intent.setClassName("com.android.soundrecorder", "com.android.soundrecorder.MzRecorderActivity");
            intent.putExtra("android.provider.MediaStore.extra.MAX_BYTES", 1062000L);
            try {
                activity.startActivityForResult(intent, tmpRequestCode);
            } catch (ActivityNotFoundException e) {
                ToastUtil.show("没有可以录音的应用");
            }
        }
    }


    /**
     * 启动系统录像组件，需提供 RequestCode
     *
     * @param activity    上下文
     * @param RequestCode 启动返回标识码
     */
    public void videoRecord(final Activity activity, int RequestCode) {
        final int tmpRequestCode = RequestCode;
        // No EXTRA_OUTPUT is set, so the recorder chooses the file and returns its URI as the
        // result intent's data, which getFromVedio reads.
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE); //视频捕获
        activity.startActivityForResult(intent, tmpRequestCode);
    }

    /**
     * 启动相册选择组件
     * 选择结果通过 OnMediaTakeListener 和 pickListener 的 pickImageResult 返回
     *
     * @param activity     上下文
     * @param maxImageSize 大于0时为多选，表示可选图片数量上限
     * @param pickListener 选择结果监听，可为null
     */
    public void pickImage(final Activity activity, final int maxImageSize, final OnImagePickListener pickListener) {
        // The picker reports through this callback, not through onActivityResult, so
        // getMediaTakeResult is not involved. The shared listener gets pickImageResult and then
        // onTakeFinish, and then pickListener is called. Cancelling notifies nobody.
        Picker.Builder builder = new Picker.Builder(activity, new Picker.PickListener() {
            @Override
            public void onPickedSuccessfully(ArrayList<ImageEntry> images) {
                if (mOnMediaTakeListener != null) {
                    mOnMediaTakeListener.pickImageResult(images);
                    mOnMediaTakeListener.onTakeFinish();
                }
                if (pickListener != null) {
                    pickListener.pickImageResult(images);
                }
            }

            @Override
            public void onCancel() {
            }
        }, R.style.ImagePicker_Activity_Theme);

        builder.disableCaptureImageFromCamera();//禁能拍照功能，不能启动系统相机
        builder.setFabBackgroundColor(activity.getResources().getColor(R.color.MainColor));
        builder.setFabBackgroundColorWhenPressed(activity.getResources().getColor(R.color.MainColor_focused));
        // 0xFFFFFFFF is opaque white in ARGB.
        builder.setDoneFabIconTintColor(0xFFFFFFFF);
        builder.setImageBackgroundColorWhenChecked(activity.getResources().getColor(R.color.MainColor));
        // With zero or a negative value the picker's mode and limit are left unchanged.
        if (maxImageSize > 0) {    //如果设定了最大值则为多选
            builder.setPickMode(Picker.PickMode.MULTIPLE_IMAGES);
            builder.setLimit(maxImageSize);
        }
        //启动
        builder.build().startActivity();
    }

    /**
     * 手写签名
     * 签名结果通过 OnMediaTakeListener 和 onDrawListener 的 drawResult 返回
     *
     * @param activity 上下文
     * @param onDrawListener 签名结果监听，可为null
     */

    public void draw(final Activity activity, final OnDrawListener onDrawListener) {
        //手写签名调用后会启动新的页面
        PaletteActivity.draw(activity, new PaletteActivity.Callback() {
            // The shared listener gets drawResult and then onTakeFinish; onDrawListener is called
            // after both.
            @Override
            public void onSuccess(String filePath) {
                if (mOnMediaTakeListener != null) {
                    mOnMediaTakeListener.drawResult(filePath);
                    mOnMediaTakeListener.onTakeFinish();
                }
                if (onDrawListener != null) {
                    onDrawListener.drawResult(filePath);
                }
            }
        });
    }


    /**
     * 采集定义后的处理接口
     */
    public interface OnMediaTakeListener {
        /**
         * 采集照片后的处理接口
         *
         * @param filePath 该图片在手机上的文件名
         */
        void takeImageResult(String filePath);

        /**
         * 提供的录音后的处理接口
         *
         * @param filePath 返回录音文件路径
         */
        void audioRecordResult(String filePath);

        /**
         * 提供的录像后的处理接口
         *
         * @param filePath 返回录像文件路径
         */
        void videoRecordResult(String filePath);

        /**
         * 提供的图片选择后的处理接口
         *
         * @param images 返回图片信息
         */
        void pickImageResult(ArrayList<ImageEntry> images);


        /**
         * 手写签名后的处理接口
         *
         * @param filePath 手签名文件路径
         */
        void drawResult(String filePath);

        /**
         * 采集结束后的留给ui返回的统一处理接口
         */
        void onTakeFinish();
    }

    /**
     * 照片选择结果的单独监听接口
     */
    public interface OnImagePickListener {
        /**
         * 提供的图片选择后的处理接口
         *
         * @param images 返回图片信息
         */
        void pickImageResult(ArrayList<ImageEntry> images);
    }

    /**
     * 手写签名结果的单独监听接口
     */
    public interface OnDrawListener {
        /**
         * @param filePath 文件路径
         */
        void drawResult(String filePath);
    }
}
