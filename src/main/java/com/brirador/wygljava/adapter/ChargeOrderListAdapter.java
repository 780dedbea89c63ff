/*
 * Binds each charge pay order in the list to a card row showing serial, customer, house, amount,
 * time and a colored status label. Inflated rows are reused through a ViewHolder stored as the
 * view tag. Customer and house names go through Utils.getStarString depending on the company:
 * company ID "172" decides for the customer name, and isCompanyYaJuLe decides for the house name.
 * A pay button reports clicks to an OnActionListener registered through setOnActionListener, and
 * with no listener set those clicks do nothing.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.charge.ChargeBaseActivity;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderListE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.listViewCardItem;

import java.util.List;

public class ChargeOrderListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<ChargePayOrderListE> list;
    /**
     * Stays null until setOnActionListener is called; the pay click handler checks it before use.
     */
    private OnActionListener listener;

    public ChargeOrderListAdapter(Context context, List<ChargePayOrderListE> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // The caller's list is kept by reference, so changes the caller makes to it show after
        // notifyDataSetChanged.
        this.list = list;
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
            // Inflating with a null parent means the layout_ attributes on the XML root are not
            // applied to the row.
            convertView = inflater.inflate(R.layout.basic_list_item_charge_order, null);
            holder.cardView = convertView.findViewById(R.id.cardView);
            holder.txvTransSerial = convertView.findViewById(R.id.txvTransSerial);
            holder.txvCustomerName = convertView.findViewById(R.id.txvCustomerName);
            holder.txvOrderStatus = convertView.findViewById(R.id.txvOrderStatus);
            holder.txvHouseName = convertView.findViewById(R.id.txvHouseName);
            holder.txvOrderAmount = convertView.findViewById(R.id.txvOrderAmount);
            holder.txvOrderTime = convertView.findViewById(R.id.txvOrderTime);
            holder.btnPay = convertView.findViewById(R.id.btnPay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ChargePayOrderListE entity = list.get(position);

        // Passes both the index and the row count so the card can style itself by its place in the
        // list, e.g. position 0 of 5.
        holder.cardView.setBackgroundByPosition(position, list.size());
        holder.txvTransSerial.setText(entity.TransSerial);
        // Writes the empty string back onto the entity itself, so the length checks below never
        // see null and the change stays in the list.
        if(entity.CustomerName == null){
            entity.CustomerName = "";
        }
        String customerName = entity.CustomerName;
        // For company ID "172" a two-character name is passed to getStarString with range 0 to 1,
        // and any other name with 1 to length minus 1, so a four-character name uses 1 to 3.
        if ("172".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
            if (entity.CustomerName.length() == 2) {
                customerName = Utils.getStarString(entity.CustomerName, 0, 1);
            } else {
                customerName = Utils.getStarString(entity.CustomerName, 1, entity.CustomerName.length() - 1);
            }
            holder.txvCustomerName.setText(customerName);
        } else {
            holder.txvCustomerName.setText(entity.CustomerName);
        }
        holder.txvOrderTime.setText(entity.OrderTime);
        // Status starts empty and color black. The pay button is made visible again on every bind
        // because a recycled row may have had it hidden. Statuses 0 to 3 each hide it, so only
        // another status value leaves it shown.
        String status = "";
        int color = Color.BLACK;
        holder.btnPay.setVisibility(View.VISIBLE);
        if (entity.OrderStatus == 1) {
            // 已支付
            holder.txvOrderTime.setText(entity.OrderPayTime);
            color = Color.parseColor("#36b96e");
            holder.btnPay.setVisibility(View.GONE);
            status = "已支付";
        } else if (entity.OrderStatus == 0) {
            //未支付
            color = Color.RED;
            holder.btnPay.setVisibility(View.GONE);
            status = "未支付";
        } else if (entity.OrderStatus == 2) {
            color = Color.parseColor("#666666");
            holder.btnPay.setVisibility(View.GONE);
            status = "已取消";
        } else if (entity.OrderStatus == 3) {
            color = Color.parseColor("#FF6600");
            holder.btnPay.setVisibility(View.GONE);
            status = "已退款";
        }
        holder.txvOrderStatus.setText(status);
        holder.txvOrderStatus.setTextColor(color);

        // The formatted house name goes to getStarString with range 1 to 3 only when it is longer
        // than two characters; shorter names are shown unchanged.
        String houseName = ChargeBaseActivity.getHouseNameFormatStr(entity.HouseName);
        if (GlobalApplication.getInstance().isCompanyYaJuLe() && houseName.length() > 2) {
            houseName = Utils.getStarString(houseName, 1, 3);
        }

        holder.txvHouseName.setText(houseName);
        // The amount is rounded to two places by Utils.getRound and prefixed with the yuan sign.
        holder.txvOrderAmount.setText("¥" + Utils.getRound(entity.OrderAmount, 2));
        // A new listener is set on each bind so the captured position matches the row that the
        // recycled view now shows.
        holder.btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports position plus one, so the first row reports 1; a receiver indexing
                    // the list would subtract one.
                    listener.onPayClick(position + 1);
                }
            }
        });

        return convertView;
    }

    public class ViewHolder {
        public listViewCardItem cardView;
        public TextView txvCustomerName;
        public TextView txvHouseName;
        public TextView txvOrderAmount;
        public TextView txvOrderStatus;
        public TextView txvOrderTime;
        public TextView txvTransSerial;
        public Button btnPay;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public interface OnActionListener {
        void onPayClick(int position);
    }
}
