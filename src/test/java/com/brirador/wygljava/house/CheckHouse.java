package com.brirador.wygljava.house;

import com.brirador.delegate.R;
import com.brirador.delegate.bean.check_house.ProblemCoordinateBean;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.http.ApiRetrofit;
import com.brirador.stub.server.CheckHouseEndpoints;
import com.brirador.stub.server.DelegateEndpoints;
import com.brirador.stub.server.StubServer;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.house.type.CheckStage;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * The check-house tests' set-up: the administrator signed in to the legacy server and to the
 * check-house server, 阳光花园 chosen for a stage, problems recorded through the app's own client,
 * and the taps on the module's dialogs.
 */
class CheckHouse {

    static final int ADMIN = 101;
    static final int BATCH = 501;
    static final int ROOM_101 = 302;

    /** What the login and the check-house menu leave behind: the admin's sessions. */
    static void signIn(StubServer server) {
        LocalStoreSingleton.getInstance().storeUserId(ADMIN);
        LocalStoreSingleton.getInstance().storeUserName("管理员", "13800000001");
        String token = DelegateEndpoints.session(server, ADMIN);
        LocalManager.getInstance().storeSSOToken(token);
        LocalManager.getInstance().storeWOToken(token);
        LocalManager.getInstance().storeCheckHouseUserId(ADMIN);
        LocalManager.getInstance().storeCheckHouseModel(false);
    }

    /** What choosing the community on the progress screen leaves behind. */
    static void chooseCommunity(CheckStage stage) {
        LocalManager.getInstance().storeCommunityId(stage.getStage(), 201);
        LocalManager.getInstance().storeCommunityName(stage.getStage(), "阳光花园");
    }

    /** A problem in the living room of 1栋101, marked on its plan and handed to the repair unit. */
    static int problem(CheckStage stage) {
        ProblemCoordinateBean mark = new ProblemCoordinateBean();
        mark.layoutimgId = 701;
        mark.xnumber = 0.5;
        mark.ynumber = 0.5;
        return ApiRetrofit.getInstance().createProblem(201, BATCH, "", "墙面开裂", Collections.singletonList(mark),
                stage.getStage(), 0, ROOM_101, 601, "901", 801, 0, 0, null, null, null, null, null, null, null,
                0, null, null).blockingFirst().resultData;
    }

    static JsonObject stored(StubServer server, int id) {
        return CheckHouseEndpoints.problem(server, id);
    }

    /** Taps the confirm (or, with false, the cancel) button of the dialog on screen. */
    static void answer(boolean confirm) throws Exception {
        int id = confirm ? R.id.tv_dialog_confirm : R.id.tv_dialog_cancel;
        // a dialog that follows a server's answer comes once the app has that answer
        StubServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        Screens.click(ShadowDialog.getLatestDialog().findViewById(id));
    }
}
