/*
 * Parking fee item for a house; PaymentSubjectBean.mapToVirtualParkingFreeEntity fills the item,
 * standard and isTemMonthEnd fields but leaves the balance and period dates unset.
 */
package com.brirador.wygljava.agent.data.entity.charge;

//停车实例
public class HDVirtualParkingFeeEntity {

    public long chargeItemId;
    public String chargeItemName;
    public long standardId;
    public String standardName;
    public int isTemMonthEnd;
    public double localBalance;//月租费用
    public String calcStartDate;//计费周期
    public String calcEndDate;//计费周期
}
