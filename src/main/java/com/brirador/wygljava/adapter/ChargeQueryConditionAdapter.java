/*
 * Shows ChargeQueryConditionE items as tappable rows and keeps a list of the selected items
 * themselves, not their positions. A row tap passes its position to performSelect, which toggles
 * that item, redraws every row and hands the selection to the listener. In single-select mode the
 * selection is cleared before toggling; the mode is whatever the last performSelect call passed,
 * and row taps reuse it. Membership is tested with contains and remove, so it follows the item's
 * equals.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryConditionE;

import java.util.ArrayList;
import java.util.List;

public class ChargeQueryConditionAdapter extends RecyclerView.Adapter<ChargeQueryConditionAdapter.ViewHolder> {

    /**
     * Starts in single-select mode and changes only through performSelect; row taps pass the
     * current value back unchanged.
     */
    private boolean isMultipleSelect = false;
    private LayoutInflater inflater;
    private Context context;
    private List<ChargeQueryConditionE> list;
    /**
     * getSelect returns this same list, so callers holding it see later toggles and clears.
     */
    private List<ChargeQueryConditionE> lstSelect;
    private OnSelectionListener listener;

    public ChargeQueryConditionAdapter(Context context, List<ChargeQueryConditionE> list) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        lstSelect = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        View v = inflater.inflate(R.layout.basic_list_item_charge_query_condition, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        viewHolder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<ChargeQueryConditionE> getSelect(){
        return lstSelect;
    }

    /**
     * Single mode with A selected, tapping A again: clearSelect empties the list, A is then
     * absent, so A is added back and stays selected. In multiple mode the same tap removes A.
     * Out-of-range positions are skipped; an empty position list in single mode only clears the
     * selection.
     */
    public void performSelect(List<Integer> lstSelectPosition, boolean _isMultipleSelect){
        isMultipleSelect = _isMultipleSelect;

        if (!isMultipleSelect){
            clearSelect();
        }

        for (int position : lstSelectPosition){
            if (position >= 0 && position < list.size()){
                ChargeQueryConditionE t = list.get(position);
                // A position given twice in one call toggles its item twice, leaving it as it was.
                if (lstSelect.contains(t)){
                    lstSelect.remove(t);
                }
                else {
                    lstSelect.add(t);
                }
            }
        }

        // Every row is redrawn because clearing the selection can change rows other than the
        // tapped ones.
        this.notifyDataSetChanged();

        if (null != listener){
            // The listener gets the adapter's own selection list, not a snapshot.
            listener.select(lstSelect);
        }
    }

    public void clearSelect(){
        lstSelect.clear();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txvText;
        public TextView txvFlag;
        public RelativeLayout rllBack;

        public ViewHolder(View itemView) {
            super(itemView);

            rllBack = itemView.findViewById(R.id.rllBack);
            txvText = itemView.findViewById(R.id.txvText);
            txvFlag = itemView.findViewById(R.id.txvFlag);
        }

        public void bindData(final int position) {
            final ChargeQueryConditionE t = list.get(position);

            txvText.setText(t.Name);
            // Flags 1, 2 and 3 each get a one-character label; any other value leaves the label
            // blank.
            if (t.Flag == 1){
                txvFlag.setText("业");
            }
            else if (t.Flag == 2){
                txvFlag.setText("租");
            }
            else if (t.Flag == 3){
                txvFlag.setText("代");
            }
            else {
                txvFlag.setText("");
            }

            // Unselected rows use fixed grey colours and the grey background; selected rows take
            // the action bar colour and the orange background drawable.
            if (!lstSelect.contains(t)){
                txvText.setTextColor(Color.parseColor("#333333"));
                txvFlag.setBackgroundColor(Color.parseColor("#999999"));

                rllBack.setBackgroundResource(R.drawable.charge_pay_query_condition_bg_gray);
            }
            else {
                txvText.setTextColor(context.getResources().getColor(R.color.text_action_bar_color));
                txvFlag.setBackgroundColor(context.getResources().getColor(R.color.text_action_bar_color));

                rllBack.setBackgroundResource(R.drawable.charge_pay_query_condition_bg_orange);
            }

            // A new listener is set on each bind, capturing this bind's position so that a
            // recycled view reports its current row.
            rllBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Integer> lstSelectPosition = new ArrayList<>();
                    lstSelectPosition.add(position);

                    performSelect(lstSelectPosition, isMultipleSelect);
                }
            });
        }
    }

    public void setOnSelectionListener(OnSelectionListener listener){
        this.listener = listener;
    }

    public interface OnSelectionListener{
        void select(List<ChargeQueryConditionE> selected);
    }
}
