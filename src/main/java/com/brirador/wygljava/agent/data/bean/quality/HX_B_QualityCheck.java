package com.brirador.wygljava.agent.data.bean.quality;

/**
 * 本机的一条 HX 品质检查 (表 HX_QualityCheck).
 */
public class HX_B_QualityCheck {
    public long ID;
    public long PrecinctID;
    public long CheckUserID;
    public String ItemName;
    public int IsChecked;
    public String UpdateDate;
}
