/*
 * Lists the unpaid charges of one customer or house, grouped either by charge item and year or by
 * year and month, lets the user pick rows, and runs the picked rows through discount lookup and
 * payment. loadData reads the intent extras, refreshData asks the server for the unpaid list, and
 * the 5001 branch of onHttpSuccess splits the records into lstCharge, rebuilds lstChargeGroup and
 * calls bindData. Both adapters read that same lstChargeGroup, and the selected tab decides which
 * one the RecyclerView shows. The pay button goes through handlePaymentActions, which resets the
 * m-prefixed discount fields, fills them from server discount replies and then reaches payUtils
 * either directly or through ChargeCostDiscountDialog. Rows added in child screens come back
 * through onActivityResult and are merged into lstCharge and lstNew, and leaving the screen first
 * deletes temporary unpaid rows on the server through clearTempData.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.utils.DateUtils;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.charge.ChargeQueryDetailFilterDialog.ChargeQueryDetailFilterE;
import com.brirador.wygljava.adapter.ChargeQueryDetailAdapter;
import com.brirador.wygljava.adapter.ChargeQueryDetailTimeAdapter;
import com.brirador.wygljava.agent.Factory.IChargeQueryDetailGroupListener;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.bean.charge.B_WY_PayInfoNew;
import com.brirador.wygljava.agent.data.entity.charge.ChargeBundleRequest;
import com.brirador.wygljava.agent.data.entity.charge.ChargeDisCountBean;
import com.brirador.wygljava.agent.data.entity.charge.ChargeDiscountDTO;
import com.brirador.wygljava.agent.data.entity.charge.ChargeDiscountDetailDTO;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderBillE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePreDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDepositPayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDetailHouseE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeMonthE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeYearE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryPrePayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryTempPayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.data.entity.charge.PrePaymentReq;
import com.brirador.wygljava.agent.data.entity.charge.PreRuleResponse;
import com.brirador.wygljava.agent.data.entity.charge.TempDetailReq;
import com.brirador.wygljava.agent.data.entity.charge.TempDisCountBean;
import com.brirador.wygljava.agent.data.entity.charge.TempPaymentReq;
import com.brirador.wygljava.agent.data.entity.common.ParamDicE;
import com.brirador.wygljava.agent.data.entity.common.ParamDicV10E;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ParamDicTask;
import com.brirador.wygljava.agent.helper.ParamDicTask.OnReceiveDataListener;
import com.brirador.wygljava.agent.helper.ThreadPoolHelper;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Pay.ChargePayUtils;
import com.brirador.wygljava.agent.util.Pay.ChargePayUtils.OnResultListener;
import com.brirador.wygljava.agent.util.Pay.ThirdCebBankPayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdGongShangPayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdQingDongPayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdQingDongPayUtils.CustomPrintDataE;
import com.brirador.wygljava.agent.util.Pay.ThirdTongLianUSDKPayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdYiShengPayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdYinLianPayUtils;
import com.brirador.wygljava.agent.util.Printer.CCBDeviceHelper;
import com.brirador.wygljava.agent.util.Printer.PrinterTemplate;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.fragment.charge.ChargeDepositAddFragment;
import com.brirador.wygljava.fragment.charge.ChargePreAddFragment;
import com.brirador.wygljava.fragment.charge.ChargeTempAddFragment;
import com.brirador.wygljava.logic.charge.YaTaiCiticBankPrintContent;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.HomeTitleBar.CommonTopbarLeftBtnListenerFH;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;

import info.wangchen.simplehud.SimpleHUD;
import info.wangchen.simplehud.SimpleHUDDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * mHttpTask, mHandler, mActivity and mContext are not declared here and come from the
 * ChargeBaseActivity hierarchy; HTTP replies sent through mHttpTask arrive in onHttpSuccess or
 * onHttpFailure, keyed by request code. initData uses views found in initView, and initListener
 * attaches to the adapters and payUtils made in initData, so the three must run in that order.
 */
public class ChargeQueryDetailActivity extends ChargeBaseActivity {

	private HomeTitleBar titleBar;
	private SwipeRefreshLayout swipeRefreshLayout;
	
	private LinearLayout lnlCustomer;
	private TextView txvCustomerName, txvPrintOrder, txvPaid;
	private LinearLayout lnlPrintOrder;
	private CheckBox checkBox;
	
	private RecyclerView lsvCharge;
	private TabLayout tblGroupType;
	private LinearLayout lnlEmpty;
	private LinearLayout lnlAddTemp, lnlAddPark, lnlAddPre, lnlAddDeposit, lnlSyncPay, lnlFilterFines;
	private RelativeLayout rllAll;
	private CheckBox cbAll;
	private TextView txvPayValue;
	private Button btnPay;
	private CardView cdvAdd;
	private CardView cdvLateFee;
	private RadioGroup rdgLateFee;
	private RadioButton rbAllPay;
	private RadioButton rbNoPay;
	
	private ChargeQueryDetailFilterDialog dlgFilter;
	private ChargeQueryDetailPreAlertDialog dlgPreDetail;
	private ChargeQueryDetailSplitAlertDialog dlgSplit;
	private ChargeQueryDetailDiscountAlertDialog dlgDiscount;
	private ChargeQueryDetailPartPayAlertDialog dlgPartPay;
	private ChargeCostDiscountDialog dialogCos;

	/**
	 * Identity of the current query, filled by loadData from intent extras and refilled from a
	 * search result; houseID falls back to the precinct ID when the extra is missing or not
	 * positive.
	 */
	private String customerName, houseName, resKind, ownerProperty, ownerPhone;
	private long customerID, houseID;
	private boolean queryByHouse;

	/**
	 * Request code handled in onActivityResult by reloading when the result is OK; being public,
	 * it can be used outside this class.
	 */
	public static final int GOTO_UNPAY_ORDER_DETAIL = 7;
	
	/**
	 * Request codes for startActivityForResult. Each must differ from the others, from
	 * GOTO_UNPAY_ORDER_DETAIL and from 50, 72, 74 and 75, because onActivityResult picks its
	 * branch by request code alone after handing every code to payUtils.
	 */
	private final int GOTO_SEARCH = 1, GOTO_QUERY_LIST = 2, GOTO_ORDER_DETAIL = 3;
	private final int ADD_NEW_TEMP_CHARGE = 4, ADD_NEW_TEMP_PARK = 41, ADD_NEW_PRE_CHARGE = 5 , CHANGE_NEW_PRE_CHARGE = 8, ADD_NEW_DEPOSIT_CHARGE = 6; 

	/**
	 * Static, and set back to false by every initData call.
	 */
	public static boolean IS_LIMIT_CHARGE_ITEM_IN_TYPE = false;
	/**
	 * Grouped view of lstCharge. Both adapters are built on this same list object, so every
	 * rebuild clears and refills it in place instead of assigning a new list.
	 */
	private List<ChargeQueryDetailHouseE> lstChargeGroup;
	/**
	 * Flat list of rows after getChargeList has split off fines and late fees; locally added rows
	 * are appended here, and it is what getChargeGroupList regroups.
	 */
	private List<ChargeQueryUnpayE> lstCharge;
	/**
	 * Rows added through the add screens during this visit; checkIsNew compares ChargeDetailIDList
	 * values against it to flag IsNew on rows and groups, and refreshData does not clear it.
	 */
	private List<ChargeQueryUnpayE> lstNew;
	private ChargeQueryDetailAdapter adpChargeGroup;
	private ChargeQueryDetailTimeAdapter adpChargeGroupTime;
	/**
	 * isAutoSelectAll is a one-shot request consumed by bindData; isAutoSelectAllEnable comes from
	 * app setting 28 being 0 and gates any automatic select-all.
	 */
	private boolean isAutoSelectAll, isAutoSelectAllEnable;
	/**
	 * App setting 37; a value of 1 starts on the second tab (group by time), any other value on
	 * the first.
	 */
	private int groupType;
	
	private B_Charge bllOn;
	private ChargePayUtils payUtils;
	private B_WY_PayInfoNew webPay;
	private SimpleHUDDialog dlgGetCharge;
	private boolean isShowPaid;
	/**
	 * Cached dictionary entry for the record limit. While it is null, each list query first
	 * fetches it; checkMaxHouseNumber warns when the list reaches it.
	 */
	private ParamDicE maxHouseNumber;
	private ParamDicTask paramDicTask;
	private ChargePayOrderShowAlertDialog dialog;
	/**
	 * Static and read from the intent on every initData; a non-empty value hides the add card,
	 * drops the second tab and stops bindData from auto-selecting in the time adapter.
	 */
	public static String chargeBundleId = "";

	/**
	 * Set from valueCode in the 8002 reply; getChargeList reads it to decide whether late fees
	 * become separate fine rows (1 or 2), stay inside the row (0), or drop the row (any other
	 * value).
	 */
	private int isPayPenalty;

	public static String contractCode = "";
	private boolean isHengDa;
	/**
	 * Houses of the customer, replaced from the 5416 reply; getChargeQueryList and the add-result
	 * branches read it for house names and houseNo.
	 */
	List<ChargeQueryDetailHouseE> chargeQueryDetailHouseES = new ArrayList<>();

	@Override
	protected int getContentView() {
		return R.layout.a_charge_query_detail;
	}
	
	@Override
	protected void initView() {
		titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
		titleBar.setCenterTitle("收费");
		titleBar.setLeftBtnVisibleFH(View.VISIBLE);
		titleBar.setRighBackgroundSM(R.drawable.charge_help);

		// Company ID 172 hides the help button here and, at the end of initView, the print-order
		// row as well.
		if ("172".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
			titleBar.setRighVisibleSM(View.GONE);
		} else {
			titleBar.setRighVisibleSM(View.VISIBLE);
		}

		// Because && binds tighter than ||, either of the two company IDs sets isHengDa on any
		// server, while the application-level check counts only on a SaaS server.
		isHengDa = "197".equals(LocalStoreSingleton.getInstance().getCompanyID())
				|| "239".equals(LocalStoreSingleton.getInstance().getCompanyID())
				|| GlobalApplication.getInstance().isHengDa() &&  HttpTask.getIsSaasServer();


		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

		dlgPreDetail = (ChargeQueryDetailPreAlertDialog) findViewById(R.id.dlgPreDetail);
		dlgFilter = (ChargeQueryDetailFilterDialog) findViewById(R.id.dlgFilter);
		lnlFilterFines = (LinearLayout) findViewById(R.id.lnlFilterFines);

		// The filter dialog is hidden for company 197 or the YS package, and the fines filter row
		// is shown only for company 197; the 8002 reply can also make that row visible later.
		dlgFilter.setVisibility(("197".equals(LocalStoreSingleton.getInstance().getCompanyID()) || GlobalApplication.getInstance().isPackageChargeEasyYS(mContext)) ? View.GONE : View.VISIBLE);
		lnlFilterFines.setVisibility("197".equals(LocalStoreSingleton.getInstance().getCompanyID()) ? View.VISIBLE : View.GONE);

		lnlCustomer = (LinearLayout) findViewById(R.id.lnlCustomer);
		txvCustomerName = (TextView) findViewById(R.id.txvCustomerName);
		txvPaid = (TextView) findViewById(R.id.txvPaid);

		txvPrintOrder = (TextView) findViewById(R.id.txvPrintOrder);
		lnlPrintOrder = (LinearLayout) findViewById(R.id.lnlPrintOrder);
		// App setting 34 equal to 0 hides the print-order row; the company 172 check at the end of
		// initView runs later and hides it regardless.
		lnlPrintOrder.setVisibility(LocalStoreSingleton.getInstance().getAppSettingByIndex(34) == 0 ? View.GONE : View.VISIBLE);

		tblGroupType = (TabLayout) findViewById(R.id.tblGroupType);

		lsvCharge = (RecyclerView) findViewById(R.id.lsvCharge);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		lsvCharge.setLayoutManager(layoutManager);
		ChargeQueryDetailAdapter.closeDefaultAnimator(lsvCharge);

		lnlAddTemp = (LinearLayout) findViewById(R.id.lnlAddTemp);
		// For settings 68, 30 and 29 a value of 0 means show, so a set value hides the temporary,
		// prepaid and deposit add buttons.
		lnlAddTemp.setVisibility(LocalStoreSingleton.getInstance().getAppSettingByIndex(68) == 0 ? View.VISIBLE : View.GONE);
		lnlAddPre = (LinearLayout) findViewById(R.id.lnlAddPre);
		lnlAddPre.setVisibility(LocalStoreSingleton.getInstance().getAppSettingByIndex(30) == 0 ? View.VISIBLE : View.GONE);
		lnlAddDeposit = (LinearLayout) findViewById(R.id.lnlAddDeposit);
		lnlAddDeposit.setVisibility(LocalStoreSingleton.getInstance().getAppSettingByIndex(29) == 0 ? View.VISIBLE : View.GONE);
		lnlAddPark = (LinearLayout) findViewById(R.id.lnlAddPark);
		// The parking add button needs setting 60 equal to 1, a SaaS server and isHengDa false,
		// all three together.
		lnlAddPark.setVisibility(
				LocalStoreSingleton.getInstance().getAppSettingByIndex(60) == 1
						&& !isHengDa && HttpTask.getIsSaasServer()
						? View.VISIBLE : View.GONE);

		lnlSyncPay = (LinearLayout) findViewById(R.id.lnlSyncPay);
		// The sync-pay entry appears only for company ID 2.
		lnlSyncPay.setVisibility("2".equals(LocalStoreSingleton.getInstance().getCompanyID()) ? View.VISIBLE : View.GONE);

		lnlEmpty = (LinearLayout) findViewById(R.id.lnlEmpty);
		
		rllAll = (RelativeLayout) findViewById(R.id.rllAll);
		cbAll = (CheckBox) findViewById(R.id.cbAll);
		checkBox = (CheckBox) findViewById(R.id.checkBox);

		txvPayValue = (TextView) findViewById(R.id.txvPayValue);
		btnPay = (Button) findViewById(R.id.btnPay);
		
		cdvAdd = (CardView) findViewById(R.id.cdvAdd);
		// Setting 87 equal to 1 hides the whole add card; initData can still hide it later for a
		// bundle ID or an isHengDa contract code.
		cdvAdd.setVisibility(LocalStoreSingleton.getInstance().getAppSettingByIndex(87) == 1 ? View.GONE : View.VISIBLE);
		
		cdvLateFee = (CardView) findViewById(R.id.cdvLateFee);
		// The late-fee card and the stored late-fee flag are set together, so the stored flag is
		// true exactly when the card is shown.
		if (GlobalApplication.getInstance().isCompanyZhongJun() ||
				GlobalApplication.getInstance().isCompanyLongGuang()) {
			cdvLateFee.setVisibility(View.VISIBLE);
			LocalManager.getInstance().storeChargeEasyIsPayLateFee(true);
		} else {
			LocalManager.getInstance().storeChargeEasyIsPayLateFee(false);
			cdvLateFee.setVisibility(View.GONE);
		}
		rdgLateFee = (RadioGroup) findViewById(R.id.rdgLateFee);
		rbAllPay = (RadioButton) findViewById(R.id.rb_all_pay);
		rbNoPay = (RadioButton) findViewById(R.id.rb_no_pay);

		if("172".equals(LocalStoreSingleton.getInstance().getCompanyID())){
			lnlPrintOrder.setVisibility(View.GONE);
		}

	}

	@Override
	protected void initData() {
		lstCharge = new ArrayList<>();
		lstChargeGroup = new ArrayList<>();
		// Both adapters receive the same lstChargeGroup, so one rebuild feeds whichever adapter is
		// attached.
		adpChargeGroup = new ChargeQueryDetailAdapter(mActivity, lstChargeGroup);
		adpChargeGroupTime = new ChargeQueryDetailTimeAdapter(mActivity, lstChargeGroup);

		isAutoSelectAllEnable = LocalStoreSingleton.getInstance().getAppSettingByIndex(28) == 0;
		groupType = LocalStoreSingleton.getInstance().getAppSettingByIndex(37);

		IS_LIMIT_CHARGE_ITEM_IN_TYPE = false;
		if (IS_LIMIT_CHARGE_ITEM_IN_TYPE && !HttpTask.getIsSaasServer()) {
			isAutoSelectAllEnable = false;
			groupType = 0;
			tblGroupType.removeTabAt(1);
			rllAll.setVisibility(View.GONE);
		}else {
			// Removing tab 1 leaves only the group-by-charge-item tab, so getIsGroupByChargeItem
			// then stays true.
			if(GlobalApplication.getInstance().isPackageChargeEasyYS(mActivity)) {
				tblGroupType.removeTabAt(1);
			}
			if (GlobalApplication.getInstance().isCompanyBaoLiWuYe()) {
				tblGroupType.removeTabAt(1);
			}
		}
		// The tab is chosen before initListener attaches the tab listener, so setGroupAdapter is
		// called by hand to attach the matching adapter.
		tblGroupType.getTabAt(groupType == 1 ? 1 : 0).select();

		setGroupAdapter();

		lstNew = new ArrayList<>();

		bllOn = new B_Charge();
		// payUtils shares mHttpTask, and onHttpSuccess and onActivityResult pass every result to
		// it before handling their own codes.
		payUtils = new ChargePayUtils(this, mHttpTask);
		webPay = new B_WY_PayInfoNew();

		paramDicTask = new ParamDicTask(mActivity, mHttpTask);
		
		Intent intent = getIntent();
		// Defaults to true, so the paid-orders link stays visible unless the caller passes false.
		isShowPaid = intent.getBooleanExtra("IsShowPaid", true);

		if(isHengDa){
			contractCode = intent.getStringExtra("contractCode");
		}

		chargeBundleId = intent.getStringExtra("chargeBundleId");
		if (!isShowPaid) {
			txvPaid.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(chargeBundleId)) {
			cdvAdd.setVisibility(View.GONE);
			// 隐藏相关性
			tblGroupType.removeTabAt(1);
		}
		
		// loadData sets customerID and houseID from the extras and swaps a non-positive house ID
		// for the precinct ID, so the search screen below opens only when both are still zero
		// after that swap.
		loadData(true, intent);
		
		if (houseID == 0 && customerID == 0) {
			Intent intentSearch = new Intent(mActivity, ChargeSearchByHouseTreeActivity.class);
			startActivityForResult(intentSearch, GOTO_SEARCH);	
		}

		if (isHengDa || GlobalApplication.getInstance().isCompanyBaoLiWuYe() || GlobalApplication.getInstance().isCompanyGuoMaoSZ()) {
			// chargeQueryDetailHouseES, which getChargeQueryList uses under the same three checks,
			// is filled only by the 5416 branch of onHttpSuccess.
			getAllHouseAll();
		}

		if (isHengDa && !TextUtils.isEmpty(contractCode)) {
			cdvAdd.setVisibility(View.GONE);
		}

		// The parameter's own name lists 5 as not allowed and 6 as allowed; only code 6 turns on
		// the part-payment path in prePay.
		String isPartPayment = LocalStoreSingleton.getInstance().getPosChargeEasyParamByName("收费易是否允许部分缴款(5-不允许，6-允许)").getDictionaryitemItemcode();
		mIsPartPayment = "6".equals(isPartPayment);

		// SaaS 服务器读取是否允许跳过收费项校验的配置
		if(HttpTask.getIsSaasServer()){
			ParamDicTask task = new ParamDicTask( this,new HttpTask(this));
			// The reply is asynchronous, so a pay tap before it lands is judged with isAllowSkip
			// still at its unconfigured marker; an empty list or an empty item code also leaves
			// the marker in place.
			task.getV10ParamList("mobileAllowedJumpPay", 0, new ParamDicTask.OnReceiveDataV10Listener() {
				@Override
				public void onReceive(List<ParamDicV10E> list) {
					if(list.isEmpty()){
						return;
					}
					ParamDicV10E paramDicV10E = list.get(0);
					String values = paramDicV10E.getDictionaryItemCode(paramDicV10E.mobileAllowedJumpPay);
					if(!TextUtils.isEmpty(values)){
						isAllowSkip = values;
					}
				}
			});
		}
	}

	@Override
	protected void initListener() {
		// getChargeList reads rbAllPay while parsing, so switching the late-fee choice needs a
		// fresh server query rather than a rebind.
		rdgLateFee.setOnCheckedChangeListener((group, checkedId) -> refreshData());
		lnlFilterFines.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row flips the checkbox and passes the new state to the adapter's fines
				// selection.
				checkBox.setChecked(!checkBox.isChecked());
				adpChargeGroup.selectItemFines(checkBox.isChecked());
			}
		});
		titleBar.setCommonTopbarLeftBtnListenerFH(new CommonTopbarLeftBtnListenerFH() {
			@Override
			public void onAction() {
				onBackPressed();
			}
		});
		titleBar.setmCommonTopbarLeftBtnListenerSM(new HomeTitleBar.CommonTopbarRightBtnListenerSM() {
			@Override
			public void onAction() {
				ChargeHelpActivity.open(mActivity, ChargeHelpActivity.HelpUrlEnum.CHARGE_HELP);
			}
		});

		lnlCustomer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// For isHengDa the customer cannot be changed from this screen.
				if(isHengDa){
					return;
				}
				Intent intentSearch = new Intent(mActivity, ChargeSearchByHouseTreeActivity.class);
				startActivityForResult(intentSearch, GOTO_SEARCH);
			}
		});

		txvPaid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentOrder = new Intent(mActivity, ChargeOrderListActivity.class);
				intentOrder.putExtra("IsHiddenOrderStatusBar", true);
				intentOrder.putExtra("CustomerID", customerID);
				startActivityForResult(intentOrder, GOTO_QUERY_LIST);
			}
		});
		//打印二维码
		txvPrintOrder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing happens when no groups are shown; lstCharge.get(0) further down relies
				// on this, since groups are only ever built from lstCharge.
				if (!lstChargeGroup.isEmpty()) {
					// SaaS 服务器：拼接 V10 缴费通知单地址
					if(HttpTask.getIsSaasServer()){
						//先走配置数据项简码，否则走默认值
						showLoadingMessage();
						ParamDicTask task = new ParamDicTask( mActivity,mHttpTask);
						// On a SaaS server the notice path comes from the posToH5url dictionary:
						// the last item with the QR-path name wins, and the default stays when the
						// list or its items are missing. buildV10PayUrl then builds and prints the
						// link.
						task.getV10ParamList("posToH5url", 0, new ParamDicTask.OnReceiveDataV10Listener() {
							@Override
							public void onReceive(List<ParamDicV10E> list) {
								dialogDismiss();
								String shareUrl = "/wappayapp/a.html";//默认值
								if(!list.isEmpty() &&
										list.get(0).posToH5url != null
										&& list.get(0).posToH5url.getDictionaryitemVos() != null
										&& !list.get(0).posToH5url.getDictionaryitemVos().isEmpty()) {

									for (ParamDicV10E.DxcmpTypeBean.DictionaryitemVosBean itemVosBean : list.get(0).posToH5url.getDictionaryitemVos()) {
										if ("缴费单二维码跳转H5路径".equals(itemVosBean.getDictionaryitemItemname())) {
											shareUrl = itemVosBean.getDictionaryitemItemcode();
										}
									}
								}
								buildV10PayUrl(shareUrl);
							}
						});

						return;
					}

					// Rows added during this visit carry IsAlipayCharge 1 (set in
					// onActivityResult); under the isCompanyYaTai check, such a selected row of
					// the temporary type or type 2 stops printing with a toast.
					if (GlobalApplication.getInstance().isCompanyYaTai()) {
						List<ChargeQueryUnpayE> isEnableList = adpChargeGroup.getSelectList();
						for (ChargeQueryUnpayE unpayE : isEnableList) {

							//勾选项中包含临时新增收费项目，请取消勾选后再进行操作
							if (unpayE.IsAlipayCharge == 1 && (unpayE.ChargeItemTypeID == ChargeQueryUnpayE.TEMP_CHARGE_TYPE || unpayE.ChargeItemTypeID == 2)) {
								toastShow("勾选项中包含临时新增收费项目，请取消勾选后再进行操作", Toast.LENGTH_LONG);
								return;
							}
						}
					}

					// Non-SaaS path: dictionary 30355010 supplies the pay URL from the entry whose
					// ParamValueID is 1, the last such entry winning; with no such entry url stays
					// null and printOrder reports an empty address.
					paramDicTask.getParamList("30355010", new OnReceiveDataListener() {
						
						@Override
						public void onReceive(List<ParamDicE> lstParamDic) {
							String url = null;
							if (lstParamDic != null) {
								if (!lstParamDic.isEmpty()) {
									for (ParamDicE e : lstParamDic) {
										if (e.ParamValueID == 1) {
											url = e.ParamValue;
										}
									}
								}
							}
							B_WY_PayInfoNew payInfo = new B_WY_PayInfoNew();
							payInfo.Url = url;
							payInfo.PrecinctShortName = lstCharge.get(0).PrecinctShortName;
							payInfo.HouseID = houseID;
							payInfo.HouseName = houseName;
							payInfo.MD5Key = "YOUR_MD5_KEY";
							payInfo.CustomerID = customerID;
							payInfo.CustomerName = customerName;
							payInfo.NWPartner = "000001";
							
							// runRunnableGetChargeBundleID blocks on a synchronous request, so it
							// runs on the pool thread when setting 86 is 1; the URL is then built
							// and printed back on the main thread through mHandler.
							ThreadPoolHelper.getInstance().execute(new Runnable() {
								
								@Override
								public void run() {
									if (LocalStoreSingleton.getInstance().getAppSettingByIndex(86) == 1) {
										payInfo.ChargeBundleID = runRunnableGetChargeBundleID();
									}

									mHandler.post(new Runnable() {
										@Override
										public void run() {
											String url = webPay.getPayUrl(payInfo);
											printOrder(url);
										}
									});
								}
							});
						}
					});
				}
			}
		});

		// Switching tabs swaps the adapter and rebinds; both adapters already hold the same
		// groups, so no query is sent.
		tblGroupType.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				setGroupAdapter();
				bindData();
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
		
		dlgFilter.setOnActionListener(new ChargeQueryDetailFilterDialog.OnActionListener() {
			
			@Override
			public void onConfirm(ChargeQueryDetailFilterE filter) {
				// A confirmed filter re-queries, and the query reads dlgFilter.getFilter();
				// bindData then selects everything once.
				isAutoSelectAll = true;
				refreshData();
			}

			@Override
			public void onCancel() {
				
			}
		});
		
		swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// The pull spinner stops at once; refreshData shows its own HUD until a 5001
				// success or failure dismisses it.
				refreshData();
				swipeRefreshLayout.setRefreshing(false);
			}
		});

		IChargeQueryDetailGroupListener clickListener = new IChargeQueryDetailGroupListener() {

			@Override
			public void onClickEnable(List<ChargeQueryUnpayE> lstSelect) {
				// Late-fee state 1 means the all-pay radio is checked and 2 means it is not; both
				// adapters get it before the total is shown.
				adpChargeGroup.setLateFeeState(rbAllPay.isChecked() ? 1 : 2);
				adpChargeGroupTime.setLateFeeState(rbAllPay.isChecked() ? 1 : 2);
				// ChargePayUtils.getPayAmount totals the selection. cbAll is checked when at least
				// one row is selectable and the selection is at least that many, e.g. 3 selected
				// of 3; with 0 selectable it stays clear. Pay is enabled only for a positive total
				// plus the shoufeiyi-collection-btn permission.
				double sum = ChargePayUtils.getPayAmount(lstSelect);
				txvPayValue.setText("¥" + Utils.getRound(sum, 2));
				int isEnable = 0;
				if (getIsGroupByChargeItem()) {
					isEnable = adpChargeGroup.getIsEnableListSize();
				}else {
					isEnable = adpChargeGroupTime.getIsEnableListSize();
				}
				cbAll.setChecked(isEnable > 0 && lstSelect.size() >= isEnable);
				boolean isPayEnable = (sum > 0 && LocalStoreSingleton.getInstance().getChargeFuncPermission("shoufeiyi-collection-btn"));
				btnPay.setEnabled(isPayEnable);
				btnPay.setBackgroundResource(isPayEnable ? R.drawable.matter_owner_pay_button_main_bg : R.drawable.matter_owner_pay_button_gray_bg);
			}

			@Override
			public void onClickNotEnable(ChargeQueryUnpayE unpayE) {
				// A row that cannot be selected either shows its reason or, with no reason, opens
				// the order detail for the first ID in its comma list; an unparsable list sends ID
				// 0.
				String notEnableReason = adpChargeGroup.getNotEnableReason(unpayE);
				if (!TextUtils.isEmpty(notEnableReason)) {
					toastShow(notEnableReason, Toast.LENGTH_SHORT);
				}else {
					long orderID = 0;
					
					try {
						String[] ids = unpayE.ChargeDetailIDList.split(",");
						orderID = Long.parseLong(ids[0]);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					Intent intentOrder = new Intent(mActivity, ChargePayOrderDetailActivity.class);
					intentOrder.putExtra("ChargeDetailID", orderID);
					startActivityForResult(intentOrder, GOTO_ORDER_DETAIL);
				}
			}

			@Override
			public void onLongClick(ChargeQueryUnpayE e) {

				// Deposit and prepaid rows live only in lstCharge, so a long press drops them and
				// regroups without a server call; other rows are deleted on the server.
				if (e.ChargeItemTypeID == ChargeQueryUnpayE.DEPOSIT_CHARGE_TYPE || e.ChargeItemTypeID == ChargeQueryUnpayE.PRE_CHARGE_TYPE) {
					lstCharge.remove(e);
					lstChargeGroup.clear();
					lstChargeGroup.addAll(getChargeGroupList(lstCharge));
					bindData();
					return;
				}else {
					List<ChargeQueryUnpayE> list = new ArrayList<>();
					list.add(e);
					// HD 统一调用欠费删除接口，同批次的数据一并删除
					if(GlobalApplication.getInstance().isPackageChargeEasyHD(mActivity)){
						for(ChargeQueryUnpayE unpayE: lstCharge){
							if(!TextUtils.isEmpty(unpayE.CreateBatch) && !TextUtils.isEmpty(e.CreateBatch) &&
									unpayE.CreateBatch.equals(e.CreateBatch)){
								list.add(unpayE);
							}

						}
					}
					runRunnableDeleteTempChargeUnpay(list);
				}
			}

			@Override
			public void onSplitClick(ChargeQueryDetailHouseChargeTypeAndYearE item) {
				// The split dialog is made once and reused; an open one is dismissed before it is
				// shown again.
				if (dlgSplit == null) {
					dlgSplit = new ChargeQueryDetailSplitAlertDialog(mActivity);
				}else {
					dlgSplit.dismiss();
				}
				
				dlgSplit.show(item, adpChargeGroup.getSelectList(), new ChargeQueryDetailSplitAlertDialog.OnActionListener() {
					
					@Override
					public void onSubmit(Dialog dialog, Date date, List<ChargeQueryUnpayE> lstSelect) {
						dialog.dismiss();
						// Only the first selected row's ID list and BillAmount go to
						// runRunnableDoSplit.
						runRunnableDoSplit(date, lstSelect.get(0).ChargeDetailIDList, lstSelect.get(0).BillAmount);
					}
				});
			}

			@Override
			public void onDiscount(ChargeQueryDetailHouseChargeTypeAndYearE item) {
				if (dlgDiscount == null) {
					dlgDiscount = new ChargeQueryDetailDiscountAlertDialog(mActivity);
				} else {
					dlgDiscount.dismiss();
				}
				// The discount dialog, like the part-pay one below, gets only the group's rows
				// that the item adapter marks selected, and its submit redraws through bindData.
				List<ChargeQueryUnpayE> itemSelect = new ArrayList<>();
				for (ChargeQueryUnpayE e : item.lstChargeUnpay) {
					if(adpChargeGroup.getIsSelected(e)){
						itemSelect.add(e);
					}
				}
				dlgDiscount.show(itemSelect,new ChargeQueryDetailDiscountAlertDialog.OnActionListener(){

					@Override
					public void onSubmit(Dialog dialog) {
						dialog.dismiss();
						bindData();
					}
				});
			}

			@Override
			public void onPartPay(ChargeQueryDetailHouseChargeTypeAndYearE item) {
				if (dlgPartPay == null) {
					dlgPartPay = new ChargeQueryDetailPartPayAlertDialog(mActivity);
				} else {
					dlgPartPay.dismiss();
				}
				List<ChargeQueryUnpayE> itemSelect = new ArrayList<>();
				for (ChargeQueryUnpayE e : item.lstChargeUnpay) {
					if (adpChargeGroup.getIsSelected(e)) {
						itemSelect.add(e);
					}
				}
				dlgPartPay.show(itemSelect, new ChargeQueryDetailPartPayAlertDialog.OnActionListener() {
					@Override
					public void onSubmit(Dialog dialog) {
						dialog.dismiss();
						bindData();
					}
				});
			}

		};


		// One listener serves both adapters, so totals and pay-button state update the same way on
		// either tab.
		adpChargeGroup.setOnActionListener(clickListener);
		adpChargeGroupTime.setOnActionListener(clickListener);
		
		rllAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Select-all sets the visible adapter to the opposite of cbAll; cbAll itself is
				// not flipped here. Turning everything off also clears the fines checkbox.
				if (getIsGroupByChargeItem()) {
					adpChargeGroup.selectItemList(!cbAll.isChecked());
				}else {
					adpChargeGroupTime.selectItemList(!cbAll.isChecked());
				}
				if (cbAll.isChecked()) {
					checkBox.setChecked(false);
				}
			}
		});
		
		lnlAddTemp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each add screen gets getChargeQueryList so a row can be added for any of the
				// customer's houses; the result returns to onActivityResult under the matching
				// request code.
				ChargeTempAddActivity.startForResult(mActivity, ADD_NEW_TEMP_CHARGE, getChargeQueryList(),resKind,true);
			}
		});
		lnlAddPark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChargeParkAddActivity.startForResult(mActivity, ADD_NEW_TEMP_PARK, getChargeQueryList(),resKind,true);
			}
		});
		lnlAddPre.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChargePreAddActivity.startForResult(mActivity, ADD_NEW_PRE_CHARGE, getChargeQueryList(), -1);
			}
		});
		
		lnlAddDeposit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChargeDepositAddActivity.startForResult(mActivity, ADD_NEW_DEPOSIT_CHARGE, getChargeQueryList());
			}
		});

		lnlSyncPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mActivity, ChargeSyncPayActivity.class);
				intent.putExtra("customerID",customerID);
				startActivity(intent);
			}
		});

		// Debounced by OnNoDoubleClickListener. Non-SaaS servers pay at once without discount
		// lookup; on SaaS the selected IDs are first checked when needsChargeSubjectSkipValidation
		// says so, and with no eligible IDs that check is skipped.
		btnPay.setOnClickListener(new OnNoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {

				List<ChargeQueryUnpayE> chargeSelectedList;
				if (getIsGroupByChargeItem()) {
					chargeSelectedList = adpChargeGroup.getSelectList();
				}else {
					chargeSelectedList = adpChargeGroupTime.getSelectList();
				}

				if (!HttpTask.getIsSaasServer()) {
					//走原来的逻辑
					prePay(v, chargeSelectedList);
				} else if (needsChargeSubjectSkipValidation()){
					String chargeDetailIds = getChargeDetailIds(chargeSelectedList);

					if (!TextUtils.isEmpty(chargeDetailIds)) {
						runRunnableCheckSkipChargePayment(chargeDetailIds, () -> handlePaymentActions(v, chargeSelectedList));
					} else {
						handlePaymentActions(v, chargeSelectedList);
					}
				}else {
						handlePaymentActions(v, chargeSelectedList);
				}
			}
		});

		// A finished payment or a cancelled order reloads the list and sets RESULT_OK so the
		// calling screen can refresh too.
		payUtils.setOnResultListener(new OnResultListener() {

			@Override
			public void onPrintBillSuccess(ChargePayOrderBillE orderBillE) {

			}

			@Override
			public void onPaySuccess() {
				refreshData();
				setResult(RESULT_OK);
			}

			@Override
			public void onOrderRefundsSuccess(int type) {

			}

			@Override
			public void onOrderCancelSuccess() {
				refreshData();
				setResult(RESULT_OK);
			}

			@Override
			public void onActionCanceled(String payOrderId) {
				// A cancel with an order ID cancels that order on the server; without one, the
				// reload runs directly.
				if (!TextUtils.isEmpty(payOrderId)) {
					payUtils.cancelOrder(payOrderId);
				}else {
					onOrderCancelSuccess();
				}
			}
		});
		
	}

	/**
	 * Discount state for one pay attempt: DTOs and detail DTOs go to payUtils.pay, amounts feed
	 * the no-discount test and the dialog, and mGiveMonthNum counts gift months. clearLists resets
	 * all of it at the start of handlePaymentActions.
	 */
	private List<TempDetailReq> mTempDetailReqList = new ArrayList<>();
	private List<ChargeDiscountDTO> mDiscountDTOList = new ArrayList<>();
	private List<ChargeDiscountDetailDTO> mDiscountDetailDTOList = new ArrayList<>();
	private List<Double> mDiscountAmountList = new ArrayList<>();
	private boolean mIsPartPayment = false;
	private double mGiveMonthNum;

	/**
	 * Splits the selection into normal IDs, temporary requests and prepaid requests, then picks a
	 * path. Example without isHengDa: one normal and one prepaid row give presentCharge size 1 and
	 * preChargeReq size 1, so discounts are fetched first and then the prepaid rule check runs
	 * with isDiscount true. A selection of only deposit rows gives three empty lists and goes
	 * straight to prePay.
	 */
	private void handlePaymentActions(View view, List<ChargeQueryUnpayE> chargeSelectedList) {

		// 分离出正常费用、临时费用、预收费用等数据
		List<String> presentCharge = getChargeDetailIdList(chargeSelectedList);
		List<TempPaymentReq> tempChargeReq = createTempPaymentReqs(chargeSelectedList);
		List<PrePaymentReq> preChargeReq = createPrePaymentReqs(chargeSelectedList);

		// 清空旧数据
		clearLists();
		// The HDYCFT flag is cleared for each attempt; preDiscountHD and processNormalDataHD set
		// it again when a rule calls for it.
		LocalStoreSingleton.getInstance().storeHDYCFT(false);

		// 查询优惠减免信息
		if (isHengDa && (!presentCharge.isEmpty() || !preChargeReq.isEmpty())) {
			// For isHengDa the follow-up is posted from inside
			// runRunnableGetDiscountInfoForHengda, so the completion passed here does nothing.
			runRunnableGetDiscountInfoForHengda(view, chargeSelectedList, presentCharge, mergeCharges(tempChargeReq), preChargeReq, () -> {});
		} else if (presentCharge.isEmpty() && tempChargeReq.isEmpty()) {
			if (!preChargeReq.isEmpty()) {
				handlePrePaymentReqs(view, chargeSelectedList, preChargeReq,false);
			} else {
				prePay(view, chargeSelectedList);
			}
		} else {
			// mergeCharges joins contiguous temporary periods before the request; it sorts and
			// changes the list and the requests it is given.
			runRunnableGetDiscountInfo(presentCharge, mergeCharges(tempChargeReq), () -> {
				if (!preChargeReq.isEmpty()) {
					handlePrePaymentReqs(view, chargeSelectedList, preChargeReq,true);
				} else {
					tempDiscount(view, chargeSelectedList);
				}
			});
		}
	}

	/**
	 * Validates prepaid rules with a separate HttpTask, so the reply reaches this callback rather
	 * than the activity's onHttpSuccess; onHttpFinish dismisses the HUD shown by
	 * runRunnableValidatePreRule.
	 */
	private void handlePrePaymentReqs(View v, List<ChargeQueryUnpayE> chargeSelectedList, List<PrePaymentReq> prePaymentReqs, boolean isDiscount) {
		runRunnableValidatePreRule(prePaymentReqs, new HttpTask.HttpTaskImplements() {
			@Override
			public void onHttpFinish() {
				dialogDismiss();
			}

			@Override
			public void onHttpSuccess(BaseResponseData returnData, String requestCode) {
				if (requestCode.equals("5332")) {
					handlePreDiscountResponse(returnData, prePaymentReqs, chargeSelectedList, v,isDiscount);
				}
			}

			@Override
			public void onHttpFailure(BaseResponseData returnData, String requestCode) {
				LogUtil.d("校验预收规则失败: " + requestCode + returnData.NWErrMsg);
				// A failed rule check is not fatal: payment continues without prepaid discounts.
				handlePreDiscountFailure(v, chargeSelectedList, isDiscount);
			}
		});
	}

	/**
	 * Only rules with preStoreFlag apply. With none, isDiscount picks the fallback: true means
	 * discounts were already loaded, so tempDiscount chooses between the dialog and plain payment;
	 * false goes straight to prePay.
	 */
	private void handlePreDiscountResponse(BaseResponseData returnData, List<PrePaymentReq> prePaymentReqs,
										   List<ChargeQueryUnpayE> chargeSelectedList, View v, boolean isDiscount) {
		List<JSONObject> ds = returnData.Record;
		if (ds != null && !ds.isEmpty()) {
			List<PreRuleResponse> lstPreDiscount = JSON.parseArray(ds.toString(), PreRuleResponse.class);
			List<PreRuleResponse> filteredRules = new ArrayList<>();

			for (PreRuleResponse rule : lstPreDiscount) {
				if (rule.preStoreFlag) {
					filteredRules.add(rule);
				}
			}

			if (!filteredRules.isEmpty()) {
				preDiscount(filteredRules, prePaymentReqs, chargeSelectedList, v);
			} else {
				if (isDiscount) {
					tempDiscount(v, chargeSelectedList);
				} else {
					prePay(v, chargeSelectedList);
				}
			}
		} else {
			if (isDiscount) {
				tempDiscount(v, chargeSelectedList);
			} else {
				prePay(v, chargeSelectedList);
			}
		}
	}

	private void handlePreDiscountFailure(View v, List<ChargeQueryUnpayE> chargeSelectedList, boolean isDiscount) {
		if (isDiscount) {
			tempDiscount(v, chargeSelectedList);
		} else {
			prePay(v, chargeSelectedList);
		}
	}

	/**
	 * IDs of every row that is neither deposit nor prepaid, so temporary rows are included too.
	 */
	private List<String> getChargeDetailIdList(List<ChargeQueryUnpayE> selectedList) {
		List<String> detailIdList = new ArrayList<>();
		for (ChargeQueryUnpayE e : selectedList) {
			if (!e.isDeposit() && !e.isPre()) {
				detailIdList.add(e.ChargeDetailIDList);
			}
		}
		return detailIdList;
	}

	/**
	 * Rows that are temporary, of type 2, or of the parking temporary type become TempPaymentReq
	 * entries for the discount request.
	 */
	private List<TempPaymentReq> createTempPaymentReqs(List<ChargeQueryUnpayE> selectedList) {
		List<TempPaymentReq> tempChargeReq = new ArrayList<>();
		for (ChargeQueryUnpayE e : selectedList) {
			boolean isAdd = e.ChargeItemTypeID == 2;
			boolean isHDPark = e.ChargeItemTypeID == ChargeQueryUnpayE.TEMP_CHARGE_TYPE_HD_PARK;

			if (e.isTemp() || isAdd || isHDPark) {
				tempChargeReq.add(new TempPaymentReq(e));
			}
		}
		return tempChargeReq;
	}

	private List<PrePaymentReq> createPrePaymentReqs(List<ChargeQueryUnpayE> selectedList) {
		List<PrePaymentReq> preChargeReq = new ArrayList<>();
		for (ChargeQueryUnpayE e : selectedList) {
			if (e.isPre()) {
				preChargeReq.add(new PrePaymentReq(e));
			}
		}
		return preChargeReq;
	}

	/**
	 * Adds the net prepaid amount, original minus the rules' occurBalance, to mDiscountAmountList.
	 * Example: prepaid 1200 with a rule occurBalance of 1000 adds 200. If the list total is not
	 * above zero and no gift months were counted, payment runs without the dialog.
	 */
	private void preDiscount(List<PreRuleResponse> preRuleResponse, List<PrePaymentReq> prePaymentReq,
							 List<ChargeQueryUnpayE> chargeSelectedList, View v) {


		BigDecimal originalAmount = calculateOriginalAmount(prePaymentReq);
		// calculateDiscountAmount must run before isNoDiscountAndNoGiveMonth, because it also adds
		// the rules' gift months into mGiveMonthNum.
		BigDecimal discountAmount = calculateDiscountAmount(preRuleResponse);
		BigDecimal realAmount = originalAmount.subtract(discountAmount);

		mDiscountAmountList.add(realAmount.doubleValue());

		if (isNoDiscountAndNoGiveMonth()) {
			payUtils.pay(v, chargeSelectedList, mDiscountDTOList, null, mTempDetailReqList,Collections.emptyList(),mDiscountDetailDTOList);
		} else {
			showDiscountDialog(chargeSelectedList, v, preRuleResponse);
		}
	}

	/**
	 * isHengDa totals: gift months from the last rule or discount row seen, and gift amounts shown
	 * by the dialog but not counted as discounts.
	 */
	private double mGiveMonthNumForHD = 0.00;
	private double mGiveAmountForHD = 0.00;


     /**
      * Sums the rules' discountAmount; mGiveMonthNumForHD keeps the last rule's months. When the
      * first rule's allowSharingDiscount is 1 or 2 the sum counts as a discount, otherwise it goes
      * to the gift amount. The list must be non-empty, as the first rule is also read for the
      * HDYCFT flag.
      */
     final void preDiscountHD(List<PreRuleResponse> preRuleResponse, List<PrePaymentReq> prePaymentReq,
							 List<ChargeQueryUnpayE> chargeSelectedList, View v) {

		BigDecimal discountAmount = BigDecimal.ZERO;

		for (PreRuleResponse preRuleResponse1 : preRuleResponse) {
			discountAmount  = discountAmount.add(BigDecimal.valueOf(preRuleResponse1.discountAmount));
			mGiveMonthNumForHD = preRuleResponse1.discountMonthNum;
		}

		if (preRuleResponse.size() > 0 && (preRuleResponse.get(0).allowSharingDiscount == 1 || preRuleResponse.get(0).allowSharingDiscount == 2)) {
			mDiscountAmountList.add(discountAmount.doubleValue());
		}else {
			mGiveAmountForHD += discountAmount.doubleValue();
		}

		// allowSharingDiscount 为 2 时记录 HDYCFT 标记
		if(preRuleResponse.get(0).allowSharingDiscount == 2){
			LocalStoreSingleton.getInstance().storeHDYCFT(true);
		}

		if (isNoDiscountAndNoGiveMonthHD()) {
			payUtils.pay(v, chargeSelectedList, mDiscountDTOList, null, mTempDetailReqList,Collections.emptyList(),mDiscountDetailDTOList);
		} else {
			showDiscountDialog(chargeSelectedList, v, preRuleResponse);
		}
	}

	// 显示优惠对话框
	private void showDiscountDialog(List<ChargeQueryUnpayE> chargeSelectedList, View v, List<PreRuleResponse> lstPreDiscount) {
		if(isHengDa){
			if(mGiveMonthNumForHD > 0){
				mGiveMonthNum = mGiveMonthNumForHD;
			}
		}
		dialogCos = new ChargeCostDiscountDialog(isHengDa,mContext, chargeSelectedList, mDiscountAmountList, mGiveMonthNum,mGiveAmountForHD,bean -> {
			String roundedAmount = Utils.getRound(bean.realAmount.doubleValue(), 2);
			double realAmount = Double.parseDouble(roundedAmount);

			txvPayValue.setText("¥" + realAmount);

			if (bean.isDiscount) {
				payUtils.pay(v, chargeSelectedList, mDiscountDTOList, realAmount, mTempDetailReqList, lstPreDiscount, mDiscountDetailDTOList);
			} else {
				payUtils.pay(v, chargeSelectedList, Collections.emptyList(), realAmount, mTempDetailReqList, Collections.emptyList());
			}
		});
	}

	/**
	 * Sums with two-place HALF_EVEN rounding after each addition, so tiny values vanish: 0.005
	 * plus 0.005 rounds to 0.00 after each step, and that counts as no discount.
	 */
	private boolean isNoDiscountAndNoGiveMonth() {

		BigDecimal totalDiscount =  BigDecimal.ZERO;
		for (Double discountAmount : mDiscountAmountList) {
			totalDiscount = totalDiscount.add(BigDecimal.valueOf(discountAmount)).setScale(2, RoundingMode.HALF_EVEN);
		}
		return totalDiscount.compareTo(BigDecimal.ZERO) <= 0 && mGiveMonthNum <= 0;
	}

	/**
	 * Same test as isNoDiscountAndNoGiveMonth, but against the isHengDa gift-month field.
	 */
	private boolean isNoDiscountAndNoGiveMonthHD() {

		BigDecimal totalDiscount =  BigDecimal.ZERO;
		for (Double discountAmount : mDiscountAmountList) {
			totalDiscount = totalDiscount.add(BigDecimal.valueOf(discountAmount)).setScale(2, RoundingMode.HALF_EVEN);
		}
		return totalDiscount.compareTo(BigDecimal.ZERO) <= 0 && mGiveMonthNumForHD <= 0;
	}

	/**
	 * Side effect: each rule's discountMonthNum is added to mGiveMonthNum.
	 */
	private BigDecimal calculateDiscountAmount(List<PreRuleResponse> preRuleResponse) {
		BigDecimal discountAmount = BigDecimal.ZERO;
		for (PreRuleResponse preRuleResponse1 : preRuleResponse) {
			discountAmount = discountAmount.add(BigDecimal.valueOf(preRuleResponse1.occurBalance));
			mGiveMonthNum += preRuleResponse1.discountMonthNum;
		}
		return discountAmount;
	}

	private BigDecimal calculateOriginalAmount(List<PrePaymentReq> prePaymentReq) {
		BigDecimal originalAmount = BigDecimal.ZERO;
		for (PrePaymentReq preChargeRequest : prePaymentReq) {
			originalAmount = originalAmount.add(new BigDecimal(preChargeRequest.occurBalance));
		}
		return originalAmount;
	}


	/**
	 * isHengDa variant of tempDiscount that first copies positive HD gift months into
	 * mGiveMonthNum.
	 */
	final  void tempDiscountHD(View v,List<ChargeQueryUnpayE> chargeSelectedList) {

		if(isHengDa){
			if(mGiveMonthNumForHD > 0){
				mGiveMonthNum = mGiveMonthNumForHD;
			}
		}

		if (mDiscountDTOList.isEmpty() && mTempDetailReqList.isEmpty() && mDiscountDetailDTOList.isEmpty()) {
			prePay(v, chargeSelectedList);
		} else {
			showDiscountDialog(chargeSelectedList, v, Collections.emptyList());
		}
	}

	/**
	 * With no discount DTO, temporary detail or discount detail, prePay runs directly; amounts in
	 * mDiscountAmountList alone do not open the dialog.
	 */
	private void tempDiscount(View v,List<ChargeQueryUnpayE> chargeSelectedList) {
		if (mDiscountDTOList.isEmpty() && mTempDetailReqList.isEmpty() && mDiscountDetailDTOList.isEmpty()) {
			prePay(v, chargeSelectedList);
		} else {
			showDiscountDialog(chargeSelectedList, v, Collections.emptyList());
		}
	}

	// yyyyMMdd 转为 yyyy-MM-dd HH:mm:ss
	private String formatDate(String input) {
		// The output time part is always 00:00:00, and empty input gives an empty string.
		if (!TextUtils.isEmpty(input)) {
			Date date = null;
			try {
				date = new SimpleDateFormat("yyyyMMdd").parse(input);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
		} else
			return "";
	}

	/** 是否需要跳过收费项判断 */
	private String isAllowSkip = "未配置";
	/**
	 * Decides whether the server skip check runs before paying. Off SaaS it never runs; while
	 * unconfigured it runs unless setting 24 is 1; a configured 0 turns it off and any other
	 * configured value turns it on.
	 */
	private boolean needsChargeSubjectSkipValidation() {
		if(!HttpTask.getIsSaasServer()){
			return false;
		}
		int skipCharge = LocalStoreSingleton.getInstance().getAppSettingByIndex(24);

		if("未配置".equals(isAllowSkip)){
			return skipCharge != 1;
		}else {
			// isAllowSkip 为 0 时不做校验
			if("0".equals(isAllowSkip)){
				return false;
			}else if("1".equals(isAllowSkip)){

			}
			return true;
		}
	}

	// 处理支付逻辑
	private void prePay(View v,List<ChargeQueryUnpayE> chargeSelectedList) {
		// 如果部分缴费
		if (mIsPartPayment) {
			// Part payment, when allowed, replaces the whole normal payment flow.
			submitPayByPart(v, chargeSelectedList);
		}else {
			submitPay(v, chargeSelectedList);
		}
	}

	//部分缴费
	private void submitPayByPart(View v,List<ChargeQueryUnpayE> chargeSelectedList) {
		// Opens the cost dialog with no discount data; the callback's rounded amount is paid with
		// every discount and detail list empty.
		dialogCos = new ChargeCostDiscountDialog(false, mContext, chargeSelectedList, null, 0, 0,bean -> {
			String roundedAmount = Utils.getRound(bean.realAmount.doubleValue(), 2);
			double realAmount = Double.parseDouble(roundedAmount);

			txvPayValue.setText("¥" + realAmount);
			payUtils.pay(v, chargeSelectedList, Collections.emptyList(), realAmount, Collections.emptyList(), Collections.emptyList());

		});
	}

	// 提交支付
	private void submitPay(View v,List<ChargeQueryUnpayE> chargeSelectedList) {
		// Under the YS package the adapter must accept the selection through isCanPayNegative or
		// payment stops. Setting 56 equal to 1 picks the payUtils.pay overload without the view.
		if(GlobalApplication.getInstance().isPackageChargeEasyYS(mActivity) && !adpChargeGroup.isCanPayNegative()){
			toastShow("请选择同科目同客户的费用", Toast.LENGTH_SHORT);
			return;
		}
		if(LocalStoreSingleton.getInstance().getAppSettingByIndex(56) == 1){
			payUtils.pay(chargeSelectedList);
		}else {
			payUtils.pay(v, chargeSelectedList);
		}
	}
	
	public void gotoAdd(double amount) {

		// Opens the prepaid add screen with a preset amount; its CHANGE_NEW_PRE_CHARGE result adds
		// the row and presses pay again.
		ChargePreAddActivity.startForResult(mActivity, CHANGE_NEW_PRE_CHARGE, getChargeQueryList(), amount);
	}
	
	private void loadData(boolean isLoading, Intent intent) {
		// Reads the query from an intent, which is either the launch intent or a search result.
		customerID = intent.getLongExtra("CustomerID", 0);
		customerName = intent.getStringExtra("CustomerName");
		houseID = intent.getLongExtra("HouseID", 0);
		houseName = intent.getStringExtra("HouseName");
		resKind = intent.getStringExtra("ResKind");
		ownerProperty = intent.getStringExtra("ownerProperty");
		queryByHouse = intent.getBooleanExtra("queryByHouse", false);
		if (GlobalApplication.getInstance().isCompanyXinShiJi()) {
			ownerPhone = intent.getStringExtra("ownerPhone");
		}else {
			ownerPhone = "";
		}
		
		// The filter dialog gets the current lstCharge object before the new query is sent.
		dlgFilter.setDataInit(mActivity, lstCharge, customerID);
		
		if (houseID <= 0) {
			houseID = LocalStoreSingleton.getInstance().getPrecinctID();
			houseName = LocalStoreSingleton.getInstance().getPrecinctName();
		}
		if (customerName == null) {
			customerName = "";
		}
		// Under the isCompanyYaJuLe check the name is masked with Utils.getStarString over 0..1
		// for two-character names and over 1..length-1 otherwise, e.g. 1..4 for a five-character
		// name.
		if(GlobalApplication.getInstance().isCompanyYaJuLe()) {
			String starName;
			if(customerName.length()==2){
				starName = Utils.getStarString(customerName, 0, 1);
			}else {
				starName = Utils.getStarString(customerName, 1, customerName.length()-1);
			}
			txvCustomerName.setText(starName);
		} else if (queryByHouse) {
			if (GlobalApplication.getInstance().isCompanyYaTai()) {
				txvCustomerName.setText(customerName + ownerPhone);
			} else {
				txvCustomerName.setText("房产全部欠费" + ownerPhone);
			}
		}else {
			txvCustomerName.setText(customerName + ownerPhone);
		}
		// On SaaS no list query is sent here; only the 3029 parameter request goes out, and both
		// 8002 handlers call refreshData.
		if(HttpTask.getIsSaasServer()){
			runRunnableGetBusinessParams("3029");
		}else {
			refreshData(isLoading);
		}
	}
	
	/**
	 * Builds the house choices for the add screens: the current house first, then each other house
	 * in lstChargeGroup. Under the three company checks with a loaded chargeQueryDetailHouseES,
	 * the list is rebuilt from it instead, and the current house takes that list's name and
	 * houseNo.
	 */
	private List<ChargeQueryE> getChargeQueryList() {
		List<ChargeQueryE> lst = new ArrayList<ChargeQueryE>();
		lst.add(new ChargeQueryE(customerID, customerName, houseID, getHouseNameFormatStr(houseName)));
		for (ChargeQueryDetailHouseE e : lstChargeGroup) {
			if (e.HouseID == houseID) {
				continue;
			}
			lst.add(new ChargeQueryE(customerID, customerName, e.HouseID, getHouseNameFormatStr(e.HouseName)));
		}
		if (isHengDa || GlobalApplication.getInstance().isCompanyBaoLiWuYe()|| GlobalApplication.getInstance().isCompanyGuoMaoSZ()) {
			if (chargeQueryDetailHouseES.size() > 0) {
				lst.clear();
				lst.add(new ChargeQueryE(customerID, customerName, houseID, getHouseNameFormatStr(houseName)));
				for (ChargeQueryDetailHouseE e : chargeQueryDetailHouseES) {
					if (e.HouseID == houseID) {
						lst.get(0).HouseName = e.HouseName;
						lst.get(0).houseNo = e.houseNo;
						continue;
					}
					lst.add(new ChargeQueryE(customerID, customerName, e.HouseID, getHouseNameFormatStr(e.HouseName), e.houseNo));
				}
			}
		}
		return lst;
	}
	
	private void refreshData() {
		refreshData(true);
	}
	
	private void refreshData(boolean isLoading) {
		// With isLoading false no HUD is shown.
		runRunnableGetChargeQueryDetailList(isLoading, customerID, houseID);
	}

	/** 拼接缴费通知单地址，支持跳转到 H5 */
	private void buildV10PayUrl(String shareUrl){
		// Swaps the API path in the server URL for the notice page path and appends precinct,
		// house, customer, user, bundle, department and a millisecond timestamp as query
		// parameters. It runs on the pool because runRunnableGetChargeBundleID is a blocking
		// request.
		ThreadPoolHelper.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				String domainDefault = HttpTask.getServerUrl("");
				String finalPayUrl = domainDefault
						.replace("/api/oauth/remote/call", TextUtils.isEmpty(shareUrl) ? "/wappayapp/a.html" : shareUrl)
						+ "?p=" + LocalStoreSingleton.getInstance().getPrecinctID() + "&h=" + houseID + "&c=" + customerID + "&cn=" + URLEncoder.encode(customerName) + "&u=" + LocalStoreSingleton.getInstance().getUserId() +"&cd="+ runRunnableGetChargeBundleID() +"&departmentName="+ LocalStoreSingleton.getInstance().getDepartmentName() + "&t=" + new Date().getTime();
				LogUtil.d("缴费通知单shareUrl", finalPayUrl);
				printOrder(finalPayUrl);
			}
		});
	}

	private void runRunnableGetChargeQueryDetailList(boolean isLoading, long customerID, long houseID) {
		// No query without a positive customer or house ID. The HUD made here is dismissed by both
		// 5001 handlers. The record-limit dictionary is fetched once and cached in maxHouseNumber;
		// afterwards the listener is called directly with null.
		if (customerID <= 0 && houseID <= 0) {
			return;
		}
		
		if (isLoading) {
			dlgGetCharge = SimpleHUD.createDialog(this, "请求中,请稍候...", false, Constants.HTTP_OUT_TIME);
		}
		
		OnReceiveDataListener listener = new OnReceiveDataListener() {
			
			@Override
			public void onReceive(List<ParamDicE> lstParamDic) {

				if (lstParamDic != null) {
					if (!lstParamDic.isEmpty()) {
						maxHouseNumber = lstParamDic.get(0);
					}
				}

				Integer hidePrunedArrears = null;
				// SaaS 服务器按配置决定是否过滤冻结的应收款
				if(HttpTask.getIsSaasServer()){
					// On SaaS, dictionary code 28 maps to hidePrunedArrears 1 and any other code
					// to 0; off SaaS it stays null.
					String isHidePrunedArrears = LocalStoreSingleton.getInstance().getPosChargeEasyParamByName("自动过滤冻结的应收款(27-过滤，28-不过滤)").getDictionaryitemItemcode();
					hidePrunedArrears = "28".equals(isHidePrunedArrears) ? 1 : 0;
				}
				BaseRequestBean requestBean = new BaseRequestBean();
				requestBean.t = bllOn;
				requestBean.Data = bllOn.getChargeQueryUnpayList(customerID, houseID, LocalStoreSingleton.getInstance().getPrecinctName(), null, null, 999, 0, 0,
						0, dlgFilter.getFilter(), hidePrunedArrears, queryByHouse,chargeBundleId, ownerProperty);
				mHttpTask.doRequest(requestBean);
			}
		};
		
		if (maxHouseNumber == null) {
			paramDicTask.getParamList("3035151045", listener, false);
		}else {
			listener.onReceive(null);
		}
	}

	private void getAllHouseAll() {
		BaseRequestBean requestBean = new BaseRequestBean();
		requestBean.t = bllOn;
		requestBean.Data = bllOn.getAllHouse(customerID+"");
		mHttpTask.doRequest(requestBean);
	}

	/** 校验所选费用是否允许跳过收费 */
	private void runRunnableCheckSkipChargePayment(String chargeDetailIds,Runnable onComplete) {
		// Runs the check on the pool with a blocking request. Success, or a failure with code 999,
		// runs onComplete on the main thread; other failures show the server message, and a null
		// reply only closes the HUD.
		showLoadingMessage();

		ThreadPoolHelper.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				BaseRequestBean<B_Charge> bean = new BaseRequestBean();
				bean.t = bllOn;
				bean.Data = bllOn.checkSkipChargePayment(chargeDetailIds);
				BaseResponseData responseData = mHttpTask.doSyncRequest(bean);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialogDismiss();
						if (responseData != null) {
							if (responseData.isSuccess()) {
								// 在这里更新 UI 或者传递结果给调用者
								onComplete.run();
							} else {
								if("999".equals(responseData.NWRespCode)){
									onComplete.run();
								}else {
									toastShow(responseData.NWErrMsg, Toast.LENGTH_SHORT);
								}
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Joins IDs of rows that are not deposit, prepaid or parking temporary and whose ContractNo
	 * does not start with s, then drops the trailing comma. Example: lists 11 and 12,13 give
	 * 11,12,13; no eligible rows give an empty string.
	 */
	private String getChargeDetailIds(List<ChargeQueryUnpayE> chargeSelectedList) {
		StringBuilder stringBuilder = new StringBuilder();
		for (ChargeQueryUnpayE unpayE : chargeSelectedList) {
			boolean isDeposit = unpayE.ChargeItemTypeID == ChargeQueryUnpayE.DEPOSIT_CHARGE_TYPE;
			boolean isPre = unpayE.ChargeItemTypeID == ChargeQueryUnpayE.PRE_CHARGE_TYPE;
			boolean isHDPark = unpayE.ChargeItemTypeID == ChargeQueryUnpayE.TEMP_CHARGE_TYPE_HD_PARK;
			boolean isContract = unpayE.ContractNo.startsWith("s");

			// 只处理非附加费项目
			if (!isDeposit && !isPre && !isContract && !isHDPark) {
				String ids = unpayE.ChargeDetailIDList;
				stringBuilder.append(ids).append(",");
			}
		}
		// 删除最后一个逗号并返回结果
		if (stringBuilder.toString().endsWith(",")) {
			return stringBuilder.substring(0, stringBuilder.toString().length() - 1);
		} else {
			return stringBuilder.toString();
		}
	}

	/**
	 * The reply's resultData normal and temp arrays fill the discount fields on the pool thread;
	 * onComplete is posted to the main thread afterwards, so it sees the filled fields.
	 */
	private void runRunnableGetDiscountInfo(List<String> presentCharge, List<TempPaymentReq> tempChargeReq, Runnable onComplete) {

		showLoadingMessage();

		ThreadPoolHelper.getInstance().execute(() -> {
			BaseRequestBean<B_Charge> bean = createRequestBeanForDiscountInfo(presentCharge, tempChargeReq);
			BaseResponseData<?> responseData = mHttpTask.doSyncRequest(bean);
			if (responseData.Record != null && !responseData.Record.isEmpty()) {
				JSONObject jsonObject = responseData.Record.get(0).getJSONObject("resultData");
				JSONArray normalArray = jsonObject.getJSONArray("normal");
				JSONArray tempArray = jsonObject.getJSONArray("temp");

				processNormalData(normalArray);
				processTempData(tempArray);
			}

			handleResponseOnUiThread(onComplete);
		});
	}

	/**
	 * Also reads the pre array. ChargeDiscountChoiceRunnable is posted before
	 * handleResponseOnUiThread, so it runs first on the main queue; with no record nothing follows
	 * except closing the HUD, since the completion passed in is empty.
	 */
	private void runRunnableGetDiscountInfoForHengda(View v,List<ChargeQueryUnpayE> chargeSelectedList,List<String> presentCharge, List<TempPaymentReq> tempChargeReq, List<PrePaymentReq> preChargeReq, Runnable onComplete) {

		showLoadingMessage();

		ThreadPoolHelper.getInstance().execute(() -> {
			BaseRequestBean<B_Charge> bean = createRequestBeanForDiscountInfoForHengDa(presentCharge, tempChargeReq, preChargeReq);
			BaseResponseData<?> responseData = mHttpTask.doSyncRequest(bean);
			if (responseData.Record != null && !responseData.Record.isEmpty()) {
				JSONObject jsonObject = responseData.Record.get(0).getJSONObject("resultData");
				JSONArray normalArray = jsonObject.getJSONArray("normal");
				JSONArray tempArray = jsonObject.getJSONArray("temp");
				JSONArray preArray = jsonObject.getJSONArray("pre");

				processNormalDataHD(normalArray);
				processTempDataHD(tempArray, tempChargeReq);

				runOnUiThread(new ChargeDiscountChoiceRunnable(ChargeQueryDetailActivity.this, preArray, preChargeReq, chargeSelectedList, v));
			}
			handleResponseOnUiThread(onComplete);
		});
	}

	/**
	 * Every discount lookup ends here, so the HUD is closed before the next step runs.
	 */
	private void handleResponseOnUiThread(Runnable onComplete) {
		mActivity.runOnUiThread(() -> {
			dialogDismiss();
			onComplete.run();
		});
	}

	/**
	 * For each returned temporary discount, a request with the same item ID, start and end date
	 * picks the branch. Parking rows add the gap between requested and returned chargePaid as a
	 * discount, e.g. 300 requested and 250 returned adds 50.0, and get a detail at the returned
	 * amount. A positive giveMonthNum adds a zero-balance gift detail after the period.
	 */
	private void processTempDataHD(JSONArray tempArray, List<TempPaymentReq> tempChargeRequest) {
		if (tempArray != null && tempArray.size() > 0) {

			List<TempDisCountBean> list = JSON.parseArray(tempArray.toString(), TempDisCountBean.class);

			// 如果停车费项计算差值
			for (TempDisCountBean temp : list) {
				boolean isParking = false;
				for (TempPaymentReq tempReq : tempChargeRequest) {
					if (tempReq.chargeItemId == temp.chargeItemId && tempReq.calcStartDate.equals(temp.calcStartDate) &&
							tempReq.calcEndDate.equals(temp.calcEndDate)) {
						// 订单中就包含临时停车费数据
						isParking = tempReq.isHDPark;
					}
				}

				if (isParking) {
					TempDetailReq tempDetailReq = new TempDetailReq();
					for (TempPaymentReq tempReq : tempChargeRequest) {
						if(tempReq.chargeItemId == temp.chargeItemId && tempReq.calcStartDate.equals(temp.calcStartDate) &&
								tempReq.calcEndDate.equals(temp.calcEndDate)){

							double split = BigDecimal.valueOf((Double.parseDouble(tempReq.chargePaid) - temp.chargePaid)).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
							mDiscountAmountList.add(split);
							break;
						}

					}

					tempDetailReq.Balance = String.valueOf(temp.chargePaid);
					tempDetailReq.ChargeItemID = String.valueOf(temp.chargeItemId);
					tempDetailReq.ChargeName = temp.chargeItemName;
					tempDetailReq.ChargeItemName = temp.chargeItemName;
					tempDetailReq.chargeStandardId = temp.chargeStandardId;
					tempDetailReq.chargeStandardName = temp.chargeStandardName;
					tempDetailReq.CustomerID = temp.customerId;
					tempDetailReq.CustomerName = temp.customerName;
					tempDetailReq.HouseID = String.valueOf(temp.houseId);
					// The first ten characters keep the date part of the returned date-time
					// strings.
					tempDetailReq.CalcEndDate = temp.calcEndDate.substring(0, 10);
					tempDetailReq.CalcStartDate = temp.calcStartDate.substring(0, 10);
					tempDetailReq.ChargeID = temp.chargeStandardId;
					tempDetailReq.participateTimes = temp.participateTimes;
					tempDetailReq.Remark = temp.remark;

					// 有赠送月时不带消减规则，改带赠送月份
					tempDetailReq.autoDiscountRuleId = temp.giveMonthNum > 0 ? null : temp.discountRuleId;
					tempDetailReq.giveMonthNum = temp.giveMonthNum > 0 ? temp.giveMonthNum : null;

					mTempDetailReqList.add(tempDetailReq);

					// mGiveMonthNum keeps the last row's gift months, while mGiveAmountForHD adds
					// up every gift row's DiscountAmount.
					if (temp.giveMonthNum > 0) {
						mGiveMonthNum = temp.giveMonthNum;
						mGiveAmountForHD += temp.DiscountAmount;
						TempDetailReq tempDetailReqForGive = new TempDetailReq();
						tempDetailReqForGive.Balance = String.valueOf(0);
						tempDetailReqForGive.ChargeItemID = String.valueOf(temp.chargeItemId);
						tempDetailReqForGive.ChargeName = temp.chargeItemName;
						tempDetailReqForGive.ChargeItemName = temp.chargeItemName;
						tempDetailReqForGive.chargeStandardId = temp.chargeStandardId;
						tempDetailReqForGive.chargeStandardName = temp.chargeStandardName;
						tempDetailReqForGive.CustomerID = temp.customerId;
						tempDetailReqForGive.CustomerName = temp.customerName;
						tempDetailReqForGive.CustomerName = temp.customerName;
						tempDetailReqForGive.HouseID = String.valueOf(temp.houseId);

						// The gift period comes from DateUtils.getIncreasedMonthInterval on the
						// period end and gift months, read back under the startDate and endDate
						// keys.
						Map<String, String> intervalMap = DateUtils.getIncreasedMonthInterval(temp.calcEndDate, temp.giveMonthNum);
						tempDetailReqForGive.CalcEndDate = intervalMap.get("endDate");
						tempDetailReqForGive.CalcStartDate = intervalMap.get("startDate");
						tempDetailReqForGive.ChargeID = temp.chargeStandardId;
						tempDetailReqForGive.Remark = temp.remark;
						tempDetailReqForGive.autoDiscountRuleId = temp.discountRuleId;
						tempDetailReqForGive.participateTimes = temp.participateTimes;
						/** 是否赠送 */
						tempDetailReqForGive.isBeGiven = true;
						/** 赠送月份：用于赠送配置 */
						tempDetailReqForGive.giveMonthNum = 0;
						mTempDetailReqList.add(tempDetailReqForGive);
					}

				}else {
					// Non-parking rows get only the gift detail, and only when gift months exist.
					if (temp.giveMonthNum > 0) {
						TempDetailReq tempDetailReqForGive = new TempDetailReq();
						tempDetailReqForGive.Balance = String.valueOf(0);
						tempDetailReqForGive.ChargeItemID = String.valueOf(temp.chargeItemId);
						tempDetailReqForGive.ChargeName = temp.chargeItemName;
						tempDetailReqForGive.ChargeItemName = temp.chargeItemName;
						tempDetailReqForGive.CustomerID = temp.customerId;
						tempDetailReqForGive.CustomerName = temp.customerName;
						tempDetailReqForGive.CustomerName = temp.customerName;
						tempDetailReqForGive.HouseID = String.valueOf(temp.houseId);

						Map<String, String> intervalMap = DateUtils.getIncreasedMonthInterval(temp.calcEndDate, temp.giveMonthNum);
						tempDetailReqForGive.CalcEndDate = intervalMap.get("endDate");
						tempDetailReqForGive.CalcStartDate = intervalMap.get("startDate");
						tempDetailReqForGive.ChargeID = temp.chargeStandardId;
						tempDetailReqForGive.autoDiscountRuleId = temp.discountRuleId;
						tempDetailReqForGive.participateTimes = temp.participateTimes;
						mTempDetailReqList.add(tempDetailReqForGive);
						mGiveMonthNum = temp.giveMonthNum;
						mGiveAmountForHD += temp.DiscountAmount;
					}
				}
			}
		}
	}

	/**
	 * Temporary discounts outside isHengDa add only gift-month details and no amount; a single
	 * gift detail is enough for tempDiscount to open the dialog.
	 */
	private void processTempData(JSONArray tempArray) {
		if (tempArray != null && tempArray.size() > 0) {

			List<TempDisCountBean> list = JSON.parseArray(tempArray.toString(), TempDisCountBean.class);
			for (TempDisCountBean temp : list) {
				if (temp.giveMonthNum > 0) {
					TempDetailReq tempDetailReq = new TempDetailReq();
					tempDetailReq.Balance = String.valueOf(0);
					tempDetailReq.ChargeItemID = String.valueOf(temp.chargeItemId);
					tempDetailReq.ChargeName = temp.chargeItemName;
					tempDetailReq.ChargeItemName = temp.chargeItemName;
					tempDetailReq.CustomerID = temp.customerId;
					tempDetailReq.CustomerName = temp.customerName;
					tempDetailReq.HouseID = String.valueOf(temp.houseId);

					Map<String, String> intervalMap = DateUtils.getIncreasedMonthInterval(temp.calcEndDate, temp.giveMonthNum);
					tempDetailReq.CalcEndDate = intervalMap.get("endDate");
					tempDetailReq.CalcStartDate = intervalMap.get("startDate");
					tempDetailReq.ChargeID = temp.chargeStandardId;
					tempDetailReq.autoDiscountRuleId = temp.discountRuleId;

					mTempDetailReqList.add(tempDetailReq);
					mGiveMonthNum = temp.giveMonthNum;
				}
			}
		}
	}

	private void processNormalData(JSONArray normalArray) {
		// Normal discounts are parsed and handed to processDisCountBeanList.
		if (normalArray != null && normalArray.size() > 0) {
			List<ChargeDisCountBean> list = JSON.parseArray(normalArray.toString(), ChargeDisCountBean.class);
			processDisCountBeanList(list);
		}
	}

	/** discountMethod 为 0 记入消减明细，否则记入折扣 */
	private void processNormalDataHD(JSONArray normalArray) {
		if (normalArray != null && normalArray.size() > 0) {
			List<ChargeDisCountBean> list = JSON.parseArray(normalArray.toString(), ChargeDisCountBean.class);

			// Rows missing detail or rule are skipped. discountMethod 0 rows count toward the gift
			// amount, not the discount total; both branches overwrite mGiveMonthNumForHD, so the
			// last row's months win.
			for (ChargeDisCountBean disCountBean : list) {

				if (disCountBean.ChargeDetail == null || disCountBean.Rule == null) {
					continue;
				}

				if (disCountBean.Rule.discountMethod == 0) {
					ChargeDiscountDetailDTO chargeDiscountDetailDTO = createChargeDiscountDetailDTO(disCountBean);
					mDiscountDetailDTOList.add(chargeDiscountDetailDTO);
					mGiveMonthNumForHD = disCountBean.discountMonthNum;
					mGiveAmountForHD += disCountBean.DiscountAmount;
				} else {
					ChargeDiscountDTO chargeDiscountDTO = createChargeDiscountDTO(disCountBean);
					mDiscountDTOList.add(chargeDiscountDTO);
					mDiscountAmountList.add(disCountBean.DiscountAmount);
					mGiveMonthNumForHD = disCountBean.discountMonthNum;
				}

				// discountMethod 为 2 时记录 HDYCFT 标记
				if(disCountBean.Rule.discountMethod == 2){
					LocalStoreSingleton.getInstance().storeHDYCFT(true);
				}
			}
		}
	}


	private void processDisCountBeanList(List<ChargeDisCountBean> list) {
		// Each row with both detail and rule becomes a ChargeDiscountDTO, and its DiscountAmount
		// joins mDiscountAmountList.
		for (ChargeDisCountBean disCountBean : list) {

			if (disCountBean.ChargeDetail == null || disCountBean.Rule == null) {
				continue;
			}
			ChargeDiscountDTO chargeDiscountDTO = createChargeDiscountDTO(disCountBean);
			mDiscountDTOList.add(chargeDiscountDTO);
			mDiscountAmountList.add(disCountBean.DiscountAmount);
		}
	}

	private ChargeDiscountDetailDTO createChargeDiscountDetailDTO(ChargeDisCountBean bean) {
		// Carries the rule's autoDiscountId and id together with the charge detail's id, houseId
		// and participateTimes.
		ChargeDiscountDetailDTO chargeDiscountDetailDTO = new ChargeDiscountDetailDTO();
		chargeDiscountDetailDTO.discount = bean.DiscountAmount;
		chargeDiscountDetailDTO.autoDiscountId = bean.Rule.autoDiscountId;
		chargeDiscountDetailDTO.autoDiscountRuleId = bean.Rule.id;
		chargeDiscountDetailDTO.id = bean.ChargeDetail.id;
		chargeDiscountDetailDTO.houseId = bean.ChargeDetail.houseId;
		chargeDiscountDetailDTO.participateTimes = bean.ChargeDetail.participateTimes;

		return chargeDiscountDetailDTO;
	}

	private ChargeDiscountDTO createChargeDiscountDTO(ChargeDisCountBean bean) {
		ChargeDiscountDTO chargeDiscountDTO = new ChargeDiscountDTO();
		chargeDiscountDTO.chargeDetailId = bean.ChargeDetail.id;
		chargeDiscountDTO.participateTimes = bean.ChargeDetail.participateTimes;
		// isHengDa always uses the fixed type label; others use the rule's deductionType, falling
		// back to the same label when it is empty.
		if (isHengDa) {
			chargeDiscountDTO.discountType = "缴费优惠减免";
		} else {
			chargeDiscountDTO.discountType = bean.Rule.deductionType;
		}

		if (TextUtils.isEmpty(chargeDiscountDTO.discountType)) {
			chargeDiscountDTO.discountType = "缴费优惠减免";
		}
		chargeDiscountDTO.discountAmount = bean.DiscountAmount;
		chargeDiscountDTO.autoDiscountRuleId = bean.Rule.id;
		return chargeDiscountDTO;
	}

	private BaseRequestBean<B_Charge> createRequestBeanForDiscountInfo(List<String> chargePaidChargeId, List<TempPaymentReq> tempChargeReq) {
		BaseRequestBean<B_Charge> bean = new BaseRequestBean<>();
		bean.t = bllOn;
		bean.Data = bllOn.getDiscountInfo(chargePaidChargeId, tempChargeReq);
		return bean;
	}

	private BaseRequestBean<B_Charge> createRequestBeanForDiscountInfoForHengDa(List<String> chargePaidChargeId, List<TempPaymentReq> tempChargeReq, List<PrePaymentReq> preChargeReq) {
		BaseRequestBean<B_Charge> bean = new BaseRequestBean<>();
		bean.t = bllOn;
		bean.Data = bllOn.getDiscountInfoForHengda(chargePaidChargeId, tempChargeReq, preChargeReq);
		return bean;
	}

	private void clearLists() {
		// Must run before any discount lookup, since the process methods and preDiscount only ever
		// add to these fields.
		mDiscountDTOList.clear();
		mTempDetailReqList.clear();
		mDiscountDetailDTOList.clear();
		mDiscountAmountList.clear();

		mGiveMonthNum = 0.00;
		mGiveMonthNumForHD = 0.00;
		mGiveAmountForHD = 0.00;
	}

	private void runRunnableValidatePreRule(List<PrePaymentReq> prePaymentReq, HttpTask.HttpTaskImplements httpTaskImplements) {
		showLoadingMessage();
		BaseRequestBean requestBean = new BaseRequestBean();
		requestBean.t = bllOn;
		requestBean.Data = bllOn.validatePreRule(prePaymentReq);
		// A new HttpTask with the caller's callbacks carries this request, so its reply skips this
		// activity's onHttpSuccess.
		new HttpTask(this, httpTaskImplements).doRequest(requestBean);
	}
	
	private void runRunnableGetBusinessParams(String isHiddenLook) {
		showLoadingMessage();
		
		BaseRequestBean requestBean = new BaseRequestBean();
		requestBean.t = bllOn;
		requestBean.Data = bllOn.getBusinessParams(isHiddenLook);
		mHttpTask.doRequest(requestBean);
	}
	
	private void runRunnableDeleteTempChargeUnpay(List<ChargeQueryUnpayE> unpayList) {
		// Comma-joins each row's ChargeDetailIDList, e.g. 1,2 and 3 give 1,2,3; an empty list
		// sends nothing and shows no HUD.
		if (!unpayList.isEmpty()) {
			showLoadingMessage();
			String chargeDetailIDList = "";
			for (ChargeQueryUnpayE e : unpayList) {
				chargeDetailIDList += (chargeDetailIDList.isEmpty() ? "" : ",") +e.ChargeDetailIDList;
			}
			BaseRequestBean requestBean = new BaseRequestBean();
			requestBean.t = bllOn;
			requestBean.Data = bllOn.deleteTempChargeUnpay(chargeDetailIDList);
			mHttpTask.doRequest(requestBean);
		}
	}
	
	private void runRunnableDoSplit(Date shouldChargeDate, String chargeDetailIDList, double billAmount) {
		showLoadingMessage();
		
		BaseRequestBean requestBean = new BaseRequestBean();
		requestBean.t = bllOn;
		// Sends the split with the current user ID, the chosen date, the row's ID list and its
		// BillAmount.
		requestBean.Data = bllOn.doSplit(LocalStoreSingleton.getInstance().getUserId(), null, shouldChargeDate, chargeDetailIDList, billAmount);
		mHttpTask.doRequest(requestBean);
	}

	private void runRunnableGetPayUrl() {
		showLoadingMessage();
		
		BaseRequestBean requestBean = new BaseRequestBean();
		requestBean.t = webPay;
		requestBean.Data = webPay.getPayUrlConfig(customerID);
		mHttpTask.doRequest(requestBean);
	}

	/**
	 * Blocks on doSyncRequest, so callers run it on the pool. Prepaid and prepayment-response rows
	 * go to preDetail, deposits to depositDetail, and other rows add their IDs and item IDs, fine
	 * rows also to fineIDs. Example: a normal row 5 and a fine row 6 give orderIDs 5,6 and fineIDs
	 * 6. Returns 0 when the reply is null or has no record.
	 */
	private long runRunnableGetChargeBundleID() {
		List<Long> chargeItemIDList = new ArrayList<>();
		ChargeBundleRequest request = new ChargeBundleRequest();
		String orderIDs = "";
		String fineIDs = "";

		for (ChargeQueryUnpayE chargeE : adpChargeGroup.getSelectList()) {
			// 预收、押金分别归入请求明细
			if (chargeE.isPre() || chargeE.isPrepaymentResponse()) {
				request.preDetail.add(convertToRequestItem(chargeE));
				continue;
			} else if (chargeE.isDeposit()) {
				request.depositDetail.add(convertToRequestItem(chargeE));
				continue;
			} else {
				orderIDs += (orderIDs.isEmpty()? "": ",") + chargeE.ChargeDetailIDList;
				chargeItemIDList.add(chargeE.ChargeItemID);

			}

			if (chargeE.IsFines) {
				String id = chargeE.ChargeDetailIDList;
				fineIDs += (fineIDs.isEmpty() ? "" : ",") + id;
			}
		}

		BaseRequestBean requestBean = new BaseRequestBean();
		requestBean.t = bllOn;
		requestBean.Data = bllOn.getChargeBundleID(orderIDs,chargeItemIDList,fineIDs,request);
		BaseResponseData<?> responseData = mHttpTask.doSyncRequest(requestBean);
		long chargeBundleId = 0;

		if (responseData != null) {
			if (responseData.Record != null && !responseData.Record.isEmpty()) {
				B_WY_PayInfoNew b_wy_payInfoNew = JSON.parseObject(responseData.Record.get(0).toJSONString(), B_WY_PayInfoNew.class);
				chargeBundleId = b_wy_payInfoNew.ChargeBundleID;
			}
		}

		return chargeBundleId;
	}

	private ChargeBundleRequest.Item convertToRequestItem(ChargeQueryUnpayE chargeE) {
		ChargeBundleRequest.Item item = new ChargeBundleRequest.Item();
		// uniqueNum is the current time in milliseconds. shouldChargeDate is today when missing,
		// otherwise reformatted from yyyyMMdd to yyyy-MM-dd, and missing calc dates fall back to
		// that day. For prepayment-response rows thirdPartId is the second dash-separated part of
		// ContractNo.
		item.uniqueNum = String.valueOf(new Date().getTime());
		item.precinctID = String.valueOf(LocalStoreSingleton.getInstance().PrecinctID);
		item.precinctName = chargeE.getPrecinctShortName();
		item.houseID = String.valueOf(chargeE.HouseID);
		item.houseName = chargeE.HouseName;
		item.customerID = String.valueOf(chargeE.CustomerID);
		item.chargeItemID = String.valueOf(chargeE.ChargeItemID);
		item.chargeItemName = chargeE.ChargeItemName;
		item.customerName = chargeE.CustomerName;
		item.meterNo = chargeE.meterNo;

		if (TextUtils.isEmpty(chargeE.ShouldChargeDate)) {
			item.shouldChargeDate = DataUtils.getNowToFormatShort();
		}else {
			item.shouldChargeDate = DataUtils.getDateStrFormat(chargeE.ShouldChargeDate,"yyyyMMdd","yyyy-MM-dd");
		}

		if (chargeE.getCalcDate().isEmpty()) {
			item.calcStartDate = item.shouldChargeDate;
			item.calcEndDate = item.shouldChargeDate;
		}else {
			item.calcStartDate = chargeE.getCalcDate().get("calcStartDate");
			item.calcEndDate = chargeE.getCalcDate().get("calcEndDate");
		}
		item.balance = String.valueOf(chargeE.BillAmount);
		if(chargeE.isPrepaymentResponse()){
			item.thirdPartId = chargeE.ContractNo.split("-")[1];
		}
		return item;
	}

	private String runRunnableGetShortUrl(String finalPayUrl) {
		// Blocking short-link request; returns the URL MenuUtils builds from EncryptID, or an
		// empty string when there is no record.
		BaseRequestBean requestBean = new BaseRequestBean();
		requestBean.t = bllOn;
		requestBean.Data = bllOn.getShortUrl(finalPayUrl);

		BaseResponseData responseData = mHttpTask.doSyncRequest(requestBean);
		
		List<JSONObject> lst = responseData.Record;
		if (lst != null) {
			if (!lst.isEmpty()) {
				JSONObject ds = lst.get(0);
				return MenuUtils.GetUrlByEncryptID(ds.getString("EncryptID"));
			}
		}
		return "";
	}
	
	private void runRunnableGetPreCharge() {
		// Only when setting 38 is 1. The dialog is cleared first so stale data does not show, and
		// the request needs a positive customer ID; dlgPreDetail is filled again only by the 5004
		// handler.
		if (LocalStoreSingleton.getInstance().getAppSettingByIndex(38) == 1) {
			dlgPreDetail.setData(mActivity, null);
			if (customerID > 0) {
				BaseRequestBean requestBean = new BaseRequestBean();
				requestBean.t = bllOn;
				requestBean.Data = bllOn.getPreCharge(customerID, 0);
				mHttpTask.doRequest(requestBean, false);
			}
		}
	}

	@Override
	public void onHttpSuccess(BaseResponseData returnData, String requestCode) {
		super.onHttpSuccess(returnData, requestCode);
		
		// Every reply is also passed to payUtils before this screen's codes are checked.
		payUtils.onHttpSuccess(returnData, requestCode);
		
		if (requestCode.equals("5001")) {

			List<JSONObject> lst = returnData.Record;

			// Both lists are cleared even when the reply has no records, so an empty reply shows
			// the empty view.
			lstCharge.clear();
			lstChargeGroup.clear();

			if (lst != null) {
				if (!lst.isEmpty()) {
					lstCharge.addAll(getChargeList(lst));
				}
			}

			// lstChargeGroup is refilled in place because both adapters hold it.
			lstChargeGroup.addAll(getChargeGroupList(lstCharge));

			// Order matters: bindData still sees the previous empty-view state, then the limit
			// warning and prepaid lookup run on the new list; the HUD closes after 500 ms.
			bindData();
			checkMaxHouseNumber();
			runRunnableGetPreCharge();
			SimpleHUD.dismissDialog(this, dlgGetCharge, 500);

		} else if (requestCode.equals("5112")) {
			refreshData(false);
			setResult(RESULT_OK);
		}else if (requestCode.equals("5152")) {
			refreshData(false);
			setResult(RESULT_OK);
		}else if (requestCode.equals("8071")) {
			
			// The 8071 record is cast to B_WY_PayInfoNew; without a URL printOrder gets null and
			// shows the empty-address toast.
			B_WY_PayInfoNew e = (B_WY_PayInfoNew)returnData.record;
			String url = null; 
			if (e != null) {
				if (!TextUtils.isEmpty(e.Url)) {
					url = webPay.getPayUrl(e);
				}
			}
			printOrder(url);
			
		}else if (requestCode.equals("5004")) {
			List<JSONObject> lst = returnData.Record;
			if (lst != null) {
				if (!lst.isEmpty()) {
					List<ChargePreDetailE> lstPreE = JSON.parseArray(lst.toString(), ChargePreDetailE.class);
					dlgPreDetail.setData(mActivity, lstPreE);
				}
			}
		} else if (requestCode.equals("8002")) {
			List<JSONObject> ds = returnData.Record;
			if (ds != null && !ds.isEmpty()) {
				// valueCode 1 or 2 shows the fines row; the value is stored before refreshData so
				// getChargeList splits late fees on that very query.
				isPayPenalty = ds.get(0).getIntValue("valueCode");
				if (isPayPenalty ==1 || isPayPenalty ==2){
					lnlFilterFines.setVisibility(View.VISIBLE);
				}
			}
			refreshData();
		} else if (requestCode.equals("5416")) {
			List<JSONObject> ds = returnData.Record;
			if (ds != null && !ds.isEmpty()) {
				// The house list is replaced only when records are present.
				chargeQueryDetailHouseES = JSON.parseArray(ds.toString(), ChargeQueryDetailHouseE.class);
			}
		}
	}

	@Override
	public void onHttpFailure(BaseResponseData returnData, String requestCode) {
		// These failure codes still reload the list and set RESULT_OK.
		if (requestCode.equals("5108")) {
			refreshData();
			setResult(RESULT_OK);
		}else if (requestCode.equals("5101")) {
			refreshData();
			setResult(RESULT_OK);
		}else if (requestCode.equals("8071")) {
			if (returnData != null) {
				// An 8071 failure with code 4000 goes to printOrder with no URL and returns before
				// super, so the base failure handling is skipped.
				if ("4000".equals(returnData.NWRespCode)) {
					String url = null; 
					printOrder(url);
					return;
				}
			}
		}else if (requestCode.equals("5004")) {
			if (returnData != null) {
				// A 5004 failure with code 4000 is ignored silently; other codes fall through to
				// super.
				if ("4000".equals(returnData.NWRespCode)) {
					return;
				}
			}
		}else if (requestCode.equals("5001")) {
			SimpleHUD.dismissDialog(this, dlgGetCharge, 500);
		} else if (requestCode.equals("8002")) {
			refreshData();
		}

		super.onHttpFailure(returnData, requestCode);
	}
	
	private void bindData() {
		
		// Selection runs before the empty view is updated, so its visibility still reflects the
		// previous bind: a screen that was empty, or a set isAutoSelectAll, selects everything
		// when automatic selection is enabled. Otherwise only the visible adapter refreshes its
		// selection.
		if (isAutoSelectAllEnable && (lnlEmpty.getVisibility() == View.VISIBLE || isAutoSelectAll)) {
			isAutoSelectAll = false;
			adpChargeGroup.selectItemList(true);
			// With a bundle ID the time tab is gone, so only the item adapter is selected.
			if (TextUtils.isEmpty(chargeBundleId)) {
				adpChargeGroupTime.selectItemList(true);
			}
		}else {
			if (getIsGroupByChargeItem()) {
				adpChargeGroup.selectItemRefresh();
			}else {
				adpChargeGroupTime.selectItemRefresh();
			}
		}
		
		lnlEmpty.setVisibility(lstChargeGroup.isEmpty() ? View.VISIBLE : View.GONE);
		
		// The filter dialog is fed the new list on every bind.
		dlgFilter.setData(mActivity, lstCharge);
	}
	
	private void printOrder(String url) {
		// An empty URL stops with a toast. Off SaaS the link is shortened by a blocking request on
		// the pool, then the order dialog opens on the main thread. Its print button tries known
		// payment packages in a fixed order and uses the first installed one.
		boolean isPayEnable = !TextUtils.isEmpty(url);
		if (!isPayEnable) {
			toastShow("缴费地址为空，请检查配置！", Toast.LENGTH_SHORT);
			return;
		}

		String finalPayUrl = url;
		ThreadPoolHelper.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				String finalUrl = isPayEnable && !HttpTask.getIsSaasServer() ? runRunnableGetShortUrl(finalPayUrl) : finalPayUrl;

				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog = payUtils.showOrder(finalUrl);
						dialog.setOnPrintListener(new ChargePayOrderShowAlertDialog.OnPrintListener() {

							@Override
							public void onClick() {
								if (Utils.checkPackage(mActivity, "com.ums.tss.mastercontrol")) {
									// Most printer branches show a HUD and close it after 3000 ms
									// without waiting for the print result.
									showLoadingMessage("打印中", false, true);
									// Some branches print the selection regrouped with isTime
									// true, some the selection grouped by item and year, and some
									// the whole lstChargeGroup.
									Bitmap codeBitmap = PrinterTemplate.printChargeOrderByYinLian(mActivity, getChargeGroupList(adpChargeGroup.getSelectList(), true), finalUrl, isPayEnable);
									ThirdYinLianPayUtils.customPrint(mActivity, codeBitmap);
									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											dialogDismiss();
										}
									}, 3000);
								} else if (Utils.checkPackage(mActivity, "net.worthtech.worthcasher")) {
									showLoadingMessage("打印中", false, true);
									String str = PrinterTemplate.printChargeOrderByYiSheng(mActivity, lstChargeGroup, finalUrl, isPayEnable);
									HashMap<String, String> data = new HashMap<>();
									data.put("option", "print");
									data.put("content", str);
									ThirdYiShengPayUtils.startYiShengActivity(mActivity, data, 73);
									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											dialogDismiss();
										}
									}, 3000);
								} else if (Utils.checkPackage(mActivity, "com.ccb.smartpos.bankpay")) {
									showLoadingMessage("打印中", false, true);
									CCBDeviceHelper.getInstance().login();
									PrinterTemplate.printChargeOrderByJianHang(mActivity, lstChargeGroup, finalUrl, isPayEnable);
									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											dialogDismiss();
										}
									}, 3000);
								} else if (Utils.checkPackage(mActivity, "com.allinpay.usdk")) {
									showLoadingMessage("打印中", false, true);
									ThirdTongLianUSDKPayUtils.printChargeOrder(mActivity, getChargeGroupList(adpChargeGroup.getSelectList()), finalUrl, isPayEnable);
									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											dialogDismiss();
										}
									}, 3000);
								} else if (Utils.checkPackage(mActivity, "com.icbc.smartpos.bankpay")) {
									showLoadingMessage("打印中", false, true);
									ThirdGongShangPayUtils.printChargeOrder(mActivity, getChargeGroupList(adpChargeGroup.getSelectList()), finalUrl, isPayEnable);
									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											dialogDismiss();
										}
									}, 3000);
								} else if (Utils.checkPackage(mActivity, "cn.com.qdone.android.payment.xinefuplugin")) {
									// This package prints through ThirdQingDongPayUtils for one
									// Build.BRAND value or when the isCompanyYaTai check fails;
									// otherwise the on-screen order dialog is used. Setting 86
									// equal to 1 prints only the selection.
									if ("LANDI".equals(Build.BRAND) || !GlobalApplication.getInstance().isCompanyYaTai()) {
										CustomPrintDataE eCustomPrintDataE = new CustomPrintDataE();
										if (isPayEnable) {
											eCustomPrintDataE.QrCodeStr = finalUrl;
										}
										if (LocalStoreSingleton.getInstance().getAppSettingByIndex(86) == 1) {
											if (GlobalApplication.getInstance().isCompanyYaTai()) {
												eCustomPrintDataE.PrintMsg = PrinterTemplate.printChargeOrderByQingDong(getChargeGroupList(adpChargeGroup.getSelectList(), true), isPayEnable);
											} else {
												eCustomPrintDataE.PrintMsg = PrinterTemplate.printChargeOrderByQingDong(getChargeGroupList(adpChargeGroup.getSelectList()), isPayEnable);
											}
										} else {
											eCustomPrintDataE.PrintMsg = PrinterTemplate.printChargeOrderByQingDong(lstChargeGroup, isPayEnable);
										}
										ThirdQingDongPayUtils.customPrint(mActivity, eCustomPrintDataE);
									} else {
										PrinterTemplate.showChargePayOrderDialog(mActivity, getChargeGroupList(adpChargeGroup.getSelectList(), true), finalUrl);
									}
								} else if (Utils.checkPackage(mActivity, "cn.cebpay.national.bankcard")) {
									showLoadingMessage("打印中", false, true);
									ThirdCebBankPayUtils.printChargeOrder(mActivity, getChargeGroupList(adpChargeGroup.getSelectList()), finalUrl, isPayEnable);
									mHandler.postDelayed(() -> dialogDismiss(), 3000);
								} else if (Utils.checkPackage(mActivity, "com.citicbank.xsc")) {
									showLoadingMessage("打印中", false, true);
									YaTaiCiticBankPrintContent.printChargeOrder(mActivity, getChargeGroupList(adpChargeGroup.getSelectList(), true), finalUrl, isPayEnable);
									mHandler.postDelayed(() -> dialogDismiss(), 3000);
								} else if (GlobalApplication.getInstance().isCompanyYaTai()) {
									PrinterTemplate.showChargePayOrderDialog(mActivity, getChargeGroupList(adpChargeGroup.getSelectList(), true), finalUrl);
								}
							}
						});
					}
				});
			}
		});
		
	}
	
	private void checkMaxHouseNumber() {
		// Warns when the list reaches the configured limit, e.g. a limit of 200 with 200 or more
		// rows; a non-numeric or zero value shows nothing. Rows split off for fines count toward
		// lstCharge size.
		if (maxHouseNumber != null) {
			int number = 0;
			try {
				number = Integer.valueOf(maxHouseNumber.ParamValue);
			} catch (NumberFormatException e) {
				
			}
			if (number > 0 && number <= lstCharge.size()) {
				showConfirmDialog("提醒", "欠费记录过多，当前只显示" + number + "条记录", "确定", null, true, null);
			}
		}
	}
	
	private void setGroupAdapter() {
		// The first tab groups by charge item and year; the other groups by time.
		lsvCharge.setAdapter(getIsGroupByChargeItem() ? adpChargeGroup : adpChargeGroupTime);
	}
	
	private boolean getIsGroupByChargeItem() {
		return tblGroupType.getSelectedTabPosition() == 0;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// payUtils gets every result first, then this screen's request codes are checked.
		payUtils.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == GOTO_SEARCH) {
			if (resultCode == RESULT_OK) {
				// A new customer resets expansion, filter and auto-select before loading;
				// cancelling the search closes the screen.
				isAutoSelectAll = true;
				adpChargeGroup.clearExpandList();
				adpChargeGroupTime.clearExpandList();
				dlgFilter.clearFilter();
				loadData(true, data);
			}else {
				finish();
			}
		} else if (requestCode == GOTO_QUERY_LIST) {
			if (resultCode == RESULT_OK) {
				refreshData();
				setResult(RESULT_OK);
			}
		}else if (requestCode == GOTO_ORDER_DETAIL) {
			if (resultCode == RESULT_OK) {
				refreshData();
				setResult(RESULT_OK);
			}
		}else if (requestCode == ADD_NEW_TEMP_CHARGE) {
			if (resultCode == RESULT_OK) {
				ChargeQueryTempPayAddE chargeDetailE = (ChargeQueryTempPayAddE) data.getSerializableExtra("ChargeQueryTempPayAdd");
				// Under the isCompanyXinNanBei check the first added row gets carNo from AutoID
				// and is stored in the parking pay info list.
				if(GlobalApplication.getInstance().isCompanyXinNanBei() && chargeDetailE.lstTempUnpay.size() > 0){
					chargeDetailE.lstTempUnpay.get(0).carNo = chargeDetailE.AutoID;
					List<ChargeQueryUnpayE> list = LocalStoreSingleton.getInstance().getParkingPayInfo();
					list.add(chargeDetailE.lstTempUnpay.get(0));
					LocalStoreSingleton.getInstance().storeParkingPayInfo(list);
				}
				List<ChargeQueryUnpayE> lstNew = chargeDetailE.lstTempUnpay;
				for (ChargeQueryUnpayE e : lstNew) {
					// IsAlipayCharge 1 marks rows added on this screen; the print check reads it.
					e.IsAlipayCharge = 1;
					if (GlobalApplication.getInstance().isPackageChargeEasyYS(mActivity) && "".equals(e.HouseName)) {
						e.HouseName = LocalStoreSingleton.getInstance().getPrecinctName();
					}
					if (GlobalApplication.getInstance().isCompanyBaoLiWuYe()) {
						for (ChargeQueryDetailHouseE houseE : chargeQueryDetailHouseES) {
							if (houseE.HouseID ==  e.HouseID) {
								e.houseNo = houseE.houseNo;
								break;
							}
						}
					}
				}
				// Added rows join lstCharge and lstNew so regrouping flags them IsNew, and are
				// appended to both adapters' selection lists so they start selected; RESULT_OK
				// tells the caller data changed.
				lstCharge.addAll(lstNew);
				this.lstNew.addAll(lstNew);
				lstChargeGroup.clear();
				lstChargeGroup.addAll(getChargeGroupList(lstCharge));
				adpChargeGroup.getSelectList().addAll(lstNew);
				adpChargeGroupTime.getSelectList().addAll(lstNew);
				bindData();
				setResult(RESULT_OK);
			}
		}else if (requestCode == ADD_NEW_TEMP_PARK) { // 增加临时停车费
			if (resultCode == RESULT_OK) {
				ChargeQueryTempPayAddE chargeDetailE = (ChargeQueryTempPayAddE) data.getSerializableExtra("ChargeQueryTempPayAdd");
				List<ChargeQueryUnpayE> lstNew = chargeDetailE.lstTempUnpay;
				for (ChargeQueryUnpayE e : lstNew) {
					e.IsAlipayCharge = 1;
					if (GlobalApplication.getInstance().isPackageChargeEasyYS(mActivity) && "".equals(e.HouseName)) {
						e.HouseName = LocalStoreSingleton.getInstance().getPrecinctName();
					}
				}
				lstCharge.addAll(lstNew);
				this.lstNew.addAll(lstNew);
				lstChargeGroup.clear();
				lstChargeGroup.addAll(getChargeGroupList(lstCharge));
				adpChargeGroup.getSelectList().addAll(lstNew);
				adpChargeGroupTime.getSelectList().addAll(lstNew);
				bindData();
				setResult(RESULT_OK);
			}
		}
		else if (requestCode == ADD_NEW_PRE_CHARGE || requestCode == CHANGE_NEW_PRE_CHARGE) {
			if (resultCode == RESULT_OK) {
				ChargeQueryPrePayAddE chargeDetailE = (ChargeQueryPrePayAddE) data.getSerializableExtra("ChargeQueryPrePayAdd");
				// Prepaid and deposit results become one row each through the fragments'
				// converters; under the isCompanyBaoLiWuYe check houseNo is copied from the
				// matching house.
				ChargeQueryUnpayE unpayE = ChargePreAddFragment.preToUnpay(chargeDetailE);
				unpayE.IsAlipayCharge = 1;
				if (GlobalApplication.getInstance().isCompanyBaoLiWuYe()) {
					for (ChargeQueryDetailHouseE houseE : chargeQueryDetailHouseES) {
						if (houseE.HouseID ==  unpayE.HouseID) {
							unpayE.houseNo = houseE.houseNo;
							break;
						}
					}
				}
				lstCharge.add(unpayE);
				lstNew.add(unpayE);
				lstChargeGroup.clear();
				lstChargeGroup.addAll(getChargeGroupList(lstCharge));
				adpChargeGroup.getSelectList().add(unpayE);
				adpChargeGroupTime.getSelectList().add(unpayE);
				bindData();


				if (requestCode == CHANGE_NEW_PRE_CHARGE) {	// 关闭优惠弹窗后重新发起收费
					if (dialogCos != null) {
						dialogCos.close();
					}
					// performClick reruns the pay listener with the new prepaid row already in the
					// selection.
					btnPay.performClick();
				}
			}
		}else if (requestCode == ADD_NEW_DEPOSIT_CHARGE) {
			if (resultCode == RESULT_OK) {
				ChargeQueryDepositPayAddE chargeDetailE = (ChargeQueryDepositPayAddE) data.getSerializableExtra("DepositAddE");
				ChargeQueryUnpayE unpayE = ChargeDepositAddFragment.depositToUnpay(chargeDetailE);
				unpayE.IsAlipayCharge = 1;
				if (GlobalApplication.getInstance().isCompanyBaoLiWuYe()) {
					for (ChargeQueryDetailHouseE houseE : chargeQueryDetailHouseES) {
						if (houseE.HouseID ==  unpayE.HouseID) {
							unpayE.houseNo = houseE.houseNo;
							break;
						}
					}
				}
				lstCharge.add(unpayE);
				lstNew.add(unpayE);
				lstChargeGroup.clear();
				lstChargeGroup.addAll(getChargeGroupList(lstCharge));
				adpChargeGroup.getSelectList().add(unpayE);
				adpChargeGroupTime.getSelectList().add(unpayE);
				bindData();
			}
		} else if (requestCode == 50 || requestCode == 72 || requestCode == 74 || requestCode == 75) {
			refreshData();
			setResult(RESULT_OK);
		} else if (requestCode == GOTO_UNPAY_ORDER_DETAIL) {
			if (resultCode == RESULT_OK) {
				refreshData();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back deletes temporary rows on the server first; finish runs after that whatever the
		// outcome.
		clearTempData(new Runnable() {
			
			@Override
			public void run() {
				finish();	
			}
		});
	}
	
	private void clearTempData(final Runnable callback) {
		// The delete runs on the pool; on the main thread any returned message is toasted, the HUD
		// closes after 300 ms, and the callback runs at once.
		showLoadingMessage();
		ThreadPoolHelper.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				final String message = ChargeTempAddFragment.deleteFromServer(getTempUnpayList(), bllOn, mHttpTask);
				
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {

						mHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								dialogDismiss();
							}
						}, 300);
						
						if (!TextUtils.isEmpty(message)) {
							toastShow(message, Toast.LENGTH_SHORT);
						}
						
						callback.run();
					}
				});
			}
		});
	}
	
	// 获取临时缴费单
	private List<ChargeQueryUnpayE> getTempUnpayList() {
		List<ChargeQueryUnpayE> lstUnpay = new ArrayList<>();
		// Fine rows are never included. Company 197 takes every enabled row; SaaS takes enabled
		// rows of the temporary type or type 2; other servers take only enabled temporary rows.
		for (ChargeQueryUnpayE e : lstCharge) {
			if (e.IsFines) {
				continue;
			}
			// 公司 197 取全部可用缴费单
			if("197".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
				if (e.getIsEnable()) {
					lstUnpay.add(e);
				}
				continue;
			}
			if(HttpTask.getIsSaasServer()){
				boolean includeCharge = e.ChargeItemTypeID == ChargeQueryUnpayE.TEMP_CHARGE_TYPE || e.ChargeItemTypeID == 2 ;
				if (e.getIsEnable() && includeCharge) {
					lstUnpay.add(e);
				}
			} else {
				if (e.getIsEnable() && e.ChargeItemTypeID == ChargeQueryUnpayE.TEMP_CHARGE_TYPE) {
					lstUnpay.add(e);
				}
			}
		}
		return lstUnpay;
	}
	
	/**
	 * Turns each record into rows. A positive BillFines splits into a main row and a fine row; a
	 * positive LateFee with isPayPenalty 1 or 2 does the same, with 0 keeps the row if BillAmount
	 * is non-zero, and with other values drops it. Otherwise the all-pay radio adds LateFee into
	 * BillAmount.
	 */
	private List<ChargeQueryUnpayE> getChargeList(List<JSONObject> lst) {
		List<ChargeQueryUnpayE> lstUnpay = new ArrayList<>();
		for (JSONObject o : lst) {
			ChargeQueryUnpayE e = JSON.parseObject(o.toString(), ChargeQueryUnpayE.class);
			if (e.BillFines > 0) {
				
				try {
					ChargeQueryUnpayE eFines = e.clone();
					eFines.BillAmount = eFines.BillFines;
					eFines.BillFines = 0;
					eFines.IsFines = true;
					// String-based BigDecimal keeps decimal results exact: 120.3 minus 20.1 gives
					// 100.2. A main row left at 0 or below is dropped, e.g. 20 with 20 in fines
					// leaves only the fine row.
					e.BillAmount = new BigDecimal(e.BillAmount +"").subtract(new BigDecimal(e.BillFines +"")).doubleValue();
					if (e.BillAmount > 0) {
						lstUnpay.add(e);
					}
					lstUnpay.add(eFines);
					
				} catch (CloneNotSupportedException e1) {
					// If cloning fails the record stays whole.
					e1.printStackTrace();
					lstUnpay.add(e);
				}
			}else {
				//滞纳金统一扣款
				if (e.LateFee > 0) {
					if (isPayPenalty ==1 || isPayPenalty ==2) {
						try {
							ChargeQueryUnpayE eFines = e.clone();
							eFines.BillAmount = eFines.LateFee;
							eFines.LateFee = 0;
							eFines.IsFines = true;
							eFines.isPayPenalty = isPayPenalty;
							// The late-fee split leaves the main row's BillAmount as it is and
							// only drops a main row with no positive amount.
							if (e.BillAmount > 0) {
								lstUnpay.add(e);
							}
							lstUnpay.add(eFines);

						} catch (CloneNotSupportedException e1) {
							e1.printStackTrace();
							lstUnpay.add(e);
						}
					}else if(isPayPenalty ==0){
						if (e.BillAmount != 0) {
							lstUnpay.add(e);
						}
					}
					continue;
				}
				if (rbAllPay.isChecked()) {
					BigDecimal b = new BigDecimal("" + e.BillAmount);
					BigDecimal b1 = new BigDecimal("" + e.LateFee);
					e.BillAmount = b.add(b1).doubleValue();
					e.isPayLateFee = 1;
					lstUnpay.add(e);
				} else {
					lstUnpay.add(e);
				}
			}
		}
		return lstUnpay;
	}
	
	private List<ChargeQueryDetailHouseE> getChargeGroupList(List<ChargeQueryUnpayE> lst) {
		return getChargeGroupList(lst, false);
	}
	
	private List<ChargeQueryDetailHouseE> getChargeGroupList(List<ChargeQueryUnpayE> lst, boolean isTime) {
		// Groups rows by house, by item and year (or item alone when isTime) and by year and
		// month; the current house moves to the front. The loop breaks right after moving it,
		// which keeps the for-each from failing with ConcurrentModificationException.
		List<ChargeQueryDetailHouseE> lstHouse = new ArrayList<>();
		
		for (ChargeQueryUnpayE e : lst) {
			addHouse(e, lstHouse, isTime);
		}
		
		for (ChargeQueryDetailHouseE e : lstHouse) {
			if (e.HouseID == houseID) {
				lstHouse.remove(e);
				lstHouse.add(0, e);
				break;
			}
		}
		
		return lstHouse;
	}
	
	private ChargeQueryDetailHouseE checkHasHouse(ChargeQueryUnpayE e, List<ChargeQueryDetailHouseE> lstHouse) {
		ChargeQueryDetailHouseE newE = null;
		
		for (ChargeQueryDetailHouseE tmp : lstHouse) {
			if (e.HouseID == tmp.HouseID) {
				newE = tmp;
				break;
			}
		}
		
		return newE;
	}
	
	private ChargeQueryDetailHouseChargeTypeAndYearE checkHasTypeAndYear(ChargeQueryUnpayE e, List<ChargeQueryDetailHouseChargeTypeAndYearE> lstTypeAndYear, boolean isTime) {
		// Matches item and type ID, plus the year unless isTime; if several match, the last one
		// wins.
		ChargeQueryDetailHouseChargeTypeAndYearE chargeE = null;
		
		for (ChargeQueryDetailHouseChargeTypeAndYearE tmp : lstTypeAndYear) {
			if (e.ChargeItemID == tmp.ChargeItemID && e.ChargeItemTypeID == tmp.ChargeItemTypeID) {
				if (isTime || getYearStr(e.ShouldChargeDate).equals(tmp.Year)) {
					chargeE = tmp;
				}
			}
		}
		
		return chargeE;
	}
	
	private void addHouse(ChargeQueryUnpayE e, List<ChargeQueryDetailHouseE> lstHouse, boolean isTime) {
		// Every row lands in both the item/year and the year/month groups of its house.
		ChargeQueryDetailHouseE newE = checkHasHouse(e, lstHouse);
		if (newE == null) {
			newE = new ChargeQueryDetailHouseE();
			newE.HouseID = e.HouseID;
			newE.HouseName = e.HouseName;
			lstHouse.add(newE);
			
			addTypeAndYear(e, newE, isTime);
			addYear(e, newE);
		}else {
			addTypeAndYear(e, newE, isTime);	
			addYear(e, newE);
		}
	}

	private void addTypeAndYear(ChargeQueryUnpayE e, ChargeQueryDetailHouseE newE, boolean isTime) {
		ChargeQueryDetailHouseChargeTypeAndYearE chargeE = checkHasTypeAndYear(e, newE.lstChargeTypeAndYear, isTime);
		
		if (chargeE == null) {
			chargeE = new ChargeQueryDetailHouseChargeTypeAndYearE();
			chargeE.ChargeItemID = e.ChargeItemID;
			chargeE.ChargeItemTypeID = e.ChargeItemTypeID;
			chargeE.ChargeItemName = e.ChargeItemName;
			chargeE.Year = getYearStr(e.ShouldChargeDate);
			newE.lstChargeTypeAndYear.add(chargeE);
			
			chargeE.lstChargeUnpay.add(e);
		}else {
			chargeE.lstChargeUnpay.add(e);
		}

		if (GlobalApplication.getInstance().isCompanyMuDanWuYe() && e !=null && e.DisCount > 0) {
			chargeE.isDiscount = true;
		}
		
		// BillDate is split at the dash and each side cut to yyyyMM; the group keeps the earliest
		// start and latest end, which string comparison finds because the strings have fixed
		// width.
		String[] dates = getCalcDate(e.BillDate);
		if (TextUtils.isEmpty(chargeE.CalcStartDate) || chargeE.CalcStartDate.compareTo(dates[0]) > 0) {
			chargeE.CalcStartDate = dates[0];
		}
		if (TextUtils.isEmpty(chargeE.CalcEndDate) || chargeE.CalcEndDate.compareTo(dates[1]) < 0) {
			chargeE.CalcEndDate = dates[1];
		}

		// Group totals add each row's BillAmount.
		BigDecimal b = new BigDecimal(chargeE.GroupAmount);
		BigDecimal b1 = new BigDecimal(e.BillAmount);
		chargeE.GroupAmount = b.add(b1).doubleValue();
		
		if (checkIsNew(e)) {
			e.IsNew = true;
			chargeE.IsNew = true;
		}
	}
	
	private String getYearStr(String str) {
		return str != null && str.length() >= 4 ? str.substring(0, 4) : "";
	}
	
	private String[] getCalcDate(String str) {
		// Null or malformed input is logged and leaves the empty strings in place.
		String[] lst = new String[] { "", "" };
		try {
			String[] dates = str.split("-");
			lst[0] = dates[0].substring(0, 6);
			lst[1] = dates[1].substring(0, 6);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lst;
	}
	
	private boolean checkIsNew(ChargeQueryUnpayE e) {
		// A row is new when its non-empty ChargeDetailIDList equals one in lstNew.
		if (!TextUtils.isEmpty(e.ChargeDetailIDList)) {
			for (ChargeQueryUnpayE tmp : lstNew) {
				if (e.ChargeDetailIDList.equals(tmp.ChargeDetailIDList)) {
					return true;
				}
			}
		}
		return false;
	}
	
	private void addYear(ChargeQueryUnpayE e, ChargeQueryDetailHouseE newE) {
		ChargeQueryDetailHouseChargeYearE yearE = checkHasYear(e, newE.lstChargeYear);
		if (yearE == null) {
			yearE = new ChargeQueryDetailHouseChargeYearE();
			yearE.Year = getYearStr(e.ShouldChargeDate);
			newE.lstChargeYear.add(yearE);
			
			addMonth(e, yearE);
		}else {
			addMonth(e, yearE);
		}

		BigDecimal b = new BigDecimal(yearE.GroupAmount);
		BigDecimal b1 = new BigDecimal(e.BillAmount);
		yearE.GroupAmount = b.add(b1).doubleValue();
	}
	
	private void addMonth(ChargeQueryUnpayE e, ChargeQueryDetailHouseChargeYearE yearE) {
		// The month key is characters 4 to 6 of ShouldChargeDate; a new row flags its month and
		// year groups as well.
		ChargeQueryDetailHouseChargeMonthE monthE = checkHasMonth(e, yearE.lstChargeMonth);
		if (monthE == null) {
			monthE = new ChargeQueryDetailHouseChargeMonthE();
			monthE.Month = getMonthStr(e.ShouldChargeDate);
			yearE.lstChargeMonth.add(monthE);
			
			monthE.lstChargeUnpay.add(e);
		}else {
			monthE.lstChargeUnpay.add(e);
		}

		BigDecimal b = new BigDecimal(monthE.GroupAmount);
		BigDecimal b1 = new BigDecimal(e.BillAmount);
		monthE.GroupAmount = b.add(b1).doubleValue();
		
		if (checkIsNew(e)) {
			e.IsNew = true;
			monthE.IsNew = true;
			yearE.IsNew = true;
		}
	}
	
	private ChargeQueryDetailHouseChargeYearE checkHasYear(ChargeQueryUnpayE e, List<ChargeQueryDetailHouseChargeYearE> lstYear) {
		// If several years match, the last one wins.
		ChargeQueryDetailHouseChargeYearE charge = null;
		
		for (ChargeQueryDetailHouseChargeYearE tmp : lstYear) {
			if (getYearStr(e.ShouldChargeDate).equals(tmp.Year)) {
				charge = tmp;
			}
		}
		
		return charge;
	}
	
	private ChargeQueryDetailHouseChargeMonthE checkHasMonth(ChargeQueryUnpayE e, List<ChargeQueryDetailHouseChargeMonthE> lstMonth) {
		ChargeQueryDetailHouseChargeMonthE charge = null;
		
		for (ChargeQueryDetailHouseChargeMonthE tmp : lstMonth) {
			if (getMonthStr(e.ShouldChargeDate).equals(tmp.Month)) {
				charge = tmp;
			}
		}
		
		return charge;
	}
	
	private String getMonthStr(String str) {
		return str != null && str.length() >= 6 ? str.substring(4, 6) : "";
	}

	public List<TempPaymentReq> mergeCharges(List<TempPaymentReq> lstTempCharge) {
		// Sorts the given list in place by calcStartDate, then folds each later contiguous request
		// into the earlier one, moving its end date, adding chargePaid and marking the folded
		// request merged. Example: three back-to-back periods of one house, customer and item at
		// 100 each become one request at 300 ending on the third end date.
		List<TempPaymentReq> mergedCharges = new ArrayList<>();

		if (lstTempCharge == null || lstTempCharge.isEmpty()) {
			return mergedCharges;
		}
		// 根据开始时间对集合进行排序，便于后续合并
		Collections.sort(lstTempCharge, (c1, c2) -> c1.calcStartDate.compareTo(c2.calcStartDate));
		for (int i = 0; i <= lstTempCharge.size()-1; ) {
			TempPaymentReq currentCharge = lstTempCharge.get(i);
			if (!currentCharge.merged) {
				mergedCharges.add(currentCharge); // 将当前账期明细添加到合并后的集合中
			}
			i++;
			// 遍历集合的其余部分
			for (int j = i; j < lstTempCharge.size(); j++) {
				TempPaymentReq otherCharge = lstTempCharge.get(j);
				if (canMerge(currentCharge, otherCharge)) {
					// 合并两个账期明细
					otherCharge.merged = true;
					// After each fold the current end date moves forward, so the next candidate is
					// tested against the extended period.
					currentCharge.calcEndDate = otherCharge.calcEndDate; // 更新当前账期明细的结束时间
					currentCharge.chargePaid =  new BigDecimal(currentCharge.chargePaid)
							.add(new BigDecimal(otherCharge.chargePaid)).toString();
				}
			}
		}
		return mergedCharges;
	}

	// 判断两个账期明细是否可以合并：同房屋、同客户、同收费项且账期连续
	private boolean canMerge(TempPaymentReq charge1, TempPaymentReq charge2) {
		  // Both dates must parse to timestamps; continuity itself is decided by
		  // DataUtils.isPeriodContinuous.
		  Long endDate = DataUtils.getTimestampNew(charge1.calcEndDate);
		  Long startDate = DataUtils.getTimestampNew(charge2.calcStartDate);
		  return endDate != null && startDate != null && !charge2.merged && charge1.houseId == charge2.houseId
				  && charge1.customerId == charge2.customerId && charge1.chargeItemId == charge2.chargeItemId
				  && DataUtils.isPeriodContinuous(endDate.longValue(), startDate.longValue());
	}
}
