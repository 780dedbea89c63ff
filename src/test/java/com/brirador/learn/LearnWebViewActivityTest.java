package com.brirador.learn;

import android.os.Looper;
import android.view.View;

import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.http.ApiLearnRetrofit;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.brirador.learn.LearnCourseInfoActivityTest.visibleCourseList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LearnWebViewActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aWebCourseOpensThroughThePreviewServiceAndItsStudyTimeIsSent() throws Exception {
        LocalManager.getInstance().storeV8UserId(101L);
        ApiLearnRetrofit.getInstance().learnCourseApply("L1").blockingFirst();
        LearnCenterActivity center = Robolectric.buildActivity(LearnCenterActivity.class).setup().get();
        // the course list brings the preview service's address along
        StubServerRule.waitFor(() -> LocalManager.getInstance().getYuLanUrl().startsWith(server.get().url()));
        center.findViewById(R.id.rb_in_the_learn).performClick();
        StubServerRule.waitFor(() -> Screens.row(visibleCourseList(center), R.id.tv_course_name, "消防安全培训") != null);
        Screens.row(visibleCourseList(center), R.id.tv_course_name, "消防安全培训").performClick();

        LearnCourseInfoActivity info = Screens.next(center, LearnCourseInfoActivity.class);
        shadowOf(center).getNextStartedActivityForResult();
        StubServerRule.waitFor(() -> Screens.row(info.findViewById(R.id.recycler_view), R.id.tv_course_name, "消防安全知识") != null);
        View row = Screens.row(info.findViewById(R.id.recycler_view), R.id.tv_course_name, "消防安全知识");
        row.findViewById(R.id.tv_player).performClick();

        LearnWebViewActivity web = Screens.next(info, LearnWebViewActivity.class);
        StubServerRule.waitFor(() -> server.get().table("learnLog").size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        web.findViewById(R.id.ll_stop_study).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        StubServerRule.waitFor(web::isFinishing);
        assertEquals(30, server.get().table("learnLog").get(0).get("seconds").getAsLong());
    }
}
