/*
 * Request for applying prepayment rules to a charge; it can be filled field by field or built from
 * an unpaid bill row.
 */
package com.brirador.wygljava.agent.data.entity.charge;

public class PrePaymentReq {
    //收费标准数量
    public String quantity;
    public long chargeItemId;
    public String chargeItemName;
    public long customerId;
    public String customerName;
    //收费标准id
    public String chargeStandardId;
    //收费标准名称
    public String chargeStandardName;
    //房屋id
    public long houseId;
    //发生金额
    public String occurBalance;
    public boolean preStoreFlag;//预存标识  false/ true
    //起始期案费月，与计费周期下载案费月格式同
    public String calcStartDate;
    //起始期案费月，与计费周期下载案费月格式同
    public String calcEndDate;
    //收费/费用类型(1:非固定费用，2：保证金)
    public int discountType;
    //可共享优惠折扣规则,1-可共享，0-不共享（调规则时传1）
    public int allowSharingDiscount;



    /**
     * Leaves every field at its default.
     */
    public PrePaymentReq() {
    }

    /**
     * Copies identity, standard and amount fields from the bill; the period dates, preStoreFlag,
     * discountType and allowSharingDiscount are not set here. quantity comes from the bill's
     * amount string, which may be null.
     */
    public PrePaymentReq(ChargeQueryUnpayE model) {
        this.chargeItemId = model.ChargeItemID;
        this.chargeItemName = model.ChargeItemName;
        this.customerId = model.CustomerID;
        this.customerName = model.CustomerName;
        this.chargeStandardId = String.valueOf(model.standardId);
        this.chargeStandardName = model.standardName;
        this.houseId = model.HouseID;
        // String.valueOf on a double keeps a decimal part, so a bill of 100 is sent as "100.0".
        this.occurBalance = String.valueOf(model.BillAmount);
        this.quantity = model.amount;
    }
}
