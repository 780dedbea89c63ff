/*
 * One row of a customer search result tied to a house, with public fields set by other code.
 * ownerPhone and contractCode start as empty strings while the other String fields start null, and
 * queryByHouse stays false until set.
 */
package com.brirador.wygljava.agent.data.entity.charge;

public class ChargeSearchE {
    public long ID;
    public long CustomerID;
    public String CustomerName;
    public long HouseID;
    public String HouseName;
    public String HomePhone;
    public String MobilePhone;
    public String WorkPhone;
    public String RoomStatus;
    public String RoomStatusName;
    public String CustomerType;
    public String CustomerTypeName;
    public String Remark;
    public String ownerProperty;
    public String ResKind;
    public long CreateUserID;
    public String CreateUserName;
    public String CreateDateTime;
    public long UpdateUserID;
    public String UpdateUserName;
    public String UpdateDateTime;
    public String DisplayPhone;
    public String HelpInput;
    //业主手机号
    public String ownerPhone  = "";
    public String LinkPhone;
    public String LinkMobilePhone;
    /**
     * 合约编号
     */
    public String contractCode  = "";

    /**
     * 该标签非数据库原有字段，用于房屋查询标识，true则为房屋查询
     */
    public boolean queryByHouse;
}
