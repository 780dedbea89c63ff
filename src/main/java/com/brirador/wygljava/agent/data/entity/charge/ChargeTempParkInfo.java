/*
 * Describes a vehicle parking arrangement for a house: its owner, charge item and standard, the
 * cars it covers, an optional seasonal or yearly card, and the fee. toString prints every field in
 * declaration order.
 */
package com.brirador.wygljava.agent.data.entity.charge;

public class ChargeTempParkInfo {
    public long id;//临时车id
    public long enterpriseId;//企业id
    public long precinctId;//小区id
    public String precinctName;//小区名称
    public String houseShortName;//房屋信息，房号简称
    public String houseFullName;//房屋信息，房号全名
    public long houseId;//房屋Id
    public long ownerId;//业主Id
    public String ownerName;//当前使用人，业主姓名
    public long chargeItemId;//收费标准项目id
    public String chargeItemName;//收费项目名称
    public long standardId;//收费标准id
    public String standardName;//收费标准名称
    /**
     * All cars share one comma-separated string; it defaults to empty rather than null, and
     * splitting the default on commas gives one empty element, not an empty array.
     */
    public String carNumbers = "";//车牌集合，英文逗号分割
    /**
     * Card price and dates are strings, with no format checked in this class.
     */
    public String cardPrice;//季卡年卡价格
    public String cardStartDate;//季卡年卡开始时间
    public String cardEndDate;//季卡年卡截止时间
    public String thirdCardId;//关联第三方季卡年卡id
    /**
     * Only the codes 0, 1 and 2 are described; other values are not rejected here.
     */
    public int cardHandleType;//季卡年卡处理方式:0无卡，1续缴，2退卡
    public String validityStartDate;//有效期开始时间
    public String validityEndDate;//有效期截止时间
    public int carportCount;//车位数量
    /**
     * Unlike cardPrice, the fee is held as a double.
     */
    public double chargeSum;//费用
    /**
     * Kept as a string, so comparisons must use string values such as "0" or "1", not ints.
     */
    public String ownerType;//(非产品)业主类型: ’0’: 业主. ’1’: 租户 ‘111’代表查询的房号名称号,而不是查询的车位 ...
    public String linkmanPhone;//业主联系电话

    @Override
    public String toString() {
        return "ChargeTempParkInfo{" +
                "id=" + id +
                ", enterpriseId=" + enterpriseId +
                ", precinctId=" + precinctId +
                ", precinctName='" + precinctName + '\'' +
                ", houseShortName='" + houseShortName + '\'' +
                ", houseFullName='" + houseFullName + '\'' +
                ", houseId=" + houseId +
                ", ownerId=" + ownerId +
                ", ownerName='" + ownerName + '\'' +
                ", chargeItemId=" + chargeItemId +
                ", chargeItemName='" + chargeItemName + '\'' +
                ", standardId=" + standardId +
                ", standardName='" + standardName + '\'' +
                ", carNumbers='" + carNumbers + '\'' +
                ", cardPrice='" + cardPrice + '\'' +
                ", cardStartDate='" + cardStartDate + '\'' +
                ", cardEndDate='" + cardEndDate + '\'' +
                ", thirdCardId='" + thirdCardId + '\'' +
                ", cardHandleType=" + cardHandleType +
                ", validityStartDate='" + validityStartDate + '\'' +
                ", validityEndDate='" + validityEndDate + '\'' +
                ", carportCount=" + carportCount +
                ", chargeSum=" + chargeSum +
                ", ownerType='" + ownerType + '\'' +
                ", linkmanPhone='" + linkmanPhone + '\'' +
                '}';
    }
}
