/*
 * Opens the visa-sheet module and picks the 处理中 state, then builds the list screen from the intent
 * that tap starts. The list must show QZ-0002 but not QZ-0003. A keyword search sent through the
 * IME search action must narrow it so that QZ-0002 leaves, while QZ-0001 stays and opens the item
 * screen with its ID.
 */
package com.brirador.wygljava.activity.maintenanceVisaSheet;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.Staff;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The visa sheets in one state are listed, searched by keyword and opened. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceVisaSheetMainActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theSheetsInProgressAreSearchedAndOneOpened() throws Exception {
        MaintenanceVisaSheetMainActivity main = Staff.openModule(server.get(), "7711", "维修签证单", MaintenanceVisaSheetMainActivity.class);
        Screens.clickItem(main.findViewById(R.id.lsvState), android.R.id.text1, "处理中");
        Intent started = shadowOf(main).getNextStartedActivity();
        // Starting an activity under Robolectric only records the intent, so the list screen is
        // built from it to go on.
        MaintenanceVisaSheetListActivity sheets = Robolectric.buildActivity(MaintenanceVisaSheetListActivity.class, started).setup().get();
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) sheets.findViewById(R.id.lv_data)).getRefreshableView();
        StubServerRule.waitFor(() -> Screens.row(list, R.id.tv_bill_no, "QZ-0002") != null);
        // This is checked only after QZ-0002 has appeared, so the list is loaded and the absence
        // of QZ-0003 reflects the state filter.
        assertNull(Screens.row(list, R.id.tv_bill_no, "QZ-0003"));

        EditText search = sheets.findViewById(R.id.search_content);
        search.setText("漏水");
        // onEditorAction with IME_ACTION_SEARCH runs the search the way the keyboard's search key
        // would, since setText alone does not.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StubServerRule.waitFor(() -> Screens.row(list, R.id.tv_bill_no, "QZ-0002") == null);
        Screens.clickItem(list, R.id.tv_bill_no, "QZ-0001");
        Intent sheet = shadowOf(sheets).getNextStartedActivity();
        assertEquals(MaintenanceVisaSheetItemMainActivity.class.getName(), sheet.getComponent().getClassName());
        // 0 is the default for a missing extra, so 8001 proves that the sheet's ID was passed.
        assertEquals(8001L, sheet.getLongExtra("ID", 0));
    }
}
