/*
 * Tests the address book's two ways of choosing a user, under Robolectric and against the stub
 * server: browsing the organization tree through SelectUserActivity, and searching through
 * SearchActivity. Each test opens the next screen, clicks rows by their text, hands that screen's
 * result back to the address book, and reads the user from the result intent the book finishes
 * with.
 */
package com.brirador.delegate.ui;

import android.widget.EditText;
import android.widget.ListView;

import com.brirador.delegate.R;
import com.brirador.delegate.bean.UserBean;
import com.brirador.delegate.globle.ApplicationHelper;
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
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressBookActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void signIn() {
        // what the work-order start (WOMainActivity) does before these screens are reachable
        ApplicationHelper.getInstance().initDB(RuntimeEnvironment.getApplication());
        // Stores a session token from the stub server for id 101, so the screens' requests carry
        // it.
        LocalManager.getInstance().storeWOToken(DelegateEndpoints.session(server.get(), 101));
    }

    @Test
    public void aUserPickedInTheOrganizationTreeIsHandedBackAndKeptAsCommonUse() throws Exception {
        AddressBookActivity book = Robolectric.buildActivity(AddressBookActivity.class).setup().get();
        Screens.click(book.findViewById(R.id.rl_company));

        SelectUserActivity picker = Screens.next(book, SelectUserActivity.class);
        // Each click goes one level down the tree; clicking the final user row is expected to
        // close the picker, as asserted below.
        Screens.clickRow(picker.findViewById(R.id.recycler_view), R.id.tv_item_name, "物业集团");
        Screens.clickRow(picker.findViewById(R.id.recycler_view), R.id.tv_item_name, "工程部");
        Screens.clickRow(picker.findViewById(R.id.recycler_view), R.id.tv_item_name, "张工");
        assertTrue(picker.isFinishing());

        // Passes the picker's result to the address book, which must then finish with that user as
        // its result.
        Screens.handBack(book, picker);
        assertTrue(book.isFinishing());
        UserBean user = (UserBean) shadowOf(book).getResultIntent().getSerializableExtra(AddressBookActivity.EXTRA_RESULT_USER);
        // 102 is the id the stub server gives the picked user.
        assertEquals(102, user.userId);

        // A fresh address book must list the picked user first among common contacts, which shows
        // the pick is kept across instances.
        AddressBookActivity again = Robolectric.buildActivity(AddressBookActivity.class).setup().get();
        ListView commonUse = again.findViewById(R.id.list_view);
        assertEquals("张工", ((UserBean) commonUse.getAdapter().getItem(0)).userName);
    }

    @Test
    public void aUserFoundBySearchIsHandedBack() throws Exception {
        AddressBookActivity book = Robolectric.buildActivity(AddressBookActivity.class).setup().get();
        Screens.click(book.findViewById(R.id.ll_search));

        SearchActivity search = Screens.next(book, SearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("李");
        // The search runs when tv_search is clicked, after the query text has been set.
        Screens.click(search.findViewById(R.id.tv_search));
        Screens.clickRow(search.findViewById(R.id.recycler_view), R.id.tv_item_name, "李晓");

        Screens.handBack(book, search);
        UserBean user = (UserBean) shadowOf(book).getResultIntent().getSerializableExtra(AddressBookActivity.EXTRA_RESULT_USER);
        // 103 is the id of the user the search finds in the stub's data.
        assertEquals(103, user.userId);
    }
}
