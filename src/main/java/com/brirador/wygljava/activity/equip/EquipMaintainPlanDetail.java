/*
 * Shows and edits one equipment maintenance plan on a swipeable pager with a basic-info page, a
 * maintenance-items page and, unless a company check removes it, a materials page. onCreate builds
 * the views, and getTypeData asks the server for parameter "304540". The callbacks for that
 * request set paramValue, which decides whether the materials page lists inbound applications,
 * lists outbound bills or edits locally stored plan materials, and then call initData to load the
 * plan from the intent or from local storage. A stopwatch counts man-hours in SECONDS through a
 * Timer whose ticks are posted to the main thread; the user can pause it, and onStop/onStart catch
 * it up across background stops. The finish and abnormal-finish buttons check the record, set
 * Status and FinishStatus, save the plan and its photos locally, and return RESULT_OK with the
 * plan ID. Repair requests open one of two screen families, chosen by app setting 85, and a
 * returned service ID is written locally and sent to the server.
 */
package com.brirador.wygljava.activity.equip;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.delegate.globle.Constant;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.service.ServiceAddFlowstyleW;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.brirador.wygljava.activity.warehouse.GoodsApplyAddActivity;
import com.brirador.wygljava.activity.warehouse.WarehouseOutAddAndChangeActivity;
import com.brirador.wygljava.activity.warehouse.WarehouseSelectAvtivity;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.B_ParamType;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.equip.B_MaintainPlan;
import com.brirador.wygljava.agent.data.bean.equip.B_MaintainPlan_Sql;
import com.brirador.wygljava.agent.data.bean.warehouse.BWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanItemE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanMaterialE;
import com.brirador.wygljava.agent.data.entity.warehouse.GoodsApplyBean;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseInOutStoreBillE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;
import com.brirador.wygljava.views.basic_views.PreImeEditText;
import com.brirador.wygljava.weex.Weex;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * BaseActivity supplies mTitleBar, mContext, mHttpTask, mApplication and the dialog, toast and
 * loading helpers used throughout. HTTP answers come back in onHttpSuccess and onHttpFailure and
 * are told apart by the request code string they carry.
 */
public class EquipMaintainPlanDetail extends BaseActivity {

    /**
     * Intent extra key for a serialized MaintainPlanE. When it is present, initData takes the plan
     * from it instead of querying local storage by the "ID" extra.
     */
    public static final String EXTRA_MAINTAIN_PLAN = "EXTRA_MAINTAIN_PLAN";
    /**
     * Request code for picking a material in EquipMaintainPlanDetailMaterial. A RESULT_OK appends
     * the picked material to PlanE.MaterialList unless that MaterialID is already listed.
     */
    private static final int SELECTMATERIAL = 10;

    /**
     * REQUEST_CODE_DETAIL is a final instance field, so it is assigned here in the constructor.
     * The value 13 is passed with the Weex detail pages opened from warehouse bill rows.
     */
    public EquipMaintainPlanDetail() {
        REQUEST_CODE_DETAIL = 13;
    }

    private TextView txvBasic;
    private TextView txvItem;
    private TextView txvMaterial;
    private ViewPager viewPager;
    private LinearLayout llBasicWrapper;
    private ImageView imvCursor;
    private LinearLayout lnlUnusualFinish;
    private LinearLayout lnlFinish;
    private LinearLayout lnlBottom;
    private NestedScrollView basicScrollView;
    private EditText etReason;

    /**
     * Pixel width of the cursor bitmap, measured in initCursor. Together with offSet it gives the
     * width of one tab, 2*offSet+bmWidth, which the cursor moves per page.
     */
    private int bmWidth;
    /**
     * Gap on each side of the cursor within one tab. It is the cursor's start position and half of
     * the free space in a tab.
     */
    private int offSet;
    /**
     * Index of the page the cursor sits under. onPageSelected uses it as the start of the slide
     * and then updates it.
     */
    private int currentItem;
    private Animation animation;

    /**
     * Stopwatch timer. A cancelled java.util.Timer cannot schedule again, so each resume after
     * pause, background stop or reload builds a new one.
     */
    Timer aTimer;

    /**
     * Reads plans, their items and their materials with condition strings such as " and ID=…", and
     * saves a plan or its ServiceID.
     */
    private B_MaintainPlan_Sql bllMaintain;
    /**
     * Reads and saves the photo file names stored for a plan under FILE_KIND.
     */
    private B_Photo_Sql bllPhoto;

    /**
     * The plan on screen. The pages are filled from it, the item and material adapters edit its
     * lists in place, and the save paths write the text fields back into it before it is saved.
     */
    private MaintainPlanE PlanE;

    private TextView txvEquipCode, tvCheckUser, tvCheckReason;
    private LinearLayout llEquipStatus;
    private TextView txvClassCycName;
    private TextView txvBeginDate;
    private TextView txvAncestorName;
    private TextView txvLocation;
    private TextView txvChargeUserName;
    private TextView txvComment;
    private TextView tvPlanName;
    private TextView tvPhotos;
    private EditText txtMaintainContent;
    private EditText txtRemark;
    /**
     * Photo and media grid on the basic page. Its adapter mImageAdapter holds the file names that
     * are saved, counted into FileCount and checked by the photo-required rules.
     */
    private MediaTakerGridView gvPhotos;
    private TextView txtManHour;
    private ImageView imvManHour;
    private TextView txvAddService;
    private ImageButton imgDown;

    /**
     * On means the equipment is running (EquipStatus 1). Turning it off asks for a stop reason
     * first.
     */
    private ToggleButton tglOnOff;

    /**
     * Notice on the items page, visible whenever EquipStatus is not 1.
     */
    private TextView txvEquipUnUse;

    private GridImageAdapter mImageAdapter;

    /**
     * Main-thread handler. Timer ticks run on the timer's own thread, so they post here before
     * touching txtManHour.
     */
    Handler handler = new Handler();

    private ListView lsvItem;
    private ItemAdapter itemAdp;

    private ListView lsvMaterial;
    private TextView txvAdd;
    private TextView tvWarehouse;
    private LinearLayout llLayout;
    private MaterialAdapter materialAdp;

    /**
     * Elapsed man-hours in seconds. It starts from PlanE.ManHour, grows by one per timer tick,
     * jumps by the time spent in the background, and is turned back into hours on save. Example:
     * ManHour 1.5 starts it at 5400.
     */
    long SECONDS = 0;
    /**
     * True while the user has paused the stopwatch with imvManHour. While it is set, onStart does
     * not restart counting.
     */
    boolean isStop = false;

    /**
     * Result holder shared by the local queries in initData and by onHttpSuccess, which fills it
     * from the response code. Code <= 0 counts as failure.
     */
    private ReturnCodeE rc = new ReturnCodeE();

    /**
     * Request code for the inbound-application and outbound-bill creation screens. A RESULT_OK
     * reloads the list that matches paramValue.
     */
    private static final int REQUEST_CODE_ADD = 11;
    private final int REQUEST_CODE_DETAIL;
    private TextView txvEquipEmpty;

    /**
     * File kind under which this screen's photos are looked up, downloaded and saved.
     */
    private short FILE_KIND = 90;

    /**
     * Plan ID. It is first read from the "ID" extra, then replaced by PlanE.ID once the plan is
     * loaded. It filters the item and material queries, the warehouse requests and the result
     * intent.
     */
    private long ID = 0;

    /**
     * Network state read once in onCreate. When it is false, getTypeData loads the plan at once
     * instead of only through the server callback.
     */
    private boolean isOnLine;
    private long EquipID = 0;

    /**
     * Labels for the repair button. Index 0 (submit) is used while PlanE.ServiceID is 0 or less,
     * and index 1 (view) once a repair exists.
     */
    private String[] serviceStr = {"提交报修", "查看报修"};

    /**
     * Comes from the "IsCanCheck" extra. When it is false the screen is view-only: inputs and
     * radio buttons are disabled, the bottom buttons are hidden, adding materials only shows a
     * toast, and the stopwatch never starts from setOpView.
     */
    private boolean isCanCheck = false;
    /**
     * Wall-clock milliseconds at the last background stop. It starts at creation time, and onStart
     * adds the gap since then to SECONDS.
     */
    private long time = Calendar.getInstance().getTime().getTime();

    /**
     * Set by the finish button when it finds an item marked OK whose completor name equals the
     * current user. Without it, finishing is refused.
     */
    private boolean isItemCheck = false;
    /**
     * Location record handed to the photo grid. getLocation fills in its function, user and
     * department names and, asynchronously, its address.
     */
    private LocationE locationE = new LocationE();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_equip_maintain_detail);
        // Must come before getTypeData, which reads isOnLine to decide whether to load the plan
        // without waiting for the server.
        isOnLine = PublicFunction.IsNetworkEnabled(this);
        bllMaintain = new B_MaintainPlan_Sql(this);
        bllPhoto = new B_Photo_Sql(this);

        // The views must exist first: initData, which can run straight from getTypeData, writes
        // into them.
        initView();
        getTypeData();

    }

    /**
     * Working lists. Rows loaded from local storage are copied from here into PlanE's lists, and
     * saveWhenEquipStatusOn copies the adapters' lists through them.
     */
    private List<MaintainPlanItemE> lstItem = new ArrayList<>();
    private List<MaintainPlanMaterialE> lstMaterial = new ArrayList<>();

    /**
     * Service type sent with both warehouse list requests.
     */
    private long serviceType = 1;

    //领料单相关
    private List<GoodsApplyBean> mData = new ArrayList<>();
    /**
     * Adapter for the inbound-application list. It is created by setInputStoreAdapter in mode 2
     * and refreshed when a "6000330" answer refills mData.
     */
    private SimpleListAdapter<GoodsApplyBean> mAdapter;
    /**
     * Materials-page mode taken from the server parameter: 2 lists inbound applications, 0 lists
     * outbound bills, and 1 edits plan materials from local storage. An empty or unknown parameter
     * sets 0, and a failed request leaves the current value, 0 at start.
     */
    private int paramValue = 0;
    /**
     * Main-thread handler used to delay showing the keyboard.
     */
    private Handler mHandler = new Handler();

    //出库单相关
    private List<WarehouseInOutStoreBillE> mDataOut = new ArrayList<>();
    /**
     * Adapter for the outbound-bill list. It is created by setOutStoreAdapter in mode 0 and
     * refreshed when a "6000325" answer refills mDataOut.
     */
    private SimpleListAdapter<WarehouseInOutStoreBillE> mAdapterOut;

    /**
     * Inflates the three page layouts, puts them in the pager and looks up their child views into
     * fields. It must run before initData and onResume, which use those fields.
     */
    private void initView() {
        // The fixed title shown here is replaced by the equipment name once initData has loaded
        // the plan.
        mTitleBar = findViewById(R.id.search_title_lay);
        mTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
        mTitleBar.setCenterTitle("设备维保");

        txvBasic = findViewById(R.id.txvBasic);
        txvItem = findViewById(R.id.txvItem);
        txvMaterial = findViewById(R.id.txvMaterial);
        viewPager = findViewById(R.id.viewPager);
        imvCursor = findViewById(R.id.imvCursor);
        lnlUnusualFinish = findViewById(R.id.lnlUnusualFinish);
        lnlFinish = findViewById(R.id.lnlFinish);
        lnlBottom = findViewById(R.id.lnlBottom);

        LayoutInflater layoutInflater = getLayoutInflater();
        List<View> lstView = new ArrayList<>();

        // Inflated without a parent. ServicePagerAdapter attaches and detaches them as the pager
        // asks.
        View basicView = layoutInflater.inflate(R.layout.basic_viewpager_equip_maintain_plan_detail_1, null);
        View itemView = layoutInflater.inflate(R.layout.basic_viewpager_equip_maintain_plan_detail_2, null);
        View materialView = layoutInflater.inflate(R.layout.basic_viewpager_equip_maintain_plan_detail_3, null);

        basicScrollView = basicView.findViewById(R.id.scrollView1);
        llBasicWrapper = basicView.findViewById(R.id.ll_basic_wrapper);
        tvPhotos = basicView.findViewById(R.id.tv_photos);
        llEquipStatus = basicView.findViewById(R.id.ll_equip_status);

        // When this company check is true the pager gets only two pages, and both the materials
        // tab and the equipment status row are hidden. Otherwise all three pages are added.
        if (GlobalApplication.getInstance().isCompanyGuoMao()) {
            //国茂
            lstView.add(basicView);
            lstView.add(itemView);

            txvMaterial.setVisibility(View.GONE);
            llEquipStatus.setVisibility(View.GONE);
        } else {
            lstView.add(basicView);
            lstView.add(itemView);
            lstView.add(materialView);
        }

        ServicePagerAdapter adapter = new ServicePagerAdapter(lstView);
        viewPager.setAdapter(adapter);

        // Called after the page list is final, because the cursor spacing depends on the number of
        // tabs.
        initCursor(lstView.size());

        tvCheckUser = basicView.findViewById(R.id.tv_check_user);
        tvCheckReason = basicView.findViewById(R.id.tv_check_reason);

        imgDown = basicView.findViewById(R.id.imgDown);
        txvEquipCode = basicView.findViewById(R.id.txvEquipCode);
        txvClassCycName = basicView.findViewById(R.id.txvClassCycName);
        txvBeginDate = basicView.findViewById(R.id.txvBeginDate);
        txvAncestorName = basicView.findViewById(R.id.txvAncestorName);
        txvLocation = basicView.findViewById(R.id.txvLocation);
        txvChargeUserName = basicView.findViewById(R.id.txvChargeUserName);
        txvComment = basicView.findViewById(R.id.txvComment);
        tvPlanName = basicView.findViewById(R.id.tv_plan_name);

        txtMaintainContent = basicView.findViewById(R.id.txtMaintainContent);
        txtRemark = basicView.findViewById(R.id.txtRemark);
        gvPhotos = basicView.findViewById(R.id.gvPhotos);
        txtManHour = basicView.findViewById(R.id.txtManHour);
        imvManHour = basicView.findViewById(R.id.imvManHour);
        txvAddService = basicView.findViewById(R.id.txvAddService);

        tglOnOff = basicView.findViewById(R.id.tglOnOff);
        etReason = basicView.findViewById(R.id.edtUnusualFinishReason);

        lsvItem = itemView.findViewById(R.id.lsvItem);
        txvEquipUnUse = itemView.findViewById(R.id.txvEquipUnUse);
        txvEquipEmpty = itemView.findViewById(R.id.txvEquipEmpty);
        // Materials-page views are looked up even when that page is not in the pager, because
        // onResume and initData set listeners and visibility on them in every case.
        txvAdd = materialView.findViewById(R.id.txvAdd);
        tvWarehouse = materialView.findViewById(R.id.tv_warehouse);
        llLayout = materialView.findViewById(R.id.ll_layout);

        lsvMaterial = materialView.findViewById(R.id.lsvMaterial);
    }

    /**
     * Spaces the tab cursor for size equal-width tabs. offSet is half of what remains in one tab
     * after the bitmap. Example: a 1080-pixel screen, a 60-pixel bitmap and 3 tabs give (1080 -
     * 180) / 6 = 150, so the cursor starts 150 pixels in and moves 360 pixels per tab.
     */
    private void initCursor(int size) {

        cursor = BitmapFactory.decodeResource(getResources(), R.drawable.cursor3);

        bmWidth = cursor.getWidth();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;
        offSet = (screenW - bmWidth * size) / (size * 2);

        imvCursor.setTranslationX(offSet);
    }

    /**
     * Cursor bitmap decoded in initCursor; only its width is used.
     */
    private Bitmap cursor;

    /**
     * Loads the plan and fills the screen: basic fields, stopwatch, photos, items, the materials
     * page for the current paramValue, and the editable state. It runs from the "9904" callbacks,
     * or directly when offline, so paramValue must already be set when it starts.
     */
    private void initData() {

        // Starts locating first. The callback later fills locationE.Addr, which the photo grid
        // received by reference.
        getLocation();

        ID = getIntent().getLongExtra("ID", 0);
        isCanCheck = getIntent().getBooleanExtra("IsCanCheck", false);

        // Without a plan object in the intent, the plan is looked up locally by ID.
        if (!getIntent().hasExtra(EXTRA_MAINTAIN_PLAN)) {

            List<MaintainPlanE> lst = bllMaintain.getByQuery(new GetListByQueryE(" and ID=" + ID), rc);

            // No local record: a dialog explains that the maintenance data was not downloaded or
            // the equipment needs none, confirming closes the screen, and the rest of setup is
            // skipped.
            if (lst == null || lst.isEmpty()) {

                showConfirmDialog("提醒", "你尚未下载维保或此设备暂不需维保！", "确定", null, true, new OnDialogListener() {
                    @Override
                    public void confirm() {
                        finish();
                    }

                    @Override
                    public void cancel() {
                    }
                });

                return;
            }

            PlanE = lst.get(0);
        } else {
            PlanE = (MaintainPlanE) getIntent().getSerializableExtra(EXTRA_MAINTAIN_PLAN);
        }

        // ID follows the loaded plan, so a plan passed as an extra overrides the "ID" extra.
        ID = PlanE.ID;

        txvEquipCode.setText(PlanE.EquipCode);
        txvClassCycName.setText(PlanE.TypeName);
        txvBeginDate.setText(DataUtils.getDateTimeFormatShort(PlanE.BeginDate));
        // Hours to seconds, dropping any fraction of a second. Example: ManHour 0.25 gives 900,
        // which GetTime shows as "15:00".
        SECONDS = (int) (PlanE.ManHour * 60 * 60);
        txtManHour.setText(GetTime(SECONDS));

        // The verifier name and remark are shown only when the second company check is true and
        // VerifyStatus is 2.
        if (GlobalApplication.getInstance().isCompanyGuoXin() && PlanE.VerifyStatus == 2) {
            tvCheckUser.setVisibility(View.VISIBLE);
            tvCheckReason.setVisibility(View.VISIBLE);
            tvCheckUser.setText(PlanE.VerifyUserName);
            tvCheckReason.setText(PlanE.VerifyRemark);
        } else {
            tvCheckUser.setVisibility(View.GONE);
            tvCheckReason.setVisibility(View.GONE);
        }

        txvAncestorName.setText(PlanE.AncestorName);
        txvLocation.setText(PlanE.Location);
        txvChargeUserName.setText(PlanE.ChargeUserName);
        txvComment.setText(PlanE.Comment);
        tvPlanName.setText(PlanE.PlanName);

        txtMaintainContent.setText(PlanE.MaintainContent);
        txtRemark.setText(PlanE.Remark);

        mTitleBar.setCenterTitle(PlanE.EquipName);

        //提交报修
        txvAddService.setText(serviceStr[PlanE.ServiceID > 0 ? 1 : 0]);

        // The toggle shows EquipStatus 1 as on. Setting it here may fire the change listener only
        // if one is attached, and onResume attaches it later.
        tglOnOff.setChecked(PlanE.EquipStatus == 1);

        txvEquipUnUse.setVisibility(PlanE.EquipStatus == 1 ? View.GONE : View.VISIBLE);
        etReason.setText(PlanE.UnusualFinishReason);

        // The task is built here but scheduled only in setOpView, and only when the plan is
        // editable.
        task = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SECONDS++;
                        txtManHour.setText(GetTime(SECONDS));
                    }
                });
            }
        };
        // Any earlier timer is cancelled and a fresh one made, because a cancelled Timer cannot
        // schedule again.
        if (aTimer != null)
            aTimer.cancel();
        aTimer = new Timer();

        // Photo names saved locally for this plan. Comparing their count with FileCount tells
        // whether every photo is on the device.
        List<String> lstPhotos = bllPhoto.GetPhotoNameList(PlanE.ID, FILE_KIND);

        mImageAdapter = new GridImageAdapter(this);

        // The grid receives locationE, whose address the location callback fills in later.
        gvPhotos.setMeidaAdapter(this, true, true, false, false, 3, mImageAdapter, 1, locationE, false);

        // Equal counts show the local photos. When the counts differ and FileCount is above zero,
        // the grid and its label are hidden behind the download button. Example: FileCount 3 with
        // 1 local name shows only the download button.
        if (lstPhotos.size() > 0) {
            if (lstPhotos.size() == PlanE.FileCount) {
                mImageAdapter.addItems(lstPhotos);
                mImageAdapter.notifyDataSetChanged();
            } else if (PlanE.FileCount > 0) {
                imgDown.setVisibility(View.VISIBLE);
                gvPhotos.setVisibility(View.GONE);
                tvPhotos.setVisibility(View.GONE);
            }
        } else if (PlanE.FileCount > 0) {
            imgDown.setVisibility(View.VISIBLE);
            gvPhotos.setVisibility(View.GONE);
            tvPhotos.setVisibility(View.GONE);
        }

        // Items are read locally only when the plan arrived without any, sorted by ItemOrderID.
        // Page size 9999 gets them all in one page.
        if (PlanE.ItemList.size() == 0) {
            GetListByQueryE getE = new GetListByQueryE();
            getE.Condition = " and MaintainPlanID=" + ID;
            getE.PageIndex = 0;
            getE.PageSize = 9999;
            getE.OrderStr = " a.ItemOrderID asc";

            lstItem = bllMaintain.getByQuery_Item(getE, rc);

            for (MaintainPlanItemE ie : lstItem) {
                PlanE.ItemList.add(ie);
            }
        }

        // The adapter wraps PlanE.ItemList itself, so radio clicks change the plan's items
        // directly.
        itemAdp = new ItemAdapter(this, PlanE.ItemList);
        lsvItem.setAdapter(itemAdp);
        txvEquipEmpty.setVisibility(PlanE.ItemList.isEmpty() ? View.VISIBLE : View.GONE);

        // Rebinding with this flag enables or disables the OK and fault radio buttons on every
        // row.
        itemAdp.setOpView(isCanCheck);

        // Mode 2: the list shows inbound applications for the stored warehouse. With no stored
        // warehouse ID, only a prompt to pick one is shown and nothing is requested.
        if (paramValue == 2) {

            llLayout.setVisibility(View.VISIBLE);
            tvWarehouse.setVisibility(View.VISIBLE);
            setInputStoreAdapter();
            if (LocalStoreSingleton.getInstance().getWarehouseID() != 0) {
                if (!TextUtils.isEmpty(LocalStoreSingleton.getInstance().getWarehouseName()))
                    tvWarehouse.setText(LocalStoreSingleton.getInstance().getWarehouseName());
                getListData();
            } else {
                tvWarehouse.setText("请先选择仓库");
            }

        } else if (paramValue == 0) {

            // Mode 0 mirrors mode 2 but lists outbound bills through mAdapterOut.
            llLayout.setVisibility(View.VISIBLE);
            tvWarehouse.setVisibility(View.VISIBLE);
            setOutStoreAdapter();
            if (LocalStoreSingleton.getInstance().getWarehouseID() != 0) {
                if (!TextUtils.isEmpty(LocalStoreSingleton.getInstance().getWarehouseName()))
                    tvWarehouse.setText(LocalStoreSingleton.getInstance().getWarehouseName());
                getOutStoreList();
            } else {
                tvWarehouse.setText("请先选择仓库");
            }

        } else if (paramValue == 1) {

            // Mode 1 hides the warehouse selector and appends this plan's locally stored materials
            // to PlanE.MaterialList. MaterialAdapter then edits that list in place.
            llLayout.setVisibility(View.GONE);
            tvWarehouse.setVisibility(View.GONE);
            GetListByQueryE getE = new GetListByQueryE();
            getE.Condition = " and MaintainPlanID=" + ID;
            getE.PageIndex = 0;
            getE.PageSize = 9999;

            lstMaterial = bllMaintain.getByQuery_Material(getE, rc);

            for (MaintainPlanMaterialE materialE : lstMaterial) {
                PlanE.MaterialList.add(materialE);
            }
            materialAdp = new MaterialAdapter(this, PlanE.MaterialList);
            lsvMaterial.setAdapter(materialAdp);
            materialAdp.setOpView(isCanCheck);

        }

        // Runs after the adapters exist, because setOpView also changes the photo adapter and
        // starts the timer.
        setOpView(isCanCheck);

        if (isCanCheck) {
            lnlBottom.setVisibility(View.VISIBLE);
        } else {
            lnlBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the editable flag to the basic page. The repair button stays enabled on a view-only
     * plan that already has a ServiceID, so its repair can still be opened. When editable, the
     * stopwatch starts one second later and ticks every second; otherwise the photo grid drops its
     * add tile and becomes view-only.
     */
    private void setOpView(boolean isCanCheck) {

        //提交报修
        txvAddService.setEnabled(isCanCheck || PlanE.ServiceID > 0);
        tglOnOff.setEnabled(isCanCheck);

        if (isCanCheck) {
            LogUtil.d("timer---->setOpView");
            aTimer.schedule(task, 1000, 1000);
        } else {
            mImageAdapter.RemoveAddPhoto();
            mImageAdapter.notifyDataSetChanged();
            gvPhotos.setIsJustView(true);
        }
        imvManHour.setEnabled(isCanCheck);

        txtMaintainContent.setEnabled(isCanCheck);
        txtRemark.setEnabled(isCanCheck);
    }

    /**
     * Makes editText focusable, focuses it, and asks the input method to show the keyboard for it
     * 200 ms later on the main thread.
     */
    private void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        mHandler.postDelayed(() -> {
            InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(editText, 0);
        }, 200);
    }

    /**
     * Attaches the screen's listeners. onResume runs on each return to the screen, and each setter
     * replaces the previous listener, so they do not pile up.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Abnormal finish. It refuses a plan whose Status is already "2". It then applies the
        // plan's own operation flags: flag 2 equal to "1" requires a reason, and flag 3 equal to
        // "1" requires at least one file in the photo grid. With unchecked items the user must
        // confirm, and abnormalComplete then asks about a repair before saving.
        lnlUnusualFinish.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if ("2".equals(PlanE.Status)) {
                    DialogManager.getInstance().showWOConfirmDialog(mContext, "当前任务已完成，请勿提交结果", "好", (dialog, view) -> dialog.dismiss())
                            .setCanceledOnTouchOutside(false);
                    return;
                }
                if (PlanE.getOperationTypeByIndex(2).equals("1") && TextUtils.isEmpty(etReason.getText().toString().trim())) {
                    DialogManager.getInstance().showWOConfirmDialog(mContext, "请在基本信息页输入原因，再点击“异常完成”按钮提交结果", "好", (dialog, view) -> {
                        dialog.dismiss();
                        // Jumps to the basic page, where the reason box is, and opens the keyboard
                        // on it.
                        viewPager.setCurrentItem(0);
                        //设置光标位置
                        showSoftInputFromWindow(etReason);
                    }).setCanceledOnTouchOutside(false);
                    return;
                }

                //是否上传照片
                if (PlanE.getOperationTypeByIndex(3).equals("1") && mImageAdapter.getFileNames().isEmpty()) {
                    DialogManager.getInstance().showWOConfirmDialog(mContext, "请在基本信息页上传照片，再提交结果", "确定", (dialog, view) -> {
                        dialog.dismiss();
                        viewPager.setCurrentItem(0);
                        // Scrolls after 200 ms to the wrapper height minus the grid height.
                        // Example: 2000 - 400 gives 1600 pixels.
                        basicScrollView.postDelayed(() -> {
                            basicScrollView.scrollTo(0, llBasicWrapper.getHeight() - gvPhotos.getHeight());
                        }, 200);
                    }).setCanceledOnTouchOutside(false);
                    return;
                }

                if (PlanE.isAllCheck()) {
                    abnormalComplete();
                } else {
                    DialogManager.getInstance().showConfirmNoTitleDialog(mContext,
                            "存在未勾选的维保项目，是否继续？", "否", "是", (dialog, view) -> {
                                dialog.dismiss();
                                abnormalComplete();
                            });
                }

            }
        });

        // Normal finish. It uses operation flags 0 (reason) and 1 (photo) instead of 2 and 3, then
        // works out the result from the items.
        lnlFinish.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                if ("2".equals(PlanE.Status)) {
                    DialogManager.getInstance().showWOConfirmDialog(mContext, "当前任务已完成，请勿提交结果", "好", (dialog, view) -> dialog.dismiss())
                            .setCanceledOnTouchOutside(false);
                    return;
                }
                if (PlanE.getOperationTypeByIndex(0).equals("1") && TextUtils.isEmpty(etReason.getText().toString().trim())) {
                    DialogManager.getInstance().showWOConfirmDialog(mContext, "请在基本信息页输入原因，再点击“完成”按钮提交结果", "好", (dialog, view) -> {
                        dialog.dismiss();
                        viewPager.setCurrentItem(0);
                        //设置光标位置
                        showSoftInputFromWindow(etReason);
                    }).setCanceledOnTouchOutside(false);
                    return;
                }

                if (PlanE.getOperationTypeByIndex(1).equals("1") && mImageAdapter.getFileNames().isEmpty()) {
                    DialogManager.getInstance().showWOConfirmDialog(mContext, "请在基本信息页上传照片，再提交结果", "确定", (dialog, view) -> {
                        dialog.dismiss();
                        viewPager.setCurrentItem(0);

                        basicScrollView.postDelayed(() -> {
                            basicScrollView.scrollTo(0, llBasicWrapper.getHeight() - gvPhotos.getHeight());
                        }, 200);
                    }).setCanceledOnTouchOutside(false);
                    return;
                }

                // The old values are kept so the tentative status can be undone when no item
                // qualifies.
                String oldStatus = PlanE.Status;
                String oldFinishStatus = PlanE.FinishStatus;
                PlanE.Status = "2";
                PlanE.FinishStatus = "1";
                PlanE.UnusualFinishReason = etReason.getText().toString().trim();

                // Starts from Status "2" / FinishStatus "1", and any item not marked OK (IsChecked
                // other than 2) drops both to "1" / "0". Example: items marked 2, 2, 0 save as "1"
                // / "0". An OK item completed by the current user sets isItemCheck.
                for (MaintainPlanItemE m : PlanE.ItemList) {
                    if (m.IsChecked != 2) {
                        PlanE.Status = "1";
                        PlanE.FinishStatus = "0";
                    } else {
                        if (m.ProjectCompletorName.equals(LocalStoreSingleton.getInstance().getUserName())) {
                            isItemCheck = true;
                        }
                    }
                }

                // The status fields changed above are put back when the finish is refused.
                if (!isItemCheck) {
                    PlanE.Status = oldStatus;
                    PlanE.FinishStatus = oldFinishStatus;
                    DialogManager.getInstance().showWOConfirmDialog(mContext, "您还未完成维保项内容，请至少完成一个维保项！", "好",
                            (dialog, view) -> {
                                dialog.dismiss();
                                viewPager.setCurrentItem(1);
                            }).setCanceledOnTouchOutside(false);
                } else {
                    // A finish that qualifies still waits for a yes in a confirmation dialog when
                    // isAllCheck reports false.
                    if (PlanE.isAllCheck()) {
                        saveEquipByStatus();
                    } else {
                        DialogManager.getInstance().showConfirmNoTitleDialog(mContext,
                                "存在未勾选的维保项目，是否继续？", "否", "是", (dialog, view) -> {
                                    dialog.dismiss();
                                    saveEquipByStatus();
                                });
                    }
                }

            }
        });

        txvBasic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });

        txvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        txvMaterial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
            }
        });
        // Slides the cursor from the old tab to the new one; setFillAfter keeps it where it lands.
        // Example: with offSet 150 and bmWidth 60, going from page 0 to page 2 moves it by 0 to
        // 720 pixels on top of its start offset.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int idx) {
                animation = new TranslateAnimation(
                        (2 * offSet + bmWidth) * currentItem,
                        (2 * offSet + bmWidth) * idx, 0, 0);
                currentItem = idx;
                animation.setDuration(150);
                animation.setFillAfter(true);
                imvCursor.startAnimation(animation);
            }

            @Override
            public void onPageScrolled(int idx, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int idx) {

            }
        });

        // Pauses or resumes the stopwatch. Resuming needs a new TimerTask and Timer, because
        // neither can be scheduled again once used or cancelled; the first tick is immediate, then
        // one per second. Pausing cancels the timer and keeps SECONDS as it is.
        imvManHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStop) {
                    imvManHour.setImageResource(R.drawable.equip_btn_stop);
                    isStop = false;
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    SECONDS++;
                                    txtManHour.setText(GetTime(SECONDS));
                                }
                            });
                        }
                    };
                    aTimer = new Timer();
                    LogUtil.d("timer---->onClick");
                    aTimer.schedule(task, 0, 1000);

                } else {
                    imvManHour.setImageResource(R.drawable.equip_btn_start);
                    isStop = true;
                    aTimer.cancel();
                }
            }
        });

        // Downloads the plan's photos by FileID under FILE_KIND. On success the names fill the
        // grid, and the download button gives way to the grid and its label.
        imgDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FileTask task = new FileTask(EquipMaintainPlanDetail.this, mHttpTask, new FileTask.OnSuccListener() {
                    @Override
                    public void onSucc(List<String> fileNames) {
                        mImageAdapter.addItems(fileNames);
                        mImageAdapter.notifyDataSetChanged();
                        imgDown.setVisibility(View.GONE);
                        gvPhotos.setVisibility(View.VISIBLE);
                        tvPhotos.setVisibility(View.VISIBLE);
                    }
                }, null);

                task.downloadByFileID(PlanE.ID, PlanE.FileID, FILE_KIND);
            }
        });

        // The chosen warehouse comes back under REQUEST_CODE_WAREHOUSE, and the list for the
        // current mode is then fetched again.
        tvWarehouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(EquipMaintainPlanDetail.this, WarehouseSelectAvtivity.class);
                startActivityForResult(it, REQUEST_CODE_WAREHOUSE);
            }
        });

        //添加按钮  入库单 页面跳转
        txvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding works only on an editable plan, and the target screen depends on
                // paramValue. Results from modes 2 and 0 come back under REQUEST_CODE_ADD; mode 1
                // comes back under SELECTMATERIAL.
                if (isCanCheck) {
                    if (paramValue == 2) {
                        //入库单申领
                        Intent it = new Intent(EquipMaintainPlanDetail.this, GoodsApplyAddActivity.class);
                        it.putExtra("ServiceID", ID);
                        // "serviceType" is put as an int here and as a long in the outbound branch
                        // below.
                        it.putExtra("serviceType", 1);
                        startActivityForResult(it, REQUEST_CODE_ADD);
                    } else if (paramValue == 1) {

                        Intent it = new Intent(EquipMaintainPlanDetail.this, EquipMaintainPlanDetailMaterial.class);

                        startActivityForResult(it, SELECTMATERIAL);
                    } else if (paramValue == 0) {
                        //出库单申领
                        Intent it = new Intent(EquipMaintainPlanDetail.this, WarehouseOutAddAndChangeActivity.class);
                        it.putExtra("ServiceID", ID);
                        it.putExtra("serviceType", 1L);
                        startActivityForResult(it, REQUEST_CODE_ADD);
                    }
                } else {
                    ToastUtil.show("不能新增哦");
                }
            }
        });

        //提交报修
        txvAddService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitService();
            }
        });

        // Closes the keyboard as soon as the user starts dragging the materials list.
        lsvMaterial.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    PublicFunction.closeKeyBoard(EquipMaintainPlanDetail.this);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Turning the toggle on sets EquipStatus 1 at once. Turning it off only opens the reason
        // dialog: confirming there sets EquipStatus 0, and cancelling turns the toggle back on,
        // which comes back through this listener as a switch to on.
        tglOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PlanE.EquipStatus = 1;
                    txvEquipUnUse.setVisibility(View.GONE);
                } else {
                    showInputDialog();
                }
            }
        });
    }

    /**
     * Asks whether to file a repair. Yes opens the repair flow and saves nothing. No marks the
     * plan Status "2" with FinishStatus "2", stores the reason and saves. The dialog cannot be
     * closed by touching outside it.
     */
    private void abnormalComplete() {
        DialogManager.getInstance().showWOConfirmDialog(mContext, "是否需要进行报修", "确定", "取消",
                true, (dialog, view) -> {
                    dialog.dismiss();
                    submitService();
                }, (dialog, view) -> {
                    dialog.dismiss();
                    PlanE.Status = "2";
                    PlanE.FinishStatus = "2";
                    PlanE.UnusualFinishReason = etReason.getText().toString().trim();
                    saveEquipByStatus();
                }).setCanceledOnTouchOutside(false);
    }

    //保存数据
    private void saveEquipByStatus() {
        if (PlanE.EquipStatus == 1) {
            saveWhenEquipStatusOn();
        } else {
            saveWhenEquipStatusOff();
        }
    }

    //提交报修
    private void submitService() {
        if (PlanE.ServiceID > 0) {
            Intent it = new Intent();
            if (LocalStoreSingleton.getInstance().getAppSettingByIndexWithServerIndex(85) == 1) {
                it.putExtra("extra_order_id", PlanE.ServiceID);
                if (!Constant.startWO(this, "com.brirador.order.ui.WOOrderDetailActivity", it)) {
                    DialogManager.getInstance().showWOConfirmDialog(mContext, "V10工单模块未加载", "确定", (dialog, view) -> dialog.dismiss());
                }
            } else {
                it.setClass(mContext, ServiceDetail.class);
                it.putExtra("ServiceID", PlanE.ServiceID);
                startActivity(it);
            }
        } else {
            addService();
        }
    }


    /**
     * Request code for creating a repair. The result's "BusinessID" or "extra_result_order_id"
     * becomes PlanE.ServiceID.
     */
    private final int ADD_SERVICE = 15;

    /**
     * Builds the fault text and photo list for a new repair and opens the creation screen chosen
     * by setting 85. The text is the equipment name, then the maintenance content followed by "，"
     * when it is not empty, then the short-formatted plan date inside "(计划日期:" and ")". Example:
     * name "Pump" and content "noise" give "Pump，noise，(计划日期:" plus the date and ")".
     */
    private void addService() {
        Intent it = new Intent();
        Bundle bundle = new Bundle();
        String string1 = txtMaintainContent.getText().toString().trim();
        String maintainContent = TextUtils.isEmpty(string1) ? "" : (string1 + "，");
        String customerBug = PlanE.EquipName + "，" +
                maintainContent + "(计划日期:" + DataUtils.getDateTimeFormatShort(PlanE.BeginDate) + ")";

        // Names containing .amr, .mp3, .3gp or .mp4 after their first character are dropped. The
        // rest are passed on as photo paths.
        ArrayList<String> photoArrayList = new ArrayList<>();
        for (String p : mImageAdapter.getFileNames()) {
            if (p.lastIndexOf(".amr") > 0 || p.lastIndexOf(".mp3") > 0
                    || p.lastIndexOf(".3gp") > 0 || p.lastIndexOf(".mp4") > 0)
                continue;
            photoArrayList.add(p);
        }

        // Work-order screen: the IDs and code are passed as strings, the kind and style as ints,
        // and the photos as a serializable list in the bundle.
        if (LocalStoreSingleton.getInstance().getAppSettingByIndexWithServerIndex(85) == 1) {
            it.putExtra("extra_business_kind", 0);
            it.putExtra("extra_business_id", PlanE.ID + "");
            it.putExtra("extra_equip_id", PlanE.EquipID + "");
            it.putExtra("extra_equip_no", PlanE.EquipCode + "");
            it.putExtra("extra_equip_name", PlanE.EquipName);
            it.putExtra("extra_kind_type", 1);
            it.putExtra("extra_style_type", 1);
            it.putExtra("extra_equip_info", customerBug);
            bundle.putSerializable("extra_photo_urls", photoArrayList);
            it.putExtras(bundle);
            if (!Constant.startWO(this, "com.brirador.order.ui.WOCreateOrderActivity", it, ADD_SERVICE)) {
                DialogManager.getInstance().showWOConfirmDialog(mContext, "V10工单模块未加载", "确定", (dialog, view) -> dialog.dismiss());
            }
        } else {
            // Otherwise the app's own add screen gets typed bundle entries, flow style "w",
            // ServiceKind 4 and the plan's house as the precinct.
            bundle.putString("EquipName", PlanE.EquipName);
            bundle.putString("EquipCode", PlanE.EquipCode);
            bundle.putString("ErrorInfo", customerBug);
            bundle.putStringArrayList("PhotoPaths", photoArrayList);
            bundle.putLong("EquipID", PlanE.EquipID);
            bundle.putString("FlowStyleID", "w");
            bundle.putInt("ServiceKind", 4);
            bundle.putString("PrecinctName", PlanE.HouseName);
            bundle.putLong("PrecinctID", PlanE.HouseID);

            it.putExtras(bundle);

            it.setClass(mContext, ServiceAddFlowstyleW.getCls());
            startActivityForResult(it, ADD_SERVICE);
        }
    }

    //手输停保原因
    private void showInputDialog() {

        View view = View.inflate(this, R.layout.equip_dialog_input, null);
        TextView txvTitle = (TextView) view.findViewById(R.id.txvTitle);
        txvTitle.setText("请输入停保原因");

        final EditText edtMaintainContent = (EditText) view.findViewById(R.id.edtInput);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view).setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tglOnOff.setChecked(true);
                    }
                })
                .setPositiveButton("确定", null);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // AlertDialog.getButton returns the button only after show(), which is why this comes
        // after it.
        Button btnOK = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String content = edtMaintainContent.getText().toString().trim();
                if (content.isEmpty()) {
                    toastShow("请输入停保原因！", Toast.LENGTH_SHORT);
                } else {
                    PlanE.EquipStatus = 0;
                    txtMaintainContent.setText(content);
                    txvEquipUnUse.setVisibility(View.VISIBLE);
                    alertDialog.dismiss();
                }

            }
        });
    }

    //维保项目
    private void saveWhenEquipStatusOn() {

        // itemAdp wraps PlanE.ItemList, and lstItem is a separate list. Copying into lstItem first
        // means clearing PlanE.ItemList does not empty the list being copied.
        lstItem.clear();
        for (MaintainPlanItemE e : itemAdp.getList()) {
            lstItem.add(e);
        }

        PlanE.ItemList.clear();
        for (MaintainPlanItemE e : lstItem) {
            PlanE.ItemList.add(e);
        }

        lstMaterial.clear();
        // Outside mode 1 no MaterialAdapter exists, so one is made over PlanE.MaterialList just to
        // read it through getList.
        if (materialAdp != null) {

            for (MaintainPlanMaterialE e : materialAdp.getList()) {
                lstMaterial.add(e);
            }

        } else {
            materialAdp = new MaterialAdapter(this, PlanE.MaterialList);
            for (MaintainPlanMaterialE e : materialAdp.getList()) {
                lstMaterial.add(e);
            }

        }

        PlanE.MaterialList.clear();
        for (MaintainPlanMaterialE e : lstMaterial) {
            PlanE.MaterialList.add(e);
        }

        // An empty maintenance content is saved as "完成" (done).
        PlanE.MaintainContent = txtMaintainContent.getText().toString().trim().isEmpty() ? "完成" : txtMaintainContent.getText().toString().trim();
        PlanE.Remark = txtRemark.getText().toString().trim();
        // Seconds back to hours. Example: 5400 s saves 1.5.
        PlanE.ManHour = (double) SECONDS / (double) (60 * 60);
        saveOnOrOff();

    }

    /**
     * Save path for stopped equipment. Every item is marked OK (IsChecked 2), materials are
     * dropped and man-hours set to 0. A maintenance content is required; showInputDialog put the
     * stop reason there.
     */
    private void saveWhenEquipStatusOff() {

        for (MaintainPlanItemE e : PlanE.ItemList) {
            e.IsChecked = 2;
        }

        lstMaterial.clear();

        String string = txtMaintainContent.getText().toString().trim();
        if (string.isEmpty()) {

            toastShow("请输入维护记录！", Toast.LENGTH_SHORT);
            return;
        }
        PlanE.MaterialList.clear();
        PlanE.MaintainContent = string;
        PlanE.Remark = txtRemark.getText().toString().trim();
        PlanE.ManHour = 0;
        saveOnOrOff();

    }

    //保存维保结果及照片
    private void saveOnOrOff() {

        PlanE.MaintainUserName = LocalStoreSingleton.getInstance().getUserName();
        PlanE.MaintainUserID = LocalStoreSingleton.getInstance().getUserId();

        PlanE.CompletedDate = DataUtils.getNowToFormatLong();

        PlanE.FileCount = mImageAdapter.getFileNames().size();

        PlanE.IsUpload = 0;

        ReturnCodeE rc1 = bllMaintain.Save(PlanE);

        if (rc1.Code > 0) {

            PhotoE getE = new PhotoE();
            getE.ClientTableID = PlanE.ID;
            getE.ServerTableID = PlanE.ID;
            getE.IsUpLoad = 0;
            getE.FileKind = FILE_KIND;
            ReturnCodeE rc2 = bllPhoto.Save(getE, mImageAdapter.getFileNames());

            if (rc2.Code > 0) {
                showOpSucc("操作成功");
                Intent it = new Intent();
                it.putExtra("ID", ID);
                setResult(RESULT_OK, it);
                finish();

            } else {

                showOpErr(rc2);

            }

        } else {

            showOpErr(rc1);
        }

    }

    /**
     * Sends the plan's new ServiceID to the server behind a loading message, which onHttpSuccess
     * or the base failure handling dismisses.
     */
    private void runRunnable(long id, long serviceID) {
        showLoadingMessage();

        BaseRequestBean bll = new BaseRequestBean<>();
        B_MaintainPlan plan = new B_MaintainPlan();
        bll.t = plan;
        bll.Data = plan.updateServiceID(id, serviceID);

        mHttpTask.doRequest(bll);
    }

    @Override
    public void onHttpSuccess(BaseResponseData data, String inf) {
        super.onHttpSuccess(data, inf);

        dialogDismiss();

        if (data.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = data.NWErrMsg;
        } else if (data.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = data.NWErrMsg;
        } else if (data.records == null) {
            rc.Code = -998;
            rc.Summary = "数据为空";
        }

        // "203014" needs action only on failure, so a success falls through with nothing to do.
        if (inf.equals("203014")) {
            if (rc.Code <= 0) {
                toastShow(rc.Summary, Toast.LENGTH_SHORT);
                return;
            }
        } else if (inf.equals("6000330")) {
            // Record is parsed with fastjson JSON.parseArray from list.toString(). A missing or
            // empty list leaves the page empty.
            mData.clear();
            List list = data.Record;
            List<GoodsApplyBean> goodsApplyBeans = new ArrayList<>();
            if (list != null && !list.isEmpty()) {
                goodsApplyBeans = JSON.parseArray(list.toString(), GoodsApplyBean.class);
            } else {
                goodsApplyBeans.clear();
            }
            mData.addAll(goodsApplyBeans);

            mAdapter.notifyDataSetChanged();
        } else if (inf.equals("6000325")) {
            mDataOut.clear();
            List list = data.Record;

            List<WarehouseInOutStoreBillE> warehouseInOutStoreBillES = new ArrayList<>();
            if (list != null && !list.isEmpty()) {
                warehouseInOutStoreBillES = JSON.parseArray(list.toString(), WarehouseInOutStoreBillE.class);

            } else {
                warehouseInOutStoreBillES.clear();
            }
            mDataOut.addAll(warehouseInOutStoreBillES);

            mAdapterOut.notifyDataSetChanged();
        } else if (inf.equals("9904")) {
            // This code reads records, not Record. ParamValue "2" sets mode 2, "1" sets mode 1,
            // and anything else or no records sets 0. Every branch ends in initData, which builds
            // the materials page for that mode.
            List beanList = data.records;
            if (beanList == null || beanList.isEmpty()) {
                paramValue = 0;
                initData();
            } else if (((B_ParamType) beanList.get(0)).ParamValue.equals("2")) {
                paramValue = 2;
                llLayout.setVisibility(View.VISIBLE);
                tvWarehouse.setVisibility(View.VISIBLE);
                initData();
            } else if (((B_ParamType) beanList.get(0)).ParamValue.equals("1")) {
                paramValue = 1;
                llLayout.setVisibility(View.GONE);
                tvWarehouse.setVisibility(View.GONE);
                initData();
            } else {
                paramValue = 0;
                llLayout.setVisibility(View.VISIBLE);
                tvWarehouse.setVisibility(View.VISIBLE);
                initData();
            }
        }
    }

    @Override
    public void onHttpFailure(BaseResponseData data, String info) {
        super.onHttpFailure(data, info);

        switch (info) {
            case "9904":
                initData();
                break;
            default:
                break;
        }
    }

    /**
     * Formats seconds as MM:SS, or HH:MM:SS once hours are above zero, padding each part to two
     * digits. Examples: 75 gives "01:15", 3725 gives "01:02:05", 36000 gives "10:00:00". Hours do
     * not wrap, so 100 hours shows "100:00:00".
     */
    private String GetTime(long totalSeconds) {
        String time = "";

        long seconds = totalSeconds % 60;
        String second = seconds >= 10 ? String.valueOf(seconds) : "0" + String.valueOf(seconds);

        long minutes = (totalSeconds / 60) % 60;
        String minute = minutes >= 10 ? String.valueOf(minutes) : "0" + String.valueOf(minutes);

        long hours = totalSeconds / (60 * 60);
        String hours1 = hours >= 10 ? String.valueOf(hours) : "0" + String.valueOf(hours);

        if (hours1.equals("00"))
            time = minute + ":" + second;
        else
            time = hours1 + ":" + minute + ":" + second;

        Log.d("OMG", time + "-----" + totalSeconds);

        return time;
    }

    /**
     * Request code for WarehouseSelectAvtivity. Its result is read back from LocalStoreSingleton
     * by setWareHouse.
     */
    private static final int REQUEST_CODE_WAREHOUSE = 12;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        gvPhotos.getMeidaPath(requestCode, resultCode, data);
        if (requestCode == SELECTMATERIAL) {
            if (resultCode == RESULT_OK) {

                MaintainPlanMaterialE materialE = new MaintainPlanMaterialE();
                materialE.MaintainPlanID = ID;
                materialE.MaterialID = data.getLongExtra("MaterialID", 0);
                materialE.MaterialName = data.getStringExtra("MaterialName");

                // A MaterialID already in the list is refused with a toast and nothing is added.
                for (MaintainPlanMaterialE e : PlanE.MaterialList) {
                    if (e.MaterialID == materialE.MaterialID) {
                        toastShow("“" + materialE.MaterialName
                                        + "”物料已存在，不能重复添加！",
                                Toast.LENGTH_SHORT);
                        return;
                    }
                }
                PlanE.MaterialList.add(materialE);
                // materialAdp wraps PlanE.MaterialList, so notifying is enough to show the new
                // row.
                materialAdp.notifyDataSetChanged();

            }

        } else if (requestCode == REQUEST_CODE_ADD) {
            if (resultCode == RESULT_OK) {
                if (paramValue == 2) {
                    getListData();
                } else if (paramValue == 0) {
                    getOutStoreList();
                }
            }
        } else if (requestCode == ADD_SERVICE) {
            if (resultCode == RESULT_OK) {
                long businessID = data.getLongExtra("BusinessID", 0);
                long v10BusinessID = data.getLongExtra("extra_result_order_id", 0);
                // BusinessID wins when both IDs are above zero. The ID is stored on the plan,
                // written locally and sent to the server, and the button switches to "view".
                if (businessID > 0 || v10BusinessID > 0) {
                    PlanE.ServiceID = businessID > 0 ? businessID : v10BusinessID;
                    txvAddService.setText(serviceStr[1]);

                    bllMaintain.UpdateServiceID(PlanE.ID, PlanE.ServiceID);
                    runRunnable(PlanE.ID, PlanE.ServiceID);
                }
            }
        } else if (requestCode == REQUEST_CODE_WAREHOUSE) {
            if (resultCode == RESULT_OK) {
                setWareHouse();
                if (paramValue == 2) {
                    getListData();
                } else if (paramValue == 0) {
                    getOutStoreList();
                }
            }
        }
    }

    /**
     * Shows the stored warehouse name, or a prompt when the ID is 0 or less, and hides the list
     * until a warehouse is chosen.
     */
    private void setWareHouse() {
        long wareHouseID = LocalStoreSingleton.getInstance().getWarehouseID();
        String warehouseName = LocalStoreSingleton.getInstance().getWarehouseName();
        tvWarehouse.setText(wareHouseID <= 0 ? "请点击选择仓库" : warehouseName);
        lsvMaterial.setVisibility(wareHouseID > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mApplication.getLocationClient().stop();
        mApplication.setMyLocationListenerCallBack(null);
        if (aTimer != null)
            aTimer.cancel();
    }

    /**
     * Pager adapter over a fixed list of prebuilt views. Each page's view is its own key, so
     * isViewFromObject is an identity check, and pages are attached and detached rather than
     * inflated again.
     */
    public class ServicePagerAdapter extends PagerAdapter {

        private List<View> mListViews;

        public ServicePagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Rows for maintenance items with OK and fault radio buttons; it writes the choices straight
     * into the wrapped list. IsChecked 2 means OK and shows completor and time, 1 means fault, and
     * any other value shows no choice.
     */
    public class ItemAdapter extends ArrayAdapter<MaintainPlanItemE> {

        private LayoutInflater INFLATER;
        Context CONTEXT;

        List<MaintainPlanItemE> lst;
        /**
         * Item of the row bound last; it is only read inside getView.
         */
        MaintainPlanItemE t;
        boolean isCanCheck;

        public ItemAdapter(Context OBJ, List<MaintainPlanItemE> lst) {
            super(OBJ, 0, lst);

            this.lst = lst;

            this.INFLATER = LayoutInflater.from(OBJ);

            this.CONTEXT = OBJ;
        }

        public List<MaintainPlanItemE> getList() {
            return this.lst;
        }

        @Override
        public View getView(final int POSITION, View CONVERTVIEW, ViewGroup parent) {

            t = (MaintainPlanItemE) this.getItem(POSITION);

            View v = CONVERTVIEW;
            final ViewHolder h;
            // The holder is stored under the layout ID as tag key, so recycled rows skip the view
            // lookups.
            if (CONVERTVIEW == null) {

                v = INFLATER.inflate(R.layout.basic_list_item_maintainplan_item, parent, false);
                h = new ViewHolder();

                v.setTag(R.layout.basic_list_item_maintainplan_item, h);

                h.txvItemName = (TextView) v.findViewById(R.id.txvItemName);
                h.rdgOKBug = (RadioGroup) v.findViewById(R.id.rdgOKBug);
                h.rdoOK = (RadioButton) v.findViewById(R.id.rdoOK);
                h.rdoBug = (RadioButton) v.findViewById(R.id.rdoBug);
                h.txvUserAndTime = (TextView) v.findViewById(R.id.txvUserAndTime);

            } else {
                h = (ViewHolder) v.getTag(R.layout.basic_list_item_maintainplan_item);
            }

            h.txvItemName.setText(t.ItemName);
            // Cleared first, because a recycled row may still show the previous item's user and
            // time.
            h.txvUserAndTime.setText("");

            if (t.IsChecked == 1) {
                h.rdgOKBug.check(R.id.rdoBug);
            } else if (t.IsChecked == 2) {
                h.rdgOKBug.check(R.id.rdoOK);
                if (!TextUtils.isEmpty(t.ProjectCompletorName) && !TextUtils.isEmpty(t.ProjectCompletTime)) {
                    h.txvUserAndTime.setText(t.ProjectCompletorName + "  " + t.ProjectCompletTime);
                }
            } else {
                h.rdgOKBug.clearCheck();
            }

            // Listeners are set again on each bind so POSITION matches the row's current item. OK
            // records the current user's name and ID and the click time on the item.
            h.rdoOK.setOnClickListener(v1 -> {

                lst.get(POSITION).IsChecked = 2;
                lst.get(POSITION).ProjectCompletorName = LocalStoreSingleton.getInstance().getUserName();
                lst.get(POSITION).ProjectCompletor = LocalStoreSingleton.getInstance().getUserId();
                lst.get(POSITION).ProjectCompletTime = DataUtils.getNowToFormatLong();
                h.txvUserAndTime.setText(LocalStoreSingleton.getInstance().getUserName() + "  " + DataUtils.getNowToFormatLong());
            });

            // Fault clears the completor, so this item no longer counts toward the finish button's
            // current-user check.
            h.rdoBug.setOnClickListener(v1 -> {
                lst.get(POSITION).IsChecked = 1;
                lst.get(POSITION).ProjectCompletorName = "";
                lst.get(POSITION).ProjectCompletor = 0;
                lst.get(POSITION).ProjectCompletTime = "";
                h.txvUserAndTime.setText("");
            });

            setViewEnabled(h);

            return v;
        }

        private void setViewEnabled(ViewHolder h) {

            h.rdoOK.setEnabled(isCanCheck);
            h.rdoBug.setEnabled(isCanCheck);

        }

        /**
         * Changing the flag rebinds the rows, which is where setViewEnabled applies it.
         */
        public void setOpView(boolean isCanCheck) {
            this.isCanCheck = isCanCheck;
            notifyDataSetChanged();
        }

        private class ViewHolder {
            public TextView txvItemName;
            public RadioGroup rdgOKBug;
            public RadioButton rdoOK;
            public RadioButton rdoBug;
            public TextView txvUserAndTime;
        }

    }

    /**
     * Rows for plan materials with editable amount and balance, rounded by Utils.getRound to two
     * places. Edits go straight into the wrapped list, which is PlanE.MaterialList when this
     * activity builds it. It implements the clear-focus hook of PreImeEditText, so a field that
     * loses focus through that hook is reformatted as on normal focus loss.
     */
    public class MaterialAdapter extends ArrayAdapter<MaintainPlanMaterialE> implements PreImeEditText.ClearFocusImplements {

        private LayoutInflater INFLATER;
        Context CONTEXT;
        List<MaintainPlanMaterialE> lst;
        boolean isCanCheck;

        public MaterialAdapter(Context OBJ, List<MaintainPlanMaterialE> lst) {
            super(OBJ, 0, lst);

            this.lst = lst;

            this.INFLATER = LayoutInflater.from(OBJ);

            this.CONTEXT = OBJ;
        }

        public List<MaintainPlanMaterialE> getList() {
            return this.lst;
        }

        @Override
        public View getView(final int POSITION, View CONVERTVIEW, ViewGroup parent) {
            // 每行都重新创建视图，避免复用时重复添加 TextWatcher
            View v = INFLATER.inflate(R.layout.basic_list_item_maintainplan_material, null, false);
            final ViewHolder h = new ViewHolder();

            v.setTag(R.layout.basic_list_item_maintainplan_material, h);

            h.txvMaterialIdx = (TextView) v.findViewById(R.id.txvMaterialIdx);
            h.txvMaterialName = (TextView) v.findViewById(R.id.txvMaterialName);
            h.txvDelete = (TextView) v.findViewById(R.id.txvDelete);
            h.txvAmountSmall = (TextView) v.findViewById(R.id.txvAmountSmall);
            h.txvAmountBig = (TextView) v.findViewById(R.id.txvAmountBig);
            h.txvBalanceSmall = (TextView) v.findViewById(R.id.txvBalanceSmall);
            h.txvBalanceBig = (TextView) v.findViewById(R.id.txvBalanceBig);
            h.txtAmountCount = v.findViewById(R.id.txtAmountCount);
            h.txtBalanceCount = v.findViewById(R.id.txtBalanceCount);
            h.txtAmountCount.initImplements(MaterialAdapter.this);
            h.txtBalanceCount.initImplements(MaterialAdapter.this);

            // Row numbers start at 1.
            h.txvMaterialIdx.setText((POSITION + 1) + "");
            h.txvMaterialName.setText(lst.get(POSITION).MaterialName);
            h.txtAmountCount.setText(Utils.getRound(lst.get(POSITION).MaterialAmount, 2));
            h.txtBalanceCount.setText(Utils.getRound(lst.get(POSITION).MaterialBalance, 2));

            // Gaining focus selects the whole number so typing replaces it; losing focus rewrites
            // it through formatEditText.
            h.txtAmountCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        h.txtAmountCount.selectAll();
                    } else {
                        String str = h.txtAmountCount.getText().toString().trim();
                        formatEditText(h.txtAmountCount, str);
                    }
                }
            });

            h.txtBalanceCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        h.txtBalanceCount.selectAll();
                    } else {
                        String str = h.txtBalanceCount.getText().toString().trim();
                        formatEditText(h.txtBalanceCount, str);
                    }
                }
            });

            // Each text change stores the value rounded to two places in MaterialAmount; an empty
            // field or a lone "." stores 0.
            TextWatcher etAmount = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                    String str = h.txtAmountCount.getText().toString();
                    if (lst != null && !lst.isEmpty()) {
                        if (!str.isEmpty() && !str.equals(".")) {
                            str = Utils.getRound(Float.valueOf(str), 2);

                            lst.get(POSITION).MaterialAmount = Float.valueOf(str);
                        } else {
                            lst.get(POSITION).MaterialAmount = 0;
                        }

                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };

            // Same as the amount watcher, but for MaterialBalance.
            TextWatcher etBalance = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                    String str = h.txtBalanceCount.getText().toString();
                    if (!str.isEmpty() && !str.equals(".")) {

                        str = Utils.getRound(Float.valueOf(str), 2);

                        lst.get(POSITION).MaterialBalance = Float.valueOf(str);

                    } else {
                        lst.get(POSITION).MaterialBalance = 0;
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };

            h.txtAmountCount.addTextChangedListener(etAmount);
            h.txtBalanceCount.addTextChangedListener(etBalance);

            h.txvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Removing by POSITION and notifying rebinds the rows, so the later rows are
                    // renumbered.
                    showConfirmDialog("提醒", "确认移除“" + lst.get(POSITION).MaterialName + "”？", new OnDialogListener() {
                        @Override
                        public void confirm() {
                            lst.remove(POSITION);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void cancel() {
                        }
                    });

                }
            });

            // Minus steps by 1 and stops at 0, so 0.5 becomes 0. setText also runs the amount
            // watcher, and the cursor is moved to the end.
            h.txvAmountSmall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lst.get(POSITION).MaterialAmount -= 1f;
                    if (lst.get(POSITION).MaterialAmount < 0)
                        lst.get(POSITION).MaterialAmount = 0;
                    String str = Utils.getRound(lst.get(POSITION).MaterialAmount, 2);
                    h.txtAmountCount.setText(str);
                    h.txtAmountCount.setSelection(str.length());
                }
            });

            // Plus steps by 1 with no upper limit; the watcher stores the rounded text again.
            h.txvAmountBig.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lst.get(POSITION).MaterialAmount += 1f;
                    String str = Utils.getRound(lst.get(POSITION).MaterialAmount, 2);
                    h.txtAmountCount.setText(str);
                    h.txtAmountCount.setSelection(str.length());
                }
            });

            // Balance minus mirrors the amount minus: steps by 1, stops at 0, and puts the cursor
            // at the end.
            h.txvBalanceSmall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lst.get(POSITION).MaterialBalance -= 1f;
                    if (lst.get(POSITION).MaterialBalance < 0)
                        lst.get(POSITION).MaterialBalance = 0;
                    String str = Utils.getRound(lst.get(POSITION).MaterialBalance, 2);
                    h.txtBalanceCount.setText(str);
                    h.txtBalanceCount.setSelection(str.length());
                }
            });

            // Balance plus mirrors the amount plus, with no upper limit.
            h.txvBalanceBig.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lst.get(POSITION).MaterialBalance += 1f;
                    String str = Utils.getRound(lst.get(POSITION).MaterialBalance, 2);
                    h.txtBalanceCount.setText(str);
                    h.txtBalanceCount.setSelection(str.length());
                }
            });

            setViewEnabled(h);

            return v;
        }


        @Override
        public void onClearFocus(EditText et, String str) {
            formatEditText(et, str);
        }

        /**
         * Rewrites the field in two-place form; empty or "." becomes the rounded form of 0.0.
         * setText fires the watcher, so the stored value follows the displayed text.
         */
        private void formatEditText(EditText et, String str) {
            if (!str.isEmpty() && !str.equals(".")) {
                str = Utils.getRound(Float.valueOf(str), 2);
                et.setText(str);
            } else {
                str = Utils.getRound(0.0, 2);
                et.setText(str);
            }
        }

        /**
         * Disables every control in the row on a view-only plan, the delete link included.
         */
        private void setViewEnabled(ViewHolder h) {
            h.txvDelete.setEnabled(isCanCheck);
            h.txvAmountSmall.setEnabled(isCanCheck);
            h.txvAmountBig.setEnabled(isCanCheck);
            h.txvBalanceSmall.setEnabled(isCanCheck);
            h.txvBalanceBig.setEnabled(isCanCheck);
            h.txtAmountCount.setEnabled(isCanCheck);
            h.txtBalanceCount.setEnabled(isCanCheck);
        }

        public void setOpView(boolean isCanCheck) {
            this.isCanCheck = isCanCheck;
            notifyDataSetChanged();
        }

        private class ViewHolder {
            public TextView txvMaterialIdx;
            public TextView txvMaterialName;
            public TextView txvDelete;
            public TextView txvAmountSmall;
            public TextView txvAmountBig;
            public TextView txvBalanceSmall;
            public TextView txvBalanceBig;
            public PreImeEditText txtAmountCount;
            public PreImeEditText txtBalanceCount;

        }

    }

    // 入库单
    private void setInputStoreAdapter() {
        // Binds inbound-application rows: IsCheck "0" or "1" picks the status label and style. The
        // total shows as "￥***" when the authority control ID is "1". Tapping a row opens a Weex
        // detail page only when either package check is true.
        mAdapter = new SimpleListAdapter<GoodsApplyBean>(mContext, mData, R.layout.item_goods_apply) {
            @Override
            public void convert(com.brirador.delegate.adapter.ViewHolder holder, GoodsApplyBean data, int position) {
                holder.setText(R.id.tv_Idx, "" + (position + 1));
                holder.getView(R.id.iv_status).setVisibility(View.GONE);
                holder.setText(R.id.tv_left1, data.BillNo);
                TextView textView = (TextView) holder.getView(R.id.tv_mid_1);
                // IsCheck is compared as a string here and as an int in the outbound adapter.
                if (data.IsCheck.equals("0")) {
                    textView.setText("未审核");
                    textView.setTextColor(getResources().getColor(R.color.white));
                    textView.setBackgroundResource(R.drawable.quality_check_list_item_type_bg5);
                }
                if (data.IsCheck.equals("1")) {
                    textView.setText("已审核");
                    textView.setTextColor(getResources().getColor(R.color.light_gray_bg));
                    textView.setBackgroundResource(R.drawable.quality_check_list_item_type_bg3);
                }
                holder.getView(R.id.tv_mid_2).setVisibility(View.GONE);
                holder.setText(R.id.tv_right1, DataUtils.getDateTimeFormatShort(data.InOutOpdate));
                holder.setText(R.id.tv_left2, data.MaterialApplyClassifyName);
                if (LocalStoreSingleton.getInstance().getAuthorityControlID().equals("1")) {
                    holder.setText(R.id.tv_right2, "￥***");
                } else {
                    holder.setText(R.id.tv_right2, "￥" + data.TotalBalance);
                }
                // A null first material name shows as empty, followed by "等" and the item count
                // with "项".
                holder.setText(R.id.tv_left3, (data.FistMaterialName != null ? data.FistMaterialName : "") + "等" + data.TotalMaterialNum + "项");
                holder.setText(R.id.tv_right3, "申领人:" + data.DrawUName);

                holder.getView(R.id.ll_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (GlobalApplication.getInstance().isPackageHengDaLvYou(EquipMaintainPlanDetail.this)
                                || GlobalApplication.getInstance().isPackageZhongJieNeng(EquipMaintainPlanDetail.this)) {
                            // Weex.getPath(27) is used as a format string filled with the bill ID
                            // and the authority control ID.
                            String path = String.format(Weex.getPath(27), data.ID, LocalStoreSingleton.getInstance().getAuthorityControlID());
                            Weex.startActivityForResult(EquipMaintainPlanDetail.this, path, true, REQUEST_CODE_DETAIL);
                        }
                    }
                });
            }
        };

        lsvMaterial.setAdapter(mAdapter);
    }

    // 出库单
    private void setOutStoreAdapter() {
        // Uses the same row layout for outbound bills. The differences are an int IsCheck,
        // BusinessFlagName, InOutUserName and Weex path 12.
        mAdapterOut = new SimpleListAdapter<WarehouseInOutStoreBillE>(mContext, mDataOut, R.layout.item_goods_apply) {
            @Override
            public void convert(com.brirador.delegate.adapter.ViewHolder holder, WarehouseInOutStoreBillE data, int position) {
                holder.setText(R.id.tv_Idx, "" + (position + 1));
                holder.getView(R.id.iv_status).setVisibility(View.GONE);
                holder.setText(R.id.tv_left1, data.BillNo);
                TextView textView = (TextView) holder.getView(R.id.tv_mid_1);
                if (data.IsCheck == 0) {
                    textView.setText("未审核");
                    textView.setTextColor(getResources().getColor(R.color.white));
                    textView.setBackgroundResource(R.drawable.quality_check_list_item_type_bg5);
                }
                if (data.IsCheck == 1) {
                    textView.setText("已审核");
                    textView.setTextColor(getResources().getColor(R.color.light_gray_bg));
                    textView.setBackgroundResource(R.drawable.quality_check_list_item_type_bg3);
                }
                holder.getView(R.id.tv_mid_2).setVisibility(View.GONE);
                holder.setText(R.id.tv_right1, DataUtils.getDateTimeFormatShort(data.InOutOpdate));
                holder.setText(R.id.tv_left2, data.BusinessFlagName);
                if (LocalStoreSingleton.getInstance().getAuthorityControlID().equals("1")) {
                    holder.setText(R.id.tv_right2, "￥***");
                } else {
                    holder.setText(R.id.tv_right2, "￥" + data.TotalBalance);
                }
                holder.setText(R.id.tv_left3, (data.FistMaterialName != null ? data.FistMaterialName : "") + "等" + data.TotalMaterialNum + "项");
                holder.setText(R.id.tv_right3, "申领人:" + data.InOutUserName);

                holder.getView(R.id.ll_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (GlobalApplication.getInstance().isPackageHengDaLvYou(EquipMaintainPlanDetail.this)
                                || GlobalApplication.getInstance().isPackageZhongJieNeng(EquipMaintainPlanDetail.this)) {
                            String path = String.format(Weex.getPath(12), data.ID, LocalStoreSingleton.getInstance().getAuthorityControlID());
                            Weex.startActivityForResult(EquipMaintainPlanDetail.this, path, true, REQUEST_CODE_DETAIL);
                        }
                    }
                });
            }
        };

        lsvMaterial.setAdapter(mAdapterOut);
    }

    /**
     * Requests outbound bills for this plan's ID and serviceType behind a loading message; the
     * answer is handled in onHttpSuccess.
     */
    private void getOutStoreList() {
        showLoadingMessage();

        BaseRequestBean bll = new BaseRequestBean<>();
        BWarehouseAbout about = new BWarehouseAbout();
        bll.t = about;
        bll.Data = about.getOutStoreList("", 1, ID, serviceType, null, null, -1, "", -1);

        mHttpTask.doRequest(bll);
    }

    /**
     * Requests inbound applications for the stored warehouse ID, this plan's ID, serviceType and
     * the fixed filter "0,2"; the answer is handled in onHttpSuccess.
     */
    private void getListData() {
        int warehouseID = LocalStoreSingleton.getInstance().getWarehouseID();

        showLoadingMessage();

        BaseRequestBean bll = new BaseRequestBean<>();
        BWarehouseAbout about = new BWarehouseAbout();
        bll.t = about;
        Long zero = 0L;
        bll.Data = about.getOutStoreBillList(warehouseID, "", zero, ID, serviceType, "0,2", "", "", "",
                zero, 1L, 1, 999, zero);
        mHttpTask.doRequest(bll);
    }

    /**
     * Offline, the plan loads at once with paramValue 0. The request for parameter "304540" is
     * sent either way, and its "9904" success or failure calls initData.
     */
    private void getTypeData() {

        if (!isOnLine) {
            initData();
        }

        BaseRequestBean bll = new BaseRequestBean<>();
        B_ParamType paramType = new B_ParamType();
        bll.t = paramType;
        bll.Data = paramType.getReqDataV8("9904", "304540");
        mHttpTask.doRequest(bll);

    }

    /**
     * Result of the last onStop's foreground check. It starts true, so the first onStart adds no
     * background time.
     */
    private boolean isCurrentRunningForeground = true;

    /**
     * Returns true when a running process with this app's process name has foreground importance,
     * otherwise false.
     */
    public boolean isRunningForeground() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> lst = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : lst) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(getApplicationInfo().processName)) {
                Log.d("OMNG", "EntryActivity isRunningForeGround");
                return true;
            }
        }
        Log.d("OMNG", "EntryActivity isRunningBackGround");
        return false;
    }

    /**
     * Stopwatch task built last; it is replaced together with aTimer whenever counting restarts.
     */
    TimerTask task;

    @Override
    protected void onStart() {
        super.onStart();
        // isCurrentRunningForeground is false only if the last onStop saw the app go to the
        // background. The seconds spent away are then added while the stopwatch runs on an
        // editable plan. Example: 90 s in the background takes SECONDS from 300 to 390, shown as
        // "06:30".
        if (!isCurrentRunningForeground && isCanCheck && !isStop) {
            Log.d("OMG", ">>>>>>>>>>>>>>>>>>>切到前台 activity process");
            long timeTemp = Calendar.getInstance().getTime().getTime();
            long timeCount = (timeTemp - time) / 1000;
            SECONDS = SECONDS + timeCount;

            txtManHour.setText(GetTime(SECONDS));

            task = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            SECONDS++;
                            txtManHour.setText(GetTime(SECONDS));
                        }
                    });
                }
            };
            // A new Timer, because onStop cancelled the old one when the app went to the
            // background.
            aTimer = new Timer();
            LogUtil.d("timer---->onStart");
            aTimer.schedule(task, 0, 1000);

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isCurrentRunningForeground = isRunningForeground();
        if (!isCurrentRunningForeground) {
            Log.d("OMG", ">>>>>>>>>>>>>>>>>>>切到后台 activity process");
            time = Calendar.getInstance().getTime().getTime();
            if (aTimer != null)
                aTimer.cancel();
        }
    }

    /**
     * Fills locationE with the function, user and department names, then starts the shared
     * location client. The callback stops the client and stores the address, or "未获取到当前定位信息" when
     * message is not empty or no address came back.
     */
    private void getLocation() {
        locationE.functionName = "设备维保";
        locationE.Name = LocalStoreSingleton.getInstance().getUserName();
        locationE.projectName = LocalStoreSingleton.getInstance().getDepartmentName();
        LocationClient mLocationClient = mApplication.getLocationClient();
        mApplication.setMyLocationListenerCallBack(new BDLocationCallback() {
            @Override
            public void onLocationCallback(BDLocation bdLocation, String currentLng, String currentLat, String message) {
                mLocationClient.stop();
                if (TextUtils.isEmpty(message) && !TextUtils.isEmpty(bdLocation.getAddrStr())) {
                    locationE.Addr = bdLocation.getAddrStr();
                } else {
                    locationE.Addr = "未获取到当前定位信息";
                }
            }
        });
        mLocationClient.start();
    }
}
