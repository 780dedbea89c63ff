/*
 * Lets a user record meter readings, a receive date, a receive state, one photo and a remark for a
 * room during a house check, then submit them or preview the resulting document. Room, batch and
 * check stage arrive as serializable intent extras read in initView. initData then loads the
 * owner, either from the room in offline mode or through the presenter, whose callback fills the
 * header fields. Submit and preview both parse the readings first through parseMeterNumber and
 * stop on failure; submit also needs a receive state and a confirmation. A location callback
 * registered on the application fills the address in the object handed to the photo picker, and
 * onDestroy removes that callback.
 */
package com.brirador.wygljava.house;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.location.LocationClient;
import com.github.chrisbanes.photoview.PhotoView;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.DensityUtil;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.DictionaryItemBean;
import com.brirador.delegate.bean.check_house.BatchBean;
import com.brirador.delegate.bean.check_house.CustomInfoBean;
import com.brirador.delegate.bean.check_house.RoomBean;
import com.brirador.delegate.bean.check_house.RoomProblemBean;
import com.brirador.delegate.dialog.DialogManager;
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
import com.brirador.wygljava.house.type.CheckStage;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CheckHouseRecordMeterActivity extends BaseActivity implements CheckHouseRecordMeterContract.View {
    /**
     * Request code for the dictionary picker; onActivityResult checks it to read back the chosen
     * receive state.
     */
    private static final int RESULT_SELECT_RECEIVE_STATE_SUCCESS = 1001;

    /**
     * Keys for the caller's extras. Room, batch and check stage are dereferenced later without
     * checks, so a missing extra fails on its first use.
     */
    public static final String EXTRA_ROOM = "extra_room";
    public static final String EXTRA_ROOM_PROBLEM = "extra_room_problem";
    public static final String EXTRA_BATCH = "extra_batch";
    public static final String EXTRA_CHECK_STAGE = "extra_check_stage";

    @BindView(R.id.title_view)
    CommonTitleView titleView;

    @BindView(R.id.tv_submit)
    TextView tvSubmit;

    @BindView(R.id.tv_house_id)
    XTextView tvHouseId;
    @BindView(R.id.tv_owner)
    XTextView tvOwner;
    @BindView(R.id.tv_receive_date)
    XTextView tvReceiveDate; //收房日期
    @BindView(R.id.tv_receive_state)
    XTextView tvReceiveState; //收房状态

    @BindView(R.id.tv_preview)
    TextView tvPreview;

    //读数
    @BindView(R.id.et_electric_meter)
    EditText etElectricMeter;
    @BindView(R.id.et_electric_meter_number)
    EditText etElectricMeterNumber;
    @BindView(R.id.et_water_meter)
    EditText etWaterMeter;
    @BindView(R.id.et_water_meter_number)
    EditText etWaterMeterNumber;
    @BindView(R.id.et_natural_gas_meter)
    EditText etNaturalGasMeter;
    @BindView(R.id.et_natural_gas_meter_number)
    EditText etNaturalGasMeterNumber;
    @BindView(R.id.ll_peak_electric)
    LinearLayout llPeakElectric;
    @BindView(R.id.et_peak_electric_meter_num)
    EditText etPeakElectricMeterNum;
    @BindView(R.id.ll_valley_electric)
    LinearLayout llValleyElectric;
    @BindView(R.id.et_valley_electric_meter_num)
    EditText etValleyElectricMeterNum;
    @BindView(R.id.tv_electric_meter_number)
    TextView tvElectricMeterNumber; //上月总

    @BindView(R.id.et_remark)
    EditText etRemark;

    @BindView(R.id.photopicker)
    MediaTakerGridView photoPicker;

    @InjectPresenter
    private CheckHouseRecordMeterPresenter mPresenter;

    private GlobalApplication mApplication;
    private LocationClient mLocationClient;

    private RoomProblemBean mRoomProblemBean;
    private RoomBean mRoomBean;
    private CheckStage mCheckStage;
    private BatchBean mBatchBean;

    private CustomInfoBean mCustomInfo;
    private Date mReceiveDate;
    private DictionaryItemBean mReceiveStateDict;
    /**
     * Shared with the photo picker in initPhotoPicker; the location callback later writes Addr
     * into this same object.
     */
    private LocationE locationE = new LocationE();
    private GridImageAdapter mPhotoAdapter;

    /**
     * Readings start at 0.0 and are set by parseMeterNumber on every call. A blank field resets
     * its reading to 0.0.
     */
    private Double electricMeterNumber = 0.0;
    private Double waterMeterNumber = 0.0;
    private Double naturalGasMeterNumber = 0.0;
    private Double peakElectricMeterNumber = 0.0;
    private Double valleyElectricMeterNumber = 0.0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_house_record_meter;
    }

    @Override
    protected void initView() {
        // Flags read once: a code of exactly 1 shows the peak and valley inputs, and the string
        // "0" for isShowTakeHouseStatus preselects a state and hides the state picker.
        boolean isPeakAndValleyElectricity = LocalManager.getInstance().getWOCustomParamByCode("isPeakAndValleyElectricity") == 1;
        boolean isShowReceiveState = "0".equals(LocalManager.getInstance().getWOCustomParamByCodeStr("isShowTakeHouseStatus"));

        if (isPeakAndValleyElectricity) {
            tvElectricMeterNumber.setText("上月总");
            llPeakElectric.setVisibility(View.VISIBLE);
            llValleyElectric.setVisibility(View.VISIBLE);
        }

        if (isShowReceiveState) {
            mReceiveStateDict = new DictionaryItemBean();
            // With the picker hidden the user cannot choose a state, so it defaults to
            // notProblemAlreadyReceive (code 3). This also satisfies the null check in checkParam.
            mReceiveStateDict.dictionaryitemItemcode = ReceiveHouseState.notProblemAlreadyReceive.state;
            mReceiveStateDict.dictionaryitemItemname = ReceiveHouseState.notProblemAlreadyReceive.stateName;
            tvReceiveState.setVisibility(View.GONE);
        }

        mRoomProblemBean = (RoomProblemBean) getIntent().getSerializableExtra(EXTRA_ROOM_PROBLEM);
        mRoomBean = (RoomBean) getIntent().getSerializableExtra(EXTRA_ROOM);
        mCheckStage = (CheckStage) getIntent().getSerializableExtra(EXTRA_CHECK_STAGE);
        mBatchBean = (BatchBean) getIntent().getSerializableExtra(EXTRA_BATCH);
        // Must be set before getLocation, which takes the location client from it.
        mApplication = (GlobalApplication) getApplication();
        getLocation();
        initPhotoPicker();

        titleView.setTitle("验房信息");
        // Defaults the receive date to now. setView displays it, and submit sends it if the user
        // never opens the date picker.
        mReceiveDate = new Date();

        tvSubmit.setOnClickListener(v -> {
            checkParam();
        });
        tvReceiveState.setOnClickListener(v -> {
            SelectDictionaryActivity.startSelectDictionary(this, "TakehouseState", "选择收房状态", RESULT_SELECT_RECEIVE_STATE_SUCCESS);
        });
        tvReceiveDate.setOnClickListener(v -> {
            // The picker opens at the current time. The chosen millis replace mReceiveDate, which
            // is displayed as yyyy-MM-dd but submitted with a time part.
            DateTimerWheelPicker.showDatePicker(this, "请选择", System.currentTimeMillis(), 0, 0, (timePickerView, millSeconds) -> {
                mReceiveDate = new Date(millSeconds);
                String value = DataUtils.getDateStrFormat(mReceiveDate, "yyyy-MM-dd");
                tvReceiveDate.setText(value);
            });
        });
        tvPreview.setOnClickListener(v -> {
            // parseMeterNumber returns true on failure, so preview stops after its error toast.
            if (parseMeterNumber()){
                return;
            }
            showLoading();
            // Sends the same readings and remark as submit but no photo, date or receive state.
            // The result arrives in onPreviewTaskHouseRoomDocxSuccess.
            mPresenter.previewTaskHouseRoomDocx(LocalManager.getInstance().getCommunityId(mCheckStage.getStage()),
                    mBatchBean.id, mRoomBean.houseId, electricMeterNumber, waterMeterNumber, naturalGasMeterNumber,
                    etRemark.getText().toString().trim(), peakElectricMeterNumber, valleyElectricMeterNumber);
        });

    }

    private void checkParam() {
        // Checks run in a fixed order: receive state first, using the field's hint as the toast
        // text, then the readings. Only after both pass is the confirmation shown.
        if (mReceiveStateDict == null) {
            ToastUtil.show(tvReceiveState.getHint().toString());
            return;
        }

        if (parseMeterNumber()){
            return;
        }

        // The dialog text, and later the success toast, depend on whether the state name contains
        // the rejectReceive name, "拒绝收房".
        DialogManager.getInstance().showConfirmNoTitleDialog(mContext, mReceiveStateDict.dictionaryitemItemname.contains("拒绝收房") ? "是否确定保存?" : "是否确定收房?", "取消", "确定", (dialog1, view1) -> {
            dialog1.dismiss();

            showLoading();
            // Only the first photo file name is sent, or an empty string when there is none. The
            // date is formatted as yyyy-MM-dd HH:mm:ss.
            mPresenter.receiveHouse(LocalManager.getInstance().getCommunityId(mCheckStage.getStage()),
                    mBatchBean.id, mRoomBean.houseId, mPhotoAdapter.getFileNames().isEmpty() ? "" : mPhotoAdapter.getFileNames().get(0),
                    electricMeterNumber, waterMeterNumber, naturalGasMeterNumber,
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(mReceiveDate),
                    etRemark.getText().toString().trim(), mReceiveStateDict.dictionaryitemItemcode, peakElectricMeterNumber, valleyElectricMeterNumber);
        });
    }

    /**
     * Parses the five reading inputs, turning blanks into 0.0. For example, "12.5" gives 12.5, ""
     * gives 0.0, and "12,5" throws and returns true. Fields are assigned in the order electric,
     * peak, valley, water, gas, so a failure leaves the earlier ones updated and the later ones at
     * their previous values.
     */
    private boolean parseMeterNumber(){
        String sElectricMeterNumber = etElectricMeterNumber.getText().toString().trim();
        String sWaterMeterNumber = etWaterMeterNumber.getText().toString().trim();
        String sNatureGasMeterNumber = etNaturalGasMeterNumber.getText().toString().trim();
        String sPeakElectricMeterNum = etPeakElectricMeterNum.getText().toString().trim();
        String sValleyElectricMeterNum = etValleyElectricMeterNum.getText().toString().trim();

        try {
            electricMeterNumber = TextUtils.isEmpty(sElectricMeterNumber) ? 0.0 : Double.parseDouble(sElectricMeterNumber);
            peakElectricMeterNumber = TextUtils.isEmpty(sPeakElectricMeterNum) ? 0.0 : Double.parseDouble(sPeakElectricMeterNum);
            valleyElectricMeterNumber = TextUtils.isEmpty(sValleyElectricMeterNum) ? 0.0 : Double.parseDouble(sValleyElectricMeterNum);
            waterMeterNumber = TextUtils.isEmpty(sWaterMeterNumber) ? 0.0 : Double.parseDouble(sWaterMeterNumber);
            naturalGasMeterNumber = TextUtils.isEmpty(sNatureGasMeterNumber) ? 0.0 : Double.parseDouble(sNatureGasMeterNumber);
        } catch (Exception e) {
            ToastUtil.show("解析读数失败: " + e.getMessage());
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * Called once mCustomInfo is known, which may be null and then gives an empty owner. The house
     * label uses the full name, falling back to houseName when the full name is empty.
     */
    private void setView() {
        tvHouseId.setText(TextUtils.isEmpty(mRoomBean.houseFullName) ? mRoomBean.houseName : mRoomBean.houseFullName);
        tvOwner.setText(mCustomInfo != null ? mCustomInfo.customerName : "");
        tvReceiveDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(mReceiveDate));
    }

    private void initPhotoPicker() {
        // Caps the adapter at one photo; the same cap and locationE, which carries a function
        // label and the user name, are passed on to the picker.
        mPhotoAdapter = new GridImageAdapter(mContext);
        mPhotoAdapter.setMaxCount(1);
        locationE.functionName = "检查";
        locationE.Name = LocalStoreSingleton.getInstance().getUserName();
        photoPicker.setMeidaAdapter(this,
                true,
                false,
                false,
                false,
                mPhotoAdapter.getMaxCount(),
                mPhotoAdapter,
                1,
                locationE,
                true);
        photoPicker.setDraw(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the photo picker first, whatever its request code; the dictionary
        // result is handled after it.
        photoPicker.getMeidaPath(requestCode, resultCode, data);
        if (requestCode == RESULT_SELECT_RECEIVE_STATE_SUCCESS && resultCode == Activity.RESULT_OK) {
            // A missing extra sets mReceiveStateDict back to null, replacing any earlier choice,
            // so checkParam will ask for a state again.
            mReceiveStateDict = (DictionaryItemBean) data.getSerializableExtra("extra_result");
            if (mReceiveStateDict != null) {
                if (mReceiveStateDict.dictionaryitemItemname.contains("拒绝收房")) {
                    tvReceiveState.setText("");
                } else {
                    tvReceiveState.setText(mReceiveStateDict.dictionaryitemItemname);
                }
            }
        }
    }

    private void getLocation() {
        // Registers a callback that stops the client on its first delivery, error or not. It
        // stores the address only when there is no error and the address is non-empty.
        mLocationClient = mApplication.getLocationClient();
        //设置回调函数
        mApplication.setMyLocationListenerCallBack((bdLocation, count, locType, errorStr) -> {
            mLocationClient.stop();//关闭定位功能
            if (!TextUtils.isEmpty(errorStr) || TextUtils.isEmpty(bdLocation.getAddrStr())) {
                return;
            }
            LogUtil.e(bdLocation.getAddrStr());
            locationE.Addr = bdLocation.getAddrStr();
        });
        mLocationClient.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the client and clears the callback on the shared application so that it no longer
        // refers to this destroyed activity.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        if (mApplication != null) {
            mApplication.setMyLocationListenerCallBack(null);
        }
        super.onDestroy();
    }

    @Override
    protected void initData() {
        // Offline mode builds the owner from fields already on the room without a network call.
        // Online mode shows loading and waits for onLoadHouseCustomInfoSuccess.
        if (LocalManager.getInstance().isCheckHouseOffline()) {
            mCustomInfo = new CustomInfoBean();
            mCustomInfo.customerId = mRoomBean.customId;
            mCustomInfo.customerName = mRoomBean.customerName;
            mCustomInfo.customerPhone = mRoomBean.customerPhone;

            setView();
        } else {
            showLoading();
            mPresenter.getHouseCustomInfo(mRoomBean.houseId, mRoomBean.batchID);
        }
    }

    @Override
    public void onLoadHouseCustomInfoSuccess(CustomInfoBean customInfo) {
        mCustomInfo = customInfo;
        setView();
    }

    @Override
    public void onReceiveHouseSuccess(int receiveState) {
        ToastUtil.show(mReceiveStateDict.dictionaryitemItemname.contains("拒绝收房") ? "保存成功" : "收房成功");
        // Sets RESULT_OK for the caller before finishing.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onPreviewTaskHouseRoomDocxSuccess(String base64Str) {
        // The preview arrives as a Base64-encoded image. It is decoded to a bitmap and shown in a
        // zoomable PhotoView, 350 by 600 dp, inside a bare dialog.
        byte[] bs = android.util.Base64.decode(base64Str, android.util.Base64.DEFAULT);
        Bitmap bm = BitmapFactory.decodeByteArray(bs, 0, bs.length);

        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        PhotoView photoView = new PhotoView(mContext);
        photoView.setScaleType(ImageView.ScaleType.FIT_XY);
        photoView.setImageBitmap(bm);
        linearLayout.addView(photoView, DensityUtil.dp2px(mContext, 350), DensityUtil.dp2px(mContext, 600));

        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(mContext, R.style.MyDialogDefault).create();
        dialog.show(); // must call show() prior to fitting extra content in
        dialog.setContentView(linearLayout);
    }

    /**
     * 收房状态
     */
    public enum ReceiveHouseState {
        /**
         * Each constant pairs a numeric code with its display name. Only notProblemAlreadyReceive
         * is used directly here, and its code is sent as the receive state when the picker is
         * hidden.
         */
        notReceive(1, "未收房"),
        withProblemAlreadyReceive(2, "先接收再处理"),
        notProblemAlreadyReceive(3, "无问题收房"),
        rejectReceive(4, "拒绝收房");

        public int state;
        public String stateName;

        ReceiveHouseState(int state, String stateName) {
            this.state = state;
            this.stateName = stateName;
        }
    }
}
