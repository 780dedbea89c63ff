/*
 * Shows the startup splash screen, brands it for the packaged variant, can overlay a dated
 * start-page picture, and then sends the user on. onCreate applies the variant views, and then
 * showImage picks a splash length in AUTO_HIDE_DELAY_MILLIS and calls proceedAfterSplash. That
 * step shows the privacy-consent dialog or asks for runtime permissions, and both paths end by
 * posting mHideRunnable on the inherited mHandler. The runnable opens MainWebActivity,
 * GuideActivity or a login screen, then finishes this activity. Push payloads in the launch intent
 * are forwarded or stored, both from onCreate and from onNewIntent.
 */
package com.brirador.wygljava.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.brirador.core.permission.PermissionHelper;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.dialog.AlertDialog;
import com.brirador.delegate.dialog.listener.OnDialogClickListener;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.newView2025.MainWebActivity;
import com.brirador.wygljava.activity.userInfo.LoginActivity;
import com.brirador.wygljava.activity.userInfo.LoginZhongYouActivity;
import com.brirador.wygljava.agent.data.bean.system.B_StartHomePageInfo;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.application.JNIHelper;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.receiver.PushDelegateActivity;
import com.brirador.wygljava.views.basic_views.WebViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;

/**
 * mHandler, mHttpTask and mContext are not declared here; they are inherited from
 * BaseAppCompatActivity, as are the HTTP callbacks overridden below.
 */
public class Launcher extends BaseAppCompatActivity {
    private final String TAG = "Launcher";

    /**
     * Request code for the battery-optimization settings screen that showRequestDialog opens;
     * onActivityResult matches it to resume the flow.
     */
    private static final int REQUEST_BATTERY_PERMISSION = 10;

    /**
     * 隐藏时间
     */
    private int AUTO_HIDE_DELAY_MILLIS = 2500;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageView guideBase;
    private ImageView guideDynamic;
    private LinearLayout bottom_RL;
    private TextView txvInfo1;
    private TextView txvInfo2;

    /**
     * Cache file for the downloaded start-page picture. A successful network load writes it, an
     * offline launch reads it, and a failed network load deletes it.
     */
    private String path = Constants.CACHE_PIC + "/startMain.png";
    private DisplayImageOptions options;

    /**
     * The Constants default is only a starting value; onCreate replaces it with the measured
     * display width.
     */
    private int screenWidthPx = Constants.WINDOWS_WIDTH_PX;
    /**
     * Filled in showImage from stored data; an empty value means the start-page picture request is
     * not sent.
     */
    private String tempServerUrl = "";
    private RelativeLayout rllBackground;
    private ImageView imvInfo;

    /**
     * One shared instance, so the removeCallbacks calls in delayedHide and onDestroy can cancel
     * whatever post is still pending.
     */
    private final Runnable mHideRunnable = new MyRunnable(this);
    /**
     * Set by isNeeNewApp at the very start of onCreate; MyRunnable reads it to choose
     * MainWebActivity over the guide and login screens.
     */
    private boolean isNewApp = false;
    /**
     * Only used inside isNeeNewApp, as the fallback when the stored new-app flag is empty.
     */
    private boolean isXSC = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("BaseActivity", getClass().getName());

        // getIntentData runs before the task-root check, so a push payload is still forwarded or
        // stored by an instance that finishes right away below.
        isNeeNewApp();
        getIntentData(getIntent());

        //不是任务栈根页面时直接关闭
        if (!isTaskRoot()) {
            finish();
            return;
        }

        setContentView(R.layout.basic_activity_launcher);
        //获取像素和屏幕像素 ----------------------------------------------------------------
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidthPx = displayMetrics.widthPixels;
        rllBackground = (RelativeLayout) findViewById(R.id.rllBackground);
        bottom_RL = (LinearLayout) findViewById(R.id.bottom_RL);
        txvInfo1 = (TextView) findViewById(R.id.txvInfo1);
        txvInfo2 = (TextView) findViewById(R.id.txvInfo2);
        imvInfo = (ImageView) findViewById(R.id.imvInfo);
        guideBase = (ImageView) findViewById(R.id.guide_base);
        guideDynamic = (ImageView) findViewById(R.id.guide_dynamic);
        txvInfo1.setText(Utils.getCopyrightCompany(mContext));
        txvInfo2.setText(Utils.getCopyright(mContext));

        // Each setter tests only its own variant flag. If more than one flag were true, a later
        // setter would overwrite the picture, text or visibility set by an earlier one.
        setZYView();
        setBonTopView();
        setHuNanBaoLiView();
        setGuoXinView();
        setXiangShengView();
        setYaZhuShouView();
        setLvChengView();
        setChargeEasyView();
        setHengDaView();
        setHengDaLvYouView();
        setPHView();
        setMingDeView();

        // showImage also starts the path to routing, because every one of its branches ends in
        // proceedAfterSplash.
        showImage();
        if (GlobalApplication.getInstance().isCompanyWenDaTong()) {
            txvInfo1.setVisibility(View.GONE);
            txvInfo2.setVisibility(View.GONE);
        }

        // Without isNeedAPi30 the receiver is triggered now with a synthetic time-tick intent.
        // With it, the same call waits in showServicePrivacyDialog until consent exists.
        if (!GlobalApplication.getInstance().isNeedAPi30()) {
            GetuiCheckAliveReceiver.getInstance().onReceive(this, new Intent(Intent.ACTION_TIME_TICK));
        }

        // The native helper is created and its string logged only when the named package is
        // installed on the device.
        if (Utils.checkPackage(mContext, "com.ccb.smartpos.bankpay")) {
            JNIHelper jniHelper = new JNIHelper();
            String str = jniHelper.loadHello();
            Log.d("TAG", "-------------->>>>" + str);
        }
    }


    /**
     * isNewApp becomes true when the stored flag equals "new", or when the flag is empty and isXSC
     * is true. Example: flag "" with a matching server URL gives true, while flag "old" with the
     * same URL gives false.
     */
    private void isNeeNewApp() {
        isXSC = LocalStoreSingleton.V10_SERVER_URL.contains("oa.vendor.example") || LocalStoreSingleton.ServerUrl.contains("oa.vendor.example");

        String isNeedNewAPP = LocalStoreSingleton.getInstance().getIsNeedNewAPP();

        if ("new".equals(isNeedNewAPP) || (TextUtils.isEmpty(isNeedNewAPP) && isXSC)) {
            isNewApp = true;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent. Unlike onCreate, no
        // task-root check is made here.
        setIntent(intent);
        getIntentData(intent);
    }

    private void getIntentData(Intent intent) {
        if (intent != null) {
            String content = intent.getStringExtra("brirador_push_notify");// 透传消息
            // This branch reads only the stored flag, not isNewApp. In that mode MainWebActivity
            // is started here only when the intent carries push content.
            if ("new".equals(LocalStoreSingleton.getInstance().getIsNeedNewAPP()) && !TextUtils.isEmpty(content)) {
                Intent in = new Intent(this, MainWebActivity.class);
                in.putExtra("brirador_push_notify", content);// 通知消息
                startActivity(in);
            } else {
                // While the restart flag is set, the payload is stored for later use instead of
                // opening PushDelegateActivity now.
                if (!TextUtils.isEmpty(content)) {
                    if (LocalManager.getInstance().getIsAppRestart()) {
                        LocalManager.getInstance().storePushData(content);
                    } else {
                        startPushActivity(content);
                    }
                }
                // This log runs for every intent that reaches this branch, including ones whose
                // content is null.
                LogUtil.d("receive data from push, content = " + content);
            }
        } else {
            LogUtil.d("intent is null");
        }
    }

    private void startPushActivity(String content) {
        // PushDelegateActivity gets the raw payload under the "data" extra, not under the push
        // extra key.
        Intent in = new Intent(this, PushDelegateActivity.class);
        in.putExtra("data", content);
        startActivity(in);
    }

    /**
     * Sends the start-page picture request through the inherited mHttpTask, with the request data
     * built by getPageInfo(1).
     */
    private void runRunnableGetPicInfo() {
        BaseRequestBean requestBean = new BaseRequestBean();
        B_StartHomePageInfo info = new B_StartHomePageInfo();
        requestBean.t = info;
        requestBean.Data = info.getPageInfo(1);
        mHttpTask.doRequest(requestBean, false);
    }

    /**
     * 确认隐私协议对话框
     */
    private void showServicePrivacyDialog() {
        // When consent is already stored, this runs the same init and receiver call as the agree
        // button and posts the runnable after 500 ms, with no dialog and no permission request.
        boolean isAgreeYinSi = LocalStoreSingleton.getInstance().getIsAgreeYinSi();
        if (isAgreeYinSi) {
            GlobalApplication.getInstance().initAfterAgree();
            GetuiCheckAliveReceiver.getInstance().onReceive(this, new Intent(Intent.ACTION_TIME_TICK));
            mHandler.postDelayed(mHideRunnable, 500);
            return;
        }
        // The link is drawn red on white. Its target URL depends on the variant: BonTop, then
        // ZYWG, with ZYWG winning if both are true; otherwise an empty URL is passed.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.bgColor = Color.WHITE;
                ds.setColor(getResources().getColor(R.color.red));
            }

            @Override
            public void onClick(View widget) {
                String url = "";
                if (GlobalApplication.getInstance().isPackageBonTop()) {
                    url = LocalStoreSingleton.BONTOP_YSXY_URL;
                }
                if (GlobalApplication.getInstance().isPackageZYWG()) {
                    url = LocalStoreSingleton.ZYWG_YSXY_URL;
                }

                Intent mIntent = new Intent(Launcher.this, WebViewActivity.class);
                mIntent.putExtra("matterUrl", url);
                mIntent.putExtra("matterTitle", "隐私政策");
                startActivity(mIntent);
            }
        };

        // The dialog cannot be cancelled by back or by an outside touch, so only the two buttons
        // close it. The message is left empty here and filled below.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setContentView(R.layout.layout_dialog_confirm_title)
                .setText(R.id.tv_dialog_title, "提醒")
                .setText(R.id.tv_dialog_message, "")
                .setText(R.id.tv_dialog_cancel, "拒绝")
                .setText(R.id.tv_dialog_confirm, "同意")
                .setCorner(10)
                .setWidthPercent(0.75f)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setOnClickListener(R.id.tv_dialog_confirm, new OnDialogClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog, View view) {
                        dialog.dismiss();
                        // Consent is stored before init, so the next launch takes the short path
                        // at the top of this method.
                        LocalStoreSingleton.getInstance().storeIsAgreeYinSi(true);
                        GlobalApplication.getInstance().initAfterAgree();
                        GetuiCheckAliveReceiver.getInstance().onReceive(Launcher.this, new Intent(Intent.ACTION_TIME_TICK));
                        mHandler.postDelayed(mHideRunnable, 500);

                    }
                })
                .setOnClickListener(R.id.tv_dialog_cancel, new OnDialogClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog, View view) {
                        dialog.dismiss();
                        // Refusing finishes the launcher without routing anywhere, because
                        // mHideRunnable is never posted.
                        finish();
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                })
                .build();

        ((TextView) alertDialog.getView(R.id.tv_dialog_confirm)).setTextColor(getResources().getColor(R.color.color_gray_3));
        ((TextView) alertDialog.getView(R.id.tv_dialog_cancel)).setTextColor(getResources().getColor(R.color.color_gray_3));

        // This must run after build, because the message view only exists in the built dialog. The
        // clickable span is attached to the policy title only.
        SpanUtils.with((TextView) alertDialog.getView(R.id.tv_dialog_message))
                .append("   请你务必审慎阅读、充分理解\"隐私政策\"各条款，包括但不限于：我们需要收集你的设备信息、操作日志等个人信息。你可以在'设置'中查看、变更、删除个人信息并管理你的授权。" + "\n")
                .append("你可阅读")
                .append("《隐私政策》")
                .setClickSpan(clickableSpan)
                .append("了解详细信息。如你同意，请点击\"同意\"开始接受我们的服务。")
                .create();

        alertDialog.show();
    }

    /**
     * On M and above, only a grant posts the runnable. A denial shows the tips dialog, whose
     * button ends the application through GlobalApplication.finish. Below M the runnable is posted
     * at once.
     */
    private void delayedHide(int delayMillis) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] requestPermissions;
            String[] requestPermissions1 = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO
            };

            // The ChargeEasy variant asks for storage, location, phone state and camera. All other
            // variants ask for storage, camera and audio recording.
            if (GlobalApplication.getInstance().isPackageChargeEasy(mContext)) {
                requestPermissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.CAMERA
                };
            } else {
                requestPermissions = requestPermissions1;
            }
            PermissionHelper.requestPermission(Launcher.this, requestPermissions, new PermissionHelper.OnRequestPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    // Removing before posting keeps at most one pending navigation, even when
                    // delayedHide is reached more than once.
                    mHandler.removeCallbacks(mHideRunnable);
                    mHandler.postDelayed(mHideRunnable, delayMillis);
                }

                @Override
                public void onPermissionDenied() {
                    PermissionHelper.showTipsDialog(Launcher.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            GlobalApplication.getInstance().finish();
                        }
                    });
                }
            });

        } else {
            mHandler.removeCallbacks(mHideRunnable);
            mHandler.postDelayed(mHideRunnable, delayMillis);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so PermissionHelper can report it to the listener registered in
        // delayedHide.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Chooses the next step after the splash picture. With isNeedAPi30 it shows the privacy
     * dialog, which uses a fixed 500 ms delay. Otherwise it requests permissions with
     * AUTO_HIDE_DELAY_MILLIS.
     */
    private void proceedAfterSplash() {
        if (GlobalApplication.getInstance().isNeedAPi30()) {
            showServicePrivacyDialog();
        } else {
            delayedHide(AUTO_HIDE_DELAY_MILLIS);
        }
    }

    /**
     * HengDaLvYou and PH go straight to delayedHide. For the others, cancel, back-dismiss and a
     * failed settings launch all continue through delayedHide, while opening settings resumes in
     * onActivityResult.
     */
    private void showRequestDialog() {
        if (GlobalApplication.getInstance().isPackageHengDaLvYou(this) || GlobalApplication.getInstance().isPackagePH(this)) {
            delayedHide(AUTO_HIDE_DELAY_MILLIS);
            return;
        }

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("提醒");
        builder.setMessage("为了能提高消息推送的到达率以及获得更好的体验，我们希望您能注意以下两点:\n" +
                "\n" +
                "1. 允许接下来请求的电池权限，使应用能在后台继续保持网络连接\n" +
                "2. 修改手机的相关设置，如内存优化，防止应用在后台被清除");
        builder.setCancelable(true);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delayedHide(AUTO_HIDE_DELAY_MILLIS);
            }
        });
        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // If no activity handles this settings action, startActivityForResult throws.
                    // The catch below then continues the flow, so the launcher is not left stuck.
                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, REQUEST_BATTERY_PERMISSION);
                } catch (Exception e) {
                    e.printStackTrace();
                    delayedHide(AUTO_HIDE_DELAY_MILLIS);
                }
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                delayedHide(AUTO_HIDE_DELAY_MILLIS);
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flow resumes for any result code, so it does not matter whether the user actually
        // exempted the app.
        if (requestCode == REQUEST_BATTERY_PERMISSION) {
            delayedHide(AUTO_HIDE_DELAY_MILLIS);
        }
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
    }

    @Override
    public void onHttpSuccess(BaseResponseData result, String url) {
        super.onHttpSuccess(result, url);
        // For this request key the record's dates and image URL are stored. A PID above zero is
        // turned into a URL, a PID of zero or less stores an empty URL, and a null record clears
        // all three. showImage needs all three to be non-empty before it shows a picture.
        if (url.equals("2544")) {
            B_StartHomePageInfo info = (B_StartHomePageInfo) result.record;
            if (info != null) {
                if (info.PID > 0) {
                    String imageUrl = MenuUtils.GetImageUrlByID(info.PID);
                    LocalStoreSingleton.getInstance().storeGuidePicInfo(info.StartDate, info.EndDate, imageUrl);
                } else {
                    LocalStoreSingleton.getInstance().storeGuidePicInfo(info.StartDate, info.EndDate, "");
                }
            } else {
                LocalStoreSingleton.getInstance().storeGuidePicInfo("", "", "");
            }
        }
    }

    @Override
    public void onHttpFailure(BaseResponseData error, String url) {
        // Failures for this request key are swallowed, so the base-class failure handling runs
        // only for other keys.
        if (!url.equals("2544")) {
            super.onHttpFailure(error, url);
        }
    }

    /**
     * Scales each axis on its own to exactly dst_w by dst_h, so the aspect ratio can change.
     * Example: 200x100 into 400x400 gives scale_w 2.0 and scale_h 4.0.
     */
    public Bitmap big(Bitmap bitmap, float dst_w, float dst_h) {
        int src_w = bitmap.getWidth();
        int src_h = bitmap.getHeight();
        float scale_w = dst_w / src_w;
        float scale_h = dst_h / src_h;
        Matrix matrix = new Matrix();
        matrix.postScale(scale_w, scale_h);
        Bitmap dstbmp = Bitmap.createBitmap(bitmap, 0, 0, src_w, src_h, matrix, true);
        return dstbmp;
    }

    private void setZYView() {
        if (GlobalApplication.getInstance().isPackageZYWG()) {
            guideBase.setImageResource(R.drawable.launcher_zy);
            bottom_RL.setVisibility(View.GONE);
        }
        if (GlobalApplication.getInstance().isPackageZYCG()) {
            guideBase.setImageResource(R.drawable.launcher_zy);
            bottom_RL.setVisibility(View.GONE);
        }
    }

    private void setBonTopView() {
        if (GlobalApplication.getInstance().isPackageBonTop()) {
            guideBase.setImageResource(R.drawable.launcher_btwy);
            bottom_RL.setVisibility(View.GONE);
        }
    }

    private void setHuNanBaoLiView() {
        if (GlobalApplication.getInstance().isPackageHuNanBaoLi()) {
            guideBase.setImageResource(R.drawable.launcher_bltc);
            bottom_RL.setVisibility(View.GONE);
        }
    }

    private void setGuoXinView() {
        if (GlobalApplication.getInstance().isPackageGuoXin()) {
            guideBase.setImageResource(R.drawable.launcher_gxwy);
        }
    }

    private void setXiangShengView() {
        if (GlobalApplication.getInstance().isPackageXS(this)) {
            guideBase.setImageResource(R.drawable.launcher_xiangsheng);
            bottom_RL.setVisibility(View.GONE);
        }
    }

    private void setYaZhuShouView() {
        if (GlobalApplication.getInstance().isPackageYaZhuShou(this)) {
            rllBackground.setBackgroundColor(Color.WHITE);
            txvInfo1.setVisibility(View.GONE);
            txvInfo2.setText("Copyright© Example Co. 版权所有");
            imvInfo.setVisibility(View.VISIBLE);
            guideBase.setImageResource(R.drawable.yazhushou_launcher);
        }
    }

    private void setLvChengView() {
        if (GlobalApplication.getInstance().isPackageLvCheng(this)) {
            txvInfo1.setText("Example Property Group");
            guideBase.setImageResource(R.drawable.launcher_2018);
            // Uses a color resource through setBackgroundResource, while the other variants use
            // setBackgroundColor(Color.WHITE).
            rllBackground.setBackgroundResource(R.color.white);
        }
    }

    private void setChargeEasyView() {
        if (GlobalApplication.getInstance().isPackageChargeEasy(this)) {
            rllBackground.setBackgroundColor(Color.WHITE);
            txvInfo1.setVisibility(View.GONE);
            txvInfo2.setVisibility(View.GONE);
            imvInfo.setVisibility(View.VISIBLE);
            imvInfo.setImageResource(R.drawable.charge_launcher_info);
            guideBase.setImageResource(R.drawable.charge_launcher);

        }
    }

    private void setHengDaView() {
        if (GlobalApplication.getInstance().isPackageHengDa(this)) {
            rllBackground.setBackgroundColor(Color.WHITE);
            txvInfo1.setVisibility(View.GONE);
            txvInfo2.setVisibility(View.GONE);
            imvInfo.setVisibility(View.VISIBLE);
            // The 10 dp top padding is converted to pixels for this screen's density by
            // Utils.dp2px.
            imvInfo.setPadding(0, Utils.dp2px(this, 10), 0, 0);
            imvInfo.setImageResource(R.drawable.hengda_logo);
        }
    }

    private void setHengDaLvYouView() {
        if (GlobalApplication.getInstance().isPackageHengDaLvYou(this)) {
            rllBackground.setBackgroundColor(Color.WHITE);
            txvInfo1.setVisibility(View.GONE);
            txvInfo2.setVisibility(View.GONE);
            imvInfo.setVisibility(View.VISIBLE);
            imvInfo.setPadding(0, Utils.dp2px(this, 10), 0, 0);
            imvInfo.setImageResource(R.drawable.hengdalvyou_logo);
        }
    }

    private void setPHView() {
        if (GlobalApplication.getInstance().isPackagePH(this)) {
            rllBackground.setBackgroundColor(Color.WHITE);
            txvInfo1.setVisibility(View.GONE);
            txvInfo2.setVisibility(View.GONE);
            imvInfo.setVisibility(View.GONE);
            // The PH picture goes through the delegate image loader with disk caching instead of
            // setImageResource.
            com.brirador.delegate.image.ImageLoader.with(this).load(R.drawable.ph_launcher).diskCache().into(guideBase).request();
        }
    }

    private void setMingDeView() {
        if (GlobalApplication.getInstance().isPackageMD(this)) {
            rllBackground.setBackgroundColor(Color.WHITE);
            bottom_RL.setVisibility(View.GONE);
            guideBase.setImageResource(R.drawable.mingde_launcher);
            // FIT_XY stretches the picture to fill the view without keeping its aspect ratio.
            guideBase.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    /**
     * Picks the splash length. Missing stored values or a date out of range gives 2000 ms. In
     * range and online, a load gives 3000 ms, and a failure or cancel gives 1000 ms. In range and
     * offline, 3000 ms if the cache file exists, else 2000 ms. The privacy path ignores these and
     * uses 500 ms.
     */
    private void showImage() {
        //获取引导图图片路径------------------------------------------------------
        tempServerUrl = Utils.getData(this, "ServerUrl");
        if (!tempServerUrl.equals("")) {
            runRunnableGetPicInfo();
        }
        //图片加载配置----------------------------------------
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)//缓存内存允许
                .cacheOnDisk(true)//缓存sd卡允许
                .considerExifParams(true)
                .build();


        Calendar c = Calendar.getInstance();
        Date currentDate = c.getTime();
        Date startDate;
        Date endDate;
        // All three stored values (start date, end date, picture URL) must be non-empty, otherwise
        // the plain splash is used.
        if (!LocalStoreSingleton.getInstance().getStart_HomePage_StartDate().equals("") && !LocalStoreSingleton.getInstance().getStart_HomePage_EndDate().equals("") && !LocalStoreSingleton.getInstance().getStart_HomePage_PicURL().equals("")) {
            //如图片在开始-结束日期内则显示
            c.setTime(DataUtils.getDate(LocalStoreSingleton.getInstance().getStart_HomePage_StartDate()));
            // The start is moved to 00:00:00.000 of its day, so the picture counts from the
            // beginning of the start date.
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.MILLISECOND, 0);
            startDate = c.getTime();

            c.setTime(DataUtils.getDate(LocalStoreSingleton.getInstance().getStart_HomePage_EndDate()));
            // With a lenient Calendar, an hour of 24 rolls over to 00:00 of the next day. So an
            // end date of day D gives a limit of D+1 00:00, and all of day D is included.
            c.set(Calendar.HOUR_OF_DAY, 24);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.MILLISECOND, 0);
            endDate = c.getTime();
            // Both comparisons are strict. Example: a start of day S and a current time of S 09:00
            // pass the first check, while a time of exactly S 00:00:00.000 would not.
            if (startDate.before(currentDate) && currentDate.before(endDate)) {
                // 有网络时加载网络图片，否则加载本地缓存图片---------------------------------------
                if (PublicFunction.IsNetworkEnabled(this)) {
                    imageLoader.loadImage(LocalStoreSingleton.getInstance().getStart_HomePage_PicURL(), options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            // Deleting the cache means a later offline launch finds no file and
                            // falls back to the plain splash with 2000 ms.
                            File file = new File(path);
                            if (file.isFile()) {
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                            AUTO_HIDE_DELAY_MILLIS = 1000;
                            proceedAfterSplash();
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
                            // The picture is shown on guideDynamic over guideBase. Writing it to
                            // the cache happens on a separate thread, so PNG encoding does not
                            // block this callback.
                            guideDynamic.setImageBitmap(bitmap);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (bitmap != null) {
                                        File imageFile = new File(path);
                                        FileOutputStream fos = null;
                                        try {
                                            fos = new FileOutputStream(imageFile);
                                            // PNG is lossless, so the quality argument of 100 has
                                            // no effect; each successful load overwrites the
                                            // cached file.
                                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                            fos.close();
                                            System.gc();
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }).start();
                            AUTO_HIDE_DELAY_MILLIS = 3000;
                            proceedAfterSplash();
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            AUTO_HIDE_DELAY_MILLIS = 1000;
                            proceedAfterSplash();
                        }
                    });
                } else {
                    File file = new File(path);
                    if (file.exists()) {
                        Bitmap bitmap2;
                        try {
                            FileInputStream fileInputStream = new FileInputStream(file);
                            bitmap2 = BitmapFactory.decodeStream(fileInputStream);
                            // Clears the base picture so only the cached start-page picture is
                            // visible.
                            guideBase.setImageDrawable(null);
                            guideDynamic.setImageBitmap(bitmap2);
                            fileInputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AUTO_HIDE_DELAY_MILLIS = 3000;
                    } else {
                        AUTO_HIDE_DELAY_MILLIS = 2000;
                    }
                    proceedAfterSplash();
                }
            } else {
                AUTO_HIDE_DELAY_MILLIS = 2000;
                proceedAfterSplash();
            }
        } else {
            AUTO_HIDE_DELAY_MILLIS = 2000;
            proceedAfterSplash();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending post, so routing cannot start after this activity is destroyed.
        mHandler.removeCallbacks(mHideRunnable);
    }

    /**
     * A static class holding only a weak reference, so the delayed post does not keep the Launcher
     * instance reachable.
     */
    private static class MyRunnable implements Runnable {
        WeakReference<Launcher> reference;

        public MyRunnable(Launcher launcher) {
            reference = new WeakReference<>(launcher);
        }

        @Override
        public void run() {
            Launcher self = reference.get();
            Intent mIntent = new Intent();
            //加载配置
            LocalStoreSingleton.LoadProperties(self);

            // New-app mode skips the guide and login screens and goes straight to MainWebActivity.
            if (self.isNewApp) {
                mIntent.setClass(self, MainWebActivity.class);
                self.startActivity(mIntent);
                self.overridePendingTransition(R.anim.basic_none,
                        R.anim.basic_guide_in);
                self.finish();

                return;
            }

            // The guide version comes from the loaded properties and defaults to 0 when missing.
            // Example: property "3" against a stored install value of 2 shows the guide, while a
            // stored value of 3 goes to login. PH never shows the guide.
            int nowGuideVersion = 0;
            String tempGuideVersion = LocalStoreSingleton.getProperties("SYSTEM_SHOW_GUIDE_VERSION");
            if (tempGuideVersion != null) {
                nowGuideVersion = Integer.valueOf(tempGuideVersion);
            }
            //根据引导页版本切换画面
            if (nowGuideVersion > LocalStoreSingleton.getInstance().getInstallInfo() && !GlobalApplication.getInstance().isPackagePH(self)) {
                mIntent.setClass(self, GuideActivity.class);
                self.startActivity(mIntent);
            } else {
                // ZYWG gets its own login screen; every other variant uses LoginActivity.
                if (GlobalApplication.getInstance().isPackageZYWG()) {
                    mIntent.setClass(self, LoginZhongYouActivity.class);
                } else {
                    mIntent.setClass(self, LoginActivity.class);
                }
                self.startActivity(mIntent);
            }
            // Both branches use the same transition, and finish removes the launcher from the back
            // stack.
            self.overridePendingTransition(R.anim.basic_none, R.anim.basic_guide_in);
            self.finish();
        }
    }
}
