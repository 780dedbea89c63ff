package com.brirador.wygljava.activity.charge;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.stub.server.ChargeEndpoints;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The prepayments received for a house, each opening its order. */
@RunWith(RobolectricTestRunner.class)
public class ChargeQueryListPrePayActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aPaidPrepaymentOfTheHouseIsListedAndOpensItsOrder() throws Exception {
        Charge.signIn();
        JsonObject line = new JsonObject();
        line.addProperty("HouseID", ChargeEndpoints.HOUSE_101);
        line.addProperty("HouseName", ChargeEndpoints.PRECINCT + "->1栋->101");
        line.addProperty("CustomerName", "张三");
        line.addProperty("ChargeItemName", "物业费");
        line.addProperty("Balance", 300);
        JsonArray pre = new JsonArray();
        pre.add(line);
        JsonObject order = new JsonObject();
        order.addProperty("OrderNo", "20261201001");
        order.addProperty("OrderStatus", 1);
        order.addProperty("HouseID", ChargeEndpoints.HOUSE_101);
        order.addProperty("OrderPayTime", "2026-12-01 10:00:00");
        order.add("PreDetail", pre);
        order.add("DepositDetail", new JsonArray());
        server.get().table("chargeOrder").add(order);

        ChargeQueryListPrePayActivity list = Robolectric.buildActivity(ChargeQueryListPrePayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChargeQueryListPrePayActivity.class)
                        .putExtra("HouseID", ChargeEndpoints.HOUSE_101).putExtra("HouseName", "1栋101")).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lsvCharge)).getRefreshableView();
        StubServerRule.waitFor(() -> Screens.row(rows, R.id.txvChargeItemName, "物业费") != null);
        assertEquals("¥300.00", ((TextView) Screens.row(rows, R.id.txvChargeItemName, "物业费").findViewById(R.id.txvAmount)).getText().toString());

        Screens.click(Screens.row(rows, R.id.txvChargeItemName, "物业费"));
        ChargePayOrderDetailActivity detail = Screens.next(list, ChargePayOrderDetailActivity.class);
        assertEquals("20261201001", detail.getIntent().getStringExtra("OrderNo"));
    }
}
