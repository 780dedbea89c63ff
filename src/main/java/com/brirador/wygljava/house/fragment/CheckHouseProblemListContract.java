/*
 * Declares what the problem-list presenter loads and what its view receives: paged problems for a
 * building or for the current user, offline problem lists, the count and list of local mend
 * processes, batch commits, deletes, and batch recheck or random checks.
 */
package com.brirador.wygljava.house.fragment;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.check_house.BatchBean;
import com.brirador.delegate.bean.check_house.BuildingProblemBean;
import com.brirador.delegate.bean.check_house.CheckProblemBean;

import java.util.List;

/**
 * 验房问题列表
 */
public class CheckHouseProblemListContract {

    public interface View extends BaseView {
        void onLoadBuildingProblemSuccess(BuildingProblemBean problemBean);

        void onLoadMendProcessCountSuccess(Integer localCount);

        void onGetBatchSuccess(List<BatchBean> batchList);

        void onGetLocalMendProcessSuccess(List<CheckProblemBean> problemList);

        void onCommitProcessSuccess();

        void onDeleteProblemSuccess();
    }

    public interface Presenter {
        void loadBuildingProblemList(int projectId, int batchId, Integer stateType, int checkStage, String houseName,
                                     String source, int pageNum, int pageSize);

        /**
         * Unlike loadBuildingProblemList, this takes no project or batch.
         */
        void loadProblemList(Integer stateType, int checkStage, String houseName, String source, int pageNum, int pageSize);

        void loadOfflineProblemList(int checkStage, String houseName);

        void loadMendProcessCount(int checkStage);

        void getLocalMendProcessList(int checkStage);

        void batchCommitProcess(List<CheckProblemBean> list);

        /**
         * The batch recheck and the batch random check report through the BatchRecheckCallback
         * passed in rather than through View, and give a message on failure.
         */
        void batchRecheckProblem(List<CheckProblemBean> list, BatchRecheckCallback callback);

        void deleteProblem(int problemId);

        void batchRandomCheckProblem(List<Integer> problemIds, String processMemo, String fileIds, int processResult,
                                     BatchRecheckCallback callback);
    }

    public interface BatchRecheckCallback {
        void onSuccess();

        void onFailure(String msg);
    }
}
