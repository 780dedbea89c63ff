/*
 * Covers the three ways the charge home finds a house: a scanned code returned as the capture
 * activity's result, a car plate search and a contract number search. The scan test feeds
 * receiveResult a JSON code built by code(). It does this first for another precinct and then for
 * the server's own, and it reads the extras of the bill screen that opens. The search tests first
 * set the organization name on the stub server's user row and then open the home. They share
 * found(), which runs a known and an unknown search and returns the house name of the single hit.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Finding the house to charge: the house code scanned from the charge home's menu opens its bills;
 * a code of another precinct is refused; a car plate (惠之美) and a contract number (恒大) each find
 * their house, and unknown ones none.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeMainActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aScannedHouseCodeOpensItsBillsAndOneOfAnotherPrecinctIsRefused() throws Exception {
        // The menu's scan item must start the capture activity for a result, so that the results
        // below can be delivered against that same request.
        ChargeMainActivity main = Charge.home(server.get(), 82);
        Screens.click(main.findViewById(R.id.imvMore));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.click(menu.getContentView().findViewById(R.id.rllScan));
        Intent scan = Shell.startedForResult(main);
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());

        // A code whose precinct differs from the server's is refused with a toast naming that
        // precinct. Only the second code, which carries the server's PRECINCT, opens the bills.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", code("二期小区", "")));
        assertEquals("请切换至项目：二期小区", ShadowToast.getTextOfLatestToast());
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", code(ChargeEndpoints.PRECINCT, "B1")));

        ChargeQueryDetailActivity bills = Shell.started(main, ChargeQueryDetailActivity.class);
        // The scanned code carries HOUSE_101 and bundle B1, and the bill screen receives them back
        // as its HouseID and chargeBundleId extras, with the customer name beside them.
        assertEquals(ChargeEndpoints.HOUSE_101, bills.getIntent().getLongExtra("HouseID", 0));
        assertEquals("张三", bills.getIntent().getStringExtra("CustomerName"));
        assertEquals("B1", bills.getIntent().getStringExtra("chargeBundleId"));
    }

    @Test
    public void aPlateFindsItsHouseAndAnUnknownOneNone() throws Exception {
        // The organization name is changed on the user row before Charge.home, so the home opens
        // with it. The plate search kind itself is chosen inside found().
        Shell.row(server.get().table("user"), "userAccount", Shell.ACCOUNT).addProperty("organizationName", "惠之美物业");
        ChargeMainActivity main = Charge.home(server.get());
        assertEquals("一期小区1栋101", found(main, "车牌", "粤B12345", "张三", "粤Z00000"));
    }

    @Test
    public void aContractNumberFindsItsHouseAndAnUnknownOneNone() throws Exception {
        // The contract code goes on a bill of house 102. Searching 2026018, which is the code
        // without its HT prefix, still finds that house, while HT0000 finds none.
        Charge.bill(server.get(), ChargeEndpoints.HOUSE_102, "2026-01-01").addProperty("contractCode", "HT2026018");
        Shell.row(server.get().table("user"), "userAccount", Shell.ACCOUNT).addProperty("organizationName", "恒大集团");
        ChargeMainActivity main = Charge.home(server.get());
        assertEquals("一期小区1栋102", found(main, "查合同", "2026018", "李四   1380000" + ChargeEndpoints.HOUSE_102, "HT0000"));
    }

    /**
     * Searches the home by what kind chooses: the text finds one result, the customer's (the house
     * shown is returned), and the unknown text none.
     */
    private static String found(ChargeMainActivity main, String kind, String text, String customer, String unknown) throws Exception {
        // lylt_sel opens a list dialog of search kinds. The item whose text1 matches kind is
        // clicked before any text is typed.
        Screens.click(main.findViewById(R.id.lylt_sel));
        Screens.clickItem(ShadowAlertDialog.getLatestAlertDialog().getListView(), android.R.id.text1, kind);
        EditText search = main.findViewById(R.id.edtSearch);
        ListView results = main.findViewById(R.id.lsvKeySearchResult);
        search.setText(text);
        // Setting the text is followed by an Enter key-up event, and only after it does the test
        // wait for results.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        StubServerRule.waitFor(() -> Screens.row(results, R.id.txvCustomerName, customer) != null);
        // Exactly one result row is required, so a search that also matched another house fails
        // here.
        assertEquals(1, results.getCount());
        // getChildAt(0) is the first row's view, which is in place once the wait above has found
        // the customer's row. Its house name is the value the tests compare.
        String house = ((TextView) results.getChildAt(0).findViewById(R.id.txvHouseName)).getText().toString();
        search.setText(unknown);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // The same list must drop to no rows, which shows that the unknown text's search ran and
        // replaced the earlier hit.
        StubServerRule.waitFor(() -> results.getCount() == 0);
        return house;
    }

    /** The code printed for house 1栋101 in a precinct of the house tree. */
    private String code(String precinct, String bundle) {
        // The precinct's ID is looked up by name in the server's houseTree table, so the code
        // carries a real precinct id. houseName always uses PRECINCT and house 101, so between the
        // two codes only the precinct id, the precinct name and the bundle change.
        String id = Shell.row(server.get().table("houseTree"), "HouseName", precinct).get("ID").getAsString();
        return "{\"chargeBundleId\":\"" + bundle + "\",\"precinctId\":\"" + id + "\",\"precinctName\":\"" + precinct
                + "\",\"houseId\":\"" + ChargeEndpoints.HOUSE_101 + "\",\"houseName\":\"" + ChargeEndpoints.PRECINCT
                + "->1栋->101\",\"houseType\":\"1\",\"customerId\":\"" + ChargeEndpoints.OWNER_101 + "\",\"customerName\":\"张三\"}";
    }
}
