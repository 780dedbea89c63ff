/*
 * Loads material details through the shared model and hands the outcome to the view. Success and
 * failure both close the loading indicator first. Success then passes the result list on, while
 * failure shows the error and also logs it.
 */
package com.brirador.rcwz.ui;

import com.brirador.delegate.base.BasePresenter;
import com.brirador.rcwz.bean.MaterialDetailBean;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.utils.LogUtil;

import java.util.List;

public class MaterialDetailPresenter extends BasePresenter<MaterialDetailContract.View, CommonModel> implements MaterialDetailContract.Presenter {


    @Override
    public void loadMaterialDetail(long ID, String materialCode, String barCode, long matTypeID) {

        getModel().getMaterialDetail(ID, materialCode, barCode, matTypeID, new HttpObserver<List<MaterialDetailBean>>() {
            @Override
            public void onSuccess(List<MaterialDetailBean> result) {
                getView().closeLoading();
                getView().onLoadMaterialDetailSuccess(result);
            }

            @Override
            public void onFailure(String message, Throwable e) {
                getView().closeLoading();
                // Shows the model's message alongside the throwable's own message.
                getView().showErrorMsg(message, e.getMessage());
                LogUtil.d(e.getMessage());
            }
        });
    }

}
