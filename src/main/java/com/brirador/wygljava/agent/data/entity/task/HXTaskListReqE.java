/*
 * Query filters and paging for the task list; every field is an int, so any filter left unset is
 * sent as 0.
 */
package com.brirador.wygljava.agent.data.entity.task;

/**
 * 任务列表 (6221) 的查询条件.
 */
public class HXTaskListReqE {
    public int TaskStatus;
    public int DateBefore;
    public int PageIndex;
    public int TaskState;
    public int IsDelay;
    public int OrderBy;
    public int TaskTag;
    public int PageSize;
    public int TaskSource;
    public int PrecinctID;
}
