/*
 * Settings screen that links each menu row to another screen, shows or hides rows by app settings
 * and package checks, and toggles push notifications. onCreate finds the views, sets which rows
 * are visible and the first toggle state, and adds the feedback and privacy links; onResume
 * refreshes the server, printer and precinct labels and attaches the click listeners. A toggle
 * click stores the wanted state in isEnable and sends it through mHttpTask when V10_SERVER_URL is
 * empty, otherwise through the V10Model; the toggle changes only after the server confirms. Logout
 * and a confirmed server change both end in gotoLogin.
 */
package com.brirador.wygljava.activity.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.V10.ui.V10Model;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.faceDetect.FaceLivenessExpActivity;
import com.brirador.wygljava.activity.userInfo.LoginActivity;
import com.brirador.wygljava.activity.userInfo.ServerSettingActivity;
import com.brirador.wygljava.agent.data.bean.matter.BMessageCenter;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.BaiduFaceUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.WebViewActivity;

import java.util.List;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity {
    private Button btnLogout;//退出登录
    private Button btnOnOffNotify;//通知开关

    private LinearLayout lnl_modify_psd;

    private TextView my_setting_menu_print_name;//打印机名称文本框
    private TextView my_setting_menu_precinct_name;//默认小区文本框

    private RelativeLayout user_my_menu_server;//服务器设置菜单
    private TextView user_server_name;//服务器名称

    private LinearLayout lnl_server;

    private RelativeLayout my_setting_menu_precinct, my_setting_menu_Ptint, my_setting_menu_Login, my_setting_menu_Face;
    private RelativeLayout my_setting_menu_label, my_setting_menu_ClearCache;

    private RelativeLayout my_setting_menu_preference;

    /**
     * Mirrors the state the toggle currently shows; only setChecked writes it, and the click
     * handler reads it to work out the opposite state.
     */
    private boolean btnIsChecked;
    /**
     * State requested by the last toggle click, kept here because the response handlers need it
     * later to store and display the confirmed value.
     */
    private boolean isEnable;

    /**
     * Request code passed to ServerSettingActivity and matched in onActivityResult.
     */
    private final int CHANGE_SERVER = 10;

    /**
     * Reused across responses: onHttpSuccess sets it only for the codes "-999" and "0000", so any
     * other code leaves the values from an earlier response.
     */
    private ReturnCodeE rc = new ReturnCodeE();
    /**
     * True while a push-setting request from setPushNotify is pending, so onHttpSuccess acts on a
     * Case "50" response only when it answers that request.
     */
    private boolean isStorePush = false;
    /**
     * Created only when V10_SERVER_URL is non-empty; isPush and setPushNotifyWithV10 are called
     * only on that path.
     */
    private V10Model model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_my_setting);

        // Must run before initData, which changes the visibility of the views found here.
        initView();

        initData();

        initFeedback();
    }

    /**
     * Both links stay as the layout defines them unless a package check below makes them visible;
     * nothing here hides them.
     */
    private void initFeedback() {
        TextView tv_feedback = findViewById(R.id.tv_feedback);
        TextView tv_privacy_policy = findViewById(R.id.tv_privacy_policy);

        //隐私政策可见
        if (GlobalApplication.getInstance().isPackageBonTop()) {
            tv_privacy_policy.setVisibility(View.VISIBLE);
        }

        if (GlobalApplication.getInstance().isPackageZhongJieNeng(mContext)) {
            tv_feedback.setVisibility(View.VISIBLE);//意见反馈
            tv_privacy_policy.setVisibility(View.VISIBLE);//隐私政策
        }

        //意见反馈
        tv_feedback.setOnClickListener(v -> {
            // Submitting shows the loading message and, after a 1200 ms delay, closes it and shows
            // a success toast; the entered text is not passed to any request here.
            DialogManager.getInstance().showWOConfirmEditDialog(this, "意见反馈", "请输入意见反馈", 0, "提交", "取消", (lable, items) -> {
                showLoadingMessage();
                new Handler().postDelayed(() -> {
                    dialogDismiss();
                    ToastUtil.show("提交成功");
                }, 1200);
            });
        });

        //隐私政策
        tv_privacy_policy.setOnClickListener(v -> {
            // The BonTop package opens its privacy URL in the generic web view, with the URL and
            // title passed as extras; any other package opens the local PrivacyPolicyActivity.
            if (GlobalApplication.getInstance().isPackageBonTop()) {
                String privacyUrl = LocalStoreSingleton.BONTOP_YSXY_URL;
                Intent wv_intent = new Intent(this, WebViewActivity.class);
                wv_intent.putExtra("matterUrl", privacyUrl);
                wv_intent.putExtra("matterTitle", "隐私政策");
                startActivity(wv_intent);
            } else {
                startActivity(new Intent(mContext, PrivacyPolicyActivity.class));
            }
        });
    }

    private void initView() {
        mTitleBar = findViewById(R.id.my_setting_title);
        mTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
        mTitleBar.setCenterTitle("设置");

        btnLogout = findViewById(R.id.btnLogout);

        my_setting_menu_precinct_name = findViewById(R.id.my_setting_menu_precinct_name);
        my_setting_menu_print_name = findViewById(R.id.my_setting_menu_print_name);
        user_server_name = findViewById(R.id.user_server_name);
        my_setting_menu_precinct = findViewById(R.id.my_setting_menu_Precinct);
        my_setting_menu_Ptint = findViewById(R.id.my_setting_menu_Ptint);
        my_setting_menu_Login = findViewById(R.id.my_setting_menu_Login);
        my_setting_menu_Face = findViewById(R.id.my_setting_menu_Face);
        my_setting_menu_preference = findViewById(R.id.my_setting_menu_preference);
        my_setting_menu_label = findViewById(R.id.my_setting_menu_label);
        my_setting_menu_ClearCache = findViewById(R.id.my_setting_menu_ClearCache);
        user_my_menu_server = findViewById(R.id.user_my_menu_server);
        lnl_server = findViewById(R.id.lnl_server);
        lnl_modify_psd = findViewById(R.id.lnl_modify_psd);
        btnOnOffNotify = findViewById(R.id.btnOnOffNotify1);
    }

    private void initData() {

        // The V10 path asks the server for the push state asynchronously; when that answer arrives
        // it replaces the locally stored state set just below.
        if (!LocalStoreSingleton.V10_SERVER_URL.isEmpty()) {
            model = new V10Model();

            isPush();
        }

        setChecked(LocalStoreSingleton.getInstance().getIsPushNotify());

        if (!LocalStoreSingleton.V10_SERVER_URL.isEmpty()) {
            my_setting_menu_precinct.setVisibility(View.GONE);
        }

        // App setting 19 equal to 1 shows the face row, but the later package check can still hide
        // it, so an MD package never shows face setup even when setting 19 is 1.
        if (LocalStoreSingleton.getInstance().getAppSettingByIndex(19) == 1) {
            my_setting_menu_Face.setVisibility(View.VISIBLE);
        } else {
            //隐藏人脸设置选项
            my_setting_menu_Face.setVisibility(View.GONE);
        }

        if (GlobalApplication.getInstance().isPackageMD(this)) {
            lnl_server.setVisibility(View.VISIBLE);
            lnl_modify_psd.setVisibility(View.VISIBLE);
            my_setting_menu_Face.setVisibility(View.GONE);
            my_setting_menu_Ptint.setVisibility(View.GONE);
        } else {

            // The print row is hidden in both branches, so the print click listener is attached
            // but the row is not shown by this screen.
            my_setting_menu_Ptint.setVisibility(View.GONE);

            //设置修改登录密码的隐藏与显示
            if (LocalStoreSingleton.getInstance().getAppSettingByIndex(80) == 1) {
                lnl_modify_psd.setVisibility(View.GONE);
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read again on every resume so the label reflects a server picked in
        // ServerSettingActivity.
        String newServerName = Utils.getData(this, "Server_ROOT_KEY");
        user_server_name.setText(newServerName);

        // The printer name replaces the layout text only when a printer address is stored; with an
        // empty address the label is left unchanged.
        if (!LocalStoreSingleton.getInstance().getPrint_Address().equals("")) {
            my_setting_menu_print_name.setText(LocalStoreSingleton.getInstance().getPrint_Name());
        }
        my_setting_menu_precinct_name.setText(LocalStoreSingleton.getInstance().getPrecinctName());


        //登陆页面
        my_setting_menu_Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(SettingActivity.this, UserLoignMenuActivity.class);
                startActivity(intent);
            }
        });

        //默认小区设置
        my_setting_menu_precinct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(SettingActivity.this, SettingPrecinctActivity.class);
                intent.putExtra("isCanClearPrecinct",true);
                startActivity(intent);
            }
        });

        //偏好设置页面
        my_setting_menu_preference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, SettingPreferenceActivity.class);
                startActivity(intent);
            }
        });

        //设置标签页面
        my_setting_menu_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(SettingActivity.this, RFIDSettingActivity.class);
                startActivity(intent);
            }
        });

        //清除缓存页面
        my_setting_menu_ClearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(SettingActivity.this, CacheManageActivity.class));
            }
        });

        btnOnOffNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request asks for the opposite of what is shown: a toggle showing on sends
                // false, one showing off sends true.
                if (isChecked()) {
                    isEnable = false;
                } else {
                    isEnable = true;
                }
                // An empty V10_SERVER_URL selects the generic HTTP request; any other value uses
                // the V10 model created in initData.
                if (LocalStoreSingleton.V10_SERVER_URL.isEmpty()) {
                    setPushNotify();
                } else {
                    setPushNotifyWithV10();
                }
            }
        });

        //退出登录
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                builder.setTitle("提示");
                builder.setMessage("退出当前账号");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // logout comes from BaseActivity; after it, logoutHF opens the login
                        // screen.
                        logout(false);
                        logoutHF();
                    }
                });
                builder.show();
            }
        });

        //打印预览列表
        my_setting_menu_Ptint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(SettingActivity.this, BillPreviewAndPrintActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        //人脸识别
        my_setting_menu_Face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                BaiduFaceUtils.getInstance().setFaceConfig(true);
                startActivity(new Intent(SettingActivity.this, FaceLivenessExpActivity.class));
            }
        });

        //服务器设置
        lnl_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(SettingActivity.this, ServerSettingActivity.class);
                // Started for a result so that a confirmed server change forces a new login in
                // onActivityResult.
                startActivityForResult(intent, CHANGE_SERVER);
            }
        });

        //修改登录密码
        lnl_modify_psd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(SettingActivity.this, UserResetPwdActivity.class);
                startActivity(intent);
            }
        });
    }

    private void logoutHF() {
        gotoLogin();
    }

    /**
     * Calls the application's finish, starts LoginActivity, then finishes this screen.
     */
    private void gotoLogin() {
        GlobalApplication.getInstance().finish();
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    //设置消息推送
    private void setPushNotify() {
        // Set before the request is sent so the success handler recognizes the response as the
        // answer to this request.
        isStorePush = true;
        showLoadingMessage();

        BaseRequestBean requestData = new BaseRequestBean();
        BMessageCenter bComPlain = new BMessageCenter();

        requestData.t = bComPlain;
        // The toggle is not changed here; it changes only in onHttpSuccess once the server
        // confirms.
        requestData.Data = bComPlain.setIsPushNotify(isEnable);

        mHttpTask.doRequest(requestData);
    }

    @Override
    public void onHttpSuccess(BaseResponseData rejm, String Case) {
        super.onHttpSuccess(rejm, Case);


        // NWRespCode "-999" maps to a negative code, which leads to the error toast; "0000" maps
        // to 1, which lets processing continue.
        if (rejm.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = rejm.NWErrMsg;
        } else if (rejm.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = rejm.NWErrMsg;
        }

        if (rc.Code > 0) {
            // Only a Case "50" response arriving while isStorePush is set is treated as the answer
            // to the push request; the flag is cleared at once so a repeated response is ignored.
            if (Case.equals("50")) {
                if (isStorePush) {
                    isStorePush = false;

                    List<?> listPush = rejm.Record;

                    if (listPush != null && listPush.size() > 0) {
                        JSONObject recRoom = (JSONObject) listPush.get(0);
                        // The first record's Code decides the outcome: for example, Record
                        // [{"Code":1}] stores isEnable and flips the toggle, while Code 0 leaves
                        // both unchanged with no message. An empty or null Record also changes
                        // nothing.
                        if ((Integer) recRoom.get("Code") > 0) {
                            LocalStoreSingleton.getInstance().storeIsPushNotify(isEnable);
                            setChecked(isEnable);
                        }
                    }
                }
            }

        } else {
            // Shows the summary for any response whose mapped code is not positive.
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
        }

    }

    @Override
    public void onHttpFailure(BaseResponseData rejm, String Case) {
        super.onHttpFailure(rejm, Case);
        // Clears the pending flag so a later Case "50" response is not applied to the failed
        // request.
        isStorePush = false;

    }

    /**
     * Single place where the toggle's state field and its background drawable are updated
     * together, keeping them in step.
     */
    private void setChecked(boolean isChecked) {
        btnIsChecked = isChecked;
        if (isChecked) {
            btnOnOffNotify.setBackgroundResource(R.drawable.toggle_line_on);
        } else {
            btnOnOffNotify.setBackgroundResource(R.drawable.toggle_line_off);
        }
    }

    private boolean isChecked() {
        return btnIsChecked;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from the server screen sends the user to login; cancelling keeps this
        // screen open.
        if (requestCode == CHANGE_SERVER && resultCode == RESULT_OK) {
            logoutHF();
        }
    }

    private void isPush() {
        model.isPush(LocalStoreSingleton.getInstance().Account, new HttpObserver<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                // A server value of 1 shows the toggle on; any other value shows it off. This does
                // not write the local store.
                setChecked(result == 1);
            }

            @Override
            public void onFailure(String error, Throwable throwable) {
                ToastUtil.show(throwable.getMessage());
                LogUtil.d(error + " - " + throwable.getMessage());
            }
        });
    }

    private void setPushNotifyWithV10() {
        // The V10 API takes the state as an integer: true becomes 1, false becomes 0.
        int isPush = isEnable ? 1 : 0;
        model.setPushNotify(LocalStoreSingleton.getInstance().Account, isPush, new HttpObserver<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // The toggle changes only when the server returns true; unlike setPushNotify, this
                // path does not store the new state through storeIsPushNotify.
                if (result) {
                    setChecked(isEnable);
                } else {
                    ToastUtil.show("服务异常，无法修改推送状态");
                }
            }

            @Override
            public void onFailure(String error, Throwable throwable) {
                ToastUtil.show(throwable.getMessage());
                LogUtil.d(error + " - " + throwable.getMessage());
            }
        });
    }
}
