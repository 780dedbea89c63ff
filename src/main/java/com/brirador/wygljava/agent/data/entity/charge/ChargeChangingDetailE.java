package com.brirador.wygljava.agent.data.entity.charge;

import java.util.List;

/**
 * 日结清单详情
 */
public class ChargeChangingDetailE {
    public String ChangingDate;//日结日期 yyyy/MM/dd HH:mm
    public int ChangingTimes;//打印次数
    public double ChangingAmount;//日结金额
    public List<ChargeQueryPaidE> ChargePaidList;//实收明细
    public List<Order> OrderList;//订单

    public static class Order {
    }
}
