/*
 * One step in a work order's process record: operator, time, remark, state, step name, rating,
 * highlight flag and attached files. It is Serializable and has only toString as behavior.
 */
package com.brirador.delegate.bean.work_order;

import java.io.Serializable;
import java.util.List;

/**
 * 工单流程图数据
 */

public class WorkOrderFlowBean implements Serializable {

    public long          id;
    public long enterpriseId;
    public long organizationId;
    public String       createUsername;
    public String createDatetime;
    public String       updateDatetime;
    public int       serviceId; // 工单ID
    /**
     * Per its comment, this id is the one to compare when finding the current step.
     */
    public int    serviceStepid; // 流程表ID ,得到当前步骤用这个判断
    public int    opUserid; // 操作人ID
    public String opUsername; // 操作人名称
    public String opDate; // 操作时间
    public String opRemark; // 流程内容
    /**
     * Typed as Object so whatever value arrives is kept as is; toString prints it through that
     * object's own toString.
     */
    public Object       opFileGroupid; // 附件组ID
    /**
     * A plain string, so any of these states is matched by exact text and no check limits it to
     * the listed values.
     */
    public String opState; //close complete dispose waiting refuse deleteapply drop
    public String opStepname; // 步骤名
    public int       opEvalway; // 评价分数
    public int       isForcus; // 是否高亮 0正常 1高亮
    public List<WOFileBean> opFileList; // 文件流程
    /**
     * Also typed Object, for the same reason as opFileGroupid.
     */
    public Object       opContentList; // 返的流程
    public int    iscurrentStep; // 预留流程1一样操作人的为true

    @Override
    public String toString() {
        // Prints every field in declaration order, including the two Object fields and opFileList.
        return "WorkOrderFlowBean{" +
                "id=" + id +
                ", enterpriseId=" + enterpriseId +
                ", organizationId=" + organizationId +
                ", createUsername='" + createUsername + '\'' +
                ", createDatetime='" + createDatetime + '\'' +
                ", updateDatetime='" + updateDatetime + '\'' +
                ", serviceId=" + serviceId +
                ", serviceStepid=" + serviceStepid +
                ", opUserid=" + opUserid +
                ", opUsername='" + opUsername + '\'' +
                ", opDate='" + opDate + '\'' +
                ", opRemark='" + opRemark + '\'' +
                ", opFileGroupid=" + opFileGroupid +
                ", opState='" + opState + '\'' +
                ", opStepname='" + opStepname + '\'' +
                ", opEvalway=" + opEvalway +
                ", isForcus=" + isForcus +
                ", opFileList=" + opFileList +
                ", opContentList=" + opContentList +
                ", iscurrentStep=" + iscurrentStep +
                '}';
    }
}
