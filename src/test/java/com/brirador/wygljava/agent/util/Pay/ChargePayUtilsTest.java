package com.brirador.wygljava.agent.util.Pay;

import com.brirador.wygljava.agent.data.entity.charge.ChargeDiscountSettingE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The amount due for the chosen bills, before their discounts: summed per charge item without binary rounding. */
@RunWith(RobolectricTestRunner.class)
public class ChargePayUtilsTest {

    @Test
    public void theAmountDueWithoutDiscountsAddsTheBillsExactly() {
        ChargeQueryUnpayE discounted = bill(11, 0.2);
        discounted.DiscountSetting = new ChargeDiscountSettingE();
        discounted.DiscountSetting.finalAmount = 20;
        List<ChargeQueryUnpayE> bills = Arrays.asList(bill(11, 120.1), discounted, bill(12, 0.1));

        // the reduction of the 0.2 bill is left out, as the part-payment and discount dialogs sum the bills
        assertEquals(120.4, ChargePayUtils.getPayAmount(bills, false), 0);
    }

    private static ChargeQueryUnpayE bill(long chargeId, double amount) {
        ChargeQueryUnpayE bill = new ChargeQueryUnpayE();
        bill.ChargeID = chargeId;
        bill.BillAmount = amount;
        return bill;
    }
}
