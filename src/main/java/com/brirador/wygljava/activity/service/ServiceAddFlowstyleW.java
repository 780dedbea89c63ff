/*
 * Builds a new-service form in code and submits it in up to three chained steps. onCreate reads
 * the caller's extras, lays out the fields and fills the flow spinner asynchronously, keeping
 * flows index-aligned with the spinner rows. submit validates the form, then either saves at once
 * when there are no photos, or first obtains one file ID from the server, hands all photos to
 * UploadManager under it via upload, and only then calls save. save builds the request through
 * B_Service and mHttpTask, and onHttpSuccess reads the new record's ID and returns it to the
 * caller.
 */
package com.brirador.wygljava.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.http.observer.RxHelper;
import com.brirador.delegate.http.upload.UploadCallBack;
import com.brirador.delegate.http.upload.UploadManager;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.http.ApiCodeRetrofit;
import com.brirador.wygljava.mvpmodule.bean.CustomerBO;
import com.brirador.wygljava.mvpmodule.bean.ServiceFlowBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建报事单 (流程 w, 8, k, j 共用一个界面): 选业务流 (602008) 的步骤, 填标题与内容 (ErrorInfo 预填), 带上调用方给的
 * 设备 (EquipID, EquipName, ServiceKind), 小区 (PrecinctID, 缺省为客户或当前的小区), 客户 (customer_info) 与照片
 * (PhotoPaths, 申请一个文件编号后逐张上传), 提交 (602033) 后以 RESULT_OK 返回新单的 BusinessID.
 */
public class ServiceAddFlowstyleW extends BaseActivity {

    /**
     * 投诉来源, 由 StyleSoures (从 1 起) 取. 本界面不录投诉来源, 故为空.
     */
    public static final String[] mComplainSourceList = {};

    /**
     * Same order as flowAdapter's rows, so a spinner position picks the matching StepID in save;
     * stays empty until the flow list loads.
     */
    private final List<ServiceFlowBean> flows = new ArrayList<ServiceFlowBean>();
    private ArrayAdapter<String> flowAdapter;
    private Spinner spnFlow;
    private EditText edtTitle;
    private EditText edtContent;
    private CustomerBO customer;
    /**
     * Local photo paths from PhotoPaths; when null or empty, no file ID is requested and save gets
     * an empty fileID.
     */
    private ArrayList<String> photos;

    // 新建报事单要启动的界面
    public static Class<?> getCls() {
        return ServiceAddFlowstyleW.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        customer = (CustomerBO) intent.getSerializableExtra("customer_info");
        photos = intent.getStringArrayListExtra("PhotoPaths");
        LinearLayout root = createTitledRoot("新建报事");
        mTitleBar.setRightBtnTextXZ("提交");
        mTitleBar.setRightBtnVisibleXZ(View.VISIBLE);
        mTitleBar.setCommonTopbarRightBtnListenerXZ(this::submit);
        String equipName = intent.getStringExtra("EquipName");
        // When both extras are present the label shows the equipment, not the customer; with
        // neither, no label is added.
        if (equipName != null || customer != null) {
            TextView txvFor = new TextView(this);
            txvFor.setText(equipName != null ? "设备：" + equipName : "客户：" + customer.houseName + " " + customer.name);
            root.addView(txvFor);
        }
        spnFlow = new Spinner(this);
        flowAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<String>());
        spnFlow.setAdapter(flowAdapter);
        root.addView(spnFlow);
        edtTitle = new EditText(this);
        edtTitle.setHint("标题");
        edtTitle.setText(equipName);
        root.addView(edtTitle);
        edtContent = new EditText(this);
        edtContent.setHint("报事内容");
        edtContent.setText(intent.getStringExtra("ErrorInfo"));
        root.addView(edtContent);
        if (photos != null && !photos.isEmpty()) {
            TextView txvPhotos = new TextView(this);
            txvPhotos.setText("照片 " + photos.size() + " 张");
            root.addView(txvPhotos);
        }
        setContentView(root);

        // Until this reply arrives flows is empty, so submit refuses with the choose-flow toast.
        ApiCodeRetrofit.getInstance().loadServiceFlowList(intent.getStringExtra("FlowStyleID"))
                .compose(RxHelper.<List<ServiceFlowBean>>transformer())
                .subscribe(new HttpObserver<List<ServiceFlowBean>>() {
                    @Override
                    public void onSuccess(List<ServiceFlowBean> data) {
                        for (ServiceFlowBean flow : data) {
                            flows.add(flow);
                            flowAdapter.add(flow.StepName);
                        }
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        toastShow(e.getMessage(), Toast.LENGTH_SHORT);
                    }
                });
    }

    private void submit() {
        // Checks run in the order flow, title, content; only the first failure is reported, and
        // nothing is sent.
        if (flows.isEmpty()) {
            toastShow("请选择业务流程", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(edtTitle.getText().toString().trim())) {
            toastShow("请输入标题", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(edtContent.getText().toString().trim())) {
            toastShow("请输入报事内容", Toast.LENGTH_SHORT);
        } else if (photos == null || photos.isEmpty()) {
            showLoadingMessage();
            save("");
        } else {
            showLoadingMessage();
            // Requests a count of one ID; only ids.get(0) is used below.
            getModel().applyFileIdInServer(1, new HttpObserver<List<String>>() {
                @Override
                public void onSuccess(List<String> ids) {
                    upload(ids.get(0));
                }

                @Override
                public void onFailure(String code, Throwable e) {
                    // Closes the loading dialog shown before the request, since no save follows on
                    // this path.
                    dialogDismiss();
                    toastShow(e.getMessage(), Toast.LENGTH_SHORT);
                }
            });
        }
    }

    // 照片都传到文件编号 fileID 下, 以 FileIndex 区分
    private void upload(final String fileID) {
        // Builds one upload URL per photo, with FileIndex equal to its list position, so three
        // photos get indexes 0, 1 and 2; urls and photos keep the same length and order for
        // UploadManager.
        List<String> urls = new ArrayList<String>();
        for (int i = 0; i < photos.size(); i++) {
            PhotoE photo = new PhotoE();
            photo.FileName = photos.get(i);
            photo.FileIndex = i;
            urls.add(B_Photo.getUploadUrl(photo, fileID));
        }
        UploadManager.getInstance().upload(urls, photos, new UploadCallBack() {
            @Override
            public void onSuccess(List<String> result) {
                // save runs only after the upload callback reports success, so a failed upload
                // does not lead to a save on this path.
                save(fileID);
            }

            @Override
            public void onFailure(Throwable e) {
                dialogDismiss();
                toastShow("照片上传失败", Toast.LENGTH_SHORT);
            }
        });
    }

    private void save(String fileID) {
        Intent intent = getIntent();
        // The precinct falls back in order: the PrecinctID extra, then the customer's precinctId,
        // then the stored current precinct; with no extra and a customer whose precinctId is 12,
        // the result is 12.
        long precinctID = intent.getLongExtra("PrecinctID", customer != null ? customer.precinctId
                : LocalStoreSingleton.getInstance().getPrecinctID());
        BaseRequestBean<B_Service> request = new BaseRequestBean<B_Service>();
        request.t = new B_Service();
        // flows is non-empty here because submit checked it first; missing ServiceKind or EquipID
        // extras are sent as 0.
        request.Data = request.t.addService(intent.getStringExtra("FlowStyleID"), flows.get(spnFlow.getSelectedItemPosition()).StepID,
                edtTitle.getText().toString().trim(), edtContent.getText().toString().trim(), intent.getIntExtra("ServiceKind", 0),
                intent.getLongExtra("EquipID", 0), precinctID, fileID, customer);
        // The reply comes back through onHttpSuccess, which closes the screen.
        mHttpTask.doRequest(request);
    }

    @Override
    public void onHttpSuccess(BaseResponseData response, String requestCode) {
        // The new ID is the ServicesID of the first record, or 0 when the reply has no records; it
        // is handed back under the name BusinessID.
        long businessID = response.Record == null || response.Record.isEmpty() ? 0 : ((JSONObject) response.Record.get(0)).getLongValue("ServicesID");
        toastShow("提交成功", Toast.LENGTH_SHORT);
        setResult(RESULT_OK, new Intent().putExtra("BusinessID", businessID));
        finish();
    }
}
