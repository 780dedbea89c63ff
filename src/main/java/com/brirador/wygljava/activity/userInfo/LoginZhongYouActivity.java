/*
 * Login screen that signs a user in by password, SMS code, fingerprint or gesture, then stores the
 * returned account data and opens MainActivity. onCreate binds the views and loads the logo. It
 * then shows the fingerprint, gesture or password panel based on stored flags, and logs in on its
 * own when a stored session exists without fingerprint login. A password login goes through
 * LoginActivityLogic.loginZY when a V10 server URL is set. Otherwise it goes through the HttpTask
 * pipeline, whose replies come back to onHttpSuccess keyed by API number, and parseLogin handles
 * password-expiry prompts before writing everything to LocalStoreSingleton. The fields userName
 * and userPsd carry the credentials from the inputs to the request builders and to the callbacks
 * that persist them, so they are always re-read from the inputs before a request is built.
 */
package com.brirador.wygljava.activity.userInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.utils.DensityUtil;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.bean.V10.AccountInfoBean;
import com.brirador.delegate.bean.V10.B_VerificationCode;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.utils.Captcha;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CountdownView;
import com.brirador.delegate.widget.NoDoubleClickListener;
import com.brirador.wygljava.R;
import com.brirador.wygljava.V10.logic.LoginActivityLogic;
import com.brirador.wygljava.V10.ui.V10Model;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.my.UserLoignVerifyFingerActivity;
import com.brirador.wygljava.activity.my.UserResetPwdActivity;
import com.brirador.wygljava.agent.Factory.TaskFactory;
import com.brirador.wygljava.agent.data.bean.charge.LoginWay;
import com.brirador.wygljava.agent.data.bean.system.B_LoginLogo;
import com.brirador.wygljava.agent.data.bean.system.B_OldVersionServer_Sql;
import com.brirador.wygljava.agent.data.bean.system.B_StartHomePageInfo;
import com.brirador.wygljava.agent.data.bean.system.B_SystemAccount_Sql;
import com.brirador.wygljava.agent.data.bean.userInfo.BAccountLogin;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.common.ServerE;
import com.brirador.wygljava.agent.data.entity.userInfo.EnterpriseE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.YaZhuShouHelper;
import com.brirador.wygljava.agent.util.ColorHeadPhotoUtils;
import com.brirador.wygljava.agent.util.ContinuousClickUtils;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.FingerprintUtil;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.mvpmodule.bean.PublicParamBean;
import com.brirador.wygljava.mvpmodule.ui.CommonModel;
import com.brirador.wygljava.sdk.SDKModel;
import com.brirador.wygljava.views.basic_views.CircleImageView;
import com.brirador.wygljava.views.basic_views.WebViewActivity;
import com.brirador.wygljava.views.basic_views.gestureview.GestureLockViewGroup;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.List;

/**
 * Implements LoginActivityLogic.ActivityProvider so that onCreate can pass this activity to the
 * LoginActivityLogic constructor. The activity also receives HttpTask callbacks through the
 * BaseActivity overrides onHttpSuccess and onHttpFailure.
 */
public class LoginZhongYouActivity extends BaseActivity implements LoginActivityLogic.ActivityProvider {

    /**
     * Tag used by the Log.d call that prints every successful HTTP response in onHttpSuccess.
     */
    private static final String TAG = LoginZhongYouActivity.class.getSimpleName();
    //UI
    private int loginLogoRes;
    /**
     * Color resource id for the gesture hint in its normal state; initGesture resets the hint to
     * this color after a red error color was applied.
     */
    private int tipTextColor;
    /**
     * Absolute path of the downloaded logo file on external storage. It is the target of the 9012
     * download, it is deleted by hasNoLogo, and it is appended to the stored logo version when a
     * URL-based logo is displayed.
     */
    private String logoDir;
    /**
     * Path of the cached head photo. matchView passes it as a file URI only when the file exists,
     * and a successful server change deletes it.
     */
    private String userPhotoDir;
    private ImageView imvLogo;
    /**
     * Image options whose only setting is the built-in login logo shown on load failure, so a
     * missing logo file or an unreachable URL still shows a logo.
     */
    private DisplayImageOptions optionsLogo;
    private CheckBox cbPwdFlag;
    private RelativeLayout rllAccount;
    private EditText userNameInput;
    private EditText userPwdInput;
    private Button userLoginBtn;
    private TextView txvAccount;
    private CircleImageView imvPhoto;
    private TextView txvPhoto;
    private LinearLayout lylt_ChangeAccount;
    private LinearLayout lnlConfig;
    private LinearLayout login_for_gesture;
    private LinearLayout login_for_figner;
    private LinearLayout login_for_psd;
    private TextView tip_text;
    private TextView change_login;
    private GestureLockViewGroup mGestureLockViewGroup;

    /**
     * Request code for ServerSettingActivity; onActivityResult refreshes the logo on both OK and
     * cancel.
     */
    private final int SETSERVER = 10;
    /**
     * Request code for ChangeLoginActivity, whose result codes pick the fingerprint, password or
     * gesture panel.
     */
    private final int CHANGELOGIN = 11;
    /**
     * Request code for UserLoignVerifyFingerActivity; an OK result triggers a login with the
     * stored password.
     */
    private final int FIGNERLOGIN = 12;
    /**
     * Request code whose OK result goes straight to MainActivity and closes this screen.
     */
    private final int PHPICKHOSPIYAL = 13;

    /**
     * Visibility the server-config entry gets back whenever the account form is shown again. It
     * starts VISIBLE and setYangGuangWuGuanView sets it to GONE for the ZYWG package, so the
     * animations and matchView never reveal the config entry there.
     */
    private int configVisibility;
    private ColorHeadPhotoUtils colorHeadPhotoUtils;
    private AlphaAnimation animOutLogo;
    private AlphaAnimation animInLogo;
    private ScaleAnimation animOutView;
    private ScaleAnimation animInView;
    private FrameLayout fmlPhoto;

    /**
     * Set in onCreate to true when the package is either ZYWG or ZYCG.
     */
    boolean isZhongYou;

    /**
     * Privacy-policy checkbox state. For the ZYWG package it must be true before runRunnableLogin
     * sends anything, and every successful login path stores it through storeIsAgree when true.
     */
    private boolean isChoose = false;

    /**
     * Main-thread handler. The logo download thread uses it to post back to the UI, and the logo
     * fade-out listener uses it to delay the fade-in.
     */
    private Handler handler = new Handler();

    private TextView userForgetPwd;
    /**
     * Account text last read from the input. initView fills it from the stored account, and its
     * length decides the remembered-account view, the panel choice and the auto-login.
     */
    private String userName = "";
    /**
     * Password or SMS code last read from the input, or the stored password for fingerprint and
     * gesture logins. It is persisted by storeLoginUserInfo after a successful login.
     */
    private String userPsd = "";

    private ImageView ivCaptcha;
    //    用户输入的验证码信息
    private String userCaptcha;
    /**
     * Captcha built by initCaptcha. runRunnableLogin compares its code only while rlCaptcha is
     * visible, so initCaptcha must have run before that row is shown.
     */
    private Captcha mCaptcha;
    //手势密码
    private String tip_original_normal = "绘制解锁图案";
    private String tip_original_wrong = "密码错误,请重输";
    private String tip_original_wrong_too_much = "密码错误,请尝试其他登录方式";
    /**
     * Gesture attempts counter. initGesture resets it to 5 and each mismatch lowers it by one; it
     * only chooses which error hint is shown.
     */
    private int gestureNum = 5;
    /**
     * Stored gesture answer parsed from the comma-separated string kept in LocalStoreSingleton.
     */
    private int[] psd_gesture;
    private TextView tv_account_type;
    private TextView tv_sms_type;
    private CountdownView tvVerifyCode;
    private LinearLayout llLoginWay;
    private String mSmsId;
    /**
     * Current login mode, null until a mode tab is tapped. The login button treats any value other
     * than SMS_CODE_WAY, null included, as a password login.
     */
    private LoginWay mLoginWay;
    private View v_bottom1;
    private View v_bottom2;
    private ImageView iv_protocol;
    private LinearLayout ll_protocol;
    /**
     * Helper that runs the V10 password and SMS logins and reports back through a
     * LoginActivityLogic.Consumer.
     */
    private LoginActivityLogic activityLogic;
    private TextView tvWelcome;
    private RelativeLayout rlCaptcha;
    /**
     * Result holder passed to every saveAccountToHistory call in parseLogin.
     */
    private ReturnCodeE rc = new ReturnCodeE();

    private TextView txvRegister;

    private TextView tv_protocol;

    /**
     * Returns the per-context instance of the local account-history store; parseLogin writes the
     * account there after every successful login.
     */
    private B_SystemAccount_Sql getBllAccountHistory() {
        return B_SystemAccount_Sql.getInstanceDLC(this);
    }

    private EditText userCaptchaInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before any view setup so that auto-login, fingerprint and gesture logins started
        // later from onCreate can use it.
        activityLogic = new LoginActivityLogic(this);

        // ZYWG and ZYCG both count as this variant; any other package sets false.
        if (GlobalApplication.getInstance().isPackageZYWG()
                || GlobalApplication.getInstance().isPackageZYCG()) {
            isZhongYou = true;
        } else {
            isZhongYou = false;
        }
        // Makes the status area transparent before the layout is inflated, so the layout is drawn
        // under it.
        PublicFunction.setScreenTransparent(this);
        setContentView(R.layout.a_user_login_zhongyou);
        // Lets the background root accept touches even while another window partly covers it.
        getWindow().getDecorView().findViewById(R.id.rllBackground).setFilterTouchesWhenObscured(false);

        // initView must run first: it reads the stored account into userName, which initData,
        // matchView, chanegViewByType and the auto-login check below all rely on.
        initView();

        initData();

        setHiddenConfig();

        // Picks the fingerprint, gesture or password panel; with fingerprint enabled this already
        // launches the fingerprint screen.
        chanegViewByType();

        // Auto-login runs only when a session is stored, fingerprint login is off and an account
        // is remembered. With fingerprint on, the login waits for the FIGNERLOGIN result instead.
        if (LocalStoreSingleton.getInstance().isLogin()
                && !LocalStoreSingleton.getInstance().getIsOpenFigner() && userName.length() > 0) {
            // runRunnableLogin reads the password from the input, so the stored password is
            // written into it first.
            userPsd = LocalStoreSingleton.getInstance().getUserPwd();
            userPwdInput.setText(userPsd);
            userPwdInput.setSelection(userPsd.length());
            // Hiding the captcha row makes runRunnableLogin skip both captcha checks on this
            // automatic attempt.
            rlCaptcha.setVisibility(View.GONE);
            runRunnableLogin();
        }

        // 延迟添加日志开关的隐藏点击区域
        new Handler().post(() -> {
            // Posted so it runs on a later pass of the main loop, after onCreate has returned, and
            // then attaches the hidden log toggle area to the decor view.
            updateLogFlag(LoginZhongYouActivity.this);
        });
    }

    /**
     * Binds every view, applies package-specific visibility, loads the logo, builds the four
     * animations and restores the remembered account. It ends with the captcha row hidden.
     */
    private void initView() {
        cbPwdFlag = findViewById(R.id.cb_pwd_flag);
        userNameInput = findViewById(R.id.user_name_input);
        userPwdInput = findViewById(R.id.user_pwd_input);
        userCaptchaInput = findViewById(R.id.user_captcha_input);
        change_login = findViewById(R.id.change_login);
        userForgetPwd = findViewById(R.id.user_forget_pwd);
        userLoginBtn = findViewById(R.id.user_login_btn);
        lnlConfig = findViewById(R.id.lnlConfig);
        login_for_figner = findViewById(R.id.login_for_figner);
        login_for_psd = findViewById(R.id.login_for_psd);
        login_for_gesture = findViewById(R.id.login_for_gesture);
        tip_text = findViewById(R.id.tip_text);
        mGestureLockViewGroup = (GestureLockViewGroup) findViewById(R.id.id_gestureLockViewGroup);
        rllAccount = findViewById(R.id.rllAccount);
        rlCaptcha = findViewById(R.id.rl_captcha);
        lylt_ChangeAccount = findViewById(R.id.lylt_ChangeAccount);
        txvAccount = findViewById(R.id.txvAccount);
        fmlPhoto = findViewById(R.id.fmlPhoto);
        imvPhoto = findViewById(R.id.imvPhoto);
        txvPhoto = findViewById(R.id.txvPhoto);
        imvLogo = findViewById(R.id.imvLogo);
        txvRegister = findViewById(R.id.txvRegister);
        llLoginWay = findViewById(R.id.ll_login_way);
        tvVerifyCode = findViewById(R.id.tv_verify_code);
        tv_sms_type = findViewById(R.id.tv_sms_type);
        tv_account_type = findViewById(R.id.tv_account_type);
        v_bottom1 = findViewById(R.id.v_bottom1);
        v_bottom2 = findViewById(R.id.v_bottom2);
        tvWelcome = findViewById(R.id.tv_welcome);
        // The forgot-password link is shown only for the XS package, and the register link is
        // always hidden.
        userForgetPwd.setVisibility(GlobalApplication.getInstance().isPackageXS(this) ? View.VISIBLE : View.GONE);
        txvRegister.setVisibility(View.GONE);
        ivCaptcha = findViewById(R.id.iv_captcha);
        loginLogoRes = R.drawable.login_logo;
        configVisibility = View.VISIBLE;
        tipTextColor = R.color.gray;

        //Logo
        optionsLogo = new DisplayImageOptions.Builder()
                .showImageOnFail(loginLogoRes).build();

        //照片
        colorHeadPhotoUtils = new ColorHeadPhotoUtils();
        // Same directory the 9012 handler downloads logo.png into, so displaying and replacing the
        // logo use one file.
        logoDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BriraDor/logo.png";
        userPhotoDir = Constants.Head_PIC + "/head.jpg";

        // Logo source choice: with no stored logo version the built-in drawable is used.
        // Otherwise, without a V10 URL the downloaded file is used; with one, the stored version,
        // which the 2544 handler sets to an image URL, is joined with logoDir.
        if (LocalStoreSingleton.getInstance().getLogoVersion().isEmpty()) //没有用户自定义的Logo，通过drawable访问静态资源
            mImageLoader.displayImage("drawable://" + loginLogoRes, imvLogo, optionsLogo);
        else {
            if (LocalStoreSingleton.V10_SERVER_URL.isEmpty()) {
                mImageLoader.displayImage("file://" + logoDir, imvLogo, optionsLogo);
            } else
                mImageLoader.displayImage(LocalStoreSingleton.getInstance().getLogoVersion() + logoDir, imvLogo, optionsLogo);
        }


        //动画
        animOutLogo = new AlphaAnimation(1, 0);
        // Both fades last 100 ms, and fill-after keeps the final alpha. The logo therefore stays
        // invisible after fading out until the fade-in starts.
        animOutLogo.setDuration(100);
        animOutLogo.setFillAfter(true);
        animInLogo = new AlphaAnimation(0, 1);
        animInLogo.setDuration(100);
        animInLogo.setFillAfter(true);

        // Shrinks to nothing around the view's own center (pivot 0.5, 0.5). animInView grows back
        // the same way over 200 ms.
        animOutView = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animOutView.setDuration(200);
        animInView = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animInView.setDuration(200);

        // userName must be set before matchView, which branches on its length.
        userName = LocalStoreSingleton.getInstance().getUserAccount();
        matchView(false);

        setYangGuangWuGuanView();
        initPwdFlag();

        // The captcha row starts hidden, so runRunnableLogin skips the captcha checks until the
        // row is shown.
        rlCaptcha.setVisibility(View.GONE);
    }

    /**
     * Configures the shared captcha as a 200x80 white bitmap with 4 characters, 2 noise lines and
     * 50px font, then shows a newly generated code. It runs when the image is tapped and after a
     * wrong entry.
     */
    private void initCaptcha() {
        mCaptcha = Captcha.getInstance()
                .setType(Captcha.TYPE.CHARS)
                .setSize(200, 80)
                .setBackgroundColor(Color.WHITE)
                .setLength(4)
                .setLineNumber(2)
                .setFontSize(50)
                .setFontPadding(20, 20, 45, 15);
        ivCaptcha.setImageBitmap(mCaptcha.create());
    }

    /**
     * Uses the username field as the phone number; an empty value stops here with a toast.
     */
    private void getSmsCode() {
        userName = userNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.show("请输入手机号");
            return;
        }
        // The countdown starts before the request, so it runs whether sending succeeds or fails;
        // NoDoubleClickListener on the button also guards against quick repeats.
        tvVerifyCode.start();
        V10Model model = new V10Model();
        // The result only triggers a toast and a log line; nothing from the reply is kept.
        model.sendVerificationCode(userName, new HttpObserver<B_VerificationCode>() {
            @Override
            public void onSuccess(B_VerificationCode data) {
                toastShow("发送成功", Toast.LENGTH_SHORT);
                LogUtil.d("B_VerificationCode=" + data.stat);
            }

            @Override
            public void onFailure(String errCode, Throwable ex) {
                toastShow("发送失败", Toast.LENGTH_SHORT);
                LogUtil.d(errCode + " - " + ex.getMessage());
                ex.printStackTrace();
            }
        });
    }

    //登录方式
    private void setLoginWay(LoginWay way) {
        // Stores the mode that the login button's click handler uses to choose kqwyLogin or
        // runRunnableLogin.
        mLoginWay = way;
        switch (mLoginWay) {
            case PASSWORD_WAY:
                setMainWay();
                break;
            case SMS_CODE_WAY:
                setSecondWay();
                break;
        }
        // The username is cleared only when no remembered account is shown, so a remembered name
        // survives a mode switch. The second field always empties because it changes between
        // password and numeric code.
        if (txvAccount.getVisibility() == View.GONE) userNameInput.setText("");
        userPwdInput.setText("");
    }

    /**
     * Password mode: masked text input, countdown button hidden, and the underline and dark text
     * move to the account tab.
     */
    private void setMainWay() {
        userNameInput.setHint("请输入用户名");
        userPwdInput.setHint("请输入密码");
        // A text class combined with the password variation makes the field mask its characters
        // again after SMS mode set it to numbers.
        userPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        userPwdInput.setSelection(userPwdInput.getText().length());
        tvVerifyCode.setVisibility(View.GONE);
        tv_account_type.setTextColor(Color.parseColor("#000000"));
        tv_sms_type.setTextColor(Color.parseColor("#999999"));
        v_bottom1.setVisibility(View.VISIBLE);
        v_bottom2.setVisibility(View.GONE);
    }

    /**
     * SMS mode: number keypad for the code, countdown button shown, and the underline and dark
     * text move to the SMS tab.
     */
    private void setSecondWay() {
        userNameInput.setHint("请输入手机号");
        userPwdInput.setHint("请输入验证码");
        userPwdInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        tvVerifyCode.setVisibility(View.VISIBLE);
        tv_account_type.setTextColor(Color.parseColor("#999999"));
        tv_sms_type.setTextColor(Color.parseColor("#000000"));
        v_bottom1.setVisibility(View.GONE);
        v_bottom2.setVisibility(View.VISIBLE);
    }

    /**
     * 密码可见开关
     */
    private void initPwdFlag() {
        // Checked shows the password as plain text and unchecked masks it. The caret is then put
        // back at the end of the text.
        cbPwdFlag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    userPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    userPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                userPwdInput.setSelection(userPwdInput.getText().toString().length());
            }
        });
        // Starts unchecked, so the password is masked. The checkbox is made visible only for the
        // MD package; other packages keep the layout's visibility.
        cbPwdFlag.setChecked(false);

        if (GlobalApplication.getInstance().isPackageMD(mContext)) {
            cbPwdFlag.setVisibility(View.VISIBLE);
        }
    }


    //******************************** 初始化数据 ********************************
    private void initData() {


        //尚未保存服务器地址时，使用默认的服务器设置
        if (Utils.getData(getApplicationContext(), "Server_ROOT").equals("")) {
            ServerE s = getServerSetting();
            // getServerSetting returns null when there is neither an old settings database nor a
            // debug server list, and then nothing is saved.
            if (s != null)
                s.save();
        }

        //更新或设置Logo
        runRunnableGetLogo();
    }

    /**
     * 根据是否有记录过账户登录信息切换View显示
     *
     */
    private void matchView(boolean isAppUnlock) {
        // With a remembered account the account input row and the config entry are hidden, and the
        // name and head photo are shown instead.
        if (userName.length() > 0) {
            userNameInput.setText(userName);
            userNameInput.setSelection(userName.length());

            rllAccount.setVisibility(View.GONE);
            lnlConfig.setVisibility(View.GONE);

            txvAccount.setText(userName);
            txvAccount.setVisibility(View.VISIBLE);
            fmlPhoto.setVisibility(View.VISIBLE);
            File photoFile = new File(userPhotoDir);
            // The head photo is passed as a file URI only when the cached photo exists, otherwise
            // as null; the user id and user name come from the stored session.
            colorHeadPhotoUtils.setPhoto(LocalStoreSingleton.getInstance().getUserId(), LocalStoreSingleton.getInstance().getUserName(), photoFile.exists() ? "file://" + userPhotoDir : null, txvPhoto, imvPhoto, LocalStoreSingleton.getInstance().getUserId());
            imvLogo.setVisibility(View.GONE);
        } else {
            userPwdInput.setText("");
            userNameInput.setText("");
            userNameInput.requestFocus();

            // isAppUnlock is true only from the change-account tap. In that case the views shrink
            // away and the animOutView end listener swaps the visibilities; otherwise the swap
            // happens at once.
            if (isAppUnlock) {
                lylt_ChangeAccount.startAnimation(animOutView);

                txvAccount.startAnimation(animOutView);
                fmlPhoto.startAnimation(animOutView);
            } else {
                lylt_ChangeAccount.setVisibility(View.GONE);

                txvAccount.setVisibility(View.GONE);
                fmlPhoto.setVisibility(View.GONE);
                rllAccount.setVisibility(View.VISIBLE);
                lnlConfig.setVisibility(configVisibility);
                imvLogo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 服务器URL设置
     */
    private ServerE getServerSetting() {
        // Builds the server setting. On first run, when the system settings database file is
        // missing but the old one exists, the old server value is taken. Otherwise the first debug
        // server root is used. Either result is passed through getFormat, and null is returned
        // when neither exists.
        ServerE se = null;

        File databaseFile1 = new File(Constants.PARENT_PATH + "BriraDor"
                + File.separator + Constants.ALL_Sqlite_DB.get("system_server"));
        File databaseFile2 = new File(Constants.PARENT_PATH + "BriraDor"
                + File.separator + Constants.ALL_Sqlite_DB.get("old_version_server"));

        // Example: on first run, with no system_server file and an existing old_version_server
        // file, the old value is read and the first-run flag is cleared. Later runs skip this
        // branch.
        if (LocalStoreSingleton.getInstance().getIsFirstRun()
                && databaseFile1.exists() == false && databaseFile2.exists() == true) {

            //如果当前还没有系统设置库，且存在老版本的设置库
            B_OldVersionServer_Sql osql = new B_OldVersionServer_Sql(LoginZhongYouActivity.this);
            se = osql.getOldVersionServer();
        } else se = null;

        if (se == null) //如果现在还没有值
        {
            if (Constants.ALL_DEBUG_SERVER_ROOT.isEmpty() == false)
                se = Constants.ALL_DEBUG_SERVER_ROOT.get(0).getFormat();
        } else {
            se = se.getFormat();

            // Cleared only when the old value was used, so the migration is attempted until it
            // succeeds once.
            LocalStoreSingleton.getInstance().storeIsFirstRun(false);
        }

        return se;
    }

    /**
     * Tapping the two hidden areas in the order v1, v2, v1, v2 opens server settings, the same
     * target as the visible config entry.
     */
    private void setHiddenConfig() {
        View v1 = findViewById(R.id.viewHiddenConfig1);
        View v2 = findViewById(R.id.viewHiddenConfig2);

        new ContinuousClickUtils(new View[]{v1, v2, v1, v2}
                , new Runnable() {
            @Override
            public void run() {
                gotoServerSetting();
            }
        }).setDefaultListener();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // The logo is reset to fully opaque on each resume, in case a fade left it partly
        // transparent.
        super.onResume();

        imvLogo.setAlpha(1.0f);


        // The login button is enabled only while both the account and the password have non-blank
        // text after trimming. For example, a password of three spaces keeps it disabled at half
        // opacity.
        userNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if (userNameInput.getText().toString().trim().length() > 0
                        && userPwdInput.getText().toString().trim().length() > 0) {
                    userLoginBtn.setAlpha(1.0f);
                    userLoginBtn.setEnabled(true);
                } else {
                    userLoginBtn.setAlpha(0.5f);
                    userLoginBtn.setEnabled(false);
                }

            }
        });
        userPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if (userNameInput.getText().toString().trim().length() > 0
                        && userPwdInput.getText().toString().trim().length() > 0) {
                    userLoginBtn.setAlpha(1.0f);
                    userLoginBtn.setEnabled(true);
                } else {
                    userLoginBtn.setAlpha(0.5f);
                    userLoginBtn.setEnabled(false);
                }

            }
        });
        // Edits to the captcha also require the captcha to be non-blank before the button is
        // enabled.
        userCaptchaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if (userNameInput.getText().toString().trim().length() > 0
                        && userPwdInput.getText().toString().trim().length() > 0
                        && userCaptchaInput.getText().toString().trim().length() > 0) {
                    userLoginBtn.setAlpha(1.0f);
                    userLoginBtn.setEnabled(true);
                } else {
                    userLoginBtn.setAlpha(0.5f);
                    userLoginBtn.setEnabled(false);
                }

            }
        });

        // Opens the login-method chooser; its result code selects the panel in onActivityResult.
        change_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(LoginZhongYouActivity.this, ChangeLoginActivity.class);

                startActivityForResult(i, CHANGELOGIN);
            }
        });

        login_for_figner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(LoginZhongYouActivity.this, UserLoignVerifyFingerActivity.class);

                startActivityForResult(i, FIGNERLOGIN);
            }
        });
        // SMS mode uses kqwyLogin; every other mode, including no mode chosen yet, uses
        // runRunnableLogin.
        userLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoginWay == LoginWay.SMS_CODE_WAY) kqwyLogin();
                else runRunnableLogin();
            }
        });
        lnlConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoServerSetting();
            }
        });
        // Switching account logs out, forgets the remembered name, then animates the
        // remembered-account views away and the input form in.
        lylt_ChangeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout(true);
                userName = "";
                matchView(true);
            }
        });

        // When the logo has faded out, the new image is loaded while it is invisible, and 100 ms
        // later it fades back in. If the file is gone the built-in logo is used.
        animOutLogo.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //已换Logo，更新显示
                if (new File(logoDir).exists())
                    mImageLoader.displayImage("file://" + logoDir, imvLogo, optionsLogo);
                else
                    mImageLoader.displayImage("drawable://" + loginLogoRes, imvLogo, optionsLogo);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imvLogo.startAnimation(animInLogo);
                    }
                }, 100);

            }
        });
        // After the remembered-account views shrink away, they and the fingerprint and gesture
        // panels are hidden, and the password panel is forced on. The form, config entry and logo
        // then grow in.
        animOutView.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lylt_ChangeAccount.setVisibility(View.GONE);
                change_login.setVisibility(View.GONE);

                txvAccount.setVisibility(View.GONE);
                fmlPhoto.setVisibility(View.GONE);
                login_for_figner.setVisibility(View.GONE);
                login_for_gesture.setVisibility(View.GONE);
                login_for_psd.setVisibility(View.VISIBLE);
                rllAccount.startAnimation(animInView);
                lnlConfig.startAnimation(animInView);
                imvLogo.startAnimation(animInView);

            }
        });
        // The targets are made visible when the grow-in starts, so the scale is seen from zero;
        // the config entry gets configVisibility rather than VISIBLE.
        animInView.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                rllAccount.setVisibility(View.VISIBLE);
                lnlConfig.setVisibility(configVisibility);
                imvLogo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        // Tapping the captcha image draws a new code.
        ivCaptcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initCaptcha();
            }
        });

        tvVerifyCode.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                getSmsCode();
            }
        });

        tv_sms_type.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                setLoginWay(LoginWay.SMS_CODE_WAY);
            }
        });

        tv_account_type.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                setLoginWay(LoginWay.PASSWORD_WAY);
            }
        });
    }

    /**
     * SMS-code login: phone and code must both be non-empty after trimming. loginZYSMS then
     * reports back; on success the agreement is stored when checked, MainActivity opens and this
     * screen closes.
     */
    private void kqwyLogin() {
        userName = userNameInput.getText().toString().trim();
        userPsd = userPwdInput.getText().toString().trim();
        if (userName.isEmpty()) {
            toastShow("手机号不能为空", Toast.LENGTH_SHORT);
            userNameInput.requestFocus();
            return;
        }
        if (userPsd.isEmpty()) {
            toastShow("验证码不能为空", Toast.LENGTH_SHORT);
            userPwdInput.requestFocus();
            return;
        }

        activityLogic.loginZYSMS(this, userName, userPsd, new LoginActivityLogic.Consumer() {
            @Override
            public void first(List<AccountInfoBean> listData) {
            }

            @Override
            public void success() {
                if (isChoose) LocalStoreSingleton.getInstance().storeIsAgree(true);
                MainActivity.startActivity(LoginZhongYouActivity.this);
                dialogDismiss();
                finish();
            }

            @Override
            public void failure() {
                dialogDismiss();
            }
        });
    }

    /**
     * Sends the login built from an encrypted code through mHttpTask with a loading message shown.
     * Its reply arrives in onHttpSuccess as API "1SR".
     */
    private void request1SR(String encryptCode) {
        showLoadingMessage();

        BaseRequestBean<BAccountLogin> rb = new BaseRequestBean();
        BAccountLogin b = new BAccountLogin();

        rb.t = b;
        rb.Data = b.get1SRLogin(encryptCode);

        mHttpTask.doRequest(rb);
    }

    /**
     * Password login. Checks run in order: account, password, captcha presence and captcha match,
     * both only while the captcha row is visible, and then privacy agreement for the ZYWG package.
     * The first failing check shows a toast and stops.
     */
    private void runRunnableLogin() {
        userName = userNameInput.getText().toString().trim();
        userPsd = userPwdInput.getText().toString().trim();
        userCaptcha = userCaptchaInput.getText().toString().trim();

        if (userName.isEmpty()) {
            toastShow("账号不能为空", Toast.LENGTH_SHORT);
            userNameInput.requestFocus();
            return;
        }

        if (userPsd.isEmpty()) {
            toastShow("密码不能为空", Toast.LENGTH_SHORT);
            userPwdInput.requestFocus();
            return;
        }
        if (rlCaptcha.getVisibility() == View.VISIBLE
                && userCaptcha.isEmpty()) {
            toastShow("验证码不能为空", Toast.LENGTH_SHORT);
            userCaptchaInput.requestFocus();
            return;
        }
        // The comparison ignores case, so typing "ab3x" passes for a generated code "AB3X".
        if (rlCaptcha.getVisibility() == View.VISIBLE
                && !userCaptcha.equalsIgnoreCase(mCaptcha.getCode())) {

            toastShow("验证码错误", Toast.LENGTH_SHORT);

            // A wrong captcha is replaced by a new one, so the next attempt must read the new
            // image.
            initCaptcha();

            return;
        }
        if (GlobalApplication.getInstance().isPackageZYWG() && !isChoose) {
            toastShow("请阅读并同意隐私政策后登录", Toast.LENGTH_SHORT);
            return;
        }

        // The typed password and the online flag are stored before either login path runs.
        LocalStoreSingleton.getInstance().ORIGIN_PASSWORD = userPsd;
        LocalStoreSingleton.getInstance().IsOnline = true;

        // A non-empty V10 server URL selects the V10 login: the URL is first copied into
        // LocalManager, and success or failure is reported through the Consumer callbacks.
        if (!LocalStoreSingleton.V10_SERVER_URL.isEmpty()) {
            showLoadingMessage();
            LocalManager.getInstance().storeWOV10Url(LocalStoreSingleton.V10_SERVER_URL);
            activityLogic.loginZY(this, userName, userPsd, new LoginActivityLogic.Consumer() {
                @Override
                public void first(List<AccountInfoBean> listData) {

                }

                @Override
                public void success() {
                    if (isChoose) LocalStoreSingleton.getInstance().storeIsAgree(true);
                    MainActivity.startActivity(LoginZhongYouActivity.this);
                    dialogDismiss();
                    finish();
                }

                @Override
                public void failure() {
                    dialogDismiss();
                }
            });
        } else {
            // Without a V10 URL the request goes through TaskFactory, which picks the task from
            // the bean's API code. The reply comes back through onHttpSuccess or onHttpFailure.
            BaseRequestBean<BAccountLogin> rb = getLoginRequest(null);

            new TaskFactory(this, mHttpTask, this, rb.t.APICode).mTask.doRequest(rb);
        }
    }

    /**
     * Shows the loading message and packs the package name, account, password and app version into
     * a login request. enterpriseid is null on the first attempt and set to the chosen id after
     * the enterprise dialog.
     */
    private BaseRequestBean<BAccountLogin> getLoginRequest(String enterpriseid) {
        showLoadingMessage();

        BaseRequestBean<BAccountLogin> rb = new BaseRequestBean();
        BAccountLogin b = new BAccountLogin();
        rb.t = b;
        String version = Utils.getVersion(this);
        rb.Data = b.getReqData(this, getPackageName(), userName,
                userPsd, version, enterpriseid);
        return rb;
    }

    /**
     * With a V10 URL the logo comes from the start-page info request, handled as API "2544" in
     * onHttpSuccess. Otherwise the logo request is sent and handled as "9012".
     */
    private void runRunnableGetLogo() {
        if (!LocalStoreSingleton.V10_SERVER_URL.isEmpty()) {
            runRunnableGetPicInfo();
            return;
        }
        BaseRequestBean<B_LoginLogo> rb = new BaseRequestBean<>();
        B_LoginLogo b = new B_LoginLogo();
        rb.t = b;
        rb.Data = b.getLogo();
        mHttpTask.doRequest(rb, false);
    }

    private void runRunnableGetPicInfo() {
        BaseRequestBean<B_StartHomePageInfo> rb = new BaseRequestBean<>();
        B_StartHomePageInfo b = new B_StartHomePageInfo();
        rb.t = b;
        rb.Data = b.getPageInfo(2);
        mHttpTask.doRequest(rb, false);
    }

    @Override
    public void onHttpSuccess(final BaseResponseData responseData, String APINo) {
        super.onHttpSuccess(responseData, APINo);
        Log.d(TAG, "LoginActivity responseData=" + responseData);

        // Login replies ("1", "4", "1SR"): the app settings are stored first, because
        // getAppSettingByIndexWithServerIndex below reads them.
        if (APINo.equals("1")
                || APINo.equals("4") || APINo.equals("1SR")) {
            try {
                final BAccountLogin al = ((BAccountLogin) responseData.record);

                // 登录成功后存储App设置
                LocalStoreSingleton.getInstance().storeAppSetting(al.AppSetting);

                // 登录成功后清空快易收费配置参数
                LocalStoreSingleton.getInstance().storePosChargeEasyParam(null);
                // Cached payment data is cleared and the restart flag reset so the new session
                // starts without the previous one's values.
                LocalStoreSingleton.getInstance().storeTempPay(null);
                LocalManager.getInstance().storeIsAppRestart(false);

                if (isChoose) {
                    LocalStoreSingleton.getInstance().storeIsAgree(true);
                }

                // When setting 84 is 1, the V10 URL is looked up first and parseLogin runs after
                // that request finishes. It runs on failure too, so the login never stalls on the
                // lookup.
                if (LocalStoreSingleton.getInstance().getAppSettingByIndexWithServerIndex(84) == 1) {
                    // 通过公共参数接口（90100516）获取V10请求地址
                    showLoadingMessage();

                    CommonModel model = new CommonModel();
                    model.loadPublicParam("90100516", new HttpObserver<List<PublicParamBean>>() {
                        @Override
                        public void onSuccess(List<PublicParamBean> data) {
                            dialogDismiss();
                            if (data != null && !data.isEmpty()) {
                                for (PublicParamBean item : data) {
                                    // Only the first entry with ParamValueID "8" is stored, and
                                    // the loop stops there.
                                    if (item.ParamValueID.equals("8")) {
                                        LocalManager.getInstance().storeWOV10Url(item.ParamValue);
                                        break;
                                    }
                                }
                            }
                            // The URL is stored before parseLogin. The device upload and V10 token
                            // request run only when a URL ended up stored, whether new or from
                            // before.
                            parseLogin(responseData);

                            if (!TextUtils.isEmpty(LocalManager.getInstance().getWOV10Url())) {
                                V10Model model = new V10Model();
                                LoginActivityLogic.uploadDevice(mContext, "1", model);
                                getV10Token();
                            }
                        }

                        @Override
                        public void onFailure(String errCode, Throwable ex) {
                            dialogDismiss();
                            parseLogin(responseData);
                        }
                    });

                } else {
                    parseLogin(responseData);
                }
            } catch (Exception e) {
                e.printStackTrace();
                parseLogin(responseData);
            }
        }

        //Logo返回
        //9012 登录界面Logo
        else if (APINo.equals("9012")) {
            // The first record carries the logo timestamp and path. An empty list resets to the
            // built-in logo.
            List<JSONObject> listData = responseData.Record;
            if (listData == null || listData.size() <= 0) {
                hasNoLogo();
            } else {
                JSONObject o = listData.get(0);
                // The record's DateTime is turned into a long-format string and used as the logo
                // version. A different saved version, no saved version, or a missing file triggers
                // a new download.
                final String logoVersion = DataUtils.getDateTimeFormatLong(o.getString("DateTime"));
                String savedlogoVersion = LocalStoreSingleton.getInstance().getLogoVersion();
                String path = o.getString("LogoUrl");
                final String url = Utils.getData(this, "Server_ROOT") + path;


                //如果没有版本号或版本号不相同，更新此图片
                if (!new File(logoDir).exists() ||
                        savedlogoVersion.isEmpty() == true ||
                        (logoVersion.equals(savedlogoVersion) == false
                        )) {
                    // The download runs on a background thread. The version is stored, and the
                    // fade-out started, back on the main thread only after download returns; the
                    // fade-out's end listener then shows the new file.
                    final FileTask ft = new FileTask(LoginZhongYouActivity.this, mHttpTask);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ft.download("logo.png", url,
                                    Environment.getExternalStorageDirectory().getAbsolutePath() + "/BriraDor");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    //保存最后更新版本号
                                    LocalStoreSingleton.getInstance().storeLogoVersion(logoVersion);
                                    //已下载图片，开始淡出动画
                                    imvLogo.startAnimation(animOutLogo);
                                }
                            });
                        }
                    }).start();
                }
            }
        } else if (APINo.equals("2544")) {
            // A missing record or empty FileID resets to the built-in logo. Otherwise the image
            // URL built from FileID is stored as the logo version and displayed only when it
            // differs from the stored one.
            B_StartHomePageInfo homeInformation = (B_StartHomePageInfo) responseData.record;
            if (homeInformation == null || TextUtils.isEmpty(homeInformation.FileID)) {
                hasNoLogo();
            } else {
                String logoUrl = MenuUtils.GetImageUrlByV10ID(homeInformation.FileID);

                if (!logoUrl.equals(LocalStoreSingleton.getInstance().getLogoVersion())) {
                    LocalStoreSingleton.getInstance().storeLogoVersion(logoUrl);
                    mImageLoader.displayImage(logoUrl + logoDir, imvLogo, optionsLogo);
                }

            }
        } else if (APINo.equals("3")) {
            // More than one enterprise opens a chooser dialog, and the tapped index picks the
            // matching id. Example: with two records, tapping the second sends getLoginRequest
            // with num[1] as text. With one or no record the login is repeated without an
            // enterprise id.
            final List<JSONObject> li = responseData.Record;

            if (li != null && li.size() > 1) {
                final long[] num = new long[li.size()];
                final String[] Enterprise = new String[li.size()];
                for (int i = 0; i < li.size(); i++) {
                    EnterpriseE e = JSON.parseObject(li.get(i).toJSONString(), EnterpriseE.class);
                    num[i] = e.EnterpriseId;
                    Enterprise[i] = e.EnterpriseName;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("请选择");
                builder.setItems(Enterprise, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        BaseRequestBean<BAccountLogin> rb = getLoginRequest("" + num[i]);
                        mHttpTask.doRequest(rb);
                    }

                });
                builder.show();
            } else {
                BaseRequestBean<BAccountLogin> rb = getLoginRequest(null);
                mHttpTask.doRequest(rb);
            }
        }
    }

    /**
     * Finishes a login from the account record. With no record it shows a toast and stops.
     * Otherwise it either persists the session and opens MainActivity, or first asks about the
     * password state through showConfirmDialog.
     */
    private void parseLogin(BaseResponseData responseData) {
        final BAccountLogin al = ((BAccountLogin) responseData.record);
        if (al == null) {
            toastShow("登录失败，未获取到账号信息", Toast.LENGTH_SHORT);
            return;
        }
        try {
            // 登录成功后存储App设置
            LocalStoreSingleton.getInstance().storeAppSetting(al.AppSetting);
            // When setting 80 is 1 all password-state prompts are skipped and the session is
            // persisted at once. An exception here is swallowed, and the password-state checks
            // below then run.
            if (LocalStoreSingleton.getInstance().getAppSettingByIndex(80) == 1) {
                // The typed account replaces the record's account, the precinct is reset to 0 with
                // the name "无", and AppSetting is made non-null before storing.
                al.Account = userName;
                al.PrecinctID = 0;
                al.PrecinctName = "无";
                if (al.AppSetting == null) {
                    al.AppSetting = "";
                }

                LocalStoreSingleton.IS_NEED_GETUPDATEINFO_TIP = true;
                LocalStoreSingleton.getInstance().updateUserInfo(al);
                LocalStoreSingleton.getInstance().storeLoginUserInfo(userName, userPsd);
                LocalStoreSingleton.getInstance().storeLoginUserToken(al.UserToken);
                LocalStoreSingleton.getInstance().storeUnderLings(al.UnderLings);
                LocalStoreSingleton.getInstance().storeCertificateName(al.Certificatename);
                LocalStoreSingleton.getInstance().storeIsShowStartTask(al.IsShowStartTask);
                LocalStoreSingleton.getInstance().storeCompanyID(al.CompanyID);
                LocalStoreSingleton.getInstance().storeAppSetting(al.AppSetting);
                LocalStoreSingleton.getInstance().storeJavaApiURL(al.JavaApiURL);
                LocalStoreSingleton.getInstance().storeAccountForThirdSystem(al.AccountForThirdSystem);

                // Adds this account to the local history with the server's user id and name.
                getBllAccountHistory().saveAccountToHistory(userName, al.UserId, al.UserName, rc);

                // The access token is cleared so any later token request starts from the new
                // session.
                YaZhuShouHelper.clearAccessToken();

                Intent i = new Intent();
                i.setClass(LoginZhongYouActivity.this, MainActivity.class);
                startActivity(i);
                dialogDismiss();
                finish();
                return;
            }
        } catch (Exception e) {
        }

        // A "True" pass flag forces a password change. Confirm stores the user info and
        // credentials, but not the token, then opens the reset screen; cancel does nothing and
        // this screen stays open.
        if ("True".equals(al.pass)) {
            showConfirmDialog("提示", "您可能是新建、被清除密码或者密码过期的账户，请立刻更改您的密码！", "去修改", "", true, new OnDialogListener() {

                @Override
                public void confirm() {
                    al.Account = userName;
                    LocalStoreSingleton.getInstance().updateUserInfo(al);
                    LocalStoreSingleton.getInstance().storeLoginUserInfo(userName, userPsd);

                    Intent i = new Intent(LoginZhongYouActivity.this, UserResetPwdActivity.class);
                    startActivity(i);

                }

                @Override
                public void cancel() {

                }
            });
        } else {
            // With no reminder flag the session is persisted the same way as the setting-80 path,
            // and MainActivity opens.
            if (al.BackIsRemind == null || al.BackIsRemind.isEmpty()) {
                al.Account = userName;
                al.PrecinctID = 0;
                al.PrecinctName = "无";
                if (al.AppSetting == null) {
                    al.AppSetting = "";
                }

                LocalStoreSingleton.IS_NEED_GETUPDATEINFO_TIP = true;
                LocalStoreSingleton.getInstance().updateUserInfo(al);
                LocalStoreSingleton.getInstance().storeLoginUserInfo(userName, userPsd);
                LocalStoreSingleton.getInstance().storeLoginUserToken(al.UserToken);
                LocalStoreSingleton.getInstance().storeUnderLings(al.UnderLings);
                LocalStoreSingleton.getInstance().storeCertificateName(al.Certificatename);
                LocalStoreSingleton.getInstance().storeIsShowStartTask(al.IsShowStartTask);
                LocalStoreSingleton.getInstance().storeCompanyID(al.CompanyID);
                LocalStoreSingleton.getInstance().storeAppSetting(al.AppSetting);
                LocalStoreSingleton.getInstance().storeJavaApiURL(al.JavaApiURL);
                LocalStoreSingleton.getInstance().storeAccountForThirdSystem(al.AccountForThirdSystem);

                getBllAccountHistory().saveAccountToHistory(userName, al.UserId, al.UserName, rc);

                YaZhuShouHelper.clearAccessToken();

                Intent i = new Intent();
                i.setClass(LoginZhongYouActivity.this, MainActivity.class);
                startActivity(i);
                dialogDismiss();
                finish();
                return;
            }
            // A reminder of "1" means the password will expire soon: the user may change it or log
            // in directly, and the direct path persists the full session.
            if ("1".equals(al.BackIsRemind)) {
                //即将过期
                showConfirmDialog("提示", "您的密码即将过期，请及时更改！",
                        "去修改", "直接登录", false, new OnDialogListener() {

                            @Override
                            public void confirm() {
                                al.Account = userName;
                                LocalStoreSingleton.getInstance().updateUserInfo(al);
                                LocalStoreSingleton.getInstance().storeLoginUserInfo(userName, userPsd);


                                Intent i = new Intent(LoginZhongYouActivity.this, UserResetPwdActivity.class);
                                startActivity(i);

                            }

                            // 不进行修改操作，直接登录
                            @Override
                            public void cancel() {
                                al.Account = userName;
                                al.PrecinctID = 0;
                                al.PrecinctName = "无";
                                if (al.AppSetting == null) {
                                    al.AppSetting = "";
                                }

                                LocalStoreSingleton.IS_NEED_GETUPDATEINFO_TIP = true;
                                LocalStoreSingleton.getInstance().updateUserInfo(al);
                                LocalStoreSingleton.getInstance().storeLoginUserInfo(userName, userPsd);
                                LocalStoreSingleton.getInstance().storeLoginUserToken(al.UserToken);
                                LocalStoreSingleton.getInstance().storeUnderLings(al.UnderLings);
                                LocalStoreSingleton.getInstance().storeCertificateName(al.Certificatename);
                                LocalStoreSingleton.getInstance().storeIsShowStartTask(al.IsShowStartTask);
                                LocalStoreSingleton.getInstance().storeCompanyID(al.CompanyID);
                                LocalStoreSingleton.getInstance().storeAppSetting(al.AppSetting);
                                LocalStoreSingleton.getInstance().storeJavaApiURL(al.JavaApiURL);
                                LocalStoreSingleton.getInstance().storeAccountForThirdSystem(al.AccountForThirdSystem);

                                getBllAccountHistory().saveAccountToHistory(userName, al.UserId, al.UserName, rc);

                                YaZhuShouHelper.clearAccessToken();

                                Intent i = new Intent();
                                i.setClass(LoginZhongYouActivity.this, MainActivity.class);
                                startActivity(i);
                                dialogDismiss();
                                finish();
                            }
                        });
            } else if ("1".equals(al.BackIsChangePassword)) {
                //已经过期
                showConfirmDialog("提示", "您的密码已过期，请立刻更改您的密码！", "去修改", "", true, new OnDialogListener() {
                    // Already expired: the only action stores the user info and credentials and
                    // opens the reset screen, without storing the token.
                    @Override
                    public void confirm() {
                        al.Account = userName;
                        LocalStoreSingleton.getInstance().updateUserInfo(al);
                        LocalStoreSingleton.getInstance().storeLoginUserInfo(userName, userPsd);


                        Intent i = new Intent(LoginZhongYouActivity.this, UserResetPwdActivity.class);
                        startActivity(i);

                    }

                    @Override
                    public void cancel() {

                    }
                });

            } else {
                // Any other reminder value, with the change flag not "1", shows an expired message
                // but still lets the user log in directly through cancel.
                showConfirmDialog("提示", "您的密码已过期，请及时更改！", "去修改", "直接登录", false, new OnDialogListener() {
                    @Override
                    public void confirm() {
                        al.Account = userName;
                        LocalStoreSingleton.getInstance().updateUserInfo(al);
                        LocalStoreSingleton.getInstance().storeLoginUserInfo(userName, userPsd);


                        Intent i = new Intent(LoginZhongYouActivity.this, UserResetPwdActivity.class);
                        startActivity(i);

                    }

                    @Override
                    public void cancel() {
                        al.Account = userName;
                        al.PrecinctID = 0;
                        al.PrecinctName = "无";
                        if (al.AppSetting == null) {
                            al.AppSetting = "";
                        }

                        LocalStoreSingleton.IS_NEED_GETUPDATEINFO_TIP = true;
                        LocalStoreSingleton.getInstance().updateUserInfo(al);
                        LocalStoreSingleton.getInstance().storeLoginUserInfo(userName, userPsd);
                        LocalStoreSingleton.getInstance().storeLoginUserToken(al.UserToken);
                        LocalStoreSingleton.getInstance().storeUnderLings(al.UnderLings);
                        LocalStoreSingleton.getInstance().storeCertificateName(al.Certificatename);
                        LocalStoreSingleton.getInstance().storeIsShowStartTask(al.IsShowStartTask);
                        LocalStoreSingleton.getInstance().storeCompanyID(al.CompanyID);
                        LocalStoreSingleton.getInstance().storeAppSetting(al.AppSetting);
                        LocalStoreSingleton.getInstance().storeJavaApiURL(al.JavaApiURL);
                        LocalStoreSingleton.getInstance().storeAccountForThirdSystem(al.AccountForThirdSystem);

                        getBllAccountHistory().saveAccountToHistory(userName, al.UserId, al.UserName, rc);

                        YaZhuShouHelper.clearAccessToken();

                        Intent i = new Intent();
                        i.setClass(LoginZhongYouActivity.this, MainActivity.class);
                        startActivity(i);
                        dialogDismiss();
                        finish();

                    }
                });
            }
        }
    }

    @Override
    public void onHttpFailure(BaseResponseData data, String APINo) {
        if (APINo.equals("1"))
            if (HttpTask.getServerUrl("").contains("agilelife")) {
                toastShow("用户名或密码错误", Toast.LENGTH_SHORT);
                return;
            }
        // A failed logo request quietly falls back to the built-in logo instead of showing the
        // base error.
        if (APINo.equals("9012")) {
            hasNoLogo();
            return;
        }
        super.onHttpFailure(data, APINo);
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
    }

    // 没有Logo或删除Logo
    private void hasNoLogo() {
        // Shows the built-in logo, deletes any downloaded file and clears the stored version. The
        // next 9012 reply then downloads again, because the saved version is empty.
        mImageLoader.displayImage("drawable://" + loginLogoRes, imvLogo, optionsLogo);
        File f = new File(logoDir);
        if (f.exists()) f.delete();

        LocalStoreSingleton.getInstance().storeLogoVersion("");
    }

    // 修改ServerSetting
    private void gotoServerSetting() {
        // The result is handled under SETSERVER in onActivityResult.
        Intent i = new Intent(this, ServerSettingActivity.class);
        startActivityForResult(i, SETSERVER);
    }

    @Override
    public void onBackPressed() {
        // Closes the screen explicitly before the default back handling runs.
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        finish();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result for this request code goes straight to MainActivity and closes the login
        // screen.
        if (requestCode == PHPICKHOSPIYAL && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        if (requestCode == SETSERVER) {
            // After a server change the remembered account, head photo and logo belong to the old
            // server. They are cleared, the form is shown at once, and the logo is requested from
            // the new server.
            if (resultCode == RESULT_OK) {
                userName = "";

                matchView(false);
                File f = new File(userPhotoDir);
                if (f.exists()) f.delete();
                hasNoLogo();
                runRunnableGetLogo();
            } else if (resultCode == RESULT_CANCELED)
                runRunnableGetLogo();
        }
        if (requestCode == CHANGELOGIN) {
            // Fingerprint choice shows the fingerprint panel and opens verification at once; the
            // password and gesture choices only switch panels.
            if (resultCode == ChangeLoginActivity.RESULT_FINGER) {
                initfigner();
                Intent i = new Intent();

                i.setClass(LoginZhongYouActivity.this, UserLoignVerifyFingerActivity.class);

                startActivityForResult(i, FIGNERLOGIN);
            }
            if (resultCode == ChangeLoginActivity.RESULT_PASSWORD) {
                initpsd();
            }
            if (resultCode == ChangeLoginActivity.RESULT_GESTURE) {
                initGesture();
            }
        }
        if (requestCode == FIGNERLOGIN) {
            // A verified fingerprint fills the stored password into the field, logs in and marks
            // fingerprint login as on. Any other result cancels the fingerprint scan.
            if (resultCode == RESULT_OK) {
                userPsd = LocalStoreSingleton.getInstance().getUserPwd();

                userPwdInput.setText(userPsd);
                userPwdInput.setSelection(userPsd.length());
                runRunnableLogin();
                LocalStoreSingleton.getInstance().storefigner(true);
            } else {
                FingerprintUtil.cancel();
            }
        }

    }

    /**
     * 判断 设备是否有指纹履历，手势，还是密码
     */
    public void chanegViewByType() {
        // Panel priority: fingerprint when it is enabled, then gesture when a gesture is stored,
        // then password. Fingerprint and gesture both also require a remembered account.
        PublicFunction.sethasEnrolledFingerprints(this);
        if (LocalStoreSingleton.getInstance().getIsOpenFigner() && userName.length() > 0
                ) {

            userPsd = LocalStoreSingleton.getInstance().getUserPwd();

            Intent i = new Intent();

            i.setClass(LoginZhongYouActivity.this, UserLoignVerifyFingerActivity.class);

            startActivityForResult(i, FIGNERLOGIN);
            // The fingerprint panel is shown right after launching verification, so it is visible
            // when the user returns.
            initfigner();
        } else {
            if (LocalStoreSingleton.getInstance().getGestureNum() != null
                    && userName.length() > 0) {

                initGesture();

            } else {
                login_for_gesture.setVisibility(View.GONE);
                change_login.setVisibility(View.GONE);
                login_for_figner.setVisibility(View.GONE);
                login_for_psd.setVisibility(View.VISIBLE);


            }
        }
    }

    /**
     * Parses a comma-separated list of integers, for example "1,4,7" into {1, 4, 7}. An empty
     * string splits into one empty part and throws NumberFormatException, as does any non-numeric
     * part.
     */
    public int[] stringtoIntArrary(String data) {
        String[] temps = data.split(",");

        int[] result = new int[temps.length];
        for (int i = 0; i < temps.length; i++) {
            result[i] = Integer.parseInt(temps[i]);
        }
        return result;
    }

    //切换到指纹登录视图
    void initfigner() {
        login_for_gesture.setVisibility(View.GONE);
        login_for_figner.setVisibility(View.VISIBLE);
        login_for_psd.setVisibility(View.GONE);

    }

    //切换到密码登录视图
    void initpsd() {
        login_for_gesture.setVisibility(View.GONE);
        login_for_figner.setVisibility(View.GONE);
        login_for_psd.setVisibility(View.VISIBLE);
    }

    //手势密码验证登录
    void initGesture() {
        // Shows the gesture panel, resets the hint and the attempt counter, and loads the stored
        // gesture as the answer the lock view checks against.
        login_for_gesture.setVisibility(View.VISIBLE);
        login_for_figner.setVisibility(View.GONE);
        login_for_psd.setVisibility(View.GONE);
        tip_text.setTextColor(getResources().getColor(tipTextColor));
        tip_text.setText(tip_original_normal);
        gestureNum = 5;

        psd_gesture = stringtoIntArrary(LocalStoreSingleton.getInstance().getGestureNum());
        mGestureLockViewGroup.setAnswer(psd_gesture);

        mGestureLockViewGroup
                .setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {
                    @Override
                    public void onBlockSelected(int cId) {

                    }

                    @Override
                    public void onGestureEvent(boolean matched,
                                               List<Integer> passwordList) {
                        // A matching gesture logs in with the stored password through the same
                        // path as a typed one, captcha check and privacy check included.
                        if (matched == true) {
                            // 解锁成功

                            LocalStoreSingleton.getInstance().getUserAccount();
                            userPsd = LocalStoreSingleton.getInstance().getUserPwd();
                            userPwdInput.setText(userPsd);
                            userPwdInput.setSelection(userPsd.length());
                            runRunnableLogin();
                        } else {
                            tip_text.setTextColor(getResources().getColor(R.color.red));
                            // Example: the counter starts at 5, the first four misses show the
                            // retry hint and bring it down to 1, and from the fifth miss on the
                            // suggestion to use another method is shown.
                            if (gestureNum > 1)
                                tip_text.setText(tip_original_wrong);
                            else tip_text.setText(tip_original_wrong_too_much);
                            gestureNum--;
                            final Animation shake = AnimationUtils.loadAnimation(LoginZhongYouActivity.this, R.anim.basic_text_big);//加载动画资源文件
                            tip_text.startAnimation(shake); //给组件播放动画效果
                        }
                    }

                    @Override
                    public void onUnmatchedExceedBoundary() {

                    }
                });

    }

    /**
     * 隐私政策勾选及说明
     */
    private void setYangGuangWuGuanView() {
        // Runs only for the ZYWG package. It hides the server-config entry, restores the saved
        // agreement into the checkbox image, and adds the privacy text with a link.
        if (GlobalApplication.getInstance().isPackageZYWG()) {
            configVisibility = View.GONE;
            lnlConfig.setVisibility(configVisibility);

            isChoose = LocalStoreSingleton.getInstance().getIsAgree();

            ll_protocol = findViewById(R.id.ll_protocol);
            ll_protocol.setVisibility(View.VISIBLE);

            iv_protocol = findViewById(R.id.iv_protocol);
            iv_protocol.setImageResource(isChoose ? R.drawable.icon_cb_checked : R.drawable.icon_cb_normal);

            tv_protocol = findViewById(R.id.tv_protocol);
            // Tapping the link opens the privacy policy page in WebViewActivity with a fixed
            // title.
            ClickableSpan privacyWAClick = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    String url = LocalStoreSingleton.ZYWG_YSXY_URL;
                    Intent intent = new Intent(LoginZhongYouActivity.this, WebViewActivity.class);
                    intent.putExtra("matterUrl", url);
                    intent.putExtra("matterTitle", "隐私政策");
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ColorUtils.getColor(R.color.main_color));
                    ds.setUnderlineText(false);
                }
            };

            SpanUtils.with(tv_protocol)
                    .append("登录即表示您同意相关")
                    .append("《隐私政策》")
                    .setClickSpan(privacyWAClick)
                    .append("，本应用仅限注册用户使用")
                    .create();


            iv_protocol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips the agreement and its image; the choice is stored only after
                    // a successful login.
                    isChoose = !isChoose;
                    if (isChoose) {
                        iv_protocol.setImageResource(R.drawable.icon_cb_checked);
                    } else {
                        iv_protocol.setImageResource(R.drawable.icon_cb_normal);
                    }
                }
            });
        }
    }

    /**
     * 获取V10token
     */
    private void getV10Token() {
        // Requests a single-sign-on token for the current account. Success needs no handling here,
        // and failure shows a toast and logs the error.
        SDKModel model = new SDKModel();
        model.ssoLogin(userName, new HttpObserver<Object>() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onFailure(String errCode, Throwable ex) {
                ToastUtil.show("获取 token 失败");
                LogUtil.d(errCode + " - " + ex.getMessage());
            }
        });
    }

    /**
     * Static, so the tap timing and count are shared by every screen that calls updateLogFlag.
     */
    private static long mSystemTime;
    private static int mClickCount;

    /**
     * Adds an invisible 80 dp square to the decor view. Five taps, each within 300 ms of the one
     * before, call updateSystemProperty and show a toast with the resulting log state.
     */
    public static void updateLogFlag(Activity activity) {
        View view2 = new View(activity);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(DensityUtil.dp2px(activity, 80), DensityUtil.dp2px(activity, 80));
        // The top margin of screen height minus 80 dp puts the square at the bottom edge, and with
        // no left margin it sits at the left.
        params2.topMargin = DensityUtil.getScreenHeight(activity) - DensityUtil.dp2px(activity,80);
        view2.setLayoutParams(params2);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view2);
        view2.setOnClickListener(v -> {
            long currentTime = System.currentTimeMillis();
            // Example: taps at 0, 200, 400, 600 and 800 ms count 1 to 5 and fire. A 301 ms gap
            // restarts the count at 1, and after firing both values are reset.
            if (mSystemTime != 0 && currentTime - mSystemTime <= 300) {
                mClickCount++;
            } else {
                mClickCount = 1;
            }
            mSystemTime = currentTime;
            if (mClickCount >= 5) {
                mClickCount = 0;
                mSystemTime = 0;
                LogUtil.updateSystemProperty(activity, false);
                ToastUtil.show(LogUtil.canOutputLog() ? "log日志输出已开启" : "log日志输出已关闭");
            }
        });
    }
}
