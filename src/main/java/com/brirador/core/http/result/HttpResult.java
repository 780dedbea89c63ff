package com.brirador.core.http.result;

import com.google.gson.annotations.SerializedName;

/**
 * One answer of the back ends. The Java services answer {"resultCode","resultMsg","resultData"};
 * the numeric-code services, once ReqResWrapperInterceptor has taken off their envelope, answer
 * {"NWRespCode","NWErrMsg","Record"}. Both land in the same fields.
 */
public class HttpResult<T> {

    @SerializedName(value = "resultCode", alternate = {"NWRespCode"})
    public String resultCode;

    @SerializedName(value = "resultMsg", alternate = {"NWErrMsg"})
    public String resultMsg;

    @SerializedName(value = "resultData", alternate = {"Record"})
    public T resultData;

    /**
     * The same success codes as the legacy BaseResponseData: none, "0", "000", "0000", "00000",
     * "100" or "200".
     */
    public boolean isSuccess() {
        return resultCode == null || "0".equals(resultCode) || "000".equals(resultCode)
                || "0000".equals(resultCode) || "00000".equals(resultCode)
                || "100".equals(resultCode) || "200".equals(resultCode);
    }
}
