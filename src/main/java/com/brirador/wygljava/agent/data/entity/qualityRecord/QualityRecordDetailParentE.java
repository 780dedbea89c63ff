package com.brirador.wygljava.agent.data.entity.qualityRecord;

import com.brirador.wygljava.agent.annotation.NoSqlField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 检查父项: a group of check items of one record, with the scores summed over its items.
 */
public class QualityRecordDetailParentE implements Serializable {
    public long ID;
    public long RecordID;
    public long ParentID;
    public String ParentItemName;
    public String ParentAncestorName;
    public int ItemCount;
    public float ItemScore;
    public float CheckScore;
    public float InvolveItemScore;
    public float InvolveCheckScore;
    public int IsChecked;
    public int IsUpload;
    public int SubmitStatus;
    @NoSqlField
    public List<QualityRecordDetailE> RecordDetailList = new ArrayList<>();
}
