package com.brirador.wygljava.agent.data.entity.common;

/**
 * 待办列表的一行: 显示用的字段, RecordType 为事项类型, obj 为该事项本身 (子类如工作提醒 OATimerE 即是它自己).
 */
public class NeedToDoE {
    public int RecordType;
    public String DateTime;
    public int TodayNum;
    public String UserName;
    public String TypeName;
    public String Title;
    public String Content;
    public String StatusName;
    public String URL;
    public Object obj = this;
}
