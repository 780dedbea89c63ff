/*
 * Hosts the main screen: a four-page ViewPager kept in step with a bottom RadioGroup, plus the
 * dispatcher that turns a work-menu entry or a scanned QR string into the next screen or web page.
 * onCreate wires the pager, picks the tab look for the build variant and fires start-up requests.
 * Each onResume re-checks the version, the server clock and any cached push payload. Requests go
 * through the inherited mHttpTask, and replies come back to onHttpSuccess or onHttpFailure keyed
 * by task name. Menus that need a precinct open SettingPrecinctActivity for a result, and
 * onActivityResult maps the request code back to the intended screen.
 */
package com.brirador.wygljava.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.heytap.mcssdk.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.permission.PermissionHelper;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.bean.work_order.WOCustomParamBean;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.dialog.listener.OnDialogClickListener;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.ApplicationHelper;
import com.brirador.delegate.globle.Constant;
import com.brirador.delegate.globle.FileProvider7;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.utils.AESHelper;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.order.ui.WOCommonModel;
import com.brirador.rcwz.global.WZSDK;
import com.brirador.wygljava.R;
import com.brirador.wygljava.V10.WebRoute;
import com.brirador.wygljava.V10.ui.V10Model;
import com.brirador.wygljava.activity.arrears.ArrearsActivity;
import com.brirador.wygljava.activity.assetsCheck.AssetsCheckActivity;
import com.brirador.wygljava.activity.assetsCheck.AssetsScanResultActivity;
import com.brirador.wygljava.activity.assetsWarehouse.AssetsWarehouseMainActivity;
import com.brirador.wygljava.activity.audit.AuditMainActivity;
import com.brirador.wygljava.activity.charge.ChargeMainActivity;
import com.brirador.wygljava.activity.charge.ChargeWebActivity;
import com.brirador.wygljava.activity.charge.ChargeWebViewActivity;
import com.brirador.wygljava.activity.dailyReport.dailyReportActivity;
import com.brirador.wygljava.activity.emptyHouseInspect.EmptyHouseInspectActivity;
import com.brirador.wygljava.activity.equip.EquipInfo;
import com.brirador.wygljava.activity.equip.EquipInspectDesk;
import com.brirador.wygljava.activity.equip.EquipMaintainPlanList;
import com.brirador.wygljava.activity.equip.EquipMaintainRecheckList;
import com.brirador.wygljava.activity.equipBuild.EquipBuildInfo;
import com.brirador.wygljava.activity.equipBuild.EquipBuildInspectDesk;
import com.brirador.wygljava.activity.equipBuild.EquipBuildMaintainPlanList;
import com.brirador.wygljava.activity.equipBuild.EquipBuildMaintainRecheckList;
import com.brirador.wygljava.activity.familyRelationsReport.FamilyReportListActivity;
import com.brirador.wygljava.activity.fitmentInspect.FitmentInspectActivity;
import com.brirador.wygljava.activity.hospital.LCHospitalAuthenticationActivity;
import com.brirador.wygljava.activity.importantInfoReport.ImportantInfoListActivity;
import com.brirador.wygljava.activity.maintain.MaintainListActivity;
import com.brirador.wygljava.activity.maintenanceVisaSheet.MaintenanceVisaSheetMainActivity;
import com.brirador.wygljava.activity.matter.MatterFlowTodo;
import com.brirador.wygljava.activity.matter.MatterTodo;
import com.brirador.wygljava.activity.matter.ProcessDraftBoxActivity;
import com.brirador.wygljava.activity.meterRead.MeterReadActivity;
import com.brirador.wygljava.activity.meterRead.ProjectMeterReadActivity;
import com.brirador.wygljava.activity.my.RFIDSettingActivity;
import com.brirador.wygljava.activity.my.SettingFitmentPrecinctActivity;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.activity.my.UserLoignMenuActivity;
import com.brirador.wygljava.activity.outManagement.OutManagementListActivity;
import com.brirador.wygljava.activity.parkingInspect.ParkingInspectActivity;
import com.brirador.wygljava.activity.publicHouse.PRHInspectionMainActivity;
import com.brirador.wygljava.activity.quality.HXQualityCheckActivity;
import com.brirador.wygljava.activity.quality.HXQualityMainActivity;
import com.brirador.wygljava.activity.quality.HousekeeperPayActivity;
import com.brirador.wygljava.activity.quality.QualityItems;
import com.brirador.wygljava.activity.quality.QualityMainActivity;
import com.brirador.wygljava.activity.quality.QualityOnlineViewActivity;
import com.brirador.wygljava.activity.qualityReCheck.QualityReCheckList;
import com.brirador.wygljava.activity.qualityRecord.QualityRecordMainNewActivity;
import com.brirador.wygljava.activity.qualitySupervise.QualitySuperviseMainActivity;
import com.brirador.wygljava.activity.service.ServiceList;
import com.brirador.wygljava.activity.signIn.SignMainActivity;
import com.brirador.wygljava.activity.signIn.SignTeamActivity;
import com.brirador.wygljava.activity.task.HXTaskDesk;
import com.brirador.wygljava.activity.trace.TracingActivity;
import com.brirador.wygljava.activity.undertake.UndertakeInspectionActivity;
import com.brirador.wygljava.activity.userInfo.LoginActivity;
import com.brirador.wygljava.activity.voucher.VoucherCaptureActivity;
import com.brirador.wygljava.activity.warehouse.WarehouseMainActivity;
import com.brirador.wygljava.activity.work.OwnerQueryActivity;
import com.brirador.wygljava.activity.yazhushou.YazhushouLoginActivity;
import com.brirador.wygljava.activity.yazhushou.YazhushouQrCodeActivity;
import com.brirador.wygljava.adapter.MainActivityOfStateAdapter;
import com.brirador.wygljava.agent.data.bean.matter.BMessageCenter;
import com.brirador.wygljava.agent.data.bean.my.BVersionInfo;
import com.brirador.wygljava.agent.data.bean.quality.QualityAdministrationBean;
import com.brirador.wygljava.agent.data.bean.system.B_GetUpdateInfo;
import com.brirador.wygljava.agent.data.bean.work.BWorkInfo;
import com.brirador.wygljava.agent.data.bean.work.QualityPermissionBean;
import com.brirador.wygljava.agent.data.bean.work.V9TokenBean;
import com.brirador.wygljava.agent.data.bean.work.VisitorBean;
import com.brirador.wygljava.agent.data.entity.common.MenuE;
import com.brirador.wygljava.agent.data.entity.common.ParamDicE;
import com.brirador.wygljava.agent.data.entity.work.WorkMenuE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.FineReportHelper;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ParamDicTask;
import com.brirador.wygljava.agent.helper.UploadTask;
import com.brirador.wygljava.agent.helper.YaZhuShouHelper;
import com.brirador.wygljava.agent.util.BaiduFaceUtils;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.agent.util.trace.TraceOperateUtil;
import com.brirador.wygljava.application.Constants;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.house.CheckHouseMenuActivity;
import com.brirador.wygljava.house.CheckHouseProgressActivity;
import com.brirador.wygljava.house.type.CheckStage;
import com.brirador.wygljava.mvpmodule.bean.ConferenceEvent;
import com.brirador.wygljava.mvpmodule.bleOpenDoor.BleDoorListActivity;
import com.brirador.wygljava.mvpmodule.houseReview.HouseReviewActivity;
import com.brirador.wygljava.mvpmodule.houseVisit.HouseVisitActivity;
import com.brirador.wygljava.mvpmodule.ui.ConferenceCenterActivity;
import com.brirador.wygljava.mvpmodule.ui.ServiceCopyActivity;
import com.brirador.wygljava.pm.ReservoirListActivity;
import com.brirador.wygljava.receiver.PushDelegateActivity;
import com.brirador.wygljava.views.basic_views.SpecialMessageDialog;
import com.brirador.wygljava.views.basic_views.WebViewActivity;
import com.brirador.wygljava.weex.Weex;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xkw.saoma.MipcaActivityCapture;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Listens both to the bottom RadioGroup and to the pager, so a tap on a tab moves the pager and a
 * swipe checks the matching tab. The two paths do not bounce forever, because checking an already
 * checked RadioButton raises no new change event and moving the pager to its current page selects
 * nothing new.
 */
public class MainActivity extends BaseActionBarActivity implements RadioGroup.OnCheckedChangeListener,
        ViewPager.OnPageChangeListener {

    private final String TAG = MainActivity.class.getSimpleName();
    private ViewPager viewPager;
    private RadioGroup mRadioGroup;
    private SpecialMessageDialog specialMessageDialog;
    /**
     * Build-variant flags filled once in initData from the application's package checks. isPeiHu
     * chooses the tab texts and icons, isLvCheng triggers the two H5 URL requests, and isMingDe
     * gates the 7706A team sign-in menu.
     */
    private boolean isPeiHu;
    private boolean isLvCheng;
    private boolean isMingDe;

    /**
     * Request codes for startActivityForResult. All but MATTER_QRCODE_SCAN go to
     * SettingPrecinctActivity, and onActivityResult uses the code to open the intended screen once
     * a precinct has been chosen. They are tested in one if-else chain there, so every value must
     * differ from the others; 1031 and 1051 sit apart from 103 and 105 for that reason.
     */
    private final int MATTER_QRCODE_SCAN = 10;
    private final int ACTIVITY_FITMENT_INSPECT = 101;
    private final int ACTIVITY_EMPTY_HOUSE_INSPECT = 102;
    private final int ACTIVITY_METER_READ = 103;
    private final int ACTIVITY_METER_READ_2 = 1031;
    private final int ACTIVITY_PARKING_INSPECT = 104;
    private final int ACTIVITY_QUALITY = 105;
    private final int ACTIVITY_QUALITY_HX = 1051;
    private final int ACTIVITY_CHARGE_MAIN = 106;
    private final int ACTIVITY_OWNER_QUERY = 107;
    private final int EQUIP_QUERY = 108;
    private final int ACTIVITY_SERVICDE = 109;
    private final int ACTIVITY_ARREARS = 110;
    private final int ACTIVITY_ASSETSWAREHOUSE = 111;
    private final int ACTIVITY_HOUSE_VISIT = 112;
    private final int ACTIVITY_BUILD_QUERY = 113;
    private final int ACTIVITY_HOUSE_REVIEW = 114;
    private final int ACTIVITY_BLE_OPEN_DOOR = 115;
    private final int ACTIVITY_CHARGE_WEBVIEW = 120;

    private final int MAINTENANCEVISASHEET = 121;
    private final int ACTIVITY_EQUIPMAINTAIN = 122;
    /**
     * Menu URL of the 7700F entry, kept across the precinct-picker round trip so that
     * onActivityResult can build the web view URL from it; it stays empty until that menu runs,
     * and onActivityResult refuses to continue while it is empty.
     */
    private String JLCXURL = "";
    /**
     * Filled only by the 2552 and 2553 replies, which are requested only for the LvCheng package.
     * Otherwise these fields stay empty, and the 7704E and 7704F menus pass the empty string to
     * Weex.startActivity.
     */
    private String LvTuURL = "";
    private String ZGJURL = "";
    /**
     * Identifiers parsed from the last scanned QR code. gotoEquip, gotoEquipBuild and gotoAssets
     * read aidLong, and gotoQuality reads aidInt, including the later fallback from onHttpFailure.
     * Each must therefore be assigned before the matching goto method runs.
     */
    private long aidLong;
    private int aidInt;
    /**
     * httphandler holds the running APK download. The progress dialog's buttons call cancel on it,
     * which is why those buttons are created only from the download's own onStart callback.
     */
    private HttpUtils http;
    private HttpHandler httphandler;
    /**
     * adDownLoad is the dialog shown by the latest showCommitDialog call. The download callbacks
     * update its message and dismiss it, so a new showCommitDialog call redirects those updates to
     * the new dialog.
     */
    private AlertDialog adDownLoad;
    /**
     * Latest version record, set by the 4010 reply or by upgradeApp. The re-download button in
     * showCommitDialog reads this field rather than the record captured by the download call.
     */
    private BVersionInfo vInfo;
    private AlertDialog.Builder adbDownLoad;
    /**
     * At most one clock-error dialog is kept here. A later check that finds the clock back within
     * 70 minutes dismisses it and clears the field.
     */
    private AlertDialog adTimeError;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no
     * MainActivity is alive.
     */
    private static MainActivity instance;
    /**
     * A position in this list is also the pager's page index. onCheckedChanged maps a button id to
     * a page with indexOf, and onPageSelected maps a page back to a button with get; the order
     * must match the adapter's pages.
     */
    private List<Integer> lstRadioButton = Arrays.asList(R.id.bottombtn_matter,
            R.id.bottombtn_work, R.id.bottombtn_colleague, R.id.bottombtn_my);
    /**
     * Counts every fragment attach. Only the first and the fourth attached fragments are taken as
     * tab listeners, so the count relies on the pager attaching its pages in order.
     */
    public int attachedFragmentCount = 0;
    private boolean isConflictDialogShow = false;
    private ClipboardManager clipboardManager;
    private AlertDialog.Builder builderClipboard;
    private MainActivityOfStateAdapter adapter;
    /**
     * True from the download's onStart until a failure. onHttpFailure reads it to treat a -998
     * reply during an upgrade as a login conflict.
     */
    private boolean isDownLoading = false;
    /**
     * Starts true and is cleared by the first compareVersion call. After that, neither the 4010
     * reply nor upgradeApp prompts again for the rest of this activity's life, although the clock
     * check still runs on every resume.
     */
    private boolean isCheckVersion = true;
    /**
     * Used both as the positive button's label and as the key that showCommitDialog compares by
     * value. Only a button carrying exactly this label opens the browser link.
     */
    private String mOutsideChainDownload = "外链下载";
    /**
     * Built by setBYGD during initData; the 7710F menu sends req through wxapi, so both must exist
     * before any menu is tapped.
     */
    private IWXAPI wxapi;
    private WXLaunchMiniProgram.Req req;

    /**
     * Static and shared with startWorkOrder. loadCustomParam sets it from an asynchronous reply,
     * so it stays false, meaning the native work-order module, until that reply arrives with the
     * value 2.
     */
    public static boolean isH5WorkOrder;

    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * Casts the first and the fourth attached fragments to OnMainListener. Any other fragment is
     * only counted.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        try {
            int index = attachedFragmentCount;
            attachedFragmentCount += 1;
            // Attach order decides the role: index 0 is the matter tab and index 3 is the "my"
            // tab. The counter keeps growing, so fragments attached later never replace these
            // listeners.
            if (index == 0) {
                matterTabListener = (OnMainListener) fragment;
            } else if (index == 3) {
                myTabListener = (OnMainListener) fragment;
            }
        } catch (Exception e) {
            // A fragment in either slot that does not implement OnMainListener fails the cast. It
            // is rethrown as a ClassCastException naming this activity, which stops start-up.
            throw new ClassCastException(toString() + " must implementOnMainListener");
        }
    }

    /**
     * The order matters: the view and pager exist before initData changes tab texts and icons, and
     * initData itself sends the start-up requests through mHttpTask.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        initView();
        initData();
        initBugly();
        initRCWZ();
        // Build.MANUFACTURER is lower-cased before the switch, so the comparison ignores case.
        // Only one manufacturer value queries the push SDK's notification status; every other
        // device skips it.
        String MANUFACTURER = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(MANUFACTURER)) {
            switch (MANUFACTURER.toLowerCase()) {
                case "oppo":
                    PushManager.getInstance().getNotificationStatus();
                    break;
                default:
                    break;
            }
        }
        // Hands the current user id, account and company id to the work-order module's shared
        // constants before any menu can open that module.
        Constant.initWO(LocalStoreSingleton.getInstance().getUserId(),
                LocalStoreSingleton.getInstance().getUserAccount(),
                LocalStoreSingleton.getInstance().getCompanyID());
        // Prompts for the location service only once per installation. The flag is stored right
        // after the prompt, whatever the user chooses.
        if (!LocalManager.getInstance().getIsSettingLocationService()) {
            PermissionHelper.openLocationService(this, null, null);
            LocalManager.getInstance().storeIsSettingLocationService(true);
        }
    }

    /**
     * Forwards a raw push payload string to PushDelegateActivity under the extra key "data".
     * onResume calls it for payloads that arrived while this screen was not showing.
     */
    private void startPushActivity(String data) {
        Intent intent = new Intent(this, PushDelegateActivity.class);
        intent.putExtra("data", data);
        startActivity(intent);
    }

    /**
     * Starts the SDK behind the 7746A menu with the application context and the stored server URL,
     * so that menu can launch it later.
     */
    private void initRCWZ() {
        WZSDK.YDWGinit(this.getApplication(), 3, LocalStoreSingleton.getInstance().getServerUrl());
    }

    /**
     * Joins user id, user name, account, company id and server URL with '$', for example
     * 12$Name$acc$34$url, and passes that string together with the server URL to the crash helper.
     */
    private void initBugly() {
        StringBuffer sb = new StringBuffer()
                .append(LocalStoreSingleton.getInstance().getUserId())
                .append("$")
                .append(LocalStoreSingleton.getInstance().getUserName())
                .append("$")
                .append(LocalStoreSingleton.getInstance().getUserAccount())
                .append("$")
                .append(LocalStoreSingleton.getInstance().getCompanyID())
                .append("$")
                .append(LocalStoreSingleton.getInstance().getServerUrl());
        // The crash helper is found by class name at run time. If the class or one of its methods
        // is absent, the exception is printed and start-up goes on without it.
        try {
            // 崩溃上报模块通过反射加载
            Class ac = Class.forName("com.brirador.crash.CrashHelper");
            Method m = ac.getDeclaredMethod("getInstance");
            Object o = m.invoke(null);
            Method setmethod = ac.getDeclaredMethod("setUserId", String.class, String.class);
            setmethod.invoke(o, sb.toString(), LocalStoreSingleton.getInstance().getServerUrl());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the pager, the bottom bar and the special-message dialog. The first-login prompt is
     * shown here too, because initView runs before initData.
     */
    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.content_frame_pager);
        FragmentManager fm = getSupportFragmentManager();
        adapter = new MainActivityOfStateAdapter(fm, this);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        // With four pages, an offscreen limit of 3 keeps every page created while the pager lives.
        // This keeps the fragment attach order, and so the listeners chosen in onAttachFragment,
        // stable.
        viewPager.setOffscreenPageLimit(3);

        mRadioGroup = (RadioGroup) findViewById(R.id.bottombar);
        mRadioGroup.setOnCheckedChangeListener(this);

        // Created once here. onResume calls execute on it every time the screen comes back.
        specialMessageDialog = new SpecialMessageDialog(this);
        //第一次登录
        if (GlobalApplication.getInstance().isPackageMD(this) && LocalStoreSingleton.getInstance().getIsFirstLogin()) {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
            mBuilder.setTitle("提示").setMessage("是否需要开启指纹登录和手势登录功能").setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(MainActivity.this, UserLoignMenuActivity.class);
                    startActivity(intent);
                }
            }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                // The negative button only closes the dialog. The user can still open
                // UserLoignMenuActivity later from elsewhere.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            final AlertDialog mAlertDialog = mBuilder.create();
            // A touch outside the dialog does not close it, so the user must pick one of the two
            // buttons.
            mAlertDialog.setCanceledOnTouchOutside(false);
            mAlertDialog.show();
            LocalStoreSingleton.getInstance().storeIsFirstLogin(false);
        }
    }

    /**
     * Chooses the tab look, then fires the start-up work in a fixed order: conflict check on the
     * launch intent, push switch upload, face SDK set-up, mini-program request set-up and the
     * work-order version lookup.
     */
    private void initData() {
        isPeiHu = GlobalApplication.getInstance().isPackagePH(this);
        isLvCheng = GlobalApplication.getInstance().isPackageLvCheng(this);
        isMingDe = GlobalApplication.getInstance().isPackageMD(this);
        if (isPeiHu) {
            initPeiHuView();
        } else {
            // A non-empty V10 server URL always selects the 2018 icons and skips app setting 25
            // entirely.
            if (!LocalStoreSingleton.V10_SERVER_URL.isEmpty()) {
                initNew2018View();
            } else {
                // App setting 25 picks the look: 0 or 1 gives the 2017 icons, 2 gives the 2018
                // icons, and any other value leaves the layout's own icons.
                switch (LocalStoreSingleton.getInstance().getAppSettingByIndex(25)) {
                    case 0:
                    case 1:
                        //原版
                        initOld2017View();
                        break;
                    case 2:
                        //新版
                        initNew2018View();
                        break;
                }
            }
        }

        // Both H5 addresses are fetched only for the LvCheng package. Their replies fill LvTuURL
        // and ZGJURL for the 7704E and 7704F menus.
        if (isLvCheng) {
            runRunnableGetH5Url();
            runRunnablegetZGJH5Url();
        }
        // For the GuoXin company the second tab gets a different text. It is set after the variant
        // look, so this text wins over initOld2017View's text.
        if (GlobalApplication.getInstance().isCompanyGuoXin()) {
            RadioButton rBtn = (RadioButton) findViewById(lstRadioButton.get(1).intValue());
            rBtn.setText("我的待办");
        }
        // Runs the launch intent through the same conflict check that later intents get, so a
        // MainActivity started with the conflict extra reacts at once.
        onNewIntent(getIntent());
        setPushNotify();
        initFaceLib();
        setBYGD();
        loadCustomParam();
    }

    /**
     * 初始化原版图片
     */
    private void initOld2017View() {
        // Sets texts on the first two tabs and the 2017 selectors on all four tabs.
        // setCompoundDrawablesWithIntrinsicBounds sizes each icon from its own image.
        RadioButton rBtn = (RadioButton) findViewById(lstRadioButton.get(0).intValue());
        rBtn.setText("要事");
        rBtn = (RadioButton) findViewById(lstRadioButton.get(1).intValue());
        rBtn.setText("工作");
        Drawable drawable1 = getResources().getDrawable(R.drawable.bottombar_tab_remind_selector_old);
        Drawable drawable2 = getResources().getDrawable(R.drawable.bottombar_tab_work_selector_old);
        Drawable drawable3 = getResources().getDrawable(R.drawable.bottombar_tab_colleague_selector_old);
        Drawable drawable4 = getResources().getDrawable(R.drawable.bottombar_tab_my_selector_old);
        ((RadioButton) findViewById(lstRadioButton.get(0).intValue()))
                .setCompoundDrawablesWithIntrinsicBounds(null, drawable1, null, null);
        ((RadioButton) findViewById(lstRadioButton.get(1).intValue()))
                .setCompoundDrawablesWithIntrinsicBounds(null, drawable2, null, null);
        ((RadioButton) findViewById(lstRadioButton.get(2).intValue()))
                .setCompoundDrawablesWithIntrinsicBounds(null, drawable3, null, null);
        ((RadioButton) findViewById(lstRadioButton.get(3).intValue()))
                .setCompoundDrawablesWithIntrinsicBounds(null, drawable4, null, null);
    }

    /**
     * 初始化2018 图片
     */
    private void initNew2018View() {
        // The first icon depends on the MD package; the other three are shared. The list order
        // must match lstRadioButton, because the loop pairs them by index.
        List<Integer> intIDs = Arrays.asList(GlobalApplication.getInstance().isPackageMD(mContext) ?
                        R.drawable.bottombar_tab_remind_selector_mingde :
                        R.drawable.bottombar_tab_remind_selector,
                R.drawable.bottombar_tab_work_selector,
                R.drawable.bottombar_tab_colleague_selector,
                R.drawable.bottombar_tab_my_selector);
        for (int i = 0; i < lstRadioButton.size(); i++) {
            Drawable darwable = getResources().getDrawable(intIDs.get(i).intValue());
            // setCompoundDrawables uses the drawable's current bounds rather than its intrinsic
            // size, so every icon is fixed at 59 by 55 pixels before it is attached.
            darwable.setBounds(0, 0, 59, 55);
            RadioButton rb = ((RadioButton) findViewById(lstRadioButton.get(i).intValue()));
            rb.setCompoundDrawables(null, darwable, null, null);
        }
    }

    /**
     * 陪护专用
     */
    private void initPeiHuView() {
        // Fixed texts and selectors for the PeiHu build. This runs instead of both the 2017 and
        // the 2018 looks.
        RadioButton rBtn = (RadioButton) findViewById(lstRadioButton.get(0).intValue());
        rBtn.setText("订单");
        rBtn = (RadioButton) findViewById(lstRadioButton.get(1).intValue());
        rBtn.setText("统计");
        rBtn = (RadioButton) findViewById(lstRadioButton.get(2).intValue());
        rBtn.setText("护工");
        rBtn = (RadioButton) findViewById(lstRadioButton.get(3).intValue());
        rBtn.setText("我的");

        ((RadioButton) findViewById(lstRadioButton.get(0).intValue()))
                .setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.bottombar_tab_remind_selector), null, null);
        ((RadioButton) findViewById(lstRadioButton.get(1).intValue()))
                .setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.bottombar_tab_work_selector), null, null);
        ((RadioButton) findViewById(lstRadioButton.get(2).intValue()))
                .setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.bottombar_tab_colleague_selector), null, null);
        ((RadioButton) findViewById(lstRadioButton.get(3).intValue()))
                .setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.bottombar_tab_my_selector), null, null);
    }


    /**
     * 初始化人脸识别
     */
    private void initFaceLib() {
        // 人脸识别初始化
        FaceSDKManager.getInstance().initialize(this, "ydwg-face-android", "idl-license.face-android");
        // Requests a face-service token. A reply containing an error key only logs its
        // description; otherwise access_token replaces the static token in BaiduFaceUtils. A
        // failed request changes nothing, so the previous token stays.
        BaiduFaceUtils.getInstance().getAuth(new BaiduFaceUtils.HttpCallBacklistener() {
            @Override
            public void onFaceHttpSuccess(Integer type, ResponseInfo<String> responseInfo) {
                JSONObject jsonObject = JSON.parseObject(responseInfo.result);
                if (jsonObject.containsKey("error")) {
                    LogUtils.d(jsonObject.getString("error_description"));
                } else {
                    // 更新token
                    BaiduFaceUtils.token = jsonObject.getString("access_token");
                }
            }

            @Override
            public void onFaceHttpFailure(Integer type, HttpException error, String msg) {

            }
        });
    }

    /**
     * 获取版本更新信息
     */
    private void runRunnableGetUpdateInfo() {
        // Asks for upgrade-log rows whose estimated update time is later than the server's current
        // time, newest id first. The 100000 reply handler reads only the first row.
        BaseRequestBean requestBean = new BaseRequestBean();
        B_GetUpdateInfo bGetUpdateInfo = new B_GetUpdateInfo();
        requestBean.t = bGetUpdateInfo;
        requestBean.Data = bGetUpdateInfo.getUpdateInfo("select * from System_UpgradeLog where estimateUPDate>GETDATE() order by ID desc");
        mHttpTask.doRequest(requestBean, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static tip flag is cleared once the reminder dialog has been shown, so later resumes
        // stop asking for the upgrade notice.
        if (LocalStoreSingleton.IS_NEED_GETUPDATEINFO_TIP) {
            runRunnableGetUpdateInfo();
        }
        // Re-runs the version and clock check on every resume. isCheckVersion keeps the update
        // prompt to one showing, while the clock check repeats each time.
        checkVersionandTime(mHttpTask, false);
        specialMessageDialog.execute();

        // 处理缓存的推送数据
        if (!TextUtils.isEmpty(LocalManager.getInstance().getPushData())) {
            startPushActivity(LocalManager.getInstance().getPushData());
            LocalManager.getInstance().storePushData("");
        }
    }

    /**
     * Handles both real new intents and the synthetic one built in onHttpFailure. Only the boolean
     * extra "conflict" is read, and isConflictDialogShow guards against reacting twice.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean isConflict = intent.getBooleanExtra("conflict", false);
        if (isConflict && !isConflictDialogShow) {
            showConflictDialog();
            // The trace helper's exit runs right after the conflict dialog call for the same
            // intent.
            TraceOperateUtil.getInstance(this).exit();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 获取版本信息
     */
    public void checkVersionandTime(HttpTask mHttpTask, boolean isShowLoading) {
        if (!LocalStoreSingleton.V10_SERVER_URL.isEmpty()) {
            upgradeApp();
        } else {
            if (isShowLoading) {
                showLoadingMessage();
            }

            BaseRequestBean requestBean = new BaseRequestBean();
            BVersionInfo bVersionInfo = new BVersionInfo();
            requestBean.t = bVersionInfo;
            requestBean.Data = bVersionInfo.getReqData(this, LocalStoreSingleton.VersionKey);
            mHttpTask.doRequest(requestBean, false);
        }
    }

    /**
     * 上传推送通知开关
     */
    private void setPushNotify() {
        // Sends the locally stored push-notification switch to the server so that both sides agree
        // after each launch.
        BaseRequestBean requestBean = new BaseRequestBean();
        BMessageCenter bMessageCenter = new BMessageCenter();
        requestBean.t = bMessageCenter;
        requestBean.Data = bMessageCenter.setIsPushNotify(LocalStoreSingleton.getInstance().getIsPushNotify());
        mHttpTask.doRequest(requestBean, false);
    }

    /**
     * 获取未读消息数
     */
    private void runRunnableGetUnReadCount() {
        // Asks for the unread message count. Its reply is not among the task names that
        // onHttpSuccess handles, so the base class deals with it.
        BaseRequestBean requestBean = new BaseRequestBean();
        BMessageCenter bMessageCenter = new BMessageCenter();
        requestBean.t = bMessageCenter;
        requestBean.Data = bMessageCenter.setMessageUnReadedCount();
        mHttpTask.doRequest(requestBean, false);
    }

    /**
     * 获取LvTu H5地址
     */
    private void runRunnableGetH5Url() {
        // Fetches the LvTu H5 address. A reply with a non-empty Value is stored in LvTuURL by
        // onHttpSuccess.
        BaseRequestBean requestBean = new BaseRequestBean();
        BWorkInfo bWorkInfo = new BWorkInfo();
        requestBean.t = bWorkInfo;
        requestBean.Data = bWorkInfo.getH5Url();
        mHttpTask.doRequest(requestBean);
    }

    /**
     * 获取ZGJ H5地址
     */
    private void runRunnablegetZGJH5Url() {
        // Same pattern for the ZGJ address; the reply fills ZGJURL.
        BaseRequestBean requestBean = new BaseRequestBean();
        BWorkInfo bVersionInfo = new BWorkInfo();
        requestBean.t = bVersionInfo;
        requestBean.Data = bVersionInfo.getZGJH5Url();
        mHttpTask.doRequest(requestBean);
    }


    /**
     * 第一个按钮为要事
     * 工作第二个
     * 同事第三个
     * 我的第四个
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked button's position in lstRadioButton becomes the page. Tabs 0 and 3 also
        // notify their fragment each time they are checked, including when a swipe checks them
        // through onPageSelected.
        int idx = lstRadioButton.indexOf(checkedId);
        viewPager.setCurrentItem(idx);
        if (myTabListener != null && idx == 3) {
            myTabListener.onMainAction();
        }
        if (matterTabListener != null && idx == 0) {
            matterTabListener.onMainAction();
        }
    }

    /**
     * Contract for the first and the fourth attached fragments. onMainAction is called whenever
     * their tab becomes checked.
     */
    public interface OnMainListener {
        public void onMainAction();
    }

    private OnMainListener myTabListener;

    private OnMainListener matterTabListener;

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Keeps the bottom bar in step with swipes. The position indexes lstRadioButton directly, so
     * the adapter must not have more pages than that list has buttons.
     */
    @Override
    public void onPageSelected(int position) {
        ((RadioButton) findViewById(lstRadioButton.get(position))).setChecked(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按返回键，不退出app而返回桌面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The static reference is cleared before the superclass tears down, so getInstance stops
        // returning a dying activity.
        instance = null;
        super.onDestroy();
    }

    /**
     * The base handling runs first; then the reply is dispatched on the task-name string. Task
     * names not listed here get only the base handling.
     */
    @Override
    public void onHttpSuccess(BaseResponseData responseData, String taskName) {
        super.onHttpSuccess(responseData, taskName);
        if (taskName.equals("4010")) {

            // The version record is kept in vInfo whether or not the clock check passes, so a
            // later download still has it.
            this.vInfo = (BVersionInfo) responseData.record;
            if (vInfo != null) {
                if (vInfo.ServerDatetime != null && !vInfo.ServerDatetime.equals("")) {
                    Date standardTime = DataUtils.getDate(vInfo.ServerDatetime);
                    Date localTime = new Date();
                    // The absolute difference in milliseconds is divided by 60000 and truncated.
                    // For example, a server time of 10:00 against a local time of 11:05 gives 65
                    // minutes, and 69 minutes 59 seconds gives 69.
                    int diffMinutes = (int) (Math.abs(standardTime.getTime() - localTime.getTime()) / (1000 * 60));
                    // Within 70 minutes, any open clock-error dialog is closed and the update
                    // prompt may appear. At 70 minutes or more the update prompt waits, because
                    // only the error dialog is shown.
                    if (diffMinutes < 70 && diffMinutes > -70) {
                        if (adTimeError != null) {
                            adTimeError.dismiss();
                            adTimeError = null;
                        }

                        if (isCheckVersion) {
                            compareVersion(this, vInfo, null);
                        }

                    } else {
                        showTimeErrorDialog(this, vInfo.ServerDatetime);
                    }
                } else {
                    // With no server time in the record, the clock check is skipped and only the
                    // version is compared.
                    if (isCheckVersion) {
                        compareVersion(this, vInfo, null);
                    }
                }
            }

        } else if (taskName.equals("100000")) {
            // Only the first row of the upgrade-notice reply is used. An empty or missing list
            // ends the handling quietly.
            List<JSONObject> recordlist = responseData.Record;
            if (recordlist == null || recordlist.isEmpty()) {
                return;
            }

            final B_GetUpdateInfo updateInfo = JSONObject.parseObject(recordlist.get(0).toString(), B_GetUpdateInfo.class);
            Log.d("OMG", updateInfo.estimateUPDate + " ----  " + updateInfo.RemindMessage);
            if (updateInfo.estimateUPDate != null) {
                // estimateUPDate must follow the yyyy/MM/dd HH:mm:ss pattern. Any other form
                // throws ParseException, which is printed, and no notice is shown.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                try {
                    Date endDate = dateFormat.parse(updateInfo.estimateUPDate);
                    // A notice whose time has already passed is ignored, so the tip flag stays set
                    // and the request runs again on the next resume.
                    if (endDate.getTime() > Calendar.getInstance().getTime().getTime()) {
                        // The dialog and the flag change both run on the UI thread. Each <br /> in
                        // the message becomes a line break, and the flag is cleared only after the
                        // dialog is shown.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showCommitDialog("提示", updateInfo.RemindMessage.replace("<br />", "\n"), null,
                                        "确定", true, MainActivity.this);
                                LocalStoreSingleton.IS_NEED_GETUPDATEINFO_TIP = false;
                            }
                        });
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else if (taskName.equals("2552")) {//获取LvTu H5url
            // Only a non-empty Value overwrites LvTuURL, so an empty reply keeps the earlier
            // address.
            BWorkInfo tObj = (BWorkInfo) responseData.record;
            if (tObj != null) {
                if (tObj.Value != null && !tObj.Value.equals("")) {
                    LvTuURL = tObj.Value;
                }
            }
        } else if (taskName.equals("2553")) {//获取ZGJ H5url
            BWorkInfo tObj = (BWorkInfo) responseData.record;
            if (tObj != null) {
                if (tObj.Value != null && !tObj.Value.equals("")) {
                    ZGJURL = tObj.Value;
                }
            }
        } else if (taskName.equals("603010")) {
            // Code 00000 opens bean.Data in a web view titled for visitor authorisation; 00001 and
            // 00002 toast the server message. Any other code, or a null bean, only closes the
            // loading dialog.
            dialogDismiss();
            VisitorBean bean = (VisitorBean) responseData.record;
            LogUtil.d("-->" + bean);
            if (bean != null && !TextUtils.isEmpty(bean.Code)) {
                if (bean.Code.equals("00000")) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("matterUrl", bean.Data);
                    intent.putExtra("matterTitle", "访客授权");
                    startActivity(intent);
                } else if (bean.Code.equals("00001")) {
                    ToastUtil.show(bean.Message);
                } else if (bean.Code.equals("00002")) {
                    ToastUtil.show(bean.Message);
                }
            }
        } else if (taskName.equals("SYS_getToken")) {
            // The token reply goes straight into startOAMenu, which uses the menu stored by the
            // 7713 cases. An empty reply shows a failure toast and leaves that menu stored.
            dialogDismiss();
            List<JSONObject> response = responseData.Record;
            if (response == null || response.isEmpty()) {
                ToastUtil.show("获取Token失败");
                return;
            }
            LogUtil.d(response.get(0).toString());
            String token = response.get(0).getString("token");
            startOAMenu(token);

        } else if (taskName.equals("610101")) {
            // Builds the list of ItemID values from QualityPointItemList in the first row and
            // opens QualityOnlineViewActivity with it. For items 11 and 12 the extra becomes
            // "11,12".
            dialogDismiss();

            try {

                List<JSONObject> response = responseData.Record;
                if (response != null && !response.isEmpty()) {
                    Intent intent = new Intent(mContext, QualityOnlineViewActivity.class);
                    List<JSONObject> list = JSONArray.parseArray(response.get(0).get("QualityPointItemList").toString(), JSONObject.class);
                    StringBuffer sb = new StringBuffer();
                    for (JSONObject obj : list) {
                        sb.append(obj.getString("ItemID")).append(",");
                    }
                    // Removes the trailing comma. If the list is empty, nothing is appended, so
                    // the extra is an empty string.
                    if (sb.length() > 0) {
                        sb.delete(sb.length() - 1, sb.length());
                    }
                    LogUtil.d("--->" + sb.toString());
                    intent.putExtra("extra_data", sb.toString());
                    startActivity(intent);
                }
            } catch (Exception e) {
                LogUtil.d("--->" + e.getMessage());
            }


        }
    }

    private void showConflictDialog() {
    }

    /**
     * A -998 reply while a download runs is treated as a login conflict through a synthetic
     * intent. Otherwise a few task names get their own handling before the base failure handling.
     */
    @Override
    public void onHttpFailure(BaseResponseData responseData, String taskName) {

        // The synthetic intent carries only the conflict extra and is passed to onNewIntent
        // directly, without going through the system.
        if (responseData != null && responseData.NWRespCode != null && (responseData.NWRespCode.equals("-998"))
                && isDownLoading) {//升级情况下冲突
            Intent intent = new Intent();
            intent.putExtra("conflict", true);
            onNewIntent(intent);
        } else {
            // A failed upgrade-notice request stays silent and never reaches the base failure
            // handling.
            if (taskName.equals("100000")) {
                return;
            }
            // Code -9010 for the 610101 task falls back to the plain quality screen for the point
            // in aidInt. A null reply or a null code throws inside the try, is logged, and
            // continues to the base handling.
            if (taskName.equals("610101")) {
                try {
                    if (responseData.NWRespCode.equals("-9010")) {
                        gotoQuality();
                        return;
                    }
                } catch (Exception e) {
                    LogUtil.d("--->" + e.getMessage());
                }
            }
            super.onHttpFailure(responseData, taskName);
        }
    }

    /**
     * 比较服务器版本与当前版本，有新版本时提示更新
     */
    public int compareVersion(final Context context, final BVersionInfo vInfo, final Runnable runBeagain) {
        if (isFinishing()) {
            return 0;
        }
        // Cleared before comparing, so even a result of "no newer version" stops any further
        // prompts from the 4010 reply or upgradeApp for this activity.
        isCheckVersion = false;
        int rslCompare = Utils.compareVersionNames(vInfo.getVersionName(), Utils.getVersion(this));
        if (rslCompare > 0) {// 服务器版本>当前版本
            // The optional callback runs before the dialog is built. Every call in this file
            // passes null.
            if (runBeagain != null) {
                runBeagain.run();
            }
            AlertDialog.Builder adb = new AlertDialog.Builder(context);
            adb.setTitle("发现新版本，是否更新?");
            adb.setMessage(vInfo.VersionFeature);
            // When NeedForcedUpdate equals 1, the dialog cannot be cancelled and gets no cancel
            // button, so the only way out is to start the update.
            if (vInfo.NeedForcedUpdate != null && vInfo.NeedForcedUpdate == 1) {
                adb.setCancelable(false);
            } else {
                adb.setNegativeButton("取消", null);
            }

            adb.setPositiveButton("更新", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    download(vInfo, context);
                }
            });

            adb.show();
        }
        return rslCompare;
    }

    /**
     * Shows a dialog from optional parts: each null title, message or button text is left out, and
     * b makes the dialog non-cancellable. The dialog is kept in adDownLoad so the download
     * callbacks can change its message.
     */
    private void showCommitDialog(String title, String text, String negativeText, final String title_yes, boolean b, final Context context) {
        adbDownLoad = new AlertDialog.Builder(context);

        if (title != null) {
            adbDownLoad.setTitle(title);
        }
        if (text != null) {
            adbDownLoad.setMessage(text);
        }
        if (b) {
            adbDownLoad.setCancelable(false);
        }
        // The re-download button cancels the current transfer and starts a new one with the vInfo
        // field. It is offered only from download's onStart, so httphandler is already set when it
        // can be pressed.
        if (negativeText != null) {//重新下载
            adbDownLoad.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {

                // 点击重新下载
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    httphandler.cancel();
                    download(vInfo, context);
                }
            });
        }
        // The positive button always closes the dialog. It cancels the download and opens
        // BrowserUpgradeUrl in an external viewer only when its label equals
        // mOutsideChainDownload; the upgrade-notice dialog's button therefore just closes.
        if (title_yes != null) {// 外链下载
            adbDownLoad.setPositiveButton(title_yes, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    if (title_yes.equals(mOutsideChainDownload)) {
                        httphandler.cancel();
                        LogUtil.d("outside download url = " + vInfo.BrowserUpgradeUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(vInfo.BrowserUpgradeUrl));
                        // NEW_TASK together with SINGLE_TOP opens the link in a separate task from
                        // this screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                    dialog.dismiss();
                }
            });
        }
        adDownLoad = adbDownLoad.show();
    }

    /**
     * Opens the quality items for the point in aidInt with today's date formatted as yyyy-MM-dd.
     * Both the scan path and the -9010 fallback depend on aidInt having been set by gotoCheck.
     */
    private void gotoQuality() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String planDate = simpleDateFormat.format(new Date());
        Intent intent = new Intent(MainActivity.this, QualityItems.class);
        intent.putExtra("PointID", aidInt);
        intent.putExtra("PlanDate", planDate);
        startActivity(intent);
    }

    /**
     * Opens the equipment record for aidLong, which the 4-part or 5-part QR branch of gotoCheck
     * has just parsed.
     */
    private void gotoEquip() {
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, EquipInfo.class);
        intent.putExtra("EquipID", aidLong);
        startActivity(intent);
    }

    private void gotoEquipBuild() {
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, EquipBuildInfo.class);
        intent.putExtra("EquipID", aidLong);
        startActivity(intent);
    }

    /**
     * Opens the asset scan result for aidLong. gotoCheck picks this for 5-part codes whose last
     * part is not 2.
     */
    private void gotoAssets() {
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, AssetsScanResultActivity.class);
        intent.putExtra("ID", aidLong);
        startActivity(intent);
    }

    /**
     * Shows the raw scan text with a copy button. The builder is kept, but its message and copy
     * action are set again on each call, so the copied text is always the current scan; the
     * clipboard service is looked up on first use.
     */
    private void qrCopyToClipboard(final String qrTxt) {
        if (builderClipboard == null) {
            builderClipboard = new AlertDialog.Builder(this);
            builderClipboard.setTitle("扫描结果");
            builderClipboard.setNegativeButton("确定", null);
        }
        builderClipboard.setPositiveButton("复制", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (clipboardManager == null) {
                    clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                }
                ClipData clipdata = ClipData.newPlainText("ydwg_qr", qrTxt);
                clipboardManager.setPrimaryClip(clipdata);

            }
        });
        builderClipboard.setMessage(qrTxt);
        builderClipboard.show();

    }

    /****
     * 下载新版本
     ****/
    private void download(final BVersionInfo vInfo, final Context act) {
        // Picks the download URL in three steps; the PeiHu package's FileUrl is applied last and
        // overrides the other two.
        http = UploadTask.getHttpUtils();
        String downLoadURL = "";
        // IsCustomizeDownload equal to 0 builds the URL from the server; any other value uses
        // CustomizeDownload as given.
        if (vInfo.IsCustomizeDownload == 0) {
            downLoadURL = notCustomizeDownloadUrl(vInfo);
        } else {
            downLoadURL = vInfo.CustomizeDownload;
        }
        LogUtil.d("IsCustomizeDownload = " + vInfo.IsCustomizeDownload + " download url = " + downLoadURL);
        if (GlobalApplication.getInstance().isPackagePH(this)) {
            downLoadURL = vInfo.FileUrl;
        }
        // Every download writes to the same file under Constants.APK_SAVE, so a new download
        // replaces the previous APK.
        final String saveFile = Constants.APK_SAVE + "/brirador.apk";
        httphandler = http.download(downLoadURL, saveFile, new RequestCallBack<File>() {

            @Override
            public void onStart() {
                Log.d(TAG, "DoAutoUpdateCheck onStart");
                // Shows the progress dialog with a re-download button. The external-link button is
                // added only when BrowserUpgradeUrl is not empty.
                showCommitDialog("下载进度", "开始下载", "重新下载", (TextUtils.isEmpty(vInfo.BrowserUpgradeUrl) ? null : mOutsideChainDownload), true, act);
                isDownLoading = true;
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                DecimalFormat df = new DecimalFormat("0.0");
                String text = "";
                // A negative total means an unknown size, so the downloaded amount is shown in
                // megabytes with one decimal; for example, 3145728 bytes gives 3.0.
                if (total < 0) {

                    text = "已下载：" + df.format((float) (current * 1.0 / 1024 / 1024)) + "Mb，请稍等片刻";
                } else {
                    // With a known size, current divided by total gives the percentage with one
                    // decimal; for example, 1048576 of 2097152 bytes gives 50.0%.
                    text = "下载进度：" + df.format((float) (current * 1.0 / total) * 100) + "%";
                }
                adDownLoad.setMessage(text);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e(TAG, "DoAutoUpdateCheck onFailure " + msg);
                toastShow("亲,下载失败啦。请稍候重试", Toast.LENGTH_SHORT);
                if (adDownLoad != null) {
                    adDownLoad.dismiss();
                }
                isDownLoading = false;
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                installApK(saveFile);
                if (adDownLoad != null) {
                    adDownLoad.dismiss();
                }
            }
        });
    }

    /**
     * 非客户指定下载
     *
     * @param vInfo
     * @return
     */
    private String notCustomizeDownloadUrl(BVersionInfo vInfo) {
        String downLoadURL = "";
        if (!LocalStoreSingleton.V10_SERVER_URL.isEmpty()) {
            downLoadURL = vInfo.FileUrl;
        } else {
            downLoadURL = MenuUtils.GetDownloadUrlByID(vInfo.FileEncryptMaxID).replace("SubDBConfigID", "sub")
                    + "&SubDBConfigID=" + "0";
        }

        return downLoadURL;
    }

    /**
     * 安装apk
     */
    private void installApK(String fileSavePath) {
        File file = new File(fileSavePath);
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        FileProvider7.setIntentDataAndType(this, installIntent, "application/vnd.android.package-archive", file, true);
        startActivity(installIntent);
    }

    /**
     * Routes a work-menu entry by MenuID. Cases that end with return skip the prefix checks after
     * the switch. Cases that break still reach them, so a MenuID that also matches a prefix or the
     * 7732 and 7708 matchers can launch a second screen. The default case and the 7702 company
     * case leave their target in malModel for the last branch.
     */
    public void gotoWorkDetail(final WorkMenuE mOAMenu) {
        // A null menu or a null MenuID returns silently, because the switch on a null string would
        // throw.
        if (mOAMenu == null) {
            return;
        }
        if (mOAMenu.MenuID == null) {
            return;
        }
        Intent intent = new Intent();
        // The title goes under EXTRA_TITLE on the shared intent. Branches that replace the intent
        // with a new one must add the title again if they need it.
        intent.putExtra(EXTRA_TITLE, mOAMenu.MenuName);
        MenuE malModel = null;
        switch (mOAMenu.MenuID) {
            case "77306GX":
                // This entry only switches to the second page and returns before any other
                // handling.
                viewPager.setCurrentItem(1);
                return;
            case "7745": {
                intent.setClass(this, DataSyncActivity.class);
                startActivity(intent);
                break;
            }
            case "7701": {
                // When a V10 server is set, processMenuV10 opens the web page and returns true.
                // The return then skips the native screen and the prefix checks.
                if (processMenuV10(mOAMenu))
                    return;
                intent.setClass(this, MatterFlowTodo.class);
                startActivity(intent);
                break;
            }
            case "7702A": {
                if (processMenuV10(mOAMenu))
                    return;
                intent.setClass(this, MatterTodo.class);
                startActivity(intent);
                break;
            }
            case "7702B": {
                processMenuV10(mOAMenu);
                break;
            }
            case "7702": {
                if (processMenuV10(mOAMenu))
                    return;
                // For company id 197, the entry leaves an OA web model in malModel instead of
                // opening MatterTodo; the last branch after the switch opens it.
                if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
                    malModel = MenuUtils.GetOAMenuUrl(2);
                    break;
                }
                intent.setClass(this, MatterTodo.class);
                startActivity(intent);
                break;
            }
            case "7703A": {
                startActivity(new Intent(mContext, ProcessDraftBoxActivity.class));
                break;
            }
            case "7723": {
                // The same pattern repeats below: with no precinct chosen (id 0 or less), the
                // picker opens with a request code that onActivityResult maps back to this screen;
                // otherwise the screen opens directly.
                if (LocalStoreSingleton.getInstance().getPrecinctID() <= 0) {
                    intent.setClass(this, SettingPrecinctActivity.class);
                    intent.putExtra("extra_equip_inspect_desk", true);
                    startActivityForResult(intent, ACTIVITY_EQUIPMAINTAIN);
                } else {
                    intent.setClass(this, EquipMaintainPlanList.class);
                    startActivity(intent);
                }
                break;
            }
            case "7726B": {
                intent.setClass(this, EquipBuildMaintainPlanList.class);
                startActivity(intent);
                break;
            }
            case "7723A": {
                intent.setClass(this, EquipMaintainRecheckList.class);
                startActivity(intent);
                break;
            }
            case "7726C": {
                intent.setClass(this, EquipBuildMaintainRecheckList.class);
                startActivity(intent);
                break;
            }
            case "7732": {
                // App setting 0 equal to 1 selects the HX quality screens, and the menu name
                // chooses between its check page and its main page. Other values fall through to
                // the precinct-gated QualityMainActivity.
                if (LocalStoreSingleton.getInstance().getAppSettingByIndex(0) == 1) {
                    if (mOAMenu.MenuName.equals("matter_quality_check")) {
                        intent.setClass(this, HXQualityCheckActivity.class);
                    } else {
                        intent.setClass(this, HXQualityMainActivity.class);
                    }
                    startActivity(intent);
                    break;
                }
                if (LocalStoreSingleton.getInstance().getPrecinctID() <= 0) {
                    intent.setClass(this, SettingPrecinctActivity.class);
                    startActivityForResult(intent, ACTIVITY_QUALITY);
                } else {
                    intent.setClass(this, QualityMainActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case "7732B": {
                intent.setClass(this, QualitySuperviseMainActivity.class);
                startActivity(intent);
                break;
            }
            case "7734": {
                intent.setClass(this, QualityRecordMainNewActivity.class);
                startActivity(intent);
                break;
            }
            case "7727": {
                intent.setClass(this, UndertakeInspectionActivity.class);
                startActivity(intent);
                break;
            }
            case "7735": {
                intent.setClass(this, QualityReCheckList.class);
                startActivity(intent);
                break;
            }
            case "7750": {
                if (!LocalStoreSingleton.V10_SERVER_URL.isEmpty()) {
                    String url = LocalStoreSingleton.V10_SERVER_URL;
                    // isXiZiWuYe chooses between passing the work-order token and passing the
                    // account as userId in the query.
                    String mURL = isXiZiWuYe()
                            ? url + mOAMenu.URL + "?token=" + LocalManager.getInstance().getWOToken()
                            : url + mOAMenu.URL + "?userId=" + LocalStoreSingleton.getInstance().Account;
                    intent.setClass(this, ChargeWebActivity.class);
                    intent.putExtra("extra_url", mURL);
                    intent.putExtra("extra_is_show_url_title", true);
                } else {
                    intent.setClass(this, AssetsCheckActivity.class);
                }
                startActivity(intent);
                break;
            }
            case "7711": {
                if (LocalStoreSingleton.getInstance().getPrecinctID() <= 0) {
                    intent.setClass(this, SettingPrecinctActivity.class);
                    startActivityForResult(intent, MAINTENANCEVISASHEET);
                } else {
                    intent.setClass(this, MaintenanceVisaSheetMainActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case "7721": {
                boolean isHasPrecinctID = LocalStoreSingleton.getInstance()
                        .getPrecinctID() > 0;
                // For the ZhongAo company, the precinct picker always opens first, even when a
                // precinct is already stored.
                if (isHasPrecinctID && !mApplication.isCompanyZhongAo()) {
                    intent.setClass(this, EquipInspectDesk.class);
                    startActivity(intent);
                } else {
                    intent.setClass(this, SettingPrecinctActivity.class);
                    intent.putExtra("extra_equip_inspect_desk", true);
                    startActivityForResult(intent, EQUIP_QUERY);
                }
                break;
            }
            case "7721C": {
                startActivity(new Intent(mContext, PRHInspectionMainActivity.class));
                break;
            }
            case "7726A": {// 设备建档
                boolean ish = LocalStoreSingleton.getInstance().getPrecinctID() > 0;
                if (ish) {
                    intent.setClass(this, EquipBuildInspectDesk.class);
                    startActivity(intent);
                } else {
                    intent.setClass(this, SettingPrecinctActivity.class);
                    startActivityForResult(intent, ACTIVITY_BUILD_QUERY);
                }
                break;
            }
            case "7700F": {
                if (LocalStoreSingleton.getInstance().getPrecinctID() <= 0) {
                    // The menu URL is saved before the picker opens, so onActivityResult can build
                    // the same page once a precinct is chosen.
                    JLCXURL = mOAMenu.URL;
                    intent.setClass(this, SettingPrecinctActivity.class);
                    startActivityForResult(intent, ACTIVITY_CHARGE_WEBVIEW);
                } else {
                    intent.setClass(this, ChargeWebViewActivity.class);
                    intent.putExtra("ShowCenterArrowBtn", true);
                    intent.putExtra("MODETYPE", 1);
                    intent.putExtra("Title", LocalStoreSingleton.getInstance().getPrecinctName());
                    // The stored server URL loses its /newseeserver.aspx suffix, and the menu URL
                    // plus a trailing ? is appended. A server URL without that suffix is used
                    // whole.
                    intent.putExtra("URL", LocalStoreSingleton.getInstance().getServerUrl().replace("/newseeserver.aspx", "")
                            + mOAMenu.URL + "?");
                    startActivity(intent);
                }
                break;
            }
            case "7733": {
                intent.setClass(this, HXTaskDesk.class);
                startActivity(intent);
                break;
            }
            case "7705": { // 业主查询
                boolean ish = LocalStoreSingleton.getInstance().getPrecinctID() > 0;
                if (ish && !mApplication.isCompanyZhongAo()) {
                    intent.setClass(this, OwnerQueryActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(this, SettingPrecinctActivity.class);
                    startActivityForResult(intent, ACTIVITY_OWNER_QUERY);
                }
                break;
            }
            case "7710":
                // The three repair menus share startRepair and differ only by repair type 0, 1 or
                // 2. The type is kept in mRepairType for the precinct round trip.
                startRepair(0);
                break;
            case "7710A":
                startRepair(1);
                break;
            case "7710B":
                startRepair(2);
                break;
            case "7710C": {
                intent.setClass(mContext, ServiceCopyActivity.class);
                startActivity(intent);
                break;
            }
            case "7710D":
                // Precinct 0 means startWorkOrder adds no precinctId to the H5 address.
                startWorkOrder(this, mOAMenu.MenuName, 0);
                break;
            case "7732D":
                WebRoute.startH5Activity(this, intent,
                        LocalStoreSingleton.V10_SERVER_URL + mOAMenu.URL + "?userId=" + LocalStoreSingleton.getInstance().Account + "&dormFlag=true");
                break;
            case "7732E":
                // Outside the ZYCG and ZYWG packages, the menu URL with the account is opened and
                // the code goes on to the prefix checks. In those two packages the fixed
                // conference page opens and the method returns.
                if (!GlobalApplication.getInstance().isPackageZYCG()
                        && !GlobalApplication.getInstance().isPackageZYWG()) {
                    WebRoute.startH5Activity(this, intent,
                            ApplicationHelper.getServerUrl() + mOAMenu.getMenuUrl() + "?account=" + LocalStoreSingleton.getInstance().Account);
                    break;
                }
                WebRoute.startH5Activity(this, intent,
                        ApplicationHelper.getServerUrl() + "h5-oa/#/pages-conference/conference?userid="
                                + LocalStoreSingleton.getInstance().UserId + "&token=" + LocalManager.getInstance().getWOToken());
                return;
            case "7732F":
                WebRoute.startH5Activity(this, intent, mOAMenu.URL);
                break;
            case "7707":
                //装修巡检
            {
                // The flag is true when no residential precinct ids are stored. In that case, the
                // multi-choice picker opens first, asking for precinct detail.
                boolean isHasPrecinctIDs = LocalStoreSingleton.getInstance().getResPrecinctIDs().isEmpty();
                if (isHasPrecinctIDs) {
                    intent.setClass(this, SettingFitmentPrecinctActivity.class);
                    intent.putExtra("isSelectPrecinctDetail", true);
                    intent.putExtra("isSingleChoice", false);
                    startActivityForResult(intent, ACTIVITY_FITMENT_INSPECT);
                } else {
                    intent.setClass(this, FitmentInspectActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case "7712":
                //空房巡检
            {
                intent.setClass(this, EmptyHouseInspectActivity.class);
                startActivity(intent);
                break;
            }
            case "7715":
                //抄表
            {
                int intWork_Meter_Read = LocalStoreSingleton.getInstance().getPrecinctID();
                if (intWork_Meter_Read <= 0) {
                    intent.setClass(this, SettingPrecinctActivity.class);
                    startActivityForResult(intent, ACTIVITY_METER_READ);
                } else {
                    intent.setClass(this, MeterReadActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case "7724": {
                if (LocalStoreSingleton.getInstance().getPrecinctID() <= 0) {
                    intent.setClass(this, SettingPrecinctActivity.class);
                    startActivityForResult(intent, ACTIVITY_METER_READ_2);
                } else {
                    intent.setClass(this, ProjectMeterReadActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case "7722": {
                if (LocalStoreSingleton.getInstance().getPrecinctID() <= 0) {
                    intent.setClass(this, SettingPrecinctActivity.class);
                    startActivityForResult(intent, ACTIVITY_PARKING_INSPECT);
                } else {
                    intent.setClass(this, ParkingInspectActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case "7706": {
                // Sign-in needs both location permissions in mPermissions. The granted and denied
                // callbacks arrive through onRequestPermissionsResult, which forwards them to
                // PermissionHelper.
                PermissionHelper.requestPermission(this, mPermissions,
                        new PermissionHelper.OnRequestPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                Intent mIntent = new Intent(MainActivity.this, SignMainActivity.class);
                                startActivity(mIntent);
                            }

                            @Override
                            public void onPermissionDenied() {
                                PermissionHelper.showTipsDialog(MainActivity.this);
                            }
                        });
                break;
            }
            case "7706A": {
                // Only the MingDe package opens team sign-in. For other packages this entry does
                // nothing here, though the checks after the switch still run.
                if (isMingDe) {
                    intent.setClass(this, SignTeamActivity.class);
                    startActivity(intent);
                }
                break;
            }
            // Two menu ids lead to the same daily report screen.
            case "2024022901":
            case "7700A": {
                intent.setClass(this, dailyReportActivity.class);
                startActivity(intent);
                break;
            }
            case "7700B": {// 外勤管理
                intent.setClass(this, OutManagementListActivity.class);
                startActivity(intent);
                break;
            }
            case "7799A": { // RFID设置
                intent.setClass(this, RFIDSettingActivity.class);
                startActivity(intent);
                // Returns rather than breaks, so the 7799 prefix handling after the switch does
                // not open a second page for this id.
                return;
            }
            case "7746": {
                if (!LocalManager.V10_SERVER_URL.isEmpty()) {
                    // On V10 servers a new intent replaces the shared one, which is why the title
                    // is put on it again.
                    intent = new Intent(this, ChargeWebActivity.class);
                    String url = ApplicationHelper.getServerUrl() + mOAMenu.getMenuUrl() + "?token="
                            + LocalManager.getInstance().getWOToken();
                    intent.putExtra(EXTRA_TITLE, mOAMenu.MenuName);
                    intent.putExtra("extra_url", url);
                    intent.putExtra("extra_is_show_url_title", true);
                    startActivity(intent);
                    break;
                }
                intent.setClass(this, WarehouseMainActivity.class);
                startActivity(intent);
                break;
            }
            case "7746A":
                // Launches the SDK started in initRCWZ with the user's external id, account, name
                // and user id.
                WZSDK.YDWGlaunch(mContext, LocalStoreSingleton.getInstance().getExtID(),
                        LocalStoreSingleton.getInstance().Account,
                        LocalStoreSingleton.getInstance().getUserName(),
                        LocalStoreSingleton.getInstance().getUserId(), 0);
                break;
            case "7746B":
                WebRoute.startH5Activity(mContext, intent,
                        ApplicationHelper.getServerUrl() + "warehouse-qiwei/#/loginApp?userId=" + LocalStoreSingleton.getInstance().Account);
                break;
            case "7750A": {
                intent.setClass(this, AssetsWarehouseMainActivity.class);
                startActivity(intent);
                break;
            }
            case "7700C":
                //重要信息上报
            {
                intent.setClass(this, ImportantInfoListActivity.class);
                startActivity(intent);
                break;
            }
            case "7700G":
                //在线学习
                try {
                    // The learning screen is looked up by class name at run time. When the class
                    // is absent, a toast replaces the launch.
                    Class learnClass = Class.forName("com.brirador.learn.LearnCenterActivity");
                    intent.setClass(mContext, learnClass);
                    startActivity(intent);
                } catch (ClassNotFoundException exc) {
                    exc.printStackTrace();
                    ToastUtil.show("在线学习模块未加载");
                }
                break;
            case "7700H":
                //重要关系上报
            {
                intent.setClass(this, FamilyReportListActivity.class);
                startActivity(intent);
                break;
            }
            case "7705A": {
                // The native charge screens are used only when no V10 server is set and app
                // setting 97 is not 1. The MD package opens its own web page there instead; every
                // other case builds a web URL below.
                if (LocalStoreSingleton.V10_SERVER_URL.isEmpty() &&
                        LocalStoreSingleton.getInstance().getAppSettingByIndex(97) != 1) {
                    if (GlobalApplication.getInstance().isPackageMD(this)) {

                        String mURL = mOAMenu.URL + "sfynb/index.html#/ext?account=" + LocalStoreSingleton.getInstance().Account;
                        intent.setClass(this, ChargeWebActivity.class);
                        intent.putExtra("extra_url", mURL);
                        intent.putExtra("extra_is_show_url_title", true);
                        startActivity(intent);

                        return;
                    }

                    boolean isHasPrecinctID = LocalStoreSingleton.getInstance().getPrecinctID() > 0;
                    if (!isHasPrecinctID) {
                        intent.setClass(this, SettingPrecinctActivity.class);
                        startActivityForResult(intent, ACTIVITY_CHARGE_MAIN);
                    } else {
                        intent.setClass(this, ChargeMainActivity.class);
                        startActivity(intent);
                    }
                    break;

                } else {
                    String url = "";
                    if (!LocalStoreSingleton.V10_SERVER_URL.isEmpty()) {
                        url = LocalStoreSingleton.V10_SERVER_URL;
                    } else {
                        url = LocalStoreSingleton.getInstance().getServerUrl().replace("/newseeserver.aspx", "");
                    }

                    StringBuffer sb2 = new StringBuffer();
                    sb2.append(url);
                    sb2.append(mOAMenu.URL);
                    // The token or account text is joined straight onto the menu URL with no
                    // separator added. The menu URL must therefore already end with ? or & for the
                    // query to read correctly.
                    if (isXiZiWuYe()) {
                        sb2.append("token=");
                        sb2.append(LocalManager.getInstance().getWOToken());
                    } else {
                        sb2.append("account=");
                        sb2.append(LocalStoreSingleton.getInstance().Account);

                    }
                    sb2.append("&linkSource=APP");

                    intent.setClass(this, ChargeWebActivity.class);
                    intent.putExtra("extra_url", sb2.toString());
                    intent.putExtra("extra_is_show_url_title", true);
                    startActivity(intent);
                }

                break;
            }
            case "7705B": {
                if (!LocalStoreSingleton.V10_SERVER_URL.isEmpty()) {
                    // On V10 servers a fixed meter page opens with the account. Otherwise the
                    // precinct-gated ArrearsActivity opens.
                    String url = LocalStoreSingleton.V10_SERVER_URL + "/meter/#/loginThirdParty?account=" + LocalStoreSingleton.getInstance().Account;
                    intent.setClass(this, ChargeWebActivity.class);
                    intent.putExtra("extra_url", url);
                    intent.putExtra("extra_is_show_url_title", true);
                    startActivity(intent);
                } else {
                    int intWork_Meter_Read = LocalStoreSingleton.getInstance().getPrecinctID();
                    if (intWork_Meter_Read <= 0) {
                        intent.setClass(this, SettingPrecinctActivity.class);
                        startActivityForResult(intent, ACTIVITY_ARREARS);
                    } else {
                        intent.setClass(this, ArrearsActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            }
            case "7752":
                //审核管理
            {
                intent.setClass(this, AuditMainActivity.class);
                startActivity(intent);
                break;
            }
            case "7710H": {
                intent.setClass(this, ServiceList.class);
                intent.putExtra("IsMyServices", true);
                startActivity(intent);
                break;
            }
            case "7700ZF": {
                // The YaZhuShou package opens its own QR screen in authorisation mode through the
                // login wrapper. Other packages use the generic scanner, whose result comes back
                // to gotoCheck.
                if (GlobalApplication.getInstance().isPackageYaZhuShou(this)) {
                    // 新版扫描二维码
                    Bundle bundle = new Bundle();
                    bundle.putInt("Module", YazhushouQrCodeActivity.MODULE_AUTHORIZATION);
                    startActivity(YazhushouLoginActivity.getStartIntent(this, YazhushouQrCodeActivity.class, bundle));
                    break;
                }
                intent = new Intent(this, MipcaActivityCapture.class);
                startActivityForResult(intent, MATTER_QRCODE_SCAN);
                break;
            }
            case "7700ZG": {
                startActivity(YazhushouLoginActivity.getStartIntent(this, Weex.getPath(16), null));
                break;
            }
            case "7700ZI": {
                startActivity(YazhushouLoginActivity.getStartIntent(this, Weex.getPath(18), null));
                break;
            }
            case "7721B": {
                YaZhuShouHelper.openTongTongGuanjia(this, mOAMenu.URL);
                break;
            }
            case "7700D": {
                intent.setClass(this, TracingActivity.class);
                startActivity(intent);
                break;
            }
            case "7704C": {
                FineReportHelper.getInstance().openH5(this);
                break;
            }
            case "7780A":
            case "7780C": {
                // The base is the V10 URL, or the stored server URL without its
                // /newseeserver/newseeserver.aspx suffix. The menu URL and the account as userId
                // follow.
                String temp = ((!LocalStoreSingleton.V10_SERVER_URL.isEmpty()) ? LocalStoreSingleton.V10_SERVER_URL
                        : LocalStoreSingleton.getInstance().getServerUrl().replace("/newseeserver/newseeserver.aspx", ""))
                        + mOAMenu.URL + "?userId=" + LocalStoreSingleton.getInstance().Account;
                intent.setClass(this, ChargeWebActivity.class);
                intent.putExtra("extra_url", temp);
                intent.putExtra("extra_is_show_url_title", true);
                startActivity(intent);
                break;
            }
            case "7760": {
                if (!LocalStoreSingleton.V10_SERVER_URL.isEmpty()) {
                    // Without a V10 server this entry does nothing here.
                    getAdministrationLogin(mContext, "fitment-qiwei/#/loginApp", 0);
                }
                break;
            }
            case "7760A": {
                if (!LocalStoreSingleton.V10_SERVER_URL.isEmpty()) {
                    String url = ApplicationHelper.getServerUrl() + mOAMenu.getMenuUrl() + "?userId=" + LocalStoreSingleton.getInstance().Account;
                    intent.setClass(this, ChargeWebActivity.class);
                    intent.putExtra("extra_url", url);
                    intent.putExtra("extra_is_show_url_title", true);
                    startActivity(intent);
                    break;
                }
                // App setting 9 equal to 1 selects one Weex path; any other value selects the
                // other. The same rule repeats in the 7760 cases below.
                if (LocalStoreSingleton.getInstance().getAppSettingByIndex(9) == 1) {
                    Weex.startActivity(this, Weex.getPath(1), true);
                } else {
                    Weex.startActivity(this, Weex.getPath(19), true);
                }
                break;
            }
            case "7760B": {
                // This branch uses the WebRoute overload without the shared intent, so no title
                // extra is passed.
                if (!LocalStoreSingleton.V10_SERVER_URL.isEmpty()) {
                    WebRoute.startH5Activity(this,
                            ApplicationHelper.getServerUrl() + mOAMenu.getMenuUrl() + "?userId=" + LocalStoreSingleton.getInstance().Account);
                    break;
                }
                if (LocalStoreSingleton.getInstance().getAppSettingByIndex(9) == 1) {
                    Weex.startActivity(this, Weex.getPath(2), true);
                } else {
                    Weex.startActivity(this, Weex.getPath(20), true);
                }
                break;
            }
            case "7760C": {
                if (!LocalStoreSingleton.V10_SERVER_URL.isEmpty()) {
                    String url = ApplicationHelper.getServerUrl() + mOAMenu.getMenuUrl() + "?userId=" + LocalStoreSingleton.getInstance().Account;
                    intent.setClass(this, ChargeWebActivity.class);
                    intent.putExtra("extra_url", url);
                    intent.putExtra("extra_is_show_url_title", true);
                    startActivity(intent);
                    break;
                }
                if (LocalStoreSingleton.getInstance().getAppSettingByIndex(9) == 1) {
                    Weex.startActivity(this, Weex.getPath(3), true);
                } else {
                    Weex.startActivity(this, Weex.getPath(21), true);
                }
                break;
            }
            case "7760D": {
                if (LocalStoreSingleton.getInstance().getAppSettingByIndex(9) == 1) {
                    Weex.startActivity(this, Weex.getPath(4), true);
                } else {
                    Weex.startActivity(this, Weex.getPath(-1), true);
                }
                break;
            }
            case "7760E": {
                if (LocalStoreSingleton.getInstance().getAppSettingByIndex(9) == 1) {
                    Weex.startActivity(this, Weex.getPath(5), true);
                } else {
                    Weex.startActivity(this, Weex.getPath(22), true);
                }
                break;
            }
            case "7760F": {
                if (LocalStoreSingleton.getInstance().getAppSettingByIndex(9) == 1) {
                    Weex.startActivity(this, Weex.getPath(6), true);
                } else {
                    Weex.startActivity(this, Weex.getPath(-1), true);
                }
                break;
            }
            case "7760G": {
                if (GlobalApplication.getInstance().isPackageLvCheng(this)) {
                    Weex.startActivity(this, Weex.getPath(-1), true);
                } else {
                    Weex.startActivity(this, Weex.getPath(23), true);
                }
                break;
            }
            case "7760H": {
                if (LocalStoreSingleton.getInstance().getAppSettingByIndex(9) == 1) {
                    Weex.startActivity(this, Weex.getPath(8), true);
                } else {
                    Weex.startActivity(this, Weex.getPath(-1), true);
                }
                break;
            }
            case "7760J": {
                Weex.startActivity(this, Weex.getPath(-1), true);
                break;
            }
            case "7700E": {
                MenuE mMenu = new MenuE();
                // Builds the recruitment list address with the user id. The intent comes from
                // MenuUtils and replaces the shared one, so it has no EXTRA_TITLE.
                mMenu.WebURL = MenuUtils.GetJAVAUrl("hr/dist/#/recruitmentSquareList?userId=")
                        + LocalStoreSingleton.getInstance().getUserId();
                intent = MenuUtils.GetWebviewIntent(this, mMenu);
                intent.putExtra("isNeedShare", true);
                intent.putExtra("IsRecruitmentSquare", true);
                startActivity(intent);
                break;
            }
            case "7704E": {
                // Opens whatever the 2552 reply stored. The value is empty when that reply has not
                // arrived or the package is not LvCheng.
                Weex.startActivity(this, LvTuURL, true);
                break;
            }
            case "7704F": {
                Weex.startActivity(this, ZGJURL, true);
                break;
            }
            case "7708": {
                startActivity(new Intent(this, VoteAndVerifyActivity.class));
                break;
            }
            case "7725": {
                startActivity(new Intent(this, MaintainListActivity.class));
                break;
            }
            case "7770": {
                intent = new Intent(mContext, CheckHouseMenuActivity.class);
                startActivity(intent);
                break;
            }
            case "7770A":
                // A, B and C open the three check stages as normal checks; D, E and F open the
                // same stages as random checks.
                startCheckHouse(CheckStage.CheckTheDetails, false);
                break;
            case "7770B":
                startCheckHouse(CheckStage.CheckAdvanceDelivery, false);
                break;
            case "7770C":
                startCheckHouse(CheckStage.CheckFocusOnDelivering, false);
                break;
            case "7770D":
                startCheckHouse(CheckStage.CheckTheDetails, true);
                break;
            case "7770E":
                startCheckHouse(CheckStage.CheckAdvanceDelivery, true);
                break;
            case "7770F":
                startCheckHouse(CheckStage.CheckFocusOnDelivering, true);
                break;
            case "7726": {
                // A non-empty menu URL is opened as a web page with the account and user id.
                // "?t=1" is added when the URL has no ?, so the following & parameters stay valid:
                // "page" becomes "page?t=1&account=A&userId=5", while "page?x=2" becomes
                // "page?x=2&account=A&userId=5".
                if (!TextUtils.isEmpty(mOAMenu.URL)) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(mOAMenu.URL);
                    if (!mOAMenu.URL.contains("?")) {
                        sb.append("?t=1");
                    }
                    sb.append("&account=");
                    sb.append(LocalStoreSingleton.getInstance().getUserAccount());
                    sb.append("&userId=");
                    sb.append(LocalStoreSingleton.getInstance().getUserId());
                    LogUtil.d("url = " + sb.toString());
                    WebViewActivity.gotoWeb(mContext, mOAMenu.MenuName, sb.toString());
                    return;
                }
                if (LocalStoreSingleton.getInstance().getPrecinctID() <= 0) {
                    intent.setClass(this, SettingPrecinctActivity.class);
                    startActivityForResult(intent, ACTIVITY_HOUSE_VISIT);
                } else {
                    intent.setClass(this, HouseVisitActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case "7716": {
                if (LocalStoreSingleton.getInstance().getPrecinctID() <= 0) {
                    intent.setClass(this, SettingPrecinctActivity.class);
                    startActivityForResult(intent, ACTIVITY_HOUSE_REVIEW);
                } else {
                    intent.setClass(this, HouseReviewActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case "7717": {
                if (LocalStoreSingleton.getInstance().getPrecinctID() <= 0) {
                    intent.setClass(this, SettingPrecinctActivity.class);
                    startActivityForResult(intent, ACTIVITY_BLE_OPEN_DOOR);
                } else {
                    intent.setClass(this, BleDoorListActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case "7748": {
                intent.setClass(this, LCHospitalAuthenticationActivity.class);
                intent.putExtra("extra_url", mOAMenu.URL);
                startActivity(intent);
                break;
            }
            case "773801": {
                // Both intents come ready-made from Constants, so they replace the shared intent
                // and its title.
                intent = Constants.gotoVisitor(this);
                startActivity(intent);
                break;
            }
            case "773802": {
                intent = Constants.gotoCustomer(this, mOAMenu.MenuName, mOAMenu.MenuID);
                startActivity(intent);
                break;
            }
            case "7700K": {
                intent = new Intent(this, MipcaActivityCapture.class);
                startActivityForResult(intent, MATTER_QRCODE_SCAN);
                break;
            }
            case "7751": {
                Weex.startActivity(this, Weex.getPath(29), true);
                break;
            }
            case "7751A": {
                Weex.startActivity(this, Weex.getPath(30), true);
                break;
            }
            case "7751B": {
                intent.setClass(this, QualityMainActivity.class);
                startActivity(intent);
                break;
            }
            case "7710F": {
                // Sends the mini-program launch request prepared in setBYGD.
                wxapi.sendReq(req);
                break;
            }
            case "7705C": {
                if (!LocalStoreSingleton.V10_SERVER_URL.isEmpty()) {
                    // The menu URL is followed directly by &account, so these four V10 entries
                    // need a URL that already has a query. Without a V10 server, 7743, 7720 and
                    // 7740A do nothing here.
                    String url = LocalStoreSingleton.V10_SERVER_URL + mOAMenu.URL +
                            "&account=" + LocalStoreSingleton.getInstance().Account;
                    intent.setClass(this, ChargeWebActivity.class);
                    intent.putExtra("extra_url", url);
                    intent.putExtra("extra_title", mOAMenu.MenuName);
                    startActivity(intent);
                    break;
                }
                intent.setClass(this, HousekeeperPayActivity.class);
                startActivity(intent);
                break;
            }
            case "7743": {
                if (!LocalStoreSingleton.V10_SERVER_URL.isEmpty()) {
                    String url = LocalStoreSingleton.V10_SERVER_URL + mOAMenu.URL +
                            "&account=" + LocalStoreSingleton.getInstance().Account;
                    intent.setClass(this, ChargeWebActivity.class);
                    intent.putExtra("extra_url", url);
                    intent.putExtra("extra_title", mOAMenu.MenuName);
                    startActivity(intent);
                }
                break;
            }
            case "7720": {
                if (!LocalStoreSingleton.V10_SERVER_URL.isEmpty()) {
                    String url = LocalStoreSingleton.V10_SERVER_URL + mOAMenu.URL +
                            "&account=" + LocalStoreSingleton.getInstance().Account;
                    intent.setClass(this, ChargeWebActivity.class);
                    intent.putExtra("extra_url", url);
                    intent.putExtra("extra_title", mOAMenu.MenuName);
                    startActivity(intent);
                }
                break;
            }
            case "7740A": {
                if (!LocalStoreSingleton.V10_SERVER_URL.isEmpty()) {
                    String url = LocalStoreSingleton.V10_SERVER_URL + mOAMenu.URL +
                            "&account=" + LocalStoreSingleton.getInstance().Account;
                    intent.setClass(this, ChargeWebActivity.class);
                    intent.putExtra("extra_url", url);
                    intent.putExtra("extra_title", mOAMenu.MenuName);
                    startActivity(intent);
                }
                break;
            }
            // 先获取token再打开OA菜单
            case "7713A":
            case "7713B":
            case "7713C":
            case "7713D":
            case "7713E":
            case "7713F":
            case "7713H":
            case "7713I":
            case "7713J":
                // The menu is kept in the field before the token request, because the SYS_getToken
                // reply arrives later and startOAMenu reads it from there.
                this.mOAMenu = mOAMenu;
                runGetOAToken();
                break;
            case "77305GX":
            case "7790": {
                // The GuoXin company gets the user id as UserId. Other companies get the SSO token
                // with srcSys=v8.
                StringBuffer urlBuffer = new StringBuffer();
                urlBuffer.append(mOAMenu.URL);
                if (GlobalApplication.getInstance().isCompanyGuoXin()) {
                    urlBuffer.append("?UserId=");
                    urlBuffer.append(LocalStoreSingleton.getInstance().getUserId());
                } else {
                    urlBuffer.append("?token=");
                    urlBuffer.append(LocalStoreSingleton.getInstance().getSSOToken());
                    urlBuffer.append("&srcSys=v8");
                }
                LogUtil.d("-->" + urlBuffer.toString());
                intent.setClass(mContext, WebViewActivity.class);
                intent.putExtra("matterUrl", urlBuffer.toString());
                intent.putExtra("matterTitle", mOAMenu.MenuName);
                startActivity(intent);
                break;
            }
            case "7736A": {
                StringBuffer buffer = new StringBuffer();
                LocalStoreSingleton.getInstance();
                buffer.append(LocalStoreSingleton.Server_ROOT + mOAMenu.getMenuUrl());
                buffer.append("?token=");
                buffer.append(LocalStoreSingleton.getInstance().getSSOToken());
                buffer.append("&srcSys=v8");
                LogUtil.d("-->" + buffer.toString());
                intent.setClass(mContext, WebViewActivity.class);
                intent.putExtra("matterUrl", buffer.toString());
                intent.putExtra("matterTitle", mOAMenu.MenuName);
                startActivity(intent);
                break;
            }
            case "77307": {
                intent.setClass(mContext, ReservoirListActivity.class);
                startActivity(intent);
                break;
            }
            case "77100":
            case "77101":
            case "77102":
            case "77103":
            case "77104":
                // All five ids open the BPM page. startHotentBPM does nothing when no work-order
                // token is stored.
                startHotentBPM(mContext, mOAMenu);
                break;
            case "7736B": {
                // Uses the work-order V10 URL rather than the server's V10 URL, with the account
                // and page 1. It does nothing while that URL is empty.
                if (!LocalManager.getInstance().getWOV10Url().isEmpty()) {
                    String url = LocalManager.getInstance().getWOV10Url() + mOAMenu.URL +
                            "?account=" + LocalStoreSingleton.getInstance().Account + "&page=" + 1;
                    intent.setClass(this, ChargeWebActivity.class);
                    intent.putExtra("extra_url", url);
                    startActivity(intent);
                }
                break;
            }

            default:

                // Any id not listed above is turned into a web model by getMenuE. A null result
                // means processMenuV10 has already opened the page.
                malModel = getMenuE(mOAMenu);
                break;
        }
        // Prefix rules run after the switch for every case that did not return. The 7799, 7798 and
        // 7801 rules apply only on V10 servers, and 7802 applies always.
        if (mOAMenu.MenuID.startsWith("7799")
                && !LocalStoreSingleton.V10_SERVER_URL.isEmpty()) {
            intent.putExtra("extra_title", mOAMenu.MenuName);
            StringBuffer sb2 = new StringBuffer();
            // The menu URL is followed by &userId, so it must already contain a query; the account
            // is sent under three parameter names.
            sb2.append(ApplicationHelper.getServerUrl() + mOAMenu.URL);
            sb2.append("&userId=");
            sb2.append(LocalStoreSingleton.getInstance().Account);
            sb2.append("&userAccount=");
            sb2.append(LocalStoreSingleton.getInstance().Account);
            sb2.append("&account=");
            sb2.append(LocalStoreSingleton.getInstance().Account);
            WebRoute.startH5ActivityWithTile(this, intent, sb2.toString());

        } else if (mOAMenu.MenuID.startsWith("7798")
                && !LocalStoreSingleton.V10_SERVER_URL.isEmpty()) {
            intent.putExtra("extra_title", mOAMenu.MenuName);
            StringBuffer sb2 = new StringBuffer();
            sb2.append(ApplicationHelper.getServerUrl() + mOAMenu.URL);
            sb2.append("&mobilePhone=");
            sb2.append(LocalStoreSingleton.getInstance().getMobilePhone());
            sb2.append("&userAccount=");
            sb2.append(LocalStoreSingleton.getInstance().Account);

            WebRoute.startH5ActivityWithTile(this, intent, sb2.toString());

        } else if (mOAMenu.MenuID.startsWith("7801")
                && !LocalStoreSingleton.V10_SERVER_URL.isEmpty()) {
            intent.putExtra(EXTRA_TITLE, mOAMenu.MenuName);
            StringBuffer sb2 = new StringBuffer();
            // The 7801 page always gets the same fixed moduleId and referRoute, along with the
            // account and linkSource=h5.
            sb2.append(ApplicationHelper.getServerUrlWithIconUrl(mOAMenu.URL));
            sb2.append("&userId=");
            sb2.append(LocalStoreSingleton.getInstance().Account);
            sb2.append("&userAccount=");
            sb2.append(LocalStoreSingleton.getInstance().Account);
            sb2.append("&linkSource=h5");
            sb2.append("&moduleId=");
            sb2.append("rEThmUHdsMkcNdnW");
            sb2.append("&referRoute=");
            sb2.append("/pages-garbage/wasteRemovalMobile/wasteRemovalMobile");

            WebRoute.startH5Activity(this, intent, sb2.toString());

        } else if (mOAMenu.MenuID.startsWith("7802")) {
            intent.putExtra(EXTRA_TITLE, mOAMenu.MenuName);
            WebRoute.startH5Activity(this, intent, mOAMenu.URL);

        } else if (mOAMenu.matchMenu7732Start(mOAMenu.MenuID)) {
            getAdministrationLogin(mContext, mOAMenu);
        } else if (mOAMenu.matchMenu7708Start(mOAMenu.MenuID)) {
            // The SSO token, srcSys=v8 and the numeric user id are added with "?", so this menu
            // URL must not already hold a query.
            String url = mOAMenu.URL;
            String token = LocalStoreSingleton.getInstance().getSSOToken();
            int userId = LocalStoreSingleton.getInstance().getUserId();

            intent.setClass(mContext, WebViewActivity.class);
            intent.putExtra("matterUrl", url + "?token=" + token + "&srcSys=v8&UserId=" + userId);
            intent.putExtra("matterTitle", mOAMenu.MenuName);
            startActivity(intent);
        } else if (malModel != null) {
            malModel.MenuName = mOAMenu.MenuName;
            malModel.MenuID = mOAMenu.MenuID;
            if (malModel.MenuID.startsWith("7700Z")) {
                malModel.WebURL = MenuUtils.getUrl(mOAMenu.URL);
                Intent intent1 = YazhushouLoginActivity.getStartIntent(this, malModel.MenuName, malModel.WebURL, null);
                startActivity(intent1);
            } else {
                if (malModel.MenuID.equals("7738")) {
                    Intent intent1 = Constants.getOperationalMsg(this);
                    if (intent1 == null) {
                        return;
                    }
                    startActivity(intent1);
                    return;

                }

                if (malModel.MenuID.equals("778910")) {
                    intent = MenuUtils.toBrowser(malModel.WebURL);
                } else {
                    if (malModel.MenuID.equals("77110B")) {
                        // 77110B is the only id that gets the user id appended, as &userId, to an
                        // address that is expected to hold a query already.
                        malModel.WebURL = malModel.WebURL + "&userId=" + LocalStoreSingleton.getInstance().getUserId();
                    }
                    intent = MenuUtils.GetWebviewIntent(this, malModel);
                }
                startActivity(intent);
            }
        }
    }

    /**
     * Opens the H5 work order when isH5WorkOrder is set; otherwise it starts the native module by
     * class name. A positive precinctId adds &precinctId, and 0 leaves it out.
     */
    public static void startWorkOrder(Activity mActivity, String title, int precinctId) {
        if (isH5WorkOrder) {
            Intent intent = new Intent();
            intent.putExtra(MainActivity.EXTRA_TITLE, title);
            if (isXiZiWuYe()) {
                WebRoute.startH5Activity(mActivity, intent, ApplicationHelper.getServerUrl() + "service-qiwei/#/Login?token=" + LocalManager.getInstance().getWOToken() + (precinctId > 0 ? "&precinctId=" + precinctId : ""));
            } else {
                WebRoute.startH5Activity(mActivity, intent, ApplicationHelper.getServerUrl() + "service-qiwei/#/Login?account=" + LocalStoreSingleton.getInstance().Account + (precinctId > 0 ? "&precinctId=" + precinctId : ""));
            }
        } else {
            // startWO returns false when the module cannot be started, and a toast then reports
            // it.
            if (!Constant.startWO(mActivity, "com.brirador.order.ui.WOMainActivity", new Intent())) {
                ToastUtil.show("智能工单模块未加载");
            }
        }
    }

    /**
     * Opens the menu's URL on the server as a web page without a URL title and returns true, only
     * when a V10 server is set. Callers use the result to skip their own fallback.
     */
    private boolean processMenuV10(WorkMenuE e) {
        if (!LocalStoreSingleton.V10_SERVER_URL.isEmpty()) {
            String url = ApplicationHelper.getServerUrl() + e.getMenuUrl();
            Intent intent = new Intent();
            intent.putExtra("extra_title", e.MenuName);
            intent.setClass(this, ChargeWebActivity.class);
            intent.putExtra("extra_url", url);
            intent.putExtra("extra_is_show_url_title", false);
            startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * 品质管理登录
     */
    public static void getQualityAdministrationLogin(Context mActivity, int precinctId) {

        BaseRequestBean requestBean = new BaseRequestBean();
        QualityAdministrationBean bean = new QualityAdministrationBean();
        requestBean.t = bean;
        requestBean.Data = bean.getQualityAdministrationLogin();
        String userId = bean.doRequest(requestBean);
        String mURL = "";
        if (isXiZiWuYe()) {
            mURL = ApplicationHelper.getServerUrl() + "qiwei/#/loginApp?token=" + LocalManager.getInstance().getWOToken() + (precinctId > 0 ? "&precinctId=" + precinctId : "");
        } else {
            mURL = ApplicationHelper.getServerUrl() + "qiwei/#/loginApp?userId=" + userId + (precinctId > 0 ? "&precinctId=" + precinctId : "");
        }

        Intent mIntent = new Intent(mActivity, ChargeWebActivity.class);
        mIntent.putExtra("extra_url", mURL);
        mIntent.putExtra("extra_is_show_url_title", true);
        mActivity.startActivity(mIntent);
    }

    /**
     * 按菜单地址登录
     *
     * @param mActivity
     * @param e
     */
    public static void getAdministrationLogin(Context mActivity, WorkMenuE e) {
        BaseRequestBean requestBean = new BaseRequestBean();
        QualityAdministrationBean bean = new QualityAdministrationBean();
        requestBean.t = bean;
        requestBean.Data = bean.getQualityAdministrationLogin();
        String userId = bean.doRequest(requestBean);
        String mURL = "";

        if (isXiZiWuYe()) {
            mURL = ApplicationHelper.getServerUrl() + e.getMenuUrl() + "?token=" + LocalManager.getInstance().getWOToken();
        } else {
            mURL = ApplicationHelper.getServerUrl() + e.getMenuUrl() + "?userId=" + userId;
        }
        Intent mIntent = new Intent(mActivity, ChargeWebActivity.class);
        mIntent.putExtra("extra_url", mURL);
        mIntent.putExtra("extra_is_show_url_title", true);
        mActivity.startActivity(mIntent);
    }

    /**
     * Needs a stored work-order token and returns silently without one. The token travels as a
     * separate extra and is not placed in the URL.
     */
    public static void startHotentBPM(Context mActivity, WorkMenuE e) {
        if (LocalManager.getInstance().getWOToken().isEmpty()) {
            return;
        }
        String mURL = ApplicationHelper.getServerUrl() + e.getMenuUrl();
        Intent mIntent = new Intent(mActivity, ChargeWebActivity.class);
        mIntent.putExtra("extra_title_", e.MenuName);
        mIntent.putExtra("extra_url", mURL);
        mIntent.putExtra("extra_is_show_url_title", true);
        mIntent.putExtra("extra_token", LocalManager.getInstance().getWOToken());
        mActivity.startActivity(mIntent);
    }

    /**
     * Same login step with a caller-given start path. 7760 calls it with precinct 0, so no
     * precinct parameter is added.
     */
    public static void getAdministrationLogin(Context mActivity, String startUrl, int precinctId) {
        BaseRequestBean requestBean = new BaseRequestBean();
        QualityAdministrationBean bean = new QualityAdministrationBean();
        requestBean.t = bean;
        requestBean.Data = bean.getQualityAdministrationLogin();
        String userId = bean.doRequest(requestBean);
        String mURL = "";
        if (isXiZiWuYe()) {
            mURL = ApplicationHelper.getServerUrl() + startUrl + "?token=" + LocalManager.getInstance().getWOToken() + (precinctId > 0 ? "&precinctId=" + precinctId : "");
        } else {
            mURL = ApplicationHelper.getServerUrl() + startUrl + "?userId=" + userId + (precinctId > 0 ? "&precinctId=" + precinctId : "");
        }

        Intent mIntent = new Intent(mActivity, ChargeWebActivity.class);
        mIntent.putExtra("extra_url", mURL);
        mIntent.putExtra("extra_is_show_url_title", true);
        mActivity.startActivity(mIntent);
    }


    /**
     * Both location permissions are requested together before the 7706 sign-in screen opens.
     */
    private String[] mPermissions = new String[]{
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
    };

    /**
     * Prepares the mini-program request with the user's mobile phone in the page path. It only
     * builds the request; 7710F sends it.
     */
    private void setBYGD() {
        StringBuffer path = new StringBuffer();
        path.append("pages/my_center/my_center?fromsource=thirdparty_app");
        path.append("&telephone=");
        path.append(LocalStoreSingleton.getInstance().getMobilePhone());

        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        //小程序
        req = new WXLaunchMiniProgram.Req();
        // 填小程序原始id
        req.userName = "YOUR_MINI_PROGRAM_ID";
        req.path = path.toString();                  //拉起小程序页面的可带参路径
        // Type 2 selects the mini-program's preview build.
        req.miniprogramType = 2;// 体验版
    }

    /**
     * Keeps the repair type chosen last, so onActivityResult can repeat startRepair with it after
     * the precinct picker.
     */
    private int mRepairType = 0;

    private void startRepair(int repairType) {
        mRepairType = repairType;
        Intent repairIntent = new Intent();

        if (GlobalApplication.getInstance().isPackageYaZhuShou(this)) {
            // For the YaZhuShou package, a non-zero service precinct is copied into the current
            // precinct and SubDBConfigID before any screen opens, so the repair list uses that
            // precinct.
            if (LocalStoreSingleton.getInstance().getPrecinctIDServices() != 0) {
                LocalStoreSingleton.getInstance().updatePrecinctID(LocalStoreSingleton.getInstance().getPrecinctIDServices(),
                        LocalStoreSingleton.getInstance().getPrecinctNameServices());
                LocalStoreSingleton.getInstance().storeSubDBConfigID(LocalStoreSingleton.getInstance().getSubDBConfigIDServices());
            }
        }

        // Company id 134 and the YaZhuShou package open the repair list directly. ZhongAo opens a
        // single-precinct picker that chooses itself when only one precinct exists. Everyone else
        // also opens the list directly.
        if (LocalStoreSingleton.getInstance().getCompanyID().equals("134")
                || GlobalApplication.getInstance().isPackageYaZhuShou(mContext)) {
            repairIntent.setClass(this, ServiceList.class);
            repairIntent.putExtra("extra_repair_type", repairType);
            startActivity(repairIntent);
        } else if (mApplication.isCompanyZhongAo()) {
            repairIntent.setClass(this, SettingPrecinctActivity.class);
            repairIntent.putExtra("isGetJustPrecinct", true);
            repairIntent.putExtra("extra_report_or_repair", true);
            repairIntent.putExtra("isAutoChooseWhenSinglePrecinct", true);
            startActivityForResult(repairIntent, ACTIVITY_SERVICDE);
        } else {
            repairIntent.setClass(this, ServiceList.class);
            repairIntent.putExtra("extra_repair_type", repairType);
            startActivity(repairIntent);
        }
    }

    /**
     * The stage goes in as a Serializable in a Bundle and the random-check flag as a boolean
     * extra.
     */
    private void startCheckHouse(CheckStage stage, boolean isRandomCheck) {
        Intent intent = new Intent(mContext, CheckHouseProgressActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_check_stage", stage);
        intent.putExtras(bundle);
        intent.putExtra("extra_is_random_check", isRandomCheck);
        startActivity(intent);
    }

    /**
     * Returns a web model for menus that fall to the default case, or null when processMenuV10 has
     * already opened the page for 7703.
     */
    private MenuE getMenuE(WorkMenuE mOAMenu) {
        MenuE mMenu = new MenuE();

        // The id mapping is used when the URL is empty, starts with {ClassName, or a V10 server is
        // set. Otherwise the menu URL itself goes through GetAccessUrl, with 3 for 7703 and -1 for
        // every other id.
        if (TextUtils.isEmpty(mOAMenu.URL) || mOAMenu.URL.startsWith("{ClassName")
                || !LocalStoreSingleton.V10_SERVER_URL.isEmpty()) {
            String oaMenuID = mOAMenu.MenuID;
            int oaType = -1;
            if (oaMenuID.equals("7703")) {
                oaType = 0;
            } else if (oaMenuID.equals("7704")) {
                oaType = 1;
            } else if (oaMenuID.equals("7704A")) {
                oaType = 2;
            } else if (oaMenuID.equals("7704B")) {
                oaType = 3;
            }
            // Ids other than 7703, 7704, 7704A and 7704B stay at -1 and keep the empty model
            // created above.
            switch (oaType) {
                case 0:
                    if (processMenuV10(mOAMenu))
                        return null; //返回null 不需要处理了
                    else
                        mMenu = MenuUtils.GetOAMenuUrl(3);
                    break;
                case 1:
                    mMenu = MenuUtils.GetOAMenuUrl(11);
                    break;
                case 2:
                    mMenu = MenuUtils.GetOAMenuUrl(10);
                    break;
                case 3:
                    mMenu = MenuUtils.GetOAMenuUrl(12);
                    break;
            }
        } else {
            mMenu.WebURL = MenuUtils.GetAccessUrl(mOAMenu.URL, mOAMenu.MenuID.equals("7703") ? 3 : -1);
        }
        return mMenu;
    }

    /**
     * RESULT_PRECINCT means a precinct was chosen, so the request code picks the screen to open.
     * Only a QR scan that returns RESULT_OK is handled otherwise; other results do nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == SettingPrecinctActivity.RESULT_PRECINCT) {
            if (requestCode == ACTIVITY_FITMENT_INSPECT) {
                Intent intent = new Intent();
                intent.setClass(this, FitmentInspectActivity.class);
                startActivity(intent);
            } else if (requestCode == ACTIVITY_EMPTY_HOUSE_INSPECT) {
                Intent intent = new Intent();
                intent.setClass(this, EmptyHouseInspectActivity.class);
                startActivity(intent);
            } else if (requestCode == ACTIVITY_METER_READ) {
                Intent intent = new Intent();
                intent.setClass(this, MeterReadActivity.class);
                startActivity(intent);
            } else if (requestCode == ACTIVITY_METER_READ_2) {
                Intent intent = new Intent();
                intent.setClass(this, ProjectMeterReadActivity.class);
                intent.putExtra("extra_page_type", 1);
                startActivity(intent);
            } else if (requestCode == ACTIVITY_PARKING_INSPECT) {
                Intent intent = new Intent();
                intent.setClass(this, ParkingInspectActivity.class);
                startActivity(intent);
            } else if (requestCode == ACTIVITY_QUALITY) {
                Intent intent = new Intent();
                intent.setClass(this, QualityMainActivity.class);
                startActivity(intent);
            } else if (requestCode == MAINTENANCEVISASHEET) {
                Intent intent = new Intent();
                intent.setClass(this, MaintenanceVisaSheetMainActivity.class);
                startActivity(intent);
            } else if (requestCode == ACTIVITY_QUALITY_HX) {
                Intent intent = new Intent();
                intent.setClass(this, HXQualityMainActivity.class);
                startActivity(intent);
            } else if (requestCode == ACTIVITY_CHARGE_MAIN) {
                Intent intent = new Intent();
                intent.setClass(this, ChargeMainActivity.class);
                startActivity(intent);
            } else if (requestCode == ACTIVITY_ASSETSWAREHOUSE) {
                Intent intent = new Intent();
                intent.setClass(this, AssetsWarehouseMainActivity.class);
                startActivity(intent);
            } else if (requestCode == ACTIVITY_OWNER_QUERY) {
                Intent intent = new Intent();
                intent.setClass(this, OwnerQueryActivity.class);
                startActivity(intent);
            } else if (requestCode == EQUIP_QUERY) {
                Intent intent = new Intent();
                intent.setClass(this, EquipInspectDesk.class);
                startActivity(intent);
            } else if (requestCode == ACTIVITY_EQUIPMAINTAIN) {
                Intent intent = new Intent();
                intent.setClass(this, EquipMaintainPlanList.class);
                startActivity(intent);
            } else if (requestCode == ACTIVITY_SERVICDE) {
                // ZhongAo opens the repair list with type 0 regardless of the menu used. Other
                // companies repeat startRepair with the saved type.
                if (mApplication.isCompanyZhongAo()) {
                    Intent intent = new Intent();
                    intent.setClass(this, ServiceList.class);
                    intent.putExtra("extra_repair_type", 0);
                    startActivity(intent);
                } else {
                    startRepair(mRepairType);
                }
            } else if (requestCode == ACTIVITY_CHARGE_WEBVIEW) {
                // A missing 7700F URL, for example after the activity was recreated, toasts and
                // stops instead of opening a broken page.
                if (JLCXURL == null || JLCXURL.equals("")) {
                    toastShow("参数错误,请重新进入", Toast.LENGTH_SHORT);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(this, ChargeWebViewActivity.class);
                intent.putExtra("ShowCenterArrowBtn", true);
                intent.putExtra("MODETYPE", 1);
                intent.putExtra("Title", LocalStoreSingleton.getInstance().getPrecinctName());
                // Built the same way as the direct 7700F launch: server URL without
                // /newseeserver.aspx, then the saved path, then ?.
                String strUrl = LocalStoreSingleton.getInstance().getServerUrl().replace("/newseeserver.aspx", "") + JLCXURL + "?";
                intent.putExtra("URL", strUrl);
                startActivity(intent);
            } else if (requestCode == ACTIVITY_ARREARS) {
                Intent intent = new Intent();
                intent.setClass(this, ArrearsActivity.class);
                startActivity(intent);
            } else if (requestCode == ACTIVITY_HOUSE_VISIT) {
                Intent intent = new Intent();
                intent.setClass(this, HouseVisitActivity.class);
                startActivity(intent);
            } else if (requestCode == ACTIVITY_BUILD_QUERY) {
                Intent intent = new Intent();
                intent.setClass(this, EquipBuildInspectDesk.class);
                startActivity(intent);
            } else if (requestCode == ACTIVITY_HOUSE_REVIEW) {
                Intent intent = new Intent();
                intent.setClass(this, HouseReviewActivity.class);
                startActivity(intent);
            } else if (requestCode == ACTIVITY_BLE_OPEN_DOOR) {
                Intent intent = new Intent();
                intent.setClass(this, BleDoorListActivity.class);
                startActivity(intent);
            }
        } else if (requestCode == MATTER_QRCODE_SCAN && resultCode == RESULT_OK) {
            // 处理扫描结果
            gotoCheck(data.getStringExtra("result"));
        }
    }

    /**
     * 去掉字符串中的BOM
     *
     * @param str
     * @return
     */
    private String removeBOM(String str) {
        if (str != null && !str.isEmpty()) {
            if (str.charAt(0) == 0xFEFF) {
                return str.substring(1);
            }
        }
        return str;
    }

    /**
     * 根据二维码内容进行跳转
     *
     * @param resourceID
     */

    public void gotoCheck(String resourceID) {
        // The input must not be null. After the mark is removed, surrounding whitespace is trimmed
        // before any prefix test.
        resourceID = removeBOM(resourceID).trim();

        //若结果包含type=addservice，则跳转到V10-报事添加界面
        if (resourceID.contains("type=addservice")) {
            gotoAddService(resourceID);
            return;
        }

        if (resourceID.startsWith("@a")) {
            // The one-argument URLEncoder.encode uses the platform's default charset to encode the
            // equipment code.
            String mURL = ApplicationHelper.getServerUrl() + "#/equipmentInfo?src=app&equipId=" + URLEncoder.encode(resourceID);
            Intent mIntent = new Intent(mContext, WebViewActivity.class);
            mIntent.putExtra("matterUrl", mURL);
            mIntent.putExtra("matterTitle", "设备信息");
            startActivity(mIntent);
            return;
        }

        // 会议签到
        if (resourceID.startsWith("@62")) {
            String t = (!LocalStoreSingleton.V10_SERVER_URL.isEmpty()) ? LocalStoreSingleton.V10_SERVER_URL
                    : LocalStoreSingleton.getInstance().getServerUrl().replace("/newseeserver/newseeserver.aspx", "");

            String u = t + "/h5-internal/#/pages/Login/loginTransfer?userAccount=" + LocalStoreSingleton.getInstance().Account + "&referRoute=/pages-meetingCheckIn/index&QRCodeMsg=" + URLEncoder.encode(resourceID);

            Intent mintent = new Intent();
            mintent.setClass(this, ChargeWebActivity.class);
            mintent.putExtra("extra_url", u);
            mintent.putExtra("extra_is_show_url_title", true);
            startActivity(mintent);

            return;
        }

        // 课程签到
        if (resourceID.startsWith("@63")) {
            String t = (!LocalStoreSingleton.V10_SERVER_URL.isEmpty()) ? LocalStoreSingleton.V10_SERVER_URL
                    : LocalStoreSingleton.getInstance().getServerUrl().replace("/newseeserver/newseeserver.aspx", "");
            String u = t + "/h5-internal/#/pages/Login/loginTransfer?userAccount=" + LocalStoreSingleton.getInstance().Account + "&referRoute=/pages-curriculumCheckIn/index&QRCodeMsg=" + URLEncoder.encode(resourceID);

            Intent mintent = new Intent();
            mintent.setClass(this, ChargeWebActivity.class);
            mintent.putExtra("extra_url", u);
            mintent.putExtra("extra_is_show_url_title", true);
            startActivity(mintent);

            return;
        }

        // Unlike the branches above this one does not return, so the same text also goes through
        // the checks below.
        if (resourceID.startsWith("@8")) {
            gotoVoucher(resourceID);
        }

        if (resourceID.startsWith("visitor,")) {
            // replace removes every "visitor," in the text, not only the leading one. For example
            // "visitor,abc" leaves "abc". An empty remainder falls through to the later checks.
            resourceID = resourceID.replace("visitor,", "");
            if (!TextUtils.isEmpty(resourceID)) {
                runGetVisitorUrl(resourceID);
                return;
            }
        }

        //wap类型链接
        if (resourceID.startsWith("http://") ||
                resourceID.startsWith("https://")) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("IsExitConfirm", true);
            // The extra IsExitConfirm is passed to the web screen in a Bundle.
            Weex.startActivity(this, resourceID, true, bundle);
            return;
        }

        //资产二维码
        if (resourceID.startsWith("资产名称")) {
            // With no precinct chosen, a prompt is shown, but the code below still runs and opens
            // the asset page.
            if (LocalStoreSingleton.getInstance().getPrecinctID() <= 0) {
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("请在“我--设置--房产项目”选择房产")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }

            try {
                // All spaces are removed; the asset id is then the part after the colon on the
                // second line, with any carriage return dropped. For example, a second line
                // "label:77" gives 77. A code with fewer lines or no colon throws, and a
                // format-error toast is shown.
                resourceID = resourceID.replaceAll(" ", "");

                String[] resStr = resourceID.split("\n");
                String assetsID = resStr[1].split(":")[1].replace("\r", "");
                Weex.startActivity(this, String.format(Weex.getPath(24), "", assetsID), true);
                return;
            } catch (Exception e) {
                toastShow("信息格式错误", Toast.LENGTH_SHORT);
            }
        }


        final String[] resArr = resourceID.split("\u221d");

        if (resArr.length == 4) {

            // @1 codes carry a quality point id in the second part. The general build checks
            // permission on the server first; other builds open the quality items at once. A
            // non-numeric id shows the copy dialog.
            if (resArr[0].equals("@1")) {
                try {
                    aidInt = Integer.parseInt(resArr[1]);
                } catch (Exception exc) {
                    qrCopyToClipboard(resourceID);
                    return;
                }
                if (GlobalApplication.getInstance().isPackageTongYongBan(mContext)) {
                    runCheckQualityPermission(aidInt);

                } else {
                    gotoQuality();
                }

            } else {
                // A first part that is a number is an equipment id, for example "123" with three
                // more parts opens equipment 123. Any other text opens the copy dialog.
                try {
                    aidLong = Long.valueOf(resArr[0]);
                } catch (Exception exc) {
                    qrCopyToClipboard(resourceID);
                    return;
                }
                gotoEquip();
            }
            return;
        } else if (resArr.length == 5) {
            try {
                // @3 codes open a build record for the second part's id.
                if (resArr[0].equals("@3")) {
                    aidLong = Long.valueOf(resArr[1]);
                    gotoEquipBuild();
                } else if (resArr[0].trim().endsWith("@6")) {
                    gotoConferenceCenter(this, resArr[2], Integer.valueOf(resArr[1]), resArr[resArr.length - 2], resArr[resArr.length - 1]);
                } else {
                    // Otherwise the first part is an id and the fifth part decides: 2 opens the
                    // equipment record, any other number opens the asset result. Any parse error
                    // opens the copy dialog.
                    aidLong = Long.valueOf(resArr[0]);
                    int nEquipID = Integer.valueOf(resArr[4]);
                    if (nEquipID == 2) {
                        gotoEquip();
                    } else {
                        gotoAssets();
                    }
                }
            } catch (Exception exc) {
                qrCopyToClipboard(resourceID);
            }
            return;
        } else if (resArr.length == 2) {

            // The target page comes from the first value of parameter list 10605522, with ID added
            // after ? or after a trailing ?. For example, "page" becomes "page?ID=7" and "page?"
            // becomes "page?ID=7". An empty list toasts.
            if (resArr[0].equals("@5")) { // 自定义二维码录入返回URL
                try {
                    ParamDicTask task = new ParamDicTask(this, mHttpTask);
                    task.getParamList("10605522",
                            new ParamDicTask.OnReceiveDataListener() {
                                @Override
                                public void onReceive(List<ParamDicE> list) {
                                    if (list.size() >= 1) {
                                        String strURL = list.get(0).ParamValue + (list.get(0).ParamValue.endsWith("?")
                                                ? "ID=" + resArr[1] : "?ID=" + resArr[1]);
                                        MenuE mMenu = new MenuE();
                                        mMenu.WebURL = strURL;
                                        Intent mIntent = new Intent();
                                        mIntent = MenuUtils.GetWebviewIntent(MainActivity.this, mMenu);
                                        startActivity(mIntent);

                                    } else {
                                        toastShow("返回数据为空", Toast.LENGTH_SHORT);
                                    }
                                }

                            }, true);

                } catch (Exception exc) {
                }
                return;
            } else if (resArr[0].equals("@7")) {//加密的二维码URL
                try {
                    // The second part is decrypted with the server key. Then ?userName= or
                    // &userName= is appended, or just userName= after a trailing ?, for example
                    // "page" becomes "page?userName=Name". A decrypt failure falls through to the
                    // copy dialog.
                    String datail = AESHelper.decrypt(resArr[1], LocalStoreSingleton.getServerKey());

                    StringBuilder sURL = new StringBuilder();

                    sURL.append(datail);
                    if (datail.contains("?")) {
                        if (!datail.endsWith("?")) {
                            sURL.append("&");
                        }
                    } else {
                        sURL.append("?");
                    }
                    sURL.append("userName=");
                    sURL.append(LocalStoreSingleton.getInstance().getUserName());

                    LogUtil.d("url = " + sURL.toString());

                    MenuE mMenu = new MenuE();
                    mMenu.WebURL = sURL.toString();
                    Intent mIntent = new Intent();
                    mIntent = MenuUtils.GetWebviewIntent(MainActivity.this, mMenu);
                    startActivity(mIntent);
                    return;
                } catch (Exception exc) {
                }
            }
            // 定制需求
            else if (GlobalApplication.getInstance().isPackageHengDa(this) && resArr[0].equals("@2")) {
                Log.e("TAG", "url = " + resourceID);
                StringBuffer sURL = new StringBuffer();
                String url = resArr[1].trim();
                sURL.append(url);
                if (url.contains("?")) {
                    if (!url.endsWith("?")) {
                        sURL.append("&");
                    }
                } else {
                    sURL.append("?");
                }

                sURL.append("WorkerPhone=");
                sURL.append(LocalStoreSingleton.getInstance().getMobilePhone());
                sURL.append("&");

                sURL.append("WorkerName=");
                sURL.append(LocalStoreSingleton.getInstance().getUserName());
                sURL.append("&");

                sURL.append("WorkerDepartmentName=");
                sURL.append(LocalStoreSingleton.getInstance().getDepartmentName());

                Log.e("TAG", "endUrl = " + sURL.toString());

                MenuE mMenu = new MenuE();
                mMenu.WebURL = sURL.toString();
                Intent mIntent = new Intent();
                mIntent = MenuUtils.GetWebviewIntent(MainActivity.this, mMenu);
                startActivity(mIntent);

                return;
            }
            // Any other 2-part text is offered for copying. Split results of other lengths leave
            // the method without further action.
            qrCopyToClipboard(resourceID);
        }
    }

    /**
     * Opens the add-service H5 login on the scanned link's host, forwarding the link's own query.
     */
    private void gotoAddService(String resourceID) {
        String hostURL = "";
        String endURL = "";

        if (resourceID.trim().startsWith("\uFEFF")) {  // 去掉开头的BOM标识
            resourceID = resourceID.substring(1);
        }

        try {
            URI uri = new URI(resourceID);
            // Only the scheme and the host are kept, so a port or path in the scanned link does
            // not reach hostURL.
            hostURL = uri.getScheme() + "://" + uri.getHost() + "/";

            String url = ApplicationHelper.getServerUrl() + "service-qiwei/#/Login?account=" + LocalStoreSingleton.getInstance().Account;
            // When the server URL is not on the scanned host, its server part is swapped for the
            // scanned host, so the login page loads from the host that issued the code.
            if (!url.contains(hostURL))  //兼容协议跳转
                url = url.replace(ApplicationHelper.getServerUrl(), hostURL);
            // Adds entryType=7 and the scanned query as is. For a query of type=addservice&id=9
            // the address ends with &entryType=7&type=addservice&id=9.
            endURL = url
                    + "&entryType=7"
                    + "&" + uri.getQuery();

            WebRoute.startH5Activity(this, endURL);

        } catch (URISyntaxException e) {
            // A link that URI cannot parse ends here with a toast.
            ToastUtil.show("报事地址解析失败，二维码链接有误");
            e.printStackTrace();
        }
    }

    private void gotoVoucher(String resourceID) {
        String token = resourceID.replace("@8", "");
        Intent intent = new Intent();
        intent.setClass(this, VoucherCaptureActivity.class);
        intent.putExtra("extra_serial_number", token);
        startActivity(intent);
    }

    /**
     * 获取访客地址
     */
    private void runGetVisitorUrl(String resourceID) {
        // A loading dialog is shown while the visitor address is fetched, and the reply handler
        // closes it.
        this.showLoadingMessage();
        BaseRequestBean requestBean = new BaseRequestBean();
        VisitorBean bean = new VisitorBean();
        requestBean.t = bean;
        requestBean.Data = bean.getVisitorUrl(resourceID);
        mHttpTask.doRequest(requestBean);
    }

    /**
     * Checks the meeting window before opening the check-in screen. Both times must follow
     * yyyy-MM-dd HH:mm:ss, and a parse failure toasts. For a 09:00 to 10:00 meeting, 08:30 shows
     * the wait dialog, 09:30 opens the screen and 10:00 counts as ended.
     */
    public static void gotoConferenceCenter(Activity activity, String name, int conferenceID, String startTime, String endTime) {
        if (activity == null) return;
        try {

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date start = format.parse(startTime);
            Date end = format.parse(endTime);
            Date nowDate = new Date();
            if (start.compareTo(nowDate) > 0) {
                DialogManager.getInstance()
                        .showConfirmNoCancelAndTitleDialog(activity,
                                "会议不在签到时间，请于 " + startTime + " 开始签到", new OnDialogClickListener() {
                                    @Override
                                    public void onClick(com.brirador.delegate.dialog.AlertDialog dialog, View view) {
                                        // Confirming the early-arrival dialog posts a
                                        // ConferenceEvent on the default EventBus before the
                                        // dialog closes.
                                        EventBus.getDefault().post(new ConferenceEvent());
                                        dialog.dismiss();
                                    }
                                });
                return;
            } else if (end.compareTo(nowDate) <= 0) {
                ToastUtil.show("会议已结束，停止签到！");
                return;
            }
        } catch (Exception exc) {
            ToastUtil.show("解析会议信息失败");
            return;
        }

        Intent intent = new Intent(activity, ConferenceCenterActivity.class);
        intent.putExtra("extra_conference_name", name);
        intent.putExtra("extra_conference_id", conferenceID);
        activity.startActivity(intent);
    }

    /**
     * 显示时间错误对话框
     *
     * @param context
     * @param ServerDateTime 服务器时间
     */
    private void showTimeErrorDialog(Context context, String ServerDateTime) {
        if (adTimeError != null) {
            adTimeError.dismiss();
            adTimeError = null;
        }
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setTitle("错误提示");
        adb.setMessage("当前服务器时间为" + DataUtils.getDateTimeFormatLong(ServerDateTime) + "与本地时间相差超过70分钟，请确保时差在70分钟之内");
        adb.setCancelable(false);
        adb.setNegativeButton("去设置", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // 打开系统时间设置
                Intent intent = new Intent(android.provider.Settings.ACTION_DATE_SETTINGS);
                startActivity(intent);
                // The field is cleared when leaving for settings, so the next clock check builds a
                // new dialog if the gap is still 70 minutes or more.
                adTimeError = null;
            }
        });

        adTimeError = adb.show();
    }

    /**
     * Appends &token= and the new token to the stored menu URL, so that URL must already hold a
     * query. The stored menu is cleared after the launch so a later token reply cannot reopen it.
     */
    private void startOAMenu(String token) {
        if (mOAMenu == null) {
            return;
        }
        StringBuffer url = new StringBuffer();
        url.append(mOAMenu.URL);
        url.append("&token=");
        url.append(token);
        LogUtil.d("oa url = " + url.toString());
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("matterUrl", url.toString());
        intent.putExtra("matterTitle", mOAMenu.MenuName);
        startActivity(intent);
        mOAMenu = null;
    }

    /**
     * Set only by the 7713 menu cases and cleared by startOAMenu. It links the menu tap to the
     * later SYS_getToken reply.
     */
    private WorkMenuE mOAMenu;

    /**
     * Requests the OA token for the current user id while a loading dialog shows. The reply
     * arrives in onHttpSuccess, which closes the dialog.
     */
    private void runGetOAToken() {
        this.showLoadingMessage();
        BaseRequestBean requestBean = new BaseRequestBean();
        V9TokenBean bean = new V9TokenBean();
        requestBean.t = bean;
        requestBean.Data = bean.getToken(LocalStoreSingleton.getInstance().getUserId());
        mHttpTask.doRequest(requestBean);
    }

    /**
     * 检查质检权限
     */
    private void runCheckQualityPermission(int pointID) {
        // Sends the permission check for the scanned point while a loading dialog shows. Success
        // with items opens the online view, and code -9010 falls back to gotoQuality.
        this.showLoadingMessage();
        BaseRequestBean requestBean = new BaseRequestBean();
        QualityPermissionBean bean = new QualityPermissionBean();
        requestBean.t = bean;
        requestBean.Data = bean.checkPermission(pointID);
        mHttpTask.doRequest(requestBean);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to PermissionHelper so that the listener given in the 7706 case gets
        // its granted or denied call.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Compares the class of the adapter's item at the current page with the given class; a null
     * class is never current.
     */
    public boolean isCurrFragment(Class c) {
        if (c == null) {
            return false;
        }
        return adapter.getItem(viewPager.getCurrentItem()).getClass().equals(c);
    }

    /**
     * 启动
     *
     * @param context
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Its value ends with an underscore, so it is a different key from the literal extra_title
     * that several launches in this file set.
     */
    public static final String EXTRA_TITLE = "extra_title_";

    /**
     * V10 version check: the reply object is turned into JSON and read as a list of BVersionInfo.
     * The first entry becomes vInfo and is compared once, while isCheckVersion is still true; a
     * null or empty reply changes nothing.
     */
    private void upgradeApp() {
        new V10Model().upgradeApp(new HttpObserver<Object>() {
            @Override
            public void onSuccess(Object o) {

                if (o == null) return;
                String s = JSONObject.toJSONString(o);

                List<BVersionInfo> vInfos = JSONObject.parseArray(s, BVersionInfo.class);

                if (vInfos == null || vInfos.isEmpty()) return;

                vInfo = vInfos.get(0);
                if (isCheckVersion) {
                    compareVersion(MainActivity.this, vInfo, null);
                }
            }

            @Override
            public void onFailure(String e, Throwable throwable) {
                LogUtil.d("获取 V10 应用升级接口失败：" + throwable.getMessage());
                // 登录信息过期
                if ("710".equals(e)) {
                    DialogManager.getInstance()
                            .showConfirmNotCancel(mContext, "登录信息过期，请重新登录",
                                    "确定", "", (dialog, view) -> {
                                        dialog.dismiss();
                                        AppManager.getInstance().detachAllActivity();
                                        redirectToLogin();
                                    });
                }
            }
        });
    }

    /**
     * Token过期，跳转登录页面
     */
    private void redirectToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * True only when a V10 server is set and its URL contains the text xiziuhc. The result chooses
     * between token-based and account-based parameters in many URLs here.
     */
    public static boolean isXiZiWuYe() {
        return !LocalStoreSingleton.V10_SERVER_URL.isEmpty()
                && LocalStoreSingleton.V10_SERVER_URL.contains("xiziuhc");
    }

    /**
     * 加载工单版本配置
     */
    private void loadCustomParam() {
        // Only the value 2 selects the H5 work order; any other value, including a null one, sets
        // false. A failed request is logged and leaves the flag unchanged.
        new WOCommonModel().loadCustomParam("wyglVersion", new HttpObserver<WOCustomParamBean>() {
            @Override
            public void onSuccess(WOCustomParamBean bean) {

                isH5WorkOrder = "2".equals(bean.customerValue);

            }

            @Override
            public void onFailure(String e, Throwable throwable) {
                LogUtil.d(e + " - " + throwable.getMessage());
            }
        });
    }
}
