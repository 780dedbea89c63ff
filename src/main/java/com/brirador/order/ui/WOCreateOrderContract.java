package com.brirador.order.ui;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.OwnerBean;
import com.brirador.delegate.bean.UserBean;
import com.brirador.delegate.bean.WOFlowTemplateBean;

import java.util.List;
import java.util.Map;

/**
 * MVP contract for creating a work order. The View receives presenter results, and the Presenter
 * takes the form input.
 */
public class WOCreateOrderContract {


    public interface View extends BaseView {
        /**
         * The two kind-type ids come first and the two report-type ids second, each current id
         * before its history id.
         */
        void onLoadTemplateSuccess(List<WOFlowTemplateBean> templateList, long workOrderKindTypeId
                , long historyWorkOrderKindTypeId, long ReportTypeId, long historyReportTypeId);
        void onCreateOrderSuccess(long orderId);

        void onLoadOwnerSuccess(OwnerBean ownerBean);
    }

    public interface Presenter {
        void createOrder(Map<String, Object> createPara, Integer paraLength, String paraFileName, String voiceName, String orderId, String imagePath);

        void loadTemplateByPrecinctId(int UserTypeId, long precinctId, int discoverySource, Integer publicType);

        void loadOwnerByHouseId(long houseId);

        /**
         * Boxed parameters (Long, Float, Integer) may be null, while primitives may not. Many
         * neighbouring arguments share a type, so callers must keep positions exact.
         */
        void createSimpleOrder(int flowTemplateStepId, long nextProcessor, long houseId, String houseName, String address, String contractName, String contractTel, String etContacts
                , Long customerId, Float serviceFee, int urgencyDegree, Long precinctId, String reportRemark, String recordPath, Integer recordTime, String photoPath
                , String photoFileName, String orderId, String newTplInfoIds, Long planCompleteDate, Long planRemindDate
                , List<UserBean> followUsers, List<UserBean> copyUsers, Long distributeWoId, Long batchId);
    }
}
