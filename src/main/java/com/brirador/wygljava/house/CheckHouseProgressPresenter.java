package com.brirador.wygljava.house;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.check_house.HouseStateBean;

public class CheckHouseProgressPresenter extends BasePresenter<CheckHouseProgressContract.View, HouseModel>
        implements CheckHouseProgressContract.Presenter {

    @Override
    public void getHouseStateByBatchId(int batchId) {
        getModel().getHouseStateByBatchId(batchId, new HttpObserver<HouseStateBean>() {
            @Override
            public void onSuccess(HouseStateBean houseStateBean) {
                getView().closeLoading();
                if (houseStateBean != null) {
                    getView().onHouseStateSuccess(houseStateBean);
                }
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(code, e.getMessage());
            }
        });
    }
}
