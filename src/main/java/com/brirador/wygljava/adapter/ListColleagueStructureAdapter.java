/*
 * Lists colleagues (BColleagueInfo) with name, department and phone. In picking modes (types 1, 2
 * and 5) each row also shows a checkbox. A box is ticked when the colleague is found, by UserId,
 * in either the checked list or the synced list.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.View;

import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.colleague.BColleagueInfo;

import java.util.List;

/**
 * 同事列表: 姓名, 部门与电话 (隐藏号码的不显示). 选人模式 (类型 1, 2, 5) 下每行有勾选框, 已选与已同步的同事勾上.
 */
public class ListColleagueStructureAdapter extends SimpleListAdapter<BColleagueInfo> {
    /**
     * Not final, because update replaces it together with the data. The synced list is set once.
     */
    private List<BColleagueInfo> mChecked;
    private final List<BColleagueInfo> mSynced;
    private final int mType;

    public ListColleagueStructureAdapter(Context context, List<BColleagueInfo> all, List<BColleagueInfo> checked,
                                         List<BColleagueInfo> synced, int type) {
        super(context, all, R.layout.basic_list_item_colleague);
        mChecked = checked;
        mSynced = synced;
        mType = type;
    }

    public void update(List<BColleagueInfo> all, List<BColleagueInfo> checked) {
        mDataList = all;
        mChecked = checked;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, BColleagueInfo info, int position) {
        holder.setText(R.id.tv_user_name, info.UserName);
        holder.setText(R.id.tv_department_name, info.DepartmentName);
        // An IsHidePhone of 1 shows an empty phone. Any other value shows MobilePhone.
        holder.setText(R.id.tv_mobile_phone, info.IsHidePhone == 1 ? "" : info.MobilePhone);
        // Outside these modes the checkbox is GONE and its state is left untouched.
        boolean picking = mType == 1 || mType == 2 || mType == 5;
        holder.setVisible(R.id.checkbox, picking ? View.VISIBLE : View.GONE);
        if (picking) {
            android.widget.CheckBox checkBox = holder.getView(R.id.checkbox);
            // The tick is set on every bind, so a recycled row never keeps the previous
            // colleague's state.
            checkBox.setChecked(contains(mChecked, info) || contains(mSynced, info));
        }
    }

    /**
     * Matches by UserId, not by object identity, so copies of a colleague count. A null list
     * counts as empty.
     */
    private static boolean contains(List<BColleagueInfo> list, BColleagueInfo info) {
        if (list == null) {
            return false;
        }
        for (BColleagueInfo item : list) {
            if (item.UserId == info.UserId) {
                return true;
            }
        }
        return false;
    }
}
