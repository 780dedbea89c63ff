/*
 * Lists house-inspection problems in one of two modes chosen by the EXTRA_IS_LIST_TYPE argument.
 * In list mode a room's problems arrive through notifyData and are filtered locally per navigation
 * tab, with checkboxes feeding batch recheck or batch random check through mBatchUploadList.
 * Otherwise pages are requested from the presenter: by batch, or, when the inspection needs
 * dealing with, online by state or offline from local storage, with search text, source filter and
 * pull-to-refresh paging kept in mPageNum and mSource. Presenter callbacks fill mProblemList and
 * the tab counts. Offline work is uploaded as a chain: onGetLocalMendProcessSuccess starts
 * checkUpload, which loops through uploadFile and onUploadFileSuccess until batchCommitProcess
 * runs, and onCommitProcessSuccess then reloads.
 */
package com.brirador.wygljava.house.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.LogUtil;
import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.base.BaseFragment;
import com.brirador.delegate.bean.check_house.BatchBean;
import com.brirador.delegate.bean.check_house.BuildingProblemBean;
import com.brirador.delegate.bean.check_house.CheckProblemBean;
import com.brirador.delegate.bean.check_house.FileResultBean;
import com.brirador.delegate.bean.check_house.HouseStateBean;
import com.brirador.delegate.bean.check_house.RoomBean;
import com.brirador.delegate.bean.check_house.RoomProblemBean;
import com.brirador.delegate.dialog.AlertDialog;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.dialog.listener.OnDialogClickListener;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.DotView;
import com.brirador.delegate.widget.NoDoubleClickListener;
import com.brirador.delegate.widget.XTextView;
import com.brirador.delegate.widget.navigation.NavigationAdapter;
import com.brirador.delegate.widget.navigation.NavigationBar;
import com.brirador.delegate.widget.navigation.NavigationViewHolder;
import com.brirador.wygljava.R;
import com.brirador.wygljava.house.CheckHouseDetailActivity;
import com.brirador.wygljava.house.CheckHouseNewProblemActivity;
import com.brirador.wygljava.house.CheckHouseProblemActivity;
import com.brirador.wygljava.house.CheckHouseProblemDetailActivity;
import com.brirador.wygljava.house.CheckHouseProgressContract;
import com.brirador.wygljava.house.CheckHouseProgressPresenter;
import com.brirador.wygljava.house.CheckHouseUploadContract;
import com.brirador.wygljava.house.CheckHouseUploadPresenter;
import com.brirador.wygljava.house.type.CheckProblemType;
import com.brirador.wygljava.house.type.CheckStage;

import java.util.ArrayList;
import java.util.List;

/**
 * 验房问题列表
 */
public class CheckHouseProblemListFragment extends BaseFragment<RoomProblemBean> implements CheckHouseProblemListContract.View, CheckHouseProgressContract.View, CheckHouseUploadContract.View {

    /**
     * Loads, deletes and batch-rechecks problems, and handles the offline local list, its commit
     * and the pending-upload count.
     */
    @InjectPresenter
    private CheckHouseProblemListPresenter mPresenter;
    /**
     * Supplies per-state problem counts for a batch; the result arrives in onHouseStateSuccess.
     */
    @InjectPresenter
    private CheckHouseProgressPresenter mProgressPresenter;
    /**
     * Uploads local files for offline problems; the result arrives in onUploadFileSuccess.
     */
    @InjectPresenter
    private CheckHouseUploadPresenter mUploadPresenter;

    NavigationBar navigationBar;

    /**
     * Tab to preselect in initNavigationBar; when null the first tab is selected.
     */
    private CheckProblemType mProblemType;
    public static final String EXTRA_PROBLEM_TYPE = "extra_problem_type";

    /**
     * True means room mode: no pull-to-refresh, the add button is shown, search is hidden and rows
     * come only from notifyData. False means remote paged loading with search.
     */
    private boolean isListType;
    public static final String EXTRA_IS_LIST_TYPE = "extra_is_list_type";

    /**
     * Its id is read by remote loading outside need-deal mode, by loadHouseState,
     * gotoCreateProblem and the detail screen, so those paths need it non-null.
     */
    private BatchBean mBatchBean;
    public static final String EXTRA_BATCH_BEAN = "extra_batch_bean";

    /**
     * Its checkstate decides in notifyData whether the add-problem button stays visible.
     */
    private RoomBean mRoomBean;
    public static final String EXTRA_ROOM_BEAN = "extra_room_bean";

    PullToRefreshListView listView;
    /**
     * Backed by the mProblemList instance itself, so that list is only cleared and refilled, never
     * reassigned.
     */
    private SimpleListAdapter<CheckProblemBean> mAdapter;

    private BuildingProblemBean mBuildingProblemBean;
    /**
     * Rows on screen: replaced on a header refresh, appended on a footer load, rebuilt from
     * mTotalProblemList on each tab change in room mode.
     */
    private List<CheckProblemBean> mProblemList;

    private RoomProblemBean mRoomProblemBean;
    /**
     * Unfiltered copy of the room's problems that every tab filter in notifyListTypeAdapter starts
     * from.
     */
    private List<CheckProblemBean> mTotalProblemList;

    RelativeLayout rlSearch;
    EditText etSearch;
    TextView tvAddCheckProblem;

    TextView tvEmpty;

    private CheckStage mCheckStage;
    /**
     * Community id looked up in initView by the stage code; it is sent only with the batch-based
     * remote load.
     */
    private int mProjectId;
    public static final String EXTRA_CHECK_STAGE = "extra_check_stage";

    /**
     * Data index of the row opened for detail, -1 when none; reset at the end of onActivityResult.
     */
    private int mCurrentPosition = -1;
    /**
     * Index in mLocalProblemList of the item whose files are uploading. -1 before a run, so the
     * first scan in checkUpload starts at index 0.
     */
    private int mCurrProblemPosition;

    /**
     * Count source for the tabs in remote mode, set by onHouseStateSuccess or, in need-deal mode,
     * built from each page response.
     */
    private HouseStateBean mHouseStateBean;

    /**
     * Source filter text sent with remote loads; empty means no filter.
     */
    private String mSource = "";

    /**
     * Local mend processes being uploaded; filled by onGetLocalMendProcessSuccess and updated in
     * place with file ids as each upload finishes.
     */
    private List<CheckProblemBean> mLocalProblemList = new ArrayList<>();

    private NavigationAdapter<CheckProblemType> mNavigationAdapter;
    private List<CheckProblemType> mNavigationList;
    /**
     * State filter set by notifyList; -1 lets the online need-deal load fall back to the value
     * derived from isMend.
     */
    private int mStateType = -1;

    private List<CheckProblemBean> mBatchUploadList = new ArrayList<>();//批量提交的问题列表
    /**
     * Number of rows in the current tab that check-all may select; compared with the selection
     * size to toggle check-all and its icon.
     */
    private int mBatchUploadCount = 0;

    /**
     * 是否整改
     */
    private boolean isMend;
    /**
     * 筛选
     */
    DrawerLayout drawerLayout;
    GridView gvSource;
    private SimpleListAdapter<String> mSourceAdapter;
    /**
     * Index into mSourceList of the highlighted source cell, -1 for none; applied to mSource only
     * on confirm or notifyList.
     */
    private int mFilterPosition = -1;

    /**
     * 是否是离线模式
     */
    private boolean isOffline;
    /**
     * Offline panel, made visible only by initDownloadView when the offline branch loads.
     */
    LinearLayout llOffline;

    TextView tvDownloadCount;
    /**
     * Visible only while local processes wait for upload, as reported by
     * onLoadMendProcessCountSuccess.
     */
    TextView tvUploadCount;
    TextView tvCheckAll;//全选

    /**
     * Starts at 0, so the first need-deal load asks the user to choose; it is forced to 1 when
     * isMend is false.
     */
    private int mPageType;//0：离线、在线选择 1：在线、2：离线

    /**
     * Pending local process count. Download is refused while it is above 0 and upload is refused
     * while it is below 1.
     */
    private int mUploadCount;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_check_house_problem_list;
    }

    @Override
    protected void initView() {
        // Without arguments every field keeps its default, but mCheckStage is dereferenced just
        // below, so EXTRA_CHECK_STAGE must be supplied.
        if (getArguments() != null){
            mProblemType = (CheckProblemType) getArguments().getSerializable(EXTRA_PROBLEM_TYPE);
            isListType = getArguments().getBoolean(EXTRA_IS_LIST_TYPE, false);
            mBatchBean = (BatchBean) getArguments().getSerializable(EXTRA_BATCH_BEAN);
            mRoomBean= (RoomBean) getArguments().getSerializable(EXTRA_ROOM_BEAN);
            mCheckStage = (CheckStage) getArguments().getSerializable(EXTRA_CHECK_STAGE);
            // Read with a literal key rather than a constant; it defaults to false when absent.
            isMend = getArguments().getBoolean("extra_is_mend");
        }

        mProjectId = LocalManager.getInstance().getCommunityId(mCheckStage.getStage());

        // Room mode offers adding problems but not search; remote mode is the reverse.
        tvAddCheckProblem.setVisibility(isListType ? View.VISIBLE : View.GONE);
        rlSearch.setVisibility(isListType ? View.GONE : View.VISIBLE);

        // Search runs once per Enter, on key-up only, and restarts at page 1. Returning false
        // leaves the key event to the field's default handling.
        etSearch.setOnKeyListener((v, keyCode, event) -> {
            // 回车键搜索
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                mPageNum = 1;
                initData();
            }
            return false;
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field reloads page 1 with an empty query, so the unfiltered list
                // comes back without pressing Enter.
                if (TextUtils.isEmpty(s)) {
                    //当输入框为空时加载原始列表
                    mPageNum = 1;
                    initData();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        isOffline = LocalManager.getInstance().isCheckHouseOffline();

        // initNavigationBar must run first because it creates mNavigationAdapter, whose current
        // position loadBuildingProblem reads.
        initNavigationBar();
        initListView();
        initAdapter();
        initFilter();
        initCheckAll();
    }

    private void initFilter() {
        // Locked closed so the filter drawer cannot be swiped open here.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // The selected cell is drawn in theme colour with white text and the others in grey,
        // recomputed from mFilterPosition on every redraw.
        mSourceAdapter = new SimpleListAdapter<String>(mContext, mSourceList, R.layout.adapter_filter_source) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
                TextView tvSource = (TextView) holder.getView(R.id.tv_filter_source);

                tvSource.setText(item);
                tvSource.setTextColor(UIUtil.getColor(mFilterPosition == position ? R.color.color_white : R.color.gray_3));
                tvSource.setBackgroundColor(UIUtil.getColor(mFilterPosition == position ? R.color.theme_color : R.color.bg_common_color));
            }
        };
        gvSource.setAdapter(mSourceAdapter);

        gvSource.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the highlighted cell clears the choice. With cell 2 highlighted, tapping
                // 2 gives -1 and tapping 1 gives 1.
                mFilterPosition = (mFilterPosition == position) ? -1 : position;
                mSourceAdapter.notifyDataSetChanged();
            }
        });
    }

    private boolean isCheckFocusOnDelivering(){
        return mCheckStage == CheckStage.CheckFocusOnDelivering;
    }

    /**
     * Order matters: mFilterPosition indexes this list, and the chosen string itself is sent as
     * mSource.
     */
    public static List<String> mSourceList = new ArrayList<String>(){
        {
            add("检查新增");
            add("销项退回");
            add("抽检退回");
            add("抽检新增");
        }
    };

    private void initNavigationBar() {
        //需要处理时隐藏导航栏
        if(LocalManager.getInstance().getCheckHouseIsNeedDeal()){
            navigationBar.setVisibility(View.GONE);
        }

        // NEED_REPAIR exists only for focused delivery, so that stage has four tabs (positions 0
        // to 3) and the others have three (0 to 2); notifyListTypeAdapter relies on these
        // positions.
        mNavigationList = new ArrayList<>();
        mNavigationList.add(CheckProblemType.TOTAL);
        if (isCheckFocusOnDelivering()) {
            mNavigationList.add(CheckProblemType.NEED_REPAIR);
        }
        mNavigationList.add(CheckProblemType.ALREADY_REPAIR);
        mNavigationList.add(CheckProblemType.ALREADY_PASS);
        mNavigationAdapter = new NavigationAdapter<CheckProblemType>(mContext, mNavigationList, R.layout.adapter_navigation_problem) {
            @Override
            protected void convert(NavigationViewHolder holder, CheckProblemType item, int position, int currPosition) {
                holder.setText(R.id.tv_problem_type, item.getProblemStateName());
                holder.setBackgroundColor(R.id.line_bottom, UIUtil.getColor(position == currPosition ? R.color.theme_color : R.color.white));

                DotView dotView = (DotView) holder.getView(R.id.dot_view);
                TextView tvProblemCount = (TextView) holder.getView(R.id.tv_problem_count);
                int count = 0;
                switch (item) {
                    case TOTAL:
                        dotView.setVisibility(View.GONE);
                        if (mHouseStateBean != null) {
                            count = mHouseStateBean.totalProblemCount;
                        }
                        if (mRoomProblemBean != null) {
                            count = mRoomProblemBean.totalCount;
                        }
                        break;
                    case NEED_REPAIR:
                        dotView.setColor(UIUtil.getColor(R.color.color_orange_pending));
                        dotView.setBorderColor(UIUtil.getColor(R.color.color_orange_pending));
                        if (mHouseStateBean != null) {
                            count = mHouseStateBean.waitMendProblemCount;
                        }
                        if (mRoomProblemBean != null) {
                            count = mRoomProblemBean.waitRepairCount;
                        }
                        break;
                    case ALREADY_REPAIR:
                        // Outside focused delivery this tab is relabelled, since there it holds
                        // both repair states.
                        if (!isCheckFocusOnDelivering()) {
                            holder.setText(R.id.tv_problem_type, "处理中");
                        }
                        dotView.setColor(UIUtil.getColor(R.color.color_blue_proceed));
                        dotView.setBorderColor(UIUtil.getColor(R.color.color_blue_proceed));
                        if (mHouseStateBean != null) {
                            count = mHouseStateBean.mendedProblemCount;
                        }
                        if (mRoomProblemBean != null) {
                            count = mRoomProblemBean.hasRepairedCount;
                        }
                        break;
                    case ALREADY_PASS:
                        if (!isCheckFocusOnDelivering()) {
                            holder.setText(R.id.tv_problem_type, "已关闭");
                        }
                        dotView.setColor(UIUtil.getColor(R.color.color_green_pass));
                        dotView.setBorderColor(UIUtil.getColor(R.color.color_green_pass));
                        if (mHouseStateBean != null) {
                            count = mHouseStateBean.passedProblemCount;
                        }
                        if (mRoomProblemBean != null) {
                            count = mRoomProblemBean.hasclosedCount;
                        }
                        break;
                }
                // Shown in parentheses, for example "(5)".
                tvProblemCount.setText("(" + count + ")");
                holder.setVisible(R.id.dot_view, View.GONE);
            }
        };
        navigationBar.setAdapter(mNavigationAdapter);
        // setCurrItem finds the tab by type. If the type is absent from mNavigationList, such as
        // NEED_REPAIR outside focused delivery, the outcome rests on NavigationAdapter.
        if (mProblemType != null) {
            mNavigationAdapter.setCurrItem(mProblemType);
        } else {
            mNavigationAdapter.setCurrPosition(0);
        }

        mNavigationAdapter.setOnItemClickListener(new NavigationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Room mode filters the rows it already holds; remote mode clears them and reloads
                // page 1.
                if (isListType) {
                    notifyListTypeAdapter(position);
                } else {
                    notifyProblemAdapter(position);
                }
            }
        });
    }

    private void initListView() {
        tvEmpty.setText("");
        listView.setEmptyView(tvEmpty);
        listView.setShowIndicator(false);
        // Room mode gets its data from notifyData, so pulling is disabled there.
        if (isListType) {
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A header pull restarts at page 1. A footer pull keeps mPageNum, so the next page
                // is appended because onLoadBuildingProblemSuccess keeps rows when the footer is
                // showing.
                if (refreshView.isShowHeader()) {
                    mPageNum = 1;
                }
                loadBuildingProblem();
            }
        });
    }

    private void initAdapter() {
        // Both lists are created here, before the adapter captures mProblemList.
        mProblemList = new ArrayList<>();
        mTotalProblemList = new ArrayList<>();
        mAdapter = new SimpleListAdapter<CheckProblemBean>(mContext, mProblemList, R.layout.adapter_check_house_problem) {
            @Override
            public void convert(ViewHolder holder, CheckProblemBean item, int position) {
                // Row numbers are 1-based positions within the current list.
                holder.setText(R.id.tv_id, position + 1);
                holder.setText(R.id.tv_problem_name, item.standardProblemContent);

                holder.setText(R.id.tv_room_name, item.houseFullName);

                XTextView tvProblemState = (XTextView) holder.getView(R.id.tv_problem_state);
                tvProblemState.setText(item.problemStateName);
                //状态颜色
                if (item.problemState2 == CheckProblemType.NEED_REPAIR.getProblemState()) {
                    tvProblemState.setBackgroundColor(UIUtil.getColor(R.color.color_orange_pending));
                } else if (item.problemState2 == CheckProblemType.ALREADY_REPAIR.getProblemState()) {
                    tvProblemState.setBackgroundColor(UIUtil.getColor(R.color.color_blue_proceed));
                } else if (item.problemState2 == CheckProblemType.ALREADY_PASS.getProblemState()) {
                    tvProblemState.setBackgroundColor(UIUtil.getColor(R.color.color_green_pass));
                } else if (item.problemState2 == CheckProblemType.ALREADY_SAMPLING.getProblemState()) {
                    tvProblemState.setBackgroundColor(UIUtil.getColor(R.color.theme_color));
                }

                XTextView tvUserNameAndTime = (XTextView) holder.getView(R.id.tv_username_and_time);
                tvUserNameAndTime.setText(item.checkUsername);
                tvUserNameAndTime.setTagText(item.checkTime);
                // In offline mode the creator's name replaces the checker's name.
                if(LocalManager.getInstance().isCheckHouseOffline()){
                    tvUserNameAndTime.setText(item.createUsername);
                }
                XTextView tvStandardAndCheckStage = (XTextView) holder.getView(R.id.tv_standard_and_check_stage);

                // Shows the position name, "->" and then the target name, for example
                // "Kitchen->Wall".
                tvStandardAndCheckStage.setText(new StringBuffer().append(item.housePositionName).append("->").append(item.targetName).toString());
                tvStandardAndCheckStage.setTagText(item.source);

                // The random-check checkbox takes precedence over the CheckTheDetails one. Each
                // tap toggles the row in mBatchUploadList and redraws all rows.
                if(LocalManager.getInstance().getIsRandomCheck() && isListType){
                    ImageView ivChecked = (ImageView) holder.getView(R.id.iv_checked);
                    ivChecked.setVisibility(View.VISIBLE);
                    ivChecked.setImageResource(isBatchUploadCheckedWithRandomCheck(item, false) == null ? R.drawable.icon_cb_normal : R.drawable.icon_cb_checked);
                    ivChecked.setOnClickListener(v -> {
                        updateBatchUploadListWithRandomCheck(item);
                        notifyDataSetChanged();
                    });
                }else if (mCheckStage == CheckStage.CheckTheDetails && isListType) {
                    ImageView ivChecked = (ImageView) holder.getView(R.id.iv_checked);
                    ivChecked.setVisibility(View.VISIBLE);
                    ivChecked.setImageResource(isBatchUploadChecked(item, false) == null ? R.drawable.icon_cb_normal : R.drawable.icon_cb_checked);
                    ivChecked.setOnClickListener(v -> {
                        updateBatchUploadList(item);
                        notifyDataSetChanged();
                    });
                }

                //删除按钮：需要处理且在线时显示
                XTextView tvDelete = (XTextView) holder.getView(R.id.tv_problem_delete);
                if(LocalManager.getInstance().getCheckHouseIsNeedDeal() && !LocalManager.getInstance().isCheckHouseOffline()){
                    tvDelete.setVisibility(View.VISIBLE);
                }else{
                    tvDelete.setVisibility(View.GONE);
                }

                tvDelete.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // Deletion asks first; success arrives in onDeleteProblemSuccess, which
                        // reloads page 1.
                        DialogManager.getInstance().showConfirmTitleDialog(mContext, "提醒", "确定删除该项吗？", "确认", "取消", false, false, new OnDialogClickListener() {
                            @Override
                            public void onClick(AlertDialog dialog, View view) {
                                dialog.dismiss();
                                showLoading();
                                mPresenter.deleteProblem(item.id);
                            }
                        });
                    }
                });
            }
        };
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its header row as position 0, so the data index
                // is position - 1.
                mCurrentPosition = position - 1;

                Intent intent = new Intent(mContext, CheckHouseProblemDetailActivity.class);
                intent.putExtra("extra_problem_bean_id", mProblemList.get(position - 1).id);

                Bundle extras = new Bundle();
                extras.putSerializable(CheckHouseProblemListFragment.EXTRA_CHECK_STAGE, mCheckStage);
                if (mRoomBean != null) {
                    extras.putSerializable("extra_room", mRoomBean);
                    extras.putSerializable("extra_room_problem_bean", mRoomProblemBean);
                }
                intent.putExtras(extras);

                if(mBatchBean != null){
                    intent.putExtra("extra_batch_id", mBatchBean.id);
                }

                // The result returns to onActivityResult under RESULT_PROCESS_SUCCESS.
                startActivityForResult(intent, RESULT_PROCESS_SUCCESS);
            }
        });
    }

    @Override
    protected void initData() {
        // Room mode loads nothing here; its rows come from notifyData.
        if(!isListType){
            loadBuildingProblem();
            if (mBatchBean != null) {
                loadHouseState();
            }
        }

        // Set after the load is issued, so that request uses the current mPageSize, including the
        // larger size onActivityResult may set. Example: 23 rows shown and the opened one passed,
        // so the request asks for 23. With the size back at 10, page 1 returning 23 rows moves
        // mPageNum to 23 / 10 + 1 = 3.
        mPageSize = 10;
    }

    private void loadBuildingProblem() {
        NavigationAdapter<CheckProblemType> adapter = mNavigationAdapter;
        // The selected tab's state type is sent only by the batch-based load below.
        CheckProblemType checkProblemType = adapter.getItem(adapter.getCurrPosition());
        Integer problemState = checkProblemType.getStateType();

        //需要处理时区分离线、在线模式
        if(LocalManager.getInstance().getCheckHouseIsNeedDeal()){
            // Without mend rights the online list is the only choice.
            if(!isMend){
                //不能整改只走在线加载
                mPageType = 1;
            }
            // Case 0 stores the user's choice in LocalManager, sets 1 (online) or 2 (offline) and
            // re-enters this method.
            switch (mPageType){
                case 0:
                    //离线在线模式选择
                    DialogManager.getInstance().showCheckHouseModelCheckDialog(mContext, "在线模式","离线模式", false, new OnDialogClickListener() {
                        @Override
                        public void onClick(AlertDialog dialog, View view) {
                            //在线模式
                            LocalManager.getInstance().storeCheckHouseModel(false);
                            mPageType = 1;
                            dialog.dismiss();
                            loadBuildingProblem();
                        }
                    }, new OnDialogClickListener() {
                        @Override
                        public void onClick(AlertDialog dialog, View view) {
                            //离线模式
                            LocalManager.getInstance().storeCheckHouseModel(true);
                            mPageType = 2;
                            dialog.dismiss();
                            loadBuildingProblem();
                        }
                    });
                    break;
                case 1:
                    //在线
                    showLoading();
                    // Online default state is 2 with mend rights and 0 without; a filter set
                    // through notifyList overrides it.
                    problemState = isMend? 2 : 0;
                    mPresenter.loadProblemList(mStateType == -1 ? problemState : mStateType,mCheckStage.getStage(),
                            etSearch.getText().toString().trim(),
                            mSource,
                            mPageNum, mPageSize);
                    break;
                case 2:
                    //离线
                    initDownloadView();
                    showLoading();
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    mPresenter.loadOfflineProblemList(mCheckStage.getStage(), etSearch.getText().toString().trim());
                    break;
            }
        }else{
            showLoading();
            // mBatchBean must be non-null on this path.
            mPresenter.loadBuildingProblemList(mProjectId, mBatchBean.id, problemState, mCheckStage.getStage(),
                    etSearch.getText().toString().trim(),
                    mSource,
                    mPageNum, mPageSize);
        }

    }

    /**
     * Request codes for the create-problem and detail screens, matched in onActivityResult.
     */
    private static final int RESULT_CREATE_PROBLEM_SUCCESS = 100;
    private static final int RESULT_PROCESS_SUCCESS = 101;

    public void onViewClicked() {
        gotoCreateProblem();
    }

    private void gotoCreateProblem() {
        // Does nothing until notifyData has supplied the room's problems; mBatchBean must also be
        // set.
        if (mRoomProblemBean == null) return;
        Intent intent = new Intent(mContext, CheckHouseNewProblemActivity.class);
        intent.putExtra("extra_batch_id", mBatchBean.id);

        Bundle extras = new Bundle();
        extras.putSerializable(CheckHouseProblemListFragment.EXTRA_CHECK_STAGE, mCheckStage);
        extras.putSerializable("extra_room_problem_bean", mRoomProblemBean);
        extras.putSerializable("extra_room", mRoomBean);
        intent.putExtras(extras);
        startActivityForResult(intent, RESULT_CREATE_PROBLEM_SUCCESS);
    }

    @Override
    public void onLoadBuildingProblemSuccess(BuildingProblemBean problemBean) {
        mBuildingProblemBean = problemBean;

        // Ends the pull animation before the list changes.
        if (listView.isRefreshing()) listView.onRefreshComplete();

        // Rows are kept only for a footer (load-more) pull, so any other load replaces the list.
        if (!listView.isShowFooter()) {
            mProblemList.clear();
        }

        // Without a next page only pull-from-start remains; the toast is shown only when rows are
        // already on screen.
        if (!mBuildingProblemBean.hasNextPage) {
            if(!mProblemList.isEmpty())ToastUtil.show("已加载全部数据");
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }

        // Advances to the next page to request, for example from 1 to 2 after the first page.
        mPageNum++;

        mProblemList.addAll(problemBean.problemList);
        // A first page enlarged to the rows already shown moves the page counter past those rows.
        if (mPageNum == 2 && mProblemList.size() > mPageSize) mPageNum = mProblemList.size() / mPageSize + 1;
        mAdapter.notifyDataSetChanged();

        // In need-deal mode the counts come with each page, so a HouseStateBean is created on
        // demand and the tabs are redrawn.
        if(LocalManager.getInstance().getCheckHouseIsNeedDeal()){
            if(mHouseStateBean ==  null){
                mHouseStateBean = new HouseStateBean();
            }

            mHouseStateBean.totalProblemCount = problemBean.totalCount;
            mHouseStateBean.waitMendProblemCount = problemBean.waitRepairCount;
            mHouseStateBean.mendedProblemCount = problemBean.hasRepairedCount;
            mHouseStateBean.passedProblemCount = problemBean.hasclosedCount;
            mNavigationAdapter.notifyView();
        }
    }

    @Override
    public void onLoadMendProcessCountSuccess(Integer localCount) {
        tvUploadCount.setVisibility(localCount > 0 ? View.VISIBLE : View.GONE);
        mUploadCount = localCount;
    }

    @Override
    public void onGetBatchSuccess(List<BatchBean> batchList) {

    }

    @Override
    public void onGetLocalMendProcessSuccess(List<CheckProblemBean> problemList) {
        LogUtil.d(problemList.toString());
        // The list is copied so the upload loop can overwrite file fields on its own items.
        mLocalProblemList.clear();
        mLocalProblemList.addAll(problemList);
        // An empty result ends the run with a toast, so checkUpload never sees an empty list.
        if (mLocalProblemList == null || mLocalProblemList.isEmpty()) {
            closeLoading();
            ToastUtil.show("获取本地处理过程失败");
            return;
        }
        // Resets the cursor so the scan starts from index 0.
        mCurrProblemPosition = -1;

        checkUpload();
    }

    @Override
    public void onCommitProcessSuccess() {
        // After commit the list reloads and the pending count is refreshed, which hides the upload
        // badge once it reaches 0.
        loadBuildingProblem();
        mPresenter.loadMendProcessCount(mCheckStage.getStage());
    }

    @Override
    public void onDeleteProblemSuccess() {
        ToastUtil.show("删除成功");

        mPageNum = 1;
        loadBuildingProblem();
    }

    private void notifyProblemAdapter(int position) {
        // The newly selected tab is read inside loadBuildingProblem from the navigation adapter,
        // so a reload from page 1 is enough.
        mProblemList.clear();
        mPageNum = 1;
        initData();
    }

    private void loadHouseState() {
        // The counts arrive in onHouseStateSuccess, which redraws the tabs.
        showLoading();
        mProgressPresenter.getHouseStateByBatchId(mBatchBean.id);
    }

    @Override
    public void onHouseStateSuccess(HouseStateBean houseStateBean) {
        // Replaces all tab counts, then redraws the tabs.
        mHouseStateBean = houseStateBean;
        mNavigationAdapter.notifyView();
    }


    @Override
    public void notifyData(RoomProblemBean roomProblemBean) {
        // Keeps the room's full problem list in mTotalProblemList, redraws the tab counts and
        // selects the first tab. mRoomBean must be non-null for the check below.
        mRoomProblemBean = roomProblemBean;

        mTotalProblemList.clear();
        mTotalProblemList.addAll(mRoomProblemBean.problemList);

        mNavigationAdapter.notifyView();

        mNavigationAdapter.setCurrPosition(0, true);//默认选择全部tab

        // The add button shows by default and hides only for a room whose checkstate is 1, outside
        // focused delivery and outside random check.
        tvAddCheckProblem.setVisibility(View.VISIBLE);
        //已验收的房间不显示（集中交付和抽检除外）
        if ((mRoomBean.checkstate == 1) && (mCheckStage != CheckStage.CheckFocusOnDelivering) && !LocalManager.getInstance().getIsRandomCheck()) {
            tvAddCheckProblem.setVisibility(View.GONE);
        }
    }

    /**
     * 按当前导航项筛选房间问题列表
     */
    private void notifyListTypeAdapter(int position){
        mProblemList.clear();
        // Selection is cleared on every tab change so rows that are no longer shown cannot stay
        // selected.
        mBatchUploadList.clear();
        for (CheckProblemBean item : mTotalProblemList) {
            if(mCheckStage == CheckStage.CheckFocusOnDelivering){
                switch (mNavigationAdapter.getCurrPosition()){
                    case 0:
                        mProblemList.add(item);
                        break;
                    case 1:
                        if (item.problemState2 == CheckProblemType.NEED_REPAIR.getProblemState()) {
                            mProblemList.add(item);
                        }
                        break;
                    case 2:
                        if (item.problemState2 == CheckProblemType.ALREADY_REPAIR.getProblemState()) {
                            mProblemList.add(item);
                        }
                        break;
                    case 3:
                        if (item.problemState2 == CheckProblemType.ALREADY_PASS.getProblemState()
                                || item.problemState2 == CheckProblemType.ALREADY_SAMPLING.getProblemState()) {//抽检通过也算在已关闭
                            mProblemList.add(item);
                        }
                        break;
                }

            }else{
                switch (mNavigationAdapter.getCurrPosition()){
                    case 0:
                        mProblemList.add(item);
                        break;
                    case 1:
                        if (item.problemState2 == CheckProblemType.NEED_REPAIR.getProblemState()
                                || item.problemState2 == CheckProblemType.ALREADY_REPAIR.getProblemState()) {
                            mProblemList.add(item);
                        }
                        break;
                    case 2:
                        if (item.problemState2 == CheckProblemType.ALREADY_PASS.getProblemState()
                                || item.problemState2 == CheckProblemType.ALREADY_SAMPLING.getProblemState()) {//抽检通过也算在已关闭
                            mProblemList.add(item);
                        }
                        break;
                }
            }

        }
        mAdapter.notifyDataSetChanged();

        // Scrolls back to the top of the newly filtered rows.
        listView.getRefreshableView().setSelection(0);

        // Counts the rows check-all may select, skipping local rows with id 0. Random check counts
        // passed rows; CheckTheDetails counts rows not yet passed. Example: 5 rows with 1 local
        // and 2 passed gives 2 in both cases.
        mBatchUploadCount = 0;
        if(LocalManager.getInstance().getIsRandomCheck() && isListType){
            for (CheckProblemBean item : mProblemList) {
                //抽检时只计入已通过的问题
                if(item.id == 0){
                    continue;
                }
                if(item.problemState2 == CheckProblemType.ALREADY_PASS.getProblemState()){
                    mBatchUploadCount++;
                }
            }
        }else if (mCheckStage == CheckStage.CheckTheDetails && isListType) {
            for (CheckProblemBean item : mProblemList) {
                //「检查详情」下已关闭的不计入
                if(item.id == 0){
                    continue;
                }
                if(item.problemState2 != CheckProblemType.ALREADY_PASS.getProblemState()){
                    mBatchUploadCount++;
                }
            }
        }

        updateCheckAllState();

        LogUtil.d("count = " + mBatchUploadCount);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RESULT_CREATE_PROBLEM_SUCCESS:
                if(resultCode == Activity.RESULT_OK){
                    //编辑完成
                    if(data.getBooleanExtra("extra_result_compile", false)){
                        if(getActivity() != null && getActivity() instanceof CheckHouseDetailActivity){
                            CheckHouseRoomModelFragment fragment = (CheckHouseRoomModelFragment) ((CheckHouseDetailActivity) getActivity()).getFragment(CheckHouseRoomModelFragment.class);
                            if(mCheckStage == CheckStage.CheckFocusOnDelivering){
                                fragment.takeHouseCompile();
                            }else {
                                fragment.checkCompile();
                            }
                        }
                        return;
                    }
                    // After a normal create the create screen opens again for the next problem,
                    // and the host activity reloads its problems.
                    gotoCreateProblem();
                    //刷新详情
                    FragmentActivity activity = getActivity();
                    if (activity instanceof CheckHouseDetailActivity) {
                        ((CheckHouseDetailActivity) activity).loadProblem();
                    }
                }
                // Completion result codes from the create screen are forwarded to the room model
                // fragment whenever it exists.
                if(getActivity() != null && getActivity() instanceof CheckHouseDetailActivity){
                    CheckHouseRoomModelFragment fragment = (CheckHouseRoomModelFragment) ((CheckHouseDetailActivity) getActivity()).getFragment(CheckHouseRoomModelFragment.class);
                    if(fragment != null){
                        if(resultCode == CheckHouseNewProblemActivity.RESULT_COMPLETE_SUCCESS){
                            fragment.onCompleteCheckHouseSuccess();
                        }else if(resultCode == CheckHouseNewProblemActivity.RESULT_COMPLETE_ERROR){
                            fragment.onCompleteCheckHouseError();
                        }
                    }
                }
                break;
            case RESULT_PROCESS_SUCCESS:
                if (resultCode == Activity.RESULT_OK) {
                    // Room mode refreshes through the host activity, whose reload ends up in
                    // notifyData.
                    if(isListType){
                        FragmentActivity activity = getActivity();
                        if (activity instanceof CheckHouseDetailActivity) {
                            ((CheckHouseDetailActivity) activity).loadProblem();
                        }
                    }else{
                        // If the opened row is marked passed in this list, the next request asks
                        // for as many rows as are shown so the reload covers them all.
                        if (mCurrentPosition != -1) {//已通过时按当前数量重新加载
                            if (mProblemList.get(mCurrentPosition).problemState2 == CheckProblemType.ALREADY_PASS.getProblemState()) {
                                mPageSize = mProblemList.size();
                            }
                        }
                        //刷新本页
                        mPageNum = 1;
                        initData();
                    }
                }
                break;
        }
        mCurrentPosition = -1;
    }

    private void initDownloadView() {
        // Safe to call on every offline load; it only reveals the panel.
        if (llOffline.getVisibility() == View.VISIBLE) return;

        llOffline.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume refreshes the pending upload count that the badge and the download and
        // upload buttons depend on.
        mPresenter.loadMendProcessCount(mCheckStage.getStage());
    }

    public void onViewClicked(View view) {
        // Dispatches the offline panel, filter drawer and filter buttons by view id.
        int id = view.getId();
        if (id == R.id.tv_download) {
            if (mUploadCount > 0) {
                ToastUtil.show("请先上传本地任务");
                return;
            }
            showLoading();
            // Downloads state 2 at page 0 with size 999 so that one request covers the list.
            mPresenter.loadProblemList(2, mCheckStage.getStage(),
                    etSearch.getText().toString().trim(),
                    mSource,
                    0, 999);//下载分页给999
        } else if (id == R.id.tv_upload) {
            if (mUploadCount < 1) {
                ToastUtil.show("暂无需要上传的任务");
                return;
            }

            // After confirmation the local list is fetched, which starts the upload chain in
            // onGetLocalMendProcessSuccess.
            DialogManager.getInstance().showConfirmNoTitleDialog(mContext, "是否确认上传", new OnDialogClickListener() {
                @Override
                public void onClick(AlertDialog dialog, View view) {
                    dialog.dismiss();
                    showLoading();
                    mPresenter.getLocalMendProcessList(mCheckStage.getStage());
                }
            });
        } else if (id == R.id.iv_filter) {
            // The drawer is opened through CheckHouseProblemActivity; any other host only shows
            // its class name in a toast.
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) return;

            if (activity instanceof CheckHouseProblemActivity) {
                ((CheckHouseProblemActivity) activity).openDrawer();
            }else{
                ToastUtil.show(activity.getClass().getName());
            }
        } else if (id == R.id.tv_reset) {
            // Reset only clears the highlight; nothing reloads until confirm.
            mFilterPosition = -1;
            mSourceAdapter.notifyDataSetChanged();
        } else if (id == R.id.tv_confirm) {
            drawerLayout.closeDrawer(Gravity.RIGHT);

            // Confirm turns the highlighted cell into mSource and reloads from page 1.
            mSource = (mFilterPosition == -1) ? "" : mSourceList.get(mFilterPosition);
            mPageNum = 1;

            loadBuildingProblem();
        }
    }
    
    //上传问题模块：逐个上传待上传文件，全部完成后提交列表
    private void checkUpload() {
        // Scans past mCurrProblemPosition for the next item with files still to upload and uploads
        // them, or commits the whole list once the last index is reached without one. Example with
        // 3 items where items 0 and 2 have files: the first pass picks 0, the next skips 0 and
        // picks 2, and the third reaches the last index within the skipped range and commits.
        boolean isUpload = false;
        for (int i = 0; i < mLocalProblemList.size(); i++) {
            CheckProblemBean problemBean = mLocalProblemList.get(i);
            // Items up to the cursor are already handled; reaching the last index here means every
            // item is done.
            if (i <= mCurrProblemPosition) {
                if (i == mLocalProblemList.size() - 1) {
                    isUpload = true;
                    break;
                } else {
                    continue;
                }

            }
            // Items with id 0 are new local problems with files in checkFileUrls; the others carry
            // files in cehckresultProcess.processFileid.
            if (mLocalProblemList.get(i).id == 0) {
                if (!TextUtils.isEmpty(problemBean.checkFileUrls)) {
                    //需要上传文件
                    mCurrProblemPosition = i;
                    break;
                }
            } else if (!(problemBean.cehckresultProcess == null || TextUtils.isEmpty(problemBean.cehckresultProcess.processFileid))) {
                //需要上传文件
                mCurrProblemPosition = i;
                break;
            }

            if (i == mLocalProblemList.size() - 1) {
                isUpload = true;
                break;
            }
        }

        // Committing sends every item, including those whose file fields now hold uploaded ids.
        if (isUpload) {
            //上传列表
            mPresenter.batchCommitProcess(mLocalProblemList);
        } else {
            //上传文件
            uploadFile();
        }
    }

    private void uploadFile() {
        String fileUrls = "";
        // Reads the same field that checkUpload tested for the item at the cursor.
        CheckProblemBean problemBean = mLocalProblemList.get(mCurrProblemPosition);
        //id为0的是本地新建的问题
        if (problemBean.id == 0) {
            fileUrls = problemBean.checkFileUrls;
        } else {
            fileUrls = problemBean.cehckresultProcess.processFileid;
        }
        // Paths are joined with "§" and empty pieces are dropped, so "a§§b§" becomes [a, b].
        String[] strings = fileUrls.split("§");
        List<String> fileUrlList = new ArrayList<>();
        for (String string : strings) {
            if (!TextUtils.isEmpty(string)) {
                fileUrlList.add(string);
            }
        }

        LogUtil.d(fileUrlList.toString());

        mUploadPresenter.uploadFile(fileUrlList);
    }

    @Override
    public void onUploadFileSuccess(List<FileResultBean> fileResultList) {
        // The uploaded ids replace the local paths in the item at the cursor; then the scan
        // resumes after it.
        String fileIds = CheckHouseUploadPresenter.parseFileResult(fileResultList);
        if (mLocalProblemList.get(mCurrProblemPosition).id == 0) {
            mLocalProblemList.get(mCurrProblemPosition).checkFileid = fileIds;
        } else {
            mLocalProblemList.get(mCurrProblemPosition).cehckresultProcess.processFileid = fileIds;
        }

        LogUtil.d("fileIds = " + CheckHouseUploadPresenter.parseFileResult(fileResultList));
        checkUpload();
    }

    /**
     * 筛选
     *
     * @param filterPosition 筛选的来源位置
     * @param stateType      问题状态
     */
    public void notifyList(int filterPosition, int stateType) {
        // Called from outside with a source index and a state type; -1 for either means no filter.
        // mStateType takes effect only in the online need-deal branch.
        this.mFilterPosition = filterPosition;
        mStateType = stateType;
        mSource = (mFilterPosition == -1) ? "" : mSourceList.get(mFilterPosition);
        mPageNum = 1;
        loadBuildingProblem();
    }

    /**
     * Check-all exists only in room mode, for random check or CheckTheDetails, with the same
     * eligibility rules as the count in notifyListTypeAdapter.
     */
    private void initCheckAll() {
        //抽检时生效
        if(isListType && LocalManager.getInstance().getIsRandomCheck()){
            tvCheckAll.setVisibility(View.VISIBLE);
            tvCheckAll.setOnClickListener(view -> {
                // A partial selection becomes a full one and a full one is cleared. With 3
                // selectable rows, 1 selected gives 3 and 3 selected gives 0.
                if (mBatchUploadList.size() < mBatchUploadCount) {
                    mBatchUploadList.clear();
                    for (CheckProblemBean item : mProblemList) {
                        if(item.id == 0){
                            continue;
                        }
                        if(item.problemState2 == CheckProblemType.ALREADY_PASS.getProblemState()){
                            mBatchUploadList.add(item);
                        }
                    }
                } else {
                    mBatchUploadList.clear();
                }
                mAdapter.notifyDataSetChanged();
                updateCheckAllState();
            });
            updateCheckAllState();
        }else if (mCheckStage == CheckStage.CheckTheDetails && isListType) {
            tvCheckAll.setVisibility(View.VISIBLE);
            tvCheckAll.setOnClickListener(view -> {
                if (mBatchUploadList.size() < mBatchUploadCount) {
                    mBatchUploadList.clear();
                    for (CheckProblemBean item : mProblemList) {
                        if(item.id == 0){
                            continue;
                        }
                        if(item.problemState2 != CheckProblemType.ALREADY_PASS.getProblemState()){
                            mBatchUploadList.add(item);
                        }
                    }
                } else {
                    mBatchUploadList.clear();
                }
                mAdapter.notifyDataSetChanged();
                updateCheckAllState();
            });
            updateCheckAllState();
        }
    }

    private void updateCheckAllState() {
        // Checked only when every selectable row is selected and at least one is, so 0 selectable
        // with nothing selected stays unchecked.
        Drawable drawable = getResources().getDrawable(mBatchUploadCount == mBatchUploadList.size() && !mBatchUploadList.isEmpty() ? R.drawable.icon_cb_checked : R.drawable.icon_cb_normal);
        // Bounds must be set explicitly for setCompoundDrawables to draw the icon.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvCheckAll.setCompoundDrawables(drawable,null,null,null);
    }

    /**
     * Returns the selected entry with the same id, or null when the row is not selected, is local
     * (id 0) or is already passed; with isToast the reason for those two cases is shown.
     */
    private CheckProblemBean isBatchUploadChecked(CheckProblemBean bean, boolean isToast) {
        if(bean.id == 0){
            if(isToast)ToastUtil.show("本地新增的问题不能销项");
            return null;
        }
        if(bean.problemState2 == CheckProblemType.ALREADY_PASS.getProblemState()){
            if(isToast)ToastUtil.show("已销项问题不能销项");
            return null;
        }

        for (CheckProblemBean item : mBatchUploadList) {
            if(bean.id == item.id){
                return item;
            }
        }
        return null;
    }

    /**
     * Random-check selection is matched by id alone, with no eligibility test.
     */
    private CheckProblemBean isBatchUploadCheckedWithRandomCheck(CheckProblemBean bean, boolean isToast){
        for (CheckProblemBean item : mBatchUploadList) {
            // A matching id counts as selected.
            if(bean.id == item.id){
                return item;
            }
        }
        return null;
    }

    /**
     * Toggles the row: the entry found by id is removed, otherwise the row is added.
     */
    private void updateBatchUploadList(CheckProblemBean bean) {
        CheckProblemBean isChecked = isBatchUploadChecked(bean, true);
        if (isChecked != null) {
            mBatchUploadList.remove(isChecked);
        } else {
            mBatchUploadList.add(bean);
        }
    }

    /**
     * Same toggle as updateBatchUploadList, using the random-check lookup.
     */
    private void updateBatchUploadListWithRandomCheck(CheckProblemBean bean){
        CheckProblemBean isChecked = isBatchUploadCheckedWithRandomCheck(bean, true);
        if (isChecked != null) {
            mBatchUploadList.remove(isChecked);
        } else {
            mBatchUploadList.add(bean);
        }
    }

    /**
     * Needs at least one selected row; after confirmation the list goes to the presenter, success
     * reloads the host activity's problems and failure toasts the message.
     */
    public void onBatchRecheckClick() {
        LogUtil.d(mBatchUploadList.toString());
        if (mBatchUploadList.isEmpty()) {
            ToastUtil.show("请选择需要通过的问题");
            return;
        }

        DialogManager.getInstance().showConfirmNoTitleDialog(mContext, "是否确定提交?", "取消", "确定", (dialog, view) -> {
            dialog.dismiss();
            showLoading();
            mPresenter.batchRecheckProblem(mBatchUploadList, new CheckHouseProblemListContract.BatchRecheckCallback() {

                @Override
                public void onSuccess() {
                    //刷新详情
                    FragmentActivity activity = getActivity();
                    if (activity instanceof CheckHouseDetailActivity) {
                        ((CheckHouseDetailActivity) activity).loadProblem();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    ToastUtil.show(msg);
                }
            });
        });
    }

    public void onBatchRandomCheckClick() {
        LogUtil.d(mBatchUploadList.toString());
        if (mBatchUploadList.isEmpty()) {
            ToastUtil.show("请选择需要通过的问题");
            return;
        }

        // Only ids are sent for random check.
        List<Integer> batchUploadIdList = new ArrayList<>();
        for (CheckProblemBean item : mBatchUploadList) {
            batchUploadIdList.add(item.id);
        }

        //批量抽检
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        builder.setTitle("批量抽检");
        //确认按钮监听
        builder.setPositiveButton("批量通过", (dialog, which) -> {
            dialog.dismiss();
            batchRandomCheck(batchUploadIdList, 1);
        });
        builder.setNegativeButton("批量不通过", (dialog, which) -> {
            dialog.dismiss();
            batchRandomCheck(batchUploadIdList, 2);
        });
        builder.setNeutralButton("取消", (dialog, which) -> dialog.dismiss());
        builder.show();

    }

    /**
     * Sends the ids with a result code and null for the two other presenter arguments; success
     * reloads the host activity's problems and failure toasts the message.
     */
    private void batchRandomCheck(List<Integer> problemIdList, int result){
        showLoading();
        mPresenter.batchRandomCheckProblem(problemIdList, null, null, result, new CheckHouseProblemListContract.BatchRecheckCallback() {
            @Override
            public void onSuccess() {
                //刷新详情
                FragmentActivity activity = getActivity();
                if (activity instanceof CheckHouseDetailActivity) {
                    ((CheckHouseDetailActivity) activity).loadProblem();
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show(msg);
            }
        });
    }
}
