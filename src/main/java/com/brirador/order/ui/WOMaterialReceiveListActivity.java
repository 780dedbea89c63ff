package com.brirador.order.ui;

import com.brirador.order.R;
import com.brirador.order.base.WOBaseActivity;

/**
 * 领料: the detail screen's getMaterialBtn action opens this page. What it shows is outside this
 * code base; it is a plain page with a title.
 */
public class WOMaterialReceiveListActivity extends WOBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wo_material_receive_list;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
