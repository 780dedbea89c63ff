package com.brirador.wygljava.agent.util.Printer;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.brirador.stub.server.ChargeEndpoints;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.activity.charge.ChargePayOrderDetailActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import woyou.aidlservice.jiuiv5.WoyouPrinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The receipt of a paid order on a device with the built-in (Sunmi) printer. */
@RunWith(RobolectricTestRunner.class)
public class PrinterUtilsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void thePaidOrderPrintsOnTheBuiltInPrinterWhenItsDetailOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalStoreSingleton.getInstance().storeUserId(101);
        WoyouPrinter printer = new WoyouPrinter();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(PrinterUtils.WOYOU_ACTION).setPackage(PrinterUtils.WOYOU_PACKAGE),
                new ComponentName(PrinterUtils.WOYOU_PACKAGE, "PrinterService"), printer);
        String orderNo = ChargeEndpoints.paidOrder(server.get(), ChargeEndpoints.HOUSE_101);

        // as after a payment: the order's detail opens to print it
        Intent intent = new Intent(app, ChargePayOrderDetailActivity.class)
                .putExtra("OrderNo", orderNo).putExtra("IsAutoPrint", true);
        Robolectric.buildActivity(ChargePayOrderDetailActivity.class, intent).setup();

        StubServerRule.waitFor(() -> printer.getPrinted().contains("订单号：" + orderNo));
        String paper = printer.getPrinted();
        assertTrue(paper, paper.contains("业主：张三"));
        assertTrue(paper, paper.contains("合计：￥561.50"));
        assertTrue(paper, paper.contains("支付方式：现金支付"));
        assertEquals(paper, 3, paper.split("物业费", -1).length - 1);
        assertTrue(printer.getRawBytes() > 0);
    }
}
