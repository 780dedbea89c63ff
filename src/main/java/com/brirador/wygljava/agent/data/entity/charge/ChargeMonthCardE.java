/*
 * Marks whether a charge item is a month-card item and lists each card's expiry date and unit
 * price.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 车辆月卡信息
 */
public class ChargeMonthCardE {
    public int isMonthCardHandleItem;//1 月卡办理费项
    /**
     * Starts as an empty list rather than null, so cards can be added without a null check.
     */
    public List<CardInfo> cardInfo = new ArrayList<>();

    public static class CardInfo {
        public Date cardEndDate;//月卡到期日
        public String cardPrice;//月卡单价(分)
    }
}
