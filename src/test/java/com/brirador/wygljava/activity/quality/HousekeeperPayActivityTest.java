/*
 * Checks 管家催缴, the housekeepers' follow-up on this month's arrears. Two property bills are put on
 * the stub server for the current month, and only the first house has a paid order. After the
 * precinct is picked and confirmed, the plan sheet and the collected sheet must show the worked
 * totals. Cancelling then clears the project, so confirming again asks for one.
 */
package com.brirador.wygljava.activity.quality;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirador.stub.server.ChargeEndpoints;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.Staff;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;

/** The housekeepers' arrears follow-up: this month's plan and what of it is collected; no project, no figures. */
@RunWith(RobolectricTestRunner.class)
public class HousekeeperPayActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void thisMonthsCollectionIsShownAgainstItsPlan() throws Exception {
        // The bills use the current yyyyMM month, so the figures fall in the month the screen
        // reports.
        String month = new SimpleDateFormat("yyyyMM").format(new Date());
        ChargeEndpoints.bill(server.get(), ChargeEndpoints.HOUSE_101, ChargeEndpoints.ITEM_PROPERTY, "物业费", "100.00", month);
        ChargeEndpoints.paidOrder(server.get(), ChargeEndpoints.HOUSE_101);
        ChargeEndpoints.bill(server.get(), ChargeEndpoints.HOUSE_102, ChargeEndpoints.ITEM_PROPERTY, "物业费", "80.00", month);

        HousekeeperPayActivity follow = Staff.openMenu(server.get(), "7705C", "管家催缴", HousekeeperPayActivity.class);
        Screens.click(follow.findViewById(R.id.tv_house));
        SettingPrecinctActivity precincts = Screens.next(follow, SettingPrecinctActivity.class);
        Staff.pick(precincts, ChargeEndpoints.PRECINCT);
        Screens.handBack(follow, precincts);
        Screens.click(follow.findViewById(R.id.btn_ok));
        ViewGroup plan = follow.findViewById(R.id.sheet_revise);
        // Worked figures: the plan is 100.00 + 80.00 = 180.00 over 2 houses. Only house 101 has
        // paid, so 100.00 is collected, the rate is 100 / 180 = 55.555… shown as 55.56, and 80.00
        // is still to collect.
        StubServerRule.waitFor(() -> "180.00".equals(info(plan, "收缴金额")));
        assertEquals("2", info(plan, "收缴户数"));
        ViewGroup done = follow.findViewById(R.id.sheet_review);
        assertEquals("100.00", info(done, "收缴金额"));
        assertEquals("55.56", info(done, "收缴率"));
        assertEquals("80.00", info(done, "待收缴金额"));

        // the toast the screen showed before a project was chosen is gone
        ShadowToast.reset();
        Screens.click(follow.findViewById(R.id.btn_cancel));
        Screens.click(follow.findViewById(R.id.btn_ok));
        assertEquals("请选择房产项目!", ShadowToast.getTextOfLatestToast());
    }

    /** The figure shown in the row of the sheet named name. */
    private static String info(ViewGroup sheet, String name) {
        // The figure is taken as the last child of the row that holds the label, so each label and
        // its value must share a parent.
        View label = Staff.withText(sheet, name);
        ViewGroup row = (ViewGroup) label.getParent();
        return ((TextView) row.getChildAt(row.getChildCount() - 1)).getText().toString();
    }
}
