/*
 * Covers the course information screen opened from the learning center. Applying for a course
 * moves it from the center's current list to the in-progress tab, and finishing a lesson is
 * refused while its note is a draft. Server state is prepared through the Learning helpers and
 * checked in the server's tables. Each waitFor holds until asynchronous loads have reached the
 * views.
 */
package com.brirador.learn;

import android.widget.TextView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.brirador.learn.Learning.text;
import static com.brirador.learn.Learning.visibleCourseList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LearnCourseInfoActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aCourseAppliedForLeavesTheListToApplyAndIsInProgress() throws Exception {
        LearnCenterActivity center = Learning.center(server.get());
        StubServerRule.waitFor(() -> visibleCourseList(center) != null);
        Screens.clickRow(visibleCourseList(center), R.id.tv_course_name, "消防安全培训");

        LearnCourseInfoActivity info = Screens.next(center, LearnCourseInfoActivity.class);
        StubServerRule.waitFor(() -> "消防安全培训".equals(text(info, R.id.tv_course_name)));
        // Before enrolment the button reads 立即报名. After the confirm dialog it must change to 完成学习,
        // which shows the enrolment took effect.
        assertEquals("立即报名", text(info, R.id.tv_submit));
        Screens.click(info.findViewById(R.id.tv_submit));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm));
        StubServerRule.waitFor(() -> "完成学习".equals(text(info, R.id.tv_submit)));

        Screens.handBack(center, info);
        // The course must first disappear from the center's current list. Only then is the
        // rb_in_the_learn tab opened, where it must appear.
        StubServerRule.waitFor(() -> Screens.row(visibleCourseList(center), R.id.tv_course_name, "消防安全培训") == null);
        Screens.click(center.findViewById(R.id.rb_in_the_learn));
        StubServerRule.waitFor(() -> Screens.row(visibleCourseList(center), R.id.tv_course_name, "消防安全培训") != null);
    }

    @Test
    public void aLessonIsNotFinishedWhileItsNoteIsADraft() throws Exception {
        Learning.enrolled(server.get(), "L1");
        // The last argument 0 stores the note unsubmitted. The video and web tests pass 1 for a
        // submitted note.
        Learning.note(server.get(), "L1", "未写完", 0);
        LearnCourseInfoActivity info = Learning.inTheLearn(Learning.center(server.get()), "消防安全培训");
        Learning.course(info, "消防安全知识");

        Screens.click(info.findViewById(R.id.tv_submit));
        assertEquals("填写学习笔记并提交后才可以完成学习",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)).getText().toString());
        // The refusal is also checked on the server, where the enrolment row stays unfinished.
        assertFalse(server.get().table("learnEnrolment").get(0).get("finished").getAsBoolean());
    }
}
