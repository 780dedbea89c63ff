/*
 * Shows the workbench as one row per module (SuperWorkMenuE): the module name above a grid of its
 * menus. Each row's grid gets a fresh FragmentWorkbenchGridMenuAdapter that shares this adapter's
 * grid listener, so menu taps from every module go to that one listener.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.widget.GridView;

import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.work.SuperWorkMenuE;

import java.util.List;

/**
 * 工作台: 每个模块一行, 模块名下是其菜单的网格; 点菜单交给 listener.
 */
public class FragmentWorkbenchListAdapter extends SimpleListAdapter<SuperWorkMenuE> {
    private final Context mContext;
    private final FragmentWorkbenchGridMenuAdapter.OnGridListener mListener;

    public FragmentWorkbenchListAdapter(Context context, List<SuperWorkMenuE> modules,
                                        FragmentWorkbenchGridMenuAdapter.OnGridListener listener) {
        super(context, modules, R.layout.basic_list_item_work);
        mContext = context;
        mListener = listener;
    }

    /**
     * Replaces the list held by the base adapter instead of copying it, then redraws every row.
     */
    public void update(List<SuperWorkMenuE> modules) {
        mDataList = modules;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, SuperWorkMenuE module, int position) {
        holder.setText(R.id.tv_module_name, module.ModuleName);
        GridView grid = holder.getView(R.id.gv_menu);
        // A new grid adapter is built on every bind, including rebinds of recycled rows, so each
        // grid always shows its current module's list.
        grid.setAdapter(new FragmentWorkbenchGridMenuAdapter(mContext, module.list, mListener, false, 0));
    }
}
