/*
 * Lets the user drill down a department tree and return one chosen department to the caller. Each
 * load asks the presenter for the children of a department ID, and an empty ID means the top
 * level. Tapping a row selects it and loads its children, and a non-empty reply pushes that row
 * onto the adapter's path and redraws the list. A breadcrumb bar mirrors the path, and tapping a
 * crumb or the leading root view pops the path and reloads. The search box filters the loaded
 * level by name into a separate list, and the confirm button returns the first selected bean as a
 * result extra.
 */
package com.brirador.rcwz.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.brirador.rcwz.R;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.rcwz.bean.SelectUserBean;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DepartmentSelectActivity extends BaseActivity implements DepartmentSelectContract.View {

    /**
     * Result key under which the chosen SelectUserBean is stored as a Serializable extra.
     */
    public static final String EXTRA_RESULT_DEPARTMENT = "extra_result_department";

    @InjectPresenter
    private DepartmentSelectPresenter mPresenter;

    @BindView(R.id.title_view)
    CommonTitleView titleView;
    @BindView(R.id.lsvDepartment)
    ListView listView;
    @BindView(R.id.txvNoDepartment)
    TextView txvNoDepartment;

    @BindView(R.id.navigationScroll)
    HorizontalScrollView navigationScroll;
    @BindView(R.id.structure0)
    TextView structure0;
    @BindView(R.id.structure_lay)
    LinearLayout structureLay;

    @BindView(R.id.etSearch)
    EditText etSearch;

    private DepartmentAdapter mAdapter;
    /**
     * Departments of the level being shown; the normal adapter reads this list, and it is cleared
     * and refilled on each non-empty load.
     */
    private List<SelectUserBean> mData;
    /**
     * Starting department ID; empty requests the top level.
     */
    private String mDepartmentId = "";
    private boolean mIsRefresh = true;
    private int mPageIndex = 0;
    private int mPageSize = 50;
    /**
     * Filtered copy of mData, rebuilt on each Enter press; a search adapter shows this list
     * instead of mData.
     */
    private List<SelectUserBean> mSearchData = new ArrayList<>();
    /**
     * Breadcrumb views in order; after each non-empty load their count is brought to the path
     * length, with entry i naming path entry i.
     */
    private List<TextView> lstStructure = new ArrayList<>();

    // Shows the "Summary" text of result messages (what == -1 or 1) as a toast
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == -1 || what == 1) {
                ToastUtil.show(msg.getData().getString("Summary"), 500);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.wz_a_department_select;
    }

    @Override
    protected void initView() {
        titleView.setTitle("选择费用承担部门")
                .setTitleColor(R.color.wz_color_66645D)
                .setTitleSize(15)
                .setRightText("确定")
                .setRightTextDrawable(null, null)
                .setRightTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the first selected bean is returned; the row check handler keeps at
                        // most one selected.
                        List<SelectUserBean> selected = mAdapter.getSelected();
                        if (selected.isEmpty()) {
                            ToastUtil.show("没有选中项!", Toast.LENGTH_SHORT);
                        } else {
                            Intent data = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(EXTRA_RESULT_DEPARTMENT, selected.get(0));
                            data.putExtras(bundle);
                            setResult(RESULT_OK, data);
                            AppManager.getInstance().detachLastActivity();
                        }
                    }
                });

        initRecycler();
        initEvent();
    }

    private void initEvent() {
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The filter runs once per Enter release. The list is cleared only then.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    mSearchData.clear();
                    for (SelectUserBean bean : mData) {
                        if (bean.DepartmentName.contains(getKeyword())) {
                            mSearchData.add(bean);
                        }
                    }
                    // A fresh adapter starts with no choice and clickPosition -1, and takes over
                    // the old one's path. Selection held by the old one is dropped.
                    List<SelectUserBean> path = mAdapter.getPath();
                    mAdapter = new DepartmentAdapter(DepartmentSelectActivity.this, mSearchData);
                    mAdapter.getPath().addAll(path);
                    listView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
                // Returning false lets the key event go on to the EditText's default handling.
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text restores an adapter over mData that keeps the path but, being
                // new, has no selection and no pending click.
                if(TextUtils.isEmpty(s)) {
                    List<SelectUserBean> path = mAdapter.getPath();
                    mAdapter = new DepartmentAdapter(DepartmentSelectActivity.this, mData);
                    mAdapter.getPath().addAll(path);
                    listView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        structure0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the full path length empties the path, so the reload asks for the top
                // level with an empty ID.
                mAdapter.backPath(mAdapter.getPath().size());
            }
        });
    }

    @Override
    protected void initData() {
        loadDepartmentData(mDepartmentId);
    }

    private void loadDepartmentData(String departmentId) {
        // Requests use mPageIndex and mPageSize, which are 0 and 50 here.
        mPresenter.getDepartmentList("900501", LocalManager.getInstance().getV8UserId(), 2, departmentId, mPageIndex, mPageSize);
    }

    private void initRecycler() {
        mData = new ArrayList<>();
        mAdapter = new DepartmentAdapter(this, mData);
        listView.setAdapter(mAdapter);
    }

    @Override
    public void onGetDepartmentListSuccess(List<SelectUserBean> results) {
        // An empty reply changes nothing, so the list, path and breadcrumbs stay and tapping a
        // leaf department only selects it.
        if (results.size() > 0) {
            int clickPosition = mAdapter.getClickPosition();
            // This must run on the adapter that was tapped and before mData is cleared, because
            // clickPosition indexes that adapter's list; after a back step it is -1 and nothing is
            // pushed.
            mAdapter.addPath(clickPosition);

            if (mIsRefresh) {
                mData.clear();
            }
            mData.addAll(results);
            // When a search adapter over mSearchData is showing, it is swapped for one over mData
            // that keeps its path and selection, so the new level is displayed.
            if (mAdapter.list != mData) {
                DepartmentAdapter shown = mAdapter;
                mAdapter = new DepartmentAdapter(this, mData);
                mAdapter.getPath().addAll(shown.getPath());
                mAdapter.getSelected().addAll(shown.getSelected());
                listView.setAdapter(mAdapter);
            }
            mAdapter.notifyDataSetChanged();
            // The bar follows the path only here, after a non-empty reply.
            bindNavigationBar();
        }
    }

    private void bindNavigationBar() {
        // A reply grows the path by at most one entry, so one new crumb is enough, while a shorter
        // path can drop several crumbs.
        if (mAdapter.getPath().size() < lstStructure.size()) {
            backToPre();
        } else if (mAdapter.getPath().size() > lstStructure.size()) {
            goToNext();
        }
    }

    private void backToPre() {
        // Example: four crumbs and a path of two give back = 2, which removes the last two views
        // and recolours the crumb that is now last.
        int back = lstStructure.size() - mAdapter.getPath().size();
        for (int i = 0; i < back; i++) {
            structureLay.removeView(lstStructure.get(lstStructure.size() - 1));
            lstStructure.remove(lstStructure.size() - 1);
            if (!lstStructure.isEmpty())
                lstStructure.get(lstStructure.size() - 1).setTextColor(Color.parseColor("#888888"));
        }
    }

    private void goToNext() {
        final TextView structureView = new TextView(this);
        lstStructure.add(structureView);
        if (lstStructure.size() >= 2) {
            lstStructure.get(lstStructure.size() - 2).setTextColor(getResources().getColor(R.color.wz_color_gray_3));
        }

        structureView.setTextColor(getResources().getColor(R.color.wz_color_gray_3));
        structureView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        structureView.setGravity(Gravity.CENTER_VERTICAL);
        ViewGroup.LayoutParams layouParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The crumb shows the department just pushed onto the path.
        String name = mAdapter.getPath().get(mAdapter.getPath().size() - 1).DepartmentName;
        structureView.setText(name);
        structureView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wz_ic_right, 0, 0, 0);
        ((LinearLayout.LayoutParams) layouParams).setMargins(0, 0, dp2px(this, 10), 0);
        structureView.setCompoundDrawablePadding(dp2px(this, 10));
        structureView.setLayoutParams(layouParams);
        // The tag holds this crumb's index in lstStructure, which equals its path index.
        structureView.setTag(Integer.valueOf(lstStructure.size() - 1));
        structureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) structureView.getTag();
                // Example: with three crumbs, tapping index 0 gives back = 2, so the path keeps
                // one entry and its children reload; tapping the last crumb gives 0 and does
                // nothing.
                int back = lstStructure.size() - position - 1;
                if (back > 0)
                    mAdapter.backPath(back);

            }
        });
        structureLay.addView(structureView);
        // The scroll is delayed so the added crumb is laid out before the bar scrolls to its right
        // end.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                navigationScroll.fullScroll(View.FOCUS_RIGHT);
            }
        }, 200);
    }

    public static final int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Trimmed, so leading and trailing spaces don't affect the contains match.
     */
    public String getKeyword() {return etSearch.getText().toString().trim(); }

    /**
     * Single-choice list adapter that also owns the navigation path and the index of the last
     * tapped row, which the activity reads when a load succeeds.
     */
    public class DepartmentAdapter extends ArrayAdapter<SelectUserBean> {

        private LayoutInflater INFLATER;
        private List<SelectUserBean> list;
        /**
         * Selected beans; the check handler keeps this list at zero or one entry.
         */
        private List<SelectUserBean> lstChoice = new ArrayList<>();
        /**
         * Departments entered from the top level down; the children of the last entry's ID are the
         * ones shown.
         */
        private List<SelectUserBean> lstPath = new ArrayList<>();

        /**
         * Row index tapped for the pending load, or -1 when no drill-down is pending.
         */
        private int clickPosition = -1;

        public DepartmentAdapter(Context context, List<SelectUserBean> list) {
            super(context, 0, list);
            INFLATER = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final SelectUserBean bean = getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = INFLATER.inflate(R.layout.wz_adapter_select_department, parent, false);
                holder = new ViewHolder();
                // The holder is stored under the layout ID key rather than as the plain tag.
                convertView.setTag(R.layout.wz_adapter_select_department, holder);
                holder.rllItem = convertView.findViewById(R.id.rllItem);
                holder.lnlCheck = convertView.findViewById(R.id.lnlCheck);
                holder.checkBox = convertView.findViewById(R.id.check_box);
                holder.txvName = convertView.findViewById(R.id.txvName);
            } else {
                holder = (ViewHolder) convertView.getTag(R.layout.wz_adapter_select_department);
            }

            // The checkbox mirrors lstChoice, so a recycled view shows the state of its current
            // bean.
            holder.checkBox.setChecked(lstChoice.contains(bean));
            holder.txvName.setText(bean.DepartmentName);
            holder.lnlCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing first makes the choice single.
                    lstChoice.clear();
                    lstChoice.add(bean);
                    notifyDataSetChanged();
                }
            });
            final ViewHolder finalHolder = holder;
            holder.rllItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recorded before the load so the success callback can push this row onto the
                    // path; the check click also selects the row being entered.
                    clickPosition = position;
                    finalHolder.lnlCheck.performClick();
                    loadDepartmentData(bean.DepartmentID);
                }
            });
            return convertView;
        }

        private class ViewHolder {
            public RelativeLayout rllItem;
            public LinearLayout lnlCheck;
            public TextView txvName;
            public CheckBox checkBox;
        }

        private void clearChoice() {
            lstChoice.clear();
        }

        private List<SelectUserBean> getSelected() {return lstChoice;}

        public void backPath(int backNum) {
            // Clearing the click position stops the reply to this reload from pushing a row onto
            // the path.
            clearClickPosition();
            // A backNum larger than the path removes nothing, but the reload still happens.
            if (backNum <= lstPath.size()) {
                for (int i = 0; i < backNum; i++) {
                    lstPath.remove(lstPath.size() - 1);
                }
            }
            String lastPath;
            if (lstPath.isEmpty()) {
                lastPath = "";
            } else {
                lastPath = lstPath.get(lstPath.size() - 1).DepartmentID;
            }
            loadDepartmentData(lastPath);
        }

        public void addPath(int clickPosition) {
            // A value of -1 means the load came from start-up or back navigation, so nothing is
            // pushed; clearing afterwards keeps a later reply from pushing the same row twice.
            if (clickPosition >= 0)
                lstPath.add(list.get(clickPosition));
            clearClickPosition();
        }

        public int getClickPosition() {
            return clickPosition;
        }

        public void clearClickPosition() {
            this.clickPosition = -1;
        }

        private List<SelectUserBean> getPath() {return lstPath;}
    }

}
