package com.brirador.wygljava.agent.data.bean.charge;

import com.brirador.delegate.utils.AESHelper;
import com.brirador.wygljava.agent.data.bean.BBase;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 业主线上缴费 (缴费通知单上的支付链接)
 */
public class B_WY_PayInfoNew extends BBase {

    public String Url;//缴费页面地址
    public String PrecinctShortName;
    public long HouseID;
    public String HouseName;
    public long CustomerID;
    public String CustomerName;
    public String NWPartner;
    public String MD5Key;
    public long ChargeBundleID;//关联费项缴费ID

    /**
     * 获取缴费页面配置
     */
    public HashMap<String, String> getPayUrlConfig(long customerID) {
        APICode = "8071";
        HashMap<String, String> reqData = new HashMap<String, String>();
        reqData.put("CustomerID", "" + customerID);
        return reqData;
    }

    /**
     * 拼接缴费链接: 参数按顺序拼接, sign 为参数串加密钥的MD5
     */
    public String getPayUrl(B_WY_PayInfoNew info) {
        if (info.Url == null || info.Url.isEmpty()) {
            return null; // 未配置缴费页面
        }
        StringBuilder params = new StringBuilder();
        params.append("NWPartner=").append(encode(info.NWPartner));
        params.append("&PrecinctShortName=").append(encode(info.PrecinctShortName));
        params.append("&HouseID=").append(info.HouseID);
        params.append("&HouseName=").append(encode(info.HouseName));
        params.append("&CustomerID=").append(info.CustomerID);
        params.append("&CustomerName=").append(encode(info.CustomerName));
        if (info.ChargeBundleID > 0) {
            params.append("&ChargeBundleID=").append(info.ChargeBundleID);
        }
        String sign = AESHelper.getNssign(params + (info.MD5Key == null ? "" : info.MD5Key));
        return info.Url + (info.Url.contains("?") ? "&" : "?") + params + "&sign=" + sign;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
