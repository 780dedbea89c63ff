/*
 * Plain holder for one empty-house inspection plan: its status, operation period, upload flag,
 * cycle, location IDs, operator and the list of inspected items.
 */
package com.brirador.wygljava.agent.data.entity.emptyHouseInspect;

import java.util.ArrayList;

public class EmptyHouseInspectE {

   public int ID;
   public int PlanStatus;                  //列表	计划状态编码:10：未核查，20：已核查
   public String PlanStatusName;           //计划状态名称
   public String OpStartTime;              //操作开始日期
   public String OpEndTime;                //操作结束日期
   public int IsUpload;                   //是否上传离线数据
   public int CycleTypeID;                 //周期类型
   public String CycleTypeName;            //周期类型名称
   public int PrecinctID;                  //小区ID
   public long HouseID;                    //房屋ID
   public String AncestorID;               //人行区域ID
   public String CycErrSpanName;           //超周期步差天数
   public int OpUserID;                    //列表	操作人正式员工ID
   public String OpUserName;               //操作人正式员工名称
   public String HouseName;               //所属房屋名称
   public String ItemNames;               //检查项目明细相关字符串
   /**
    * Holds EmptyHouseInspectItemE entries; it has no initializer, so it stays null until assigned.
    */
   public ArrayList<EmptyHouseInspectItemE> ItemList;//检查项目

}
