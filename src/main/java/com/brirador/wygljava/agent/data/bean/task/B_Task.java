/*
 * Builds the request for a file group's attachment list. It sets code 9902 and adds the file ID to
 * the base request map.
 */
package com.brirador.wygljava.agent.data.bean.task;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

/**
 * 任务相关的请求.
 */
public class B_Task extends BBase {

    // 文件组中的附件 (如拍照标准图片) 列表 (9902)
    public HashMap<String, String> getStepImage(long fileID) {
        APICode = "9902";
        HashMap<String, String> data = super.getReqData();
        data.put("FileID", String.valueOf(fileID));
        return data;
    }
}
