/*
 * Converts a ChargeDiscountSubmitE into a form keyed by a numeric charge detail ID.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;

public class ChargeDiscountDTO implements Serializable {
    public long chargeDetailId;
    public double discountAmount;
    public String discountType;
    public long autoDiscountRuleId;
    public int participateTimes;

    public ChargeDiscountDTO() {
    }

    /**
     * Long.parseLong throws NumberFormatException unless ChargeDetailID is a single decimal long.
     * autoDiscountRuleId is not set here and stays 0.
     */
    public ChargeDiscountDTO(ChargeDiscountSubmitE dto) {
        this.chargeDetailId = Long.parseLong(dto.ChargeDetailID);
        this.discountAmount = dto.DiscountAmount;
        this.discountType = dto.DiscountType;
        this.participateTimes = dto.participateTimes;
    }
}
