/*
 * Shows one work order and lets the user act on it. initView reads the order id, title and
 * collaborator id from the intent and sets up the tab pager, audio button and pull-to-refresh.
 * initData then asks mPresenter to load the order. onLoadOrderSuccess stores the order, flow,
 * materials, templates and actions, fills the header in setView and builds the action buttons in
 * setAction. A tap on a button reaches parseAction, which opens a sub-screen with a request code
 * or shows a confirm dialog that calls a presenter. onActivityResult and the presenter callbacks
 * then close the screen, reload the order, or show a payment QR dialog.
 */
package com.brirador.order.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.AppUtil;
import com.brirador.core.utils.LogUtil;
import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.base.BaseFragment;
import com.brirador.delegate.bean.EventBean;
import com.brirador.delegate.bean.WOFlowTemplateBean;
import com.brirador.delegate.bean.check_house.FileResultBean;
import com.brirador.delegate.bean.work_order.WOActionBean;
import com.brirador.delegate.bean.work_order.WOFileBean;
import com.brirador.delegate.bean.work_order.WOServiceDetail;
import com.brirador.delegate.bean.work_order.WorkOrderBean;
import com.brirador.delegate.bean.work_order.WorkOrderFlowBean;
import com.brirador.delegate.bean.work_order.material.WOMaterialReceiveRecordBean;
import com.brirador.delegate.bean.work_order.type.WOActionType;
import com.brirador.delegate.bean.work_order.type.WOMenuType;
import com.brirador.delegate.bean.work_order.type.WOStatus;
import com.brirador.delegate.bean.work_order.type.WOStyleType;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.ApplicationHelper;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.http.download.DownloadManager;
import com.brirador.delegate.http.download.DownloadModel;
import com.brirador.delegate.http.download.DownloadObserver;
import com.brirador.delegate.http.upload.UploadManager;
import com.brirador.delegate.http.upload.UploadObserver;
import com.brirador.delegate.utils.BitmapUtils;
import com.brirador.delegate.utils.DateUtils;
import com.brirador.delegate.utils.FileUtils;
import com.brirador.delegate.utils.MediaManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.GridPhotoWall;
import com.brirador.delegate.widget.XTextView;
import com.brirador.delegate.widget.audio.AudioPlayView2;
import com.brirador.delegate.widget.navigation.NavigationAdapter;
import com.brirador.delegate.widget.navigation.NavigationBar;
import com.brirador.delegate.widget.navigation.NavigationViewHolder;
import com.brirador.order.R;
import com.brirador.order.base.WOBaseActivity;
import com.brirador.order.global.PathCacheManager;
import com.brirador.order.ui.fragment.WOMaterialReceiveRecordFragment;
import com.brirador.order.ui.fragment.WOProcessProgressFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：工单详情
 */
public class WOOrderDetailActivity extends WOBaseActivity implements WOOrderDetailContract.View, WOOrderRejectContract.View {
    /**
     * Holds the subscription of the latest attachment-upload chain started in submitDialogInfo.
     * Each new submit overwrites it, and onDestroy disposes whichever one is current.
     */
    private Disposable mUploadDisposable;

    /**
     * Injected through the annotation. It loads the order and runs most actions; its results come
     * back through the WOOrderDetailContract.View callbacks in this class.
     */
    @InjectPresenter
    private WOOrderDetailPresenter mPresenter;

    /**
     * Used only by the reject case in submitDialogInfo. Its success arrives in
     * onRejectOrderSuccess, which is handled like any other finishing operation.
     */
    @InjectPresenter
    private WOOrderRejectPresenter mRejectPresenter;

    CommonTitleView titleView;
    SwipeRefreshLayout srlRefresh;
    ImageView ivOrderStyle;
    TextView tvOrderNo;
    TextView tvOrderTypeName;
    TextView tvOrderStatus;
    TextView tvOrderTitle;
    TextView tvOrderContent;
    XTextView tvPrecinctName;
    XTextView tvRepairAddress;
    XTextView tvContacts;
    TextView tvContactsMobile;
    XTextView tvSubmitTime;
    XTextView tvAppointmentTime;
    XTextView tvOverTime;
    XTextView tvCompleteTime;
    XTextView tvRemainingDays;
    XTextView tvPaidOrder;
    AudioPlayView2 apvRecord;
    GridPhotoWall gpwOrderAttach;
    GridPhotoWall gpwOrderAttachVideo;
    TextView tvFileDownload;
    XTextView tvHourProportion;
    LinearLayout llActionWrapper;
    /**
     * Each of the three action buttons keeps its WOActionBean in the view tag. onViewClicked reads
     * that tag back to dispatch, so a null tag means the button holds no action.
     */
    TextView tvActionMain;
    TextView tvActionSecond;
    TextView tvActionThree;
    /**
     * A "more" entry that becomes visible when an extra action cannot be placed on a button.
     * Clicking it opens a dialog of the remaining actions (see onViewClicked).
     */
    LinearLayout llAction;
    /**
     * The tab titles come from mNBTitleList and the pages from mFragmentList. The two are kept in
     * step by the click listener and onPageSelected in initItemPage.
     */
    NavigationBar nbIndicator;
    ViewPager viewPager;
    LinearLayout llContacts;

    private List<BaseFragment> mFragmentList;
    /**
     * Starts with a single title, but mFragmentList always holds two fragments. The second title
     * is appended by setMaterialReceiveRecord once material records exist.
     */
    private List<String> mNBTitleList = new ArrayList<String>() {{
        add("处理进度");
    }};

    private NavigationAdapter<String> mNBAdapter;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    /**
     * Rebuilt on every load from the server actions. setAction may then replace it, and the "more"
     * dialog in onViewClicked reads it.
     */
    private List<WOActionBean> mActionList;
    private List<WOMaterialReceiveRecordBean> mRecordList;
    private WorkOrderBean mOrderBean;
    private List<WorkOrderFlowBean> mOrderFlowList;
    private WOServiceDetail mServiceDetail;//工单详情
    private List<WOFlowTemplateBean> mTemplateList;
    private double mHourProportion;//协作人工时比例
    private String mServiceStatusName;
    /**
     * A value above 0 marks a collaborator order. It is sent with every load, used by the
     * collaborator accept and refuse calls, and decides whether the hour proportion is shown and
     * whether the action bar is hidden.
     */
    private long mCollaboratorDetailId;
    private int mAcceptFlag; // 协作人接单标识, 为0时只显示接单、拒绝按钮
    /**
     * Taken from EXTRA_ID. When the extra is missing it stays at its initial 0, because that value
     * is passed as the default.
     */
    private long mId;
    /**
     * Compared in setAction with WOMenuType names to pick a special action set. It changes only
     * when EXTRA_TITLE is present.
     */
    private String mTitle = "";

    private boolean isReadOnly; // 是否为"退回访问"后的只读状态, 为true时隐藏操作按钮

    /**
     * parseAction puts EXTRA_ACTION and EXTRA_WORK_ORDER into every intent it builds.
     * EXTRA_TEMPLATE is added only for accomplish, visit and confirm.
     */
    public static final String EXTRA_ID = "extra_order_id";
    public static final String EXTRA_ACTION = "extra_action";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_WORK_ORDER = "extra_work_order";
    public static final String EXTRA_TEMPLATE = "extra_template";
    public static final String EXTRA_COLLABORATOR_DETAIL_ID = "extra_collaborator_detail_id";//协作工单的id

    /**
     * Although named RESULT_*, these are request codes for startActivityForResult.
     * onActivityResult sorts them into three outcomes: finish this screen, reload, or show a
     * special result.
     */
    private static final int RESULT_DISPATCH_SUCCESS = 1011;//请求码-派单成功
    private static final int RESULT_COMPLETE_SUCCESS = 1012;//请求码-完成工单
    private static final int RESULT_REJECT_SUCCESS = 1013;//请求码-驳回工单
    private static final int RESULT_BACK_ACCESS_SUCCESS = 1014;//请求码-退回访问
    private static final int RESULT_INVALID_SUCCESS = 1015;//请求码-无效工单
    private static final int RESULT_COPY_SUCCESS = 1016;//请求码-抄送(传阅)
    private static final int RESULT_CLOSED_SUCCESS = 1017;//请求码-关闭工单
    private static final int RESULT_TRANSFER_SUCCESS = 1018;//转单
    private static final int RESULT_DELAY_SUCCESS = 1019;//请求码-申请延期成功
    private static final int RESULT_FOLLOW_UP_SUCCESS = 1020;//请求码-跟进成功
    private static final int RESULT_ADD_ASSOCIATES_SUCCESS = 1021;//请求码-补录关联工单
    private static final int RESULT_ACCEPT_SUCCESS = 1022;//请求码-接单成功
    private static final int RESULT_CHARGE_SUCCESS = 1023;//请求码-收费成功
    private static final int RESULT_PENDING_SUCCESS = 1024;//请求码-待处理页面
    private static final int RESULT_ARRIVE_SUCCESS = 1025;//请求码-到场
    private static final int RESULT_MATERIAL_SUCCESS = 1026;//请求码-领料
    private static final int RESULT_BACK_SUCCESS = 1027;//请求码-退单
    private static final int RESULT_CONSTRUCT_SUCCESS = 1028;//请求码-施工
    private static final int RESULT_CONFIRM_SUCCESS = 1029;//请求码-确认完成

    /**
     * Compared with mOrderBean.squareType in getPayTypeName to choose the name shown in the QR
     * prompt. Any other value gives an empty name.
     */
    private static final int PAY_TYPE_ALIPAY = 215;
    private static final int PAY_TYPE_WECHAT = 217;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wo_order_detail;
    }

    @Override
    protected void initView() {
        mId = getIntent().getLongExtra(EXTRA_ID, mId);
        if (getIntent().hasExtra(EXTRA_TITLE)) {
            mTitle = getIntent().getStringExtra(EXTRA_TITLE);
        }
        // When the extra is absent the field stays 0, and setAction and setView then treat the
        // order as a non-collaborator order.
        if (getIntent().hasExtra(EXTRA_COLLABORATOR_DETAIL_ID)) {
            mCollaboratorDetailId = getIntent().getLongExtra(EXTRA_COLLABORATOR_DETAIL_ID, mCollaboratorDetailId);
        }
        // These only wire up views and listeners. The first network load happens later, in
        // initData.
        initItemPage();
        initAudio();
        initRefresh();
    }

    /**
     * 初始化下拉刷新
     */
    private void initRefresh() {
        // Pulling down reruns loadOrder. The spinner stops in onLoadOrderSuccess on success and in
        // showErrorMsg on failure.
        srlRefresh.setColorSchemeColors(UIUtil.getColor(R.color.main_color));
        srlRefresh.setOnRefreshListener(() -> loadOrder());

    }

    private void initAudio() {
        // The play button of the audio view triggers playAudio. The view is visible only when
        // setView found a soundFile, so playAudio can read soundFile.
        apvRecord.setOnAudioPlayListener(() -> playAudio());
    }

    private void playAudio() {
        // Emits a local path to play. If the cached file exists its path is emitted at once;
        // otherwise the file is downloaded to that same path and emitted from onSuccess. No
        // scheduler is set, so subscribe runs on the calling thread.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                // The cache file is keyed by the sound file id, so a second play of the same
                // recording reuses it without downloading.
                File file = PathCacheManager.getAudioFile(mContext, mOrderBean.soundFile.fileId);
                if (file.exists()) {
                    emitter.onNext(file.getAbsolutePath());
                } else {
                    showLoading();
                    String downUrl;
                    downUrl = ApplicationHelper.getWODownloadUrl(mOrderBean.soundFile.fileId);
                    LogUtil.d("url = " + downUrl);
                    // Downloads straight to the cache path, so the next call finds file.exists()
                    // true and skips the download.
                    DownloadManager.getInstance().download(downUrl, file.getPath(), new DownloadObserver() {

                        @Override
                        public void onProgress(long totalProgress, long progress, boolean isDone) {
                        }

                        @Override
                        public void onSuccess(String path) {
                            closeLoading();
                            LogUtil.d("文件下载成功" + path);
                            emitter.onNext(path);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            closeLoading();
                            LogUtil.d("文件下载失败 + " + e.getMessage());
                            // A failed download becomes onError, which shows a toast of the play
                            // failure with the error message.
                            emitter.onError(e);
                        }

                    });
                }
            }
        }).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                LogUtil.d("filePath = " + s);
                // Plays the local path, whether it came from the cache or from the download.
                apvRecord.playAudio(s);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show("播放失败" + e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MediaManager is resumed and paused together with the activity's foreground state.
        MediaManager.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MediaManager.pause();
    }

    /**
     * 初始化 tablayout  fragment
     */
    private void initItemPage() {
        // The screen width in pixels is read once here; getItemWidth uses it to size each tab.
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        nbIndicator.setAdapter(mNBAdapter = new NavigationAdapter<String>(mContext, mNBTitleList, R.layout.adapter_wo_detail_navigation) {
            @Override
            protected void convert(NavigationViewHolder holder, String item, int position, int currPosition) {
                TextView entryName = holder.getView(R.id.tv_navigation_name);
                ViewGroup.LayoutParams params = entryName.getLayoutParams();
                // Every tab gets an equal share of the screen width. For example, 1080 px with a
                // fixed item count of 2 gives 540 px per tab.
                params.width = getItemWidth();
                entryName.setLayoutParams(params);
                entryName.setText(item);
                // Only the current tab is bold and shows its underline view; the other tabs are
                // plain with the line gone.
                entryName.setTypeface(position == currPosition ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.DEFAULT);
                holder.setVisible(R.id.view_line, position == currPosition ? View.VISIBLE : View.GONE);
            }

            @Override
            protected int getItemWidth() {
                return dm.widthPixels / nbIndicator.getFixedItemCount();
            }
        });
        // A tab click moves the pager, and onPageSelected moves the indicator back, so the two
        // selections stay in sync.
        mNBAdapter.setOnItemClickListener(position -> viewPager.setCurrentItem(position));

        // The order here fixes the page order, but onLoadOrderSuccess hands data to each fragment
        // by its type, not by its index.
        mFragmentList = new ArrayList<>();
        mFragmentList.add(new WOProcessProgressFragment());
        mFragmentList.add(new WOMaterialReceiveRecordFragment());

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // The list is typed as BaseFragment, so each item is cast to the support Fragment
                // the adapter requires.
                return (Fragment) mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }
        });
        viewPager.setOnPageChangeListener(mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the indicator first, then sets the pager height to the measured height of
                // the child at the selected index, so the pager takes the size of that page's
                // content.
                mNBAdapter.setCurrPosition(position);
                //根据显示的page 把高度调整一下
                int height = viewPager.getChildAt(position).getMeasuredHeight();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
                layoutParams.height = height;
                viewPager.setLayoutParams(layoutParams);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Both the indicator and the pager start at the first page, the process progress.
        mNBAdapter.setCurrPosition(0);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void initData() {
        // The first load; later loads come from pull-to-refresh and the result handlers.
        loadOrder();
    }

    private void loadOrder() {
        showLoading();
        // The collaborator id is 0 for normal orders and is sent anyway; success arrives in
        // onLoadOrderSuccess.
        mPresenter.loadOrderById(mId, mCollaboratorDetailId);
    }

    @Override
    public void showErrorMsg(String titleMsg, String exception) {
        // The refresh spinner must be stopped here as well, or a failed pull-to-refresh would keep
        // spinning.
        srlRefresh.setRefreshing(false);
        super.showErrorMsg(titleMsg, exception);
    }

    @Override
    public void onLoadOrderSuccess(WorkOrderBean orderBean, List<WorkOrderFlowBean> orderFlowList, List<WOActionBean> actionList, List<WOFlowTemplateBean> templateList, WOServiceDetail serviceDetail, String serviceStatusName, List<WOMaterialReceiveRecordBean> materialReceiveRecordList, int acceptFlag, double hourProportion) {
        // The order of assignments matters. setView reads mOrderBean, mServiceDetail and
        // mHourProportion, and setAction reads mActionList, mServiceStatusName and mAcceptFlag, so
        // each is set before its reader. mTemplateList is read only later, when parseAction
        // handles a click.
        srlRefresh.setRefreshing(false);

        LogUtil.d(orderBean.toString());

        this.mOrderBean = orderBean;
        this.mServiceDetail = serviceDetail;
        this.mHourProportion = hourProportion;
        this.mAcceptFlag = acceptFlag;

        setView();

        this.mOrderFlowList = orderFlowList;
        // May add the second tab title before the fragments receive their data.
        setMaterialReceiveRecord(materialReceiveRecordList);
        // Each fragment gets its own list by type: the flow list for progress and the record list
        // for materials.
        for (BaseFragment stringBaseFragment : mFragmentList) {
            if (stringBaseFragment instanceof WOProcessProgressFragment) {
                stringBaseFragment.notifyData(mOrderFlowList);
            } else if (stringBaseFragment instanceof WOMaterialReceiveRecordFragment) {
                stringBaseFragment.notifyData(mRecordList);
            }

        }
        // the shown page fits the pager to its loaded content too, once it has been laid out
        viewPager.post(() -> mPageChangeListener.onPageSelected(viewPager.getCurrentItem()));

        // A new list on each load, so a refresh never duplicates actions. Entries with an empty
        // English name are dropped, because WOActionType lookup and parseAction key on that name.
        this.mActionList = new ArrayList<>();
        for (WOActionBean bean : actionList) {
            if (TextUtils.isEmpty(bean.getActionNameEn())) continue;
            mActionList.add(bean);

            // 公司358: 状态20的工单在作废按钮后追加上报按钮
            WOActionType action = WOActionType.getActionByEn(bean.getActionNameEnLower());
            // For that company and status the report action is placed right after invalid. For
            // example, server actions [accept, invalid, close] become [accept, invalid, report,
            // close].
            if (LocalManager.getInstance().getWOSDKCompanyID().equals("358") &&
                    mOrderBean.serviceStatus == 20 &&
                    action == WOActionType.invalid) {

                WOActionBean temp = new WOActionBean();
                temp.actionName = WOActionType.report.actionName;
                temp.actionNameEn = WOActionType.report.actionNameEn;
                mActionList.add(temp);
            }
        }

        // Set before setAction, which hides the whole bar when this name equals "已关闭".
        this.mServiceStatusName = serviceStatusName;

        setAction();

        this.mTemplateList = templateList;

    }

    /**
     * The contains check adds the title only once, so repeated refreshes don't duplicate it. A
     * null or empty list adds nothing, and a title once added is never removed.
     */
    private void setMaterialReceiveRecord(List<WOMaterialReceiveRecordBean> recordList) {
        mRecordList = recordList;
        if (mRecordList != null && !mRecordList.isEmpty() && !mNBTitleList.contains("领料记录")) {
            mNBTitleList.add("领料记录");
            mNBAdapter.notifyData();
        }
    }

    @Override
    public void operateSuccess() {
        ToastUtil.show("操作成功");
        setResult(RESULT_OK);
        AppManager.getInstance().detachLastActivity();
    }

    @Override
    public void onAcceptOrderSuccess() {
        ToastUtil.show("接单成功");
        setResult(RESULT_OK);
        loadOrder();
    }

    @Override
    public void onRemindOrderSuccess() {
        ToastUtil.show("催单成功");
        setResult(RESULT_OK);
        loadOrder();
    }

    /**
     * The first matching branch wins. (1) Status 20 opened from the copyToMy menu shows only
     * transfer. (2) When the order list screen is on its _toReturnVisit tab, it shows visit plus
     * possibly reject, or hides everything if read-only. (3) A collaborator order with acceptFlag
     * 0 shows accept and refuse. (4) The assignApproveList menu shows the three approval actions.
     * (5) Otherwise the bar is hidden when there are no actions, when read-only, or for a
     * collaborator order. The chosen list is then laid out on the buttons.
     */
    private void setAction() {
        WOOrderListActivity woOrderListActivity;
        // This is null when no order list screen is open, and branch 2 is then skipped.
        Activity activity = AppManager.getInstance().getActivity(WOOrderListActivity.class);
        if (mOrderBean.serviceStatus == 20 && WOMenuType.copyToMy.name.equals(mTitle)) {
            mActionList.clear();
            WOActionBean model = new WOActionBean();
            model.actionName = WOActionType.transfer.actionName;
            model.actionNameEn = WOActionType.transfer.actionNameEn;
            mActionList.add(model);//抄送我的工单只显示转单按钮
        } else if (activity != null && !activity.isFinishing()
                && (woOrderListActivity = (WOOrderListActivity) activity).mNBAdapter.getCount() > 0
                && woOrderListActivity.mNBAdapter.getCurrItem() == WOStatus._toReturnVisit) {
            // Within this branch read-only wins: nothing is shown, and the return skips the button
            // layout.
            if (isReadOnly) {
                llActionWrapper.setVisibility(View.GONE);
                return;
            }
            List<WOActionBean> resultList = new ArrayList<>();

            WOActionBean resultModel = new WOActionBean();//"退回访问"按钮
            resultModel.actionName = WOActionType.visit.actionName;
            resultModel.actionNameEn = WOActionType.visit.actionNameEn;
            resultList.add(resultModel);

            // Reject is kept only when the screen was opened from the visit menu. The break keeps
            // just the first reject, so the list is visit or visit plus reject.
            for (WOActionBean model : mActionList) {
                if (WOMenuType.visit.name.equals(mTitle) && model.actionName.equals(WOActionType.reject.actionName)) {
                    resultList.add(model);
                    break;
                }
            }

            mActionList.clear();
            mActionList.addAll(resultList);
        } else if (mCollaboratorDetailId > 0 && mAcceptFlag == 0) { // 协作单
            mActionList.clear();
            mActionList.add(new WOActionBean(WOActionType.collaboratorAccept.actionName, WOActionType.collaboratorAccept.actionNameEn));
            mActionList.add(new WOActionBean(WOActionType.collaboratorRefuse.actionName, WOActionType.collaboratorRefuse.actionNameEn));
        } else if (WOMenuType.assignApproveList.name.equals(mTitle)) {
            mActionList.clear();
            mActionList.add(new WOActionBean(WOActionType.assignApprovePass.actionName, WOActionType.assignApprovePass.actionNameEn));
            mActionList.add(new WOActionBean(WOActionType.assignApproveInvalid.actionName, WOActionType.assignApproveInvalid.actionNameEn));
            mActionList.add(new WOActionBean(WOActionType.assignApproveBack.actionName, WOActionType.assignApproveBack.actionNameEn));
        } else if (mActionList.isEmpty() || isReadOnly || mCollaboratorDetailId > 0) {
            llActionWrapper.setVisibility(View.GONE);
            return;
        }

        // The secondary buttons and their tags are reset on every call, so actions from a previous
        // load cannot linger; onViewClicked dispatches on these tags.
        llActionWrapper.setVisibility(View.VISIBLE);
        tvActionSecond.setVisibility(View.GONE);
        tvActionSecond.setTag(null);
        tvActionThree.setVisibility(View.GONE);
        tvActionThree.setTag(null);
        llAction.setVisibility(View.GONE);

        // A lone visit action, as produced by the return-visit branch, gets only the main button.
        if (mActionList.size() == 1 && WOActionType.visit.actionName.equals(mActionList.get(0).actionName)) {
            tvActionMain.setVisibility(View.VISIBLE);
            tvActionMain.setText(mActionList.get(0).actionName);
            tvActionMain.setTag(mActionList.get(0));
        } else if ("已关闭".equals(mServiceStatusName) || mActionList.size() == 0) {
            llActionWrapper.setVisibility(View.GONE);
        } else {
            // Index 0 always takes the main button. For a later action, a paired type takes the
            // second or third button and usually ends the method. followUp takes the second button
            // but the loop goes on, and any other known type only reveals "more". Trace [accept,
            // close, reject]: accept goes to main, close shows "more", and reject takes the second
            // button and returns.
            for (int i = 0; i < mActionList.size(); i++) {
                WOActionBean actionBean = mActionList.get(i);
                if (i == 0) {
                    tvActionMain.setVisibility(View.VISIBLE);
                    tvActionMain.setText(actionBean.actionName);
                    tvActionMain.setTag(actionBean);
                } else {
                    WOActionType action = WOActionType.getActionByEn(actionBean.getActionNameEnLower());
                    // Actions unknown to WOActionType are skipped here, so they never reveal
                    // "more".
                    if (action == null) continue;
                    if (tvActionMain.getTag() != null) {
                        switch (action) {
                            case reject:
                            case confirm:
                            case delayReject:
                            case closeReject:
                            case closePass:
                            case delayPass:
                            case departmentReject:
                                setActionSecond(actionBean);
                                return;
                            // Refuse gets its own background color on the second button.
                            case collaboratorRefuse:
                                tvActionSecond.setBackgroundResource(R.color.color_D70A25);
                                setActionSecond(actionBean);
                                return;
                            // Trace of the approval set [pass, invalid, back]: pass goes to main,
                            // invalid takes the second button at weight 1 and the loop continues,
                            // then back takes the third button at weight 2 and returns.
                            case assignApproveBack:
                                setActionThree(actionBean);
                                return;
                            case assignApproveInvalid:
                                setActionSecond(actionBean, 1);
                                continue;
                            default:
                                break;
                        }
                    }
                    // followUp can later be replaced on the second button by a paired type, since
                    // the loop goes on after it.
                    if (action == WOActionType.followUp) {
                        tvActionSecond.setVisibility(View.VISIBLE);
                        tvActionSecond.setText(actionBean.actionName);
                        tvActionSecond.setTag(actionBean);
                    } else {
                        llAction.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Third button at layout weight 2, used only for assignApproveBack.
     */
    private void setActionThree(WOActionBean actionBean) {
        tvActionThree.setVisibility(View.VISIBLE);
        tvActionThree.setText(actionBean.actionName);
        tvActionThree.setTag(actionBean);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvActionThree.getLayoutParams();
        params.weight = 2f;
        tvActionThree.setLayoutParams(params);
    }

    /**
     * Default second button at weight 3. The overload below takes the weight explicitly, and only
     * assignApproveInvalid passes 1.
     */
    private void setActionSecond(WOActionBean actionBean) {
        tvActionSecond.setVisibility(View.VISIBLE);
        tvActionSecond.setText(actionBean.actionName);
        tvActionSecond.setTag(actionBean);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvActionSecond.getLayoutParams();
        params.weight = 3f;
        tvActionSecond.setLayoutParams(params);
    }

    private void setActionSecond(WOActionBean actionBean, int weight) {
        tvActionSecond.setVisibility(View.VISIBLE);
        tvActionSecond.setText(actionBean.actionName);
        tvActionSecond.setTag(actionBean);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvActionSecond.getLayoutParams();
        params.weight = weight;
        tvActionSecond.setLayoutParams(params);
    }

    /**
     * Every intent carries the clicked action and the whole order. The type is looked up from the
     * lower-cased English name, and an unknown name shows "菜单未配置". Screen-based actions start a
     * sub-screen with a request code that onActivityResult handles; dialog-based actions call a
     * presenter directly.
     */
    private void parseAction(WOActionBean actionBean) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_ACTION, actionBean);
        bundle.putSerializable(EXTRA_WORK_ORDER, mOrderBean);
        intent.putExtras(bundle);

        WOActionType actionType = WOActionType.getActionByEn(actionBean.getActionNameEnLower());
        if (actionType == null) {
            ToastUtil.show("菜单未配置");
            return;
        }

        switch (actionType) {
            case accept:
                intent.setClass(mContext, WOOrderAcceptActivity.class);
                startActivityForResult(intent, RESULT_ACCEPT_SUCCESS);
                break;
            case assign:
            case assignTwice:
                intent.setClass(mContext, WOOrderDispatchActivity.class);
                startActivityForResult(intent, RESULT_DISPATCH_SUCCESS);
                break;
            case reject:
                intent.setClass(mContext, WOOrderRejectActivity.class);
                startActivityForResult(intent, RESULT_REJECT_SUCCESS);
                break;
            case invalid:
                intent.setClass(mContext, WOInvalidOrderActivity.class);
                startActivityForResult(intent, RESULT_INVALID_SUCCESS);
                break;
            case accomplish:
                intent.setClass(mContext, WOOrderCompletionActivity.class);
                // Only templates with fieldKind 2 go to the completion screen. confirm filters the
                // same way, and visit keeps fieldKind 5.
                List<WOFlowTemplateBean> normalList = new ArrayList<>();
                for (WOFlowTemplateBean woFlowTemplateBean : mTemplateList) {
                    if (woFlowTemplateBean.fieldKind == 2) {
                        normalList.add(woFlowTemplateBean);
                    }
                }
                bundle.putSerializable(EXTRA_TEMPLATE, (Serializable) normalList);
                // putExtras copies the bundle's contents into the intent, so the bundle must be
                // put again after EXTRA_TEMPLATE is added.
                intent.putExtras(bundle);
                startActivityForResult(intent, RESULT_COMPLETE_SUCCESS);
                break;
            case visit:
                intent.setClass(mContext, WOBackAccessActivity.class);
                // Puts the same values again; the bundle already holds them from the top of the
                // method.
                bundle.putSerializable(EXTRA_ACTION, actionBean);
                bundle.putSerializable(EXTRA_WORK_ORDER, mOrderBean);
                List<WOFlowTemplateBean> visitList = new ArrayList<>();
                for (WOFlowTemplateBean woFlowTemplateBean : mTemplateList) {
                    if (woFlowTemplateBean.fieldKind == 5) {
                        visitList.add(woFlowTemplateBean);
                    }
                }
                bundle.putSerializable(EXTRA_TEMPLATE, (Serializable) visitList);
                intent.putExtras(bundle);
                startActivityForResult(intent, RESULT_BACK_ACCESS_SUCCESS);
                break;
            case confirm:
                // A custom parameter value of 1 sends confirm to the confirm screen with fieldKind
                // 2 templates. Any other value uses a simple dialog that calls confirmOrder with
                // null as its last argument.
                boolean divideResponsibilityWhenConfirm = LocalManager.getInstance().getWOCustomParamByCode("divideResponsibilityWhenConfirm") == 1;
                if (divideResponsibilityWhenConfirm) { // 确认需要分摊责任
                    intent.setClass(mContext, WOOrderConfirmActivity.class);
                    List<WOFlowTemplateBean> confirmList = new ArrayList<>();
                    for (WOFlowTemplateBean woFlowTemplateBean : mTemplateList) {
                        if (woFlowTemplateBean.fieldKind == 2) {
                            confirmList.add(woFlowTemplateBean);
                        }
                    }
                    bundle.putSerializable(EXTRA_TEMPLATE, (Serializable) confirmList);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, RESULT_CONFIRM_SUCCESS);
                } else {
                    DialogManager.getInstance().showWOConfirmDialog(mContext, "是否确定完成?", "确定", "取消", (dialog, v) -> {
                        dialog.dismiss();
                        showLoading();
                        mPresenter.confirmOrder(mOrderBean.id, actionBean.id, actionBean.getActionNameEn(), null);
                    });
                }
                break;
            case transfer:
                intent.setClass(mContext, WOTransferActivity.class);
                startActivityForResult(intent, RESULT_TRANSFER_SUCCESS);
                break;
            case close:
                intent.setClass(mContext, WOClosedActivity.class);
                startActivityForResult(intent, RESULT_CLOSED_SUCCESS);
                break;
            case copy:
                intent.setClass(mContext, WOCopySendActivity.class);
                startActivityForResult(intent, RESULT_COPY_SUCCESS);
                break;
            case delay:
                intent.setClass(mContext, WOApplyDelayActivity.class);
                startActivityForResult(intent, RESULT_DELAY_SUCCESS);
                break;
            case add:
                // add is matched but does nothing.
                break;
            case followUp:
                intent.setClass(mContext, WOOrderFollowUpActivity.class);
                startActivityForResult(intent, RESULT_FOLLOW_UP_SUCCESS);
                break;
            case associates:
                intent.setClass(mContext, WOAddAssociatesActivity.class);
                startActivityForResult(intent, RESULT_ADD_ASSOCIATES_SUCCESS);
                break;
            case report:
                // After the confirm dialog, reports the order with its organization, precinct, id,
                // service type and number.
                DialogManager.getInstance().showWOConfirmDialog(mContext, "是否确定上报该工单?", "确定", "取消", (dialog, v) -> {
                    dialog.dismiss();
                    showLoading();
                    mPresenter.reportService(mOrderBean.organizationId, mOrderBean.precinctId, mOrderBean.id,
                            mOrderBean.serviceTypeId, mOrderBean.servicesNo);
                });
                break;
            case charge:
                intent.setClass(mContext, WOChargeActivity.class);
                startActivityForResult(intent, RESULT_CHARGE_SUCCESS);
                break;
            case pending:
                intent.setClass(mContext, WOPendingActivity.class);
                startActivityForResult(intent, RESULT_PENDING_SUCCESS);
                break;
            case arrive:
                intent.setClass(mContext, WOArriveActivity.class);
                startActivityForResult(intent, RESULT_ARRIVE_SUCCESS);
                break;
            case getMaterialBtn:
                intent.setClass(mContext, WOMaterialReceiveListActivity.class);
                startActivityForResult(intent, RESULT_MATERIAL_SUCCESS);
                break;
            case delayReject:
            case closeReject:
                // Both rejection approvals collect a reason and optional files, then go through
                // submitDialogInfo, which uploads any files before calling the presenter.
                DialogManager.getInstance().showWOConfirmEditDialog(this, "驳回原因", "请输入驳回的原因！", 3, "确定", "取消", (editContent, fileList) -> {
                    submitDialogInfo(actionType, actionBean, editContent, fileList);
                });
                break;
            case delayPass:// 延期审批-同意
                DialogManager.getInstance().showWOConfirmEditDialog(this, "审批意见", "请输入审批意见", 0, "确定", "取消", false, (editContent, fileList) -> {
                    // Approval passes flag 1 and a null group id; the reject path in
                    // submitDialogInfo passes 0 and the upload group id.
                    mPresenter.delayApprove(mOrderBean.id, mOrderBean.approveId, 1, editContent, null);
                });
                break;
            case closePass:// 关闭审批-同意
                DialogManager.getInstance().showWOConfirmEditDialog(this, "审批意见", "请输入审批意见", 0, "确定", "取消", false, (editContent, fileList) -> {
                    mPresenter.closeApprove(mOrderBean.id, mOrderBean.approveId, 1, editContent, null);
                });
                break;
            case remind:
                DialogManager.getInstance().showWOConfirmDialog(mContext, "确定要催单吗？", "确定", "取消", (dialog, v) -> {
                    dialog.dismiss();
                    // No loading is shown here; success comes back in onRemindOrderSuccess, which
                    // reloads.
                    mPresenter.remindOrder(mOrderBean.id);
                });
                break;
            case collaboratorAccept:
                DialogManager.getInstance().showWOConfirmDialog(mContext, "是否确定接单?", "确定", "取消", (dialog, v) -> {
                    dialog.dismiss();
                    showLoading();
                    // Collaborator actions use the collaborator detail id, not the order id.
                    mPresenter.collaboratorAccept(mCollaboratorDetailId);
                });
                break;
            case collaboratorRefuse:
                DialogManager.getInstance().showWOConfirmEditDialog(this, "拒绝原因", "请输入拒绝的原因！", 0, "确定", "取消", false, (editContent, fileList) -> {
                    showLoading();
                    mPresenter.collaboratorRefuse(mCollaboratorDetailId, editContent);
                });
                break;
            case back:
                intent.setClass(mContext, WOBackOrderActivity.class);
                startActivityForResult(intent, RESULT_BACK_SUCCESS);
                break;
            case assignApprovePass:
                DialogManager.getInstance().showWOConfirmDialog(mContext, "是否确定通过?", "确定", "取消", (dialog, v) -> {
                    dialog.dismiss();
                    showLoading();
                    // assignApprove takes "1" to pass with no reason, and "2" with the typed
                    // reason for the back action below.
                    mPresenter.assignApprove(mOrderBean.id, "1", null, null);
                });
                break;
            case assignApproveInvalid:
                // Reuses the invalid screen and its request code, so a success is handled exactly
                // like an invalid action.
                intent.setClass(mContext, WOInvalidOrderActivity.class);
                startActivityForResult(intent, RESULT_INVALID_SUCCESS);
                break;
            case assignApproveBack:
                DialogManager.getInstance().showWOConfirmEditDialog(this, "退回原因", "请输入退回的原因！", 0, "确定", "取消", false, (editContent, fileList) -> {
                    showLoading();
                    mPresenter.assignApprove(mOrderBean.id, "2", editContent, null);
                });
                break;
            case departmentAudit: //部门审核申请
                DialogManager.getInstance().showWOConfirmEditDialog(this, "部门审核申请", "说明", 0, "确定", "取消", false, (editContent, fileList) -> {
                    showLoading();
                    mPresenter.applyDepartmentAudit(mOrderBean.id, editContent);
                });
                break;
            case departmentPass: //部门审核 通过
                DialogManager.getInstance().showWOConfirmDialog(mContext, "是否确定通过?", "确定", "取消", (dialog, v) -> {
                    dialog.dismiss();
                    showLoading();
                    // departmentAudit takes 1 for pass and 0 for the reject case below.
                    mPresenter.departmentAudit(mOrderBean.id, mOrderBean.approveId, 1);
                });
                break;
            case departmentReject: //部门审核 驳回
                DialogManager.getInstance().showWOConfirmDialog(mContext, "是否确定驳回?", "确定", "取消", (dialog, v) -> {
                    dialog.dismiss();
                    showLoading();
                    mPresenter.departmentAudit(mOrderBean.id, mOrderBean.approveId, 0);
                });
                break;
            case construct:
                intent.setClass(mContext, WOConstructActivity.class);
                startActivityForResult(intent, RESULT_CONSTRUCT_SUCCESS);
                break;
            default:
                ToastUtil.show("菜单未配置");
                break;
        }
    }

    //提交对话框输入的信息
    private void submitDialogInfo(WOActionType actionType, WOActionBean actionBean, String editContent, List<String> fileList) {
        // The first step emits an attachment group id: "" when there are no files, otherwise the
        // id from the upload. onNext then calls the presenter that matches the action type, and
        // upload failure ends in onError with a wrapped message.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                if (fileList.isEmpty()) {
                    emitter.onNext("");
                } else {
                    showLoading("上传附件...");
                    String file_url = ApplicationHelper.getWOUploadUrl();
                    // All files go up in one multi-part form, and the group id is taken from the
                    // first result entry.
                    UploadManager.getInstance().setFormMulti(true).upload(file_url, fileList, new UploadObserver<FileResultBean>() {
                        @Override
                        public void onProgress(long totalProgress, long progress, int currentFileCount, int totalFileCount, boolean isDone) {
                        }

                        @Override
                        public void onSuccess(List<FileResultBean> result) {
                            emitter.onNext(result.get(0).groupId);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            emitter.onError(new Throwable("上传附件失败 " + e.getMessage()));
                        }
                    });
                }
            }
        }).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The subscription is kept so onDestroy can dispose it if the screen closes during
                // the upload.
                mUploadDisposable = d;
            }

            @Override
            public void onNext(String groupId) {
                // Replaces the upload message with the plain loading state for the presenter call.
                showLoading();
                switch (actionType) {
                    case reject:
                        mRejectPresenter.rejectOrder(mOrderBean.id, actionBean.id, 0, actionBean.getActionNameEn(), groupId, editContent);
                        break;
                    case delayReject: // 延期审批-不同意
                        mPresenter.delayApprove(mOrderBean.id, mOrderBean.approveId, 0, editContent, groupId);
                        break;
                    case closeReject: // 关闭审批-不同意
                        mPresenter.closeApprove(mOrderBean.id, mOrderBean.approveId, 0, editContent, groupId);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                // Closes the upload loading and shows the failure message through the base error
                // display.
                closeLoading();
                showErrorMsg(e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Fills the header from mOrderBean and mServiceDetail, so both must be set first. It shows or
     * hides the recording player, splits the attachments by type and shows the hour proportion for
     * collaborator orders.
     */
    private void setView() {
        //订单样式
        ivOrderStyle.setImageResource(WOStyleType.getStyleById(mOrderBean.serviceStyleId).icon);
        tvOrderNo.setText(mOrderBean.servicesNo);
        tvOrderTypeName.setText(mOrderBean.serviceTypeName);
        tvOrderStatus.setText(mOrderBean.serviceStatusName);
        tvOrderTitle.setText(mOrderBean.title);
        tvOrderContent.setText(mOrderBean.content);
        tvPrecinctName.setText(mOrderBean.precinctName);
        tvRepairAddress.setText(mOrderBean.houseName);
        // A null or empty contact name shows as empty text; otherwise the name is trimmed.
        tvContacts.setText(TextUtils.isEmpty(mOrderBean.contactName) ? "" : mOrderBean.contactName.trim());
        tvContactsMobile.setText(mOrderBean.contactPhone);
        if (TextUtils.isEmpty(mOrderBean.contactPhone)) {
            // With no phone number, the compound drawables of the phone view are removed.
            tvContactsMobile.setCompoundDrawables(null, null, null, null);
        }
        tvSubmitTime.setText(mOrderBean.receptionDate);
        // An empty value in 预约上门时间 shows "尽快上门" instead.
        tvAppointmentTime.setText(TextUtils.isEmpty(mServiceDetail.预约上门时间) ? "尽快上门" : mServiceDetail.预约上门时间);
        // 是否超时
        tvOverTime.setVisibility(TextUtils.isEmpty(mOrderBean.isOvertimeStr) ? View.GONE : View.VISIBLE);
        tvOverTime.setText(mOrderBean.isOvertimeStr);
        // isOvertime 1 uses one border and background color pair, and any other value uses the
        // other pair. The tag stays hidden when isOvertimeStr is empty.
        if (mOrderBean.isOvertime == 1) {
            tvOverTime.setBorderColor(UIUtil.getColor(R.color.color_EA524E));
            tvOverTime.setBackgroundColor(UIUtil.getColor(R.color.color_FF5A56));
        } else {
            tvOverTime.setBorderColor(UIUtil.getColor(R.color.color_EA9138));
            tvOverTime.setBackgroundColor(UIUtil.getColor(R.color.color_FF9F3E));
        }
        tvCompleteTime.setText(mOrderBean.expireDate);
        tvRemainingDays.setText(mOrderBean.remainDays);
        if (!TextUtils.isEmpty(mOrderBean.chargeStatusStr)) {
            // The ">" suffix goes with the tap handling in onViewClicked, which opens the QR
            // dialog only for "待支付".
            tvPaidOrder.setText(mOrderBean.chargeStatusStr + ">");
        } else {
            tvPaidOrder.setText("");
        }
        if (mOrderBean.soundFile == null) {
            apvRecord.setVisibility(View.GONE);
        } else {
            apvRecord.setVisibility(View.VISIBLE);

            // The recording title is "工单录音" followed by the reception date, parsed as yyyy-MM-dd
            // HH:mm:ss and reformatted to yyyyMMdd.
            String date = new SimpleDateFormat("yyyyMMdd").format(DateUtils.getDate(mOrderBean.receptionDate, "yyyy-MM-dd HH:mm:ss"));
            String title = "工单录音" + date;
            apvRecord.setAudioInfo(title, mOrderBean.soundFile.soundFileDuration);
        }
        SpanUtils spanUtils = SpanUtils.with(tvFileDownload);
        // Each file goes to one place by its name: video files to the video wall, text files to
        // clickable lines, and all others to the image wall. With a null or empty list, neither
        // wall is updated.
        if (mOrderBean.fileList != null && !mOrderBean.fileList.isEmpty()) {
            List<String> imgs = new ArrayList<>();
            List<String> videos = new ArrayList<>();
            //图片视频文件分开显示
            for (WOFileBean bean : mOrderBean.fileList) {
                if (FileUtils.isVideo(bean.fileName)) {
                    videos.add(bean.fileUrl);
                } else if (FileUtils.isText(bean.fileName)) {
                    // Each text file becomes its own clickable line, which opens the local copy or
                    // downloads it first.
                    spanUtils.appendLine(bean.fileName).setClickSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            openOrDownloadFile(bean.fileUrl, bean.fileName);
                        }
                    });
                } else {
                    imgs.add(bean.fileUrl);
                }
            }
            gpwOrderAttach.notifyData(imgs);
            gpwOrderAttachVideo.notifyData(videos);
        }
        // Writes the built text into tvFileDownload; with no text files it has no lines.
        spanUtils.create();
        if (mCollaboratorDetailId > 0) {//协作人的工单，才显示协作人工时占比
            tvHourProportion.setVisibility(View.VISIBLE);
            // The raw double is printed with a percent sign, so 30.0 shows as "30.0%".
            tvHourProportion.setText(mHourProportion + "%");
        }
    }

    public void onViewClicked(View view) {

        // Dispatches by view id. The three action buttons pass their tag to parseAction, and the
        // phone view calls the contact number.
        int id = view.getId();
        if (id == R.id.tv_contacts_mobile) {
            AppUtil.callPhone(this, mOrderBean.contactPhone);
        } else if (id == R.id.tv_action_main) {
            parseAction((WOActionBean) tvActionMain.getTag());
        } else if (id == R.id.tv_action_second) {
            parseAction((WOActionBean) tvActionSecond.getTag());
        } else if (id == R.id.tv_action_three) {
            parseAction((WOActionBean) tvActionThree.getTag());
        } else if (id == R.id.ll_action) {
            // The dialog lists actions not already on the main or second button, matched by
            // English name. It also drops null entries, and drops charge when the order already
            // has a charge status or its customerId is 0. For example, [accept, followUp, close]
            // with accept on main and followUp on second shows only close.
            List<WOActionBean> list = new ArrayList<>();
            WOActionBean bean1 = (WOActionBean) tvActionMain.getTag();
            WOActionBean bean2 = (WOActionBean) tvActionSecond.getTag();
            for (WOActionBean bean : mActionList) {
                if (bean == null
                        || (bean1 != null && !TextUtils.isEmpty(bean1.actionNameEn) && bean1.actionNameEn.equals(bean.actionNameEn))
                        || (bean2 != null && !TextUtils.isEmpty(bean2.actionNameEn) && bean2.actionNameEn.equals(bean.actionNameEn))
                        || ("收费".equals(bean.actionName) && "charge".equals(bean.actionNameEn) && (!TextUtils.isEmpty(mOrderBean.chargeStatusStr) || mOrderBean.customerId == 0))) {
                    continue;
                }

                list.add(bean);
            }
            DialogManager.getInstance().showWODealActionDialog(mContext, list, item -> {
                parseAction(item);
            });
        } else if (id == R.id.tv_paid_order) {
            // Only the "待支付" status opens a QR for the order URL, with no cancel callback.
            if ("待支付".equals(mOrderBean.chargeStatusStr)) {
                showQrDialog(mOrderBean.orderUrl, getPayTypeName(mOrderBean.squareType), null);
            }
        }

    }

    //是否是退回访问操作, 用于操作按钮权限的控制
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    public void isReadOnly(EventBean<Boolean> eventBean) {

        if (eventBean.mType == 4) {
            isReadOnly = eventBean.mValue;
            LogUtil.d("isReadOnly = " + isReadOnly + "  " + eventBean.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so backing out of a sub-screen changes
        // nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_ACCEPT_SUCCESS:
                    onAcceptOrderSuccess();
                    break;
                // Each of these leads to operateSuccess, which returns OK to the caller and
                // detaches the screen.
                case RESULT_DISPATCH_SUCCESS:
                case RESULT_COMPLETE_SUCCESS:
                case RESULT_REJECT_SUCCESS:
                case RESULT_INVALID_SUCCESS:
                case RESULT_CLOSED_SUCCESS:
                case RESULT_TRANSFER_SUCCESS:
                case RESULT_DELAY_SUCCESS:
                case RESULT_PENDING_SUCCESS:
                case RESULT_ARRIVE_SUCCESS:
                case RESULT_BACK_SUCCESS:
                case RESULT_CONSTRUCT_SUCCESS:
                case RESULT_CONFIRM_SUCCESS:
                    operateSuccess();
                    break;
                // These keep the screen open and reload it to show the updated order.
                case RESULT_COPY_SUCCESS:
                case RESULT_FOLLOW_UP_SUCCESS:
                case RESULT_ADD_ASSOCIATES_SUCCESS:
                case RESULT_MATERIAL_SUCCESS:
                    loadOrder();
                    break;
                case RESULT_BACK_ACCESS_SUCCESS://退回访问
                    // Read-only is set before the reload, so the next setAction hides the buttons.
                    isReadOnly = true;
                    setResult(RESULT_OK);
                    loadOrder();
                    break;
                case RESULT_CHARGE_SUCCESS://收费成功
                    // The sub-screen returns the payment type name and URL. Cancelling the QR
                    // dialog reloads the order so the charge status updates.
                    String paymentType = data.getStringExtra("payment_type");
                    showQrDialog(data.getStringExtra("payment_url"), paymentType, dialog -> loadOrder());
                    break;
            }
        }
    }

    @Override
    public void onRejectOrderSuccess() {
        operateSuccess();
    }

    private void showQrDialog(String payUrl, String paymentType, DialogInterface.OnCancelListener onCancel) {
        // The QR is 200 dp square. If no bitmap is produced, no dialog is shown.
        int width = dp2px(this, 200);
        Bitmap bitmap = BitmapUtils.getBitmapFromQrCodeStr(payUrl, width);
        if (bitmap != null) {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundResource(R.drawable.corner_bg);
            int padding = dp2px(this, 40f);
            layout.setPadding(padding, padding, padding, padding);

            TextView textView = new TextView(this);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(paymentType);
            stringBuilder.setSpan(new ForegroundColorSpan(Color.RED), 0, stringBuilder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Builds a prompt of the form "请使用" + payment type in red + "扫描二维码" above the QR
            // image.
            textView.setText(new SpannableStringBuilder("请使用").append(stringBuilder).append("扫描二维码"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            textView.setPadding(0, 0, 0, dp2px(this, 10f));
            layout.addView(textView);

            ImageView img = new ImageView(this);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setImageBitmap(bitmap);
            layout.addView(img, width, width);

            android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(this, R.style.MyDialogDefault).create();
            // show comes before setContentView because AlertDialog installs its own content while
            // it is being shown, which would replace a view set earlier.
            alertDialog.show();
            alertDialog.setContentView(layout);
            // Only the charge flow passes a listener; cancelling by back press or an outside tap
            // then triggers it.
            if (onCancel != null) {
                alertDialog.setOnCancelListener(onCancel);
            }
        }
    }

    private static int dp2px(Context context, float value) {
        // Adds 0.5 to round to the nearest pixel. At density 2.75, 200 dp gives 550 px and 40 dp
        // gives 110.5, which truncates to 110.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    /**
     * 获取文件路径
     */
    private String getFilePath(String name) {
        // A fixed folder under external storage, created if missing, where downloaded attachment
        // files are kept.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Brirador" + File.separator + "智能工单";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Returns null when the name resolves outside the folder, for example "../x.txt".
        if (!isInsideDir(dir, new File(dir, name))) {
            return null;
        }
        return dir.getAbsolutePath() + File.separator + name;
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            // The trailing separator keeps a sibling folder whose name starts with the same text
            // from matching. Canonical paths resolve ".." parts, and an IOException counts as
            // outside.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 打开文件，或者下载并打开
     */
    private void openOrDownloadFile(String url, String fileName) {
        String filePath = getFilePath(fileName);
        // An invalid name is only logged, and nothing is opened.
        if (filePath == null) {
            LogUtil.d("文件名无效" + fileName);
            return;
        }
        File file = new File(filePath);
        // A file that already exists under the same name is opened without downloading again.
        if (file.exists()) {
            FileUtils.openFile(mContext, filePath);
        } else {
            downloadFile(url, filePath);
        }
    }

    private void downloadFile(String url, String filePath) {
        showLoading("正在下载...");
        // On success the downloaded path is opened at once; on failure the loading closes and the
        // error is only logged.
        DownloadManager.getInstance().download(url, filePath, DownloadModel.RE_DOWNLOAD, new DownloadObserver() {
            @Override
            public void onProgress(long totalProgress, long progress, boolean isDone) {
                LogUtil.d("---------->totalProgres = " + totalProgress + ", progress = " + progress + ", isDone = " + isDone);
            }

            @Override
            public void onSuccess(String path) {
                LogUtil.d("下载完成" + path);
                closeLoading();
                FileUtils.openFile(mContext, path);
            }

            @Override
            public void onFailure(Throwable e) {
                closeLoading();
                LogUtil.d("下载失败" + e.getMessage());
            }
        });
    }

    /**
     * Maps the order's squareType to the name shown in the QR prompt; an unknown type gives an
     * empty string.
     */
    private String getPayTypeName(int payType) {
        switch (payType) {
            case PAY_TYPE_ALIPAY:
                return "支付宝";
            case PAY_TYPE_WECHAT:
                return "微信";
        }
        return "";
    }

    @Override
    protected void onDestroy() {
        // Disposes any running upload chain before the activity is destroyed, so its observer
        // stops calling back into this screen.
        if (mUploadDisposable != null) {
            mUploadDisposable.dispose();
        }
        super.onDestroy();
    }
}
