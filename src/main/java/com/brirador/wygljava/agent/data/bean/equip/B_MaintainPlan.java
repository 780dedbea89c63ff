/*
 * Builds the maintenance plan requests. Three methods go through BBase.request, which sets APICode
 * and wraps the data with this bean, so the returned records are parsed as B_MaintainPlan.
 * updateServiceID only sets APICode and returns the bare data map.
 */
package com.brirador.wygljava.agent.data.bean.equip;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE_GetIDList;
import com.brirador.wygljava.agent.helper.BaseRequestBean;

import java.util.HashMap;
import java.util.List;

/**
 * 设备保养计划的请求.
 */
public class B_MaintainPlan extends BBase {

    // 负责人待执行计划的编号 (203010)
    public BaseRequestBean getIDList(MaintainPlanE_GetIDList query) {
        return request("203010", query);
    }

    // 按编号 (逗号分隔) 取计划及其保养项与物料 (203011)
    public BaseRequestBean getByIDs(String ids) {
        // The IDs string is passed through unchanged, e.g. 12,15,20.
        HashMap<String, String> data = super.getReqData();
        data.put("IDs", ids);
        return request("203011", data);
    }

    // 上传执行结果 (203012)
    public BaseRequestBean Save(List plans) {
        return request("203012", plans);
    }

    // 计划关联的报修单 (203014)
    public HashMap<String, String> updateServiceID(long id, long serviceID) {
        APICode = "203014";
        HashMap<String, String> data = super.getReqData();
        data.put("ID", String.valueOf(id));
        data.put("ServiceID", String.valueOf(serviceID));
        return data;
    }
}
