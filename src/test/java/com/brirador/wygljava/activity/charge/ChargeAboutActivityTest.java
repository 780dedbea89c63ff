package com.brirador.wygljava.activity.charge;

import android.widget.TextView;

import com.brirador.stub.server.ChargeEndpoints;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The charge drawer: today's total, and the about page with its version and update check. */
@RunWith(RobolectricTestRunner.class)
public class ChargeAboutActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theDrawerShowsTodaysTotalAndTheAboutPageItsVersion() throws Exception {
        Charge.signIn();
        ChargeEndpoints.paidOrder(server.get(), ChargeEndpoints.HOUSE_101);
        ChargeMainActivity main = Robolectric.buildActivity(ChargeMainActivity.class).setup().get();
        TextView today = main.findViewById(R.id.txvChargeSum);
        StubServerRule.waitFor(() -> "561.50元".equals(today.getText().toString()));

        Screens.click(main.findViewById(R.id.lnlAbout));
        ChargeAboutActivity about = Shell.started(main, ChargeAboutActivity.class);
        assertEquals("版本号：3.3.20260506", ((TextView) about.findViewById(R.id.txvVersion)).getText().toString());
        Screens.click(about.findViewById(R.id.tv_update_version));
        assertEquals("请至POS机的应用市场中检查更新", ShadowToast.getTextOfLatestToast());
    }
}
