/*
 * Binds work menu entries into grid cells, each with an icon, a badge count, a name and, in edit
 * mode, an added or add flag. The icon comes from the server root plus IconUrl when that is set,
 * and otherwise from a drawable looked up by name, which is built differently when the type is 1.
 * Taps go to OnGridListener.onGridAction with code 0 outside edit mode. In edit mode the code is 1
 * after an unadded item is added to the shared LocalStoreSingleton.lstCustomMenu, or 2 when that
 * list already holds 8 or more.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.image.ImageLoader;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.work.WorkMenuE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;

import java.util.List;

public class FragmentWorkbenchGridMenuAdapter extends ArrayAdapter<WorkMenuE> {

    private LayoutInflater INFLATER;
    private OnGridListener onGridListener;
    private Context context;
    private boolean isEdit;
    /**
     * Menu type from the constructor; only the value 1 changes icon naming and sets the cell
     * background.
     */
    private int Type = 0;

    public FragmentWorkbenchGridMenuAdapter(Context context, List<WorkMenuE> list,
                                            OnGridListener onGridListener, boolean isEdit, int WorkMenuType) {
        super(context, 0, list);
        this.context = context;
        this.Type = WorkMenuType;
        this.onGridListener = onGridListener;
        this.isEdit = isEdit;
        INFLATER = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // 得到当前对象
        final WorkMenuE item = getItem(position);
        ViewHolder viewHolder;
        if (view == null) {
            view = INFLATER.inflate(R.layout.basic_grid_item_work, parent, false);
            viewHolder = new ViewHolder();
            // The holder is stored under the layout's resource id as key, and getTag with the same
            // key retrieves it; Android requires such tag keys to be resource ids.
            view.setTag(R.layout.basic_grid_item_work, viewHolder);
            viewHolder.workImg = view.findViewById(R.id.workImg);
            viewHolder.workNum = view.findViewById(R.id.work_num);
            viewHolder.workTxt = view.findViewById(R.id.workTxt);
            viewHolder.rllBack = view.findViewById(R.id.rllBack);
            viewHolder.flagImg = view.findViewById(R.id.flagImg);
        } else {
            viewHolder = (ViewHolder) view.getTag(R.layout.basic_grid_item_work);
        }

        // A null or empty IconUrl falls back to local drawables.
        if(!((item.IconUrl == null) || (item.IconUrl.equals("")))) {
            LogUtil.d("----->" + LocalStoreSingleton.getInstance().getServer_ROOT() + item.IconUrl);
            // Android 图片网络加载
            ImageLoader.with(context).load(LocalStoreSingleton.getInstance().getServer_ROOT() + item.IconUrl)
                    .diskCache().into(viewHolder.workImg).request();
        } else {
            if (Type == 1) {
                // Type 1 looks up IconIndex lowercased plus "_2", e.g. "Repair" gives "repair_2",
                // so IconIndex must be non-null here; the background becomes the edit border while
                // in edit mode.
                viewHolder.workImg.setImageResource(Utils.getResIdByName(context, item.IconIndex.toLowerCase() + "_" + "2"));
                viewHolder.rllBack.setBackgroundResource(isEdit ? R.drawable.work_menu_edit_boder : R.drawable.all_click_selector);

            } else {
                // Other types use IconIndex lowercased plus "_2018_1" when IconIndex is non-empty,
                // and otherwise "menu_" plus the lowercased MenuID. Glide then draws the drawable
                // with corners rounded by 5 dp converted to pixels.
                int picId = !TextUtils.isEmpty(item.IconIndex) ? Utils.getResIdByName(context,
                        item.IconIndex.toLowerCase() + "_2018_1") :
                        Utils.getResIdByName(context, "menu_" + item.MenuID.toLowerCase());
                Glide.with(context).load(picId).transform(new RoundedCorners(Utils.dp2px(context, 5)))
                        .into(viewHolder.workImg);
            }
        }

        // Zero or negative counts hide the badge, and it is set on every bind because the cell may
        // be recycled.
        if (item.num > 0) {
            viewHolder.workNum.setText(String.valueOf(item.num));
            viewHolder.workNum.setVisibility(View.VISIBLE);
        } else {
            viewHolder.workNum.setVisibility(View.GONE);
        }

        if( "7710F".equals(item.MenuID) && item.num > 0 ){
            viewHolder.workNum.setText("" + item.num);
            viewHolder.workNum.setVisibility(View.VISIBLE);
        }

        viewHolder.workTxt.setText(item.MenuName);
        viewHolder.workTxt.setTextColor(context.getResources().getColor(R.color.text_common_common_color));

        viewHolder.flagImg.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        final ViewHolder holder = viewHolder;
        // In edit mode an item already added (IsAddToTopWork not 0) ignores the tap. The cap is
        // checked against the shared list before adding, so with 8 entries already present the tap
        // reports code 2 and changes nothing.
        viewHolder.rllBack.setOnClickListener(v -> {
            if (isEdit) {
                if (item.IsAddToTopWork == 0) {
                    if (LocalStoreSingleton.lstCustomMenu.size() >= 8) {
                        onGridListener.onGridAction(item, 2);
                        return;
                    }
                    // 如果不存在 则添加，并且刷新状态
                    item.IsAddToTopWork = 1;
                    LocalStoreSingleton.lstCustomMenu.add(item);

                    onGridListener.onGridAction(item, 1);

                    // Updates the flag at once, since no notifyDataSetChanged is called after the
                    // add.
                    setIsAddFlag(holder, item.IsAddToTopWork);
                }
            } else {
                onGridListener.onGridAction(item, 0);
            }
        });
        // Runs on every bind so a recycled cell shows this item's flag, not the previous item's.
        setIsAddFlag(viewHolder, item.IsAddToTopWork);
        return view;
    }

    private void setIsAddFlag(ViewHolder viewHolder, int IsAddToTopWork) {
        if (IsAddToTopWork == 1) {
            viewHolder.flagImg.setImageResource(R.drawable.work_custom_flag_exist);
        } else {
            viewHolder.flagImg.setImageResource(R.drawable.work_custom_flag_add);
        }
    }

    private class ViewHolder {
        public ImageView workImg;
        public TextView workNum;
        public TextView workTxt;
        public RelativeLayout rllBack;
        public ImageView flagImg;
    }

    public interface OnGridListener {
        void onGridAction(WorkMenuE workMenuE, int type);
    }
}
