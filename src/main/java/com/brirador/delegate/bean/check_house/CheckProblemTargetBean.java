/*
 * One check target, with its check type code and name, tied to a batch through batchId.
 */
package com.brirador.delegate.bean.check_house;

import java.io.Serializable;

/**
 * 验收对象
 */
public class CheckProblemTargetBean implements Serializable {

    public int id;
    public String checktargetName;
    public int checkType;
    public String checkTypeName;
    public int batchId;
    public int deilverType;
}
