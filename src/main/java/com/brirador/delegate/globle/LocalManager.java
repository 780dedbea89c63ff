/*
 * Keeps the app's saved settings and session values behind one lazily created singleton, and
 * stores each one through SPUtil under a fixed key. init must run with a Context before any store
 * or get call, because every accessor passes the saved context to SPUtil. Most store/get pairs
 * write and read the stored value directly. The work-order accessors also keep in-memory copies:
 * each store call resets the copy and the next get reloads it. Lists and beans are stored as
 * fastjson strings, and some keys take a numeric type suffix so one value can be kept separately
 * per type.
 */
package com.brirador.delegate.globle;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brirador.core.utils.SPUtil;
import com.brirador.delegate.bean.V10.AccountInfoBean;
import com.brirador.delegate.bean.V10.V10UserBean;
import com.brirador.delegate.bean.work_order.WOCustomParamBean;
import com.brirador.delegate.bean.work_order.WOStyleBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class LocalManager {
    /**
     * volatile makes a thread that sees a non-null reference also see a fully built instance,
     * which the double-checked locking in getInstance relies on.
     */
    private static volatile LocalManager mInstance;

    private LocalManager() {
    }

    public static LocalManager getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each building an instance.
        if (mInstance == null) {
            synchronized (LocalManager.class) {
                if (mInstance == null)
                    mInstance = new LocalManager();
            }
        }

        return mInstance;
    }

    /**
     * Stays null until init runs, and every accessor below passes it to SPUtil.
     */
    public Context mContext;

    public void init(Context context) {
        // Keeps the application context rather than the caller's, so a singleton that lives for
        // the whole process does not hold on to a short-lived component such as an Activity.
        mContext = context.getApplicationContext();
    }

    private static final String SP_SSO_TOKEN = "sp_sso_token";

    /**
     * 存储Token
     */
    public void storeSSOToken(String token) {
        SPUtil.saveData(mContext, SP_SSO_TOKEN, token);
    }

    /**
     * 获取Token
     */
    public String getSSOToken() {
        // Returns an empty string, not null, when no token has been saved.
        return (String) SPUtil.getData(mContext, SP_SSO_TOKEN, "");
    }

    private static final String SP_QUALITY_TOKEN = "sp_quality_token";

    /**
     * 存储质量平台Token
     */
    public void storeQualityToken(String token) {
        SPUtil.saveData(mContext, SP_QUALITY_TOKEN, token);
    }

    /**
     * 获取质量平台Token
     */
    public String getQualityToken() {
        return (String) SPUtil.getData(mContext, SP_QUALITY_TOKEN, "");
    }


    private static final String SP_COMMUNITY_ID = "sp_community_id";

    public void clearCommunityId() {
        // Resets types 1, 2 and 3 by writing INVALID_ID (-1), which is also what getCommunityId
        // returns when a key was never written. Other type values keep their ids.
        storeCommunityId(1, INVALID_ID);
        storeCommunityId(2, INVALID_ID);
        storeCommunityId(3, INVALID_ID);
    }

    /**
     * 存储CommunityId(小区Id)
     */
    public void storeCommunityId(int type, int communityId) {
        // The key is the prefix followed by the type number, so type 2 is saved under
        // "sp_community_id2" and each type keeps its own id.
        SPUtil.saveData(mContext, SP_COMMUNITY_ID + type, communityId);
    }

    /**
     * 获取CommunityId(小区Id)
     */
    public int getCommunityId(int type) {
        // The cast to int must match what was saved; an unsaved key gives INVALID_ID (-1).
        return (int) SPUtil.getData(mContext, (SP_COMMUNITY_ID + type), INVALID_ID);
    }

    private static final String SP_COMMUNITY_NAME = "sp_community_name";

    /**
     * 存储CommunityName(小区)
     */
    public void storeCommunityName(int type, String communityName) {
        SPUtil.saveData(mContext, SP_COMMUNITY_NAME + type, communityName);
    }

    /**
     * 获取CommunityName(小区)
     */
    public String getCommunityName(int type) {
        // Uses the same type-suffix scheme as the id, so name and id for one type are separate
        // keys and callers must keep them in step.
        return (String) SPUtil.getData(mContext, (SP_COMMUNITY_NAME + type), "");
    }

    private static final String SP_COMMUNITY_PHASE_ID = "SP_COMMUNITY_PHASE_ID";

    /**
     * 存储 分期ID
     */
    public void storeCommunityPhaseId(int type, int communityPhaseId) {
        // The type suffix works as in storeCommunityId, giving one phase id per type.
        SPUtil.saveData(mContext, SP_COMMUNITY_PHASE_ID + type, communityPhaseId);
    }

    /**
     * 获取 分期ID
     */
    public int getCommunityPhaseId(int type) {
        // Returns INVALID_ID (-1) when no phase id was saved for this type.
        return (int) SPUtil.getData(mContext, (SP_COMMUNITY_PHASE_ID + type), INVALID_ID);
    }

    private static final String SP_COMMUNITY_PHASE_NAME = "SP_COMMUNITY_PHASE_NAME";

    /**
     * 存储 分期名称
     */
    public void storeCommunityPhaseName(int type, String communityPhaseName) {
        SPUtil.saveData(mContext, SP_COMMUNITY_PHASE_NAME + type, communityPhaseName);
    }

    /**
     * 获取 分期名称
     */
    public String getCommunityPhaseName(int type) {
        return (String) SPUtil.getData(mContext, (SP_COMMUNITY_PHASE_NAME + type), "");
    }

    private static final String SP_IS_RANDOM_CHECK = "SP_IS_RANDOM_CHECK";

    /**
     * 存储 随机验房
     */
    public void storeRandomCheck(boolean isRandom) {
        SPUtil.saveData(mContext, SP_IS_RANDOM_CHECK, isRandom);
    }

    /**
     * 获取 随机验房
     */
    public boolean getIsRandomCheck() {
        // Defaults to false, so random check is off until it is explicitly turned on.
        return (boolean) SPUtil.getData(mContext, SP_IS_RANDOM_CHECK, false);
    }

    private static final String SP_CHECK_HOUSE_USER_ACCOUNT = "SP_CHECK_HOUSE_USER_ACCOUNT";

    /**
     * 存储 用户Account
     */
    public void storeCheckHouseUserAccount(String account) {
        SPUtil.saveData(mContext, SP_CHECK_HOUSE_USER_ACCOUNT, account);
    }

    /**
     * 获取 用户Account
     */
    public String getCheckHouseUserAccount() {
        return (String) SPUtil.getData(mContext, SP_CHECK_HOUSE_USER_ACCOUNT, "");
    }

    private static final String SP_CHECK_HOUSE_USER_ID = "SP_CHECK_HOUSE_USER_ID";

    /**
     * 存储 用户Id
     */
    public void storeCheckHouseUserId(long userId) {
        // Saved as a long, matching the 0L default the getter reads with; a different numeric type
        // under this key would not fit the long cast.
        SPUtil.saveData(mContext, SP_CHECK_HOUSE_USER_ID, userId);
    }

    /**
     * 获取 用户Id
     */
    public long getCheckHouseUserId() {
        // 0L comes back when no user id has been saved.
        return (long) SPUtil.getData(mContext, SP_CHECK_HOUSE_USER_ID, 0L);
    }

    private static final String SP_CHECK_HOUSE_USER_NAME = "SP_CHECK_HOUSE_USER_NAME";

    /**
     * 存储 用户名称
     */
    public void storeCheckHouseUserName(String userName) {
        // A null or empty name is saved as an empty string, so this key never holds null.
        if (TextUtils.isEmpty(userName)) {
            userName = "";
        }
        SPUtil.saveData(mContext, SP_CHECK_HOUSE_USER_NAME, userName);
    }

    /**
     * 获取 用户名称
     */
    public String getCheckHouseUserName() {
        return (String) SPUtil.getData(mContext, SP_CHECK_HOUSE_USER_NAME, "");
    }

    private static final String SP_CHECK_HOUSE_IS_EDIT_MODEL = "SP_CHECK_HOUSE_IS_EDIT_MODEL";

    /**
     * 存储 是否编辑模式
     */
    public void storeCheckHouseIsEditModel(boolean isEditModel) {
        SPUtil.saveData(mContext, SP_CHECK_HOUSE_IS_EDIT_MODEL, isEditModel);
    }

    /**
     * 是否编辑模式
     */
    public boolean getCheckHouseIsEditModel() {
        // Defaults to false when the mode has never been saved.
        return (boolean) SPUtil.getData(mContext, SP_CHECK_HOUSE_IS_EDIT_MODEL, false);
    }

    private static final String SP_CHECK_HOUSE_IS_NEED_DEAL = "SP_CHECK_HOUSE_IS_NEED_DEAL";

    /**
     * 存储 是否处理派工
     */
    public void storeCheckHouseIsNeedDeal(boolean isNeedDeal) {
        SPUtil.saveData(mContext, SP_CHECK_HOUSE_IS_NEED_DEAL, isNeedDeal);
    }

    /**
     * 是否处理派工
     */
    public boolean getCheckHouseIsNeedDeal() {
        return (boolean) SPUtil.getData(mContext, SP_CHECK_HOUSE_IS_NEED_DEAL, false);
    }


    private static final String SP_CHECK_HOUSE_IS_OFFLINE = "SP_CHECK_HOUSE_IS_OFFLINE";

    /**
     * 存储 验房模式
     */
    public void storeCheckHouseModel(boolean isOffline) {
        // true means offline mode; the getter treats an unsaved value as online (false).
        SPUtil.saveData(mContext, SP_CHECK_HOUSE_IS_OFFLINE, isOffline);
    }

    /**
     * 是否 验房离线模式
     */
    public boolean isCheckHouseOffline() {
        return (boolean) SPUtil.getData(mContext, SP_CHECK_HOUSE_IS_OFFLINE, false);
    }


    private static final String SP_CHECK_HOUSE_IS_OFFLINE_DOWNLOAD = "SP_CHECK_HOUSE_IS_OFFLINE_DOWNLOAD";

    /**
     * 存储 验房是否正在下载
     */
    public void storeCheckHouseDownloadTask(boolean isDownload) {
        // Saved as a flag rather than tracked in memory, so the value outlives a process restart
        // until it is stored as false.
        SPUtil.saveData(mContext, SP_CHECK_HOUSE_IS_OFFLINE_DOWNLOAD, isDownload);
    }

    /**
     * 验房是否正在下载
     */
    public boolean isCheckHouseDownloadTask() {
        return (boolean) SPUtil.getData(mContext, SP_CHECK_HOUSE_IS_OFFLINE_DOWNLOAD, false);
    }


    private static final String SP_CHECK_HOUSE_RECHECK_USER_ID = "SP_CHECK_HOUSE_RECHECK_USER_ID";
    private static final String SP_CHECK_HOUSE_RECHECK_USER_NAME = "SP_CHECK_HOUSE_RECHECK_USER_NAME";

    /**
     * 存储 复检用户
     */
    public void storeCheckHouseReCheckUser(int userId, String userName) {
        // Id and name go under separate keys in two separate writes, and each getter below reads
        // one of them on its own.
        SPUtil.saveData(mContext, SP_CHECK_HOUSE_RECHECK_USER_ID, userId);
        SPUtil.saveData(mContext, SP_CHECK_HOUSE_RECHECK_USER_NAME, userName);
    }

    /**
     * 获取 复检用户ID
     */
    public int getReCheckUserId() {
        // Returns 0 when no re-check user has been saved; the id is saved as an int.
        return (int) SPUtil.getData(mContext, SP_CHECK_HOUSE_RECHECK_USER_ID, 0);
    }

    /**
     * 获取 复检用户Name
     */
    public String getReCheckUserName() {
        return (String) SPUtil.getData(mContext, SP_CHECK_HOUSE_RECHECK_USER_NAME, "");
    }


    private static final String SUB_DB = "sub_db";

    /**
     * 存储当前所在的分库
     */
    public void storeSubDb(String subDb) {
        SPUtil.saveData(mContext, SUB_DB, subDb);
    }

    /**
     * 获取当前所在的分库
     */
    public String getSubDb() {
        // An empty string means no sub-database has been saved.
        return (String) SPUtil.getData(mContext, SUB_DB, "");
    }


    private static final String SP_HGJ_TOKEN = "sp_hgj_token";

    /**
     * 存储HGJ Token
     */
    public void storeHGJToken(String token) {
        SPUtil.saveData(mContext, SP_HGJ_TOKEN, token);
    }

    /**
     * 获取HGJ Token
     */
    public String getHGJToken() {
        return (String) SPUtil.getData(mContext, SP_HGJ_TOKEN, "");
    }


    private static final String SP_YGC_FIRST_INSTALL = "sp_ygc_first_install";

    /**
     * 更新首次是否安装
     */
    public void updateYGCFirstInstall() {
        // Only ever writes false, so once called, isYGCFirstInstall returns false until the stored
        // preferences are cleared.
        SPUtil.saveData(mContext, SP_YGC_FIRST_INSTALL, false);
    }

    /**
     * 首次安装
     */
    public boolean isYGCFirstInstall() {
        // The default of true makes a fresh install, with nothing saved yet, count as the first
        // install.
        return (boolean) SPUtil.getData(mContext, SP_YGC_FIRST_INSTALL, true);
    }

    private static final String SP_MANUFACTURER_PUSH_TOKEN = "sp_manufacturer_push_token";

    /**
     * 保存手机厂商推送Token
     */
    public void storeManufacturerPushToken(String data) {
        SPUtil.saveData(mContext, SP_MANUFACTURER_PUSH_TOKEN, data);
    }

    /**
     * 获取手机厂商推送Token
     */
    public String getManufacturerPushToken() {
        return (String) SPUtil.getData(mContext, SP_MANUFACTURER_PUSH_TOKEN, "");
    }

    private static final String SP_MANUFACTURER_TYPE = "SP_MANUFACTURER_TYPE";

    /**
     * 保存手机厂商推送类型
     */
    public void storeManufacturerType(int data) {
        SPUtil.saveData(mContext, SP_MANUFACTURER_TYPE, data);
    }

    /**
     * 获取手机厂商推送类型
     */
    public int getManufacturerType() {
        // Returns 0 when no push type has been saved.
        return (int) SPUtil.getData(mContext, SP_MANUFACTURER_TYPE, 0);
    }

    private static final String SP_CAMERA_MODE = "SP_CAMERA_MODE";

    /**
     * 保存相机横竖屏方式
     */
    public void storeCameraMode(int data) {
        SPUtil.saveData(mContext, SP_CAMERA_MODE, data);
    }

    /**
     * 获取相机横竖屏方式
     */
    public int getCameraMode() {
        // 0 is returned until a camera mode has been saved.
        return (int) SPUtil.getData(mContext, SP_CAMERA_MODE, 0);
    }

    // 工单模块
    // 保存WOToken
    private static final String SP_WO_TOKEN = "sp_wo_token";

    public void storeWOToken(String val) {
        SPUtil.saveData(mContext, SP_WO_TOKEN, val);
    }

    public String getWOToken() {
        // An empty string is returned when no work-order token is stored.
        return (String) SPUtil.getData(mContext, SP_WO_TOKEN, "");
    }

    public static final String SEPARATOR = "§";
    public static final long INVALID_VAL = -1L;
    /**
     * Shared "not set" sentinel for int ids; clearCommunityId writes it and the int getters fall
     * back to it.
     */
    public static final int INVALID_ID = -1;


    /**
     * 小区ID
     */
    private static final String SP_WO_PRECINCT_ID = "sp_wo_precinct_id";
    /**
     * In-memory copy of the stored precinct id. INVALID_VAL here means "not loaded yet".
     */
    private long mPrecinctId = INVALID_VAL;

    public void storeWOPrecinctId(long id) {
        SPUtil.saveData(mContext, SP_WO_PRECINCT_ID, id);
        // Resetting the copy instead of setting it to id makes the next get read back what was
        // saved.
        mPrecinctId = INVALID_VAL;
    }

    public long getWOPrecinctId() {
        // A stored value of -1 cannot be kept in the copy, so after logoutWO every call reads
        // SPUtil again; any other value is read once and then served from memory.
        if (mPrecinctId == INVALID_VAL) {
            mPrecinctId = (long) SPUtil.getData(mContext, SP_WO_PRECINCT_ID, INVALID_VAL);
        }
        return mPrecinctId;
    }

    /**
     * 小区名称
     */
    private static final String SP_WO_PRECINCT_NAME = "sp_wo_precinct_name";
    private String mPrecinctName = "";

    public void storeWOPrecinctName(String name) {
        SPUtil.saveData(mContext, SP_WO_PRECINCT_NAME, name);
        // Clearing the copy makes the next getWOPrecinctName reload the saved name.
        mPrecinctName = "";
    }

    public String getWOPrecinctName() {
        // An empty copy means "not loaded". If the saved name is itself empty, each call reads
        // storage again.
        if (TextUtils.isEmpty(mPrecinctName)) {
            mPrecinctName = (String) SPUtil.getData(mContext, SP_WO_PRECINCT_NAME, "");
        }
        return mPrecinctName;
    }

    /**
     * V8User
     */
    private static final String SP_WO_USER_ID = "sp_wo_user_id";
    private static final String SP_WO_USER_NAME = "sp_wo_user_name";
    private long mWoUserId = INVALID_VAL;
    private String mWoUserName = "";

    public void storeWOUserId(long id) {
        SPUtil.saveData(mContext, SP_WO_USER_ID, id);
        // Reset so that getWoUserId reloads from storage; -1 is both the "not loaded" marker and
        // the default for a missing key.
        mWoUserId = INVALID_VAL;
    }

    public long getWoUserId() {
        if (mWoUserId == INVALID_VAL) {
            mWoUserId = (long) SPUtil.getData(mContext, SP_WO_USER_ID, INVALID_VAL);
        }
        return mWoUserId;
    }

    /**
     * Pairs with storeWOUserId; logoutWO resets both.
     */
    public void storeWoUserName(String name) {
        SPUtil.saveData(mContext, SP_WO_USER_NAME, name);
        mWoUserName = "";
    }

    public String getWoUserName() {
        // The copy starts empty, and an empty saved name is re-read on every call.
        if (TextUtils.isEmpty(mWoUserName)) {
            mWoUserName = (String) SPUtil.getData(mContext, SP_WO_USER_NAME, "");
        }
        return mWoUserName;
    }

    /**
     * WOSDK
     */
    private static final String SP_WO_SDK_USER_ID = "sp_wo_sdk_user_id";
    private long mWOSDKUserId = INVALID_VAL;

    public void storeWOSDKUserId(long id) {
        SPUtil.saveData(mContext, SP_WO_SDK_USER_ID, id);
        // Works like the precinct id copy: reset on store, reloaded on the next get.
        mWOSDKUserId = INVALID_VAL;
    }

    public long getWoSDKUserId() {
        if (mWOSDKUserId == INVALID_VAL) {
            mWOSDKUserId = (long) SPUtil.getData(mContext, SP_WO_SDK_USER_ID, INVALID_VAL);
        }
        return mWOSDKUserId;
    }

    private static final String SP_WO_SDK_ACCOUNT = "sp_wo_sdk_account";
    /**
     * Starts as null rather than empty; TextUtils.isEmpty treats both the same, so the first get
     * still loads from storage.
     */
    private String mWOSDKAccount = null;

    public void storeWOSDKAccount(String account) {
        SPUtil.saveData(mContext, SP_WO_SDK_ACCOUNT, account);
        // Nulling the copy forces getWOSDKAccount to read the freshly saved account.
        mWOSDKAccount = null;
    }

    public String getWOSDKAccount() {
        // Runs for null or empty, then stores whatever SPUtil returns, which is an empty string
        // when nothing was saved.
        if (TextUtils.isEmpty(mWOSDKAccount)) {
            mWOSDKAccount = (String) SPUtil.getData(mContext, SP_WO_SDK_ACCOUNT, "");
        }
        return mWOSDKAccount;
    }

    private static final String SP_WO_SDK_COMPANYID = "sp_wo_sdk_companyid";
    private String mWOSDKCompanyID = null;

    public void storeWOSDKCompanyID(String companyId) {
        SPUtil.saveData(mContext, SP_WO_SDK_COMPANYID, companyId);
        // Like the account: the copy is cleared and reloaded on the next get.
        mWOSDKCompanyID = null;
    }

    public String getWOSDKCompanyID() {
        if (TextUtils.isEmpty(mWOSDKCompanyID)) {
            mWOSDKCompanyID = (String) SPUtil.getData(mContext, SP_WO_SDK_COMPANYID, "");
        }
        return mWOSDKCompanyID;
    }

    /**
     * 业务类型
     */
    private static final String SP_WO_ORGANIZATION_ID = "sp_wo_organization_id";

    private static final String SP_WO_STYLE = "sp_wo_style";
    /**
     * In-memory copy of the saved style list. An empty list means "not loaded", so a saved list
     * that is itself empty is parsed again on every get.
     */
    private List<WOStyleBean> mStyleList = new ArrayList<>();

    public void storeWOStyle(List<WOStyleBean> list) {
        // A null list is saved as an empty string, which getWOStyle treats as "nothing saved" and
        // answers with an empty list.
        if (list == null) {
            SPUtil.saveData(mContext, SP_WO_STYLE, "");
        } else {
            SPUtil.saveData(mContext, SP_WO_STYLE, JSONObject.toJSONString(list));
        }
        // Emptying the cache makes the next getWOStyle parse the newly saved JSON.
        mStyleList.clear();
    }

    public List<WOStyleBean> getWOStyle() {
        // The list returned is the cache object itself, so changes a caller makes to it also
        // change what later calls return, until the next store.
        if(mStyleList.isEmpty()){
            String s = (String) SPUtil.getData(mContext, SP_WO_STYLE, "");
            if (!TextUtils.isEmpty(s)) {
                // fastjson parses the saved JSON array into WOStyleBean objects and appends them
                // to the cache.
                mStyleList.addAll(JSONArray.parseArray(s, WOStyleBean.class));
            }
        }
        return mStyleList;
    }

    private static final String WO_V10_URL = "wo_v10_url";
    private String mV10Url = "";

    public void storeWOV10Url(String v10Url) {
        SPUtil.saveData(mContext, WO_V10_URL, v10Url);
        // Clearing the copy makes getWOV10Url reload the saved URL.
        mV10Url = "";
    }

    public String getWOV10Url() {
        if (TextUtils.isEmpty(mV10Url)) {
            mV10Url = (String) SPUtil.getData(mContext, WO_V10_URL, "");
        }
        return mV10Url;
    }

    private static final String WO_HAS_ADD_PERMISSION = "wo_has_add_permission";
    /**
     * A Boolean, not a boolean, so null can stand for "not loaded yet"; both true and false are
     * then served from memory.
     */
    private Boolean mHasAddPermission = null;

    public void storeWOAddPermission(boolean hasPermission) {
        SPUtil.saveData(mContext, WO_HAS_ADD_PERMISSION, hasPermission);
        mHasAddPermission = null;
    }

    public boolean getWOAddPermission() {
        if (mHasAddPermission == null) {
            // Defaults to false when no permission flag has been saved.
            mHasAddPermission = (Boolean) SPUtil.getData(mContext, WO_HAS_ADD_PERMISSION, false);
        }
        // Auto-unboxed to boolean; this is never null here because the branch above has just
        // filled it.
        return mHasAddPermission;
    }

    public void storeWOParamUploadPicture(int val) {
        SPUtil.saveData(mContext, "uploadPicture", val);
    }

    public int getWOParamUploadPicture() {
        // Unlike most keys, this one is a bare string literal; 0 is returned when nothing was
        // saved.
        return (int) SPUtil.getData(mContext, "uploadPicture", 0);
    }

    private static final String SP_WO_CUSTOM_PARAM = "sp_wo_custom_param";
    /**
     * Cache of the saved custom parameters, working like mStyleList: empty means "not loaded", and
     * the list returned to callers is this object.
     */
    private final List<WOCustomParamBean> mCustomParamList = new ArrayList<>();

    public void storeWOCustomParam(List<WOCustomParamBean> list) {
        if (list == null) {
            // As with the style list, null is saved as an empty string, and the getter returns an
            // empty list for it.
            SPUtil.saveData(mContext, SP_WO_CUSTOM_PARAM, "");
        } else {
            SPUtil.saveData(mContext, SP_WO_CUSTOM_PARAM, JSONObject.toJSONString(list));
        }
        mCustomParamList.clear();
    }

    public List<WOCustomParamBean> getWOCustomParam() {
        if (mCustomParamList.isEmpty()) {
            String s = (String) SPUtil.getData(mContext, SP_WO_CUSTOM_PARAM, "");
            if (!TextUtils.isEmpty(s)) {
                // Fills the cache with WOCustomParamBean objects parsed by fastjson from the saved
                // JSON array.
                mCustomParamList.addAll(JSONArray.parseArray(s, WOCustomParamBean.class));
            }
        }
        return mCustomParamList;
    }

    public int getWOCustomParamByCode(String code) {
        // A null or empty code skips the search and returns 0.
        if (code != null && !code.isEmpty()) {
            List<WOCustomParamBean> list = getWOCustomParam();
            for (WOCustomParamBean bean : list) {
                // Takes the first entry whose customerCode matches, so a duplicate code later in
                // the list is never reached.
                if (code.equals(bean.customerCode)) {
                    // The value is stored as text. Integer.parseInt turns, for example, "3" into
                    // 3, and throws NumberFormatException for text that is not an integer.
                    return Integer.parseInt(bean.customerValue);
                }
            }
        }
        // 0 is returned both for a missing code and for a code with no match, so callers cannot
        // tell these apart from a stored value of "0".
        return 0;
    }

    public String getWOCustomParamByCodeStr(String code) {
        // Same search as getWOCustomParamByCode, but returns the raw text and gives an empty
        // string when there is no match.
        if (code != null && !code.isEmpty()) {
            List<WOCustomParamBean> list = getWOCustomParam();
            for (WOCustomParamBean bean : list) {
                if (code.equals(bean.customerCode)) {
                    return bean.customerValue;
                }
            }
        }
        return "";
    }

    private static final String WO_IS_LAUNCHED_FROM_MAIN_ACTIVITY = "isLaunchedFromMainActivity";

    /**
     * Resets each work-order user value through its own store method, so the cached copies are
     * cleared as well. The WO token, custom params, add permission and upload-picture value are
     * not touched and survive the call.
     */
    public final void logoutWO() {
        // Writing INVALID_VAL leaves the id equal to the "never set" value that getWOPrecinctId
        // returns.
        storeWOPrecinctId(INVALID_VAL);
        storeWOPrecinctName("");
        storeWOUserId(INVALID_VAL);
        storeWoUserName("");
        storeWoMobilePhone("");
        storeWOSDKUserId(INVALID_VAL);
        storeWOSDKAccount("");
        storeWOSDKCompanyID("");
        // Passing null makes storeWOStyle save an empty string, so getWOStyle returns an empty
        // list.
        storeWOStyle(null);
        storeWOV10Url("");
    }

    public boolean isCompanyHDLY() {
        // true when the running package name equals either of two fixed names.
        return comparePackageName(mContext, "com.brirador.wygl.hdly") || comparePackageName(mContext, "com.brirador.wygl.hdlytest");
    }

    public boolean isCompanyCommon() {
        return comparePackageName(mContext, "com.brirador.wygl");
    }

    /**
     * Any exception while reading the package name, including a null context before init, is
     * swallowed and the result is false.
     */
    private boolean comparePackageName(Context context, String packageName) {
        try {
            return context.getPackageName().equals(packageName);
        } catch (Exception ignore) {

        }
        return false;
    }

    /**
     * A public, mutable static; any code can assign it, and it is not saved to storage.
     */
    public static String V10_SERVER_URL = "";

    private static final String EXTRA_V8_USER_Id = "extra_v8_user_id";

    public void storeV8UserId(long v8UserId) {
        SPUtil.saveData(mContext, EXTRA_V8_USER_Id, v8UserId);
    }

    public long getV8UserId() {
        // Returns INVALID_VAL (-1) when no id has been saved; the id is saved as a long to match
        // this cast.
        return (long) SPUtil.getData(mContext, EXTRA_V8_USER_Id, INVALID_VAL);
    }

    /**
     * Looks up a Utils class by name at run time and calls its static getData(Context, String)
     * with the key "Server_ROOT". This avoids a compile-time link to that class.
     */
    public String getV8ServerPrev() {
        String result = "";
        try {
            String className = "com.brirador.wygljava.agent.util.Utils";
            Class utilClass = Class.forName(className);
            Method method = utilClass.getDeclaredMethod("getData", Context.class, String.class);
            // The null receiver means the method is invoked as a static method; the result is cast
            // to String.
            result = (String) method.invoke(null, mContext, "Server_ROOT");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static final String EXTRA_V8_USER_NAME = "extra_v8_user_name";
    private static final String EXTRA_UNDERTAKE_PLAN = "extra_undertake_plan";

    public void storeUndertakePlan(String undertakePlan) {
        SPUtil.saveData(mContext, EXTRA_UNDERTAKE_PLAN, undertakePlan);
    }

    public String getUndertakePlan() {
        return (String) SPUtil.getData(mContext, EXTRA_UNDERTAKE_PLAN, "");
    }

    private static final String EXTRA_WO_MOBILE_PHONE = "extra_v8_mobile_phone";

    public void storeWoMobilePhone(String mobilePhone) {
        // logoutWO clears this value by saving an empty string. It has no in-memory copy, so each
        // get reads storage.
        SPUtil.saveData(mContext, EXTRA_WO_MOBILE_PHONE, mobilePhone);
    }

    public String getWoMobilePhone() {
        return (String) SPUtil.getData(mContext, EXTRA_WO_MOBILE_PHONE, "");
    }

    /**
     * 声明地址
     */
    private static final String SP_STATEMENT_URL = "sp_statement_url";

    public void storeStatementUrl(String statementUrl) {
        SPUtil.saveData(mContext, SP_STATEMENT_URL, statementUrl);
    }

    public String getStatementUrl() {
        // An empty string is returned when no statement URL has been saved.
        return (String) SPUtil.getData(mContext, SP_STATEMENT_URL, "");
    }

    /***visitor yulan  url
     */
    public void storeYuLanUrl(String url){
        SPUtil.saveData(mContext,"yulan_url",url);
    }
    public String getYuLanUrl() {
        // Reads the same literal key that storeYuLanUrl writes, so the two must change together.
        return (String) SPUtil.getData(mContext, "yulan_url", "");
    }



    /**
     * V10账号信息
     */
    private static final String SP_V10_ACCOUNT_INFO = "sp_v10_account_info";

    /**
     * A null bean is saved as an empty string, which getAccountInfo reads as "nothing saved".
     */
    public void storeAccountInfo(AccountInfoBean accountInfoBean) {
        if (accountInfoBean == null) {
            SPUtil.saveData(mContext, SP_V10_ACCOUNT_INFO, "");
        } else {
            SPUtil.saveData(mContext, SP_V10_ACCOUNT_INFO, JSONObject.toJSONString(accountInfoBean));
        }
    }

    public AccountInfoBean getAccountInfo() {
        String accountInfo = (String) SPUtil.getData(mContext, SP_V10_ACCOUNT_INFO, "");
        if (!TextUtils.isEmpty(accountInfo)) {
            // fastjson rebuilds a new AccountInfoBean from the saved JSON on every call, since
            // nothing is cached in memory.
            return JSONObject.parseObject(accountInfo, AccountInfoBean.class);
        }
        // With nothing saved, a freshly built bean is returned instead of null.
        return new AccountInfoBean();
    }

    private static final String SP_V10_USER_INFO = "sp_v10_user_info";
    /**
     * 存储V10用户信息
     */
    public void storeV10UserInfo(V10UserBean v10UserBean) {
        // Same scheme as storeAccountInfo: null is saved as an empty string, anything else as
        // fastjson JSON.
        if (v10UserBean == null) {
            SPUtil.saveData(mContext, SP_V10_USER_INFO, "");
        } else {
            SPUtil.saveData(mContext, SP_V10_USER_INFO, JSONObject.toJSONString(v10UserBean));
        }
    }

    /**
     * 获取V10用户信息
     */
    public V10UserBean getV10UserInfo() {
        String v10Info = (String) SPUtil.getData(mContext, SP_V10_USER_INFO, "");
        if (!TextUtils.isEmpty(v10Info)) {
            return JSONObject.parseObject(v10Info, V10UserBean.class);
        }
        // An empty or missing saved value gives a new V10UserBean rather than null.
        return new V10UserBean();
    }

    /**
     * 存储Charge Easy 收费是否使用滞纳金 true 使用 false 不使用
     */
    private static final String SP_CHARGE_EASY_IS_PAY_LATE_FEE = "sp_charge_easy_is_pay_late_fee";

    public void storeChargeEasyIsPayLateFee(boolean isPayLateFee) {
        SPUtil.saveData(mContext, SP_CHARGE_EASY_IS_PAY_LATE_FEE, isPayLateFee);
    }

    public boolean getChargeEasyIsPayLateFee() {
        // Defaults to false, meaning no late fee, when nothing has been saved.
        return (boolean) SPUtil.getData(mContext, SP_CHARGE_EASY_IS_PAY_LATE_FEE, false);
    }

    public void storeV10TodoProcess(String data) {
        SPUtil.saveData(mContext, "sp_v10_to_do_process_hotent", data);
    }

    public String getV10TodoProcess() {
        // Reads the same literal key that storeV10TodoProcess writes; an empty string comes back
        // when nothing was saved.
        return (String) SPUtil.getData(mContext, "sp_v10_to_do_process_hotent", "");
    }

    //是否从主界面进入
    public void storeWOIsLaunchedFromMainActivity(boolean isLaunchedFromMainActivity){
        SPUtil.saveData(mContext, WO_IS_LAUNCHED_FROM_MAIN_ACTIVITY, isLaunchedFromMainActivity);
    }
    public boolean getWOIsLaunchedFromMainActivity(){
       // Unlike most flags here, this defaults to true, so an unsaved value counts as launched
       // from the main screen.
       return (boolean) SPUtil.getData(mContext,WO_IS_LAUNCHED_FROM_MAIN_ACTIVITY,true);
    }

    //是否正在设置定位服务

    public void storeIsSettingLocationService(boolean isSetting){
        SPUtil.saveData(mContext,"isSettingLocationService",isSetting);
    }
    public boolean getIsSettingLocationService(){
       // The literal key must match the one used in storeIsSettingLocationService; the default is
       // false.
       return (boolean) SPUtil.getData(mContext,"isSettingLocationService",false);

    }

    /**
     * 图档模式
     */
    private static final String NEWS_DOCUMENT_MODE = "newsDocumentMode";

    public void storeNewsDocumentMode(String mode){
       SPUtil.saveData(mContext,NEWS_DOCUMENT_MODE,mode);
    }
    public String getNewsDocumentMode(){
     // Defaults to the text "0" rather than an empty string when no mode has been saved.
     return (String) SPUtil.getData(mContext,NEWS_DOCUMENT_MODE,"0");
    }

    public void storeIsAppRestart(Boolean isAppRestart){
        // Takes a boxed Boolean while the getter returns a primitive; the getter's (boolean) cast
        // reads back what was saved here.
        SPUtil.saveData(mContext,"isAppRestart",isAppRestart);
    }
    public boolean getIsAppRestart(){
       return (boolean) SPUtil.getData(mContext,"isAppRestart",false);
    }

    public void storePushData(String pushData){
        SPUtil.saveData(mContext,"pushData",pushData);
    }

    public String getPushData(){
       // Returns an empty string when no push data has been saved.
       return (String) SPUtil.getData(mContext,"pushData","");
    }
}
