/*
 * Lets the user pick who will handle a work order and returns the picks to the caller. Picks come
 * either from the address-book screen or from the people already bound to the order's flow. One
 * XRecyclerView shows two rows, one for each entry of mItemTypeList, and each row hosts a nested
 * RecyclerView. Row 0 shows the manual picks in mDealUserList as a four-column grid, and row 1
 * shows mFlowBindList with check marks driven by mFlowBindSelectList. Binding the outer
 * mWrapperAdapter rebuilds both nested adapters, so each change to these lists is followed by
 * mWrapperAdapter.notifyDataSetChanged(), and gotoResult merges both selections into the result.
 */
package com.brirador.order.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.DensityUtil;
import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.adapter.recycler.MultiRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.SimpleRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.ViewHolder;
import com.brirador.delegate.bean.UserBean;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.ui.AddressBookActivity;
import com.brirador.delegate.ui.SelectUserActivity;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.order.R;
import com.brirador.order.base.WOBaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WOSelectDealUserActivity extends WOBaseActivity implements WOSelectDealUserContract.View {
    /**
     * Request code used when opening AddressBookActivity; onActivityResult only handles results
     * that carry this code.
     */
    private static final int RESULT_SELECT_DEAL_USER_SUCCESS = 1011;
    public static final String EXTRA_ORDER_ID = "extra_order_id";
    public static final String EXTRA_ACTION_ID = "extra_action_id";
    public static final String EXTRA_IS_SINGLE = "extra_is_single";
    public static final String EXTRA_ORGANIZATION_ID = "extra_organization_id";
    public static final String EXTRA_RESULT = "extra_result";
    /**
     * Key passed to LocalManager.getWOCustomParamByCode; when the value is 1, the organization id
     * is forwarded to AddressBookActivity.
     */
    public static final String CODE_VALUE = "assignByPrecinct";
    XRecyclerView recyclerView;
    CommonTitleView titleView;

    /**
     * Values 0 and 1 choose which section convert builds, in this order, so the picked-users grid
     * sits above the flow-bound list.
     */
    private List<Integer> mItemTypeList = new ArrayList<Integer>() {{
        add(0);
        add(1);
    }};
    private SimpleRecyclerAdapter<Integer> mWrapperAdapter;
    private SimpleRecyclerAdapter<UserBean> mDealUserAdapter;
    private SimpleRecyclerAdapter<UserBean> mFlowBindAdapter;
    /**
     * Holds the manual picks followed by a placeholder whose userId is -1, which is drawn as the
     * add tile; new picks are inserted before it.
     */
    private List<UserBean> mDealUserList = new ArrayList<>();
    private List<UserBean> mFlowBindList = new ArrayList<>();
    /**
     * Subset of mFlowBindList that the user has checked, matched by userId rather than by
     * position; it is not cleared when mFlowBindList reloads.
     */
    private List<UserBean> mFlowBindSelectList = new ArrayList<>();
    private long mOrderId, mActionId, mOrganizationId;
    private boolean isSingle;
    @InjectPresenter
    private WOSelectDealUserPresenter mPresenter;

    /**
     * 选择指派/改派的处理人
     *
     * @param activity    activity
     * @param orderId     工单orderId
     * @param actionId    工单actionId
     * @param isSingle    是否单选，true--是，false--否
     * @param requestCode activityRequestCode
     */
    public final static void startWoSelectDealUser(Activity activity, long orderId, long actionId, boolean isSingle, int requestCode) {
        Intent intent = new Intent(activity, WOSelectDealUserActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_ACTION_ID, actionId);
        intent.putExtra(EXTRA_IS_SINGLE, isSingle);
        // The caller gets the picks in onActivityResult under this requestCode, as a Serializable
        // List<UserBean> stored under EXTRA_RESULT.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 选择指派/改派的处理人
     *
     * @param activity       activity
     * @param orderId        工单orderId
     * @param actionId       工单actionId
     * @param isSingle       是否单选，true--是，false--否
     * @param organizationId 所属组织id
     * @param requestCode    activityRequestCode
     */
    public final static void startWoSelectDealUser(Activity activity, long orderId, long actionId, boolean isSingle, long organizationId, int requestCode) {
        Intent intent = new Intent(activity, WOSelectDealUserActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_ACTION_ID, actionId);
        intent.putExtra(EXTRA_IS_SINGLE, isSingle);
        // Only this overload sets the organization id; with the other one, mOrganizationId reads
        // as 0 in initView.
        intent.putExtra(EXTRA_ORGANIZATION_ID, organizationId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initView() {
        // Each read falls back to the field's current value, which is still 0 or false here, so a
        // missing extra yields 0 or false.
        mOrderId = getIntent().getLongExtra(EXTRA_ORDER_ID, mOrderId);
        mActionId = getIntent().getLongExtra(EXTRA_ACTION_ID, mActionId);
        mOrganizationId = getIntent().getLongExtra(EXTRA_ORGANIZATION_ID, mOrganizationId);
        isSingle = getIntent().getBooleanExtra(EXTRA_IS_SINGLE, isSingle);

        // Tapping the title's right text submits the current selection; gotoResult refuses an
        // empty selection with a toast.
        titleView.setRightText("完成").setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoResult();
            }
        });
        initXRecyclerView(recyclerView, 1, 1);
        initAdapter();
    }

    private void initAdapter() {
        // Resets the list and seeds it with the placeholder (userId -1), which the grid draws as
        // the add tile and which opens the address book when clicked.
        mDealUserList.clear();
        UserBean userBean = new UserBean();
        userBean.userId = -1L;
        mDealUserList.add(userBean);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads only the flow-bound users; the manual picks in
                // mDealUserList are kept.
                loadFlowBindUser();
            }

            @Override
            public void onLoadMore() {

            }
        });
        recyclerView.setAdapter(mWrapperAdapter = new SimpleRecyclerAdapter<Integer>(mContext, mItemTypeList, R.layout.adapter_wo_select_deal_user) {
            @Override
            protected void convert(ViewHolder holder, Integer integer, int position) {
                RecyclerView recyclerView = holder.getView(R.id.recycler_view);
                TextView tvItemName = holder.getView(R.id.tv_item_name);
                TextView tvItemAction = holder.getView(R.id.tv_item_action);
                if (integer == 0) {
                    recyclerView.setPadding(DensityUtil.dp2px(mContext, 10), DensityUtil.dp2px(mContext, 12),
                            DensityUtil.dp2px(mContext, 10), DensityUtil.dp2px(mContext, 20));
                    recyclerView.setBackgroundColor(UIUtil.getColor(R.color.color_white));
                    // This runs on every bind, so each refresh of the outer adapter creates a new
                    // nested adapter and assigns it to mDealUserAdapter.
                    setDealUserList(recyclerView);
                    tvItemAction.setVisibility(View.GONE);
                    tvItemName.setText("选择处理人");
                    tvItemName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    tvItemName.setTextColor(UIUtil.getColor(R.color.color_gray_3));
                } else if (integer == 1) {
                    recyclerView.setPadding(0, 0, 0, 0);
                    setFlowBindList(recyclerView);
                    tvItemName.setText("流程已绑定人员");
                    tvItemName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    tvItemName.setTextColor(UIUtil.getColor(R.color.color_gray_9));
                    // The select-all toggle is hidden in single-choice mode, where one click
                    // already returns a result.
                    tvItemAction.setVisibility(isSingle ? View.GONE : View.VISIBLE);
                    // Shows cancel only when the checked count equals the loaded count and the
                    // list is not empty: 3 loaded and 3 checked gives cancel, 3 and 2 gives select
                    // all, and an empty list gives select all.
                    tvItemAction.setText((mFlowBindList.size() == mFlowBindSelectList.size() && !mFlowBindList.isEmpty()) ?
                            "取消" : "全选");
                    tvItemAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mFlowBindList.isEmpty()) {
                                return;
                            }
                            // Clears the selection when the counts match; otherwise it replaces
                            // the selection with the whole list, so earlier single checks are not
                            // duplicated.
                            if (mFlowBindList.size() == mFlowBindSelectList.size()) {
                                mFlowBindSelectList.clear();
                            } else {
                                mFlowBindSelectList.clear();
                                mFlowBindSelectList.addAll(mFlowBindList);
                            }
                            // Refreshing the outer adapter rebinds row 1, which redraws the check
                            // marks and the toggle label together.
                            mWrapperAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    private void setFlowBindList(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
        recyclerView.setAdapter(mFlowBindAdapter = new SimpleRecyclerAdapter<UserBean>(mContext, mFlowBindList,
                R.layout.adapter_select_user, R.layout.layout_recycler_empty_in_top) {
            @Override
            protected void convert(ViewHolder holder, UserBean userBean, int position) {
                XTextView tvUserIcon = (XTextView) holder.getView(com.brirador.delegate.R.id.tv_user_icon);
                tvUserIcon.setVisibility(View.INVISIBLE);
                ImageView ivCompany = (ImageView) holder.getView(com.brirador.delegate.R.id.iv_company);
                ivCompany.setVisibility(View.INVISIBLE);
                ImageView ivArrow = (ImageView) holder.getView(com.brirador.delegate.R.id.iv_arrow);
                ivArrow.setVisibility(View.INVISIBLE);
                TextView tvMobile = (TextView) holder.getView(com.brirador.delegate.R.id.tv_mobile);
                tvMobile.setVisibility(View.INVISIBLE);
                TextView tvSentry = (TextView) holder.getView(com.brirador.delegate.R.id.tv_item_sentry);
                tvMobile.setVisibility(View.INVISIBLE);

                holder.setText(com.brirador.delegate.R.id.tv_item_name, userBean.userName)
                        .setText(com.brirador.delegate.R.id.tv_item_type, userBean.organizationName);

                tvUserIcon.setVisibility(View.VISIBLE);
                tvUserIcon.setText(SelectUserActivity.getName(userBean.userName));
                // The avatar color cycles through SelectUserActivity.mColorArr by row position;
                // with 5 colors, row 7 uses index 2.
                tvUserIcon.setBackgroundColor(Color.parseColor(SelectUserActivity.mColorArr[position % SelectUserActivity.mColorArr.length]));

                tvMobile.setVisibility(View.VISIBLE);
                tvMobile.setText(userBean.userTelephone);
                tvSentry.setVisibility(View.VISIBLE);
                tvSentry.setText(userBean.sentryName != null ? userBean.sentryName : "");

                ivArrow.setVisibility(View.VISIBLE);
                // A row shows as checked when its userId appears in mFlowBindSelectList.
                ivArrow.setImageResource(isFlowBindUser(userBean.userId) != null ?
                        R.drawable.wo_icon_checkbox_oval_checked : R.drawable.wo_icon_checkbox_oval_normal);
            }
        });
        mFlowBindAdapter.setEmptyText("暂无流程绑定人员");
        mFlowBindAdapter.setOnItemClickListener(new MultiRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Looks up the tapped user in the selection by userId: if absent, the user is
                // checked; if present, that stored entry is removed.
                UserBean userBean = isFlowBindUser(mFlowBindList.get(position).userId);
                if (userBean == null) {
                    mFlowBindSelectList.add(mFlowBindList.get(position));
                    // In single-choice mode the first check returns at once, together with any
                    // manual picks already in mDealUserList.
                    if (isSingle) {
                        gotoResult();
                        return;
                    }
                } else {
                    mFlowBindSelectList.remove(userBean);
                }
                mWrapperAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Linear search by userId that returns the stored entry, not a new object, so callers can
     * remove exactly that element; it returns null when the user is unchecked.
     */
    private UserBean isFlowBindUser(long userId) {
        UserBean user = null;
        for (UserBean userBean : mFlowBindSelectList) {
            if (userBean.userId == userId) {
                user = userBean;
                break;
            }
        }
        return user;
    }

    private void setDealUserList(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        recyclerView.setAdapter(mDealUserAdapter = new SimpleRecyclerAdapter<UserBean>(mContext, mDealUserList,
                R.layout.adapter_wo_select_deal_user_type1) {
            @Override
            protected void convert(ViewHolder holder, UserBean userBean, int position) {
                // Each tile first gets a close button that removes its own position from
                // mDealUserList and redraws only this nested grid.
                holder.setVisible(R.id.iv_close, View.VISIBLE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDealUserList.remove(position);
                        mDealUserAdapter.notifyDataSetChanged();
                    }
                });
                holder.setVisible(R.id.iv_add, View.GONE);
                // The placeholder tile hides the close button and shows the add icon instead of a
                // name, so it cannot be removed and stays last.
                if (userBean.userId == -1) {
                    holder.setText(R.id.tv_item_name, "");
                    holder.setVisible(R.id.iv_close, View.GONE);
                    holder.setVisible(R.id.iv_add, View.VISIBLE);
                } else {
                    holder.setText(R.id.tv_item_name, userBean.userName);
                }
            }
        });
        mDealUserAdapter.setOnItemClickListener(new MultiRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Only the placeholder tile reacts to clicks; tapping a picked user does nothing.
                if (mDealUserList.get(position).userId == -1) {
                    //选择指派人
                    Intent intent = new Intent(mContext, AddressBookActivity.class);
                    if (LocalManager.getInstance().getWOCustomParamByCode(CODE_VALUE) == 1) {
                        intent.putExtra(EXTRA_ORGANIZATION_ID, mOrganizationId);
                    }
                    startActivityForResult(intent, RESULT_SELECT_DEAL_USER_SUCCESS);
                }
            }
        });
    }

    /**
     * Builds the result with manual picks first, skipping the placeholder, then adds checked
     * flow-bound users whose userId is not yet present; picks A,B and checks B,C give A,B,C. An
     * empty result shows a toast and keeps the screen open. Otherwise the list is put under
     * EXTRA_RESULT with RESULT_OK and AppManager detaches the activity.
     */
    private void gotoResult() {
        List<UserBean> temp = new ArrayList<>();
        for (UserBean userBean : mDealUserList) {
            if (userBean.userId != -1) {
                temp.add(userBean);
            }
        }
        for (UserBean userBean : mFlowBindSelectList) {
            boolean has = false;
            for (UserBean user : temp) {
                if (user.userId == userBean.userId) {
                    has = true;
                    break;
                }
            }
            if (!has) {
                temp.add(userBean);
            }
        }
        if (temp.isEmpty()) {
            ToastUtil.show("请选择处理人");
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The cast holds because temp is an ArrayList, which is Serializable; the whole list
        // travels as one Bundle entry.
        bundle.putSerializable(EXTRA_RESULT, (Serializable) temp);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        AppManager.getInstance().detachLastActivity();
    }

    @Override
    protected void initData() {
        loadFlowBindUser();
    }

    private void loadFlowBindUser() {
        showLoading();
        // Requests users for the current precinct, order and action; the list arrives in
        // onLoadFlowBindUserSuccess, and onHttpFinish stops the refresh animation.
        mPresenter.loadFlowBindUser(LocalManager.getInstance().getWOPrecinctId(), mOrderId, mActionId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wo_select_deal_user;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves both lists unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == RESULT_SELECT_DEAL_USER_SUCCESS) {
            UserBean userBean = (UserBean) data.getSerializableExtra("extra_result_user");
            // Removes an earlier entry with the same userId so each user is listed once; a
            // re-picked user moves to the end of the picks.
            for (int i = 0; i < mDealUserList.size(); i++) {
                if (userBean.userId == mDealUserList.get(i).userId) {
                    mDealUserList.remove(i);
                    break;
                }
            }
            // Inserting at size-1 keeps the placeholder last, so [A, +] becomes [A, B, +].
            mDealUserList.add(mDealUserList.size() - 1, userBean);
            if (isSingle) {
                gotoResult();
                return;
            }
            mWrapperAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFlowBindUserSuccess(List<UserBean> userList) {
        // Replaces the flow-bound list wholesale; checks in mFlowBindSelectList carry over to
        // users whose userId is unchanged.
        mFlowBindList.clear();
        mFlowBindList.addAll(userList);
        mWrapperAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHttpFinish() {
        recyclerView.refreshComplete();
    }
}
