/*
 * Runs a full-screen camera screen with five capture functions. A tap on a function label or its
 * container sets currentFunction and whether preview frames are scanned for codes, while the
 * watermark card, zoom presets and pinch gesture adjust the live preview. The
 * android.hardware.Camera is opened by startCameraPreview and released by stopCameraPreview, which
 * are called from onCreate, the permission result, the surface callbacks, onPause/onResume and
 * camera switching; because each open first releases the previous one, only one camera instance is
 * held at a time. In scan mode each preview frame goes to a HandlerThread for ZXing decoding, and
 * isDecoding keeps at most one frame in flight. Captured photos are rotated, stamped with the
 * on-screen watermark view and saved as JPEG, then passed with the current function to
 * MainWebActivity as intent extras, the same way decoded codes and album picks are, after picks
 * are resolved from content URIs to readable file paths.
 */
package com.brirador.wygljava.activity.newView2025;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.newView2025.Util.WatermarkBean;
import com.brirador.wygljava.activity.newView2025.Util.WatermarkCardView;
import com.xkw.saoma.QRCodeUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own click listener, routing every button and function label through onClick by view
 * id. It is also the SurfaceHolder callback that reopens or releases the camera when the preview
 * surface appears, resizes or goes away. The watermark list, selection index, zoom level and scan
 * flags live here and are shared with the inner adapter and with the anonymous camera and touch
 * callbacks.
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {
    // 日志TAG
    private static final String TAG = "CameraActivity";
    // 权限请求码
    private static final int REQUEST_CODE_PERMISSIONS = 1001;
    /**
     * Checked as a whole by allPermissionsGranted before preview starts. onCreate requests all
     * four together on API 23 and above, and onRequestPermissionsResult starts the preview only
     * when no returned result is a denial.
     */
    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.VIBRATE
    };
    // 相册请求码
    private static final int REQUEST_CODE_ALBUM = 1002;
    // 统一扫码参数
    private static final int SCAN_WIDTH = 640;  // 扫码采集宽度
    /**
     * Only used as the target for getOptimalPreviewSize, which looks for a 4:3 size whose height
     * is nearest 480. The decoder then reads the whole frame at whatever size was chosen, not a
     * 640×480 crop.
     */
    private static final int SCAN_HEIGHT = 480; // 扫码采集高度
    // 缩放级别（适配基础缩放配置）
    private static final float ZOOM_LEVEL_1X = 1.0f;
    /**
     * The 2.5x and 5x presets are not passed to the camera as ratios. zoomCamera maps them onto
     * the camera's integer zoom index using an estimated maximum factor, so the real magnification
     * depends on the device's getMaxZoom.
     */
    private static final float ZOOM_LEVEL_2_5X = 2.5f;
    private static final float ZOOM_LEVEL_5X = 5.0f;

    // 核心控件
    private ImageView ivClose, tbFlash, ivAlbum, ivCapture, ivSwitchCamera;
    /**
     * Preset zoom buttons. The selected one is drawn at dp_30 with its _sel image and the others
     * at dp_26 with _nor images, as set by updateZoomButtonStatus and setAllZoomButtonsUnselected.
     */
    private ImageView ivZoom5x, ivZoom2_5x, ivZoom1x;
    private LinearLayout llWatermark;
    private ViewGroup originalParent;
    private TextView tvRecognize, tvWorkOrder, tvScan, tvReadMeter, tvInspect;
    private TextView tvScanTip;
    private View scanLine; // 扫码线
    private int scanLineInitTopMargin; // 记录扫码线初始topMargin
    private SurfaceView cameraSurfaceView;
    private SurfaceHolder surfaceHolder;

    // 相机核心
    private Camera camera;
    /**
     * Set on each successful open from getOptimalPreviewSize and read by the decode thread to
     * build the luminance source, so frame byte arrays must match its width and height.
     */
    private Camera.Size previewSize;
    /**
     * Holds a facing constant that is passed straight to Camera.open as a camera id. switchCamera
     * toggles it, and the next startCameraPreview reopens with it.
     */
    private int currentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean isCameraSupported = false; // 相机支持状态
    /**
     * Remembered across reopens. startCameraPreview reapplies torch mode from it, so the torch
     * stays on after a camera switch or resume if the newly opened camera lists torch mode.
     */
    private boolean isFlashOpen = false;
    /**
     * Either a preset constant or a pinch value between 1.0 and 5.0. It is updated only after
     * zoomCamera has applied parameters without an exception, and it is compared with == against
     * the presets to choose which button looks selected.
     */
    private float currentZoomLevel = ZOOM_LEVEL_1X;
    /**
     * Set after startPreview and cleared on release or open failure. takePhoto, zoomCamera,
     * toggleFlashLight and surfaceChanged refuse to touch the camera while it is false.
     */
    private boolean isPreviewRunning = false; // 预览运行状态

    // 功能选择
    private String currentFunction = "识图";
    /**
     * Order matters: index i here matches index i of ivIndicators and tvFunctions built in
     * initFunctionViews, and updateFunctionSelected pairs them by that index. The same strings are
     * sent as the action extra and are compared in openAlbumCompat and onActivityResult.
     */
    private static final String[] FUNCTIONS = {"识图", "报工单", "抄表", "巡检", "扫码"};
    private ImageView[] ivIndicators;
    private TextView[] tvFunctions;

    // 扫码模块
    private boolean isScanMode = false;
    /**
     * One reader is reused for every frame. It is only called from the decode thread, and reset()
     * after each attempt clears its state before the next frame.
     */
    private MultiFormatReader multiFormatReader;
    private Hashtable<DecodeHintType, Object> decodeHints; // 解码配置
    private HandlerThread decodeThread; // 解码线程
    private Handler decodeHandler; // 解码线程Handler

    private boolean isDecoding = false; // 解码中标记（防止重复处理）


    /**
     * Wraps the on-screen watermark view. showWatermarkDialog updates it together with the
     * dialog's own preview so both show the selected entry, and drawWatermarkToBitmap later
     * renders that same view into photos.
     */
    private WatermarkCardView previewCard;


    /**
     * Order is needed here. The function arrays must exist before updateFunctionSelected, the
     * decode thread must exist before any frame can arrive, and ivAlbum from initView must be set
     * before loadFirstAlbumImage posts a thumbnail. startCameraPreview releases any camera it
     * already holds, so the starts issued here, in onResume and in surfaceCreated each reopen the
     * camera rather than open a second one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        // 初始化功能视图
        initFunctionViews();
        updateFunctionSelected();

        // 初始化扫码配置
        initScanConfig();

        // 初始化SurfaceView
        initSurfaceView();

        // 初始化相机+权限
        checkDeviceCompatibility();
        initView();

        // 加载第一张相册图片
        loadFirstAlbumImage();

        // 权限检查
        if (isCameraSupported) {
            if (allPermissionsGranted()) {
                startCameraPreview();
            } else {
                // Below API 23, permissions are granted at install, so the preview starts
                // directly. On 23 and above, the preview waits for onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS);
                } else {
                    // 6.0以下版本，直接启动预览
                    startCameraPreview();
                }
            }
        } else {
            Toast.makeText(this, "当前设备不支持相机功能", Toast.LENGTH_LONG).show();
            // Reached when checkDeviceCompatibility cleared isCameraSupported because the camera
            // feature is missing or there are zero cameras; that method has already shown its own
            // toast.
            finish();
        }
    }

    private List<WatermarkBean> watermarkList = new ArrayList<>();
    /**
     * -1 means nothing has been picked. showWatermarkDialog only fills the previews when the index
     * lies within watermarkList, and the adapter marks the row whose position equals it.
     */
    private int selectedWatermarkPos = -1;


    /**
     * Rebuilds the list from scratch, so repeated calls do not append duplicates. All four entries
     * share one LinkedHashMap, which keeps insertion order, so a change to the map through one
     * entry shows in all of them. Only the first entry is built with its third argument true.
     */
    private void initWatermarkData() {
        watermarkList.clear();

        Map<String, String> map = new LinkedHashMap<>();
        map.put("2026-04-05 星期三 08:20", "");
        map.put("地点", "示例路100号示例中心3楼示例公司");
        map.put("巡检类型", "个人报修");
        map.put("巡检人", "请输入");
        map.put("问题备注", "请输入");


        WatermarkBean data1 = new WatermarkBean("巡检水印1", 0xFF207CF3, true, map);
        WatermarkBean data = new WatermarkBean("巡检水印1", 0xFF207CF3, false, map);
        WatermarkBean data2 = new WatermarkBean("巡检水印2", 0xFF207CF3, false, map);
        WatermarkBean data3 = new WatermarkBean("巡检水印3", 0xFF207CF3, false, map);
        watermarkList.add(data1);
        watermarkList.add(data);
        watermarkList.add(data2);
        watermarkList.add(data3);
    }

    /**
     * Each call inflates a fresh sheet, grid and preview card. The grid has two columns with 10dp
     * gaps that include the outer edges. When an entry was already picked, both the screen preview
     * and the dialog preview are filled with it before the user taps anything.
     */
    private void showWatermarkDialog() {
        View view = getLayoutInflater().inflate(R.layout.layout_watermark_dialog, null);

        RecyclerView recycler = view.findViewById(R.id.recycler_watermark);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        View watermarkPreviewCard = view.findViewById(R.id.dialog_watermark_preview);
        WatermarkCardView dialog_previewCard = new WatermarkCardView(watermarkPreviewCard);

        recycler.setLayoutManager(new GridLayoutManager(this, 2));
        recycler.addItemDecoration(
                new GridSpacingItemDecoration(2, dp2px(10), true)
        );
        WatermarkAdapter adapter = new WatermarkAdapter();
        recycler.setAdapter(adapter);

        BottomSheetDialog dialog = new BottomSheetDialog(this,R.style.BottomSheetDialog_Transparent);
        dialog.setContentView(view);
        if(dialog.getWindow() != null){
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.show();

        if (selectedWatermarkPos >= 0 && selectedWatermarkPos < watermarkList.size()){
            WatermarkBean bean = watermarkList.get(selectedWatermarkPos);
            previewCard.setData(bean,false);
            dialog_previewCard.setData(bean,false);
            dialog_previewCard.setllRowsBg();
        }
        dialog.show();

        ivClose.setOnClickListener(v -> dialog.dismiss());

        // Runs after the adapter's own click handler has already stored the position and refreshed
        // the old and new rows. Here the screen card and the dialog card are updated, and
        // notifyDataSetChanged redraws every row so the selected state is consistent across the
        // grid.
        adapter.setOnItemClickListener(pos -> {
            selectedWatermarkPos = pos;

            WatermarkBean bean = watermarkList.get(pos);
            previewCard.setData(bean,false);
            previewCard.setllRowsBg();

            dialog_previewCard.setData(bean,false);
            dialog_previewCard.setllRowsBg();
            adapter.notifyDataSetChanged();
        });


    }



    interface OnItemClickListener{
        void onClick(int pos);
    }


    /**
     * An inner class, not a static one, because it reads watermarkList and writes
     * selectedWatermarkPos of the activity directly. The dialog listener and this adapter
     * therefore work on the same selection.
     */
    class WatermarkAdapter extends RecyclerView.Adapter<WatermarkAdapter.VH> {
        private OnItemClickListener listener;
        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_watermark, parent, false);
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // Each row binds its own WatermarkCardView with the second argument true, unlike the
            // two previews, which pass false. The row is marked selected only when its position is
            // the stored one.
            WatermarkBean data = watermarkList.get(position);

            holder.card.setData(data,true);

            boolean isChecked = (position == selectedWatermarkPos);
            holder.itemRoot.setSelected(isChecked);


            // Entries flagged isNone hide the card root and show the empty placeholder instead.
            // The row itself stays in the grid and can still be tapped.
            if(data.isNone){
                holder.itemRoot.setVisibility(View.GONE);
                holder.ying_empty.setVisibility(View.VISIBLE);
            } else {
                holder.itemRoot.setVisibility(View.VISIBLE);
                holder.ying_empty.setVisibility(View.GONE);
            }

            // 点击
            holder.itemView.setOnClickListener(v -> {
                // The position is captured when the row is bound. Without a listener nothing
                // happens, not even the selection change. With one, the old row (which is -1
                // before the first pick) and the new row are redrawn, and then the listener runs.
                if (listener != null) {
                    int oldPos = selectedWatermarkPos;
                    selectedWatermarkPos = position;

                    // 刷新旧item + 新item
                    notifyItemChanged(oldPos);
                    notifyItemChanged(position);

                    listener.onClick(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return watermarkList.size();
        }

        /**
         * Holds the two alternative containers and the card wrapper found inside the item layout.
         * The wrapper is created once per holder and reused across binds.
         */
        class VH extends RecyclerView.ViewHolder{
            LinearLayout itemRoot, ying_empty;
            WatermarkCardView card;
            public VH(View itemView) {
                super(itemView);
                itemRoot = itemView.findViewById(R.id.item_root);
                ying_empty = itemView.findViewById(R.id.ying_empty);

                View view = itemView.findViewById(R.id.card_root);
                card = new WatermarkCardView(view);
            }
        }

    }


    /**
     * Builds the indicator and label arrays in the order of FUNCTIONS. It then wires each ll_
     * container to the matching label's click path, so tapping anywhere on a function reaches the
     * same onClick branch as tapping its text.
     */
    private void initFunctionViews() {
        // 1. 初始化下标控件
        ivIndicators = new ImageView[]{
                findViewById(R.id.iv_recognize),
                findViewById(R.id.iv_work_order),
                findViewById(R.id.iv_read_meter),
                findViewById(R.id.iv_inspect),
                findViewById(R.id.iv_scan)
        };
        tvFunctions = new TextView[]{
                findViewById(R.id.tv_recognize),
                findViewById(R.id.tv_work_order),
                findViewById(R.id.tv_read_meter),
                findViewById(R.id.tv_inspect),
                findViewById(R.id.tv_scan)
        };

        // 2. 遍历所有功能项，通过ID拼接自动获取控件
        for (int i = 0; i < FUNCTIONS.length; i++) {
            // Copied because the lambda below needs an effectively final index.
            int finalI = i;
            // 核心：把 FUNCTIONS[i]（比如“识图”）转成对应ID（ll_recognize）
            int resId = getResources().getIdentifier(
                    "ll_" + getFunctionTag(FUNCTIONS[i]),
                    "id",
                    getPackageName()
            );
            // Each function needs a layout id of "ll_" plus its tag, e.g. 扫码 → ll_scan.
            // getIdentifier returns 0 for a missing name. A tap here is handled like a tap on the
            // function's text label.
            findViewById(resId).setOnClickListener(v -> {
                CameraActivity.this.onClick(tvFunctions[finalI]);
            });
        }
    }

    /**
     * Only the entry equal to currentFunction shows its indicator and bold text; every other entry
     * is hidden and normal. Calling this after any function change therefore resets the whole bar.
     */
    private void updateFunctionSelected() {
        Typeface normal = Typeface.DEFAULT;
        Typeface bold = Typeface.DEFAULT_BOLD;

        for (int i = 0; i < FUNCTIONS.length; i++) {
            boolean isSelected = FUNCTIONS[i].equals(currentFunction);
            // 切换下方指示器
            ivIndicators[i].setVisibility(isSelected ? View.VISIBLE : View.GONE);

            // 切换文字的样式
            tvFunctions[i].setTypeface(isSelected ? bold : normal);
        }
    }


    /**
     * Maps the five function strings to the suffixes of their layout ids. Any other string gives
     * the empty string.
     */
    private String getFunctionTag(String functionName) {
        switch (functionName) {
            case "识图": return "recognize";
            case "报工单": return "work_order";
            case "扫码": return "scan";
            case "抄表": return "read_meter";
            case "巡检": return "inspect";
            default: return "";
        }
    }

    // 初始化扫码配置
    private void initScanConfig() {
        // No POSSIBLE_FORMATS hint is set, so MultiFormatReader tries each format it supports.
        // TRY_HARDER trades speed for more decoding effort per frame.
        decodeHints = new Hashtable<>();
        decodeHints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        decodeHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE); // 优先兼容性
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(decodeHints);

        // The decode thread is started once here and stopped only in onDestroy. decodeHandler
        // posts into its looper, so frames are decoded off the main thread one after another.
        decodeThread = new HandlerThread("ScanDecodeThread");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
    }

    // 初始化SurfaceView
    private void initSurfaceView() {
        cameraSurfaceView = findViewById(R.id.camera_surface_view);
        surfaceHolder = cameraSurfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // The push-buffers surface type is only set below API 16; from API 16 the call is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // 强制SurfaceView获取焦点和可点击
        cameraSurfaceView.setFocusable(true);
        cameraSurfaceView.setFocusableInTouchMode(true);
        cameraSurfaceView.setClickable(true);

        // 在SurfaceView上添加触摸监听器，确保能接收到触摸事件
        cameraSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            // Handles pinch zoom only while exactly two pointers are down, and consumes those
            // events. With any other pointer count it returns false so other handling continues.
            // The starting distance and zoom are kept in these fields between events.
            private float oldDistance;
            private float startZoomLevel;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d(TAG, "SurfaceView触摸事件: " + event.getActionMasked() + ", 指针数: " + event.getPointerCount());

                if (event.getPointerCount() == 2) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_POINTER_DOWN:
                            // Recording the start level here makes each move step relative to the
                            // gesture's start rather than cumulative, and it clears the preset
                            // highlight because the result is free-form.
                            oldDistance = getFingerSpacing(event);
                            startZoomLevel = currentZoomLevel;
                            Log.d(TAG, "双指按下，初始距离: " + oldDistance + ", 初始缩放: " + startZoomLevel);
                            // 取消所有按钮的选择状态
                            setAllZoomButtonsUnselected();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float newDistance = getFingerSpacing(event);
                            float scaleFactor = newDistance / oldDistance;

                            // Zoom scales in proportion from the level at gesture start. For
                            // example, fingers 200 px apart moving to 300 px give a factor of 1.5,
                            // so a start of 2.0 becomes 3.0. Results are clamped to 1.0–5.0, and
                            // changes of 0.05 or less are ignored so parameters are not rewritten
                            // on every small move.
                            float newZoom = startZoomLevel * scaleFactor;
                            newZoom = Math.max(ZOOM_LEVEL_1X, Math.min(ZOOM_LEVEL_5X, newZoom));

                            if (Math.abs(newZoom - currentZoomLevel) > 0.05) {
                                Log.d(TAG, "缩放: 当前=" + currentZoomLevel + ", 目标=" + newZoom + ", 缩放因子=" + scaleFactor);
                                zoomCamera(newZoom);
                            }
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            Log.d(TAG, "双指抬起，最终缩放: " + currentZoomLevel);
                            break;
                    }
                    return true;
                }
                return false;
            }

            // Straight-line distance between the first two pointers, in view pixels.
            private float getFingerSpacing(MotionEvent event) {
                float x = event.getX(0) - event.getX(1);
                float y = event.getY(0) - event.getY(1);
                float distance = (float) Math.sqrt(x * x + y * y);
                Log.d(TAG, "两指距离: " + distance);
                return distance;
            }
        });
    }

    /**
     * Activity.onTouchEvent is only reached by events that no view consumed. They are
     * re-dispatched to the surface view so its pinch listener can still see them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG, "Activity触摸事件: " + event.getActionMasked() + ", 指针数: " + event.getPointerCount());

        // 将事件分发给SurfaceView
        if (cameraSurfaceView != null) {
            cameraSurfaceView.dispatchTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }

    /**
     * Only logs each event before normal dispatch; the dispatch itself is unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Log.d(TAG, "Activity事件分发: " + event.getActionMasked() + ", 指针数: " + event.getPointerCount());
        return super.dispatchTouchEvent(event);
    }

    // 设备兼容性检查
    private void checkDeviceCompatibility() {
        // Sets isCameraSupported, which the preview starts and the switch button check. A device
        // with the camera feature but zero cameras is still treated as unsupported.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            isCameraSupported = true;
            int cameraCount = Camera.getNumberOfCameras();
            if (cameraCount < 1) {
                isCameraSupported = false;
                Toast.makeText(this, "设备无可用摄像头", Toast.LENGTH_SHORT).show();
            }
        } else {
            isCameraSupported = false;
            Toast.makeText(this, "设备无相机硬件", Toast.LENGTH_SHORT).show();
        }
    }

    // 初始化View和点击事件
    private void initView() {
        // Looks up the controls and routes them all to onClick. initWatermarkData runs here so the
        // list exists before the watermark dialog can open, and the last three calls bring the
        // labels, scan UI and zoom buttons in line with the initial state.
        ivClose = findViewById(R.id.iv_close);
        tbFlash = findViewById(R.id.tb_flash);
        tvRecognize = findViewById(R.id.tv_recognize);
        tvWorkOrder = findViewById(R.id.tv_work_order);
        tvScan = findViewById(R.id.tv_scan);
        tvReadMeter = findViewById(R.id.tv_read_meter);
        tvInspect = findViewById(R.id.tv_inspect);
        ivAlbum = findViewById(R.id.iv_album);
        ivCapture = findViewById(R.id.iv_capture);
        ivSwitchCamera = findViewById(R.id.iv_switch_camera);

        tvScanTip = findViewById(R.id.tv_scan_tip);
        scanLine = findViewById(R.id.scan_line);

        ivZoom5x = findViewById(R.id.iv_zoom_5x);
        ivZoom2_5x = findViewById(R.id.iv_zoom_2_5x);
        ivZoom1x = findViewById(R.id.iv_zoom_1x);

        // Both previewCard and drawWatermarkToBitmap use the view with id watermark_preview, so
        // what the card shows on screen is what gets stamped on photos.
        previewCard = new WatermarkCardView(findViewById(R.id.watermark_preview));
        llWatermark = findViewById(R.id.ll_watermark);
        originalParent = (ViewGroup) previewCard.getCardView().getParent();

        ivClose.setOnClickListener(this);
        llWatermark.setOnClickListener(this);
        tbFlash.setOnClickListener(this);
        tvRecognize.setOnClickListener(this);
        tvWorkOrder.setOnClickListener(this);
        tvScan.setOnClickListener(this);
        tvReadMeter.setOnClickListener(this);
        ivAlbum.setOnClickListener(this);
        ivCapture.setOnClickListener(this);
        ivSwitchCamera.setOnClickListener(this);
        tvInspect.setOnClickListener(this);

        ivZoom5x.setOnClickListener(this);
        ivZoom2_5x.setOnClickListener(this);
        ivZoom1x.setOnClickListener(this);

        initWatermarkData();

        updateFunctionSelected();
        updateScanModeUI();
        updateZoomButtonStatus(); // 初始化按钮状态
    }



    // 启动相机预览
    private void startCameraPreview() {
        // Releasing any held camera first keeps at most one open instance, so each caller can call
        // this again without a prior stop.
        if (camera != null) {
            stopCameraPreview();
        }

        try {
            camera = Camera.open(currentCameraId);
            Camera.Parameters params = camera.getParameters();

            // 适配预览尺寸
            List<Camera.Size> sizes = params.getSupportedPreviewSizes();
            // The chosen size is set as the preview size and kept for the decoder. NV21 is
            // requested so the decoder can read the luminance plane directly from each frame.
            previewSize = getOptimalPreviewSize(sizes, SCAN_WIDTH, SCAN_HEIGHT);
            params.setPreviewSize(previewSize.width, previewSize.height);
            params.setPreviewFormat(ImageFormat.NV21); // 统一格式

            // 闪光灯配置
            List<String> flashModes = params.getSupportedFlashModes();
            if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                // 闪光灯状态在下方统一设置
            }
            
            // 根据当前状态设置闪光灯
            if (isFlashOpen && flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                tbFlash.setImageResource(R.drawable.camera_flash_open);
            } else {
                if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
                tbFlash.setImageResource(R.drawable.camera_flash_close);
            }

            // All parameters are applied in one call. The torch mode above comes from isFlashOpen,
            // so the torch state survives reopening on a camera that lists torch mode; otherwise
            // the icon shows closed.
            camera.setParameters(params);
            camera.setPreviewDisplay(surfaceHolder);
            // The preview is rotated 90° for a portrait screen. Frames delivered to the callback
            // are not rotated, and takePhoto applies the same 90° to the saved picture.
            camera.setDisplayOrientation(90);
            
            // 设置预览回调
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                // Frames are ignored unless scan mode is on and no decode is pending. This drops
                // frames rather than queueing them, so the decoder always works on a recent frame.
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    // 仅在扫码模式下处理帧数据
                    if (isScanMode && !isDecoding) {
                        decodeFrame(data);
                    }
                    // 非扫码模式下不处理，避免性能影响
                }
            });

            camera.startPreview();
            isPreviewRunning = true;

        } catch (IOException e) {
            // Both failures clear isPreviewRunning, which blocks photo, zoom and flash actions
            // until a later start succeeds.
            Log.e(TAG, "相机预览启动失败: " + e.getMessage());
            isPreviewRunning = false;
            Toast.makeText(this, "相机功能异常", Toast.LENGTH_SHORT).show();
        } catch (RuntimeException e) {
            // 捕获运行时异常（摄像头被占用或无权限）
            Log.e(TAG, "摄像头打开失败: " + e.getMessage());
            isPreviewRunning = false;
            Toast.makeText(this, "摄像头被占用或无权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * isDecoding is raised before posting so the next preview frames are skipped. It is lowered on
     * the decode thread when nothing was found. When a code was read, it is lowered on the main
     * thread only after handleScanResult, so no second result is handled while the first is being
     * dispatched.
     */
    private void decodeFrame(byte[] data) {
        isDecoding = true;
        // 在解码线程中处理YUV数据
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                // The whole frame is used as the crop, starting at 0,0, in the sensor's
                // orientation. PlanarYUVLuminanceSource reads only the first width×height bytes,
                // which are the Y plane of NV21.
                try {
                    // 构建 ZXing 源（NV21 格式，整帧解码）
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
                            data,
                            previewSize.width,
                            previewSize.height,
                            0, 0,
                            previewSize.width,
                            previewSize.height,
                            false // 不做水平翻转
                    );
                    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                    result = multiFormatReader.decodeWithState(bitmap);
                } catch (Exception e) {
                    // 此处仅捕获异常，不作处理（正常扫码中无结果时会抛异常）
                } finally {
                    // 每次解码后重置状态
                    multiFormatReader.reset();
                }

                if (result != null) {
                    final Result finalResult = result;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handleScanResult(finalResult.getText());
                            isDecoding = false;
                        }
                    });
                } else {
                    isDecoding = false;
                }
            }
        });
    }

    // 处理扫码结果（跳回MainWebActivity，传action+qrcode）
    private void handleScanResult(String qrContent) {
        // 停止预览
        if (camera != null) {
            // Stopping the preview keeps further frames from reaching the decoder. The camera is
            // not released and this screen is not finished; MainWebActivity is started on top, and
            // onPause then releases the camera.
            camera.stopPreview();
        }

        // 构建传参
        Intent intent = new Intent(CameraActivity.this, MainWebActivity.class);
        // The action extra is whichever function is current, so a code read under the inspect
        // function is sent with that function's string rather than the scan one.
        intent.putExtra("action", currentFunction); // 识图/报工单/扫码/抄表/巡检
        intent.putExtra("qrcode", qrContent); // 无论什么功能，都传qrcode给前端

        // 传值后告诉前端是AI相机页面
        intent.putExtra("AiCamera", true);

        startActivity(intent);

    }

    // 获取最优预览尺寸
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        // Works in two passes. First it picks, among sizes whose aspect ratio is within 0.1 of
        // w/h, the one whose height is nearest h; if none qualifies, it picks the nearest height
        // of all sizes. For 640×480 (ratio 1.333) and the sizes 1920×1080, 1280×960 and 640×480,
        // 1920×1080 is skipped (ratio 1.778) and 640×480 wins with a height difference of 0. Ties
        // keep the size listed first.
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) w / h;

        if (sizes == null) return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        // 优先匹配目标宽高比
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            if (Math.abs(size.height - h) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - h);
            }
        }

        // 兜底匹配
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - h) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - h);
                }
            }
        }

        return optimalSize;
    }

    // 停止相机预览
    private void stopCameraPreview() {
        // The callback is removed before stopping so no frame is posted to the decoder during
        // release. camera is set to null even if release threw, so later starts open afresh.
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                isPreviewRunning = false;
            } catch (Exception e) {
                Log.e(TAG, "停止相机预览失败: " + e.getMessage());
            }
            camera = null;
        }
    }

    // 闪光灯控制
    private void toggleFlashLight() {
        // Needs a running preview. Without torch support the state is left untouched. The flag is
        // flipped before the parameters are applied, and startCameraPreview reads the same flag on
        // the next open.
        if (camera == null || !isPreviewRunning) return;

        Camera.Parameters params = camera.getParameters();
        List<String> flashModes = params.getSupportedFlashModes();

        // 添加兼容性检查
        boolean supportsTorch = flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
        if (!supportsTorch) {
            Toast.makeText(this, "设备不支持闪光灯", Toast.LENGTH_SHORT).show();
            return;
        }

        // 切换闪光灯状态
        isFlashOpen = !isFlashOpen;
        if (isFlashOpen) {
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            tbFlash.setImageResource(R.drawable.camera_flash_open);
        } else {
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            tbFlash.setImageResource(R.drawable.camera_flash_close);
        }

        camera.setParameters(params);
    }

    // 切换前后摄像头
    private void switchCamera() {
        // Fewer than two cameras means there is nothing to switch to. The back and front facing
        // constants are used as camera ids, and startCameraPreview releases the current camera
        // before opening the other one.
        int cameraCount = Camera.getNumberOfCameras();
        if (cameraCount < 2) {
            Toast.makeText(this, "设备无前置摄像头", Toast.LENGTH_SHORT).show();
            return;
        }

        currentCameraId = (currentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK)
                ? Camera.CameraInfo.CAMERA_FACING_FRONT
                : Camera.CameraInfo.CAMERA_FACING_BACK;

        startCameraPreview();
    }

    // 拍照
    private void takePhoto() {
        // takePicture needs a running preview, and scan mode keeps the capture path closed even if
        // the dimmed button is reached some other way.
        if (camera == null || !isPreviewRunning || isScanMode) {
            Toast.makeText(this, "相机未就绪或当前为扫码模式", Toast.LENGTH_SHORT).show();
            return;
        }

        showLoadingMessage("图片处理中，请稍等", false, true);
        // takePicture stops the preview on its own, which is why the finally block restarts it on
        // every path, success or failure. The callback's camera parameter is the device that took
        // the picture.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // Decoding, rotation, watermarking and saving all run in this callback before the
                // result is sent. A failure at any step dismisses the loading dialog and shows a
                // toast instead.
                try {
                    // 解码原始图片
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    
                    // 矫正图片方向（根据相机方向旋转90度）
                    Bitmap rotatedBitmap = rotateBitmap(bitmap, 90);
                    
                    //在图片上直接绘制水印
                    Bitmap finalBitmap = drawWatermarkToBitmap(rotatedBitmap);
                    
                    // 保存图片到本地
                    String imagePath = saveBitmapToLocal(finalBitmap);
                    // A null path means saving failed, including a missing storage permission or a
                    // directory that could not be created. The return still passes through
                    // finally, so the preview is restarted.
                    if (imagePath == null) {
                        Toast.makeText(CameraActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
                        dialogDismiss();
                        return;
                    }
                    dialogDismiss();
                    returnImageResult(imagePath);
                } catch (Exception e) {
                    Log.e(TAG, "拍照后处理图片失败：" + e.getMessage());
                    dialogDismiss();
                    Toast.makeText(CameraActivity.this, "图片处理失败", Toast.LENGTH_SHORT).show();
                } finally {
                    // 重启预览
                    camera.startPreview();
                    isPreviewRunning = true;
                }
            }
        });
    }

    /**
     * 直接在Bitmap上绘制水印卡片
     * @param bitmap 原始图片
     * @return 绘制水印后的图片
     */
    private Bitmap drawWatermarkToBitmap(Bitmap bitmap) {
        // Returns the input unchanged when the watermark view is absent, not visible, or not yet
        // measured. Otherwise it returns a new bitmap and leaves the input as it was. The card is
        // copied at its on-screen pixel size, so it covers a smaller share of a larger photo.
        if (bitmap == null) return bitmap;
        View watermarkView = findViewById(R.id.watermark_preview);
        if (watermarkView == null || watermarkView.getVisibility() != View.VISIBLE) {
            return bitmap;
        }
        // 获取水印控件的宽高
        int width = watermarkView.getWidth();
        int height = watermarkView.getHeight();
        if (width <= 0 || height <= 0) {
            return bitmap;
        }
        // 直接将控件绘制到Bitmap上
        Bitmap watermarkBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas watermarkCanvas = new Canvas(watermarkBitmap);
        watermarkView.draw(watermarkCanvas);
        // 将水印转换成圆角
        Bitmap roundBitmap = getRoundBitmap(watermarkBitmap, dp2px(16));
        watermarkBitmap.recycle();//释放资源
        // 创建最终图片，并将水印绘制到上面
        Bitmap finalBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas finalCanvas = new Canvas(finalBitmap);
        // 绘制原始图片
        finalCanvas.drawBitmap(bitmap, 0, 0, null);
        // Placement example at density 3: left is 36 px, and a 3000 px tall photo with a 600 px
        // card gives top = 3000 − 600 − 66 = 2334. When the card is taller than the photo minus
        // the margin, top falls back to 66 px from the top edge.
        int left = dp2px(12);
        int top = bitmap.getHeight() - roundBitmap.getHeight() - dp2px(22);
        if (top < 0) top = dp2px(22);
        finalCanvas.drawBitmap(roundBitmap, left, top, null);
        roundBitmap.recycle();
        return finalBitmap;
    }
    
    /**
     * 将Bitmap转换成圆角
     * @param bitmap 原始图片
     * @param radius 圆角半径
     * @return 圆角图片
     */
    private Bitmap getRoundBitmap(Bitmap bitmap, float radius) {
        // A rounded rectangle the size of the source is painted first, and SRC_IN then draws the
        // source only where that shape has pixels, leaving the corners transparent. The result is
        // a new bitmap; the caller recycles the source itself.
        if (bitmap == null) return bitmap;
        
        Bitmap roundBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new android.graphics.Canvas(roundBitmap);
        android.graphics.Paint paint = new android.graphics.Paint();
        android.graphics.Rect rect = new android.graphics.Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        android.graphics.RectF rectF = new android.graphics.RectF(rect);
        
        paint.setAntiAlias(true);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        
        return roundBitmap;
    }

    // 扫码线动画
    private ValueAnimator scanAnimator; // 动画实例
    /**
     * Resets the line to dp_130 and slides it down by 120dp every 2 s before it jumps back; at
     * density 3 that is 360 px. Each tick rewrites topMargin, so the line moves by relayout rather
     * than by translation.
     */
    private void startScanLineAnimation() {
        // 重置扫码线到初始位置
        int initTopMargin = (int) getResources().getDimension(R.dimen.dp_130);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) scanLine.getLayoutParams();
        lp.topMargin = initTopMargin;
        scanLine.setLayoutParams(lp);

        scanLineInitTopMargin = initTopMargin;

        // 显示扫码线
        scanLine.setVisibility(View.VISIBLE);

        // 创建动画
        int moveDistance = (int) (120 * getResources().getDisplayMetrics().density + 0.5f); // 120dp转换为像素
        scanAnimator = ValueAnimator.ofInt(scanLineInitTopMargin, scanLineInitTopMargin + moveDistance);
        scanAnimator.setDuration(2000); // 2秒一个循环
        scanAnimator.setInterpolator(new LinearInterpolator());
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setRepeatMode(ValueAnimator.RESTART);

        // 设置更新监听器
        scanAnimator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) scanLine.getLayoutParams();
            lp2.topMargin = value;
            scanLine.setLayoutParams(lp2);
        });

        scanAnimator.start();
    }

    /**
     * Listeners are removed before cancel so that no late update moves the line after it has been
     * reset. When no animator is running only the reset and hide are done, so every non-scan
     * function switch can call it.
     */
    private void stopScanLineAnimation() {
        // 取消动画
        if (scanAnimator != null) {
            scanAnimator.removeAllUpdateListeners();
            scanAnimator.cancel();
            scanAnimator = null;
        }

        // 重置扫码线位置并隐藏
        if (scanLine != null) {
            int initTopMargin = (int) getResources().getDimension(R.dimen.dp_130);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) scanLine.getLayoutParams();
            lp.topMargin = initTopMargin;
            scanLine.setLayoutParams(lp);

            scanLineInitTopMargin = initTopMargin;
            scanLine.setVisibility(View.GONE);
        }
    }

    // 旋转Bitmap
    private Bitmap rotateBitmap(Bitmap bitmap, int degree){
        // A positive angle turns clockwise, and 90° swaps width and height, so a 4000×3000 capture
        // becomes 3000×4000. The filter flag smooths the resampling.
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // 保存Bitmap到本地
    private String saveBitmapToLocal(Bitmap bitmap) {
        // Files go in the app's own external Pictures directory under SaomaPhotos, and the
        // subfolder is created on first use. The name adds the millisecond remainder 0–999 to the
        // second-level timestamp, so two shots in the same second differ unless their remainders
        // match.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "缺少存储权限，无法保存图片", Toast.LENGTH_SHORT).show();
            return null;
        }

        File storageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "SaomaPhotos");
        if (!storageDir.exists()) {
            if (!storageDir.mkdirs()) {
                Log.e(TAG, "创建图片存储目录失败");
                return null;
            }
        }

        String fileName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date())
                + "_" + (System.currentTimeMillis() % 1000) + ".jpg";
        File imageFile = new File(storageDir, fileName);

        // 压缩并保存
        try (FileOutputStream fos = new FileOutputStream(imageFile)) {
            // Saved as JPEG at quality 80, and the stream is closed by try-with-resources. The
            // absolute path returned here is the imagePath that MainWebActivity receives.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos); // 质量80
            fos.flush();
            return imageFile.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "保存图片失败：" + e.getMessage());
            return null;
        }
    }

    // Bitmap转Base64
    private String bitmapToBase64(Bitmap bitmap) {
        // Encodes a JPEG at quality 80 into memory. NO_WRAP keeps the Base64 text on a single
        // line, and any failure logs and returns null.
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "Bitmap转Base64失败：" + e.getMessage());
            return null;
        }
    }

    // 权限校验
    private boolean allPermissionsGranted() {
        // Returns false at the first permission that is not granted, and true only when all four
        // are held.
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // 权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // This request code is shared with the single read-permission request from
        // openAlbumCompat, so granting that request also starts the preview and loads the
        // thumbnail. On denial from API 26, when the camera permission would show no rationale,
        // the app settings screen opens and the activity stays open; otherwise the activity
        // finishes.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            boolean allGranted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                startCameraPreview();
                loadFirstAlbumImage();
            } else {
                Toast.makeText(this, "请授予相机和存储权限", Toast.LENGTH_SHORT).show();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        // 跳转到应用设置页面
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        }
    }

    // 点击事件处理
    @Override
    public void onClick(View v) {
        // Dispatches by view id. Function labels switch currentFunction and scan mode, the zoom
        // buttons apply presets, and the watermark row opens the picker dialog.
        int id = v.getId();
        if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.tb_flash) {
            toggleFlashLight();
        } else if (id == R.id.iv_album) {
            openAlbumCompat();
        } else if (id == R.id.iv_capture) {
            takePhoto();
        } else if (id == R.id.iv_switch_camera) {
            // 先校验设备能力
            if (isCameraSupported) {
                switchCamera();
            } else {
                Toast.makeText(this, "无法切换摄像头", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.tv_recognize) {
            // Taps on the ll_ containers come here too, so both set isScanMode and the scan line.
            currentFunction = "识图";
            isScanMode = false;
            updateFunctionSelected();
            updateScanModeUI();
            stopScanLineAnimation(); // 隐藏扫码线
        } else if (id == R.id.tv_work_order) {
            currentFunction = "报工单";
            isScanMode = false;
            updateFunctionSelected();
            updateScanModeUI();
            stopScanLineAnimation(); // 隐藏扫码线
        } else if (id == R.id.tv_scan) {
            // Scan and inspect both turn on frame decoding, disable capture and start the scan
            // line. The other three functions turn decoding off and stop the line.
            currentFunction = "扫码";
            isScanMode = true;
            updateFunctionSelected();
            updateScanModeUI();
            startScanLineAnimation(); // 显示扫码线
        } else if (id == R.id.tv_read_meter) {
            currentFunction = "抄表";
            isScanMode = false;
            updateFunctionSelected();
            updateScanModeUI();
            stopScanLineAnimation(); // 隐藏扫码线
        } else if (id == R.id.tv_inspect) {
            currentFunction = "巡检";
            isScanMode = true;
            updateFunctionSelected();
            updateScanModeUI();
            startScanLineAnimation(); // 显示扫码线
        } else if (id == R.id.iv_zoom_5x) {
            // Presets go through the same path as pinch zoom, so they do nothing while no preview
            // is running.
            zoomCamera(ZOOM_LEVEL_5X);
        } else if (id == R.id.iv_zoom_2_5x) {
            zoomCamera(ZOOM_LEVEL_2_5X);
        } else if (id == R.id.iv_zoom_1x) {
            zoomCamera(ZOOM_LEVEL_1X);
        }else if (id == R.id.ll_watermark) {
            showWatermarkDialog();
        }
    }

    // 更新扫码模式UI
    private void updateScanModeUI() {
        // In scan mode, capture is disabled and dimmed because takePhoto refuses to run then
        // anyway; leaving scan mode re-enables it. The flash button is enabled in this method but
        // never disabled.
        if (isScanMode) {
            tvScanTip.setVisibility(View.VISIBLE);
            ivCapture.setEnabled(false);
            ivCapture.setAlpha(0.5f);
            tbFlash.setEnabled(true); // 闪光灯保持可用
        } else {
            tvScanTip.setVisibility(View.GONE);
            ivCapture.setEnabled(true);
            ivCapture.setAlpha(1f);
        }
    }

    // 更新缩放按钮状态 - 只更新当前值按钮，其他按钮不选择
    private void updateZoomButtonStatus() {
        // 1倍按钮
        if(currentZoomLevel == ZOOM_LEVEL_1X){
            // Uses exact float equality, so a pinch level that is not exactly a preset leaves all
            // three buttons unselected. The selected size is dp_30 and the others are dp_26; the
            // 5x button has no top margin, while the others get dp_20.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (int) getResources().getDimension(R.dimen.dp_30),
                    (int) getResources().getDimension(R.dimen.dp_30));
            params.setMargins(0, (int) getResources().getDimension(R.dimen.dp_20), (int) getResources().getDimension(R.dimen.dp_16), 0);
            ivZoom1x.setLayoutParams(params);
            ivZoom1x.setImageResource(R.drawable.x1_sel);
        }else{
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (int) getResources().getDimension(R.dimen.dp_26),
                    (int) getResources().getDimension(R.dimen.dp_26));
            params.setMargins(0, (int) getResources().getDimension(R.dimen.dp_20), (int) getResources().getDimension(R.dimen.dp_16), 0);
            ivZoom1x.setLayoutParams(params);
            ivZoom1x.setImageResource(R.drawable.x1_nor);
        }

        // 2.5倍按钮
        if (currentZoomLevel == ZOOM_LEVEL_2_5X) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (int) getResources().getDimension(R.dimen.dp_30),
                    (int) getResources().getDimension(R.dimen.dp_30));
            params.setMargins(0, (int) getResources().getDimension(R.dimen.dp_20), (int) getResources().getDimension(R.dimen.dp_16), 0);
            ivZoom2_5x.setLayoutParams(params);
            ivZoom2_5x.setImageResource(R.drawable.x2_sel);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (int) getResources().getDimension(R.dimen.dp_26),
                    (int) getResources().getDimension(R.dimen.dp_26));
            params.setMargins(0, (int) getResources().getDimension(R.dimen.dp_20), (int) getResources().getDimension(R.dimen.dp_16), 0);
            ivZoom2_5x.setLayoutParams(params);
            ivZoom2_5x.setImageResource(R.drawable.x2_nor);
        }

        // 5倍按钮
        if (currentZoomLevel == ZOOM_LEVEL_5X) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (int) getResources().getDimension(R.dimen.dp_30),
                    (int) getResources().getDimension(R.dimen.dp_30));
            params.setMargins(0, 0, (int) getResources().getDimension(R.dimen.dp_16), 0);
            ivZoom5x.setLayoutParams(params);
            ivZoom5x.setImageResource(R.drawable.x5_sel);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (int) getResources().getDimension(R.dimen.dp_26),
                    (int) getResources().getDimension(R.dimen.dp_26));
            params.setMargins(0, 0, (int) getResources().getDimension(R.dimen.dp_16), 0);
            ivZoom5x.setLayoutParams(params);
            ivZoom5x.setImageResource(R.drawable.x5_nor);
        }
    }

    // 设置所有缩放按钮为未选择状态
    private void setAllZoomButtonsUnselected() {
        // 1倍按钮
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.dp_26),
                (int) getResources().getDimension(R.dimen.dp_26));
        // Uses the same sizes and margins as the unselected branches of updateZoomButtonStatus. It
        // is called when a pinch starts and when zoomCamera applies a level that is not a preset.
        params1.setMargins(0, (int) getResources().getDimension(R.dimen.dp_20), (int) getResources().getDimension(R.dimen.dp_16), 0);
        ivZoom1x.setLayoutParams(params1);
        ivZoom1x.setImageResource(R.drawable.x1_nor);

        // 2.5倍按钮
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.dp_26),
                (int) getResources().getDimension(R.dimen.dp_26));
        params2.setMargins(0, (int) getResources().getDimension(R.dimen.dp_20), (int) getResources().getDimension(R.dimen.dp_16), 0);
        ivZoom2_5x.setLayoutParams(params2);
        ivZoom2_5x.setImageResource(R.drawable.x2_nor);

        // 5倍按钮
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.dp_26),
                (int) getResources().getDimension(R.dimen.dp_26));
        params3.setMargins(0, 0, (int) getResources().getDimension(R.dimen.dp_16), 0);
        ivZoom5x.setLayoutParams(params3);
        ivZoom5x.setImageResource(R.drawable.x5_nor);
    }
    // 相机缩放
    private void zoomCamera(float targetZoom) {
        // Maps a zoom factor onto the camera's 0..maxZoom index by guessing the top factor from
        // maxZoom: up to 10 gives 2x, up to 30 gives 4x, and above that gives 5x. For example,
        // with maxZoom 60, 2.5x gives (2.5−1)/(5−1)×60 = 22.5, truncated to 22; 5x always gives
        // maxZoom.
        if (camera == null || !isPreviewRunning) {
            Log.d(TAG, "相机未就绪，无法缩放");
            return;
        }

        try {
            Camera.Parameters params = camera.getParameters();

            // 检查是否支持缩放
            if (params.isZoomSupported()) {
                int maxZoom = params.getMaxZoom();

                // 根据最大缩放值估计相机的最大缩放倍数
                float estimatedMaxZoomFactor;

                if (maxZoom <= 10) {
                    estimatedMaxZoomFactor = 2.0f;
                } else if (maxZoom <= 30) {
                    estimatedMaxZoomFactor = 4.0f;
                } else {
                    estimatedMaxZoomFactor = 5.0f;
                }

                Log.d(TAG, "相机参数: maxZoom=" + maxZoom + ", 估计最大缩放倍数=" + estimatedMaxZoomFactor + "x");

                // 计算目标缩放值（system值）
                int zoomValue = 0;
                // 根据目标缩放倍数计算对应的zoom值
                if (targetZoom == ZOOM_LEVEL_1X) {
                    zoomValue = 0;  // 1x对应0
                } else if (targetZoom == ZOOM_LEVEL_2_5X) {
                    // 将2.5x映射到估计的缩放范围
                    // 公式：zoomValue = (2.5 - 1) / (estimatedMaxZoomFactor - 1) * maxZoom
                    float normalizedPosition = (2.5f - 1f) / (estimatedMaxZoomFactor - 1f);
                    // With maxZoom 10 the estimate is 2x, so 2.5x computes 15 and the clamp below
                    // cuts it to 10. With maxZoom 30 the estimate is 4x, so it computes 15 of 30.
                    zoomValue = (int) (normalizedPosition * maxZoom);
                } else if (targetZoom == ZOOM_LEVEL_5X) {
                    // 5x映射到相机的最大缩放值
                    // 如果相机最大值不足5x，则直接取最大值
                    if (estimatedMaxZoomFactor < 5.0f) {
                        Log.d(TAG, "相机实际最大缩放倍数小于5x，使用实际最大值: " + estimatedMaxZoomFactor + "x");
                    }
                    zoomValue = maxZoom;
                } else {
                    // 通用计算公式：将targetZoom映射到相机的实际缩放范围
                    // 公式：zoomValue = (targetZoom - 1) / (estimatedMaxZoomFactor - 1) * maxZoom
                    float normalizedPosition = (targetZoom - 1f) / (estimatedMaxZoomFactor - 1f);
                    // Pinch values take this branch: 3.0 with maxZoom 60 and a 5x estimate gives
                    // 2/4×60 = 30.
                    zoomValue = (int) (normalizedPosition * maxZoom);
                }

                // 确保缩放值在有效范围内
                zoomValue = Math.max(0, Math.min(maxZoom, zoomValue));

                // 设置缩放
                params.setZoom(zoomValue);
                camera.setParameters(params);
                // The level is stored only after setParameters returned. A thrown exception leaves
                // the previous level and button states as they were.
                currentZoomLevel = targetZoom;

                // 只有在1x、2.5x、5x时才更新对应按钮的状态，其他倍数时所有按钮都不选择
                if (targetZoom == ZOOM_LEVEL_1X || targetZoom == ZOOM_LEVEL_2_5X || targetZoom == ZOOM_LEVEL_5X) {
                    updateZoomButtonStatus();
                } else {
                    setAllZoomButtonsUnselected();
                }

                // 记录实际缩放效果
                float actualZoomFactor = 1.0f + ((float) zoomValue / maxZoom) * (estimatedMaxZoomFactor - 1.0f);
                // The logged factor inverts the mapping: index 22 of 60 with a 5x estimate gives 1
                // + 22/60×4 ≈ 2.47, which is logged as 2.5.
                Log.d(TAG, "目标缩放: " + targetZoom + "x, 实际缩放值: " + zoomValue + "/" + maxZoom +
                        ", 实际缩放倍数: " + String.format("%.1f", actualZoomFactor) + "x");

            } else {
                Log.w(TAG, "相机不支持缩放功能");
                // This toast is shown on every call, so a pinch on a camera without zoom repeats
                // it for each move step above the threshold.
                Toast.makeText(this, "相机不支持缩放功能", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            Log.e(TAG, "缩放失败: " + e.getMessage());
            e.printStackTrace();
        }
    }
    // 重启预览（如需）
    private void restartPreviewIfNeeded() {
        // Uses the same gate as onResume: a preview starts only when a camera exists and all four
        // permissions are held.
        if (isCameraSupported && allPermissionsGranted()) {
            startCameraPreview();
        }
    }

    // 打开相册
    private void openAlbumCompat() {
        // Without read permission it requests that permission with the shared request code and
        // returns. The picker has to be opened again after the permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "请授予读取相册权限", Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSIONS);
            return;
        }

        // Scan and inspect pick one image through ACTION_PICK and try to decode a code from it.
        // The other functions use the document picker with multi-select.
        if (currentFunction.equals("扫码") || currentFunction.equals("巡检")) {
            // 扫码：Intent.ACTION_PICK
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // 授予URI读取权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CODE_ALBUM);
        } else {
            // 识图/报工单：Intent.ACTION_OPEN_DOCUMENT
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.setType("image/*");
            // 启用多选
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.putExtra(Intent.EXTRA_TITLE, "选择图片");
            intent.putExtra("android.intent.extra.LIMIT", MAX_SELECT_COUNT);
            // 授予URI读取权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 授予持久化URI权限
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            // Multi-select results come back under their own request code so onActivityResult can
            // tell them apart from single picks; the nine-image cap is applied again there.
            startActivityForResult(intent, REQUEST_CODE_ALBUM_MULTIPLE);
        }
    }

    // 多选相册请求码
    private static final int REQUEST_CODE_ALBUM_MULTIPLE = 1003;

    // SurfaceView回调
    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // The preview display can only be bound once the surface exists, so the camera is reopened
        // here with the holder ready.
        if (allPermissionsGranted() && isCameraSupported) {
            startCameraPreview();
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        // Rebinds the running preview to the holder after a size or format change. Nothing happens
        // when no preview is running.
        if (isPreviewRunning && camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                Log.e(TAG, "Surface变化预览重启失败: " + e.getMessage());
            }
        }
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Releases the camera once the surface is gone, since the preview has nowhere to draw.
        stopCameraPreview();
    }

    // 相册返回处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理单选相册
        if (requestCode == REQUEST_CODE_ALBUM && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();

            // The branch uses currentFunction at the time the result arrives. A null or empty path
            // skips decoding and is reported as no code found.
            if (currentFunction.equals("扫码") || currentFunction.equals("巡检")) {
                String filePath = getRealFilePath(uri);
                String qrContent = TextUtils.isEmpty(filePath) ? null : QRCodeUtils.syncDecodeQRCode(filePath);
                if (TextUtils.isEmpty(qrContent)) {
                    Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
                } else {
                    handleScanResult(qrContent);
                }
            } else {
                String filePath = getRealFilePath(uri);
                // Whatever getRealFilePath returned, null included, is passed on as the imagePath
                // extra.
                returnImageResult(filePath);
            }
        }
        // 处理多选相册
        if (requestCode == REQUEST_CODE_ALBUM_MULTIPLE && resultCode == Activity.RESULT_OK && data != null) {
            // Paths are joined with commas; for example, two picks give "a.jpg,b.jpg". Items that
            // cannot be resolved are skipped without leaving empty slots. More than nine items are
            // cut to the first nine, and a single pick may arrive in getData instead of ClipData.
            StringBuilder imagePaths = new StringBuilder();
            if (data.getClipData() != null) {
                ClipData clipData = data.getClipData();
                // 限制最多9张
                int selectCount = Math.min(clipData.getItemCount(), MAX_SELECT_COUNT);
                for (int i = 0; i < selectCount; i++) {
                    Uri uri = clipData.getItemAt(i).getUri();
                    // 转换URI为真实路径
                    String realFilePath = getRealFilePath(uri);
                    if (!TextUtils.isEmpty(realFilePath)) {
                        if (imagePaths.length() > 0) {
                            imagePaths.append(",");
                        }
                        imagePaths.append(realFilePath);
                    }
                }
            } else if (data.getData() != null) {
                String realFilePath = getRealFilePath(data.getData());
                if (!TextUtils.isEmpty(realFilePath)) {
                    imagePaths.append(realFilePath);
                }
            }
            // 处理选取的多张图片
            String selectedPaths = imagePaths.toString();
            if (!TextUtils.isEmpty(selectedPaths)) {
                returnImageResult(selectedPaths);
            } else {
                Toast.makeText(this, "未选择有效图片", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 最多可选图片数
    private static final int MAX_SELECT_COUNT = 9;

    // 返回图片结果给MainWebActivity
    private void returnImageResult(String imagePath) {
        // 跳转MainWebActivity，和扫码跳转一致
        Intent intent = new Intent(CameraActivity.this, MainWebActivity.class);
        // Starts MainWebActivity with the path or comma-joined paths, the current function and the
        // AiCamera flag, without finishing this screen, the same way the scan path does.
        intent.putExtra("imagePath", imagePath);
        intent.putExtra("action", currentFunction);

        // 传值后告诉前端是AI相机页面
        intent.putExtra("AiCamera", true);

        startActivity(intent);

    }

    // 获取上下文
    private Context getContext() {
        // Returns the activity itself for the helpers below that take a Context.
        return this;
    }

    // 1. 核心方法：读取URI真实路径
    private String getRealFilePath(Uri uri) {
        if (uri == null) {
            Log.w(TAG, "URI为空，返回null");
            return null;
        }

        // 场景1：URI已是file://格式（多选返回的URI常见格式）
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            String path = uri.getPath();
            if (isFilePathValid(path)) {
                return path;
            }
            Log.w(TAG, "File URI路径无效：" + path);
            return null;
        }

        // 场景2：Android 10+ 优先解析Document URI
        String result = null;
        // On API 29 and above, a failed document lookup falls through to the query below rather
        // than returning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            result = getPathFromDocumentUriQPlus(getContext(), uri);
            if (result != null && isFilePathValid(result)) {
                return result;
            }
            Log.d(TAG, "Android 10+ Document URI解析失败，降级到传统查询");
        }

        // 场景3：传统MediaStore查询
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            // An exception from the query, such as a provider without a DATA column making
            // getColumnIndexOrThrow throw, moves on to the older document parser. A query that
            // simply returns no row does not.
            cursor = getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                result = cursor.getString(columnIndex);
                // 校验路径有效性
                if (!isFilePathValid(result)) {
                    Log.w(TAG, "MediaStore查询到的路径无效：" + result);
                    result = null;
                }
            } else {
                Log.w(TAG, "Cursor为空或无数据，无法解析URI：" + uri);
                result = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "MediaStore查询失败，尝试DocumentsContract解析", e);
            // 场景4：MediaStore失败，降级到原有DocumentUri解析
            result = getPathFromDocumentUri(getContext(), uri);
            if (!isFilePathValid(result)) {
                result = null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // 场景5：所有方式失败，URI原始路径可读时返回该路径，否则返回null
        if (result == null) {
            result = isFilePathValid(uri.getPath()) ? uri.getPath() : null;
            Log.w(TAG, "所有解析方式失败，返回URI原始路径：" + result);
        }

        return result;
    }

    // Android 10+专用：解析Document URI
    private String getPathFromDocumentUriQPlus(Context context, Uri uri) {
        // Handles three document providers by their authority. External-storage ids like
        // "primary:DCIM/a.jpg" become the external storage root plus "/DCIM/a.jpg", and other
        // volumes give null. Media ids like "image:123" query the matching MediaStore table for
        // _ID 123. Download ids are read as numeric row ids. Anything else yields null, and the
        // caller validates the result.
        if (!DocumentsContract.isDocumentUri(context, uri)) {
            return null;
        }

        // 提取Document ID
        String docId = DocumentsContract.getDocumentId(uri);
        String authority = uri.getAuthority();

        // 处理1：外部存储文档（如：primary:xxx.jpg）
        if ("com.android.externalstorage.documents".equals(authority)) {
            String[] split = docId.split(":");
            String type = split[0];
            String relativePath = split.length > 1 ? split[1] : null;

            // 主存储路径
            if ("primary".equalsIgnoreCase(type) && relativePath != null) {
                return Environment.getExternalStorageDirectory() + "/" + relativePath;
            }
        }
        // 处理2：媒体存储文档（如：image:123）
        else if ("com.android.providers.media.documents".equals(authority)) {
            String[] split = docId.split(":");
            String type = split[0];
            String mediaId = split.length > 1 ? split[1] : null;

            Uri mediaUri = null;
            if ("image".equals(type)) {
                mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(type)) {
                mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(type)) {
                mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }

            if (mediaUri != null && mediaId != null) {
                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = {mediaId};
                return getColumnData(context, mediaUri, MediaStore.Images.Media.DATA, selection, selectionArgs);
            }
        }
        // 处理3：下载文档
        else if ("com.android.providers.downloads.documents".equals(authority)) {
            // Download document ids are parsed as numeric row ids of public_downloads. Other ids
            // yield null here.
            try {
                Uri downloadUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                return getColumnData(context, downloadUri, MediaStore.Images.Media.DATA, null, null);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        return null;
    }

    // 原有DocumentUri解析（降级使用）
    private String getPathFromDocumentUri(Context context, Uri uri) {
        // Used only when the MediaStore query in getRealFilePath throws. It follows the same three
        // providers but treats the second part of any external-storage id as relative to the
        // primary storage root, whatever the volume; the caller validates its result.
        if (!DocumentsContract.isDocumentUri(context, uri)) {
            return null;
        }

        String docId = DocumentsContract.getDocumentId(uri);
        String authority = uri.getAuthority();

        // 处理外部存储文档
        if ("com.android.externalstorage.documents".equals(authority)) {
            String[] split = docId.split(":");
            String relativePath = split[1];
            return Environment.getExternalStorageDirectory() + "/" + relativePath;
        }
        // 处理下载文档
        else if ("com.android.providers.downloads.documents".equals(authority)) {
            Uri contentUri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"),
                    Long.valueOf(docId)
            );
            return getColumnData(context, contentUri, MediaStore.Images.Media.DATA, null, null);
        }
        // 处理媒体文档
        else if ("com.android.providers.media.documents".equals(authority)) {
            String[] split = docId.split(":");
            String type = split[0];
            String mediaId = split[1];

            Uri mediaUri = null;
            if ("image".equals(type)) {
                mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(type)) {
                mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(type)) {
                mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }

            String selection = MediaStore.Images.Media._ID + "=?";
            String[] selectionArgs = {mediaId};
            return getColumnData(context, mediaUri, MediaStore.Images.Media.DATA, selection, selectionArgs);
        }

        return null;
    }

    /**
     * 通用查询结果解析方法
     *
     * @param context         上下文对象
     * @param uri             资源的Uri
     * @param columnName      需要查询的列名
     * @param selection       查询条件
     * @param selectionArgs   查询条件参数
     * @return 查询结果的路径或null
     */
    private String getColumnData(Context context, Uri uri, String columnName,
                                 String selection, String[] selectionArgs) {
        // Reads the named column from the first matching row only. A missing cursor, no rows or
        // any exception each give null, and the cursor is closed in finally.
        Cursor cursor = null;
        String column = null;
        final String[] projection = {columnName};

        try {
            cursor = context.getContentResolver().query(
                    uri, projection, selection, selectionArgs, null
            );
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(columnName);
                column = cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            Log.e(TAG, "getColumnData失败", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return column;
    }

    // 4. 辅助方法：校验路径有效性（避免返回无效路径）
    private boolean isFilePathValid(String filePath) {
        // Rejects null, blank, missing, directory and unreadable paths. It is applied to every
        // candidate in getRealFilePath.
        if (filePath == null || filePath.trim().isEmpty()) {
            return false;
        }
        File file = new File(filePath);
        return file.exists() && file.isFile() && file.canRead();
    }
    /**
     * Shows the most recently modified JPEG or PNG from shared storage as the album button's
     * image. Without read permission it returns quietly, and onRequestPermissionsResult calls it
     * again after a grant. The query and the full-size decode run on a new plain thread, and only
     * the ImageView update is posted back to the main thread.
     */
    private void loadFirstAlbumImage() {
        // 权限检查
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        new Thread(() -> {
            Bitmap bitmap = null;
            Cursor cursor = null;
            InputStream inputStream = null;

            try {
                // Android 10+：仅查询_id，通过URI访问图片
                String[] projection;
                // From API 29 the image is opened through its content URI built from _ID rather
                // than through a file path. Older versions decode straight from the DATA path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    projection = new String[]{MediaStore.Images.Media._ID};
                } else {
                    // Android 10以下：查询_id+DATA，通过路径访问
                    projection = new String[]{
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.DATA
                    };
                }

                // 查询条件（JPEG/PNG，按修改时间倒序）
                String selection = MediaStore.Images.Media.MIME_TYPE + " IN (?,?)";
                String[] selectionArgs = {"image/jpeg", "image/png"};
                String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC";

                // 查询相册
                cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        selection,
                        selectionArgs,
                        sortOrder
                );

                // Only the first row of the descending sort is used, so an empty gallery or a
                // failed decode leaves the button unchanged.
                if (cursor != null && cursor.moveToFirst()) {
                    // 1. 解析图片ID/路径
                    long imageId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);

                    // 2. Android 10+：通过URI读取，避免路径访问限制
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        inputStream = getContentResolver().openInputStream(imageUri);
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    }
                    // Android 10以下：路径解析
                    else {
                        int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        String imagePath = cursor.getString(pathIndex);
                        bitmap = BitmapFactory.decodeFile(imagePath);
                    }

                    // 3. 相册按钮显示缩略图
                    if (bitmap != null) {
                        Bitmap finalBitmap = bitmap;
                        runOnUiThread(() -> {
                            // CENTER_CROP：居中裁剪，元素上下左右居中 + 正方形 + 不留空白
                            ivAlbum.setImageBitmap(finalBitmap);
                            ivAlbum.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
                        });
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "加载相册图片失败: " + e.getMessage());
            } finally {
                // 关闭所有资源
                try {
                    if (inputStream != null) inputStream.close();
                    if (cursor != null) cursor.close();
                } catch (IOException e) {
                    Log.e(TAG, "关闭资源失败: " + e.getMessage());
                }
            }
        }).start();
    }

    // 生命周期
    @Override
    protected void onPause() {
        // Releases the camera whenever the screen leaves the foreground, including when
        // MainWebActivity is started on top; onResume reopens it.
        super.onPause();
        stopCameraPreview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the camera only when a camera exists and all four permissions are held; a denied
        // start leaves the screen without a preview.
        if (isCameraSupported && allPermissionsGranted()) {
            startCameraPreview();
        }
    }

    @Override
    protected void onDestroy() {
        // The camera is released first so no further frames are posted. quitSafely then lets
        // decode tasks already due run, and join waits for the thread to end before the handler is
        // dropped.
        super.onDestroy();

        // 释放相机
        stopCameraPreview();

        // 释放解码线程（避免内存泄漏）
        if (decodeThread != null) {
            decodeThread.quitSafely();
            try {
                decodeThread.join();
            } catch (InterruptedException e) {
                Log.e(TAG, "解码线程停止失败: " + e.getMessage());
            }
            decodeThread = null;
            decodeHandler = null;
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 16dp at density
     * 2.625 is 42.0 + 0.5, giving 42, and 10dp at density 3.0 gives 30.
     */
    public int dp2px(float dpValue){
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Spreads a fixed gap over the grid columns so that each column loses the same total width to
     * spacing.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;    //spanCount 列数
        private int spacing;      //spacing 间距
        private boolean includeEdge; //includeEdge 边缘间距是否一致

        /**
         * @param spanCount   列数
         * @param spacing     间距
         * @param includeEdge 边缘间距是否一致
         */
        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Example with two columns, 30 px spacing and includeEdge set: column 0 gets left 30
            // and right 15, and column 1 gets left 15 and right 30, so both outer edges are 30 and
            // the middle gap is 15 + 15. Only the first row gets a top of 30, and every item gets
            // a bottom of 30. Without includeEdge, column 0 gets 0/15 and column 1 gets 15/0.
            int adapterPosition = parent.getChildAdapterPosition(view); //获取View 在整个列表里中的位置
            int column = adapterPosition % spanCount; //View 当前属于第几列

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                if (adapterPosition < spanCount) {//如果所在的位置小于spanCount，说明位于第一行
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; //Item底部间距
            } else {
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (adapterPosition >= spanCount) {//不在第一行时，item顶部有间距
                    outRect.top = spacing;
                }
            }
        }
    }

}
