package com.brirador.wygljava.agent.data.entity.quality;

/**
 * 一条 HX 检查明细 (表 HX_QualityCheckDetail): 所属检查 CheckID 的一条标准, 是否已查, 是否合格; 按此上传.
 */
public class HxCheckDetailE_Save {
    public long ID;
    public long CheckID;
    public String StandardName;
    public int IsChecked;
    public int IsPass;
}
