/*
 * Opens web pages in ChargeWebActivity by handing it a URL through the "extra_url" extra; the path
 * constants end in a query key, so callers append the value and a base address.
 */
package com.brirador.wygljava.V10;

import android.content.Context;
import android.content.Intent;

import com.brirador.wygljava.activity.charge.ChargeWebActivity;

public class WebRoute {
    /**
     * XIZI variants pass a token where the plain ones pass an account or user id.
     */
    public static final String WORK_ORDER_PATH_XIZI = "service-qiwei/#/Login?token=";
    public static final String WORK_ORDER_PATH = "service-qiwei/#/Login?account=";


    public static final String WAREHOUSE_PATH_XIZI = "warehouse-qiwei/#/loginApp?token=";
    public static final String WAREHOUSE_PATH = "warehouse-qiwei/#/loginApp?userId=";

    public static final String CONTRACT_PATH = "ContractMobile/#/contractDetail?type=service&contractId=";
    public static final String NEWS_PATH = "wx-new/#/loginTransfer-app?referRoute=newsList&token=";
    public static final String DOCUMENT_PATH = "wx-new/#/loginTransfer-app?referRoute=myReception&token=";

    public static void startH5Activity(Context context, String data) {
        Intent intent = new Intent();
        startH5Activity(context, intent, data);
    }

    /**
     * setClass overrides any target the caller set, keeping its other extras and flags.
     */
    public static void startH5Activity(Context context, Intent intent, String data) {
        intent.setClass(context, ChargeWebActivity.class);
        intent.putExtra("extra_url", data);
        intent.putExtra("extra_is_show_url_title", true);
        context.startActivity(intent);
    }

    /**
     * Leaves "extra_is_show_url_title" unset, so the intent's own value or the activity's default
     * applies.
     */
    public static void startH5ActivityWithTile(Context context, Intent intent, String data) {
        intent.setClass(context, ChargeWebActivity.class);
        intent.putExtra("extra_url", data);
        context.startActivity(intent);
    }
}
