/*
 * Searches colleagues from the main screen's colleague tab and opens one as a contact. Typing "张"
 * and tapping search starts the search list. The test taps the row "张工" and checks that "李晓" is
 * not listed, which shows the results are filtered by the typed part of the name. The contact
 * screen must then receive user ID 102 in its UserId extra.
 */
package com.brirador.wygljava.activity.colleague;

import android.widget.EditText;
import android.widget.ListView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.my.ContactInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** 同事 → 搜索: colleagues found by part of their name; one opened as a contact. */
@RunWith(RobolectricTestRunner.class)
public class SearchListActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aColleagueFoundByNameOpensAsAContact() throws Exception {
        Shell.useServer(server.get(), false);
        MainActivity main = Shell.login();
        // The search box and its button belong to the colleague tab, so the tab is opened first.
        Screens.click(main.findViewById(R.id.bottombtn_colleague));
        ((EditText) main.findViewById(R.id.et_colleague_search)).setText("张");
        Screens.click(main.findViewById(R.id.btn_colleague_search));
        SearchListActivity search = Shell.started(main, SearchListActivity.class);
        ListView list = search.findViewById(R.id.search_listView);
        Screens.clickItem(list, R.id.tv_user_name, "张工");
        // A colleague whose name lacks the typed text must not appear in the results.
        assertNull(Screens.row(list, R.id.tv_user_name, "李晓"));

        ContactInfoActivity contact = Shell.started(search, ContactInfoActivity.class);
        // The extra defaults to 0, so a screen started without UserId fails against 102.
        assertEquals(102, contact.getIntent().getIntExtra("UserId", 0));
    }
}
