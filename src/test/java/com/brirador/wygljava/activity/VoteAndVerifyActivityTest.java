package com.brirador.wygljava.activity;

import android.widget.EditText;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 投票核验 from its menu: an owner's vote code is verified once; an unknown code is refused. */
@RunWith(RobolectricTestRunner.class)
public class VoteAndVerifyActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aVoteCodeIsVerifiedOnce() throws Exception {
        Shell.serveMenu(server.get(), "7708", "投票核验");
        Shell.useServer(server.get(), false);
        MainActivity main = Shell.login();
        Shell.openMenu(main, "投票核验");
        shadowOf(main).getNextStartedActivity(); // the menu's web page, which a 7708 menu opens above it
        VoteAndVerifyActivity screen = Shell.started(main, VoteAndVerifyActivity.class);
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
