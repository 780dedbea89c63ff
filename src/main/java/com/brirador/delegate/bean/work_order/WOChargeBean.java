package com.brirador.delegate.bean.work_order;

import java.io.Serializable;

/**
 * Describe: 工单费用
 */

public class WOChargeBean implements Serializable {
    /**
     * Amounts and dates here are strings, and this class does no parsing or rounding. The record
     * id is a string while serviceId is an int.
     */
    public String id;
    public long   enterpriseId;
    public long   organizationId;
    public int  serviceId;
    public String allowOperate; // 是否允许编辑
    // 金额
    public String chargeSum; // 费用汇总
    public String orderNo; // 够吧支付订单Id
    public String chargeRemark; // 费用说明
    /**
     * This is the only int status here; reportStatus and allowOperate are strings.
     */
    public int    chargeStatus; // 费用确认状态
    public String orderAmount; // 费用总金额
    public String orderUrl; // 费用单html链接
    public String qrOrderUrl; // 费用单二维码链接
    public String orderPayTime; // 费用单支付时间
    public String payOrderUrl;
    // 金额end
    public String chargeDetailId; // 费用提报Id(即:新增费用返回Id)
    // 提单人，时间
    public String createUsername; // 费用创建人
    public String createDatetime; // 费用创建时间
    public String updateDatetime; // 费用更新时间
    // 责任人
    public String responsibility; // 责任人
    public String reportStatus; // 上报审批状态
    public String responseDate; // 责任人选择时间

    // 是否延时
    public String serviceIsDelay; // 是否延时:"0.0,24.0]  0.0无延时 否则为超时
    public String serviceUpdateDelay; // 是否修改延时单
    public String serviceDelayDate; // 延时到时
    public String serviceDelayUpdateDate; // 修改延时时间
    public String serviceFirstIsdelay; // 上次是否延时
    public String serviceFirstDelayDate; // 上次延时时间
    public String serviceDelay;
    // 回访
    public String followDate; // 后续回访时间
    // 文件
    // 工单总时长
    public String accomplishArrivalDate; // 上午到场
    public String accomplishMainHour; // 工单总时长
    public String accomplishBeforeFileGroupid; // 上午照片
    public String accomplishAfterFileGroupid; // 下午照片
    public String accomplishSignFileGroupid; // 签名文件
    public String accomplishAnnexFileGroupId; // 附件文件
}
