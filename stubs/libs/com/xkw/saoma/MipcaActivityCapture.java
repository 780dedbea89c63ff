/*
 * Stand-in for the scanner screen of the app's local scan module (com.xkw.saoma, not published anywhere).
 * The camera is a device this host doesn't have, so the screen only says so: it returns no result
 * (RESULT_CANCELED) when left. A real scan would come back as setResult(RESULT_OK) with the text in the
 * "result" extra, which is what the app's callers read.
 */
package com.xkw.saoma;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class MipcaActivityCapture extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText("此设备没有可用的相机，无法扫码");
        setContentView(message);
    }
}
