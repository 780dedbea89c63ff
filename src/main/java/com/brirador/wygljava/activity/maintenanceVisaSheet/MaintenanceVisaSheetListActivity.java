/*
 * Shows a paged, pull-to-refresh list of maintenance visa sheets, with keyword search and a
 * right-hand drawer that filters by sheet status. onCreate builds the views, the fixed status
 * options, the filter model and the adapter, and then sends the first request. Each request is
 * built in runGetListData from the shared fields QueryCondition, StartDate, EndDate,
 * CustomerRoomID, ServiceState and PageIndex. The search, refresh and filter handlers change those
 * fields and call it again. onHttpSuccess replaces the list when PageIndex is 0 and appends
 * otherwise, and tapping a row opens the detail activity with that sheet's ID.
 */
package com.brirador.wygljava.activity.maintenanceVisaSheet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.adapter.VisaSheetListAdapter;
import com.brirador.wygljava.agent.data.bean.maintenanceVisaSheet.MiantenanceAbout;
import com.brirador.wygljava.agent.data.entity.common.KeyValueE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.maintenanceVisaSheet.MaintenanceVisaSheetListData;
import com.brirador.wygljava.agent.data.entity.quality.HxPopLeftE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopRightE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.views.basic_views.FilterSliderView.FilterSliderView;

import java.util.ArrayList;
import java.util.List;

public class MaintenanceVisaSheetListActivity extends BaseActionBarActivity {
	/** return代码实体 */
	private ReturnCodeE rc;

	/** 事务/处理状态数据源 */
	private List<KeyValueE> transactionalState;
	private List<KeyValueE> processingState;

	/** 签证单数据model数据源 */
	private List<MaintenanceVisaSheetListData> maintenanceVisaSheetListDatas = new ArrayList<MaintenanceVisaSheetListData>();

	/** 房号参数 */
	private int CustomerRoomID;
	/** 签证单状态参数 */
	private String ServiceState;
	/** 页码参数 */
	private int PageIndex;
	/** 开始日期参数 */
	private String StartDate;
	/** 结束日期参数 */
	private String EndDate;
	/** 搜索参数 */
	private String QueryCondition;

	/** 筛选数据源 */
	private List<HxPopLeftE> lstFilter;

	/** 布局控件 */
	private LinearLayout lnlTopBack;
	private TextView txvTopTitle;
	private TextView search_cancel, empty_txt;
	private EditText search_content;
	private PullToRefreshListView lv_data;
	private ImageView iv_type;
	private DrawerLayout drawerLayout;
	private FilterSliderView filterSliderView;
	/**
	 * The adapter is built over maintenanceVisaSheetListDatas itself, so onHttpSuccess edits that
	 * list in place and then calls notifyDataSetChanged.
	 */
	private VisaSheetListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_maintenance_visasheet_list);
		initView();
	}

	/**
	 * View初始化
	 */
	private void initView() {
		rc = new ReturnCodeE();
		transactionalState = new ArrayList<KeyValueE>();
		processingState = new ArrayList<KeyValueE>();

		// Filters start empty. PageIndex 0 marks a fresh load, so the first response replaces the
		// list rather than appending to it.
		CustomerRoomID = 0;
		EndDate = "";
		StartDate = "";
		QueryCondition = "";
		PageIndex = 0;

		Intent intent = getIntent();
		// The TYPE extra sets the status sent with the first request. getFilter also marks the
		// status whose key equals this value as selected.
		ServiceState = intent.getStringExtra("TYPE");

		lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
		txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
		search_cancel = (TextView) findViewById(R.id.search_cancel);
		empty_txt = (TextView) findViewById(R.id.empty_txt);
		search_content = (EditText) findViewById(R.id.search_content);
		iv_type = (ImageView) findViewById(R.id.iv_type);
		lv_data = (PullToRefreshListView) findViewById(R.id.lv_data);
		// BOTH enables pull-down and pull-up. In onResume, pull-down reloads page 0 and pull-up
		// fetches the next page.
		lv_data.setMode(PullToRefreshBase.Mode.BOTH);
		lv_data.setEmptyView(empty_txt);

		initTop();

		// 适配器
		adapter = new VisaSheetListAdapter(MaintenanceVisaSheetListActivity.this, maintenanceVisaSheetListDatas);
		lv_data.setAdapter(adapter);

		// Order matters here. getFilter inside initSliderView reads transactionalState, so the
		// options must be filled first. The first request comes last, once the adapter is
		// attached.
		runGetAssetsFilter();
		// 抽屉
		initSliderView();
		// 刷新数据
		runGetListData(true);
	}

// ---------------------------------  初始化相关  ---------------------------------

	/**
	 * 初始化title
	 */
	private void initTop() {
		txvTopTitle.setText("维保修签证单");
		txvTopTitle.setCompoundDrawables(null, null, null, null);
	}

// ---------------------------------  请求数据相关  ---------------------------------

	/**
	 * 请求数据
	 * @param showDialog 是否显示请求对话
	 */
	private void runGetListData(boolean showDialog) {
		if (showDialog) {
			showLoadingMessage();
		}
		BaseRequestBean requestBean = new BaseRequestBean();
		MiantenanceAbout miantenanceAbout = new MiantenanceAbout();
		requestBean.t = miantenanceAbout;
		// The request carries only the current field values, so callers set PageIndex and the
		// filters before calling. The result arrives later in onHttpSuccess.
		requestBean.Data = miantenanceAbout.getListData(QueryCondition, EndDate, StartDate, CustomerRoomID, ServiceState, PageIndex);
		this.mHttpTask.doRequest(requestBean);
	}

// ---------------------------------  filter筛选相关  ---------------------------------

	/**
	 * 状态数据
	 */
	private void runGetAssetsFilter() {
		// Keys are numeric strings because getFilter parses them into rightItemId and selectFilter
		// turns that back into text. For example, choosing 待回访 gives rightItemId 7 and
		// ServiceState "7".
		transactionalState.add(new KeyValueE("2", "处理中"));
		transactionalState.add(new KeyValueE("7", "待回访"));
		transactionalState.add(new KeyValueE("3", "已完成"));
		transactionalState.add(new KeyValueE("4", "已作废"));

		processingState.add(new KeyValueE("1", "问题待确认"));
		processingState.add(new KeyValueE("2", "监理待初审"));
		processingState.add(new KeyValueE("3", "待验收"));
	}

	/**
	 * 初始化抽屉数据
	 */
	private void initSliderView() {
		// getFilter compares against ServiceState, so the TYPE extra must already be read.
		getFilter();

		// This listener reads filterSliderView and drawerLayout only when tapped, so assigning
		// them further down is enough. The slider receives the current lstFilter as JSON, so
		// earlier selections reappear.
		iv_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				filterSliderView.setData(JSONArray.toJSONString(lstFilter));
				drawerLayout.openDrawer(Gravity.RIGHT);
			}
		});

		drawerLayout = (DrawerLayout) findViewById(com.brirador.wygl.R.id.drawerLayout);

		// Locked closed stops swipe gestures from opening the drawer. It opens only through the
		// filter icon's openDrawer call and closes through the done action's closeDrawer call.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View view, float v) {

			}

			@Override
			public void onDrawerOpened(View view) {

			}

			@Override
			public void onDrawerClosed(View view) {

			}

			@Override
			public void onDrawerStateChanged(int i) {

			}
		});

		filterSliderView = (FilterSliderView) findViewById(R.id.filterSliderView);
		// The division happens first in integer arithmetic. For a 1080 px screen, 1080 / 4 = 270,
		// and 270 * 3 = 810 px.
		filterSliderView.setWidth(getResources().getDisplayMetrics().widthPixels / 4 * 3);
		filterSliderView.showMaintenanceVisaSliderViewFragment(this);
		filterSliderView.setOnActionDoneClickListener(new FilterSliderView.OnActionDoneClickListener() {
			@Override
			public void onClick(List<HxPopLeftE> lstFilterTemp) {
				drawerLayout.closeDrawer(Gravity.RIGHT);
				// The existing lstFilter is refilled in place rather than replaced, then applied
				// with a reload.
				lstFilter.clear();
				lstFilter.addAll(lstFilterTemp);
				selectFilter(lstFilter, false, true);
			}
		});
	}

	/**
	 * 筛选条件赋值
	 * @param lstFilter 筛选条件
	 * @param loadData 是否加载数据
	 */
	private void selectFilter(List<HxPopLeftE> lstFilter, boolean showAll, boolean loadData) {
		// Date and room are reset, then taken only from the first filter group. A missing HouseId
		// becomes 0, and a non-numeric HouseId makes Integer.valueOf throw NumberFormatException.
		EndDate = "";
		StartDate = "";
		CustomerRoomID = 0;
		if (lstFilter.size() > 0) {
			StartDate = lstFilter.get(0).StartDate == null ? "" : lstFilter.get(0).StartDate;
			EndDate = lstFilter.get(0).EndDate == null ? "" : lstFilter.get(0).EndDate;
			CustomerRoomID =  Integer.valueOf(lstFilter.get(0).HouseId == null ? "0": lstFilter.get(0).HouseId);
			Log.d("OMG", StartDate + "-" + EndDate + "-" + CustomerRoomID);
		}

		// ServiceState is cleared, so with no status selected the request goes out with an empty
		// state. Resetting PageIndex makes the reload replace the list.
		ServiceState = "";
		PageIndex = 0;

		// Only group 1, the status group, sets ServiceState. If several statuses are selected, the
		// last one in list order wins.
		for (HxPopLeftE filter : lstFilter) {
			//up:查询左侧栏位对应的Id
			for (HxPopRightE right : filter.rightEs) {
				//up:右侧栏位的Id
				if (right.isSelect) {
					int rightItemId = right.rightItemId;
					if (1 == filter.LeftItemId) {
						ServiceState = rightItemId + "";
						Log.d("OMG1MaterialType", rightItemId + "");
					}
				}
			}
		}
		if (loadData) {
			runGetListData(true);
		}
	}

	/**
	 * 筛选条件
	 */
	private void getFilter() {

		// A new single-group filter is built on each call, with the status matching ServiceState
		// preselected. For example, TYPE "3" preselects 已完成.
		lstFilter = new ArrayList<HxPopLeftE>();

		HxPopLeftE leftItem = new HxPopLeftE();
		leftItem.LeftItemId = 1;
		leftItem.name = "事务状态";
		leftItem.rightEs = new ArrayList<HxPopRightE>();

		for (KeyValueE keyValue : transactionalState) {

			HxPopRightE rightItem = new HxPopRightE();
			rightItem.rightItemId = Integer.valueOf((String) keyValue.Key);
			if (ServiceState.equals((String) keyValue.Key)) {
				rightItem.isSelect = true;
			}
			rightItem.name = (String) keyValue.Value;
			leftItem.rightEs.add(rightItem);
		}
		lstFilter.add(leftItem);

	}

	@Override
	protected void onResume() {
		// Listeners are set again on every resume. Each setter replaces the listener it had
		// before, so handlers do not pile up.
		super.onResume();

		//up:清空查询条件
		search_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// PageIndex is reset along with the query, so the reload replaces the current
				// results instead of appending to them.
				QueryCondition = "";
				PageIndex = 0;
				search_content.setText("");
				search_cancel.setVisibility(View.GONE);
				runGetListData(true);
			}
		});
		//up:设置可见性
		search_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search_cancel.setVisibility(View.VISIBLE);
			}
		});
		//up:查询
		search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String searchS = search_content.getText().toString().trim();
				// Blank input only shows a toast and keeps the current results. Returning true
				// consumes the editor action in both branches.
				if (searchS.isEmpty()) {
					toastShow("请输入关键字", Toast.LENGTH_SHORT);
				} else {
					PageIndex = 0;
					QueryCondition = searchS;
					runGetListData(true);
				}
				return true;
			}
		});
		//up:回退
		lnlTopBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		lv_data.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down shows the loading dialog and restarts at page 0.
				PageIndex = 0;
				runGetListData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up moves to the next page without a dialog. onHttpSuccess appends because
				// PageIndex is no longer 0.
				PageIndex++;
				runGetListData(false);
			}
		});
		//up:条目点击事件
		lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(MaintenanceVisaSheetListActivity.this, MaintenanceVisaSheetItemMainActivity.class);
				// The pull-to-refresh list puts its header row at position 0, hence position - 1.
				// Tapping the first sheet gives position 1 and index 0.
				intent.putExtra("ID", maintenanceVisaSheetListDatas.get(position - 1).ID);
				startActivity(intent);
			}
		});
	}
// ---------------------------------  回调函数相关  ---------------------------------

	@Override
	public void onHttpFinish() {
		super.onHttpFinish();
		// Each finished request ends the refresh indicator 500 ms later through mHandler.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				lv_data.onRefreshComplete();
			}
		}, 500);
	}

	@Override
	public void onHttpSuccess(BaseResponseData data, String requestCode) {
		super.onHttpSuccess(data, requestCode);

		//签证单列表
		if (requestCode.equals("604002")) {

			List dataTemp = data.Record;
			List<MaintenanceVisaSheetListData> listD = new ArrayList<>();
			// A null or empty Record becomes an empty page, which clears the list when PageIndex
			// is 0. Otherwise the records are parsed from their JSON text into list items.
			if (dataTemp == null || dataTemp.isEmpty()) {
				listD.clear();
			} else {
				listD = JSON.parseArray(dataTemp.toString(), MaintenanceVisaSheetListData.class);
			}
			// Page 0 replaces and later pages append. For example, page 0 with 10 rows followed by
			// page 1 with 10 rows shows 20 rows.
			if (PageIndex == 0) {
				maintenanceVisaSheetListDatas.clear();
			}
			maintenanceVisaSheetListDatas.addAll(listD);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
