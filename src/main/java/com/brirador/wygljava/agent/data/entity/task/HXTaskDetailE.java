package com.brirador.wygljava.agent.data.entity.task;

import com.brirador.wygljava.agent.data.entity.common.NeedToDoE;

/**
 * 一条待办任务 (任务列表 6221 的一行, 待办列表里 RecordType 为 9): ID 打开任务详情.
 */
public class HXTaskDetailE extends NeedToDoE {
    public long ID;

    {
        RecordType = 9;
    }
}
