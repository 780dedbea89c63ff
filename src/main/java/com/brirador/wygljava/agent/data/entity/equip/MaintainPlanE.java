/*
 * Serializable record of one equipment maintenance plan, carrying equipment, house, assignee,
 * monitor, recheck and approval fields plus item and material lists. Helpers report whether every
 * item is checked and read one character of Operationtype by position. A static helper resolves
 * the i-th ID of a comma-separated string to a plan in a given list. toString prints every field,
 * including both lists through their elements' own toString.
 */
package com.brirador.wygljava.agent.data.entity.equip;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MaintainPlanE implements Serializable {
    public long ID;
    public long EquipID;
    public String EquipName;
    public String EquipCode;
    public String Location;
    public String ClassCycName;
    public String ClassCycValue;
    public long ChargeUserID;
    public String ChargeUserName;
    public long HouseID;
    public String HouseName;
    public String AncestorName;
    public String Comment;
    public String Remark;
    public String CompletedDate;
    public String BeginDate;
    public String Status;
    public String FinishStatus;
    public String CheckerName;
    public String UnusualFinishReason;
    public String PlanName;
    public double ManHour;
    public ArrayList<MaintainPlanItemE> ItemList;
    public ArrayList<MaintainPlanMaterialE> MaterialList;
    public long MaintainUserID;
    public String MaintainUserName;
    public String MaintainContent;
    public long FileID;
    public int FileCount;
    public short IsUpload;
    public String StatusName;
    public String CycClassName;
    public long ServiceID;
    public short EquipStatus;
    public long MonitorUserID;
    public String MonitorUserName;
    public String MonitorContent;
    public String MonitorDate;
    public int IsReCheckPass;
    public int ReCheckStatus;
    public int ReCheckFileCount;
    public long ReCheckFileID;
    public String TypeName;
    /**
     * Read one character at a time through getOperationTypeByIndex.
     */
    public String Operationtype;
 
    //派工单审批
    public int VerifyUserID;//提交审批人员ID
    public String VerifyUserName;//提交审批人员姓名
    public String VerifyRemark;//复核意见
    public int VerifyStatus;//复核状态:0不通过，1通过
    
    /**
     * Returns false at the first item whose IsChecked is 0 and true otherwise. Any nonzero value
     * counts as checked, and an empty list yields true. ItemList must be assigned before the call.
     */
    public boolean isAllCheck(){
    	
    	for (MaintainPlanItemE maintainPlanItemE: ItemList){
            if (maintainPlanItemE.IsChecked == 0){
               return false;
            }
         }
    	return true;
    }
    
    /**
     * Returns the character at index as a one-character string, so Operationtype "12" with index 0
     * gives "1". A null or empty Operationtype, or an index past its end, yields "0"; in that case
     * the out-of-bounds exception is caught and printed. Callers therefore cannot tell a stored
     * '0' from a missing one.
     */
    public String getOperationTypeByIndex(int index) {
        try {
            if (!TextUtils.isEmpty(Operationtype)) {
                return Operationtype.charAt(index) + "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }
    
    /*
	 * 取逗号分隔的ID串中第i个ID，在列表中查找对应的计划
	 */
	public static MaintainPlanE mapToMaintainPlanE(int i, List<MaintainPlanE> allwos, String taskpathid) {
		MaintainPlanE maintainPlanE = null;
		// Splits on commas and parses entry i after trimming, so "5, 9" with i = 1 looks for ID 9.
		// i must be within the entry count, and that entry must parse as a long; it is parsed
		// again on each loop pass.
		String[] strs = taskpathid.split(",");
		// The linear scan keeps the first plan with a matching ID and returns null if none matches
		// or allwos is empty.
		for (MaintainPlanE wo : allwos) {
			if (wo.ID == Long.parseLong(strs[i].trim())) {
				maintainPlanE = wo;
				break;
			}
		}
		return maintainPlanE;
	}

    @Override
    public String toString() {
        // The two lists print through ArrayList.toString, which calls each element's toString.
        return "MaintainPlanE{" +
                "ID=" + ID +
                ", EquipID=" + EquipID +
                ", EquipName='" + EquipName + '\'' +
                ", EquipCode='" + EquipCode + '\'' +
                ", Location='" + Location + '\'' +
                ", ClassCycName='" + ClassCycName + '\'' +
                ", ClassCycValue='" + ClassCycValue + '\'' +
                ", ChargeUserID=" + ChargeUserID +
                ", ChargeUserName='" + ChargeUserName + '\'' +
                ", HouseID=" + HouseID +
                ", HouseName='" + HouseName + '\'' +
                ", AncestorName='" + AncestorName + '\'' +
                ", Comment='" + Comment + '\'' +
                ", Remark='" + Remark + '\'' +
                ", CompletedDate='" + CompletedDate + '\'' +
                ", BeginDate='" + BeginDate + '\'' +
                ", Status='" + Status + '\'' +
                ", FinishStatus='" + FinishStatus + '\'' +
                ", CheckerName='" + CheckerName + '\'' +
                ", UnusualFinishReason='" + UnusualFinishReason + '\'' +
                ", PlanName='" + PlanName + '\'' +
                ", ManHour=" + ManHour +
                ", ItemList=" + ItemList +
                ", MaterialList=" + MaterialList +
                ", MaintainUserID=" + MaintainUserID +
                ", MaintainUserName='" + MaintainUserName + '\'' +
                ", MaintainContent='" + MaintainContent + '\'' +
                ", FileID=" + FileID +
                ", FileCount=" + FileCount +
                ", IsUpload=" + IsUpload +
                ", StatusName='" + StatusName + '\'' +
                ", CycClassName='" + CycClassName + '\'' +
                ", ServiceID=" + ServiceID +
                ", EquipStatus=" + EquipStatus +
                ", MonitorUserID=" + MonitorUserID +
                ", MonitorUserName='" + MonitorUserName + '\'' +
                ", MonitorContent='" + MonitorContent + '\'' +
                ", MonitorDate='" + MonitorDate + '\'' +
                ", IsReCheckPass=" + IsReCheckPass +
                ", ReCheckStatus=" + ReCheckStatus +
                ", ReCheckFileCount=" + ReCheckFileCount +
                ", ReCheckFileID=" + ReCheckFileID +
                ", TypeName='" + TypeName + '\'' +
                ", Operationtype='" + Operationtype + '\'' +
                ", VerifyUserID=" + VerifyUserID +
                ", VerifyUserName='" + VerifyUserName + '\'' +
                ", VerifyRemark='" + VerifyRemark + '\'' +
                ", VerifyStatus=" + VerifyStatus +
                '}';
    }
}
