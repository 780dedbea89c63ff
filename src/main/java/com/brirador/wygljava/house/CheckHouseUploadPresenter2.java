/*
 * Runs the same upload flow as CheckHouseUploadPresenter, but it is tied to any BaseView and only
 * to the listener-based contract. Because of that, the outcome always goes to a caller rather than
 * to the view. An extra overload adapts that listener to IUploadCallBack, which receives the
 * server file ids as strings or a failure message. getFileUploadUrl and parseFileResult build the
 * endpoint and the '#'-joined id string the same way as the other presenter.
 */
package com.brirador.wygljava.house;

import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.check_house.FileResultBean;
import com.brirador.delegate.globle.ApplicationHelper;
import com.brirador.delegate.http.upload.UploadManager;
import com.brirador.delegate.http.upload.UploadObserver;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

public class CheckHouseUploadPresenter2 extends BasePresenter<BaseView, HouseModel>
        implements CheckHouseUploadContract.Presenter2 {

    public CheckHouseUploadPresenter2() {
    }

    @Override
    public void uploadFile(List<String> filePathList, final CheckHouseUploadContract.OnUploadResultListener listener) {
        getView().showLoading("上传附件...");
        String uploadUrl = getFileUploadUrl();
        LogUtil.e(uploadUrl);
        // Progress only updates the view's loading indicator; the listener is told only of the
        // final success or failure.
        UploadManager.getInstance().setFormName("file").upload(uploadUrl, filePathList, new UploadObserver<FileResultBean>() {
            @Override
            public void onProgress(long progress, long total, int current, int maxCount, boolean isCompleted) {
                CheckHouseUploadPresenter2.this.getView().updateLoadingProgress(progress, total, current, maxCount);
            }

            @Override
            public void onSuccess(List<FileResultBean> result) {
                listener.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e) {
                // closeLoading runs before the listener is called, so the loading display is
                // already gone when the caller reacts to the failure.
                CheckHouseUploadPresenter2.this.getView().closeLoading();
                listener.onFailure(e);
            }
        });
    }


    /**
     * Same upload, reporting the server file ids as text.
     */
    public void uploadFile(List<String> filePathList, final IUploadCallBack callBack) {
        // Each fileId goes through String.valueOf, so ids 12 and 34 reach uploadSuccess as "12"
        // and "34" in result order; an empty result gives an empty list.
        uploadFile(filePathList, new CheckHouseUploadContract.OnUploadResultListener() {
            @Override
            public void onSuccess(List<FileResultBean> result) {
                List<String> fileIds = new ArrayList<>();
                for (FileResultBean bean : result) {
                    fileIds.add(String.valueOf(bean.fileId));
                }
                callBack.uploadSuccess(fileIds);
            }

            @Override
            public void onFailure(Throwable e) {
                // Only the throwable's message is passed on, and it can be null.
                callBack.uploadFailed(e.getMessage());
            }
        });
    }

    /**
     * Callback for callers that want plain id strings instead of FileResultBean objects.
     */
    public interface IUploadCallBack {
        void uploadSuccess(List<String> fileIds);

        void uploadFailed(String msg);
    }

    public static String getFileUploadUrl() {
        // Keeps only the scheme, the host and a non-default port from the server URL. An http URL
        // on port 8080 with any path keeps ":8080" and gets "/api/checkhouse/file/upload" in place
        // of its path.
        HttpUrl tmp = HttpUrl.parse(ApplicationHelper.getServerUrl());
        StringBuffer sb = new StringBuffer();
        sb.append(tmp.scheme());
        sb.append("://");
        sb.append(tmp.host());
        int port = tmp.port();
        //port默认的时候 是80和443
        if (port != 80 && port != 443)
            sb.append(":").append(port);
        return sb.append("/api/checkhouse/file/upload").toString();
    }

    public static String parseFileResult(List<FileResultBean> list) {
        // A null or empty list yields "". Otherwise the ids are joined with '#' and the trailing
        // separator is removed.
        if (list != null && !list.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            for (FileResultBean bean : list) {
                sb.append(bean.fileId).append("#");
            }
            if (sb.length() > 0) {
                sb.delete(sb.length() - 1, sb.length());
            }
            return sb.toString();
        }
        return "";
    }


}
