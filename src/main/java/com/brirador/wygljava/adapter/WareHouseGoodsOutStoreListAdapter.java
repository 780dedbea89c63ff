/*
 * Backs a list of stock-out material rows where each row's quantity can be stepped up or down or
 * the row removed. It reports a money total to the host through OnChangNumedLisenter. The host
 * passes in the list and the listener. getView binds each row, wires its three buttons, and then
 * recomputes and reports the total of quantity times price. Edits go through upTimesData, which
 * changes the list element in place and calls notifyDataSetChanged so the rows are rebound.
 * getBillDataWithMaterialEs writes the edited quantities back before the list is handed out.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.delegate.utils.ToastUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseBillDataWithMaterialE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.ArrayList;
import java.util.List;

public class WareHouseGoodsOutStoreListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private OnChangNumedLisenter onChangNumedLisenter;
    /**
     * Holds the last computed total and is shared by every getView call; it is overwritten before
     * each report to the listener.
     */
    private float sum=0;//总金额
    /**
     * Holds the views of one row. It is attached as the row's tag, but each bind builds a new one
     * rather than reading it back.
     */
    private static class ViewHolder {
        public ImageView iv_status;
        public TextView tv_left1;
        public TextView tv_mid_1;
        public TextView tv_right1;
        public TextView tv_left2;
        public TextView tv_right2;
        public TextView tv_left3;
        public TextView del;
        public TextView add;
        public TextView tv_left4;
        public TextView tv_left5;
        public TextView tv_left6;
        public TextView tv_left7;

    }

    private List<WarehouseBillDataWithMaterialE> billDataWithMaterialEs = new ArrayList<WarehouseBillDataWithMaterialE>();
    /**
     * Keeps the caller's list reference, so removals and quantity edits made here change the
     * caller's list and its elements directly. The listener must not be null, because getCount and
     * getView call it without a check.
     */
    public WareHouseGoodsOutStoreListAdapter(Context context, List<WarehouseBillDataWithMaterialE> billDataWithMaterialEs,OnChangNumedLisenter onChangNumedLisenter) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.billDataWithMaterialEs = billDataWithMaterialEs;
        this.onChangNumedLisenter=onChangNumedLisenter;
    }

    @Override
    public int getCount() {
        // An empty list reports a total of 0 on every count query, so the host sees zero even when
        // no row is bound.
        if(billDataWithMaterialEs.size()==0){
            onChangNumedLisenter.OnChanged(0);
        }
        return billDataWithMaterialEs.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself rather than the list element.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();

        // A fresh row is inflated on every call and the passed convertView is not reused.
        convertView = inflater.inflate(R.layout.a_list_item_warehouse_outstore_goods, null);

        viewHolder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
        viewHolder.tv_left1 = (TextView) convertView.findViewById(R.id.tv_left1);
        viewHolder.tv_mid_1 = (TextView) convertView.findViewById(R.id.tv_mid_1);
        viewHolder.tv_right1 = (TextView) convertView.findViewById(R.id.tv_right1);
        viewHolder.tv_left2 = (TextView) convertView.findViewById(R.id.tv_left2);
        viewHolder.tv_right2 = (TextView) convertView.findViewById(R.id.tv_right2);
        viewHolder.tv_left3 = (TextView) convertView.findViewById(R.id.tv_left3);
        viewHolder.del = (TextView) convertView.findViewById(R.id.del1);
        viewHolder.add = (TextView) convertView.findViewById(R.id.add1);
        viewHolder.tv_left4 = (TextView) convertView.findViewById(R.id.tv_left4);
        viewHolder.tv_left5 = (TextView) convertView.findViewById(R.id.tv_left5);
        viewHolder.tv_left6 = (TextView) convertView.findViewById(R.id.tv_left6);
        viewHolder.tv_left7 = (TextView) convertView.findViewById(R.id.tv_left7);
        convertView.setTag(viewHolder);

        WarehouseBillDataWithMaterialE warehouseBillDataWithMaterialE = billDataWithMaterialEs.get(position);
        if(position==0){
            sum=0;
        }

        viewHolder.tv_left1.setText(warehouseBillDataWithMaterialE.MaterialName);
        viewHolder.tv_mid_1.setText(warehouseBillDataWithMaterialE.MaterialCode);
        // When the authority ID equals "1", the line total and unit price are masked as "***".
        // Otherwise the line total is quantity times price, so 2 × 3.5 shows "￥7.0".
        if(!LocalStoreSingleton.getInstance().getAuthorityControlID().equals("1")) {
            viewHolder.tv_right1.setText("￥" + warehouseBillDataWithMaterialE.temporaryAmount * warehouseBillDataWithMaterialE.Price);
        }else{
            viewHolder.tv_right1.setText("￥***");
        }

        if(!LocalStoreSingleton.getInstance().getAuthorityControlID().equals("1")) {
            viewHolder.tv_left2.setText("入库单价: " + warehouseBillDataWithMaterialE.Price);
        }else{
            viewHolder.tv_left2.setText("入库单价: ***");
        }
        viewHolder.tv_right2.setText("" + warehouseBillDataWithMaterialE.temporaryAmount);
        viewHolder.tv_left3.setText("入库批次: " + warehouseBillDataWithMaterialE.BatchNo);
        viewHolder.tv_left4.setText("物料分类: " + warehouseBillDataWithMaterialE.getMaterialClass());;
        viewHolder.tv_left5.setText("规格型号: " + warehouseBillDataWithMaterialE.getMaterialSpec());;
        viewHolder.tv_left6.setText("品牌: " + warehouseBillDataWithMaterialE.getBrand());;
        viewHolder.tv_left7.setText("单位: " + warehouseBillDataWithMaterialE.getUnit());;
        // Each button stores its row index as a tag, so the click handlers read which row to
        // change from the view that was clicked.
        viewHolder.iv_status.setTag(position);
        viewHolder.iv_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                // Removes the row at the index captured at bind time. Once the last row is gone,
                // the listener gets -9999 instead of a total.
                billDataWithMaterialEs.remove(position);
                notifyDataSetChanged();
                if(billDataWithMaterialEs.size()==0){
                    onChangNumedLisenter.OnChanged(-9999);
                }
            }
        });
        viewHolder.del.setTag(position);
        viewHolder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upTimesData(v,-1);
            }
        });
        viewHolder.add.setTag(position);
        viewHolder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upTimesData(v,1);
            }
        });
        // Total of quantity times price over every row. It is worked out afresh and reported on
        // each bind, so it does not depend on which rows are bound or in what order.
        // Example: rows 2 × 3.5 and 1 × 4.0 give 11.0.
        sum=0;
        for(WarehouseBillDataWithMaterialE item:billDataWithMaterialEs){
            sum=sum+item.temporaryAmount*item.Price;
        }
        Log.d("OMG",""+sum);
        onChangNumedLisenter.OnChanged(sum);

        return convertView;
    }

    /**
     * Steps the clicked row's quantity by type (+1 or -1), keeping it at least 1 and at most
     * Amount minus GetAmount. Example: quantity 2 with Amount 5 and GetAmount 2 allows +1 to 3. A
     * further +1 would give 4 > 3, so it only shows the stock toast. Any step landing at 1 or
     * below sets the quantity to 1 without the stock check, so 1 - 1 stays 1.
     */
    private void upTimesData(View v,float type) {
        int position = (int) v.getTag();
        if (billDataWithMaterialEs.get(position).temporaryAmount + type > 1) {
            if(billDataWithMaterialEs.get(position).temporaryAmount + type>(billDataWithMaterialEs.get(position).Amount-billDataWithMaterialEs.get(position).GetAmount)){
                ToastUtil.show("库存不够");
            }else {
                billDataWithMaterialEs.get(position).temporaryAmount = billDataWithMaterialEs.get(position).temporaryAmount + type;
                billDataWithMaterialEs.get(position).Balance = billDataWithMaterialEs.get(position).temporaryAmount * billDataWithMaterialEs.get(position).Price;
                notifyDataSetChanged();
            }
        } else {
            billDataWithMaterialEs.get(position).temporaryAmount = 1;
            billDataWithMaterialEs.get(position).Balance = billDataWithMaterialEs.get(position).Price;
            notifyDataSetChanged();
        }
    }

    /**
     * Copies each row's edited quantity into Amount and its quantity × price into Balance, then
     * returns the same list. upTimesData bounds quantities by Amount minus GetAmount, so edits
     * made after this call are checked against the overwritten Amount.
     */
    public List<WarehouseBillDataWithMaterialE> getBillDataWithMaterialEs() {
        for(WarehouseBillDataWithMaterialE warehouseBillDataWithMaterialE:billDataWithMaterialEs){
            warehouseBillDataWithMaterialE.Amount=warehouseBillDataWithMaterialE.temporaryAmount;
            warehouseBillDataWithMaterialE.Balance=warehouseBillDataWithMaterialE.temporaryAmount*warehouseBillDataWithMaterialE.Price;
        }
        return billDataWithMaterialEs;
    }

    /**
     * Swaps in the given list by reference. The listener hears the new total only when rows are
     * rebound.
     */
    public void update(List<WarehouseBillDataWithMaterialE> warehouseBillDataWithMaterialEs) {
        billDataWithMaterialEs = warehouseBillDataWithMaterialEs;
        notifyDataSetChanged();
    }

    /**
     * Receives the recomputed total after each bind, 0 when a count query finds the list empty,
     * and -9999 when the last row is removed.
     */
    public interface OnChangNumedLisenter{
        void OnChanged(float sum);
    }
}
