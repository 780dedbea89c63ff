/*
 * Builds the service-order requests: parameter lookup, list, detail, delay history and delay
 * requests, type list, edit, creation and transfer. Map-returning methods set APICode and fill the
 * inherited base map, while the list call uses the inherited request builder. The four public
 * Param fields let one object hold a parameter record.
 */
package com.brirador.wygljava.agent.data.bean.service;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.service.ServiceE;
import com.brirador.wygljava.agent.data.entity.service.ServiceEditE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.mvpmodule.bean.CustomerBO;

import java.util.HashMap;

/**
 * 报事 (服务单) 的请求, 兼作参数项记录.
 */
public class B_Service extends BBase {
    public String ParamTypeID;
    public String ParamValueID;
    public String ParamValue;
    public String ParamValueName;

    // 公共参数 (9904)
    public HashMap<String, String> getServiceParamType(String paramTypeID) {
        APICode = "9904";
        HashMap<String, String> data = super.getReqData();
        data.put("ParamTypeID", paramTypeID);
        return data;
    }

    // 报事列表 (6104)
    public BaseRequestBean getServiceList(ServiceE.GetServiceList query) {
        // Does not assign APICode itself; the code goes to request instead.
        return request("6104", query);
    }

    // 报事详情 (602001)
    public HashMap<String, String> getServiceDetail(long serviceID) {
        APICode = "602001";
        // Detail and delay history use the same ServicesID key; only the code differs, 602001
        // versus 602024.
        HashMap<String, String> data = super.getReqData();
        data.put("ServicesID", String.valueOf(serviceID));
        return data;
    }

    // 延期记录 (602024)
    public HashMap<String, String> getDelayDaysList(long serviceID) {
        APICode = "602024";
        HashMap<String, String> data = super.getReqData();
        data.put("ServicesID", String.valueOf(serviceID));
        return data;
    }

    // 申请延期 (602023)
    public HashMap<String, String> addDelayDays(long serviceID, int days, String reason, String userName,
                                                String startTime, String endTime) {
        APICode = "602023";
        HashMap<String, String> data = super.getReqData();
        data.put("ServicesID", String.valueOf(serviceID));
        // days is sent as a whole-number string alongside the caller's start and end times.
        data.put("DelayDays", String.valueOf(days));
        data.put("Reason", reason);
        data.put("UserName", userName);
        // The submitter's ID comes from local store, while userName is whatever the caller passes.
        data.put("UserID", String.valueOf(LocalStoreSingleton.getInstance().getUserId()));
        data.put("StartTime", startTime);
        data.put("EndTime", endTime);
        return data;
    }

    // 报事类型: 一种报事 (StyleID) 可选的类型 (602035)
    public HashMap<String, String> getServiceTypes(String styleID) {
        APICode = "602035";
        HashMap<String, String> data = super.getReqData();
        // styleID is put as given, so a null would go into the map as a null value.
        data.put("StyleID", styleID);
        return data;
    }

    // 修改报事 (2565)
    public ServiceEditE doServiceEdit(ServiceEditE edit) {
        APICode = "2565";
        // Only APICode is set, to 2565; the same edit object is returned unchanged.
        return edit;
    }

    // 新建报事单 (602033: 报事接口中本代码没有请求的一个, HttpTask 把它的 "The given key was not present" 错误当作成功)
    public HashMap<String, String> addService(String flowStyleID, int stepID, String title, String content, int serviceKind,
                                              long equipID, long precinctID, String fileID, CustomerBO customer) {
        APICode = "602033";
        HashMap<String, String> data = super.getReqData();
        data.put("FlowStyleID", flowStyleID);
        data.put("StepID", String.valueOf(stepID));
        data.put("Title", title);
        data.put("Content", content);
        data.put("ServiceKind", String.valueOf(serviceKind));
        // Numeric IDs are always sent, so an equipID or precinctID of 0 goes out as "0".
        data.put("EquipID", String.valueOf(equipID));
        data.put("PrecinctID", String.valueOf(precinctID));
        data.put("FileID", fileID);
        // Without a customer, the three customer keys are left out of the map entirely.
        if (customer != null) {
            data.put("CustomerName", customer.name);
            data.put("CustomerPhone", customer.mobilePhone);
            data.put("HouseName", customer.houseName);
        }
        data.put("UserID", String.valueOf(LocalStoreSingleton.getInstance().getUserId()));
        return data;
    }

    // 转单 (602009)
    public HashMap<String, String> serviceTurn(long serviceID, int stepID, String explain, String toUserID,
                                               Integer copyUserID, Integer isBuildReason) {
        APICode = "602009";
        HashMap<String, String> data = super.getReqData();
        data.put("ServicesID", String.valueOf(serviceID));
        data.put("StepID", String.valueOf(stepID));
        data.put("Explain", explain);
        // toUserID is a string passed as given. The optional copy user and build-reason flag are
        // added only when not null: copyUserID 12 adds CopyUserID=12, while null adds nothing.
        data.put("ToUserID", toUserID);
        data.put("UserID", String.valueOf(LocalStoreSingleton.getInstance().getUserId()));
        if (copyUserID != null) {
            data.put("CopyUserID", String.valueOf(copyUserID));
        }
        if (isBuildReason != null) {
            data.put("IsBuildReason", String.valueOf(isBuildReason));
        }
        return data;
    }
}
