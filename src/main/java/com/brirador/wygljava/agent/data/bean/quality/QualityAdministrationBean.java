/*
 * Builds the login request map for the quality administration service and turns a request wrapper
 * into an encrypted string.
 */
package com.brirador.wygljava.agent.data.bean.quality;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.brirador.delegate.utils.AESHelper;
import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.BaseReq;
import com.brirador.wygljava.agent.helper.BaseReqHead;
import com.brirador.wygljava.agent.helper.BaseRequest;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.HashMap;

public class QualityAdministrationBean extends BBase {

    public HashMap<String, String> getQualityAdministrationLogin(String account) {
        this.APICode = "1SR";
        HashMap<String, String> data = super.getReqData();
        data.put("account", account);
        return data;
    }

    public HashMap<String, String> getQualityAdministrationLogin() {
        // Uses the account stored in LocalStoreSingleton.
        return getQualityAdministrationLogin(LocalStoreSingleton.getInstance().Account);
    }

    public String doRequest(BaseRequestBean<?> t1) {
        // The wrapper's t must be a BBase whose APICode was already set by its upload method,
        // since that code goes into the request head.
        BBase t = (BBase) t1.t;
        BaseReq re = new BaseReq();
        re.Request = new BaseRequest();
        re.Request.Head = new BaseReqHead(t.APICode);
        re.Request.Data = t1.Data;
        // Serializes head and data as JSON, writing dates to the millisecond in the given pattern.
        String reText = JSON.toJSONStringWithDateFormat(re
                , "yyyy-MM-dd HH:mm:ss.SSS"
                , SerializerFeature.WriteDateUseDateFormat);

        String key = "REPLACE_WITH_32_CHAR_AES_KEY_XXX";

        // The JSON text is encrypted with AESHelper and the fixed key above, and returned in that
        // form.
        reText = AESHelper.encrypt(reText,key);
        return reText;
    }
}
