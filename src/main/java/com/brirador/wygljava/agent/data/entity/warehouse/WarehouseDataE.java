/*
 * Describes one storehouse, its keeper and its responsible manager as plain fields. Only
 * SHKeeperName starts as an empty string, so it stays non-null until something assigns null.
 */
package com.brirador.wygljava.agent.data.entity.warehouse;

public class WarehouseDataE {
    public int ID;
    public String StoreHouseCode;
    public String StoreHouseName;
    public boolean IsSselect;
    public String Contacts;
    public String Place;
    public int StoreHouseTypeId;
    public String managerusername;
    public String departmentname;
    public String SHKeeperID;//仓库管理员id
    public String SHKeeperName = "";//仓库管理员名称
    public String SHManageUserID;//仓库负责人id
    public String SHManageUserName;//仓库负责人名称

    public String SHKeeperAccount;//仓库管理员账号

}
