/*
 * Loads the communities through HouseModel and hands them to the view, turning a failure into an
 * error message.
 */
package com.brirador.wygljava.house;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.check_house.CommunityBean;

import java.util.ArrayList;
import java.util.List;

public class CheckCommunityPresenter extends BasePresenter<CheckCommunityContract.View, HouseModel>
        implements CheckCommunityContract.Presenter {

    @Override
    public void loadTotalCommunity(String checkStage, int userType) {
        getModel().loadTotalCommunity(checkStage, userType, new HttpObserver<List<CommunityBean>>() {
            @Override
            public void onSuccess(List<CommunityBean> list) {
                // A null body becomes an empty list, so notifyData never receives null.
                getView().notifyData(list == null ? new ArrayList<>() : list);
            }

            @Override
            public void onFailure(String code, Throwable e) {
                // The loading indicator is closed before the error code and message are shown.
                getView().closeLoading();
                getView().showErrorMsg(code, e.getMessage());
            }
        });
    }
}
