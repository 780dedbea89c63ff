/*
 * Builds the request for the visa sheet list (604002) from a keyword, a date range, a room, a
 * state and a page number. Every value goes into the map as a string.
 */
package com.brirador.wygljava.agent.data.bean.maintenanceVisaSheet;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

/**
 * 维保修签证单的请求.
 */
public class MiantenanceAbout extends BBase {

    // 签证单列表 (604002): 关键字, 日期区间, 房屋 (0 为不限), 事务状态 (空为不限), 页码 (从 0 起)
    public HashMap<String, String> getListData(String queryCondition, String endDate, String startDate, int customerRoomID,
                                               String serviceState, int pageIndex) {
        APICode = "604002";
        HashMap<String, String> data = super.getReqData();
        data.put("QueryCondition", queryCondition);
        data.put("EndDate", endDate);
        data.put("StartDate", startDate);
        data.put("CustomerRoomID", String.valueOf(customerRoomID));
        data.put("ServiceState", serviceState);
        data.put("PageIndex", String.valueOf(pageIndex));
        // The page size is fixed at 20 and cannot be passed in.
        data.put("PageSize", "20");
        return data;
    }
}
