/*
 * Builds task requests by handing an API code and parameters to the inherited request method,
 * which returns a BaseRequestBean. addTask sends a string map, while getTaskList passes a query
 * object.
 */
package com.brirador.wygljava.agent.data.bean.task;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.task.HXTaskListReqE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.HashMap;

/**
 * 任务的请求.
 */
public class HX_B_Task extends BBase {

    // 新建任务 (252003: 任务接口号本代码中没有, 用 HttpTask 与 602033 一同特别处理、本代码中又无请求的这个号)
    public BaseRequestBean addTask(String taskName, String taskContent, int taskUserID, long planID, String detailIDs, long precinctID) {
        HashMap<String, String> data = getReqData();
        data.put("TaskName", taskName);
        data.put("TaskContent", taskContent);
        data.put("TaskUserID", String.valueOf(taskUserID));
        data.put("PlanID", String.valueOf(planID));
        data.put("DetailIDs", detailIDs);
        data.put("PrecinctID", String.valueOf(precinctID));
        // The user ID is read from LocalStoreSingleton at call time, not supplied by the caller.
        data.put("UserID", String.valueOf(LocalStoreSingleton.getInstance().getUserId()));
        return request("252003", data);
    }

    // 任务列表 (6221)
    public BaseRequestBean getTaskList(HXTaskListReqE query) {
        // The query object is passed as it is, unlike addTask, which turns each value into a
        // string.
        return request("6221", query);
    }
}
