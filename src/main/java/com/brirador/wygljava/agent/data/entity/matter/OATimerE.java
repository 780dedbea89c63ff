package com.brirador.wygljava.agent.data.entity.matter;

import com.brirador.wygljava.agent.data.entity.common.NeedToDoE;

/**
 * 一条工作提醒 (待办列表的一行, RecordType 为 2): URL 为空时只需标为已读.
 */
public class OATimerE extends NeedToDoE {
    public long ID;

    {
        RecordType = 2;
    }
}
