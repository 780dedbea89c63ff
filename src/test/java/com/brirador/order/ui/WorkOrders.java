package com.brirador.order.ui;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brirador.delegate.R;
import com.brirador.delegate.bean.UserBean;
import com.brirador.delegate.http.ApiWORetrofit;
import com.brirador.delegate.ui.SelectPrecinctActivity;
import com.brirador.stub.server.StubServer;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * The work-order tests' set-up: the module reached from the login, orders made and moved on through
 * the app's own client, and the taps on the module's screens and dialogs.
 */
class WorkOrders {

    static final long ADMIN = 101, ZHANG = 102;

    /**
     * A repair order of 王业主 about water and power in 阳光花园1栋101, handed to handler when there is
     * one; made through the app's own client by the user signed in to the module.
     */
    static long create(String title, Long handler) {
        UserBean user = new UserBean();
        if (handler != null) {
            user.userId = handler;
            user.userName = handler == ZHANG ? "张工" : "管理员";
        }
        JSONObject created = ApiWORetrofit.getInstance().createSimpleOrder(1, 201, 302, "王业主", "13900000001",
                title, "厨房水管漏水", null, null, null, 1, 901L, "王业主", "13900000001", null, null, null, null, null,
                11L, 601L, handler == null ? null : Collections.singletonList(user), null, null, null)
                .blockingFirst().resultData;
        return created.getLongValue("id");
    }

    /** An order handed to the signed-in user (张工), who has accepted it and is handling it. */
    static long inHand(String title) {
        long id = create(title, ZHANG);
        ApiWORetrofit.getInstance().acceptOrder(id, 800, "accept", 11).blockingFirst();
        return id;
    }

    /**
     * An order handed to 管理员, on which the server holds his request that the signed-in user (张工)
     * assist with half its hours (a row of its "wo_cooperate" table, as 添加协作人 leaves one).
     */
    static long assisting(StubServer server, String title) {
        long id = create(title, ADMIN);
        JsonObject help = new JsonObject();
        help.addProperty("id", server.nextId());
        help.addProperty("serviceId", id);
        help.addProperty("userId", ZHANG);
        help.addProperty("hourProportion", 50);
        help.addProperty("acceptFlag", 0);
        server.table("wo_cooperate").add(help);
        return id;
    }

    /** The name of the order's newest step. */
    static String lastStep(StubServer server, long id) {
        JsonArray steps = com.brirador.stub.server.WorkOrderEndpoints.order(server, id).getAsJsonArray("logList");
        return steps.get(steps.size() - 1).getAsJsonObject().get("opStepname").getAsString();
    }

    /** Types text into the edit dialog on screen and confirms it. */
    static void answer(String text) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_content)).setText(text);
        Screens.click(dialog.findViewById(R.id.tv_dialog_confirm));
    }

    /** Picks a flow-bound user by name on the handler picker; a multiple choice is then confirmed. */
    static void pickUser(WOSelectDealUserActivity picker, String name, boolean multiple) throws Exception {
        ViewGroup sections = picker.findViewById(com.brirador.order.R.id.recycler_view);
        waitFor(() -> Screens.row(sections, R.id.tv_item_name, "流程已绑定人员") != null);
        ViewGroup bound = Screens.row(sections, R.id.tv_item_name, "流程已绑定人员").findViewById(R.id.recycler_view);
        Screens.clickRow(bound, R.id.tv_item_name, name);
        if (multiple) {
            Screens.click(picker.findViewById(R.id.tv_page_right));
        }
    }

    /** Picks item on the dictionary screen caller opened for a result, and hands it back. */
    static void pickDictionary(android.app.Activity caller, String item) throws Exception {
        com.brirador.delegate.ui.SelectDictionaryActivity picker = Screens.next(caller, com.brirador.delegate.ui.SelectDictionaryActivity.class);
        Screens.clickRow(picker.findViewById(R.id.recycler_view), R.id.tv_item_name, item);
        Screens.handBack(caller, picker);
    }

    /** An order completed by its handler, waiting for its confirmation. */
    static long completed(String title) {
        long id = inHand(title);
        ApiWORetrofit.getInstance().completeOrder(id, 800, "accomplish", 11, null, null, null, "已修好", 0, null, 1L).blockingFirst();
        return id;
    }

    static String status(StubServer server, long id) {
        return com.brirador.stub.server.WorkOrderEndpoints.order(server, id).get("serviceStatusName").getAsString();
    }

    /** Taps the confirm button of the dialog on screen. */
    static void confirm() throws Exception {
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm));
    }

    /** Taps the row labelled label in the list dialog on screen, once it shows. */
    static void pick(String label) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screens.clickRow((ViewGroup) dialog.findViewById(R.id.recycler_view), R.id.tv_name, label);
    }

    /**
     * The module as the staff member (张工) reaches it: login, 工作台 → 智能工单, the precinct 阳光花园
     * chosen on first entry, then the home screen once its menus show.
     */
    static WOMainActivity home(StubServer server) throws Exception {
        Shell.useServer(server, true);
        return home(Shell.login());
    }

    /** The module entered the first time from the main screen's workbench, as home(server) enters it. */
    static WOMainActivity home(MainActivity main) throws Exception {
        Shell.openMenu(main, "智能工单");
        WOMainActivity first = Shell.started(main, WOMainActivity.class);
        SelectPrecinctActivity precincts = Shell.started(first, SelectPrecinctActivity.class);
        Screens.clickRow(precincts.findViewById(R.id.recycler_view), R.id.tv_item_name, "阳光花园");
        WOMainActivity home = Shell.started(precincts, WOMainActivity.class);
        waitFor(() -> menuCell(home, "新增工单") != null);
        return home;
    }

    /** The detail of the order titled title, opened from the home screen's list named menu, once it has loaded. */
    static WOOrderDetailActivity fromList(WOMainActivity home, String menu, String title) throws Exception {
        WOOrderListActivity list = list(home, menu);
        Screens.clickRow(list.findViewById(com.brirador.order.R.id.recycler_view), com.brirador.order.R.id.tv_order_title, title);
        WOOrderDetailActivity detail = Screens.next(list, WOOrderDetailActivity.class);
        TextView number = detail.findViewById(com.brirador.order.R.id.tv_order_no);
        waitFor(() -> number.getText().length() > 0);
        return detail;
    }

    /** The order list of the home screen's menu named menu, as the home opens it. */
    static WOOrderListActivity list(WOMainActivity home, String menu) throws Exception {
        menu(home, menu);
        WOOrderListActivity list = Screens.next(home, WOOrderListActivity.class);
        // the list is open now: the home's next start is the next list
        shadowOf(home).getNextStartedActivityForResult();
        return list;
    }

    /** Taps the home screen's menu named name. */
    static void menu(WOMainActivity home, String name) throws Exception {
        Screens.click(menuCell(home, name));
    }

    private static View menuCell(WOMainActivity home, String name) {
        RecyclerView rows = home.findViewById(com.brirador.order.R.id.recycler_view);
        for (String tag : new String[]{"我的待办", "我的功能"}) {
            View row = Screens.row(rows, com.brirador.order.R.id.tv_menu_tag, tag);
            View cell = row == null ? null : Screens.row(row.findViewById(com.brirador.order.R.id.recycler_view), com.brirador.order.R.id.tv_menu_name, name);
            if (cell != null) {
                return cell;
            }
        }
        return null;
    }

    /** A photo file named name, as the camera leaves one (a JPEG's start and end marks, bytes that are no UTF-8 text). */
    static String photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        return file.getAbsolutePath();
    }

    /** Photos the server keeps from an upload, as one group of its file table; returns the group's id. */
    static String photos(StubServer server, String... names) {
        String groupId = "G" + server.nextId();
        for (String name : names) {
            JsonObject file = new JsonObject();
            file.addProperty("fileId", server.nextId());
            file.addProperty("fileName", name);
            file.addProperty("fileUrl", server.url() + "api/zuul/fastdfs/fastdfs/downloadFile?fileId=" + file.get("fileId"));
            file.addProperty("groupId", groupId);
            file.addProperty("content", "/9j/2Q==");
            server.table("wo_file").add(file);
        }
        return groupId;
    }

    static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        StubServerRule.waitFor(condition);
    }
}
