/*
 * Takes a document serial number from the launching intent, fetches its process info, and offers
 * to generate a voucher for it. onCreate builds the screen and requests the info straight away.
 * Only a non-empty reply shows the first item and reveals the generate button. generate sends a
 * second request with the same serial number, appends the voucher number and hides the button
 * again. Both requests show the loading dialog and dismiss it in onFinish.
 */
package com.brirador.wygljava.activity.voucher;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.http.observer.RxHelper;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.http.ApiCodeRetrofit;

import java.util.List;

/**
 * 凭证采集 (扫单据二维码进入): 流水号 extra_serial_number 的单据流程信息 (HH001), 生成其凭证 (HH002).
 */
public class VoucherCaptureActivity extends BaseActivity {
    /**
     * Read once in onCreate and reused by both requests; a missing extra leaves it null.
     */
    private String mSerialNumber;
    private TextView mInfo;
    private Button mGenerate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSerialNumber = getIntent().getStringExtra("extra_serial_number");
        LinearLayout root = createTitledRoot("凭证采集");
        mInfo = new TextView(this);
        root.addView(mInfo);
        mGenerate = new Button(this);
        mGenerate.setText("生成凭证");
        // Stays hidden until a document is found, so generate can only be tapped after the info
        // request returns at least one item.
        mGenerate.setVisibility(View.GONE);
        mGenerate.setOnClickListener(v -> generate());
        root.addView(mGenerate);
        setContentView(root);

        showLoadingMessage();
        ApiCodeRetrofit.getInstance().getProcessInfoBySerialNumber(mSerialNumber)
                .compose(RxHelper.<List<ProcessInfoBean>>transformer())
                .subscribe(new HttpObserver<List<ProcessInfoBean>>() {
                    @Override
                    public void onSuccess(List<ProcessInfoBean> data) {
                        // A null or empty reply is shown as not found and keeps the button hidden.
                        if (data == null || data.isEmpty()) {
                            mInfo.setText("未找到单据: " + mSerialNumber);
                            return;
                        }
                        // When several items come back, only the first is shown.
                        ProcessInfoBean process = data.get(0);
                        mInfo.setText("单据号: " + process.Number + "\n流程: " + process.ProcessName
                                + "\n申请人: " + process.ApplyUserName + "\n状态: " + process.StateName);
                        mGenerate.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        // On failure, the exception message is shown as a toast and the button
                        // keeps its state.
                        toastShow(e.getMessage(), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onFinish() {
                        dialogDismiss();
                    }
                });
    }

    private void generate() {
        showLoadingMessage();
        ApiCodeRetrofit.getInstance().generateVoucherBySerialNumber(mSerialNumber)
                .compose(RxHelper.<List<GenerateVoucherBean>>transformer())
                .subscribe(new HttpObserver<List<GenerateVoucherBean>>() {
                    @Override
                    public void onSuccess(List<GenerateVoucherBean> data) {
                        // Appends instead of replacing, so the document details stay above the
                        // voucher number.
                        mInfo.append("\n凭证号: " + data.get(0).VoucherNumber);
                        // Hiding the button after success stops a second voucher request from this
                        // screen.
                        mGenerate.setVisibility(View.GONE);
                        toastShow("凭证已生成", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        toastShow(e.getMessage(), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onFinish() {
                        dialogDismiss();
                    }
                });
    }
}
