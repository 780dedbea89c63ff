/*
 * Base for the charge screens. It fixes the onCreate sequence, can block screenshots, colours the
 * status bar and ties each screen to an idle timer. Each resumed screen registers a listener with
 * OperationTimer for the configured number of minutes. Any touch resets the timer, and when the
 * timer fires a password dialog either resets it or logs out. An HTTP failure marked as logout
 * also logs out when a stored setting allows it.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.jaeger.library.StatusBarUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.userInfo.LoginActivity;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.OperationTimer;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.PasswordAuthDialog;

public abstract class ChargeBaseActivity extends BaseActionBarActivity {
    /**
     * Set on each resume and given back to OperationTimer in onDestroy.
     */
    private OperationTimer.OnActionListener mTimeOutListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preInit();
        setContentView(getContentView());
        // The window gets FLAG_SECURE, blocking screenshots, unless the stored parameter's item
        // code is "55", the company check is true or the package check is false.
        if (!"55".equals(LocalStoreSingleton.getInstance().getPosChargeEasyParamByName("收费易是否允许截图(54-否，55-是)").getDictionaryitemItemcode()) && !GlobalApplication.getInstance().isCompanyYaTai() && GlobalApplication.getInstance().isPackageChargeEasy(this))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        ButterKnife.bind(this);
        this.setStatusBar(getResources().getColor(R.color.MainColor));

        // Subclasses rely on this order: views, then data, then listeners.
        this.initView();
        this.initData();
        this.initListener();
    }

    protected void preInit() {

    }

    protected abstract int getContentView();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected void setStatusBar(int color){
        setStatusBar(color, false);
    }
    @Override
    protected void setStatusBar(int color, boolean isDark) {
        // When isDark is set, below API 23 the bar colour gets alpha 64, because text colour can't
        // be switched there. From 23 up it uses alpha 0 with dark text.
        if (isDark) {
            if (Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
                StatusBarUtil.setColor(mActivity, color, 64);
            } else {
                StatusBarUtil.setColor(mActivity, color, 0);
                PublicFunction.setStatusBarTextColor(getWindow(), true);
            }
        } else {
            StatusBarUtil.setColor(mActivity, color, 0);
        }
    }


    public static String getHouseNameFormatStr(String houseName){
        return  getHouseNameFormatStr(houseName,true);
    }
    /**
     * A null name becomes empty. With isFormat false, the part after the first "->" is kept, and
     * then any "->" left is removed. For example "A->B->C" gives "ABC" with isFormat true; with
     * false it gives "B->C" and then "BC".
     */
    public static String getHouseNameFormatStr(String houseName, boolean isFormat){
        if(houseName == null) houseName = "";
        if (!isFormat && !TextUtils.isEmpty(houseName) && houseName.contains("->")) {
            houseName = houseName.substring(houseName.indexOf("->") + 2, houseName.length());
        }
        if(houseName != null ) houseName = houseName.replace("->","");
        return houseName;
    }

    @Override
    protected void onResume() {
        // Registers on every resume, so the newest visible screen holds the timer listener.
        mTimeOutListener = registerActivity(mActivity);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A closed screen leaves the idle timer, unless a newer screen has registered since.
        OperationTimer.getInstance().unregisterActivity(mTimeOutListener);
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch restarts the idle countdown before the event is dispatched.
        resetTimer();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onHttpFailure(BaseResponseData data, String method) {
        // Logs out only when the reply exists, is flagged as logout, and the stored setting is
        // "1". The base failure handling still runs afterwards.
        if (data != null && data.isLogout() && "1".equals(LocalStoreSingleton.getInstance().getIsNeedLogout())) {
            logout(mActivity);
        }
        super.onHttpFailure(data, method);
    }

    /**
     * The timeout is OperationTime minutes times 60000 ms, so 5 gives 300000 ms. The L suffix
     * makes the product a long.
     */
    public static OperationTimer.OnActionListener registerActivity(final Activity activity) {
        OperationTimer.OnActionListener listener = new OperationTimer.OnActionListener() {
            @Override
            public void onOperationTimeOut() {
                // The stored user password is passed to the dialog. Confirming restarts the timer,
                // and cancelling logs out from the activity that registered.
                PasswordAuthDialog.show(activity, null, "您长时间未操作，请输入密码进行验证", "验证", "退出登录", LocalStoreSingleton.getInstance().getUserPwd(), new PasswordAuthDialog.OnActionListener() {
                    @Override
                    public void onConfirm() {
                        resetTimer();
                    }
                    @Override
                    public void onCancel() {
                        logout(activity);
                    }
                });
            }
        };
        OperationTimer.getInstance().registerActivity(listener, LocalStoreSingleton.getInstance().getChargeSetting().OperationTime * 60000L);
        return listener;
    }

    public static void resetTimer() {
        OperationTimer.getInstance().resetTimer();
    }

    /**
     * Calls BaseActivity.logout with an HttpTask whose callbacks do nothing. It then calls
     * GlobalApplication's finish, opens the login screen and finishes this activity.
     */
    private static void logout(Activity activity) {
        BaseActivity.logout(false, new HttpTask(activity, new HttpTask.HttpTaskImplements() {

            @Override
            public void onHttpFinish() {

            }

            @Override
            public void onHttpSuccess(BaseResponseData result, String method) {
            }

            @Override
            public void onHttpFailure(BaseResponseData result, String method) {
            }
        }));
        GlobalApplication.getInstance().finish();
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }
}
