/*
 * Builds the parameter maps for the message-center calls: list, mark one read, mark all read,
 * unread count and the push switch. Every method writes the shared APICode before taking the base
 * map and adds the current user's ID, so APICode holds the code of whichever method ran last.
 */
package com.brirador.wygljava.agent.data.bean.matter;

import android.content.Context;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.HashMap;

/**
 * 消息中心的请求.
 */
public class BMessageCenter extends BBase {

    // 分页取消息, businessKind 为空时不限类型
    public HashMap<String, String> getMessageList(int pageSize, int pageIndex, int position, String businessKind) {
        APICode = "48";
        HashMap<String, String> data = super.getReqData();
        data.put("UserID", String.valueOf(LocalStoreSingleton.getInstance().getUserId()));
        data.put("PageSize", String.valueOf(pageSize));
        data.put("PageIndex", String.valueOf(pageIndex));
        data.put("Position", String.valueOf(position));
        if (businessKind != null) {
            data.put("BusinessKind", businessKind);
        }
        return data;
    }

    /**
     * Delegates to the four-argument overload, which sets APICode 48 and the paging keys, then
     * adds IsRead only when it is not null. For example, isRead 0 adds IsRead=0, while null leaves
     * that filter out.
     */
    public HashMap<String, String> getMessageList(int pageSize, int pageIndex, int position, Integer isRead, String businessKind) {
        HashMap<String, String> data = getMessageList(pageSize, pageIndex, position, businessKind);
        if (isRead != null) {
            data.put("IsRead", String.valueOf(isRead));
        }
        return data;
    }

    public HashMap<String, String> setMessageReaded(Context context, long id) {
        APICode = "49";
        HashMap<String, String> data = super.getReqData();
        data.put("UserID", String.valueOf(LocalStoreSingleton.getInstance().getUserId()));
        data.put("ID", String.valueOf(id));
        return data;
    }

    public HashMap<String, String> setMessageAllReaded() {
        // Same shape as the unread-count request: only UserID is sent, under code 9905.
        APICode = "9905";
        HashMap<String, String> data = super.getReqData();
        data.put("UserID", String.valueOf(LocalStoreSingleton.getInstance().getUserId()));
        return data;
    }

    // 未读消息数
    public HashMap<String, String> setMessageUnReadedCount() {
        APICode = "47";
        HashMap<String, String> data = super.getReqData();
        data.put("UserID", String.valueOf(LocalStoreSingleton.getInstance().getUserId()));
        return data;
    }

    // 推送开关
    public HashMap<String, String> setIsPushNotify(boolean isPush) {
        APICode = "50";
        HashMap<String, String> data = super.getReqData();
        data.put("UserID", String.valueOf(LocalStoreSingleton.getInstance().getUserId()));
        // The boolean becomes "1" or "0", and the push client ID read from local store is sent
        // with it.
        data.put("IsPushNotify", isPush ? "1" : "0");
        data.put("PushClientID", LocalStoreSingleton.getInstance().getPushClientID());
        return data;
    }
}
