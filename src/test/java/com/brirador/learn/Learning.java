package com.brirador.learn;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brirador.stub.server.StubServer;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.learn.fragment.LearnCourseFragment;
import com.google.gson.JsonObject;

import static org.robolectric.Shadows.shadowOf;

/**
 * The learning tests' way in, as 张工 (user 102) goes: a phone used by touch, the login, 在线学习 on
 * the workbench; a lesson the user is already enrolled in, and a note, go into the stand-in's tables.
 */
class Learning {

    static final String USER = "102";

    /** Logs in and opens 在线学习 from the workbench. */
    static LearnCenterActivity center(StubServer server) throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Shell.useServer(server, true);
        MainActivity main = Shell.login();
        Shell.openMenu(main, "在线学习");
        LearnCenterActivity center = Shell.started(main, LearnCenterActivity.class);
        // a plain start is on the list of starts for a result too: taken off, the center's own come next
        shadowOf(main).getNextStartedActivityForResult();
        return center;
    }

    /** The user is enrolled in the lesson. */
    static void enrolled(StubServer server, String lessonId) {
        JsonObject row = new JsonObject();
        row.addProperty("studyID", String.valueOf(server.nextId()));
        row.addProperty("userID", USER);
        row.addProperty("lessonID", lessonId);
        row.addProperty("finished", false);
        server.table("learnEnrolment").add(row);
    }

    /** The user's note on the lesson: status 0 a draft, 1 submitted. */
    static void note(StubServer server, String lessonId, String content, int status) {
        JsonObject note = new JsonObject();
        note.addProperty("userID", USER);
        note.addProperty("lessonID", lessonId);
        note.addProperty("title", "消防要点");
        note.addProperty("content", content);
        note.addProperty("status", String.valueOf(status));
        server.table("learnNote").add(note);
    }

    /** The 学习中 tab, and the course information of the lesson tapped there. */
    static LearnCourseInfoActivity inTheLearn(LearnCenterActivity center, String lesson) throws Exception {
        // the tabs work once the course types have come
        StubServerRule.waitFor(() -> visibleCourseList(center) != null);
        Screens.click(center.findViewById(R.id.rb_in_the_learn));
        StubServerRule.waitFor(() -> Screens.row(visibleCourseList(center), R.id.tv_course_name, lesson) != null);
        Screens.click(Screens.row(visibleCourseList(center), R.id.tv_course_name, lesson));
        // taken off the started lists, so that the screens the course information starts come next
        LearnCourseInfoActivity info = Screens.next(center, LearnCourseInfoActivity.class);
        Shell.startedForResult(center);
        StubServerRule.waitFor(() -> lesson.equals(text(info, R.id.tv_course_name)));
        return info;
    }

    static ViewGroup visibleCourseList(LearnCenterActivity center) {
        for (Fragment fragment : center.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LearnCourseFragment && fragment.isVisible()) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        return null;
    }

    /** The row of the course (part of a lesson) on the course information screen, once shown. */
    static View course(LearnCourseInfoActivity info, String name) throws Exception {
        StubServerRule.waitFor(() -> Screens.row(info.findViewById(R.id.recycler_view), R.id.tv_course_name, name) != null);
        return Screens.row(info.findViewById(R.id.recycler_view), R.id.tv_course_name, name);
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
