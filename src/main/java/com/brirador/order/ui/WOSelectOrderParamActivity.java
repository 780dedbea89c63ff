/*
 * Shows the selectable values of one flow-template field and returns the key of the value the user
 * picks. getFlowTemplate takes the template from a sticky EventBus event and has to run before
 * initView, which shows a toast and finishes when no template has arrived. The keys of valueList
 * become the rows, and each row shows the value stored under its key.
 */
package com.brirador.order.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirador.delegate.adapter.recycler.MultiRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.SimpleRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.ViewHolder;
import com.brirador.delegate.bean.EventBean;
import com.brirador.delegate.bean.WOFlowTemplateBean;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.order.R;
import com.brirador.order.base.WOBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WOSelectOrderParamActivity extends WOBaseActivity {
    RecyclerView recyclerView;
    CommonTitleView titleView;
    public static final String EXTRA_RESULT_POS = "result_pos";
    private WOFlowTemplateBean mFlowTemplateBean;
    private SimpleRecyclerAdapter<Integer> mAdapter;
    private List<Integer> mKeyList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_order_param;
    }

    @Override
    protected void initView() {
        if (mFlowTemplateBean == null) {
            ToastUtil.show("参数为空");
            finish();
            return;
        }
        titleView.setTitle("选择" + mFlowTemplateBean.fieldName);
        initAdapter();
    }

    private void initAdapter() {
        mKeyList = new ArrayList<>();
        // Keys are copied into a list so rows can be addressed by position; the row order follows
        // the map's iteration order.
        for (Integer key : mFlowTemplateBean.valueList.keySet()) {
            mKeyList.add(key);
        }
        recyclerView
                .setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter = new SimpleRecyclerAdapter<Integer>(mContext, mKeyList,
                R.layout.adapter_wo_select_order_param) {
            @Override
            protected void convert(ViewHolder holder, Integer key, int position) {
                holder.setText(R.id.tv_item_name, mFlowTemplateBean.valueList.get(key));
            }
        });
        mAdapter.setOnItemClickListener(new MultiRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent();
                // The extra holds the map key of the tapped row, not its position.
                intent.putExtra(EXTRA_RESULT_POS, mKeyList.get(position));
                setResult(RESULT_OK, intent);
                AppManager.getInstance().detachLastActivity();
            }
        });
    }

    @Override
    protected void initData() {

    }

    // Receives the sticky flow template event and consumes it
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    public void getFlowTemplate(EventBean<WOFlowTemplateBean> bean) {
        // Only events whose mType is 5 are taken; removing the sticky event stops it from being
        // delivered again to later subscribers.
        if (bean != null && bean.mType == 5) {
            mFlowTemplateBean = bean.mValue;
            EventBus.getDefault().removeStickyEvent(bean);
        }
    }
}
