package com.brirador.wygljava.activity.colleague;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.my.ContactInfoActivity;
import com.brirador.wygljava.agent.data.bean.colleague.BColleagueInfo;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Colleagues found by part of their name; one opened as a contact, or checked when picking. */
@RunWith(RobolectricTestRunner.class)
public class SearchListActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aColleagueFoundByNameOpensAsAContact() throws Exception {
        LocalStoreSingleton.getInstance().storeUserId(101);
        SearchListActivity search = Robolectric.buildActivity(SearchListActivity.class,
                new Intent().putExtra("searchKey", "张").putExtra("Type", 0)).setup().get();
        ListView list = search.findViewById(R.id.search_listView);
        Screens.clickItem(list, R.id.tv_user_name, "张工");
        assertNull(Screens.row(list, R.id.tv_user_name, "李晓"));

        Intent contact = shadowOf(search).getNextStartedActivity();
        assertEquals(ContactInfoActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals(102, contact.getIntExtra("UserId", 0));
    }

    @Test
    public void inPickingModeATapChecksTheColleagueAndCountsHim() throws Exception {
        SearchListActivity search = Robolectric.buildActivity(SearchListActivity.class, new Intent()
                .putExtra("searchKey", "张").putExtra("Type", 2)
                .putExtra("Checklist", new ArrayList<BColleagueInfo>()).putExtra("SyncChecklist", new ArrayList<BColleagueInfo>())).setup().get();
        ListView list = search.findViewById(R.id.search_listView);
        Screens.clickItem(list, R.id.tv_user_name, "张工");

        assertEquals("1人", ((TextView) search.findViewById(R.id.pick_num)).getText().toString());
        assertTrue(((CheckBox) Screens.row(list, R.id.tv_user_name, "张工").findViewById(R.id.checkbox)).isChecked());
    }
}
