/*
 * Gives offline-work screens an UploadTask made in onCreate and default answers to its callbacks:
 * a photo query for the records being sent, ReturnCodeE(1) from both upload callbacks, and a
 * dismissed dialog plus a short toast for each upload or download outcome.
 */
package com.brirador.wygljava.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.UploadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线业务 (下载到本机, 处理后上传) 界面的基类: mHttpUpload 按子类给出的各步执行上传与下载.
 */
public abstract class BaseActivityUpload extends BaseActivity implements UploadTask.OnUploadListener {
    public UploadTask mHttpUpload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity fills all three of UploadTask's arguments; mHttpUpload stays null until
        // onCreate runs.
        mHttpUpload = new UploadTask(this, this, this);
    }

    // 待上传记录的照片: 未上传且 ClientTableID 为这些记录的 ID
    @Override
    public List<PhotoE> Upload_GetFileList(List result, int fileKind, ReturnCodeE rc) {
        StringBuilder ids = new StringBuilder();
        for (Object item : result) {
            // Each record goes to JSON and back to read its ID, so any record with an ID field
            // works; a missing ID reads as 0.
            ids.append(ids.length() > 0 ? "," : "").append(JSON.parseObject(JSON.toJSONString(item)).getLongValue("ID"));
        }
        if (ids.length() == 0) {
            return new ArrayList<PhotoE>();
        }
        // For IDs 12 and 15 and fileKind 2 the condition ends in in(12,15) and FileKind=2.
        return new B_Photo_Sql(this).GetByQuery(" and a.IsUpload=0 and a.ClientTableID in(" + ids + ") and FileKind=" + fileKind, rc);
    }

    @Override
    public ReturnCodeE Upload_CallBack(List result, long info) {
        // Delegates to the one-argument version, so a subclass overriding that covers both.
        return Upload_CallBack(result);
    }

    @Override
    public ReturnCodeE Upload_CallBack(List result) {
        return new ReturnCodeE(1);
    }

    @Override
    public void onUpload_Succ(String message) {
        dialogDismiss();
        toastShow(message, Toast.LENGTH_SHORT);
    }

    @Override
    public void onUpload_Err(String message) {
        dialogDismiss();
        toastShow(message, Toast.LENGTH_SHORT);
    }

    @Override
    public void onDown_Succ(String message) {
        dialogDismiss();
        toastShow(message, Toast.LENGTH_SHORT);
    }

    @Override
    public void onDown_Err(String message) {
        dialogDismiss();
        toastShow(message, Toast.LENGTH_SHORT);
    }
}
