/*
 * Carries one discount line for submission. It is built either directly or from an unpaid-charge
 * query result through newItem.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;

/*
 * 减免提交参数
 */
public class ChargeDiscountSubmitE implements Serializable{

    public long DiscountMode;//减免模式
    public long DiscountTypeID;//减免项ID
    public double DiscountAmount;//减免金额
    public String DiscountType;//减免名称
    public String ContractNo;//收费合同号
    public String ChargeDetailID;//收费ID
    public int participateTimes;

    public ChargeDiscountSubmitE(String chargeDetailIDList, String contractNo, long discountMode, long discountItemID,double discountAmount, String discountTypeName) {
        ChargeDetailID = chargeDetailIDList;
        ContractNo = contractNo;
        DiscountMode = discountMode;
        DiscountTypeID = discountItemID;
        DiscountAmount = discountAmount;
        DiscountType = discountTypeName;
    }

    /**
     * Returns null when there is no data or no setting, or when finalAmount is not above zero,
     * which also covers NaN. For example, finalAmount 0 gives null, while 50 gives an item whose
     * DiscountAmount is 50. That amount is taken from finalAmount, not from the setting's
     * DiscountAmount, and participateTimes stays 0.
     */
    public static ChargeDiscountSubmitE newItem(ChargeQueryUnpayE data){
        if (data == null || data.DiscountSetting == null || !(data.DiscountSetting.finalAmount > 0)) {
            return null;
        }
        return new ChargeDiscountSubmitE(data.ChargeDetailIDList, data.ContractNo, data.DiscountSetting.DiscountMode, data.DiscountSetting.DiscountItemID, data.DiscountSetting.finalAmount, data.DiscountSetting.DiscountTypeName);
    }
}
