package com.brirador.learn;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.http.ApiLearnRetrofit;
import com.brirador.testsupport.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.brirador.learn.LearnCourseInfoActivityTest.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LearnNoteActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void applyForALesson() {
        LocalManager.getInstance().storeV8UserId(101L);
        ApiLearnRetrofit.getInstance().learnCourseApply("L1").blockingFirst();
    }

    @Test
    public void aSavedNoteComesBackForEditingUntilItIsSubmitted() throws Exception {
        LearnNoteActivity note = open();
        write(note, "消防要点", "先报警");
        note.findViewById(R.id.iv_note_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        StubServerRule.waitFor(note::isFinishing);

        LearnNoteActivity again = open();
        StubServerRule.waitFor(() -> "先报警".equals(text(again, R.id.et_content)));
        assertEquals("消防要点", text(again, R.id.et_title));
        write(again, "消防要点", "先报警，再疏散");
        again.findViewById(R.id.iv_note_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        StubServerRule.waitFor(again::isFinishing);

        assertEquals("1", ApiLearnRetrofit.getInstance().loadLearnNote("L1", 101L).blockingFirst().resultData.get(0).status);
        LearnNoteActivity submitted = open();
        Dialog loading = ShadowDialog.getLatestDialog();
        StubServerRule.waitFor(() -> !loading.isShowing());
        assertEquals("", text(submitted, R.id.et_content));
    }

    private static LearnNoteActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearnNoteActivity.class)
                .putExtra(LearnNoteActivity.EXTRA_LESSON_ID, "L1");
        return Robolectric.buildActivity(LearnNoteActivity.class, intent).setup().get();
    }

    private static void write(LearnNoteActivity note, String title, String content) {
        ((EditText) note.findViewById(R.id.et_title)).setText(title);
        ((EditText) note.findViewById(R.id.et_content)).setText(content);
    }
}
