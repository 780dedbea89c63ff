/*
 * Holds the summary counts and completion rates for three kinds of quality records, and builds the
 * request parameters for fetching them. getReqData sets its API code, starts from the base class
 * map and adds the current time, the stored user ID and the given precinct.
 */
package com.brirador.wygljava.agent.data.bean.quality;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 质检首页头信息
 */

public class HX_B_QualityMian extends BBase {

    public int CheckTotalQuantity; // 常规检查单 总台账数
    public float CheckFinishRate; // 常规检查单 完成率
    public int ReviewTotalQuantity; // 复检单 台账数
    public float ReviewFinishRate; // 复检单 完成率
    public int ReviseTotalQuantity; //整改单 台账数
    public float ReviseFinishRate; // 整改单 完成率


    public HashMap<String,String> getReqData(int PrecinctID){
        // Assigned before the base map is fetched.
        APICode = "6123";

        HashMap<String,String> mHashMap = super.getReqData();
        // Month/day/year with a 24-hour clock, taken from the device's current time.
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");// 设置日期格式

        String CUserID =(String.valueOf(LocalStoreSingleton.getInstance().getUserId()));
        mHashMap.put("PlanDate", df.format(new Date()));

        mHashMap.put("CheckUserID", CUserID);

        // The int is turned into text by string concatenation; the map holds only strings.
        mHashMap.put("PrecinctID", PrecinctID + "");

        return mHashMap;

    }


}
