/*
 * Pairs the progress screen with its presenter: the presenter fetches a batch's house state by id,
 * and the view receives it.
 */
package com.brirador.wygljava.house;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.check_house.HouseStateBean;

/**
 * 验房进度
 */
public class CheckHouseProgressContract {

    public interface View extends BaseView {
        void onHouseStateSuccess(HouseStateBean houseStateBean);
    }

    public interface Presenter {
        void getHouseStateByBatchId(int batchId);
    }
}
