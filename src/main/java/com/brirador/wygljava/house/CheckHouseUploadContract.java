/*
 * Declares the attachment upload contract: a Presenter uploads one path or a list and reports the
 * resulting FileResultBean list to the View, while Presenter2 reports each list upload to the
 * OnUploadResultListener passed with it.
 */
package com.brirador.wygljava.house;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.check_house.FileResultBean;

import java.util.List;

/**
 * 验房附件上传
 */
public class CheckHouseUploadContract {

    public interface View extends BaseView {
        void onUploadFileSuccess(List<FileResultBean> fileResultList);
    }

    public interface Presenter {
        void uploadFile(List<String> filePathList);

        void uploadFile(String path);
    }

    public interface Presenter2 {
        void uploadFile(List<String> filePathList, OnUploadResultListener listener);
    }

    public interface OnUploadResultListener {
        void onSuccess(List<FileResultBean> fileResultList);

        void onFailure(Throwable throwable);
    }
}
