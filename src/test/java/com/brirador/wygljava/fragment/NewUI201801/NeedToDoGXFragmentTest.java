/*
 * Tests the work-tab to-do list a company-305 user sees after logging in to the stub server. The
 * guoXinWorkTab helper sets companyId "305" on the user row before Shell.login, then opens the
 * work tab. The first test checks rows for a report, a task and a quality record, and checks that
 * tapping the task starts HXTaskDetailActivity with the task's ID. The second test appoints a
 * rechecker through a user search two screens deep and waits for the reloaded record to name the
 * rechecker.
 */
package com.brirador.wygljava.fragment.NewUI201801;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.Staff;
import com.brirador.wygljava.activity.colleague.SearchListActivity;
import com.brirador.wygljava.activity.task.TaskUserSelect;
import com.brirador.wygljava.activity.task.HXTaskDetailActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NeedToDoGXFragmentTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theGuoXinToDoListShowsTheOpenItemsAndOpensATask() throws Exception {
        MainActivity main = guoXinWorkTab();
        XRecyclerView list = main.findViewById(R.id.recycler_view);

        // The list fills asynchronously; the task row appearing marks a finished load.
        StubServerRule.waitFor(() -> Screens.row(list, R.id.tv_title, "更换2栋电梯厅灯具") != null);
        // the report row names who took it, and its time
        View report = Screens.row(list, R.id.tv_title, "3栋2单元走廊灯不亮");
        assertEquals("李晓", ((TextView) report.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("09:00", ((TextView) report.findViewById(R.id.tv_time)).getText().toString());
        // Quality records share the list with reports and tasks but show their standard name in
        // their own view.
        assertNotNull(Screens.row(list, R.id.txvQualityCheckStandardName, "消防通道每日巡查"));
        View task = Screens.row(list, R.id.tv_title, "更换2栋电梯厅灯具");
        Screens.click(task);

        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(HXTaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The ID extra is the first task row's ID; a missing extra would read as the default 0 and
        // fail the test.
        assertEquals(server.get().table("task").get(0).get("ID").getAsLong(), detail.getLongExtra("ID", 0));
    }

    @Test
    public void aQualityRecordGetsItsRecheckerAppointed() throws Exception {
        MainActivity main = guoXinWorkTab();
        XRecyclerView list = main.findViewById(R.id.recycler_view);
        StubServerRule.waitFor(() -> Screens.row(list, R.id.txvQualityCheckStandardName, "消防通道每日巡查") != null);
        // The appoint button sits inside the record's row, so it is found through that row.
        Screens.click(Screens.row(list, R.id.txvQualityCheckStandardName, "消防通道每日巡查").findViewById(R.id.tv_appoint_recheck_people));

        TaskUserSelect choose = Screens.next(main, TaskUserSelect.class);
        Staff.first(choose.getWindow().getDecorView(), EditText.class).setText("李");
        // The first button on the chooser runs the search for "李" and opens the result list.
        Screens.click(Staff.first(choose.getWindow().getDecorView(), Button.class));
        SearchListActivity found = Screens.next(choose, SearchListActivity.class);
        Screens.clickItem(found.findViewById(R.id.search_listView), R.id.tv_user_name, "李晓");
        // Results go back one level at a time: the search result to the chooser first, then the
        // chooser's choice to the main screen.
        Screens.handBack(choose, found);
        Screens.handBack(main, choose);
        // the list comes again, the record naming its rechecker
        StubServerRule.waitFor(() -> {
            View record = Screens.row(list, R.id.txvQualityCheckStandardName, "消防通道每日巡查");
            return record != null && ((TextView) record.findViewById(R.id.tv_left3)).getText().toString().endsWith("复查人:李晓");
        });
    }

    /** A GuoXin (company 305) user logged in, on the 工作台 tab. */
    private MainActivity guoXinWorkTab() throws Exception {
        Shell.useServer(server.get(), false);
        // companyId is changed on the stored user before logging in, so the login returns company
        // 305.
        Shell.row(server.get().table("user"), "userAccount", Shell.ACCOUNT).addProperty("companyId", "305");
        MainActivity main = Shell.login();
        Screens.click(main.findViewById(R.id.bottombtn_work));
        return main;
    }
}
