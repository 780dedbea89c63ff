/*
 * Drives the charge home screen for the selected precinct: a house tree, a keyword search box and
 * a scanned-code handler, each of which ends in onSelected, which opens ChargeQueryDetailActivity
 * for one customer and house. The tree has three parts: a left list of top-level nodes, a
 * breadcrumb row on top and a three-column grid with the children of nowHouse. Requests go out
 * through mHttpTask and come back in onHttpSuccess or onHttpFailure, which branch on the request
 * code. Tree responses go to bindData, and search responses go to bindSearchResult or
 * bindKeySearchResult depending on isKeySearchMode. Callers must set nowHouse, isBindLeft,
 * isClickLeft and pageIndexHouseTree before sending a tree request, because bindData reads them
 * only when the response arrives.
 */
package com.brirador.wygljava.fragment.charge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.adapter.recycler.SimpleRecyclerAdapter;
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
 * 收费业务首页
 * 
 */
public class ChargeIndexHDFragment extends ChargeBaseFragment {
	// 小区右上角、客户搜索框
	private RelativeLayout titleBar;
	// 小区、客户提示框
	private LinearLayout lnlTitleLeft;
	// 头像、姓名、更多选项
	public CircleImageView imvPhoto;
	public TextView txvPhoto;
	public TextView txvUserName;
	private ImageView imvMore;
	// 小区部分返回按钮
	private ImageView iv_back;
	// 筛选框
	private LinearLayout lylt_sel;
	private TextView tvSel;
	// 搜索框
	private EditText edtSearch;
	private ImageView imvSearchReset;

	/**
	 * Breadcrumb row built from lstHouseTreeForTop; its first entry is the precinct root and its
	 * last is the node whose children the grid shows.
	 */
	private RecyclerView lsvTop;
	/**
	 * Top-level nodes of the precinct; bindLeftView gives it a new HouseTreeLeftAdapter each time
	 * it runs.
	 */
	private ListView lsvLeft;
	/**
	 * Grid of the children of nowHouse, backed by lstHouseTree.
	 */
	private RecyclerView lsvRight;
	// 没有数据提示
	private LinearLayout lnlEmpty;
	// 搜索结果
	private ListView lsvKeySearchResult;

	/**
	 * adpResult holds this same list instance, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private List<ChargeSearchE> lstResult;
	private SearchResultAdapter adpResult;
	/**
	 * adp holds this list as its backing data; bindRightView edits it in place so the adapter sees
	 * each change.
	 */
	private List<ChargeHouseTreeE> lstHouseTree;
	private HouseTreeRightAdapter adp;
    private SimpleRecyclerAdapter<ChargeHouseTreeE> mIndicatorAdapter;
	
	/**
	 * Builds the Data payload of every tree and search request and is also set as each request's
	 * t.
	 */
	private B_Charge bllOn;
	
	/**
	 * Kept so a picker still on screen is dismissed before the next one is built.
	 */
	private AlertDialog dlgCustomer;
	
	// 当前在按照楼宇树方式查询时 (例如：A区 表示楼宇树的中间节点)
	private ChargeHouseTreeE nowHouse;
	
	// 用于控制显示模式(搜索框输入模式or楼宇树模式)
	private boolean isKeySearchMode;
	
	// 标记是否点击左侧项目切换，用于重置顶部导航
	private boolean isClickLeft = false;

	/**
	 * Page sent with keyword customer searches; it is reset to zero when a search restarts.
	 */
	private int pageIndex = 0;
	/**
	 * Page sent with tree requests; bindData and bindRightView treat zero as a fresh load that
	 * replaces the grid.
	 */
	private int pageIndexHouseTree = 0;
	/**
	 * Used only by keyword searches; a search by house asks for 20 rows from page zero.
	 */
	private final int pageSize = 50;

    // 标记是否加载小区树左侧
    private boolean isBindLeft;
    
    // 房产树顶部结构
	private List<ChargeHouseTreeE> lstHouseTreeForTop = new ArrayList<>();

    /**
     * compareVersion clears this flag. Only the first version response whose name differs from the
     * stored one updates the stored name and may show the update dialog.
     */
    private boolean isCheckVersion = true;
    
    /**
     * Passed to bindRightView as isShowEmpty. The empty panel therefore shows while a left click
     * is loading and hides once bindData binds the result.
     */
    private boolean isShowLoading = false;

    /**
     * onActivityResult handles a scan only when it returns with this request code, so whatever
     * starts the scanner must use it.
     */
    public static int SCANNIN_GREQUEST_CODE = 888;

    @Override
	protected int getContentView() {
		return R.layout.fragment_charge_hd_index;
	}

	@Override
	protected void initView(View rootView) {
		titleBar = (RelativeLayout) rootView.findViewById(R.id.titleBar);
		lnlTitleLeft = (LinearLayout) rootView.findViewById(R.id.lnlTitleLeft);
		imvPhoto = (CircleImageView) rootView.findViewById(R.id.imvPhoto);
		txvPhoto = (TextView) rootView.findViewById(R.id.txvPhoto);
		txvUserName = (TextView) rootView.findViewById(R.id.txvUserName);
		txvUserName.setText(LocalStoreSingleton.getInstance().getUserName());
		imvMore = (ImageView) rootView.findViewById(R.id.imvMore);
		iv_back = (ImageView) rootView.findViewById(R.id.iv_back);
		edtSearch = (EditText) rootView.findViewById(R.id.edtSearch);
		// Only the raw input type changes, so the soft keyboard opens in number mode while typed
		// characters are not filtered the way setInputType would filter them; names and contract
		// codes can still be typed.
		edtSearch.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		imvSearchReset = (ImageView) rootView
				.findViewById(R.id.imvSearchReset);
		lsvTop = (RecyclerView) rootView.findViewById(R.id.lsvTop);
		lsvLeft = (ListView) rootView.findViewById(R.id.lsvLeft);
		lsvRight = (RecyclerView) rootView.findViewById(R.id.lsvRight);
		lylt_sel = (LinearLayout) rootView.findViewById(R.id.lylt_sel);
		
		lstHouseTreeForTop = new ArrayList<>();
		initIndicator();

		// Three columns. SpaceItemDecoration gives each cell 2.5dp on both sides, so neighbouring
		// cells sit 5dp apart and each row has 10dp above it.
		int spanCount = 3;
		GridLayoutManager layoutManager = new GridLayoutManager(mActivity, spanCount);
		lsvRight.setLayoutManager(layoutManager);
		lsvRight.addItemDecoration(new HouseTreeRightAdapter.SpaceItemDecoration(Utils.dp2px(mActivity, 2.5f), Utils.dp2px(mActivity, 10)));

		lnlEmpty = (LinearLayout) rootView.findViewById(R.id.lnlEmpty);
		lsvKeySearchResult = (ListView) rootView
				.findViewById(R.id.lsvKeySearchResult);
		lstResult = new ArrayList<>();
		adpResult = new SearchResultAdapter(mActivity, lstResult, edtSearch);
		lsvKeySearchResult.setAdapter(adpResult);

		lstHouseTree = new ArrayList<>();
		adp = new HouseTreeRightAdapter(mActivity, lstHouseTree);
		lsvRight.setAdapter(adp);

		// The screen starts in tree mode with the keyword result list hidden.
		lsvKeySearchResult.setVisibility(View.GONE);
		isKeySearchMode = false;
		
		tvSel = (TextView) rootView.findViewById(R.id.tv_sel);
	}

	/**
	 * Sets up the horizontal breadcrumb row. Clicking any entry after the first reloads the tree
	 * at that node and trims the trail.
	 */
	private void initIndicator() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		lsvTop.setLayoutManager(layoutManager);
		mIndicatorAdapter = new SimpleRecyclerAdapter<ChargeHouseTreeE>(mActivity, lstHouseTreeForTop, R.layout.basic_list_item_charge_search_house_tree_top) {
            @Override
            protected void convert(com.brirador.delegate.adapter.recycler.ViewHolder holder, final ChargeHouseTreeE data, int position) {
                TextView txvName = (TextView) holder.getView(R.id.txvName);
                TextView txvAction = (TextView) holder.getView(R.id.txvAction);
                // txvAction is hidden for the root entry and shown for every later entry.
                if (position == 0) {
                    txvAction.setVisibility(View.GONE);
                    txvName.setText(data.ResName);
                } else {
                    txvAction.setVisibility(View.VISIBLE);
                    txvName.setText(data.ResName);
                }

                // The last entry is the current node and is drawn in the main colour; all others
                // are grey.
                if (position == lstHouseTreeForTop.size() - 1) {
                    txvName.setTextColor(getResources().getColor(R.color.main_color));
                } else {
					txvName.setTextColor(getResources().getColor(R.color.color_gray_6));
				}

                // The position is stored on the view tag, so the listener reads the index the view
                // was bound with.
                txvName.setTag(position);
                txvName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final int postion2 = (int) v.getTag();
						// Clicking the root entry does nothing.
						if (postion2 == 0) {
							return;
						} else {
							isShowLoading = true;
							pageIndexHouseTree = 0;
							nowHouse = data;
							runRunnableGetHouseTree(data);
							// Trims the trail from the clicked entry onward, and bindData later
							// appends the reloaded node. For example, [P, A, B, C] clicked at 2
							// becomes [P, A], and the response for B makes it [P, A, B]. If B has
							// no children, bindData searches customers instead and the trail stays
							// [P, A].
							if (!lstHouseTreeForTop.isEmpty()) {
								while (lstHouseTreeForTop.size() > postion2) {
									lstHouseTreeForTop.remove(postion2);
								}
							}
							
						}
					}
				});
            }
        };
        lsvTop.setAdapter(mIndicatorAdapter);
	}

	/**
	 * Returns the host's drawer, or null when there is no activity or no drawer. The host must be
	 * a ChargeMainActivity, or the cast throws.
	 */
	private DrawerLayout getDrawerLayout() {
		if (mActivity != null && ((ChargeMainActivity) mActivity).drawerLayout != null) {
			return ((ChargeMainActivity)mActivity).drawerLayout;
		}
		return null;
	}
	
	@Override
	protected void initData() {
		bllOn = new B_Charge();
		// 已选择项目时才加载数据
		if (LocalStoreSingleton.getInstance().getPrecinctID() > 0) {
			refreshData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getDrawerLayout() == null || !getDrawerLayout().isDrawerOpen(Gravity.START)) {
			showKeyBoard(300);
		}
		
		if (getDrawerLayout() != null) {
			// Installed on every resume; setDrawerListener replaces the previous listener, so only
			// one is active. Opening the drawer refreshes the drawer fragment and unlocks the
			// drawer. Closing locks it shut, so a swipe cannot reopen it, while lnlTitleLeft still
			// opens it in code.
			getDrawerLayout().setDrawerListener(new DrawerLayout.DrawerListener() {
				@Override
				public void onDrawerSlide(View drawerView, float slideOffset) {
				}

				@Override
				public void onDrawerOpened(@NonNull View drawerView) {
					ChargeMyFragment fragment = ((ChargeMainActivity) mActivity).chargeMyFragment;
					if (fragment != null) {
						fragment.refreshData();
						fragment.updateChargeIndexFragmentHead();
					}
					getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
					setAlwaysShowInput(false);
					PublicFunction.closeKeyBoard(mActivity);
				}

				@Override
				public void onDrawerClosed(@NonNull View drawerView) {
					getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
					setAlwaysShowInput(true);
					showKeyBoard(0);
				}

				@Override
				public void onDrawerStateChanged(int newState) {
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// adpParent is static and outlives this fragment. It is cleared only when it was built
		// with this fragment's activity, so an adapter belonging to another activity is left in
		// place.
		if (HouseTreeLeftAdapter.adpParent != null && HouseTreeLeftAdapter.adpParent.context == mActivity) {
			HouseTreeLeftAdapter.adpParent = null;
		}
	}

	@Override
	protected void initListener() {
		lylt_sel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The current label picks the pre-checked row: 0 for "查客户", 1 for anything else.
				int checkedItem = tvSel.getText().equals("查客户")? 0 : 1;
				final String[] items = {"查客户","查合同"};//创建item
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setTitle("请选择");
				builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
						// The label set here decides which request
						// runRunnableSearchCustomerAndHouse sends and whether onSelected passes
						// contractCode, so it must stay equal to one of the two items.
						tvSel.setText(items[i]);
						if(i == 0) {
							edtSearch.setHint("请输入房产、客户名、手机号");
						}else {
							edtSearch.setHint("请输入合同名称、合同编码、回款计划ID");
						}
					}
				});
				builder.setNegativeButton("取消",null);
				builder.show();
			}
		});
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With only the root left in the trail there is no parent to go back to.
				if (lstHouseTreeForTop.size() <= 1) {
					return;
				}
				// Reloads the parent of the current node and drops the last two entries; bindData
				// then re-appends the parent. For example, [P, A, B] requests A, is trimmed to
				// [P], and becomes [P, A] when the response arrives.
				ChargeHouseTreeE chargeHouseTreeE = lstHouseTreeForTop
						.get(lstHouseTreeForTop.size() - 2);
				nowHouse = chargeHouseTreeE;
				runRunnableGetHouseTree(chargeHouseTreeE);
				int index = lstHouseTreeForTop.size() - 1;
				lstHouseTreeForTop.remove(index);
				lstHouseTreeForTop.remove(index - 1);
			}
		});
		
		lnlTitleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getDrawerLayout() != null) {
					getDrawerLayout().openDrawer(Gravity.START);
				}
			}
		});
		
		imvMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChargeMenuAddPopWindow menuWindow = new ChargeMenuAddPopWindow(mActivity);
				menuWindow.showPopupWindow(titleBar);
			}
		});

		edtSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only an emptied box is handled here: it hides the reset icon and empties the
				// result list. Non-empty text is searched only on the enter or search key.
				if (TextUtils.isEmpty(edtSearch.getText().toString().trim())) {
					imvSearchReset.setVisibility(View.GONE);
					bindKeySearchResult(new ArrayList<ChargeSearchE>());
				}
			}
		});

		edtSearch.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Both key down and key up arrive here; acting only on ACTION_UP sends one search
				// per press. Returning false lets the EditText still handle the key itself.
				if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						String txt = edtSearch.getText().toString().trim();
						if (!txt.isEmpty()) {
							imvSearchReset.setVisibility(View.VISIBLE);
							// Passing true restarts paging at page zero.
							runRunnableSearchCustomerAndHouse(txt, true);
						} else {
							imvSearchReset.setVisibility(View.GONE);
							bindKeySearchResult(new ArrayList<ChargeSearchE>());
						}

					}

				}
				return false;
			}
		});
		
		imvSearchReset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Pending requests are cancelled before the text is cleared. Clearing the text
				// then fires afterTextChanged, which hides this icon and empties the results.
				mHttpTask.cancelAllRequests();
				edtSearch.setText("");
			}
		});
		
		// A left click restarts the trail: isClickLeft makes bindData cut the trail back to the
		// root before appending the clicked node. The grid is emptied, with the empty panel shown
		// until the response arrives.
		onLeftClick = new HouseTreeLeftAdapter.OnActionListener() {
			@Override
			public void onContentClick(ChargeHouseTreeE house) {
				if (house != null) {
					isClickLeft = true;
					isShowLoading = true;
					pageIndexHouseTree = 0;
					nowHouse = house;
					bindRightView(new ArrayList<ChargeHouseTreeE>(), isShowLoading);
					runRunnableGetHouseTree(house);
				}
			}
		};
		
		// A grid click drills one level down. The trail is not cut, so bindData appends the
		// clicked node to it.
		onRightClick = new HouseTreeRightAdapter.OnActionListener() {
			@Override
			public void onContentClick(ChargeHouseTreeE house) {
				if (house != null) {
					nowHouse = house;
					pageIndexHouseTree = 0;
					runRunnableGetHouseTree(nowHouse);
				}
			}
		};
		
		// Any touch on the result list closes the keyboard; returning false keeps scrolling and
		// item clicks working.
		lsvKeySearchResult.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				PublicFunction.closeKeyBoard(mActivity);
				return false;
			}
		});
		adpResult.setOnActionListener(new SearchResultAdapter.OnActionListener() {
			@Override
			public void onContentClick(ChargeSearchE item) {
				// Keyword results always pass queryByHouse as false and pass their contractCode as
				// the bundle id.
				onSelected(item.CustomerID, item.CustomerName,
						item.HouseID, item.HouseName,
						item.ResKind, false, item.ownerPhone, item.contractCode, item.ownerProperty);
			}
		});
		adp.setOnActionListener(onRightClick);
	}

    /**
     * Asks the drawer fragment, when one exists, to refresh its notification data; it runs after a
     * version response.
     */
    private void updateChargeMyFragmentData() {
		if (mActivity != null) {
			ChargeMyFragment fragment = ((ChargeMainActivity) mActivity).chargeMyFragment;
			if (fragment != null) {
				fragment.refreshNotifyData();
			}
		}
	}

	/**
	 * Starts over from the stored precinct and clears the trail. isBindLeft and isClickLeft make
	 * bindData fill the left list from the first response and then load the first top-level node.
	 */
	public void refreshData() {
		checkVersion(false);
        
        nowHouse = new ChargeHouseTreeE();
		nowHouse.ID = LocalStoreSingleton.getInstance().getPrecinctID();
		nowHouse.ResName = LocalStoreSingleton.getInstance().getResPrecinctNames();
        nowHouse.HouseName = nowHouse.ResName;

        lstHouseTreeForTop.clear();
		isClickLeft = true;
		isBindLeft = true;
		// 刷新左侧房产树
		runRunnableGetHouseTree(nowHouse);
	}
	
	/**
	 * Requests the children of v at pageIndexHouseTree; the response reaches bindData through
	 * onHttpSuccess or onHttpFailure. Callers set nowHouse first, because bindData appends it to
	 * the trail.
	 */
	private void runRunnableGetHouseTree(ChargeHouseTreeE v) {
		showLoadingMessage();
		BaseRequestBean requestBean = new BaseRequestBean();
		requestBean.t = bllOn;
		requestBean.t = bllOn;
		requestBean.Data = bllOn.getHouseTree(v.ID, pageIndexHouseTree);
		mHttpTask.doRequest(requestBean);
	}

	/**
	 * Searches the customers of a house; bindData uses it when a node has no children. Clearing
	 * isKeySearchMode routes the response to bindSearchResult, which opens the detail screen or a
	 * picker.
	 */
	private void runRunnableSearchCustomerAndHouse(ChargeHouseTreeE v) {
		mHttpTask.cancelAllRequests();
		isKeySearchMode = false;
		showLoadingMessage();
		BaseRequestBean requestBean = new BaseRequestBean();
		requestBean.t = bllOn;
		requestBean.Data = bllOn.searchCustomerAndHouse(0, 20, null, v.ID);
		mHttpTask.doRequest(requestBean);
	}

	/**
	 * Keyword search: the label in tvSel picks a contract search or a customer and house search.
	 * Earlier requests are cancelled, and isKeySearchMode routes the response to the floating
	 * result list.
	 */
	private void runRunnableSearchCustomerAndHouse(String keyword, boolean retarts) {
		showLoadingMessage();

		mHttpTask.cancelAllRequests();
		isKeySearchMode = true;
		if (retarts) {
			pageIndex = 0;
		}
		BaseRequestBean requestBean = new BaseRequestBean();
		requestBean.t = bllOn;
		if("查合同".equals(tvSel.getText())) {
			requestBean.Data = bllOn.searchContractCode(keyword);
		}else {
			requestBean.Data = bllOn.searchCustomerAndHouse(pageIndex, pageSize, keyword, 0L);
		}
		mHttpTask.doRequest(requestBean);
	}
	
    /**
     * Requests version info and shows a loading message only when isNeedDialog is true. The reply
     * is handled in the version branch of onHttpSuccess.
     */
    public void checkVersion(boolean isNeedDialog) {
        if (isNeedDialog) {
            showLoadingMessage();
        }

        BaseRequestBean requestBean = new BaseRequestBean();
        BVersionInfo info = new BVersionInfo();
        requestBean.t = info;
        requestBean.Data = info.getReqData(mActivity, LocalStoreSingleton.ChargeEasyVersionKey);
        mHttpTask.doRequest(requestBean, false);
    }

	@Override
	public void onHttpSuccess(BaseResponseData responseData, String requestCode) {
		super.onHttpSuccess(responseData, requestCode);
		// Tree response: the records are parsed into nodes. A missing or empty record list becomes
		// an empty list, which lets bindData fall through to a customer search.
		if (requestCode.equals("2050")) {
			List<?> lst = responseData.Record;
			List<ChargeHouseTreeE> data = new ArrayList<>();
			if (lst != null && !lst.isEmpty()) {
				data = JSON.parseArray(lst.toString(), ChargeHouseTreeE.class);
			}

			bindData(data);
		} else if (requestCode.equals("2016")
				|| requestCode.equals("2019")) {
			List<?> lst = responseData.Record;
			List<ChargeSearchE> lstSearch = new ArrayList<>();
			if (lst != null && !lst.isEmpty()) {
				lstSearch = JSON.parseArray(lst
						.toString(), ChargeSearchE.class);
			}
			// In house mode, one extra entry that queries all arrears of the house is added when
			// the stored parameter's item code equals "2222". Its customer fields come from the
			// first result; its house fields come from the first result when isCompanyXinTian is
			// true and from nowHouse otherwise. For example, one customer plus this entry makes
			// two, so bindSearchResult shows a picker instead of opening directly.
			if (!isKeySearchMode) {
				// 查询房产全部欠费
				boolean queryByHouse = "2222".equals(LocalStoreSingleton.getInstance()
						.getPosChargeEasyParamByName("收费易是否根据全房产查询欠费(1111为否 2222为是)")
						.getDictionaryitemItemcode());
				if (!lstSearch.isEmpty() && queryByHouse) {
					ChargeSearchE param = new ChargeSearchE();
					param.queryByHouse = true;
					param.CustomerName = lstSearch.get(0).CustomerName;
					param.CustomerID = lstSearch.get(0).CustomerID;

					if(GlobalApplication.getInstance().isCompanyXinTian()){
						param.HouseID = lstSearch.get(0).HouseID;
						param.ResKind = lstSearch.get(0).ResKind;
						param.HouseName = lstSearch.get(0).HouseName;
					} else {
						param.HouseID = nowHouse.ID;
						param.ResKind = nowHouse.ResKind;
						param.HouseName = nowHouse.ResName;
					}


					param.ownerPhone = lstSearch.get(0).ownerPhone;

					lstSearch.add(param);
				}
				bindSearchResult(lstSearch);
			} else {
				bindKeySearchResult(lstSearch);
			}
		} else if(requestCode.equals("4010")) {
			// Version response. With no server name or "0.0.0", the installed version is stored.
			// Otherwise, on the first name that differs, the stored name is updated: to the
			// installed version when the company ID is "2", to the server name otherwise.
			// compareVersion then shows the dialog only if the server version is newer.
			final BVersionInfo info = (BVersionInfo) responseData.record;
			if (info != null) {
				if (info.VersionName == null || "0.0.0".equals(info.VersionName)) {
					LocalStoreSingleton.getInstance().storeVersionName(Utils.getVersion(mActivity));
				} else {
					if (!info.getVersionName().equals(LocalStoreSingleton.getInstance().getVersionName())) {
						if (isCheckVersion) {
							if ("2".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
								String versionName2 = Utils.getVersion(mActivity);
								LocalStoreSingleton.getInstance().storeVersionName(versionName2);
							} else {
								LocalStoreSingleton.getInstance().storeVersionName(info.getVersionName());
							}

							compareVersion(mActivity, info, new Runnable() {
								@Override
								public void run() {
									if (!TextUtils.isEmpty(info.VersionFeature)) {
										String versionDesc = info.VersionFeature;
										// Text containing that marker keeps only what follows its
										// first newline. Otherwise, each literal backslash-n pair
										// becomes a CRLF line break.
										if (info.VersionFeature.contains("请升级！\r\n")) {
											versionDesc = info.VersionFeature.substring(info.VersionFeature.indexOf("\n") + 1, info.VersionFeature.length());
										} else {
											versionDesc = info.VersionFeature.replaceAll("\\\\n", "\r\n");
										}
										String positiveButtonStr = "2".equals(LocalStoreSingleton.getInstance().getCompanyID()) ? "请立即前往应用商店或应用市场更新！" : "知道了";
										DialogManager.getInstance().showUpdateVersionDialog(mActivity, info.VersionName, versionDesc, "", positiveButtonStr, new OnDialogClickListener() {
											@Override
											public void onClick(com.brirador.delegate.dialog.AlertDialog dialog, View v) {
												// When the company ID is "2", the click leaves the
												// dialog open; for any other ID it dismisses it.
												if ("2".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
												} else {
													dialog.dismiss();
												}
											}
										});
									}

								}
							});
						}
					}
				}
			updateChargeMyFragmentData();
			}
		}
	}

	@Override
	public void onHttpFailure(BaseResponseData responseData, String requestCode) {
		if (requestCode.equals("2050")
				&& responseData != null
				&& "-901".equals(responseData.NWRespCode)) { // 没有查到数据，属于正常情况
			List<ChargeHouseTreeE> data = new ArrayList<>();
			bindData(data);
		} else {
			super.onHttpFailure(responseData, requestCode);
		}
	}
	
	@Override
	public void onHttpFinish() {
		// The loading dialog is dismissed and the empty panel hidden 500 ms after a request
		// finishes. onSelected removes this pending callback and runs it at once.
		mHandler.postDelayed(onHttpFinishCallBack, 500);
	}

    /**
     * Compares the version names part by part, numerically where both parts are numbers. run is
     * invoked only when the server name sorts after the installed one. The comparison result is returned.
     */
    public int compareVersion(@NonNull Context context, BVersionInfo versionInfo, Runnable run) {
        // Cleared before the comparison, so even an older server version stops later prompts from
        // this fragment.
        isCheckVersion = false;
        int i = Utils.compareVersionNames(versionInfo.getVersionName(), Utils.getVersion(context));
        if (i > 0 && run != null) {
            run.run();
        }
		return i;
    }

	/**
	 * Turns a tree response into the trail, the left list and the grid. After the first load, an
	 * empty first page means nowHouse is a leaf: its customers are searched and nothing else
	 * changes.
	 */
	private void bindData(List<ChargeHouseTreeE> data) {
        // 默认一开始绑定左侧小区菜单
        if (!isBindLeft) {
            // 没有下级节点时，按当前房产查询客户
            if (data.size() == 0) {
				if (nowHouse != null && pageIndexHouseTree == 0) {
					runRunnableSearchCustomerAndHouse(nowHouse);
					return;
				}
            }
        }

        // After a left click or a refresh, the trail is cut back to its root before nowHouse is
        // appended. For example, [P, A, B] becomes [P], then [P, X] for a clicked node X.
        if (isClickLeft) {
            isClickLeft = false;
            if (lstHouseTreeForTop != null && !lstHouseTreeForTop.isEmpty()) {
                lstHouseTreeForTop.subList(1, lstHouseTreeForTop.size()).clear();
            }
        }
        // Every response that gets this far appends nowHouse, so callers must set it to the node
        // they requested.
        lstHouseTreeForTop.add(nowHouse);

        mIndicatorAdapter.notifyDataSetChanged();
        int index = lstHouseTreeForTop.size() - 1;
        if (index >= 0) {
        	lsvTop.smoothScrollToPosition(index);
		}

        isShowLoading = false;
        // First load: the nodes fill the left list and the first one is loaded at once, as if
        // clicked. If the precinct has no nodes, the left list and the grid are left as they were.
        if (isBindLeft) {
            isBindLeft = false;
            if (data != null && data.size() > 0) {
                bindLeftView(data);
                isClickLeft = true;
                isShowLoading = true;
                pageIndexHouseTree = 0;

                nowHouse = data.get(0);
                bindRightView(new ArrayList<ChargeHouseTreeE>(),
                        isShowLoading);
                runRunnableGetHouseTree(data.get(0));
            }
        } else {
            // Any later load fills the grid. isShowLoading is false here, so the empty panel is
            // hidden.
            bindRightView(data, isShowLoading);
		}
	}

	private HouseTreeLeftAdapter.OnActionListener onLeftClick;
	private HouseTreeRightAdapter.OnActionListener onRightClick;
	
	/**
	 * A new adapter is made on every bind; its three-argument constructor selects the first node
	 * and becomes the static adpParent.
	 */
	private void bindLeftView(List<ChargeHouseTreeE> data) {
		HouseTreeLeftAdapter adp = new HouseTreeLeftAdapter(mActivity, data, -1L);
		adp.setOnActionListener(onLeftClick);
		lsvLeft.setAdapter(adp);
	}

	/**
	 * The grid contents are replaced only when pageIndexHouseTree is zero; on other pages the list
	 * is left as it is and the adapter is only notified.
	 */
	private void bindRightView(List<ChargeHouseTreeE> data, boolean isShowEmpty) {
		if (pageIndexHouseTree == 0) {
			if (lstHouseTree != null && !lstHouseTree.isEmpty()) {
				lstHouseTree.clear();
			}
			lstHouseTree.addAll(data);
		}
		adp.notifyDataSetChanged();
		int visibility = isShowEmpty ? View.VISIBLE : View.GONE;
		lnlEmpty.setVisibility(visibility);
	}

	/**
	 * Decides how a house-mode search result opens the detail screen. One entry opens it directly
	 * and several show a picker. No entries open it for nowHouse with customer ID 0 and empty
	 * names.
	 */
	private void bindSearchResult(List<ChargeSearchE> data) {

		if (data != null && !data.isEmpty()) {
			// 只有一条搜索消息，直接跳转
			if (data.size() == 1) {

				onSelected(data.get(0).CustomerID,
						data.get(0).CustomerName,
						data.get(0).HouseID,
						data.get(0).HouseName,
						data.get(0).ResKind, data.get(0).queryByHouse, data.get(0).ownerPhone,"", data.get(0).ownerProperty);
			} else {
				if (dlgCustomer != null && dlgCustomer.isShowing()) {
					dlgCustomer.dismiss();
				}
				ItemAlertDialog.ItemBuilder builder = new ItemAlertDialog.ItemBuilder(mActivity);
				builder.addTitle("请选择");
				for (final ChargeSearchE result : data) {
					// Each row shows the customer name, or for the all-arrears entry its own
					// label, followed by the trimmed type in parentheses. When isCompanyXinShiJi
					// is true, the owner phone is appended.
					String customerTypeName = TextUtils.isEmpty(result.CustomerTypeName) ? "" : (" ("+result.CustomerTypeName.trim()+")");
					String CustomerName = result.queryByHouse ?"房产全部欠费":result.CustomerName;
					String builderContent = CustomerName + customerTypeName;

					if(GlobalApplication.getInstance().isCompanyXinShiJi()){
						builderContent = CustomerName + customerTypeName + result.ownerPhone;
					}

					builder.addItem(builderContent, new ItemAlertDialog.ItemBuilder.Callback() {
										@Override
										public void onItemClick(String which) {
											onSelected(result.CustomerID,
													result.CustomerName,
                                                    result.HouseID, result.HouseName,
                                                    result.ResKind,
                                                    result.queryByHouse, result.ownerPhone,"", result.ownerProperty);
										}
									});
				}
				
				dlgCustomer = builder.create();
				// The picker is not shown once the activity is finishing, since a dialog cannot be
				// attached to a finishing activity's window.
				if (dlgCustomer != null && !dlgCustomer.isShowing() && !mActivity.isFinishing()) {
					dlgCustomer.show();
				}
			}
		} else {
			
			onSelected(0L,
					"",
                    nowHouse.ID, nowHouse.ResName,
                    nowHouse.ResKind, false, "","", "");
		}
		
	}
	
	/**
	 * Refills the floating result list in place. It stays visible only while the search box holds
	 * text and at least one result exists, so a response that arrives after the box was cleared
	 * stays hidden.
	 */
	private void bindKeySearchResult(List<ChargeSearchE> list) {
		lstResult.clear();
		lstResult.addAll(list);
		adpResult.notifyDataSetChanged();
		int gone = View.GONE;
		if (!edtSearch.getText().toString().trim().isEmpty()
				&& !lstResult.isEmpty()) {
			gone = View.VISIBLE;
		}
		lsvKeySearchResult.setVisibility(gone);
	}
	
	private Runnable onHttpFinishCallBack = new Runnable() {

		@Override
		public void run() {
			lnlEmpty.setVisibility(View.GONE);
			dialogDismiss();
		}
		
	};

	/**
	 * Opens the detail screen for one customer and house. The pending finish callback runs now
	 * instead of after its delay. contractCode is sent only in contract mode, and the search box
	 * is cleared 500 ms later.
	 */
	private void onSelected(long customerID, String customerName,
                            long houseID, String houseName, String resKind,
                            boolean queryByHouse, String ownerPhone, String cahrgeBundleId, String ownerProperty) {
		setAlwaysShowInput(false);
		mHandler.removeCallbacks(onHttpFinishCallBack);
		onHttpFinishCallBack.run();
		//选择用户，清空临时数据
		LocalStoreSingleton.getInstance().storeTempPay(null);
		
		Intent intent = new Intent(mActivity,
				ChargeQueryDetailActivity.class);
		intent.putExtra("CustomerID", customerID);
		intent.putExtra("CustomerName", customerName);
		intent.putExtra("ownerProperty", ownerProperty);

		intent.putExtra("HouseID", houseID);
		intent.putExtra("HouseName", houseName);
		intent.putExtra("ResKind", resKind);
		intent.putExtra("queryByHouse", queryByHouse);
		intent.putExtra("ownerPhone", ownerPhone);
		if("查合同".equals(tvSel.getText())) {
			intent.putExtra("contractCode",cahrgeBundleId);
		}

		// startActivity needs the fragment to be attached. A detached fragment skips the launch
		// but still clears the box later.
		if (isAdded()) {
			startActivity(intent);
		}
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 清空搜索框
                edtSearch.setText("");
				setAlwaysShowInput(true);
			}
		}, 500);
	}
	
	/**
	 * Grid adapter over the shared lstHouseTree. Clicks go to mListener, so setOnActionListener
	 * must be called before the first click.
	 */
	private static class HouseTreeRightAdapter extends
			RecyclerView.Adapter {
		private Context context;
		private List<ChargeHouseTreeE> list;
		private LayoutInflater inflater;
		private HouseTreeRightAdapter.OnActionListener mListener;

		public HouseTreeRightAdapter(Context context,
										  List<ChargeHouseTreeE> orders) {
			this.context = context;
			this.list = orders;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(
				ViewGroup arg0, int arg1) {
			return new HouseTreeRightAdapter.ViewHolder(inflater.inflate(
					R.layout.basic_list_item_charge_search_house_tree_right_hd,
					arg0, false));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder arg0, int arg1) {
			HouseTreeRightAdapter.ViewHolder holder = (HouseTreeRightAdapter.ViewHolder) arg0;
			final ChargeHouseTreeE house = list.get(arg1);

            int drawableResId;
            // arrearsStatus picks the cell background: green for 1, red for 2, and the plain one
            // for 0 or any other value.
            switch (house.arrearsStatus) {
                case 1:
                    drawableResId = R.drawable.charge_search_by_house_tree_right_grid_item_green;
                    break;
                case 2:
                    drawableResId = R.drawable.charge_search_by_house_tree_right_grid_item_red;
                    break;
                case 0:
                default:
                    drawableResId = R.drawable.charge_search_by_house_tree_right_grid_item;
            }
            holder.txvName.setBackgroundResource(drawableResId);
			holder.txvName.setTextColor(Color.parseColor("#666666"));
			holder.txvName.setText(house.ResName);
			holder.txvName.setOnClickListener(new NoDoubleClickListener() {

				@Override
				public void onNoDoubleClick(View v) {
					mListener.onContentClick(house);
				}
			});
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		private class ViewHolder extends
				RecyclerView.ViewHolder {
			public TextView txvName;

			public ViewHolder(View itemView) {
				super(itemView);
				txvName = (TextView) itemView.findViewById(R.id.txvName);
			}
		}

		public List<ChargeHouseTreeE> getList() {
			return list;
		}
		
		/**
		 * Adds spaceH on the left and right and spaceV on top of every cell, with nothing at the
		 * bottom.
		 */
		public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
			private int spaceH;
			private int spaceV;

			public SpaceItemDecoration(int spaceH, int spaceV) {
				this.spaceH = spaceH;
				this.spaceV = spaceV;
			}

			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				outRect.left = spaceH;
				outRect.right = spaceH;
				outRect.top = spaceV;
			}
		}

		public interface OnActionListener {
			void onContentClick(ChargeHouseTreeE house);
		}

		public void setOnActionListener(HouseTreeRightAdapter.OnActionListener listener) {
			this.mListener = listener;
		}
	}

	/**
	 * List adapter for the left tree. A node with children renders as a grey header holding a
	 * nested list of those children, each nested list with its own adapter; a node without
	 * children renders as a selectable row. Selection lives in the static selectedHouseID, which
	 * every instance shares, so the root and nested lists agree on one selected node.
	 */
	private static class HouseTreeLeftAdapter extends
			BaseAdapter {
		private Context context;
		private List<ChargeHouseTreeE> list;
		private static long selectedHouseID = -1;
		private OnActionListener listener;
		/**
		 * The root adapter, set by the three-argument constructor. select notifies it, so the
		 * whole tree, including the nested lists rebuilt by bindChild, redraws with the new
		 * selection.
		 */
		private static HouseTreeLeftAdapter adpParent;

		private LayoutInflater inflater;

		public HouseTreeLeftAdapter(Context context,
										 List<ChargeHouseTreeE> orders, long ID) {
			this.context = context;
			this.list = orders;
			adpParent = this;
			
			// With ID -1 the first node becomes selected; any other ID leaves the current
			// selection unchanged.
			if (ID == -1) {
				if (this.list.size() > 0) {
					selectedHouseID = this.list.get(0).ID;
				}
			}
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Used for nested lists; it neither changes the selection nor replaces adpParent.
		 */
		public HouseTreeLeftAdapter(Context context,
										 List<ChargeHouseTreeE> orders) {
			this.context = context;
			this.list = orders;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public List<ChargeHouseTreeE> getList() {
			return list;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			final ChargeHouseTreeE house = list.get(pos);
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.basic_list_item_charge_search_house_hd_tree_left,
						null);
				holder = new ViewHolder();
				holder.v_sel = convertView.findViewById(R.id.v_sel);
				holder.txvName = (TextView) convertView
						.findViewById(R.id.txvName);
				holder.lsvChild = (FullSizeListView) convertView
						.findViewById(R.id.lsvChild);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txvName.setText(house.ResName);
			
			if (house.lsChild != null && !house.lsChild.isEmpty()) {
				holder.txvName.setTextColor(Color.parseColor("#666666"));
				holder.txvName.setBackgroundColor(Color.parseColor("#E2E2E2"));
				holder.txvName.setTextSize(12);
				holder.txvName.setMinHeight(0);
				holder.v_sel.setVisibility(View.GONE);
				bindChild(holder.lsvChild, house.lsChild,
						listener);
				holder.lsvChild.setVisibility(View.VISIBLE);
				// Headers clear the click listener, because the row may have been recycled from a
				// leaf that had one.
				holder.txvName.setOnClickListener(null);
			} else {
				
				// The selected leaf gets the main text colour, a tinted background and a visible
				// v_sel marker.
				if (house.ID == selectedHouseID) {
					holder.txvName.setTextColor(context.getResources()
							.getColor(R.color.MainColor));
					holder.txvName.setBackgroundColor(Color
							.parseColor("#1A008BEC"));
					holder.v_sel.setVisibility(View.VISIBLE);
				} else {
					holder.v_sel.setVisibility(View.GONE);
					holder.txvName.setTextColor(Color.parseColor("#666666"));
					holder.txvName.setBackgroundColor(Color.TRANSPARENT);
				}
				holder.txvName.setTextSize(16);
				holder.txvName.setMinHeight(Utils.dp2px(context, 50));
				holder.lsvChild.setVisibility(View.GONE);
				
				holder.txvName.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Reads the node at the pos captured when the row was bound.
						select(list.get(pos));
					}
				});
			}

			return convertView;
		}

		/**
		 * Stores the selection, redraws from the root, and then tells the fragment, which loads
		 * that node's children.
		 */
		public void select(ChargeHouseTreeE house) {
			selectedHouseID = house.ID;
			if (adpParent != null) {
				adpParent.notifyDataSetChanged();
			}
			if (listener != null) {
				listener.onContentClick(house);
			}
		}

		private class ViewHolder {
			public View v_sel;
			public TextView txvName;
			public FullSizeListView lsvChild;
		}
		
		public interface OnActionListener {
			void onContentClick(ChargeHouseTreeE house);
		}

		public void setOnActionListener(OnActionListener listener) {
			this.listener = listener;
		}
		
		/**
		 * The fragment's listener is passed down, so a leaf at any depth reports to the same
		 * callback.
		 */
		private void bindChild(FullSizeListView lsvChild,
				List<ChargeHouseTreeE> list, OnActionListener listener) {
			HouseTreeLeftAdapter adp = new HouseTreeLeftAdapter(context, list);
			adp.setOnActionListener(listener);
			lsvChild.setAdapter(adp);
		}
	}

	/**
	 * Adapter for the floating keyword result list; every row highlights the keyword typed in the
	 * search box.
	 */
	private static class SearchResultAdapter extends BaseAdapter {
		private Context context;
		private List<ChargeSearchE> list;
		private OnActionListener listener;

		private LayoutInflater inflater;
		private EditText edtSearch;

		public SearchResultAdapter(Context context, List<ChargeSearchE> orders, EditText edtSearch) {
			this.context = context;
			this.list = orders;
			this.edtSearch = edtSearch;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			final ChargeSearchE item = list.get(pos);
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater
						.inflate(
								R.layout.basic_list_item_charge_search_keyword_result,
								null);
				holder = new ViewHolder();
				holder.lnlContent = (LinearLayout) convertView
						.findViewById(R.id.lnlContent);
				holder.txvCustomerName = (TextView) convertView
						.findViewById(R.id.txvCustomerName);
				holder.txvHouseName = (TextView) convertView
						.findViewById(R.id.txvHouseName);
				holder.txvHelpInput = (TextView) convertView
						.findViewById(R.id.txvHelpInput);
				holder.txvCustomerTypeName = (TextView) convertView
						.findViewById(R.id.txvCustomerTypeName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			int colorResID = context.getResources().getColor(
					R.color.text_action_bar_color);
			// The box text is read when each row binds, so rows pick up a new keyword when the
			// adapter is notified.
			String keyword = edtSearch.getText().toString().trim();
			holder.txvCustomerName.setText(Utils.highLightKeyText(colorResID,
					item.CustomerName, keyword)+"   "+item.ownerPhone);
			
			holder.txvHouseName.setText(Utils.highLightKeyText(colorResID,
					ChargeBaseActivity.getHouseNameFormatStr(item.HouseName), keyword));
			holder.txvHelpInput.setText(Utils.highLightKeyText(colorResID,
					item.HelpInput, keyword));
			
			holder.txvHelpInput.setVisibility(TextUtils.isEmpty(item.HelpInput) ? View.GONE
					: View.VISIBLE);
			if(!TextUtils.isEmpty(item.CustomerTypeName)) {
				holder.txvCustomerTypeName.setText(item.CustomerTypeName.trim());
			} else {
				holder.txvCustomerTypeName.setText("");
			}
			// The type label is shown only for results that carry a contract code.
			if(TextUtils.isEmpty(item.contractCode)) {
				holder.txvCustomerTypeName.setVisibility(View.GONE);
			}else {
				holder.txvCustomerTypeName.setVisibility(View.VISIBLE);
			}
			holder.lnlContent.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onContentClick(item);
					}
				}
			});

			return convertView;
		}

		private class ViewHolder {
			public LinearLayout lnlContent;
			public TextView txvCustomerName;
			public TextView txvHouseName;
			public TextView txvHelpInput;
			public TextView txvCustomerTypeName;
		}
		
		public interface OnActionListener {
			void onContentClick(ChargeSearchE item);
		}

		public void setOnActionListener(OnActionListener listener) {
			this.listener = listener;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Handles a scanned code. The result must parse as a JSON object for the current precinct,
		// with numeric customerId and houseId, before the detail screen opens.
		if (resultCode == Activity.RESULT_OK && requestCode == SCANNIN_GREQUEST_CODE) {
			String scanResult = data.getStringExtra("result");
			JSONObject jsonScanResult = null;
			try {
				// A parse failure leaves jsonScanResult null, and the check below turns that into
				// the invalid-format toast.
				jsonScanResult = JSON.parseObject(scanResult);
			} catch (Exception e) {
			}

			//判断数据格式是否正确
			if (jsonScanResult == null) {
				ToastUtil.show("无效的数据格式");
				return;
			}

			// The IDs are compared as strings, so precinct 12 matches only "12".
			if (!(LocalStoreSingleton.getInstance().getPrecinctID() + "").equals(jsonScanResult.getString("precinctId"))) {
				ToastUtil.show("请切换至项目：" + jsonScanResult.getString("precinctName"));
				return;
			}


			LogUtil.d("chargeBundleId=" + jsonScanResult.getString("chargeBundleId"));
			LogUtil.d("precinctId=" + jsonScanResult.getString("precinctId"));
			LogUtil.d("precinctName=" + jsonScanResult.getString("precinctName"));
			LogUtil.d("houseId=" + jsonScanResult.getString("houseId"));
			LogUtil.d("houseName=" + jsonScanResult.getString("houseName"));
			LogUtil.d("houseType=" + jsonScanResult.getString("houseType"));
			LogUtil.d("customerId=" + jsonScanResult.getString("customerId"));
			LogUtil.d("customerName=" + jsonScanResult.getString("customerName"));


			// customerId and houseId must be numeric strings. Otherwise the scan is rejected as an
			// invalid format.
			long customerId;
			long houseId;
			try {
				customerId = Long.parseLong(jsonScanResult.getString("customerId"));
				houseId = Long.parseLong(jsonScanResult.getString("houseId"));
			} catch (NumberFormatException e) {
				ToastUtil.show("无效的数据格式");
				return;
			}
			// A scanned entry opens with queryByHouse false and chargeBundleId as the bundle id.
			// onSelected sends that id only when the label is in contract mode.
			onSelected(customerId,
					jsonScanResult.getString("customerName"),
					houseId,
					jsonScanResult.getString("houseName"),
					jsonScanResult.getString("houseType"),
					false, "", jsonScanResult.getString("chargeBundleId"), "");
		}

	}

	private void showKeyBoard(long delayMillis) {
	}

	private void setAlwaysShowInput(boolean alwaysShowInput) {
	}
}
