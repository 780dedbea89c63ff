/*
 * Shows the order passed as "PayOrder" with its amount, subject and a QR code, then polls whether
 * it is paid. Each check drops any queued check and sends B_ChargePay's check request; the answer
 * arrives in onHttpSuccess under 5104, and onHttpFinish queues the next check CHECK_INTERVAL later
 * unless the order is paid or the screen is closing. The success button runs the same check at
 * once and is the only path that reports an unpaid order.
 */
package com.brirador.wygljava.activity.charge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.charge.B_ChargePay;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSubmitE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.BitmapUtils;
import com.brirador.wygljava.agent.util.Utils;

import java.util.List;

/**
 * 二维码支付: 展示订单的支付二维码, 定时查询支付结果, 支付成功后带回订单
 */
public class ChargePayQrCodeActivity extends ChargeBaseActivity {

    /**
     * Milliseconds between automatic checks; the first one runs one interval after initData.
     */
    private static final long CHECK_INTERVAL = 3000;

    private LinearLayout lnlTopBack;
    private TextView txvPayAmount;
    private ImageView imvQrCode;
    private TextView txvPayInfo;
    private Button btnSuccess;

    private B_ChargePay bllOn;
    private ChargePayOrderSubmitE payOrder;
    /**
     * Set once paid, so onHttpFinish stops queuing checks.
     */
    private boolean isPaid;
    /**
     * Marks a check started by the success button, so only that check toasts an unpaid answer;
     * cleared on every 5104 answer.
     */
    private boolean isManualCheck;

    /**
     * Posted on mHandler; each run sends one check.
     */
    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            runRunnableCheckPay();
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.a_charge_pay_qr_code;
    }

    @Override
    protected void initView() {
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        txvPayAmount = (TextView) findViewById(R.id.txvPayAmount);
        imvQrCode = (ImageView) findViewById(R.id.imvQrCode);
        txvPayInfo = (TextView) findViewById(R.id.txvPayInfo);
        btnSuccess = (Button) findViewById(R.id.btnSuccess);
    }

    @Override
    protected void initData() {
        bllOn = new B_ChargePay();
        // The caller must pass the order under "PayOrder"; it is read at once for its amount and
        // subject.
        payOrder = (ChargePayOrderSubmitE) getIntent().getSerializableExtra("PayOrder");

        txvPayAmount.setText(Utils.getRound(payOrder.PayAmount, 2));
        txvPayInfo.setText(payOrder.Subject);
        // 带支付链接时在本地生成二维码, 否则 Dynamic_id 为服务端生成的二维码图片地址
        String qrCode = getIntent().getStringExtra("QrCode");
        if (qrCode != null) {
            imvQrCode.setImageBitmap(BitmapUtils.getBitmapFromQrCodeStr(qrCode, Utils.dp2px(this, 200)));
        } else {
            mImageLoader.displayImage(payOrder.Dynamic_id, imvQrCode);
        }

        mHandler.postDelayed(checkRunnable, CHECK_INTERVAL);
    }

    @Override
    protected void initListener() {
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingMessage();
                isManualCheck = true;
                runRunnableCheckPay();
            }
        });
    }

    private void runRunnableCheckPay() {
        // Dropping the queued check keeps a button tap from leaving a second one pending; the next
        // is queued only by onHttpFinish.
        mHandler.removeCallbacks(checkRunnable);
        BaseRequestBean requestBean = new BaseRequestBean<>();
        requestBean.t = bllOn;
        requestBean.Data = bllOn.checkOrderIsPaySuccess(payOrder.OrderNo, payOrder.PrecinctShortName);
        mHttpTask.doRequest(requestBean, false);
    }

    @Override
    public void onHttpSuccess(BaseResponseData response, String flowNo) {
        super.onHttpSuccess(response, flowNo);
        if (flowNo.equals("5104")) {
            // the answer comes after onHttpFinish: the tap it answers is read here
            boolean manualCheck = isManualCheck;
            isManualCheck = false;
            List<JSONObject> lstJson = response.Record;
            // Example: a Record whose first object has Return_code "10000" returns the order with
            // RESULT_OK; any other code, or a null or empty Record, keeps the screen open and
            // toasts only for a tapped check.
            if (lstJson != null && !lstJson.isEmpty() && "10000".equals(lstJson.get(0).getString("Return_code"))) {
                isPaid = true;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("PayOrder", payOrder);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            } else if (manualCheck) {
                toastShow("尚未支付", Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
        // 未支付时继续定时查询
        if (!isPaid && !isFinishing()) {
            mHandler.postDelayed(checkRunnable, CHECK_INTERVAL);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops a check still queued, for example one posted before the back button closed the
        // screen, so it does not send after the screen is gone.
        mHandler.removeCallbacks(checkRunnable);
        super.onDestroy();
    }
}
