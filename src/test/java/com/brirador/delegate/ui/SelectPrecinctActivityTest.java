/*
 * Tests the precinct picker in single and multiple choice. In single choice the test registers on
 * the default EventBus and collects each EventBean. Picking a filtered row must store the new
 * precinct id and name in LocalManager, post an event carrying the PrecinctBean, and finish with
 * RESULT_OK. In multiple choice the picker receives a preselected list and must hand it back with
 * the tapped precinct added.
 */
package com.brirador.delegate.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brirador.delegate.R;
import com.brirador.delegate.bean.EventBean;
import com.brirador.delegate.bean.PrecinctBean;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectPrecinctActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Filled by onEvent. Only the first element is checked, as the announcement of the pick.
     */
    private final List<EventBean> mEvents = new ArrayList<>();

    @Subscribe
    public void onEvent(EventBean event) {
        mEvents.add(event);
    }

    @Test
    public void theFilteredPickBecomesTheCurrentPrecinctAndIsAnnounced() throws Exception {
        // Makes 201 the current precinct, so the test can see it change to 202.
        LocalManager.getInstance().storeWOPrecinctId(201);
        // Registration finds the public @Subscribe method above. The finally block unregisters so
        // the default bus does not keep this instance after the test.
        EventBus.getDefault().register(this);
        try {
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            caller.startActivityForResult(new Intent(caller, SelectPrecinctActivity.class), 1);
            SelectPrecinctActivity picker = Screens.next(caller, SelectPrecinctActivity.class);
            // Waits until 翠湖苑 has loaded, so the filter typed next narrows a filled list and the
            // tap finds its row.
            StubServerRule.waitFor(() -> Screens.row(picker.findViewById(R.id.recycler_view), R.id.tv_item_name, "翠湖苑") != null);
            ((EditText) picker.findViewById(R.id.et_search)).setText("翠");
            Screens.clickRow(picker.findViewById(R.id.recycler_view), R.id.tv_item_name, "翠湖苑");

            assertEquals(202, LocalManager.getInstance().getWOPrecinctId());
            assertEquals("翠湖苑", LocalManager.getInstance().getWOPrecinctName());
            assertEquals(202, ((PrecinctBean) mEvents.get(0).mValue).precinctId);
            assertTrue(picker.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void multipleChoiceHandsBackThePreselectedAndTheTappedPrecincts() throws Exception {
        PrecinctBean preselected = new PrecinctBean();
        preselected.precinctId = 201;
        // This activity only supplies a Context for the intent; it is never set up.
        Intent intent = new Intent(Robolectric.buildActivity(Activity.class).get(), SelectPrecinctActivity.class)
                .putExtra(SelectPrecinctActivity.EXTRA_CHOICE_MULTIPLE, true);
        ArrayList<PrecinctBean> chosen = new ArrayList<>();
        chosen.add(preselected);
        intent.putExtra(SelectPrecinctActivity.EXTRA_PRECINCT_LIST, chosen);
        SelectPrecinctActivity picker = Robolectric.buildActivity(SelectPrecinctActivity.class, intent).setup().get();
        Screens.clickRow(picker.findViewById(R.id.recycler_view), R.id.tv_item_name, "翠湖苑");
        // In multiple choice the tap only adds 翠湖苑 to the selection, and the title's right-hand
        // button returns the list.
        Screens.click(picker.findViewById(R.id.tv_page_right));

        List<PrecinctBean> result = (List<PrecinctBean>) shadowOf(picker).getResultIntent()
                .getSerializableExtra(SelectPrecinctActivity.EXTRA_PRECINCT_LIST);
        // The preselected 201 stays first and the tapped 202 is appended after it.
        assertEquals(2, result.size());
        assertEquals(202, result.get(1).precinctId);
    }
}
