/*
 * Each test seeds and serves its data from its own stub server, opens the reservoir list from the
 * staff menu, and polls with StubServerRule.waitFor until rows loaded from that server appear or
 * vanish before it asserts anything. Filters take effect only through the tvConfirm button. Detail
 * screens and the department picker are not started by Robolectric, so the test takes the intent
 * or activity the list started and builds or hands it back itself. The first test uses the same
 * list activity across three searches.
 */
package com.brirador.wygljava.pm;

import android.content.Intent;
import android.widget.TextView;

import com.brirador.rcwz.ui.DepartmentSelectActivity;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.Staff;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The reservoir: every tracked project with the count, filtered by tracker or by the picked company (a filter that finds none leads back to them all), and one project's details. */
@RunWith(RobolectricTestRunner.class)
public class ReservoirListActivityTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets a fresh server and
     * tables seeded in one test never reach the other.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theProjectsFilteredByTrackerOrCompanyLeadToTheirDetails() throws Exception {
        // One department row is put in wzDepartment before the screen opens, so the department
        // picker later has a row named 华东城市公司 to click.
        JsonObject company = new JsonObject();
        company.addProperty("DepartmentID", "100428");
        company.addProperty("ParentID", "");
        company.addProperty("DepartmentName", "华东城市公司");
        server.get().table("wzDepartment").add(company);
        // the BCRM service lies below the Java address that the login stores
        ReservoirListActivity list = Staff.openMenu(server.get(), "77307", "蓄水池", ReservoirListActivity.class);
        XRecyclerView projects = list.findViewById(R.id.recyclerView);
        // The first load has finished once the 城南学校后勤服务 row is present; until then the count label
        // could still show an earlier value.
        StubServerRule.waitFor(() -> Screens.row(projects, R.id.tvItemTitle, "城南学校后勤服务") != null);
        assertEquals("查询数据共计 3 条", ((TextView) list.findViewById(R.id.total_count_textview)).getText().toString());

        ((TextView) list.findViewById(R.id.etProjectTracker)).setText("李晓");
        Screens.click(list.findViewById(R.id.tvConfirm));
        // Waiting for the 城南 row to disappear proves the filtered answer has replaced the list, so
        // the next click lands on a row of the new list.
        StubServerRule.waitFor(() -> Screens.row(projects, R.id.tvItemTitle, "城南学校后勤服务") == null);
        // The click goes to the row's tvItemDetail view, not the row as a whole.
        Screens.click(Screens.row(projects, R.id.tvItemTitle, "滨江写字楼物业服务").findViewById(R.id.tvItemDetail));

        Intent detail = shadowOf(list).getNextStartedActivityForResult().intent;
        // Setting up the detail activity with the captured intent passes on whatever extras the
        // list put in it.
        ReservoirDetailActivity project = Robolectric.buildActivity(ReservoirDetailActivity.class, detail).setup().get();
        // The detail fields fill in after a request; once tvFormats shows 写字楼 the other two fields
        // can be read.
        StubServerRule.waitFor(() -> "写字楼".equals(((TextView) project.findViewById(R.id.tvFormats)).getText().toString()));
        assertEquals("否", ((TextView) project.findViewById(R.id.tvCooperationProject)).getText().toString());
        assertEquals("13900000009", ((TextView) project.findViewById(R.id.tvCooperUserPhone)).getText().toString());

        // the listed company comes from the department tree
        ((TextView) list.findViewById(R.id.etProjectTracker)).setText("");
        Screens.click(list.findViewById(R.id.tvListedCompany));
        DepartmentSelectActivity companies = Screens.next(list, DepartmentSelectActivity.class);
        Screens.clickRow(companies.findViewById(com.brirador.rcwz.R.id.lsvDepartment), com.brirador.rcwz.R.id.txvName, "华东城市公司");
        Screens.click(companies.findViewById(com.brirador.delegate.R.id.tv_page_right));
        // The list shows the chosen company only after the picker's result is handed back, as the
        // assertion below checks.
        Screens.handBack(list, companies);
        assertEquals("华东城市公司", ((TextView) list.findViewById(R.id.tvListedCompany)).getText().toString());
        Screens.click(list.findViewById(R.id.tvConfirm));
        StubServerRule.waitFor(() -> Screens.row(projects, R.id.tvItemTitle, "滨江写字楼物业服务") == null);
        // Three projects in all, one left for the company: 阳光花园二期物业服务.
        assertEquals("查询数据共计 1 条", ((TextView) list.findViewById(R.id.total_count_textview)).getText().toString());
        assertNotNull(Screens.row(projects, R.id.tvItemTitle, "阳光花园二期物业服务"));
    }

    @Test
    public void aFilterThatFindsNothingLeadsBackToAllTheProjects() throws Exception {
        ReservoirListActivity list = Staff.openMenu(server.get(), "77307", "蓄水池", ReservoirListActivity.class);
        XRecyclerView projects = list.findViewById(R.id.recyclerView);
        StubServerRule.waitFor(() -> Screens.row(projects, R.id.tvItemTitle, "城南学校后勤服务") != null);
        ((TextView) list.findViewById(R.id.etProjectTracker)).setText("王五");
        Screens.click(list.findViewById(R.id.tvConfirm));
        // When nothing matches, the recycler view holds an empty-state row, found by
        // tv_empty_listener and its text instead of by a project title.
        StubServerRule.waitFor(() -> Screens.row(projects, R.id.tv_empty_listener, "查看全部蓄水池记录") != null);

        // Tapping that link reloads without the tracker filter, and the total returns to 3.
        Screens.click(Screens.row(projects, R.id.tv_empty_listener, "查看全部蓄水池记录").findViewById(R.id.tv_empty_listener));
        StubServerRule.waitFor(() -> Screens.row(projects, R.id.tvItemTitle, "城南学校后勤服务") != null);
        assertEquals("查询数据共计 3 条", ((TextView) list.findViewById(R.id.total_count_textview)).getText().toString());
    }
}
