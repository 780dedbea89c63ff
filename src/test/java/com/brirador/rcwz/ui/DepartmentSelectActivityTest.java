/*
 * Robolectric tests of department picking: each test points the app at a fresh stub server, logs
 * in through the login screen, opens the 物资领用 menu and builds the DepartmentSelectActivity that
 * the main screen started. Each test then taps rows of the department list, waiting for each
 * server answer on the main looper. One test reads the department back from the activity's result
 * intent. The other searches and checks that a found department still opens on its
 * sub-departments.
 */
package com.brirador.rcwz.ui;

import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.brirador.rcwz.R;
import com.brirador.rcwz.bean.SelectUserBean;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DepartmentSelectActivityTest {

    /**
     * A new stub server for each test; the rule points the app's server settings at it before the
     * test body runs.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theModuleOpensOnTheDepartmentTreeAndHandsBackThePickedDepartment() throws Exception {
        DepartmentSelectActivity select = openDepartments();
        ListView list = select.findViewById(R.id.lsvDepartment);

        Screens.clickRow(list, R.id.txvName, "物业集团");
        // Tapping a row opens its sub-departments once the server answers, so each tap waits for
        // the row to appear first.
        Screens.clickRow(list, R.id.txvName, "工程部");
        // 工程部 is the one chosen; its sub-department shows unticked
        StubServerRule.waitFor(() -> Screens.row(list, R.id.txvName, "维修班") != null);
        assertFalse(((CheckBox) Screens.row(list, R.id.txvName, "维修班").findViewById(R.id.check_box)).isChecked());
        // The page's right-hand title button ends the picking; the test then expects the result
        // intent to carry the chosen department.
        Screens.click(select.findViewById(com.brirador.delegate.R.id.tv_page_right));

        SelectUserBean department = (SelectUserBean) shadowOf(select).getResultIntent()
                .getSerializableExtra(DepartmentSelectActivity.EXTRA_RESULT_DEPARTMENT);
        assertEquals("工程部", department.DepartmentName);
    }

    @Test
    public void aDepartmentFoundBySearchOpensOnItsSubDepartments() throws Exception {
        DepartmentSelectActivity select = openDepartments();
        ListView list = select.findViewById(R.id.lsvDepartment);
        Screens.clickRow(list, R.id.txvName, "物业集团");
        StubServerRule.waitFor(() -> Screens.row(list, R.id.txvName, "工程部") != null);

        EditText search = select.findViewById(R.id.etSearch);
        search.setText("工程");
        // Both Enter down and Enter up are sent, as a real key press would send them.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // A department whose name does not hold 工程 must be gone from the list after the search.
        assertNull(Screens.row(list, R.id.txvName, "客服部"));
        // the department found opens on its sub-departments, as from the tree
        Screens.clickRow(list, R.id.txvName, "工程部");
        StubServerRule.waitFor(() -> Screens.row(list, R.id.txvName, "维修班") != null);
    }

    /** 物资领用 from the menu opens the department tree. */
    private DepartmentSelectActivity openDepartments() throws Exception {
        Shell.useServer(server.get(), true);
        Shell.serveMenu(server.get(), "7746A", "物资领用");
        MainActivity main = Shell.login();
        Shell.openMenu(main, "物资领用");
        // Waits until the main screen's next started activity is a DepartmentSelectActivity, then
        // builds it from that intent.
        return Shell.started(main, DepartmentSelectActivity.class);
    }
}
