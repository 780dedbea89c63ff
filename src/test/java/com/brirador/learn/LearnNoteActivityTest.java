/*
 * Follows a study note from the course information screen through saving and submitting. A saved
 * note reopens with its title and content for editing. Once submitted, the server's learnNote row
 * has status "1" and the note screen opens empty. open taps the title's right-hand button and
 * fetches the note screen, and write fills both fields.
 */
package com.brirador.learn;

import android.app.Dialog;
import android.widget.EditText;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.brirador.learn.Learning.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LearnNoteActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aSavedNoteComesBackForEditingUntilItIsSubmitted() throws Exception {
        Learning.enrolled(server.get(), "L1");
        LearnCourseInfoActivity info = Learning.inTheLearn(Learning.center(server.get()), "消防安全培训");
        LearnNoteActivity note = open(info);
        write(note, "消防要点", "先报警");
        // iv_note_save keeps the note as a draft, while iv_note_confirm further down submits it.
        // Both ask for confirmation in a dialog.
        Screens.click(note.findViewById(R.id.iv_note_save));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm));
        StubServerRule.waitFor(note::isFinishing);
        Screens.handBack(info, note);

        LearnNoteActivity again = open(info);
        // The saved note loads asynchronously, so the test waits on the content first and then
        // checks the title directly.
        StubServerRule.waitFor(() -> "先报警".equals(text(again, R.id.et_content)));
        assertEquals("消防要点", text(again, R.id.et_title));
        write(again, "消防要点", "先报警，再疏散");
        Screens.click(again.findViewById(R.id.iv_note_confirm));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm));
        StubServerRule.waitFor(again::isFinishing);
        Screens.handBack(info, again);

        assertEquals("1", server.get().table("learnNote").get(0).get("status").getAsString());
        LearnNoteActivity submitted = open(info);
        // The latest dialog is the loading dialog shown when the screen opens. Once it closes the
        // load is done, so the empty content is a real result, not a read made too early.
        Dialog loading = ShadowDialog.getLatestDialog();
        StubServerRule.waitFor(() -> !loading.isShowing());
        assertEquals("", text(submitted, R.id.et_content));
    }

    /** The note button in the title of the course information screen. */
    private static LearnNoteActivity open(LearnCourseInfoActivity info) throws Exception {
        // This id comes from com.brirador.delegate.R, not from the learn package's R used by the
        // other lookups.
        Screens.click(info.findViewById(com.brirador.delegate.R.id.rl_page_right));
        return Screens.next(info, LearnNoteActivity.class);
    }

    private static void write(LearnNoteActivity note, String title, String content) {
        ((EditText) note.findViewById(R.id.et_title)).setText(title);
        ((EditText) note.findViewById(R.id.et_content)).setText(content);
    }
}
