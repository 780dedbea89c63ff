package com.brirador.wygljava.V10.ui;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.charge.ChargeWebActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class V10ToDoFragmentTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theServersToDosAreListedWithTheirLatestItem() throws Exception {
        // The latest item of a to-do type. Its title is what the row shows in txvTitle.
        JsonObject last = new JsonObject();
        last.addProperty("title", "张工的请假申请");
        last.addProperty("createUserName", "张工");
        JsonObject todo = new JsonObject();
        todo.addProperty("recordType", 0);
        todo.addProperty("recordTypeName", "待办流程");
        todo.addProperty("unReadCount", 2);
        todo.add("lastRecord", last);
        server.get().table("v10Todo").add(todo);
        Shell.useServer(server.get(), true);

        MainActivity main = Shell.login();
        ListView list = main.findViewById(R.id.lsvMatter);

        // The list fills after an asynchronous load, so the test waits for the row with the latest
        // item's title.
        StubServerRule.waitFor(() -> Screens.row(list, R.id.txvTitle, "张工的请假申请") != null);
        assertNotNull(Screens.row(list, R.id.txvRecordTypeName, "待办流程"));
    }

    @Test
    public void aCategoryRowShowsItsCountAndOpensItsModuleInItsPrecinct() throws Exception {
        JsonObject category = new JsonObject();
        category.addProperty("userId", 102);
        // The category value holds a code and a name joined by "|". Only the part after "|" is
        // expected as the row's type name.
        category.addProperty("category", "PZ|品质管理");
        category.addProperty("count", 3);
        category.addProperty("precinctId", 3001);
        server.get().table("todoCategory").add(category);
        Shell.useServer(server.get(), true);

        MainActivity main = Shell.login();
        ListView list = main.findViewById(R.id.lsvMatter);

        StubServerRule.waitFor(() -> Screens.row(list, R.id.txvRecordTypeName, "品质管理") != null);
        // The count shows as text, so the number 3 is expected as "3".
        assertEquals("3", ((TextView) Screens.row(list, R.id.txvRecordTypeName, "品质管理").findViewById(R.id.txvCount)).getText().toString());
        Screens.clickItem(list, R.id.txvRecordTypeName, "品质管理");
        // besides the module's page the row starts an intent naming no screen (the app catches its failure)
        Intent page;
        // Skips started intents that have no component until the one for the module page comes up.
        do {
            page = shadowOf(main).getNextStartedActivity();
        } while (page.getComponent() == null);
        assertEquals(ChargeWebActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("extra_url");
        // The page URL is the server's "qiwei/#/loginApp?" route. It must end with the row's
        // precinctId, 3001.
        assertTrue(url, url.startsWith(server.get().url() + "qiwei/#/loginApp?") && url.endsWith("&precinctId=3001"));
    }

    @Test
    public void toDosWithoutALatestItemShowTheirTypesEmptyTextAndTypesWithoutOneStillShow() throws Exception {
        JsonObject flows = new JsonObject();
        // Neither row has a "lastRecord". Type 21 gets the approval text checked below, and type
        // 16 must still be listed.
        flows.addProperty("recordType", 21);
        flows.addProperty("recordTypeName", "待办流程");
        server.get().table("v10Todo").add(flows);
        JsonObject orders = new JsonObject();
        orders.addProperty("recordType", 16);
        orders.addProperty("recordTypeName", "智能工单");
        server.get().table("v10Todo").add(orders);
        Shell.useServer(server.get(), true);

        MainActivity main = Shell.login();
        ListView list = main.findViewById(R.id.lsvMatter);

        // Waits for the second-added type before the first type's row is read.
        StubServerRule.waitFor(() -> Screens.row(list, R.id.txvRecordTypeName, "智能工单") != null);
        assertEquals("当前没有需要您审批的流程", ((TextView) Screens.row(list, R.id.txvRecordTypeName, "待办流程")
                .findViewById(R.id.txvTitle)).getText().toString());
    }
}
