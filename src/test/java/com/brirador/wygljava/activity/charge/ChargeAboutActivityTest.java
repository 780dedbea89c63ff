package com.brirador.wygljava.activity.charge;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brirador.stub.server.ChargeEndpoints;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * The charge drawer: today's total, and the about page with its version; the server's version
 * ("V" and the installed one) is no newer, and 检查更新 says so.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeAboutActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theDrawerShowsTodaysTotalAndAnEqualServerVersionIsUpToDate() throws Exception {
        ChargeEndpoints.paidOrder(server.get(), ChargeEndpoints.HOUSE_101);
        ChargeMainActivity main = Charge.home(server.get());
        TextView today = main.findViewById(R.id.txvChargeSum);
        StubServerRule.waitFor(() -> "561.50元".equals(today.getText().toString()));
        // the charge home has read the server's version
        StubServerRule.waitFor(() -> !TextUtils.isEmpty(LocalStoreSingleton.getInstance().getVersionName()));
        assertEquals(View.GONE, main.findViewById(R.id.tv_notify).getVisibility());

        Screens.click(main.findViewById(R.id.lnlAbout));
        ChargeAboutActivity about = Charge.started(main, ChargeAboutActivity.class);
        assertEquals("版本号：3.3.20260506", ((TextView) about.findViewById(R.id.txvVersion)).getText().toString());
        assertEquals(View.GONE, about.findViewById(R.id.tv_notify).getVisibility());
        Screens.click(about.findViewById(R.id.tv_update_version));
        assertEquals("请至POS机的应用市场中检查更新", ShadowToast.getTextOfLatestToast());
    }
}
