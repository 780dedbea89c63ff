/*
 * Keeps the app's per-user and per-device settings in one process-wide object backed by a private
 * SharedPreferences file, with an in-memory map caching decrypted strings. perLoadInfo must run
 * first. It binds the Context and the preferences, applies any saved server addresses to the
 * static URL fields, and loads system.properties from assets. Most string values go through
 * storeStringValue and getStringValue, which AES-encrypt with a fixed key, tag the result with a
 * trailing § and decrypt on read; account, password and token instead go through AESHelper with a
 * key picked by getServerKey from the current server URL. Integer, long and boolean settings are
 * written and read directly, and structured objects are stored as fastjson text. logout resets the
 * session fields, cookies, database file and string cache in one pass.
 */
package com.brirador.wygljava.agent.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.fastjson.JSON;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.utils.AESHelper;
import com.brirador.delegate.utils.EncryptionUtil;
import com.brirador.wygljava.agent.data.bean.B_ParamType;
import com.brirador.wygljava.agent.data.bean.userInfo.BAccountLogin;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWareEMSAndGZDDataE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSubmitE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryTempPayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeSettingE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeUserPermission;
import com.brirador.wygljava.agent.data.entity.common.MenuE;
import com.brirador.wygljava.agent.data.entity.common.ParamDicV10E;
import com.brirador.wygljava.agent.data.entity.phpt.HospitalE;
import com.brirador.wygljava.agent.data.entity.work.WorkMenuE;
import com.brirador.wygljava.agent.util.BadgeUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.agent.util.trace.TraceOperateUtil;
import com.brirador.wygljava.application.Constants;
import com.brirador.wygljava.application.GlobalApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Sharedpreference帮助类，用于存放用户登录信息,app启动时间
 */
public class LocalStoreSingleton {
    private final String TAG = "LocalStoreSingleton";
    public static final boolean IS_DEBUG = true;
    public static final String SAAS_APP_ID = "YOUR_SAAS_APP_ID";
    public static final String WeChat_App_ID = "YOUR_WECHAT_APP_ID";
    public static final String SAAS_APP_CLIENT_TYPE= "mb";
    public static final String SYSTEM_SHOW_GUIDE_VERSION = "SYSTEM_SHOW_GUIDE_VERSION";
    /**
     * Appended to V10_SERVER_URL by getServerUrl whenever that address is set.
     */
    private static final String V10_API_SERVER = "/api/brirador/server/";         // V10.0 接口公共前缀

    /**
     * Mutable and shared by every caller, so a change made anywhere affects every later reader.
     */
    public static int Fetch_PageSize = 20;

    // 単例模式
    private static LocalStoreSingleton instance;
    /**
     * Set only by perLoadInfo; logout passes it to the badge and trace helpers, so it is null
     * until perLoadInfo has run.
     */
    private Context context;

    /**
     * Default address; perLoadInfo replaces it with a saved non-empty value, and getServerUrl
     * reloads it from preferences when it has been emptied.
     */
    public static String ServerUrl = "http://crm.server.example/newseeserver.aspx";
    /**
     * Empty means not configured; when non-empty, getServerUrl prefers it over ServerUrl.
     */
    public static String V10_SERVER_URL = "";                                   // V10.0 接口地址
    /**
     * perLoadInfo overwrites it only together with ServerUrl, so the two come from the same saved
     * configuration.
     */
    public static String Server_ROOT = "http://crm.server.example/";
    // 本地存储加解密秘钥
    private static final String ENCRYPT_DECRYPT_KEY = "YOUR_32_BYTE_ENCRYPTION_KEY_HERE";
    public static String VersionKey = "移动物业Android";
    public static String ChargeEasyVersionKey = "收费易POS";
    public static boolean IsOnline = true;
    /**
     * Separate from the value saved by saveFileUpdateTime, which goes to preferences and does not
     * touch this field.
     */
    public String FileUpdateTime;

    /**
     * Loaded once by LoadProperties; null means never loaded, which getProperties reports as an
     * empty string.
     */
    private static Properties mProperties;
    // 提示更新时,用户选择后，不再提醒一次
    public static boolean IS_NEED_GETUPDATEINFO_TIP = false;
    /**
     * Preference key for the JSON text of the market menu, shared by storeMarketMenuE and
     * getMarketMenuE.
     */
    private static final String MARKET_MENU_E = "MarketMenuE";

    // 隐私协议地址
    public static String BJZX_YSXY_URL = "";
    // 隐私协议地址
    public static String BONTOP_YSXY_URL = "https://privacy-a.example/privacy-policy.html";
    // 隐私协议地址
    public static String ZYWG_YSXY_URL = "https://privacy-b.example/h5/PrivacyPolicys.html";

    public static List<WorkMenuE> lstCustomMenu = null;

    /**
     * Cache of decrypted string preferences keyed by preference key, so repeated reads skip
     * decryption; only the string helpers fill it, and clearMapCache empties it during logout.
     */
    private HashMap<String, Object> sSPMap = new HashMap<>();

    /**
     * 私有构造函数
     */
    private LocalStoreSingleton() {
    }

    /**
     * 获取实例
     * @return
     */
    public static synchronized LocalStoreSingleton getInstance() {
        // Lazy creation; the synchronized modifier keeps two threads from building separate
        // instances.
        if (instance == null) {
            instance = new LocalStoreSingleton();
        }
        return instance;
    }

    /**
     * Stays null until perLoadInfo runs; every getter and store method that touches preferences
     * depends on it.
     */
    private SharedPreferences share = null;
    // app中的全局变量
    public String Account;
    /**
     * Cached copy where 0 means not loaded, so getUserId rereads preferences whenever it is 0.
     */
    public int UserId;
    /**
     * Same caching rule as UserId: 0 makes getPrecinctID read preferences.
     */
    public int PrecinctID;
    public String PrecinctName;
    public String UnderLings;
    /**
     * Held only in memory; nothing here writes it to preferences.
     */
    public String ORIGIN_PASSWORD; //  保存输入的原密码，在修改密码时使用

    public String AppVersionName;

    /**
     * 进行初始化
     * @param context
     */
    public void perLoadInfo(Context context){
        // Context and preferences are bound before anything else because getUserAccount below
        // reads share.
        this.context = context;
        // Every key used by this class lives in this one private preferences file.
        share = context.getSharedPreferences("Acitivity", Context.MODE_PRIVATE);
        String tempURL = Utils.getData(context, "ServerUrl");
        String v10Url = Utils.getData(context, "v10_server_url");
        // A non-empty saved V10 address replaces the static default and is copied to LocalManager
        // so both hold the same address.
        if (!v10Url.equals("")) {
            V10_SERVER_URL = v10Url;
            LocalManager.V10_SERVER_URL = v10Url;
        }
        // Server_ROOT is only reloaded when a ServerUrl was saved, keeping the pair consistent.
        if (!tempURL.equals("")) {
            ServerUrl = tempURL;
            Server_ROOT = Utils.getData(context, "Server_ROOT");
        }
        Log.d(TAG, "perLoadInfo LocalStoreSingleton.ServerUrl=" + ServerUrl);
        // Decrypts the stored account via getUserAccount; with no saved account this is an empty
        // string.
        Account = getUserAccount();
        // 获取Properties
        LoadProperties(context);
    }

    /**
     * Loads system.properties from the app assets at most once per process.
     */
    public static void LoadProperties(Context context) {
        // mProperties is assigned before the asset is opened, so if the open or load fails it
        // stays a non-null empty set: no later call retries, and getProperties then returns null
        // for every key.
        if (mProperties == null) {
            Properties properties = new Properties();

            try {
                mProperties = new Properties();
                InputStream in = context.getAssets().open("system.properties");
                try {
                    mProperties.load(in);
                } finally {
                    // Closing in finally releases the asset stream even when load throws.
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getProperties(String key) {
        if(mProperties != null) {
            String value = mProperties.getProperty(key);
            if (value == null) {
                // A key the file lacks gives null, which Launcher checks for.
                return null;
            }
            try {
                // Properties.load reads the stream as ISO 8859-1, so the bytes are re-read as
                // UTF-8 to recover non-Latin text; if that conversion fails an empty string is
                // returned.
                value = new String(value.getBytes("ISO8859-1"), "UTF-8");// 中文乱码处理
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                value = "";
            }
            return value;
        } else {
            // Properties never loaded: callers get an empty string, unlike the null for a missing
            // key.
            return "";
        }

    }

    /**
     * 获取加解密秘钥,收费易独立秘钥
     *
     * @return
     */
    public static String getServerKey() {
        // The key depends on the server URL in effect at call time, so values written under one
        // URL must be read under a URL that selects the same key.
        String serverURL = getInstance().getServerUrl();
        // A URL containing the text agile selects the separate key; any other or empty URL uses
        // the shared local key.
        if(!TextUtils.isEmpty(serverURL) && serverURL.contains("agile")){
            return "YOUR_16_BYTE_KEY";

        }else{
            return ENCRYPT_DECRYPT_KEY;
        }
    }

    public String getServerUrl(){
        // A configured V10 address wins: for V10_SERVER_URL equal to X the result is X followed by
        // /api/brirador/server/.
        if(V10_SERVER_URL != null && !V10_SERVER_URL.isEmpty()){
            return V10_SERVER_URL + V10_API_SERVER;
        }
        // Falls back to the saved ServerUrl preference only when the static field is empty; the
        // loaded value is kept in the static field.
        if(ServerUrl == null || ServerUrl.isEmpty()){
            ServerUrl = share.getString("ServerUrl", "");
        }
        return ServerUrl;
    }

    public String getServer_ROOT(){
        // Same fallback as getServerUrl, reading the Server_ROOT preference when the field is
        // empty.
        if(Server_ROOT == null || Server_ROOT.isEmpty()){
            Server_ROOT = share.getString("Server_ROOT", "");
        }
        return Server_ROOT;
    }

    // 楼栋和住户
    public void storeHouseName(String names){
        storeStringValue("houseName", names);
    }
    public String getHouseName() { return getStringValue("houseName"); }

    /* 敏感字段存储与获取 Begin */

    // 存储 承接查验类型名称，用于问题上报-房屋编辑 承接查验隐藏控制
    public void storePrecinctTakeOverTypeName(String names){
        storeStringValue("precinctTakeOverTypeName", names);
    }
    public String getPrecinctTakeOverTypeName() { return getStringValue("precinctTakeOverTypeName"); }

    // 安装信息
    public void storeInstallInfo(int version){
        // Stored as a plain int outside the encrypted string path; commit writes synchronously.
        Editor editor = share.edit();
        editor.putInt(SYSTEM_SHOW_GUIDE_VERSION, version);
        editor.commit();
    }
    public int getInstallInfo(){
        // 0 when never stored.
        return share.getInt(SYSTEM_SHOW_GUIDE_VERSION, 0);
    }

    // 是否已经登录
    public boolean isLogin() {
        // Logged in means a non-empty decrypted token; a token that fails to decrypt counts as
        // logged out because getUserToken then returns an empty string.
        return getUserToken().length() > 0;
    }

    // 用户信息
    public String getUserAccount() {
        // An empty entry returns early without decryption. These three values are encrypted with
        // AESHelper and getServerKey, not with the local encrypt used by storeStringValue.
        if (share.getString("UserAccount", "").isEmpty()) {
            return "";
        } else {
            try {
                // Any decryption failure is logged and turned into an empty string, so callers
                // never see the exception.
                return AESHelper.decrypt(share.getString("UserAccount", ""), getServerKey());
            } catch (Exception e) {
                Log.e("UserAccount",e.getMessage());
                return "";
            }
        }
    }

    public String getUserPwd() {
        if (share.getString("UserPassword", "").isEmpty()) {
            return "";
        } else {
            try {
                // Same AESHelper path and failure handling as getUserAccount.
                return AESHelper.decrypt(share.getString("UserPassword", ""), getServerKey());
            } catch (Exception e) {
                Log.e("UserPassword",e.getMessage());
                return "";
            }
        }
    }

    public String getUserToken() {
        if (share.getString("UserToken", "").isEmpty()) {
            return "";
        } else {
            try {
                // Same AESHelper path and failure handling as getUserAccount.
                return AESHelper.decrypt(share.getString("UserToken", ""), getServerKey());
            } catch (Exception e) {
                Log.e("UserToken",e.getMessage());
                return "";
            }
        }
    }

    public int getPrecinctID() {
        // 0 triggers a preferences read, so a stored id of 0 is read again on every call.
        if (PrecinctID == 0) {
            PrecinctID = share.getInt("PrecinctID", 0);
        }
        return PrecinctID;
    }

    public String getPrecinctName() {
        // Null or empty triggers a read through the decrypting string path.
        if (PrecinctName == null || PrecinctName.isEmpty()){
            PrecinctName = getStringValue("PrecinctName");
        }
        return PrecinctName;
    }

    // 资源管辖小区IDS
    public String getResPrecinctIDs() {
        return getStringValue("ResIDs");
    }

    // 资源管辖小区名称
    public String getResPrecinctNames() {
        return getStringValue("ResNames");
    }

    public String getResPrecinctNamesDetail() {
        return getStringValue("ResNamesDetail");
    }

    // 头像Url
    public String getHeadPicUrl() {
        return getStringValue("HeadPicUrl");
    }

    public int getUserId() {
        if (UserId == 0) {
            UserId = share.getInt("UserId", 0);
        }
        return UserId;
    }

    public String getUserName() {
        // The second lookup hits the cache filled by the first; the result always equals the
        // stored string.
        return getStringValue("UserName").isEmpty() ? "" : getStringValue("UserName");
    }

    public String getUnderLings() {
        return getStringValue("UnderLings").isEmpty() ? "" : getStringValue("UnderLings");
    }

    public String getCertificateName() {
        return getStringValue("CertificateName").isEmpty() ? "" : getStringValue("CertificateName");
    }

    public String getDepartmentID() {
        return getStringValue("DepartmentID");
    }

    public String getMobilePhone() {
        String v = getStringValue("MobilePhone");
        // An empty value is replaced by a display message, so callers cannot tell an unset phone
        // from that text.
        return v.isEmpty() ? "未设置手机账号" : v;
    }

    public String getBusinessName() {
        return getStringValue("BusinessName");
    }

    public String getDepartmentName() {
        // Empty becomes 无, the same display default used by getCurrentRole and getCurrentBusiness.
        return getStringValue("DepartmentName").isEmpty() ? "无"
                : getStringValue("DepartmentName");
    }

    public String getCurrentRole() {
        return getStringValue("CurrentRole").isEmpty() ? "无"
                : getStringValue("CurrentRole");
    }

    public String getCurrentBusiness() {
        return getStringValue("CurrentBusiness").isEmpty() ? "无"
                : getStringValue("CurrentBusiness");
    }

    public String getPushClientID() {
        return getStringValue("PushClientID");
    }

    public String getMacAddress() {
        // Read straight from preferences without the decrypt step, so the value is returned as
        // stored; empty is replaced by a display message.
        String mac = share.getString("mac_address", "");
        if (mac.length() == 0) {
            mac = "未取得该手机的设备号";
        }
        return mac;
    }

    public String getUserIDMac() {
        // Example: user 42 with no stored mac gives 42_ followed by the placeholder message.
        return getUserId() + "_" + getMacAddress();
    }

    public String getExtID() {
        // 2015 is returned when the key was never stored; because getStringValue caches whatever
        // it returns, that default is cached too.
        return getStringValue("ExtID", "2015");
    }

    public boolean getIsPushNotify() {
        // 默认开启推送
        if (share.contains("IsPushNotify")) {
            return share.getBoolean("IsPushNotify", true);
        } else {
            return true;
        }
    }

    // 登录界面logo版本
    public String getLogoVersion() {
        return getStringValue("LogoVersion");
    }

    // 版本信息
    // 首次运行app
    public boolean getIsFirstRun() {
        // 未存储时视为首次运行app
        if (share.contains("IsFirstRun")) {
            return share.getBoolean("IsFirstRun", false);
        } else {
            return true;
        }
    }

    // 是否同意用户协议和隐私政策 默认false
    public boolean getIsAgree() {
        // Absent means not agreed; the contains check only makes that default explicit.
        return share.contains("isAgree") ? share.getBoolean("isAgree", false) : false;
    }

    public int getIsNewServiceManagement() {
        // 默认为0
        if (share.contains("IsNewServiceManagement")) {
            return share.getInt("IsNewServiceManagement", 0);
        } else {
            return 0;
        }
    }

    /* 敏感字段存储与获取 End */

    // 账号和密码加密后存储
    public void storeLoginUserInfo(String Account, String Password) {
        // Both values are encrypted with getServerKey before writing, and one commit writes them
        // together.
        Editor editor = share.edit();
        editor.putString("UserAccount",AESHelper.encrypt(Account,getServerKey()));
        editor.putString("UserPassword",AESHelper.encrypt(Password,getServerKey()));
        editor.commit();
    }

    // 存储用户Token，用于生成接口Sign
    public void storeLoginUserToken(String UserToken) {
        Editor editor = share.edit();
        // Encrypted with the URL-dependent key, the same key getUserToken uses to read it back.
        editor.putString("UserToken", AESHelper.encrypt(UserToken,getServerKey()));
        editor.commit();
    }

    // 存储登录成功后的用户头像
    public void storeLoginHeadPicUrl(String headPicUrl){
        storeStringValue("HeadPicUrl", headPicUrl);
    }

    public void storeUserId(int UserId) {
        Editor editor = share.edit();
        editor.putInt("UserId", UserId);
        editor.commit();

        // The id is also mirrored into LocalManager so that module reads the same user.
        LocalManager.getInstance().storeV8UserId(UserId);
    }

    public void storeUserName(String UserName, String MobilePhone){
        storeStringValue("UserName", UserName);
        storeStringValue("MobilePhone", MobilePhone);
    }

    public void storeMobilePhone(String MobilePhone) { storeStringValue("MobilePhone", MobilePhone); }

    public void storeBusinessName(String BusinessName) { storeStringValue("BusinessName", BusinessName); }

    public void storeDepartmentName(String DepartmentName) {
        storeStringValue("DepartmentName", DepartmentName);
    }

    public void storeCurrentRole(String CurrentRole) {
        storeStringValue("CurrentRole", CurrentRole);
    }

    public void storeCurrentBusiness(String CurrentBusiness) {
        storeStringValue("CurrentBusiness", CurrentBusiness);
    }

    public void storeDepartmentID(String DepartmentID) {
        storeStringValue("DepartmentID", DepartmentID);
    }
    /**
     * 重构版本
     *
     * @param UnderLings
     */
    public void storeUnderLings(String UnderLings){
        storeStringValue("UnderLings", UnderLings);
    }

    /**
     *
     * @param CertificateName
     */
    public void storeCertificateName(String CertificateName){
        storeStringValue("CertificateName", CertificateName);
    }

    public void storePushClientID(String PushClientID){
        storeStringValue("PushClientID", PushClientID);
    }

    // 设置是否开启推送通知
    public void storeIsPushNotify(boolean IsPushNotify) {
        Editor editor = share.edit();
        editor.putBoolean("IsPushNotify", IsPushNotify);
        editor.commit();
    }

    // 设置登录页面版本logo版本,不同版本需要不同的logo以及启动页
    public void storeLogoVersion(String LogoVersion) {
        storeStringValue("LogoVersion", LogoVersion);
    }

    // 是否首次运行，用于显示功能介绍界面
    public void storeIsFirstRun(boolean IsFirstRun) {
        Editor editor = share.edit();
        editor.putBoolean("IsFirstRun", IsFirstRun);
        editor.commit();
    }

    // 存储是否显示协议
    public void storeIsAgree(boolean isAgree){
        Editor editor = share.edit();
        editor.putBoolean("isAgree", isAgree);
        editor.commit();
    }

    // 存储是否显示协议
    public void storeIsAgreeYinSi(boolean isAgreeYinSi){
        Editor editor = share.edit();
        editor.putBoolean("isAgreeYinSi", isAgreeYinSi);
        editor.commit();
    }

    // 取是否显示协议
    public boolean getIsAgreeYinSi(){
        return share.contains("isAgreeYinSi") ? share.getBoolean("isAgreeYinSi", false) : false;
    }

    public void storeHDYCFT(boolean HDYCFT){
        Editor editor = share.edit();
        editor.putBoolean("HDYCFT", HDYCFT);
        editor.commit();
    }

    public boolean getHDYCFT(){
        return share.contains("HDYCFT") ? share.getBoolean("HDYCFT", false) : false;
    }

    public void storeIsNewServiceManagement(int IsNewServiceManagement) {
        Editor editor = share.edit();
        editor.putInt("IsNewServiceManagement", IsNewServiceManagement);
        editor.commit();
    }

    public void storeBirthday(String strDate) {
        storeStringValue("Birthday", strDate);
    }

    public String getBirthday(){
        return getStringValue("Birthday");
    }

    public void storeSignature(String signature) {
        storeStringValue("Signature", signature);
    }

    public String getSignature(){
        return getStringValue("Signature");
    }
    public void storeSex(String sex) {
        storeStringValue("Sex", sex);
    }

    public String getSex(){
        return getStringValue("Sex");
    }

    public void storeOfficeNum(String officeNum) { storeStringValue("OfficeNum",officeNum); }

    public String getOfficeNum(){ return getStringValue("OfficeNum");}

    public void storeeMail(String eMail) { storeStringValue("eMail",eMail); }

    public String geteMail(){ return getStringValue("eMail");}

    public void storeYwxxURL(String ywxxURL) { storeStringValue("ywxxURL",ywxxURL); }

    public String getYwxxURL(){ return getStringValue("ywxxURL");}

    public void storeYwfkURL(String ywfkURL) { storeStringValue("ywfkURL",ywfkURL); }

    public String getYwfkURL(){ return getStringValue("ywfkURL");}

    public void storeYwkfURL(String ywkfURL) { storeStringValue("ywkfURL",ywkfURL); }

    public String getYwkfURL(){ return getStringValue("ywkfURL");}

    /**
     * 保存角标的数量
     *
     * @param badgeCount
     */
    public void storeBadgeCount(int badgeCount) {
        Editor editor = share.edit();
        editor.putInt("BadgeCount", badgeCount);
        editor.commit();
    }

    public int getBadgeCount() {
        // 0 when never stored.
        return share.contains("BadgeCount") ? share.getInt("BadgeCount", 0) : 0;
    }

    //存储是否显示普通任务开始流程
    public void storeIsShowStartTask(int IsShowStartTask) {
        Editor editor = share.edit();
        editor.putInt("IsShowStartTask", IsShowStartTask);
        editor.commit();
    }

    public int getIsShowStartTask() {
        return share.contains("IsShowStartTask") ? share.getInt("IsShowStartTask", 0) : 0;
    }

    public void storeAppSetting(String value) {
        storeStringValue("AppSetting",value);
    }

    public String getAppSetting() {
        return getStringValue("AppSetting");
    }

    /**
     * 根据索引获取APP设置
     * @param index 从0开始，提供给android数组，或java字符串长度下标
     * @return
     */
    public int getAppSettingByIndex(int index) {
        String settings = getAppSetting();
        int result = 0;
        // Out-of-range indexes, a negative index and an empty setting all give 0.
        if (!TextUtils.isEmpty(settings) && index >= 0 && index < settings.length()) {
            // Each character is one digit setting: with settings 1021 and index 2 the character is
            // 2 and the result is 2. A non-digit character makes Integer.valueOf throw
            // NumberFormatException.
            String x = "" + settings.charAt(index);
            result = Integer.valueOf(x);
        }
        return result;
    }

    /**
     * 根据服务端索引ServerIndex获取APP设置
     * @param index 从1开始
     * @return
     */
    public int getAppSettingByIndexWithServerIndex(int index) {
        // Server indexes start at 1, so server index 1 reads character 0.
        return getAppSettingByIndex(index - 1);
    }


    public void storeCompanyID(String shopExpansionCompanyID) {
        storeStringValue("CompanyID", shopExpansionCompanyID);
    }

    public String getCompanyID() {
        return getStringValue("CompanyID");
    }

    public void storeQualityPhotoControl(String qualityPhotoControl) {
        storeStringValue("QualityPhotoControl", qualityPhotoControl);
    }
    public String getQualityPhotoControl() {
        return getStringValue("QualityPhotoControl");
    }

    public void storePayTypeID(int PayTypeID) {
        Editor editor = share.edit();
        editor.putInt("PayTypeID", PayTypeID);
        editor.commit();
    }

    public int getPayTypeID() {
        return share.contains("PayTypeID") ? share.getInt("PayTypeID", 0) : 0;
    }

    /*BSP 存储UUID*/

    public void storeUUID(){
        Editor editor = share.edit();
        // Each call replaces the UUID with a new random one.
        editor.putString("UUID", UUID.randomUUID().toString());
        editor.commit();
    }
    public String getUUID(){
        // Creates and saves a UUID on first use; later calls return the same value until storeUUID
        // runs again.
        if (TextUtils.isEmpty(share.getString("UUID", ""))) {
            storeUUID();
        }
        return share.getString("UUID", "");
    }

    // 同时更新保存用户信息
    public void updateUserInfo(BAccountLogin accountLogin){

        // Every login gets a fresh UUID.
        storeUUID();

        // Memory fields are set before the writes so getters called afterwards see the new user
        // without a preferences read.
        Account = accountLogin.Account;
        UserId = accountLogin.UserId;
        // Precinct fields are reloaded from preferences rather than taken from the login result,
        // so the saved selection carries over to the new login.
        PrecinctID = share.getInt("PrecinctID", 0);
        PrecinctName = getStringValue("PrecinctName");

        storeUserId(accountLogin.UserId);
        storeUserName(accountLogin.UserName, accountLogin.MobilePhone);
        storeDepartmentName(accountLogin.DepartmentName);
        storeDepartmentID(accountLogin.DepartmentID);
        storeBusinessName(accountLogin.BusinessName);
        storeYwxxURL(accountLogin.ywxxURL);
        storeYwfkURL(accountLogin.ywfkURL);
        storeYwkfURL(accountLogin.ywkfURL);
    }

    // 更新小区ID与小区名称
    public void updatePrecinctID(int PrecinctID, String PrecinctName) {
        // Changing precinct also regenerates the UUID.
        storeUUID();

        this.PrecinctID = PrecinctID;
        this.PrecinctName = PrecinctName;

        Editor editor = share.edit();

        // The int goes through the plain editor and the name through the encrypted string path, as
        // two separate commits.
        editor.putInt("PrecinctID", PrecinctID);
        editor.commit();

        storeStringValue("PrecinctName", PrecinctName);
    }

    // 更新服务对接用的小区ID、小区名称与SubDBConfigID
    public void updatePrecinctForServices(int PrecinctID, String PrecinctName, int SubDBConfigID){
        Editor editor = share.edit();

        // These keys are distinct from ServicePrecinctID and ServicePrecinctName written by
        // storeServicePrecinct.
        editor.putInt("PrecinctIDServices", PrecinctID);
        editor.putInt("SubDBConfigIDServices", SubDBConfigID);
        editor.commit();

        storeStringValue("PrecinctNameServices", PrecinctName);
    }

    public int getPrecinctIDServices(){
        return share.getInt("PrecinctIDServices", 0);
    }

    public String getPrecinctNameServices(){
        return getStringValue("PrecinctNameServices");
    }

    public int getSubDBConfigIDServices(){
        return share.getInt("SubDBConfigIDServices", 0);
    }

    //    管辖小区信息
    public void updateResPrecinctIDs(String resIDs, String resNames, String resNamesDetail) {
        storeStringValue("ResIDs", resIDs);
        storeStringValue("ResNames", resNames);
        storeStringValue("ResNamesDetail", resNamesDetail);
    }

    //    修改扩展号
    public void updateExtID(String ExtID){
        storeStringValue("ExtID", ExtID);
    }

    //    退出登陆
    public void logout() {
        // Memory fields are cleared first; the token is emptied next, which is what isLogin reads.
        Account = "";
        UserId = 0;

        storeLoginUserToken("");
        storeLoginHeadPicUrl("");
        // Precinct, service precinct, managed precincts and house name are all reset to 0 or
        // empty.
        updatePrecinctID(0, "");
        storeServicePrecinct(0, "");
        updateResPrecinctIDs("","","");
        storeHouseName("");

        clearWebViewCache(GlobalApplication.getInstance());// 切换账号清除Cookie

        clearCache();  // 切换账号清除缓存

        // 清除收费权限控制
        LocalStoreSingleton.getInstance().storeChargeUserPermission(null);

        // 清除消息中心icon消息提示
        BadgeUtils.setAppIconCount(context, 0);

        // 退出轨迹记录
        TraceOperateUtil.getInstance(context).exit();

        // 清除APP配置信息
        storeAppSetting("");

        // 清除用户信息
        LocalManager.getInstance().storeV10UserInfo(null);
    }

    /**
     * CookieSyncManager must exist before CookieManager is used on older platform versions; both
     * calls are deprecated, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    private void clearWebViewCache(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
    }

    /**
     * clearMapCache runs last, after storeLogoVersion, so the string cache is empty when this
     * returns.
     */
    private void clearCache() {
        // 每次删除 LogoVersion
        storeLogoVersion("");

        // 删除db文件 重命名方式 当前时间.
        String db = Constants.getDB_PATH();
        File file = new File(db);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

        // The database file is renamed, not deleted: the last character of the path is dropped and
        // an underscore plus a yyyyMMdd_HHmmss timestamp is appended.
        file.renameTo(new File(Constants.getDB_PATH().substring(0, db.length() - 1) +
                "_" + simpleDateFormat.format(new Date(System.currentTimeMillis()))));

        // 清除内存缓存
        clearMapCache();

    }

    /* BSP */
    public void storeParamTypeToNative(List<B_ParamType> list) {
        // Delegates to DatabaseHelper, bound to the Context set by perLoadInfo.
        DatabaseHelper.getInstance(context).storeParamTypeToNative(list);
    }

    public List<B_ParamType> getParamTypeFromNative(String filecode, String filetype, boolean isV10File) {
        return DatabaseHelper.getInstance(context).getParamTypeFromNative(filecode, filetype, isV10File);
    }

    // 欢迎界面版本更新需要的启动页面数据
    public void storeGuidePicInfo(String StartDate, String EndDate, String PicURL) {
        // Stored as three separate encrypted strings that readers fetch one by one.
        storeStringValue("Start_HomePage_StartDate", StartDate);
        storeStringValue("Start_HomePage_EndDate", EndDate);
        storeStringValue("Start_HomePage_PicURL", PicURL);
    }

    public String getStart_HomePage_StartDate(){
        return getStringValue("Start_HomePage_StartDate");
    }
    public String getStart_HomePage_EndDate(){
        return getStringValue("Start_HomePage_EndDate");
    }
    public String getStart_HomePage_PicURL(){return getStringValue("Start_HomePage_PicURL");}

    // 打印信息的设置
    public void storePrintInfo(String name, String address) {
        storeStringValue("Print_Name", name);
        storeStringValue("Print_Address", address);
    }

    public String getPrint_Name(){
        return getStringValue("Print_Name");
    }

    public String getPrint_Address(){
        return getStringValue("Print_Address");
    }


    // 指纹识别的存储
    public void storefigner(boolean isOpen_figner) {
        Editor editor = share.edit();
        editor.putBoolean("isOpen_Figner", isOpen_figner);
        editor.commit();
    }


    public boolean getIsOpenFigner() {
        // false when never stored.
        return share.getBoolean("isOpen_Figner", false);
    }

    /**
     * 存储手势密码
     *
     * @param num
     */
    public void storeGestureNum(String num) {
        storeStringValue("Gesture_num", num);
    }

    /**
     * 获取手势密码
     *
     * @return
     */
    public String getGestureNum() {
        // Read with a null default, then both null and empty become null, so callers test only for
        // null.
        String num = getStringValue("Gesture_num", null);
        if (TextUtils.isEmpty(num)) {
            return null;
        }
        return num;
    }

    public void storeServerDatetime(String datetime) {
        storeStringValue("ServerDatetime", datetime);
    }

    /**
     * 获取服务器时间
     *
     * @return
     */
    public String getServerDatetime() {
        // null when never stored; a cached null counts as a miss, so each such call rereads
        // preferences.
        return getStringValue("ServerDatetime", null);
    }

    public void storeCameraFlashMode(int cameraFlashMode) {
        Editor editor = share.edit();
        editor.putInt("CameraFlashMode", cameraFlashMode);
        editor.commit();
    }

    public Long getStart_NeeddoCheck_Date() {
        // 0 when never stored.
        return share.getLong("NeeddoCheck_Date", 0);
    }

    public int getCameraFlashMode() {
        return share.contains("CameraFlashMode") ? share.getInt("CameraFlashMode", 0) : 0;
    }


    // 没有待办的启动时间
    public void storeNeeddoCheck_Date(Long time) {
        Editor editor = share.edit();
        editor.putLong("NeeddoCheck_Date", time);
        editor.commit();
    }

    /**
     * 工作流任务模板水平模式
     */
    public boolean getIsWebViewFlowTodoOrientationHorizontal() {
        return share.contains("IsWebViewFlowTodoOrientationHorizontal") ? share.getBoolean("IsWebViewFlowTodoOrientationHorizontal", false) : false;
    }

    /**
     * 工作流任务模板水平模式
     *
     * @param isHorizontal
     */
    public void storeIsWebViewFlowTodoOrientationHorizontal(boolean isHorizontal) {

        Editor editor = share.edit();
        editor.putBoolean("IsWebViewFlowTodoOrientationHorizontal", isHorizontal);
        editor.commit();

    }

    // SubDBConfigID，服务对接需要的
    public void storeSubDBConfigID(int SubDBConfigID){
        Editor editor = share.edit();
        editor.putInt("SubDBConfigID", SubDBConfigID);
        editor.commit();
    }

    public int getSubDBConfigID(){
        return share.getInt("SubDBConfigID", 0);
    }

    // 城市名
    public void storeCityName(String CityName){
        storeStringValue("CityName", CityName);
    }

    public String getCityName(){
        return getStringValue("CityName");
    }

    // Java接口地址
    public void storeJavaApiURL(String JavaApiURL){
        storeStringValue("JavaApiURL", JavaApiURL);
    }

    public String getJavaApiURL(){
        return getStringValue("JavaApiURL");
    }

    // 第三方系统账号
    public void storeAccountForThirdSystem(String AccountForThirdSystem){
        storeStringValue("AccountForThirdSystem", AccountForThirdSystem);
    }

    public String getAccountForThirdSystem(){
        return getStringValue("AccountForThirdSystem");
    }

    // 存储电梯丫住手需要的AccessToken
    public void storeYaZhuShouAccessToken(YaZhuShouHelper.YaZhuShouE yaZhuShouE){
        // A null entity clears all four entries: each null field is written as an empty string,
        // which also drops it from the cache.
        if (yaZhuShouE == null) {
            yaZhuShouE = new YaZhuShouHelper.YaZhuShouE();
        }
        storeStringValue("YaZhuShouAccessToken",
                yaZhuShouE.accessToken == null ? "" : yaZhuShouE.accessToken);

        storeStringValue("YaZhuShouSessionKey",
                yaZhuShouE.session_key == null ? "" : yaZhuShouE.session_key);

        storeStringValue("YaZhuShouSessionSecret",
                yaZhuShouE.session_secret == null ? "" : yaZhuShouE.session_secret);

        storeStringValue("YaZhuShouApiUrl",
                yaZhuShouE.apiUrl == null ? "" : yaZhuShouE.apiUrl);

    }
    // 取丫住手AccessToken
    public YaZhuShouHelper.YaZhuShouE getYaZhuShouAccessToken(){
        // Always returns a new object; absent entries come back as empty strings, never null.
        YaZhuShouHelper.YaZhuShouE yaZhuShouE = new YaZhuShouHelper.YaZhuShouE();

        yaZhuShouE.accessToken = getStringValue("YaZhuShouAccessToken");
        yaZhuShouE.session_key = getStringValue("YaZhuShouSessionKey");
        yaZhuShouE.session_secret = getStringValue("YaZhuShouSessionSecret");
        yaZhuShouE.apiUrl = getStringValue("YaZhuShouApiUrl");

        return yaZhuShouE;
    }

    /**
     * 0 when never stored.
     */
    public int getWarehouseID() {
        return share.getInt("WarehouseID", 0);
    }

    public void storeWarehouseID(int warehouseID) {
        Editor editor = share.edit();
        editor.putInt("WarehouseID", warehouseID);
        editor.commit();
    }

    public void storeWarehouseName(String warehouseName) {
        storeStringValue("WarehouseName", warehouseName);
    }

    public String getWarehouseName() {
        return getStringValue("WarehouseName");
    }

    // 存储、获取巡更考核对象信息

    /**
     * 清除巡更考核设置
     */
    public void clearAuditSetting() {
        // Resets all six audit settings: ids to 0 and names to empty.
        storeAuditObjectDepartmentID("");
        storeAuditObjectDepartmentName("");
        storeAuditCorrectionUserID(0);
        storeAuditCorrectionUserName("");
        storeAuditLeaderUserID(0);
        storeAuditLeaderUserName("");
    }

    public void storeAuditObjectDepartmentID(String s) {
        storeStringValue("AuditObjectDepartmentID", s);
    }

    public String getAuditObjectDepartmentID() {
        return getStringValue("AuditObjectDepartmentID");
    }


    public void storeAuditObjectDepartmentName(String s) {
        storeStringValue("AuditObjectDepartmentName", s);
    }

    public String getAuditObjectDepartmentName() {
        return getStringValue("AuditObjectDepartmentName");
    }


    /**
     * Long ids use the plain editor, outside the encrypted string path.
     */
    public void storeAuditCorrectionUserID(long correctionUserID) {
        Editor editor = share.edit();
        editor.putLong("CorrectionUserID", correctionUserID);
        editor.commit();
    }

    public long getAuditCorrectionUserID() {
        return share.getLong("CorrectionUserID", 0);
    }

    public void storeAuditCorrectionUserName(String s) {
        storeStringValue("CorrectionUserName", s);
    }

    public String getAuditCorrectionUserName() {
        return getStringValue("CorrectionUserName");
    }


    public void storeAuditLeaderUserID(long auditLeaderUserID) {
        Editor editor = share.edit();
        editor.putLong("AuditLeaderUserID", auditLeaderUserID);
        editor.commit();
    }

    public long getAuditLeaderUserID() {
        return share.getLong("AuditLeaderUserID", 0);
    }

    public void storeAuditLeaderUserName(String s) {
        storeStringValue("AuditLeaderUserName", s);
    }

    public String getAuditLeaderUserName() {
        return getStringValue("AuditLeaderUserName");
    }

    // 存储巡更信息是否已经描述过
    public void storeSpecialMessageHasShown(String value) {
        storeStringValue("SpecialMessageHasShown", value);
    }

    public String getSpecialMessageHasShown() {
        return getStringValue("SpecialMessageHasShown");
    }

    // 房屋和客户地址是否已修改
    public boolean getIsUpdatedLCAddress() {
        // false when never stored.
        if (share.contains("IsUpdateLCAddress")) {
            return share.getBoolean("IsUpdateLCAddress", false);
        } else {
            return false;
        }
    }

    public void storeIsUpdateLCAddress(boolean isUpdateLCAddress) {
        Editor editor = share.edit();
        editor.putBoolean("IsUpdateLCAddress", isUpdateLCAddress);
        editor.commit();
    }


    /**
     * 获取收费设置
     *
     * @return
     */
    public ChargeSettingE getChargeSetting() {
        // fastjson parses the stored text; when parsing gives null, a new default object is
        // returned so callers never get null.
        ChargeSettingE chargeSettingE = JSON.parseObject(getStringValue("ChargeSetting", null), ChargeSettingE.class);
        if (chargeSettingE == null) {
            chargeSettingE = new ChargeSettingE();
        }
        return chargeSettingE;
    }

    public void storeChargeSetting(ChargeSettingE chargeSettingE) {
        // Stored as JSON text through the encrypted string path.
        storeStringValue("ChargeSetting", JSON.toJSONString(chargeSettingE));
    }

    public BAccountLogin getPHLogin() {
        // Same null fallback as getChargeSetting.
        BAccountLogin phLogin = JSON.parseObject(getStringValue("PHLogin", null), BAccountLogin.class);
        if (phLogin == null) {
            phLogin = new BAccountLogin();
        }

        return phLogin;
    }

    public void storePHLogin(BAccountLogin account) {
        storeStringValue("PHLogin", JSON.toJSONString(account));
    }

    /**
     * 存储盘货 UUID
     */
    public void storePHUUID(String UUID){
        storeStringValue("PHUUID",UUID);
    }

    public String getPHUUID(){
        return getStringValue("PHUUID");
    }

    public void storeParkID(String parkID) {
        storeStringValue("PARKID", parkID);
    }

    public String getParkID() {
        return getStringValue("PARKID");
    }

    public HospitalE getPHHospital() {
        HospitalE e = JSON.parseObject(getStringValue("Hospital", null), HospitalE.class);
        // Unlike the other object getters, a null parse result here is returned as null.
        if (e == null)
            return null;
        else
            return e;
    }

    public void storePHHospital(HospitalE hospital) {
        storeStringValue("Hospital", JSON.toJSONString(hospital));
    }

    // RegionPID
    public void storeHomePID(int RegionPID){
        Editor editor = share.edit();
        editor.putInt("HOMEPID", RegionPID);
        editor.commit();
    }

    public int getHomePID(){
        // -1 when never stored, so a stored 0 stays distinguishable.
        return share.getInt("HOMEPID", -1);
    }

    /* 是否首次登录 */
    public void storeIsFirstLogin(boolean isFirstLogin){
        Editor editor = share.edit();
        editor.putBoolean("isFirstLogin", isFirstLogin);
        editor.commit();
    }

    public boolean getIsFirstLogin(){
        // true until a value is stored.
        return share.getBoolean("isFirstLogin", true);
    }

    // 下载文件时，存储本地时间值
    public void saveFileUpdateTime(String FileUpdateTime) {
        storeStringValue("FileUpdateTime", FileUpdateTime);
    }

    public String getFileUpdateTime() {
        return getStringValue("FileUpdateTime");
    }

    // 版本名称
    public void storeVersionName(String VersionNmae) {
        storeStringValue("versionName", VersionNmae);
    }

    public String getVersionName() {
        return getStringValue("versionName");
    }


    // 获取存储的特殊仓库顺序，按最新顺序返回
    public List<AssetsWareEMSAndGZDDataE> getEMS() {
        List<AssetsWareEMSAndGZDDataE> assetsWareEMSAndGZDDataEList = JSON.parseArray(
                getStringValue("AssetsWareEMSAndGZDDataE", null), AssetsWareEMSAndGZDDataE.class);

        if (assetsWareEMSAndGZDDataEList == null) {
            // A new mutable list when parsing gives null.
            return new ArrayList<>();
        } else {
            // The stored order is reversed in place before returning: stored [A, B, C] comes back
            // as [C, B, A].
            Collections.reverse(assetsWareEMSAndGZDDataEList);
            return assetsWareEMSAndGZDDataEList;
        }
    }

    // 存储特殊仓库的顺序
    public void storeEMS(List<AssetsWareEMSAndGZDDataE> assetsWareEMSAndGZDDataEList) {
        storeStringValue("AssetsWareEMSAndGZDDataE", JSON.toJSONString(assetsWareEMSAndGZDDataEList));
    }

    /* 停车未缴费信息 */
    public List<ChargeQueryUnpayE> getParkingPayInfo() {
        List<ChargeQueryUnpayE> chargeQueryUnpayEList = JSON.parseArray(
                getStringValue("ChargeQueryUnpayEPark", null), ChargeQueryUnpayE.class);
        if (chargeQueryUnpayEList == null) {
            return new ArrayList<>();
        } else {
            return chargeQueryUnpayEList;
        }
    }

    public void storeParkingPayInfo(List<ChargeQueryUnpayE> list) {
        // Stored as JSON and read back in stored order, unlike getEMS.
        storeStringValue("ChargeQueryUnpayEPark", JSON.toJSONString(list));
    }

    /* 权限控制的ID */
    public String getAuthorityControlID() {
        // 1 when never stored, and that default is then cached.
        return getStringValue("TYPE_VALUE","1");
    }

    public void storeAuthorityControlID(String value) {
        storeStringValue("TYPE_VALUE",value);
    }

    /* 选择服务对接的小区 */
    public void storeServicePrecinct(int precinctId, String precinctName) {
        // The id and name are separate commits; logout resets both with 0 and empty.
        Editor editor = share.edit();
        editor.putInt("ServicePrecinctID", precinctId);
        editor.commit();

        storeStringValue("ServicePrecinctName", precinctName);
    }

    public int getServicePrecinctId() {
        return share.getInt("ServicePrecinctID",0);
    }

    public String getServicePrecinctName(){
        return getStringValue("ServicePrecinctName");
    }



    public void storeChargePayOrderSubmitE(ChargePayOrderSubmitE e) {
        storeStringValue("ChargePayOrderSubmitE", JSON.toJSONString(e));
    }

    public ChargePayOrderSubmitE getChargePayOrderSubmitE() {
        String s = getStringValue("ChargePayOrderSubmitE");
        // Empty text or a null parse yields a new empty order object.
        if (TextUtils.isEmpty(s)) {
            return new ChargePayOrderSubmitE();
        } else {
            ChargePayOrderSubmitE e = JSON.parseObject(s, ChargePayOrderSubmitE.class);
            return e == null ? new ChargePayOrderSubmitE() : e;
        }
    }

    /* Begin 对接收费易需要的参数 */
    public void storePosChargeEasyParam(List<ParamDicV10E.DxcmpTypeBean.DictionaryitemVosBean> list){
        storeStringValue("posChargeEasyParam", JSON.toJSONString(list));
    }

    public List<ParamDicV10E.DxcmpTypeBean.DictionaryitemVosBean> getPosChargeEasyParam(){
        String s = getStringValue("posChargeEasyParam");
        if (TextUtils.isEmpty(s)) {
            // Collections.emptyList is immutable, so callers must not add to the result when
            // nothing is stored.
            return Collections.emptyList();
        } else {
            List<ParamDicV10E.DxcmpTypeBean.DictionaryitemVosBean> p = JSON.parseArray(s, ParamDicV10E.DxcmpTypeBean.DictionaryitemVosBean.class);
            return p == null ? Collections.emptyList() : p;
        }
    }

    public ParamDicV10E.DxcmpTypeBean.DictionaryitemVosBean getPosChargeEasyParamByName(String name) {
        List<ParamDicV10E.DxcmpTypeBean.DictionaryitemVosBean> list = getPosChargeEasyParam();
        // Returns the first entry whose item name contains name as a substring; for name A, an
        // entry named AB matches. No match gives a new empty bean.
        for (ParamDicV10E.DxcmpTypeBean.DictionaryitemVosBean value: list) {
            if(value.getDictionaryitemItemname().contains(name)){
                return value;
            }
        }
        return new ParamDicV10E.DxcmpTypeBean.DictionaryitemVosBean();
    }



    /* End */

    /*Begin 对接收费易的权限设置，后台需要返回 权限信息 */
    public void storeChargeUserPermission(List<ChargeUserPermission.Buttons> buttonsList) {
        // logout passes null here to reset the permissions.
        storeStringValue("chargeUserPermission", JSON.toJSONString(buttonsList));
    }

    public boolean getChargeFuncPermission(String id) {
        String s = getStringValue("chargeUserPermission");
        // No stored permissions allows every function.
        if (TextUtils.isEmpty(s)) {
            return true;
        } else {
            List<ChargeUserPermission.Buttons> buttonsList =
                    JSON.parseArray(s, ChargeUserPermission.Buttons.class);

            // A null or empty list also allows everything.
            if (buttonsList == null || buttonsList.isEmpty()) {
                return true;
            }
            for (ChargeUserPermission.Buttons buttons : buttonsList) {
                // Allowed only when an entry with this id exists and its hidden flag is not 1: id
                // 5 with hidden 0 gives true, while id 5 with hidden 1, or no id 5, gives false.
                if (id.equals(buttons.jeCoreResourcebuttonId) && !"1".equals(buttons.resourcebuttonHidden)) {
                    return true;
                }
            }
            return false;
        }
    }
    /* End */

    /*是否打印收据 需要的*/
    public void storeChargePrintReceiptNote(String note) {
        storeStringValue("printReceiptNote", note);
    }

    public boolean getChargePrintReceiptNote() {
        String s = getStringValue("printReceiptNote");
        // Defaults to printing when unset; any value other than exactly true disables it.
        if (TextUtils.isEmpty(s)) {
            return true;
        } else {
            if ("true".equals(s)) {
                return true;
            } else {
                return false;
            }

        }
    }

    /* End */

    /* Begin 设备号 需要的 */
    public void storeChargeDeviceID(String deviceID) {
        storeStringValue("ChargeDeviceID", deviceID);
    }

    public String getChargeDeviceID() { return getStringValue("ChargeDeviceID"); }
    /* End */

    /* Begin 判断pos机是否分别收费 需要的
    字段值 ，true 分别收费 ，false 合并收费
    */
    public void storePosSplitMode(String mode) {
        storeStringValue("posSplitMode", mode);
    }
    public boolean hasSetPosSplitMode(){
        String s = getStringValue("posSplitMode");
        // Only the exact string true counts as split charging; empty or any other text means
        // combined.
        if ("true".equals(s)) {
            return true;
        } else {
            return false;
        }
    }
    /* End */


    /* Begin 判断是否有登陆此app的权限 */
    public void storeIsNeedLogout(String isNeedLogout) {
        storeStringValue("isLogout", isNeedLogout);
    }
    public String getIsNeedLogout() {
        return getStringValue("isLogout");
    }
    /* End */

    /* Begin 判断是否需要升级到新App */
    public void storeIsNeedNewAPP(String isNeedNew){
        storeStringValue("NewAPP", isNeedNew);
    }
    public String getIsNeedNewAPP(){
        return getStringValue("NewAPP");
    }
    /* End */



    /**
     * 获取位置，当前固定返回null
     */
    public String getLocation() {
        return null;
    }

    /**
     * 获取sso_token
     * @return token
     */
    public String getSSOToken() {
        // Builds account#userId#timestamp, for example acct#42# followed by local time as
        // yyyyMMddHHmmss. EncryptionUtil then encrypts it, and the single-argument
        // URLEncoder.encode, which uses the platform default charset, URL-encodes the result.
        StringBuffer sb = new StringBuffer();
        sb.append(getUserAccount());
        sb.append("#");
        sb.append(getUserId());
        sb.append("#");
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
        sb.append(sf.format(new Date()));
        return URLEncoder.encode(EncryptionUtil.encrypt(sb.toString()));
    }

    public void storeMarketMenuE(MenuE menuE) {
        storeStringValue(MARKET_MENU_E, JSON.toJSONString(menuE));
    }

    public MenuE getMarketMenuE() {
        String s = getStringValue(MARKET_MENU_E);
        // Empty text or a null parse gives a new MenuE.
        if (TextUtils.isEmpty(s)) {
            return new MenuE();
        } else {
            MenuE m = JSON.parseObject(s, MenuE.class);
            return m == null ? new MenuE() : m;
        }
    }

    public void storeTempPay(ChargeQueryTempPayAddE e) {
        storeStringValue("ChargeQueryTempPayAddE", JSON.toJSONString(e));
    }

    public ChargeQueryTempPayAddE getTempPay() {
        String s = getStringValue("ChargeQueryTempPayAddE");
        // Returns null when nothing is stored, and the parse result otherwise.
        if (TextUtils.isEmpty(s)) {
            return null;
        } else {
            return JSON.parseObject(s, ChargeQueryTempPayAddE.class);
        }
    }

    /*Begin mainSP余下的功能*/
    public void storeStringValue(String key, String value) {
        // Null or empty removes the cache entry and stores an encrypted empty string rather than
        // deleting the key, so later reads decrypt to an empty string.
        if (TextUtils.isEmpty(value)) {
            removeFromMapCache(key);
            value = "";
        } else {
            updateMapCache(key, value);
        }
        // 对此key 给出的值，统一进行加密 读取时进行解密
        String newValue = encrypt(value, ENCRYPT_DECRYPT_KEY) + "§";
        // The § suffix marks the value as encrypted with the fixed local key; getStringValue
        // decrypts only values ending with it. commit blocks until the file is written.
        Editor editor = share.edit();
        editor.putString(key, newValue);
        editor.commit();
    }

    public String getStringValue(String key, String defaultValue) {
        // A cached non-null value wins, including a default returned by an earlier call, so a
        // later call with a different default gets that cached value instead.
        String value = (String) getFromMapCache(key);
        if (value != null) {
            return value;
        }

        try {
            value = share.getString(key, defaultValue);
            Log.d("TAG", "--->sp main en r key = " + key);
            // Values without the § marker, including the default, are returned unchanged.
            if (!TextUtils.isEmpty(value) && value.endsWith("§")) {
                // replace drops every § in the text; Base64 output never contains it, so only the
                // marker is removed.
                String temp = value.replace("§", "");
                value = decrypt(temp, ENCRYPT_DECRYPT_KEY);
            }
            Log.d("TAG", "--->sp main de r key = " + key);
            updateMapCache(key, value);
        } catch (Exception e) {
            Log.d("TAG", "--->sp main r key = " + key);
        }
        return value;
    }

    /**
     * Defaults to an empty string; it is private, so outside callers must pass their own default.
     */
    private String getStringValue(String key) {
        return getStringValue(key, "");
    }

    private void updateMapCache(String key, Object value) {
        sSPMap.put(key, value);
    }

    private Object getFromMapCache(String key) {
        return sSPMap.get(key);
    }

    private void removeFromMapCache(String key) {
        sSPMap.remove(key);
    }

    private void clearMapCache() {
        sSPMap.clear();
    }

    /**
     * AES in ECB mode with PKCS5 padding; the key string's bytes must be 16, 24 or 32 long or init
     * throws. Text is converted with the platform default charset, the same one decrypt uses.
     */
    private String encrypt(String sSrc, String sKey) {
        byte[] encrypted = null;
        try {
            SecretKeySpec skeyspec = new SecretKeySpec(sKey.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeyspec);
            encrypted = cipher.doFinal(sSrc.getBytes());
        } catch (Exception e) {
            Log.d("encrypt", e.toString());
        }
        // Base64.DEFAULT output can contain line breaks, which Base64.decode in decrypt accepts.
        return new String(Base64.encodeToString(encrypted, Base64.DEFAULT));
    }

    /**
     * Throws on bad Base64, a wrong key or bad padding; getStringValue catches it.
     */
    private String decrypt(String sSrc, String sKey) throws Exception {
        SecretKeySpec skeyspec = new SecretKeySpec(sKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeyspec);
        byte[] encrypted = Base64.decode(sSrc, Base64.DEFAULT);
        byte[] original = cipher.doFinal(encrypted);
        return new String(original);
    }

    /*End */
}
