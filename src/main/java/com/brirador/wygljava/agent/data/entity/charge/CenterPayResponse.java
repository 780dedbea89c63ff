/*
 * Holds a split-payment reply as a list of sub-orders. Both classes are Serializable, so the reply
 * can go through Java serialization, such as an Intent extra.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;
import java.util.List;

/**
 * 中心支付 (分账) 的返回: 子订单列表.
 */
public class CenterPayResponse implements Serializable {
    public List<SubOrders> subOrders;

    public static class SubOrders implements Serializable {
        // 商户号, 金额 (分)
        public String mid;
        public String totalAmount;
    }
}
