/*
 * Task-list response that extends BBase and carries one page of HXTaskDetailE rows plus the
 * ReturnCodeE.
 */
package com.brirador.wygljava.agent.data.entity.task;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;

import java.util.List;

/**
 * 任务列表 (6221) 的返回.
 */
public class TaskListE extends BBase {
    public ReturnCodeE ReturnCode;
    public List<HXTaskDetailE> PageDataList;
}
