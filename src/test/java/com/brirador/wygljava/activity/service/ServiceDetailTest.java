/*
 * Drives a legacy service order through ServiceDetail in two tests. The first edits the order from
 * the 详情 popup, transfers it with a reason to a handler found by name and delays it with an end
 * date. The server's service, serviceTurn and serviceDelay rows must then carry the new values.
 * The second, for company 45, classifies the order, suspends it, copies it to a colleague, hands
 * it to the group and force-closes it. Each of these steps needs a reason typed through
 * giveReason. The detail page's decor view is searched for texts throughout, and the server's
 * service row object is read directly for each stored change.
 */
package com.brirador.wygljava.activity.service;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.Staff;
import com.brirador.wygljava.activity.colleague.SearchListActivity;
import com.brirador.wygljava.activity.task.TaskUserSelect;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A legacy service order is opened from the 报事 menu, edited, transferred to another handler and delayed. */
@RunWith(RobolectricTestRunner.class)
public class ServiceDetailTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void anOrderIsOpenedEditedTransferredAndDelayed() throws Exception {
        // The order is opened by its title from the 报事 list; its handler line must show before any
        // action.
        ServiceList list = Staff.openMenu(server.get(), "7710", "报事", ServiceList.class);
        Staff.pick(list, "3栋2单元走廊灯不亮");
        ServiceDetail detail = Screens.next(list, ServiceDetail.class);
        View page = detail.getWindow().getDecorView();
        StubServerRule.waitFor(() -> Screens.showing(page, "处理人: 张工") != null);

        // the details, whose 编辑 edits the order; an order needs its title. The sources (9904) come
        // apart from the order: the details are opened again until they name the order's source
        StubServerRule.waitFor(() -> {
            // Each poll clicks 详情 again and reads the latest popup, so the popup used below is the
            // one shown on the last poll.
            Screens.click(Staff.withText(page, "详情"));
            TextView source = shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_service_source);
            return "电话".equals(source.getText().toString());
        });
        PopupWindow popup = shadowOf(detail.getApplication()).getLatestPopupWindow();
        assertEquals("公共", ((TextView) popup.getContentView().findViewById(R.id.tv_repair_area)).getText().toString());
        Screens.click(popup.getContentView().findViewById(R.id.tv_edit));
        ServiceEditActivity edit = Screens.next(detail, ServiceEditActivity.class);
        EditText title = edit.findViewById(R.id.edtTitle);
        // A title of only a space is refused like an empty one.
        title.setText(" ");
        Screens.click(edit.findViewById(R.id.btnTopMore));
        assertEquals("请输入报事详情", ShadowToast.getTextOfLatestToast());
        title.setText("3栋2单元走廊灯闪烁");
        Screens.click(edit.findViewById(R.id.txvServiceTypeName));
        ServiceGetType types = Screens.next(edit, ServiceGetType.class);
        Staff.pick(types, "给排水");
        Screens.handBack(edit, types);
        Screens.click(edit.findViewById(R.id.txvSiteName));
        // Site item index 1 is stored as Site 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Screens.click(edit.findViewById(R.id.btnTopMore));
        StubServerRule.waitFor(edit::isFinishing);
        Screens.handBack(detail, edit);
        StubServerRule.waitFor(() -> Screens.showing(page, "3栋2单元走廊灯闪烁") != null);

        // the transfer needs a reason, then a handler found by name
        Screens.click(Staff.withText(page, "转单"));
        ServiceTurn turn = Screens.next(detail, ServiceTurn.class);
        Screens.click(turn.findViewById(R.id.btnTopMore));
        assertEquals("请输入原因说明", ShadowToast.getTextOfLatestToast());
        // Each poll taps the reason field again until the dialog lists both reasons; index 1 is
        // the one stored as 人员不足.
        StubServerRule.waitFor(() -> {
            Screens.click(turn.findViewById(R.id.txvExplain));
            AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
            return reasons != null && reasons.getListView().getCount() == 2;
        });
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Screens.click(turn.findViewById(R.id.btnTopMore));
        ServiceChooseUser choose = Screens.next(turn, ServiceChooseUser.class);
        Staff.first(choose.getWindow().getDecorView(), EditText.class).setText("李");
        Screens.click(Staff.first(choose.getWindow().getDecorView(), Button.class));
        SearchListActivity found = Screens.next(choose, SearchListActivity.class);
        Screens.clickItem(found.findViewById(R.id.search_listView), R.id.tv_user_name, "李晓");
        Screens.handBack(choose, found);
        Screens.handBack(turn, choose);
        // The transfer ends in a 转单成功 dialog, which is confirmed before returning to the detail
        // page. The handler line then names the new handler.
        StubServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "转单成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        Screens.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        Screens.handBack(detail, turn);
        StubServerRule.waitFor(() -> Screens.showing(page, "处理人: 李晓") != null);
        assertEquals("人员不足", server.get().table("serviceTurn").get(0).get("Explain").getAsString());

        // the delay needs its end date: three days past the deadline
        Screens.click(Staff.withText(page, "延期"));
        ServiceDelayDaysActivity delay = Screens.next(detail, ServiceDelayDaysActivity.class);
        Screens.click(delay.findViewById(R.id.txvSave));
        assertEquals("请选择延迟结束时间", ShadowToast.getTextOfLatestToast());
        Screens.click(delay.findViewById(R.id.tvEndTime));
        // The date picker is an AlertDialog; its NumberPicker wheels are collected in view-tree
        // order to set the day.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), wheels);
        // The third wheel found is set to 4. The page must then show a 3-day delay and the server
        // the matching EndTime.
        wheels.get(2).setValue(4);
        Screens.click(picker.getButton(AlertDialog.BUTTON_POSITIVE));
        ((EditText) delay.findViewById(R.id.edtDelayReason)).setText("等待灯管到货");
        Screens.click(delay.findViewById(R.id.txvSave));
        StubServerRule.waitFor(delay::isFinishing);
        Screens.handBack(detail, delay);
        StubServerRule.waitFor(() -> Screens.showing(page, "延期: 3天") != null);

        // Stored values: the new title, Site 2 from dialog index 1, ServiceTypeID 12 for 给排水 and
        // handler 103 from the transfer.
        JsonObject order = server.get().table("service").get(0);
        assertEquals("3栋2单元走廊灯闪烁", order.get("Title").getAsString());
        assertEquals(2, order.get("Site").getAsInt());
        assertEquals(12, order.get("ServiceTypeID").getAsLong());
        assertEquals("103", order.get("HandleUserID").getAsString());
        assertEquals("2026-12-04 18:01:00", server.get().table("serviceDelay").get(0).get("EndTime").getAsString());
    }

    @Test
    public void anOrderIsClassifiedSuspendedCopiedHandedToTheGroupAndClosed() throws Exception {
        // company 45 chooses the precinct before the list, and the app keeps it as the services' precinct
        Shell.row(server.get().table("user"), "userAccount", Shell.ACCOUNT).addProperty("companyId", "45");
        // Opened through openModule rather than openMenu, so the precinct is chosen before the
        // list and must be stored as 3001.
        ServiceList list = Staff.openModule(server.get(), "7710", "报事", ServiceList.class);
        assertEquals(3001, LocalStoreSingleton.getInstance().getPrecinctIDServices());
        Staff.pick(list, "3栋2单元走廊灯不亮");
        ServiceDetail detail = Screens.next(list, ServiceDetail.class);
        View page = detail.getWindow().getDecorView();
        StubServerRule.waitFor(() -> Screens.showing(page, "状态: 处理中") != null);
        JsonObject order = server.get().table("service").get(0);

        Screens.click(Staff.withText(page, "分类"));
        ServiceGetType types = Screens.next(detail, ServiceGetType.class);
        Staff.pick(types, "公共照明");
        Screens.handBack(detail, types);
        // Classifying is waited for on the server row's MultiServiceTypeName, not on the page.
        StubServerRule.waitFor(() -> order.has("MultiServiceTypeName"));
        assertEquals("公共照明", order.get("MultiServiceTypeName").getAsString());

        // each operation needs its reason
        Screens.click(Staff.withText(page, "挂起"));
        // An empty reason is refused with a toast, so 挂起 is tapped again with a real one.
        giveReason("");
        StubServerRule.waitFor(() -> "请填写原因".equals(ShadowToast.getTextOfLatestToast()));
        Screens.click(Staff.withText(page, "挂起"));
        giveReason("业主不在家");
        StubServerRule.waitFor(() -> Screens.showing(page, "状态: 挂起") != null);

        Screens.click(Staff.withText(page, "抄送"));
        TaskUserSelect choose = Screens.next(detail, TaskUserSelect.class);
        Staff.first(choose.getWindow().getDecorView(), EditText.class).setText("李");
        Screens.click(Staff.first(choose.getWindow().getDecorView(), Button.class));
        SearchListActivity found = Screens.next(choose, SearchListActivity.class);
        Screens.clickItem(found.findViewById(R.id.search_listView), R.id.tv_user_name, "李晓");
        Screens.handBack(choose, found);
        Screens.handBack(detail, choose);
        giveReason("请协助联系业主");
        // The copy goes to handler 103 found by name, and the row also records the sending user's
        // name.
        StubServerRule.waitFor(() -> !server.get().table("serviceCopy").isEmpty());
        JsonObject copy = server.get().table("serviceCopy").get(0);
        assertEquals("103", copy.get("UserId").getAsString());
        assertEquals("张工", copy.get("SendUserName").getAsString());

        Screens.click(Staff.withText(page, "转组"));
        giveReason("需班组派人");
        StubServerRule.waitFor(() -> Screens.showing(page, "状态: 待派单") != null);
        // Handing the order to the group clears its handler to an empty string and sets it back to
        // waiting for dispatch.
        assertEquals("", order.get("HandleUserID").getAsString());

        Screens.click(Staff.withText(page, "强制关闭"));
        giveReason("业主已自行修好");
        StubServerRule.waitFor(() -> Screens.showing(page, "状态: 已关闭") != null);
        assertEquals("业主已自行修好", order.get("StatusReason").getAsString());
    }

    /** Types the reason into the latest dialog and confirms it. */
    private static void giveReason(String reason) throws Exception {
        // Takes the latest AlertDialog and its first EditText, so the dialog must already be
        // showing when this is called.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Staff.first(dialog.getWindow().getDecorView(), EditText.class).setText(reason);
        Screens.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private static void collect(View view, List<NumberPicker> wheels) {
        // Recurses depth-first; a NumberPicker is added whole and its own children are not
        // searched.
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }
}
