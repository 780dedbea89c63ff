package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirador.stub.server.ChargeEndpoints;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.google.gson.JsonObject;
import com.ums.AppHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Collecting a prepayment from the charge home's menu, paid on the bank's POS terminal: the house's
 * prepaid balance rises and the paid order opens; a payment cancelled there leaves the order unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargePrePayActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aPrepaymentPaidOnTheTerminalRaisesTheHousesBalance() throws Exception {
        Charge.onTheTerminal("{\"resCode\":\"00\",\"resDesc\":\"交易成功\",\"traceNo\":\"000124\",\"refNo\":\"R0002\"}");
        ChargePrePayActivity prepay = payOnTheTerminal();

        StubServerRule.waitFor(() -> new BigDecimal("300").compareTo(ChargeEndpoints.balance(server.get(), ChargeEndpoints.HOUSE_101, "pre")) == 0);
        JsonObject order = server.get().table("chargeOrder").get(0);
        assertEquals(1, order.get("OrderStatus").getAsInt());
        assertEquals(order.get("OrderNo").getAsString(), Charge.paidOrder(prepay).getIntent().getStringExtra("OrderNo"));
        assertTrue(order.get("ThirdTransData").getAsString().contains("\"refNo\":\"R0002\""));
    }

    @Test
    public void aPaymentCancelledOnTheTerminalLeavesTheOrderUnpaid() throws Exception {
        Charge.onTheTerminal("{\"resCode\":\"FK\",\"resDesc\":\"交易已取消\"}");
        ChargePrePayActivity prepay = payOnTheTerminal();

        StubServerRule.waitFor(() -> "交易已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.get().table("chargeOrder").get(0).get("OrderStatus").getAsInt());
        assertEquals(0, ChargeEndpoints.balance(server.get(), ChargeEndpoints.HOUSE_101, "pre").signum());
        assertNull(shadowOf(prepay).peekNextStartedActivityForResult());
    }

    /**
     * From the charge home's + menu, 300 prepaid for 张三's 物业费 and paid with POS刷卡: the amount
     * goes to the terminal in cents, and its answer comes back; returns the prepayment screen.
     */
    private ChargePrePayActivity payOnTheTerminal() throws Exception {
        ChargePrePayActivity prepay = Charge.fromMenu(Charge.home(server.get()), R.id.rllAddPre, ChargePrePayActivity.class);
        Screens.click(prepay.findViewById(R.id.txvHouseName));
        Charge.chooseCustomer(prepay, "张三");
        Charge.pick(prepay.findViewById(R.id.txvChargeItemID), "物业费");
        ((EditText) prepay.findViewById(R.id.edtBalance)).setText("300");
        TextView total = prepay.findViewById(R.id.txvPayValue);
        StubServerRule.waitFor(() -> "¥300.00".equals(total.getText().toString()));

        PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.click(prepay.findViewById(R.id.btnPay));
        StubServerRule.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != shown);
        ListView payTypes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lsvPayType);
        Screens.clickRow(payTypes, R.id.txvPayTypeName, "POS刷卡");
        StubServerRule.waitFor(() -> shadowOf(prepay).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toTerminal = shadowOf(prepay).getNextStartedActivityForResult();
        assertEquals(AppHelper.HOST_PACKAGE, toTerminal.intent.getComponent().getPackageName());
        assertEquals("30000", new org.json.JSONObject(toTerminal.intent.getStringExtra("transData")).getString("amt"));
        shadowOf(prepay).receiveResult(toTerminal.intent, Activity.RESULT_OK, AppHelper.answer(toTerminal.intent));
        return prepay;
    }
}
