/*
 * Screen for transferring (or, when the company ID is 248, dispatching) a service order to another
 * handler. On creation it reads the order detail and IDs from the Intent and requests the list of
 * preset reasons. The reason text and the chosen handler are gathered through dialogs and a
 * user-picker activity. The transfer request is sent only after a valid handler comes back in
 * onActivityResult. Both network replies arrive in onHttpSuccess, which tells them apart by flag
 * and shares one ReturnCodeE between them.
 */
package com.brirador.wygljava.activity.service;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.XTextView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.task.TaskUserSelect;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.service.DataDicE;
import com.brirador.wygljava.agent.data.entity.service.ServiceDetailE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.BriradorHttpCallback;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.mvpmodule.bean.PublicParamBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ServiceTurn extends BaseActivity {

    public static final String EXTRA_SDE = "extra_sde";
    TextView txvExplain;
    private LinearLayout lnlTopBack;
    private TextView btnTopMore;
    /**
     * Request code for the handler picker; onActivityResult matches on it before reading the
     * "Users" extra.
     */
    private final int CHOOSE_NEXTUSER = 10;
    private long FlowID, ServiceID;
    private XTextView tvResponse;
    private int StepID;
    private String HouseID, Explain;
    private String ToUserID;
    /**
     * Reused for every response, so Code keeps its last value when NWRespCode is neither "-999"
     * nor "0000".
     */
    private ReturnCodeE rc = new ReturnCodeE();
    /**
     * Filled from the reply flagged 9904 and read by the txvExplain picker; it stays empty if that
     * reply fails, so the picker then shows no items.
     */
    private List<DataDicE> lstDdE = new ArrayList<>();
    private ServiceDetailE mServiceDetail; //详情数据实体
    private TextView tvTransferOrderReason;
    private TextView txvTopTitle;
    private RelativeLayout rlCopyToUser;
    private TextView tvCopyToUser;
    private Integer mCopyUserId;
    private String mCopyUserName;
    /**
     * Used as a request code for the copy-to picker, not as a result code.
     */
    private static final int RESULT_SELECT_COPY_TO_USER_SUCCESS = 10001;//抄送人

    /**
     * Caches the response options after the first successful load, so later taps on tvResponse
     * skip the network call.
     */
    List<PublicParamBean> mResponseList = new ArrayList<>();
    private boolean isHuaShang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_service_turn);
        if (getIntent().hasExtra(EXTRA_SDE)) {
            mServiceDetail = (ServiceDetailE) getIntent().getSerializableExtra(EXTRA_SDE);
        }
        // initView must run before initResponse, because initResponse reads tvResponse, which
        // initView assigns.
        initView();
        initData();
        initResponse();
        // isHuaShang is set after initResponse, but only callbacks that run later read it, so the
        // ordering holds.
        isHuaShang = LocalStoreSingleton.getInstance().getCompanyID().equals("248");
        tvTransferOrderReason = (TextView) findViewById(R.id.tv_transfer_order_reason);
        txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
        if (isHuaShang) {
            tvTransferOrderReason.setText("派单原因");
            txvTopTitle.setText("派单原因");
        }
    }

    /**
     * Shows the current build-reason name and makes tvResponse open a single-choice list of
     * response options. The choice writes IsBuildReason back into mServiceDetail, and
     * runRunnableTurn later sends it.
     */
    private void initResponse() {
        if (GlobalApplication.getInstance().isCompanyWuHanMeiHao()) {
            tvResponse.setVisibility(View.VISIBLE);
        }
        if (mServiceDetail != null) {
            tvResponse.setText(TextUtils.isEmpty(mServiceDetail.IsBuildReasonName) ? "" : mServiceDetail.IsBuildReasonName);
        }
        tvResponse.setOnClickListener(v -> {
            showLoadingMessage();
            // Runs on the io scheduler and is observed on the main thread, so the dialog code
            // below touches views safely.
            Observable.create(
                    (ObservableEmitter<List<PublicParamBean>> emitter) -> {
                        if (mResponseList.isEmpty()) {
                            getModel().loadPublicParam("620078", new BriradorHttpCallback<List<PublicParamBean>>() {
                                @Override
                                public void SuccessCallback(List<PublicParamBean> res) {
                                    mResponseList.clear();
                                    if (res != null) {
                                        mResponseList.addAll(res);
                                    }
                                    emitter.onNext(mResponseList);
                                }

                                @Override
                                public void AfterCallback() {
                                }

                                @Override
                                public void ErrorCallback(Throwable error) {
                                    // The error is pushed onto the main thread before it reaches
                                    // the error handler, which dismisses the loading dialog and
                                    // toasts the message.
                                    AndroidSchedulers.mainThread().scheduleDirect(() -> emitter.onError(error));
                                }
                            });
                        } else {
                            emitter.onNext(mResponseList);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            (List<PublicParamBean> res) -> {
                                dialogDismiss();
                                // The labels are read from mResponseList rather than from res, so
                                // dialog index "which" lines up with the cached list. For example,
                                // tapping item 1 stores the ParamValue of element 1 as an Integer.
                                String[] obj = new String[mResponseList.size()];
                                for (int i = 0; i < mResponseList.size(); i++) {
                                    obj[i] = mResponseList.get(i).ParamValueName;
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                builder.setTitle("请选择");
                                builder.setItems(obj, (dialog, which) -> {
                                    if (mServiceDetail != null) {
                                        mServiceDetail.IsBuildReason = Integer.valueOf(mResponseList.get(which).ParamValue);
                                    }
                                    tvResponse.setText(mResponseList.get(which).ParamValueName);
                                });
                                builder.show();
                            },
                            error -> {
                                dialogDismiss();
                                ToastUtil.show(error.getMessage());
                            });
        });
    }

    private void initView() {
        tvResponse = findViewById(R.id.tv_response);
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        btnTopMore = (TextView) findViewById(R.id.btnTopMore);
        txvExplain = (TextView) findViewById(R.id.txvExplain);
        edtExplain = (EditText) findViewById(R.id.edtExplain);
        rlCopyToUser = findViewById(R.id.rl_copy_to_user);
        tvCopyToUser = findViewById(R.id.tv_copy_to_user);
        //亚助手包可以选择抄送人
        if (GlobalApplication.getInstance().isPackageYaZhuShou(mContext)) {
            rlCopyToUser.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The IDs default to 0 when missing. The reason-type request starts here, so the loading
     * dialog shows during startup.
     */
    private void initData() {
        Intent intent = getIntent();
        FlowID = intent.getLongExtra("FlowID", 0);
        HouseID = intent.getStringExtra("HouseID");
        ServiceID = intent.getLongExtra("ServiceID", 0);
        StepID = intent.getIntExtra("CurrStepID", 0);
        runRunnableParamType("60203005");
    }

    EditText edtExplain;

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are re-set on every resume; each setOnClickListener call replaces the previous
        // one, so clicks are not doubled.
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        txvExplain.setOnClickListener(view -> {
            String[] items = new String[lstDdE.size()];
            for (int i = 0; i < lstDdE.size(); i++) {
                items[i] = lstDdE.get(i).ParamValueName;
            }
            // Choosing a preset reason only fills edtExplain; the user can still edit the text
            // before continuing.
            new AlertDialog.Builder(this).setTitle("请选择").setItems(items, (dialogInterface, which) -> edtExplain.setText(items[which])).show();
        });
        btnTopMore.setOnClickListener(view -> {
            // trim() means a reason made only of spaces counts as empty and blocks moving on to
            // the handler picker.
            Explain = edtExplain.getText().toString().trim();
            if (Explain == null || Explain.isEmpty()) {
                toastShow("请输入原因说明", Toast.LENGTH_SHORT);
                return;
            }

            Intent intent = new Intent(this, ServiceChooseUser.class);
            intent.putExtra("title", "选择处理人");
            intent.putExtra("FlowID", FlowID);
            intent.putExtra("CurrStepID", StepID);
            intent.putExtra("HouseID", HouseID);
            // The picker is opened in turn mode (isTurn true, isNext false) for the current step,
            // and the handlers it returns go to onActivityResult under CHOOSE_NEXTUSER.
            intent.putExtra("IsGetCurrStepUser", 1);
            intent.putExtra("isNext", false);
            intent.putExtra("isTurn", true);
            startActivityForResult(intent, CHOOSE_NEXTUSER);
        });
        rlCopyToUser.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, TaskUserSelect.class);
            intent.putExtra("isUserSelect", true);
            startActivityForResult(intent, RESULT_SELECT_COPY_TO_USER_SUCCESS);
        });
    }

    /**
     * 服务类型请求
     *
     * @param Type 参数类型
     */
    public void runRunnableParamType(String Type) {
        showLoadingMessage();
        BaseRequestBean request = new BaseRequestBean();
        B_Service model = new B_Service();
        request.t = model;
        request.Data = model.getServiceParamType(Type);
        mHttpTask.doRequest(request);
    }

    /**
     * 服务转单请求
     */
    public void runRunnableTurn() {
        showLoadingMessage();
        BaseRequestBean request = new BaseRequestBean();
        B_Service model = new B_Service();
        request.t = model;
        request.Data = model.serviceTurn(ServiceID, StepID, Explain, ToUserID, mCopyUserId,
                mServiceDetail == null ? null : mServiceDetail.IsBuildReason);
        mHttpTask.doRequest(request);
    }

    // 子线程返回后主线程的操作
    @Override
    public void onHttpSuccess(BaseResponseData responsedata, String flag) {
        super.onHttpSuccess(responsedata, flag);
        // 根据返回码赋值
        if (responsedata.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = responsedata.NWErrMsg;
        } else if (responsedata.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = responsedata.NWErrMsg;
        }
        if (rc.Code <= 0) { // 数据返回异常则提示返回内容
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
        } else {
            if (flag.equals("9904")) {  // 原因参数
                List<JSONObject> jsonObjList = responsedata.Record;
                // A missing Record or records list falls back to manual entry. The toast wording
                // depends on isHuaShang, and lstDdE stays unchanged.
                if (jsonObjList == null || responsedata.records == null) {
                    if (isHuaShang) {
                        toastShow("派单原因获取失败，请手动输入", Toast.LENGTH_SHORT);
                    } else {
                        toastShow("转单原因获取失败，请手动输入", Toast.LENGTH_SHORT);
                    }
                    return;
                }
                // Each record is turned back into a JSON string and parsed into a DataDicE.
                // Entries are appended, so a second reply would add duplicates.
                for (int i = 0; i < jsonObjList.size(); i++) {
                    String jsonStr = jsonObjList.get(i).toJSONString();
                    DataDicE ddE = JSON.parseObject(jsonStr, DataDicE.class);
                    lstDdE.add(ddE);
                }

            } else if (flag.equals("602009")) { // 如果是提交数据
                List<JSONObject> qRecord = responsedata.Record;
                if (qRecord == null || responsedata.records == null) {
                    if (isHuaShang) {
                        toastShow("派单失败", Toast.LENGTH_SHORT);
                    } else {
                        toastShow("转单失败", Toast.LENGTH_SHORT);
                    }
                    return;
                }
                // Starts as the dispatch-failure text. With a negative Code, only the non-HuaShang
                // branch replaces it, so HuaShang users keep this text.
                String msg = "派单失败";
                // Code>=0成功,否则失败
                if (((Integer) qRecord.get(0).get("Code")).intValue() >= 0) {
                    // On success, the server's Summary is shown unless it is null or the
                    // isYangGuangCheng check passes. For example, Code 0 with Summary null gives
                    // the success text for transfer or dispatch.
                    if (qRecord.get(0).get("Summary") == null ||
                            GlobalApplication.getInstance().isYangGuangCheng(mContext)) {
                        if (isHuaShang) {
                            msg = "派单成功";
                        } else {
                            msg = "转单成功";
                        }
                    } else {
                        msg = qRecord.get(0).get("Summary").toString();
                    }
                } else {
                    if (!isHuaShang) {
                        msg = "转单失败";
                    }
                }
                showConfirmDialog("提醒", msg, "确定", null, true, new OnDialogListener() {
                    @Override
                    public void confirm() {
                        // The screen closes with RESULT_OK only when Code >= 0; on failure,
                        // confirming leaves the user here to try again.
                        if (((Integer) qRecord.get(0).get("Code")).intValue() >= 0) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void cancel() {
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHOOSE_NEXTUSER && resultCode == RESULT_OK) {//转单
            ToUserID = data.getStringExtra("Users");
            // Handlers arrive as one comma-separated string: "12" splits into one ID and is
            // submitted, while "12,34" gives two and is rejected unless the company ID is 197 or
            // isCompanyGuoXin returns true.
            String[] Users = ToUserID.split(",");

            //部分公司允许选择多个处理人
            if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID()) || GlobalApplication.getInstance().isCompanyGuoXin() || Users.length <= 1) {
                runRunnableTurn();
            } else {
                if (isHuaShang) {
                    showConfirmDialog("提醒", "派单只能选择一个处理人！", "确定", null, false, null);
                } else {
                    showConfirmDialog("提醒", "转单只能选择一个处理人！", "确定", null, false, null);
                }
            }
        }
        if (requestCode == RESULT_SELECT_COPY_TO_USER_SUCCESS && resultCode == RESULT_OK) {//抄送人
            // Defaults to 0 if the picker returns no UserID. The value is kept for the next
            // runRunnableTurn call; only the name is shown.
            mCopyUserId = data.getIntExtra("UserID", 0);
            mCopyUserName = data.getStringExtra("UserName");
            tvCopyToUser.setText(mCopyUserName);
        }
    }
}
