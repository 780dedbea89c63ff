/*
 * Builds the quality-plan calls: the plan-ID list for the current user and precinct, the download
 * of plans by a condition, and the upload of results. The public ID field lets the same class hold
 * a returned plan ID.
 */
package com.brirador.wygljava.agent.data.bean.quality;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.HashMap;
import java.util.List;

/**
 * 品质检查计划的请求; 兼作计划编号列表 (6101) 的返回记录.
 */
public class B_QualityPlanID extends BBase {
    public long ID;

    // 当前用户在当前小区的待检查计划编号 (6101)
    @Override
    public HashMap<String, String> getReqData() {
        APICode = "6101";
        HashMap<String, String> data = super.getReqData();
        data.put("PlanUserID", String.valueOf(LocalStoreSingleton.getInstance().getUserId()));
        data.put("PrecinctID", String.valueOf(LocalStoreSingleton.getInstance().getPrecinctID()));
        return data;
    }

    // 按条件取计划及其检查项 (6102), condition 如 " and a.ID in(1,2)"
    public HashMap<String, String> getReqData_Down(String condition) {
        APICode = "6102";
        // Calls the base getReqData, not the override above, so this map carries no PlanUserID or
        // PrecinctID and the condition string is the only filter.
        HashMap<String, String> data = super.getReqData();
        data.put("Condition", condition);
        return data;
    }

    // 上传检查结果 (6103)
    public BaseRequestBean Save(List plans) {
        return request("6103", plans);
    }
}
