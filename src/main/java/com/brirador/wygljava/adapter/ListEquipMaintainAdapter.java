package com.brirador.wygljava.adapter;

import android.content.Context;

import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE;

import java.util.List;

/**
 * 设备维保计划列表: 设备, 编号, 位置, 计划开始日期与状态.
 */
public class ListEquipMaintainAdapter extends SimpleListAdapter<MaintainPlanE> {

    public ListEquipMaintainAdapter(Context context, List<MaintainPlanE> plans) {
        super(context, plans, R.layout.basic_list_item_equip_maintain);
    }

    @Override
    protected void convert(ViewHolder holder, MaintainPlanE plan, int position) {
        holder.setText(R.id.tv_equip_name, plan.EquipName);
        // StatusName comes only with the download: a plan finished on the phone (Status "2") is named
        // as the list's filter names that status
        holder.setText(R.id.tv_status, "2".equals(plan.Status) ? "完成" : plan.StatusName);
        holder.setText(R.id.tv_equip_code, plan.EquipCode);
        holder.setText(R.id.tv_location, plan.Location);
        holder.setText(R.id.tv_begin_date, plan.BeginDate);
    }
}
