package com.brirador.wygljava.activity.charge;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brirador.stub.server.ChargeEndpoints;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The charge drawer: today's total, and the about page with its version; the server's version
 * ("V" and the installed one) is no newer, and 检查更新 says so. The charge home that reads it is
 * the plain one, or HengDa's (ChargeIndexHDFragment) for a user of a 恒大集团 department.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ChargeAboutActivityTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> departments() {
        return Arrays.asList(new Object[]{"工程部"}, new Object[]{"恒大集团物业"});
    }

    @Rule
    public StubServerRule server = new StubServerRule();

    private final String department;

    public ChargeAboutActivityTest(String department) {
        this.department = department;
    }

    @Test
    public void theDrawerShowsTodaysTotalAndAnEqualServerVersionIsUpToDate() throws Exception {
        Shell.row(server.get().table("user"), "userAccount", Shell.ACCOUNT).addProperty("organizationName", department);
        ChargeEndpoints.paidOrder(server.get(), ChargeEndpoints.HOUSE_101);
        ChargeMainActivity main = Charge.home(server.get());
        assertEquals(department.contains("恒大集团"), main.chargeIndexHDFragment.isAdded());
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
