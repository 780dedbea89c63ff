/*
 * Shows a paged list of work orders for the menu entry named in the launching Intent, with status
 * tabs, a right-hand filter drawer, search, and order creation. initView resolves the menu type
 * from EXTRA_CODE and builds the tabs, the order list and the filter list. initData makes the
 * first call to loadOrderList, which picks a presenter query from the read-only flag and the menu
 * type and passes it the filter fields held in this activity. The presenter answers through
 * onLoadOrderListSuccess, which fills the list and the tab counts, and through
 * onLoadDictionarySuccess, which fills the filter drawer the first time it opens. Taps in the
 * drawer are stored on each DictionaryBean's mCurrItem and reach the query fields only when the
 * confirm button is pressed.
 */
package com.brirador.order.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.DensityUtil;
import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.adapter.recycler.MultiRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.SimpleRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.ViewHolder;
import com.brirador.delegate.bean.DictionaryBean;
import com.brirador.delegate.bean.DictionaryItemBean;
import com.brirador.delegate.bean.EventBean;
import com.brirador.delegate.bean.PrecinctBean;
import com.brirador.delegate.bean.work_order.WOStyleBean;
import com.brirador.delegate.bean.work_order.WOWrapperOrderBean;
import com.brirador.delegate.bean.work_order.WorkOrderBean;
import com.brirador.delegate.bean.work_order.type.WOMenuType;
import com.brirador.delegate.bean.work_order.type.WOStatus;
import com.brirador.delegate.camera.VideoBean;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.image.ImageLoader;
import com.brirador.delegate.ui.SearchActivity;
import com.brirador.delegate.ui.SelectPrecinctActivity;
import com.brirador.delegate.utils.DateUtils;
import com.brirador.delegate.utils.FileUtils;
import com.brirador.delegate.utils.TimePickerUtil;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.delegate.widget.navigation.NavigationAdapter;
import com.brirador.delegate.widget.navigation.NavigationBar;
import com.brirador.delegate.widget.navigation.NavigationViewHolder;
import com.brirador.order.R;
import com.brirador.order.R2;
import com.brirador.order.base.WOBaseActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import butterknife.BindView;
import butterknife.OnClick;

public class WOOrderListActivity extends WOBaseActivity implements WOOrderListContract.View {

    /**
     * Holds the menu code. It selects the WOMenuType. In edit mode it is also parsed as the
     * service status and sent as the to-do query code. It is forwarded to SearchActivity.
     */
    public static final String EXTRA_CODE = "extra_code";
    public static final String EXTRA_IS_READ_ONLY = "extra_is_read_only";
    public static final String EXTRA_TITLE = "extra_title";
    private static final int RESULT_CREATE_ORDER_SUCCESS = 200;  // 创建工单请求码
    private static final int RESULT_OPERATE_ORDER_SUCCESS = 201;  // 操作工单成功，刷新工单列表
    private static final int RESULT_PRECINCT_LIST_SUCCESS = 202; // 选择项目列表
    /**
     * Custom parameter code that initData reads from LocalManager. When it yields 1 and the title
     * is the return-visit title, mSearchFlag starts at 4.
     */
    private static final String CODE_VALUE = "isDefaultCustomerService";

    @InjectPresenter
    private WOOrderListPresenter mPresenter;
    @BindView(R2.id.nb_indicator)
    NavigationBar nbIndicator;
    @BindView(R2.id.recycler_view)
    XRecyclerView recyclerView;
    @BindView(R2.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R2.id.recycler_view_search)
    RecyclerView recyclerViewSearch;
    @BindView(R2.id.ll_search)
    LinearLayout llSearch;
    @BindView(R2.id.iv_add_order)
    ImageView ivAddOrder;
    @BindView(R2.id.title_view)
    CommonTitleView titleView;
    /**
     * Read-only mode shows the status tabs and queries by the selected tab's status. Edit mode
     * hides the tabs and queries the to-do or approval list through mCode. It stays false when the
     * extra is absent.
     */
    private boolean isReadOnly;
    /**
     * Set from every list response. The scroll listener fetches another page only while this is
     * true.
     */
    private boolean hasNextPage = false;     // 列表是否有下页

    private SimpleRecyclerAdapter<WorkOrderBean> mAdapter;
    /**
     * In edit mode it starts as the numeric mCode, otherwise null. Confirming the filter
     * overwrites it with the chosen status item's code, or with null.
     */
    private Integer mServiceStatus;
    private List<WorkOrderBean> mOrderList;   // 工单列表
    private List<WOStatus> mNavigationList;   // 导航列表数据
    public NavigationAdapter<WOStatus> mNBAdapter;
    /**
     * Per-tab counts from the last list response. The tab adapter appends the count in brackets
     * only when it is positive.
     */
    private Map<WOStatus, Integer> mStatusMap;
    /**
     * After initView it is never null, because a null lookup finishes the activity. It decides the
     * tabs, the query that loadOrderList sends and whether the project filter appears.
     */
    private WOMenuType mMenuType;            // 工单列表类型
    /**
     * Filled by onLoadDictionarySuccess. While it is empty, the filter button requests the
     * dictionaries instead of opening the drawer.
     */
    private List<DictionaryBean> mFilterList; // 筛选数据列表
    private SimpleRecyclerAdapter<DictionaryBean> mFilterAdapter;

    public String mCode;                  // 菜单按钮号
    /**
     * Group codes sent to loadDictionary. In edit mode initView removes serviceStatus before any
     * request, so the drawer then offers no status choice.
     */
    private List<String> mDictionaryList = new ArrayList<String>() {
        {
            add("serviceStyleid");      // 工单列表 - 工单类型查询条件字典分组
            add("serviceStatus");       // 工单列表 - 工单状态查询条件字典分组
            add("servicePropertyid");   // 工单列表 - 报修类型查询条件字典分组
            add("serviceLevelId");      // 工单列表 - 紧急程度查询条件字典分组
            add("serviceSourceid");     // 工单列表 - 工单来源查询条件字典分组
            add("searchFlag");          // 工单列表 - 工单视角查询条件字典分组
        }
    };

    /**
     * Projects picked in SelectPrecinctActivity. Their ids go into the to-do, my-handle and
     * send-to-me queries, and the reset button empties the list.
     */
    private List<PrecinctBean> mPrecinctList; // 项目List
    private Integer mServiceStyle;        // 工单类型编码
    private Integer mServicePropertyId;   // 报修类型编码
    private Integer mServiceLevelId;      // 紧急程度
    private Integer mServiceSourceId;     // 工单来源编码
    /**
     * The Date fields only seed the date views' tags for the picker. The string fields hold the
     * yyyy-MM-dd text that loadOrderList sends.
     */
    private Date mEndDate;          // 提交时间-结束时间
    private Date mStartDate;          // 提交时间-开始时间
    private String mSearchEndDate;  // 提交时间-结束时间
    private String mSearchStartDate;  // 提交时间-开始时间
    private Integer mSearchFlag;    // 工单视角编码
    /**
     * Project-name view of the filter row, kept so that onActivityResult can show the picked
     * projects after SelectPrecinctActivity returns.
     */
    private XTextView tvPrecinct;  // 项目名称value

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wo_order_list;
    }

    @Override
    protected void initView() {
        mPrecinctList = new ArrayList<>();
        mStatusMap = new HashMap<>();

        mCode = getIntent().getStringExtra(EXTRA_CODE);
        // The field's default of false is the fallback when the extra is missing.
        isReadOnly = getIntent().getBooleanExtra(EXTRA_IS_READ_ONLY, isReadOnly);

        // key 未找到，关闭当前界面
        mMenuType = WOMenuType.getMenuByCode(mCode);
        if (null == mMenuType) {
            ToastUtil.show("菜单按钮未映射");
            finish();
            return;
        }

        if (!isReadOnly) { // 编辑状态:只取一个工单状态,显示我的待办
            // Removed before any dictionary request, because in this mode the status comes from
            // the menu code and not from the drawer.
            mDictionaryList.remove("serviceStatus");
            try {
                // A numeric menu code doubles as the status filter. For example, code "3" gives
                // mServiceStatus 3, and a non-numeric code leaves it null.
                mServiceStatus = Integer.valueOf(mCode);
            } catch (Exception e) {
                // 菜单编码不是数字时不设置工单状态
            }
        }

        if (getIntent().hasExtra(EXTRA_TITLE))
            titleView.setTitle(getIntent().getStringExtra(EXTRA_TITLE));

        nbIndicator.setVisibility(isReadOnly ? View.VISIBLE : View.GONE); // 导航栏

        ViewGroup.LayoutParams layoutParams = llSearch.getLayoutParams();
        // The drawer panel takes 80% of the screen width. On a 1080 px wide screen that is (int)
        // 864.0 = 864 px.
        layoutParams.width = (int) (DensityUtil.getScreenWidth(mContext) * 0.8f);
        llSearch.setLayoutParams(layoutParams);

        // These calls create mNBAdapter, mAdapter, mFilterList and mFilterAdapter. loadOrderList,
        // the click handler and the presenter callbacks all dereference them.
        initIndicator();
        initRecycler();
        initFilter();

        // 添加工单权限
        ivAddOrder.setVisibility(LocalManager.getInstance().getWOAddPermission() ? View.VISIBLE : View.GONE);
    }

    /**
     * 初始化筛选条件列表
     */
    private void initFilter() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED); // 抽屉不能通过手势关闭和打开
        mFilterList = new ArrayList<>();

        // A one-column grid. Each row is one dictionary group, and the row holds its own nested
        // list of choices.
        recyclerViewSearch.setLayoutManager(new GridLayoutManager(mContext, 1));
        recyclerViewSearch.setAdapter(mFilterAdapter = new SimpleRecyclerAdapter<DictionaryBean>(mContext, mFilterList, R.layout.adapter_wo_order_list_filter) {
            @Override
            protected void convert(ViewHolder holder, DictionaryBean dictionaryBean, int position) {
                holder.setText(R.id.tv_type_name, dictionaryBean.dictionaryDdname);
                // Hidden first on every bind because rows are recycled. Only the project row makes
                // it visible again.
                tvPrecinct = holder.getView(R.id.tv_precinct);
                tvPrecinct.setVisibility(View.GONE);

                // Rows are matched by display name, not by code. The submit-time row gets the
                // date-range layout and returns early, so no item grid is set up over it.
                if ("提交时间".equals(dictionaryBean.dictionaryDdname)) {
                    initFilterSubmitTimeAdapter(holder, dictionaryBean);
                    return;
                } else if ("项目名称".equals(dictionaryBean.dictionaryDdname)) {
                    // Label rule: no projects gives empty text, one project gives its name, and
                    // more than one gives the first name plus "...". For example, projects A and B
                    // show "A...".
                    if (null == mPrecinctList || mPrecinctList.isEmpty()) {
                        tvPrecinct.setText("");
                    } else if (mPrecinctList.size() == 1) {
                        tvPrecinct.setText(mPrecinctList.get(0).precinctName);
                    } else {
                        tvPrecinct.setText(mPrecinctList.get(0).precinctName + "...");
                    }

                    tvPrecinct.setVisibility(View.VISIBLE);
                    tvPrecinct.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The current selection is passed only when it is non-empty, and
                            // multiple choice is always requested. The result comes back to
                            // onActivityResult under RESULT_PRECINCT_LIST_SUCCESS.
                            Intent intent = new Intent(mContext, SelectPrecinctActivity.class);
                            if (mPrecinctList != null && !mPrecinctList.isEmpty()) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("extra_precinct_list", (Serializable) mPrecinctList);
                                intent.putExtras(bundle);
                            }
                            intent.putExtra("extra_choice_multiple", true);
                            startActivityForResult(intent, RESULT_PRECINCT_LIST_SUCCESS);
                        }
                    });
                }
                // The project row also reaches this line, so it gets an item grid built from its
                // own dictionary items as well.
                initFilterItemAdapter(holder, dictionaryBean);
            }
        });
    }

    /**
     * 初始化筛选条件查询时间类型
     */
    private void initFilterSubmitTimeAdapter(ViewHolder holder, DictionaryBean dictionaryBean) {
        // Reuses the row's recycler_view. Each submit-time item renders a start field and an end
        // field bound to the same activity fields, so every item shows the same range.
        RecyclerView recyclerView = holder.getView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(new SimpleRecyclerAdapter<DictionaryItemBean>(mContext, dictionaryBean.dictionaryitemVos, R.layout.adapter_wo_order_list_filter_submit_time) {
            @Override
            protected void convert(ViewHolder holder, DictionaryItemBean data, int position) {
                // 提交时间-开始时间
                XTextView tvBidStartTime = holder.getView(R.id.tvBidStartTime);
                // 提交时间-结束时间
                XTextView tvBidEndTime = holder.getView(R.id.tvBidEndTime);

                // Text comes from the saved strings, so the range survives rebinds and a reopened
                // drawer. After a reset both are null and the fields show empty.
                tvBidStartTime.setText(mSearchStartDate);
                tvBidEndTime.setText(mSearchEndDate);

                // The tag keeps the picked time in milliseconds. Both pickers read both tags and
                // pass 0L when a tag is unset.
                if (mStartDate != null)
                    tvBidStartTime.setTag(mStartDate.getTime());
                if (mEndDate != null)
                    tvBidEndTime.setTag(mEndDate.getTime());

                // The start picker gets its own tag, then the end tag, then false. On a pick it
                // stores the Date, the millisecond tag and the yyyy-MM-dd text.
                tvBidStartTime.setOnClickListener(v ->
                        TimePickerUtil.picker(mContext, TimePickerUtil.TYPE_YYYY_MM_DD,
                                tvBidStartTime.getTag() == null ? 0L : (long) tvBidStartTime.getTag(),
                                tvBidEndTime.getTag() == null ? 0L : (long) tvBidEndTime.getTag(),
                                false, (date, v1) -> {
                                    mStartDate = date;
                                    tvBidStartTime.setTag(date.getTime());
                                    // This string, not mStartDate, is what loadOrderList sends as
                                    // the start of the range.
                                    mSearchStartDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
                                    tvBidStartTime.setText(mSearchStartDate);
                                }));

                // The end picker gets its own tag, then the start tag, then 0L. It stores its
                // result in the end fields the same way.
                tvBidEndTime.setOnClickListener(v ->
                        TimePickerUtil.picker(mContext, TimePickerUtil.TYPE_YYYY_MM_DD,
                                tvBidEndTime.getTag() == null ? 0L : (long) tvBidEndTime.getTag(),
                                tvBidStartTime.getTag() == null ? 0L : (long) tvBidStartTime.getTag(), 0L,
                                (date, v1) -> {
                                    mEndDate = date;
                                    tvBidEndTime.setTag(date.getTime());
                                    mSearchEndDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
                                    tvBidEndTime.setText(mSearchEndDate);
                                }));
            }
        });
    }

    /**
     * 初始化筛选条件内容列表
     */
    private void initFilterItemAdapter(ViewHolder holder, DictionaryBean dictionaryBean) {
        RecyclerView recyclerView = holder.getView(R.id.recycler_view);
        // Three choices per line within each group.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        recyclerView.setAdapter(new SimpleRecyclerAdapter<DictionaryItemBean>(mContext, dictionaryBean.dictionaryitemVos, R.layout.adapter_wo_order_list_filter_item) {
            @Override
            protected void convert(ViewHolder holder, DictionaryItemBean data, int position) {
                RadioButton radioButton = holder.getView(R.id.cb_item_name);

                // An item carrying the project-name label is hidden, so the project row shows only
                // its text view.
                if ("项目名称".equals(data.dictionaryitemItemname)) {
                    radioButton.setVisibility(View.GONE);
                } else {
                    radioButton.setVisibility(View.VISIBLE);
                }

                radioButton.setText(data.dictionaryitemItemname);
                // 解决：带选中状态的RecyclerView滑动时，会出现错位
                radioButton.setOnCheckedChangeListener(null);
                // Checked only when this exact item object is the group's mCurrItem. This makes
                // each group a single choice, with no selection until the user picks one.
                radioButton.setChecked(dictionaryBean.mCurrItem != null && dictionaryBean.mCurrItem == data);
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Picking an item replaces the group's selection and rebinds the whole
                        // filter list, which redraws the old choice unchecked. During the rebind
                        // the listener is detached before setChecked, so the rebind does not
                        // re-enter this callback.
                        if (isChecked) {
                            dictionaryBean.mCurrItem = data;
                            mFilterAdapter.notifyDataSetChanged();
                        } else {
                            dictionaryBean.mCurrItem = null;
                        }
                    }
                });
            }
        });
    }

    /**
     * Before the drawer is shown, each group's selection is restored from the last confirmed query
     * field, so taps left unconfirmed from an earlier opening are dropped. For example,
     * mServiceStyle 2 selects the serviceStyleid item whose item code is 2. A null field, or a
     * code missing from the items, leaves the group unselected. Groups with other codes, such as
     * the added date and project rows, keep their state.
     */
    private void openFilter() {
        for (DictionaryBean bean : mFilterList) {
            DictionaryItemBean mCurrItem = null;
            switch (bean.dictionaryDdcode) {
                case "serviceStyleid":
                    if (mServiceStyle != null)
                        mCurrItem = getDictionaryItemByCode(bean.dictionaryitemVos, mServiceStyle);
                    bean.mCurrItem = mCurrItem;
                    break;
                case "serviceStatus":
                    if (mServiceStatus != null)
                        mCurrItem = getDictionaryItemByCode(bean.dictionaryitemVos, mServiceStatus);
                    bean.mCurrItem = mCurrItem;
                    break;
                case "servicePropertyid":
                    if (mServicePropertyId != null)
                        mCurrItem = getDictionaryItemByCode(bean.dictionaryitemVos, mServicePropertyId);
                    bean.mCurrItem = mCurrItem;
                    break;
                case "serviceLevelId":
                    if (mServiceLevelId != null)
                        mCurrItem = getDictionaryItemByCode(bean.dictionaryitemVos, mServiceLevelId);
                    bean.mCurrItem = mCurrItem;
                    break;
                case "serviceSourceid":
                    if (mServiceSourceId != null)
                        mCurrItem = getDictionaryItemByCode(bean.dictionaryitemVos, mServiceSourceId);
                    bean.mCurrItem = mCurrItem;
                    break;
                case "searchFlag":

                    if (mSearchFlag != null)
                        mCurrItem = getDictionaryItemByCode(bean.dictionaryitemVos, mSearchFlag);
                    bean.mCurrItem = mCurrItem;
                    break;
            }
        }
        // Rebinds after the loop so the radio buttons show the restored selections.
        mFilterAdapter.notifyDataSetChanged();
        drawerLayout.openDrawer(Gravity.RIGHT);
    }

    private void initIndicator() {
        mNavigationList = new ArrayList<>();
        // Tabs depend on the menu type: to-handle, in-handle and total for the first three cases,
        // and to-return-visit and total for the other two. Any other type gets no tabs.
        switch (mMenuType) {
            case overview:       // 工单概览（全部）
            case myProcess:      // 我处理的工单列表-主任务
            case copyToMy:       // 抄送我的
                mNavigationList.add(WOStatus._toHandle);
                mNavigationList.add(WOStatus._inHandle);
                mNavigationList.add(WOStatus._total);
                break;
            case myCreateList:  // 我创建的工单列表
            case visit:         // 工单回访
                mNavigationList.add(WOStatus._toReturnVisit);
                mNavigationList.add(WOStatus._total);
                break;
        }

        nbIndicator.setFixed(true); // 导航栏自适应宽度

        // The screen width is read once. getItemWidth splits it evenly, so 1080 px over 3 fixed
        // items gives 360 px per tab.
        WindowManager wm = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        nbIndicator.setAdapter(mNBAdapter = new NavigationAdapter<WOStatus>(mContext, mNavigationList, R.layout.adapter_wo_list_navigation) {
            @Override
            protected void convert(NavigationViewHolder viewHolder, WOStatus data, int position, int targetPosition) {
                TextView tvNavigationName = viewHolder.getView(R.id.tv_navigation_name);
                ViewGroup.LayoutParams layoutParams = tvNavigationName.getLayoutParams();
                layoutParams.width = getItemWidth();
                tvNavigationName.setLayoutParams(layoutParams);

                Integer count = mStatusMap.get(data);
                // For example, a count of 5 shows the name followed by "(5)". A missing count or a
                // count of 0 shows the name alone.
                String name = (count == null || count <= 0) ?
                        data.StatusName : data.StatusName + "(" + count + ")";
                tvNavigationName.setText(name);

                // Typeface and underline are reset first because holders are reused. Only the
                // selected position gets bold text and the visible line.
                tvNavigationName.setTypeface(Typeface.DEFAULT); // 取消加粗
                viewHolder.setVisible(R.id.view_line, View.GONE);

                if (position == targetPosition) {
                    tvNavigationName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); // 加粗
                    viewHolder.setVisible(R.id.view_line, View.VISIBLE);
                }
            }

            @Override
            protected int getItemWidth() {
                return dm.widthPixels / nbIndicator.getFixedItemCount();
            }
        });
        // Starts on the first tab, so the first read-only query uses that tab's Status.
        mNBAdapter.setCurrPosition(0);
        mNBAdapter.setOnItemClickListener(new NavigationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The picked status is stored on the shared enum constant, so anything else that
                // reads that constant sees it. The list then reloads from page 1.
                mMenuType.status = mNavigationList.get(position);

                mPageNum = 1;
                loadOrderList();

                // 我创建的工单列表：通知当前是否为待回访以外的状态
                if (mMenuType == WOMenuType.myCreateList) {
                    // Posted sticky so a subscriber that registers later still receives the most
                    // recent value.
                    EventBus.getDefault().postSticky(new EventBean<>(4, mNavigationList.get(position) != WOStatus._toReturnVisit));
                }
            }
        });
    }

    private void initRecycler() {
        mOrderList = new ArrayList<>();
        initXRecyclerView(recyclerView, 1, 2);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1, and onLoadOrderListSuccess replaces the
                // whole list when the page is 1.
                mPageNum = 1;
                loadOrderList();
            }

            @Override
            public void onLoadMore() {

            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Paging is driven by this listener. When scrolling stops at the bottom and the
                // list cannot scroll further down, the next page is fetched while hasNextPage
                // holds. The success callback has already advanced mPageNum.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    if (hasNextPage)
                        loadOrderList();
                }
            }
        });
        recyclerView.setAdapter(mAdapter = new SimpleRecyclerAdapter<WorkOrderBean>(mContext, mOrderList, R.layout.adapter_wo_order_list) {


            @Override
            protected void convert(ViewHolder holder, WorkOrderBean data, int position) {
                holder.setText(R.id.tv_order_title, data.title);                         // 工单标题
                holder.setText(R.id.tv_order_address, data.address);                     // 地址
                holder.setText(R.id.tv_complete_time, data.expireDate);                  // 要求完成时间
                holder.setText(R.id.tv_precinct_name, data.precinctName);           // 项目名称

                ImageView ivImage = holder.getView(R.id.iv_image);

                // Orders without a file show the placeholder. For a video URL, the path from
                // VideoBean is loaded instead of the raw URL.
                if (TextUtils.isEmpty(data.fileUrl)) {
                    ivImage.setImageResource(R.drawable.wo_placeholder);
                } else {
                    String url = data.fileUrl;
                    if (FileUtils.isVideo(data.fileUrl))
                        url = VideoBean.newInstance(data.fileUrl).getVideoPath();
                    ImageLoader.with(ivImage).load(url).into(ivImage).diskCache().placeholder(R.drawable.wo_placeholder).onError(R.drawable.wo_placeholder).request();
                }

                holder.setText(R.id.tv_order_status, data.serviceStatusName);            // 工单状态

                XTextView tvOverTime = holder.getView(R.id.tv_over_time);
                tvOverTime.setText(data.isOvertimeStr);
                // The overtime tag is hidden when its text is empty. isOvertime 1 picks one border
                // and background pair, and any other value picks the other pair.
                tvOverTime.setVisibility(TextUtils.isEmpty(data.isOvertimeStr) ? View.GONE : View.VISIBLE);
                if (data.isOvertime == 1) {  // 超时标签颜色
                    tvOverTime.setBorderColor(UIUtil.getColor(R.color.color_EA524E));
                    tvOverTime.setBackgroundColor(UIUtil.getColor(R.color.color_FF5A56));
                } else {
                    tvOverTime.setBorderColor(UIUtil.getColor(R.color.color_EA9138));
                    tvOverTime.setBackgroundColor(UIUtil.getColor(R.color.color_FF9F3E));
                }
                holder.setText(R.id.tv_reception_username, data.receptionUsername);      // 提交人

                holder.setText(R.id.tv_reception_date, DateUtils.convertWOTime(data.receptionDate));  // 提交时间

                holder.setText(R.id.tv_service_type, data.serviceTypeName);   // 工单类型
                // 加急
                XTextView tvRemind = holder.getView(R.id.tv_remind);
                // The urge tag is shown only when isUrge equals 1.
                tvRemind.setVisibility(data.isUrge == 1 ? View.VISIBLE : View.GONE);
            }
        });
        mAdapter.setEmptyLayout(R.layout.layout_wo_empty_order);
        mAdapter.setOnItemClickListener(new MultiRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Opens the order detail under RESULT_OPERATE_ORDER_SUCCESS. A RESULT_OK return
                // from the detail reloads this list from page 1.
                Intent intent = new Intent(mContext, WOOrderDetailActivity.class);

                intent.putExtra("extra_order_id", mOrderList.get(position - 1).id);   // 跳过列表头部
                intent.putExtra(WOOrderListActivity.EXTRA_TITLE, getIntent().getStringExtra(EXTRA_TITLE));
                intent.putExtra("extra_collaborator_detail_id", mOrderList.get(position - 1).collaboratorDetailId);

                startActivityForResult(intent, RESULT_OPERATE_ORDER_SUCCESS);
            }
        });
    }

    /**
     * Shows loading and sends exactly one presenter query. The query is chosen first by the
     * read-only flag, then by the menu type. Every query receives the current filter fields,
     * mPageNum and mPageSize. Project ids go only to the to-do, my-handle and send-to-me queries.
     * A menu type with no case in the branch taken sends no request.
     */
    private void loadOrderList() {

        // Stays empty when no project has been picked.
        List<Long> precinctIdList = new ArrayList<>();
        if (null != mPrecinctList && !mPrecinctList.isEmpty()) {
            for (PrecinctBean mPrecinct : mPrecinctList) {
                precinctIdList.add(mPrecinct.precinctId);
            }
        }

        showLoading();
        if (!isReadOnly) {
            switch (mMenuType) {
                case assignApproveList:
                    // The approval list always passes the total status, because edit mode has no
                    // tabs to choose from.
                    mPresenter.loadApproveList(LocalManager.getInstance().getWOPrecinctId(), null,
                            mSearchFlag, mServiceStyle, mServiceStatus, mServicePropertyId,
                            mServiceLevelId, mServiceSourceId, WOStatus._total.Status, mSearchStartDate, mSearchEndDate, mPageNum, mPageSize);
                    break;
                default:  // 待办工单
                    // The to-do query passes a null status and sends the menu code in its place.
                    mPresenter.loadTodoOrderList(LocalManager.getInstance().getWOPrecinctId(), null,
                            mSearchFlag, mServiceStyle, null, mServicePropertyId,
                            mServiceLevelId, mServiceSourceId, mCode, mSearchStartDate, mSearchEndDate, precinctIdList, mPageNum, mPageSize);
                    break;
            }
        } else {
            switch (mMenuType) {
                case overview:       // 工单概览（全部)
                    // The read-only queries pass the selected tab's Status next to the drawer's
                    // status field.
                    mPresenter.loadOverviewOrderList(LocalManager.getInstance().getWOPrecinctId(), null,
                            mSearchFlag, mServiceStyle, mServiceStatus, mServicePropertyId,
                            mServiceLevelId, mServiceSourceId, mNBAdapter.getCurrItem().Status, mSearchStartDate, mSearchEndDate, mPageNum, mPageSize);
                    break;

                case myProcess:      // 我处理的工单列表-主任务
                    mPresenter.loadMyHandleOrderList(LocalManager.getInstance().getWOPrecinctId(), null,
                            mSearchFlag, mServiceStyle, mServiceStatus, mServicePropertyId,
                            mServiceLevelId, mServiceSourceId, mNBAdapter.getCurrItem().Status, mSearchStartDate, mSearchEndDate, precinctIdList, mPageNum, mPageSize);
                    break;

                case copyToMy:       // 抄送我的
                    mPresenter.loadSendToMeOrderList(LocalManager.getInstance().getWOPrecinctId(), null,
                            mSearchFlag, mServiceStyle, mServiceStatus, mServicePropertyId,
                            mServiceLevelId, mServiceSourceId, mNBAdapter.getCurrItem().Status, mSearchStartDate, mSearchEndDate, precinctIdList, mPageNum, mPageSize);
                    break;

                case myCreateList:  // 我创建的工单列表
                    mPresenter.loadBackAccessOrderList(LocalManager.getInstance().getWOPrecinctId(), null,
                            mSearchFlag, mServiceStyle, mServiceStatus, mServicePropertyId,
                            mServiceLevelId, mServiceSourceId, mNBAdapter.getCurrItem().Status, mSearchStartDate, mSearchEndDate, mPageNum, mPageSize);
                    break;
            }
        }
    }


    @Override
    protected void initData() {
        int code = LocalManager.getInstance().getWOCustomParamByCode(CODE_VALUE);

        // The default search flag applies only when the title extra equals the return-visit title
        // and the parameter equals 1. The first load then uses it.
        if ("工单回访".equals(getIntent().getStringExtra(EXTRA_TITLE)) && code == 1) {
            mSearchFlag = 4;
        }

        loadOrderList();
    }

    @OnClick({R2.id.iv_title_filter, R2.id.iv_title_search, R2.id.iv_add_order, R2.id.tv_search_confirm, R2.id.tv_search_reset})
    public void onViewClicked(View view) {
        int id = view.getId();
        // The first tap fetches the dictionaries, and the drawer opens from
        // onLoadDictionarySuccess. Later taps reopen it directly with the restored selections.
        if (id == R.id.iv_title_filter) {  // 筛选按钮
            if (mFilterList.isEmpty()) {
                showLoading();
                mPresenter.loadDictionary(mDictionaryList);
            } else {
                openFilter();
            }
        } else if (id == R.id.iv_title_search) {
            Intent intent = new Intent(mContext, SearchActivity.class);

            // SearchActivity gets search type 3 and a status. In read-only mode that is the
            // current tab's Status, otherwise the menu code.
            intent.putExtra("extra_search_type", 3);
            intent.putExtra(WOOrderListActivity.EXTRA_CODE, mCode);
            intent.putExtra("extra_status", isReadOnly ? mNBAdapter.getCurrItem().Status : mCode);
            intent.putExtra(WOOrderListActivity.EXTRA_IS_READ_ONLY, isReadOnly);
            intent.putExtra("extra_target", WOOrderDetailActivity.class.getName());

            startActivity(intent);
        } else if (id == R.id.iv_add_order) { // 添加工单
            showOrderDialog();
        } else if (id == R.id.tv_search_confirm) {

            // Copies each group's selection into its query field, and a group with no choice sets
            // its field to null. Dates and projects were already stored when they were picked. The
            // list then reloads from page 1 and the drawer closes.
            for (DictionaryBean bean : mFilterList) {
                switch (bean.dictionaryDdcode) {
                    case "serviceStyleid":
                        mServiceStyle = bean.mCurrItem == null ? null : bean.mCurrItem.dictionaryitemItemcode;
                        break;
                    case "serviceStatus":
                        mServiceStatus = bean.mCurrItem == null ? null : bean.mCurrItem.dictionaryitemItemcode;
                        break;
                    case "servicePropertyid":
                        mServicePropertyId = bean.mCurrItem == null ? null : bean.mCurrItem.dictionaryitemItemcode;
                        break;
                    case "serviceLevelId":
                        mServiceLevelId = bean.mCurrItem == null ? null : bean.mCurrItem.dictionaryitemItemcode;
                        break;
                    case "serviceSourceid":
                        mServiceSourceId = bean.mCurrItem == null ? null : bean.mCurrItem.dictionaryitemItemcode;
                        break;
                    case "searchFlag":
                        mSearchFlag = bean.mCurrItem == null ? null : bean.mCurrItem.dictionaryitemItemcode;
                        break;

                }
            }

            mPageNum = 1;
            loadOrderList();
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else if (id == R.id.tv_search_reset) {
            // Clears the drawer's selections, the dates and the projects. Fields such as
            // mServiceStyle keep their values until confirm, so reopening the drawer without
            // confirming restores those choices through openFilter.
            for (DictionaryBean bean : mFilterList) {
                bean.mCurrItem = null;
            }
            mSearchStartDate = null;
            mSearchEndDate = null;
            mStartDate = null;
            mEndDate = null;
            mPrecinctList.clear();
            mFilterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Linear scan that returns the first item whose code matches, or null. For example, code 2
     * among items coded 1, 2 and 3 returns the second item. Callers check their Integer for null
     * before it is unboxed into code.
     */
    private DictionaryItemBean getDictionaryItemByCode(List<DictionaryItemBean> vos, int code) {
        for (DictionaryItemBean bean : vos) {
            if (bean.dictionaryitemItemcode == code)
                return bean;
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancel, changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_OPERATE_ORDER_SUCCESS:  // 当前页刷新
                    mPageNum = 1;
                    loadOrderList();
                    // Passes RESULT_OK on to whatever started this list, so that screen can
                    // refresh too.
                    setResult(RESULT_OK);
                    break;
                case RESULT_PRECINCT_LIST_SUCCESS:
                    // Cleared before the new picks are added. When no data comes back, the
                    // selection ends up empty.
                    mPrecinctList.clear();
                    if (null != data) {
                        List<PrecinctBean> list = (List<PrecinctBean>) data.getSerializableExtra("extra_precinct_list");
                        mPrecinctList.addAll(list);
                    }

                    // Applies the same label rule as the project row's bind.
                    if (null != mPrecinctList && !mPrecinctList.isEmpty()) {
                        if (mPrecinctList.size() == 1) {
                            tvPrecinct.setText(mPrecinctList.get(0).precinctName);
                        } else {
                            tvPrecinct.setText(mPrecinctList.get(0).precinctName + "...");
                        }
                    } else {
                        tvPrecinct.setText("");
                    }
                    break;
            }
        }
    }

    /**
     * 显示选择工单类型对话框
     */
    private void showOrderDialog() {
        // The add button stays hidden while a type is being chosen. It comes back after the
        // single-style launch or when the dialog is dismissed.
        ivAddOrder.setVisibility(View.GONE);

        List<WOStyleBean> list = LocalManager.getInstance().getWOStyle();
        // With exactly one style, the dialog is skipped and the create screen opens with that
        // styleId.
        if (list.size() == 1) {
            Intent intent = new Intent(mContext, WOCreateOrderActivity.class);
            intent.putExtra("extra_style_type", list.get(0).styleId);
            startActivityForResult(intent, RESULT_CREATE_ORDER_SUCCESS);
            ivAddOrder.setVisibility(View.VISIBLE);
        } else {

            DialogManager.getInstance().showOrderTypeDialog(mContext, list,
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ivAddOrder.setVisibility(View.VISIBLE);
                        }
                    }, new MultiRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                            Intent intent = new Intent(mContext, WOCreateOrderActivity.class);
                            intent.putExtra("extra_style_type", list.get(position).styleId);
                            startActivityForResult(intent, RESULT_CREATE_ORDER_SUCCESS);
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open filter drawer first. Only a second press leaves the screen.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onLoadOrderListSuccess(WOWrapperOrderBean<WorkOrderBean> wrapperOrderBean) {
        // Page 1 replaces the list, and later pages are appended.
        if (mPageNum == 1)
            mOrderList.clear();

        mOrderList.addAll(wrapperOrderBean.list);
        mAdapter.notifyDataSetChanged();

        // Advanced only when the server reports another page, so after page 1 with hasNextPage
        // true, the next scroll fetch asks for page 2.
        if (wrapperOrderBean.hasNextPage)
            mPageNum++;
        // In-handle, to-handle and total get counts from the response. The return-visit tab gets
        // none, so it shows its name alone.
        mStatusMap.clear();
        mStatusMap.put(WOStatus._inHandle, wrapperOrderBean.handlingCount);
        mStatusMap.put(WOStatus._toHandle, wrapperOrderBean.waitCount);
        mStatusMap.put(WOStatus._total, wrapperOrderBean.allCount);
        mNBAdapter.notifyView();
        hasNextPage = wrapperOrderBean.hasNextPage;
        // Stores under tag key -101 whether the last page has been reached.
        recyclerView.setTag(-101, !wrapperOrderBean.hasNextPage);
    }

    @Override
    public void onLoadDictionarySuccess(List<DictionaryBean> list) {
        mFilterList.clear();
        // The server groups come first, then the submit-time group is appended.
        mFilterList.addAll(list);
        mFilterList.add(DictionaryBean.submitTimeFilter());  //提交时间排序数据

        // The project group is added for every type except overview, myCreateList and
        // assignApproveList.
        switch (mMenuType) {
            case overview:
            case myCreateList:
            case assignApproveList:
                break;
            default:
                mFilterList.add(DictionaryBean.precinctFilter());
                break;
        }

        mFilterAdapter.notifyDataSetChanged();

        // Opens the drawer at once, so the first filter tap shows it as soon as the data arrives.
        openFilter();
    }

    @Override
    public void onHttpFinish() {
        // Ends the order list's pull-to-refresh state through the base class helper.
        refreshComplete(recyclerView);
    }

    @Override
    public void onEventBus(EventBean bean) {
        // Only event type 7 is handled: it reloads from page 1. Other types are ignored.
        switch (bean.mType) {
            case 7:
                mPageNum = 1;
                loadOrderList();
                break;
        }
    }
}
