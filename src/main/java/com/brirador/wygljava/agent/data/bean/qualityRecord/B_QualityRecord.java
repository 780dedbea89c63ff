/*
 * Builds the quality-record requests. Most methods pass their query or list with a fixed code to
 * the inherited request builder, while the reviewer assignment returns a plain parameter map under
 * APICode 6107.
 */
package com.brirador.wygljava.agent.data.bean.qualityRecord;

import com.brirador.wygljava.activity.undertake.bean.UndertakeListBean;
import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;

import java.util.HashMap;
import java.util.List;

/**
 * 检查记录 (承接查验 / 品质记录) 的请求.
 */
public class B_QualityRecord extends BBase {

    // 检查人的记录列表 (6106)
    public BaseRequestBean getRecordList(QualityRecordE.QualityRecordE_GetByUserID query) {
        return request("6106", query);
    }

    // 记录下的父项编号 (6903)
    public BaseRequestBean getParentIDsByUndertakeID(UndertakeListBean.GetParentIDsByRecordID query) {
        return request("6903", query);
    }

    // 一个父项及其明细 (6904)
    public BaseRequestBean getUndertakeParentByID(UndertakeListBean.GetParentByID query) {
        return request("6904", query);
    }

    // 上传检查结果 (6905)
    public BaseRequestBean undertakeUpload(List list) {
        // The list is raw, so its element type is not checked here.
        return request("6905", list);
    }

    // 提交记录 (6306)
    public BaseRequestBean submit(List<QualityRecordE.QualityRecordE_Submit> list) {
        return request("6306", list);
    }

    // 指定记录的复核人 (6107), 列表的 "复查人"
    public HashMap<String, String> UpdateQualityRecordOverviewPeople(long recordID, int userID) {
        APICode = "6107";
        HashMap<String, String> data = super.getReqData();
        data.put("ID", String.valueOf(recordID));
        // userID is an int while recordID is a long; both are sent as decimal strings.
        data.put("ReCheckUserID", String.valueOf(userID));
        return data;
    }
}
