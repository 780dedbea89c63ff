/*
 * Sits an exam from the learning center's 我的考试 tab, answers three questions and submits. The score
 * is then checked on the center's row and on the score screen. section finds a titled section's
 * inner list inside LearnMineExamFragment. answer lays out the exam's pager so its pages exist,
 * finds the question's page by its number prefix, picks the option and presses next. The given
 * answers are expected to score 60 of 100.
 */
package com.brirador.learn;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.learn.fragment.LearnMineExamFragment;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.brirador.learn.Learning.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LearnExamActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aSubmittedExamIsScoredFromItsAnswers() throws Exception {
        LearnCenterActivity center = Learning.center(server.get());
        StubServerRule.waitFor(() -> section(center, "正在考试") != null);
        Screens.clickRow(section(center, "正在考试"), R.id.tv_course_name, "消防安全考试");

        LearnExamActivity exam = Screens.next(center, LearnExamActivity.class);
        // 1/3 shows that the exam has loaded with three questions and the first one current.
        StubServerRule.waitFor(() -> "1/3".equals(text(exam, R.id.tv_exam_count)));
        answer(exam, 0, "B、绿色区域");
        answer(exam, 1, "A、立即报警");
        answer(exam, 2, "错误");
        // Confirming this dialog sends the answers, and the exam screen finishes once the server
        // has replied.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        StubServerRule.waitFor(exam::isFinishing);

        Screens.handBack(center, exam);
        // Both the 查看成绩 section and the exam's row inside it must exist, since section returns
        // null until that section is listed.
        StubServerRule.waitFor(() -> section(center, "查看成绩") != null
                && Screens.row(section(center, "查看成绩"), R.id.tv_course_name, "消防安全考试") != null);
        View row = Screens.row(section(center, "查看成绩"), R.id.tv_course_name, "消防安全考试");
        assertEquals("总分100分 | 得分60分", ((TextView) row.findViewById(R.id.tv_course_info)).getText().toString());
        row.performClick();

        LearnScoreActivity score = Screens.next(center, LearnScoreActivity.class);
        StubServerRule.waitFor(() -> "60".equals(text(score, R.id.tv_score)));
        assertEquals("1", text(score, R.id.tv_left_problem));
        // 60 of the pass score 60 has passed
        assertEquals(R.drawable.lc_score_pass, shadowOf(((ImageView) score.findViewById(R.id.iv_score_result)).getDrawable()).getCreatedFromResId());
    }

    /** Picks the option on the question's page, then goes on (on the last page: submit). */
    private static void answer(LearnExamActivity exam, int question, String option) throws Exception {
        ViewGroup pager = exam.findViewById(R.id.view_pager);
        // The pager only creates its page views during measure and layout. It is therefore given a
        // fixed 1080 by 1920 size before its children are searched.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            String problem = ((TextView) pager.getChildAt(i).findViewById(R.id.tv_problem)).getText().toString();
            // Pages are matched by text prefix: question 0 looks for "1、" and question 2 for "3、".
            // If several pages match, the last one wins.
            if (problem.startsWith((question + 1) + "、")) {
                page = pager.getChildAt(i);
            }
        }
        // If no page matched, page is still null and this line throws a NullPointerException.
        Screens.clickRow(page.findViewById(R.id.recycler_view), R.id.tv_item, option);
        exam.findViewById(R.id.tv_problem_next).performClick();
    }

    /** The inner list under the "我的考试" tab's section of that title, or null. */
    private static ViewGroup section(LearnCenterActivity center, String title) {
        // Clicking the tab on every call brings the exam fragment and its view up before the
        // search. The first LearnMineExamFragment with a view decides the result.
        center.findViewById(R.id.rb_mine_exam).performClick();
        for (Fragment fragment : center.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LearnMineExamFragment && fragment.getView() != null) {
                View wrapper = Screens.row(fragment.getView().findViewById(R.id.recycler_view), R.id.tv_item_type, title);
                return wrapper == null ? null : wrapper.findViewById(R.id.recycler_view);
            }
        }
        return null;
    }
}
