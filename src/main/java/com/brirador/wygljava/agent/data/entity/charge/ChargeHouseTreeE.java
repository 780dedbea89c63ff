/*
 * One node of a customer house tree. It links to its parent by ParentID and to its children
 * through lsChild, and carries resource, status and owner fields for display.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import java.util.List;

/*
 * 收费
 * 客户房屋列表
 */
public class ChargeHouseTreeE {

    public long ID;//ID
    public long ParentID;//父级ID
    public long OrderID;
    public String DepartmentID;
    public String DepartmentName;
    public String HouseName;//房屋名称
    public String Owner;// 1,
    public String OrderStr;// "0.00000000",
    public String AncestorID;// "0;12;4831",
    public String ResID;// "24;88192",
    public String ResName;// "小区",
    public String ResKind = "";// "",
    public String ResComment;//   ,
    public String ResIcon;// "" ,
    public int Level;// 3,
    public int IsDisabled;// 0,
    public String py;// ""
    public String pinyin;// ""
    public int IsHandOver;
    public int SubDBConfigID;
    public String RoomStatusName;
    public String RoomStatus;
    public String PeriodsName;
    public String OwnerMobilePhone;
    public String HelpInput;
    public int arrearsStatus;

    /**
     * Not initialized, so it is null on a leaf or an unfilled node and must be checked before
     * iterating.
     */
    public List<ChargeHouseTreeE> lsChild;
}
