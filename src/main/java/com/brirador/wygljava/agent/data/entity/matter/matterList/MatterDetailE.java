/*
 * Describes one matter category with its record type, type flag and precinct ID, its unread count
 * and its latest record.
 */
package com.brirador.wygljava.agent.data.entity.matter.matterList;

/**
 * 要事的一类: 类型, 名称, 未读数与最近一条.
 */
public class MatterDetailE {
    public int RecordType;
    public String RecordTypeName;
    public int UnReadCount;
    public String TypeFlag;
    public int precinctId;
    public MatterDetailRecordE LastRecord;
}
