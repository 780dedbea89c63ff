package com.brirador.wygljava.house;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.delegate.R;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.stub.server.CheckHouseEndpoints;
import com.brirador.stub.server.StubServer;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.house.fragment.CheckHouseRoomModelFragment;
import com.brirador.wygljava.house.type.CheckStage;
import com.brirador.wygljava.house.widget.MarkImageView;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * The check-house tests' way in, as 张工 (user 102, also the repair unit's user) goes: the login,
 * 验房 on the workbench, a stage's item in the check-house menu, 阳光花园 for the stage, a room of
 * batch 一期交付; problems already recorded go into the stand-in's tables; the taps on the module's
 * dialogs.
 */
class CheckHouse {

    static final int USER = 102;

    /** Logs in and opens 验房 from the workbench: the check-house menu, once its stages show. */
    static CheckHouseMenuActivity openMenu(StubServer server, boolean v10) throws Exception {
        Shell.useServer(server, v10);
        MainActivity main = Shell.login();
        Shell.openMenu(main, "验房");
        CheckHouseMenuActivity menu = Shell.started(main, CheckHouseMenuActivity.class);
        ListView stages = menu.findViewById(com.brirador.wygljava.R.id.list_view);
        StubServerRule.waitFor(() -> Screens.row(stages, com.brirador.wygljava.R.id.tv_model_name, "正式交付") != null);
        // on a legacy server the stages show before the module signs in (SSO), whose success then
        // loads the module's parameters; a tap before that lists the problems without the sign-in
        StubServerRule.waitFor(() -> !LocalManager.getInstance().getWOCustomParam().isEmpty());
        return menu;
    }

    /** Taps the item (验房, 复验, 整改 ...) of a stage (细部检查, 预交付, 正式交付) in the menu. */
    static void tap(CheckHouseMenuActivity menu, String stage, String item) throws Exception {
        ListView stages = menu.findViewById(com.brirador.wygljava.R.id.list_view);
        GridView items = Screens.row(stages, com.brirador.wygljava.R.id.tv_model_name, stage).findViewById(com.brirador.wygljava.R.id.gv_menu);
        Screens.clickItem(items, com.brirador.wygljava.R.id.tv_menu, item);
    }

    /**
     * The item's progress screen; the first time for a stage it asks for the community, and 阳光花园
     * is chosen there. Its batches are shown.
     */
    static CheckHouseProgressActivity progress(CheckHouseMenuActivity menu, String stage, String item) throws Exception {
        tap(menu, stage, item);
        CheckHouseProgressActivity first = Shell.started(menu, CheckHouseProgressActivity.class);
        CheckHouseProgressActivity progress = first;
        StubServerRule.waitFor(() -> first.isFinishing() || batches(first).getChildCount() > 0);
        if (first.isFinishing()) {
            CheckCommunityActivity communities = Shell.started(first, CheckCommunityActivity.class);
            ListView list = ((PullToRefreshListView) communities.findViewById(com.brirador.wygljava.R.id.list_view)).getRefreshableView();
            StubServerRule.waitFor(() -> Screens.row(list, com.brirador.wygljava.R.id.tv_name, "阳光花园") != null);
            Screens.click(Screens.row(list, com.brirador.wygljava.R.id.tv_name, "阳光花园").findViewById(com.brirador.wygljava.R.id.tv_name));
            progress = Shell.started(communities, CheckHouseProgressActivity.class);
        }
        ViewGroup batches = batches(progress);
        StubServerRule.waitFor(() -> Screens.row(batches, com.brirador.wygljava.R.id.tv_problem_type, "一期交付") != null);
        return progress;
    }

    private static ViewGroup batches(CheckHouseProgressActivity progress) {
        return (ViewGroup) ((ViewGroup) progress.findViewById(com.brirador.wygljava.R.id.nb_batch)).getChildAt(0);
    }

    /** 去验房 on the progress screen, then building 1栋 and room 101 in its pickers. */
    static CheckHouseDetailActivity room101(CheckHouseProgressActivity progress) throws Exception {
        Screens.click(progress.findViewById(com.brirador.wygljava.R.id.tv_to_check_house));
        StubServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog buildings = ShadowAlertDialog.getLatestAlertDialog();
        StubServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != buildings);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        CheckHouseDetailActivity room = Shell.started(progress, CheckHouseDetailActivity.class);
        // the room's problems and plans arrive: the plan page gets its adapter
        ViewPager plans = room.getFragment(CheckHouseRoomModelFragment.class).getView()
                .findViewById(com.brirador.wygljava.R.id.view_pager);
        StubServerRule.waitFor(() -> plans.getAdapter() != null);
        return room;
    }

    /**
     * On the new problem's form: the part 客厅, then the report class reached through the names
     * tapped in turn; its repair unit 精装单位 then shows.
     */
    static void partAndClass(CheckHouseNewProblemActivity form, String... classes) throws Exception {
        Screens.click(form.findViewById(com.brirador.wygljava.R.id.tv_problem_part));
        CheckHouseSelectParamActivity parts = Screens.next(form, CheckHouseSelectParamActivity.class);
        Screens.clickItem(parts.findViewById(com.brirador.wygljava.R.id.list_view), android.R.id.text1, "客厅");
        Screens.handBack(form, parts);
        Screens.click(form.findViewById(com.brirador.wygljava.R.id.tv_problem_attention));
        CheckHouseSelectReportClassActivity list = Screens.next(form, CheckHouseSelectReportClassActivity.class);
        for (String name : classes) {
            Screens.clickItem(list.findViewById(com.brirador.wygljava.R.id.list_view), android.R.id.text1, name);
        }
        Screens.handBack(form, list);
        TextView unit = form.findViewById(com.brirador.wygljava.R.id.tv_response_department);
        StubServerRule.waitFor(() -> "精装单位".equals(unit.getText().toString()));
    }

    /**
     * A problem in the living room of 1栋101, marked on its plan, recorded by 张工 and handed to
     * 精装单位 (张工's unit).
     */
    static int problem(StubServer server, CheckStage stage) {
        JsonObject problem = new JsonObject();
        problem.addProperty("projectId", 201);
        problem.addProperty("batchId", 501);
        problem.addProperty("checkStage", stage.getStage());
        problem.addProperty("checkType", 0);
        problem.addProperty("houseId", 302);
        problem.addProperty("housePositionid", 601);
        problem.addProperty("standardProblemid", 801);
        problem.addProperty("mendUnitid", "901");
        problem.addProperty("checkFileid", "");
        problem.addProperty("checkMemo", "墙面开裂");
        problem.addProperty("layoutimgId", 701);
        problem.addProperty("xnumber", 0.5);
        problem.addProperty("ynumber", 0.5);
        return CheckHouseEndpoints.record(server, USER, problem);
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

    /** Waits until the image view shows the picture the app loaded. */
    static void loaded(ImageView image) throws Exception {
        StubServerRule.waitFor(() -> image.getDrawable() != null);
    }

    /** Once the room's plan has loaded on the mark screen, the inspector taps its middle. */
    static void markMiddle(CheckHouseMarkProblemLocationActivity plan) throws Exception {
        MarkImageView image = (MarkImageView) ((ViewPager) plan.findViewById(com.brirador.wygljava.R.id.view_pager)).getChildAt(0);
        loaded(image);
        View root = plan.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        long now = SystemClock.uptimeMillis();
        float x = image.getWidth() / 2f;
        float y = image.getHeight() / 2f;
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** From the room, a new problem's form with its place marked in the middle of the plan. */
    static CheckHouseNewProblemActivity markedProblem(CheckHouseDetailActivity room) throws Exception {
        Screens.click(room.findViewById(com.brirador.wygljava.R.id.tv_add_problem));
        CheckHouseNewProblemActivity form = Screens.next(room, CheckHouseNewProblemActivity.class);
        Screens.click(form.findViewById(com.brirador.wygljava.R.id.tv_mark_location));
        CheckHouseMarkProblemLocationActivity plan = Screens.next(form, CheckHouseMarkProblemLocationActivity.class);
        markMiddle(plan);
        Screens.click(plan.findViewById(R.id.tv_page_right));
        Screens.handBack(form, plan);
        return form;
    }

    /** A photo taken of the problem (a small picture file). */
    static File photo() throws Exception {
        File file = File.createTempFile("problem", ".png");
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
