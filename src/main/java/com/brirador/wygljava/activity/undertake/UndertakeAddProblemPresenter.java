/*
 * Asks CommonModel for the photos under a file id and relays the outcome to the view. On both
 * success and failure it closes the loading indicator before reporting anything.
 */
package com.brirador.wygljava.activity.undertake;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.mvpmodule.ui.CommonModel;

import java.util.ArrayList;
import java.util.List;

public class UndertakeAddProblemPresenter extends BasePresenter<UndertakeAddProblemContract.View, CommonModel>
        implements UndertakeAddProblemContract.Presenter {

    @Override
    public void loadFileGroupInfo(long fileId) {
        getModel().loadFileGroupInfo(fileId, new HttpObserver<List<PhotoE>>() {
            @Override
            public void onSuccess(List<PhotoE> list) {
                getView().closeLoading();
                // A null list becomes an empty one, so the view never receives null.
                getView().onLoadFileGroupInfoSuccess(list == null ? new ArrayList<>() : list);
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().closeLoading();
                // Hands the error code and the exception message to the view's showErrorMsg.
                getView().showErrorMsg(code, e.getMessage());
            }
        });
    }
}
