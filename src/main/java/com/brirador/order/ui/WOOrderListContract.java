package com.brirador.order.ui;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.DictionaryBean;
import com.brirador.delegate.bean.work_order.WOWrapperOrderBean;
import com.brirador.delegate.bean.work_order.WorkOrderBean;

import java.util.List;

/**
 * Only groups the two interfaces; it has no members of its own.
 */
public class WOOrderListContract {
    public interface View extends BaseView {
        /**
         * The view has a single order-list callback for six loaders, so a view using more than one
         * of them has to remember which list it asked for.
         */
        void onLoadOrderListSuccess(WOWrapperOrderBean<WorkOrderBean> data);
        /**
         * Delivers the result of loadDictionary, which takes a list of dictionary numbers, as a
         * list of dictionary beans.
         */
        void onLoadDictionarySuccess(List<DictionaryBean> dicts);
    }
    /**
     * Each list loader starts with a primitive precinctId and ends with primitive pageIndex and
     * pageSize, so those three values are always required.
     */
    public interface Presenter {
        /**
         * 待处理工单
         *
         */
        void loadTodoOrderList(long precinctId, String key, Integer searchFlag, Integer serviceStyle,
                               Integer serviceStatus, Integer servicePropertyid, Integer serviceLevelId,
                               Integer serviceSourceid, String status, String searchStartDate,
                               String searchEndDate, List<Long> precinctIds,
                               int pageIndex, int pageSize);

        /**
         * 审核工单
         *
         */
        void loadApproveList(long precinctId, String key, Integer searchFlag, Integer serviceStyle,
                             Integer serviceStatus, Integer servicePropertyid, Integer serviceLevelId,
                             Integer serviceSourceid, String status, String searchStartDate,
                             String searchEndDate,int pageIndex, int pageSize);
        /**
         * 转派给我
         *
         */
        void loadSendToMeOrderList(long precinctId, String key, Integer searchFlag, Integer serviceStyle,
                                   Integer serviceStatus, Integer servicePropertyid, Integer serviceLevelId,
                                   Integer serviceSourceid, String status, String searchStartDate,
                                   String searchEndDate,
                                   List<Long> precinctIds, int pageIndex, int pageSize);
        /**
         * 全部工单
         *
         */
        void loadOverviewOrderList(long precinctId, String key, Integer searchFlag, Integer serviceStyle,
                                   Integer serviceStatus, Integer servicePropertyid, Integer serviceLevelId,
                                   Integer serviceSourceid, String status, String searchStartDate,
                                   String searchEndDate,
                                   int pageIndex, int pageSize);

        /**
         * 我处理的工单
         *
         */
        void loadMyHandleOrderList(long precinctId, String key, Integer searchFlag, Integer serviceStyle,
                                   Integer serviceStatus, Integer servicePropertyid, Integer serviceLevelId,
                                   Integer serviceSourceid, String status, String searchStartDate,
                                   String searchEndDate,
                                   List<Long> precinctIds, int pageIndex, int pageSize);

        /**
         * Takes the same arguments as loadOverviewOrderList.
         */
        void loadBackAccessOrderList(long precinctId, String key, Integer searchFlag, Integer serviceStyle,
                                     Integer serviceStatus, Integer servicePropertyid, Integer serviceLevelId,
                                     Integer serviceSourceid, String status, String searchStartDate,
                                     String searchEndDate,
                                     int pageIndex, int pageSize);


        /**
         * 加载字典
         *
         */
        void loadDictionary(List<String> numbers);
    }
}
