/*
 * Inherits Condition, OrderStr, PageIndex and PageSize, so a photo row also carries the paging
 * defaults of page 0 and size 20.
 */
package com.brirador.wygljava.agent.data.entity.common;

/**
 * 照片记录 (表 Mobile_System_Photo), 兼作照片查询条件.
 */
public class PhotoE extends GetListByQueryE {
    public long ID;
    public String FileName;
    public short FileKind;
    public long ClientTableID;
    public long ServerTableID;
    public String Guid;
    public int IsUpLoad;
    public int FileIndex;
    public String PhotoType;
}
