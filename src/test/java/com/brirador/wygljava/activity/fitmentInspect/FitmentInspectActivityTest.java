/*
 * Drives the decoration-inspection module end to end under Robolectric against the rule's server.
 * Staff.openModule opens the module, and the precinct chooser is checked on the way. Tapping an
 * item on the first list leads to FitmentInspectAbnormal. On that screen a save with only the
 * abnormal choice made is refused with a toast. The deadline, mode and request are then filled in
 * and saved, and the screen is handed back to the list, whose second text line must show the saved
 * status and date.
 */
package com.brirador.wygljava.activity.fitmentInspect;

import android.app.DatePickerDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.Staff;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A precinct's decoration items are listed; an abnormal one is recorded with its rework deadline, mode and request. */
@RunWith(RobolectricTestRunner.class)
public class FitmentInspectActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void anAbnormalItemIsRecordedWithItsRework() throws Exception {
        // the chooser offers the precincts with decoration inspections only
        FitmentInspectActivity fitment = Staff.openModule(server.get(), "7707", "装修巡查", FitmentInspectActivity.class,
                precincts -> assertNull(Screens.row(precincts, android.R.id.text1, "一期小区")));
        ListView items = Staff.first(fitment.getWindow().getDecorView(), ListView.class);
        Screens.clickItem(items, android.R.id.text1, "是否擅自改动承重墙");
        FitmentInspectAbnormal abnormal = Screens.next(fitment, FitmentInspectAbnormal.class);

        Screens.click(abnormal.findViewById(R.id.rdbBug));
        // lnlTopOp acts as the save; with no deadline chosen it must be refused with the toast
        // checked next.
        Screens.click(abnormal.findViewById(R.id.lnlTopOp));
        assertEquals("请输入整改期限", ShadowToast.getTextOfLatestToast());

        Screens.click(abnormal.findViewById(R.id.txvReworkLimit));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 2030, 0, 15 is 15 January 2030, which the row
        // later shows as 2030-01-15.
        date.updateDate(2030, 0, 15);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Screens.click(abnormal.findViewById(R.id.txvReworkMode));
        // clickOnItem(2) picks the third entry of the mode dialog; the row checked at the end does
        // not include the mode.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ((EditText) abnormal.findViewById(R.id.edtReworkRequest)).setText("三日内恢复原状");
        Screens.click(abnormal.findViewById(R.id.lnlTopOp));
        // The abnormal screen is handed back to fitment, so the row asserted next is read from the
        // list fitment shows after the record is saved.
        Screens.handBack(fitment, abnormal);

        // the list shows the record as the app keeps it
        assertNotNull(Screens.row(items, android.R.id.text2, "异常  整改期限 2030-01-15"));
    }
}
