/*
 * Lists a work order's material receive records. The adapter draws its rows straight from
 * mRecordList, so notifyData refills that one list in place and then asks the adapter to redraw.
 */
package com.brirador.order.ui.fragment;

import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.base.BaseFragment;
import com.brirador.delegate.bean.work_order.material.WOMaterialReceiveRecordBean;
import com.brirador.delegate.widget.ListViewOnScrollView;
import com.brirador.order.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 领料记录: 工单详情的第二页, 由详情页通过 notifyData 填充
 */
public class WOMaterialReceiveRecordFragment extends BaseFragment<List<WOMaterialReceiveRecordBean>> {

    ListViewOnScrollView listView;

    /**
     * Final and shared with the adapter; pointing the field at a new list would leave the adapter
     * showing the old one.
     */
    private final List<WOMaterialReceiveRecordBean> mRecordList = new ArrayList<>();
    private SimpleListAdapter<WOMaterialReceiveRecordBean> mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wo_material_receive_record;
    }

    @Override
    protected void initView() {
        // getView() is non-null only after the layout has been created, so initView must run after
        // that.
        listView = getView().findViewById(R.id.listView);
        mAdapter = new SimpleListAdapter<WOMaterialReceiveRecordBean>(mContext, mRecordList, R.layout.adapter_wo_material_receive_record) {
            @Override
            public void convert(ViewHolder holder, WOMaterialReceiveRecordBean bean, int position) {
                holder.setText(R.id.tv_name, bean.materialName);
                holder.setText(R.id.tv_item_type, bean.materialCode);
                // The amount gets an x prefix: an amount of 3 shows as x3.
                holder.setText(R.id.tv_count, "x" + bean.amount);
                holder.setText(R.id.tv_date, bean.createDatetime);
            }
        };
        listView.setAdapter(mAdapter);
        listView.setFocusable(false);
    }

    @Override
    protected void initData() {

    }

    /**
     * The records may arrive before the page's view exists; they are kept and shown once it does.
     */
    @Override
    public void notifyData(List<WOMaterialReceiveRecordBean> list) {
        // Clearing first means a null list empties the page instead of leaving the previous
        // records.
        mRecordList.clear();
        if (list != null) {
            mRecordList.addAll(list);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
