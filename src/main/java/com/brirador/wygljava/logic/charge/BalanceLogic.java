/*
 * Works out a charge amount from a quantity string and a charge standard, falling back to an
 * existing balance when no quantity can be read.
 */
package com.brirador.wygljava.logic.charge;

import android.text.TextUtils;

import com.brirador.wygljava.agent.data.entity.charge.ChargeTempPayChargeIDE;
import com.brirador.wygljava.agent.util.Pay.ChargePayUtils;
import com.brirador.wygljava.agent.util.Utils;

import java.math.BigDecimal;

/**
 * 按收费标准计算金额: 数量 × 单价, 再按标准的取整位数和取整方式取整
 */
public class BalanceLogic {
    private final String amount;
    private final ChargeTempPayChargeIDE standard;
    private final double balance;

    public BalanceLogic(String amount, ChargeTempPayChargeIDE standard) {
        this(amount, standard, 0);
    }

    /**
     * @param balance 已有金额, 无法按标准计算时保留
     */
    public BalanceLogic(String amount, ChargeTempPayChargeIDE standard, double balance) {
        this.amount = amount;
        this.standard = standard;
        this.balance = balance;
    }

    public String getBalance() {
        BigDecimal quantity = null;
        // Without a standard, or with an empty or non-numeric amount, the quantity stays null.
        if (standard != null && !TextUtils.isEmpty(amount)) {
            try {
                quantity = new BigDecimal(amount);
            } catch (NumberFormatException e) {
                quantity = null;
            }
        }
        if (quantity == null) {
            // The fallback is an empty string for a zero balance; otherwise it is the balance
            // rounded with 2 as the places argument.
            return balance == 0 ? "" : Utils.getRound(balance, 2);
        }
        // Example: amount 3 and realPrice 2.5 give 7.5, which is then rounded by the standard's
        // mantissa and round type.
        double value = quantity.multiply(BigDecimal.valueOf(standard.realPrice)).doubleValue();
        return ChargePayUtils.doV10ChargeRound(value, standard.mantissa, standard.chargeRoundType);
    }
}
