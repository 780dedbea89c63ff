/*
 * Uploads one phone location by wrapping the entity in a one-item list, since the 2536 request is
 * sent as a list, and handing it to the inherited request builder.
 */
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
        List<MobileTokenKeyLocationE> data = new ArrayList<MobileTokenKeyLocationE>();
        data.add(location);
        return request("2536", data);
    }
}
