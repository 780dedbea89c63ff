package com.brirador.wygljava.house;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.check_house.CheckProblemBean;
import com.brirador.delegate.bean.check_house.CheckUserBean;
import com.brirador.delegate.bean.check_house.CustomInfoBean;
import com.brirador.delegate.bean.check_house.ProblemCoordinateBean;
import com.brirador.delegate.bean.check_house.ResponseDepartmentBean;
import com.brirador.wygljava.house.type.CheckStage;

import java.util.List;

/**
 * Pairs the callbacks of the new-problem screen with the actions that produce them: loading
 * options, saving a draft, creating or editing a problem, and submitting the inspection.
 */
public class CheckHouseNewProblemContract {
    /**
     * Results of the presenter's work. Loading delivers department lists, the default recheck user
     * and custom info. The draft save reports only a boolean. Submission reports success and
     * failure through separate methods, so both must be handled.
     */
    public interface View extends BaseView {
        //加载
        /**
         * 获取责任部门列表成功
         *
         * @param departmentBeanList
         */
        void onGetResponseDepartmentListSuccess(List<ResponseDepartmentBean> departmentBeanList);

        /**
         * 获取默认复查人成功
         *
         * @param checkUserBean
         */
        void onGetDefaultRecheckUserSuccess(CheckUserBean checkUserBean);

        /**
         * 加载客户信息成功
         *
         * @param customInfoBean
         */
        void onLoadCustomInfoSuccess(CustomInfoBean customInfoBean);


        //保存

        /**
         * 问题保存到数据库回调
         *
         * @param isSuccess
         */
        void onSaveResult(boolean isSuccess);

        //提交

        /**
         * 新建或编辑问题点成功
         */
        void onProcessProblemSuccess();

        /**
         * 编辑问题记录成功
         */
        void onEditSuccess();

        /**
         * 提交成功
         */
        void onCompleteCheckHouseSuccess();

        /**
         * 提交失败
         */
        void onCompleteCheckHouseError();
    }

    /**
     * In createProblem, editProblem and completeCheckHouse, some ids are boxed Integer and the
     * rest are int. Only the boxed ones, such as checkUserId, responseDepartmentId, responseUnitId
     * and recheckUserId, can be passed as null. The pageIndex and pageSize of the department
     * search are boxed as well. completeCheckHouseOffline takes checkPlanId and a checkDate string
     * in place of planDetailId and checkLadderId.
     */
    public interface Presenter {
        //加载

        /**
         * 根据搜索条件获取责任部门列表
         *
         * @param checkPlanId
         * @param checkStageId
         * @param checkStage
         * @param planDetailId
         * @param keyword
         * @param pageIndex
         * @param pageSize
         */
        void loadResponseDepartmentList(int checkPlanId, int checkStageId, CheckStage checkStage, int planDetailId, String keyword, Integer pageIndex, Integer pageSize);

        /**
         * 获取默认复查人
         *
         * @param checkPlanId
         * @param checkStageId
         */
        void loadDefaultRecheckUser(int checkPlanId, int checkStageId);

        /**
         * 加载当前问题点客户信息
         *
         * @param checkPlanId
         * @param planDetailId
         */
        void loadCustomInfo(int checkPlanId, int planDetailId);


        //保存草稿

        /**
         * 保存问题草稿
         *
         * @param problemBean
         */
        void saveProblemToDb(CheckProblemBean problemBean);


        //提交

        /**
         * 新建问题记录
         *
         * @param checkPlanId
         * @param checkStageId
         * @param address
         * @param propertyCompanyName
         * @param coordinateBean
         * @param planDetailId
         * @param businessId
         * @param onceId
         * @param problemTypeId
         * @param problemTypeName
         * @param problemId
         * @param problemGradeId
         * @param matterSourceId
         * @param checkUserId
         * @param checkUserName
         * @param responseDepartmentId
         * @param responseDepartmentName
         * @param customName
         * @param customPhone
         * @param responseUnitName
         * @param responseUnitId
         * @param recheckUserId
         * @param estimatedCompletionTime
         */
        void createProblem(int checkPlanId, int checkStageId, String address, String propertyCompanyName,
                           ProblemCoordinateBean coordinateBean, int planDetailId, int businessId, int onceId, int problemTypeId, String problemTypeName, int problemId,
                           int problemGradeId, int matterSourceId, Integer checkUserId, String checkUserName, Integer responseDepartmentId,
                           String responseDepartmentName, String customName, String customPhone, String responseUnitName, Integer responseUnitId, Integer recheckUserId, String estimatedCompletionTime);

        /**
         * 更新问题记录
         *
         * @param checkPlanId
         * @param checkStageId
         * @param planDetailId
         * @param problemId
         * @param moduleId
         */
        void updateProblem(int checkPlanId, int checkStageId, int planDetailId, int problemId, int moduleId);

        /**
         * 编辑问题记录
         *
         * @param problemId
         * @param problemCode
         * @param problemDescription
         * @param planDetailId
         * @param remark
         * @param problemTypeId
         * @param customName
         * @param recheckUserId
         * @param estimatedCompletionTime
         */
        void editProblem(int problemId, String problemCode, String problemDescription, int planDetailId, String remark, int problemTypeId, String customName, Integer recheckUserId, String estimatedCompletionTime);

        /**
         * 提交
         *
         * @param planDetailId
         * @param checkStageId
         * @param checkLadderId
         */
        void completeCheckHouse(Integer planDetailId, Integer checkStageId, Integer checkLadderId);

        /**
         * 提交(离线)
         *
         * @param checkPlanId
         * @param checkDate
         * @param checkStageId
         */
        void completeCheckHouseOffline(int checkPlanId, String checkDate, int checkStageId);

    }
}
