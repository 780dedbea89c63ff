/*
 * Tests the 要事 list on the main screen after a login to the stub server. It reads the legacy
 * matter rows and their counts, the quality-check rows whose counts come from the plan and record
 * tables, and the meeting row. The meeting row leads to the conference list and a meeting's
 * detail. Each test edits the stub tables before Shell.useServer and Shell.login, since the list
 * is fetched right after login.
 */
package com.brirador.wygljava.fragment.NewUI201801;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.Staff;
import com.brirador.wygljava.mvpmodule.ui.ConferenceDetailActivity;
import com.brirador.wygljava.mvpmodule.ui.ConferenceListActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NeedToDoNewFragmentTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theLegacyMattersShowTheirUnreadCounts() throws Exception {
        Shell.useServer(server.get(), false);

        MainActivity main = Shell.login();
        ListView list = main.findViewById(R.id.lsvMatter);

        // The list loads after login, so the test waits for the flow row first.
        StubServerRule.waitFor(() -> Screens.row(list, R.id.txvRecordTypeName, "待办流程") != null);
        View flow = Screens.row(list, R.id.txvRecordTypeName, "待办流程");
        assertEquals("1", ((TextView) flow.findViewById(R.id.txvCount)).getText().toString());
        assertEquals("请假审批", ((TextView) flow.findViewById(R.id.txvTitle)).getText().toString());
        // the message row and the flow row add up on the 要事 tab
        assertEquals("3", ((TextView) main.findViewById(R.id.txvMatterUnReadCount)).getText().toString());
    }

    @Test
    public void theQualityCheckAndRecordCheckRowsCountTheUsersWork() throws Exception {
        JsonObject matters = server.get().table("matter").get(0);
        matters.add("Check", matter(6, "待办检查"));
        // Both entries carry UnReadCount 0, yet they show 3 and 2, so these counts come from the
        // quality tables, not from UnReadCount.
        matters.add("RecordCheck", matter(14, "质检记录"));
        // today's plans: the user's two, not yet checked
        for (JsonObject plan : server.get().table("qualityPlan")) {
            // 102 is the logged-in user's ID, matching the rechecker and reviser set below.
            plan.addProperty("PlanUserID", 102);
        }
        // besides the record the user checks, one to recheck and rectify
        JsonObject record = new JsonObject();
        // nextId keeps the new record's ID from clashing with the seeded ones.
        record.addProperty("ID", server.get().nextId());
        record.addProperty("CheckUserID", 101);
        record.addProperty("SubmitStatus", 1);
        record.addProperty("ReCheckUserID", 102);
        record.addProperty("ReviseUserID", 102);
        server.get().table("qualityRecord").add(record);
        Shell.useServer(server.get(), false);

        MainActivity main = Shell.login();
        ListView list = main.findViewById(R.id.lsvMatter);

        // 1 seeded record the user checks, plus this one counted as rechecker and as reviser,
        // gives 3.
        StubServerRule.waitFor(() -> count(list, "质检记录").equals("3"));
        // The two plans given to the user count 2 unchecked checks.
        assertEquals("2", count(list, "待办检查"));
    }

    private static JsonObject matter(int type, String name) {
        JsonObject matter = new JsonObject();
        matter.addProperty("RecordType", type);
        matter.addProperty("RecordTypeName", name);
        matter.addProperty("UnReadCount", 0);
        return matter;
    }

    private static String count(ListView list, String name) {
        View row = Screens.row(list, R.id.txvRecordTypeName, name);
        // A missing row reads as "" rather than throwing, so waitFor can keep polling until the
        // row loads.
        return row == null ? "" : ((TextView) row.findViewById(R.id.txvCount)).getText().toString();
    }

    @Test
    public void theMeetingRowListsTheMeetingsAheadAndOneOpensItsDetail() throws Exception {
        // This adds one upcoming meeting, "消防演练会", to the stub tables.
        Shell.serveMeeting(server.get(), "消防演练会", 60, 120);
        Shell.useServer(server.get(), false);
        MainActivity main = Shell.login();
        ListView matters = main.findViewById(R.id.lsvMatter);

        StubServerRule.waitFor(() -> Screens.row(matters, R.id.txvRecordTypeName, "会议中心") != null);
        // The row counts the one meeting ahead.
        assertEquals("1", ((TextView) Screens.row(matters, R.id.txvRecordTypeName, "会议中心").findViewById(R.id.txvCount)).getText().toString());
        Screens.clickItem(matters, R.id.txvRecordTypeName, "会议中心");
        ConferenceListActivity conferences = Shell.started(main, ConferenceListActivity.class);
        // The meetings are in the conference screen's first pull-to-refresh list.
        ListView list = Staff.first(conferences.getWindow().getDecorView(), PullToRefreshListView.class).getRefreshableView();
        Screens.clickItem(list, android.R.id.text1, "消防演练会");

        View detail = Shell.started(conferences, ConferenceDetailActivity.class).getWindow().getDecorView();
        StubServerRule.waitFor(() -> Staff.withText(detail, "会议地点: 3楼会议室") != null);
        // The detail marks the user as not signed in.
        assertTrue(Staff.withText(detail, "未签到") != null);
        // not signed in, it isn't among the attended ones
        Screens.click(Staff.withText(conferences.getWindow().getDecorView(), "已参加"));
        // The "已参加" filter reloads the list without the meeting.
        StubServerRule.waitFor(() -> Screens.row(list, android.R.id.text1, "消防演练会") == null);
    }
}
