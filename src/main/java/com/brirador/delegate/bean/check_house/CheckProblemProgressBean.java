package com.brirador.delegate.bean.check_house;

import com.brirador.delegate.bean.annotation.NoSqlField;

import java.io.Serializable;
import java.util.List;

/**
 * 问题处理过程
 * processType: 1 整改, 2 销项, 3 抽检, 4 退单, 5 修改; processResult: 1 通过, 2 不通过.
 * isNewAdd is 1 for a step recorded offline and not yet uploaded.
 */
public class CheckProblemProgressBean implements Serializable {

    public int id;
    public int checkresultId;
    public int batchId;
    public int processType;
    public int processResult;
    public String processMemo;
    public String processFileid;
    public String processTime;
    public int processUserid;
    public String processUsername;
    public int isNewAdd;
    @NoSqlField
    public List<FileResultBean> fileList;
}
