package com.brirador.wygljava.activity.charge;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brirador.stub.server.ChargeEndpoints;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.Staff;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** Issuing the bill of a paid order: its type is chosen, its title filled in, and the issued bill shown. */
@RunWith(RobolectricTestRunner.class)
public class ChargePayBillTypeAlertDialogTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aPaidOrdersBillIsIssued() throws Exception {
        Charge.signIn();
        Staff.settingsOn(21);
        String orderNo = ChargeEndpoints.paidOrder(server.get(), ChargeEndpoints.HOUSE_101);
        ChargePayOrderDetailActivity detail = Robolectric.buildActivity(ChargePayOrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChargePayOrderDetailActivity.class).putExtra("OrderNo", orderNo)).setup().get();
        TextView status = detail.findViewById(R.id.txvOrderStatus);
        StubServerRule.waitFor(() -> "已支付".equals(status.getText().toString()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnCenter).getVisibility());
        Screens.click(detail.findViewById(R.id.btnCenter));
        StubServerRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChargePayBillPrintAlertDialog);
        Dialog bill = ShadowDialog.getLatestDialog();
        ((TextView) bill.findViewById(R.id.edtBillTitle)).setText("张三");
        Screens.click(bill.findViewById(R.id.txvClose));
        StubServerRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChargePayBillShowAlertDialog);
        String billNum = ChargeEndpoints.order(server.get(), orderNo).get("BillNum").getAsString();
        TextView shown = ShadowDialog.getLatestDialog().findViewById(R.id.txvInfo);
        assertEquals("发票号码：" + billNum, shown.getText().toString());
        assertEquals("张三", ChargeEndpoints.order(server.get(), orderNo).get("BillTitle").getAsString());
    }
}
