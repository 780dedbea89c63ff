/*
 * Lets the user pick a customer and house for a charge, then returns the choice to the caller
 * through setResult. The first house-tree response (interface "2050") fills the left list. Its
 * first leaf, or the first child of its first group, is selected automatically, which loads that
 * node's children into a three-column grid that pages through load-more. Tapping a grid cell
 * drills one level further down; when a clicked node has no children, a customer lookup ("2016")
 * for it runs, and its result is returned directly or through a chooser dialog. Pressing enter in
 * the search field runs a paged keyword search instead, and its matches fill a separate list.
 * Every request goes through the shared mHttpTask and comes back through onHttpSuccess, keyed by
 * interface code.
 */
package com.brirador.wygljava.activity.charge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.widget.NoDoubleClickListener;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargeHouseTreeE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeSearchE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.ItemAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Browse state (tree paging, current node, click count) and keyword-search state share bllOn and
 * mHttpTask. A keyword search therefore cancels any tree request still in flight.
 */
public class ChargeSearchByHouseTreeActivity extends ChargeBaseActivity {
    private ImageView imvBack;
    private EditText edtSearch;
    private ImageView imvSearchReset;
    private TextView txvHouseTreePathAsPrecinct;
    private TextView txvHouseTreePathAsHouse;
    private XRecyclerView lsvRight;
    private Button btnAction;
    private ListView lsvLeft;
    private HouseTreeLeftAdapter.OnActionListener onLeftClick;
    private HouseTreeRightAdapter.OnActionListener onRightClick;

    private HouseTreeRightAdapter adp;
    private List<ChargeHouseTreeE> lstHouseTree;

    private ListView lsvKeySearchResult;
    private SearchResultAdapter adpResult;
    private List<ChargeSearchE> lstResult;
    /**
     * Set by whichever customer search ran last. onHttpSuccess uses it to send a "2016" response
     * to the keyword list (true) or to the pick-one flow of bindSearchResult (false).
     */
    private boolean isKeySearchMode;
    /**
     * Page of the keyword search; it goes back to 0 on each search started from the keyboard.
     */
    private int pageIndex = 0;
    /**
     * Page of the grid for nowHouse. It is reset to 0 on every node click and raised by load-more;
     * page 0 replaces the grid, while later pages append to it.
     */
    private int pageIndexHouseTree = 0;
    private final int pageSize = 50;

    private boolean isChargeAll = false; //是否是全客户收费
    private boolean isSelectPrecinct = false;   //是否可直接选择管理处
    private B_Charge bllOn;

    /**
     * True until the first house-tree response arrives. That response fills the left list instead
     * of the grid, and binding it clears the flag.
     */
    private boolean isBindLeft;

    /**
     * Node whose children are requested and shown. It also supplies the path header and, when it
     * has no customers, the house that bindSearchResult returns.
     */
    private ChargeHouseTreeE nowHouse;

    /**
     * Starts at -1 and is set back to -1 when the left list is bound. The automatic select in
     * bindLeftView raises it to 0, so only a later click (value above 0) lets an empty child list
     * fall through to a customer lookup in bindData.
     */
    private int isClickCount = -1;

    @Override
    protected int getContentView() {
        return R.layout.a_charge_search_by_house_tree;
    }

    @Override
    protected void initView() {
        setStatusBar(Color.parseColor("#eeeeee"), true);
        isChargeAll = getIntent().getBooleanExtra("isChargeAll", false);
        imvBack = (ImageView) findViewById(R.id.imvBack);
        edtSearch = (EditText) findViewById(R.id.edtSearch);
        // Only the soft keyboard's layout is set here; the field's key listener is left unchanged.
        edtSearch.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        imvSearchReset = (ImageView) findViewById(R.id.imvSearchReset);
        txvHouseTreePathAsPrecinct = (TextView) findViewById(R.id.txvHouseTreePathAsPrecinct);
        txvHouseTreePathAsHouse = (TextView) findViewById(R.id.txvHouseTreePathAsHouse);
        btnAction = (Button) findViewById(R.id.btnAction);

        lsvLeft = (ListView) findViewById(R.id.lsvLeft);
        lsvRight = (XRecyclerView) findViewById(R.id.lsvRight);

        // Three columns. The decoration pads each cell 2.5dp left and right (5dp between
        // neighbours) and 10dp below.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 3);
        lsvRight.setLayoutManager(gridLayoutManager);
        HouseTreeRightAdapter.SpaceItemDecoration itemDecoration = new HouseTreeRightAdapter.SpaceItemDecoration(Utils.dp2px(mActivity, 2.5f), Utils.dp2px(mActivity, 10f));
        lsvRight.addItemDecoration(itemDecoration);
        //禁用下拉刷新
        lsvRight.setPullRefreshEnabled(false);
        if (!HttpTask.getIsSaasServer()) {
            lsvRight.setPullRefreshEnabled(false);
        }
        lsvRight.setLoadingMoreProgressStyle(2);

        lsvKeySearchResult = (ListView) findViewById(R.id.lsvKeySearchResult);
        lstResult = new ArrayList<>();
        // The adapter gets the search field so each row can highlight the current keyword when it
        // is bound.
        adpResult = new SearchResultAdapter(mActivity, lstResult, edtSearch);
        lsvKeySearchResult.setAdapter(adpResult);

        lstHouseTree = new ArrayList<>();
        // The grid adapter and the activity share lstHouseTree, so in-place edits by bindRightView
        // and by load-more appends need only a notify.
        adp = new HouseTreeRightAdapter(mActivity, lstHouseTree);
        lsvRight.setAdapter(adp);

        // Browse mode is the default; initData switches to the result list when isChargeAll is
        // set.
        lsvKeySearchResult.setVisibility(View.GONE);
        isKeySearchMode = false;
    }

    @Override
    protected void initData() {
        // In all-customer mode the tree lists are hidden and the result list stays visible
        // whatever it holds, because bindKeySearchResult only toggles it outside this mode.
        if (isChargeAll) {
            edtSearch.setHint("请输入客户名称搜索");
            lsvKeySearchResult.setVisibility(View.VISIBLE);
            lsvRight.setVisibility(View.GONE);
            lsvLeft.setVisibility(View.GONE);
        }
        btnAction.setVisibility(isSelectPrecinct ? View.VISIBLE : View.GONE);
        bllOn = new B_Charge();
        isBindLeft = true;
        // Browsing starts from the stored precinct; with isBindLeft true, the response becomes the
        // left list rather than the grid.
        nowHouse = new ChargeHouseTreeE();
        nowHouse.ID = LocalStoreSingleton.getInstance().getPrecinctID();
        nowHouse.ResName = LocalStoreSingleton.getInstance().getPrecinctName();
        nowHouse.HouseName = nowHouse.ResName;
        runRunnableGetHouseTree(nowHouse);
    }

    @Override
    protected void initListener() {
        imvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field, whether cleared by typing or by the reset icon, hides the icon
                // and empties the results. Searches themselves run only from onKey.
                if (TextUtils.isEmpty(edtSearch.getText().toString().trim())) {
                    imvSearchReset.setVisibility(View.GONE);
                    bindKeySearchResult(new ArrayList<ChargeSearchE>());
                }
            }
        });
        edtSearch.setOnKeyListener(new View.OnKeyListener() {
            // The search fires only on key-up, so one press sends one request. Returning false
            // leaves the event to the default handling.
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
// 回车键 或 搜索键
                if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    String key = edtSearch.getText().toString().trim();
                    if (!key.isEmpty()) {
                        imvSearchReset.setVisibility(View.VISIBLE);
                        //执行业务
                        runRunnableSearchCustomerAndHouse(key, true);
                    } else {
                        imvSearchReset.setVisibility(View.GONE);
                        bindKeySearchResult(new ArrayList<ChargeSearchE>());
                    }
                }
                return false;
            }
        });
        imvSearchReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending requests are cancelled before clearing so a late response cannot refill
                // the list. setText("") then triggers afterTextChanged, which hides the icon and
                // empties the results.
                mHttpTask.cancelAllRequests();
                edtSearch.setText("");
            }
        });
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the stored precinct itself, with customer ID 0 and the precinct flag
                // set.
                onSelected(0, "", LocalStoreSingleton.getInstance().getPrecinctID(), LocalStoreSingleton.getInstance().getPrecinctName(), "", true, "");
            }
        });
        onLeftClick = new HouseTreeLeftAdapter.OnActionListener() {

            @Override
            public void onContentClick(ChargeHouseTreeE house) {
                // Left-list and grid clicks both restart paging at 0 and raise isClickCount before
                // requesting the node's children; bindData decides what an empty answer leads to.
                if (house != null) {
                    nowHouse = house;
                    pageIndexHouseTree = 0;
                    isClickCount++;
                    runRunnableGetHouseTree(house);
                }
            }
        };

        onRightClick = new HouseTreeRightAdapter.OnActionListener() {
            @Override
            public void onContentClick(ChargeHouseTreeE data) {
                if (data != null) {
                    nowHouse = data;
                    pageIndexHouseTree = 0;
                    isClickCount++;
                    runRunnableGetHouseTree(nowHouse);
                }
            }
        };

        lsvKeySearchResult.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the result list hides the keyboard. Returning false lets the list still
                // scroll and take clicks.
                PublicFunction.closeKeyBoard(mActivity);
                return false;
            }
        });
        adpResult.setOnActionListener(new SearchResultAdapter.OnActionListener() {
            @Override
            public void onContentClick(ChargeSearchE data) {
                onSelected(data.CustomerID, data.CustomerName, data.HouseID, data.HouseName, data.ResKind, data.ownerPhone);
            }
        });
        // Grid clicks drill down through the same path as left-list clicks.
        adp.setOnActionListener(onRightClick);
        lsvRight.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                LogUtil.d("刷新了-------------------");
            }

            @Override
            public void onLoadMore() {
                LogUtil.d("加载了-------------------");
                // Asks for the next page of the same node; onHttpSuccess appends the response.
                pageIndexHouseTree++;
                runRunnableGetHouseTree(nowHouse);
            }
        });
    }

    /**
     * 至少<br>
     * 两个中文<br>
     * 或<br>
     * 三个英文或数字<br>
     */
    public static boolean lengthFilter(String s) {
        // Counts CJK ideographs in U+4E00–U+9FA5 and ASCII letters or digits separately; other
        // characters count toward neither. For example, "ab1" gives 3 and passes, while "张a" gives
        // one of each and fails.
        int digitCount = 0;
        int ChineseCount = 0;
        for (int i = 0; i < s.length(); i++) {
            char temp = s.charAt(i);
            if ((temp >= 0x4E00) && (temp <= 0x9FA5)) {
                ChineseCount++;
            } else if (temp >= 'a' && temp <= 'z' || temp >= 'A' && temp <= 'Z' || temp >= '0' && temp <= '9') {
                digitCount++;
            }
        }
        return ChineseCount >= 2 || digitCount >= 3;
    }

    /**
     * Requests the page pageIndexHouseTree of the given node's children; the answer arrives as
     * "2050". Earlier requests are not cancelled here.
     */
    private void runRunnableGetHouseTree(ChargeHouseTreeE data) {
        showLoadingMessage();
        BaseRequestBean bean = new BaseRequestBean();
        bean.t = bllOn;
        bean.Data = bllOn.getHouseTree(data.ID, pageIndexHouseTree);
        mHttpTask.doRequest(bean);
    }

    /**
     * Looks up customers of one node (page 0, 20 rows, no keyword) in non-keyword mode, so the
     * "2016" response goes to bindSearchResult and ends in a selection.
     */
    private void runRunnableSearchCustomerAndHouse(ChargeHouseTreeE precinct) {
        mHttpTask.cancelAllRequests();
        this.isKeySearchMode = false;
        showLoadingMessage();
        BaseRequestBean bean = new BaseRequestBean();
        bean.t = bllOn;
        bean.Data = bllOn.searchCustomerAndHouse(0, 20, null, precinct.ID);
        mHttpTask.doRequest(bean);
    }

    /**
     * Cancels in-flight requests, switches to keyword mode and, when isSearch is true, restarts at
     * page 0. All-customer mode sends a different query on bllOn. Results go to
     * bindKeySearchResult.
     */
    private void runRunnableSearchCustomerAndHouse(String keyWord, boolean isSearch) {
        showLoadingMessage();
        mHttpTask.cancelAllRequests();
        this.isKeySearchMode = true;
        if (isSearch) {
            this.pageIndex = 0;
        }
        BaseRequestBean bean = new BaseRequestBean();
        bean.t = bllOn;
        if (isChargeAll) {
            bean.Data = bllOn.searchCustomerAndHouseJinYinLei(this.pageIndex, pageSize, keyWord, 0L);
        } else {
            bean.Data = bllOn.searchCustomerAndHouse(this.pageIndex, pageSize, keyWord, 0L);
        }
        mHttpTask.doRequest(bean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData baseResponseData, String interfaceCode) {
        super.onHttpSuccess(baseResponseData, interfaceCode);
        if (interfaceCode.equals("2050")) {
            // Record is turned back into JSON text and parsed into entities; a null or empty
            // Record leaves an empty list.
            List list = baseResponseData.Record;
            List<ChargeHouseTreeE> res = new ArrayList<>();
            List<ChargeHouseTreeE> lstHouse = new ArrayList<>();
            if (list != null && !list.isEmpty()) {
                lstHouse = JSON.parseArray(list.toString(), ChargeHouseTreeE.class);
            }
            // Pages after the first are appended straight to the grid's list here, because
            // bindRightView replaces the list only on page 0. The first response (isBindLeft) is
            // never appended.
            if (pageIndexHouseTree != 0 && !isBindLeft) {
                adp.getList().addAll(lstHouse);
            }
            res.addAll(lstHouse);
            bindData(res);
        } else if (interfaceCode.equals("2016")) {
            List houseList = baseResponseData.Record;
            List<ChargeSearchE> lstHouse = new ArrayList<>();
            if (houseList != null && !houseList.isEmpty()) {
                lstHouse = JSON.parseArray(houseList.toString(), ChargeSearchE.class);
            }
            // The same interface code serves both searches, so the current mode picks the target.
            if (!isKeySearchMode) {
                bindSearchResult(lstHouse);
            } else {
                bindKeySearchResult(lstHouse);
            }
        }
    }

    @Override
    public void onHttpFailure(BaseResponseData baseResponseData, String interfaceCode) {
        // A "2050" failure carrying code -901 is handled like an empty child list, so it can still
        // lead to a customer lookup in bindData. Every other failure goes to the base handler.
        if (interfaceCode.equals("2050") && baseResponseData != null && "-901".equals(baseResponseData.NWRespCode)) {
            bindData(new ArrayList<ChargeHouseTreeE>());
        } else {
            super.onHttpFailure(baseResponseData, interfaceCode);
        }
    }

    /**
     * Ends the grid's load-more spinner and dismisses the loading dialog.
     */
    private Runnable onHttpFinishCallBack = new Runnable() {

        @Override
        public void run() {

            lsvRight.loadMoreComplete();

            dialogDismiss();
        }
    };

    @Override
    public void onHttpFinish() {
        // Runs the cleanup 500 ms after each request finishes.
        mHandler.postDelayed(onHttpFinishCallBack, 500);
    }

    @Override
    public void finish() {
        // A pending delayed cleanup is dropped and run at once, so the dialog and spinner close
        // before the screen does.
        mHandler.removeCallbacks(onHttpFinishCallBack);
        onHttpFinishCallBack.run();
        PublicFunction.closeKeyBoard(mActivity);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // adpParent is static. It is cleared only if it still points at this screen's left
        // adapter, so the field no longer holds that adapter and its context after destroy.
        if (HouseTreeLeftAdapter.adpParent != null && HouseTreeLeftAdapter.adpParent == lsvLeft.getAdapter()) {
            HouseTreeLeftAdapter.adpParent = null;
        }
        super.onDestroy();
    }

    private void bindData(List<ChargeHouseTreeE> data) {
        // An empty first page for a node the user clicked means there is no lower level, so the
        // customer lookup for nowHouse runs instead of showing an empty grid. The automatic select
        // after binding the left list has isClickCount 0 and does not qualify.
        if (!isBindLeft && nowHouse != null && data.isEmpty() && pageIndexHouseTree == 0 && isClickCount > 0) {
            runRunnableSearchCustomerAndHouse(nowHouse);
            return;
        }
        // The path is split at its first separator. For example, "A->B->C" becomes "A > B > C",
        // with precinct "A" and house " > B > C" (the house part keeps the leading separator).
        String str = nowHouse.HouseName;
        str = str.replace("->", " > ");
        String strPrecinct = "";
        String strHouse = "";
        if (str.contains(" > ")) {
            int i = str.indexOf(" > ");
            strPrecinct = str.substring(0, i);
            strHouse = str.substring(i, str.length());
        } else {
            strPrecinct = str;
        }
        txvHouseTreePathAsPrecinct.setText(strPrecinct);
        txvHouseTreePathAsHouse.setText(strHouse);
        // Only the first tree response builds the left list; every later one feeds the grid.
        if (isBindLeft) {
            isBindLeft = false;
            isClickCount = -1;
            bindLeftView(data);

        } else {
            bindRightView(data);
        }
    }

    private void bindLeftView(List<ChargeHouseTreeE> data) {
        // The three-argument constructor makes this adapter the static adpParent and resets the
        // shared selection to -1.
        HouseTreeLeftAdapter adp = new HouseTreeLeftAdapter(mActivity, data, -1);
        adp.setOnActionListener(onLeftClick);
        lsvLeft.setAdapter(adp);
        if (data != null && !data.isEmpty()) {
            // Selects the first child of the first group, or the first item when that has no
            // children. select fires onLeftClick, which loads that node into the grid.
            if (data.get(0).lsChild != null && !data.get(0).lsChild.isEmpty()) {
                adp.select(data.get(0).lsChild.get(0));
            } else {
                adp.select(data.get(0));
            }
        }
    }

    private void bindRightView(List<ChargeHouseTreeE> data) {
        // Page 0 replaces the list. Later pages were already appended in onHttpSuccess, so they
        // need only the notify.
        if (pageIndexHouseTree == 0) {
            if (lstHouseTree != null && !lstHouseTree.isEmpty()) {
                lstHouseTree.clear();
            }
            lstHouseTree.addAll(data);
        }
        adp.notifyDataSetChanged();
    }

    private void bindSearchResult(List<ChargeSearchE> list) {
        if (list != null && !list.isEmpty()) {
            // One match is returned at once, several open a chooser dialog, and none returns
            // nowHouse with no customer (ID 0).
            if (list.size() == 1) {
                onSelected(list.get(0).CustomerID, list.get(0).CustomerName, list.get(0).HouseID, list.get(0).HouseName, list.get(0).ResKind, list.get(0).ownerPhone);
            } else {
                ItemAlertDialog.ItemBuilder builder = new ItemAlertDialog.ItemBuilder(mActivity);
                builder.addTitle("请选择");
                for (final ChargeSearchE res : list) {
                    // The label is the name plus the trimmed type; when the application's company
                    // check is true, the owner phone is appended.
                    String name = res.CustomerName + " (" + res.CustomerTypeName.trim() + ")";
                    if (GlobalApplication.getInstance().isCompanyXinShiJi()) {
                        name = res.CustomerName + " (" + res.CustomerTypeName.trim() + ")" + res.ownerPhone;
                    }
                    builder.addItem(name,
                            new ItemAlertDialog.ItemBuilder.Callback() {
                                @Override
                                public void onItemClick(String selected) {
                                    onSelected(res.CustomerID, res.CustomerName, res.HouseID, res.HouseName, res.ResKind, res.ownerPhone);
                                }
                            });
                }
                // The dialog is shown only while the activity is not finishing.
                if(mActivity != null && !mActivity.isFinishing()) {
                    builder.show();
                }
            }
        } else {
            onSelected(0, "", nowHouse.ID, nowHouse.ResName, nowHouse.ResKind, "");
        }
    }

    private void bindKeySearchResult(List<ChargeSearchE> list) {
        lstResult.clear();
        lstResult.addAll(list);
        adpResult.notifyDataSetChanged();
        if (!isChargeAll) {
            // Outside all-customer mode the list shows only when the field has text and there are
            // results.
            lsvKeySearchResult.setVisibility(!edtSearch.getText().toString().trim().isEmpty() && !lstResult.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Form for a customer or house choice, with the precinct flag false.
     */
    private void onSelected(long customerID, String customerName, long houseID, String houseName, String resKind, String ownerPhone) {
        onSelected(customerID, customerName, houseID, houseName, resKind, false, ownerPhone);
    }

    /**
     * Puts every argument into the result intent under fixed keys, sets RESULT_OK and closes the
     * screen. finish also runs the pending cleanup.
     */
    private void onSelected(long customerID, String customerName,
                            long houseID, String houseName, String resKind, boolean isPrecinct, String ownerPhone) {
        Intent intent = new Intent();
        intent.putExtra("CustomerID", customerID);
        intent.putExtra("CustomerName", customerName);
        intent.putExtra("HouseID", houseID);
        intent.putExtra("HouseName", houseName);
        intent.putExtra("IsPrecinct", isPrecinct);
        intent.putExtra("ResKind", resKind);
        intent.putExtra("ownerPhone", ownerPhone);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Renders tree nodes: a group becomes a grey header above a nested list of its children, and a
     * leaf becomes a clickable row. Nested lists use their own instances, but the selected ID and
     * adpParent are static, so one selection is shared across all levels and refreshing adpParent
     * redraws the whole tree.
     */
    private static class HouseTreeLeftAdapter extends BaseAdapter {
        private Context context;
        private List<ChargeHouseTreeE> list;
        private OnActionListener listener;
        /**
         * Set only by the three-argument constructor; it is the top-level adapter whose refresh
         * redraws every nested list.
         */
        private static HouseTreeLeftAdapter adpParent;
        /**
         * ID of the highlighted leaf, shared by all instances; -1 when nothing is picked.
         */
        private static long selectedHouseID = -1;
        private LayoutInflater inflater;

        public interface OnActionListener {
            void onContentClick(ChargeHouseTreeE data);
        }

        public HouseTreeLeftAdapter(Context context, List<ChargeHouseTreeE> list, long selectedHouseID) {
            this.context = context;
            this.list = list;
            HouseTreeLeftAdapter.adpParent = this;
            HouseTreeLeftAdapter.selectedHouseID = selectedHouseID;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Used for nested lists; it leaves adpParent and the selection untouched.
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final ChargeHouseTreeE data = list.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.basic_list_item_charge_search_house_tree_left, null);
                holder = new ViewHolder();
                holder.txvName = (TextView) convertView.findViewById(R.id.txvName);
                holder.lsvChild = (FullSizeListView) convertView.findViewById(R.id.lsvChild);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.txvName.setText(data.ResName);
            // A node with children becomes a non-clickable header, and its children are bound into
            // the nested list with the same listener. The nested adapter is rebuilt on every
            // getView.
            if (data.lsChild != null && !data.lsChild.isEmpty()) {
                holder.txvName.setTextColor(Color.parseColor("#666666"));
                holder.txvName.setBackgroundColor(Color.parseColor("#E2E2E2"));
                holder.txvName.setTextSize(12);
                holder.txvName.setMinHeight(0);
                bindChild(holder.lsvChild, data.lsChild, listener);
                holder.lsvChild.setVisibility(View.VISIBLE);
                holder.txvName.setOnClickListener(null);
            } else {
                // The leaf whose ID matches the shared selection gets the main colour on white;
                // other leaves are grey on transparent.
                if (data.ID == selectedHouseID) {
                    holder.txvName.setTextColor(context.getResources().getColor(R.color.MainColor));
                    holder.txvName.setBackgroundColor(Color.WHITE);
                } else {
                    holder.txvName.setTextColor(Color.parseColor("#666666"));
                    holder.txvName.setBackgroundColor(Color.TRANSPARENT);
                }
                holder.txvName.setTextSize(16);
                holder.txvName.setMinHeight(Utils.dp2px(context, 50f));
                holder.lsvChild.setVisibility(View.GONE);
                holder.txvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(list.get(position));
                    }
                });
            }
            return convertView;

        }

        /**
         * Records the selection, redraws the tree through adpParent so the highlight moves, then
         * reports the node to the listener.
         */
        public void select(ChargeHouseTreeE data) {
            selectedHouseID = data.ID;
            if (adpParent != null)
                adpParent.notifyDataSetChanged();
            if (listener != null)
                listener.onContentClick(data);
        }

        public void setOnActionListener(OnActionListener listener) {
            this.listener = listener;
        }

        private class ViewHolder {
            public TextView txvName;
            public FullSizeListView lsvChild;
        }

        /**
         * Nested lists get the parent's listener, so a leaf click at any depth reaches
         * onLeftClick.
         */
        private void bindChild(FullSizeListView lsvChild, List<ChargeHouseTreeE> data, OnActionListener listener) {
            HouseTreeLeftAdapter adp = new HouseTreeLeftAdapter(context, data);
            adp.setOnActionListener(listener);
            lsvChild.setAdapter(adp);
        }
    }

    /**
     * Grid of nowHouse's children; its list is the activity's lstHouseTree.
     */
    private static class HouseTreeRightAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<ChargeHouseTreeE> list;
        private LayoutInflater inflater;
        private OnActionListener mListener;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = new HouseTreeRightAdapter.ViewHolder(inflater.inflate(R.layout.basic_list_item_charge_search_house_tree_right, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder vh = (ViewHolder) holder;
            final ChargeHouseTreeE data = list.get(position);
            int res = R.drawable.charge_search_by_house_tree_right_grid_item;
            // arrearsStatus 1 and 2 choose the green and red cell background; any other value
            // keeps the default.
            switch (data.arrearsStatus) {
                case 1:
                    res = R.drawable.charge_search_by_house_tree_right_grid_item_green;
                    break;
                case 2:
                    res = R.drawable.charge_search_by_house_tree_right_grid_item_red;
                    break;
                default:
                    break;
            }
            vh.txvName.setBackgroundResource(res);
            vh.txvName.setTextColor(Color.parseColor("#666666"));
            vh.txvName.setText(data.ResName);
            vh.txvName.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // mListener must be set before the first click; the activity sets it in
                    // initListener.
                    mListener.onContentClick(data);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public interface OnActionListener {
            void onContentClick(ChargeHouseTreeE data);
        }

        public HouseTreeRightAdapter(Context context, List<ChargeHouseTreeE> list) {
            this.context = context;
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        public List<ChargeHouseTreeE> getList() {
            return list;
        }

        public void setOnActionListener(OnActionListener listener) {
            this.mListener = listener;
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            public TextView txvName;
            public RecyclerView gvChild;

            public ViewHolder(View itemView) {
                super(itemView);
                // Holders are not recycled, so each bind gets a fresh view.
                setIsRecyclable(false);
                txvName = (TextView) itemView.findViewById(R.id.txvName);
            }
        }

        /**
         * Adds spaceH on both sides of each cell and spaceV below it, so neighbouring cells sit 2
         * × spaceH apart. No top offset is set.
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
     * Lists keyword-search matches and highlights the field's current text in the name, house and
     * help-input columns.
     */
    private static class SearchResultAdapter extends BaseAdapter {
        private Context context;
        private List<ChargeSearchE> list;
        private LayoutInflater inflater;
        private OnActionListener listener;
        private EditText edtSearch;

        public interface OnActionListener {
            void onContentClick(ChargeSearchE data);
        }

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final ChargeSearchE data = list.get(position);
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
            int mColor = context.getResources().getColor(R.color.text_action_bar_color);
            // The keyword is read when the row is bound, so rows drawn after the text changes
            // highlight the new text.
            String keyword = edtSearch.getText().toString().trim();
            holder.txvCustomerName.setText(Utils.highLightKeyText(mColor, data.CustomerName, keyword));

            // The house name passes through the base activity's formatter before highlighting.
            holder.txvHouseName.setText(Utils.highLightKeyText(mColor, ChargeBaseActivity.getHouseNameFormatStr(data.HouseName), keyword));
            holder.txvHelpInput.setText(Utils.highLightKeyText(mColor, data.HelpInput, keyword));
            // The help-input line is hidden when that field is empty.
            holder.txvHelpInput.setVisibility(TextUtils.isEmpty(data.HelpInput) ? View.GONE : View.VISIBLE);
            holder.txvCustomerTypeName.setText(data.CustomerTypeName.trim());

            holder.lnlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored until a listener is set.
                    if (listener != null)
                        listener.onContentClick(data);
                }
            });
            return convertView;

        }

        public void setOnActionListener(OnActionListener listener) {
            this.listener = listener;
        }

        private class ViewHolder {
            public LinearLayout lnlContent;
            public TextView txvCustomerName;
            public TextView txvHouseName;
            public TextView txvHelpInput;
            public TextView txvCustomerTypeName;
        }
    }
}
