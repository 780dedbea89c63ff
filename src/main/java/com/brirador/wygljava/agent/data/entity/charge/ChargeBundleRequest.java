/*
 * Groups charge lines into three lists, tempDetail, preDetail and depositDetail, which share the
 * same Item shape. All three lists start empty. Every Item field is a String, including the dates,
 * the IDs and the balance.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import java.util.ArrayList;
import java.util.List;

public class ChargeBundleRequest {

    public List<Item> tempDetail = new ArrayList<Item>();
    public List<Item> preDetail = new ArrayList<Item>();
    public List<Item> depositDetail = new ArrayList<Item>();

    public static class Item {
        public String thirdPartId;
        public String shouldChargeDate;
        public String houseID;
        public String meterNo;
        public String chargeItemID;
        public String balance;
        public String calcStartDate;
        public String customerName;
        public String precinctName;
        public String customerID;
        public String chargeItemName;
        public String precinctID;
        public String uniqueNum;
        public String calcEndDate;
        public String houseName;
    }
}
