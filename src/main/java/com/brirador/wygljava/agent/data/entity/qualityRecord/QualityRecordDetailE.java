package com.brirador.wygljava.agent.data.entity.qualityRecord;

import com.brirador.wygljava.activity.undertake.bean.UndertakeProblemAddressBean;
import com.brirador.wygljava.agent.annotation.NoSqlField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 检查明细: one check item of a record, with its result (IsPass 1 通过, 0 不通过), score and the
 * problem points found on it. IsChecked and IsUpload are 1 once checked and once uploaded.
 */
public class QualityRecordDetailE implements Serializable {
    public long ID;
    public long RecordID;
    public long ParentID;
    public String ItemName;
    public String CheckMethod;
    public String DeductMethod;
    public float ItemScore;
    public float CheckScore;
    public short IsPass;
    public int IsChecked;
    public int IsUpload;
    public int IsInvolve;
    public int IsDoubt;
    public int IsMustItem;
    public int IsRedLine;
    public String ReviseLimit;
    public String ReviseRequirement;
    public String CheckRemark;
    public String CheckRemark2;
    public String CheckDate;
    public long FileID;
    public int FileIDCount;
    public int PassCount;
    public int AllCount;
    public float PassScoreRate;
    @NoSqlField
    public List<UndertakeProblemAddressBean> ProblemList = new ArrayList<>();

    // 按父项取明细的条件
    public class QualityRecordDetailE_GetParentByID implements Serializable {
        public long QualityRecordID;
        public long ParentID;
    }
}
