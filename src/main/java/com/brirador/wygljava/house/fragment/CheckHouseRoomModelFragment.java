/*
 * Shows one room's floor-plan images in a pager, with coloured markers where problems are
 * recorded, plus a bar of per-state problem counts and buttons for visit, check-complete,
 * receive-complete and report actions. The fragment arguments supply the room, stage and batch.
 * The presenter then delivers problem data through notifyData, which stores mRoomProblemBean and
 * refreshes the counts, the buttons and the pages. Tapping a plan point or the add button opens
 * the new-problem screen for a result. onActivityResult then runs the check-complete or
 * receive-complete flow, both of which end by refreshing and closing the host screen. A location
 * fix fills the address on the shared locationE, which MediaTaker uses to mark photos and
 * signatures.
 */
package com.brirador.wygljava.house.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.DensityUtil;
import com.brirador.core.utils.LogUtil;
import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.base.BaseFragment;
import com.brirador.delegate.bean.check_house.BatchBean;
import com.brirador.delegate.bean.check_house.FileResultBean;
import com.brirador.delegate.bean.check_house.MarkBean;
import com.brirador.delegate.bean.check_house.ProblemCoordinateBean;
import com.brirador.delegate.bean.check_house.RoomBean;
import com.brirador.delegate.bean.check_house.RoomModelBean;
import com.brirador.delegate.bean.check_house.RoomProblemBean;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.utils.BitmapUtils;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.DotView;
import com.brirador.delegate.widget.navigation.NavigationAdapter;
import com.brirador.delegate.widget.navigation.NavigationBar;
import com.brirador.delegate.widget.navigation.NavigationViewHolder;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.MediaTaker;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.house.CheckHouseDetailActivity;
import com.brirador.wygljava.house.CheckHouseNewProblemActivity;
import com.brirador.wygljava.house.CheckHouseRecordMeterActivity;
import com.brirador.wygljava.house.CheckHouseUploadContract;
import com.brirador.wygljava.house.CheckHouseUploadPresenter;
import com.brirador.wygljava.house.type.CheckProblemType;
import com.brirador.wygljava.house.type.CheckStage;
import com.brirador.wygljava.house.widget.MarkImageView;
import com.brirador.wygljava.views.basic_views.ItemAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * Implements both the room-model view and the upload view, so callbacks from both injected
 * presenters arrive on this one instance.
 */
public class CheckHouseRoomModelFragment extends BaseFragment<RoomProblemBean> implements CheckHouseRoomModelContract.View, CheckHouseUploadContract.View {
    /**
     * Argument keys read in initView; the values must be the Serializable beans cast there, or
     * initView fails.
     */
    public static final String EXTRA_ROOM_BEAN = "extra_room_bean";
    public static final String EXTRA_CHECK_STAGE = "extra_check_stage";
    public static final String EXTRA_BATCH_BEAN = "extra_batch_bean";

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them.
     */
    private static final int RESULT_CREATE_PROBLEM_SUCCESS = 100;
    private static final int RESULT_TAKE_PHOTO = 101;
    private static final int RESULT_RECEIVE_SUCCESS = 102;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.navigation_bar)
    NavigationBar navigationBar;

    @BindView(R.id.tv_add_problem)
    TextView tvAddProblem;
    @BindView(R.id.tv_update_visit)
    TextView tvUpdateVisit;
    @BindView(R.id.tv_check_complete)
    TextView tvCheckComplete;

    @InjectPresenter
    private CheckHouseRoomModelPresenter mPresenter;
    @InjectPresenter
    private CheckHouseUploadPresenter mUploadPresenter;

    @BindView(R.id.tv_receive_complete)
    TextView tvReceiveComplete;
    @BindView(R.id.tv_check_report)
    TextView tvCheckReport;

    /**
     * Holds ALREADY_DISPATCH first, but only in the delivering stage, followed by ALREADY_REPAIR
     * and ALREADY_PASS, so the bar shows either three or two tabs.
     */
    private List<CheckProblemType> mNavigationList;
    private NavigationAdapter<CheckProblemType> mNavigationAdapter;

    private List<RoomModelBean> mRoomModelList;
    private BatchBean mBatchBean;
    RoomBean mRoomBean;
    private CheckStage mCheckStage;

    /**
     * Stays null until notifyData runs; the navigation adapter then shows 0 counts and notifyMark
     * returns early.
     */
    private RoomProblemBean mRoomProblemBean;
    /**
     * One marker view per floor plan, indexed the same as mRoomProblemBean.problemXYList, so pager
     * position, plan and view all share an index.
     */
    private List<MarkImageView> mMarkViewList;
    /**
     * The same object is given to MediaTaker in initMark, so an address written later by the
     * location callback is seen by MediaTaker too.
     */
    private LocationE locationE = new LocationE();
    private GlobalApplication mApplication;
    private LocationClient mLocationClient;
    private MediaTaker mMediaTaker;
    /**
     * Set by the check-complete click just before checkCompile, and shown in the success dialog,
     * so the text matches the direction of the toggle.
     */
    private String mCompleteMsg = "检查完成";

    /**
     * Fills the action name and the current user on locationE, then builds MediaTaker around it;
     * Addr is left for getLocation to set asynchronously.
     */
    private void initMark() {
        locationE.functionName = "收房完成";
        locationE.Name = LocalStoreSingleton.getInstance().getUserName();

        mMediaTaker = new MediaTaker(1, locationE, true);
    }

    /**
     * Takes one fix: the callback stops the client on its first call. It writes Addr only when
     * there is no error and the address is non-empty, so a failed fix leaves the previous address
     * unchanged.
     */
    private void getLocation() {
        mApplication = (GlobalApplication) getActivity().getApplication();
        mLocationClient = mApplication.getLocationClient();
        mApplication
                .setMyLocationListenerCallBack((location, lontitute, latutide, errMsg) -> {
                    mLocationClient.stop();
                    if(TextUtils.isEmpty(errMsg)&&!TextUtils.isEmpty(location.getAddrStr())){
                        LogUtil.e(location.getAddrStr());
                        locationE.Addr = location.getAddrStr();
                    }
                });
        mLocationClient.start();
    }

    /**
     * Stops the client and swaps the application-level callback for a no-op, so the application no
     * longer holds a lambda that refers to this fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        if (mApplication != null) {
            mApplication.setMyLocationListenerCallBack((location, lontitute, latutide, errMsg) -> {
            });
        }
        super.onDestroy();
    }

    /**
     * initNavigation must run before any notifyData call, because notifyData calls
     * mNavigationAdapter.notifyView. checkVisit may open a blocking dialog right away.
     */
    @Override
    protected void initView() {
        mRoomBean = (RoomBean) getArguments().getSerializable(EXTRA_ROOM_BEAN);
        mCheckStage = (CheckStage) getArguments().getSerializable(EXTRA_CHECK_STAGE);
        mBatchBean = (BatchBean) getArguments().getSerializable(EXTRA_BATCH_BEAN);
        mRoomModelList = new ArrayList<>();

        initNavigation();

        getLocation();
        initMark();
        checkVisit();

        // takeHouseState 2 or 3 is treated here and in updateCheckComplete and notifyData as an
        // already received house, so the report button appears only then.
        if (mRoomBean.takeHouseState == 2 || mRoomBean.takeHouseState == 3)
            tvCheckReport.setVisibility(View.VISIBLE);
    }

    /**
     * Runs only in the delivering stage. If a visit time is recorded, it shows the cancel-visit
     * button. Otherwise it asks, in a dialog with no cancel, whether the client has arrived. "Yes"
     * calls updateVisitState and reloads through getData on success; "no" detaches the last
     * activity and leaves the screen.
     */
    private void checkVisit() {
        if (mCheckStage == CheckStage.CheckFocusOnDelivering) {
            if (!TextUtils.isEmpty(mRoomBean.visitTime)) {
                tvUpdateVisit.setVisibility(View.VISIBLE);
            } else {
                DialogManager.getInstance().showConfirmNoTitleDialogNoCancel(mContext, "是否确认客户到访?", "否", "是", (dialog, view) -> {
                    dialog.dismiss();
                    showLoading();
                    mPresenter.updateVisitState(mBatchBean.id, LocalManager.getInstance().getCommunityId(mCheckStage.getStage()), mRoomBean.houseId, new OnResponseCallback() {
                        @Override
                        public void onSuccess(String response) {
                            hideLoading();
                            dialog.dismiss();
                            getData();
                        }

                        @Override
                        public void onFailure(String error) {
                            hideLoading();
                            dialog.dismiss();
                            ToastUtil.show("操作失败:" + error);
                        }
                    });
                }, (dialog, view) -> {
                    dialog.dismiss();
                    AppManager.getInstance().detachLastActivity();
                });
            }
        }
    }

    private boolean isCheckFocusOnDelivering() {
        return mCheckStage == CheckStage.CheckFocusOnDelivering;
    }

    /**
     * Builds the tab list and an adapter whose convert picks a label, a dot colour and a count
     * from mRoomProblemBean for each type. Outside the delivering stage, the repair and pass tabs
     * get their own labels instead of getProblemStateName.
     */
    private void initNavigation() {
        mNavigationList = new ArrayList<>();
        if (isCheckFocusOnDelivering())
            mNavigationList.add(CheckProblemType.ALREADY_DISPATCH);

        mNavigationList.add(CheckProblemType.ALREADY_REPAIR);
        mNavigationList.add(CheckProblemType.ALREADY_PASS);
        mNavigationAdapter = new NavigationAdapter<CheckProblemType>(mContext, mNavigationList,
                R.layout.adapter_navigation_problem) {
            @Override
            protected void convert(NavigationViewHolder holder, CheckProblemType type, int position, int count) {
                View v = holder.getConvertView();
                v.setBackgroundColor(Color.TRANSPARENT);

                holder.setText(R.id.tv_problem_type, type.getProblemStateName());
                holder.setVisible(R.id.line_bottom, View.GONE);
                holder.setVisible(R.id.line_right, View.GONE);
                DotView dotView = holder.getView(R.id.dot_view);
                TextView textView = holder.getView(R.id.tv_problem_count);
                int problemCount = 0;
                // The four pending-like types share one branch; only ALREADY_DISPATCH is ever
                // placed in mNavigationList, but the others map to the same waitRepairCount if
                // added.
                switch (type) {
                    case NOT_DISPATCH:
                    case ALREADY_DISPATCH:
                    case ALREADY_ROLLBACK:
                    case NEED_REPAIR:
                        holder.setText(R.id.tv_problem_type, "待修复");
                        dotView.setColor(UIUtil.getColor(R.color.color_orange_pending));
                        dotView.setBorderColor(UIUtil.getColor(R.color.color_orange_pending));
                        if (mRoomProblemBean != null) {
                            problemCount = mRoomProblemBean.waitRepairCount;
                        }

                        break;
                    case ALREADY_REPAIR:
                        if (!isCheckFocusOnDelivering())
                            holder.setText(R.id.tv_problem_type, "处理中");

                        dotView.setColor(UIUtil.getColor(R.color.color_blue_proceed));
                        dotView.setBorderColor(UIUtil.getColor(R.color.color_blue_proceed));
                        if (mRoomProblemBean != null) {
                            problemCount = mRoomProblemBean.hasRepairedCount;

                        }
                        break;
                    case ALREADY_PASS:
                        if (!isCheckFocusOnDelivering())
                            holder.setText(R.id.tv_problem_type, "已关闭");

                        dotView.setColor(UIUtil.getColor(R.color.color_green_pass));
                        dotView.setBorderColor(UIUtil.getColor(R.color.color_green_pass));
                        if (mRoomProblemBean != null) {
                            problemCount = mRoomProblemBean.hasclosedCount;
                        }
                        break;
                }

                // The count always has a value, 0 before data arrives, so the brackets never show
                // "null".
                textView.setText("(" + problemCount + ")");
            }
        };
        navigationBar.setAdapter(mNavigationAdapter);
    }

    /**
     * Called on every notifyData, so it rebuilds the views and sets a fresh adapter each time; it
     * needs mRoomProblemBean to be non-null.
     */
    private void initViewPager() {
        mMarkViewList = new ArrayList<>();

        // Only the number of plans matters here; the images and marks are attached later in
        // instantiateItem and notifyMark.
        for (RoomProblemBean.FloorPlanBean floorPlan : mRoomProblemBean.problemXYList) {
            MarkImageView markView = new MarkImageView(mContext);

            markView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            markView.setLayoutParams(new ViewPager.LayoutParams());
            markView.setMarkWidth(DensityUtil.dp2px(mContext, 10));
            mMarkViewList.add(markView);
        }

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mRoomProblemBean.problemXYList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Reuses the prebuilt view for this position rather than creating one, and
                // destroyItem only removes it from the container, so the same view can be added
                // again when paged back.
                MarkImageView markView = mMarkViewList.get(position);
                markView.setMaximumScale(100.0f);
                // SIZE_ORIGINAL keeps the full image resolution so zooming up to 100x stays sharp.
                // RGB_565 uses 2 bytes per pixel instead of 4, which limits memory for large
                // plans.
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .format(DecodeFormat.PREFER_RGB_565)
                        ;

                Glide.with(mContext)
                        .setDefaultRequestOptions(options)
                        .load(mRoomProblemBean.problemXYList.get(position).layoutImgUrl).into(markView);

                // The tap position is paired with this plan's layoutImgId; toCreateProblem may
                // still refuse to open the editor.
                markView.setOnImageClickPositionListener(new MarkImageView.OnImageClickPositionListener() {
                    @Override
                    public void onClick(float xnumber, float ynumber) {
                        ProblemCoordinateBean bean = new ProblemCoordinateBean();
                        bean.layoutimgId = mRoomProblemBean.problemXYList.get(position).layoutImgId;
                        bean.xnumber = xnumber;
                        bean.ynumber = ynumber;
                        toCreateProblem(bean);
                    }
                });
                container.addView(markView);
                return markView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
        });


        // Marks are loaded only for the selected page: each page change recomputes them for the
        // new position.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                notifyMark(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // onPageSelected does not fire for the first page, so page 0 is marked here; the guard
        // skips this when there are no plans.
        if (!mMarkViewList.isEmpty()) {
            notifyMark(0);
        }
    }

    /**
     * Blocks adding when all of these hold: the room is already checked (checkstate 1), the stage
     * is not delivering, and this is not a random check. Example: checkstate 1 in a non-delivering
     * stage without a random check returns; the same room during delivering proceeds.
     */
    private void toCreateProblem(ProblemCoordinateBean problemCoordinateBean) {
        if (mRoomBean.checkstate == 1 && mCheckStage != CheckStage.CheckFocusOnDelivering && !LocalManager.getInstance().getIsRandomCheck()) {
            return;
        }

        addProblem(problemCoordinateBean);
    }

    /**
     * A null coordinate means a problem added from the button, with no point on a plan, so that
     * extra is omitted.
     */
    private void addProblem(ProblemCoordinateBean problemCoordinateBean) {
        Intent intent = new Intent(mContext, CheckHouseNewProblemActivity.class);
        intent.putExtra("extra_batch_id", mBatchBean.id);
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_room", mRoomBean);
        bundle.putSerializable("extra_check_stage", mCheckStage);
        bundle.putSerializable("extra_room_problem_bean", mRoomProblemBean);
        if (problemCoordinateBean != null)
            bundle.putSerializable("extra_problem_coordinate_bean", problemCoordinateBean);
        intent.putExtras(bundle);
        startActivityForResult(intent, RESULT_CREATE_PROBLEM_SUCCESS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_CREATE_PROBLEM_SUCCESS:
                if (resultCode == Activity.RESULT_OK) {
                    // A true flag asks for completion, which is receive-complete in the delivering
                    // stage and check-complete otherwise. False reopens the editor through
                    // toCreateProblem(null), under the same lock, and refreshes the host's problem
                    // list.
                    boolean isResultComplie = data.getBooleanExtra("extra_result_compile", false);
                    if (isResultComplie)
                        if (mCheckStage == CheckStage.CheckFocusOnDelivering) {
                            takeHouseCompile();
                        } else {
                            checkCompile();
                        }
                    else {
                        toCreateProblem(null);
                        Activity activity = getActivity();
                        if (activity instanceof CheckHouseDetailActivity) {
                            ((CheckHouseDetailActivity) activity).loadProblem();
                            activity.setResult(Activity.RESULT_OK);
                        }
                    }
                } else if (resultCode == CheckHouseNewProblemActivity.RESULT_COMPLETE_SUCCESS) {
                    onCompleteCheckHouseSuccess();
                } else if (resultCode == CheckHouseNewProblemActivity.RESULT_COMPLETE_ERROR) {
                    onCompleteCheckHouseError();
                }
                break;

            case RESULT_TAKE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    // The photo path comes back under the "ImagaName" extra and goes into the same
                    // upload path used for signatures.
                    String uriPath = data.getStringExtra("ImagaName");
                    uploadFile(uriPath);
                }
                break;
            // Updates the local room state to received (2) so the other checks on takeHouseState
            // agree, refreshes the host and closes it.
            case RESULT_RECEIVE_SUCCESS:
                if (resultCode == Activity.RESULT_OK) {
                    tvReceiveComplete.setVisibility(View.GONE);
                    mRoomBean.takeHouseState = 2;
                    Activity activity = getActivity();
                    if (activity instanceof CheckHouseDetailActivity) {
                        ((CheckHouseDetailActivity) activity).loadProblem();
                        activity.setResult(Activity.RESULT_OK);
                    }
                    activity.finish();
                }
                break;

        }
    }

    /**
     * Flattens the plan's problem groups into marks: each group's problemState chooses one colour
     * resource, applied to every point in its xyList. Example: groups with 3 and 1 points give 4
     * marks in two colours.
     */
    private void notifyMark(int position) {
        if (mRoomProblemBean == null)
            return;

        List<MarkBean> markList = new ArrayList<>();

        for (RoomProblemBean.FloorPlanBean.CoordinatesSummaryBean coordinatesSummary : mRoomProblemBean.problemXYList.get(position).layoutProblemXy) {
            int resId = CheckProblemType.parseColorByProblemState(coordinatesSummary.problemState);
            for (RoomProblemBean.FloorPlanBean.CoordinatesSummaryBean.CoordinatesBean coordinates : coordinatesSummary.xyList) {
                markList.add(MarkBean.createMarkBean((float) coordinates.xnumber, (float) coordinates.ynumber, resId));
            }

        }

        mMarkViewList.get(position).setMarkList(markList);
    }

    /**
     * initViewPager reads mRoomProblemBean, not the given list, so this path needs notifyData to
     * have run first.
     */
    @Override
    @Deprecated
    public void onGetRoomModelSuccess(List<RoomModelBean> list) {
        mRoomModelList.clear();
        mRoomModelList.addAll(list);
        initViewPager();
    }

    /**
     * Confirming first updates the buttons, then refreshes the host and detaches it, but only when
     * the host is the detail activity.
     */
    @Override
    public void onCompleteCheckHouseSuccess() {
        DialogManager.getInstance().showConfirmNoTitleDialogNoCancel(mContext, mCompleteMsg, "", "确定", (dialog, view) -> {
            updateCheckComplete();
            Activity activity = getActivity();
            if (activity instanceof CheckHouseDetailActivity) {
                ((CheckHouseDetailActivity) activity).loadProblem();
                activity.setResult(Activity.RESULT_OK);
                AppManager.getInstance().detachLastActivity();
            }
        }, null);
    }

    @Override
    public void onCompleteCheckHouseError() {
        Activity activity = getActivity();
        if (activity instanceof CheckHouseDetailActivity) {
            ((CheckHouseDetailActivity) activity).loadProblem();
            activity.setResult(Activity.RESULT_OK);
            AppManager.getInstance().detachLastActivity();
        }
    }

    /**
     * Hides the add button in the same locked case as toCreateProblem, and also during delivering
     * once the house is received. The check-complete button's label follows checkState, and the
     * button is always hidden during delivering.
     */
    private void updateCheckComplete() {
        tvAddProblem.setVisibility(View.VISIBLE);
        if (mRoomBean.checkstate == 1 && mCheckStage != CheckStage.CheckFocusOnDelivering&& !LocalManager.getInstance().getIsRandomCheck()) {
            tvAddProblem.setVisibility(View.GONE);
        }

        if (mCheckStage == CheckStage.CheckFocusOnDelivering) {
            if (mRoomBean.takeHouseState == 2 || mRoomBean.takeHouseState == 3) {
                tvAddProblem.setVisibility(View.GONE);
            }
        }

        // checkState 1 means already complete, so the button offers to cancel; a random check
        // always shows the cancel label too.
        if (mRoomProblemBean.checkState == 1 || LocalManager.getInstance().getIsRandomCheck()) {
            tvCheckComplete.setVisibility(View.VISIBLE);
            tvCheckComplete.setText("取消检查完成");
        } else {
            tvCheckComplete.setVisibility(View.VISIBLE);
            tvCheckComplete.setText("检查完成");
        }

        if (mCheckStage == CheckStage.CheckFocusOnDelivering) {

            tvCheckComplete.setVisibility(View.GONE);
        }
    }

    /**
     * The main entry for fresh data: it stores the bean before the adapter, buttons and pager read
     * it, which is why the order of these calls matters.
     */
    @Override
    public void notifyData(RoomProblemBean roomProblemBean) {
        mRoomProblemBean = roomProblemBean;
        mNavigationAdapter.notifyView();
        updateCheckComplete();
        // The receive-complete button shows only during delivering and only before the house
        // reaches state 2 or 3.
        if (mCheckStage == CheckStage.CheckFocusOnDelivering
                && mRoomBean.takeHouseState != 2 && mRoomBean.takeHouseState != 3) {
            tvReceiveComplete.setVisibility(View.VISIBLE);
            tvReceiveComplete.setText("验房完成");
        } else {
            tvReceiveComplete.setVisibility(View.GONE);
        }

        initViewPager();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_check_house_room_model;
    }

    @OnClick({R.id.tv_update_visit, R.id.tv_check_complete, R.id.tv_add_problem, R.id.tv_receive_complete, R.id.tv_check_report})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_update_visit:
                DialogManager.getInstance().showConfirmNoTitleDialog(mContext, "是否确认取消客户到访?", "否", "是", (dialog, view1) -> {
                    dialog.dismiss();
                    showLoading();
                    mPresenter.updateVisitState(mBatchBean.id, LocalManager.getInstance().getCommunityId(mCheckStage.getStage()), mRoomBean.houseId, new OnResponseCallback() {
                        @Override
                        public void onSuccess(String response) {
                            hideLoading();
                            getData();
                        }

                        @Override
                        public void onFailure(String error) {
                            hideLoading();
                            ToastUtil.show("操作失败:" + error);
                        }
                    });
                });
                break;
            case R.id.tv_check_complete:
                // Target state 2 (cancel) when the room is complete or this is a random check,
                // otherwise 1 (complete). checkCompile computes the same value again, so the
                // prompt and the request agree.
                int checkState = mRoomProblemBean.checkState == 1 || LocalManager.getInstance().getIsRandomCheck() ? 2 : 1;
                String msg = checkState == 2 ? "是否确认取消检查完成?" : "确认已完成所有检查项检查?";
                mCompleteMsg = checkState == 2 ? "已取消检查完成" : "检查完成";
                DialogManager.getInstance().showConfirmNoTitleDialog(mContext, msg, (dialog, view1) -> {
                    dialog.dismiss();
                    checkCompile();
                });
                break;

            case R.id.tv_add_problem:
                addProblem(null);
                break;

            case R.id.tv_receive_complete:
                takeHouseCompile();
                break;

            case R.id.tv_check_report:
                showCheckReport();
                break;
        }
    }

    /**
     * The QR code encodes a report download address built from the configured base URL and this
     * room's batchHouseId.
     */
    private void showCheckReport() {
        showQrDialog(LocalManager.getInstance().getWOV10Url() + "/api/checkhouse/house/downloadTaskHouseRoomDocx?id=" + mRoomBean.batchHouseId, null);
    }


    /**
     * 打开一个新的气泡，显示二维码， 点击dialog取消等可设置接口
     *
     * @param qrStr 二维码字符串
     */
    private void showQrDialog(String qrStr, DialogInterface.OnCancelListener cancelListener) {
        // 200 dp is used both for QR generation and for the image view, so the bitmap is shown at
        // its native size; a null bitmap shows nothing.
        int size = dp2px(mContext, 200);
        Bitmap qrCodeBitmap = BitmapUtils.getBitmapFromQrCodeStr(qrStr, size);
        if (qrCodeBitmap != null) {
            LinearLayout ll = new LinearLayout(mContext);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setBackgroundResource(R.drawable.corner_bg);
            int padding = dp2px(mContext, 15);
            ll.setPadding(padding, padding, padding, padding);
            ImageView iv = new ImageView(mContext);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageBitmap(qrCodeBitmap);
            ll.addView(iv, size, size);
            final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(mContext, R.style.MyDialogDefault).create();
            dialog.show();
            // Called after show() so the custom layout replaces the content AlertDialog sets up
            // when it is first shown.
            dialog.setContentView(ll);
            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }
        }
    }


    /**
     * 根据手机分辨率从dp转成px
     */
    private static int dp2px(Context context, float dpValue) {
        // Adds 0.5 before truncating to round to the nearest pixel. Example: 15 dp at density 2.75
        // gives 41.25 + 0.5 = 41.75, so 41.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * The offline path sends the house id, the current local time in 24-hour form and the target
     * state. The online path sends the community, batch and house ids without a state. Outcomes
     * arrive through the completion callbacks implemented above.
     */
    public void checkCompile() {
        int checkState = mRoomProblemBean.checkState == 1 || LocalManager.getInstance().getIsRandomCheck() ? 2 : 1;
        showLoading();
        if (LocalManager.getInstance().isCheckHouseOffline()) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            mPresenter.completeCheckHouseOffline(mRoomBean.houseId, format.format(new Date()), checkState);
        } else
            mPresenter.completeCheckHouse(LocalManager.getInstance().getCommunityId(mCheckStage.getStage()), mBatchBean.id, mRoomBean.houseId);
    }

    /**
     * Receiving goes through the meter-recording screen; its OK result is handled under
     * RESULT_RECEIVE_SUCCESS.
     */
    public void takeHouseCompile() {
        Intent intent = new Intent(mContext, CheckHouseRecordMeterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_room_problem", mRoomProblemBean);
        bundle.putSerializable("extra_room", mRoomBean);
        bundle.putSerializable("extra_check_stage", mCheckStage);
        bundle.putSerializable("extra_batch", mBatchBean);
        intent.putExtras(bundle);
        startActivityForResult(intent, RESULT_RECEIVE_SUCCESS);
    }

    /**
     * Offers a photo or a signature; either way the resulting file path ends up in uploadFile.
     */
    private void showReceiveDialog() {
        ItemAlertDialog.ItemBuilder itemBuilder = new ItemAlertDialog.ItemBuilder(getActivity());
        itemBuilder.addItem("拍照", new ItemAlertDialog.ItemBuilder.Callback() {
            @Override
            public void onItemClick(String item) {
                mMediaTaker.takeImage(CheckHouseRoomModelFragment.this, RESULT_TAKE_PHOTO);
            }
        });

        itemBuilder.addItem("签名", new ItemAlertDialog.ItemBuilder.Callback() {
            @Override
            public void onItemClick(String item) {
                mMediaTaker.draw(getActivity(), new MediaTaker.OnDrawListener() {
                    @Override
                    public void drawResult(String uriPath) {
                        uploadFile(uriPath);
                    }
                });
            }
        });
        itemBuilder.show();
    }

    /**
     * Offline, the local path goes straight to the offline receive call. Online, the file is
     * uploaded first, and onUploadFileSuccess then registers the receipt.
     */
    private void uploadFile(String uriPath) {
        showLoading("提交数据...");
        if (LocalManager.getInstance().isCheckHouseOffline()) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            mPresenter.completeReceiveHouseOffline(mRoomBean.houseId, format.format(new Date()), uriPath);
        } else
            mUploadPresenter.uploadFile(uriPath);
    }

    @Override
    public void onUploadFileSuccess(List<FileResultBean> fileLitst) {
        mPresenter.receiveHouse(LocalManager.getInstance().getCommunityId(mCheckStage.getStage()), mBatchBean.id, mRoomBean.houseId, fileLitst.get(0).fileId);
    }

    /**
     * Mirrors the RESULT_RECEIVE_SUCCESS branch: it marks the room as received locally, refreshes
     * the host and closes it.
     */
    @Override
    public void onReceiveHouseSuccess() {
        ToastUtil.show("操作成功");
        tvReceiveComplete.setVisibility(View.GONE);
        mRoomBean.takeHouseState = 2;
        Activity activity = getActivity();
        if (activity instanceof CheckHouseDetailActivity) {
            ((CheckHouseDetailActivity) activity).loadProblem();
            activity.setResult(Activity.RESULT_OK);
        }
        activity.finish();
    }

}
