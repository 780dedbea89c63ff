/*
 * Tests the 服务抄送 list with one copied order seeded into the serviceCopy table. The list must show
 * the order as unread with its sender and reason. Opening it shows the order's detail without the
 * 转单 action. The seeded row's IsRead becomes 1, and on return the list shows the row as read.
 */
package com.brirador.wygljava.mvpmodule.ui;

import android.view.View;
import android.widget.ListView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.activity.Staff;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** An order a colleague copied to the staff member is listed under 服务抄送, opened to be read only, and marked read. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCopyActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aCopiedOrderIsReadAndMarkedRead() throws Exception {
        // The copy row needs its ServicesID to open the order, and IsRead 0 for the 未读 prefix.
        JsonObject copy = new JsonObject();
        copy.addProperty("ID", 8101);
        copy.addProperty("ServicesID", "6001");
        copy.addProperty("Title", "3栋2单元走廊灯不亮");
        copy.addProperty("Reason", "请协助联系业主");
        copy.addProperty("UserId", "102");
        copy.addProperty("SendUserName", "李晓");
        copy.addProperty("IsRead", 0);
        server.get().table("serviceCopy").add(copy);
        ServiceCopyActivity copies = Staff.openMenu(server.get(), "7710C", "服务抄送", ServiceCopyActivity.class);
        // The list is found as the first ListView in the window, since the test uses no id for it.
        ListView list = Staff.first(copies.getWindow().getDecorView(), ListView.class);
        // The subtitle joins the read state, two spaces, the sender's name and the reason.
        StubServerRule.waitFor(() -> Screens.row(list, android.R.id.text2, "未读  李晓: 请协助联系业主") != null);

        Screens.clickItem(list, android.R.id.text1, "3栋2单元走廊灯不亮");
        ServiceDetail detail = Screens.next(copies, ServiceDetail.class);
        View page = detail.getWindow().getDecorView();
        StubServerRule.waitFor(() -> Screens.showing(page, "处理人: 张工") != null);
        // The detail is opened read only, so the 转单 action is absent.
        assertNull(Staff.withText(page, "转单"));
        // The seeded object itself is checked, so the test relies on the stub server setting
        // IsRead on that same row.
        assertEquals(1, copy.get("IsRead").getAsInt());
        Screens.handBack(copies, detail);
        // Back on the list the rows are loaded again and the same order now reads 已读.
        StubServerRule.waitFor(() -> Screens.row(list, android.R.id.text2, "已读  李晓: 请协助联系业主") != null);
    }
}
