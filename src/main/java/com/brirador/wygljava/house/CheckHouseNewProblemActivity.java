/*
 * Drives the screen for recording a new house-inspection problem or editing an existing one.
 * initView reads the stage, room and problem beans from the intent and adapts the fields to them.
 * It also starts a one-shot location fix whose address goes into the photo picker's LocationE, and
 * initData then asks for server switches, a default recheck user and customer details. Picker
 * screens are opened with request codes, and onActivityResult copies their results into the
 * selection fields. checkParam validates those fields, then edits the problem, stores it offline,
 * or uploads photos and creates it, and the View callbacks close the screen with a result.
 */
package com.brirador.wygljava.house;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.LogUtil;
import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.DictionaryItemBean;
import com.brirador.delegate.bean.check_house.CheckProblemBean;
import com.brirador.delegate.bean.check_house.CheckProblemTargetBean;
import com.brirador.delegate.bean.check_house.CheckUserBean;
import com.brirador.delegate.bean.check_house.CustomInfoBean;
import com.brirador.delegate.bean.check_house.FileResultBean;
import com.brirador.delegate.bean.check_house.ProblemAttentionBean;
import com.brirador.delegate.bean.check_house.ProblemCoordinateBean;
import com.brirador.delegate.bean.check_house.ReportClassBean;
import com.brirador.delegate.bean.check_house.ResponseDepartmentBean;
import com.brirador.delegate.bean.check_house.RoomBean;
import com.brirador.delegate.bean.check_house.RoomPartBean;
import com.brirador.delegate.bean.check_house.RoomProblemBean;
import com.brirador.delegate.bean.work_order.WOCustomParamBean;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.ui.SelectDictionaryActivity;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerWheelPicker;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.house.adapter.NinePhotoLayoutAdapter;
import com.brirador.wygljava.house.type.CheckStage;
import com.brirador.wygljava.house.type.CommonProblemType;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CheckHouseNewProblemActivity extends BaseActivity implements CheckHouseNewProblemContract.View {

    /**
     * Intent key for the CheckProblemBean to edit; its presence is the only thing that sets
     * isEditModel.
     */
    public static final String EXTRA_EDIT_PROBLEM = "extra_check_house_detail";

    /**
     * Request codes for startActivityForResult, matched in onActivityResult; values must stay
     * distinct from the other request codes below.
     */
    private static final int RESULT_SELECT_PART_SUCCESS = 104;
    private static final int RESULT_SELECT_PROBLEM_GRADE_SUCCESS = 109;

    /**
     * Intent keys read in initView; EXTRA_ROOM_PROBLEM_BEAN and EXTRA_PROBLEM_COORDINATE_BEAN are
     * also reused as bundle keys for the mark-location screen and for its result.
     */
    public static final String EXTRA_CHECK_STAGE = "extra_check_stage";
    public static final String EXTRA_ROOM = "extra_room";
    public static final String EXTRA_ROOM_PROBLEM_BEAN = "extra_room_problem_bean";
    public static final String EXTRA_BATCH_ID = "extra_batch_id";
    public static final String EXTRA_PROBLEM_COORDINATE_BEAN = "extra_problem_coordinate_bean";
    public static final String EXTRA_PROBLEM_BEAN = "extra_problem_bean";
    public static final String EXTRA_TARGET_BEAN = "extra_target_bean";
    public static final String EXTRA_ATTENTION_BEAN = "extra_attention_bean";
    /**
     * Same string as the literal put in result Intents: true after the title-bar finish
     * confirmation, false after a problem was saved or submitted.
     */
    public static final String EXTRA_RESULT_COMPILE = "extra_result_compile";

    /**
     * Result codes set without an Intent by the complete-check callbacks, kept apart from
     * Activity.RESULT_OK.
     */
    public static final int RESULT_COMPLETE_SUCCESS = 10;
    public static final int RESULT_COMPLETE_ERROR = 20;

    //上传后的附件ID
    String mFileIds;
    //是否必须选择整改单位
    private boolean isMustNeedCheck = true;
    CommonTitleView titleView;
    MediaTakerGridView photoPicker;
    TextView tvSubmit;
    EditText etDescription;
    RadioGroup vidRg;
    RadioButton vidRbYes, vidRbNo;
    XTextView tvProblemPart, tvProblemTarget, tvProblemAttention, tvMarkLocation, tvMatterSource,
            tvResponseDepartment, tvResponseUnit, tvResponseEndTime, tvEstimatedCompletionTime, tvProblemGrade;
    XTextView tvRecheckUser;
    XTextView tvProblemNature, tvProblemType, tvProblemCode, tvCheckUser;

    /**
     * mPresenter issues the load, create, edit and save requests; mUploadPresenter is used here
     * only to upload the picked photos.
     */
    @InjectPresenter
    private CheckHouseNewProblemPresenter mPresenter;
    @InjectPresenter
    CheckHouseUploadPresenter2 mUploadPresenter;

    /**
     * isEditModel selects the edit path in checkParam; isRandomCheck mirrors the stored
     * random-check flag and, for new problems, makes the recheck-user field visible.
     */
    private boolean isEditModel, isRandomCheck;
    /**
     * Set by the date pickers; null means not picked, which online requests send as null and the
     * offline record stores as an empty end time.
     */
    private Date mMendEndTime, mEstimatedCompletionTime;
    LinearLayout llCustomInfo;
    EditText etCustomName, etCustomPhone;
    GridView gvPhotoWall;
    /**
     * Customer details from the customer-info callback; checkParam compares them with the typed
     * name and phone to decide customId.
     */
    private CustomInfoBean mCustomInfoBean;
    private GlobalApplication mApplication;
    /**
     * The callback is kept so onDestroy can tell whether it is still the registered listener.
     */
    private LocationClient mLocationClient;
    private BDLocationCallback mLocationCallback;
    private CheckStage mCheckStage;
    private ReportClassBean mReportClass;
    private RoomBean mRoomBean;
    private RoomPartBean mRoomPartBean;
    private RoomProblemBean mRoomProblemBean;
    private ProblemCoordinateBean mProblemCoordinateBean;
    private CheckUserBean mRecheckUserBean;
    private List<ResponseDepartmentBean> mResponseDepartmentList = new ArrayList<>();
    private CheckProblemBean mCheckProblemBean;
    private CheckProblemTargetBean mTargetBean;
    private ProblemAttentionBean mAttentionBean;

    /**
     * Unit type passed to the rectification or maintenance unit picker; the responsibility-unit
     * picker always passes 2.
     */
    private int mUnitType = 1;
    /**
     * Defaults to 0 when the extra is missing; EXTRA_PROBLEM_BEAN overrides it with the problem's
     * own batch.
     */
    private int mBatchId;//当前巡检批次
    private DictionaryItemBean mProblemGrade;
    private boolean mCanHintTarget;
    private GridImageAdapter mPhotoAdapter;
    /**
     * Shared with the photo picker: initPhotoPicker sets the function and user name, and the
     * location callback later writes Addr into this same object.
     */
    private LocationE locationE = new LocationE();
    /**
     * Recomputed on each submit: null when the customer block is hidden or no customer was loaded,
     * 0 when name or phone was changed, otherwise the loaded customer id.
     */
    private Integer customId = null;
    /**
     * Starts as NO; initCommonProblem keeps it in sync with the radio group, and only the online
     * create request sends its typeId.
     */
    private CommonProblemType mCommonProblemType = CommonProblemType.NO;
    /**
     * Responsibility units from the unit-type-2 picker; mResponseDepartmentList holds the
     * rectification or maintenance units, picked by hand or auto-selected from the report class.
     */
    private List<ResponseDepartmentBean> mResponseUnitList = new ArrayList<>();

    /**
     * The target code shares its result handling with the report-class code in onActivityResult.
     */
    private static final int RESULT_SELECT_TARGET_SUCCESS = 101;
    private static final int RESULT_SELECT_PROBLEM_LOCATION = 100;
    private static final int RESULT_SELECT_ATTENTION_SUCCESS = 102;
    private static final int RESULT_SELECT_RESPONSE_DEPARTMENT = 103;
    private static final int RESULT_SELECT_RECHECK_USER = 105;
    private static final int RESULT_SELECT_RECHECK_USER2 = 106;
    private static final int RESULT_SELECT_RESPONSE_UNIT = 107;
    private static final int RESULT_SELECT_REPORT_CLASS_SUCCESS = 108;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_house_new_problem;
    }

    @Override
    protected void initView() {
        // The source field is hidden, though its text is still set from the stage further down.
        tvMatterSource.setVisibility(View.GONE);
        // Offline mode only stores the problem locally, so the button is labelled as a temporary
        // save instead of a submit.
        tvSubmit.setText(LocalManager.getInstance().isCheckHouseOffline() ? "暂存" : "提交");
        mApplication = (GlobalApplication) getApplication();
        isRandomCheck = LocalManager.getInstance().getIsRandomCheck();
        // Stage and room must be present: the stage is switched on below and the room is
        // dereferenced in the title logic and in later requests without null checks.
        mCheckStage = (CheckStage) getIntent().getSerializableExtra(EXTRA_CHECK_STAGE);
        mRoomBean = (RoomBean) getIntent().getSerializableExtra(EXTRA_ROOM);
        mBatchId = getIntent().getIntExtra(EXTRA_BATCH_ID, 0);
        if (getIntent().hasExtra(EXTRA_ROOM_PROBLEM_BEAN)) {
            mRoomProblemBean = (RoomProblemBean) getIntent().getSerializableExtra(EXTRA_ROOM_PROBLEM_BEAN);
        }
        // Only this extra sets isEditModel; EXTRA_PROBLEM_BEAN further down also fills
        // mCheckProblemBean but leaves isEditModel false, so the screen looks like editing while
        // checkParam takes the new-problem path.
        if (getIntent().hasExtra(EXTRA_EDIT_PROBLEM)) {
            isEditModel = true;
            mCheckProblemBean = (CheckProblemBean) getIntent().getSerializableExtra(EXTRA_EDIT_PROBLEM);
        }

        // Rooms without layout coordinates get no mark field, and checkParam then doesn't ask for
        // a mark either.
        if (mRoomProblemBean != null) {
            if (mRoomProblemBean.problemXYList == null || mRoomProblemBean.problemXYList.isEmpty())
                tvMarkLocation.setVisibility(View.GONE);
        }
        if (getIntent().hasExtra(EXTRA_PROBLEM_COORDINATE_BEAN)) {//选择问题标注返回需要
            mProblemCoordinateBean = (ProblemCoordinateBean) getIntent().getSerializableExtra(EXTRA_PROBLEM_COORDINATE_BEAN);
        }

        // Copies the problem's house and batch onto the room bean, so EXTRA_ROOM must also be in
        // the intent.
        if (getIntent().hasExtra(EXTRA_PROBLEM_BEAN)) {//编辑问题
            mCheckProblemBean = (CheckProblemBean) getIntent().getSerializableExtra(EXTRA_PROBLEM_BEAN);
            mRoomBean.houseId = mCheckProblemBean.houseId;
            mBatchId = mCheckProblemBean.batchId;
        }
        if (getIntent().hasExtra(EXTRA_TARGET_BEAN)) {
            mTargetBean = (CheckProblemTargetBean) getIntent().getSerializableExtra(EXTRA_TARGET_BEAN);
        }
        if (getIntent().hasExtra(EXTRA_ATTENTION_BEAN)) {
            mAttentionBean = (ProblemAttentionBean) getIntent().getSerializableExtra(EXTRA_ATTENTION_BEAN);
        }

        // The title follows mCheckProblemBean, not isEditModel, so either edit extra gives the
        // edit title.
        titleView.setTitle(mCheckProblemBean == null ? "新增问题" : "编辑问题");
        // The focus stage offers a finish button unless takeHouseState is 2 or 3. Other stages
        // offer it only when a room problem bean was passed and its checkState isn't 1. Both
        // confirm first, then return extra_result_compile true through rightBtnTapped.
        if (mCheckStage == CheckStage.CheckFocusOnDelivering) {//重点关注
            if (mRoomBean.takeHouseState != 2 && mRoomBean.takeHouseState != 3) {
                titleView.setRightText("收房完成").setRightTextClickListener(v -> {
                    DialogManager.getInstance().showConfirmNoTitleDialog(mContext, "请确认已完成所有检查项检查\n并且无待上传房间问题",
                            (dialog, which) -> {
                                dialog.dismiss();
                                rightBtnTapped();
                            });
                });
            }
        } else {
            if (mRoomProblemBean != null && mRoomProblemBean.checkState != 1)
                titleView.setRightText("检查完成").setRightTextClickListener(v -> {
                    DialogManager.getInstance().showConfirmNoTitleDialog(mContext, "请确认已完成所有检查项检查\n并且无待上传房间问题",
                            (dialog, which) -> {
                                dialog.dismiss();
                                rightBtnTapped();
                            });
                });
        }

        // The recheck user is shown only for a new problem during a random check; that visibility
        // later decides whether initData loads a default and whether checkParam requires one.
        tvRecheckUser.setVisibility(View.GONE);
        if (mCheckProblemBean == null && isRandomCheck) {
            tvRecheckUser.setVisibility(View.VISIBLE);
        }

        // The focus-on-delivering stage also reveals the maintenance-unit, responsibility-unit and
        // customer fields; stages not listed keep the layout defaults.
        switch (mCheckStage) {
            case CheckAdvanceDelivery:
                mCanHintTarget = true;
                tvProblemTarget.setTagText("问题分类");
                tvProblemTarget.setHint("请选择问题分类");
                tvProblemAttention.setTagText("问题主题");
                tvProblemAttention.setHint("请选择问题主题");
                tvProblemNature.setVisibility(View.GONE);
                tvProblemCode.setVisibility(View.GONE);
                tvProblemType.setVisibility(View.GONE);
                break;
            case CheckFocusOnDelivering:
                mCanHintTarget = true;
                tvProblemTarget.setTagText("问题分类");
                tvProblemTarget.setHint("请选择问题分类");
                tvProblemAttention.setTagText("问题主题");
                tvProblemAttention.setHint("请选择问题主题");
                tvProblemNature.setVisibility(View.GONE);
                tvProblemCode.setVisibility(View.GONE);
                tvProblemType.setVisibility(View.GONE);
                tvResponseDepartment.setVisibility(View.VISIBLE);
                tvResponseDepartment.setTagText("维修单位");
                tvResponseUnit.setVisibility(View.VISIBLE);
                llCustomInfo.setVisibility(View.VISIBLE);//客户信息
                break;
        }
        // Runs for every stage after the switch, so the attention field always carries the
        // report-class label and the target, nature, code and type fields end up hidden whatever
        // the switch set.
        tvProblemAttention.setTagText("报事分类");
        tvProblemNature.setVisibility(View.GONE);
        tvProblemCode.setVisibility(View.GONE);
        tvProblemType.setVisibility(View.GONE);
        tvProblemTarget.setVisibility(View.GONE);
        // Defaults to the logged-in user and the stage name; the edit branch below overwrites both
        // with the stored values.
        tvCheckUser.setText(LocalStoreSingleton.getInstance().getUserName());
        tvMatterSource.setText(mCheckStage.getName());

        // Shows the mark state for a coordinate that came in the intent.
        setMark();
        etDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps the description at 200 characters: pasting 205 keeps the first 200 and puts
                // the cursor at the end. The setText call fires this listener again, but at length
                // 200 the check fails, so it doesn't loop.
                if (s.length() > 200) {
                    ToastUtil.show("最多输入200个字");
                    String substring = s.toString().substring(0, 200);
                    etDescription.setText(substring);
                    etDescription.setSelection(substring.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Starts the fix before the picker is built; the callback writes into the same locationE
        // object that initPhotoPicker hands to the picker.
        getLocation();
        initPhotoPicker();
        // Target and attention texts from the intent; the edit branch after this overwrites them
        // when a problem bean exists.
        if (mTargetBean != null) tvProblemTarget.setText(mTargetBean.checktargetName);
        if (mAttentionBean != null) {
            tvProblemAttention.setText(mAttentionBean.problemContent);
            tvProblemNature.setText(mAttentionBean.problemLevelName);
            tvProblemCode.setText(mAttentionBean.problemCode);
            tvProblemType.setText(mAttentionBean.problemTypeName);
        }
        // Rebuilds the part and report-class selections from the stored problem, so checkParam's
        // part and report-class checks pass without picking again.
        if (mCheckProblemBean != null) {//编辑问题更新UI
            tvMarkLocation.setText("已标注");
            mRoomPartBean = new RoomPartBean();
            mRoomPartBean.checkStage = mCheckStage.getStage();
            mRoomPartBean.position = mCheckProblemBean.housePositionid;
            mRoomPartBean.positionName = mCheckProblemBean.housePositionName;
            tvProblemPart.setText(mCheckProblemBean.housePositionName);
            mReportClass = new ReportClassBean();
            mReportClass.id = mCheckProblemBean.standardProblemid;
            mReportClass.serviceTypename = mCheckProblemBean.standardProblemContent;
            tvProblemAttention.setText(mCheckProblemBean.standardProblemContent);
            tvProblemTarget.setText(mCheckProblemBean.targetName);
            tvProblemNature.setText(mCheckProblemBean.standardProblemLevel);
            tvProblemCode.setText(mCheckProblemBean.standardProblemCode);
            tvProblemType.setText(mCheckProblemBean.standardProblemType);

            tvCheckUser.setText(mCheckProblemBean.checkUsername);
            tvMatterSource.setText(mCheckProblemBean.checkStageName);
            tvResponseDepartment.setText(mCheckProblemBean.mendUnitName);
            etDescription.setText(mCheckProblemBean.checkMemo);

            // Customer fields become read-only, and the end-time field loses its icon and its
            // clickability.
            UIUtil.setEdit2ReadOnly(etCustomName, true);
            UIUtil.setEdit2ReadOnly(etCustomPhone, true);

            tvResponseEndTime.setCompoundDrawables(null, null, null, null);
            tvResponseEndTime.setClickable(false);

            titleView.setRightText(""); //取消右侧按钮
            // Stored attachments are shown by URL in the photo wall, while the picker stays
            // available for new photos, which checkParam uploads only if some were added.
            photoPicker.setVisibility(View.VISIBLE);
            if (mCheckProblemBean.fileList != null && !mCheckProblemBean.fileList.isEmpty()) {
                gvPhotoWall.setVisibility(View.VISIBLE);
                List<String> photoResults = new ArrayList<>();
                for (FileResultBean result : mCheckProblemBean.fileList) {
                    photoResults.add(result.fileUrl);
                }
                gvPhotoWall.setAdapter(new NinePhotoLayoutAdapter(mContext, photoResults));
            }
        }
        // Runs last so the radio group reflects mCommonProblemType before its listener is
        // attached.
        initCommonProblem();
    }

    /**
     * Only presence matters: any coordinate bean shows the marked text, and null clears it.
     */
    private void setMark() {
        if (mProblemCoordinateBean == null) tvMarkLocation.setText("");
        else tvMarkLocation.setText("已标注");
    }

    /**
     * Allows up to 9 photos and passes that same count to the picker, together with the shared
     * locationE.
     */
    private void initPhotoPicker() {
        mPhotoAdapter = new GridImageAdapter(mContext);
        mPhotoAdapter.setMaxCount(9);
        locationE.functionName = "检查";
        locationE.Name = LocalStoreSingleton.getInstance().getUserName();
        photoPicker.setMeidaAdapter(this, true, true, false, false,
                mPhotoAdapter.getMaxCount(), mPhotoAdapter,
                1, locationE, true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent ends handling here, so neither the photo picker nor any selection changes
        // when a screen returns no data.
        if (data == null) return;
        // The photo picker sees every result first, before this screen's own request codes are
        // matched.
        photoPicker.getMeidaPath(requestCode, resultCode, data);
        switch (requestCode) {
            // Both codes carry a ReportClassBean under extra_result, shown as ancestor->type, e.g.
            // "Walls->Cracks"; its id, narrowed to int, drives the default-unit lookup.
            case RESULT_SELECT_TARGET_SUCCESS:
            case RESULT_SELECT_REPORT_CLASS_SUCCESS:
                if (resultCode == Activity.RESULT_OK) {
                    mReportClass = (ReportClassBean) data.getSerializableExtra("extra_result");
                    tvProblemAttention.setText(mReportClass.ancestorName + "->" + mReportClass.serviceTypename);
                    loadDefaultResponseUnit((int) mReportClass.id);//自动带出维修单位
                }
                break;
            // The returned list replaces the current selection wholesale, and names are joined
            // with commas, so units A and B show as "A,B".
            case RESULT_SELECT_RESPONSE_DEPARTMENT:
                if (resultCode == Activity.RESULT_OK) {
                    mResponseDepartmentList.clear();
                    List<ResponseDepartmentBean> mList = (List<ResponseDepartmentBean>) data.getSerializableExtra("extra_result_response_department_list");
                    mResponseDepartmentList.addAll(mList);
                    tvResponseDepartment.setText(getUnitName(mList));
                }
                break;
            case RESULT_SELECT_RESPONSE_UNIT:
                if (resultCode == Activity.RESULT_OK) {
                    mResponseUnitList.clear();
                    List<ResponseDepartmentBean> mList = (List<ResponseDepartmentBean>) data.getSerializableExtra("extra_result_response_department_list");
                    mResponseUnitList.addAll(mList);
                    tvResponseUnit.setText(getUnitName(mList));
                }
                break;
            case RESULT_SELECT_RECHECK_USER:
                if (resultCode == Activity.RESULT_OK) {
                    mRecheckUserBean = (CheckUserBean) data.getSerializableExtra("extra_result_recheck_user_bean");
                    tvRecheckUser.setText(mRecheckUserBean.userName);
                }
                break;
            case RESULT_SELECT_PART_SUCCESS:
                if (resultCode == Activity.RESULT_OK) {
                    mRoomPartBean = (RoomPartBean) data.getSerializableExtra("extra_result_room_part_bean");
                    tvProblemPart.setText(mRoomPartBean.positionName);
                }
                break;
            // This variant returns plain UserID and UserName extras, and a missing id becomes 0.
            case RESULT_SELECT_RECHECK_USER2:
                if (resultCode == Activity.RESULT_OK) {
                    int UserID = data.getIntExtra("UserID", 0);
                    String UserName = data.getStringExtra("UserName");
                    CheckUserBean tempUser = new CheckUserBean();
                    tempUser.userId = UserID;
                    tempUser.userName = UserName;
                    mRecheckUserBean = tempUser;
                    tvRecheckUser.setText(mRecheckUserBean.userName);
                }
                break;
            case RESULT_SELECT_PROBLEM_LOCATION://选择问题标注
                if (resultCode == Activity.RESULT_OK) {
                    // Stores the returned coordinate and refreshes the marked text.
                    mProblemCoordinateBean = (ProblemCoordinateBean) data.getSerializableExtra(EXTRA_PROBLEM_COORDINATE_BEAN);
                    setMark();
                }
                break;
            // The grade is taken whenever data came back; resultCode isn't checked here.
            case RESULT_SELECT_PROBLEM_GRADE_SUCCESS:
                mProblemGrade = (DictionaryItemBean) data.getSerializableExtra("extra_result");
                tvProblemGrade.setText(mProblemGrade.dictionaryitemItemname);
                break;
        }
    }

    /**
     * Joins ids with commas and cuts the last comma: ids 3 and 7 give "3,7", a single id 5 gives
     * "5", and a null or empty list gives "".
     */
    private String getUnitId(List<ResponseDepartmentBean> mList) {
        StringBuffer sb = new StringBuffer();
        if (mList != null && !mList.isEmpty()) {
            for (ResponseDepartmentBean dept : mList) {
                sb.append(dept.id);
                sb.append(",");
            }
        }
        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());
        }
        return sb.toString();
    }

    /**
     * Same joining as getUnitId but with unit names; used for display and for the offline record.
     */
    private String getUnitName(List<ResponseDepartmentBean> mList) {
        StringBuffer sb = new StringBuffer();
        if (mList != null && !mList.isEmpty()) {
            for (ResponseDepartmentBean dept : mList) {
                sb.append(dept.unitName);
                sb.append(",");
            }
        }
        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());
        }
        return sb.toString();
    }

    /**
     * 选择报事分类自动带出维修单位
     * 默认选中:待选择中的第一个
     */
    private void loadDefaultResponseUnit(Integer problemId) {
        // Requests the unit list for this stage's community, filtered by the room's mend unit ids
        // (trimmed, or "" when empty) and the report class; the last argument is 0 for
        // focus-on-delivering and null otherwise. onGetResponseDepartmentListSuccess keeps the
        // first entry.
        showLoading();
        mPresenter.loadResponseDepartmentList(LocalManager.getInstance().getCommunityId(mCheckStage.getStage()),
                1, mCheckStage, mRoomBean.houseId, TextUtils.isEmpty(mRoomBean.mendUnitIds) ? "" : mRoomBean.mendUnitIds.trim(),
                problemId, mCheckStage == CheckStage.CheckFocusOnDelivering ? 0 : null);
    }

    //获取定位信息
    private void getLocation() {
        // The client comes from the application object; onDestroy later compares the registered
        // callback with mLocationCallback by reference.
        mLocationClient = mApplication.getLocationClient();
        // The listener stops the client after the first fix. The address is stored only when
        // errMsg is empty and the fix carries an address string.
        mLocationCallback = (location, gcjLatitude, gcjLongitude, errMsg) -> {
            mLocationClient.stop();
            if (TextUtils.isEmpty(errMsg) && !TextUtils.isEmpty(location.getAddrStr())) {
                LogUtil.e(location.getAddrStr());
                locationE.Addr = location.getAddrStr();
            }
        };
        mApplication.setMyLocationListenerCallBack(mLocationCallback);
        // Started after the callback is registered, so the first fix reaches it.
        mLocationClient.start();
    }

    @Override
    protected void onDestroy() {
        // A screen opened on this one's result (the next new problem, the meter reading) may own
        // the location client by now; it is left running for that screen.
        if (mLocationCallback != null && mApplication.getMyLocationListenerCallBack() == mLocationCallback) {
            mLocationClient.stop();
            mApplication.setMyLocationListenerCallBack(null);
        }
        super.onDestroy();
    }

    @Override
    protected void initData() {

        // The two server switches load on their own; until they answer, isMustNeedCheck stays true
        // and the end-time field keeps its layout visibility.
        loadCustomParam();
        if (tvRecheckUser.getVisibility() == View.VISIBLE) {
            // Offline, the recheck user comes from locally stored values and the method returns,
            // so customer info isn't requested even in the focus stage.
            if (LocalManager.getInstance().isCheckHouseOffline()) {
                CheckUserBean checkUserBean = new CheckUserBean();
                checkUserBean.userId = LocalManager.getInstance().getReCheckUserId();
                checkUserBean.userName = LocalManager.getInstance().getReCheckUserName();
                onGetDefaultRecheckUserSuccess(checkUserBean);
                return;
            } else {
                showLoading();
                mPresenter.loadDefaultRecheckUser(mBatchId, mRoomBean.houseId);
            }
        }
        // Customer details are loaded for the focus stage only, matching the customer block that
        // initView shows.
        if (mCheckStage == CheckStage.CheckFocusOnDelivering) {//重点关注
            showLoading();
            mPresenter.loadCustomInfo(mRoomBean.houseId, mBatchId);
        }
    }

    /**
     * Dispatches clicks by view id; each picker opened here reports back to onActivityResult under
     * the request code passed with it.
     */
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_mark_location) {
            toMarkLocation();
        } else if (id == R.id.tv_problem_part) {//问题部位
            // The part picker is keyed by room, batch, stage and delivery type.
            Intent intent0 = new Intent(mContext, CheckHouseSelectParamActivity.class);
            intent0.putExtra("extra_room_id", mRoomBean.houseId);
            intent0.putExtra("extra_batch_id", mBatchId);
            intent0.putExtra("extra_check_stage", mCheckStage);
            intent0.putExtra("extra_delver_type", mRoomBean.deilverType);
            startActivityForResult(intent0, RESULT_SELECT_PART_SUCCESS);
        } else if (id == R.id.tv_problem_target) {//问题对象
            Intent intent1 = new Intent(mContext, CheckHouseSelectParamActivity.class);
            // Position 0 is sent while no part has been chosen.
            intent1.putExtra("extra_position", mRoomPartBean == null ? 0 : mRoomPartBean.position);
            intent1.putExtra("extra_batch_id", mBatchId);
            intent1.putExtra("extra_delver_type", mRoomBean.houseId);
            intent1.putExtra("extra_title", "选择" + tvProblemTarget.getTagText().toString());
            intent1.putExtra("extra_check_stage", mCheckStage);
            intent1.putExtra("extra_type_part", mRoomPartBean == null ? 0 : mRoomPartBean.position);
            startActivityForResult(intent1, RESULT_SELECT_TARGET_SUCCESS);
        } else if (id == R.id.tv_problem_attention) {//报事分类
            // The report-class picker gets stage and room in a bundle, and its result shares
            // handling with the target case.
            Intent intent2 = new Intent(mContext, CheckHouseSelectReportClassActivity.class);
            intent2.putExtra("extra_position", mRoomPartBean == null ? 0 : mRoomPartBean.position);
            Bundle bundle = new Bundle();
            bundle.putSerializable(EXTRA_CHECK_STAGE, mCheckStage);
            bundle.putSerializable("extra_house", mRoomBean);
            intent2.putExtras(bundle);
            startActivityForResult(intent2, RESULT_SELECT_REPORT_CLASS_SUCCESS);
        } else if (id == R.id.tv_response_department) {
            // Uses mUnitType and sends -1 as attention id until a report class is chosen.
            Intent intent3;
            intent3 = new Intent(mContext, CheckHouseSelectParamActivity.class);
            intent3.putExtra("extra_response_department_unit_type", mUnitType);
            intent3.putExtra("extra_is_simple", false);
            intent3.putExtra("extra_attention_id", mReportClass == null ? -1 : (int) mReportClass.id);
            intent3.putExtra("extra_response_department_house_id", mRoomBean.houseId);
            intent3.putExtra("extra_check_stage", mCheckStage);
            intent3.putExtra("extra_unit_ids", TextUtils.isEmpty(mRoomBean.mendUnitIds) ? "" : mRoomBean.mendUnitIds);
            startActivityForResult(intent3, RESULT_SELECT_RESPONSE_DEPARTMENT);
        } else if (id == R.id.tv_response_unit) {
            // Same picker for responsibility units, with the unit type fixed at 2; its result
            // fills mResponseUnitList.
            Intent intent3;
            intent3 = new Intent(mContext, CheckHouseSelectParamActivity.class);
            intent3.putExtra("extra_response_department_unit_type", 2);
            intent3.putExtra("extra_is_simple", false);
            intent3.putExtra("extra_attention_id", mReportClass == null ? -1 : (int) mReportClass.id);
            intent3.putExtra("extra_response_department_house_id", mRoomBean.houseId);
            intent3.putExtra("extra_check_stage", mCheckStage);
            intent3.putExtra("extra_unit_ids", TextUtils.isEmpty(mRoomBean.mendUnitIds) ? "" : mRoomBean.mendUnitIds);
            startActivityForResult(intent3, RESULT_SELECT_RESPONSE_UNIT);
        } else if (id == R.id.tv_response_end_time) {
            // Date-time picker starting at now; the value is shown to the minute but sent and
            // stored with seconds.
            DateTimerWheelPicker.showDateTimePicker(this, "请选择", System.currentTimeMillis()
                    , 0, 0, (dialog, millSeconds1) -> {
                        mMendEndTime = new Date(millSeconds1);
                        String czsj = DataUtils.getDateStrFormat(mMendEndTime, "yyyy-MM-dd HH:mm");
                        tvResponseEndTime.setText(czsj);
                    });
        } else if (id == R.id.tv_submit) {
            checkParam();
        } else if (id == R.id.tv_problem_grade) {//问题等级
            SelectDictionaryActivity.startSelectDictionary(this, "problemGrade", "选择问题等级", RESULT_SELECT_PROBLEM_GRADE_SUCCESS);
        } else if (id == R.id.tv_estimated_completion_time) {
            // Date-only picker; the completion date uses yyyy-MM-dd both on screen and in
            // requests.
            DateTimerWheelPicker.showDatePicker(this, "请选择", System.currentTimeMillis(), 0, 0,
                    (dialog, milliseconds) -> {
                        mEstimatedCompletionTime = new Date(milliseconds);
                        String text = DataUtils.getDateStrFormat(mEstimatedCompletionTime, "yyyy-MM-dd");
                        tvEstimatedCompletionTime.setText(text);
                    });
        }
    }

    //标注问题点
    private void toMarkLocation() {
        // A stored problem can't be marked again; this also holds when the problem came through
        // EXTRA_PROBLEM_BEAN.
        if (mCheckProblemBean != null) {
            ToastUtil.show("编辑问题,不能重新标注");
            return;
        }
        Intent intent = new Intent(mContext, CheckHouseMarkProblemLocationActivity.class);
        Bundle bundle = new Bundle();
        // Passes the room's layout data and any current mark so the marking screen can start from
        // it.
        bundle.putSerializable(EXTRA_ROOM_PROBLEM_BEAN, mRoomProblemBean);
        bundle.putSerializable(EXTRA_PROBLEM_COORDINATE_BEAN, mProblemCoordinateBean);
        intent.putExtras(bundle);
        startActivityForResult(intent, RESULT_SELECT_PROBLEM_LOCATION);
    }

    private void checkParam() {
        // A new problem needs mRoomProblemBean, whose problemXYList is read without a null check;
        // a mark is required only when that list has coordinates.
        if (!isEditModel) {//新增问题,需要标注的房间，必须要有标注
            if (mRoomProblemBean.problemXYList != null && !mRoomProblemBean.problemXYList.isEmpty())
                if (mProblemCoordinateBean == null) {
                    ToastUtil.show("请标注问题");
                    return;
                }
        }

        // Checks run in a fixed order and stop at the first failure with a toast: part, report
        // class, units, recheck user, then customer details.
        if (mRoomPartBean == null) {
            ToastUtil.show("请选择功能分区");
            return;
        }
        if (mReportClass == null) {
            ToastUtil.show("请选择报事分类");
            return;
        }
        // Outside the focus stage, a new problem needs a rectification unit unless the
        // isNeedMendUnit switch returned "0".
        if (mCheckStage != CheckStage.CheckFocusOnDelivering) {
            if (isMustNeedCheck && !isEditModel) {//根据开关判断整改单位是否必选
                if (mResponseDepartmentList == null || mResponseDepartmentList.size() == 0) {
                    ToastUtil.show("请选择整改单位");
                    return;
                }
            }
        }
        if (!isEditModel) {
            // In the focus stage a new problem needs both responsibility and maintenance units,
            // whatever the switch says.
            if (mCheckStage == CheckStage.CheckFocusOnDelivering) {
                if (mResponseUnitList == null || mResponseUnitList.isEmpty()) {
                    ToastUtil.show("请选择责任单位");
                    return;
                }
                if (mResponseDepartmentList == null || mResponseDepartmentList.isEmpty()) {
                    ToastUtil.show("请选择维修单位");
                    return;
                }
            }
        }
        if (tvRecheckUser.getVisibility() == View.VISIBLE) {
            if (mRecheckUserBean == null) {
                ToastUtil.show("请选择报事销项人");
                return;
            }
        }

        // Reset on every submit so a value from an earlier attempt doesn't carry over; name and
        // phone are read even when the block is hidden.
        customId = null;
        String customName = etCustomName.getText().toString().trim();
        String customPhone = etCustomPhone.getText().toString().trim();
        if (llCustomInfo.getVisibility() == View.VISIBLE) {
            if (!isEditModel) {
                if (TextUtils.isEmpty(customName)) {
                    ToastUtil.show("请输入联系人");
                    return;
                }
                if (!isEditModel) {
                    if (TextUtils.isEmpty(customPhone)) {
                        ToastUtil.show("请输入联系号码");
                        return;
                    }
                }
            }
            // mCustomInfoBean is set by onLoadCustomInfoSuccess; offline it is never loaded and
            // customId then stays null. That callback turns null name and phone into "", so these
            // equals calls always have a non-null receiver.
            customId = mCustomInfoBean == null ? null : mCustomInfoBean.customerId;
            // Example: a loaded customer 42 with name and phone unchanged keeps 42, and editing
            // either field gives 0.
            if (mCustomInfoBean != null && (!mCustomInfoBean.customerName.equals(customName) || !mCustomInfoBean.customerPhone.equals(customPhone)))
                customId = 0;// 无修改为以前的ID，电话或名字有一个修改了，为0
        }
        // Edit path: the Observable body runs as soon as it is subscribed. It uploads only when no
        // ids are stored yet and photos were picked; otherwise it continues at once.
        if (isEditModel) {
            Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                if (TextUtils.isEmpty(mFileIds) && !(mPhotoAdapter.getFileNames().isEmpty())) {
                    mUploadPresenter.uploadFile(mPhotoAdapter.getFileNames(), new CheckHouseUploadContract.OnUploadResultListener() {
                        @Override
                        public void onSuccess(List<FileResultBean> mFileResults) {
                            mFileIds = CheckHouseUploadPresenter2.parseFileResult(mFileResults);
                            LogUtil.e("上传附件成功: " + mFileIds);
                            emitter.onNext(true);
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            emitter.onError(t);
                        }
                    });
                } else {
                    emitter.onNext(true);
                }
            }).subscribe(aBoolean -> {
                showLoading();
                // Without a new upload, the stored checkFileid is sent again; empty unit lists go
                // as "", and an unset grade or completion date goes as null.
                mPresenter.editProblem(mCheckProblemBean.id,
                        TextUtils.isEmpty(mFileIds) ? mCheckProblemBean.checkFileid : mFileIds,
                        etDescription.getText().toString().trim(), mRoomPartBean.position,
                        mResponseDepartmentList.isEmpty() ? "" : getUnitId(mResponseDepartmentList),
                        (int) mReportClass.id, mResponseUnitList.isEmpty() ? "" : getUnitId(mResponseUnitList),
                        mProblemGrade == null ? null : mProblemGrade.dictionaryitemItemcode,
                        mEstimatedCompletionTime == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(mEstimatedCompletionTime));
            }, throwable -> {
                // An upload failure closes the loader and shows the message; no edit request is
                // sent.
                closeLoading();
                DialogManager.getInstance().showConfirmNoTitleDialog(mContext, "上传附件失败，" + throwable.getMessage(), "", "确定",
                        (dialog, which) -> dialog.dismiss());
            });
        } else {
            // Offline new problem: a complete CheckProblemBean is built here and handed to
            // saveProblemToDb, with nothing uploaded.
            if (LocalManager.getInstance().isCheckHouseOffline()) {
                // This local shadows the field, which stays null on the new-problem path.
                CheckProblemBean mCheckProblemBean = new CheckProblemBean();
                mCheckProblemBean.projectId = LocalManager.getInstance().getCommunityId(mCheckStage.getStage());
                mCheckProblemBean.projectName = LocalManager.getInstance().getCommunityName(mCheckStage.getStage());
                mCheckProblemBean.checkStage = mCheckStage.getStage();
                mCheckProblemBean.checkStageName = mCheckStage.getName();
                mCheckProblemBean.batchId = mBatchId;
                //附件路径，以§分隔
                String checkFileUrls = "";
                // Local file paths are joined with § and the final separator is cut: a.jpg and
                // b.jpg give "a.jpg§b.jpg", and no files give "".
                for (String mFile : mPhotoAdapter.getFileNames()) {
                    checkFileUrls += mFile;
                    checkFileUrls += "§";
                }
                if (checkFileUrls.contains("§"))
                    checkFileUrls = checkFileUrls.substring(0, checkFileUrls.length() - 1);
                mCheckProblemBean.checkFileUrls = checkFileUrls;
                mCheckProblemBean.checkMemo = etDescription.getText().toString().trim();
                // Without a target bean, type and target default to 0 and to empty names.
                mCheckProblemBean.checkType = mTargetBean == null ? 0 : mTargetBean.checkType;
                mCheckProblemBean.checkTypeName = mTargetBean == null ? "" : mTargetBean.checkTypeName;
                mCheckProblemBean.houseId = mRoomBean.houseId;
                mCheckProblemBean.housePositionid = mRoomPartBean.position;
                mCheckProblemBean.housePositionName = mRoomPartBean.positionName;
                mCheckProblemBean.mendUnitid = getUnitId(mResponseDepartmentList);
                mCheckProblemBean.mendUnitName = getUnitName(mResponseDepartmentList);
                mCheckProblemBean.standardProblemid = (int) mReportClass.id;
                // The standard-problem texts are stored empty; only the report-class id is kept.
                mCheckProblemBean.standardProblemContent = "";
                mCheckProblemBean.standardProblemCode = "";
                mCheckProblemBean.standardProblemLevel = "";
                mCheckProblemBean.standardProblemType = "";
                mCheckProblemBean.targetId = mTargetBean == null ? 0 : mTargetBean.id;
                mCheckProblemBean.targetName = mTargetBean == null ? "" : mTargetBean.checktargetName;
                // The random-check flag is stored as 1 or 0, and the source label below follows
                // the same flag.
                mCheckProblemBean.randomcheckCreate = LocalManager.getInstance().getIsRandomCheck() ? 1 : 0; //是否是抽检
                mCheckProblemBean.recheckUserid = mRecheckUserBean == null ? 0 : mRecheckUserBean.userId;
                mCheckProblemBean.recheckUsername = mRecheckUserBean == null ? null : mRecheckUserBean.userName;
                // No mark is stored as layout image -1 with coordinates -1.0.
                mCheckProblemBean.layoutimgId = mProblemCoordinateBean == null ? -1 : mProblemCoordinateBean.layoutimgId;
                mCheckProblemBean.xnumber = mProblemCoordinateBean == null ? -1.0 : mProblemCoordinateBean.xnumber;
                mCheckProblemBean.ynumber = mProblemCoordinateBean == null ? -1.0 : mProblemCoordinateBean.ynumber;
                mCheckProblemBean.checkTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));//巡检时间
                mCheckProblemBean.createUserid = (LocalStoreSingleton.getInstance().getUserId());
                mCheckProblemBean.createUsername = LocalStoreSingleton.getInstance().getUserName();
                // Flags the record as newly added, in the pending-repair state (1, and 20 in the
                // second state field).
                mCheckProblemBean.isNewAdd = 1;
                mCheckProblemBean.problemState = 1;
                mCheckProblemBean.problemStateName = "待修复";

                mCheckProblemBean.problemState2 = 20;
                mCheckProblemBean.problemStateName2 = "待修复";
                if (LocalManager.getInstance().getIsRandomCheck()) {
                    mCheckProblemBean.source = "抽检新增";
                } else {
                    mCheckProblemBean.source = "检查新增";
                }
                if (mRecheckUserBean != null) {
                    mCheckProblemBean.randomRecheckUserid = mRecheckUserBean.userId;
                    mCheckProblemBean.randomRecheckUsername = mRecheckUserBean.userName;
                }
                // A null customId becomes 0 here; name and phone are stored as typed.
                mCheckProblemBean.customId = customId == null ? 0 : customId;
                mCheckProblemBean.customerName = customName;
                mCheckProblemBean.customerPhone = customPhone;
                mCheckProblemBean.checkUnitid = getUnitId(mResponseUnitList);
                mCheckProblemBean.checkUnitName = getUnitName(mResponseUnitList);
                // Stored with seconds, or as "" when no end time was picked.
                mCheckProblemBean.mendEndtime = mMendEndTime == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(mMendEndTime);/*完工时间*/
                saveProblemToDb(mCheckProblemBean);
            } else {
                // Online new problem: like the edit path, but photos are required. Ids kept from
                // an earlier attempt skip the upload; with no ids and no photos a toast shows and
                // nothing is emitted, so no request is made.
                Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                    if (TextUtils.isEmpty(mFileIds) && !(mPhotoAdapter.getFileNames().isEmpty())) {
                        mUploadPresenter.uploadFile(mPhotoAdapter.getFileNames(), new CheckHouseUploadContract.OnUploadResultListener() {
                            @Override
                            public void onSuccess(List<FileResultBean> mFileResults) {
                                mFileIds = CheckHouseUploadPresenter2.parseFileResult(mFileResults);
                                LogUtil.e("上传附件成功: " + mFileIds);
                                emitter.onNext(true);
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                emitter.onError(t);
                            }
                        });
                    } else if (!TextUtils.isEmpty(mFileIds)) {
                        emitter.onNext(true);
                    } else {
                        ToastUtil.show("请上传附件");
                        return;
                    }
                }).subscribe(aBoolean -> {
                    showLoading();
                    // Sends every selection: a missing target gives 0; a missing recheck user, end
                    // time, grade or completion date gives null; units go as comma-joined ids.
                    mPresenter.createProblem(LocalManager.getInstance().getCommunityId(mCheckStage.getStage()), mBatchId,
                            mFileIds, etDescription.getText().toString().trim(), mProblemCoordinateBean, mCheckStage.getStage(),
                            mTargetBean == null ? 0 : mTargetBean.checkType, mRoomBean.houseId, mRoomPartBean.position,
                            getUnitId(mResponseDepartmentList), (int) mReportClass.id,
                            mTargetBean == null ? 0 : mTargetBean.id,
                            LocalManager.getInstance().getIsRandomCheck() ? 1 : 0,
                            mRecheckUserBean == null ? null : Integer.valueOf(mRecheckUserBean.userId),
                            mRecheckUserBean == null ? null : mRecheckUserBean.userName,
                            customId,
                            customName, customPhone,
                            getUnitId(mResponseUnitList),
                            (mMendEndTime == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(mMendEndTime)),
                            mCommonProblemType == null ? null : Integer.valueOf(mCommonProblemType.typeId),
                            mProblemGrade == null ? null : mProblemGrade.dictionaryitemItemcode,
                            mEstimatedCompletionTime == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(mEstimatedCompletionTime));
                }, throwable -> {
                    closeLoading();
                    DialogManager.getInstance().showConfirmNoTitleDialog(mContext, "上传附件失败，" + throwable.getMessage(), "", "确定",
                            (dialog, which) -> dialog.dismiss());
                });
            }
        }
    }

    /**
     * Shows the loader, then hands the bean to the presenter; onSaveResult is the View callback
     * that reports the outcome.
     */
    private void saveProblemToDb(CheckProblemBean CheckProblemBean) {
        showLoading();
        mPresenter.saveProblemToDb(CheckProblemBean);
    }

    private void dispatchAgain() {

    }

    @Override
    public void onProcessProblemSuccess() {
        // Returns RESULT_OK with extra_result_compile false, unlike the finish button's true, then
        // closes the screen.
        Intent intent = new Intent();
        intent.putExtra("extra_result_compile", false);
        setResult(Activity.RESULT_OK, intent);
        ToastUtil.show("操作成功");
        AppManager.getInstance().detachLastActivity();
    }

    @Override
    public void onGetDefaultRecheckUserSuccess(CheckUserBean bean) {
        // A null bean or null name keeps any user already chosen.
        if (bean != null && bean.userName != null) {
            mRecheckUserBean = bean;
            tvRecheckUser.setText(mRecheckUserBean.userName);
        }
    }

    @Override
    public void onSaveResult(boolean isSuccess) {
        // Success returns the same result as an online submit, while failure only shows a toast
        // and stays on the screen.
        if (isSuccess) {
            Intent intent = new Intent();
            intent.putExtra("extra_result_compile", false);
            setResult(Activity.RESULT_OK, intent);
            ToastUtil.show("暂存成功");
            AppManager.getInstance().detachLastActivity();
        } else {
            ToastUtil.show("暂存失败");
        }
    }

    /**
     * Returns RESULT_OK with extra_result_compile true after the finish confirmation, without
     * saving anything from this form.
     */
    private void rightBtnTapped() {
        Intent intent = new Intent();
        intent.putExtra("extra_result_compile", true);
        setResult(Activity.RESULT_OK, intent);
        AppManager.getInstance().detachLastActivity();
    }

    @Override
    public void onLoadCustomInfoSuccess(CustomInfoBean bean) {
        // A null reply becomes an empty bean, so checkParam then compares against empty strings
        // and any typed name or phone gives customId 0.
        mCustomInfoBean = bean;
        if (mCustomInfoBean == null) mCustomInfoBean = new CustomInfoBean();
        mCustomInfoBean.customerName = mCustomInfoBean.customerName == null ? "" : mCustomInfoBean.customerName;
        mCustomInfoBean.customerPhone = mCustomInfoBean.customerPhone == null ? "" : mCustomInfoBean.customerPhone;
        updateCustomInfo();
    }

    @Override
    public void onCompleteCheckHouseSuccess() {
        // Complete-check outcomes return the custom codes 10 or 20 without an Intent.
        setResult(RESULT_COMPLETE_SUCCESS);
        AppManager.getInstance().detachLastActivity();
    }

    @Override
    public void onCompleteCheckHouseError() {
        setResult(RESULT_COMPLETE_ERROR);
        AppManager.getInstance().detachLastActivity();
    }

    @Override
    public void onGetResponseDepartmentListSuccess(List<ResponseDepartmentBean> mList) {
        // An empty reply keeps the current selection; otherwise only the first unit is taken, only
        // while isMustNeedCheck is true, and it replaces any earlier choice.
        if (mList == null || mList.isEmpty()) return;
        if (isMustNeedCheck) {
            mResponseDepartmentList.clear();
            mResponseDepartmentList.add(mList.get(0));
            tvResponseDepartment.setText(getUnitName(mResponseDepartmentList));
        }
    }

    @Override
    public void onEditSuccess() {
        // Edit success returns RESULT_OK without extras.
        setResult(Activity.RESULT_OK);
        ToastUtil.show("编辑成功");
        AppManager.getInstance().detachLastActivity();
    }

    //更新客户信息
    private void updateCustomInfo() {
        // Writes empty strings instead of leaving earlier text in place.
        if (mCustomInfoBean == null) {
            etCustomName.setText("");
            etCustomPhone.setText("");
        } else {
            etCustomName.setText(TextUtils.isEmpty(mCustomInfoBean.customerName) ? "" : mCustomInfoBean.customerName);
            etCustomPhone.setText(TextUtils.isEmpty(mCustomInfoBean.customerPhone) ? "" : mCustomInfoBean.customerPhone);
        }
    }

    //初始化新增问题UI是否常见问题
    private void initCommonProblem() {
        // The initial check is set before the listener is attached, so this programmatic change
        // doesn't go through it.
        switch (mCommonProblemType) {
            case NO:
                vidRg.check(R.id.vid_rb_no);
                break;
            case YES:
                vidRg.check(R.id.vid_rb_yes);
                break;
        }
        vidRg.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.vid_rb_no) {
                mCommonProblemType = CommonProblemType.NO;
            } else if (checkedId == R.id.vid_rb_yes) {
                mCommonProblemType = CommonProblemType.YES;
            }
        });
    }

    /**
     * Loads two server parameters through a new HouseModel; each reply is applied on its own, and
     * failures are only logged and keep the defaults.
     */
    private void loadCustomParam() {

        HouseModel mModel = new HouseModel();
        mModel.loadCustomParam("isShowMendTime", new HttpObserver<WOCustomParamBean>() {
            @Override
            public void onSuccess(WOCustomParamBean bean) {

                // Any value other than "0" after trimming shows the end-time field, and only in
                // the focus stage; "0" leaves it as laid out.
                if (!bean.customerValue.trim().equals("0"))
                    if (mCheckStage == CheckStage.CheckFocusOnDelivering)
                        tvResponseEndTime.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String code, Throwable t) {
                LogUtil.d(code + " " + t.getMessage());
            }
        });

        /*是否必须选择整改单位*/
        mModel.loadCustomParam("isNeedMendUnit", new HttpObserver<WOCustomParamBean>() {
            @Override
            public void onSuccess(WOCustomParamBean bean) {

                // Only an exact "0" turns the unit requirement off. A reply that arrives after a
                // unit list was auto-selected doesn't undo that selection.
                if (bean.customerValue.trim().equals("0")) isMustNeedCheck = false;
            }

            @Override
            public void onFailure(String code, Throwable t) {
                LogUtil.d(code + " " + t.getMessage());
            }
        });


    }
}
