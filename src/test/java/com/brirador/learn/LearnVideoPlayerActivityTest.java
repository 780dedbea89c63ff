/*
 * Plays a video lesson and checks that its study time is counted, sent to the server and shown on
 * the course screen. It also checks that the lesson can then be finished. The main looper is
 * advanced by 125 simulated seconds and the stop is confirmed. With a submitted note in place, the
 * final submit must mark the enrolment finished on the server.
 */
package com.brirador.learn;

import android.app.Dialog;
import android.os.Looper;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.brirador.learn.Learning.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LearnVideoPlayerActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void videoStudyTimeIsCountedAndTheLessonFinished() throws Exception {
        Learning.enrolled(server.get(), "L1");
        // finishing asks for a submitted note
        Learning.note(server.get(), "L1", "先报警再疏散", 1);
        LearnCourseInfoActivity info = Learning.inTheLearn(Learning.center(server.get()), "消防安全培训");
        Screens.click(Learning.course(info, "灭火器使用演示").findViewById(R.id.tv_player));

        LearnVideoPlayerActivity player = Screens.next(info, LearnVideoPlayerActivity.class);
        // the stop needs the start's answer (its loading closes), which may come after the stand-in wrote the log
        Dialog loading = ShadowDialog.getLatestDialog();
        StubServerRule.waitFor(() -> !loading.isShowing() && server.get().table("learnLog").size() == 1);
        // Runs the main looper's timers for 125 simulated seconds. The counter then reads 2
        // minutes 5 seconds without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125));
        assertEquals(" 2分 5秒", text(player, R.id.tv_study_duration));
        Screens.click(player.findViewById(R.id.ll_stop_study));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm));
        StubServerRule.waitFor(player::isFinishing);

        Screens.handBack(info, player);
        // The course screen shows whole minutes, so 125 seconds appear as 2 分钟 and the extra 5
        // seconds are dropped.
        StubServerRule.waitFor(() -> "2 分钟".equals(text(info, R.id.tv_already_study_time)));
        Screens.click(info.findViewById(R.id.tv_submit));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm));
        StubServerRule.waitFor(info::isFinishing);
        // The server's enrolment row confirms that the lesson was finished, not only that the
        // screen closed.
        assertTrue(server.get().table("learnEnrolment").get(0).get("finished").getAsBoolean());
    }
}
