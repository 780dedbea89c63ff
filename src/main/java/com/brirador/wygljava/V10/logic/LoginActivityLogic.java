/*
 * Runs the app's login flows (password login, a second password login, SMS code login, and a
 * follow-up login with a chosen account id) through V10Model, and on success writes the returned
 * account into LocalManager and LocalStoreSingleton via parseLogin. After storing, each password
 * path checks whether the account must change its password, then reports to the Consumer and
 * uploads device info. The Consumer lives in the shared field consumerN, so the most recent call's
 * consumer receives results, and loginNext relies on one set by an earlier call. The
 * ActivityProvider is cast to Context for toasts and uploads, and to BaseActivity when no
 * LoginActivity is set, so it must be an activity of that kind.
 */
package com.brirador.wygljava.V10.logic;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.bean.V10.AccountInfoBean;
import com.brirador.delegate.bean.V10.ZYAccountInfoBean;
import com.brirador.delegate.bean.V10.dto.AppClientDTO;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.wygljava.V10.ui.V10Model;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.my.UserResetPwdActivity;
import com.brirador.wygljava.activity.userInfo.LoginActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;

import java.util.List;

public class LoginActivityLogic {
    private final ActivityProvider activityProvider;

    /**
     * Set only by login; isNeedChangePSD prefers it over the provider as the host for the password
     * dialog.
     */
    public LoginActivity loginActivity;
    /**
     * When true, the request is sent with type "1" and success hands the whole account list to
     * Consumer.first instead of storing an account. loginZY reads it without setting it, so it
     * keeps the value from the last login call.
     */
    public boolean isSaasN = false;
    /**
     * Receives the outcome of whichever call set it last; loginNext reports here without replacing
     * it, so it is null unless login, loginZY or loginZYSMS ran first.
     */
    public Consumer consumerN;

    public LoginActivityLogic(ActivityProvider activityProvider) {
        this.activityProvider = activityProvider;
    }

    public void login(LoginActivity loginActivity, String userName, String password, boolean isSaas, Consumer consumer) {
        this.loginActivity = loginActivity;
        this.consumerN = consumer;
        isSaasN = isSaas;
        V10Model v10Model = new V10Model();
        // The third argument is "1" in SaaS mode and an empty string otherwise; the account id is
        // null on this first step.
        v10Model.login(userName, password, isSaasN ? "1" : "", null, new HttpObserver<List<AccountInfoBean>>() {
            @Override
            public void onSuccess(List<AccountInfoBean> accountInfos) {
                // In SaaS mode nothing is stored here; the caller gets the full account list.
                if (isSaasN) {
                    consumerN.first(accountInfos);
                } else {
                    // Only the first account is used; get(0) throws IndexOutOfBoundsException on
                    // an empty list.
                    parseLogin(accountInfos.get(0), userName, password);
                    // When a password change is forced, the dialog is shown and the consumer gets
                    // neither success nor failure, and no device upload happens.
                    if (!isNeedChangePSD(accountInfos.get(0))) {
                        consumerN.success();
                        uploadDevice((Context) activityProvider, "1", v10Model);
                    }
                }
            }

            @Override
            public void onFailure(String s, Throwable e) {
                consumerN.failure();
                // toastShow skips messages of one character or less, but this one always carries
                // the prefix, so it is shown.
                toastShow("登录失败，" + e.getMessage(), Toast.LENGTH_SHORT);
                LogUtil.d("获取 V10first 登录接口失败：" + e.getMessage());
            }
        });
    }

    /**
     * Same as the non-SaaS path of login, except the upload context is passed in and loginActivity
     * is not set, so the password dialog falls back to the provider cast to BaseActivity.
     */
    public void loginZY(Context context, String userName, String password, Consumer consumer) {
        this.consumerN = consumer;
        V10Model v10Model = new V10Model();
        v10Model.login(userName, password, isSaasN ? "1" : "", null, new HttpObserver<List<AccountInfoBean>>() {
            @Override
            public void onSuccess(List<AccountInfoBean> accountInfos) {
                parseLogin(accountInfos.get(0), userName, password);
                if (!isNeedChangePSD(accountInfos.get(0))) {
                    consumerN.success();
                    uploadDevice(context, "1", v10Model);
                }
            }

            @Override
            public void onFailure(String s, Throwable e) {
                consumerN.failure();
                toastShow("登录失败，" + e.getMessage(), Toast.LENGTH_SHORT);
                LogUtil.d("获取 V10first 登录接口失败：" + e.getMessage());
            }
        });
    }

    public void loginZYSMS(Context context, String account, String code, Consumer consumer) {
        this.consumerN = consumer;
        V10Model v10Model = new V10Model();
        v10Model.verifyCode(account, code, new HttpObserver<ZYAccountInfoBean>() {
            @Override
            public void onSuccess(ZYAccountInfoBean bean) {
                // The SMS response has a different shape, so its fields are copied into an
                // AccountInfoBean for parseLogin, with an empty string stored as the password.
                // This path skips the password-change check and reports success directly.
                AccountInfoBean infoBean = new AccountInfoBean();
                infoBean.MobilePhone = bean.userTelephone;
                infoBean.UserName = bean.userName;
                infoBean.enterpriseId = bean.enterpriseId;
                infoBean.organizationId = bean.organizationId;
                infoBean.enterpriseName = bean.enterpriseName;
                infoBean.UserId = bean.userId;
                infoBean.token = bean.token;
                infoBean.userAccount = bean.userAccount;
                parseLogin(infoBean, account, "");
                consumerN.success();
                uploadDevice(context, "1", v10Model);
            }

            @Override
            public void onFailure(String s, Throwable e) {
                consumerN.failure();
                toastShow("登录失败，" + e.getMessage(), Toast.LENGTH_SHORT);
                LogUtil.d("获取 V10first 登录接口失败：" + e.getMessage());
            }
        });
    }

    /**
     * Second login step with type "2" and the chosen account id; results go to the consumer set by
     * an earlier call.
     */
    public void loginNext(String userName, String password, String nextAccountID) {
        V10Model v10Model = new V10Model();
        v10Model.login(userName, password, "2", nextAccountID, new HttpObserver<List<AccountInfoBean>>() {
            @Override
            public void onSuccess(List<AccountInfoBean> accountInfos) {
                parseLogin(accountInfos.get(0), userName, password);
                if (!isNeedChangePSD(accountInfos.get(0))) {
                    consumerN.success();
                    uploadDevice((Context) activityProvider, "1", v10Model);
                }
            }

            @Override
            public void onFailure(String s, Throwable e) {
                consumerN.failure();
                toastShow("登录失败，" + e.getMessage(), Toast.LENGTH_SHORT);
                LogUtil.d("获取 V10 Next登录接口失败：" + e.getMessage());
            }
        });
    }

    /**
     * Returns true only when both forceLock and requireUpdatePWD are set. The dialog does not
     * block, so true is returned right after showing it, before the user reacts; confirm opens
     * UserResetPwdActivity and cancel does nothing.
     */
    private boolean isNeedChangePSD(AccountInfoBean accountInfo) {
        boolean isNeed = false;
        if (accountInfo.forceLock && accountInfo.requireUpdatePWD) {
            final BaseActivity activity = loginActivity != null ? loginActivity : (BaseActivity) activityProvider;
            activity.showConfirmDialog("提示", "您可能是新建、被清除密码、被锁定或者密码过期的账户，请立刻更改您的密码！", "去修改", "", true, new BaseActivity.OnDialogListener() {

                @Override
                public void confirm() {
                    Intent intent = new Intent(activity, UserResetPwdActivity.class);
                    activity.startActivity(intent);
                }

                @Override
                public void cancel() {

                }
            });
            isNeed = true;
        }
        return isNeed;
    }

    /**
     * Writes the account into both stores; later code such as uploadDevice reads Account and
     * UserId from LocalStoreSingleton, so this must run first. A null bean only shows a toast and
     * stores nothing.
     */
    private void parseLogin(AccountInfoBean infoBean, String userName, String password) {
        if (infoBean != null) {
            LocalStoreSingleton.IS_NEED_GETUPDATEINFO_TIP = true;
            LocalManager.getInstance().storeAccountInfo(infoBean);
            LocalStoreSingleton.getInstance().storeLoginUserInfo(userName, password);
            LocalStoreSingleton.getInstance().Account = infoBean.userAccount;
            LocalStoreSingleton.getInstance().UserId = (int) infoBean.UserId;
            // UserToken is preferred and token is the fallback: with an empty UserToken and token
            // "abc", "abc" is stored as the login token.
            String token = infoBean.UserToken;
            if (TextUtils.isEmpty(token)) {
                token = infoBean.token;
            }
            LocalStoreSingleton.getInstance().storeLoginUserToken(token);
            LocalStoreSingleton.getInstance().storeBusinessName("");
            LocalStoreSingleton.getInstance().storeUserName(userName, infoBean.MobilePhone);
            LocalStoreSingleton.getInstance().storeUserId((int) infoBean.UserId);
            if (!TextUtils.isEmpty(infoBean.javaApiUrl)) {
                LocalStoreSingleton.getInstance().storeJavaApiURL(infoBean.javaApiUrl);
            }
            if (!TextUtils.isEmpty(infoBean.v8UserID)) {
                // v8UserID must be numeric text; Long.parseLong throws NumberFormatException
                // otherwise.
                LocalManager.getInstance().storeV8UserId(Long.parseLong(infoBean.v8UserID));
            }
            // The WO token always takes the token field, even when UserToken was chosen above.
            LocalManager.getInstance().storeWOToken(infoBean.token);
            LocalStoreSingleton.getInstance().updateExtID(infoBean.NWExID);
            LocalManager.getInstance().storeWOUserId(infoBean.UserId);
            LocalManager.getInstance().storeWoUserName(infoBean.UserName);
            LocalManager.getInstance().storeWoMobilePhone(infoBean.MobilePhone);
            LocalStoreSingleton.getInstance().storeAppSetting("");
            LocalManager.getInstance().storeIsAppRestart(false);
        } else {
            toastShow("登录失败，未获取到账号信息", Toast.LENGTH_SHORT);
        }
    }

    protected void toastShow(String msg, int type) {
        // Null or single-character messages are dropped without a toast.
        if ((null != msg) && (msg.length() > 1)) {
            Toast.makeText((Context) activityProvider, msg, type).show();
        }
    }

    /**
     * Builds the device record from values stored during login, so it must run after parseLogin;
     * deviceKind joins manufacturer and model with no separator. The result is only logged, so a
     * failed upload does not affect the login outcome.
     */
    public static void uploadDevice(Context context, String loginStatus, V10Model v10Model) {
        AppClientDTO clientDTO = new AppClientDTO();
        clientDTO.pushClientId = LocalStoreSingleton.getInstance().getPushClientID();
        clientDTO.account = LocalStoreSingleton.getInstance().Account;
        clientDTO.userId = (long) LocalStoreSingleton.getInstance().UserId;
        clientDTO.userName = LocalStoreSingleton.getInstance().getUserName();
        clientDTO.packageName = AppUtils.getAppPackageName();
        clientDTO.clientVersion = String.valueOf(AppUtils.getAppVersionCode());
        clientDTO.systemKind = 1;
        clientDTO.deviceKind = DeviceUtils.getManufacturer() + DeviceUtils.getModel();
        clientDTO.deviceInfo = Utils.getDeviceInfo(context);
        clientDTO.clientFlag = "" + LocalManager.getInstance().getManufacturerType();
        clientDTO.pushClientToken = LocalManager.getInstance().getManufacturerPushToken();
        clientDTO.loginStatus = loginStatus;

        v10Model.uploadDevice(clientDTO, new HttpObserver<Object>() {
            @Override
            public void onSuccess(Object o) {
                LogUtil.d("上传设备信息成功：");
            }

            @Override
            public void onFailure(String s, Throwable e) {
                LogUtil.d("上传设备信息接口失败：" + s + e.getMessage());
            }
        });
    }

    /**
     * Only these lookups are declared, but the class also casts the implementation to Context and
     * BaseActivity.
     */
    public interface ActivityProvider {
        <T extends View> T findViewById(int resId);

        String getString(int resId);

        Resources getResources();
    }

    /**
     * first is called only by SaaS-mode login; success and failure are called by every login
     * method.
     */
    public interface Consumer {
        void first(List<AccountInfoBean> list);

        void success();

        void failure();
    }
}
