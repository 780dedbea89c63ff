/*
 * Builds request payloads for meter-reading server calls. Each method sets APICode to the caller's
 * prefix plus a fixed code, so prefix "A" gives "A2027". It then either fills the base request map
 * with the current user and house IDs from LocalStoreSingleton, or puts an upload entity into the
 * shared wrapper t. APICode is one field, so the latest call decides the code that is sent.
 */
package com.brirador.wygljava.agent.data.bean.meterRead;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.meterRead.MeterReadE_Save;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.HashMap;

public class B_MeterRead extends BBase {

    BaseRequestBean t = new BaseRequestBean();

    /**
     * Points the wrapper back at this bean so that a request builder can read APICode from it.
     */
    public B_MeterRead(){
        this.t.t = this;
    }

    public HashMap<String, String> getMeterCount(String hardReading){
        this.APICode = hardReading + "2027";
        HashMap<String, String> data = super.getReqData();
        data.put("UserID", String.valueOf(LocalStoreSingleton.getInstance().getUserId()));
        data.put("HouseID", String.valueOf(LocalStoreSingleton.getInstance().getResPrecinctIDs()));
        return data;
    }

    public HashMap<String, String> meterDown(String hardReading, int pageIndex, int pageSize){
        this.APICode = hardReading + "2028";
        HashMap<String, String> data = super.getReqData();
        data.put("UserID", String.valueOf(LocalStoreSingleton.getInstance().getUserId()));
        data.put("HouseID", String.valueOf(LocalStoreSingleton.getInstance().getResPrecinctIDs()));
        data.put("PageIndex", String.valueOf(pageIndex));
        data.put("PageSize", String.valueOf(pageSize));
        return data;
    }

    public BaseRequestBean meterUpload(String hardReading, MeterReadE_Save e){
        this.APICode = hardReading + "2023";
        t.Data = e;
        return t;
    }
}
