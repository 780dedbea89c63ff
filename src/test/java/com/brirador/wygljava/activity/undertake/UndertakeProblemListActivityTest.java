package com.brirador.wygljava.activity.undertake;

import android.content.Intent;
import android.widget.EditText;

import com.brirador.delegate.R;
import com.brirador.stub.server.UndertakeEndpoints;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Problems found in undertake inspection: rectified, then rechecked. */
@RunWith(RobolectricTestRunner.class)
public class UndertakeProblemListActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aProblemIsRectifiedAndThenPassesItsRecheck() throws Exception {
        Undertake.signIn();
        long id = Undertake.problem(server.get());
        JsonObject problem = UndertakeEndpoints.problem(server.get(), id);

        UndertakeProblemDetailActivity rectify = open(0);
        Screens.click(rectify.findViewById(com.brirador.wygljava.R.id.tv_submit));
        assertEquals("请输入整改描述", ShadowToast.getTextOfLatestToast());
        ((EditText) rectify.findViewById(com.brirador.wygljava.R.id.et_process)).setText("已重新粉刷");
        Screens.click(rectify.findViewById(com.brirador.wygljava.R.id.tv_submit));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm));
        StubServerRule.waitFor(rectify::isFinishing);
        assertEquals("待复查", problem.get("ProblemStatusText").getAsString());

        UndertakeProblemDetailActivity recheck = open(1);
        Screens.click(recheck.findViewById(com.brirador.wygljava.R.id.cb_result));
        Screens.click(recheck.findViewById(com.brirador.wygljava.R.id.tv_submit));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm));
        StubServerRule.waitFor(recheck::isFinishing);
        assertEquals("已完成", problem.get("ProblemStatusText").getAsString());
        assertEquals(2, problem.getAsJsonArray("LogList").size());
    }

    /** The list of problems in the given state (0 待整改, 1 待复查), and the first one opened. */
    private static UndertakeProblemDetailActivity open(int status) throws Exception {
        UndertakeProblemListActivity list = Robolectric.buildActivity(UndertakeProblemListActivity.class,
                new Intent().putExtra(UndertakeProblemListActivity.EXTRA_STATUS, status)).setup().get();
        Screens.clickRow(list.findViewById(com.brirador.wygljava.R.id.recycler_view), com.brirador.wygljava.R.id.tv_problem_name, "墙面平整");
        UndertakeProblemDetailActivity detail = Screens.next(list, UndertakeProblemDetailActivity.class);
        StubServerRule.waitFor(() -> ((android.widget.TextView) detail.findViewById(com.brirador.wygljava.R.id.tv_check_position))
                .getText().toString().contains("1栋大堂"));
        return detail;
    }
}
