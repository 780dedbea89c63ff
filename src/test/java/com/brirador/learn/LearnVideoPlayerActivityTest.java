package com.brirador.learn;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.http.ApiLearnRetrofit;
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

import java.time.Duration;

import static com.brirador.learn.LearnCourseInfoActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LearnVideoPlayerActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private LearnCourseInfoActivity mInfo;

    @Before
    public void openAnAppliedLesson() throws Exception {
        LocalManager.getInstance().storeV8UserId(101L);
        ApiLearnRetrofit.getInstance().learnCourseApply("L1").blockingFirst();
        // finishing asks for a submitted note
        ApiLearnRetrofit.getInstance().saveLearnNote("L1", "消防要点", "先报警再疏散", 1, 101L).blockingFirst();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearnCourseInfoActivity.class)
                .putExtra(LearnCourseInfoActivity.EXTRA_LESSON_ID, "L1")
                .putExtra("extra_type", LearnCenterActivity.PageType.InTheLearn);
        mInfo = Robolectric.buildActivity(LearnCourseInfoActivity.class, intent).setup().get();
    }

    @Test
    public void videoStudyTimeIsCountedAndTheLessonFinished() throws Exception {
        StubServerRule.waitFor(() -> Screens.row(mInfo.findViewById(R.id.recycler_view), R.id.tv_course_name, "灭火器使用演示") != null);
        View row = Screens.row(mInfo.findViewById(R.id.recycler_view), R.id.tv_course_name, "灭火器使用演示");
        row.findViewById(R.id.tv_player).performClick();

        LearnVideoPlayerActivity player = Screens.next(mInfo, LearnVideoPlayerActivity.class);
        StubServerRule.waitFor(() -> server.get().table("learnLog").size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125));
        assertEquals(" 2分 5秒", text(player, R.id.tv_study_duration));
        player.findViewById(R.id.ll_stop_study).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        StubServerRule.waitFor(player::isFinishing);

        Screens.handBack(mInfo, player);
        StubServerRule.waitFor(() -> "2 分钟".equals(text(mInfo, R.id.tv_already_study_time)));
        mInfo.findViewById(R.id.tv_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        StubServerRule.waitFor(mInfo::isFinishing);
        assertEquals("L1", ApiLearnRetrofit.getInstance().loadLearnCourseList("1", 2).blockingFirst().resultData.get(0).lessonID);
    }
}
