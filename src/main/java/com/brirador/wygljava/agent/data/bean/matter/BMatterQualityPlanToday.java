/*
 * Requests today's quality check plan count under 253202. The current user and precinct are read
 * from LocalStoreSingleton when getReqData is called.
 */
package com.brirador.wygljava.agent.data.bean.matter;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.HashMap;

/**
 * 今日的品质检查计划数 (253202), 在返回的 RecordCount 中.
 */
public class BMatterQualityPlanToday extends BBase {

    @Override
    public HashMap<String, String> getReqData() {
        APICode = "253202";
        HashMap<String, String> data = super.getReqData();
        data.put("UserID", String.valueOf(LocalStoreSingleton.getInstance().getUserId()));
        data.put("PrecinctID", String.valueOf(LocalStoreSingleton.getInstance().getPrecinctID()));
        return data;
    }
}
