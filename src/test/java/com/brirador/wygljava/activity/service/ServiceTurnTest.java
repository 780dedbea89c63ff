package com.brirador.wygljava.activity.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A legacy service order is transferred to another handler with a stated reason. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTurnTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private ServiceTurn turn;

    @Before
    public void openTheOrder() throws Exception {
        LocalStoreSingleton.getInstance().storeUserId(101);
        turn = Robolectric.buildActivity(ServiceTurn.class, new Intent()
                .putExtra("ServiceID", 6001L).putExtra("FlowID", 1L).putExtra("CurrStepID", 2)).setup().get();
        StubServerRule.waitFor(() -> !server.get().received().isEmpty());
    }

    @Test
    public void theOrderGoesToTheChosenHandler() throws Exception {
        Screens.click(turn.findViewById(R.id.btnTopMore));
        assertEquals("请输入原因说明", ShadowToast.getTextOfLatestToast());

        StubServerRule.waitFor(() -> {
            Screens.click(turn.findViewById(R.id.txvExplain));
            AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
            return reasons != null && reasons.getListView().getCount() == 2;
        });
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("人员不足", ((EditText) turn.findViewById(R.id.edtExplain)).getText().toString());

        Screens.click(turn.findViewById(R.id.btnTopMore));
        Intent choose = shadowOf(turn).getNextStartedActivityForResult().intent;
        assertEquals(ServiceChooseUser.class.getName(), choose.getComponent().getClassName());
        shadowOf(turn).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("Users", "201"));

        StubServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "转单成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        Screens.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(turn.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(turn).getResultCode());
        JsonObject order = server.get().table("service").get(0);
        assertEquals("201", order.get("HandleUserID").getAsString());
        assertEquals("人员不足", server.get().table("serviceTurn").get(0).get("Explain").getAsString());
    }

    @Test
    public void anOrderGoesToOneHandlerOnly() throws Exception {
        ((EditText) turn.findViewById(R.id.edtExplain)).setText("人员不足");
        Screens.click(turn.findViewById(R.id.btnTopMore));
        Intent choose = shadowOf(turn).getNextStartedActivityForResult().intent;
        shadowOf(turn).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("Users", "201,202"));

        assertEquals("转单只能选择一个处理人！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(server.get().table("serviceTurn").isEmpty());
    }
}
