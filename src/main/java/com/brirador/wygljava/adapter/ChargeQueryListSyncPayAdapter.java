/*
 * Lists sync-pay charge records. Each row shows customer, house, amount, bill number, date and
 * operator, plus a nested ListView of the record's detail lines, a receipt button and a selection
 * check box. Selection lives in each entity's selected flag, and each toggle or
 * setAllItemsSelected call updates isAllSelected and isChargeEnabled and then refreshes the list.
 * Receipt clicks and single-row selection changes go to the OnReceiptListener, which has to be set
 * before the user taps a row because both handlers call it directly.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQuerySyncPayE;
import com.brirador.wygljava.agent.util.Pay.ChargePayUtils;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class ChargeQueryListSyncPayAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<ChargeQuerySyncPayE> list;
    /**
     * Holds only the detail adapter built for the row bound last; each row's ListView keeps the
     * one it was given.
     */
    private ChargeQueryListSyncPayDetailAdapter adapter;
    /**
     * isAllSelected is recomputed by checkAllSelected on single toggles and set directly by
     * setAllItemsSelected; isChargeEnabled is true while at least one row is selected.
     */
    private boolean isAllSelected = false;
    private boolean isChargeEnabled = false;
    private OnReceiptListener listener;
    private ChargePayUtils payUtils;

    public ChargeQueryListSyncPayAdapter(Context context, List<ChargeQuerySyncPayE> data) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = data;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent the layout_ attributes on the row XML root are not applied.
            convertView = inflater.inflate(R.layout.basic_list_item_charge_query_sync_pay_list, null);
            holder.txvCustomerName = convertView.findViewById(R.id.txvCustomerName);
            holder.txvHouseName = convertView.findViewById(R.id.txvHouseName);
            holder.txvBalance = convertView.findViewById(R.id.txvBalance);
            holder.txvBillNum = convertView.findViewById(R.id.txvBillNum);
            holder.txvRealDoDate = convertView.findViewById(R.id.txvRealDoDate);
            holder.txvUserName = convertView.findViewById(R.id.txvUserName);
            holder.lsvSyncPayDetail = convertView.findViewById(R.id.lsvSyncPayDetail);
            holder.btnReceipt = convertView.findViewById(R.id.btnReceipt);
            holder.checkBox = convertView.findViewById(R.id.checkBox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ChargeQuerySyncPayE entity = list.get(position);
        holder.txvCustomerName.setText(entity.CustomerName);
        holder.txvHouseName.setText(entity.HouseName);
        holder.txvBalance.setText("金额 ￥" + entity.Balance);
        holder.txvBillNum.setText("票据号码 " + entity.BillNum);
        holder.txvRealDoDate.setText("日期 " + entity.RealDoDate);
        holder.txvUserName.setText("操作员 " + entity.UserName);
        // A fresh detail adapter is built on each bind so a recycled row's inner ListView shows
        // this record's Detail list rather than the previous record's.
        adapter = new ChargeQueryListSyncPayDetailAdapter(context, list.get(position).Detail);
        holder.lsvSyncPayDetail.setAdapter(adapter);

        // Checked state is restored from the entity because a recycled check box keeps whatever
        // state it last had.
        holder.checkBox.setChecked(entity.selected);
        // The handler is replaced on each bind so it passes the entity this row now shows.
        holder.btnReceipt.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                listener.onClick(v, entity);
            }
        });

        // The box flips its own state on click, but selectItem flips the entity and calls
        // notifyDataSetChanged, which rebinds the row from the entity, keeping view and data in
        // step.
        holder.checkBox.setOnClickListener(v -> selectItem(position));

        return convertView;
    }

    private class ViewHolder {
        public TextView txvCustomerName;
        public TextView txvHouseName;
        public TextView txvBalance;
        public TextView txvBillNum;
        public TextView txvRealDoDate;
        public TextView txvUserName;
        public ListView lsvSyncPayDetail;
        public Button btnReceipt;
        public CheckBox checkBox;
    }

    public void setOnReceiptListener(OnReceiptListener listener) {
        this.listener = listener;
    }

    public boolean isAllSelected() {
        return isAllSelected;
    }

    public boolean isChargeEnabled() {
        return isChargeEnabled;
    }

    // 全选
    public void setAllItemsSelected(boolean isSelected) {
        // isAllSelected takes the value; charge is enabled as any row selected enables it (none of an
        // empty list). onSelectionChanged is not called here.
        isAllSelected = isSelected;
        for (ChargeQuerySyncPayE item : list) {
            item.selected = isSelected;
        }
        checkChargeEnabled();
        notifyDataSetChanged();
    }

    // 选择框的选项
    public List<ChargeQuerySyncPayE> getSelectedItems() {
        // Returns a new list in adapter order, which is empty when nothing is selected.
        List<ChargeQuerySyncPayE> lst = new ArrayList<>();
        for (ChargeQuerySyncPayE item : list) {
            if (item.selected) {
                lst.add(item);
            }
        }
        return lst;
    }

    /**
     * The entity flips first, both flags are then recomputed from the updated data, the list
     * redraws, and only then is the listener told. When it hears of the change it can therefore
     * read isAllSelected and isChargeEnabled already current.
     */
    private void selectItem(int position) {
        list.get(position).selected = !list.get(position).selected;
        checkAllSelected();
        checkChargeEnabled();
        notifyDataSetChanged();
        listener.onSelectionChanged();
    }

    /**
     * Stops at the first unselected item; an empty list counts as all selected because none is
     * found.
     */
    private void checkAllSelected() {
        boolean allSelected = true;
        for (ChargeQuerySyncPayE item : list) {
            if (!item.selected) {
                allSelected = false;
                break;
            }
        }
        isAllSelected = allSelected;
    }

    /**
     * Becomes true at the first selected item and stays false for an empty list.
     */
    private void checkChargeEnabled() {
        isChargeEnabled = false;
        for (ChargeQuerySyncPayE item : list) {
            if (item.selected) {
                isChargeEnabled = true;
                break;
            }
        }
    }

    public interface OnReceiptListener {
        void onClick(View v, ChargeQuerySyncPayE entity);

        void onSelectionChanged();
    }

    /**
     * Inner adapter for one record's detail lines, each showing the charge item name, the calc
     * period as start~end and the unentered balance with a yuan sign.
     */
    public class ChargeQueryListSyncPayDetailAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private List<ChargeQuerySyncPayE.ChargeSyncDetailE> list;

        public ChargeQueryListSyncPayDetailAdapter(Context context, List<ChargeQuerySyncPayE.ChargeSyncDetailE> data) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.list = data;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.basic_list_item_charge_query_sync_pay_detail_list, null);
                holder.txvChargeItemName = convertView.findViewById(R.id.txvChargeItemName);
                holder.txvCalcDate = convertView.findViewById(R.id.txvCalcDate);
                holder.txvUnEnterAccountBalance = convertView.findViewById(R.id.txvUnEnterAccountBalance);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ChargeQuerySyncPayE.ChargeSyncDetailE entity = list.get(position);
            holder.txvChargeItemName.setText(entity.ChargeItemName);
            holder.txvCalcDate.setText(entity.CalcStartDate + "~" + entity.CalcEndDate);
            holder.txvUnEnterAccountBalance.setText("￥" + entity.UnEnterAccountBalance);

            return convertView;
        }

        private class ViewHolder {
            public TextView txvChargeItemName;
            public TextView txvCalcDate;
            public TextView txvUnEnterAccountBalance;
        }
    }
}
