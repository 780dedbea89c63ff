/*
 * Serializable record of a temporary charge payment, covering house and customer, several balance
 * figures, payment and bill details, and optional nested lists. Creating an instance reads the
 * UUID from LocalStoreSingleton, so that store must be reachable at construction time. TempList
 * nests objects of this same type.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.io.Serializable;
import java.util.List;

public class ChargeQueryTempPayAddE implements Serializable {

    public long HouseID;
    public long CustomerID;
    public String CustomerName;
    public long ChargeItemID;
    public String ChargeItemName;
    public long ChargeID;
    public String ChargeName;
    public String CalcStartDate;
    public String CalcEndDate;

    public double Balance;
    public double beforeBalance;
    /**
     * Balance, beforeBalance and noRoundBalance are independent doubles; nothing in this class
     * keeps them consistent, so the code that fills the object must set each one.
     */
    public double noRoundBalance;
    public int favourable;
    public int roundType;
    public int Quota;
    public double ChargeSum;

    public String BillNo;
    public String Remark;
    public int PayType;
    public int SquareTypeID;
    public String ShouldChargeDate = null;
    public int IsOrder; //是否是订单类型businesstouser
    public int IsSplit;

    public String MeterType;

    public int FromType; //0 yiqing    1 wy
    public String AutoID; //物业端单据标识 根据这个标识查询缴费状态，重复上传不影响（如果pda多次缴费）

    public String HouseName;

    /**
     * Unlike the lists in the other entity classes, lstTempUnpay and TempList have no initializer
     * and stay null until assigned.
     */
    public List<ChargeQueryUnpayE> lstTempUnpay; //物业端异常表单自己创建对象并赋值，结构同欠费项欠费列表

    //待交费列表：单独获取当前pda端所有未交费数据
    public List<ChargeQueryTempPayAddE> TempList;

    /**
     * This initializer runs on each constructor call; Java deserialization skips it for a
     * Serializable class and restores the stored UUID instead.
     */
    public String UUID = LocalStoreSingleton.getInstance().getUUID();
    public int isTemMonthEnd; // 是否为上月账单标识

    public long ServicesID;//临时交费选项里选择的服务id；
    public long standardId;//收费标准ID

    public double price;

    public String standardName;

    public String amount;

    @Override
    public String toString() {
        // ShouldChargeDate, HouseName, UUID, isTemMonthEnd, standardName and amount are left out.
        // Both lists are printed through their own toString, so nested TempList entries are
        // printed recursively.
        return "ChargeQueryTempPayAddE{" +
                "HouseID=" + HouseID +
                ", CustomerID=" + CustomerID +
                ", CustomerName='" + CustomerName + '\'' +
                ", ChargeItemID=" + ChargeItemID +
                ", ChargeItemName='" + ChargeItemName + '\'' +
                ", ChargeID=" + ChargeID +
                ", ChargeName='" + ChargeName + '\'' +
                ", CalcStartDate='" + CalcStartDate + '\'' +
                ", CalcEndDate='" + CalcEndDate + '\'' +
                ", Balance=" + Balance +
                ", ChargeSum=" + ChargeSum +
                ", BillNo='" + BillNo + '\'' +
                ", Remark='" + Remark + '\'' +
                ", PayType=" + PayType +
                ", SquareTypeID=" + SquareTypeID +
                ", IsOrder=" + IsOrder +
                ", IsSplit=" + IsSplit +
                ", MeterType='" + MeterType + '\'' +
                ", FromType=" + FromType +
                ", beforeBalance=" + beforeBalance +
                ", noRoundBalance=" + noRoundBalance +
                ", favourable=" + favourable +
                ", roundType=" + roundType +
                ", Quota=" + Quota +
                ", AutoID='" + AutoID + '\'' +
                ", lstTempUnpay=" + lstTempUnpay +
                ", TempList=" + TempList +
                ", ServicesID=" + ServicesID +
                ", standardId=" + standardId +
                ", price=" + price +
                '}';
    }
}
