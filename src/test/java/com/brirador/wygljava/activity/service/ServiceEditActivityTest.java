package com.brirador.wygljava.activity.service;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.service.ServiceEditE;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A legacy service order's title, description and site are edited and saved to the server. */
@RunWith(RobolectricTestRunner.class)
public class ServiceEditActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theEditedOrderIsSaved() throws Exception {
        ServiceEditE edit = new ServiceEditE();
        edit.ServicesID = 6001;
        edit.StyleID = "w";
        edit.Title = "3栋2单元走廊灯不亮";
        edit.Content = "3栋2单元走廊灯不亮";
        edit.Site = 1;
        ServiceEditActivity screen = Robolectric.buildActivity(ServiceEditActivity.class,
                new Intent().putExtra("ServiceEdit", edit)).setup().get();
        assertEquals("公共", ((android.widget.TextView) screen.findViewById(R.id.txvSiteName)).getText().toString());

        EditText title = screen.findViewById(R.id.edtTitle);
        title.setText(" ");
        Screens.click(screen.findViewById(R.id.btnTopMore));
        assertEquals("请输入报事详情", ShadowToast.getTextOfLatestToast());

        title.setText("3栋2单元走廊灯闪烁");
        ((EditText) screen.findViewById(R.id.edtContent)).setText("灯管老化, 需更换");
        Screens.click(screen.findViewById(R.id.txvSiteName));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Screens.click(screen.findViewById(R.id.btnTopMore));

        StubServerRule.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JsonObject order = server.get().table("service").get(0);
        assertEquals("3栋2单元走廊灯闪烁", order.get("Title").getAsString());
        assertEquals("灯管老化, 需更换", order.get("Content").getAsString());
        assertEquals(2, order.get("Site").getAsInt());
    }
}
