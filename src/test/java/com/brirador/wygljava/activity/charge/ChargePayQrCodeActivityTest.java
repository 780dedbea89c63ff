/*
 * Covers both wallet payment flows from the bills screen. In the first flow, the app starts the
 * scanner for a result, and the test answers in the scanner's place. In the second, the app shows
 * a QR code of the order's pay page, and the order counts as paid only after that page has been
 * fetched from the server. Both flows share payBy, which opens the pay type popup and picks a row
 * by its name.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.google.gson.JsonObject;
import com.xkw.saoma.MipcaActivityCapture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying a house's bills by a wallet: the pay code the customer's wallet shows, read by the scanner;
 * or the order's pay QR shown to the customer, not yet paid until the wallet pays it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargePayQrCodeActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theScannedWalletCodePaysTheOrder() throws Exception {
        ChargeQueryDetailActivity bills = Charge.bills(server.get(), 5, 6, 8);
        payBy(bills, "微信二维码支付");

        // Choosing 微信二维码支付 starts the scanner screen for a result, once the order exists.
        StubServerRule.waitFor(() -> shadowOf(bills).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult scan = shadowOf(bills).getNextStartedActivityForResult();
        assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner's answer carries the wallet's pay code in the "result" extra. The server
        // then marks the order paid (OrderStatus 1) and records the code as its TransSerial.
        shadowOf(bills).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "134567890123456789"));

        ChargePayOrderDetailActivity order = Charge.paidOrder(bills);
        assertEquals("¥561.50", ((TextView) order.findViewById(R.id.txvPaidChargeSum)).getText().toString());
        JsonObject paid = server.get().table("chargeOrder").get(0);
        assertEquals(1, paid.get("OrderStatus").getAsInt());
        assertEquals("134567890123456789", paid.get("TransSerial").getAsString());
    }

    @Test
    public void theShownPayQrIsNotYetPaidUntilTheWalletPaysIt() throws Exception {
        ChargeQueryDetailActivity bills = Charge.bills(server.get(), 5, 6, 8);
        payBy(bills, "微信扫描支付");

        // Choosing 微信扫描支付 creates the order and opens the QR screen instead of the scanner.
        ChargePayQrCodeActivity qr = Screens.next(bills, ChargePayQrCodeActivity.class);
        ImageView code = qr.findViewById(R.id.imvQrCode);
        String payPage = Screens.qrText(code);
        String orderNo = server.get().table("chargeOrder").get(0).get("OrderNo").getAsString();
        // The QR code holds the server's pay page for this order number.
        assertEquals(server.get().url() + "wappay/pay.html?OrderNo=" + orderNo, payPage);
        Screens.click(qr.findViewById(R.id.btnSuccess));
        // Checking before the page has been used reports the order as not yet paid.
        StubServerRule.waitFor(() -> "尚未支付".equals(ShadowToast.getTextOfLatestToast()));

        // Fetching the page is the wallet paying it; after this, the same check finishes the QR
        // screen.
        new URL(payPage).openStream().close();
        Screens.click(qr.findViewById(R.id.btnSuccess));
        StubServerRule.waitFor(qr::isFinishing);
        Screens.handBack(bills, qr);
        ChargePayOrderDetailActivity order = Charge.paidOrder(bills);
        assertEquals("微信", ((TextView) order.findViewById(R.id.txvPayTypeName)).getText().toString());
    }

    /**
     * Opens the pay type popup from the bills screen and picks the named row. The latest popup
     * window is read because the list lives in a popup, not in the activity's views.
     */
    private static void payBy(ChargeQueryDetailActivity bills, String payType) throws Exception {
        Screens.click(bills.findViewById(R.id.btnPay));
        ListView payTypes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lsvPayType);
        Screens.clickRow(payTypes, R.id.txvPayTypeName, payType);
    }
}
