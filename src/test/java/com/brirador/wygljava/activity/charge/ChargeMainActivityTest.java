package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.brirador.stub.server.ChargeEndpoints;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.xkw.saoma.MipcaActivityCapture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Finding the house to charge: the house code scanned from the charge home's menu opens its bills;
 * a code of another precinct is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeMainActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aScannedHouseCodeOpensItsBillsAndOneOfAnotherPrecinctIsRefused() throws Exception {
        ChargeMainActivity main = Charge.home(server.get(), 82);
        Screens.click(main.findViewById(R.id.imvMore));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.click(menu.getContentView().findViewById(R.id.rllScan));
        Intent scan = Shell.startedForResult(main);
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());

        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", code("二期小区", "")));
        assertEquals("请切换至项目：二期小区", ShadowToast.getTextOfLatestToast());
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", code(ChargeEndpoints.PRECINCT, "B1")));

        ChargeQueryDetailActivity bills = Shell.started(main, ChargeQueryDetailActivity.class);
        assertEquals(ChargeEndpoints.HOUSE_101, bills.getIntent().getLongExtra("HouseID", 0));
        assertEquals("张三", bills.getIntent().getStringExtra("CustomerName"));
        assertEquals("B1", bills.getIntent().getStringExtra("chargeBundleId"));
    }

    /** The code printed for house 1栋101 in a precinct of the house tree. */
    private String code(String precinct, String bundle) {
        String id = Shell.row(server.get().table("houseTree"), "HouseName", precinct).get("ID").getAsString();
        return "{\"chargeBundleId\":\"" + bundle + "\",\"precinctId\":\"" + id + "\",\"precinctName\":\"" + precinct
                + "\",\"houseId\":\"" + ChargeEndpoints.HOUSE_101 + "\",\"houseName\":\"" + ChargeEndpoints.PRECINCT
                + "->1栋->101\",\"houseType\":\"1\",\"customerId\":\"" + ChargeEndpoints.OWNER_101 + "\",\"customerName\":\"张三\"}";
    }
}
