/*
 * Plain holder for one house, with its owner, precinct, main-house flag and display names.
 */
package com.brirador.wygljava.agent.data.entity.charge;

public class ChargeHouseBean {

    public String ownerProperty;
    public long houseId;
    public int isMainHouse;
    public long ownerId;
    public int backFlag;//返聘户标志 1：是
    public long precinctId;
    public String houseName;
    public String houseFullName;
    public String precinctName;
}
