/*
 * Shows one house-inspection problem and lets the current user act on it according to its state.
 * initView reads the stage and problem id from the intent and starts a location lookup, initData
 * asks the presenter for the problem, and onGetProblemDetailSuccess stores the bean, fills the
 * views and may add an edit action. initProgress then reveals the controls for rectification or
 * rollback, recheck, re-dispatch or random check, and button taps go through parseProcess to a
 * confirm dialog. Each action either writes a local progress record when the offline flag is set,
 * or uploads the picked photos, joins their ids with § and calls the presenter; onProcessSuccess
 * closes the screen with RESULT_OK.
 */
package com.brirador.wygljava.house;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.DensityUtil;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.check_house.CheckProblemBean;
import com.brirador.delegate.bean.check_house.CheckProblemProgressBean;
import com.brirador.delegate.bean.check_house.FileImageBean;
import com.brirador.delegate.bean.check_house.FileResultBean;
import com.brirador.delegate.bean.check_house.MarkBean;
import com.brirador.delegate.bean.check_house.RoomBean;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.house.adapter.NinePhotoLayoutAdapter;
import com.brirador.wygljava.house.db.CheckHouseDb;
import com.brirador.delegate.image.ImageLoader;
import com.brirador.wygljava.house.type.CheckProblemType;
import com.brirador.wygljava.house.type.CheckStage;
import com.brirador.wygljava.house.type.ProcessType;
import com.brirador.wygljava.house.widget.MarkImageView;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import butterknife.BindView;
import butterknife.OnClick;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Description 验房问题详情
 */
public class CheckHouseProblemDetailActivity extends BaseActivity implements CheckHouseProblemDetailContract.View {
    /**
     * Intent keys read in initView; dispatchAgain forwards the stage to
     * CheckHouseNewProblemActivity under the same key.
     */
    public static final String EXTRA_CHECK_STAGE = "extra_check_stage";
    public static final String EXTRA_PROBLEM_BEAN_ID = "extra_problem_bean_id";
    /**
     * Request codes for the two child screens started here; onActivityResult closes this screen
     * with RESULT_OK when either of them returns RESULT_OK.
     */
    private static final int RESULT_DISPATCH_AGAIN = 100;
    private static final int RESULT_EDIT_CHECK_PROBLEM_SUCCESS = 101;
    @BindView(R.id.title_view)
    CommonTitleView titleView;
    @BindView(R.id.iv_house_model)
    MarkImageView ivHouseModel;
    @BindView(R.id.tv_room_id)
    XTextView tvRoomId;
    @BindView(R.id.tv_room_part)
    XTextView tvRoomPart;
    @BindView(R.id.tv_problem_state)
    XTextView tvProblemState;
    @BindView(R.id.tv_problem_target)
    XTextView tvProblemTarget;
    @BindView(R.id.tv_problem_attention)
    XTextView tvProblemAttention;
    @BindView(R.id.tv_problem_nature)
    XTextView tvProblemNature;
    @BindView(R.id.tv_problem_code)
    XTextView tvProblemCode;
    @BindView(R.id.tv_problem_type)
    XTextView tvProblemType;
    @BindView(R.id.tv_description)
    XTextView tvDescription;
    @BindView(R.id.tv_check_user)
    XTextView tvCheckUser;
    @BindView(R.id.tv_check_time)
    XTextView tvCheckTime;
    @BindView(R.id.tv_matter_source)
    XTextView tvMatterSource;
    @BindView(R.id.tv_response_department)
    XTextView tvResponseDepartment;
    @BindView(R.id.lv_list_view)
    ListView listView;
    @BindView(R.id.gv_problem_photo_wall)
    GridView gvProblemPhotoWall;
    @BindView(R.id.et_process)
    EditText etProcess;
    @BindView(R.id.photo_picker)
    MediaTakerGridView photoPicker;
    @BindView(R.id.ll_process)
    LinearLayout llProcess;
    @BindView(R.id.tv_process_title)
    TextView tvProcessTitle;
    @BindView(R.id.tv_submit)
    XTextView tvSubmit;
    @BindView(R.id.tv_submit_cancel)
    XTextView tvSubmitCancel;
    @BindView(R.id.rl_recheck_result)
    RelativeLayout rlRecheckResult;
    @BindView(R.id.cb_result)
    CheckBox cbResult;
    // 标记名称
    private String mMarkName = "";
    /**
     * Read from the intent in initView and only passed on to CheckHouseNewProblemActivity; nothing
     * on this screen displays it.
     */
    private CheckStage mCheckStage;
    /**
     * Null until onGetProblemDetailSuccess stores the presenter result; setProblemDetail returns
     * early while it is null.
     */
    private CheckProblemBean mCheckProblemBean;
    /**
     * Taken from the application in getLocation; it is stopped in the first location callback and
     * again in onDestroy.
     */
    private LocationClient mLocationClient;
    private GlobalApplication mApplication;
    // 位置
    private LocationE locationE = new LocationE();
    /**
     * Created by initPhotoPicker; its getFileNames list is what the rectify, recheck and sampling
     * submits send, so initPhotoPicker has to run before any of them.
     */
    private GridImageAdapter mPhotoAdapter;
    // 问题ID
    private int mCheckProblemId;
    // 问题处理方式：整改、退单
    private static final Integer RECTIFICATION = 1;
    /**
     * Both constants are small autoboxed Integers, so they are cached instances and the ==
     * comparisons against mCurrProcess compare the same objects.
     */
    private static final Integer ROLLBACK = 2;
    /**
     * Starts as rectification and changes only through setProcess, which is called only with one
     * of the two constants above.
     */
    private Integer mCurrProcess = RECTIFICATION;
    /**
     * Set in initView; only the online recheck path reads it, and there it blocks a submit that
     * has no photos.
     */
    private boolean isRequiredPhoto;
    /**
     * Toggled by setRandomCheck; it decides whether the processing panel, submit button and result
     * checkbox are visible in random-check mode.
     */
    private boolean isRandomCheck;
    /**
     * Both presenters are filled in through the InjectPresenter annotation; mPresenter loads and
     * submits problems, and mUploadPresenter2 uploads photos and answers through IUploadCallBack.
     */
    @InjectPresenter
    private CheckHouseProblemDetailPresenter mPresenter;
    @InjectPresenter
    CheckHouseUploadPresenter2 mUploadPresenter2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_house_problem_detail;
    }

    @Override
    protected void initView() {
        // 查看验房时，是否强制上传照片
        isRequiredPhoto = LocalManager.getInstance().getWOCustomParamByCode("isPhoto") == 1;
        // 接收参数：阶段
        mCheckStage = (CheckStage) getIntent().getSerializableExtra(EXTRA_CHECK_STAGE);
        // 接收参数：问题ID
        mCheckProblemId = getIntent().getIntExtra(EXTRA_PROBLEM_BEAN_ID, -1);
        titleView.setTitle("问题详情");

        // Keeps the embedded progress list from taking focus.
        listView.setFocusable(false);

        tvProblemAttention.setTagText("报事分类");
        tvProblemAttention.setHint("请选择报事分类");
        tvProblemAttention.setLineBottomSize(0);

        // 质量规则项目
        tvProblemTarget.setVisibility(View.GONE);
        // 问题定性
        tvProblemNature.setVisibility(View.GONE);
        // 问题编码
        tvProblemCode.setVisibility(View.GONE);
        // Like the three rows above, the problem type row stays hidden even though
        // setProblemDetail still writes its text.
        tvProblemType.setVisibility(View.GONE);

        // 处理情况最多输入200个字
        etProcess.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The truncating setText re-enters onTextChanged, but the shortened text is
                // exactly 200 characters, so this check fails on re-entry and the recursion stops.
                // Example: pasting up to 205 characters keeps characters 0 to 199 and puts the
                // cursor after the last one.
                if (s.length() > 200) {
                    ToastUtil.show("最多输入200个字");
                    String substring = s.toString().substring(0, 200);
                    etProcess.setText(substring);
                    etProcess.setSelection(substring.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Runs at start-up rather than when an action panel opens, so the address can already be
        // stored in locationE before initPhotoPicker passes that object to the picker.
        getLocation();
    }

    /**
     * Fills every detail row from the loaded bean, builds the description photo wall and the
     * process history, then runs initProgress and setHouseImage, both of which read the bean.
     */
    private void setProblemDetail() {
        if (mCheckProblemBean == null) {
            return;
        }
        tvRoomId.setText(mCheckProblemBean.houseFullName);
        tvRoomPart.setText(mCheckProblemBean.housePositionName);
        tvProblemState.setText(mCheckProblemBean.problemStateName2);
        // The header uses problemStateName2 and problemState2, while initProgress, the click
        // handlers and the plan mark all use problemState.
        tvProblemState.setTextColor(CheckProblemType.parseColorByProblemState(mCheckProblemBean.problemState2));
        tvProblemTarget.setText(mCheckProblemBean.targetName);
        tvProblemAttention.setText(mCheckProblemBean.standardProblemContent);
        tvProblemNature.setText(mCheckProblemBean.standardProblemLevel);
        tvProblemCode.setText(mCheckProblemBean.standardProblemCode);
        tvProblemType.setText(mCheckProblemBean.standardProblemType);
        tvDescription.setText(mCheckProblemBean.checkMemo);
        tvCheckUser.setText(mCheckProblemBean.checkUsername);
        tvCheckTime.setText(mCheckProblemBean.checkTime);
        tvMatterSource.setText(mCheckProblemBean.checkStageName);
        tvResponseDepartment.setText(mCheckProblemBean.mendUnitName);

        // 问题描述图片面板
        if (mCheckProblemBean.fileList != null) {
            // Only each attached file's URL is shown; when fileList is null the grid gets no
            // adapter at all.
            List<String> photoList = new ArrayList<>();
            for (FileResultBean fileResultBean : mCheckProblemBean.fileList) {
                photoList.add(fileResultBean.fileUrl);
            }
            gvProblemPhotoWall.setAdapter(new NinePhotoLayoutAdapter(mContext, photoList));
        }
        if (mCheckProblemBean.checkresultProcessList != null) {
            // Each history row reuses one layout and is relabelled by its processType; the result
            // row is hidden first and shown again only for recheck and sampling entries.
            listView.setAdapter(new SimpleListAdapter<CheckProblemProgressBean>(mContext, mCheckProblemBean.checkresultProcessList, R.layout.adapter_check_house_problem_detail) {
                @Override
                public void convert(ViewHolder holder, CheckProblemProgressBean item, int position) {
                    XTextView tvProcessUser = holder.getView(R.id.tv_process_user);
                    XTextView tvProcessTime = holder.getView(R.id.tv_process_time);
                    XTextView tvProcessResult = holder.getView(R.id.tv_process_result);
                    XTextView tvProcessDescribe = holder.getView(R.id.tv_process_describe);
                    GridView gvPhotoWall = holder.getView(R.id.gv_photo_wall);
                    tvProcessResult.setVisibility(View.GONE);
                    // Rollback entries keep the rectifier label for the user, while the time and
                    // description rows use rollback wording.
                    switch (ProcessType.parseType(item.processType)) {
                        case RECTIFY:
                            tvProcessUser.setTagText("整改人");
                            tvProcessTime.setTagText("整改时间");
                            tvProcessDescribe.setTagText("整改描述");
                            break;
                        case ROLLBACK:
                            tvProcessUser.setTagText("整改人");
                            tvProcessTime.setTagText("退单时间");
                            tvProcessDescribe.setTagText("退单描述");
                            break;
                        case RECHECK:
                            tvProcessUser.setTagText("销项人");
                            tvProcessTime.setTagText("销项时间");
                            tvProcessDescribe.setTagText("销项描述");
                            tvProcessResult.setVisibility(View.VISIBLE);
                            tvProcessResult.setTagText("销项结果");
                            // A processResult of 1 shows as passed; any other value, including the
                            // 2 written by the offline branches, shows as not passed.
                            tvProcessResult.setText(item.processResult == 1 ? "通过" : "不通过");
                            break;
                        case SAMPLING:
                            tvProcessUser.setTagText("抽检人");
                            tvProcessTime.setTagText("抽检时间");
                            tvProcessDescribe.setTagText("抽检描述");
                            tvProcessResult.setVisibility(View.VISIBLE);
                            tvProcessResult.setTagText("抽检结果");
                            tvProcessResult.setText(item.processResult == 1 ? "通过" : "不通过");
                            break;
                        case EDIT_RECORD:
                            tvProcessUser.setTagText("修改人");
                            tvProcessTime.setTagText("修改时间");
                            // Edit records carry no description, so that row is hidden for them.
                            tvProcessDescribe.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                    tvProcessUser.setText(item.processUsername);
                    tvProcessTime.setText(item.processTime);
                    tvProcessDescribe.setText(item.processMemo);
                    // The photo wall starts hidden and is shown by either source below; when both
                    // apply, the adapter built from fileList is set second and is the one that
                    // stays.
                    gvPhotoWall.setVisibility(View.GONE);
                    // Records created locally store their photos as one §-joined string in
                    // processFileid, the format built by the offline branches below. Example:
                    // "a.jpg§b.jpg" splits into two entries.
                    if (item.isNewAdd == 1 && !TextUtils.isEmpty(item.processFileid)) {
                        gvPhotoWall.setVisibility(View.VISIBLE);
                        List<String> photoList = new ArrayList<>();
                        String[] fileKeys = item.processFileid.split("§");
                        for (String fileKey : fileKeys) {
                            photoList.add(fileKey);
                        }
                        gvPhotoWall.setAdapter(new NinePhotoLayoutAdapter(mContext, photoList));
                    }
                    if (item.fileList != null && !item.fileList.isEmpty()) {
                        gvPhotoWall.setVisibility(View.VISIBLE);
                        List<String> photoList = new ArrayList<>();
                        for (FileResultBean fileResultBean : item.fileList) {
                            photoList.add(fileResultBean.fileUrl);
                        }
                        gvPhotoWall.setAdapter(new NinePhotoLayoutAdapter(mContext, photoList));
                    }
                }
            });
        }
        // Must come after the bean is stored, because initProgress switches on problemState and
        // compares the assigned user ids.
        initProgress();
        setHouseImage();
    }

    /**
     * The plan image stays hidden until a URL is emitted, so a problem without one shows no plan.
     */
    private void setHouseImage() {
        ivHouseModel.setVisibility(View.GONE);
        // 依赖图片ID
        Observable.create((ObservableOnSubscribe<String>) e -> {
            if (LocalManager.getInstance().isCheckHouseOffline()) {
                // 本地获取图片
                if (mCheckProblemBean.layoutimgId > 0) {
                    FileImageBean localImageBean = CheckHouseDb.getInstance().getLocalImageByFileId(mCheckProblemBean.layoutimgId);
                    if (localImageBean != null) {
                        LogUtil.d("----->" + localImageBean.toString());
                        mCheckProblemBean.layoutImgUrl = localImageBean.localPath;
                    }
                }
            }
            // Nothing is emitted for an empty URL, so the subscriber never runs and the view stays
            // hidden.
            if (!TextUtils.isEmpty(mCheckProblemBean.layoutImgUrl)) {
                e.onNext(mCheckProblemBean.layoutImgUrl);
            }
            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(imageUrl -> {
                    ivHouseModel.setVisibility(View.VISIBLE);
                    ImageLoader.with(mContext)
                            .url(imageUrl)
                            .diskCache()
                            .into(ivHouseModel)
                            .request();
                    // The mark is 10 dp wide and sits at the problem's stored xnumber and ynumber,
                    // coloured by problemState.
                    ivHouseModel.setMarkWidth(DensityUtil.dp2px(mContext, 10));
                    PointF pointF = new PointF((float) mCheckProblemBean.xnumber, (float) mCheckProblemBean.ynumber);
                    MarkBean pointBean = new MarkBean(pointF, CheckProblemType.parseColorByProblemState(mCheckProblemBean.problemState));
                    ivHouseModel.addMarkList(pointBean);
                });
    }

    /**
     * Chooses which action controls to show from the problem state and the current user. In
     * random-check mode only a passed problem gets an action, and only when it has not yet been
     * sampled.
     */
    private void initProgress() {
        switch (CheckProblemType.parseTypeByProblemState(mCheckProblemBean.problemState)) {
            case ALREADY_DISPATCH:
                // 问题已派工
                if (LocalManager.getInstance().getIsRandomCheck()) {
                    break;
                }
                // 当前用户为待整改人或需处理时，才可以进行问题处理
                if (mCheckProblemBean.mendUserid == LocalManager.getInstance().getCheckHouseUserId()
                        || LocalManager.getInstance().getCheckHouseIsNeedDeal()) {
                    // 退单
                    titleView.setRightText("退单").setRightTextClickListener(view -> setProcess(mCurrProcess == ROLLBACK ? RECTIFICATION : ROLLBACK));
                    // 进度
                    llProcess.setVisibility(View.VISIBLE);
                    // The panel opens in rectification mode; the title action toggles between
                    // rectification and rollback through setProcess.
                    tvSubmit.setVisibility(View.VISIBLE);
                    // mMarkName has to be set before initPhotoPicker, which copies it into
                    // locationE.functionName.
                    mMarkName = "整改";
                    initPhotoPicker();
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append("处理操作    ");
                    // The panel title shows the handling label followed by the expected recheck
                    // user's name in parentheses.
                    stringBuffer.append("(预计销项人: ").append(mCheckProblemBean.expectCheckUsername).append(" )");
                    tvProcessTitle.setText(stringBuffer.toString());
                }
                break;
            case ALREADY_ROLLBACK:
                // 已退单
                if (LocalManager.getInstance().getIsRandomCheck()) {
                    break;
                }
                // Only the user who recorded the problem may re-dispatch it after a rollback.
                if (mCheckProblemBean.checkUserid == LocalManager.getInstance().getCheckHouseUserId()) {
                    tvSubmit.setVisibility(View.VISIBLE);
                    tvSubmit.setText("重新分派");
                }
                break;
            case ALREADY_REPAIR:
                // 当前用户为复验人或需处理时，才可以进行问题处理，否则不给进行操作
                if (LocalManager.getInstance().getIsRandomCheck()) {
                    break;
                }
                // Recheck is offered to the assigned recheck user, or to anyone when the need-deal
                // flag is set.
                if (mCheckProblemBean.recheckUserid == LocalManager.getInstance().getCheckHouseUserId()
                        || LocalManager.getInstance().getCheckHouseIsNeedDeal()) {
                    // 进度
                    llProcess.setVisibility(View.VISIBLE);
                    tvSubmit.setVisibility(View.VISIBLE);
                    tvSubmit.setText("完成销项");
                    etProcess.setHint("请输入问题销项情况");
                    cbResult.setChecked(false);
                    // tvSubmit becomes the pass button and tvSubmitCancel the fail button.
                    // onViewClicked sets cbResult from whichever one is tapped, so the unchecked
                    // value set above does not decide the outcome.
                    tvSubmit.setText("销项通过");
                    tvSubmitCancel.setText("销项不通过");
                    tvSubmitCancel.setVisibility(View.VISIBLE);
                    mMarkName = "销项";
                    initPhotoPicker();
                }
                break;
            case ALREADY_PASS:
                // 已通过，未抽检时可进行抽检
                if (mCheckProblemBean.randomCheckResult == 1) {
                    break;
                }
                if (LocalManager.getInstance().getIsRandomCheck()) {
                    // parseProcess checks for this exact label to tell the first tap apart from
                    // the final submit.
                    tvSubmit.setText("抽检");
                    tvSubmit.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取位置
     */
    private void getLocation() {
        // 获取地址信息
        mApplication = (GlobalApplication) getApplication();
        // 实例化定位服务
        mLocationClient = mApplication.getLocationClient();
        // 位置回调
        mApplication.setMyLocationListenerCallBack((result, latitude, lontitude, error) -> {
            // The client is stopped on the first callback, so only one fix is taken per start.
            mLocationClient.stop();
            // Only an address that arrives without an error is stored; otherwise locationE.Addr
            // keeps its earlier value.
            if (TextUtils.isEmpty(error)) {
                if (!TextUtils.isEmpty(result.getAddrStr())) {// 百度地图逆地址转换，getAddrStr()获取文字地址
                    LogUtil.e(result.getAddrStr());
                    // 赋值地理位置
                    locationE.Addr = result.getAddrStr();
                }
            }
        });
        mLocationClient.start();
    }

    private void initPhotoPicker() {
        // 初始化底部进度框
        mPhotoAdapter = new GridImageAdapter(mContext);
        mPhotoAdapter.setMaxCount(9);
        // Up to 9 photos; the same locationE instance, carrying the mark name, user name and any
        // address already found, is handed to the picker.
        locationE.functionName = mMarkName;
        locationE.Name = LocalStoreSingleton.getInstance().getUserName();
        photoPicker.setMeidaAdapter(this, true, false,
                false, false, mPhotoAdapter.getMaxCount(), mPhotoAdapter,
                1, locationE, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results are forwarded whenever an intent comes back, whatever the request code.
        if (data != null) {
            photoPicker.getMeidaPath(requestCode, resultCode, data);
        }
        // When re-dispatch or edit succeeds, this screen passes RESULT_OK on to its own caller and
        // closes.
        if ((requestCode == RESULT_DISPATCH_AGAIN || requestCode == RESULT_EDIT_CHECK_PROBLEM_SUCCESS) && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            AppManager.getInstance().detachLastActivity();
        }

    }

    @Override
    protected void initData() {
        // -1 is the missing-extra default from initView.
        if (mCheckProblemId == -1) {
            ToastUtil.show("获取问题信息的ID无效");
            AppManager.getInstance().detachLastActivity();
            return;
        }
        // The loading indicator stays up until onGetProblemDetailSuccess closes it.
        showLoading();
        mPresenter.loadProblemDetail(mCheckProblemId);
    }

    @OnClick({
            R.id.tv_submit,
            R.id.tv_submit_cancel,
    })
    public void onViewClicked(View view) {
        // In the recheck state the two buttons differ only in the value they put into cbResult
        // before the shared submit path; in every other state both buttons simply submit.
        switch (view.getId()) {
            case R.id.tv_submit:
                if (CheckProblemType.parseTypeByProblemState(mCheckProblemBean.problemState) == CheckProblemType.ALREADY_REPAIR) {
                    cbResult.setChecked(true);
                }
                break;
            case R.id.tv_submit_cancel:
                if (CheckProblemType.parseTypeByProblemState(mCheckProblemBean.problemState) == CheckProblemType.ALREADY_REPAIR) {
                    cbResult.setChecked(false);
                }
                break;
            default:
                break;
        }
        parseProcess(false);
    }

    private void parseProcess(boolean canScroll) {
        switch (CheckProblemType.parseTypeByProblemState(mCheckProblemBean.problemState)) {
            case ALREADY_DISPATCH:
                // 确认处理
                processProblemCheckValue();
                break;
            case ALREADY_ROLLBACK:
                // 重新分派
                dispatchAgain();
                break;
            case ALREADY_REPAIR:
                // 验证复查值
                recheck();
                break;
            case ALREADY_PASS:
                // Outside random-check mode, a passed problem has no action.
                if (LocalManager.getInstance().getIsRandomCheck()) {
                    //验证复查值
                    String text = tvSubmit.getText().toString().trim();
                    // The first tap opens the panel and relabels the button, so later taps fall
                    // through to randomCheck.
                    if (text.equals("抽检")) {
                        setRandomCheck();
                    } else {
                        randomCheck();
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * 抽检数据
     */
    private void setRandomCheck() {
        // After the first call the button no longer shows the sampling label, so parseProcess
        // sends every later tap to randomCheck instead of here.
        isRandomCheck = !isRandomCheck;
        // The picker is built only when no other action has already set a mark name.
        if (TextUtils.isEmpty(mMarkName)) {
            mMarkName = "抽查";
            initPhotoPicker();
        }
        llProcess.setVisibility(isRandomCheck ? View.VISIBLE : View.GONE);
        tvSubmit.setVisibility(isRandomCheck ? View.VISIBLE : View.GONE);
        rlRecheckResult.setVisibility(isRandomCheck ? View.VISIBLE : View.GONE);
        // Starts unchecked, so a sample counts as passed only if the user ticks cbResult.
        cbResult.setChecked(false);
        etProcess.setHint("请输入问题抽检情况");
        tvSubmit.setText("完成抽检");
    }

    private void randomCheck() {
        String process = etProcess.getText().toString().trim();
        // An empty description shows the field's hint as the message and stops.
        if (TextUtils.isEmpty(process)) {
            ToastUtil.show(etProcess.getHint().toString());
            return;
        }
        // The trimmed text is captured before the dialog opens, so edits made while it is open do
        // not change what is submitted.
        DialogManager.getInstance().showConfirmNoTitleDialog(mContext, "是否确认抽检", (dialog, which) -> {
            dialog.dismiss();
            executeRandomCheck(process);
        });
    }

    private void executeRandomCheck(String process) {
        // Offline, the sample becomes a local progress record instead of a request; both its id
        // and its checkresultId take the problem id.
        if (LocalManager.getInstance().isCheckHouseOffline()) {
            // 离线抽检
            CheckProblemProgressBean checkProblemProgressBean = new CheckProblemProgressBean();
            checkProblemProgressBean.id = mCheckProblemBean.id;
            checkProblemProgressBean.isNewAdd = 1;
            checkProblemProgressBean.checkresultId = mCheckProblemBean.id;
            checkProblemProgressBean.batchId = mCheckProblemBean.batchId;
            // 处理描述
            checkProblemProgressBean.processMemo = TextUtils.isEmpty(process) ? "" : process;
            //是否通过 1、是 2、否
            checkProblemProgressBean.processResult = cbResult.isChecked() ? 1 : 2;
            //处理类型 1、整改 2、销项 3、抽检 4、退单
            checkProblemProgressBean.processType = 3;
            // 当前时间
            checkProblemProgressBean.processTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            // 当前用户
            checkProblemProgressBean.processUserid = (int) LocalManager.getInstance().getCheckHouseUserId();
            // 当前用户名
            checkProblemProgressBean.processUsername = LocalManager.getInstance().getCheckHouseUserName();
            // Local file names are joined with §, then the trailing separator is removed. Example:
            // names a and b give "a§b§", which is trimmed to "a§b"; with no photos the field stays
            // empty.
            StringBuffer filesBuffer = new StringBuffer();
            if (!mPhotoAdapter.getFileNames().isEmpty()) {
                for (String photo : mPhotoAdapter.getFileNames()) {
                    filesBuffer.append(photo).append("§");
                }
                if (filesBuffer.length() > 0) {
                    filesBuffer.delete(filesBuffer.length() - 1, filesBuffer.length());
                }
            }
            checkProblemProgressBean.processFileid = filesBuffer.toString();
            showLoading();
            // The second argument is 7 when cbResult is checked and 4 otherwise; the last argument
            // is true only on this sampling path.
            mPresenter.processOfflineProblem(checkProblemProgressBean, cbResult.isChecked() ? 7 : 4, mCheckProblemBean.houseId, true);
            return;
        }
        // No scheduler is set, so the emitter runs on the calling main thread; when there are
        // photos, the item is emitted later from the upload callback.
        Observable.create((ObservableOnSubscribe<String>) e -> {
            // 判断照片列表是否为空
            if (!mPhotoAdapter.getFileNames().isEmpty()) {
                showLoading("上传附件...");
                mUploadPresenter2.uploadFile(mPhotoAdapter.getFileNames(), new CheckHouseUploadPresenter2.IUploadCallBack() {
                    @Override
                    public void uploadSuccess(List<String> fileIds) {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (String fileId : fileIds) {
                            stringBuilder.append(fileId).append("§");
                        }
                        // The trim is skipped for an empty id list, so deleteCharAt is never
                        // called on an empty builder.
                        if (!TextUtils.isEmpty(stringBuilder.toString())) {
                            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                        }
                        e.onNext(stringBuilder.toString());
                    }

                    @Override
                    public void uploadFailed(String msg) {
                        // An upload failure becomes an error, which ends in the dialog below
                        // instead of a submit.
                        e.onError(new Throwable("图片上传错误:" + msg));
                    }
                });
            } else {
                e.onNext("");
            }
        })
                .subscribe(fileKeys -> {
                    showLoading();
                    // The result is sent as 1 when cbResult is checked and 2 otherwise.
                    mPresenter.randomCheckProblem(mCheckProblemBean.id, process, fileKeys, cbResult.isChecked() ? 1 : 2);
                }, throwable -> {
                    closeLoading();
                    DialogManager.getInstance().showConfirmNoTitleDialog(mContext, throwable.getMessage(), "", "确定", (customDialog, which) -> customDialog.dismiss());
                });
    }

    /**
     * 验证复查值
     */
    private void recheck() {
        // Unlike rectification and sampling, this path does not require a description; the dialog
        // text follows cbResult as set by the tapped button.
        String process = etProcess.getText().toString().trim();
        DialogManager.getInstance().showConfirmNoTitleDialog(mContext,
                "是否确认销项" + (cbResult.isChecked() ? "通过?" : "不通过?"),
                (dialog, which) -> {
                    dialog.dismiss();
                    executeRecheck(process);
                });
    }

    private void executeRecheck(String process) {
        // Offline recheck writes processType 2 and passes 5 when cbResult is checked, 4 otherwise.
        if (LocalManager.getInstance().isCheckHouseOffline()) {
            // 离线销项
            CheckProblemProgressBean checkProblemProgressBean = new CheckProblemProgressBean();
            checkProblemProgressBean.id = mCheckProblemBean.id;
            checkProblemProgressBean.isNewAdd = 1;
            checkProblemProgressBean.checkresultId = mCheckProblemBean.id;
            checkProblemProgressBean.batchId = mCheckProblemBean.batchId;
            //处理描述
            checkProblemProgressBean.processMemo = TextUtils.isEmpty(process) ? "" : process;
            //是否通过 1、是 2、否
            checkProblemProgressBean.processResult = cbResult.isChecked() ? 1 : 2;
            //处理类型 1、整改 2、销项 3、抽检 4、退单
            checkProblemProgressBean.processType = 2;
            // 当前时间
            checkProblemProgressBean.processTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            // 当前用户
            checkProblemProgressBean.processUserid = (int) LocalManager.getInstance().getCheckHouseUserId();
            // 当前用户名
            checkProblemProgressBean.processUsername = LocalManager.getInstance().getCheckHouseUserName();
            StringBuffer filesBuffer = new StringBuffer();
            if (!mPhotoAdapter.getFileNames().isEmpty()) {
                for (String photo : mPhotoAdapter.getFileNames()) {
                    filesBuffer.append(photo).append("§");
                }
                if (filesBuffer.length() > 0) {
                    filesBuffer.delete(filesBuffer.length() - 1, filesBuffer.length());
                }
            }
            checkProblemProgressBean.processFileid = filesBuffer.toString();
            showLoading();
            mPresenter.processOfflineProblem(checkProblemProgressBean, cbResult.isChecked() ? 5 : 4, mCheckProblemBean.houseId, false);
            return;
        }
        Observable.create((ObservableOnSubscribe<String>) e -> {
            // 判断照片列表是否为空
            if (!mPhotoAdapter.getFileNames().isEmpty()) {
                showLoading("上传附件...");
                mUploadPresenter2.uploadFile(mPhotoAdapter.getFileNames(), new CheckHouseUploadPresenter2.IUploadCallBack() {
                    @Override
                    public void uploadSuccess(List<String> fileIds) {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (String fileId : fileIds) {
                            stringBuilder.append(fileId).append("§");
                        }
                        if (!TextUtils.isEmpty(stringBuilder.toString())) {
                            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                        }
                        e.onNext(stringBuilder.toString());
                    }

                    @Override
                    public void uploadFailed(String msg) {
                        e.onError(new Throwable("图片上传错误:" + msg));
                    }
                });
            } else {
                // Online, with mandatory photos and none picked, only a toast is shown; nothing is
                // emitted, so no request is sent.
                if (isRequiredPhoto) {
                    ToastUtil.show("请添加照片");
                    return;
                }
                e.onNext("");
            }
        })
                .subscribe(fileKeys -> {
                    showLoading();
                    mPresenter.recheckProblem(mCheckProblemBean.id, process, fileKeys, cbResult.isChecked() ? 1 : 2);
                }, throwable -> {
                    closeLoading();
                    DialogManager.getInstance().showConfirmNoTitleDialog(mContext, throwable.getMessage(), "", "确定", (customDialog, which) -> customDialog.dismiss());
                });
    }

    /**
     * 重新分派
     */
    private void dispatchAgain() {
        // Passes the stage and the whole problem bean to CheckHouseNewProblemActivity; a RESULT_OK
        // return closes this screen through onActivityResult.
        Intent intent = new Intent(mContext, CheckHouseNewProblemActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_CHECK_STAGE, mCheckStage);
        bundle.putSerializable("extra_problem_bean", mCheckProblemBean);
        intent.putExtras(bundle);
        startActivityForResult(intent, RESULT_DISPATCH_AGAIN);
    }

    /**
     * 设置处理项
     *
     * @param currProcess 流程处理项
     */
    private void setProcess(Integer currProcess) {
        // Each branch switches the hint, the submit label and the title action label together, so
        // the title always offers the opposite mode.
        mCurrProcess = currProcess;
        if (currProcess == RECTIFICATION) {
            // 整改
            etProcess.setHint("请输入问题整改情况");
            tvSubmit.setText("完成修复");
            titleView.setRightText("退单");
        } else if (currProcess == ROLLBACK) {
            // 退单
            etProcess.setHint("请输入问题退单理由");
            tvSubmit.setText("退单");
            titleView.setRightText("取消退单");
        }
    }

    private void processProblemCheckValue() {
        String process = etProcess.getText().toString().trim();
        if (TextUtils.isEmpty(process)) {
            ToastUtil.show(etProcess.getHint().toString().trim());
            return;
        }
        // The confirm text follows the current mode: complete the repair for rectification, or
        // confirm the rollback.
        String message = mCurrProcess == RECTIFICATION ? "确认完成修复?" : "确认退单?";
        // 提示信息
        DialogManager.getInstance().showConfirmNoTitleDialog(mContext, message, (dialog, which) -> {
            dialog.dismiss();
            processProblem(process);
        });
    }

    private void processProblem(String process) {
        if (LocalManager.getInstance().isCheckHouseOffline()) {
            // 离线处理
            CheckProblemProgressBean checkProblemProgressBean = new CheckProblemProgressBean();
            checkProblemProgressBean.id = mCheckProblemBean.id;
            // isNewAdd 1 marks a locally created record; the history list then reads its photos
            // from processFileid.
            checkProblemProgressBean.isNewAdd = 1;
            checkProblemProgressBean.checkresultId = mCheckProblemBean.id;
            checkProblemProgressBean.batchId = mCheckProblemBean.batchId;
            // 处理描述
            checkProblemProgressBean.processMemo = process;
            // 处理方式 1、整改 2、退单
            checkProblemProgressBean.processResult = mCurrProcess;
            //处理类型 1、整改 2、销项 3、抽检 4、退单
            checkProblemProgressBean.processType = mCurrProcess == RECTIFICATION ? 1 : 4;
            // 当前时间
            checkProblemProgressBean.processTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            // 当前用户
            checkProblemProgressBean.processUserid = (int) LocalManager.getInstance().getCheckHouseUserId();
            // 当前用户名
            checkProblemProgressBean.processUsername = LocalManager.getInstance().getCheckHouseUserName();
            StringBuffer filesBuffer = new StringBuffer();
            if (!mPhotoAdapter.getFileNames().isEmpty()) {
                for (String photo : mPhotoAdapter.getFileNames()) {
                    filesBuffer.append(photo).append("§");
                }
                if (filesBuffer.length() > 0) {
                    filesBuffer.delete(filesBuffer.length() - 1, filesBuffer.length());
                }
            }
            checkProblemProgressBean.processFileid = filesBuffer.toString();
            showLoading();
            // Offline rectification and rollback both pass 4 and false; the record's processType,
            // 1 or 4, is what tells the two apart.
            mPresenter.processOfflineProblem(checkProblemProgressBean, 4, mCheckProblemBean.houseId, false);
            return;
        }
        Observable.create((ObservableOnSubscribe<String>) e -> {
            // 判断照片列表是否为空
            if (!mPhotoAdapter.getFileNames().isEmpty()) {
                showLoading("上传附件...");
                mUploadPresenter2.uploadFile(mPhotoAdapter.getFileNames(), new CheckHouseUploadPresenter2.IUploadCallBack() {
                    @Override
                    public void uploadSuccess(List<String> fileIds) {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (String fileId : fileIds) {
                            stringBuilder.append(fileId).append("§");
                        }
                        if (!TextUtils.isEmpty(stringBuilder.toString())) {
                            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                        }
                        e.onNext(stringBuilder.toString());
                    }

                    @Override
                    public void uploadFailed(String msg) {
                        e.onError(new Throwable("图片上传错误:" + msg));
                    }
                });
            } else {
                e.onNext("");
            }
        })
                .subscribe(fileKeys -> {
                    showLoading();
                    // mCurrProcess is sent as the handling method: 1 for rectification, 2 for
                    // rollback.
                    mPresenter.processProblem(mCheckProblemBean.id, process, fileKeys, mCurrProcess);
                }, throwable -> {
                    closeLoading();
                    DialogManager.getInstance().showConfirmNoTitleDialog(mContext, throwable.getMessage(), "", "确定", (customDialog, which) -> customDialog.dismiss());
                });
    }

    @Override
    public void onGetProblemDetailSuccess(CheckProblemBean problemBean) {
        closeLoading();
        mCheckProblemBean = problemBean;
        // The detail views and action controls are built before the edit action is considered.
        setProblemDetail();
        // 离线模式或问题状态为5时不可编辑
        if (!LocalManager.getInstance().isCheckHouseOffline()
                && mCheckProblemBean.problemState != 5 && LocalManager.getInstance().getCheckHouseIsEditModel()) {
            // Edit is offered only online, when problemState is not 5 and edit mode is on.
            titleView.setRightText("编辑").setRightTextClickListener(view -> {
                Intent intent = new Intent(mContext, CheckHouseNewProblemActivity.class);
                Bundle argument = new Bundle();
                argument.putSerializable("extra_check_house_detail", mCheckProblemBean);
                argument.putSerializable("extra_check_stage", mCheckStage);
                // A room passed in by the caller is forwarded as it is; otherwise a minimal room
                // is built from the bean's house id and responsible units.
                if (getIntent().hasExtra("extra_room")) {
                    argument.putSerializable("extra_room",
                            getIntent().getSerializableExtra("extra_room"));
                } else {
                    RoomBean room = new RoomBean();
                    room.houseId = mCheckProblemBean.houseId;
                    // 房间待整改部门
                    room.mendUnitIds = mCheckProblemBean.mendUnitid;
                    argument.putSerializable("extra_room", room);
                }
                argument.putSerializable("extra_room_problem_bean",
                        getIntent().getSerializableExtra("extra_room_problem_bean"));
                intent.putExtras(argument);
                // The batch id is -1 when the caller gave none.
                intent.putExtra("extra_batch_id", getIntent().getIntExtra("extra_batch_id", -1));
                startActivityForResult(intent, RESULT_EDIT_CHECK_PROBLEM_SUCCESS);
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the client and clearing the callback keeps the application from calling back
        // into a destroyed screen.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        if (mApplication != null) {
            mApplication.setMyLocationListenerCallBack(null);
        }
        super.onDestroy();
    }

    @Override
    public void onProcessSuccess() {
        // Called by the presenter after an action succeeds, online or offline; it reports
        // RESULT_OK and closes the screen.
        ToastUtil.show("处理成功");
        setResult(RESULT_OK);
        AppManager.getInstance().detachLastActivity();
    }
}
