/*
 * Sets up the whole app when its process starts: the network helper, logging, the image cache,
 * storage folders and crash handling, then the push, share and web-view SDKs. It also answers
 * which build or tenant the app is running as. onCreate runs start() first, for the device checks,
 * the default uncaught handler and the Constants folders. It then publishes the singleton, loads
 * the local store and version name, and calls initAfterAgree unless isNeedAPi30 defers it. Every
 * vendor push callback writes its token into LocalManager, so the last callback to fire sets the
 * stored value. The isPackage* checks compare the running package ID with fixed IDs, while the
 * isCompany* checks depend on what LocalStoreSingleton holds when they are called.
 */
package com.brirador.wygljava.application;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.location.LocationClient;
import com.blankj.utilcode.util.ProcessUtils;
import com.heytap.mcssdk.PushManager;
import com.heytap.mcssdk.callback.PushCallback;
import com.heytap.mcssdk.mode.SubscribeResult;
import com.hihonor.push.sdk.HonorPushClient;
import com.brirador.core.utils.AppUtil;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.bean.ManufacturerType;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.ApplicationHelper;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.wygljava.activity.GetuiCheckAliveReceiver;
import com.brirador.wygljava.agent.data.bean.assets.AssetsCheck_Sql;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge_Sql;
import com.brirador.wygljava.agent.data.bean.familyReport.FamilyReportAbout_Sql;
import com.brirador.wygljava.agent.data.bean.quality.B_QualityPlan_Sql;
import com.brirador.wygljava.agent.data.bean.quality.Hx_B_QualityPlan_Sql;
import com.brirador.wygljava.agent.data.bean.qualityReCheck.Hx_B_QualityPlanReview_Sql;
import com.brirador.wygljava.agent.data.bean.qualityRevise.Hx_B_QualityPlanRevise_Sql;
import com.brirador.wygljava.agent.data.bean.system.B_ResponseData_Sql;
import com.brirador.wygljava.agent.data.bean.system.B_SystemAccount_Sql;
import com.brirador.wygljava.agent.data.bean.system.B_SystemCustomModule_Sql;
import com.brirador.wygljava.agent.data.bean.system.B_SystemServer_Sql;
import com.brirador.wygljava.agent.helper.DatabaseHelper;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DeviceUtil;
import com.brirador.wygljava.agent.util.LogCat;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.http.interceptor.DataConvertInterceptor;
import com.brirador.wygljava.weex.core.WeexApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.smtt.sdk.QbSdk;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.PushConfig;
import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 全局环境
 *
 */

public class GlobalApplication extends WeexApplication {

	/**
	 * Uses the fully qualified class name, so log lines carry the package as well as the class
	 * name.
	 */
	private static final String TAG = GlobalApplication.class.getName();
	/**
	 * Set only in onCreate, after start() has returned; until then getInstance() hands back null.
	 */
	private static GlobalApplication mInstance = null;
	/**
	 * 保存设备信息<br>
	 * string key 属性名，string value 信息
	 */
	private Map<String, String> deviceInfos = new HashMap<String, String>();

	// 线程安全的单例
	public static synchronized GlobalApplication getInstance() {
		// Synchronizing only guards this read: the field is written once from onCreate on the main
		// thread, and any caller running before that write gets null.
		return mInstance;
	}

	/**
	 * 获取百度SDK定位信息客户端唯一实例对象
	 *
	 */
	public LocationClient getLocationClient() {
		// Holds no state of its own: the location client lives in the ApplicationHelper singleton
		// that onCreate initialises, so this is only useful after that init call.
		return ApplicationHelper.getInstance().getLocationClient();
	}

	/**
	 * 获取全局百度SDK定位信息均回调处理器引用
	 *
	 */
	public BDLocationCallback getMyLocationListenerCallBack() {
		// Reads the same shared slot that setMyLocationListenerCallBack writes, so only one
		// callback is registered at a time and the latest setter wins.
		return  ApplicationHelper.getInstance().getLocationCallback();
	}

	/**
	 * 设置全局百度SDK定位信息均回调处理器引用
	 *
	 * @param callback
	 */
	public void setMyLocationListenerCallBack(BDLocationCallback callback) {
		// Replaces whatever callback was stored before; passing null clears the slot for every
		// reader of getMyLocationListenerCallBack.
		ApplicationHelper.getInstance().setLocationCallback(callback);
	}

	/**
	 * Order matters here. start() runs before mInstance is assigned, so getInstance() returns null
	 * for anything start() reaches. When start() calls finish() on a rooted device or emulator, the
	 * process is then ended, so the rest of onCreate does not run.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// VmPolicy.Builder exists from API 9, but the policy is only reset on N and later, where a
		// default VM policy may already be active.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			// A builder with no detect calls builds a policy with every VM check off, and
			// setVmPolicy replaces any policy set earlier.
			StrictMode.setVmPolicy(builder.build());
		}

		// The helper is configured through its fluent setters before init(this), so the
		// interceptor and server key are in place before any request the helper sets up during
		// init.
		ApplicationHelper.getInstance().addInterceptor(new DataConvertInterceptor()).setServerKey("01234567890123456789012345678901").init(this);
		/** 初始化日志工具类 **/
		LogUtil.init(GlobalApplication.this, false);
  
		// 图片加载组件进行初始化配置与实例化
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)		// 允许内存缓存
				.cacheOnDisk(true)			// 允许磁盘缓存
				.build();
		// Caps the memory cache at 10 * 1024 * 1024 = 10,485,760 bytes and the disk cache at
		// 209,715,200 bytes or 200 files, whichever limit is hit first. Only one size of each
		// image is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheSize(10 * 1024 * 1024)
				.diskCacheSize(200 * 1024* 1024)
				.diskCacheFileCount(200)
				.defaultDisplayImageOptions(options)// 详细图片显示设置项
				.build();
		// ImageLoader is a process-wide singleton, so every displayImage call after this point
		// uses this configuration and the default options above.
		ImageLoader.getInstance().init(config);
		
		// Must run before the singleton is published, and it may end the process, so nothing below
		// it runs on a device that start() rejects.
		this.start();

		// From here on, getInstance() returns this object, which the isPackageXS call below relies
		// on.
		mInstance = this;

		// Loads the local store before the version name is written into it, so that value is not
		// overwritten by the load.
		LocalStoreSingleton.getInstance().perLoadInfo(GlobalApplication.this);

		//获取版本信息
		PackageManager pm = this.getPackageManager();
		PackageInfo pi = null;
		try {
			// Only versionName is used from the result; the signature flag adds nothing that is
			// read here.
			pi = pm.getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES);
			if(pi != null){
				// A missing versionName is stored as the four-letter text "null" rather than as a
				// null reference, so readers always get a non-null string.
				String versionName = pi.versionName==null?"null":pi.versionName;
				LocalStoreSingleton.getInstance().AppVersionName = versionName;
			}
		}
		catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, AppVersionName keeps whatever the store held before,
			// and start-up continues.
			e.printStackTrace();
		}

		//配置默认ssl证书校验
		if(getInstance().isPackageXS(this)){
			// Only the isPackageXS build swaps the default HTTPS socket factory; every other build
			// keeps the platform's own default.
			handleSSLHandshake();
		}

		//需要API30适配的包在同意协议后再初始化
		if(!isNeedAPi30()){
			// For the three packages in isNeedAPi30, push, crash capture, ShareSDK and X5 stay off
			// until some other caller invokes initAfterAgree.
			initAfterAgree();
		}

		// Written on every process start, as the last step of onCreate.
		LocalManager.getInstance().storeIsAppRestart(true);


	}

	/**
	 * Runs once per process, either from onCreate or later for the isNeedAPi30 packages. The steps
	 * run in order: MAC address, crash capture, ShareSDK, then channels and push for builds that
	 * are not isPackageChargeEasy, and finally X5.
	 */
	public void initAfterAgree() {
		// 获取MAC地址
		Utils.getMacAddress(this);
		// Runs after start(), so any fallback handler that initCrash installs wraps the one
		// start() set.
		initCrash();
		ShareSDK.initSDK(this);
		if(!isPackageChargeEasy(this)){//收费易暂不需要开启推送
			// Channels are created before the push SDKs register, so that vendor messages arriving
			// right away already have their channels.
			initNotificationChannels(GlobalApplication.this);
			initPush();
		}
		initX5();
	}

	/**
	 * Creates two high-importance channels on Android O and later and does nothing on older
	 * versions. On O and later the system keeps the sound and vibration of an existing channel ID,
	 * so changing those settings here only reaches fresh installs or new IDs.
	 */
	public void initNotificationChannels(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// 服务消息通道
			NotificationChannel serviceChannel = new NotificationChannel(
					"brirador_channel_service",
					"服务通知",
					NotificationManager.IMPORTANCE_HIGH
			);
			serviceChannel.setDescription("用于接收工单状态变动等重要通知");
			serviceChannel.enableLights(true);
			serviceChannel.setLightColor(Color.GREEN);
			serviceChannel.enableVibration(true);
			// The pattern alternates wait and vibrate times in milliseconds: wait 100, vibrate
			// 200, wait 100, vibrate 200.
			serviceChannel.setVibrationPattern(new long[]{100, 200, 100, 200});
			// 通知提示音
			Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/news");
			AudioAttributes audioAttributes = new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_NOTIFICATION)
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.build();
			serviceChannel.setSound(soundUri, audioAttributes);
			serviceChannel.setShowBadge(true);

			//新视窗
			NotificationChannel channel  = new NotificationChannel("important_channel",
					"重要通知",
					NotificationManager.IMPORTANCE_HIGH);
			channel.setDescription("新视窗语音消息通知");
			channel.enableVibration(true);
			AudioAttributes attr = new AudioAttributes.Builder()
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.setUsage(AudioAttributes.USAGE_NOTIFICATION)
					.build();
			// Uses this application's package name rather than the passed context's, which is the
			// same package when called from initAfterAgree.
			channel.setSound(Uri.parse("android.resource://" + getPackageName() + "/raw/news"), attr);
			NotificationManager notificationManager = getSystemService(NotificationManager.class);
			// The channel with the "important_channel" ID is created before the service channel;
			// each call on an ID that already exists only updates its name and description.
			notificationManager.createNotificationChannel(channel);

			NotificationManager manager = getSystemService(NotificationManager.class);
			manager.createNotificationChannel(serviceChannel);
		}
	}

	/**
	 * 初始化厂商推送
	 */
	private void initPush() {
		//个推AlarmReceiver 进程守护
		IntentFilter filterTick = new IntentFilter(Intent.ACTION_TIME_TICK);
		// ACTION_TIME_TICK is only delivered to receivers registered in code, about once a minute.
		// The receiver is a shared instance and is never unregistered here.
		registerReceiver(GetuiCheckAliveReceiver.getInstance(), filterTick);

		String xiaomiAppId = AppUtil.getManifestApplicationValue(this, "xiaomiAppId");
		String xiaomiAppKey = AppUtil.getManifestApplicationValue(this, "xiaomiAppKey");
		LogUtil.d("Assist_XIMI", "xiaomiAppId = " + xiaomiAppId);
		// Xiaomi registration happens only in the main process, and only when both manifest values
		// are present; a missing ID or key skips it without any error.
		if (ProcessUtils.isMainProcess() && xiaomiAppId != null && xiaomiAppKey != null) {
			MiPushClient.registerPush(this, xiaomiAppId, xiaomiAppKey);
		}

        // A failed vivo init is only printed, and turnOnPush below still runs.
        try {
            PushConfig pushConfig = new PushConfig.Builder()
                    .agreePrivacyStatement(true)
            .build();
            PushClient.getInstance(this).initialize(pushConfig);
        } catch (VivoPushException e) {
            e.printStackTrace();
        }

        // The result arrives asynchronously; only state 0 goes on to fetch the reg ID, and any
        // other state is only logged.
        PushClient.getInstance(getApplicationContext()).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                // 0代表成功
                LogUtil.d("vivo turnOnPush = " + state);
                if (state == 0) {
                    // Asks for the reg ID only after push is on; a success overwrites the stored
                    // manufacturer token and type.
                    PushClient.getInstance(getApplicationContext()).getRegId(new IPushQueryActionListener() {
                        @Override
                        public void onSuccess(String regId) {
                            LogUtil.d ("vivo regid = " + regId);
                            LocalManager.getInstance().storeManufacturerPushToken(regId);
                            LocalManager.getInstance().storeManufacturerType(ManufacturerType.Vivo.mManufacturerCode);
                        }
                        @Override
                        public void onFail(Integer errerCode) {
                            LogUtil.d ("vivo errerCode = " + errerCode);
                        }
                    });
                }
            }
        });
        //OPPO
		String oppoAppKey = AppUtil.getManifestApplicationValue(this, "oppoAppKey");
		String oppoAppSecret = AppUtil.getManifestApplicationValue(this, "oppoAppSecret");
		LogUtil.d("Assist_OP", "oppoAppKey = " + oppoAppKey);
        // Registers with whatever the manifest holds, even if a value is null, and the outcome
        // arrives in onRegister.
        PushManager.getInstance().register(this, oppoAppKey, oppoAppSecret, new PushCallback() {

			@Override
			public void onRegister(int responseCode, String s) {
				//responseCode为0表示注册成功
				Log.d("Assist_OP", "responseCode = " + responseCode + "  token = " + s);
				// On success the OPPO token is stored; on failure an empty token is stored. Either
				// way the type becomes OPPO, replacing any token a vendor callback stored earlier.
				if (responseCode == 0){
                    LocalManager.getInstance().storeManufacturerPushToken(s);
                    LocalManager.getInstance().storeManufacturerType(ManufacturerType.Oppo.mManufacturerCode);
				}else{
                    LocalManager.getInstance().storeManufacturerPushToken("");
                    LocalManager.getInstance().storeManufacturerType(ManufacturerType.Oppo.mManufacturerCode);
				}

			}

			@Override
			public void onUnRegister(int i) {

			}

			@Override
			public void onGetPushStatus(int i, int i1) {

			}

			@Override
			public void onSetPushTime(int i, String s) {

			}

			@Override
			public void onGetNotificationStatus(int code, int status) {
				LogUtil.d("--->" + code + ", " + status);
                // Code 0 with status 1 is the only combination that can bring up the prompt, and
                // only when the last tracked activity is in the foreground.
                if (code == 0 && status == 1) {
                    // The size check keeps getLastActivity from being reached when no activity is
                    // tracked, for example while the app runs with no screen open.
                    if (AppManager.getInstance().getSize() > 0 && AppUtil.isAppRunningForeground(AppManager.getInstance().getLastActivity())) {
                        DialogManager.getInstance().showWOConfirmDialog(AppManager.getInstance().getLastActivity(), "当前应用未开启通知权限, 是否去开启?", "去开启", "取消", (alertDialog, view) -> {
                            alertDialog.dismiss();
                            // Dismisses the dialog before opening the system settings; the cancel
                            // button has no handler of its own here.
                            PushManager.getInstance().openNotificationSettings();
                        });
                    }
				}
			}

			@Override
			public void onGetAliases(int i, List<SubscribeResult> list) {

			}

			@Override
			public void onSetAliases(int i, List<SubscribeResult> list) {

			}

			@Override
			public void onUnsetAliases(int i, List<SubscribeResult> list) {

			}

			@Override
			public void onSetUserAccounts(int i, List<SubscribeResult> list) {

			}

			@Override
			public void onUnsetUserAccounts(int i, List<SubscribeResult> list) {

			}

			@Override
			public void onGetUserAccounts(int i, List<SubscribeResult> list) {

			}

			@Override
			public void onSetTags(int i, List<SubscribeResult> list) {

			}

			@Override
			public void onUnsetTags(int i, List<SubscribeResult> list) {

			}

			@Override
			public void onGetTags(int i, List<SubscribeResult> list) {

			}
		});

		// Honor push is started only on devices that report support for it; elsewhere nothing
		// happens.
		if (HonorPushClient.getInstance().checkSupportHonorPush(this)) {
			HonorPushClient.getInstance().init(this, true);
		}
	}

	/**
	 * 捕获崩溃信息
	 */
	private void initCrash() {
		// The crash helper is looked up by name, so builds without it still run and fall back to
		// the handler below. The third parameter is looked up as Boolean.class, so the helper's
		// init must take a boxed Boolean, or the lookup throws and the fallback is used. This runs
		// after start(), so the fallback wraps the handler installed there and passes each crash on
		// to it, keeping its FinalizerWatchdogDaemon filter.
		try {
			// A missing class throws ClassNotFoundException, which the catch turns into the local
			// fallback handler.
			Class<?> clazz = Class.forName("com.brirador.crash.CrashHelper");
			Object helperInstance = clazz.getDeclaredMethod("getInstance").invoke(null);
			Method initMethod = clazz.getDeclaredMethod("init", Context.class, String.class, Boolean.class);
			// The last argument is autoboxed to Boolean, matching the Boolean.class used in the
			// lookup above.
			initMethod.invoke(helperInstance, this, getPackageName(), isPackageChargeEasy(this));
			LogUtil.d("初始化bugly成功");
		} catch (Exception e) {
			LogUtil.d("初始化bugly失败");
			// The previous handler is captured before it is replaced, so a crash first goes to
			// handleException and is then passed on.
			final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread thread, Throwable ex) {
					// Logs the crash before the slow upload in handleException, so it reaches
					// logcat even if the process dies during the upload.
					Log.e(TAG, ex.getMessage(), ex);
					handleException(ex);
					if (previousHandler != null) {
						previousHandler.uncaughtException(thread, ex);
					}
				}
			});
		}
	}

	public void start() {
		// Both checks apply only when isPackageTongYongBan holds, so other builds run on rooted
		// devices and emulators.
		if (DeviceUtil.isDeviceRooted() && isPackageTongYongBan(this)) {
			Toast.makeText(getApplicationContext(), "您的设备已被root！",
					Toast.LENGTH_SHORT).show();
			// Tears down the database singletons and tracked activities before the process is
			// killed.
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			return;
		} else if (EmulatorDetectUtil.isEmulator() && isPackageTongYongBan(this)) {
			Toast.makeText(getApplicationContext(), "检测到该设备为模拟器，无法运行该应用！",
					Toast.LENGTH_SHORT).show();
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			return;
		}

		// Captured before replacement; the new handler forwards every crash to it except one case.
		final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler =
				Thread.getDefaultUncaughtExceptionHandler();
		// set our own handler
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				// Drops only a TimeoutException on the FinalizerWatchdogDaemon thread; any other
				// thread or exception type goes to the previous handler.
				if (!(t.getName().equals("FinalizerWatchdogDaemon") &&
						e instanceof TimeoutException)) {
					defaultUncaughtExceptionHandler.uncaughtException(t, e);
				}
			}
		});

		// Stores the display size in pixels at process start; these values are not refreshed
		// later, for example after a rotation.
		Constants.WINDOWS_HEIGHT_PX = getResources().getDisplayMetrics().heightPixels;
		Constants.WINDOWS_WIDTH_PX = getResources().getDisplayMetrics().widthPixels;
		File fi = getFilesDir();
		String mug = "";
		// Picks the storage root in this order: app-private files for isNeedAPi30 packages, then
		// shared external storage when mounted, then a path under the data directory. For example,
		// with the files directory at /data/user/0/p/files, PARENT_PATH becomes
		// "/data/user/0/p/files/" and mug becomes "/data/user/0/p/files/p/".
		if (isNeedAPi30()) {
			Constants.PARENT_PATH = fi.getAbsolutePath() + File.separator;
			mug = Constants.PARENT_PATH + getPackageName() + File.separator;
		}else if (android.os.Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			mug = Environment.getExternalStorageDirectory().getPath()
					+ java.io.File.separator + getPackageName();
			Constants.PARENT_PATH = Environment.getExternalStorageDirectory()
					.getPath() + java.io.File.separator;
		} else {
			mug = Environment.getDataDirectory().getPath() + "/data/"
					+ getPackageName();
			Constants.PARENT_PATH = Environment.getDataDirectory().getPath()
					+ "/data/";
		}
		// All four folders sit under mug, so they move together when the storage root changes.
		Constants.APK_CRASH_LOG = mug + "/crash_log";

		Constants.APK_SAVE = mug + "/apk_save";
		Constants.CACHE_PIC = mug + "/cache_pic";
		Constants.Head_PIC = mug + "/head_pic";

		// 清理保存日志的文件夹大小的到限制时删除
		File file = new File(Constants.APK_CRASH_LOG);
		if (!file.exists()) {
			file.mkdirs();
		} else {
			// getDirSize returns megabytes, so the crash log folder is emptied once it passes 1
			// MB. For example, 1,572,864 bytes is 1.5, which is more than 1.
			double size = getDirSize(file);
			if (size > 1) {
				deleteDirectory(Constants.APK_CRASH_LOG);
				// deleteDirectory removes the folder itself, so it is recreated empty straight
				// away.
				file.mkdirs();
			}
		}

		File file2 = new File(Constants.APK_SAVE);
		if (!file2.exists()) {
			file2.mkdirs();
		}else{
			double size = getDirSize(file2);
			// The APK folder is allowed up to 20 MB before it is cleared and recreated.
			if (size > 20) {
				deleteDirectory(Constants.APK_SAVE);
				file2.mkdirs();
			}
		}

		File cachePicFile = new File(Constants.CACHE_PIC);
		if (!cachePicFile.exists()) {
			cachePicFile.mkdirs();
		} else {
			// For the picture folders only their existence is ensured; the computed size does not
			// lead to any cleanup.
			getDirSize(cachePicFile);
		}

		File headPicFile = new File(Constants.Head_PIC);
		if (!headPicFile.exists()) {
			headPicFile.mkdirs();
		} else {
			getDirSize(headPicFile);
		}

	}

	/**
	 * The teardown happens in order: release the singletons, run onTerminate on this object, close
	 * the tracked activities, then ask for garbage collection. It does not end the process, so
	 * start() kills the process after calling it.
	 */
	public void finish() {
		destroy_2();
		// A direct call to onTerminate runs this class's and its parents' onTerminate code.
		onTerminate();
		AppManager.getInstance().detachAllActivity();
        System.gc();
	}

    /**
     * Calls destroyInstance on twelve singletons, in this order, so the next getInstance on any of
     * them builds a new one.
     */
    private void destroy_2(){
        B_SystemServer_Sql.destroyInstance();
        B_ResponseData_Sql.destroyInstance();
        DatabaseHelper.destroyInstance();
        Hx_B_QualityPlan_Sql.destroyInstance();
        Hx_B_QualityPlanRevise_Sql.destroyInstance();
        Hx_B_QualityPlanReview_Sql.destroyInstance();
        AssetsCheck_Sql.destroyInstance();
        B_SystemCustomModule_Sql.destroyInstance();
        B_SystemAccount_Sql.destroyInstance();
        B_QualityPlan_Sql.destroyInstance();
        B_Charge_Sql.destroyInstance();
        FamilyReportAbout_Sql.destroyInstance();
    }
    
    /**
	 * 回调中实现
	 */
	private boolean handleException(Throwable ex) {
		// A null throwable yields false and nothing is collected or sent.
		if (ex == null) {
			return false;
		}
		// 收集设备参数信息
		collectDeviceInfo(this);
		// 上传日志
		saveCrashInfo2File(ex);
		return true;
	}

	/**
	 * 收集设备参数信息
	 * 
	 * @param ctx
	 *            收集设备信息
	 */
	public void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			// Unlike the version lookup in onCreate, this also stores versionCode, as text.
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfos.put("versionName", versionName);
				deviceInfos.put("versionCode", versionCode);
			}

			Field[] fields = android.os.Build.class.getDeclaredFields();
			// Reads every declared field of Build statically. A field whose read or toString
			// throws, for example one holding null, is logged and skipped while the loop goes on.
			for (Field field : fields) {
				try {
					field.setAccessible(true);
					// deviceInfos is keyed by field name, so a second crash in the same process
					// overwrites the earlier values instead of adding new ones.
					deviceInfos.put(field.getName(), field.get(null).toString());
					Log.d(TAG, field.getName() + " : " + field.get(null));
				} catch (Exception e) {
					Log.e(TAG, "an error occured when collect crash info", e);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "an error occured when collect package info", e);
		}
	}

	/**
	 * 将捕获的异常信息上传到服务器
	 * 
	 * @param ex
	 *            错误信息
	 * @return null
	 */
	private String saveCrashInfo2File(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : deviceInfos.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}

		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		// printStackTrace already prints the nested causes, and the loop below then prints each
		// cause again on its own.
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);
		new Exception(result);
		// Only the stack-trace text is sent, under the AndroidCrash tag; the device entries
		// gathered in sb are not part of the upload.
		LogCat.logOnServer(this, "AndroidCrash", result);// result 为上传数据
		try {
			// Holds the crashing thread for five seconds before control returns to the handler
			// chain; an interrupt cuts the wait short.
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Always returns null, whatever happened with the upload.
		return null;
	}

	// 获取收费易参数中的企业ID
	private String getEnterpriseId(){
		// Looks up one charge parameter entry by its fixed name and returns its item code; callers
		// compare with the literal first, so a null code gives false.
		return LocalStoreSingleton
				.getInstance().getPosChargeEasyParamByName("收费易（h5-wappay）-EnterpriseId")
				.getDictionaryitemItemcode();
	}

	/*********************************************************************************
	 **** 切换版本应用
	 *****************************************************************************/

	// 是否是通用版本
	public boolean isPackageTongYongBan(Context context) {
		// The ternary adds nothing: the result is exactly what comparePackageName returns.
		return comparePackageName(context, "com.brirador.wygl") ? true : false;
	}

	public boolean isPackageHongLiCheng(Context context) {
		return comparePackageName(context, "com.brirador.wygljava") ? true
				: false;
	}

	public boolean isPackageDongWu(Context context) {
		return comparePackageName(context, "com.brirador.wygl.dongwu") ? true
				: false;
	}

	public boolean isPackageLvCheng(Context context) {
		return comparePackageName(context, "com.brirador.wygl.greentown") ? true
				: false;
	}

	public boolean isPackageHuaXia(Context context) {
		return comparePackageName(context, "com.brirador.wygl.huaxia") ? true
				: false;
	}

	// 测试版
	public boolean isPackageCeShiBan(Context context) {
		return comparePackageName(context, "com.brirador.wygltest") ? true
				: false;
	}

	public boolean isPackageLvSheng(Context context) {
		return comparePackageName(context, "com.brirador.wygl.greenservice") ? true
				: false;
	}

	public boolean isPackageYaZhuShou(Context context) {
		return comparePackageName(context, "com.agile.yazhushou") ? true
				: false;
	}

	public boolean isPackageZhongJieNeng(Context context) {
		return comparePackageName(context, "com.brirador.zjn") ? true
				: false;
	}

	/**
	 * Takes no context and checks this application's own package name; the same holds for the
	 * other no-argument isPackage checks.
	 */
	public boolean isPackageDongGuang() {
		return comparePackageName(this, "com.brirador.wygl.dongguang") ? true
				: false;
	}
	
	public boolean isPackageHuNanBaoLi() {
		return comparePackageName(this, "com.brirador.wygl.hnbl") ? true
				: false;
	}

	public boolean isPackageYangGuangCheng(Context context) {
		return comparePackageName(context, "com.brirador.wygl.yangguangcheng") ? true
				: false;
	}

	public boolean isPackageYangGuangChengTest(Context context) {
		return comparePackageName(context, "com.brirador.wygl.yangguangchengtest") ? true
				: false;
	}

	// 收费易
	public boolean isPackageChargeEasy(Context context) {
		// True for any of twelve package IDs, two of them outside the com.brirador namespace. The
		// KY, YS, HD and ZM checks each match a single one of these.
		return (comparePackageName(context, "com.brirador.chargeeasy")
				|| comparePackageName(context, "com.brirador.chargeeasy.hd")
				|| comparePackageName(context, "com.brirador.chargeeasy.zm")
				|| comparePackageName(context, "com.chinaums.commoncheck")
				|| comparePackageName(context, "com.brirador.chargeeasy.wz")
				|| comparePackageName(context, "com.brirador.chargeeasy.ys")
				|| comparePackageName(context, "com.kbridge.poshelper")
				|| comparePackageName(context, "com.brirador.chargeeasy.xy")
				|| comparePackageName(context, "com.brirador.chargeeasy.bj")
				|| comparePackageName(context, "com.brirador.chargeeasy.kr")
				|| comparePackageName(context, "com.brirador.chargeeasy.lf")
				|| comparePackageName(context, "com.brirador.chargeeasy.dajia")) ? true
				: false;
	}

	public boolean isPackageZYWG() {
		return comparePackageName(this, "com.brirador.wygl.zywg") ? true
				: false;
	}

	public boolean isPackageBJZX() {
		return comparePackageName(this, "com.brirador.wygl.bjzx") ? true
				: false;
	}

	public boolean isPackageZYCG() {
		return comparePackageName(this, "com.brirador.wygl.zycg") ? true
				: false;
	}

	public boolean isPackageBonTop() {
		return comparePackageName(this, "com.brirador.wygl.bontop") ? true
				: false;
	}

	public boolean isNeedAPi30() {
		// True for three package IDs only; onCreate uses this to defer initAfterAgree, and start()
		// uses it to choose app-private storage.
		return isPackageBonTop() || isPackageZYWG() || isPackageBJZX();
	}

	public boolean isPackageChargeEasyKY() {
		return comparePackageName(this, "com.kbridge.poshelper") ? true
				: false;
	}
	
	public boolean isPackageChargeEasyYS(Context context) {
		return comparePackageName(context, "com.brirador.chargeeasy.ys") ? true
				: false;
	}

	public boolean isPackageChargeEasyHD(Context context) {
		return comparePackageName(context, "com.brirador.chargeeasy.hd") ? true
				: false;
	}
	/**
	 * Same check as the Context overload above, but it reads this application's package name.
	 */
	public boolean isPackageChargeEasyHD() {
		return comparePackageName(this, "com.brirador.chargeeasy.hd") ? true
				: false;
	}

	public boolean isPackageHengDa(Context context) {
		return comparePackageName(context, "com.brirador.wygl.hd") ? true
				: false;
	}
	
	public boolean isPackageHengDaLvYou(Context context) {
		// Matches either of two package IDs, the second being the test one.
		return (comparePackageName(context, "com.brirador.wygl.hdly")
				|| comparePackageName(context, "com.brirador.wygl.hdlytest")) ? true
				: false;
	}

	public boolean isPackagePH(Context context) {
		return comparePackageName(context, "com.brirador.phpt") ? true
				: false;
	}

	public boolean isPackageMD(Context context) {
		return comparePackageName(context, "com.brirador.wygl.mingde") ? true
				: false;
	}

	public boolean isPackageXS(Context context){
		return comparePackageName(context, "com.brirador.wygl.xs") ? true
				: false;
	}

	public boolean isPackageZM(Context context){
		return comparePackageName(context, "com.brirador.chargeeasy.zm") ? true
				: false;
	}

	public boolean isPackageGuoXin(){
		// Unlike its neighbours, this returns the comparison result directly, with no ternary.
		return comparePackageName(this, "com.brirador.wygl.gxwy");
	}




	/*********************************************************************************
	 **** 切换API地址与初始化企业信息
	 *****************************************************************************/

	/**
	 * SASS
	 *
	 * @return
	 */
	public boolean isCompanySASS() {
		// Reads a static URL rather than the stored company ID, so the answer follows whichever
		// server address is set in that field.
		return LocalStoreSingleton.V10_SERVER_URL.contains("yswg360");
	}

	public boolean isCompanyShengGao() {
		// The company ID is compared as text, for example "258", and the call is made on the
		// stored value; the same pattern repeats in the company checks below.
		return LocalStoreSingleton.getInstance().getCompanyID().equals("258");
	}

	public boolean isCompanyWuHanMeiHao() {
		return LocalStoreSingleton.getInstance().getCompanyID().equals("224");
	}

	public boolean isCompanyBoEn() {
		return LocalStoreSingleton.getInstance().getCompanyID().equals("299");
	}

	public boolean isCompanyHuaShang() {
		return LocalStoreSingleton.getInstance().getCompanyID().equals("248");
	}

	public boolean isCompanyLianFa() {
		return LocalStoreSingleton.getInstance().getCompanyID().equals("288");
	}

	public boolean isCompanyXiaMenYouZheng() {
		return LocalStoreSingleton.getInstance().getCompanyID().equals("43");
	}

	public boolean isCompanyYangFan() {
		return LocalStoreSingleton.getInstance().getCompanyID().equals("213");
	}

	public boolean isCompanyShanDongDaZheng() {
		return LocalStoreSingleton.getInstance().getCompanyID().equals("283");
	}

	public boolean isCompanyGuoXin() {
		// True either by company ID or by the isPackageGuoXin build, so that build counts as this
		// company even before login data exists.
		return LocalStoreSingleton.getInstance().getCompanyID().equals("305") ||  this.isPackageGuoXin();
	}

	public boolean isCompanyYaJuLe() {
		return LocalStoreSingleton.getInstance().getCompanyID().equals("172");
	}

	public boolean isCompanyYaJuLeV10() {
		// Matches either the enterprise ID from the charge parameters or a substring of the
		// department name.
		return ("172".equals(getEnterpriseId())) || LocalStoreSingleton.getInstance().getDepartmentName().contains("雅生活");
	}

	public boolean isCompanyDaMingCheng() {
		return LocalStoreSingleton.getInstance().getCompanyID().equals("186");
	}

	public boolean isCompanyYaTai() {
		return LocalStoreSingleton.getInstance().getCompanyID().equals("132");
	}

	public boolean isCompanyDeLi() {
		return LocalStoreSingleton.getInstance().getCompanyID().equals("117");
	}

	public boolean isCompanyMuDanWuYe() {
		return LocalStoreSingleton.getInstance().getCompanyID().equals("232");
	}

	public boolean isCompanyLvCheng() {
		return LocalStoreSingleton.getInstance().getCompanyID().equals("2");
	}

	public boolean isCompanyZhengHong() {
		return LocalStoreSingleton.getInstance().getCompanyID().equals("262");
	}

	public boolean isCompanyNanJingSN() {
		return LocalStoreSingleton.getInstance().getCompanyID().equals("79");
	}

	public boolean isCompanyGuoMao() {
		// True for the ID "332" or for a department name containing a fixed phrase.
		return LocalStoreSingleton.getInstance().getCompanyID().equals("332") || LocalStoreSingleton.getInstance().getDepartmentName().contains("国贸地产");
	}

	public boolean isCompanyHaiLunBao() {
		return LocalStoreSingleton.getInstance().getDepartmentName().contains("海伦堡物业");
	}

	public boolean isCompanyTianTianXinYe() {
		return LocalStoreSingleton.getInstance().getDepartmentName().contains("天天欣业物业");
	}

	public boolean isCompanyBinJiang() {
		return LocalStoreSingleton.getInstance().getDepartmentName().contains("滨江物业集团");
	}

	public boolean isCompanyZhongJun() {
		// Needs an exact department name match, whereas most neighbouring checks accept the phrase
		// anywhere in the name.
		return LocalStoreSingleton.getInstance().getDepartmentName().equals("世邦泰和");
	}

	public boolean isCompanyHZM() {
		return LocalStoreSingleton.getInstance().getDepartmentName().contains("惠之美");
	}

	public boolean isCompanyMD() {
		return LocalStoreSingleton.getInstance().getDepartmentName().equals("美置服务");
	}

	public boolean isCompanyChengXinHang() {
		return LocalStoreSingleton.getInstance().getDepartmentName().equals("诚信行集团");
	}

	public boolean isCompanyZhiYuan() {
		return LocalStoreSingleton.getInstance().getDepartmentName().contains("智园科技");
	}

	public boolean isCompanyXinNengYuan() {
		return LocalStoreSingleton.getInstance().getDepartmentName().contains("江苏新能源物业");
	}

	public boolean isCompanyXinXiWang() {
		return LocalStoreSingleton.getInstance().getDepartmentName().contains("新希望物业");
	}

	public boolean isCompanyChangJian() {
		return LocalStoreSingleton.getInstance().getDepartmentName().contains("昌建物业");
	}

	public boolean isCompanyHuaChuang() {
		return LocalStoreSingleton.getInstance().getDepartmentName().contains("华创生活");
	}

	public boolean isCompanyLongGuang() {
		return LocalStoreSingleton.getInstance().getDepartmentName().equals("智慧服务集团");
	}

	public boolean isCompanyHeJingYouHuo() {
		return LocalStoreSingleton.getInstance().getDepartmentName().contains("合景悠活");
	}

	public boolean isCompanyZhongNeng() {
		return LocalStoreSingleton.getInstance().getDepartmentName().contains("中能未来");
	}

	public boolean isCompanyRenJu() {
		return LocalStoreSingleton.getInstance().getDepartmentName().contains("苏州人居物业");
	}

	public boolean isCompanyJiangShanRuHua() {
		return LocalStoreSingleton.getInstance().getDepartmentName().contains("江山如画物业");
	}

	public boolean isCompanyZongLvCheng() {
		return LocalStoreSingleton.getInstance().getDepartmentName().contains("厦门市棕榈城物业") ;
	}

	public boolean isCompanyXinShiJi() {
		return LocalStoreSingleton.getInstance().getDepartmentName().contains("平凉新世纪物业") ;
	}

	public boolean isHengDa() {
		return LocalStoreSingleton.getInstance().getDepartmentName().contains("恒大集团") ;
	}

	public boolean isLiShangGuoChao() {
		return LocalStoreSingleton.getInstance().getDepartmentName().contains("丽尚国潮") ;
	}

	public boolean isLvCheng() {
		// The literal-first equals returns false rather than throwing when the stored company ID
		// is null, though the department name is still read first.
		return (LocalStoreSingleton.getInstance().getDepartmentName().contains("绿城") ||
				("2".equals(LocalStoreSingleton.getInstance().getCompanyID()))) ;
	}

	public boolean isCompanyZhongZhu() {
		return LocalStoreSingleton.getInstance().getDepartmentName().contains("中珠物业") ;
	}

	public boolean isCompanyGuoMaoSZ() {
		return LocalStoreSingleton.getInstance().getDepartmentName().contains("国贸物业") ;
	}

	public boolean isCompanyZhuHaiGaoXin() {
		return LocalStoreSingleton.getInstance().getDepartmentName().contains("珠海高新") ;
	}

	public boolean isCompanyBaoLiWuYe() {
		// Accepts either of two substrings, and the Latin one is case-sensitive.
		return LocalStoreSingleton.getInstance().getDepartmentName().contains("保利物业") ||
				LocalStoreSingleton.getInstance().getDepartmentName().contains("baoli");
	}

	public boolean isCompanyXinTian() {
		// True on a department-name substring or when the enterprise ID equals "541".
		return LocalStoreSingleton.getInstance().getDepartmentName().contains("昆明新天") ||
				"541".equals(getEnterpriseId());
	}

	public boolean isCompanyZhongTianMeiHao() {
		return LocalStoreSingleton.getInstance().getDepartmentName().contains("中天美好");
	}

	public boolean isCompanyWenDaTong() {
		// Matches an exact department name, or the company ID "358".
		return (LocalStoreSingleton.getInstance().getDepartmentName().equals("智慧物业事业部")) ||
				LocalStoreSingleton.getInstance().getCompanyID().equals("358");
	}

	public boolean isCompanyLangShi() {
		// Three routes, checked in order: company ID, enterprise ID, or a department-name
		// substring. Any one is enough.
		return (LocalStoreSingleton.getInstance().getCompanyID().equals("233")) ||
				"233".equals(getEnterpriseId()) ||
				LocalStoreSingleton.getInstance().getDepartmentName().contains("朗诗");
	}

	public boolean isCompanyXinNanBei() {
		// True for company ID "214" or a department name containing a fixed phrase.
		return LocalStoreSingleton.getInstance().getCompanyID().equals("214") ||
				LocalStoreSingleton.getInstance().getDepartmentName().contains("新南北物业");
	}

	public boolean isCompanyDeiXinShenQuan() {
		// True for enterprise ID "734" or a department-name substring.
		return "734".equals(getEnterpriseId()) || LocalStoreSingleton.getInstance().getDepartmentName().contains("德信服务") ;
	}

	public boolean isCompanyDongHu() {
		return LocalStoreSingleton.getInstance().getCompanyID().equals("204");
	}

	public boolean isCompanyZhongAo() {
		return LocalStoreSingleton.getInstance().getCompanyID().equals("45");
	}

	public boolean isCompanyXiangSheng() {
		return LocalStoreSingleton.getInstance().getCompanyID().equals("240");
	}

	/**
	 * 是否比较包名相等
	 *
	 * @param context
	 *            上下文
	 * @param matchPackageName
	 *            要匹配的包名
	 * @return true when packagename equals,false other
	 */
	private boolean comparePackageName(Context context, String matchPackageName) {
		try {
			// A null context throws inside the try, and the catch turns that into false instead of
			// an exception.
			String currentPackageName = context.getPackageName();
			// The match is exact and case-sensitive; a suffix such as a test ID does not match its
			// base ID.
			return currentPackageName.equals(matchPackageName);
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 按企业ID或包名判断
	 *
	 * @return
	 */
	public boolean isYangGuangCheng(Context context) {
		// The company ID wins first; only when it is not "229" do the two package checks decide.
		boolean isCompany = LocalStoreSingleton.getInstance().getCompanyID().equals("229");
		if(isCompany){
			return true;
		}else{
			return (isPackageYangGuangChengTest(context) || isPackageYangGuangCheng(context)) ?  true : false;
		}
	}

	/**
	 * 判断应用是否可调试状态
	 *
	 *            上下文
	 * @return true when can debug，false other
	 */
	public static boolean isDebuggable(Context context) {
		boolean debuggable = false;
		try {
			ApplicationInfo info = context.getApplicationInfo();
			// Tests the FLAG_DEBUGGABLE bit of the installed application flags; any exception
			// leaves the result false.
			debuggable = (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
		} catch (Exception e) {
		}
		return debuggable;
	}

	private double getDirSize(File file) {
		// 判断文件是否存在
		if (file.exists()) {
			// 如果是目录则递归计算其内容的总大小
			if (file.isDirectory()) {
				// listFiles returns null when the folder cannot be listed, and that case counts as
				// zero.
				File[] children = file.listFiles();
				double size = 0;
				if (children != null) {
					// Recurses through every level of the tree, adding each file's size in
					// megabytes.
					for (File f : children)
						size += getDirSize(f);
				}
				return size;
			} else {// 如果是文件则直接返回其大小,以“兆”为单位
				// Converts bytes to megabytes as a fraction. For example, 524,288 bytes gives 0.5.
				double size = (double) file.length() / 1024 / 1024;
				return size;
			}
		} else {
			// A missing path counts as zero, so a caller's size check sees an empty folder.
			return 0.0;
		}

	}

	/**
	 * 删除目录(文件夹)以及目录下的文件
	 *
	 * @param dir
	 *            被删除目录的文件路径
	 * @return 目录删除成功返回true，否则返回false
	 */
	public boolean deleteDirectory(String dir) {
		// 如果dir不以文件分隔符结尾，自动添加文件分隔符
		if (!dir.endsWith(File.separator))
			dir = dir + File.separator;
		// The trailing separator added above does not change which directory the File refers to.
		File dirFile = new File(dir);
		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
			return false;
		}
		boolean flag = true;
		// 删除文件夹中的所有文件包括子目录
		File[] files = dirFile.listFiles();
		// Stops at the first file or subfolder that fails to delete, leaving the rest in place and
		// returning false.
		for (int i = 0; i < files.length; i++) {
			// 删除子文件
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
			// 删除子目录
			else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
		}
		if (!flag) {
			return false;
		}
		// 删除当前目录
		if (dirFile.delete()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 删除单个文件
	 *
	 * @param filePath
	 *            被删除文件的文件名
	 * @return 文件存在时返回true，否则返回false
	 */
	@Override
	public boolean deleteFile(String filePath) {
		// This overrides the Context version: the argument is used as a path, not as a name under
		// the app's private files folder, for every caller on this object.
		File file = new File(filePath);
		if (file.isFile() && file.exists()) {
			// The result of delete is ignored, so true means the file existed, not that it was
			// removed.
			file.delete();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 配置默认ssl证书校验
	 */
	public static void handleSSLHandshake() {

		try {
			// A null KeyStore makes the factory use the platform's default set of trusted
			// certificates.
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			TrustManager[] trustManagers = tmf.getTrustManagers();
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, trustManagers, new SecureRandom());
			// Changes the default factory for every HttpsURLConnection created afterwards in this
			// process. Any failure leaves the previous factory as it was.
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception ignored) {
		}
	}

	private void initX5() {
		HashMap<String, Object> map = new HashMap<>();
		// These settings are passed before initX5Environment, so they take effect for the core
		// loading that follows.
		map.put("use_speedy_classloader", true);
		map.put("use_dexloader_service", true);
		QbSdk.initTbsSettings(map);
		//允许非wifi网络下载内核
		QbSdk.setDownloadWithoutWifi(true);
		// Initialisation runs asynchronously; only the view callback reports whether the X5 core
		// was used instead of the system web view.
		QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
			@Override
			public void onCoreInitFinished() {


			}

			@Override
			public void onViewInitFinished(boolean isX5) {
				Log.d("app", " onViewInitFinished is " + isX5);
			}
		});
	}

}
