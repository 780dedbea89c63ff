/*
 * Lets the user edit an existing service report received in the launching Intent under
 * "ServiceEdit" and then submit it. Every picker (the type screen, the site dialog and the
 * paid/unpaid dialog) writes its choice straight back into the same serviceEdit object. The save
 * button then adds the trimmed title and content and sends the object through mHttpTask. When
 * onHttpSuccess receives flag "2565", the activity returns RESULT_OK and closes.
 */
package com.brirador.wygljava.activity.service;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.entity.service.ServiceEditE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

public class ServiceEditActivity extends BaseActivity {
    private LinearLayout lnlTopBack;
    private TextView btnTopMore;

    private EditText edtContent,edtTitle;
    private TextView txvServiceTypeName,txvSiteName,txvIsChargePay;

    /**
     * Request code for the type picker; onActivityResult compares against it to tell that result
     * apart from others.
     */
    private final int CHOOSE_SERVICE_TYPE=1;

    private B_Service bllOn;
    private ServiceEditE serviceEdit;
    /**
     * Labels for the site picker, where array index i stands for a stored Site value of i + 1.
     */
    public static final String arrSiteName[];
    /**
     * Labels for the paid/unpaid picker, where the array index is the stored IsChargePay value
     * itself.
     */
    public static final String arrChargePayName[];
    static {
        String strSite1;
        String strSite2;
        if("197".equals(LocalStoreSingleton.getInstance().getCompanyID())){
            strSite1="公区";
            strSite2="室内";
        }else{
            strSite1="公共";
            strSite2="业主";
        }

        arrSiteName=new String[]{strSite1,strSite2};
        arrChargePayName=new  String[]{"无偿","有偿"};
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_service_edit);

        // initView must run first, because initData and initListener both use the views it looks
        // up.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        btnTopMore = (TextView) findViewById(R.id.btnTopMore);



        edtContent = (EditText) findViewById(R.id.edtContent);
        edtTitle=(EditText) findViewById(R.id.edtTitle);

        txvServiceTypeName = (TextView) findViewById((R.id.txvServiceTypeName));
        txvSiteName = (TextView) findViewById((R.id.txvSiteName));
        txvIsChargePay = (TextView) findViewById(R.id.txvIsChargePay);
    }

    private void initData() {
        bllOn = new B_Service();
        serviceEdit = (ServiceEditE) getIntent().getSerializableExtra("ServiceEdit");
        // A missing extra closes the screen before any field is read, since every later step
        // depends on serviceEdit.
        if (serviceEdit == null) {
            finish();
            return;
        }

        edtContent.setText(serviceEdit.Content);
        // Puts the cursor after the prefilled text rather than at the start.
        edtContent.setSelection(edtContent.getText().toString().length());

        edtTitle.setText(serviceEdit.Title);
        edtTitle.setSelection(edtTitle.getText().toString().length());

        txvServiceTypeName.setText(serviceEdit.ServiceTypeName);
        // Site is 1-based, so Site 2 shows arrSiteName[1]; a value of 0, a negative value or one
        // above the array length shows an empty label instead of throwing.
        txvSiteName.setText(serviceEdit.Site>0 && serviceEdit.Site<=arrSiteName.length ? arrSiteName[serviceEdit.Site-1]:"");
        // IsChargePay is a 0-based index, so 1 shows arrChargePayName[1]; any value out of range
        // leaves the label empty.
        txvIsChargePay.setText(serviceEdit.IsChargePay >=0 && serviceEdit.IsChargePay<arrChargePayName.length ? arrChargePayName[serviceEdit.IsChargePay] : "");
    }

    private void initListener() {
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnTopMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is checked before the content, so only the first empty field is
                // reported, and trimming makes input of only whitespace count as empty.
                String strTitle=edtTitle.getText().toString().trim();
                if(TextUtils.isEmpty(strTitle)){
                    toastShow("请输入报事详情",Toast.LENGTH_SHORT);
                    return;
                }

                String strContent = edtContent.getText().toString().trim();
                if (TextUtils.isEmpty(strContent)) {
                    toastShow("请输入详细情况描述",Toast.LENGTH_SHORT);
                    return;
                }

                // Text is copied into serviceEdit only after both checks pass, so a rejected save
                // leaves the object as it was.
                serviceEdit.Title=strTitle;
                serviceEdit.Content = strContent;
                runRunnableDoServiceEdit();
            }
        });

        // 选择报事类型
        txvServiceTypeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServiceEditActivity.this, ServiceGetType.class);
                // Sends the current StyleID to the type screen; the chosen type comes back through
                // onActivityResult.
                intent.putExtra("StyleID", serviceEdit.StyleID);
                startActivityForResult(intent, CHOOSE_SERVICE_TYPE);
            }
        });

        // 选择报事地点
        txvSiteName.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                showItemDialog(arrSiteName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dialog positions start at 0 while Site is stored from 1, so tapping the
                        // first item stores 1, which matches the lookup in initData.
                        serviceEdit.Site = which + 1;
                        txvSiteName.setText(arrSiteName[which]);
                    }
                });
            }
        });

        // 选择有偿/无偿
        txvIsChargePay.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                showItemDialog(arrChargePayName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored as the raw position, which matches the 0-based lookup used in
                        // initData.
                        serviceEdit.IsChargePay = which;
                        txvIsChargePay.setText(arrChargePayName[which]);
                    }
                });
            }
        });
    }


    // ------------------------------ 自定义/接口事件 -------------------------------------//

    /**
     * 修改报事
     */
    private void runRunnableDoServiceEdit() {
        // Shows the loading message, then gives mHttpTask a request bean that holds bllOn and the
        // payload built from serviceEdit; the reply arrives later through onHttpSuccess.
        showLoadingMessage();
        BaseRequestBean<B_Service> bean = new BaseRequestBean<>();
        bean.t = bllOn;
        bean.Data = bllOn.doServiceEdit(serviceEdit);
        mHttpTask.doRequest(bean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData bean, String flag) {
        super.onHttpSuccess(bean, flag);
        // Only a response tagged "2565" closes the screen with RESULT_OK; any other flag gets only
        // the handling in the base class.
        if (flag.equals("2565")){
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 一般选择dialog
     */
    private void showItemDialog(String[] str, DialogInterface.OnClickListener listener) {
        // Builds a titled list dialog over str and passes the tapped item's 0-based position to
        // listener, which maps it to a stored value.
        AlertDialog.Builder builder = new AlertDialog.Builder(ServiceEditActivity.this);
        builder.setTitle("请选择");
        builder.setItems(str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(dialog, which);
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or another request code leaves the old type in place; on success, a
        // missing ServiceTypeID extra becomes 0.
        if (requestCode == CHOOSE_SERVICE_TYPE && resultCode == RESULT_OK) {
            serviceEdit.ServiceTypeID = data.getLongExtra("ServiceTypeID", 0);
            serviceEdit.ServiceTypeName = data.getStringExtra("ServiceTypeName");
            txvServiceTypeName.setText(serviceEdit.ServiceTypeName);
        }
    }
}
