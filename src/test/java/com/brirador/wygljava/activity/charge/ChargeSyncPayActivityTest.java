package com.brirador.wygljava.activity.charge;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.stub.server.ChargeEndpoints;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Writing off booked charges: the charge home's menu opens them for the customer found (an unknown
 * bill number finds none to write off); written off in cash they make one paid order (the bill paid,
 * the prepayment added) and leave the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeSyncPayActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void bookedChargesWrittenOffInCashBecomeAPaidOrderAndLeaveTheList() throws Exception {
        ChargeSyncPayActivity sync = Charge.fromMenu(Charge.home(server.get(), 8, 51), R.id.rllSyncPay, ChargeSyncPayActivity.class);
        // no customer yet: the house search comes first
        Charge.chooseCustomer(sync, "张三");

        ListView records = ((PullToRefreshListView) sync.findViewById(R.id.lsvSyncPay)).getRefreshableView();
        StubServerRule.waitFor(() -> Screens.row(records, R.id.txvBillNum, "票据号码 SJ20260415") != null);
        // the records show their amounts; the bar beside 销账 shows none of its own
        assertEquals("", ((TextView) sync.findViewById(R.id.txvPayValue)).getText().toString());
        // an unknown bill number finds nothing to write off
        EditText billNum = sync.findViewById(R.id.edtSearch);
        billNum.setText("SJ404");
        billNum.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StubServerRule.waitFor(() -> sync.findViewById(R.id.lnlEmpty).getVisibility() == View.VISIBLE);
        assertFalse(sync.findViewById(R.id.btnPay).isEnabled());
        Screens.click(sync.findViewById(R.id.imvSearchReset));
        StubServerRule.waitFor(() -> Screens.row(records, R.id.txvBillNum, "票据号码 SJ20260415") != null);
        Screens.click(sync.findViewById(R.id.btnPay));
        ChargePayCashActivity cash = Screens.next(sync, ChargePayCashActivity.class);
        assertEquals("250.00", ((TextView) cash.findViewById(R.id.txvPayAmount)).getText().toString());
        ((EditText) cash.findViewById(R.id.edtGetAmount)).setText("250");
        Charge.confirmCash(cash);

        Screens.handBack(sync, cash);
        ChargePayOrderDetailActivity order = Charge.paidOrder(sync);
        assertEquals("¥250.00", ((TextView) order.findViewById(R.id.txvPaidChargeSum)).getText().toString());
        assertEquals(0, new BigDecimal("100").compareTo(ChargeEndpoints.balance(server.get(), ChargeEndpoints.HOUSE_101, "pre")));

        Screens.handBack(sync, order);
        StubServerRule.waitFor(() -> sync.findViewById(R.id.lnlEmpty).getVisibility() == View.VISIBLE);
    }
}
