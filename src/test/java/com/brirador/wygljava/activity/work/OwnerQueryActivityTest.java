/*
 * Opens the owner-query module 7705 and finds "张三" by a search sent from the keyboard, then opens
 * the match. It checks the owner's grid tiles for houses, parking spaces, cars and the amount due.
 * Views are located by type and text through Staff helpers, and the private tile helper reads one
 * value from the grid cell named by its infoTxt. For example, the fee tile sums 3 × 120.50 =
 * 361.50 and 200.00 to show 561.50.
 */
package com.brirador.wygljava.activity.work;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.Staff;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** 业主查询: an owner found by name shows the houses, cars and amounts due that the server keeps for the owner. */
@RunWith(RobolectricTestRunner.class)
public class OwnerQueryActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void anOwnerFoundByNameShowsHousesCarsAndAmountsDue() throws Exception {
        // The module is opened on the stub server by its code and title, and the returned activity
        // is the query screen.
        OwnerQueryActivity query = Staff.openModule(server.get(), "7705", "业主查询", OwnerQueryActivity.class);
        View page = query.getWindow().getDecorView();
        // The page's first EditText is the search box.
        EditText search = Staff.first(page, EditText.class);
        search.setText("张三");
        // The search runs on the IME search action, not on each typed character.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Each match reads as name, two spaces, then the house.
        Screens.clickItem(Staff.first(page, ListView.class), android.R.id.text1, "张三  一期小区1栋101");

        GridView info = Staff.first(page, GridView.class);
        // The grid fills after the owner's details load, so the test waits for the "房产信息" tile.
        StubServerRule.waitFor(() -> Screens.row(info, R.id.infoTxt, "房产信息") != null);
        assertNotNull(Staff.withText(page, "张三  13800003101"));
        assertEquals("共1套", tile(info, "房产信息", R.id.infoDetilNumTxt));
        // no parking space among the owner's houses
        assertEquals("无", tile(info, "车位信息", R.id.infoDetilTxt));
        assertEquals("粤B12345-月卡停车", tile(info, "车辆信息", R.id.infoDetilTxt));
        // three months of 120.50 and a parking fee of 200.00
        assertEquals("共561.50元", tile(info, "物业服务费", R.id.infoDetilNumTxt));
    }

    /**
     * Finds the grid cell whose infoTxt equals name and returns the text of its valueId view; it
     * throws a NullPointerException if no such cell exists.
     */
    private static String tile(GridView info, String name, int valueId) {
        return ((TextView) Screens.row(info, R.id.infoTxt, name).findViewById(valueId)).getText().toString();
    }
}
