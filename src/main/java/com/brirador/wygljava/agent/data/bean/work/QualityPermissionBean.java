/*
 * Builds the permission check for a scanned quality point under code 610101. It sends the point ID
 * and the signed-in user's ID read from LocalStoreSingleton.
 */
package com.brirador.wygljava.agent.data.bean.work;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.HashMap;

/**
 * 扫品质检查点时的权限检查 (610101): 返回该点的检查项 QualityPointItemList.
 */
public class QualityPermissionBean extends BBase {

    public HashMap<String, String> checkPermission(int pointID) {
        APICode = "610101";
        HashMap<String, String> data = super.getReqData();
        data.put("PointID", String.valueOf(pointID));
        data.put("UserID", String.valueOf(LocalStoreSingleton.getInstance().getUserId()));
        return data;
    }
}
