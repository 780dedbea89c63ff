/*
 * Declares the detail screen's contract. The view receives one callback for each kind of
 * successful result, and the presenter exposes one method for each operation on a work order:
 * loading, accepting, collaborator accept and refuse, delay and close approvals, support audits,
 * reporting, confirmation and reminders. Boxed parameters such as Long responsibility and Integer
 * subStep admit null where primitives would not.
 */
package com.brirador.order.ui;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.WOFlowTemplateBean;
import com.brirador.delegate.bean.work_order.WOActionBean;
import com.brirador.delegate.bean.work_order.WOServiceDetail;
import com.brirador.delegate.bean.work_order.WorkOrderBean;
import com.brirador.delegate.bean.work_order.WorkOrderFlowBean;
import com.brirador.delegate.bean.work_order.material.WOMaterialReceiveRecordBean;

import java.util.List;

public class WOOrderDetailContract {
  /**
   * The success callbacks other than onLoadOrderSuccess carry no data, so updated order state
   * reaches the view only through onLoadOrderSuccess.
   */
  public interface View extends BaseView {
    void operateSuccess();

    void onAcceptOrderSuccess();

    /**
     * Delivers everything the detail screen shows in one call: the order, its flows, actions,
     * templates, service detail, status name and material records, plus the accept flag and the
     * hour proportion.
     */
    void onLoadOrderSuccess(WorkOrderBean order, List<WorkOrderFlowBean> flows,
        List<WOActionBean> actions, List<WOFlowTemplateBean> flowTemplates,
        WOServiceDetail serviceDetail, String serviceStatusName,
        List<WOMaterialReceiveRecordBean> receiveRecords, int acceptFlag, double hourProportion);

    void onRemindOrderSuccess();
  }

  /**
   * Every method takes the order id as a long. loadOrderById also takes collaboratorDetailId, and
   * reportService also passes the organization, precinct, service type and service number.
   */
  public interface Presenter {
    /**
     * 工单验收
     */
    void confirmOrder(long workOrderId, long actionId, String actionNameEn, Long responsibility);

    /**
     * 工单延期-审批
     */
    void delayApprove(long workOrderId, int subStep, int isPass, String remark,
        String fileGroupId);

    /**
     * 工单退单-审批
     */
    void closeApprove(long workOrderId, int subStep, int isPass, String remark,
        String fileGroupId);

    /**
     * 支援申请-部门审核
     */
    void departmentAudit(long workOrderId, Integer subStep, Integer isPass);

    /**
     * 支援申请-管理员审核
     *
     * @param workOrderId 工单id
     */
    void assignApprove(long workOrderId, String approveResult,String approveReason, String cancelReason);

    /**
     * 协同人员接单
     */
    void collaboratorAccept(long workOrderId);

    /**
     * 协同人员拒接
     */
    void collaboratorRefuse(long workOrderId, String refuseReason);

    /**
     * 工单操作提交
     */
    void reportService(long organizationId, long precinctId, long orderId, long serviceTypeId,String servicesNo);

    /**
     * 接单
     */
    void acceptOrder(long workOrderId, long actionId, String actionNameEn, long serviceTypeId);

    /**
     * 加载工单详情
     */
    void loadOrderById(long workOrderId, long collaboratorDetailId);

    /**
     * 工单提醒
     *
     * @param workOrderId 工单id
     */
    void remindOrder(long workOrderId);

    /**
     * 申请区域管理员审核
     */
    void applyDepartmentAudit(long workOrderId, String remark);
  }
}
