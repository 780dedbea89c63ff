/*
 * Serializable holder pairing a customer with a house; its three constructors set none, four or
 * all five fields.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;

public class ChargeQueryE implements Serializable {

    public long CustomerID;
    public String CustomerName;
    public long HouseID;
    public String HouseName;
    public String houseNo;

    public ChargeQueryE() {

    }

    /**
     * Leaves houseNo null; use the five-argument constructor when the house number is needed.
     */
    public ChargeQueryE(long CustomerID, String CustomerName, long HouseID, String HouseName) {

        this.CustomerID = CustomerID;
        this.CustomerName = CustomerName;
        this.HouseID = HouseID;
        this.HouseName = HouseName;

    }

    public ChargeQueryE(long CustomerID, String CustomerName, long HouseID, String HouseName, String houseNo) {

        this.CustomerID = CustomerID;
        this.CustomerName = CustomerName;
        this.HouseID = HouseID;
        this.HouseName = HouseName;
        this.houseNo = houseNo;

    }

    @Override
    public String toString() {
        // houseNo is left out, so two objects differing only in house number print the same text.
        return "ChargeQueryE{" +
                "CustomerID=" + CustomerID +
                ", CustomerName='" + CustomerName + '\'' +
                ", HouseID=" + HouseID +
                ", HouseName='" + HouseName + '\'' +
                '}';
    }
}
