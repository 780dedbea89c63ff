/*
 * One house's handover, spot-check and visit state, together with project, building, batch,
 * customer, meter and unit data used for display. It is Serializable and holds only public fields
 * and toString.
 */
package com.brirador.delegate.bean.check_house;

import com.brirador.delegate.bean.annotation.NoSqlField;

import java.io.Serializable;

/**
 * 问题b20index1.houseswitch ->真实房号
 */

public class RoomBean implements Serializable {

    public String  houseName;
    /**
     * houseId is an int, while batchHouseId below is a long.
     */
    public int     houseId;
    public int     takeHouseState;//房屋状态 2:未办理 1：已办理 0：延期
    public int     checkstate;//抽查状态 1-已抽查 0-未抽查
    /**
     * Kept apart from checkstate; the two are set on their own, and nothing here keeps them in
     * step.
     */
    public int     checkHouseState; //是否完成抽查
    public int     layoutId;
    public int     isRandom; // 是否显示抽查状态
    public int     deilverType; // 是否显示验房状态
    public int     batchID;//批次id
    public String  batchName;//批次名称
    public long    batchHouseId;
    // start 关联显示
    public int     projectId;  //小区id
    public String  projectName;
    public int     buildingId;  //楼栋id
    public String  buildingName;
    public String  houseFullName; // 楼栋+房屋名称
    public String checkTime;//抽查完成时间
    public String  customerName;//客户名称
    public String  customerPhone;//客户电话
    public int     customId;
    public String  receiveTime;// achieveTime  achieveFileUrl
    public String  receiveFilePath;
    /**
     * The only field in this class marked with NoSqlField.
     */
    @NoSqlField
    public long    receiveFileId;
    /**
     * Meter readings are doubles that default to 0.0, so an unset reading cannot be told apart
     * from a reading of zero.
     */
    public double  electricMeterNum;//电表
    public double  waterMeterNum;//水表
    public double  naturalGasNum;//燃气表
    public String  takehouseMemo;
    /**
     * Holds ids as one comma-joined string such as "1,2"; splitting it is left to the reader.
     */
    public String  checkUnitIds;//抽查单位ids 1,2
    public String  mendUnitIds;//整改单位ids
    public String  visitTime;//回访时间
    /**
     * valleyElectricMeterNum and peakElectricMeterNum are not printed by toString.
     */
    public double  valleyElectricMeterNum; //低谷用电（度）
    public double  peakElectricMeterNum;   //高峰用电（度）

    public int isVisitUpdate;// 是否有回访状态

    // end 关联显示

    @Override
    public String toString() {
        // Skips batchHouseId and the peak and valley meter readings, and prints the int
        // isVisitUpdate inside quotes as if it were text.
        return "RoomBean{" +
                "houseName='" + houseName + '\'' +
                ", houseId=" + houseId +
                ", takeHouseState=" + takeHouseState +
                ", checkstate=" + checkstate +
                ", checkHouseState=" + checkHouseState +
                ", layoutId=" + layoutId +
                ", isRandom=" + isRandom +
                ", deilverType=" + deilverType +
                ", batchID=" + batchID +
                ", batchName='" + batchName + '\'' +
                ", projectId=" + projectId +
                ", projectName='" + projectName + '\'' +
                ", buildingId=" + buildingId +
                ", buildingName='" + buildingName + '\'' +
                ", houseFullName='" + houseFullName + '\'' +
                ", checkTime='" + checkTime + '\'' +
                ", customerName='" + customerName + '\'' +
                ", customerPhone='" + customerPhone + '\'' +
                ", customId=" + customId +
                ", receiveTime='" + receiveTime + '\'' +
                ", receiveFilePath='" + receiveFilePath + '\'' +
                ", receiveFileId=" + receiveFileId +
                ", electricMeterNum=" + electricMeterNum +
                ", waterMeterNum=" + waterMeterNum +
                ", naturalGasNum=" + naturalGasNum +
                ", takehouseMemo='" + takehouseMemo + '\'' +
                ", checkUnitIds='" + checkUnitIds + '\'' +
                ", mendUnitIds='" + mendUnitIds + '\'' +
                ", visitTime='" + visitTime + '\'' +
                ", isVisitUpdate='" + isVisitUpdate + '\'' +
                '}';
    }
}
