package com.brirador.wygljava.activity.charge;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.brirador.stub.server.ChargeEndpoints;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Finding the house or customer to charge: the charge home's keyword search opens the bills. */
@RunWith(RobolectricTestRunner.class)
public class ChargeMainActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aCustomerFoundByNameOpensTheBillsOfHisHouse() throws Exception {
        Charge.signIn();
        ChargeMainActivity main = Robolectric.buildActivity(ChargeMainActivity.class).setup().get();
        EditText search = main.findViewById(R.id.edtSearch);
        search.setText("张三");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ListView results = main.findViewById(R.id.lsvKeySearchResult);
        Screens.clickRow(results, R.id.txvCustomerName, "张三");

        ChargeQueryDetailActivity bills = Shell.started(main, ChargeQueryDetailActivity.class);
        assertEquals(ChargeEndpoints.HOUSE_101, bills.getIntent().getLongExtra("HouseID", 0));
    }
}
