/*
 * Plain row object that the revise and review helpers fill from their tables through the base
 * class query, with one field set serving both kinds.
 */
package com.brirador.wygljava.agent.data.bean.qualityRevise;

/**
 * 本机的一条 HX 整改单或复检单 (表 HX_QualityRevise / HX_QualityReview).
 */
public class HX_B_QualityReviseAndReview {
    public long ID;
    public long PrecinctID;
    public String ItemName;
    public String CheckUserName;
    public String CheckDate;
    public String ReviseUserName;
    public String ReviseDate;
}
