/*
 * Keeps the arrive screen's form but submits its remark and photo group as a construct action.
 */
package com.brirador.order.ui;

/**
 * 开始施工: 与到场同一界面, 提交施工
 */
public class WOConstructActivity extends WOArriveActivity {

    @Override
    protected void submit(String remark, String groupId) {
        mPresenter.constructOrder(mOrderBean.id, remark, groupId);
    }
}
