/*
 * Per-item input to the cashier rule engine; the boxed ID fields stay null unless set, while
 * arrears and discountMethod default to 0.
 */
package com.brirador.wygljava.agent.data.entity.charge;

//收银规则引擎-计算错误/警告
public class ProfitsDiscountDetail {

    /**
     * 抄表账单需要传原账单的detailId
     */
    public Long refChargeDetailId = null; // (仅用于普通表具续费和业主自抄账单)
    public double arrears;
    public Long chargeItemId = null; // (仅用于普通表具续费和业主自抄账单)
    public Long autoDiscountRuleId = null; // (原则不传)
    /**
     * 给后台传参作为在引擎内的执行步骤标识（ENUM）
     * 1—为执行阶梯、2—为执行非阶梯（仅收银机制调酬金时执行非阶梯）、3—为执行固定总价、4—为执行固定单价、-1—为执行全部
     */
    public int discountMethod;
}
