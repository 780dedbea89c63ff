package com.brirador.wygljava.activity.undertake.bean;

import com.brirador.wygljava.agent.data.entity.common.PhotoE;

import java.io.Serializable;
import java.util.List;

/**
 * 问题处理记录: one rectify or recheck step of a problem, with its photos.
 */
public class UndertakeProcessBean implements Serializable {
    public int OpType;
    public int OpStatus;
    public String OpUserName;
    public String OpDate;
    public String OpRemark;
    public long OpFileID;
    public List<PhotoE> fileList;
}
