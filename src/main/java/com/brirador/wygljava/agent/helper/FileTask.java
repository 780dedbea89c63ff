/*
 * Downloads files over HTTP. download copies one URL into a folder synchronously. downloadByFileID
 * runs on a new thread: it asks the server for the photo records of a file group through httpTask,
 * downloads each photo with download, saves the rows through B_Photo_Sql and then reports to the
 * listeners. Listener calls are posted to the main thread through handler, and either listener may
 * be null.
 */
package com.brirador.wygljava.agent.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.application.Constants;
import com.brirador.wygljava.application.MenuUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 文件下载: 单个地址存为本地文件, 或取服务器文件组 (接口 9902) 的全部照片存入本机照片表.
 */
public class FileTask {
    private final Context context;
    private final HttpTask httpTask;
    private final OnSuccListener succListener;
    private final OnErrListener errListener;
    /**
     * Bound to the main looper, so callbacks posted from the worker thread run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FileTask(Context context, HttpTask httpTask) {
        this(context, httpTask, null, null);
    }

    public FileTask(Context context, HttpTask httpTask, OnSuccListener succListener, OnErrListener errListener) {
        this.context = context;
        this.httpTask = httpTask;
        this.succListener = succListener;
        this.errListener = errListener;
    }

    /**
     * 同步下载 url 到 dir/fileName (在后台线程调用), 返回是否成功.
     */
    public boolean download(String fileName, String url, String dir) {
        // The target folder is created first, so FileOutputStream does not fail on a missing
        // directory.
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(Constants.HTTP_CONNECT_OUT_TIME);
            conn.setReadTimeout(Constants.HTTP_OUT_TIME);
            // Any status other than 200 returns false before a local file is created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = conn.getInputStream();
                 OutputStream out = new FileOutputStream(new File(folder, fileName))) {
                // Copies in 8 KB chunks; read returns -1 at the end of the stream.
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // disconnect runs on every path, including the early return on a non-200 status.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 取文件组 fileID 的照片, 下载后以 clientTableID / fileKind 存入本机照片表, 成功时回调本地文件名列表.
     */
    public void downloadByFileID(final long clientTableID, final long fileID, final short fileKind) {
        // The request, the downloads and the database save all run on this new thread, off the
        // main thread.
        new Thread(() -> {
            BaseRequestBean<BBase> request = new BaseRequestBean<BBase>();
            request.t = new BBase();
            request.t.APICode = "9902";
            HashMap<String, String> data = request.t.getReqData();
            data.put("FileID", String.valueOf(fileID));
            request.Data = data;
            // doSyncRequest blocks this worker thread until the response arrives; a null or
            // unsuccessful response ends the job with an error message.
            BaseResponseData response = httpTask.doSyncRequest(request);
            if (response == null || !response.isSuccess()) {
                fail(response == null ? "下载失败" : response.NWErrMsg);
                return;
            }
            // Photos go to a fixed down folder under PARENT_PATH and are named fileID_photoID.jpg,
            // e.g. file group 42 and photo 7 give 42_7.jpg, so downloading the same group again
            // writes the same file names.
            String dir = Constants.PARENT_PATH + "BriraDor" + File.separator + "TakePhoto" + File.separator + "down";
            List<PhotoE> photos = new ArrayList<PhotoE>();
            List<String> names = new ArrayList<String>();
            if (response.Record != null) {
                // Each record is cast to JSONObject and turned into a PhotoE through its JSON
                // text.
                for (Object item : response.Record) {
                    PhotoE photo = JSON.parseObject(((JSONObject) item).toJSONString(), PhotoE.class);
                    String name = fileID + "_" + photo.ID + ".jpg";
                    // The first failed photo ends the job: nothing is saved to the table, though
                    // files already downloaded stay on disk.
                    if (!download(name, MenuUtils.GetImageUrlByID(photo.ID), dir)) {
                        fail("照片下载失败");
                        return;
                    }
                    // Local fields are set after a successful download: the absolute file path,
                    // the local owner record, the server group id, the kind, and IsUpLoad 1 to
                    // mark the photo as already on the server.
                    photo.FileName = dir + File.separator + name;
                    photo.ClientTableID = clientTableID;
                    photo.ServerTableID = fileID;
                    photo.FileKind = fileKind;
                    photo.IsUpLoad = 1;
                    photos.add(photo);
                    names.add(photo.FileName);
                }
            }
            // Save is called even when Record was null, in which case it gets an empty list.
            new B_Photo_Sql(context).Save(photos, clientTableID, String.valueOf(fileKind));
            // Success is posted to the main thread with the local file paths, in record order.
            handler.post(() -> {
                if (succListener != null) {
                    succListener.onSucc(names);
                }
            });
        }).start();
    }

    /**
     * Shared error path that posts the message to errListener on the main thread, or drops it when
     * no listener was given.
     */
    private void fail(final String message) {
        handler.post(() -> {
            if (errListener != null) {
                errListener.onErr(message);
            }
        });
    }

    public interface OnSuccListener {
        void onSucc(List<String> fileNames);
    }

    public interface OnErrListener {
        void onErr(String message);
    }
}
