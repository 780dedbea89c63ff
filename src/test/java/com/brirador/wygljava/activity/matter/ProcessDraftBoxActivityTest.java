/*
 * Seeds the processDraft table with two drafts for user 102 and one for user 101, then opens the
 * 草稿箱 menu. Only user 102's drafts may be listed. Tapping one must start WebViewActivity with the
 * Url stored on that draft's row.
 */
package com.brirador.wygljava.activity.matter;

import android.content.Intent;
import android.widget.ListView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.activity.Staff;
import com.brirador.wygljava.views.basic_views.WebViewActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** 流程草稿箱: the signed-in user's saved drafts, one of them reopened in its web page. */
@RunWith(RobolectricTestRunner.class)
public class ProcessDraftBoxActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theUsersDraftsListAndOneReopensInItsPage() throws Exception {
        draft(102, "请假申请", "2026-12-15 09:12");
        draft(102, "用章申请", "2026-12-16 14:30");
        draft(101, "采购申请", "2026-12-16 15:00");
        // The menu is opened through Staff.openMenu with code 7703A, after the three rows exist,
        // so the first load already sees them.
        ProcessDraftBoxActivity drafts = Staff.openMenu(server.get(), "7703A", "草稿箱", ProcessDraftBoxActivity.class);
        ListView list = Staff.first(drafts.getWindow().getDecorView(), ListView.class);
        // 用章申请 is awaited, so the list has loaded before 采购申请's absence is checked.
        StubServerRule.waitFor(() -> Screens.row(list, android.R.id.text1, "用章申请") != null);
        // another user's draft is not the staff member's
        assertNull(Screens.row(list, android.R.id.text1, "采购申请"));

        Screens.clickItem(list, android.R.id.text1, "用章申请");
        Intent page = shadowOf(drafts).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The expected address is built the same way draft builds the row's Url, so the page
        // receives the draft's own address unchanged.
        assertEquals(server.get().url() + "Oa/Flow/Draft.aspx?Title=用章申请", page.getStringExtra(WebViewActivity.EXTRA_URL));
    }

    private void draft(long userId, String title, String date) {
        JsonObject row = new JsonObject();
        // The ID is stored as a string while UserID is numeric; nextId keeps each draft apart from
        // the other rows.
        row.addProperty("ID", String.valueOf(server.get().nextId()));
        row.addProperty("UserID", userId);
        row.addProperty("Title", title);
        row.addProperty("CreateDate", date);
        row.addProperty("Url", server.get().url() + "Oa/Flow/Draft.aspx?Title=" + title);
        server.get().table("processDraft").add(row);
    }
}
