package com.brirador.wygljava.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.charge.ChargeTempPayChargeIDE;

import java.util.List;

/**
 * Grid of charge items to pick from. Up to MAX_COUNT cells show; a longer list shows its first
 * MAX_COUNT - 1 items and a "更多" cell in the last place, which the caller turns into the full
 * list dialog. A cell's position is its index in the list.
 */
public class ChargeTempChargeIDAdapter extends RecyclerView.Adapter<ChargeTempChargeIDAdapter.ViewHolder> {

    private static final int MAX_COUNT = 6;

    private final Context context;
    private final List<ChargeTempPayChargeIDE> list;
    private int selectedPosition = -1;

    public ChargeTempChargeIDAdapter(Context context, List<ChargeTempPayChargeIDE> list) {
        this.context = context;
        this.list = list;
    }

    /** Selects one cell (-1 for none) and redraws the grid. */
    public void notifyDataSetChangedWithSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public boolean getIsMoreBtn(int position) {
        return list.size() > MAX_COUNT && position == MAX_COUNT - 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.basic_grid_item_charge_temp_charge_id, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        boolean selected = position == selectedPosition && !getIsMoreBtn(position);
        holder.txvName.setText(getIsMoreBtn(position) ? "更多" : list.get(position).ChargeName);
        holder.cdvBackground.setBackgroundResource(selected ? R.drawable.tab_bg_with_main_color : R.drawable.basic_text_corner_boder_666);
        holder.txvName.setTextColor(selected ? context.getResources().getColor(R.color.MainColor) : Color.parseColor("#333333"));
    }

    @Override
    public int getItemCount() {
        return Math.min(list.size(), MAX_COUNT);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CardView cdvBackground;
        final TextView txvName;

        ViewHolder(View itemView) {
            super(itemView);
            cdvBackground = itemView.findViewById(R.id.cdvBackground);
            txvName = itemView.findViewById(R.id.txvName);
        }
    }

    /** Space around grid cells: spaceH on both sides, spaceV below. */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private final int spaceH, spaceV;

        public SpaceItemDecoration(int spaceH, int spaceV) {
            this.spaceH = spaceH;
            this.spaceV = spaceV;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spaceH;
            outRect.right = spaceH;
            outRect.bottom = spaceV;
        }
    }
}
