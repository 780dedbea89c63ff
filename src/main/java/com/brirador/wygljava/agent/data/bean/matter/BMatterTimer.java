/*
 * Builds the parameter maps for the work-reminder calls. Each method writes the shared APICode,
 * starts from the inherited getReqData map and adds the current user's ID from LocalStoreSingleton
 * plus its own fields. APICode therefore holds the code of whichever method ran last on that
 * object.
 */
package com.brirador.wygljava.agent.data.bean.matter;

import com.brirador.wygljava.agent.data.entity.matter.GetTimerList;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.HashMap;

/**
 * 工作提醒: 分页取提醒 (1130), 标为已读 (1131).
 */
public class BMatterTimer extends GetTimerList {

    public HashMap<String, String> getTimer(String keyWord, int pageSize, int pageIndex, int isRead) {
        APICode = "1130";
        HashMap<String, String> data = super.getReqData();
        data.put("UserID", String.valueOf(LocalStoreSingleton.getInstance().getUserId()));
        data.put("KeyWord", keyWord);
        data.put("PageSize", String.valueOf(pageSize));
        data.put("PageIndex", String.valueOf(pageIndex));
        data.put("IsRead", String.valueOf(isRead));
        return data;
    }

    public HashMap<String, String> setTimerRead(long id) {
        APICode = "1131";
        // Only the user ID and the reminder ID are sent, under code 1131.
        HashMap<String, String> data = super.getReqData();
        data.put("UserID", String.valueOf(LocalStoreSingleton.getInstance().getUserId()));
        data.put("ID", String.valueOf(id));
        return data;
    }
}
