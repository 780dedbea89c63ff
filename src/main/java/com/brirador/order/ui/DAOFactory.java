package com.brirador.order.ui;

import com.brirador.delegate.bean.work_order.WOStyleBean;
import com.brirador.delegate.globle.LocalManager;

import java.util.List;

/**
 * 工单本地数据的存取
 */
public class DAOFactory {

    private static final OrderStyleDAO ORDER_STYLE_DAO = new OrderStyleDAO();

    public static OrderStyleDAO getOrderStyleDAO() {
        return ORDER_STYLE_DAO;
    }

    /**
     * 工单类型(风格): 存入 LocalManager, 新增工单时由 getWOStyle 读出
     */
    public static class OrderStyleDAO {

        /**
         * Replaces the stored styles with the server's list.
         */
        public void migrate(List<WOStyleBean> styles) {
            LocalManager.getInstance().storeWOStyle(styles);
        }
    }
}
