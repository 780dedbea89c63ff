/*
 * One work order as listed and shown in detail: service style, type, kind and status, contact and
 * location, timing and overdue data, charge state, files and related ids. It is Serializable, and
 * its only behavior is a long toString. Several values come in pairs, such as an id with a name,
 * or isOvertime with isOvertimeStr. Nothing here keeps such pairs consistent, so update both when
 * changing one.
 */
package com.brirador.delegate.bean.work_order;

import java.io.Serializable;
import java.util.List;

public class WorkOrderBean implements Serializable {
    /**
     * A long, while serviceId in WorkOrderFlowBean is an int.
     */
    public long          id;
    public int       serviceStyleId;
    public String serviceStyleName;
    public String address;
    public int       stypeId;
    public String    receptionDate;
    /**
     * expireDate and expectedDate are separate fields; code reading one does not see the other.
     */
    public String    expireDate; // 期望完成时间
    public String    servicesNo;
    public String    contactName;
    public String    contactPhone;
    public String    title;
    public String    content;
    public String    precinctName;
    public long precinctId; // 小区Id
    public String    houseName;
    public int          isOvertime; // 0已超时  1未超时
    /**
     * The text form of isOvertime, kept as its own field and set on its own.
     */
    public String isOvertimeStr;
    public String receptionUsername;
    public String    serviceTypeName; // 维修类型
    public long serviceTypeId;
    public String serviceStatusName;
    public int          serviceStatus; // 21 待指派, 3 超时未完成
    public String    fileUrl;
    public long organizationId; // 所属组织
    public String  expectedDate; // 期望时间
    public String    accomplishLimitTime;
    public int       squareType; // 是否平方
    /**
     * soundFile holds a single file and fileList holds many; either can be null, and toString then
     * prints "null".
     */
    public WOFileBean soundFile;
    public List<WOFileBean> fileList;
    public int serviceSourceid;
    public int serviceAreaId;
    /**
     * Held as a string, so any day arithmetic must parse it first.
     */
    public String remainDays;
    public int approveId;
    public String serviceKindName;
    public int   serviceKindid;
    /**
     * isUrge is not printed by toString, together with expectedDate, squareType, serviceAreaId and
     * collaboratorDetailId.
     */
    public int isUrge; // 1加急 0正常
    public String chargeStatusStr; // 金额
    public long   customerId;
    public String orderUrl;// 工单

    /**
     * A primitive long, so it reads 0 when absent.
     */
    public long collaboratorDetailId;

    @Override
    public String toString() {
        // Prints orderUrl under the label qrOrderUrl, and prints chargeStatusStr without quotes,
        // unlike the other strings.
        return "WorkOrderBean{" +
                "id=" + id +
                ", serviceStyleId=" + serviceStyleId +
                ", serviceStyleName='" + serviceStyleName + '\'' +
                ", address='" + address + '\'' +
                ", stypeId=" + stypeId +
                ", receptionDate='" + receptionDate + '\'' +
                ", expireDate='" + expireDate + '\'' +
                ", servicesNo='" + servicesNo + '\'' +
                ", contactName='" + contactName + '\'' +
                ", contactPhone='" + contactPhone + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", precinctName='" + precinctName + '\'' +
                ", precinctId=" + precinctId +
                ", houseName='" + houseName + '\'' +
                ", isOvertime=" + isOvertime +
                ", isOvertimeStr='" + isOvertimeStr + '\'' +
                ", receptionUsername='" + receptionUsername + '\'' +
                ", serviceTypeName='" + serviceTypeName + '\'' +
                ", serviceTypeId=" + serviceTypeId +
                ", serviceStatusName='" + serviceStatusName + '\'' +
                ", serviceStatus=" + serviceStatus +
                ", fileUrl='" + fileUrl + '\'' +
                ", accomplishLimitTime='" + accomplishLimitTime + '\'' +
                ", soundFile=" + soundFile +
                ", fileList=" + fileList +
                ", remainDays='" + remainDays + '\'' +
                ", approveId=" + approveId +
                ", serviceKindName='" + serviceKindName + '\'' +
                ", serviceKindid=" + serviceKindid +
                ", serviceSourceid=" + serviceSourceid +
                ", organizationId=" + organizationId +
                ", customerId=" + customerId +
                ", chargeStatusStr=" + chargeStatusStr +
                ", qrOrderUrl='" + orderUrl + '\'' +
                '}';
    }
}
