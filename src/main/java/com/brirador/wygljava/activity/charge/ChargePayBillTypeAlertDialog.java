/*
 * Shows a bottom-anchored dialog that lists bill types for a charge payment. Picking a type opens
 * a ChargePayBillPrintAlertDialog with the orders, listener and bill mode saved by show(). show()
 * fills lstBillType from one of three sources: a configured comma-separated type list filtered
 * asynchronously by an invoicing mode, a fixed set chosen by GlobalApplication company checks, or
 * server parameters fetched by getBillType(). Some branches skip the list and open the print
 * dialog directly. create() both shows the dialog and builds its view, and adpBillType exists only
 * after create() has run. The last print dialog opened is kept so dismissAll() and
 * updateBillTitle() can reach it.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.bean.baiwang.InvoiceTitleBean;
import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.ChargePayBillTypeAdapter;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeSelectCustomerE;
import com.brirador.wygljava.agent.data.entity.charge.ElectronicInvoiceMode;
import com.brirador.wygljava.agent.data.entity.common.ParamDicE;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ParamDicTask;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.mvpmodule.ui.CommonModel;
import com.brirador.wygljava.views.basic_views.FullSizeListView;

import java.util.ArrayList;
import java.util.List;

public class ChargePayBillTypeAlertDialog extends AlertDialog {
	private Activity activity;
	
	/**
	 * Passed unchanged to every print dialog this instance opens.
	 */
	private ChargePayBillPrintAlertDialog.OnActionListener listener;
	private List<ChargePayOrderDetailE> lstOrder;
	/**
	 * Forwarded by showBillPrintAlertDialog; showElectronicInvoiceDialogForLC passes 1 instead.
	 */
	private int billMode;
	
	/**
	 * Backing list of adpBillType, mutated in place so rows appear after notifyDataSetChanged;
	 * replaced only at the start of show().
	 */
	private List<ParamDicE> lstBillType;
	private ChargePayBillTypeAdapter adpBillType;
	/**
	 * ParamValue strings that getParamDicE maps names to and that the invoicing-mode filter
	 * matches on.
	 */
	public final static String FULL_ELECTRONIC = "电子发票（普通发票）";
	public final static String FULL_ELECTRONIC_ZHUAN = "电子发票（增值税专用发票）";
	public final static String VAT_ELECTRONIC = "增值税电子发票";
	
	/**
	 * ParamFlag given to the local default entry and, through setParamFlag, to every entry judged
	 * electronic.
	 */
	public final static String FLAG_LOCAL_DIANZIFAPIAO = "LOCAL_DIANZIFAPIAO";
	/**
	 * Non-null once show() adds the local default entry; that lets the non-list branch open the
	 * print dialog with it directly.
	 */
	private ParamDicE DianZiFaPiao;
	
	public ChargePayBillTypeAlertDialog(Activity activity) {
		super(activity, AlertDialog.THEME_TRADITIONAL);
		
		this.activity = activity;
	}
	
	private ChargePayBillPrintAlertDialog billPrintAlertDialog;

	public void show(List<ChargePayOrderDetailE> lstOrder, ChargePayBillPrintAlertDialog.OnActionListener listener, int billMode) {
		this.lstOrder = lstOrder;
		this.listener = listener;
		this.billMode = billMode;
		
		lstBillType = new ArrayList<ParamDicE>();
		// A list is built locally on a SaaS server, or when at least one order has billing
		// enabled; an empty order list takes this path only on SaaS.
		if(HttpTask.getIsSaasServer() || !getIsSelectType(lstOrder)) {
			//自定义默认发票类型判断（此处默认电子发票）
			String paramDictionaryNames = LocalStoreSingleton.getInstance().getPosChargeEasyParamByName("移动端可开票类型").getDictionaryitemItemcode();
			// Null, empty or "未配置" count as not configured and fall through to the fixed-list
			// branch.
			if(paramDictionaryNames != null
					&& !paramDictionaryNames.isEmpty()
					&& !"未配置".equals(paramDictionaryNames)) {
				lstBillType.clear();
				final List<ParamDicE> tempList = new ArrayList<ParamDicE>();
				// Each comma-separated name becomes one entry, e.g. "全电专票,电子发票" gives values
				// FULL_ELECTRONIC_ZHUAN and VAT_ELECTRONIC.
				String[] paramDictionaryNameArr = paramDictionaryNames.split(",");
				for (String paramDictionaryName : paramDictionaryNameArr) {
					tempList.add(getParamDicE(paramDictionaryName));
				}
				/*
				* 配置了移动端可开票类型 按照开票模式筛选后显示
				* */
				CommonModel commonModel = new CommonModel();
				// tempList is final so both callbacks can read it; each path copies it into
				// lstBillType, then clears it.
				commonModel.loadPrecinctConfigParam("4010", new HttpObserver<List<String>>() {
					@Override
					public void onSuccess(List<String> dataEntity) {
						// With no mode returned, all configured types are shown unfiltered, as on
						// failure.
						if(dataEntity == null || dataEntity.isEmpty()) {
							lstBillType.addAll(tempList);
							adpBillType.notifyDataSetChanged();
							tempList.clear();
							return;
						}
						int openModel = Integer.parseInt(dataEntity.get(0));
						// Non-electronic types go first, in configured order; electronic ones are
						// appended after.
						for(ParamDicE paramDic : tempList) {
							if(!isElectronic(paramDic.ParamValue)) {
								lstBillType.add(paramDic);
							}
						}
						//先添加非电子发票类型，再按开票模式添加电子发票类型
						for(ParamDicE paramDic : tempList) {
							if(isElectronic(paramDic.ParamValue)) {
								// Example with "全电专票,电子发票": ONLY_ELECTRONIC keeps only the
								// VAT_ELECTRONIC entry, ONLY_GENERAL only the
								// FULL_ELECTRONIC_ZHUAN one, and any other mode keeps both.
								if(openModel == ElectronicInvoiceMode.ONLY_ELECTRONIC.getValue()) {
									//只开具电子发票 只显示增值电子发票
									if(paramDic.ParamValue.equals(VAT_ELECTRONIC)) {
										lstBillType.add(paramDic);
									}
								}else if(openModel == ElectronicInvoiceMode.ONLY_GENERAL.getValue()) {
									//只开具普通电子发票 只显示电子发票（普通发票/增值税专用发票）
									if(paramDic.ParamValue.equals(FULL_ELECTRONIC)
											|| paramDic.ParamValue.equals(FULL_ELECTRONIC_ZHUAN)) {
										lstBillType.add(paramDic);
									}
								}else {
									lstBillType.add(paramDic);
								}
							}
						}
						adpBillType.notifyDataSetChanged();
						tempList.clear();
					}
					@Override
					public void onFailure(String errorCode, Throwable error) {
						LogUtil.d(errorCode + error.getMessage());
						// On failure every configured type is listed unfiltered.
						lstBillType.addAll(tempList);
						adpBillType.notifyDataSetChanged();
						tempList.clear();
					}
				});
				// Shows the dialog at once with an empty list; rows appear when a callback
				// notifies the adapter.
				create();
			}else {
				//非以下客户默认添加电子发票
				if(!GlobalApplication.getInstance().isCompanyXinNengYuan() && !GlobalApplication.getInstance().isCompanyChangJian()
						&& !GlobalApplication.getInstance().isCompanyDongHu() && !GlobalApplication.getInstance().isCompanyRenJu() && LocalStoreSingleton.getInstance().getAppSettingByIndex(100)!=1) {
					// Default entry is added unless one of the listed company checks holds or app
					// setting 100 equals 1.
					DianZiFaPiao = new ParamDicE();
					DianZiFaPiao.ParamValueName = "电子发票";
					if(HttpTask.getIsSaasServer()){//开具增值税电子发票
						DianZiFaPiao.ParamValue = "增值税电子发票";
					} else {
						DianZiFaPiao.ParamValue = null;
					}
					DianZiFaPiao.ParamFlag = FLAG_LOCAL_DIANZIFAPIAO;
					lstBillType.add(DianZiFaPiao);
				}
				if(GlobalApplication.getInstance().isCompanyChangJian()) {
					ParamDicE dicE1 = new ParamDicE();
					dicE1.ParamValueName = "电子收款单";
					dicE1.ParamValue = "电子收款单";
					dicE1.ParamFlag = null;
					lstBillType.add(dicE1);
				}
				if(GlobalApplication.getInstance().isCompanyHuaChuang()) {
					ParamDicE dicE1 = new ParamDicE();
					dicE1.ParamValueName = "增值税电子发票（免税）";
					dicE1.ParamValue = "增值税电子发票（免税）";
					dicE1.ParamFlag = null;
					lstBillType.add(dicE1);
				}
				// For these checks the list is shown as built, with a receipt entry appended, and
				// setting 47 is not consulted.
				if(GlobalApplication.getInstance().isPackageChargeEasyYS(activity)
						|| GlobalApplication.getInstance().isCompanyZhongJun()
						|| GlobalApplication.getInstance().isCompanyXinNengYuan()
						|| GlobalApplication.getInstance().isCompanyLongGuang()
						|| GlobalApplication.getInstance().isCompanyJiangShanRuHua()
						|| GlobalApplication.getInstance().isCompanyRenJu()
						|| GlobalApplication.getInstance().isCompanyWenDaTong()) {
					ParamDicE dicE1 = new ParamDicE();
					dicE1.ParamValueName = "电子收据";
					dicE1.ParamValue = "电子收据";
					dicE1.ParamFlag = null;
					lstBillType.add(dicE1);
					
					create();
				}else {
					// Setting 47 == 1 appends server types and shows the list. Otherwise a default
					// entry skips the list entirely and opens the print dialog with it.
					if(LocalStoreSingleton.getInstance().getAppSettingByIndex(47) == 1) {
						getBillType();
					}else if(DianZiFaPiao != null) {
						showBillPrintAlertDialog(DianZiFaPiao);
					}else {
						// Without the default electronic invoice, the types added above are listed.
						create();
					}
				}
			}
		}else {
			// With setting 47 not equal to 1 nothing is shown here.
			if(LocalStoreSingleton.getInstance().getAppSettingByIndex(47) == 1) {
				getBillType();
			}
		}
		
		
	}
	
	//获取单个类型ParamDicE
	private ParamDicE getParamDicE(String paramDicName) {
		// Check order matters: both FULL constants contain "电子发票", so the generic match must come
		// last; "电子发票（普通发票）" maps to FULL_ELECTRONIC, not VAT_ELECTRONIC.
		ParamDicE paramDicE = new ParamDicE();
		paramDicE.ParamValueName = paramDicName;
		if(paramDicName.contains(FULL_ELECTRONIC_ZHUAN)
				|| paramDicName.contains("全电专票")) {
			paramDicE.ParamValue = FULL_ELECTRONIC_ZHUAN;
		}else if(paramDicName.contains("全电普票")
				|| paramDicName.contains(FULL_ELECTRONIC)) {
			paramDicE.ParamValue = FULL_ELECTRONIC;
		}else if(paramDicName.contains("电子发票")
				|| paramDicName.contains(VAT_ELECTRONIC)) {
			paramDicE.ParamValueName = "电子发票";
			paramDicE.ParamValue = VAT_ELECTRONIC;//默认配置的电子发票 则展示为：电子发票 默认显示 为增值税电子发票
		}else {
			paramDicE.ParamValue = paramDicName;
		}
		// The flag is decided from the original name, not the mapped value.
		setParamFlag(paramDicName, paramDicE);
		return paramDicE;
	}

	private void setParamFlag(String paramDicName, ParamDicE paramDicE) {
		if(isElectronic(paramDicName)){
			paramDicE.ParamFlag = FLAG_LOCAL_DIANZIFAPIAO;
		}else {
			paramDicE.ParamFlag = null;
		}
	}

	/**
	 * Substring match on a non-null name, e.g. "增值税电子普通发票" counts through "电子普通发票".
	 */
	private boolean isElectronic(String dictionaryItemName){
		return	dictionaryItemName.contains("电子发票")
					|| dictionaryItemName.contains("全电普票")
					|| dictionaryItemName.contains("电子普通发票")
					|| dictionaryItemName.contains("数电")
					|| dictionaryItemName.contains("全电") ? true : false;
	}

	//获取单个类型ParamDicE（重载）
	private ParamDicE getParamDicE(ParamDicE dicE) {
		// Server entries keep their own ParamValue; only ParamFlag is recomputed from
		// ParamValueName.
		setParamFlag(dicE.ParamValueName, dicE);
		return dicE;
	}
	
	@Override
	public void create() {
		// The dialog is shown before its content is set. When the activity is finishing it is not
		// shown, but the view and adapter are still built, so later notifyDataSetChanged calls
		// still find an adapter.
		if (!activity.isFinishing()) {
			show();
		}
		View dialogView = LayoutInflater.from(activity).inflate(R.layout.basic_dialog_charge_pay_type_bill, null);
		
		setDialogView(dialogView);
		setContentView(dialogView);
		
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.PopupMenuAnimBottomInBottomOut);
		
		Display display = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Stretches the dialog to the full display width.
		lp.width = display.getWidth(); //设置宽度
		window.setAttributes(lp);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	/**
	 * Also closes the print dialog this instance opened most recently, if any.
	 */
	public void dismissAll() {
		this.dismiss();
		
		if(billPrintAlertDialog != null) {
			billPrintAlertDialog.dismiss();
		}
	}
	
	/**
	 * 延迟关闭对话框。
	 */
	public void dismissDelay() {
		final Handler mHandlerExit = new Handler();
		// Dismissal runs 100 ms after the tap, after the click handler has already opened the
		// print dialog.
		mHandlerExit.postDelayed(new Runnable() {
			public void run() {
				dismiss();
			}
		}, 100);
	}
	
	private void setDialogView(View dialogView) {
		Button btnClose = (Button) dialogView.findViewById(R.id.btnClose);
		FullSizeListView lsvBillType = (FullSizeListView) dialogView.findViewById(R.id.lsvBillType);
		
		// The adapter wraps lstBillType itself, not a copy made here, so positions in the list
		// view index that list directly.
		adpBillType = new ChargePayBillTypeAdapter(activity, lstBillType);
		lsvBillType.setAdapter(adpBillType);
		
		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		
		lsvBillType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				showBillPrintAlertDialog(lstBillType.get(position));
				dismissDelay();
			}
		});
	}
	
	private void getBillType() {
		ParamDicTask dicTask = new ParamDicTask(activity, new HttpTask(activity));
		// Only entries with IsApp == 1 are kept. They are appended after any entries show()
		// already added, then the dialog is shown.
		dicTask.getParamList("30350005", new ParamDicTask.OnReceiveDataListener() {

			public void onReceive(List<ParamDicE> tempList) {
				for(ParamDicE tempE : tempList) {
					if(tempE.IsApp == 1) {
						lstBillType.add(getParamDicE(tempE));
					}
				}
				create();
			}
			
		}, true);
	}
	
	public void showElectronicInvoiceDialogForLC(List<ChargePayOrderDetailE> lstOrder, ChargePayBillPrintAlertDialog.OnActionListener listener) {
		// Bypasses the list and any state set by show(), using a fixed electronic entry with
		// ParamValue "-1" and bill mode 1.
		ParamDicE dicE = new ParamDicE();
		dicE.ParamValueName = "电子发票";
		dicE.ParamValue = "-1";
		dicE.ParamFlag = FLAG_LOCAL_DIANZIFAPIAO;
		billPrintAlertDialog = new ChargePayBillPrintAlertDialog(activity);
		billPrintAlertDialog.show(lstOrder, listener, 1, dicE);
	}
	
	private void showBillPrintAlertDialog(ParamDicE bill) {
		billPrintAlertDialog = new ChargePayBillPrintAlertDialog(activity);
		billPrintAlertDialog.show(lstOrder, listener, billMode, bill);
	}
	
	private boolean getIsSelectType(List<ChargePayOrderDetailE> lstOrder) {
		// True only when no order has billing enabled; an empty list gives true.
		boolean IsSelectTypes = true;
		for(ChargePayOrderDetailE orderE : lstOrder) {
			if(orderE.getIsBillEnable()) {
				IsSelectTypes = false;
			}
		}
		return IsSelectTypes;
	}

	public void updateBillTitle(ChargeSelectCustomerE selectCustomer) {
		// Precondition: a print dialog must have been opened through this instance, since the
		// field is null until then.
		billPrintAlertDialog.updateBillTitle(selectCustomer);
	}
	public void updateBillTitle(InvoiceTitleBean.Data selectCustomer) {
		billPrintAlertDialog.updateBillTitle(selectCustomer);
	}
}
