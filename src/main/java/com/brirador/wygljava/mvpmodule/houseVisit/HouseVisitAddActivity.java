/*
 * Creates a customer visit for a house. The user picks a house (first a work-order precinct, if
 * none is set yet), which loads that house's customers from the server and fills the form from the
 * first one. initData starts one location fix; its address, latitude and longitude are stored and
 * sent with the request. startSurvey sends the form, then opens the survey screen for the first
 * survey object returned; when that screen returns RESULT_OK, this activity also finishes with
 * RESULT_OK. The location callback is registered on the application-wide client and cleared in
 * onDestroy.
 */
package com.brirador.wygljava.mvpmodule.houseVisit;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.HouseBean;
import com.brirador.delegate.bean.house_visit.HouseVisitBean;
import com.brirador.delegate.bean.house_visit.HouseVisitGetInfoBean;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.ui.SelectHouseActivity;
import com.brirador.delegate.ui.SelectPrecinctActivity;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.mvpmodule.ui.CommonModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增客户回访: 选房屋 (带出其客户), 填客户, 居住状态与客户类型, 定位后开始回访, 生成的调查单转入回访调查.
 */
public class HouseVisitAddActivity extends BaseActivity {
    /**
     * Request codes are told apart in onActivityResult; REQUEST_PRECINCT only leads on to the
     * house picker and stores nothing here.
     */
    private static final int REQUEST_HOUSE = 1;
    private static final int REQUEST_SURVEY = 2;
    private static final int REQUEST_PRECINCT = 3;

    CommonTitleView titleView;
    XTextView tvHouseName;
    XTextView tvPrecinctName;
    XTextView tvVisitPeople;
    XTextView tvVisitDate;
    TextView tvLocation;
    RadioGroup rdgLiveState;
    RadioGroup rdgCustomerType;
    EditText etCustomerName;
    EditText etCustomerPhone;

    private final CommonModel mModel = new CommonModel();
    private final List<HouseVisitGetInfoBean> mCustomers = new ArrayList<>();
    private HouseBean mHouse;
    /**
     * Survey plan of the selected customer, sent by startSurvey; it stays 0 until a house is
     * loaded and is reset to 0 when the chosen house has no customers.
     */
    private int mSurveyPlanID;
    // 1 入住, 2 空置
    private int mHouseStatus = 1;
    // 1 业主, 2 租户
    private int mCustomerType = 1;
    /**
     * Set only by a successful location callback; until then they are null, and startSurvey sends
     * them as null.
     */
    private String mLat;
    private String mLng;
    private String mLocation;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_house_visit_add;
    }

    @Override
    protected void initView() {
        titleView.setTitle("新增回访");
        tvPrecinctName.setText(LocalStoreSingleton.getInstance().getPrecinctName());
        tvVisitPeople.setText(LocalStoreSingleton.getInstance().getUserName());
        tvVisitDate.setText(DataUtils.getNowToFormatShort());
    }

    @Override
    protected void initData() {
        final LocationClient client = GlobalApplication.getInstance().getLocationClient();
        GlobalApplication.getInstance().setMyLocationListenerCallBack(new BDLocationCallback() {
            @Override
            public void onLocationCallback(BDLocation location, String lat, String lng, String errMSG) {
                // The client is stopped on the first callback, failed or not, so each screen takes
                // one fix; a failed fix leaves the stored values and the location text unchanged.
                client.stop();
                if (TextUtils.isEmpty(errMSG) && !TextUtils.isEmpty(location.getAddrStr())) {
                    mLat = lat;
                    mLng = lng;
                    mLocation = location.getAddrStr();
                    tvLocation.setText(mLocation);
                }
            }
        });
        client.start();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_house_name:
                // 房屋树是工单项目的: 未选项目时先选项目 (as WOCreateOrderActivity asks before its house picker)
                if (LocalManager.getInstance().getWOPrecinctId() == -1L) {
                    // When the precinct picker returns RESULT_OK, onActivityResult opens the house
                    // picker, so both pickers run as one flow; cancelling the precinct picker
                    // opens nothing.
                    startActivityForResult(new Intent(mContext, SelectPrecinctActivity.class), REQUEST_PRECINCT);
                    break;
                }
                startActivityForResult(new Intent(mContext, SelectHouseActivity.class), REQUEST_HOUSE);
                break;
            case R.id.ll_customer_name:
                chooseCustomer();
                break;
            case R.id.et_customer_phone:
                // Tapping the phone field moves the cursor to the end of the existing number.
                etCustomerPhone.setSelection(etCustomerPhone.getText().length());
                break;
            case R.id.btn_start_survey:
                startSurvey();
                break;
        }
    }

    /**
     * Serves both radio groups, since their button ids differ. The unchecked callback of the
     * previously selected button is ignored, so each change writes only the newly checked value;
     * for example, switching to rb_tenant sets mCustomerType to 2 and leaves mHouseStatus alone.
     */
    public void onRadioCheckLiveState(CompoundButton button, boolean checked) {
        if (!checked) {
            return;
        }
        switch (button.getId()) {
            case R.id.rb_live:
                mHouseStatus = 1;
                break;
            case R.id.rb_idle:
                mHouseStatus = 2;
                break;
            case R.id.rb_owner:
                mCustomerType = 1;
                break;
            case R.id.rb_tenant:
                mCustomerType = 2;
                break;
        }
    }

    // 房屋的客户多于一位时可换选
    private void chooseCustomer() {
        // With zero or one customer there is nothing to switch to, because loadCustomers already
        // shows the only customer.
        if (mCustomers.size() <= 1) {
            return;
        }
        String[] names = new String[mCustomers.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = mCustomers.get(i).CustomerName;
        }
        new android.app.AlertDialog.Builder(mContext).setTitle("请选择客户")
                .setItems(names, (dialog, which) -> showCustomer(mCustomers.get(which))).show();
    }

    private void showCustomer(HouseVisitGetInfoBean customer) {
        mSurveyPlanID = customer.SurveyPlanID;
        etCustomerName.setText(customer.CustomerName);
        etCustomerPhone.setText(customer.MobilePhone);
        // Only the value 2 selects tenant or idle; any other value, including 0, falls back to
        // owner or live.
        rdgCustomerType.check(customer.CustomerType == 2 ? R.id.rb_tenant : R.id.rb_owner);
        rdgLiveState.check(customer.HouseStatus == 2 ? R.id.rb_idle : R.id.rb_live);
    }

    private void loadCustomers() {
        showLoading();
        mModel.getVisitCustomerInfo((int) mHouse.houseId, new HttpObserver<List<HouseVisitGetInfoBean>>() {
            @Override
            public void onSuccess(List<HouseVisitGetInfoBean> list) {
                // The list is replaced, not appended to, so choosing another house drops the
                // previous house's customers; a null list counts as empty.
                mCustomers.clear();
                if (list != null) {
                    mCustomers.addAll(list);
                }
                if (!mCustomers.isEmpty()) {
                    showCustomer(mCustomers.get(0));
                } else {
                    // No customer on record: the plan id goes back to 0 and name and phone are
                    // cleared so the user types a new customer; the live-state group keeps its
                    // current choice.
                    mSurveyPlanID = 0;
                    etCustomerName.setText("");
                    etCustomerPhone.setText("");
                    rdgCustomerType.check(R.id.rb_owner);
                }
            }

            @Override
            public void onFailure(String code, Throwable e) {
                showErrorMsg(code, e.getMessage());
            }

            @Override
            public void onFinish() {
                closeLoading();
            }
        });
    }

    private void startSurvey() {
        String name = etCustomerName.getText().toString().trim();
        // The house is checked before the name, so with neither set only the house message
        // appears; the phone may be left empty.
        if (mHouse == null) {
            ToastUtil.show("请选择房屋");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("请输入客户姓名");
            return;
        }
        showLoading();
        mModel.startCustomerSurvey(mSurveyPlanID, (int) mHouse.houseId, name, mCustomerType,
                etCustomerPhone.getText().toString().trim(), mHouseStatus, mLat, mLng, mLocation,
                new HttpObserver<List<HouseVisitBean>>() {
                    @Override
                    public void onSuccess(List<HouseVisitBean> list) {
                        // An empty answer means no survey object was created; the user stays on
                        // this form and can retry.
                        if (list == null || list.isEmpty()) {
                            ToastUtil.show("未生成调查单");
                            return;
                        }
                        Intent intent = new Intent(mContext, HouseVisitSurveyActivity.class);
                        // Only the first returned survey object is used; any further ones in the
                        // list are ignored by this screen.
                        intent.putExtra("SurveyObjectID", list.get(0).SurveyObjectID);
                        intent.putExtra("SurveyStatus", list.get(0).SurveyStatus);
                        startActivityForResult(intent, REQUEST_SURVEY);
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        showErrorMsg(code, e.getMessage());
                    }

                    @Override
                    public void onFinish() {
                        closeLoading();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or survey is ignored, so the previously selected house and its
        // customers stay as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PRECINCT) {
            startActivityForResult(new Intent(mContext, SelectHouseActivity.class), REQUEST_HOUSE);
        } else if (requestCode == REQUEST_HOUSE) {
            // A new house replaces the old one and triggers loadCustomers, which overwrites the
            // customer fields from the server.
            mHouse = (HouseBean) data.getSerializableExtra(SelectHouseActivity.EXTRA_RESULT);
            tvHouseName.setText(mHouse.houseName);
            loadCustomers();
        } else if (requestCode == REQUEST_SURVEY) {
            // Finishing with RESULT_OK once the survey screen reports success passes the result
            // back to whoever opened this form.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The location client and callback belong to the application, so they are stopped and
        // cleared here; otherwise a later fix could still call into this finished activity's
        // views.
        GlobalApplication.getInstance().getLocationClient().stop();
        GlobalApplication.getInstance().setMyLocationListenerCallBack(null);
        super.onDestroy();
    }
}
