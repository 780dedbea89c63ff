/*
 * Runs a web lesson. Tapping its play button first calls a preview service, and only after that
 * reply is the web screen started for a result. Study time advances by 90 simulated seconds and
 * stopping must record those 90 seconds in learnLog. The course screen then shows 1 分钟, and the
 * final submit marks the enrolment finished.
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LearnWebViewActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aWebPartOpensThroughThePreviewServiceItsTimeIsCountedAndTheLessonFinished() throws Exception {
        Learning.enrolled(server.get(), "L1");
        // As in the video test, a submitted note with status 1 is stored so the final submit is
        // allowed.
        Learning.note(server.get(), "L1", "先报警再疏散", 1);
        LearnCenterActivity center = Learning.center(server.get());
        LearnCourseInfoActivity info = Learning.inTheLearn(center, "消防安全培训");
        Screens.click(Learning.course(info, "消防安全知识").findViewById(R.id.tv_player));

        // the web page opens once the preview service has answered
        StubServerRule.waitFor(() -> LearnWebViewActivity.class.getName().equals(
                shadowOf(info).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        // Fetched only after the wait, because until the preview service replies, the next started
        // activity is not the web screen.
        LearnWebViewActivity web = Screens.next(info, LearnWebViewActivity.class);
        // the stop needs the start's answer (its loading closes), which may come after the stand-in wrote the log
        Dialog loading = ShadowDialog.getLatestDialog();
        StubServerRule.waitFor(() -> !loading.isShowing() && server.get().table("learnLog").size() == 1);
        // Advances the main looper by 90 simulated seconds, the amount the stop must send and the
        // assertion below reads from learnLog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        Screens.click(web.findViewById(R.id.ll_stop_study));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm));
        StubServerRule.waitFor(web::isFinishing);
        assertEquals(90, server.get().table("learnLog").get(0).get("seconds").getAsLong());

        Screens.handBack(info, web);
        // 90 seconds show as 1 分钟 because the course screen keeps whole minutes only.
        StubServerRule.waitFor(() -> "1 分钟".equals(Learning.text(info, R.id.tv_already_study_time)));
        Screens.click(info.findViewById(R.id.tv_submit));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm));
        StubServerRule.waitFor(info::isFinishing);
        assertTrue(server.get().table("learnEnrolment").get(0).get("finished").getAsBoolean());
    }
}
