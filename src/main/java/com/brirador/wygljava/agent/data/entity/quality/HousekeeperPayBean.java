package com.brirador.wygljava.agent.data.entity.quality;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

/**
 * 管家催缴: the request of a project's collection figures (5312) and one row of its answer, per
 * area (AreaID 0 being the project's total). Rates are percentages as text.
 */
public class HousekeeperPayBean extends BBase {
    public long AreaID;
    /** 项目经营数据(年): 应收金额, 收缴率指标, 实收收缴率, 实收金额 */
    public String YearActualChargeSum;
    public String YearPlanChargeRate;
    public String YearActualChargeRate;
    public String YearChargePaid;
    /** 收缴计划(月): 收缴月, 收缴率, 收缴户数, 收缴金额 */
    public String PaidMonth;
    public String PlanChargeRate;
    public String PlanChargeNum;
    public String PlanChargeSum;
    /** 完成情况(月) */
    public String ActualChargeNum;
    public String ActualChargeSum;
    public String ActualChargeRate;
    public String LeftChargeNum;
    public String LeftChargeSum;
    public String ShortOfPlan;
    public String CompleteRate;

    /**
     * paidMonth and the period are year-month texts; chargeItemIDs joins the chosen items with
     * commas and is empty for all; feeType 1 is the current arrears, 2 the earlier ones.
     */
    public HashMap<String, String> getListData(String precinctID, String paidMonth, String beginMonth, String endMonth,
                                               String precinctShortName, String chargeItemIDs, int feeType) {
        APICode = "5312";
        HashMap<String, String> data = getReqData();
        data.put("PrecinctID", precinctID);
        data.put("PaidMonth", paidMonth);
        data.put("BeginMonth", beginMonth);
        data.put("EndMonth", endMonth);
        data.put("PrecinctShortName", precinctShortName);
        data.put("ChargeItemIDs", chargeItemIDs);
        data.put("FeeType", "" + feeType);
        return data;
    }
}
