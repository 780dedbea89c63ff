/*
 * MVP contract for a room's check details: the presenter loads its problems either from the server
 * or from the offline store, and in both cases the view receives one RoomProblemBean.
 */
package com.brirador.wygljava.house;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.check_house.RoomProblemBean;

/**
 * 房间验房详情
 */
public class CheckHouseDetailContract {

    public interface View extends BaseView {
        void onGetRoomProblemSuccess(RoomProblemBean roomProblemBean);
    }

    public interface Presenter {
        void loadProblemList(int projectId, int batchId, int houseId, int stateType);

        void loadOfflineInfo(int projectId, int batchId, int houseId, int stateType);
    }
}
