package com.brirador.order.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.permission.PermissionHelper;
import com.brirador.core.utils.AppUtil;
import com.brirador.core.utils.DensityUtil;
import com.brirador.delegate.adapter.recycler.ItemViewDelegate;
import com.brirador.delegate.adapter.recycler.MultiRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.SimpleRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.ViewHolder;
import com.brirador.delegate.adapter.recycler.decoration.GridItemDecoration;
import com.brirador.delegate.bean.EventBean;
import com.brirador.delegate.bean.work_order.WOMenuBean;
import com.brirador.delegate.bean.work_order.WOMenuWrapperBean;
import com.brirador.delegate.bean.work_order.WOStyleBean;
import com.brirador.delegate.bean.work_order.type.WOMenuType;
import com.brirador.delegate.bean.work_order.type.WOSignStatus;
import com.brirador.delegate.bean.work_order.type.WOTodayInfo;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.ApplicationHelper;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.ui.SelectPrecinctActivity;
import com.brirador.delegate.utils.StatusBarHelper;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.XTextView;
import com.brirador.delegate.widget.refresh.PullRefreshLayout;
import com.brirador.order.R;
import com.brirador.order.base.WOBaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;

/**
 * 工单主页
 **/
public class WOMainActivity extends WOBaseActivity implements WOMainContract.View {


    /**
     * Used as request codes for startActivityForResult, not as result codes; only
     * RESULT_OPERATE_ORDER_SUCCESS leads to a reload in onActivityResult.
     */
    private static final int RESULT_CREATE_ORDER_SUCCESS = 101;
    private static final int RESULT_OPERATE_ORDER_SUCCESS = 102;
    private static final int TYPE_TODAY = 1;
    private static final int TYPE_TODO = 2;
    private static final int TYPE_FUN = 3;

    //页面控件
    @BindView(R.id.fl_back)
    FrameLayout flBack;
    @BindView(R.id.tv_title)
    XTextView tvTitle;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    PullRefreshLayout refreshLayout;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.iv_sign_status)
    ImageView ivSignStatus;
    @BindView(R.id.iv_sign)
    ImageView ivSign;

    /**
     * Not assigned in this class; it must be non-null before initData, the sign dialogs or the
     * load callbacks call into it.
     */
    @InjectPresenter
    private WOMainPresenter mPresenter;
    //列表
    private MultiRecyclerAdapter<String> mAdapter;
    //列表类型
    private List<Integer> mListItemType;
    //我的待办
    private List<WOMenuBean> mMyTodo;
    //我的功能
    private List<WOMenuBean> mMyFun;
    //今日信息的菜单
    private List<WOMenuBean> mToday;
    //菜单对应的数量
    private Map<String, Integer> mTodoMap;
    //签到状态
    private WOSignStatus mSignStatus = WOSignStatus.SIGN_UNKNOWN;

    //是否是BonTop包
    private boolean isBonTopPackage() {
        // True only when the running app's package name equals the BonTop package string; initView
        // uses it to pick the title background.
        return "com.brirador.wygl.bontop".equals(AppUtil.getPackageName(this));
    }
    //=========================================工单主界面相关==============================================//

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wo_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen();//沉浸式状态栏
        super.onCreate(savedInstanceState);

        setStatusBar(0, true);//设置状态栏颜色
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sets up the title bar, permissions, precinct check, list and pull-to-refresh; it does not
     * load data itself, loading goes through initData.
     */
    @Override
    protected void initView() {
        // 工单启动标志
        LocalManager.getInstance().storeWOIsLaunchedFromMainActivity(true);
        // 设置刘海屏状态栏高度
        rlTitle.setPadding(0, StatusBarHelper.getStatusbarHeight(mContext), 0, 0);
        // BonTop包使用专属标题背景
        if (isBonTopPackage())
            rlTitle.setBackgroundResource(R.drawable.wo_icon_main_bg_bt);
        // The local database is initialised only when storage and location permissions are
        // granted; on denial only the tips dialog is shown.
        PermissionHelper.requestPermission(this,
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                }, new PermissionHelper.OnRequestPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        ApplicationHelper.getInstance().initDB(mContext);
                    }

                    @Override
                    public void onPermissionDenied() {
                        PermissionHelper.showTipsDialog(mContext);
                    }
                });
        //首次进来检测是否选择小区
        if (LocalManager.getInstance().getWOPrecinctId() == LocalManager.INVALID_VAL) {
            // With no stored precinct, the picker opens and this activity finishes; the setup
            // below still runs on the finishing instance.
            gotoSelectPrecinct(true);
        }
        // Back goes through AppManager's detachLastActivity rather than calling finish() directly.
        flBack.setOnClickListener(view -> AppManager.getInstance().detachLastActivity());
        tvTitle.setText(LocalManager.getInstance().getWOPrecinctName());
        // Opens the picker without finishing; the title text is refreshed when onEventBus later
        // receives an event of type 1.
        tvTitle.setOnClickListener(view -> gotoSelectPrecinct(false));
        initAdapter();

        refreshLayout.setOnPullListener(new PullRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reuses initData; the refresh indicator is stopped in
                // onHttpFinish.
                initData();
            }

            @Override
            public void onMoveRefreshView(int distance) {

            }

            @Override
            public void onMoveTarget(int distance) {

            }
        });
    }

    /**
     * 去选小区
     *
     * @param isFirstSetting 是否首次设置, 首次会带上目标页面并关闭当前页
     */
    private void gotoSelectPrecinct(boolean isFirstSetting) {
        Intent intent = new Intent(mContext, SelectPrecinctActivity.class);
        // Only the first-time path passes this activity's class name as an extra, and then
        // finishes so this screen is not left underneath the picker.
        if (isFirstSetting)
            intent.putExtra("extra_target_clazz", getClass().getName());
        startActivity(intent);
        if (isFirstSetting)
            finish();
    }

    @OnClick({R.id.iv_sign})
    public void onViewClicked(View view) {
        // Only SIGN_IN and SIGN_OUT react, each after a confirm dialog: signed in offers sign-out
        // and vice versa. While mSignStatus is still SIGN_UNKNOWN, before
        // onLoadSignInStatusSuccess, a tap does nothing.
        switch (mSignStatus) {
            case SIGN_IN:
                DialogManager.getInstance().showWOConfirmDialog(mContext,
                        "是否确定签出?", "确定", "取消", (dialog, view1) -> {
                            // Dismiss, then show loading before the presenter call;
                            // onSignOutSuccess re-reads the status, which swaps the icons.
                            dialog.dismiss();
                            showLoading();
                            mPresenter.signOut();
                        });
                break;
            case SIGN_OUT:
                DialogManager.getInstance().showWOConfirmDialog(mContext, "是否确定签到?",
                        "确定", "取消", (dialog, view1) -> {
                            dialog.dismiss();
                            showLoading();
                            mPresenter.signIn();
                        });

                break;
        }
    }

    /**
     * 初始化列表适配器
     */
    private void initAdapter() {
        // Outer list items are only the three row-type ints; the actual menu data lives in the
        // fields below, which the delegates read on every bind.
        mListItemType = new ArrayList<>();
        mListItemType.add(TYPE_TODAY);
        mListItemType.add(TYPE_TODO);
        mListItemType.add(TYPE_FUN);

        // Created once and afterwards only cleared and refilled, because the menu delegate hands
        // these same list objects to its inner adapters.
        mToday = new ArrayList<>();
        mMyTodo = new ArrayList<>();
        mMyFun = new ArrayList<>();

        mTodoMap = new HashMap<>();

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // Two delegates split the rows: one handles TYPE_TODAY, the other every other type, so
        // TYPE_TODO and TYPE_FUN share one menu layout.
        mAdapter = new MultiRecyclerAdapter<>(mContext, mListItemType)
                //今日信息
                .addItemViewDelegate(new ItemViewDelegate<Integer>() {
                    @Override
                    public int getItemViewLayoutId() {
                        return R.layout.adapter_wo_main_today_info;
                    }

                    @Override
                    public boolean isForViewType(Integer itemType, int position) {
                        return itemType == TYPE_TODAY;
                    }

                    @Override
                    public void convert(ViewHolder holder, Integer itemType, int position) {

                        // Each bind builds a new inner grid adapter, so notifyDataSetChanged on
                        // mAdapter is enough to show fresh data.
                        RecyclerView recyclerView1 = holder.getView(R.id.recycler_view);
                        recyclerView1.setLayoutManager(new GridLayoutManager(mContext, 2));
                        // Added only when no decoration exists, since a recycled row keeps its
                        // decorations and adding one per bind would stack the spacing.
                        if (recyclerView1.getItemDecorationCount() == 0)
                            recyclerView1.addItemDecoration(new GridItemDecoration(mContext, Color
                                    .parseColor("#F1F5F6"), 2, DensityUtil.dp2px(mContext, 10)));

                        // Tiles follow WOTodayInfo declaration order; initMToday builds mToday
                        // with the same size, so grid position i maps to mToday.get(i).
                        List<WOTodayInfo> todayInfoList = Arrays.asList(WOTodayInfo.values());
                        initMToday(todayInfoList.size());
                        SimpleRecyclerAdapter<WOTodayInfo> recyclerAdapter = new SimpleRecyclerAdapter<WOTodayInfo>(mContext, todayInfoList, R.layout.adapter_wo_main_today_info_detail) {
                            @Override
                            protected void convert(ViewHolder holder, WOTodayInfo woTodayInfo, int position) {
                                holder.setImageRes(R.id.iv_info_icon, woTodayInfo.mIcon);
                                holder.setText(R.id.tv_info, woTodayInfo.mInfo);
                                // The count badge is hidden when the count is zero or negative.
                                holder.setText(R.id.tv_info_count, woTodayInfo.mCount).setVisible(woTodayInfo.mCount > 0 ? View.VISIBLE : View.GONE);
                                holder.setText(R.id.tv_info_en, woTodayInfo.mInfoEn);
                                // The click looks up mToday by adapter position, relying on
                                // initMToday having filled it in the same order as
                                // WOTodayInfo.values().
                                holder.itemView.setOnClickListener(v -> parseMenuClick(mToday.get(position)));
                            }
                        };
                        recyclerView1.setAdapter(recyclerAdapter);
                    }
                })

                //菜单
                .addItemViewDelegate(new ItemViewDelegate<Integer>() {
                    @Override
                    public int getItemViewLayoutId() {
                        return R.layout.adapter_wo_main_menu;
                    }

                    @Override
                    public boolean isForViewType(Integer itemType, int position) {
                        return itemType != TYPE_TODAY;
                    }

                    @Override
                    public void convert(ViewHolder holder, Integer itemType, int position) {
                        // Only TYPE_TODO and TYPE_FUN have titles; any other type gets an empty
                        // tag.
                        holder.setText(R.id.tv_menu_tag, getItemName(itemType));

                        RecyclerView recyclerView1 = holder.getView(R.id.recycler_view);
                        recyclerView1.setLayoutManager(new GridLayoutManager(mContext, 4));

                        // data is the live mMyTodo or mMyFun list itself, so refills in
                        // onLoadMenuAndCountSuccess show up on the next bind.
                        List<WOMenuBean> data = getItemData(itemType);
                        SimpleRecyclerAdapter<WOMenuBean> recyclerAdapter = new SimpleRecyclerAdapter<WOMenuBean>(mContext, data, R.layout.adapter_wo_main_menu_detail) {
                            @Override
                            protected void convert(ViewHolder holder, WOMenuBean woMenuBean, int
                                    position) {
                                holder.setText(R.id.tv_menu_name, woMenuBean.name);
                                // Counts come from mTodoMap keyed by menu code; a code missing
                                // from the map shows 0. For example, with map {A=3}, code A shows
                                // "3" and code B shows "0".
                                Integer count = mTodoMap.get(woMenuBean.code);
                                if (count == null) {
                                    count = 0;
                                }
                                holder.setText(R.id.tv_count, count + "");

                                // The icon name is built from the code: code "AbC" looks up
                                // drawable wo_icon_order_menu_abc; getIdentifier returns 0 when it
                                // does not exist, which falls back to wo_icon_order_menu_12.
                                int key = getResIdByName(mContext,"wo_icon_order_menu_" + woMenuBean.code.toLowerCase());
                                holder.setImageRes(R.id.iv_menu_icon, key == 0 ? R.drawable.wo_icon_order_menu_12 : key);
                            }
                        };
                        recyclerView1.setAdapter(recyclerAdapter);
                        // The click handler indexes the same data list captured for this bind, so
                        // positions match the grid.
                        recyclerAdapter.setOnItemClickListener((view, holder1, pos) -> parseMenuClick(data.get(pos)));
                    }

                    private String getItemName(Integer itemType) {
                        String itemName = "";
                        switch (itemType) {
                            case TYPE_TODO:
                                itemName = "我的待办";
                                break;
                            case TYPE_FUN:
                                itemName = "我的功能";
                                break;
                        }
                        return itemName;
                    }

                    // Unknown types get a new empty list.
                    private List<WOMenuBean> getItemData(int itemType) {
                        List<WOMenuBean> data = new ArrayList<>();
                        switch (itemType) {
                            case TYPE_TODO:
                                data = mMyTodo;
                                break;
                            case TYPE_FUN:
                                data = mMyFun;
                                break;
                        }
                        return data;
                    }

                });
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Looks up a drawable by name in the app's own package through Resources.getIdentifier, which
     * returns 0 when no such drawable exists.
     */
    public static int getResIdByName(Context context, String name){
        return context.getResources().getIdentifier(name,"drawable", context.getPackageName());
    }

    /**
     * 解析功能菜单点击
     **/
    private void parseMenuClick(WOMenuBean bean) {
        Intent intent = new Intent();
        // Codes unknown to WOMenuType give null, which leaves the intent without a component and
        // ends in the "menu not configured" toast.
        WOMenuType menuType = WOMenuType.getMenuByCode(bean.code);
        if (menuType != null) {
            switch (menuType) {
                case dispatch://待调度列表
                case accept://待响应列表
                case process://处理中列表
                case audit://待审核列表
                case confirm: //待确认列表
                case todayAdd: //今日报单
                case todaySelfDeal: //今日处理
                case todayTotalDeal: //今日完成
                case todayClose: //今日关闭
                case visit: //待回访列表
                case collaborate: //待协作列表
                case assignApproveList: //待审批列表
                case myTotalDeal: //累计完成
                    // All these list codes open WOOrderListActivity as editable, passing code and
                    // title, and post a sticky event of type 4 carrying false before the screen
                    // starts.
                    intent.setClass(mContext, WOOrderListActivity.class);
                    intent.putExtra("extra_code", bean.code);
                    intent.putExtra("extra_title", bean.name);
                    intent.putExtra("extra_is_read_only", false);
                    EventBus.getDefault().postSticky(new EventBean<Boolean>(4, false));
                    break;
                // Same list screen as above, but read-only.
                case myCreateList: //我建工单
                    intent.setClass(mContext, WOOrderListActivity.class);
                    intent.putExtra("extra_code", bean.code);
                    intent.putExtra("extra_title", bean.name);
                    intent.putExtra("extra_is_read_only", true);
                    EventBus.getDefault().postSticky(new EventBean<Boolean>(4, false));
                    break;
                case add: //添加
                    // With exactly one stored work order style, the create screen opens directly
                    // with its styleId; with zero or several, the type dialog lets the user pick
                    // one by position.
                    final List<WOStyleBean> list = LocalManager.getInstance().getWOStyle();
                    if (list.size() == 1) {
                        Intent orderIntent = new Intent(mContext, WOCreateOrderActivity.class);
                        orderIntent.putExtra("extra_style_type", list.get(0).styleId);
                        startActivityForResult(orderIntent, RESULT_CREATE_ORDER_SUCCESS);
                    } else {
                        DialogManager.getInstance().showOrderTypeDialog(mContext, list, null, new MultiRecyclerAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, RecyclerView.ViewHolder holder, int pos) {
                                Intent orderIntent = new Intent(mContext, WOCreateOrderActivity.class);
                                orderIntent.putExtra("extra_style_type", list.get(pos).styleId);
                                startActivityForResult(orderIntent, RESULT_CREATE_ORDER_SUCCESS);
                            }
                        });

                    }
                    // Returns early because the create screen is started here already; falling
                    // through would reach the toast, since intent has no component.
                    return;
                // Read-only list like myCreateList, but the sticky event of type 4 carries true.
                case overview: //总览
                case myProcess: //我处理的
                case copyToMy: //抄送我
                    intent.setClass(mContext, WOOrderListActivity.class);
                    intent.putExtra("extra_code", bean.code);
                    intent.putExtra("extra_title", bean.name);
                    intent.putExtra("extra_is_read_only", true);
                    EventBus.getDefault().postSticky(new EventBean<Boolean>(4, true));
                    break;

            }
        }

        // A component is set only by the matched cases above, so a known menu type without a case
        // also ends in the toast.
        if (intent.getComponent() != null) {
            startActivityForResult(intent, RESULT_OPERATE_ORDER_SUCCESS);
        } else {
            ToastUtil.show("菜单未配置");
        }
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // No load without a selected precinct; this also covers a first-launch instance that has
        // just finished itself.
        if (LocalManager.getInstance().getWOPrecinctId() == LocalManager.INVALID_VAL) {
            return;
        }
        // Closed again in onHttpFinish, which also ends any running pull-to-refresh.
        showLoading();
        mPresenter.loadMenuAndCount(LocalManager.getInstance().getWOPrecinctId());
    }

    @Override
    public void onHttpFinish() {
        closeLoading();
        refreshLayout.finishRefresh();
    }

    //=========================================网络相关==============================================//


    @Override
    public void onLoadMenuAndCountSuccess(WOMenuWrapperBean wrapper, Map<String, Integer> todoMap) {
        // 获取签到状态
        mPresenter.getSignInStatus();
        // Cleared and refilled in place so the inner adapters, which hold these same list objects,
        // see the new data.
        mMyTodo.clear();
        mMyFun.clear();
        mMyTodo.addAll(wrapper.myTodo);
        // Reset to false and set true only if myFunc contains an add menu; the add menu itself
        // stays visible. Example: myFunc [add, ownerList, X] stores true and leaves mMyFun as
        // [add, X].
        LocalManager.getInstance().storeWOAddPermission(false);
        for (WOMenuBean woMenuBean : wrapper.myFunc) {
            //是否有添加工单权限
            if (WOMenuType.getMenuByCode(woMenuBean.code) == WOMenuType.add) {
                LocalManager.getInstance().storeWOAddPermission(true);
            }
            //过滤掉ownerList菜单
            if (WOMenuType.getMenuByCode(woMenuBean.code) != WOMenuType.ownerList) {
                mMyFun.add(woMenuBean);
            }
        }
        mTodoMap.clear();
        mTodoMap.putAll(todoMap);

        // One notify rebinds all three rows, which rebuilds every inner adapter from the refreshed
        // lists.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadSignInStatusSuccess(int signStatus) {
        // An unrecognised status value maps to null and is ignored, keeping the previous status
        // and icons.
        WOSignStatus status = WOSignStatus.getSignByStatus(signStatus);
        if (status == null) return;
        mSignStatus = status;
        // The button shows the opposite action: signed in shows the sign-out icon, signed out the
        // sign-in icon. Any other status leaves the views untouched.
        switch (mSignStatus) {
            case SIGN_IN:
                ivSignStatus.setVisibility(View.VISIBLE);
                ivSign.setVisibility(View.VISIBLE);
                ivSign.setImageResource(R.drawable.wo_icon_sign_out);
                ivSignStatus.setImageResource(R.drawable.wo_icon_sign_status_in);
                break;
            case SIGN_OUT:
                ivSignStatus.setVisibility(View.VISIBLE);
                ivSign.setVisibility(View.VISIBLE);
                ivSign.setImageResource(R.drawable.wo_icon_sign_in);
                ivSignStatus.setImageResource(R.drawable.wo_icon_sign_status_out);
                break;
        }
    }

    @Override
    public void onSignInSuccess() {
        // Re-reads the status from the presenter rather than setting SIGN_IN locally, so the icons
        // follow the reported state.
        mPresenter.getSignInStatus();
        ToastUtil.show("签到成功");
    }

    @Override
    public void onSignOutSuccess() {
        mPresenter.getSignInStatus();
        ToastUtil.show("签出成功");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for RESULT_OK under the order list request code; the create-order request
        // code is not handled here.
        if (resultCode == RESULT_OK && requestCode == RESULT_OPERATE_ORDER_SUCCESS) {
            initData();
        }
    }

    @Override
    public void onEventBus(EventBean event) {
        // Type 1 also refreshes the precinct name in the title before reloading; type 7 only
        // reloads; other types are ignored.
        if (event.mType == 1) {
            // 刷新小区名
            tvTitle.setText(LocalManager.getInstance().getWOPrecinctName());
            initData();
        } else if (event.mType == 7) {
            initData();
        }
    }

    /**
     * 初始化今日界面数据
     *
     * @param size = 当前状态个数
     */
    private void initMToday(int size) {
        // Fills mToday only once, so repeated binds do not append duplicates. It adds size beans
        // with codes starting at 24: for size 4 the codes are "24" to "27", each resolved through
        // WOMenuType.getMenuByCode for its code and name.
        if (mToday.size() == 0) {
            for (int index = 24; index < size + 24; index++) {
                WOMenuType menuType = WOMenuType.getMenuByCode(String.valueOf(index));
                WOMenuBean todayBean = new WOMenuBean(menuType.code, menuType.name);
                mToday.add(todayBean);
            }
        }
    }
}
