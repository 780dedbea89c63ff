/*
 * Shows a titled alert whose single confirm button only dismisses it; no callback runs.
 */
package com.brirador.wygljava.agent.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 提示框: 只有一个确定按钮.
 */
public class MessageBox {

    public static void AlertMessage(Context context, String message) {
        new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
                .setPositiveButton("确定", null).show();
    }
}
