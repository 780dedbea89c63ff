/*
 * Holds project fields and builds request maps for project-related server calls. Each method sets
 * APICode, takes the base map from super.getReqData and adds its own keys. Numbers become strings
 * by concatenation.
 */
package com.brirador.wygljava.agent.data.bean.my;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.application.GlobalApplication;

import java.util.HashMap;

public class BProjectInfo extends BBase {
    public int ID ;
    public int ParentID ;
    public String ResName ;
    public int ResKind ;
    public int SubDBConfigID ;
    public String HouseName ;
    public String CityName ;
    public String precinctTakeOverType ;
    public String precinctTakeOverTypeName ;
	
	/**
	 * Paging and filter values pass through unchanged, so PageIndex 0 and PageSize 20 go out as
	 * "0" and "20".
	 */
	public HashMap<String, String> getReqData(String orderStr, int pageIndex, int pageSize, String condition, int isGetPrecinctLevel, boolean isAnfang, boolean isPreSale, boolean isChargeEasy,boolean accessCompany,boolean ruleState) {
		this.APICode = "2011";
        HashMap<String, String> data = super.getReqData();
        data.put("OrderStr", orderStr);
        data.put("PageIndex", "" + pageIndex);
        data.put("PageSize", "" + pageSize);
        data.put("Condition", condition);
		data.put("IsGetPrecinctLevel", "" + isGetPrecinctLevel);

		// Type is "2" only when the company check is true and accessCompany or ruleState is set;
		// in every other case it is "0".
		boolean isCompanyZhongAo = GlobalApplication.getInstance().isCompanyZhongAo();

        if (isCompanyZhongAo && (accessCompany || ruleState))
			data.put("Type", "2");//有权限时添加
		else
			data.put("Type", "0");//其它情况项目端

		//loginToken.AppId
		data.put("AppId", "YOUR_APP_ID");
		//loginToken.AppClientType
		data.put("AppClientType", "mb");
		//是否需要返回充易管相关项目属性
        if (isChargeEasy) {
            // IsChargeEasy is sent only when true; otherwise the key is left out rather than sent
            // as "0".
            data.put("IsChargeEasy", "1");
        }
		return data;
	}

    public HashMap<String, String> getPrecinctReqData(String showCompany) {
        this.APICode = "52";
        HashMap<String, String> data = super.getReqData();
        data.put("ShowCompany", showCompany);
        return data;
    }

    public HashMap<String, String> GetListDetailData(int clientId) {
        this.APICode = "2011002";
        HashMap<String, String> data = super.getReqData();
        // clientId goes out as DepartmentID, with a fixed first page of up to 999 rows.
        data.put("DepartmentID", "" + clientId);
        data.put("PageIndex", "0");
        data.put("PageSize", "999");
        return data;
    }

    public HashMap<String, String> getFitmentPlanPrecinct() {
        this.APICode = "204107";
        HashMap<String, String> data = super.getReqData();
        // Sends the current time in DataUtils' long format.
        data.put("Date", DataUtils.getNowToFormatLong());
        return data;
    }
}
