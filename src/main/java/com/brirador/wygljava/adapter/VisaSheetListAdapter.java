/*
 * Shows maintenance visa sheets as rows of bill number, state name, room and customer, content and
 * creation date.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;

import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.maintenanceVisaSheet.MaintenanceVisaSheetListData;

import java.util.List;

/**
 * 维保修签证单列表: 单号, 状态, 房屋与客户, 内容, 创建日期.
 */
public class VisaSheetListAdapter extends SimpleListAdapter<MaintenanceVisaSheetListData> {

    public VisaSheetListAdapter(Context context, List<MaintenanceVisaSheetListData> list) {
        super(context, list, R.layout.basic_list_item_visa_sheet);
    }

    @Override
    protected void convert(ViewHolder holder, MaintenanceVisaSheetListData item, int position) {
        holder.setText(R.id.tv_bill_no, item.BillNo);
        holder.setText(R.id.tv_state, item.ServiceStateName);
        // Room and customer are joined with one space into a single text.
        holder.setText(R.id.tv_room_customer, item.RoomName + " " + item.CustomerName);
        holder.setText(R.id.tv_content, item.Content);
        holder.setText(R.id.tv_create_date, item.CreateDate);
    }
}
