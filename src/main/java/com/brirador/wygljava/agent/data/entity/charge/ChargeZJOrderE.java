/*
 * Carries a single order flow number returned by the payment side.
 */
package com.brirador.wygljava.agent.data.entity.charge;

/**
 * 中骏订单流水
 */
public class ChargeZJOrderE {
    public String sce_flow_no;
}
