package com.brirador.wygljava.agent.data.bean.matter;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.matter.MobileTokenKeyLocationE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传手机的当前位置 (2536).
 */
public class BMobileTokenKeyLocation extends BBase {

    public BaseRequestBean saveLocation(MobileTokenKeyLocationE location) {
        APICode = "2536";
        BaseRequestBean<BMobileTokenKeyLocation> request = new BaseRequestBean<BMobileTokenKeyLocation>();
        request.t = this;
        List<MobileTokenKeyLocationE> data = new ArrayList<MobileTokenKeyLocationE>();
        data.add(location);
        request.Data = data;
        return request;
    }
}
