/*
 * Tests the main screen after login: its tabs, the workbench menus and the screen each menu code
 * opens. It also covers the version offer and the APK install, the clock and maintenance notices,
 * and session expiry. The scan paths reached through the workbench's scan button or a "扫一扫" menu
 * are tested here, along with web-routed modules. Each test seeds tables of a stub server, points
 * the app at it through Shell.useServer, logs in and then inspects dialogs, toasts and started
 * intents, polling with waitFor where the app works asynchronously. The scan helpers hand the
 * scanner's result back to MainActivity, as the capture screen would. The @After step resets the
 * static isH5WorkOrder, which outlives a single test.
 */
package com.brirador.wygljava.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brirador.stub.server.ShellEndpoints;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.V10.ui.V10MainFragment;
import com.brirador.wygljava.V10.ui.V10ToDoFragment;
import com.brirador.wygljava.activity.charge.ChargeWebActivity;
import com.brirador.wygljava.activity.quality.QualityItems;
import com.brirador.wygljava.activity.quality.QualityOnlineViewActivity;
import com.brirador.wygljava.activity.userInfo.LoginActivity;
import com.brirador.wygljava.activity.voucher.VoucherCaptureActivity;
import com.brirador.wygljava.agent.data.entity.work.WorkMenuE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;
import com.brirador.wygljava.fragment.ColleagueFragment;
import com.brirador.wygljava.fragment.MyFragment;
import com.brirador.wygljava.mvpmodule.ui.ConferenceCenterActivity;
import com.brirador.wygljava.views.basic_views.WebViewActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * The work-order version the server answered stays in a static field, which a new start of the
     * app has not set yet; the next test's main screen must not open its work orders by this one's.
     */
    @After
    public void theNextStartHasNoWorkOrderVersionYet() {
        MainActivity.isH5WorkOrder = false;
    }

    @Test
    public void fourTabsHoldTheirPagesAndFollowTheBottomBar() throws Exception {
        Shell.useServer(server.get(), true);
        MainActivity main = Shell.login();
        ViewPager pager = main.findViewById(R.id.content_frame_pager);

        // The adapter's items in order: to-do, workbench, colleagues and the My page.
        Class<?>[] pages = {V10ToDoFragment.class, V10MainFragment.class, ColleagueFragment.class, MyFragment.class};
        for (int i = 0; i < pages.length; i++) {
            assertEquals(pages[i], ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getClass());
        }
        Screens.click(main.findViewById(R.id.bottombtn_my));
        // Tapping the bottom "my" button selects the last page, at index 3.
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void workbenchShowsTheServersMenusAndOpensTheTappedModule() throws Exception {
        Shell.useServer(server.get(), true);
        MainActivity main = Shell.login();
        // the pictures the tiles (V10MainFragment.convertIconIndex's names + "_2018_1") and the to-do rows load by name
        for (String tile : ("menu_task myhandletaskicon startprocessicon mytaskicon ownersrepairicon menu_storehouse"
                + " menu_checkhouse_detail menu_charge meterreadicon fitmenticon menu_305gx menu_quality menu_equip menu_meeting"
                + " menu_my_info menu_my_workcheck menu_my_salary menu_contract menu_wordrecord menu_jixiaokaohe"
                + " menu_onlinelearning menu_workorder menu_attendance menu_familyrelationships").split(" ")) {
            // Each tile must have its drawable under the "_2018_1" suffix. An id of 0 fails the
            // check with the tile's name as the message.
            assertNotEquals(tile, 0, Utils.getResIdByName(main, tile + "_2018_1"));
        }
        for (String matter : "check revise review task service wf mail news doc msg plan sj".split(" ")) {
            // The to-do rows' icons are looked up under the "matter_icon_" prefix and the "_3"
            // suffix.
            assertNotEquals(matter, 0, Utils.getResIdByName(main, "matter_icon_" + matter + "_3"));
        }

        Shell.openMenu(main, "验房");

        // Tapping the "验房" tile must start the house check menu screen.
        assertEquals("com.brirador.wygljava.house.CheckHouseMenuActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuCodesReachTheirModules() throws Exception {
        Shell.useServer(server.get(), false);
        MainActivity main = Shell.login();
        // Sets a current precinct before the menu codes are opened one by one.
        LocalStoreSingleton.getInstance().updatePrecinctID(201, "阳光花园");
        Map<String, String> targets = new LinkedHashMap<>();
        String a = "com.brirador.wygljava.activity.";
        targets.put("7723", a + "equip.EquipMaintainPlanList");
        targets.put("7721", a + "equip.EquipInspectDesk");
        targets.put("7726A", a + "equipBuild.EquipBuildInspectDesk");
        targets.put("7732", a + "quality.QualityMainActivity");
        targets.put("7734", a + "qualityRecord.QualityRecordMainNewActivity");
        targets.put("7727", a + "undertake.UndertakeInspectionActivity");
        targets.put("7711", a + "maintenanceVisaSheet.MaintenanceVisaSheetMainActivity");
        targets.put("7705", a + "work.OwnerQueryActivity");
        targets.put("7705A", a + "charge.ChargeMainActivity");
        targets.put("7705C", a + "quality.HousekeeperPayActivity");
        targets.put("7715", a + "meterRead.MeterReadActivity");
        targets.put("7722", a + "parkingInspect.ParkingInspectActivity");
        targets.put("7746", a + "warehouse.WarehouseMainActivity");
        targets.put("7752", a + "audit.AuditMainActivity");
        targets.put("7700G", "com.brirador.learn.LearnCenterActivity");
        targets.put("7770", "com.brirador.wygljava.house.CheckHouseMenuActivity");
        targets.put("7716", "com.brirador.wygljava.mvpmodule.houseReview.HouseReviewActivity");
        targets.put("7760D", WebViewActivity.class.getName());
        targets.put("7745", a + "DataSyncActivity");
        targets.put("7701", a + "matter.MatterFlowTodo");
        targets.put("7702A", a + "matter.MatterTodo");
        targets.put("7703A", a + "matter.ProcessDraftBoxActivity");
        targets.put("7726B", a + "equipBuild.EquipBuildMaintainPlanList");
        targets.put("7723A", a + "equip.EquipMaintainRecheckList");
        targets.put("7726C", a + "equipBuild.EquipBuildMaintainRecheckList");
        targets.put("7732B", a + "qualitySupervise.QualitySuperviseMainActivity");
        targets.put("7735", a + "qualityReCheck.QualityReCheckList");
        targets.put("7750", a + "assetsCheck.AssetsCheckActivity");
        targets.put("7721C", a + "publicHouse.PRHInspectionMainActivity");
        targets.put("7700F", a + "charge.ChargeWebViewActivity");
        targets.put("7733", a + "task.HXTaskDesk");
        targets.put("7710C", "com.brirador.wygljava.mvpmodule.ui.ServiceCopyActivity");
        targets.put("7712", a + "emptyHouseInspect.EmptyHouseInspectActivity");
        targets.put("7724", a + "meterRead.ProjectMeterReadActivity");
        targets.put("7700A", a + "dailyReport.dailyReportActivity");
        targets.put("7700B", a + "outManagement.OutManagementListActivity");
        targets.put("7799A", a + "my.RFIDSettingActivity");
        targets.put("7750A", a + "assetsWarehouse.AssetsWarehouseMainActivity");
        targets.put("7700C", a + "importantInfoReport.ImportantInfoListActivity");
        targets.put("7700H", a + "familyRelationsReport.FamilyReportListActivity");
        targets.put("7705B", a + "arrears.ArrearsActivity");
        targets.put("7710H", a + "service.ServiceList");
        targets.put("7700D", a + "trace.TracingActivity");
        targets.put("7708", a + "VoteAndVerifyActivity");
        targets.put("7725", a + "maintain.MaintainListActivity");
        targets.put("7717", "com.brirador.wygljava.mvpmodule.bleOpenDoor.BleDoorListActivity");
        targets.put("7748", a + "hospital.LCHospitalAuthenticationActivity");
        targets.put("7751B", a + "quality.QualityMainActivity");
        targets.put("77307", "com.brirador.wygljava.pm.ReservoirListActivity");
        // Each code goes through gotoWorkDetail with a menu whose id and name are both the code.
        for (Map.Entry<String, String> target : targets.entrySet()) {
            main.gotoWorkDetail(menu(target.getKey()));
            java.util.List<String> started = new java.util.ArrayList<>();
            // Drains every screen that the code started. The target needs only to be among them,
            // and nothing is left over for the next code.
            for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
                started.add(next.getComponent().getClassName());
            }
            assertTrue(target.getKey() + " opened " + started, started.contains(target.getValue()));
        }
    }

    @Test
    public void aNewerVersionIsOfferedAndItsFileFromTheServerIsInstalled() throws Exception {
        // Stands in for the APK's bytes. The test checks only that the same bytes are saved, and
        // never parses them.
        byte[] apk = "PK new version".getBytes("UTF-8");
        JsonObject newer = new JsonObject();
        newer.addProperty("VersionName", "V9.9.1");
        newer.addProperty("VersionFeature", "修复问题");
        newer.add("FileID", ShellEndpoints.storeFile(server.get(), "wygl.apk", apk).get("ID"));
        // IsCustomizeDownload 0 is the case under test, in which the file comes from the server's
        // FileID.
        newer.addProperty("IsCustomizeDownload", 0);
        server.get().table("version").add(newer);
        Shell.useServer(server.get(), false);

        MainActivity main = Shell.login();

        StubServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本，是否更新?", shadowOf(offer).getTitle());
        // Accepting the offer starts the download. The install intent follows once the file is
        // saved.
        Screens.click(offer.getButton(AlertDialog.BUTTON_POSITIVE));
        StubServerRule.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        // The started intent must carry the package-archive MIME type so that the system installer
        // handles it.
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file under Constants.APK_SAVE must hold exactly the served bytes.
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(Constants.APK_SAVE, "brirador.apk")));
    }

    @Test
    public void theMyPageConfirmsAnUpToDateVersion() throws Exception {
        Shell.useServer(server.get(), false);
        MainActivity main = Shell.login();
        Screens.click(main.findViewById(R.id.bottombtn_my));
        // the company from the login's record above the department
        assertEquals("物业集团\n工程部", ((TextView) main.findViewById(R.id.department)).getText().toString());

        Screens.click(main.findViewById(R.id.user_my_menu_checkversion));

        // Polls until the latest toast begins with the up-to-date message, since the version check
        // answers asynchronously.
        StubServerRule.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("当前为最新版本"));
    }

    @Test
    public void aServerClockOffByHoursIsReported() throws Exception {
        JsonObject clock = new JsonObject();
        // Puts the server's clock 120 minutes, or two hours, off the device's clock.
        clock.addProperty("offsetMinutes", 120);
        server.get().table("clock").add(clock);
        Shell.useServer(server.get(), false);

        Shell.login();

        StubServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("错误提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void aPlannedMaintenanceOpensTheNoticeWithItsMessage() throws Exception {
        JsonObject upgrade = new JsonObject();
        upgrade.addProperty("ID", 7);
        // Plans the upgrade one hour ahead (3,600,000 ms), in the "yyyy/MM/dd HH:mm:ss" form.
        upgrade.addProperty("estimateUPDate", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 3_600_000)));
        upgrade.addProperty("RemindMessage", "今晚22:00系统升级<br />请提前保存数据");
        server.get().table("System_UpgradeLog").add(upgrade);
        Shell.useServer(server.get(), false);

        Shell.login();

        // Waits for an AlertDialog whose message shows the reminder, with the "<br />" turned into
        // a newline.
        StubServerRule.waitFor(() -> ShadowAlertDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof AlertDialog
                && "今晚22:00系统升级\n请提前保存数据".equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))));
    }

    @Test
    public void anExpiredSessionLeadsBackToTheLogin() throws Exception {
        Shell.useServer(server.get(), false);
        MainActivity main = Shell.login();
        // Removing every session invalidates the token from the login.
        server.get().table("session").clear();

        // the app comes back to the foreground, and the main screen asks for the version again
        Shell.resume(main);

        // Returning to the foreground must lead to LoginActivity and clear the stored login state.
        Shell.started(main, LoginActivity.class);
        assertFalse(LocalStoreSingleton.getInstance().isLogin());
    }

    /** The scanner's text handed back to the screen that started it. */
    private static void scanned(MainActivity main, String code) {
        // The screen started for a result must be the scanner's capture screen. Its result is
        // handed back as "result" with RESULT_OK.
        Intent scan = Shell.startedForResult(main);
        assertEquals("com.xkw.saoma.MipcaActivityCapture", scan.getComponent().getClassName());
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", code));
    }

    /** Scans the code with the workbench's 扫一扫 button. */
    private static void scan(MainActivity main, String code) throws Exception {
        Screens.click(main.findViewById(R.id.bottombtn_work));
        // The left button of the workbench's top bar starts the scanner.
        Screens.click(main.findViewById(R.id.main_topbar_left));
        scanned(main, code);
    }

    @Test
    public void aScannedVisitorCodeOpensItsAuthorization() throws Exception {
        Shell.serveMenu(server.get(), "7700K", "扫一扫");
        Shell.useServer(server.get(), false);
        MainActivity main = Shell.login();

        Shell.openMenu(main, "扫一扫");
        // A visitor code is the word "visitor" and an id, joined by a comma.
        scanned(main, "visitor,V20260001");

        WebViewActivity page = Shell.started(main, WebViewActivity.class);
        // The id goes into the server's "visitor/authorize" URL as its "id" parameter.
        assertEquals(server.get().url() + "visitor/authorize?id=V20260001",
                page.getIntent().getStringExtra(WebViewActivity.EXTRA_URL));
    }

    @Test
    public void aScannedQualityPointOpensTheUsersItemsOnlineOrItsOfflineCheck() throws Exception {
        // Copies the stub's first quality plan, with a new ID and assigned to user 102, the user
        // whom the session rows elsewhere tie to the login.
        JsonObject plan = server.get().table("qualityPlan").get(0).deepCopy();
        plan.addProperty("ID", 6301);
        plan.addProperty("PlanUserID", 102);
        server.get().table("qualityPlan").add(plan);
        Shell.useServer(server.get(), false);
        MainActivity main = Shell.login();

        // The quality point code starts with "@1", followed by the point id, place and kind,
        // separated by U+221D.
        scan(main, "@1\u221d61\u221d1栋大堂\u221d品质点");
        // the point's task today is shown with its standards and submitted as patrolled
        QualityOnlineViewActivity online = Shell.started(main, QualityOnlineViewActivity.class);
        StubServerRule.waitFor(() -> Screens.showing(online.getWindow().getDecorView(), "· 地面无积水") != null);
        Screens.click(Staff.withText(online.mTitleBar, "提交"));
        StubServerRule.waitFor(online::isFinishing);
        // The stub server updates the same object added to its table, so the submit shows up as
        // IsChecked set to 1 on plan.
        assertEquals(1, plan.get("IsChecked").getAsInt());

        scan(main, "@1\u221d62\u221d2栋大堂\u221d品质点");
        // For point 62, the items screen opens with PointID 62.
        assertEquals(62, Shell.started(main, QualityItems.class).getIntent().getIntExtra("PointID", 0));
    }

    @Test
    public void aScannedCustomCodeOpensTheServersPageForIt() throws Exception {
        JsonObject param = new JsonObject();
        param.addProperty("ParamTypeID", "10605522");
        param.addProperty("ParamValueID", "1");
        // The served parameter gives the base page URL for custom codes.
        param.addProperty("ParamValue", server.get().url() + "qr/custom.aspx");
        server.get().table("param").add(param);
        Shell.useServer(server.get(), false);
        MainActivity main = Shell.login();

        // Scanning "@5" with 8801 must open the base URL with "?ID=8801" appended.
        scan(main, "@5\u221d8801");

        assertEquals(server.get().url() + "qr/custom.aspx?ID=8801",
                Shell.started(main, WebViewActivity.class).getIntent().getStringExtra(WebViewActivity.EXTRA_URL));
    }

    @Test
    public void aScannedMeetingCodeSignsTheUserInOnceAndAnEndedMeetingIsRefused() throws Exception {
        JsonObject meeting = Shell.serveMeeting(server.get(), "周例会", -30, 60);
        Shell.useServer(server.get(), false);
        MainActivity main = Shell.login();

        // The meeting code starts with "@6", followed by the meeting's id, name, start time and
        // end time from the served meeting.
        scan(main, "@6\u221d" + meeting.get("id") + "\u221d周例会\u221d" + meeting.get("startTime").getAsString()
                + "\u221d" + meeting.get("endTime").getAsString());
        View center = Shell.started(main, ConferenceCenterActivity.class).getWindow().getDecorView();
        StubServerRule.waitFor(() -> Staff.withText(center, "未签到") != null);
        Screens.click(Staff.withText(center, "签到"));

        // Once the user is signed in, the sign-in button disappears.
        StubServerRule.waitFor(() -> Staff.withText(center, "签到").getVisibility() == View.GONE);
        JsonObject signIn = Shell.row(server.get().table("meetingAttendance"), "userId", "102");
        // The attendance row that the stub recorded for user 102 must have receipt "1". Its
        // signInTime must be shown on the page.
        assertEquals("1", signIn.get("receipt").getAsString());
        assertTrue(Staff.withText(center, "已签到: " + signIn.get("signInTime").getAsString()) != null);

        // The same meeting with fixed times that the app must judge as ended. This gives a toast
        // and opens no screen.
        scan(main, "@6\u221d" + meeting.get("id") + "\u221d周例会\u221d2026-01-05 09:00:00\u221d2026-01-05 10:00:00");
        assertEquals("会议已结束，停止签到！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aScannedDocumentShowsItsProcessAndMakesItsVoucherAndAnUnknownOneIsSaidSo() throws Exception {
        JsonObject process = new JsonObject();
        process.addProperty("Number", "BX2026001");
        process.addProperty("ProcessName", "费用报销");
        process.addProperty("ApplyUserName", "张工");
        process.addProperty("StateName", "已审批");
        server.get().table("voucherProcess").add(process);
        Shell.useServer(server.get(), false);
        MainActivity main = Shell.login();

        // A document code is "@8" directly followed by the document number.
        scan(main, "@8BX2026001");
        View page = Shell.started(main, VoucherCaptureActivity.class).getWindow().getDecorView();
        // The page shows the process's number, name, applicant and state on four lines.
        String info = "单据号: BX2026001\n流程: 费用报销\n申请人: 张工\n状态: 已审批";
        StubServerRule.waitFor(() -> Staff.withText(page, info) != null);
        Screens.click(Staff.withText(page, "生成凭证"));

        // Generating the voucher makes the stub write a VoucherNumber into the process row. The
        // page must then add it as a fifth line.
        StubServerRule.waitFor(() -> process.has("VoucherNumber") && Staff.withText(page,
                info + "\n凭证号: " + process.get("VoucherNumber").getAsString()) != null);
        assertEquals(View.GONE, Staff.withText(page, "生成凭证").getVisibility());

        scan(main, "@8BX404");
        View unknown = Shell.started(main, VoucherCaptureActivity.class).getWindow().getDecorView();
        // A number the server does not know gives the "not found" text, and no voucher button is
        // shown.
        StubServerRule.waitFor(() -> Staff.withText(unknown, "未找到单据: BX404") != null);
        assertEquals(View.GONE, Staff.withText(unknown, "生成凭证").getVisibility());
    }

    @Test
    public void theServersWorkOrderVersionOpensTheWorkOrdersAsWebPages() throws Exception {
        JsonObject version = new JsonObject();
        version.addProperty("customerCode", "wyglVersion");
        // The "wyglVersion" parameter with value "2" makes MainActivity.isH5WorkOrder true after
        // login.
        version.addProperty("customerValue", "2");
        server.get().table("wo_param").add(version);
        Shell.useServer(server.get(), true);
        MainActivity main = Shell.login();
        StubServerRule.waitFor(() -> MainActivity.isH5WorkOrder);

        Shell.openMenu(main, "智能工单");

        // Work orders then open in the web container at "service-qiwei/#/Login" with the account.
        assertEquals(server.get().url() + "service-qiwei/#/Login?account=" + Shell.ACCOUNT,
                Shell.started(main, ChargeWebActivity.class).getIntent().getStringExtra("extra_url"));
    }

    @Test
    public void anOaMenuOpensItsPageWithTheServersToken() throws Exception {
        Shell.serveMenu(server.get(), "7713A", "公文").addProperty("URL", server.get().url() + "oa/doc.aspx?type=1");
        Shell.useServer(server.get(), false);
        MainActivity main = Shell.login();

        Shell.openMenu(main, "公文");

        String url = Shell.started(main, WebViewActivity.class).getIntent().getStringExtra(WebViewActivity.EXTRA_URL);
        // Because the menu's URL already has a query, the token is appended with "&token=".
        assertTrue(url, url.startsWith(server.get().url() + "oa/doc.aspx?type=1&token="));
        // Looks the token up in the session table; it must belong to user 102. The offset of 7
        // skips the length of "&token=".
        assertEquals("102", Shell.row(server.get().table("session"), "token", url.substring(url.indexOf("&token=") + 7))
                .get("userId").getAsString());
    }

    /**
     * A bare menu entry for gotoWorkDetail, with the code used as both its id and its name.
     */
    private static WorkMenuE menu(String id) {
        WorkMenuE menu = new WorkMenuE();
        menu.MenuID = id;
        menu.MenuName = id;
        return menu;
    }
}
