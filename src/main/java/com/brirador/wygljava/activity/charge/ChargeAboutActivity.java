/*
 * Shows an About screen with the installed version, a hint when a newer version name is stored
 * locally, and a filing number, and lets the user open ChargeVersionActivity or check for an
 * update. initData and initListener use the views that initView looks up, so they rely on it
 * having run first. An update check takes one of two routes: if LocalStoreSingleton.V10_SERVER_URL
 * is non-empty, V10Model.upgradeApp is called and its first record goes to compareVersion.
 * Otherwise a BVersionInfo request is sent through mHttpTask, and a reply under caller "4010"
 * reaches compareVersion from onHttpSuccess.
 */
package com.brirador.wygljava.activity.charge;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.dialog.AlertDialog;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.dialog.listener.OnDialogClickListener;
import com.brirador.wygljava.R;
import com.brirador.wygljava.V10.ui.V10Model;
import com.brirador.wygljava.agent.data.bean.my.BVersionInfo;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.List;

public class ChargeAboutActivity extends ChargeBaseActivity {
    private HomeTitleBar titleBar;
    private TextView txvVersion;
    private TextView tvNotify;
    private RelativeLayout tvAboutVersion;
    private RelativeLayout tvUpdateVersion;
    private TextView tvICP;

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.titleBar);
        titleBar.setCenterTitle("关于");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        txvVersion = findViewById(R.id.txvVersion);
        tvNotify = findViewById(R.id.tv_notify);
        tvAboutVersion = findViewById(R.id.tv_about_version);
        tvUpdateVersion = findViewById(R.id.tv_update_version);
        tvICP = findViewById(R.id.tv_ICP);
    }

    @Override
    protected void initData() {
        // Utils.getVersion gives the installed version name, which is also the left side of every
        // comparison below.
        txvVersion.setText("版本号：" + Utils.getVersion(ChargeAboutActivity.this));

        // The newest version name stored in LocalStoreSingleton is compared with the installed
        // one part by part. A negative result means the stored one is newer than the installed
        // one, so the new-version hint is shown.
        if (Utils.compareVersionNames(Utils.getVersion(mActivity), LocalStoreSingleton.getInstance().getVersionName()) < 0) {
            //如果最新的app版本大于当前版本  显示新版本提示
            tvNotify.setVisibility(View.VISIBLE);
        }

        // The number is only set when the package is not the HD one; otherwise the text from the
        // layout stays.
        if (!GlobalApplication.getInstance().isPackageChargeEasyHD()) {
            tvICP.setText("浙ICP备11063734号-14A");
        }
    }

    @Override
    protected void initListener() {
        tvAboutVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChargeAboutActivity.this, ChargeVersionActivity.class);
                startActivity(intent);
            }
        });
        tvUpdateVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same test as in initData is run again at click time, so a version name
                // stored after the screen opened is taken into account.
                if (Utils.compareVersionNames(Utils.getVersion(mActivity), LocalStoreSingleton.getInstance().getVersionName()) < 0) {
                    //如果最新的app版本大于当前版本  弹出提示dialog
                    checkVersion(false);
                } else {
                    toastShow("请至POS机的应用市场中检查更新", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * showLoading only matters on the mHttpTask route; the V10 route never shows a loading
     * message.
     */
    public void checkVersion(boolean showLoading){
        String serverUrl = LocalStoreSingleton.V10_SERVER_URL;
        if (!serverUrl.isEmpty()) {

            //走 V10 的接口，检测更新
            upgradeApp();
        } else {
            if (showLoading) {
                showLoadingMessage();
            }

            // The request carries the BVersionInfo in t and its request payload in Data, built
            // from the activity and ChargeEasyVersionKey; the answer comes back later through
            // onHttpSuccess.
            BaseRequestBean request = new BaseRequestBean<>();
            BVersionInfo data = new BVersionInfo();
            request.t = data;
            request.Data = data.getReqData(mActivity, LocalStoreSingleton.ChargeEasyVersionKey);
            mHttpTask.doRequest(request, false);
        }
    }

    private void upgradeApp(){
        V10Model v10Model = new V10Model();
        v10Model.upgradeApp(new HttpObserver<List<BVersionInfo>>() {
            @Override
            public void onSuccess(List<BVersionInfo> records) {
                // Only the first record is used; a null or empty list ends the check silently,
                // with no dialog.
                if (records != null && !records.isEmpty()) {
                    BVersionInfo versionInfo = records.get(0);

                    if (versionInfo != null) {
                        //比较服务器版本与本地版本，并显示更新说明
                        compareVersion(mActivity, versionInfo, null);
                    }
                }
            }

            @Override
            public void onFailure(String msg, Throwable throwable) {
                // A failure is only logged, so the user sees no message.
                LogUtil.d("获取 V10 应用升级接口失败：" + throwable.getMessage());
            }
        });
    }

    //比较版本号
    public int compareVersion(Context context, BVersionInfo versionData, Runnable runnable) {
        //比较版本，如果从服务器下载的版本号大于本地的版本号（newVersion > oldVersion），则返回值大于0
        int compareRes = versionData.getVersionName().compareTo(Utils.getVersion(mActivity));

        // compareRes comes from String.compareTo, which compares character by character: "2.1.0"
        // against "2.0.5" differs at index 2, giving '1' - '0' = 1, so the runnable would run.
        // Every call in this class passes null, so here it never runs.
        if (compareRes > 0 && runnable != null) {
            //有新版本时执行回调
            runnable.run();
        }

        //有更新说明时弹窗显示
        if (!TextUtils.isEmpty(versionData.VersionFeature)) {

            // The dialog depends only on the feature text being non-empty, not on compareRes, so
            // it can appear even when the server version is not newer.
            String cntData = "";
            // With the marker present, everything up to and including the first "\n" is cut off,
            // e.g. "请升级！\r\nFix" becomes "Fix".
            if (versionData.VersionFeature.contains("请升级！\r\n")) {
                cntData = versionData.VersionFeature.substring(versionData.VersionFeature.indexOf("\n") + 1, versionData.VersionFeature.length());
            } else {
                // The regex matches a literal backslash followed by n, so text holding that
                // two-character pair gets a real CRLF line break in its place.
                cntData = versionData.VersionFeature.replaceAll("\\\\n", "\r\n");
            }

            // The title is the server's VersionName, the left button text is empty, and the only
            // action, "知道了", just dismisses the dialog.
            DialogManager.getInstance().showUpdateVersionDialog(mActivity,
                    versionData.VersionName, cntData, "", "知道了", new OnDialogClickListener() {
                        @Override
                        public void onClick(AlertDialog alertDialog, View v) {
                            alertDialog.dismiss();
                        }
                    });
        }
        // Neither caller in this class uses the returned value.
        return compareRes;
    }

    //获取最新版本号的接口
    @Override
    public void onHttpSuccess(BaseResponseData responseData, String caller) {
        // The base class handles the reply first; this class only adds the version step.
        super.onHttpSuccess(responseData, caller);

        // Only replies tagged "4010" are read as version info, and their record is cast straight
        // to BVersionInfo.
        if (caller.equals("4010")) {
            //获取服务器上的app版本信息
            BVersionInfo appInfo = (BVersionInfo) responseData.record;
            // A null record ends the check without a dialog.
            if (appInfo != null) {
                //比较服务器版本与本地版本，并显示更新说明
                compareVersion(mActivity, appInfo, null);
            }
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.a_charge_about;
    }
}
