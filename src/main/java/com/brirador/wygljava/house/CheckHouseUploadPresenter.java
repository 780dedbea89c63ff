/*
 * Uploads check-house attachment files to the server and reports progress and outcome. Each
 * uploadFile overload shows a loading message, builds the endpoint with getFileUploadUrl, and
 * hands the paths to the shared UploadManager under the form name "file". Progress always goes to
 * the view's loading progress. The overloads differ in where the outcome goes: either a caller's
 * listener, or the view's onUploadFileSuccess and showErrorMsg. parseFileResult turns a result
 * list into one '#'-joined id string.
 */
package com.brirador.wygljava.house;

import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.check_house.FileResultBean;
import com.brirador.delegate.globle.ApplicationHelper;
import com.brirador.delegate.http.upload.UploadManager;
import com.brirador.delegate.http.upload.UploadObserver;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

public class CheckHouseUploadPresenter extends BasePresenter<CheckHouseUploadContract.View, HouseModel>
        implements CheckHouseUploadContract.Presenter, CheckHouseUploadContract.Presenter2 {

    public CheckHouseUploadPresenter() {
    }

    @Override
    public void uploadFile(List<String> filePathList, final CheckHouseUploadContract.OnUploadResultListener listener) {
        getView().showLoading("上传附件...");
        String uploadUrl = getFileUploadUrl();
        LogUtil.e(uploadUrl);
        // Progress passes on the byte counts and the current and maxCount counters to the view;
        // isCompleted is not forwarded.
        UploadManager.getInstance().setFormName("file").upload(uploadUrl, filePathList, new UploadObserver<FileResultBean>() {
            @Override
            public void onProgress(long progress, long total, int current, int maxCount, boolean isCompleted) {
                CheckHouseUploadPresenter.this.getView().updateLoadingProgress(progress, total, current, maxCount);
            }

            @Override
            public void onSuccess(List<FileResultBean> result) {
                listener.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e) {
                CheckHouseUploadPresenter.this.getView().closeLoading();
                listener.onFailure(e);
            }
        });
    }


    @Override
    public void uploadFile(List<String> filePathList) {
        getView().showLoading("上传附件...");
        String uploadUrl = getFileUploadUrl();
        LogUtil.e(uploadUrl);
        UploadManager.getInstance().setFormName("file").upload(uploadUrl, filePathList, new UploadObserver<FileResultBean>() {
            @Override
            public void onProgress(long progress, long total, int current, int maxCount, boolean isCompleted) {
                CheckHouseUploadPresenter.this.getView().updateLoadingProgress(progress, total, current, maxCount);
            }

            @Override
            public void onSuccess(List<FileResultBean> result) {
                CheckHouseUploadPresenter.this.getView().onUploadFileSuccess(result);
            }

            @Override
            public void onFailure(Throwable e) {
                CheckHouseUploadPresenter.this.getView().closeLoading();
                CheckHouseUploadPresenter.this.getView().showErrorMsg(e.getMessage());
            }
        });
    }

    @Override
    public void uploadFile(String path) {
        // Wraps the single path in a one-element list and uses the overload that reports to the
        // view.
        List<String> list = new ArrayList<>();
        list.add(path);
        uploadFile(list);
    }

    public static String getFileUploadUrl() {
        // HttpUrl.parse returns null for a string it cannot parse, and tmp.scheme() would then
        // throw. Any path on the server URL is dropped; only scheme, host and port are kept.
        HttpUrl tmp = HttpUrl.parse(ApplicationHelper.getServerUrl());
        StringBuffer sb = new StringBuffer();
        sb.append(tmp.scheme());
        sb.append("://");
        sb.append(tmp.host());
        // HttpUrl.port() gives the scheme's default when the URL has no port. An https server URL
        // without a port reports 443, so nothing is appended; one on port 8080 gets ":8080" before
        // the fixed path.
        int port = tmp.port();
        //port默认的时候 是80和443
        if (port != 80 && port != 443)
            sb.append(":").append(port);
        return sb.append("/api/checkhouse/file/upload").toString();
    }

    public static String parseFileResult(List<FileResultBean> list) {
        if (list != null && !list.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            // Ids 12 and 34 give "12#34#", and the trailing '#' is cut below. A null or empty list
            // returns "".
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
