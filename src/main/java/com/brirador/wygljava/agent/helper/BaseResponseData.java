/*
 * Wraps a server reply as a status code, an error message and data. The data can be a list, one
 * typed record, or raw JSON objects. The constructors build local success or failure replies, and
 * the is methods classify the code.
 */
package com.brirador.wygljava.agent.helper;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class BaseResponseData<T> {

    //0成功 其他失败
    public String NWRespCode;
    public String NWErrMsg;
    public List<T> records;
    /*NWRespCode ==0
    * _record:"[{}]"
    * */
    @JSONField(name = "_record")
    public T record;
    public String tempParams;//获取数据中的参数

    public Integer RecordCount;
    public Integer UnRecordCount;
    public List<JSONObject> Record;  //第二类接口 （单据-工单-打分项 联动时需要）
    public JSONObject RecordObj;  //第二类接口 （单据-工单-历史轨迹-打分项 使用）

    public boolean isSuccess() {
        // A null code also counts as success, as do "0", "000", "0000", "00000", "100" and "200".
        return (NWRespCode == null || NWRespCode.equalsIgnoreCase("100") || NWRespCode.equalsIgnoreCase("0000") ||
                NWRespCode.equalsIgnoreCase("00000") || NWRespCode.equalsIgnoreCase("000") || NWRespCode.equalsIgnoreCase("0") || NWRespCode.equalsIgnoreCase("200"));
    }

    public boolean isInvalid() {
        // This throws when NWRespCode is null, which happens after the single-record constructor.
        return NWRespCode.equalsIgnoreCase("-999");
    }

    public static boolean isInvalid(String code) {
        return code.equalsIgnoreCase("-999");
    }

    public boolean isLogout() {
        return NWRespCode.equalsIgnoreCase("-998");
    }

    public BaseResponseData() {
        this.NWRespCode = "0000";
    }

    public BaseResponseData(String s) {
        // "-1000" is not in the success set, so isSuccess reports failure for replies built here.
        this.NWRespCode = "-1000";
        this.NWErrMsg = s;
        this.records = null;
    }

    public BaseResponseData(List<T> s) {
        this.NWErrMsg = "";
        this.NWRespCode = "0000";
        this.records = s;
        // The first element also becomes record, so readers of either field see data. A null list
        // throws here.
        if (records.size() > 0) {
            this.record = s.get(0);
        }
    }

    /**
     * 返回单条数据
     *
     * @param s
     */
    public BaseResponseData(T s) {
        // NWRespCode is left null, which isSuccess still treats as success.
        this.NWErrMsg = null;
        this.records = null;
        this.record = s;
    }

    public String getTempParams() {
        // The empty string replaces null permanently, so later reads return the same value.
        if (tempParams == null) {
            tempParams = "";
        }
        return tempParams;
    }
}
