package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.brirador.stub.server.ChargeEndpoints;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.charge.ChargePayOrderDetailActivity;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderBillE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ums.AppHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying a house's bills on the bank's POS terminal (the UMS terminal app is on this device), from a
 * charge screen's ChargePayUtils, which the screen hands its server answers and activity results.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPayUtilsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private Activity screen;
    private ChargePayUtils payUtils;
    private final List<String> cancelled = new ArrayList<>();

    @Before
    public void aChargeScreenOnTheTerminal() {
        Application app = RuntimeEnvironment.getApplication();
        LocalStoreSingleton.getInstance().storeUserId(101);
        LocalStoreSingleton.getInstance().storeUserName("收费员", "13800000001");
        PackageInfo terminal = new PackageInfo();
        terminal.packageName = AppHelper.HOST_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(terminal);

        screen = Robolectric.buildActivity(Activity.class).setup().get();
        HttpTask httpTask = new HttpTask(screen, new HttpTask.HttpTaskImplements() {
            @Override
            public void onHttpSuccess(BaseResponseData result, String appCode) {
                payUtils.onHttpSuccess(result, appCode);
            }

            @Override
            public void onHttpFailure(BaseResponseData errorResponse, String appCode) {
            }

            @Override
            public void onHttpFinish() {
            }
        });
        payUtils = new ChargePayUtils(screen, httpTask);
        payUtils.setOnResultListener(new ChargePayUtils.OnResultListener() {
            @Override
            public void onPaySuccess() {
            }

            @Override
            public void onActionCanceled(String orderNo) {
                cancelled.add(orderNo);
            }

            @Override
            public void onOrderCancelSuccess() {
            }

            @Override
            public void onOrderRefundsSuccess(int isThird) {
            }

            @Override
            public void onPrintBillSuccess(ChargePayOrderBillE orderBillE) {
            }
        });
    }

    @Test
    public void aCardPaymentOnTheTerminalPaysTheBillsAndOpensTheOrder() throws Exception {
        AppHelper.setAnswer("0", "", "{\"resCode\":\"00\",\"resDesc\":\"交易成功\",\"traceNo\":\"000123\","
                + "\"refNo\":\"R0001\",\"merchantNo\":\"M01\",\"terminalNo\":\"T01\"}");
        Intent toTerminal = payOnTheTerminal();
        assertEquals("56150", new org.json.JSONObject(toTerminal.getStringExtra("transData")).getString("amt"));

        StubServerRule.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent detail = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ChargePayOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        JsonObject order = ChargeEndpoints.order(server.get(), detail.getStringExtra("OrderNo"));
        assertEquals(1, order.get("OrderStatus").getAsInt());
        assertTrue(order.get("ThirdTransData").getAsString().contains("\"refNo\":\"R0001\""));
        assertEquals(0, unpaidBills().size());
    }

    @Test
    public void aPaymentCancelledOnTheTerminalLeavesTheBillsUnpaid() throws Exception {
        AppHelper.setAnswer("0", "", "{\"resCode\":\"FK\",\"resDesc\":\"交易已取消\"}");
        payOnTheTerminal();

        assertEquals(1, cancelled.size());
        assertEquals(0, ChargeEndpoints.order(server.get(), cancelled.get(0)).get("OrderStatus").getAsInt());
        assertEquals(4, unpaidBills().size());
        assertNull(shadowOf(screen).peekNextStartedActivityForResult());
    }

    /** Pays all of 1栋101's bills with POS刷卡 and hands back the terminal's answer; returns the request. */
    private Intent payOnTheTerminal() throws Exception {
        payUtils.pay(screen.getWindow().getDecorView(), unpaidBills());
        PopupWindow payTypes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView rows = payTypes.getContentView().findViewById(R.id.lsvPayType);
        Screens.clickRow(rows, R.id.txvPayTypeName, "POS刷卡");

        StubServerRule.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toTerminal = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AppHelper.HOST_PACKAGE, toTerminal.intent.getComponent().getPackageName());
        payUtils.onActivityResult(toTerminal.requestCode, Activity.RESULT_OK, AppHelper.answer(toTerminal.intent));
        return toTerminal.intent;
    }

    private List<ChargeQueryUnpayE> unpaidBills() {
        JsonArray rows = new JsonArray();
        for (JsonObject bill : server.get().table("chargeBill")) {
            if (bill.get("HouseID").getAsLong() == ChargeEndpoints.HOUSE_101 && !bill.get("Paid").getAsBoolean()) {
                rows.add(bill);
            }
        }
        return JSON.parseArray(rows.toString(), ChargeQueryUnpayE.class);
    }
}
