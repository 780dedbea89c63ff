/*
 * Checks BalanceLogic, which turns a quantity string and a charge standard into an amount string.
 * The amount is quantity times realPrice, formatted according to the standard's mantissa and
 * chargeRoundType. Without a standard, the amount given to the constructor comes back with two
 * decimals. An empty or non-numeric quantity gives an empty string.
 */
package com.brirador.wygljava.logic.charge;

import com.brirador.wygljava.agent.data.entity.charge.ChargeTempPayChargeIDE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The amount of a prepayment, deposit or temporary charge from its quantity and charge standard. */
@RunWith(RobolectricTestRunner.class)
public class BalanceLogicTest {

    @Test
    public void theQuantityTimesTheRealPriceIsRoundedTheStandardsWay() {
        // 2.5 × 12.3 = 30.75
        assertEquals("30.75", new BalanceLogic("2.5", standard(12.3, 0, 0)).getBalance());
        assertEquals("30.8", new BalanceLogic("2.5", standard(12.3, 0, 1)).getBalance());
        assertEquals("30.7", new BalanceLogic("2.5", standard(12.3, 1, 1)).getBalance());
        assertEquals("31", new BalanceLogic("2.5", standard(12.3, 2, 2)).getBalance());
    }

    @Test
    public void withoutAStandardOrAQuantityTheEnteredAmountStays() {
        // With a null standard the entered 88.5 is returned formatted to two decimals as 88.50,
        // whatever the quantity.
        assertEquals("88.50", new BalanceLogic("3", null, 88.5).getBalance());
        assertEquals("", new BalanceLogic("", standard(12.3, 0, 0)).getBalance());
        // A quantity that does not parse as a number gives an empty amount instead of an error.
        assertEquals("", new BalanceLogic("三", standard(12.3, 0, 0)).getBalance());
    }

    /**
     * A standard with only the three fields the calculation reads; the rest keep their defaults.
     */
    private static ChargeTempPayChargeIDE standard(double realPrice, int mantissa, int roundType) {
        ChargeTempPayChargeIDE standard = new ChargeTempPayChargeIDE();
        standard.realPrice = realPrice;
        standard.mantissa = mantissa;
        standard.chargeRoundType = roundType;
        return standard;
    }
}
