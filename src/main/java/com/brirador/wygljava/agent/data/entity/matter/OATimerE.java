package com.brirador.wygljava.agent.data.entity.matter;

/**
 * 一条工作提醒: URL 为空时只需标为已读.
 */
public class OATimerE {
    public long ID;
    public String URL;
}
