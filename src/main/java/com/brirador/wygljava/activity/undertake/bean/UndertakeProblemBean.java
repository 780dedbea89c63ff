/*
 * Holds one problem point. It is Serializable so it can be passed whole, and it carries the check
 * details, the photos from check time, and the later processing steps as UndertakeProcessBean
 * entries.
 */
package com.brirador.wygljava.activity.undertake.bean;

import com.brirador.wygljava.agent.data.entity.common.PhotoE;

import java.io.Serializable;
import java.util.List;

/**
 * 承接查验问题单: a problem point found on a check item, with its rectify and recheck log.
 */
public class UndertakeProblemBean implements Serializable {
    public long ID;
    public String ItemName;
    public String CheckPosition;
    public String ProblemStatusText;
    public String UserName;
    public String CheckDate;
    public String ScheduleName;
    public String HouseName;
    public String CheckRemark;
    public String ReviseReQuirement;
    public String LimitDate;
    public long CheckFileID;
    public List<PhotoE> CheckFileList;
    public List<UndertakeProcessBean> LogList;

    @Override
    public String toString() {
        // Leaves out the people, remarks, requirement, photos and log.
        return "UndertakeProblemBean{" +
                "ID=" + ID +
                ", ItemName='" + ItemName + '\'' +
                ", CheckPosition='" + CheckPosition + '\'' +
                ", ProblemStatusText='" + ProblemStatusText + '\'' +
                ", CheckDate='" + CheckDate + '\'' +
                ", LimitDate='" + LimitDate + '\'' +
                '}';
    }
}
