package com.brirador.wygljava.agent.data.bean.task;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.task.HXTaskListReqE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;

/**
 * 任务的请求.
 */
public class HX_B_Task extends BBase {

    // 任务列表 (6221)
    public BaseRequestBean getTaskList(HXTaskListReqE query) {
        return request("6221", query);
    }
}
