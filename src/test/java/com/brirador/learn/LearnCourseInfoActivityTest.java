package com.brirador.learn;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.http.ApiLearnRetrofit;
import com.brirador.learn.fragment.LearnCourseFragment;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LearnCourseInfoActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void signIn() {
        // what the host app's login stores for the learning service
        LocalManager.getInstance().storeV8UserId(101L);
    }

    @Test
    public void aCourseAppliedForLeavesTheListToApplyAndIsInProgress() throws Exception {
        LearnCenterActivity center = Robolectric.buildActivity(LearnCenterActivity.class).setup().get();
        StubServerRule.waitFor(() -> visibleCourseList(center) != null);
        Screens.clickRow(visibleCourseList(center), R.id.tv_course_name, "消防安全培训");

        LearnCourseInfoActivity info = Screens.next(center, LearnCourseInfoActivity.class);
        StubServerRule.waitFor(() -> "消防安全培训".equals(text(info, R.id.tv_course_name)));
        assertEquals("立即报名", text(info, R.id.tv_submit));
        info.findViewById(R.id.tv_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        StubServerRule.waitFor(() -> "完成学习".equals(text(info, R.id.tv_submit)));

        Screens.handBack(center, info);
        StubServerRule.waitFor(() -> Screens.row(visibleCourseList(center), R.id.tv_course_name, "消防安全培训") == null);
        center.findViewById(R.id.rb_in_the_learn).performClick();
        StubServerRule.waitFor(() -> Screens.row(visibleCourseList(center), R.id.tv_course_name, "消防安全培训") != null);
    }

    @Test
    public void aLessonIsNotFinishedWhileItsNoteIsADraft() throws Exception {
        ApiLearnRetrofit.getInstance().learnCourseApply("L1").blockingFirst();
        ApiLearnRetrofit.getInstance().saveLearnNote("L1", "消防要点", "未写完", 0, 101L).blockingFirst();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearnCourseInfoActivity.class)
                .putExtra(LearnCourseInfoActivity.EXTRA_LESSON_ID, "L1")
                .putExtra("extra_type", LearnCenterActivity.PageType.InTheLearn);
        LearnCourseInfoActivity info = Robolectric.buildActivity(LearnCourseInfoActivity.class, intent).setup().get();
        StubServerRule.waitFor(() -> "消防安全培训".equals(text(info, R.id.tv_course_name)));

        info.findViewById(R.id.tv_submit).performClick();
        assertEquals("填写学习笔记并提交后才可以完成学习",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)).getText().toString());
        assertEquals("L1", ApiLearnRetrofit.getInstance().loadLearnCourseList("1", 3).blockingFirst().resultData.get(0).lessonID);
    }

    static ViewGroup visibleCourseList(LearnCenterActivity center) {
        for (Fragment fragment : center.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LearnCourseFragment && fragment.isVisible()) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        return null;
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
