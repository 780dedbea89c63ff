/*
 * These tests check where a tapped Mi push leads. tapNotification calls the receiver directly with
 * a message whose content is SERVICE_PUSH, checks that the receiver opens PushDelegateActivity,
 * and builds that activity from the same intent. After a login, the delegate must start exactly
 * two screens: MainActivity and ServiceDetail for order 880. Without a login, its first started
 * screen must be Launcher.
 */
package com.brirador.wygljava.receiver;

import android.content.Intent;

import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.Launcher;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushDelegateActivityTest {

    /** A work-order push (business kind 4) about service order 880. */
    private static final String SERVICE_PUSH = "1§4§1§1§1§0§0§§§工单提醒§您有新的工单§§新工单§880§0§55";

    @Rule
    public StubServerRule server = new StubServerRule();

    /** Taps the vendor's notification and shows the screen its receiver opens. */
    private PushDelegateActivity tapNotification() {
        MiPushMessage message = new MiPushMessage();
        message.setContent(SERVICE_PUSH);
        // The receiver gets the application context, as it would from the push SDK, so whatever it
        // opens is recorded on the application, not on an activity.
        new MIPushReceiver().onNotificationMessageClicked(RuntimeEnvironment.getApplication(), message);
        // This is read from the application's shadow because no activity exists yet.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PushDelegateActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(PushDelegateActivity.class, opened).setup().get();
    }

    @Test
    public void aTappedPushOpensItsItemAboveTheMainScreen() throws Exception {
        Shell.useServer(server.get(), false);
        // The login comes before the tap, because the delegate decides from the logged-in state.
        Shell.login();

        PushDelegateActivity delegate = tapNotification();

        Map<String, Intent> opened = new HashMap<>();
        // Every intent the delegate started is drained and keyed by class, so the order of the two
        // launches does not matter, while a third class or a duplicate would change the count.
        for (Intent next; (next = shadowOf(delegate).getNextStartedActivity()) != null; ) {
            opened.put(next.getComponent().getClassName(), next);
        }
        assertEquals(2, opened.size());
        assertTrue(opened.containsKey(MainActivity.class.getName()));
        // If the ServiceID extra were missing, the default of 0 would fail the comparison.
        assertEquals(880L, opened.get(ServiceDetail.class.getName()).getLongExtra("ServiceID", 0));
    }

    @Test
    public void loggedOutThePushLeadsToTheStart() {
        PushDelegateActivity delegate = tapNotification();

        // Without any login, only the first started intent is checked.
        assertEquals(Launcher.class.getName(), shadowOf(delegate).getNextStartedActivity().getComponent().getClassName());
    }
}
