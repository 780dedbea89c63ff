/*
 * Takes one problem seeded on the stub server through both of its stages from the undertake
 * overview. 我的待整改 opens it for rectification with a description and a photo, and 我的待复查 then opens
 * it again for the recheck. After each submit the seeded problem's status text is checked, ending
 * at 已完成 with two log entries. R here is the delegate library's, so the app's own ids are written
 * out in full.
 */
package com.brirador.wygljava.activity.undertake;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brirador.delegate.R;
import com.brirador.delegate.widget.photo.TakePhotoLayout;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.Shell;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Problems found in undertake inspection: rectified, then rechecked. */
@RunWith(RobolectricTestRunner.class)
public class UndertakeProblemListActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aProblemIsRectifiedAndThenPassesItsRecheck() throws Exception {
        // The seeded problem object is read again after each submit, so the status asserts rely on
        // it following the server's changes.
        JsonObject problem = Undertake.problem(server.get());
        UndertakeInspectionActivity home = Undertake.home(server.get());

        UndertakeProblemDetailActivity rectify = open(home, com.brirador.wygljava.R.id.ll_mine_need_rectify);
        Screens.click(rectify.findViewById(com.brirador.wygljava.R.id.tv_submit));
        // Submitting with no description is refused at once with a toast, so no wait is needed
        // before the assert.
        assertEquals("请输入整改描述", ShadowToast.getTextOfLatestToast());
        ((EditText) rectify.findViewById(com.brirador.wygljava.R.id.et_process)).setText("已重新粉刷");
        File photo = File.createTempFile("wall", ".png");
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", photo);
        ((TakePhotoLayout) rectify.findViewById(com.brirador.wygljava.R.id.take_photo)).addPhoto(photo.getAbsolutePath());
        Screens.click(rectify.findViewById(com.brirador.wygljava.R.id.tv_submit));
        // Each submit first asks for confirmation; tv_dialog_confirm is the delegate dialog's
        // confirm button.
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm));
        StubServerRule.waitFor(rectify::isFinishing);
        assertEquals("待复查", problem.get("ProblemStatusText").getAsString());

        UndertakeProblemDetailActivity recheck = open(home, com.brirador.wygljava.R.id.ll_mine_need_recheck);
        // the rectification's photo shows from the server
        ListView process = recheck.findViewById(com.brirador.wygljava.R.id.list_view);
        StubServerRule.waitFor(() -> Screens.row(process, com.brirador.wygljava.R.id.tv_process_describe, "已重新粉刷") != null);
        // The rectification's photos sit in the photo wall of the process row that carries its
        // description.
        GridView wall = Screens.row(process, com.brirador.wygljava.R.id.tv_process_describe, "已重新粉刷").findViewById(com.brirador.wygljava.R.id.gv_photo_wall);
        Screens.row(wall, 0, "");
        StubServerRule.waitFor(() -> ((ImageView) wall.getChildAt(0)).getDrawable() != null);
        // The result box is ticked before the recheck is submitted, and the problem must then end
        // as 已完成.
        Screens.click(recheck.findViewById(com.brirador.wygljava.R.id.cb_result));
        Screens.click(recheck.findViewById(com.brirador.wygljava.R.id.tv_submit));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm));
        StubServerRule.waitFor(recheck::isFinishing);
        assertEquals("已完成", problem.get("ProblemStatusText").getAsString());
        // Two log entries are expected, one for each submit.
        assertEquals(2, problem.getAsJsonArray("LogList").size());
    }

    /** The problems of the overview's entry (我的待整改, 我的待复查), and the first one opened. */
    private static UndertakeProblemDetailActivity open(UndertakeInspectionActivity home, int entry) throws Exception {
        // open runs twice on the same overview, so earlier starts are cleared and Shell.started
        // sees the list this tap opened.
        shadowOf(home).clearNextStartedActivities();
        Screens.click(home.findViewById(entry));
        UndertakeProblemListActivity list = Shell.started(home, UndertakeProblemListActivity.class);
        Screens.clickRow(list.findViewById(com.brirador.wygljava.R.id.recycler_view), com.brirador.wygljava.R.id.tv_problem_name, "墙面平整");
        // the first problem is numbered 1
        assertEquals("1", ((android.widget.TextView) Screens.row(list.findViewById(com.brirador.wygljava.R.id.recycler_view),
                com.brirador.wygljava.R.id.tv_problem_name, "墙面平整").findViewById(com.brirador.wygljava.R.id.tv_id)).getText().toString());
        UndertakeProblemDetailActivity detail = Screens.next(list, UndertakeProblemDetailActivity.class);
        // The detail loads from the server, so the wait holds until the check position shows 1栋大堂.
        StubServerRule.waitFor(() -> ((android.widget.TextView) detail.findViewById(com.brirador.wygljava.R.id.tv_check_position))
                .getText().toString().contains("1栋大堂"));
        return detail;
    }
}
