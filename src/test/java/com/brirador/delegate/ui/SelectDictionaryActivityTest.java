/*
 * Drives the dictionary picker end to end. A session token built by DelegateEndpoints for id 101
 * is stored before a caller starts the picker for the "serviceLevel" dictionary with request code
 * 2. Tapping the row labelled 紧急 must leave the picked DictionaryItemBean in the picker's result
 * intent under EXTRA_RESULT.
 */
package com.brirador.delegate.ui;

import android.app.Activity;

import com.brirador.delegate.R;
import com.brirador.delegate.bean.DictionaryItemBean;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.stub.server.DelegateEndpoints;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectDictionaryActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void thePickedItemOfTheDictionaryIsHandedBack() throws Exception {
        LocalManager.getInstance().storeWOToken(DelegateEndpoints.session(server.get(), 101));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SelectDictionaryActivity.startSelectDictionary(caller, "serviceLevel", "选择紧急程度", 2);

        SelectDictionaryActivity picker = Screens.next(caller, SelectDictionaryActivity.class);
        Screens.clickRow(picker.findViewById(R.id.recycler_view), R.id.tv_item_name, "紧急");

        Screens.handBack(caller, picker);
        DictionaryItemBean item = (DictionaryItemBean) shadowOf(picker).getResultIntent()
                .getSerializableExtra(SelectDictionaryActivity.EXTRA_RESULT);
        // The check is on the item's code, not its label. It proves that the tapped row maps to
        // the dictionary entry behind it.
        assertEquals(Integer.valueOf(2), item.dictionaryitemItemcode);
    }
}
