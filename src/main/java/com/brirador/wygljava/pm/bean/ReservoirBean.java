/*
 * Holds one record of a paged server list. Every business field, including the fee, score, dates
 * and flags, is a String, so parsing numbers or dates is left to the screens that show them.
 * PageInfo carries the paging details of the page the record came from.
 */
package com.brirador.wygljava.pm.bean;

import com.brirador.core.http.result.Pager;

/**
 * 蓄水池 (跟踪中的投标项目) 的一条记录; PageInfo 为其所在页的分页信息.
 */
public class ReservoirBean {
    public String ID;
    public String projectName;
    public String formName;
    public String cityDepName;
    public String busDepName;
    public String preContractFee;
    public String bidDateTime;
    public String trackUserName;
    public String isCooperation;
    public String projectScore;
    public String updateDateTime;
    public String projectStatus;
    public String cooperUserName;
    public String cooperUserPhone;
    public String cooperUserPost;
    public Pager.PageInfo PageInfo;
}
