package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.Staff;
import com.google.gson.JsonObject;
import com.xkw.saoma.MipcaActivityCapture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Paying a house's bills with the pay code the customer's wallet shows, read by the scanner. */
@RunWith(RobolectricTestRunner.class)
public class ChargePayQrCodeActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theScannedWalletCodePaysTheOrder() throws Exception {
        Charge.signIn();
        Staff.settingsOn(5, 6, 8);
        ChargeQueryDetailActivity bills = Charge.bills();
        Screens.click(bills.findViewById(R.id.btnPay));
        ListView payTypes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lsvPayType);
        Screens.clickRow(payTypes, R.id.txvPayTypeName, "微信二维码支付");

        StubServerRule.waitFor(() -> shadowOf(bills).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult scan = shadowOf(bills).getNextStartedActivityForResult();
        assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(bills).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "134567890123456789"));

        ChargePayOrderDetailActivity order = Screens.next(bills, ChargePayOrderDetailActivity.class);
        TextView status = order.findViewById(R.id.txvOrderStatus);
        StubServerRule.waitFor(() -> "已支付".equals(status.getText().toString()));
        assertEquals("¥561.50", ((TextView) order.findViewById(R.id.txvPaidChargeSum)).getText().toString());
        JsonObject paid = server.get().table("chargeOrder").get(0);
        assertEquals(1, paid.get("OrderStatus").getAsInt());
        assertEquals("134567890123456789", paid.get("TransSerial").getAsString());
    }
}
