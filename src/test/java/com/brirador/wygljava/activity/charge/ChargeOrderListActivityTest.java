/*
 * Exercises the charge records list and the order detail against the stub server. Each test seeds
 * orders with ChargeEndpoints and opens the records from the charge home. It then checks the
 * screen, or the stored order and bill rows. The stored OrderStatus reads 2 after a cancel, 1
 * after a terminal query finds the payment and 3 after a refund. Receipts are checked at three
 * outlets: AppHelper's PRINTED list, the Printer singleton's printed text, and the intent sent to
 * another installed terminal package.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.stub.server.ChargeEndpoints;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.Staff;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.landicorp.android.eptapi.device.Printer;
import com.ums.AppHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The charge records: the status tabs and the date filter (a year) filter them, an unpaid order is
 * cancelled, or queried on the bank's POS terminal (which then prints its receipt at the layout's 384 px),
 * and a paid one refunded from its detail; a paid order's receipt prints an item's lines of each year apart.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeOrderListActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theStatusTabsShowPaidAndUnpaidOrdersApartAndAnUnpaidOrderIsCancelled() throws Exception {
        // One paid order for house 101 and one unpaid order for house 102 give the tabs one row
        // each to tell apart.
        ChargeEndpoints.paidOrder(server.get(), ChargeEndpoints.HOUSE_101);
        String unpaid = ChargeEndpoints.unpaidOrder(server.get(), ChargeEndpoints.HOUSE_102);
        ChargeMainActivity main = Charge.home(server.get());
        Screens.click(main.findViewById(R.id.lnlChargeDetail));
        ChargeOrderListActivity orders = Charge.started(main, ChargeOrderListActivity.class);
        // The rows live in the refreshable view inside the pull-to-refresh wrapper, so every
        // lookup goes through getRefreshableView.
        ListView list = ((PullToRefreshListView) orders.findViewById(R.id.lsvOrder)).getRefreshableView();
        StubServerRule.waitFor(() -> Screens.row(list, R.id.txvCustomerName, "张三") != null);
        assertNull(Screens.row(list, R.id.txvCustomerName, "李四"));
        // the date filter's 次年 (next year) holds no order of today's; its reset shows them again
        Screens.click(Staff.first(orders.findViewById(R.id.titleBar), ImageView.class));
        View dates = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Screens.click(Screens.row(dates.findViewById(R.id.gvDate), R.id.tgbValue, "次年").findViewById(R.id.tgbValue));
        // txvAction applies the chosen year. lnlEmpty turning visible shows that no order is left
        // in the list.
        Screens.click(dates.findViewById(R.id.txvAction));
        StubServerRule.waitFor(() -> orders.findViewById(R.id.lnlEmpty).getVisibility() == View.VISIBLE);
        assertNull(Screens.row(list, R.id.txvCustomerName, "张三"));
        Screens.click(Staff.first(orders.findViewById(R.id.titleBar), ImageView.class));
        // After the icon reopens the filter, the reset is clicked on the content view fetched
        // earlier, and it brings today's paid order back.
        Screens.click(dates.findViewById(R.id.txvReset));
        StubServerRule.waitFor(() -> Screens.row(list, R.id.txvCustomerName, "张三") != null);

        ((TabLayout) orders.findViewById(R.id.tblOrderStatus)).getTabAt(2).select();
        // Tab 2 lists only unpaid orders: house 102's row appears, house 101's paid row is gone,
        // and the status column reads 未支付.
        StubServerRule.waitFor(() -> Screens.row(list, R.id.txvCustomerName, "李四") != null);
        assertNull(Screens.row(list, R.id.txvCustomerName, "张三"));
        assertEquals("未支付", ((TextView) Screens.row(list, R.id.txvCustomerName, "李四").findViewById(R.id.txvOrderStatus)).getText().toString());

        Screens.clickItem(list, R.id.txvCustomerName, "李四");
        // Screens.next takes the activity that the row click started. The status wait below covers
        // the detail's own load.
        ChargePayOrderDetailActivity detail = Screens.next(orders, ChargePayOrderDetailActivity.class);
        TextView status = detail.findViewById(R.id.txvOrderStatus);
        StubServerRule.waitFor(() -> "未支付".equals(status.getText().toString()));
        Button cancel = detail.findViewById(R.id.btnCancel);
        assertEquals("取消订单", cancel.getText().toString());
        // On an unpaid order, btnCancel cancels after the confirm dialog's positive button. The
        // detail then finishes, and the stored status becomes 2.
        Screens.click(cancel);
        Screens.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        StubServerRule.waitFor(detail::isFinishing);
        assertEquals(2, ChargeEndpoints.order(server.get(), unpaid).get("OrderStatus").getAsInt());
    }

    @Test
    public void anUnpaidOrderOfTheTerminalIsQueriedThereAndBecomesPaidAndItsReceiptPrints() throws Exception {
        // the bank POS app took the card but its answer never reached the app: the order stays unpaid
        String unpaid = ChargeEndpoints.unpaidOrder(server.get(), ChargeEndpoints.HOUSE_102);
        // PayType 7 is set on the stored order before any screen loads it. With this order, the
        // detail's btnConfirm reads 查询支付结果.
        ChargeEndpoints.order(server.get(), unpaid).addProperty("PayType", 7);
        Charge.onTheTerminal("{\"resCode\":\"00\",\"resDesc\":\"交易成功\",\"traceNo\":\"000125\",\"refNo\":\"R0003\"}");
        ChargeMainActivity main = Charge.home(server.get());
        Screens.click(main.findViewById(R.id.lnlChargeDetail));
        ChargeOrderListActivity orders = Charge.started(main, ChargeOrderListActivity.class);
        ((TabLayout) orders.findViewById(R.id.tblOrderStatus)).getTabAt(2).select();
        ListView list = ((PullToRefreshListView) orders.findViewById(R.id.lsvOrder)).getRefreshableView();
        Screens.clickItem(list, R.id.txvCustomerName, "李四");
        ChargePayOrderDetailActivity detail = Charge.started(orders, ChargePayOrderDetailActivity.class);
        TextView status = detail.findViewById(R.id.txvOrderStatus);
        StubServerRule.waitFor(() -> "未支付".equals(status.getText().toString()));

        Button query = detail.findViewById(R.id.btnConfirm);
        assertEquals("查询支付结果", query.getText().toString());
        // The number of printed entries is taken before the query, so the check below reads only
        // the entry this query adds, at index printed.
        int printed = AppHelper.PRINTED.size();
        Screens.click(query);
        ShadowActivity.IntentForResult toTerminal = shadowOf(detail).getNextStartedActivityForResult();
        // The query goes out as an activity for result, with transId 交易明细 and with the order
        // number as extOrderNo inside the transData JSON.
        assertEquals("交易明细", toTerminal.intent.getStringExtra("transId"));
        assertEquals(unpaid, new org.json.JSONObject(toTerminal.intent.getStringExtra("transData")).getString("extOrderNo"));
        // The answer is delivered against the intent that was started, so the detail can match it
        // to its own request.
        shadowOf(detail).receiveResult(toTerminal.intent, Activity.RESULT_OK, AppHelper.answer(toTerminal.intent));

        // After the answer, the detail shows 已支付, the stored order holds status 1 and the order's
        // bill is marked paid.
        StubServerRule.waitFor(() -> "已支付".equals(status.getText().toString()));
        assertEquals(1, ChargeEndpoints.order(server.get(), unpaid).get("OrderStatus").getAsInt());
        assertEquals(true, Charge.bill(server.get(), ChargeEndpoints.HOUSE_102, "2026-01-01").get("Paid").getAsBoolean());
        // the paid order's receipt prints on the terminal at the receipt layout's width
        StubServerRule.waitFor(() -> AppHelper.PRINTED.size() > printed);
        // The assert message is the printed entry itself, so a failure shows what was printed. The
        // layout's 384 px width appears in it as ", 384 x ".
        assertTrue(AppHelper.PRINTED.get(printed), AppHelper.PRINTED.get(printed).contains(", 384 x "));
    }

    @Test
    public void aPaidOrderIsFoundAndRefunded() throws Exception {
        // A paid order is seeded and found through the records by its customer. On a paid order,
        // btnCancel is the refund.
        String orderNo = ChargeEndpoints.paidOrder(server.get(), ChargeEndpoints.HOUSE_101);
        ChargePayOrderDetailActivity detail = Charge.paidOrderInRecords(Charge.home(server.get()), "张三");
        Button refund = detail.findViewById(R.id.btnCancel);
        Screens.click(refund);
        // The confirm dialog is awaited rather than read at once, and only then is its positive
        // button pressed.
        StubServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Screens.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // The refund counts as done once the stored status reaches 3. The bill it paid then reads
        // as unpaid again.
        StubServerRule.waitFor(() -> ChargeEndpoints.order(server.get(), orderNo).get("OrderStatus").getAsInt() == 3);
        assertEquals(false, Charge.bill(server.get(), ChargeEndpoints.HOUSE_101, "2026-01-01").get("Paid").getAsBoolean());
    }

    @Test
    public void aPaidOrdersReceiptPrintsALinePerYearOfAnItem() throws Exception {
        // 物业费 of December 2025 paid with January to March 2026, on Allinpay's Landi terminal
        ChargeEndpoints.bill(server.get(), ChargeEndpoints.HOUSE_101, ChargeEndpoints.ITEM_PROPERTY, "物业费", "116.60", "202512");
        ChargeEndpoints.paidOrder(server.get(), ChargeEndpoints.HOUSE_101);
        android.content.pm.PackageInfo terminal = new android.content.pm.PackageInfo();
        terminal.packageName = "com.landicorp.android.allinpay";
        // The terminal package is registered in Robolectric's package manager before the detail
        // opens, and the receipt is then read from the Printer singleton.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(terminal);
        ChargePayOrderDetailActivity detail = Charge.paidOrderInRecords(Charge.home(server.get()), "张三");

        Printer printer = Printer.getInstance();
        // Only text printed past this length belongs to this receipt, since the singleton's text
        // still holds what earlier prints wrote.
        int before = printer.getPrinted().length();
        Screens.click(detail.findViewById(R.id.btnConfirm));
        // The wait ends once 第1次打印 appears at or after the earlier length, that is, in this
        // receipt's text.
        StubServerRule.waitFor(() -> printer.getPrinted().indexOf("第1次打印", before) > 0);
        String paper = printer.getPrinted().substring(before);
        // Each period must stand on a line of its own, bounded by newlines, so only one line per
        // year passes.
        assertTrue(paper, paper.contains("\n2025-12-01-2025-12-31\n") && paper.contains("\n2026-01-01-2026-03-31\n"));
    }

    @Test
    public void aPaidOrdersReceiptGoesToTheCiticTerminalAsALineList() throws Exception {
        ChargeEndpoints.paidOrder(server.get(), ChargeEndpoints.HOUSE_101);
        android.content.pm.PackageInfo terminal = new android.content.pm.PackageInfo();
        terminal.packageName = "com.citicbank.pos";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(terminal);
        ChargePayOrderDetailActivity detail = Charge.paidOrderInRecords(Charge.home(server.get()), "张三");
        // Intents started while the detail was being reached are cleared, so the next
        // started-for-result intent is the one the print sends.
        shadowOf(detail).clearNextStartedActivities();

        Screens.click(detail.findViewById(R.id.btnConfirm));
        StubServerRule.waitFor(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        android.content.Intent toTerminal = shadowOf(detail).getNextStartedActivityForResult().intent;
        // With this package installed, the receipt leaves as an intent with transName 打印 instead
        // of going to the Printer.
        assertEquals("打印", toTerminal.getStringExtra("transName"));
        // the receipt's text is the first line of the list the terminal prints
        org.json.JSONObject line = new org.json.JSONObject(toTerminal.getStringExtra("transData")).getJSONArray("firstPrint").getJSONObject(0);
        assertEquals("内容", line.getString("type"));
        // The line's message holds the receipt text, and its 房号 line gives the house path
        // PRECINCT->1栋->101.
        assertTrue(line.getString("message"), line.getString("message").contains("房号: " + ChargeEndpoints.PRECINCT + "->1栋->101"));
    }
}
