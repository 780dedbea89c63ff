package com.brirador.wygljava.activity;

import android.widget.EditText;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** An owner's vote code is verified once; an unknown code is refused. */
@RunWith(RobolectricTestRunner.class)
public class VoteAndVerifyActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aVoteCodeIsVerifiedOnce() throws Exception {
        VoteAndVerifyActivity screen = Staff.openMenu(server.get(), "7708", "投票核验", VoteAndVerifyActivity.class);
        Screens.click(screen.findViewById(R.id.tv_submit));
        assertEquals("请输入核验码", ShadowToast.getTextOfLatestToast());

        verify(screen, "TP20269999");
        StubServerRule.waitFor(() -> "核验码无效".equals(ShadowToast.getTextOfLatestToast()));

        verify(screen, "TP20260001");
        StubServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("核验通过: 1栋101 张三", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(true, server.get().table("voteCode").get(0).get("Verified").getAsBoolean());
    }

    private static void verify(VoteAndVerifyActivity screen, String code) throws Exception {
        ((EditText) screen.findViewById(R.id.et_content)).setText(code);
        Screens.click(screen.findViewById(R.id.tv_submit));
    }
}
