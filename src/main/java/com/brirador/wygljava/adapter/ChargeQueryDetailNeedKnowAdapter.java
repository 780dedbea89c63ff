/*
 * Shows a list of ChargeNeedKnowE charge items, one row each. The item name is always set, and
 * each optional detail (area, usage, unit price, last and current reading, vacancy state) appears
 * with its label only when its value is non-empty and is hidden otherwise. Rows are recycled
 * through a ViewHolder kept in the view tag, which is why every optional field sets its visibility
 * on each bind.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.charge.ChargeNeedKnowE;
import com.brirador.wygljava.agent.util.Utils;

import java.util.List;

public class ChargeQueryDetailNeedKnowAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<ChargeNeedKnowE> mLstPreDetail;

    public ChargeQueryDetailNeedKnowAdapter(Context context, List<ChargeNeedKnowE> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.mLstPreDetail = list;
    }

    @Override
    public int getCount() {
        return mLstPreDetail.size();
    }

    @Override
    public Object getItem(int position) {
        return mLstPreDetail.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against the parent with attachToRoot false keeps the XML root's layout
            // params without adding the row to the parent, which the list view does itself.
            convertView = inflater.inflate(R.layout.item_charge_query_detail_need_know, parent, false);

            holder.txvChargeName = convertView.findViewById(R.id.txvChargeName);
            holder.txvArea = convertView.findViewById(R.id.txvArea);
            holder.txvPrice = convertView.findViewById(R.id.txvPrice);
            holder.txvDosage = convertView.findViewById(R.id.txvDosage);
            holder.txvLastReadNum = convertView.findViewById(R.id.txvLastReadNum);
            holder.txvNowReadNum = convertView.findViewById(R.id.txvNowReadNum);
            holder.tvVacantStage = convertView.findViewById(R.id.tvVacantStage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ChargeNeedKnowE entity = mLstPreDetail.get(position);
        holder.txvChargeName.setText(entity.ChargeItemName);

        // Area, UseDegrees, PriceAndUnit, LastReadDegree and CurrentReadDegree are tested with
        // String.isEmpty, so each must be non-null. Area must also parse as a number, since
        // Double.valueOf throws NumberFormatException otherwise; the parsed value is shown rounded
        // to two places by getRound.
        if (!entity.Area.isEmpty()) {
            holder.txvArea.setText("面积：" + Utils.getRound(Double.valueOf(entity.Area), 2));
            holder.txvArea.setVisibility(View.VISIBLE);
        } else {
            // Hiding matters because a recycled row may still show the previous item's area.
            holder.txvArea.setVisibility(View.GONE);
        }

        if (!entity.UseDegrees.isEmpty()) {
            holder.txvDosage.setText("用量：" + entity.UseDegrees);
            holder.txvDosage.setVisibility(View.VISIBLE);
        } else {
            holder.txvDosage.setVisibility(View.GONE);
        }

        if (!entity.PriceAndUnit.isEmpty()) {
            holder.txvPrice.setText("单价：" + entity.PriceAndUnit);
            holder.txvPrice.setVisibility(View.VISIBLE);
        } else {
            holder.txvPrice.setVisibility(View.GONE);
        }

        if (!entity.LastReadDegree.isEmpty()) {
            holder.txvLastReadNum.setText("上期：" + entity.LastReadDegree);
            holder.txvLastReadNum.setVisibility(View.VISIBLE);
        } else {
            holder.txvLastReadNum.setVisibility(View.GONE);
        }

        if (!entity.CurrentReadDegree.isEmpty()) {
            holder.txvNowReadNum.setText("本期：" + entity.CurrentReadDegree);
            holder.txvNowReadNum.setVisibility(View.VISIBLE);
        } else {
            holder.txvNowReadNum.setVisibility(View.GONE);
        }

        // Unlike the fields above, vacantStage is tested with TextUtils.isEmpty, so both null and
        // empty hide the row.
        if (!TextUtils.isEmpty(entity.vacantStage)) {
            holder.tvVacantStage.setText("空置状态：" + entity.vacantStage);
            holder.tvVacantStage.setVisibility(View.VISIBLE);
        } else {
            holder.tvVacantStage.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Static nested holder, so it keeps no reference to the adapter.
     */
    private static class ViewHolder {
        public TextView txvChargeName;
        public TextView txvArea;
        public TextView txvDosage;
        public TextView txvPrice;
        public TextView txvLastReadNum;
        public TextView txvNowReadNum;
        public TextView tvVacantStage;
    }
}
