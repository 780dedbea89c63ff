package com.brirador.wygljava.activity.userInfo;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.brirador.delegate.globle.LocalManager;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.gestureview.GestureLockViewGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void legacyLoginOpensTheMainScreenWithTheServersSession() throws Exception {
        Shell.useServer(server.get(), false);

        Shell.login();

        assertTrue(LocalStoreSingleton.getInstance().isLogin());
        assertEquals(102, LocalStoreSingleton.getInstance().getUserId());
        // the legacy server's session travels as the head's NWExID of later calls
        assertNotNull(Shell.row(server.get().table("session"), "token",
                LocalStoreSingleton.getInstance().getExtID()));
    }

    @Test
    public void v10LoginStoresTheWorkOrderTokenAndRegistersTheDevice() throws Exception {
        Shell.useServer(server.get(), true);

        Shell.login();

        assertNotNull(Shell.row(server.get().table("session"), "token",
                LocalManager.getInstance().getWOToken()));
        StubServerRule.waitFor(() -> !server.get().table("appClient").isEmpty());
        assertEquals(Shell.ACCOUNT, server.get().table("appClient").get(0).get("account").getAsString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        Shell.useServer(server.get(), false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        Shell.typeLogin(login, Shell.ACCOUNT, "654321");

        StubServerRule.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(LocalStoreSingleton.getInstance().isLogin());
    }

    /** Draws the pattern through the numbered dots (1-9, row by row) of the gesture pad. */
    private static void draw(GestureLockViewGroup pad, int... dots) {
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = ((dots[i] - 1) % 3 + 0.5f) * cell;
            float y = ((dots[i] - 1) / 3 + 0.5f) * cell;
            pad.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** A staff member who logged in before, set a gesture and was logged out. */
    private LoginActivity gestureLogin() throws Exception {
        Shell.useServer(server.get(), false);
        Shell.login();
        LocalStoreSingleton.getInstance().logout();
        LocalStoreSingleton.getInstance().storeGestureNum("1,2,3,6,9");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(Shell.visible(login, R.id.login_for_gesture));
        return login;
    }

    @Test
    public void theStoredGestureLogsIn() throws Exception {
        LoginActivity login = gestureLogin();

        draw(login.findViewById(R.id.id_gestureLockViewGroup), 1, 2, 3, 6, 9);

        Shell.started(login, MainActivity.class);
    }

    @Test
    public void aWrongGestureAsksAgain() throws Exception {
        LoginActivity login = gestureLogin();

        draw(login.findViewById(R.id.id_gestureLockViewGroup), 1, 4, 7);

        assertEquals("密码错误,请重输", ((TextView) login.findViewById(R.id.tip_text)).getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void storedLoginLogsInAgainByItself() throws Exception {
        Shell.useServer(server.get(), false);
        Shell.login();

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();

        Shell.started(again, MainActivity.class);
    }
}
