/*
 * Requests the user's matter counts and is the record type they come back in, with one
 * MatterDetailE for each kind of matter. Every request adds the current UserID and PrecinctID from
 * LocalStoreSingleton, read when the request is built, so they follow whoever is signed in at that
 * moment.
 */
package com.brirador.wygljava.agent.data.bean.matter;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.matter.matterList.MatterDetailE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.HashMap;

/**
 * 要事: 请求 (253201 列表, 253205 重取, 6308 记录检查数) 与返回的记录, 每类事项一项.
 */
public class BMatterInfo extends BBase {
    public MatterDetailE Flow;
    public MatterDetailE Mail;
    public MatterDetailE Timer;
    public MatterDetailE News;
    public MatterDetailE Plan;
    public MatterDetailE Doc;
    public MatterDetailE Check;
    public MatterDetailE Revise;
    public MatterDetailE Review;
    public MatterDetailE Task;
    public MatterDetailE Message;
    public MatterDetailE Service;
    public MatterDetailE Audit;
    public MatterDetailE Process;
    public MatterDetailE RecordCheck;
    public MatterDetailE Conference;
    public MatterDetailE WorkOrder;

    @Override
    public HashMap<String, String> getReqData() {
        // The form without arguments sends code 2532.
        return getReqData("2532");
    }

    public HashMap<String, String> getReqData(String apiCode) {
        APICode = apiCode;
        HashMap<String, String> data = super.getReqData();
        data.put("UserID", String.valueOf(LocalStoreSingleton.getInstance().getUserId()));
        data.put("PrecinctID", String.valueOf(LocalStoreSingleton.getInstance().getPrecinctID()));
        return data;
    }

    /**
     * Sends the same user and precinct parameters under code 6308.
     */
    public HashMap<String, String> getRecordCheckCount() {
        return getReqData("6308");
    }
}
