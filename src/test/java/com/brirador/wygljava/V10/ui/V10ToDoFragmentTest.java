package com.brirador.wygljava.V10.ui;

import android.widget.ListView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class V10ToDoFragmentTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theServersToDosAreListedWithTheirLatestItem() throws Exception {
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

        StubServerRule.waitFor(() -> Screens.row(list, R.id.txvTitle, "张工的请假申请") != null);
        assertNotNull(Screens.row(list, R.id.txvRecordTypeName, "待办流程"));
    }
}
