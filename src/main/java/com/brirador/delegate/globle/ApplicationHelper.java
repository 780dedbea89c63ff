/*
 * Sets up process-wide services: server URL resolution, the HTTP interceptor chain, utility
 * initialisation, the local database, activity lifecycle tracking and Baidu location. init is
 * meant to receive the Application; it registers lifecycle callbacks, builds the network client,
 * initialises helpers, clears sub-databases, and starts the map SDK and location client only when
 * the manifest has a baiduMapKey. Lifecycle hooks attach each activity to AppManager, pass a
 * SUB_DB_ID extra to SubDbManager, and release sub-db state, dialogs and tracking on destroy.
 * Location results reach the one BDLocationCallback stored by setLocationCallback.
 */
package com.brirador.delegate.globle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.SDKInitializer;
import com.brirador.core.http.RetrofitHelper;
import com.brirador.core.utils.AppUtil;
import com.brirador.core.utils.LogUtil;
import com.brirador.core.utils.PathUtil;
import com.brirador.core.utils.SPUtil;
import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.db.DaoSupportFactory;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.http.interceptor.EncryptionAndDecryptionInterceptor;
import com.brirador.delegate.http.interceptor.ReqResWrapperInterceptor;
import com.brirador.delegate.http.interceptor.RetryInterceptor;
import com.brirador.delegate.http.interceptor.UpdateUrlInterceptor;
import com.brirador.delegate.http.upload.UploadManager;
import com.brirador.delegate.utils.ToastUtil;

import java.io.File;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.logging.HttpLoggingInterceptor;

public class ApplicationHelper {

    /**
     * Fallback base URL, used only when LocalManager has no stored URL.
     */
    private static String mServerUrl = "http://192.168.1.52/";

    public static String getServerUrl() {
        String opsUrl = LocalManager.getInstance().getWOV10Url();//https://xxx/
        if (!TextUtils.isEmpty(opsUrl)) {
            return opsUrl.endsWith("/") ? opsUrl : (opsUrl + "/");
        }
        return mServerUrl;
    }

    public static String getServerUrlWithIconUrl(String data) {
        String opsUrl = getServerUrl();//https://xxx/
        // One leading slash is dropped to avoid a double slash: "/img/a.png" becomes base +
        // "img/a.png"; data must not be null.
        String url = data.startsWith("/") ? data.substring(1) : data;
        return opsUrl + url;
    }

    public static String getWOUploadUrl() {
        return getServerUrl() + "api/zuul/fastdfs/fastdfs/upload-files-standard";
    }

    public static String getWODownloadUrl(long fileId) {
        // The file id is written in decimal and the current stored token is added as a query
        // parameter on each call.
        return getServerUrl() + "api/zuul/fastdfs/fastdfs/downloadFile?fileId=" + fileId + "&token=" + LocalManager.getInstance().getWOToken();
    }

    /**
     * Static although it is set through the instance; init passes its value at that moment into
     * the encryption interceptor.
     */
    private static String serverKey = "";

    private static ApplicationHelper mInstance;

    private ApplicationHelper() {
    }

    /**
     * Created lazily on first call; the synchronized block rechecks so concurrent first calls
     * build one instance.
     */
    public static ApplicationHelper getInstance() {
        if (mInstance == null) {
            synchronized (ApplicationHelper.class) {
                if (mInstance == null) {
                    mInstance = new ApplicationHelper();
                }
            }
        }
        return mInstance;
    }

    public boolean isPackageHuNanBaoLi(Context context) {
        String compareName = "com.brirador.wygl.hnbl";
        return comparePackageName(context, compareName);
    }

    /**
     * Any exception from reading the package name counts as no match.
     */
    private boolean comparePackageName(Context context, String comparePackageName) {
        try {
            String packageName = context.getPackageName();
            return packageName.equals(comparePackageName);
        } catch (Exception e) {
            return false;
        }
    }

    public static final String SUB_DB_ID = "sub_db_id";

    /**
     * Kept so getLocationClient can construct the Baidu client later.
     */
    private Application mApplication;

    public ApplicationHelper init(Application application) {
        mApplication = application;

        registerActivityLifecycleListener(application);
        //网络基础地址
        initNetClient();
        LogUtil.init(application, false);
        UIUtil.init(application.getApplicationContext());
        SPUtil.init(AppUtil.getAppName(application));
        LocalManager.getInstance().init(mApplication);
        ToastUtil.init(mApplication);
        UploadManager.getInstance().init(mApplication);
        //清空子数据库
        SubDbManager.getInstance().clearSubDb();
        //如果接入了第三方SDK，获取用户授权（完整的隐私政策必须包含使用SDK的说明）
        LocationClient.setAgreePrivacy(true);
        // Read from manifest metadata; when it is empty, neither the map SDK nor the location
        // client is set up here.
        String baiduMapKey = AppUtil.getManifestApplicationValue(application, "baiduMapKey");
        LogUtil.d("OMGbaiduKey=", baiduMapKey);
        if (!TextUtils.isEmpty(baiduMapKey)) {

            SDKInitializer.setAgreePrivacy(application, true);
            SDKInitializer.initialize(application);

            mLocationClient = getLocationClient();
        }
        return this;
    }

    public ApplicationHelper setServerKey(String serverKey) {
        this.serverKey = serverKey;
        return this;
    }

    public String getServerKey() {
        return serverKey;
    }

    /**
     * Not called by init; callers invoke it separately. It creates the folder if needed and opens
     * the fixed database name there.
     */
    public void initDB(Context context) {
        //初始化数据库
        String dbName = "CustomData_1";

        // The database lives under <external storage>/BriraDor/db/<package name>, so each app
        // package gets its own folder.
        String dbFilePath = PathUtil.getExternalStoragePath(context) + File.separator + "BriraDor" + File.separator + "db" + File.separator + context.getPackageName();

        LogUtil.d("dbFilePath = " + dbFilePath);

        File file = new File(dbFilePath);
        if (!file.exists()) {
            file.mkdirs();
        }

        // The application context is passed so the factory does not hold onto an activity passed
        // by the caller.
        DaoSupportFactory.getInstance().init(context.getApplicationContext(),
                dbFilePath, dbName);
    }

    /**
     * Runs during init, so setServerKey must be called before init for its key to reach the
     * encryption interceptor's constructor. The logger works at BODY level, writing full request
     * and response bodies through LogUtil under the OkHttpLog tag.
     */
    private void initNetClient() {
        RetrofitHelper.getInstance()
                .addInterceptor(new UpdateUrlInterceptor())//url拦截器.动态地址.放在其它拦截器之前
                .addInterceptor(new ReqResWrapperInterceptor())//包裹请求参数和响应数据
                .addInterceptor(new HttpLoggingInterceptor(message -> LogUtil.d("OkHttpLog", message)).setLevel(HttpLoggingInterceptor.Level.BODY))
                .addInterceptor(new EncryptionAndDecryptionInterceptor(serverKey))
                .addInterceptor(new RetryInterceptor(3))
                .build();

    }

    /**
     * Forwards to the shared RetrofitHelper and returns this for chaining.
     */
    public ApplicationHelper addInterceptor(Interceptor interceptor) {
        RetrofitHelper.getInstance().addInterceptor(interceptor);
        return this;
    }

    //activity的intent传递子数据库ID
    private void registerActivityLifecycleListener(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AppManager.getInstance().attachActivity(activity);
                // The id is read only when the extra exists, so the default 0 is never passed on.
                if (activity.getIntent().hasExtra(SUB_DB_ID)) {
                    int subDbId = activity.getIntent().getIntExtra(SUB_DB_ID, 0);
                    SubDbManager.getInstance().pop(activity, subDbId);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Sub-db state and dialogs tied to the activity are released before it leaves
                // AppManager's tracking.
                SubDbManager.getInstance().pull(activity);
                DialogManager.getInstance().releaseDialogWithContext(activity);
                AppManager.getInstance().detachActivity(activity);
            }
        });
    }

    //--------------------------百度定位----------------------
    private LocationClient mLocationClient;
    private BDLocationCallback mLocationCallback;

    /**
     * Synchronized lazy creation; it needs init to have stored mApplication. Any construction
     * failure is rethrown as a RuntimeException.
     */
    public synchronized LocationClient getLocationClient() {
        if (mLocationClient == null) {
            try {
                mLocationClient = new LocationClient(mApplication);
                initLocation();
            } catch (Exception e) {
                // 处理异常
                e.printStackTrace();
                LogUtil.d(e.getMessage());
                throw new RuntimeException("百度定位初始化失败");
            }
        }
        return mLocationClient;
    }

    public BDLocationCallback getLocationCallback() {
        return mLocationCallback;
    }

    public void setLocationCallback(BDLocationCallback mLocationCallback) {
        this.mLocationCallback = mLocationCallback;
    }

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式,高精度模式
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度，默认值gcj02
        option.setScanSpan(2000);//设置发起定位请求的间隔时间2000毫秒
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息,为true包含省市地区，false不包含
        option.setOpenGps(true);//返回的定位结果打开GPS
        option.setLocationNotify(false);
        option.setIgnoreKillProcess(true);//不主动杀死定位sdk的service线程
        option.setEnableSimulateGps(true);//允许扫描仿真程序
        option.setIsNeedLocationDescribe(true);//包括位置描述
        option.setIsNeedLocationPoiList(true);//包含周围的poi
        option.setIsNeedAltitude(true);//包含海拔高度
        option.disableCache(true);//禁用缓存

        mLocationClient.setLocOption(option);
        // The listener reads the callback at each delivery, so setLocationCallback can swap or
        // clear it at any time.
        mLocationClient.registerLocationListener(new MyLocationListener());
    }

    /**
     * An inner class so it can reach this helper's current location callback.
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());//获取定位时间
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlongitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            sb.append("\ncity : ");
            sb.append(location.getCity());

            // Stays empty for the success types (GPS, network, offline) and for unlisted types;
            // only the failure branches set it, and it is passed as the callback's last argument.
            String msg_describe = "";
            if (location.getLocType() == BDLocation.TypeGpsLocation) {

                sb.append("\nspeed : ");
                sb.append(location.getSpeed());// 速度 单位：km/h
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());//获取卫星数
                sb.append("\nheight : ");
                sb.append(location.getAltitude());//获取海拔高度信息，单位米
                sb.append("\ndirection : ");
                sb.append(location.getDirection());//获取方向信息
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());//获取地址信息
                sb.append("\ndescribe : ");
                sb.append("gps定位成功");
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {

                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                //运营商信息
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
                sb.append("\ndescribe : ");
                sb.append("网络定位成功");
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {

                sb.append("\ndescribe : ");
                sb.append("离线定位成功，离线定位结果也是有效的");
            } else if (location.getLocType() == BDLocation.TypeOffLineLocationFail) {

                sb.append("\ndescribe : ");
                msg_describe = "离线定位失败";
                sb.append(msg_describe);
            } else if (location.getLocType() == BDLocation.TypeServerError) {

                sb.append("\ndescribe : ");
                msg_describe = "服务端网络定位失败";
                sb.append(msg_describe);
                sb.append("，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {

                sb.append("\ndescribe : ");
                msg_describe = "网络不同导致定位失败";
                sb.append(msg_describe);
                sb.append("，请检查网络是否通畅");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {

                sb.append("\ndescribe : ");
                msg_describe = "无法获取有效定位依据导致定位失败";
                sb.append(msg_describe);
                sb.append("，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }

            sb.append("\nlocationdescribe : ");//位置语义化信息
            sb.append(location.getLocationDescribe());
            List<Poi> list = location.getPoiList();//POI信息
            // The POI list may be null, in which case only the description line is logged.
            if (list != null) {
                sb.append("\npoilist size = : ");
                sb.append(list.size());
                for (Poi p : list) {
                    sb.append("\npoi= : ");
                    sb.append(p.getId() + " " + p.getName() + " " + p.getRank());
                }
            }
            Log.d("OMG", "MyLocationListener sb.toString()" + sb.toString());

            if (getLocationCallback() != null) {
                BDLocationCallback callback = getLocationCallback();
                // Called for every location type, failures included; latitude and longitude go out
                // as strings, e.g. 28.2 becomes "28.2".
                callback.onLocationCallback(location, location.getLatitude() + "", location.getLongitude() + "", msg_describe);
            }
        }

        /**
         * Diagnostic messages are only logged and never forwarded to the callback.
         */
        @Override
        public void onLocDiagnosticMessage(int i, int i1, String s) {
            LogUtil.d("eyeOfGod " + i + " - " + i1 + " - " + s);
        }
    }

}
