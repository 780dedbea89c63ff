/*
 * Shows a house-visit survey for one survey object, collects the checked answers and submits them
 * through the presenter together with the device location. initData reads SurveyObjectID and
 * SurveyStatus from the intent, starts a one-shot location lookup and asks the presenter for the
 * questions. The presenter answers through loadSurveyTopicList, which fills mTopicList, the list
 * the adapter displays and submission reads. Tapping submit encodes mTopicList into one answer
 * string and then either reports how many questions are unanswered or submits; finishSubmitTopic
 * closes with RESULT_OK once the user confirms.
 */
package com.brirador.wygljava.mvpmodule.houseVisit;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.house_visit.HouseVisitTopicBean;
import com.brirador.delegate.dialog.AlertDialog;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.dialog.listener.OnDialogClickListener;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.service.ServiceAddPopWindow;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.mvpmodule.bean.CustomerBO;

import java.util.ArrayList;
import java.util.List;

public class HouseVisitSurveyActivity extends BaseActivity
        implements HouseVisitSurveyContract.View, View.OnClickListener {
    @BindView(R.id.title_view)
    CommonTitleView titleView;
    @BindView(R.id.tv_customer_name)
    TextView tvCustomerName;
    @BindView(R.id.tv_mobile_phone)
    TextView tvMobilePhone;
    @BindView(R.id.tv_house_name)
    TextView tvHouseName;
    @BindView(R.id.lv_survey_topic)
    ListView lvSurveyTopic;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    private HouseVisitSurveyAdapter mAdapter;
    private List<HouseVisitTopicBean.QuestionDetailListBean> mTopicList;
    private StringBuilder mBuilder;
    private String AnswerInfo;
    /**
     * SurveyLat, SurveyLng and SurveyLocation stay null unless a location callback arrives with no
     * error and a non-empty address; they are submitted as they are.
     */
    private String SurveyLat;
    private String SurveyLng;
    private String SurveyLocation;
    private ServiceAddPopWindow serviceAddPopWindow;
    /**
     * noQuestionCheckNum and isQuestionCheck are reset by onViewClicked() on each tap;
     * firstNoCheckPosition is only overwritten when an unanswered question is found.
     */
    private int noQuestionCheckNum = 0;
    private boolean isQuestionCheck;
    private int firstNoCheckPosition = 0;
    private int SurveyObjectID;
    private String SurveyStatus;
    @InjectPresenter
    HouseVisitSurveyPresenter mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_house_visit_survey;
    }

    @Override
    protected void initView() {
        serviceAddPopWindow = new ServiceAddPopWindow(this);
        titleView.setRightText("发起工单");
        titleView.setRightTextClickListener(this);
        mTopicList = new ArrayList<>();
        mAdapter = new HouseVisitSurveyAdapter(mContext, mTopicList, R.layout.item_house_visit_survey_group);
        lvSurveyTopic.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        getLocation();
        // A missing extra yields -1, which is still passed to the presenter.
        SurveyObjectID = getIntent().getIntExtra("SurveyObjectID", -1);
        SurveyStatus = getIntent().getStringExtra("SurveyStatus");
        // The adapter gets the status before any data loads; when the status equals 已拜访 the submit
        // button is hidden, so no submission can start from this screen.
        mAdapter.setSurveyStatus(SurveyStatus);
        if("已拜访".equals(SurveyStatus)){
            tvSubmit.setVisibility(View.GONE);
        }
        showLoading();
        mPresenter.getSurveyTopicList(SurveyObjectID);
    }

    private void getLocation() {
        final LocationClient mLocationClient = GlobalApplication.getInstance().getLocationClient();
        GlobalApplication.getInstance().setMyLocationListenerCallBack(new BDLocationCallback() {
            @Override
            public void onLocationCallback(BDLocation location, String mLat, String mLng, String errMSG) {
                // The client is stopped on the first callback, error or not, so the location is
                // taken once.
                mLocationClient.stop();
                if (!TextUtils.isEmpty(errMSG)) {
                    return;
                }
                // A fix without an address string is ignored, leaving all three location fields
                // unchanged.
                if (!TextUtils.isEmpty(location.getAddrStr())) {
                    SurveyLat = mLat;
                    SurveyLng = mLng;
                    SurveyLocation = location.getAddrStr();
                }
            }
        });
        mLocationClient.start();
    }

    @Override
    public void loadSurveyTopicList(HouseVisitTopicBean bean) {
        mTopicList.clear();
        mTopicList.addAll(bean.getQuestionDetailList());
        titleView.setTitle(bean.getSurveyPlanName());
        tvCustomerName.setText(bean.getCustomerName());
        tvMobilePhone.setText(bean.getMobilePhone());
        tvHouseName.setText(bean.getHouseName());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void finishSubmitTopic() {
        DialogManager.getInstance().showConfirmNoTitleDialog(mContext, "提交完成", new OnDialogClickListener() {
            @Override
            public void onClick(AlertDialog dialog, View view) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @OnClick(R.id.tv_submit)
    public void onViewClicked() {
        // Each question is written as its id followed by ￡, then its answer entries ending in ￥;
        // checked multiple-choice answer ids are joined by §.
        mBuilder = new StringBuilder("");
        noQuestionCheckNum = 0;
        for (HouseVisitTopicBean.QuestionDetailListBean question : mTopicList) {
            isQuestionCheck = false;
            mBuilder.append(question.getQuestionID() + "￡");
            for (HouseVisitTopicBean.QuestionDetailListBean.AnswerDetailListBean answer : question.getAnswerDetailList()) {
                // Kind 1 keeps only the first checked answer and stops scanning; for example,
                // question 3 with answer 7 checked gives 3￡7￡￥.
                if (question.getQuestionKind() == 1) {
                    if (answer.getIsChecked() == 1) {
                        mBuilder.append(answer.getAnswerID() + "￡");
                        mBuilder.append("￥");
                        question.setIsNeedRed(false);
                        isQuestionCheck = true;
                        break;
                    }
                } else if (question.getQuestionKind() == 2) {
                    // Kind 2 appends every checked answer id followed by §; unchecked answers add
                    // nothing.
                    if (answer.getIsChecked() == 1) {
                        mBuilder.append(answer.getAnswerID() + "§");
                        question.setIsNeedRed(false);
                        isQuestionCheck = true;
                    }
                } else {
                    // Other kinds write every answer with its value, or an empty value when it is
                    // null; for example, question 8 with answers 20 = abc and 21 = null gives
                    // 8￡20￡abc￥21￡￥.
                    mBuilder.append(answer.getAnswerID() + "￡");
                    if (answer.getResultAnswerValue() == null) {
                        mBuilder.append("￥");
                    } else {
                        mBuilder.append(answer.getResultAnswerValue() + "￥");
                    }
                }
            }
            if (question.getQuestionKind() == 2) {
                if (isQuestionCheck) {
                    // Swaps the trailing § for the closing ￡￥, so 5￡11§13§ becomes 5￡11§13￡￥. With
                    // no checked answer nothing is closed, and the question is counted below.
                    mBuilder.deleteCharAt(mBuilder.length() - 1);
                    mBuilder.append("￡");
                    mBuilder.append("￥");
                }
            }
            // Kind 6 is never counted as unanswered; any other question without isQuestionCheck
            // set is marked red and counted.
            if (!isQuestionCheck && question.getQuestionKind() != 6) {
                noQuestionCheckNum = noQuestionCheckNum + 1;
                question.setIsNeedRed(true);
                if (noQuestionCheckNum == 1) {
                    // The scroll target is derived from the question id, so question id 4 scrolls
                    // to list position 3.
                    firstNoCheckPosition = question.getQuestionID() - 1;
                }
            }
        }
        if (noQuestionCheckNum != 0) {
            DialogManager.getInstance().showConfirmNoCancelAndTitleDialog(mContext, "还有" + noQuestionCheckNum + "项未选择，请继续完成", new OnDialogClickListener() {
                @Override
                public void onClick(AlertDialog dialog, View view) {
                    // Refresh and scroll are posted to the list so they run after the current
                    // click handling, letting the red marks set above show before scrolling.
                    lvSurveyTopic.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                            lvSurveyTopic.smoothScrollToPosition(firstNoCheckPosition);
                        }
                    });

                    dialog.dismiss();
                }
            });

        } else {
            // Drops the final ￥ so the string ends with the last question's ￡; for example,
            // 3￡7￡￥5￡11§13￡￥ becomes 3￡7￡￥5￡11§13￡.
            mBuilder.deleteCharAt(mBuilder.length() - 1);
            AnswerInfo = mBuilder.toString();
            mPresenter.submitSurveyTopicList(SurveyObjectID, AnswerInfo,SurveyLat,SurveyLng,SurveyLocation);
        }
    }

    @Override
    public void onClick(View view) {
        // Prefills the popup with the displayed customer, house and phone, plus the precinct from
        // LocalStoreSingleton, and anchors it at iv_anchor.
        CustomerBO bo = new CustomerBO();
        bo.name = tvCustomerName.getText().toString().trim();
        bo.precinctId = LocalStoreSingleton.getInstance().getPrecinctID();
        bo.precinctName = LocalStoreSingleton.getInstance().PrecinctName;
        bo.houseName = tvHouseName.getText().toString().trim();
        bo.mobilePhone = tvMobilePhone.getText().toString().trim();
        serviceAddPopWindow.showPopupWindow(findViewById(R.id.iv_anchor), bo);
    }

    @Override
    protected void onDestroy() {
        // Stops location and removes the callback, so the application no longer holds a callback
        // referring to this activity.
        GlobalApplication.getInstance().getLocationClient().stop();
        GlobalApplication.getInstance().setMyLocationListenerCallBack(null);
        super.onDestroy();
    }

}
