/*
 * Drives a charge search screen: it loads a precinct's house tree page by page into a left list
 * and a right grid, runs keyword or plate searches into an inline result list, and opens
 * ChargeQueryDetailActivity for the chosen customer and house. Every request goes through
 * mHttpTask with a payload built by bllOn, and every answer comes back to onHttpSuccess or
 * onHttpFailure, which dispatch on the command string. The flags isBindLeft and isKeySearchMode,
 * together with pageIndexHouseTree, nowHouse and isClickCount, decide where each response lands,
 * so they must be set before the request that they route is sent. A version check runs alongside
 * the tree load, and onHttpFinish hides the loading views half a second after each request ends.
 */
package com.brirador.wygljava.fragment.charge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.dialog.listener.OnDialogClickListener;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.NoDoubleClickListener;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.charge.ChargeBaseActivity;
import com.brirador.wygljava.activity.charge.ChargeMainActivity;
import com.brirador.wygljava.activity.charge.ChargeMenuAddPopWindow;
import com.brirador.wygljava.activity.charge.ChargeQueryDetailActivity;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.bean.my.BVersionInfo;
import com.brirador.wygljava.agent.data.entity.charge.ChargeHouseTreeE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeSearchE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.CircleImageView;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.ItemAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @Info 搜索
 */
public class ChargeIndexFragment extends ChargeBaseFragment {

    /**
     * Request code that onActivityResult matches before it reads a scanned code's "result" extra.
     */
    public static int SCANNIN_GREQUEST_CODE = 888;

    // 页面布局
    private RelativeLayout titleBar;
    private LinearLayout lnlTitleLeft;
    public CircleImageView imvPhoto;
    public TextView txvPhoto, txvUserName;
    private ImageView imvMore, imvSearchReset, searchIcon;
    private EditText edtSearch;

    private TextView txvHouseTreePathAsPrecinct, txvHouseTreePathAsHouse , tvHouseName, tvSubmit;
    private LinearLayout lnlEmpty, llSelectHouse;
    private ListView lsvLeft, lsvKeySearchResult;
    private XRecyclerView lsvRight;
    private HouseTreeLeftAdapter.OnActionListener onLeftClick;
    private HouseTreeRightAdapter.OnActionListener onRightClick;
    private SearchResultAdapter adpResult;
    private HouseTreeRightAdapter adp;
    private List<ChargeHouseTreeE> lstHouseTree;
    private List<ChargeSearchE> lstResult;
    private B_Charge bllOn;
    private AlertDialog dlgCustomer;
    /**
     * pageIndex pages the keyword search and pageIndexHouseTree pages the house tree; selecting a
     * node resets the tree page to 0, and each load-more increments it before the request is sent.
     */
    private int pageIndex = 0, pageIndexHouseTree = 0;
    private final int pageSize = 50;
    /**
     * Set just before a tree request whose response should rebuild the left list; bindData clears
     * it again, so later tree responses go to the right grid.
     */
    private boolean isBindLeft; // 加载左侧列表
    /**
     * True while the last search came from the keyword box, which sends its response to the inline
     * result list; false for house-based searches, which go to bindSearchResult and may open the
     * detail screen at once.
     */
    private boolean isKeySearchMode;
    /**
     * Cleared by compareVersion, so in this fragment instance only the first version response that
     * differs from the stored name can show a prompt.
     */
    private boolean isCheckVersion = true;
    private boolean isShowLoading = false;
    /**
     * Node whose children are being loaded; it also supplies the path text in bindData and the
     * fallback house when a house search returns no customers.
     */
    private ChargeHouseTreeE nowHouse;


    // 搜索条件选择框
    private TextView tvSel;
    private LinearLayout lylt_sel;
    /**
     * Starts at -1 and is reset to -1 whenever the left list is rebuilt, and every left or right
     * click increments it. The automatic first selection in bindLeftView goes through onLeftClick
     * and takes it to 0, so an empty child list then does not trigger a search. A later user click
     * takes it to 1 or more, and an empty result for that node then starts a customer search
     * instead.
     */
    private int isClickCount = -1;

    @Override
    protected int getContentView() {
        return R.layout.fragment_charge_index;
    }

    @Override
    protected void initView(View view) {
        titleBar = view.findViewById(R.id.titleBar);
        lnlTitleLeft = view.findViewById(R.id.lnlTitleLeft);
        imvPhoto = view.findViewById(R.id.imvPhoto);
        txvPhoto = view.findViewById(R.id.txvPhoto);
        txvUserName = view.findViewById(R.id.txvUserName);
        // The user name is set once when the view is created; later changes reach this view only
        // through other code that writes txvUserName.
        txvUserName.setText(LocalStoreSingleton.getInstance().getUserName());
        imvMore = view.findViewById(R.id.imvMore);
        //添加输入控件
        edtSearch = view.findViewById(R.id.edtSearch);
        //edtSearch输入方式
        edtSearch.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        imvSearchReset = view.findViewById(R.id.imvSearchReset);
        searchIcon = view.findViewById(R.id.search_icon);

        // 搜索部分
        txvHouseTreePathAsPrecinct = view.findViewById(R.id.txvHouseTreePathAsPrecinct);
        txvHouseTreePathAsHouse = view.findViewById(R.id.txvHouseTreePathAsHouse);
        // 树形列表
        lsvLeft = view.findViewById(R.id.lsvLeft);
        lsvRight = view.findViewById(R.id.lsvRight);
        // Three columns per row; the decoration adds 2.5dp on each side of a cell and 10dp below
        // it.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 3);
        lsvRight.setLayoutManager(layoutManager);
        lsvRight.addItemDecoration(new HouseTreeRightAdapter.SpaceItemDecoration(Utils.dp2px(mActivity, 2.5f), Utils.dp2px(mActivity, 10f)));
        lsvRight.setPullRefreshEnabled(false); // 禁用下拉刷新
        lsvRight.setLoadingMoreProgressStyle(2);
        lnlEmpty = view.findViewById(R.id.lnlEmpty);
        lsvKeySearchResult = view.findViewById(R.id.lsvKeySearchResult);
        // Both adapters keep a reference to these same list objects, so the code updates them with
        // clear and addAll and then notifies; assigning new lists to these fields would leave the
        // adapters showing the old ones.
        lstResult = new ArrayList<>();
        adpResult = new SearchResultAdapter(mActivity, lstResult, edtSearch);
        lsvKeySearchResult.setAdapter(adpResult);
        lstHouseTree = new ArrayList<>();
        adp = new HouseTreeRightAdapter(mActivity, lstHouseTree);
        lsvRight.setAdapter(adp);
        lsvKeySearchResult.setVisibility(View.GONE);
        isKeySearchMode = false;

        // 地址选择条件
        tvHouseName = view.findViewById(R.id.tv_house_name);
        llSelectHouse = view.findViewById(R.id.ll_select_house);
        // 条件选择框
        lylt_sel = view.findViewById(R.id.lylt_sel);
        tvSel = view.findViewById(R.id.tv_sel);
        tvSubmit = view.findViewById(R.id.tv_submit);

        // For this company the search-type selector replaces the search icon, and the selector's
        // text later decides between plate search and customer/house search.
        if (GlobalApplication.getInstance().isCompanyHZM()){
            lylt_sel.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.GONE);
        }else{
            lylt_sel.setVisibility(View.GONE);
            searchIcon.setVisibility(View.VISIBLE);
        }

        if (GlobalApplication.getInstance().isCompanyLangShi()){
            llSelectHouse.setVisibility(View.VISIBLE);
        }

        // Hides the menu button that opens ChargeMenuAddPopWindow for these two companies.
        if(GlobalApplication.getInstance().isCompanyMD() || GlobalApplication.getInstance().isCompanyHaiLunBao())
            imvMore.setVisibility(View.GONE);

    }

    /**
     * Casts the host to ChargeMainActivity, so the fragment must be hosted by that activity;
     * returns null when there is no activity or no drawer.
     */
    private DrawerLayout getDrawerLayout() {
        if (mActivity != null) {
            if (((ChargeMainActivity) mActivity).drawerLayout != null)
                return ((ChargeMainActivity) mActivity).drawerLayout;
        }
        return null;
    }


    /**
     * The first tree load starts only when a precinct ID greater than 0 is stored; otherwise the
     * screen stays empty until refreshData is called from elsewhere.
     */
    @Override
    protected void initData() {
        bllOn = new B_Charge();
        if (LocalStoreSingleton.getInstance().getPrecinctID() > 0) {
            refreshData();
        }
    }

    /**
     * The keyboard request is made only while the drawer is closed, and the drawer listener is set
     * again on every resume, replacing the one set before.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getDrawerLayout() == null || !getDrawerLayout().isDrawerOpen(Gravity.START)) {
            showKeyBoard(300);
        }
        if (getDrawerLayout() != null) {
            getDrawerLayout().setDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerStateChanged(int arg0) {
                }

                @Override
                public void onDrawerSlide(View arg0, float arg1) {
                }

                @Override
                public void onDrawerOpened(View arg0) {
                    // Opening the drawer refreshes the "my" fragment, which in turn updates this
                    // fragment's header views.
                    ChargeMyFragment chargeMyFragment = ((ChargeMainActivity) mActivity).chargeMyFragment;
                    if (chargeMyFragment != null) {
                        // 每次打开抽屉时更新"我的"界面数据
                        chargeMyFragment.refreshData();
                        // 每次打开抽屉时同步更新搜索界面的工具栏数据
                        chargeMyFragment.updateChargeIndexFragmentHead();
                    }
                    //左侧抽屉设置解锁
                    getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    setAlwaysShowInput(false);
                    PublicFunction.closeKeyBoard(mActivity);
                }

                @Override
                public void onDrawerClosed(View arg0) {
                    //左侧抽屉设置锁定
                    getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    setAlwaysShowInput(true);
                    showKeyBoard(0);
                }
            });
        }
    }

    /**
     * The left adapter's static parent is cleared only if it was built with this fragment's
     * activity, so an adapter owned by a newer screen is left in place; without this the static
     * field would keep this adapter and its context after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (HouseTreeLeftAdapter.adpParent != null && HouseTreeLeftAdapter.adpParent.context == mActivity) {
            HouseTreeLeftAdapter.adpParent = null;
        }
    }

    private void setAlwaysShowInput(boolean isAlwaysShowInput) {
    }

    private void showKeyBoard(final long delayMillis) {
    }

    /**
     * onLeftClick and onRightClick are assigned here and used later by bindLeftView and the grid;
     * if the left list were bound before this runs, its automatic first selection would reach no
     * listener and no child request would be sent.
     */
    @Override
    protected void initListener() {

        // 查询条件选择列表, 配合tvSel使用
        lylt_sel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preselected item follows the current label: "人/房" gives index 0, anything
                // else gives 1.
                int check = tvSel.getText().equals("人/房") ? 0 : 1;

                final String[] strsel = new String[]{"人/房","车牌"};
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
                alertDialog.setTitle("请选择");
                // Picking an item dismisses the dialog, copies the label to tvSel and changes the
                // hint; the label is what runRunnableSearchCustomerAndHouse and onSelected test
                // later to choose plate handling.
                alertDialog.setSingleChoiceItems(strsel, check, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        tvSel.setText(strsel[which]);
                        if(which == 0){
                            edtSearch.setHint("请输入房号、客户名搜索");
                        }else{
                            edtSearch.setHint("请输入车牌号");
                        }

                    }
                });
                alertDialog.setNegativeButton("取消", null);
                alertDialog.show();
            }
        });

        lnlTitleLeft.setOnClickListener(v -> {
            if (getDrawerLayout() != null) {
                getDrawerLayout().openDrawer(Gravity.START);
            }
        });

        // The popup is anchored under the title bar.
        imvMore.setOnClickListener(v -> {
            ChargeMenuAddPopWindow window = new ChargeMenuAddPopWindow(mActivity);
            window.showPopupWindow(titleBar);
        });

        // Only the transition to empty text has an effect here; typing alone runs no search, since
        // searching starts from the enter or search key.
        edtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box hides the reset icon and clears the inline results, which also
                // hides their list.
                if (TextUtils.isEmpty(edtSearch.getText().toString().trim())) {
                    imvSearchReset.setVisibility(View.GONE);
                    bindKeySearchResult(new ArrayList<>());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        edtSearch.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both keys fire a request only on ACTION_UP, so the key-down event of the same
                // press does not send a second search. Returning false lets the editor go on
                // handling the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        String strSearch = edtSearch.getText().toString().trim();
                        if (!strSearch.isEmpty()) {
                            imvSearchReset.setVisibility(View.VISIBLE);
                            // A new keyword search always starts again from page 0.
                            runRunnableSearchCustomerAndHouse(strSearch, true);
                        } else {
                            imvSearchReset.setVisibility(View.GONE);
                            bindKeySearchResult(new ArrayList<>());
                        }
                    }
                }
                return false;
            }
        });

        imvSearchReset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pending requests are cancelled first; clearing the text then fires
                // afterTextChanged, which hides the reset icon and empties the result list.
                mHttpTask.cancelAllRequests();
                edtSearch.setText("");
            }
        });

        // 左侧点击事件
        onLeftClick = new HouseTreeLeftAdapter.OnActionListener() {

            // Selecting a left item resets the tree page, clears the grid with the loading view
            // shown, and requests that node's children, which the response then binds to the grid.
            @Override
            public void onContentClick(ChargeHouseTreeE t) {
                if (t != null) {
                    isShowLoading = true;
                    pageIndexHouseTree = 0;
                    ++isClickCount; //根据点击次数判断是否自动搜索
                    bindRightView(new ArrayList<>(), isShowLoading); // 清空右侧列表
                    nowHouse = t;
                    runRunnableGetHouseTree(t);
                    tvHouseName.setText(nowHouse.HouseName);
                }
            }
        };
        // 右侧点击事件
        onRightClick = new HouseTreeRightAdapter.OnActionListener() {

            // Drilling into a grid cell keeps the current cells until the response replaces them,
            // and shows lnlEmpty as the loading view meanwhile.
            @Override
            public void onContentClick(ChargeHouseTreeE t) {
                if (t != null) {
                    nowHouse = t;
                    pageIndexHouseTree = 0;
                    ++isClickCount; //根据点击次数判断是否自动搜索
                    lnlEmpty.setVisibility(View.VISIBLE);  // 弹出加载图标
                    runRunnableGetHouseTree(nowHouse);
                    tvHouseName.setText(nowHouse.HouseName);
                }
            }
        };

        // Touching the results closes the keyboard; returning false leaves scrolling and row
        // clicks working.
        lsvKeySearchResult.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PublicFunction.closeKeyBoard(mActivity);
                return false;
            }
        });

        // For XinTian a row click sends a house-only search with isKeySearchMode false, so the
        // answer passes through bindSearchResult and may add the whole-house entry; other
        // companies open the detail screen straight from the row.
        adpResult.setOnActionListener(new SearchResultAdapter.OnActionListener() {

            @Override
            public void onContentClick(ChargeSearchE t) {
                if(GlobalApplication.getInstance().isCompanyXinTian()) {
                    isKeySearchMode = false;
                    BaseRequestBean mData = new BaseRequestBean<ChargeSearchE>();
                    mData.t = bllOn;
                    mData.Data = ((B_Charge) mData.t).searchCustomerAndHouse(0, 20, null, t.HouseID);
                    mHttpTask.doRequest(mData);
                }else {
                    onSelected(t.CustomerID, t.CustomerName, t.HouseID, t.HouseName, t.ResKind, false, t.ownerPhone, "",t.ownerProperty);
                }
            }
        });
        adp.setOnActionListener(onRightClick);

        // Loading more asks for the next page of the same node; onHttpSuccess appends that page to
        // the grid instead of replacing it.
        lsvRight.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                LogUtil.d("刷新了-------------------");
            }

            @Override
            public void onLoadMore() {
                LogUtil.d("加载了-------------------");
                pageIndexHouseTree++;
                runRunnableGetHouseTree(nowHouse);
            }
        });

        // 查询按钮
        tvSubmit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                runRunnableSearchCustomerAndHouse(nowHouse);
            }
        });
    }

    /**
     * Asks the "my" fragment to refresh its notice data; it does nothing when the host has no such
     * fragment yet.
     */
    private void updateChargeMyFragmentData() {
        if (mActivity != null) {
            ChargeMyFragment chargeMyFragment = ((ChargeMainActivity) mActivity).chargeMyFragment;
            if (chargeMyFragment != null) {
                chargeMyFragment.refreshNotifyData();
            }
        }
    }

    /**
     * Checks the version without a loading dialog, then makes the stored precinct the root node.
     * bindData with isBindLeft set clears the left list and the grid, but it also resets
     * isBindLeft to false. That is why the flag is set again before the request, so that its
     * response rebuilds the left list.
     */
    public void refreshData() {
        checkVersion(false); // 检查版本
        // 搜素模块
        nowHouse = new ChargeHouseTreeE();
        nowHouse.ID = LocalStoreSingleton.getInstance().getPrecinctID();
        nowHouse.ResName = LocalStoreSingleton.getInstance().getPrecinctName();
        nowHouse.HouseName = nowHouse.ResName;
        isBindLeft = true;
        bindData(new ArrayList<>());
        isBindLeft = true;
        runRunnableGetHouseTree(nowHouse);
    }

    /**
     * Requests the children of t.ID at the current pageIndexHouseTree, so callers set the page
     * before calling.
     */
    private void runRunnableGetHouseTree(ChargeHouseTreeE t) {
        BaseRequestBean mData = new BaseRequestBean<>();
        mData.t = bllOn;
        mData.Data = ((B_Charge) mData.t).getHouseTree(t.ID, pageIndexHouseTree);
        mHttpTask.doRequest(mData);
    }

    // 请求客户和房屋数据
    private void runRunnableSearchCustomerAndHouse(ChargeHouseTreeE t) {
        mHttpTask.cancelAllRequests();
        isKeySearchMode = false;
        BaseRequestBean mData = new BaseRequestBean<ChargeSearchE>();
        mData.t = bllOn;
        mData.Data = ((B_Charge) mData.t).searchCustomerAndHouse(0, 20, null, t.ID);
        mHttpTask.doRequest(mData);
    }

    /**
     * Cancels pending requests and marks keyword mode so the response fills the inline list. For
     * the company with the selector, the "车牌" label sends a plate search that takes the keyword
     * and no paging; otherwise a paged customer/house search is sent with house 0.
     */
    private void runRunnableSearchCustomerAndHouse(String strKey, boolean isResetPageIndex) {
        // 搜索关键字查询
        showLoadingMessage();
        mHttpTask.cancelAllRequests();
        isKeySearchMode = true;
        if (isResetPageIndex) {
            pageIndex = 0;
        }
        BaseRequestBean mData = new BaseRequestBean<ChargeSearchE>();
        mData.t = bllOn;
        // 按车牌搜索
        if(GlobalApplication.getInstance().isCompanyHZM() && tvSel.getText().equals("车牌")){
            mData.Data = ((B_Charge) mData.t).searchCarID(strKey);
        }else{
            mData.Data = ((B_Charge) mData.t).searchCustomerAndHouse(pageIndex, pageSize, strKey, 0);
        }

        mHttpTask.doRequest(mData);
    }

    // 检查版本
    public void checkVersion(boolean isShowLoading) {
        if (isShowLoading)
            showLoadingMessage();
        BaseRequestBean mData = new BaseRequestBean<BVersionInfo>();
        BVersionInfo bll = new BVersionInfo();
        mData.t = bll;
        mData.Data = bll.getReqData(mActivity, LocalStoreSingleton.ChargeEasyVersionKey);
        mHttpTask.doRequest(mData, false);
    }

    /**
     * Dispatches on the command string: 2050 carries house-tree records, 2016 and 2019 carry
     * search records, and 4010 carries version info.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onHttpSuccess(BaseResponseData result, String strCommand) {
        super.onHttpSuccess(result, strCommand);

        if (strCommand.equals("2050")) {
            // The records are turned back into text with toString and parsed by fastjson into
            // typed objects, so Record's toString must yield a JSON array.
            List<ChargeHouseTreeE> currentList = result.Record;
            List<ChargeHouseTreeE> lstData = new ArrayList<ChargeHouseTreeE>();
            List<ChargeHouseTreeE> lstTemp;
            if (currentList != null && !currentList.isEmpty()) {
                lstTemp = JSON.parseArray(currentList.toString(), ChargeHouseTreeE.class);
            } else {
                lstTemp = new ArrayList<ChargeHouseTreeE>();
            }

            // For grid responses isNeedLoadingMore decides the outcome. On page 0 the parsed list
            // replaces the grid through bindData. On a later page the records are appended
            // straight to the adapter's list, and bindRightView then only notifies. A later page
            // whose first ID repeats the grid's first ID returns without binding anything.
            if (!isBindLeft) {
                // 刷新
                if (isNeedLoadingMore(lstTemp)) {
                    if (pageIndexHouseTree != 0) {
                        // 加载更多, 将请求下来的数据添加到原数据List中
                        adp.getList().addAll(lstTemp);
                    }
                } else {
                    return;
                }
            }
            lstData.addAll(lstTemp);
            bindData(lstData);
        } else if (strCommand.equals("2016") || strCommand.equals("2019")) {
            List<ChargeSearchE> currentList = result.Record;
            List<ChargeSearchE> lstTemp = new ArrayList<ChargeSearchE>();
            if (currentList != null && !currentList.isEmpty()) {
                lstTemp = JSON.parseArray(currentList.toString(), ChargeSearchE.class);
            } else {
                lstTemp = new ArrayList<ChargeSearchE>();
            }
            // House-based results may gain a synthetic entry for the whole house's arrears, while
            // keyword results go to the inline list unchanged.
            if (!isKeySearchMode) {

                // 是否根据全房产查询欠费
                String queryArrearsInAllHouse = LocalStoreSingleton.getInstance().getPosChargeEasyParamByName(
                        "收费易是否根据全房产查询欠费(1111为否 2222为是)").getDictionaryitemItemcode();

                // Only the item code "2222" enables the whole-house entry; any other code,
                // including "1111", leaves the list unchanged.
                boolean queryByHouse = "2222".equals(queryArrearsInAllHouse);
                // The extra entry copies the first record's customer, and its house comes from
                // that record for XinTian or from nowHouse otherwise. With one customer returned,
                // the list grows to two, so bindSearchResult shows a choice dialog instead of
                // opening that customer directly.
                if (!lstTemp.isEmpty() &&queryByHouse) {
                    ChargeSearchE t = new ChargeSearchE();
                    t.queryByHouse = true;
                    t.CustomerName = lstTemp.get(0).CustomerName;
                    t.CustomerID = lstTemp.get(0).CustomerID;
                    if (GlobalApplication.getInstance().isCompanyXinTian()){
                        t.HouseID = lstTemp.get(0).HouseID;
                        t.ResKind = lstTemp.get(0).ResKind;
                        t.HouseName = lstTemp.get(0).HouseName;
                    }else {
                        t.HouseID = nowHouse.ID;
                        t.ResKind = nowHouse.ResKind;
                        t.HouseName = nowHouse.ResName;
                    }
                    t.ownerPhone = lstTemp.get(0).ownerPhone;
                    lstTemp.add(t);
                }
                bindSearchResult(lstTemp);
            } else {
                bindKeySearchResult(lstTemp);
            }
        } else if (strCommand.equals("4010")) {
            BVersionInfo vInfo = (BVersionInfo) result.record;
            if (vInfo != null) {
                // 版本号为空或者0.0.0不需比较版本, 直接跳过
                if (vInfo.VersionName == null || "0.0.0".equals(vInfo.VersionName)) {
                    // The stored version name becomes the installed app version.
                    LocalStoreSingleton.getInstance().storeVersionName(Utils.getVersion(mActivity));
                } else {
                    // The stored name is updated before prompting. For company ID "2" it is set to
                    // the installed version, so a later check with the same server name prompts
                    // again. For others it is set to the server name, so the same server name does
                    // not prompt again.
                    if (!vInfo.getVersionName().equals(LocalStoreSingleton.getInstance().getVersionName()) && isCheckVersion) {
                        if ("2".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
                            LocalStoreSingleton.getInstance().storeVersionName(Utils.getVersion(mActivity));
                        } else {
                            LocalStoreSingleton.getInstance().storeVersionName(vInfo.getVersionName());
                        }
                        final BVersionInfo finalVInfo = vInfo;
                        // The prompt runnable runs only when the server version compares newer
                        // than the installed one, and only when feature text is present.
                        compareVersion(mActivity, vInfo, () -> {
                            if (!TextUtils.isEmpty(finalVInfo.VersionFeature)) {
                                // 处理版本更新说明中的换行
                                String versionFeature = finalVInfo.VersionFeature;
                                String versionText = "请升级！\r\n";
                                // Text containing "请升级！\r\n" keeps only what follows its first
                                // "\n", so "请升级！\r\n修复" becomes "修复". Otherwise each literal
                                // backslash followed by "n" becomes CRLF.
                                if (finalVInfo.VersionFeature.contains(versionText))
                                    versionFeature = finalVInfo.VersionFeature.substring(finalVInfo.VersionFeature.indexOf("\n") + 1, finalVInfo.VersionFeature.length());
                                else
                                    versionFeature = finalVInfo.VersionFeature.replaceAll("\\\\n", "\r\n");
                                // The button text depends on company ID "2", the same ID for which
                                // the click handler below keeps the dialog open.
                                String tips = "2".equals(LocalStoreSingleton.getInstance().getCompanyID()) ? "请立即前往应用商店或应用市场更新！" : "知道了";
                                DialogManager.getInstance().showUpdateVersionDialog(mActivity, finalVInfo.VersionName,
                                        versionFeature, "", tips,
                                        new OnDialogClickListener() {
                                            @Override
                                            public void onClick(com.brirador.delegate.dialog.AlertDialog dlg, View view) {
                                                // 公司ID为2时升级不允许取消
                                                if (!"2".equals(LocalStoreSingleton.getInstance().getCompanyID()))
                                                    dlg.dismiss();
                                            }
                                        });
                            }
                        });
                    }
                }
                // Runs for every non-null version record, whether or not a prompt was shown.
                updateChargeMyFragmentData();
            }
        }
    }

    // 检查是否是最后一页
    public boolean isNeedLoadingMore(List<ChargeHouseTreeE> temp) {
        // Load-more is enabled first and then turned off on the last page. A page of fewer than
        // 300 records counts as the last page, yet still returns true so it is bound. With 300 or
        // more records on a later page, a first ID equal to the grid's first ID marks a repeated
        // page and returns false. For example, 12 records on page 0 turn load-more off and return
        // true.
        lsvRight.setLoadingMoreEnabled(true);
        if (temp.size() < 300) {
            lsvRight.setLoadingMoreEnabled(false);
        } else {
            if (!(temp == null || lstHouseTree == null)) {
                if (pageIndexHouseTree != 0 && temp.get(0).ID == lstHouseTree.get(0).ID) {
                    lsvRight.setLoadingMoreEnabled(false);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onHttpFailure(BaseResponseData result, String strCommand) {
        // For tree requests, response code "-901" is handled as an empty result and skips the base
        // failure handling. After a user click on a node this can lead bindData into an automatic
        // customer search.
        if (strCommand.equals("2050")) {
            if (result != null && "-901".equals(result.NWRespCode)) {
                bindData(new ArrayList<>());
                return;
            }
        }
        super.onHttpFailure(result, strCommand);
    }

    @Override
    public void onHttpFinish() {
        // Hiding the loading views waits 500ms; onSelected removes this pending callback and runs
        // it at once instead.
        mHandler.postDelayed(onHttpFinishCallBack, 500);
    }

    // 延迟回调
    private Runnable onHttpFinishCallBack = new Runnable() {
        @Override
        public void run() {
            lnlEmpty.setVisibility(View.GONE);
            lsvRight.loadMoreComplete(); // 网络访问结束
            dialogDismiss();
        }
    };

    /**
     * The return value is the comparison state; onHttpSuccess ignores it and relies on the
     * runnable.
     */
    public int compareVersion(Context context, BVersionInfo vInfo, Runnable godo) {
        // isCheckVersion is cleared before comparing, so later version responses in this fragment
        // skip the prompt even when this one runs nothing. The names are compared part by part as
        // numbers: "2.10" against an installed "2.9" gives a positive result and runs godo; equal
        // names give 0.
        isCheckVersion = false;
        int state = Utils.compareVersionNames(vInfo.getVersionName(), Utils.getVersion(context));
        if (state > 0 && godo != null)
            godo.run();
        return state;
    }

    /**
     * A non-left response that is empty on page 0 for a user-clicked node starts a customer search
     * for nowHouse and returns before any view changes, so the grid keeps its last cells.
     */
    private void bindData(List<ChargeHouseTreeE> lstData) {
        if (!isBindLeft) {
            if (nowHouse != null) {
                // 当前处于"选择房号"页面下
                if (lstData.isEmpty() && pageIndexHouseTree == 0) {
                    if (isClickCount > 0) {
                        // 如果没有子节点, 自动触发搜索
                        runRunnableSearchCustomerAndHouse(nowHouse);
                        return;
                    }
                }
            }
        }
        // The path text is split at the first separator. "A->B->C" becomes "A > B > C", giving "A"
        // for the precinct view and " > B > C" for the house view, with the leading separator
        // kept; a name without "->" fills only the first view.
        String strHouseTreePath = nowHouse.HouseName.replace("->", " > ");
        String strHouseTree1 = strHouseTreePath;
        String strHouseTree2 = "";
        if (strHouseTreePath.contains(" > ")) {
            strHouseTree1 = strHouseTreePath.substring(0, strHouseTreePath.indexOf(" > "));
            strHouseTree2 = strHouseTreePath.substring(strHouseTreePath.indexOf(" > "), strHouseTreePath.length());
        }
        // Cleared before the grid is bound, so bindRightView hides the loading view once data
        // arrives.
        isShowLoading = false;
        txvHouseTreePathAsPrecinct.setText(strHouseTree1);
        txvHouseTreePathAsHouse.setText(strHouseTree2);
        // The left list is rebuilt once per refresh: the flag is consumed here and the click
        // counter restarts at -1.
        if (isBindLeft) {
            isBindLeft = false;
            isClickCount = -1;
            bindLeftView(lstData);
        } else {
            bindRightView(lstData, isShowLoading);
        }
    }

    // 绑定左侧
    private void bindLeftView(List<ChargeHouseTreeE> lstData) {
        HouseTreeLeftAdapter adp = new HouseTreeLeftAdapter(mActivity, lstData, -1);
        adp.setOnActionListener(onLeftClick);
        lsvLeft.setAdapter(adp);
        if (lstData != null && !lstData.isEmpty()) {
            if (lstData.get(0).lsChild != null && !lstData.get(0).lsChild.isEmpty()) {
                adp.select(lstData.get(0).lsChild.get(0));
            } else {
                adp.select(lstData.get(0));
            }
        } else {
            bindRightView(new ArrayList<>(), isShowLoading); // 清空右侧列表
        }
    }

    // 绑定右侧
    private void bindRightView(List<ChargeHouseTreeE> lstData, boolean isShowLoading) {
        if (pageIndexHouseTree == 0) {
            if (lstHouseTree != null && !lstHouseTree.isEmpty())
                lstHouseTree.clear();
            lstHouseTree.addAll(lstData);
        }
        adp.notifyDataSetChanged();
        lnlEmpty.setVisibility(isShowLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * One result opens the detail screen directly, several open a choice dialog, and none opens
     * the current node's house with customer ID 0.
     */
    private void bindSearchResult(List<ChargeSearchE> lstData) {
        if (lstData != null && !lstData.isEmpty()) {
            if (lstData.size() == 1) {
                onSelected(lstData.get(0).CustomerID, lstData.get(0).CustomerName, lstData.get(0).HouseID, lstData.get(0).HouseName, lstData.get(0).ResKind, lstData.get(0).queryByHouse, lstData.get(0).ownerPhone, "",lstData.get(0).ownerProperty);
            } else {

                // The previous dialog is dismissed, so only the newest choice list is on screen.
                if (dlgCustomer != null && dlgCustomer.isShowing())
                    dlgCustomer.dismiss();
                // 获取选择框
                ItemAlertDialog.ItemBuilder builder = new ItemAlertDialog.ItemBuilder(mActivity);
                builder.addTitle("请选择");
                for (ChargeSearchE result : lstData) {
                    // 显示客户类型名称
                    String customerType = TextUtils.isEmpty(result.CustomerTypeName) ? "" : " (" + result.CustomerTypeName.trim() + ")";
                    // 因房产欠费类型不返回客户名称, 故重置客户名称
                    String customerName = result.queryByHouse ? "房产全部欠费" : result.CustomerName;
                    String customerNameType = customerName + customerType;
                    // These two companies get the phone number on a second line, except on the
                    // whole-house entry.
                    if ((GlobalApplication.getInstance().isCompanyXinShiJi() || GlobalApplication.getInstance().isCompanyYaJuLeV10()) && !"房产全部欠费".equals(customerName)) {
                        // 附带显示电话号码
                        builder.addItem(customerNameType + "\n" + result.ownerPhone, new ItemAlertDialog.ItemBuilder.Callback() {
                            @Override
                            public void onItemClick(String strItem) {
                                onSelected(result.CustomerID, result.CustomerName, result.HouseID, result.HouseName, result.ResKind, result.queryByHouse, result.ownerPhone, "",result.ownerProperty);
                            }
                        });
                    } else {
                        builder.addItem(customerNameType, new ItemAlertDialog.ItemBuilder.Callback() {
                            @Override
                            public void onItemClick(String strItem) {
                                onSelected(result.CustomerID, result.CustomerName, result.HouseID, result.HouseName, result.ResKind, result.queryByHouse, result.ownerPhone, "",result.ownerProperty);
                            }
                        });
                    }
                }
                dlgCustomer = builder.create();
                // The dialog is shown only while the activity is not finishing.
                if (dlgCustomer != null && !dlgCustomer.isShowing() && !mActivity.isFinishing())
                    dlgCustomer.show();
            }
        } else {
            onSelected(0, "", nowHouse.ID, nowHouse.ResName, nowHouse.ResKind, false, "", "","");
        }
    }

    /**
     * The list is also hidden when the search box is empty, so a response that arrives after the
     * text was cleared stays out of sight.
     */
    private void bindKeySearchResult(List<ChargeSearchE> lstData) {
        lstResult.clear();
        lstResult.addAll(lstData);
        adpResult.notifyDataSetChanged();
        lsvKeySearchResult.setVisibility(edtSearch.getText().toString().trim().isEmpty() || lstResult.isEmpty() ? View.GONE :
                View.VISIBLE);
    }

    // 选择房号
    private void onSelected(long customerID, String customerName, long houseID, String houseName, String resKind, boolean queryByHouse, String ownerPhone, String eventKey,String ownerProperty) {
        setAlwaysShowInput(false);
        mHandler.removeCallbacks(onHttpFinishCallBack);
        onHttpFinishCallBack.run();
        LocalStoreSingleton.getInstance().storeTempPay(null);

        if(GlobalApplication.getInstance().isCompanyHZM() && tvSel.getText().equals("车牌"))
            LocalStoreSingleton.getInstance().storeParkID(edtSearch.getText().toString().trim());
        else
            LocalStoreSingleton.getInstance().storeParkID("");

        Intent intent = new Intent(mActivity, ChargeQueryDetailActivity.class);
        intent.putExtra("CustomerID", customerID);
        intent.putExtra("CustomerName", customerName);
        intent.putExtra("ownerProperty",ownerProperty);
        intent.putExtra("HouseID", houseID);
        intent.putExtra("HouseName", houseName);
        intent.putExtra("ResKind", resKind);

        // For YaTai, queryByHouse comes from the search mode rather than from the entry: any
        // search that was not started from the keyword box opens as a house query.
        if(GlobalApplication.getInstance().isCompanyYaTai()){
            intent.putExtra("queryByHouse", !isKeySearchMode);
        }else{
            intent.putExtra("queryByHouse", queryByHouse);
        }

        intent.putExtra("ownerPhone", ownerPhone);

        if (!TextUtils.isEmpty(eventKey)) {
            intent.putExtra("chargeBundleId", eventKey);
        }
        // The detail screen is started only while the fragment is attached; the delayed reset
        // below is posted either way.
        if(isAdded()){
            startActivity(intent);
        }
        // Clearing the box 500ms later also fires afterTextChanged, which empties and hides the
        // inline results.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                edtSearch.setText("");
                setAlwaysShowInput(true);
            }
        }, 500);
    }

    /**
     * 扫描二维码
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            // 二维码或者条形码
            case Activity.RESULT_OK:
                if (requestCode == SCANNIN_GREQUEST_CODE) {
                    //处理扫描结果
                    String str = data.getStringExtra("result");
                    JSONObject obj = null;
                    try {
                        obj = JSON.parseObject(str);
                    } catch (Exception e) {
                    }
                    if (obj == null) {
                        ToastUtil.show("无效的数据格式");
                        return;
                    } else {
                        // The stored precinct ID is compared as text with the code's "precinctId":
                        // with 15 stored, only "15" passes. Any other value asks the user to
                        // switch to the named project.
                        if (!(LocalStoreSingleton.getInstance().getPrecinctID() + "").equals(obj.getString("precinctId"))) {
                            ToastUtil.show("请切换至项目：" + obj.getString("precinctName"));
                            return;
                        }
                    }

                    LogUtil.d("chargeBundleId=" + obj.getString("chargeBundleId"));
                    LogUtil.d("precinctId=" + obj.getString("precinctId"));
                    LogUtil.d("precinctName=" + obj.getString("precinctName"));
                    LogUtil.d("houseId=" + obj.getString("houseId"));
                    LogUtil.d("houseName=" + obj.getString("houseName"));
                    LogUtil.d("houseType=" + obj.getString("houseType"));
                    LogUtil.d("customerId=" + obj.getString("customerId"));
                    LogUtil.d("customerName=" + obj.getString("customerName"));
                    // A missing or non-numeric customerId or houseId only shows a toast.
                    long customerId, houseId;
                    try {
                        customerId = Long.parseLong(obj.getString("customerId"));
                        houseId = Long.parseLong(obj.getString("houseId"));
                    } catch (NumberFormatException e) {
                        ToastUtil.show("无效的数据格式");
                        return;
                    }
                    // The code's houseType is passed as the house kind, and its chargeBundleId as
                    // eventKey, which becomes the "chargeBundleId" extra when non-empty.
                    onSelected(customerId, obj.getString("customerName"), houseId, obj.getString("houseName"), obj.getString("houseType"), false, "", obj.getString("chargeBundleId"),"");
                }
                break;
        }
    }


    /**
     * Renders the keyword results; it keeps the fragment's list and search box, so every bind
     * highlights the text that is in the box at that moment.
     */
    private static class SearchResultAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        private List<ChargeSearchE> list;
        private OnActionListener listener;
        private EditText edtSearch;

        public SearchResultAdapter(Context context, List<ChargeSearchE> list, EditText edtSearch) {
            this.context = context;
            this.list = list;
            this.edtSearch = edtSearch;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup raw) {
            final ChargeSearchE t = list.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.basic_list_item_charge_search_keyword_result, null);
                holder = new ViewHolder();
                holder.lnlContent = (LinearLayout) convertView.findViewById(R.id.lnlContent);
                holder.txvCustomerName = (TextView) convertView.findViewById(R.id.txvCustomerName);
                holder.txvHouseName = (TextView) convertView.findViewById(R.id.txvHouseName);
                holder.txvHelpInput = (TextView) convertView.findViewById(R.id.txvHelpInput);
                holder.txvCustomerTypeName = (TextView) convertView.findViewById(R.id.txvCustomerTypeName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The keyword is read at each bind, so rows drawn after the text changes highlight the
            // new text.
            int textHighLightColor = context.getResources().getColor(R.color.text_action_bar_color);
            String strKeyWord = edtSearch.getText().toString().trim();
            holder.txvCustomerName.setText(Utils.highLightKeyText(textHighLightColor, t.CustomerName, strKeyWord));
            holder.txvHouseName.setText(Utils.highLightKeyText(textHighLightColor, ChargeBaseActivity.getHouseNameFormatStr(t.HouseName), strKeyWord));
            holder.txvHelpInput.setText(Utils.highLightKeyText(textHighLightColor, t.HelpInput, strKeyWord));
            // Rows with no help-input text hide that view, and recycled rows get both the text and
            // the visibility set again.
            holder.txvHelpInput.setVisibility(TextUtils.isEmpty(t.HelpInput) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(t.CustomerTypeName)) {
                holder.txvCustomerTypeName.setText(t.CustomerTypeName.trim());
            } else {
                holder.txvCustomerTypeName.setText("");
            }
            // The click listener is set again on every bind, so a recycled row reports its current
            // item.
            holder.lnlContent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onContentClick(t);
                }
            });
            return convertView;
        }

        private class ViewHolder {
            public LinearLayout lnlContent;
            public TextView txvCustomerName;
            public TextView txvHouseName;
            public TextView txvHelpInput, txvCustomerTypeName;
        }

        public interface OnActionListener {
            void onContentClick(ChargeSearchE t);
        }

        public void setOnActionListener(OnActionListener l) {
            listener = l;
        }
    }

    /**
     * Fills the right grid from the fragment's lstHouseTree, coloring each cell by arrearsStatus,
     * and sends cell clicks to the listener set through setOnActionListener.
     */
    private static class HouseTreeRightAdapter extends RecyclerView.Adapter {
        private Context context;
        private LayoutInflater inflater;
        private List<ChargeHouseTreeE> list;
        private OnActionListener mListener;

        public HouseTreeRightAdapter(Context context, List<ChargeHouseTreeE> list) {
            this.context = context;
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = inflater.inflate(R.layout.basic_list_item_charge_search_house_tree_right, parent, false);
            return new ViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            final ChargeHouseTreeE t = list.get(position);
            int background = R.drawable.charge_search_by_house_tree_right_grid_item; //正常
            // Any status other than 1 or 2 keeps the normal background.
            if (t.arrearsStatus == 1) {
                background = R.drawable.charge_search_by_house_tree_right_grid_item_green; //缴费
            } else if (t.arrearsStatus == 2) {
                background = R.drawable.charge_search_by_house_tree_right_grid_item_red; //欠费
            }
            viewHolder.txvName.setBackgroundResource(background);
            viewHolder.txvName.setTextColor(Color.parseColor("#666666"));
            viewHolder.txvName.setText(t.ResName);
            viewHolder.txvName.setOnClickListener(new NoDoubleClickListener() {

                @Override
                public void onNoDoubleClick(View v) {
                    mListener.onContentClick(t);
                }
            });
        }

        /**
         * Returns the backing list itself; onHttpSuccess appends later pages to it directly.
         */
        public List<ChargeHouseTreeE> getList() {
                return list;
        }

        @Override
        public int getItemCount() {
                return list.size();
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            public TextView txvName;

            public ViewHolder(View itemView) {
                super(itemView);
                txvName = (TextView) itemView.findViewById(R.id.txvName);
            }
        }

        public void setOnActionListener(OnActionListener l) {
            mListener = l;
        }

        public interface OnActionListener {
            void onContentClick(ChargeHouseTreeE t);
        }

        /**
         * Each cell gets spaceH on both sides and spaceV below, so neighbouring cells sit 2 ×
         * spaceH apart: 5dp with the 2.5dp passed in initView.
         */
        public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
            private int spaceH, spaceV;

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

    /**
     * A two-level list: items that have children draw as a grey header with a nested list of
     * children, and leaf items can be selected. The static adpParent and selectedHouseID are
     * shared by the top adapter and every nested child adapter, so a selection in any nested list
     * highlights across the whole tree.
     */
    private static class HouseTreeLeftAdapter extends BaseAdapter {
        /**
         * Set only by the three-argument constructor used for the top list, so select refreshes
         * the whole tree from the top.
         */
        private static HouseTreeLeftAdapter adpParent;
        private Context context;
        private LayoutInflater inflater;
        private List<ChargeHouseTreeE> list;
        private OnActionListener listener;
        /**
         * One selection shared by every instance; the top-level constructor resets it to the value
         * passed in.
         */
        private static long selectedHouseID = -1;

        public HouseTreeLeftAdapter(Context context, List<ChargeHouseTreeE> list,
                                    long selectedHouseID) {
            this.context = context;
            this.list = list;
            adpParent = this;
            HouseTreeLeftAdapter.selectedHouseID = selectedHouseID;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Used for nested child lists; it leaves both static fields untouched.
         */
        public HouseTreeLeftAdapter(Context context, List<ChargeHouseTreeE> list) {
            this.context = context;
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public List<ChargeHouseTreeE> getList() {
            return list;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup raw) {
            final ChargeHouseTreeE t = list.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.basic_list_item_charge_search_house_tree_left, null);
                holder = new ViewHolder();
                holder.txvName = (TextView) convertView.findViewById(R.id.txvName);
                holder.lsvChild = (FullSizeListView) convertView.findViewById(R.id.lsvChild);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.txvName.setText(t.ResName);
            // Header rows are recycled too, so this branch resets text size and minimum height and
            // removes a click listener a leaf row may have set.
            if (t.lsChild != null && !t.lsChild.isEmpty()) {
                holder.txvName.setTextColor(Color.parseColor("#666666"));
                holder.txvName.setBackgroundColor(Color.parseColor("#E2E2E2"));
                holder.txvName.setTextSize(12);
                holder.txvName.setMinHeight(0);
                // The child list gets this adapter's listener, so leaf clicks at any depth reach
                // onLeftClick.
                bindChild(holder.lsvChild, t.lsChild, listener);
                holder.lsvChild.setVisibility(View.VISIBLE);
                holder.txvName.setOnClickListener(null);
            } else {
                // Only the leaf whose ID matches the shared selection is drawn highlighted on
                // white.
                if (t.ID == selectedHouseID) {
                    holder.txvName.setTextColor(context.getResources().getColor(R.color.MainColor));
                    holder.txvName.setBackgroundColor(Color.WHITE);
                } else {
                    holder.txvName.setTextColor(Color.parseColor("#666666"));
                    holder.txvName.setBackgroundColor(Color.TRANSPARENT);
                }
                holder.txvName.setTextSize(16);
                holder.txvName.setMinHeight(Utils.dp2px(context, 50));
                holder.lsvChild.setVisibility(View.GONE);
                holder.txvName.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The click selects the item at this row's position, passed into the
                        // listener as a final value.
                        select(list.get(position));
                    }
                });
            }
            return convertView;
        }

        /**
         * Records the selection, rebinds the top list, which rebuilds the nested adapters with the
         * new highlight, and then tells this adapter's listener.
         */
        public void select(ChargeHouseTreeE t) {
            selectedHouseID = t.ID;
            if (adpParent != null){
                adpParent.notifyDataSetChanged();
            }
            if (listener != null)
                listener.onContentClick(t);
        }

        private class ViewHolder {
            public TextView txvName;
            public FullSizeListView lsvChild;
        }

        public interface OnActionListener {
            void onContentClick(ChargeHouseTreeE t);
        }

        public void setOnActionListener(OnActionListener l) {
            listener = l;
        }

        /**
         * A new child adapter is created on every bind of a header row, carrying the listener
         * passed in.
         */
        private void bindChild(FullSizeListView lsvChild, List<ChargeHouseTreeE> list,
                               OnActionListener mListener) {
            HouseTreeLeftAdapter adp = new HouseTreeLeftAdapter(context, list);
            adp.setOnActionListener(mListener);
            lsvChild.setAdapter(adp);
        }
    }
}
