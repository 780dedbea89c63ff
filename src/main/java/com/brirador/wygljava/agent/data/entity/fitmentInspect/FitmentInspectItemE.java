package com.brirador.wygljava.agent.data.entity.fitmentInspect;

import java.io.Serializable;

/**
 * 装修巡查的一个检查项 (表 FitmentInspect_Item). ItemResult: 1 正常, 2 异常; ReworkMode 从 1 起,
 * 0 为无; ReworkLimit "1900-01-01" 为无期限; PhotoAnnex 为服务器上照片的文件编号. HouseID 为其小区, OperationType
 * 为正常 / 异常时问题描述与附件是否必填 (见 FitmentInspectAbnormal).
 */
public class FitmentInspectItemE implements Serializable {
    public long ID;
    public String ItemContent;
    public int ItemResult;
    public String Content;
    public int IsReorganize;
    public int ReorganizeCount;
    public String ReworkLimit;
    public int ReworkMode;
    public String ReworkRequest;
    public long PhotoAnnex;
    public int FileCount;
    public int IsUpload;
    public long HouseID;
    public String OperationType;
}
