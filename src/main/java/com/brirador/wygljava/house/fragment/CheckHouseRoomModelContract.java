/*
 * Declares the floor-plan mode screen: the view gets room models and the results of completing a
 * check and receiving a house, and the presenter pairs online calls keyed by project, batch and
 * house with offline ones keyed by house and a time.
 */
package com.brirador.wygljava.house.fragment;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.check_house.RoomModelBean;

import java.util.List;

/**
 * 户型图模式
 */
public class CheckHouseRoomModelContract {

    public interface View extends BaseView {
        void onGetRoomModelSuccess(List<RoomModelBean> list);

        void onCompleteCheckHouseSuccess();

        void onCompleteCheckHouseError();

        void onReceiveHouseSuccess();
    }

    public interface Presenter {
        /**
         * 客户到访: records the visit, or cancels it when one is recorded.
         */
        void updateVisitState(int batchId, int projectId, int houseId, OnResponseCallback callback);

        void completeCheckHouse(int projectId, int batchId, int houseId);

        /**
         * The offline variants take only the house id, a time string and a state or local file
         * path, without project or batch.
         */
        void completeCheckHouseOffline(int houseId, String checkTime, int checkState);

        void receiveHouse(int projectId, int batchId, int houseId, long fileId);

        void completeReceiveHouseOffline(int houseId, String receiveTime, String filePath);
    }
}
