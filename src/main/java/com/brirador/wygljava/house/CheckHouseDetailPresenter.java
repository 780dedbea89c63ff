package com.brirador.wygljava.house;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.check_house.RoomProblemBean;
import com.brirador.wygljava.house.db.CheckHouseDb;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CheckHouseDetailPresenter extends BasePresenter<CheckHouseDetailContract.View, HouseModel>
        implements CheckHouseDetailContract.Presenter {

    @Override
    public void loadProblemList(int projectId, int batchId, int houseId, int stateType) {
        getModel().getRoomProblemList(projectId, batchId, houseId, stateType, new HttpObserver<RoomProblemBean>() {
            @Override
            public void onSuccess(RoomProblemBean roomProblemBean) {
                getView().closeLoading();
                getView().onGetRoomProblemSuccess(roomProblemBean == null ? new RoomProblemBean() : roomProblemBean);
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(code, e.getMessage());
            }
        });
    }

    /**
     * Builds the room from what was kept offline: its stored counts and its local problems.
     */
    @Override
    public void loadOfflineInfo(int projectId, int batchId, int houseId, int stateType) {
        Observable.<RoomProblemBean>create(emitter -> {
            List<RoomProblemBean> infoList = CheckHouseDb.getInstance().getRoomInfoByHouseId(houseId);
            RoomProblemBean bean = infoList.isEmpty() ? new RoomProblemBean() : infoList.get(0);
            bean.problemList = CheckHouseDb.getInstance().getLocalHouseProblemList(batchId, houseId);
            if (bean.problemXYList == null) {
                bean.problemXYList = new ArrayList<>();
            }
            emitter.onNext(bean);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    getView().closeLoading();
                    getView().onGetRoomProblemSuccess(bean);
                }, throwable -> {
                    getView().closeLoading();
                    getView().showErrorMsg(throwable.getMessage());
                });
    }
}
