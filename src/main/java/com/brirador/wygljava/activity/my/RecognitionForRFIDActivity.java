/*
 * Reads an NFC tag's ID and hands it back to the caller. While the screen is in front, onResume
 * routes every tag to this instance through foreground dispatch, and onPause turns that off again.
 * The tag arrives in onNewIntent, which formats the ID bytes and finishes with the result. Without
 * an NFC adapter the screen only shows its hint and a toast.
 */
package com.brirador.wygljava.activity.my;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.core.utils.DensityUtil;
import com.brirador.wygljava.activity.BaseActivity;

/**
 * 标签识别: 调用方以 startActivityForResult 启动 (type 为用途, ISRFID=false 即以手机 NFC 识别).
 * 界面在前台时接收 Android 的 NFC 标签 Intent, 读出标签 ID (十六进制大写), 以 RESULT_OK 和 "result" 返回.
 */
public class RecognitionForRFIDActivity extends BaseActivity {
    /**
     * Null when the device has no NFC; the resume and pause steps check for that.
     */
    private NfcAdapter nfcAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = createTitledRoot("NFC识别");
        TextView tipText = new TextView(this);
        tipText.setText("请将NFC标签靠近手机背面");
        tipText.setGravity(Gravity.CENTER);
        tipText.setPadding(0, DensityUtil.dp2px(this, 48), 0, 0);
        root.addView(tipText);
        setContentView(root);

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter == null) {
            toastShow("本机不支持NFC", Toast.LENGTH_SHORT);
        } else if (!nfcAdapter.isEnabled()) {
            toastShow("请在系统设置中打开NFC", Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            // SINGLE_TOP makes the tag intent reach this running instance through onNewIntent
            // instead of starting a new copy; the null filters accept any tag.
            Intent tag = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            nfcAdapter.enableForegroundDispatch(this, PendingIntent.getActivity(this, 0, tag, 0), null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
        if (id == null) {
            return;
        }
        StringBuilder result = new StringBuilder();
        for (byte b : id) {
            // %02X gives two uppercase digits per byte and treats negative bytes as unsigned, so
            // bytes 0x04 and 0xA1 give "04A1".
            result.append(String.format("%02X", b));
        }
        setResult(RESULT_OK, new Intent().putExtra("result", result.toString()));
        finish();
    }
}
