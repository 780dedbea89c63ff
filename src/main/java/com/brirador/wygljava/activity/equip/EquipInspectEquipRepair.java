/*
 * Shows one inspection item that was recorded with a problem (equipment, operator, remark, time
 * and attached media) and lets the user open the repair order already linked to it or create a new
 * one. onCreate binds the views, then initData reads the Intent extras, fills the labels and loads
 * the item's photos from the local photo table. onResume wires the back, photo-grid and save
 * buttons. The save button branches on servicesID: a positive ID opens the existing order,
 * otherwise addService builds a prefilled create request for either the work-order module or
 * ServiceAddFlowstyleW, chosen by app setting 85 and a company check. A successful create comes
 * back through onActivityResult, which hands the new ID to the caller and closes this screen.
 */
package com.brirador.wygljava.activity.equip;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.globle.Constant;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.service.ServiceAddFlowstyleW;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.popupMenu.PhotoShowViewActivity;

import java.util.ArrayList;
import java.util.List;

public class EquipInspectEquipRepair extends BaseActivity {

	LinearLayout lnlTopBack;
	TextView txvTitle;
	
	Button btnSave;
	
	TextView txvItemName;
	TextView txvEquipName;
	TextView txvOpUserName;
	TextView txvItemRemark;
	TextView txvOpDate;
	TextView txvIsReport;
	
	EditText txtReCheckRemark;
	LinearLayout lnlReCheckRemark;
	
	GridView gvPhotos;	
	
    /**
     * Request code used by both create paths in addService, so onActivityResult can recognise the
     * result whichever screen produced it.
     */
    int WIN_MODEL_REQUEST_R = 565;
    int EDIT_PICTURE = 2;
	/**
	 * Becomes 1 only after onActivityResult sees a created order; the back button then reports
	 * RESULT_OK to the caller.
	 */
	int ISREPAIR = 0;
	
	String itemName;
	String opUserName;
	String itemRemark;
	String opDate;
	String TASKDATE;
	long equipID;
	String equipName;
	String Location;
	long id;
	long clientID;
	/**
	 * When 1, initData relabels the status and turns the save button into a view-order button, or
	 * hides it if there is no servicesID.
	 */
	short isReport;
    long servicesID;
	String equipCode;
	long precinctID;
	String precinctName;
	
	/**
	 * Photo kind used to query the item's own photos; kind 11 is loaded separately into
	 * lstPhotosReCheck.
	 */
	private final short FILE_KIND = 10;
	
	B_Photo_Sql bPhotoDB;
	List<String> lstPhotos = new ArrayList<String>();
	List<String> lstPhotosReCheck = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.a_equip_inspect_equip_repair);
		
		// Must exist before initData runs, because initData queries it for the photo lists.
		bPhotoDB = new B_Photo_Sql(this);
		
		initView();
		
		initData();
	}

	private void initView(){
		lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
		txvTitle = (TextView) findViewById(R.id.txvTopTitle);
		
		btnSave = (Button) findViewById(R.id.btnSave);
		
		txvItemName = (TextView) findViewById(R.id.txvItemName);
		txvEquipName = (TextView) findViewById(R.id.txvEquipName);
		txvOpUserName = (TextView) findViewById(R.id.txvOpUserName);
		txvItemRemark = (TextView) findViewById(R.id.txvItemRemark);
		txvOpDate = (TextView) findViewById(R.id.txvOpDate);
		
		txtReCheckRemark = (EditText) findViewById(R.id.txtReCheckRemark);
		lnlReCheckRemark = (LinearLayout) findViewById(R.id.lnlReCheckRemark);
		
		txvIsReport = (TextView) findViewById(R.id.txvIsReport);
		
		gvPhotos = (GridView) findViewById(R.id.gvPhotos);
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// Listeners are set in onResume, so each resume replaces them with fresh instances that
		// read the current field values.
		lnlTopBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ISREPAIR == 1){
					setResult(RESULT_OK);		
				}
				EquipInspectEquipRepair.this.finish();
			}
		});
		
		gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The file path goes to PhotoShowViewActivity through a static setter rather than
				// the Intent. The position indexes the adapter's own file list, which initData
				// filled in the same order as lstPhotos.
				PhotoShowViewActivity.setPaperSource(((GridImageAdapter)gvPhotos.getAdapter()).getFileNames().get(position));
				Intent toPhotoShow = new Intent(EquipInspectEquipRepair.this, PhotoShowViewActivity.class);
				startActivityForResult(toPhotoShow, EDIT_PICTURE);
			}
		});
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if(servicesID > 0){
                    Intent intent = new Intent();
                    // The same condition decides the create path in addService, so viewing and
                    // creating both use the same order system.
                    if (LocalStoreSingleton.getInstance().getAppSettingByIndexWithServerIndex(85) == 1 && !GlobalApplication.getInstance().isCompanyShengGao()) {
                        // open the order in the V10 work order module
                        intent.putExtra("extra_order_id", servicesID);
                        // startWO returns false when the named activity cannot be started, and a
                        // dialog is shown instead of navigating.
                        if (!Constant.startWO(EquipInspectEquipRepair.this, "com.brirador.order.ui.WOOrderDetailActivity", intent)){
                            DialogManager.getInstance().showWOConfirmDialog(mContext, "V10工单模块未加载", "确定", (dialog, dialogView) ->
                                    dialog.dismiss());
                        }
                    } else {
                        intent.setClass(mContext, ServiceDetail.class);
                        intent.putExtra("ServiceID", servicesID);
                        startActivity(intent);
                    }
                }else{
                    addService();
                }
			}
		});
	}
	
	/**
	 * @Description: 初始化数据
	 */
	private void initData(){
		txvTitle.setText("巡检有问题");
		
		Intent getIntent = getIntent();
		this.equipID = getIntent.getLongExtra("EquipID", 0);
		this.equipName = getIntent.getStringExtra("EquipName");
		this.equipCode = getIntent.getStringExtra("EquipCode");
		this.Location = getIntent.getStringExtra("Location");
		this.itemName = getIntent.getStringExtra("ItemName");
		this.opDate = getIntent.getStringExtra("OpDate");
		this.TASKDATE = getIntent.getStringExtra("TASKDATE");
		this.opUserName = getIntent.getStringExtra("OpUserName");
		this.itemRemark = getIntent.getStringExtra("ItemRemark");
		// Missing numeric extras default to 0; a clientID of 0 skips the photo lookup, leaving
		// both lists empty and the grid hidden.
		this.id = getIntent.getLongExtra("ID", 0);
		this.clientID = getIntent.getLongExtra("ClientID", 0);
		this.isReport = getIntent.getShortExtra("IsReport", (short) 0);
		this.servicesID = getIntent.getLongExtra("ServicesID", 0);
		this.precinctName = getIntent.getStringExtra("PrecinctName");
		this.precinctID = getIntent.getLongExtra("PrecinctID", 0);
		
		txvItemName.setText(this.itemName);
		txvOpUserName.setText(this.opUserName);
		txvEquipName.setText(this.equipName);
		txvItemRemark.setText(this.itemRemark);
		// Reformats the stored timestamp to drop the seconds field before display.
		txvOpDate.setText(DataUtils.getDateStrFormat(opDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
		
		if(isReport == 1){
			txvIsReport.setText("已报修");
			txvIsReport.setTextColor(Color.BLACK);
			btnSave.setText("查看维修");
            // An item already reported but with no linked service has nothing to open, so the
            // button is hidden rather than offering to create a second order.
            if (servicesID <= 0){
                btnSave.setVisibility(View.GONE);
            }
		}
		
		GridImageAdapter mGridImageAdapter = new GridImageAdapter(this, new ArrayList<String>(), 80, 80);
		GridImageAdapter mGridImageAdapterReCheck = new GridImageAdapter(this);
		
		gvPhotos.setAdapter(mGridImageAdapter);
		
		lstPhotos.clear();
		lstPhotosReCheck.clear();
		// The lists are replaced by query results only for a positive clientID; otherwise they
		// stay as the empty lists just cleared.
		if(clientID > 0){
			lstPhotos = bPhotoDB.GetPhotoNameList(clientID, id, FILE_KIND);
			lstPhotosReCheck = bPhotoDB.GetPhotoNameList(clientID, id, (short)11);
		}
		
		for (String s : lstPhotos) {
			mGridImageAdapter.addOneItem(s);
		}
		mGridImageAdapter.notifyDataSetChanged();
		for (String s : lstPhotosReCheck) {
			mGridImageAdapterReCheck.addOneItem(s);
		}
		mGridImageAdapterReCheck.notifyDataSetChanged();
		
		// With no photos the grid is hidden entirely rather than shown empty.
		if(lstPhotos.size() <= 0){
			gvPhotos.setVisibility(View.GONE);
		}		
	}
	
	private void addService(){
		Intent toEdit = new Intent();
		Bundle bundle = new Bundle();
		
		bundle.putString("EquipName", equipName);
		bundle.putString("EquipCode", equipCode);
		// Builds the multi-line fault description reused by both create paths. The inspection time
		// drops its last three characters, so a value ending in "10:15:30" appears as "10:15".
		bundle.putString("ErrorInfo", "设备编号:" + equipCode + "\n" + // 设备编号
                "设备名称:" + equipName + "\n" + // 设备名称
                "设备安装位置:" + Location + "\n" +  // 设备安装位置
                "巡检项目:" + itemName + "\n" + // 巡检项目
                "计划巡检日期:" + TASKDATE + "\n" + // 计划日期
                "巡检时间:" + opDate.substring(0, opDate.length() - 3) + "\n" + //实际日期            
                "异常信息:" + itemRemark);
		
		String[] photoPaths = new String[lstPhotos.size()];
		for (int i = 0; i < lstPhotos.size(); i++) {
			photoPaths[i] = lstPhotos.get(i);
		}
		// keep only image files, skip audio and video
		ArrayList<String> p = new ArrayList<String>();
		// lastIndexOf > 0 matches the extension anywhere after the first character. For example,
		// "a.mp4" is dropped and "a.jpg" is kept.
		for (String s : photoPaths) {
			if(!(s.lastIndexOf(".amr") > 0 || s.lastIndexOf(".mp3") > 0 || s.lastIndexOf(".3gp") > 0 || s.lastIndexOf(".mp4") > 0)){
				p.add(s);
			}
		}
		bundle.putStringArrayList("PhotoPaths", p );
		
		bundle.putLong("EquipID", equipID);
		bundle.putString("FlowStyleID", "w");
		bundle.putInt("ServiceKind", 3);
		bundle.putString("PrecinctName", precinctName);
		bundle.putLong("PrecinctID", precinctID);
		
		toEdit.putExtras(bundle);

        // The work-order path passes IDs and the equipment number as strings, and the filtered
        // photo list as a Serializable extra alongside the shared bundle.
        if (LocalStoreSingleton.getInstance().getAppSettingByIndexWithServerIndex(85) == 1 && !GlobalApplication.getInstance().isCompanyShengGao()) {
            // create the order in the V10 work order module
            toEdit.putExtra("extra_business_kind", 0);
            toEdit.putExtra("extra_business_id", id + "");
            toEdit.putExtra("extra_equip_id", equipID+"");
            toEdit.putExtra("extra_equip_no", equipCode+"");
            toEdit.putExtra("extra_equip_name", equipName);
            toEdit.putExtra("extra_kind_type", 1);
            toEdit.putExtra("extra_style_type", 1);//工单模式
            toEdit.putExtra("extra_equip_info", bundle.getString("ErrorInfo"));//故障描述
            Bundle wOBundle = new Bundle();
            wOBundle.putSerializable("extra_photo_urls", p);//照片路径
            toEdit.putExtras(wOBundle);

            // Started with the same request code as the fallback path, so its result also lands in
            // onActivityResult.
            if(!Constant.startWO(this, "com.brirador.order.ui.WOCreateOrderActivity", toEdit, WIN_MODEL_REQUEST_R)){
                DialogManager.getInstance().showWOConfirmDialog(mContext, "V10工单模块未加载", "确定", (dialog, view) ->
                        dialog.dismiss());
            }
        } else {
            toEdit.setClass(mContext, ServiceAddFlowstyleW.getCls());
            startActivityForResult(toEdit, WIN_MODEL_REQUEST_R);
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == WIN_MODEL_REQUEST_R){
            // Runs for every result code, including cancel, so any equipment info stored for the
            // work-order module is cleared whenever the create screen returns.
            Constant.clearWOEquipInfo();

			if(resultCode == RESULT_OK){
			    long bussinessID = data.getLongExtra("BusinessID",0);
                long extra_result_order_id = data.getLongExtra("extra_result_order_id",0);
                LogUtil.d("------------>" + extra_result_order_id);
                // Either extra counts as success: BusinessID from the built-in screen or
                // extra_result_order_id from the work-order module. BusinessID wins when both are
                // positive. With BusinessID 0 and order id 42, the caller receives 42.
                if(bussinessID > 0 || extra_result_order_id > 0){
                    LogUtil.d("------------>1" + extra_result_order_id);
                    // Hiding the button and setting ISREPAIR guard against a second create if
                    // finish does not take effect immediately.
                    btnSave.setVisibility(View.GONE);
                    ISREPAIR = 1;

                    Intent iWO = new Intent();
                    iWO.putExtra("BusinessID", bussinessID > 0 ? bussinessID : extra_result_order_id);
                    setResult(RESULT_OK, iWO);
                    finish();
                }
			}
		}
	}
}
