package com.brirador.order.ui;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.work_order.WOClassifyBean;

import java.util.List;

class WOSelectReportClassifyContract {
    public interface View extends BaseView {
        void onLoadOrderClassifySuccess(List<WOClassifyBean> classifyList);
    }

    public interface Presenter {
        /**
         * parentId 0 asks for the top level; styleId 0 asks for every style.
         */
        void loadOrderClassify(long userId, long parentId, int styleId);
    }
}
