package com.brirador.order.ui;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.DictionaryBean;
import com.brirador.delegate.bean.work_order.WOWrapperOrderBean;
import com.brirador.delegate.bean.work_order.WorkOrderBean;

import java.util.List;

/**
 * Contract between the work order list screen and its presenter. Every list type shares the same
 * filter parameters.
 */
public class WOOrderListContract {
    public interface View extends BaseView {
        /**
         * All list loaders report through this single callback, so the view has to remember which
         * list and page it asked for.
         */
        void onLoadOrderListSuccess(WOWrapperOrderBean<WorkOrderBean> data);
        /**
         * Reply to loadDictionary.
         */
        void onLoadDictionarySuccess(List<DictionaryBean> dicts);
    }
    public interface Presenter {
        /**
         * 待处理工单
         *
         */
        void loadTodoOrderList(long buildingId, String woCode, Integer subTypeId, Integer statusId,
                               Integer buildingIdId, Integer unitId, Integer houseId,
                               Integer procedureNodeId, String expectBeginTime, String expectEndTime,
                               String contactTelephone, List<Long> chargeUserIds,
                               int pageIndex, int pageSize);

        /**
         * 审核工单
         *
         */
        void loadApproveList(long buildingId, String woCode, Integer subTypeId, Integer statusId,
                             Integer buildingIdId, Integer unitId, Integer houseId,
                             Integer procedureNodeId, String expectBeginTime, String expectEndTime,
                             String contactTelephone,int pageIndex, int pageSize);
        /**
         * 转派给我
         *
         */
        void loadSendToMeOrderList(long buildingId, String woCode, Integer subTypeId, Integer statusId,
                                   Integer buildingIdId, Integer unitId, Integer houseId,
                                   Integer procedureNodeId, String expectBeginTime, String expectEndTime,
                                   String contactTelephone,
                                   List<Long> fromUserIds, int pageIndex, int pageSize);
        /**
         * 全部工单
         *
         */
        void loadOverviewOrderList(long buildingId, String woCode, Integer subTypeId, Integer statusId,
                                   Integer buildingIdId, Integer unitId, Integer houseId,
                                   Integer procedureNodeId, String expectBeginTime, String expectEndTime,
                                   String contactTelephone,
                                   int pageIndex, int pageSize);

        /**
         * 我处理的工单
         *
         */
        void loadMyHandleOrderList(long buildingId, String woCode, Integer subTypeId, Integer statusId,
                                   Integer buildingIdId, Integer unitId, Integer houseId,
                                   Integer procedureNodeId, String expectBeginTime, String expectEndTime,
                                   String contactTelephone,
                                   List<Long> handingUserIds, int pageIndex, int pageSize);

        /**
         * Takes the same arguments as loadOverviewOrderList, with no user-id filter.
         */
        void loadBackAccessOrderList(long buildingId, String woCode, Integer subTypeId, Integer statusId,
                                     Integer buildingIdId, Integer unitId, Integer houseId,
                                     Integer procedureNodeId, String expectBeginTime, String expectEndTime,
                                     String contactTelephone,
                                     int pageIndex, int pageSize);


        /**
         * 加载字典
         *
         */
        void loadDictionary(List<String> numbers);
    }
}
