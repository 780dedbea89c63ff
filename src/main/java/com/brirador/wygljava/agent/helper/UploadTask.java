/*
 * Drives offline sync through the OnUploadListener steps. For an upload, a new thread gets the
 * pending records, uploads their photo files one at a time and flags each one locally, sends the
 * records with Upload_Do, and lets Upload_CallBack record the result together with the server's
 * RecordCount. For a download, a new thread gets the id list, then fetches and saves records in
 * pages of pageSize ids. Either flow stops at the first failing step. finish posts one success or
 * error callback to the main thread, followed by onHttpFinish.
 */
package com.brirador.wygljava.agent.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.entity.FileUploadEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import info.wangchen.simplehud.SimpleHUD;

/**
 * 离线业务的上传与下载. 各步由 OnUploadListener 给出, 在后台线程依次执行, 结果回到主线程.
 * 上传: 取待传记录, 传照片, 传记录, 本地标记; 下载: 取编号列表, 按页取记录并保存.
 */
public class UploadTask {
    private final Activity activity;
    private final HttpTask.HttpTaskImplements httpTaskImplements;
    private final OnUploadListener listener;
    /**
     * Main-looper handler, so listener results and onHttpFinish run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UploadTask(Activity activity, HttpTask.HttpTaskImplements httpTaskImplements, OnUploadListener listener) {
        this.activity = activity;
        this.httpTaskImplements = httpTaskImplements;
        this.listener = listener;
    }

    // 上传下载文件共用的 HTTP 客户端
    public static HttpUtils getHttpUtils() {
        // Returns a new client on every call, so no settings are shared between requests.
        return new HttpUtils();
    }

    /**
     * Shows the HUD directly, unlike runRunnableDownload, so this must be called from the main
     * thread.
     */
    public void runRunnableUpload(String message, int pageSize, final int fileKind) {
        SimpleHUD.showLoadingMessage(activity, message, false, false);
        new Thread(() -> {
            ReturnCodeE rc = new ReturnCodeE();
            List list = listener.Upload_GetList(rc);
            // A failed fetch reports its Summary; an empty or null list reports that there is
            // nothing to upload. Both are reported as upload errors.
            if (rc.Code <= 0 || list == null || list.isEmpty()) {
                finish(false, rc.Code <= 0 ? rc.Summary : "没有需要上传的数据");
                return;
            }
            // Photos go first, so records are sent only after every photo file found on disk has
            // uploaded; a failed photo stops the run before Upload_Do.
            String error = uploadPhotos(listener.Upload_GetFileList(list, fileKind, rc));
            if (error != null) {
                finish(false, error);
                return;
            }
            BaseResponseData response = listener.Upload_Do(list);
            if (response == null || !response.isSuccess()) {
                finish(false, response == null ? "上传失败" : response.NWErrMsg);
                return;
            }
            // RecordCount may be absent, in which case 0 is passed to Upload_CallBack.
            long info = response.RecordCount == null ? 0 : response.RecordCount;
            ReturnCodeE callback = listener.Upload_CallBack(list, info);
            // The local callback decides the final outcome: a Code above 0 means success.
            finish(false, callback.Code > 0 ? null : callback.Summary);
        }).start();
    }

    // 照片逐张上传, 成功的在本机标记为已上传; 返回错误说明, 全部成功时为 null
    private String uploadPhotos(List<PhotoE> photos) {
        // A null list means there are no photos to send.
        if (photos == null) {
            return null;
        }
        B_Photo_Sql photoDB = new B_Photo_Sql(activity);
        for (PhotoE photo : photos) {
            // Files missing on disk are skipped without an error, and their rows stay unflagged.
            File file = new File(photo.FileName);
            if (!file.exists()) {
                continue;
            }
            try {
                RequestParams params = new RequestParams();
                params.setBodyEntity(new FileUploadEntity(file, "multipart/form-data"));
                // sendSync blocks the worker thread; the response is closed at once because its
                // body is not read.
                getHttpUtils().sendSync(HttpRequest.HttpMethod.POST, B_Photo.getUploadUrl(photo, photo.ServerTableID), params).close();
                // Each photo is flagged right after its own upload, so photos sent before a later
                // failure stay flagged.
                photoDB.db.execSQL("update Mobile_System_Photo set IsUpLoad=1 where ID=?", new Object[]{photo.ID});
            } catch (Exception e) {
                return "照片上传失败：" + e.getMessage();
            }
        }
        return null;
    }

    public void runRunnableDownload(String message, final int pageSize) {
        // a caller may start the download from a background thread (the undertake records)
        handler.post(() -> SimpleHUD.showLoadingMessage(activity, message, false, false));
        new Thread(() -> {
            ReturnCodeE rc = new ReturnCodeE();
            List<JSONObject> ids = listener.Down_GetIDList(rc);
            // Only the status code is checked here; a null id list is then treated as empty, which
            // ends in success with nothing fetched.
            if (rc.Code <= 0) {
                finish(true, rc.Summary);
                return;
            }
            if (ids == null) {
                ids = new ArrayList<JSONObject>();
            }
            // A pageSize of 0 or less is raised to 1, so the loop always advances.
            int size = Math.max(1, pageSize);
            // With 45 ids and a pageSize of 20, the pages are ids 0-19, 20-39 and 40-44.
            for (int start = 0; start < ids.size(); start += size) {
                // The sublist is copied, so the listener gets its own list and changes to it do
                // not reach ids.
                List<JSONObject> records = listener.Down_GetList(new ArrayList<JSONObject>(ids.subList(start, Math.min(ids.size(), start + size))), rc);
                // rc is shared by every step, so Down_GetList must set Code for each page;
                // otherwise the positive value left by Down_GetIDList passes through.
                if (rc.Code <= 0) {
                    finish(true, rc.Summary);
                    return;
                }
                // A null page is saved as an empty list; the first failed save stops the loop, and
                // pages saved before it stay saved.
                ReturnCodeE saved = listener.Down_Save(records == null ? new ArrayList<JSONObject>() : records);
                if (saved.Code <= 0) {
                    finish(true, saved.Summary);
                    return;
                }
            }
            finish(true, null);
        }).start();
    }

    // error 为 null 表示成功
    private void finish(final boolean download, final String error) {
        // Runs on the main thread. Upload errors are passed on as they are, download errors get a
        // prefix, and onHttpFinish follows every outcome.
        handler.post(() -> {
            if (download) {
                if (error == null) {
                    listener.onDown_Succ("下载成功");
                } else {
                    listener.onDown_Err("下载失败：" + error);
                }
            } else if (error == null) {
                listener.onUpload_Succ("上传成功");
            } else {
                listener.onUpload_Err(error);
            }
            if (httpTaskImplements != null) {
                httpTaskImplements.onHttpFinish();
            }
        });
    }

    /**
     * 上传与下载的各步, 除 onXxx 外都在后台线程调用.
     */
    public interface OnUploadListener {
        List Upload_GetList(ReturnCodeE rc);

        /**
         * Returns the photos of fileKind that belong to the given records; null means there are
         * none.
         */
        List<PhotoE> Upload_GetFileList(List result, int fileKind, ReturnCodeE rc);

        BaseResponseData Upload_Do(List result);

        ReturnCodeE Upload_CallBack(List result, long info);

        /**
         * Overload without the count; runRunnableUpload only calls the two-argument form.
         */
        ReturnCodeE Upload_CallBack(List result);

        void onUpload_Succ(String message);

        void onUpload_Err(String message);

        List<JSONObject> Down_GetIDList(ReturnCodeE rc);

        /**
         * Receives one page of ids and must set rc.Code for that page.
         */
        List<JSONObject> Down_GetList(List<JSONObject> ids, ReturnCodeE rc);

        ReturnCodeE Down_Save(List<JSONObject> records);

        void onDown_Succ(String message);

        void onDown_Err(String message);
    }
}
