/*
 * Stand-in for Chinaums' POS bridge (com.ums.AppHelper from the UMS terminal SDK, not published anywhere).
 * The UMS terminal app is a payment host this machine doesn't have. callTrans starts the host for a result
 * under request code 1000, which is where the app's callers read it; filterTransResult reads the host's
 * answer. answer(request) is the Intent the terminal answers with: unless a test said otherwise with
 * setAnswer, the customer cancelled on the terminal (resCode "FK"), so no money is ever reported taken.
 * callSyncPrint prints a receipt image on the terminal's printer: the stand-in keeps each file's path, bytes
 * and pixel size in PRINTED.
 */
package com.ums;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppHelper {

    public static final String HOST_PACKAGE = "com.ums.tss.mastercontrol";
    public static final int TRANS_REQUEST_CODE = 1000;

    /** What the terminal printed: "path (bytes, width x height px)" per callSyncPrint. */
    public static final List<String> PRINTED = Collections.synchronizedList(new ArrayList<String>());

    private static String sResultCode;
    private static String sResultMsg;
    private static String sTransData;

    static {
        setAnswer("0", "", "{\"resCode\":\"FK\",\"resDesc\":\"交易已取消\"}");
    }

    /** What the terminal answers to the next transactions: resultCode "0" means it ran; transData holds resCode. */
    public static void setAnswer(String resultCode, String resultMsg, String transData) {
        sResultCode = resultCode;
        sResultMsg = resultMsg;
        sTransData = transData;
    }

    public static void callTrans(Activity activity, String appName, String transId, JSONObject transData) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(HOST_PACKAGE, HOST_PACKAGE + ".TransActivity"));
        intent.putExtra("appName", appName);
        intent.putExtra("transId", transId);
        intent.putExtra("transData", transData.toString());
        activity.startActivityForResult(intent, TRANS_REQUEST_CODE);
    }

    /** The terminal's answer to a request that callTrans started. */
    public static Intent answer(Intent request) {
        Intent result = new Intent();
        result.putExtra("appName", request.getStringExtra("appName"));
        result.putExtra("transId", request.getStringExtra("transId"));
        result.putExtra("resultCode", sResultCode);
        result.putExtra("resultMsg", sResultMsg);
        result.putExtra("transData", sTransData);
        return result;
    }

    public static Map<String, String> filterTransResult(Intent data) {
        Map<String, String> result = new HashMap<>();
        for (String key : new String[]{"appName", "transId", "resultCode", "resultMsg", "transData"}) {
            result.put(key, data.getStringExtra(key));
        }
        return result;
    }

    public static String callSyncPrint(Activity activity, String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return "{\"resultCode\":\"-1\",\"resultMsg\":\"打印文件不存在\"}";
        }
        BitmapFactory.Options image = new BitmapFactory.Options();
        image.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, image);
        PRINTED.add(filePath + " (" + file.length() + ", " + image.outWidth + " x " + image.outHeight + " px)");
        return "{\"resultCode\":\"0\",\"resultMsg\":\"打印成功\"}";
    }
}
