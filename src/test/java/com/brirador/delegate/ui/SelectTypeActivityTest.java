/*
 * Checks the back-step picker. Rows added to the server's flowStep table supply the steps of
 * service orders, and the picker is started for order "5001". Tapping 接单 must return a
 * TypeWrapperBean under EXTRA_RESULT that carries that row's id and step name.
 */
package com.brirador.delegate.ui;

import android.app.Activity;

import com.brirador.delegate.R;
import com.brirador.delegate.bean.TypeWrapperBean;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.stub.server.DelegateEndpoints;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectTypeActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void thePickedBackStepOfTheOrderIsHandedBack() throws Exception {
        // Two steps belong to order 5001 and one to 5002, so the table also holds a row of another
        // order.
        step(5001, 71, "派单");
        step(5001, 72, "接单");
        step(5002, 73, "完成");
        LocalManager.getInstance().storeWOToken(DelegateEndpoints.session(server.get(), 101));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SelectTypeActivity.startSelectType(caller, "5001", "选择驳回步骤", 3);

        SelectTypeActivity picker = Screens.next(caller, SelectTypeActivity.class);
        Screens.clickRow(picker.findViewById(R.id.recycler_view), R.id.tv_item_name, "接单");

        TypeWrapperBean type = (TypeWrapperBean) shadowOf(picker).getResultIntent()
                .getSerializableExtra(SelectTypeActivity.EXTRA_RESULT);
        assertEquals(72, type.id);
        assertEquals("接单", type.name);
    }

    /**
     * Adds one flowStep row. serviceId ties the step to its order, id is the value the result
     * carries back, and stepName is the label that the tap matches.
     */
    private void step(long orderId, long id, String name) {
        JsonObject row = new JsonObject();
        row.addProperty("serviceId", orderId);
        row.addProperty("id", id);
        row.addProperty("stepName", name);
        server.get().table("flowStep").add(row);
    }
}
