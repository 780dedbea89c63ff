/*
 * A payment subject linking a house to a charge item and standard, with audit and system fields.
 * Its two mappers copy the item and standard details into HDVirtualParkingFeeEntity and
 * ChargeTempPayChargeIDE.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import java.util.List;

//收费准物项目，该类字段仅供参考
public class PaymentSubjectBean {
    public long id;// 缴费主体id
    public long enterpriseId;// 企业id
    public long organizationId;// 机构id(系统)
    public long createUserId;// 创建用户id(系统)
    /**
     * Times are held as long numbers, not date strings.
     */
    public long createTime;// 创建时间(系统)
    public long updateUserId;// 修改用户id(系统)
    public long updateTime;// 修改时间(系统)
    public int isDelete;// 是否删除(系统)
    public long sysTime;// 数据同步时间
    public long houseId;// 房屋id
    public String houseName;// 房屋全名
    public long chargeId;// 收费标准id
    public long chargeItemId;// 收费项目id
    public String chargeItemName;// 收费项目
    public int isTemMonthEnd;//是否自然月计费
    public String standardName;// 收费标准
    public long standardId;// 收费标准
    public String chargeCustor;// 标准负责人
    public String price;// 取费单价
    public long preinctId;//小区
    public String preinctName;//小区名称
    public long chargeStartTime;// 取费起始时间
    public long chargeEndTime;// 取费截止时间
    public String custorName;// 业主名称
    public int allocationType;// 物业费配置类型
    /**
     * A list here, unlike the comma-separated carNumbers string in ChargeTempParkInfo.
     */
    public List<String> carNumbers;// 车牌号
    //  审核拒绝后传，审核通过传空
    public String notPassReason;// 拒绝原因
    //  0:添加
    //  1:编辑
    //  2:删除
    //  3:拒绝
    //  4:通过
    public int auditStatus;// 拒绝状态
    public String createUserName;// 创建用户
    public String updateUserName;// 修改用户
    public int useRoomStage;// 房屋使用阶段

    /**
     * Returns a fresh entity with only the item, standard and isTemMonthEnd fields copied;
     * localBalance and the period dates stay unset for the caller to fill.
     */
    public HDVirtualParkingFeeEntity mapToVirtualParkingFreeEntity() {
        HDVirtualParkingFeeEntity entity = new HDVirtualParkingFeeEntity();
        entity.chargeItemId = chargeItemId;
        entity.chargeItemName = chargeItemName;
        entity.standardId = standardId;
        entity.standardName = standardName;
        entity.isTemMonthEnd = isTemMonthEnd;
        return entity;
    }

    /**
     * chargeItemId goes into ChargeID, so ChargeItemID stays 0; isParent is forced to "0", and
     * ChargeItemClass keeps its -1 default.
     */
    public ChargeTempPayChargeIDE mapToChargeTempPayCharge() {
        ChargeTempPayChargeIDE nonWater = new ChargeTempPayChargeIDE();
        nonWater.ChargeID = this.chargeItemId;
        nonWater.ChargeName = this.chargeItemName;
        nonWater.standardId = this.standardId;
        nonWater.standardName = this.standardName;
        nonWater.isTemMonthEnd = this.isTemMonthEnd;
        nonWater.isParent = "0";
        return nonWater;
    }
}
