/*
 * Supplies a room's problems and floor plans to the detail view from one of two sources.
 * loadProblemList asks HouseModel over the network. loadOfflineInfo builds the same
 * RoomProblemBean from CheckHouseDb on an io thread and delivers it on the main thread. Both close
 * the view's loading state before reporting success or an error.
 */
package com.brirador.wygljava.house;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.check_house.CheckProblemBean;
import com.brirador.delegate.bean.check_house.FileImageBean;
import com.brirador.delegate.bean.check_house.RoomProblemBean;
import com.brirador.delegate.bean.check_house.RoomProblemBean.FloorPlanBean;
import com.brirador.delegate.bean.check_house.RoomProblemBean.FloorPlanBean.CoordinatesSummaryBean;
import com.brirador.delegate.bean.check_house.RoomProblemBean.FloorPlanBean.CoordinatesSummaryBean.CoordinatesBean;
import com.brirador.wygljava.house.db.CheckHouseDb;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CheckHouseDetailPresenter extends BasePresenter<CheckHouseDetailContract.View, HouseModel>
        implements CheckHouseDetailContract.Presenter {

    @Override
    public void loadProblemList(int projectId, int batchId, int houseId, int stateType) {
        getModel().getRoomProblemList(projectId, batchId, houseId, stateType, new HttpObserver<RoomProblemBean>() {
            @Override
            public void onSuccess(RoomProblemBean roomProblemBean) {
                getView().closeLoading();
                // A null body is replaced by an empty bean, so the view never gets null.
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
     * Builds the room from what was kept offline: its stored counts, its local problems and its
     * plans (the downloaded copies) with each problem's mark.
     */
    @Override
    public void loadOfflineInfo(int projectId, int batchId, int houseId, int stateType) {
        // projectId and stateType play no part in the offline lookup; only houseId and batchId
        // select the data.
        Observable.<RoomProblemBean>create(emitter -> {
            List<RoomProblemBean> infoList = CheckHouseDb.getInstance().getRoomInfoByHouseId(houseId);
            // If several rows match, only the first is used. If none match, an empty bean is
            // created and then filled below.
            RoomProblemBean bean = infoList.isEmpty() ? new RoomProblemBean() : infoList.get(0);
            bean.problemList = CheckHouseDb.getInstance().getLocalHouseProblemList(batchId, houseId);
            bean.problemXYList = new ArrayList<>();
            // Each stored image becomes one plan, with its local path taking the place of the URL.
            for (FileImageBean image : CheckHouseDb.getInstance().getLocalImage(houseId, batchId)) {
                FloorPlanBean plan = new FloorPlanBean();
                plan.layoutImgId = image.fileId;
                plan.layoutImgUrl = image.localPath;
                plan.layoutProblemXy = new ArrayList<>();
                for (CheckProblemBean problem : bean.problemList) {
                    // Problems are tied to a plan by image id. With two images and three problems
                    // all on the first, the first plan gets three marks and the second gets none;
                    // every problem stays in problemList either way.
                    if (problem.layoutimgId == image.fileId) {
                        CoordinatesSummaryBean mark = new CoordinatesSummaryBean();
                        mark.problemState = problem.problemState;
                        CoordinatesBean point = new CoordinatesBean();
                        point.xnumber = problem.xnumber;
                        point.ynumber = problem.ynumber;
                        // Each mark carries exactly one point, the problem's own x and y.
                        mark.xyList = Collections.singletonList(point);
                        plan.layoutProblemXy.add(mark);
                    }
                }
                bean.problemXYList.add(plan);
            }
            emitter.onNext(bean);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    getView().closeLoading();
                    getView().onGetRoomProblemSuccess(bean);
                }, throwable -> {
                    getView().closeLoading();
                    // Any exception from the database reads ends here, and only its message is
                    // shown.
                    getView().showErrorMsg(throwable.getMessage());
                });
    }
}
