/*
 * ServiceState is text, so the states listed above must be compared as strings such as "2", not as
 * numbers.
 */
package com.brirador.wygljava.agent.data.entity.maintenanceVisaSheet;

/**
 * 签证单列表的一行. ServiceState: 2 处理中, 7 待回访, 3 已完成, 4 已作废.
 */
public class MaintenanceVisaSheetListData {
    public long ID;
    public String BillNo;
    public String RoomName;
    public String CustomerName;
    public String Content;
    public String ServiceState;
    public String ServiceStateName;
    public String CreateDate;
}
