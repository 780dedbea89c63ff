/*
 * Screen for adding associates to a work order, each with a work-time value, and submitting them.
 * The outer list holds two fixed rows: one hosts a nested list of the chosen users, the other
 * opens the user-selection screen. Chosen users come back through onActivityResult and are merged
 * into mUserList, and typed work times are kept in mWorkTimeMap by userId. checkParam validates
 * those two collections, asks for confirmation and hands parallel lists to the presenter.
 * onAddAssociatesSuccess closes the screen.
 */
package com.brirador.order.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.DensityUtil;
import com.brirador.delegate.adapter.recycler.ItemViewDelegate;
import com.brirador.delegate.adapter.recycler.MultiRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.SimpleRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.ViewHolder;
import com.brirador.delegate.adapter.recycler.decoration.DefaultItemDecoration;
import com.brirador.delegate.bean.UserBean;
import com.brirador.delegate.bean.work_order.WOActionBean;
import com.brirador.delegate.bean.work_order.WorkOrderBean;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.order.R;
import com.brirador.order.base.WOBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WOAddAssociatesActivity extends WOBaseActivity implements WOAddAssociatesContract.View {

    RecyclerView recyclerView;
    TextView tvSubmit;
    CommonTitleView titleView;

    private static final int TYPE_USER = 1;
    private static final int TYPE_ADD = 2;
    /**
     * Request code sent to the selection screen and matched again in onActivityResult.
     */
    private static final int RESULT_SELECT_SUCCESS = 1001;


    @InjectPresenter
    private WOAddAssociatesPresenter mPresenter;

    private MultiRecyclerAdapter<Integer> mAdapter;

    private WorkOrderBean mOrderBean;
    private WOActionBean mActionBean;
    /**
     * Exactly two rows in this order, so the chosen-user list sits above the add row.
     */
    private List<Integer> mTypeList = new ArrayList<Integer>() {
        {
            add(TYPE_USER);
            add(TYPE_ADD);
        }
    };

    /**
     * Backing list of the nested adapter. It is changed by onActivityResult and by the remove
     * button.
     */
    private List<UserBean> mUserList = new ArrayList<>();
    /**
     * Work time text by userId. It keeps the typed value when rows are rebound. Entries of removed
     * users stay, but checkParam only reads ids still in mUserList.
     */
    private Map<Long, String> mWorkTimeMap = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_associates;
    }

    @Override
    protected void initView() {
        // Both extras are dereferenced later, by the add row click and by submit.
        mOrderBean = (WorkOrderBean) getIntent().getSerializableExtra("extra_work_order");
        mActionBean = (WOActionBean) getIntent().getSerializableExtra("extra_action");

        initAdapter();

        tvSubmit.setOnClickListener(view -> checkParam());
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
        mAdapter = new MultiRecyclerAdapter<Integer>(mContext, mTypeList)
                .addItemViewDelegate(new ItemViewDelegate<Integer>() {
                    @Override
                    public int getItemViewLayoutId() {
                        return R.layout.adapter_wo_associates_wrapper;
                    }

                    @Override
                    public boolean isForViewType(Integer item, int position) {
                        return item == TYPE_USER;
                    }

                    @Override
                    public void convert(ViewHolder holder, Integer number, int position) {
                        // Every bind of the user row gives the nested list a new adapter over
                        // mUserList, so notifyDataSetChanged on mAdapter is enough to redraw the
                        // chosen users.
                        updateAssociates((RecyclerView) holder.getView(R.id.recycler_view));
                    }
                })
                .addItemViewDelegate(new ItemViewDelegate<Integer>() {
                    @Override
                    public int getItemViewLayoutId() {
                        return R.layout.adapter_wo_add_associates_menu;
                    }

                    @Override
                    public boolean isForViewType(Integer item, int position) {
                        return item == TYPE_ADD;
                    }

                    @Override
                    public void convert(ViewHolder holder, Integer number, int position) {
                        // Sends the order id, action id, false, the organization id and the
                        // request code. The result arrives in onActivityResult.
                        holder.getConvertView().setOnClickListener(view ->
                                WOSelectDealUserActivity.startWoSelectDealUser(WOAddAssociatesActivity.this, mOrderBean.id, mActionBean.id, false, mOrderBean.organizationId, RESULT_SELECT_SUCCESS));
                    }
                });

        recyclerView.setAdapter(mAdapter);
    }

    private void updateAssociates(RecyclerView recyclerView) {
        // A null layout manager marks the first bind, so the decoration is added only once even
        // though this method runs on every rebind.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
            recyclerView.addItemDecoration(new DefaultItemDecoration(mContext, 1,
                    getResources().getColor(R.color.color_gray_F5), DensityUtil.dp2px(mContext, 1.0F)));
        }

        recyclerView.setAdapter(new SimpleRecyclerAdapter<UserBean>(mContext, mUserList, R.layout.adapter_wo_add_associates) {
            @Override
            protected void convert(ViewHolder holder, UserBean data, int position) {
                // Shows the account in brackets when there is one, e.g. userName "Li" with account
                // "li01" gives "Li(li01)". Without an account only "Li" is shown.
                StringBuffer nameStr = new StringBuffer();
                nameStr.append(data.userName);
                if (!TextUtils.isEmpty(data.userAccount)) {
                    nameStr.append("(");
                    nameStr.append(data.userAccount);
                    nameStr.append(")");
                }
                holder.setText(R.id.tv_name, nameStr.toString());
                String workTime = mWorkTimeMap.get(data.userId);
                EditText etWorkTime = (EditText) holder.getView(R.id.et_work_time);
                // The watcher is attached before the setText below, so restoring the saved value
                // also runs through onTextChanged and writes it back to the map.
                etWorkTime.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                        // limit to one decimal place and a maximum of 100
                        try {
                            // Two decimals or a whole part above 100 makes the text get rewritten.
                            // "12.34" splits into ["12","34"] and becomes "12.3"; "150" becomes
                            // "100.0". Empty input makes parseInt throw; the exception is caught
                            // and the map still gets updated.
                            String[] inStr = charSequence.toString().split("\\.");
                            if ((inStr.length > 1 && inStr[1].length() > 1) || Integer.parseInt(inStr[0]) > 100) {
                                Float compareDouble = Float.valueOf("100");
                                Float inputDouble = Float.valueOf(charSequence.toString().trim());
                                inputDouble = Math.min(inputDouble, compareDouble);
                                // Calling setText here runs this watcher again with the rewritten
                                // text, which then passes the check. The cursor is moved to the
                                // end afterwards.
                                etWorkTime.setText(String.format("%.1f", inputDouble));
                                etWorkTime.setSelection(etWorkTime.getText().toString().trim().length());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after any edit, even one that threw, so the map always holds the
                        // current trimmed text.
                        mWorkTimeMap.put(data.userId, etWorkTime.getText().toString().trim());
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                // Restores this user's saved value, or clears the field when none is saved.
                etWorkTime.setText(TextUtils.isEmpty(workTime) ? "" : workTime);
                holder.getView(R.id.iv_remove).setOnClickListener(view -> {
                    // Removes the bound element from mUserList, then redraws through the outer
                    // adapter, which rebuilds the nested list.
                    mUserList.remove(data);
                    mAdapter.notifyDataSetChanged();
                });
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_SELECT_SUCCESS && resultCode == Activity.RESULT_OK) {
            // The selection screen returns its chosen users under "extra_result".
            List<UserBean> modelList = (List<UserBean>) data.getSerializableExtra("extra_result");
            for (UserBean inputBean : modelList) {
                // A userId already in the list is skipped, so picking the same person twice adds
                // them once.
                if (hasContain(inputBean)) {
                    continue;
                }
                mUserList.add(inputBean);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    private boolean hasContain(UserBean compareBean) {
        for (UserBean bean : mUserList) {
            if (compareBean.userId == bean.userId) {
                return true;
            }
        }
        return false;
    }

    private void checkParam() {
        // Each user must have non-empty work time that Float.valueOf can parse. The first failure
        // shows a toast and stops the submit.
        if (mUserList.isEmpty()) {
            ToastUtil.show("请添加协作人");
            return;
        }

        for (UserBean bean : mUserList) {
            if (TextUtils.isEmpty(mWorkTimeMap.get(bean.userId))) {
                ToastUtil.show("请输入工时");
                return;
            }
            try {
                Float.valueOf(mWorkTimeMap.get(bean.userId));
            } catch (NumberFormatException e) {
                ToastUtil.show("请输入工时");
                return;
            }
        }

        DialogManager.getInstance().showWOConfirmDialog(mContext, "是否提交协作人?", "确定", "取消", (dialog, view) -> {
            dialog.dismiss();
            showLoading();

            // The three lists are filled in mUserList order, so index i in each refers to the same
            // user.
            List<Long> userIds = new ArrayList<>();
            List<String> names = new ArrayList<>();
            List<Float> workTimes = new ArrayList<>();

            for (UserBean bean : mUserList) {
                userIds.add(bean.userId);
                names.add(bean.userName);
                workTimes.add(Float.valueOf(mWorkTimeMap.get(bean.userId)));
            }
            // The presenter does the request; on success it calls onAddAssociatesSuccess.
            mPresenter.addAssociates(mOrderBean.id, userIds, names, workTimes);
        });
    }

    @Override
    public void onAddAssociatesSuccess() {
        ToastUtil.show("操作成功");
        // RESULT_OK tells the opening screen that associates were added, and detachLastActivity
        // closes this one.
        setResult(Activity.RESULT_OK);
        AppManager.getInstance().detachLastActivity();
    }

}
