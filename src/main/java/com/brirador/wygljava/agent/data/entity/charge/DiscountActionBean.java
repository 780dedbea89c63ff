/*
 * Returns the outcome of the discount dialog: the receivable and actual amounts as BigDecimal,
 * which keeps decimals exact, and whether a discount was applied.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import java.math.BigDecimal;

/**
 * 费用优惠弹窗的结果
 */
public class DiscountActionBean {
    public BigDecimal receivableAmount;//应收
    public BigDecimal realAmount;//实收
    public boolean isDiscount;

    public DiscountActionBean(BigDecimal receivableAmount, BigDecimal realAmount, boolean isDiscount) {
        this.receivableAmount = receivableAmount;
        this.realAmount = realAmount;
        this.isDiscount = isDiscount;
    }
}
