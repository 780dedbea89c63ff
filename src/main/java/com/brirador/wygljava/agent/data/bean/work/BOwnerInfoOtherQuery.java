/*
 * Carries an owner's summary from a query: service counts, contact fields, outstanding totals, and
 * lists of houses, parking spaces, services and unpaid charges. The constructor sets the inherited
 * APICode, and getReqData(Integer) adds the owner ID and a PrecinctID of "0" to the base request
 * map.
 */
package com.brirador.wygljava.agent.data.bean.work;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.work.OwnerChargeNeedPayListE;
import com.brirador.wygljava.agent.data.entity.work.OwnerHouseListE;
import com.brirador.wygljava.agent.data.entity.work.OwnerParkingListE;
import com.brirador.wygljava.agent.data.entity.work.OwnerServerListE;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 业主其他信息查询接口
 */
public class BOwnerInfoOtherQuery extends BBase implements Serializable {

    /**
     * These three counts are Integer and stay null when not filled, unlike ServiceServiceCount,
     * which is an int and defaults to 0.
     */
    public Integer ServiceComplaintCount;
    public Integer ServiceConsultCount;
    public Integer ServiceRepaireCount;

    public float ChargeNeedPayDelegateTotal;//托管待收总额

    public int ServiceServiceCount;
    public String HouseName;
    public String DisplayPhone;
    public String HomePhone;
    public String MobilePhone;
    public String BirthDay;
    public Integer ID;
    public String CustomerName;
    public String LinkMan;//联系人
    public float ChargeNeedPayGeneralTotal;//房屋待收总额
    public float ChargeDepositTotal;//资金暂存头寸

    /**
     * The lists start empty rather than null, so readers can iterate them before any data arrives.
     */
    public List<OwnerHouseListE> HouseList = new ArrayList<>();
    public List<OwnerParkingListE> ParkingSpaceList = new ArrayList<>();
    public List<OwnerServerListE> ServiceList = new ArrayList<>();
    public List<OwnerChargeNeedPayListE> ChargeNeedPayList = new ArrayList<>();

    public BOwnerInfoOtherQuery()
    {
        APICode = "2019";
    }

    /**
     * A null ID is sent as the text "null", because it is joined with an empty string.
     */
    public HashMap<String, String> getReqData(Integer ID) {

        HashMap<String, String> resultData = super.getReqData();

        resultData.put("ID", ID + "");
        resultData.put("PrecinctID", "0");

        return resultData;
    }
}
