/*
 * Shows the current user's equipment maintenance plans for the selected precinct from a local
 * store (BLL), filtered by status and maintenance-cycle name. It also syncs those plans with the
 * server through BLLOn and the upload/download hooks of BaseActivityUpload. Upload gathers every
 * locally unsent plan, with its items and materials, and sends them in one save request. Download
 * first empties the local table and is refused while any plan still awaits upload. DownUpDoing is
 * shared with onHttpFinish so that the loading dialog stays open until a download reports success
 * or error.
 */
package com.brirador.wygljava.activity.equip;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivityUpload;
import com.brirador.wygljava.activity.my.RecognitionForRFIDActivity;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.adapter.ListEmptyAdapter;
import com.brirador.wygljava.adapter.ListEquipMaintainAdapter;
import com.brirador.wygljava.agent.data.bean.equip.B_MaintainPlan;
import com.brirador.wygljava.agent.data.bean.equip.B_MaintainPlan_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.IDEntity;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE_GetIDList;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE_Save;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanItemE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanMaterialE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopLeftE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.UploadTask;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.MessageBox;
import com.brirador.wygljava.views.basic_views.CustomToggleButton;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.HxPopWindowList2View;
import com.xkw.saoma.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.List;

public class EquipMaintainPlanList extends BaseActivityUpload {
	/**
	 * Request code for the QR scanner. Its result is split on ∝ and used to open the detail of the
	 * plan for the scanned equipment.
	 */
	static final int WIN_MODEL_REQUEST_QR = 9010;
	
	B_MaintainPlan_Sql BLL;
	B_MaintainPlan BLLOn;
	MaintainPlanE Ent;
	/**
	 * txvUpCount shows the number of unsent local plans and txvDownCount shows the number of
	 * remote IDs. These badges are set by initUpCount and showDownCount.
	 */
	TextView txvCount,txvDownCount,txvUpCount;
	LinearLayout lnlUp,lnlDown;	
	RadioGroup rdgIsCheck;
	
	
	ReturnCodeE rc = new ReturnCodeE();
	
	ListView lsvMaintain;
	/**
	 * Holds the ID list parsed from the last 203010 response in onHttpSuccess.
	 */
	List<IDEntity> DonwIDs;
	
	/**
	 * Set to 1 only while a download started from lnlDown runs. onDown_Succ and onDown_Err reset
	 * it to 0 and re-enable lnlDown.
	 */
	int DownUpDoing = 0; //当前的操作,0:完毕,1:下载
	int UpCount = 0;
	
	static final int DETAIL_CODE = 100;
	/**
	 * Passed to runRunnableUpload as the file kind of this upload.
	 */
	private short FILE_KIND = 90;

	
	/**
	 * True when the list shows ListEmptyAdapter. List taps are ignored then, and the
	 * pending-download badge is only shown in this state.
	 */
	boolean isEmtpy = true;
	private static final String TAG = "EquipMaintainPlanList";

	/**
	 * Read from app setting index 3 in initData. When it equals 1, tapping a list row opens the
	 * detail with IsCanCheck false.
	 */
	private boolean isNeedQrCode = false;

	private static final int RESULT_SELECT_PRECINCT = 1000;
	private LinearLayout lnlTog;
	/**任务类型*/
	private CustomToggleButton togTaskType;
	/**保养周期类型*/
	private CustomToggleButton togTaskCycle;
	/**任务类型*/
	private HxPopWindowList2View mPopTaskType;
	/**保养周期类型*/
	private HxPopWindowList2View mPopCycleType;
	/**任务类型Id,默认为新建*/
	private int mTaskTypeId;
	/**保养周期id，默认为全部*/
	private int mCycleTypeId;
	/**保养周期，默认为全部*/
	private String mCycleTypeName;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The three steps must stay in this order. initView binds the views that bindList and
		// updateTogType use. initFilter runs last, so its updateTogType/updateTogCycle calls
		// rebind the list with status 1 and cycle 全部, replacing the bind done in initData.
		setContentView(R.layout.a_equip_maintain_plan_list);
		BLL = new B_MaintainPlan_Sql(this);
		Ent = new MaintainPlanE();
		BLLOn = new B_MaintainPlan();
		
		initView();
		initData();
        initFilter();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// A new UploadTask and fresh listeners are attached on every resume.
		mHttpUpload = new UploadTask(this, this,this);
		mTitleBar.setCommonTopbarRightBtnListenerXZ(new HomeTitleBar.CommonTopbarRightBtnListenerXZ() {
            @Override
            public void onAction() {
                Intent intent = new Intent(EquipMaintainPlanList.this, MipcaActivityCapture.class);
                startActivityForResult(intent,WIN_MODEL_REQUEST_QR);
            }});
		
        lnlUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//检查集中数据是不是要上传
				int a = initUpCount();
				// Upload only starts when at least one local plan has IsUpload null or 0.
				if(a>0) mHttpUpload.runRunnableUpload("正在上传维保", 1, FILE_KIND);
				else toastShow("你没有需要上传的维保！", 2000);
			}
		});
        lnlDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The download replaces all local plans. Any unsent results would be lost, so they
				// block the download until they are uploaded.
				int a = initUpCount();
				if(initUpCount()>0) {
					toastShow("你有" + a + "条维保需上传，请上传后再下载！", 2000);
					return;
				}
				// Local plans are deleted before the download request is sent. A non-positive
				// rc.Code aborts the download and reports the error.
				rc = BLL.deleteAll();
				if(rc.Code>0){
					// Setting DownUpDoing to 1 keeps onHttpFinish from closing the dialog;
					// onDown_Succ closes it instead.
					DownUpDoing = 1;
					lnlDown.setEnabled(false);
					mHttpUpload.runRunnableDownload("正在下载维保", 20);
				}else {
					showOpErr(rc);
				}
			}
		});
        
        rdgIsCheck.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The radio selection is not part of the list query. It only affects the
				// IsCanCheck flag built in goDetail.
				bindList();
			}
		});
        lsvMaintain.setOnItemClickListener((parent, view, position, id) -> {
			 // Nothing opens when the empty-placeholder adapter is shown, because its item is not
			 // a MaintainPlanE.
			 if(!isEmtpy) goDetail((MaintainPlanE)lsvMaintain.getAdapter().getItem(position),!isNeedQrCode);
        });
        mTitleBar.ivScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, RecognitionForRFIDActivity.class);
				intent.putExtra("type", 4);
				intent.putExtra("ISRFID", false);
				// Request code 66 returns to onActivityResult, which only rebinds the list.
				startActivityForResult(intent, 66);
			}
		});
		//选择小区区域
		mTitleBar.setCommonTopbarCenterLayListener(new HomeTitleBar.CommonTopbarCenterLayListener() {
			@Override
			public void onAction() {
				Intent intent =new Intent(EquipMaintainPlanList.this,SettingPrecinctActivity.class);
				//标识左侧页面来自设备
				intent.putExtra("extra_equip_inspect_desk", true);
				startActivityForResult(intent,RESULT_SELECT_PRECINCT);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
			case 66:
				bindList();
				break;
			case RESULT_SELECT_PRECINCT:
				// Any result other than RESULT_CANCELED counts as a precinct change, so the
				// title, the remote ID count and the list are all refreshed.
				if (resultCode != RESULT_CANCELED) {
					mTitleBar.setCenterTitle(LocalStoreSingleton.getInstance().getPrecinctName());
					isEmtpy = true;
					// Refreshes the remote ID count for the new precinct. isEmtpy is reset first
					// so that showDownCount can display the badge.
					runRunnable();
					bindList(mTaskTypeId);
				}
				break;
			case DETAIL_CODE:
				if (resultCode == RESULT_OK) {
					bindList();
					// The detail screen may have changed plans locally, so the list and the unsent
					// count are refreshed.
					initUpCount();
				}
				break;
			case WIN_MODEL_REQUEST_QR://二维码扫描返回
				// A cancelled scan is ignored.
				if(resultCode==RESULT_OK){
					String result = data.getStringExtra("result");
					//根据二维码跳转页面
					String[] results = result.split("\u221d");//按∝分割
					// A valid code needs at least four ∝-separated parts, and only the first is
					// used. For example, a first part of 123 queries local plans with EquipID=123.
					if(results!=null&&results.length>=4) {
						long EquipID;
						try {
							EquipID = Long.valueOf(results[0]);
						} catch (NumberFormatException e) {
							toastShow("二维码格式不正确:"+result,Toast.LENGTH_SHORT);
							break;
						}
						// Plans for the equipment are sorted by Status, then BeginDate, and the
						// first one is opened. If none exists, the detail opens without an ID.
						// Both paths pass isCanCheck true.
						List<MaintainPlanE> ents=BLL.getByQuery(new GetListByQueryE(" And A.EquipID="  + EquipID," A.Status asc,A.BeginDate asc"),rc);
						if(ents!=null&&ents.size()>0){
							goDetail(ents.get(0),true);
						}else{
							goDetail(null,true);
						}
					}else{
						toastShow("二维码格式不正确:"+result,Toast.LENGTH_SHORT);
					}
					
				}
				break;
		}
	}
	
	private void initView(){
		mTitleBar = findViewById(R.id.search_title_lay);
		mTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
		mTitleBar.setCenterTitle(LocalStoreSingleton.getInstance().getPrecinctName());
        mTitleBar.setRightBtnTextXZ("扫描");
        mTitleBar.setRightBtnVisibleXZ(View.VISIBLE);
        
        mTitleBar.setRightBtnVisibleSS(View.VISIBLE);
        mTitleBar.setRightBtnBackgroundSSVisible(View.GONE);
        mTitleBar.setIvScanVisible(View.VISIBLE);
        rdgIsCheck=findViewById(R.id.rdgIsCheck);
		lsvMaintain=findViewById(R.id.lsvMaintain);
		txvCount=findViewById(R.id.txvCount);
		txvDownCount = findViewById(R.id.txvDownCount);
		txvUpCount = findViewById(R.id.txvUpCount);
		
		lnlUp = findViewById(R.id.lnlUp);
		lnlDown = findViewById(R.id.lnlDown);

		lnlTog = findViewById(R.id.ll_tog);
		togTaskType = findViewById(R.id.tog_task_type);
		togTaskCycle = findViewById(R.id.tog_task_cycle);
		mTitleBar.setTitlePageHistoryClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, EquipMaintainPlanHistoryActivity.class);
				startActivity(intent);
			}
		});
	}
	
	private void initData() {
		//获取当前页面传递值
        Intent iData = getIntent();
        if(iData.hasExtra("setCenterTitle")){
        	mTitleBar.setCenterTitle(iData.getStringExtra("setCenterTitle"));
        }
		isNeedQrCode = LocalStoreSingleton.getInstance().getAppSettingByIndex(3) == 1;
		DownUpDoing  = 0;
		bindList();
		initUpCount();
		runRunnable();
	}
	
	/**
	 * Counts local plans whose IsUpload is null or 0, stores the count in UpCount and returns it.
	 * A positive count shows the badge. A zero count leaves the badge as it was, and onUpload_Succ
	 * hides it.
	 */
	private int initUpCount(){
    	ReturnCodeE rc = new ReturnCodeE();
    	GetListByQueryE glb = new GetListByQueryE(" and ifnull(a.IsUpload,0)=0 ");
    	UpCount = BLL.getCountByQuery(glb,rc);
		if(UpCount>0){
			txvUpCount.setText(UpCount+"");
			txvUpCount.setVisibility(View.VISIBLE);
		}
		return UpCount;
	}
	
	private void goDetail(MaintainPlanE maintain,boolean isCanCheck){
		Intent intent = new Intent(mContext, EquipMaintainPlanDetail.class);
		if(maintain!=null){
			intent.putExtra("ID",maintain.ID);
		}
		
		// With rb1 checked the detail is always read-only. Otherwise the caller's flag is passed
		// on.
		intent.putExtra("IsCanCheck", rdgIsCheck.getCheckedRadioButtonId()==R.id.rb1?false:isCanCheck);
		startActivityForResult(intent, DETAIL_CODE);
	}
	private void bindList() {
		bindList(mTaskTypeId);
	}
	/**
	 * 筛选任务
	 * @param type 任务状态：新建1, 完成2
	 */
	private void bindList(int type) {
		ReturnCodeE rc = new ReturnCodeE();
		GetListByQueryE glb = new GetListByQueryE();
		// Filters by status, current user ID and precinct ID. The values are concatenated into the
		// SQL condition text.
		glb.Condition = " and a.Status='" + type + "' and A.ChargeUserID="+ LocalStoreSingleton.getInstance().getUserId() + " and a.HouseID='" + LocalStoreSingleton.getInstance().getPrecinctID() + "'";
		// A null name (before updateTogCycle first runs) or 全部 adds no cycle filter. For example,
		// 月保养 appends a.TypeName='月保养'.
		if(!"全部".equals(mCycleTypeName)&&mCycleTypeName != null) {
			glb.Condition += " and a.TypeName='" + mCycleTypeName+ "'";
		}
		glb.OrderStr = " A.BeginDate asc,A.ID asc";
		// Reads at most 999 rows from page 0.
		glb.PageIndex = 0; glb.PageSize = 999;
		List<MaintainPlanE> ents = BLL.getByQuery(glb, rc);
		// On a query error an alert is shown and the current adapter and count are left unchanged.
		if(rc.Code<0){
			MessageBox.AlertMessage(EquipMaintainPlanList.this, "操作失败。原因：" + rc.Summary);
			return;
		}
		if (ents != null && ents.size()>0) {
			isEmtpy = false;
			lsvMaintain.setAdapter(new ListEquipMaintainAdapter(this, ents));
		} else {
			isEmtpy = true;
			lsvMaintain.setAdapter(new ListEmptyAdapter(EquipMaintainPlanList.this));
		}
		// The count label reads 共N条 with the number of plans shown, for example 共3条.
		txvCount.setText("共" + ents.size() + "条");
	}
	
	/**
	 * Sends an asynchronous request for the remote plan IDs of the current user, precinct and
	 * today's date. The result is handled in onHttpSuccess.
	 */
	private void runRunnable(){
		showLoadingMessage();
		MaintainPlanE_GetIDList reqEntOn = new MaintainPlanE_GetIDList();
		reqEntOn.ChargeUserID = LocalStoreSingleton.getInstance().getUserId();
		reqEntOn.BeginDate = DataUtils.getNowToFormatLong();
		reqEntOn.HouseID = LocalStoreSingleton.getInstance().getPrecinctID();
		BaseRequestBean requestBean = BLLOn.getIDList(reqEntOn);
		mHttpTask.doRequest(requestBean);
	}
	
	@Override
	public void onHttpSuccess(BaseResponseData result, String op) {
		super.onHttpSuccess(result, op);
		// Only the 203010 response is handled here. Its record count becomes the pending-download
		// badge, which is hidden when the count is 0.
		if(op.equals("203010")){
			int count = result.Record.size();
			if(txvDownCount!=null){
				if(count>0){
					DonwIDs = JSON.parseArray(result.Record.toString(), IDEntity.class);
					showDownCount(count);
				}else {
					txvDownCount.setVisibility(View.GONE);
				}
			}
		}
	}
	
	
	
	
	private void showDownCount(int count){
		// The count is only shown while the local list is empty. Otherwise the badge is left as it
		// is.
		if(isEmtpy){
			txvDownCount.setVisibility(View.VISIBLE);
			txvDownCount.setText(Integer.valueOf(count).toString());
		}
	}
	
	@Override
	public void onHttpFinish() {
		// Both UI updates wait 500 ms on mHandler.
		if (mRefreshLayout != null) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 完成刷新
					mRefreshLayout.onRefreshComplete();
				}
			}, 500);
		}
		// During a download the dialog stays open so progress remains visible across the requests.
		if(DownUpDoing==0){
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 隐藏进度条
					dialogDismiss();
				}
			}, 500);
		}
	}
	
	@Override
	public List Upload_GetList(ReturnCodeE rc) {
		GetListByQueryE glb = new GetListByQueryE();
		glb.Condition = " and ifnull(a.IsUpload,0)=0 ";
		glb.PageIndex = 0;
		glb.PageSize = 9999;
		List<MaintainPlanE_Save> entsUpload = BLL.getByQuery_Upload(glb, rc);
		for(MaintainPlanE_Save entOn : entsUpload){
			GetListByQueryE glbChild = new GetListByQueryE();
			glbChild.Condition = " and MaintainPlanID=" + entOn.ID;
			glbChild.PageIndex = 0;
			glbChild.PageSize = 9999;
			glbChild.OrderStr = " a.ItemOrderID asc";
			List<MaintainPlanItemE> entItems = BLL.getByQuery_Item(glbChild, rc);
			for(MaintainPlanItemE entItem:entItems){
				entOn.ItemList.add(entItem);
			}
			
			GetListByQueryE glbChild_Material = new GetListByQueryE();
			glbChild_Material.Condition = " and MaintainPlanID=" + entOn.ID;
			glbChild_Material.PageIndex = 0;
			glbChild_Material.PageSize = 9999;
			List<MaintainPlanMaterialE> entMarials = BLL.getByQuery_Material(glbChild_Material, rc);
			for(MaintainPlanMaterialE entMarial:entMarials){
				entOn.MaterialList.add(entMarial);
			}
		}
		return entsUpload;
	}

	@Override
	public BaseResponseData Upload_Do(List listEnt) {
		BaseRequestBean brb = BLLOn.Save(listEnt);
		// Sends the whole list in one synchronous save request and returns the raw response to the
		// upload task.
		return mHttpTask.doSyncRequest(brb);
	}

	@Override
	public ReturnCodeE Upload_CallBack(List jo, long strInfo) {
		// A status of 99 means some items were already completed elsewhere. The dialog is posted
		// to the UI thread because this callback uses runOnUiThread to reach it.
		if(strInfo==99){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showConfirmDialog("", "部分维保项已被完成，部分结果上传不成功！", null);
				}
			});
		}
		// Passes the uploaded records to the local store, whose return code becomes the callback's
		// result.
		return BLL.Callback_Upload(jo);
	}

	@Override
	public void onUpload_Succ(String msg) {
		super.onUpload_Succ(msg);
		txvUpCount.setVisibility(View.GONE);
	}

	@Override
	public List<JSONObject> Down_GetIDList(ReturnCodeE rc) {
		MaintainPlanE_GetIDList reqEntOn = new MaintainPlanE_GetIDList();
		reqEntOn.ChargeUserID = LocalStoreSingleton.getInstance().getUserId();
		reqEntOn.BeginDate = DataUtils.getNowToFormatLong();
		reqEntOn.HouseID = LocalStoreSingleton.getInstance().getPrecinctID();
		BaseRequestBean requestBean = BLLOn.getIDList(reqEntOn);
		BaseResponseData result = mHttpTask.doSyncRequest(requestBean);
		if(!result.isSuccess()){
			rc.Code = -9010;
			rc.Summary = result.NWErrMsg;
		}
		return result.Record;
	}

	@Override
	public List<JSONObject> Down_GetList(List<JSONObject> jaID, ReturnCodeE rc) {
		String ids = "";
		// Joins the IDs with commas and no trailing comma. For example, IDs 5, 8 and 13 give
		// "5,8,13".
		List<IDEntity> nps = JSON.parseArray(jaID.toString(), IDEntity.class);
		for(IDEntity np : nps){
			ids = ids + ((ids.length()>0)?",":"") + np.ID;
		}
		BaseRequestBean brb = BLLOn.getByIDs(ids);
		BaseResponseData result = mHttpTask.doSyncRequest(brb);
		// Failures are reported through rc with -9010. The record list is returned either way.
		if(!result.isSuccess()){
			rc.Code = -9010;
			rc.Summary = result.NWErrMsg;
		}
		return result.Record;
	}

	@Override
	public ReturnCodeE Down_Save(List<JSONObject> jaRecord) {
		// Converts the downloaded JSON into MaintainPlanE objects and saves them into the local
		// table, which was emptied before the download.
		List<MaintainPlanE> ents = JSON.parseArray(jaRecord.toString(), MaintainPlanE.class);
		return BLL.Save_Down(ents);
	}
	
	@Override
	public void onDown_Succ(String msg) {
		// Shows the new local data, closes the dialog that onHttpFinish left open, clears the
		// download badge and unlocks the download button.
		bindList(mTaskTypeId);
		dialogDismiss();
		txvDownCount.setVisibility(View.GONE);
		toastShow(msg, 500);
		DownUpDoing = 0;
		lnlDown.setEnabled(true);
	}

	@Override
	public void onDown_Err(String msg) {
		super.onDown_Err(msg);
		// Resets the download state so that a new download can be started.
		DownUpDoing = 0;
		lnlDown.setEnabled(true);
	}
	
	/**
	 * 初始化保养任务类型和执行周期
	 */
	private void initFilter(){
		List<HxPopLeftE> mTaskTypes = new ArrayList<>();
		List<HxPopLeftE> mTaskCycles = new ArrayList<>();

		/**任务类型*/
		mTaskTypes.add(createPopBean(1, "新建", true));
		mTaskTypes.add(createPopBean(2, "完成", false));
		// Selects the first entry, which sets mTaskTypeId to 1 and rebinds the list.
		updateTogType(mTaskTypes.get(0).LeftItemId,mTaskTypes.get(0).name);

		/**保养周期类型*/
		mTaskCycles.add(createPopBean(-1, "全部", true));
		mTaskCycles.add(createPopBean(2, "周保养", false));
		mTaskCycles.add(createPopBean(3, "双周保养", false));
		mTaskCycles.add(createPopBean(4, "半月保养", false));
		mTaskCycles.add(createPopBean(5, "月保养", false));
		mTaskCycles.add(createPopBean(6, "季保养", false));
		mTaskCycles.add(createPopBean(10, "半季保养", false));
		mTaskCycles.add(createPopBean(7, "半年保养", false));
		mTaskCycles.add(createPopBean(8, "年保养", false));
		updateTogCycle(mTaskCycles.get(0).LeftItemId,mTaskCycles.get(0).name);

		togTaskType.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener() {
			@Override
			public void changed(boolean isChecked) {
				if(isChecked){
					//选中，显示弹窗
					mPopTaskType.createWindow().showAsDropDownNew(lnlTog);
					mPopTaskType.setShowClearView(false);
				}
			}
		});
		togTaskCycle.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener() {
			@Override
			public void changed(boolean isChecked) {
				if(isChecked){
					//选中，显示弹窗
					mPopCycleType.createWindow().showAsDropDownNew(lnlTog);
					mPopCycleType.setShowClearView(false);
				}
			}
		});

		mPopTaskType = new HxPopWindowList2View(0, this, mTaskTypes, new HxPopWindowList2View.OnHxPopListener() {
			@Override
			public void onMainAction(List<HxPopLeftE> popData, String name, int superPosition, int mLeftItemID, int mRightItemID) {
				//取消按钮选中状态
				togTaskType.setChecked(false);
				if(TextUtils.isEmpty(name)){
					return;
				}
				updateTogType(mLeftItemID,name);

			}
		});
		mPopCycleType = new HxPopWindowList2View(0, this, mTaskCycles, new HxPopWindowList2View.OnHxPopListener() {
			@Override
			public void onMainAction(List<HxPopLeftE> popData, String name, int superPosition, int mLeftItemID, int mRightItemID) {
				//取消按钮选中状态
				togTaskCycle.setChecked(false);
				if(TextUtils.isEmpty(name)){
					return;
				}
				updateTogCycle(mLeftItemID,name);
			}
		});
	}



	/**
	 * 构建弹窗bean
	 * @param leftItemID 左侧弹窗id
	 * @param leftName 弹窗名称
	 * @param isSelect 是否选中
	 */
	private HxPopLeftE createPopBean(int leftItemID,String leftName,boolean isSelect){
		HxPopLeftE popLeftE = new HxPopLeftE();
		popLeftE.LeftItemId = leftItemID;
		popLeftE.name = leftName;
		// Every entry gets picId -1.
		popLeftE.picId = -1;
		popLeftE.isSelect = isSelect;
		return popLeftE;
	}

	/**
	 * 更新任务类型按钮
	 * @param taskTypeId
	 * @param taskTypeName
	 */
	private void updateTogType(int taskTypeId,String taskTypeName){
		// Stores the status used by every later bindList() call, shows its name on the toggle and
		// reloads the list.
		mTaskTypeId = taskTypeId;
		togTaskType.setText(taskTypeName);
		bindList(mTaskTypeId);
	}

	/**
	 * 更新周期按钮
	 * @param cycleTypeId
	 * @param cycleTypeName
	 */
	private void updateTogCycle(int cycleTypeId,String cycleTypeName){
		mCycleTypeId = cycleTypeId;
		// The name is stored before bindList runs because the query reads mCycleTypeName.
		mCycleTypeName = cycleTypeName;
		togTaskCycle.setText(cycleTypeName);
		bindList(mTaskTypeId);
	}
}
