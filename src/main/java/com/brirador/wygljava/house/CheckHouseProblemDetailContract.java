package com.brirador.wygljava.house;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.check_house.CheckProblemBean;
import com.brirador.delegate.bean.check_house.CheckProblemProgressBean;

/**
 * 验房问题详情
 */
public class CheckHouseProblemDetailContract {

    public interface View extends BaseView {
        void onGetProblemDetailSuccess(CheckProblemBean problemBean);

        void onProcessSuccess();
    }

    public interface Presenter {
        void loadProblemDetail(int problemId);

        /**
         * 整改(1)或退单(2)
         */
        void processProblem(int problemId, String processMemo, String fileIds, int processResult);

        /**
         * 销项: 1 通过, 2 不通过
         */
        void recheckProblem(int problemId, String processMemo, String fileIds, int processResult);

        /**
         * 抽检: 1 通过, 2 不通过
         */
        void randomCheckProblem(int problemId, String processMemo, String fileIds, int processResult);

        /**
         * Offline: keeps the step for a later upload and gives the problem its new state.
         */
        void processOfflineProblem(CheckProblemProgressBean progressBean, int problemState, int houseId, boolean isRandom);
    }
}
