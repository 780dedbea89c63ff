package com.brirador.wygljava.activity.userInfo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.brirador.testsupport.Screens;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServerSettingActivityTest {

    private ServerSettingActivity open() {
        Shell.grantStartPermissions();
        LocalStoreSingleton.getInstance().storeIsFirstRun(false);
        return Robolectric.buildActivity(ServerSettingActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static void saveAndConfirm(ServerSettingActivity setting) throws Exception {
        Screens.click(setting.findViewById(R.id.btnSave));
        Shell.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void addressesTypedByHandBecomeTheAppsServer() throws Exception {
        ServerSettingActivity setting = open();
        ((EditText) setting.findViewById(R.id.txtName)).setText("测试");
        ((EditText) setting.findViewById(R.id.txtServer)).setText("http://127.0.0.1:8080/app");
        ((EditText) setting.findViewById(R.id.txtWyglServer)).setText("http://127.0.0.1:8080");
        ((EditText) setting.findViewById(R.id.etV10Server)).setText("");

        saveAndConfirm(setting);

        assertEquals("http://127.0.0.1:8080/app/newseeserver.aspx", LocalStoreSingleton.ServerUrl);
        assertEquals("http://127.0.0.1:8080/app/newseeserver.aspx", RuntimeEnvironment.getApplication()
                .getSharedPreferences("Acitivity", Context.MODE_PRIVATE).getString("ServerUrl", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
    }

    @Test
    public void aScannedCodeFillsTheFormWithItsV10Address() throws Exception {
        ServerSettingActivity setting = open();
        Screens.click(setting.findViewById(R.id.btnScan));
        Intent scan = Shell.startedForResult(setting);

        shadowOf(setting).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("result", "二期,http://127.0.0.1:9090/app,http://127.0.0.1:9090,http://127.0.0.1:9090/v10"));
        saveAndConfirm(setting);

        assertEquals("二期", text(setting, R.id.txtName));
        assertEquals("http://127.0.0.1:9090/v10", LocalStoreSingleton.V10_SERVER_URL);
    }

    @Test
    public void aCodeWithTooFewFieldsIsRefused() throws Exception {
        ServerSettingActivity setting = open();
        Screens.click(setting.findViewById(R.id.btnScan));
        Intent scan = Shell.startedForResult(setting);

        shadowOf(setting).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "只有名称,http://x"));

        assertEquals("二维码信息不正确", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("", text(setting, R.id.txtName));
    }
}
