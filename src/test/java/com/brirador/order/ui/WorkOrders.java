package com.brirador.order.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brirador.delegate.R;
import com.brirador.delegate.bean.UserBean;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.http.ApiWORetrofit;
import com.brirador.stub.server.DelegateEndpoints;
import com.brirador.stub.server.StubServer;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * The work-order tests' set-up: a signed-in user in a precinct, orders made and moved on through
 * the app's own client, and the taps on the module's dialogs.
 */
class WorkOrders {

    static final long ADMIN = 101, ZHANG = 102;

    /** What the work-order start leaves behind: a session of the admin in 阳光花园. */
    static void signIn(StubServer server) {
        LocalManager.getInstance().storeWOToken(DelegateEndpoints.session(server, ADMIN));
        LocalManager.getInstance().storeWOUserId(ADMIN);
        LocalManager.getInstance().storeWoUserName("管理员");
        LocalManager.getInstance().storeWOPrecinctId(201);
        LocalManager.getInstance().storeWOPrecinctName("阳光花园");
        // the company's parameters, which the home screen keeps on every load
        LocalManager.getInstance().storeWOCustomParam(ApiWORetrofit.getInstance()
                .loadCustomParamList(3, 201L, ADMIN).blockingFirst().resultData);
    }

    /** A repair order of 王业主 about water and power in 阳光花园1栋101, handed to handler when there is one. */
    static long create(String title, Long handler) {
        UserBean user = new UserBean();
        if (handler != null) {
            user.userId = handler;
            user.userName = "张工";
        }
        JSONObject created = ApiWORetrofit.getInstance().createSimpleOrder(1, 201, 302, "王业主", "13900000001",
                title, "厨房水管漏水", null, null, null, 1, 901L, "王业主", "13900000001", null, null, null, null, null,
                11L, 601L, handler == null ? null : Collections.singletonList(user), null, null, null)
                .blockingFirst().resultData;
        return created.getLongValue("id");
    }

    /** An order the admin has accepted and is handling. */
    static long inHand(String title) {
        long id = create(title, ADMIN);
        ApiWORetrofit.getInstance().acceptOrder(id, 800, "accept", 11).blockingFirst();
        return id;
    }

    /** The detail of an order, opened as the list named title opens it, once it has loaded. */
    static WOOrderDetailActivity detail(long id, String title) throws Exception {
        WOOrderDetailActivity detail = Robolectric.buildActivity(WOOrderDetailActivity.class, new Intent()
                .putExtra(WOOrderDetailActivity.EXTRA_ID, id)
                .putExtra(WOOrderDetailActivity.EXTRA_TITLE, title)).setup().get();
        TextView number = detail.findViewById(com.brirador.order.R.id.tv_order_no);
        waitFor(() -> ("WO" + id).equals(number.getText().toString()));
        return detail;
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

    /** An order completed by the admin, waiting for its confirmation. */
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

    /** Taps the row labelled label in the list dialog on screen. */
    static void pick(String label) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screens.clickRow((ViewGroup) dialog.findViewById(R.id.recycler_view), R.id.tv_name, label);
    }

    static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        StubServerRule.waitFor(condition);
    }
}
