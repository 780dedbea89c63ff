/*
 * Tests the house picker by two routes: walking the precinct's building tree and searching by
 * name. Both tests share one setup: a session token, current precinct 201 and its name stored in
 * LocalManager, and a caller that has started the picker for a result. The picked HouseBean is
 * read back under EXTRA_RESULT and identified by its houseId.
 */
package com.brirador.delegate.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brirador.delegate.R;
import com.brirador.delegate.bean.HouseBean;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.stub.server.DelegateEndpoints;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectHouseActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private Activity mCaller;

    /**
     * Runs before each test, so each one opens the picker in a known current precinct. The picker
     * is only started here, and each test fetches it with Screens.next.
     */
    @Before
    public void openInPrecinct() {
        LocalManager.getInstance().storeWOToken(DelegateEndpoints.session(server.get(), 101));
        LocalManager.getInstance().storeWOPrecinctId(201);
        LocalManager.getInstance().storeWOPrecinctName("阳光花园");
        mCaller = Robolectric.buildActivity(Activity.class).setup().get();
        mCaller.startActivityForResult(new Intent(mCaller, SelectHouseActivity.class), 4);
    }

    @Test
    public void aHouseReachedThroughTheTreeIsHandedBack() throws Exception {
        SelectHouseActivity picker = Screens.next(mCaller, SelectHouseActivity.class);
        // Tapping the building 1栋 leads to its rooms, where 102 is then tapped. That room is
        // expected to be house 303.
        Screens.clickRow(picker.findViewById(R.id.recycler_view), R.id.tv_item_name, "1栋");
        Screens.clickRow(picker.findViewById(R.id.recycler_view), R.id.tv_item_name, "102");

        Screens.handBack(mCaller, picker);
        HouseBean house = (HouseBean) shadowOf(picker).getResultIntent().getSerializableExtra(SelectHouseActivity.EXTRA_RESULT);
        assertEquals(303, house.houseId);
    }

    @Test
    public void aHouseFoundByNameIsHandedBack() throws Exception {
        SelectHouseActivity picker = Screens.next(mCaller, SelectHouseActivity.class);
        // the precinct's buildings come first; a search typed before they show would be overwritten
        StubServerRule.waitFor(() -> Screens.row(picker.findViewById(R.id.recycler_view), R.id.tv_item_name, "1栋") != null);
        ((EditText) picker.findViewById(R.id.et_search)).setText("101");
        Screens.click(picker.findViewById(R.id.tv_search));
        // The search result 101 must be house 302, not the tree route's 303, so the two paths
        // cannot be confused.
        Screens.clickRow(picker.findViewById(R.id.recycler_view), R.id.tv_item_name, "101");

        HouseBean house = (HouseBean) shadowOf(picker).getResultIntent().getSerializableExtra(SelectHouseActivity.EXTRA_RESULT);
        assertEquals(302, house.houseId);
    }
}
