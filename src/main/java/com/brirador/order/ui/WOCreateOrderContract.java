/*
 * Declares the two halves of the create-order screen: the presenter methods the activity calls and
 * the view callbacks the presenter answers with.
 */
package com.brirador.order.ui;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.OwnerBean;
import com.brirador.delegate.bean.UserBean;
import com.brirador.delegate.bean.WOFlowTemplateBean;

import java.util.List;
import java.util.Map;

public class WOCreateOrderContract {


    public interface View extends BaseView {
        /**
         * Reports the loaded flow templates together with the chosen flow, template and action
         * ids, and isChooseHandler is passed as a long.
         */
        void onLoadTemplateSuccess(List<WOFlowTemplateBean> templateList, long flowVoId
                , long templateId, long actionId, long isChooseHandler);
        void onCreateOrderSuccess(long orderId);

        void onLoadOwnerSuccess(OwnerBean ownerBean);
    }

    public interface Presenter {
        /**
         * The nullable boxed parameters, here and below, let callers leave a value out, unlike the
         * primitive ones.
         */
        void createOrder(Map<String, Object> params, Integer businessKind, String businessID, String equipID, String equipNo, String equipName);

        void loadTemplateByPrecinctId(int styleId, long precinctId, int kindId, Integer serviceAreaid);

        void loadOwnerByHouseId(long houseId);

        /**
         * A long form of createOrder that takes every order field as a separate argument,
         * including the next-handler and accomplish-user lists.
         */
        void createSimpleOrder(int serviceKindId, long precinctId, long houseId, String userName, String userPhone, String title, String content, String fileGroupId
                , Long voiceId, Float voiceTime, int serviceStyleId, Long ownerId, String ownerName, String ownerPhone, Integer businessKind, String businessID
                , String equipID, String equipNo, String equipName, Long serviceTypeId, Long templateId
                , List<UserBean> nextUserList, List<UserBean> addAccomplishUserList, Long areaId, Long serviceClassTypeid);
    }
}
