/*
 * Holds one synced payment for a house and customer: receipt date, bill number, operator, balance,
 * and a list of ChargeSyncDetailE lines that starts empty.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import java.util.ArrayList;
import java.util.List;

public class ChargeQuerySyncPayE {

    public boolean selected;
    public String RealDoDate; //收款日期
    public String BillNum; //收据编号

    public long HouseID;
    public String HouseName;
    public long CustomerID;
    public String CustomerName;
    public long UserID;
    public String UserName;
    public double Balance;

    public List<ChargeSyncDetailE> Detail = new ArrayList<>();

    /**
     * A non-static inner class, so each detail instance needs an enclosing ChargeQuerySyncPayE in
     * order to be created.
     */
    public class ChargeSyncDetailE {

        public long ID;
        public long ChargeItemID;
        public String ChargeItemName;
        public String CalcStartDate;
        public String CalcEndDate;
        public double UnEnterAccountBalance;
        public int Flag;

    }

}
