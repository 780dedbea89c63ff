/*
 * Collects and checks one prepayment record (prePay) for a house and customer, then hands it to an
 * OnActionListener for upload. initView and initData show or hide sections from app configuration
 * and from dictionary lookups that reply asynchronously. setData takes the intent extras and calls
 * bindData, which selects the first house. Server replies arrive in onHttpSuccess by method code
 * and drive selectChargeID, bindChargeItemData, and the standard and meter lookups. Each picker
 * and text watcher writes straight into prePay, and resetValues clears the dependent values
 * whenever the charge item changes. The static preToUnpay and unpayToPre convert between the
 * prepayment and unpaid-bill entities.
 */
package com.brirador.wygljava.fragment.charge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.dialog.listener.OnDialogActionListener;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.NoDoubleClickListener;
import com.brirador.delegate.widget.XTextView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.charge.ChargeAllPayActivity;
import com.brirador.wygljava.activity.charge.ChargeMonthDialog;
import com.brirador.wygljava.activity.charge.ChargeSelectChargeIDDialog;
import com.brirador.wygljava.activity.charge.ChargeSelectPreShouldPayDialog;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargeEvent;
import com.brirador.wygljava.agent.data.entity.charge.ChargeHouseBean;
import com.brirador.wygljava.agent.data.entity.charge.ChargePreShouldPayE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryPrePayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeTempPayChargeIDE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeYBBHE;
import com.brirador.wygljava.agent.data.entity.common.ParamDicV10E;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ParamDicTask;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateCalculator2;
import com.brirador.wygljava.agent.util.DateTimerWheelPicker;
import com.brirador.wygljava.agent.util.Pay.ChargePayUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.logic.charge.BalanceLogic;
import com.brirador.wygljava.mvpmodule.ui.CommonModel;
import com.brirador.wygljava.views.basic_views.NumberRuleEditText;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * mActivity and mHttpTask are not declared here, so they come from the superclass chain, and
 * onHttpSuccess below extends the superclass handler.
 */
public class ChargePreAddFragment extends ChargeBaseFragment {

	/**
	 * House and customer candidates shown by the house picker. setData replaces null with an empty
	 * list, and runRunnableGetHouseInfo clears and refills it.
	 */
	private List<ChargeQueryE> lstChargeQuery;
	/**
	 * Stays null until getV10ChargeStandard runs. The standard picker treats null and empty alike
	 * and shows "无收费标准".
	 */
	private List<ChargeTempPayChargeIDE> mV10StandardList;

	private LinearLayout lnlHouseAndCustomer;
	private LinearLayout lnlHouseName;
	private TextView txvHouseName;
	private TextView txvChargeItemID;
    private NumberRuleEditText edtBalance;
	private LinearLayout llPreShouldPay;
	/**
	 * Starts hidden. It becomes visible when addPrePaymentShowDate is "1", or in resetValues for
	 * the configurations listed there, and nothing in this class hides it again.
	 */
	private LinearLayout lnlSelectDate;// 开始结束日期
	private LinearLayout lnlCalcStartDate;
	private LinearLayout lnlCalcEndDate;
	private TextView txvCalcStartDate;
	private TextView txvCalcEndDate;
	private EditText edtRemark;
	private LinearLayout lnlStandard;
	private TextView txvStandard;
	private LinearLayout lnlAmount;
	private NumberRuleEditText edtAmount;
	private TextView txvAmount;
	private LinearLayout lnlYBBH;
	private TextView txvYBBH;
	private LinearLayout llChargeMonth;
	private TextView tvMonth;
	private LinearLayout llShare;
	private Switch swtShare;
	private XTextView tvBalance;
	private TextView tvPreShouldPay;
	/**
	 * Entry picked in the pre-should-pay dialog. While prePay.PreShouldPaymentID is non-zero, its
	 * Balance caps what may be typed into edtBalance.
	 */
	private ChargePreShouldPayE preShouldPay;
	private LinearLayout lylt_ys;
	private AutoCompleteTextView edt_bhms;
	private AutoCompleteTextView edt_ywbm;
	private TextView tv_ywxt;

	private OnActionListener listener;

	/**
	 * Set when the stored company ID is "2". It makes the date range mandatory in checkInputData
	 * and lets bindChargeItemData set isMustNextYear (item class 2), which pins the date pickers
	 * to next year.
	 */
	private boolean isLvCheng, isMustNextYear = false;
	/**
	 * Read from the hosting activity's intent. When true, the standard and amount rows are hidden
	 * and prePayMode "2" no longer shows the amount row.
	 */
	private boolean isChargeAll = false;
	/**
	 * Copied from the chosen item only under company ID "2", and reset to 0 when no item is
	 * selected. A value of 1 makes the date pickers start at next year's start.
	 */
	private int isDataSyncToCW;

	/**
	 * Currently chosen charge standard, or null when none is chosen. It drives the quantity rule
	 * in checkInputData and the formula calculation in prePayAutoCalculate.
	 */
	private ChargeTempPayChargeIDE mV10ChargeStandard;

	/**
	 * Record being edited. After setData it is never null, and every picker and watcher writes
	 * into it.
	 */
	private ChargeQueryPrePayAddE prePay;

	/**
	 * Maps display name to code. LinkedHashMap keeps the server's order for the picker, and a
	 * repeated name keeps the code stored last.
	 */
	private Map<String, String> operationalMap = new LinkedHashMap();
	/**
	 * Key into operationalMap for the chosen business system. An empty string means nothing is
	 * chosen, and doCommit rejects that when the section is visible.
	 */
	private String selectType_ys = "";
	private ChargeSelectChargeIDDialog dialog;
	/**
	 * Dictionary value that shows the date section when it equals "1".
	 */
	private String addPrePaymentShowDate = ""; // 预存页面选择日期的开关

	/**
	 * Positive value comes from the intent extra "Amount". It fixes the balance: edtBalance is
	 * disabled, the amount row is hidden, and the reset paths skip clearing the balance.
	 */
	private double zhuanYuC = 0.00;

	/**
	 * Charge items from the "5010" reply, used by the non-SaaS item picker and by selectChargeID.
	 */
	private List<ChargeTempPayChargeIDE> lstChargeItemID;
	/**
	 * Becomes true when the dictionary code is "1". checkInputData then requires standardId > 0.
	 */
	private boolean standardIsMustChoose;
	/**
	 * Meter numbers for the current house and item. When it is non-empty, some configurations
	 * require a meter before commit.
	 */
	private List<ChargeYBBHE> chargeYBBHES = new ArrayList<>();
	private B_Charge bllOn;
	/**
	 * Dictionary code. "1" and "2" enable the server formula in prePayAutoCalculate, and "1" also
	 * locks edtBalance after a calculated result.
	 */
	private String prePayMode = "";

	@Override
	protected int getContentView() {
		return R.layout.fragment_charge_pre_add;
	}

	@Override
	protected void initView(View view) {
		lnlHouseAndCustomer = view.findViewById(R.id.lnlHouseAndCustomer);
		lnlHouseName = view.findViewById(R.id.lnlHouseName);
		txvHouseName = view.findViewById(R.id.txvHouseName);
        edtBalance = view.findViewById(R.id.edtBalance);
        // The six here pairs with the balance watcher, which toasts once the digits before the
        // decimal point exceed six.
        edtBalance.setIntegerNum(6);
        edtBalance.setIsShowToast(false);
		llPreShouldPay = view.findViewById(R.id.ll_pre_should_pay);
		tvPreShouldPay = view.findViewById(R.id.tv_pre_should_pay);
		txvChargeItemID = view.findViewById(R.id.txvChargeItemID);
		lnlSelectDate = view.findViewById(R.id.lnlSelectDate);
		lnlSelectDate.setVisibility(View.GONE);
		lnlCalcStartDate = view.findViewById(R.id.lnlCalcStartDate);
		lnlCalcEndDate = view.findViewById(R.id.lnlCalcEndDate);
		txvCalcStartDate = view.findViewById(R.id.txvCalcStartDate);
		txvCalcEndDate = view.findViewById(R.id.txvCalcEndDate);
		edtRemark = view.findViewById(R.id.edtRemark);
		lnlStandard = view.findViewById(R.id.lnlStandard);
		txvStandard = view.findViewById(R.id.txvStandard);
		lnlYBBH = view.findViewById(R.id.lnlYBBH);
		txvYBBH = view.findViewById(R.id.txvYBBH);
		lnlAmount = view.findViewById(R.id.lnlAmount);
		edtAmount = view.findViewById(R.id.edtAmount);
		txvAmount = view.findViewById(R.id.txvAmount);
		edtAmount.setIsShowToast(false);
		llChargeMonth = view.findViewById(R.id.ll_charge_month);
		tvMonth = view.findViewById(R.id.tv_month);
		llShare = view.findViewById(R.id.ll_share);
		swtShare = view.findViewById(R.id.swt_share);
		tvBalance = view.findViewById(R.id.tv_balance);
		lylt_ys = view.findViewById(R.id.lylt_ys);
		tv_ywxt = view.findViewById(R.id.tv_ywxt);
		edt_bhms = view.findViewById(R.id.edt_bhms);
		edt_ywbm = view.findViewById(R.id.edt_ywbm);


		// When the package check passes, two lookups run concurrently: one toggles the
		// business-system section and one fills operationalMap. Either may finish first.
		if (GlobalApplication.getInstance().isPackageChargeEasyYS(mActivity)) {
			new ParamDicTask(mActivity, new HttpTask(mActivity)).getV10ParamList("ysPrepaymentCarryover", 0, new ParamDicTask.OnReceiveDataV10Listener() {
				@Override
				public void onReceive(List<ParamDicV10E> lstV10ParamDic) {
					// The visibility is set once per dictionary item, so the last item decides.
					// For example, codes "1" then "0" leave the section hidden.
					if (!lstV10ParamDic.isEmpty() && (lstV10ParamDic.get(0).ysPrepaymentCarryover != null && lstV10ParamDic.get(0).ysPrepaymentCarryover.getDictionaryitemVos() != null && !lstV10ParamDic.get(0).ysPrepaymentCarryover.getDictionaryitemVos().isEmpty())) {
						for (ParamDicV10E.DxcmpTypeBean.DictionaryitemVosBean bean : lstV10ParamDic.get(0).ysPrepaymentCarryover.getDictionaryitemVos()) {
							if ("1".equals(bean.getDictionaryitemItemcode())) {
								lylt_ys.setVisibility(View.VISIBLE);
							} else {
								lylt_ys.setVisibility(View.GONE);

							}
						}
					} else {
						lylt_ys.setVisibility(View.GONE);

					}
				}
			});

			new ParamDicTask(mActivity, new HttpTask(mActivity)).getV10ParamList("ysPrepaymentOperationalSystem", 0, new ParamDicTask.OnReceiveDataV10Listener() {
				@Override
				public void onReceive(List<ParamDicV10E> lstV10ParamDic) {

					if ((!lstV10ParamDic.isEmpty()) && (lstV10ParamDic.get(0).ysPrepaymentOperationalSystem != null && lstV10ParamDic.get(0).ysPrepaymentOperationalSystem.getDictionaryitemVos() != null && !lstV10ParamDic.get(0).ysPrepaymentOperationalSystem.getDictionaryitemVos().isEmpty())) {
						for (ParamDicV10E.DxcmpTypeBean.DictionaryitemVosBean bean : lstV10ParamDic.get(0).ysPrepaymentOperationalSystem.getDictionaryitemVos()) {
							operationalMap.put(bean.getDictionaryitemItemname(), bean.getDictionaryitemItemcode());
						}
						// An entry named "其他" becomes the default choice, and initYSView then
						// makes the two business fields free text.
						if (operationalMap.get("其他") != null) {
							selectType_ys = "其他";
							initYSView();

						}
					}
				}
			});
		} else {
			lylt_ys.setVisibility(View.GONE);
		}

		// On a SaaS server the standard row and the balance label appear. bindChargeItemData later
		// uses the label's visibility to decide whether to fetch the existing balance.
		if (HttpTask.getIsSaasServer()) {
			lnlStandard.setVisibility(View.VISIBLE);

			txvChargeItemID.setHint("点击选择费用类型");
			tvBalance.setVisibility(View.VISIBLE);
		}

		if (GlobalApplication.getInstance().isCompanyLongGuang() || GlobalApplication.getInstance().isCompanyXinXiWang()) {
			lnlStandard.setVisibility(View.VISIBLE);
			lnlAmount.setVisibility(View.VISIBLE);
		}
		if (GlobalApplication.getInstance().isCompanyHeJingYouHuo() || GlobalApplication.getInstance().isCompanyHaiLunBao()) {
			lnlStandard.setVisibility(View.VISIBLE);
		}

		// The share switch appears only for code "26". Null, empty and "未配置" leave it hidden, as
		// does "25".
		String dictionaryitemItemcode = LocalStoreSingleton.getInstance().getPosChargeEasyParamByName("移动端是否支持预存款共享(25-否,26-是)").getDictionaryitemItemcode();
		if (dictionaryitemItemcode != null && !dictionaryitemItemcode.isEmpty() && !"未配置".equals(dictionaryitemItemcode)) {
			if ("26".equals(dictionaryitemItemcode)) {
				llShare.setVisibility(View.VISIBLE);
			}
		}
		// This configuration relabels the amount row and hides the month row. bindChargeItemData
		// hides the month row again for the same check.
		if (GlobalApplication.getInstance().isHengDa()) {
			txvAmount.setText("缴款月份");
			llChargeMonth.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {
		// The pre-should-pay row is only offered under company ID "2" off SaaS.
		isLvCheng = "2".equals(LocalStoreSingleton.getInstance().getCompanyID());
		if (isLvCheng && !HttpTask.getIsSaasServer()) {
			llPreShouldPay.setVisibility(View.VISIBLE);
		}

		lstChargeItemID = new ArrayList<>();
		bllOn = new B_Charge();
		// Must run after lstChargeItemID and bllOn exist, because setData reaches bindData, then
		// selectHouse, which sends a request through bllOn and may refill lstChargeItemID.
		setData(mActivity.getIntent());
		if (HttpTask.getIsSaasServer()) {
			// These three SaaS lookups reply asynchronously, so their flags may change after the
			// user has already started filling the form.
			new ParamDicTask(mActivity, new HttpTask(mActivity)).getV10ParamList("prePaymentStandardIsMustChoose", 0, new ParamDicTask.OnReceiveDataV10Listener() {
				@Override
				public void onReceive(List<ParamDicV10E> lstV10ParamDic) {
					if (lstV10ParamDic.isEmpty())
						return;

					ParamDicV10E dic = lstV10ParamDic.get(0);
					String code = dic.getDictionaryItemCode(dic.prePaymentStandardIsMustChoose);
					// 收费标准必需选择：1是
					if ("1".equals(code)) {
						standardIsMustChoose = true;
					}
				}
			});
			new ParamDicTask(mActivity, new HttpTask(mActivity)).getV10ParamList("prePayMode", 0, new ParamDicTask.OnReceiveDataV10Listener() {
				@Override
				public void onReceive(List<ParamDicV10E> lstV10ParamDic) {
					if (lstV10ParamDic.isEmpty())
						return;

					ParamDicV10E dic = lstV10ParamDic.get(0);
					ParamDicV10E.DxcmpTypeBean typeBean = dic.prePayMode;
					prePayMode = dic.getDictionaryItemCode(typeBean);
					// With a transfer amount, the amount row stays hidden as setData left it.
					if (zhuanYuC > 0)
						return;
					// Mode "1" always shows the amount row. Mode "2" shows it only outside
					// charge-all.
					if ("1".equals(prePayMode) || ("2".equals(prePayMode) && !isChargeAll)) {
						lnlAmount.setVisibility(View.VISIBLE);
					}
				}
			});
			new ParamDicTask(mActivity, new HttpTask(mActivity)).getV10ParamList("addPrePaymentShowDate", 0, new ParamDicTask.OnReceiveDataV10Listener() {
				@Override
				public void onReceive(List<ParamDicV10E> lstV10ParamDic) {
					if (lstV10ParamDic.isEmpty())
						return;

					ParamDicV10E dic = lstV10ParamDic.get(0);
					ParamDicV10E.DxcmpTypeBean typeBean = dic.addPrePaymentShowDate;
					addPrePaymentShowDate = dic.getDictionaryItemCode(typeBean);
					// 预存页面是否显示选择时间,1显示
					if ("1".equals(addPrePaymentShowDate)) {
						lnlSelectDate.setVisibility(View.VISIBLE);
					}

				}
			});
		}
	}

	/**
	 * 设置预存对象数据
	 */
	public void setData(Intent intent) {
		// isChargeAll is read from the hosting activity's intent, not from the intent argument.
		isChargeAll = mActivity.getIntent().getBooleanExtra("isChargeAll", false);
		List<ChargeQueryE> queryEList = (List<ChargeQueryE>) intent.getSerializableExtra("ChargeQuery");
		ChargeQueryPrePayAddE prePay = (ChargeQueryPrePayAddE) intent.getSerializableExtra("PrePayAdd");
		// A positive "Amount" fixes the balance. For example, 120.0 disables edtBalance and
		// setData copies 120.0 into prePay.Balance.
		zhuanYuC = intent.getDoubleExtra("Amount", 0);
		if (zhuanYuC > 0) {
			lnlAmount.setVisibility(View.GONE);
			edtBalance.setEnabled(false);
		}

		setData(queryEList, prePay);
		if (isChargeAll) {
			((ChargeAllPayActivity) getActivity()).initPrePay();
			lnlStandard.setVisibility(View.GONE);
			lnlAmount.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置预存对象数据
	 */
	public void setData(List<ChargeQueryE> lstChargeQuery, ChargeQueryPrePayAddE prePay) {
		// Null arguments are replaced with an empty list and a new record, so later code can
		// dereference both without checks.
		this.lstChargeQuery = lstChargeQuery;
		if (this.lstChargeQuery == null)
			this.lstChargeQuery = new ArrayList<>();

		this.prePay = prePay;
		if (this.prePay == null)
			this.prePay = new ChargeQueryPrePayAddE();

		// A transfer amount overrides any Balance the passed record carried, before bindData
		// displays it.
		if (zhuanYuC > 0)
			this.prePay.Balance = zhuanYuC;

		bindData();
	}

	/**
	 * 获取预存对象
	 */
	public ChargeQueryPrePayAddE getPrePay() {
		return prePay;
	}

	/**
	 * 预存对象-》未缴费对象
	 */
	public static ChargeQueryUnpayE preToUnpay(ChargeQueryPrePayAddE prePay) {
		// Builds an unpaid-bill entry that carries the prepayment through the payment flow.
		// PRE_CHARGE_TYPE marks it as a prepayment, and a fresh UUID gives each conversion its own
		// detail ID.
		ChargeQueryUnpayE unpay = new ChargeQueryUnpayE();
		unpay.ChargeItemTypeID = ChargeQueryUnpayE.PRE_CHARGE_TYPE; // 加一个标识
		unpay.PrecinctShortName = LocalStoreSingleton.getInstance().getPrecinctName();
		unpay.ChargeDetailIDList = UUID.randomUUID().toString();
		unpay.OrderStatus = 2;
		// Today's date in yyyyMMdd is both the due date and the fallback bill date.
		unpay.ShouldChargeDate = DataUtils.getDateStrFormat(new Date(), "yyyyMMdd");

		if (!TextUtils.isEmpty(prePay.CalcStartDate) && !TextUtils.isEmpty(prePay.CalcEndDate)) {
			// With both dates present, the dashes are removed and the dates are joined with one
			// dash, giving yyyyMMdd-yyyyMMdd. unpayToPre splits that form back apart.
			unpay.BillDate = prePay.CalcStartDate.replace("-", "") + "-" + prePay.CalcEndDate.replace("-", "");
		} else {
			unpay.BillDate = unpay.ShouldChargeDate;
		}
		unpay.ContractNo = "";
		unpay.PreSaleNo = "";
		unpay.isShare = prePay.isShare;
		unpay.meterNo = prePay.meterNo;
		unpay.meterId = prePay.meterId;

		unpay.HouseID = prePay.HouseID;
		unpay.HouseName = prePay.HouseName;
		unpay.CustomerID = prePay.CustomerID;
		unpay.CustomerName = prePay.CustomerName;
		unpay.ChargeItemID = prePay.ChargeItemID;
		unpay.ChargeItemName = prePay.ChargeItemName;
		unpay.BillAmount = prePay.Balance;
		unpay.Remark = prePay.Remark;
		unpay.PreShouldPaymentID = prePay.PreShouldPaymentID;

		unpay.standardId = prePay.standardId;
		unpay.standardName = prePay.standardName;
		unpay.price = prePay.price;
		unpay.amount = prePay.amount;

		unpay.operationalSystem = prePay.operationalSystem;
		unpay.contractCode = prePay.contractCode;
		unpay.codeDesc = prePay.codeDesc;

		return unpay;
	}

	/**
	 * 未缴费对象-》预存对象
	 */
	public static ChargeQueryPrePayAddE unpayToPre(ChargeQueryUnpayE unpay) {
		ChargeQueryPrePayAddE prePay = new ChargeQueryPrePayAddE();

		prePay.meterNo = unpay.meterNo;
		prePay.meterId = unpay.meterId;

		prePay.HouseID = unpay.HouseID;
		prePay.HouseName = unpay.HouseName;
		prePay.CustomerID = unpay.CustomerID;
		prePay.CustomerName = unpay.CustomerName;
		prePay.ChargeItemID = unpay.ChargeItemID;
		prePay.ChargeItemName = unpay.ChargeItemName;
		prePay.Balance = unpay.BillAmount;
		prePay.Remark = unpay.Remark;
		prePay.PreShouldPaymentID = unpay.PreShouldPaymentID;

		prePay.standardId = unpay.standardId;
		// chargeId is filled from the same standardId as standardId itself.
		prePay.chargeId = unpay.standardId;
		prePay.standardName = unpay.standardName;
		prePay.price = unpay.price;
		prePay.amount = unpay.amount;
		prePay.isShare = unpay.isShare;
		prePay.operationalSystem = unpay.operationalSystem;
		prePay.contractCode = unpay.contractCode;
		prePay.codeDesc = unpay.codeDesc;
		if (unpay.isPrepaymentResponse()) {
			// thirdPartId is the second dash-separated segment of ContractNo. For example, "A-B-C"
			// gives "B".
			prePay.thirdPartId = unpay.ContractNo.split("-")[1];
		}
		// Only a two-part BillDate is turned back into a range. A single date, which is
		// preToUnpay's fallback, leaves both calc dates unset.
		if (!TextUtils.isEmpty(unpay.BillDate)) {
			String[] s = unpay.BillDate.split("-");
			if (s.length == 2) {
				prePay.CalcStartDate = DataUtils.getDateStrFormat(s[0], "yyyyMMdd", "yyyy-MM-dd");
				prePay.CalcEndDate = DataUtils.getDateStrFormat(s[1], "yyyyMMdd", "yyyy-MM-dd");
			}
		}

		return prePay;
	}

	public void doCommit() {
		// Business-system fields are checked and copied only when the package check passes and the
		// section is visible.
		if (GlobalApplication.getInstance().isPackageChargeEasyYS(mActivity) && lylt_ys.getVisibility() == View.VISIBLE) {
			if (TextUtils.isEmpty(selectType_ys)) {
				ToastUtil.show("请选择业务系统");
				return;
			}
			// The chosen name is converted to its numeric code through operationalMap.
			prePay.operationalSystem = Integer.valueOf(operationalMap.get(selectType_ys));
			// "新能耗" needs a business code picked from the server list. Other systems accept the
			// typed text as is, including empty text.
			if (selectType_ys.equals("新能耗")) {
				if (TextUtils.isEmpty(edt_ywbm.getText().toString())) {
					ToastUtil.show("请选择业务编码");
					return;
				}

			}
			prePay.contractCode = edt_ywbm.getText().toString();
			prePay.codeDesc = edt_bhms.getText().toString();
		}
		List<ChargeQueryPrePayAddE> lstPrePay = new ArrayList<>();
		lstPrePay.add(prePay);
		// Wraps the single record and commits it without a progress indicator.
		doCommit(lstPrePay, false);
	}

	/**
	 * 提交预存单
	 */
	public void doCommit(List<ChargeQueryPrePayAddE> lstPrePay, boolean showProgress) {
		if (showProgress)
			showLoadingMessage();

		String result = null;
		// Validation stops at the first record that fails. Its message is toasted, and the
		// listener is called only when every record passes.
		for (ChargeQueryPrePayAddE prePay : lstPrePay) {
			result = checkInputData(prePay);
			if (!TextUtils.isEmpty(result))
				break;
		}

		if (TextUtils.isEmpty(result)) {
			// Without a listener, valid data goes nowhere.
			if (null != listener)
				listener.OnAddPrePayToServer(lstPrePay);
		} else {
			toastShow(result, Toast.LENGTH_SHORT);
		}
	}

	public String deleteFromServer(List<ChargeQueryUnpayE> lstUnpay) {
		return null;
	}

	/**
	 * 输入信息检查
	 */
	public String checkInputData(ChargeQueryPrePayAddE prePay) {
		// Returns the first failing rule's message in a fixed order, or null when the record is
		// valid.
		if (prePay.HouseID <= 0)
			return "无房产信息";

		if (prePay.CustomerID <= 0)
			return "无客户信息";

		// An item ID of 0 or less is accepted only when the item name is "综合预收款".
		if (prePay.ChargeItemID <= 0 && !"综合预收款".equals(prePay.ChargeItemName))
			return "请选择费用类型";

		if (standardIsMustChoose) {
			if (prePay.standardId <= 0)
				return "请选择收费标准";
		}

		if (GlobalApplication.getInstance().isCompanyBaoLiWuYe()) {
			// Quantity is required only when the chosen standard's expression contains "[数量]".
			// Empty text and zero both fail.
			if (mV10ChargeStandard != null && !TextUtils.isEmpty(mV10ChargeStandard.expressions) && mV10ChargeStandard.expressions.contains("[数量]")) {
				if (TextUtils.isEmpty(prePay.amount) || Float.parseFloat(prePay.amount) == 0)
					return "请输入数量";
			}
		}

		if (isLvCheng) {
			if (TextUtils.isEmpty(prePay.CalcStartDate) || TextUtils.isEmpty(prePay.CalcEndDate))
				return "请选择收取区间";
			// yyyy-MM-dd strings sort the same way as the dates they hold, so String.compareTo is
			// enough to reject a start after the end.
			if (prePay.CalcStartDate.compareTo(prePay.CalcEndDate) > 0) {
				return "收取区间开始日期不得大于结束日期";
			}
		}

		if (GlobalApplication.getInstance().isHengDa() || GlobalApplication.getInstance().isCompanyBaoLiWuYe()) {
			// A meter is required only when meters were found for the item.
			if (chargeYBBHES.size() > 0 && TextUtils.isEmpty(prePay.meterNo)) {
				return "请选择仪表编号";
			}
		}


		// The balance is checked last, so missing house, item or date messages take priority.
		if (prePay.Balance <= 0) {
				return "请输入预收金额";

		}

		return null;
	}

	public void setOnActionListener(OnActionListener listener) {
		this.listener = listener;
	}

	private void bindData() {
		// The house row is shown only when there is more than one candidate, except in one
		// configuration that always shows it.
		lnlHouseAndCustomer.setVisibility(lstChargeQuery.size() > 1 ? View.VISIBLE : View.GONE);
		if (GlobalApplication.getInstance().isCompanyHaiLunBao()) {
			lnlHouseAndCustomer.setVisibility(View.VISIBLE);
		}
		// Picks the first candidate, or clears house and customer when the list is empty.
		selectHouse(0);
		// Zero or less shows an empty field instead of "0". The cursor is then moved to the end of
		// the text.
		edtBalance.setText(prePay.Balance <= 0 ? "" : Utils.getRound(prePay.Balance, 2));
		edtBalance.setSelection(edtBalance.getText().toString().length());
		edtRemark.setText(prePay.Remark);
	}

	@Override
	protected void initListener() {
		lnlHouseName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 预存款房产取客户下所有房产
				if (GlobalApplication.getInstance().isCompanyHaiLunBao()) {
					runRunnableGetHouseInfo(new Runnable() {
						@Override
						public void run() {
							houseInfoDialog();
						}
					});
				} else {
					houseInfoDialog();
				}
			}
		});

		tvPreShouldPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EventBus.getDefault().post(new ChargeEvent(1, 1));
				ChargeSelectPreShouldPayDialog dialog = new ChargeSelectPreShouldPayDialog(mActivity, prePay);
				dialog.create();
				dialog.setOnSelectListener(new ChargeSelectPreShouldPayDialog.OnSelectPreShouldListener() {
					@Override
					public void onSelect(ChargePreShouldPayE pre) {
						// Copies the selection into prePay and mirrors it in the views. Setting
						// edtBalance fires the balance watcher, which stores the value and caps it
						// at preShouldPay.Balance.
						preShouldPay = pre;
						prePay.ChargeItemID = pre.ChargeItemID;
						prePay.ChargeItemName = pre.ChargeItemName;
						prePay.HouseID = pre.HouseID;
						prePay.CustomerID = pre.CustomerID;
						prePay.Balance = pre.Balance;
						prePay.PreShouldPaymentID = pre.ID;
						prePay.CalcStartDate = pre.CalcStartDate;
						prePay.CalcEndDate = pre.CalcEndDate;

						txvChargeItemID.setText(pre.ChargeItemName);
						txvCalcStartDate.setText(TextUtils.isEmpty(pre.CalcStartDate) ? "开始时间" : pre.CalcStartDate);
						txvCalcEndDate.setText(TextUtils.isEmpty(pre.CalcEndDate) ? "结束时间" : pre.CalcEndDate);
						edtBalance.setText("" + pre.Balance);
						edtRemark.setText(pre.Remark);
					}
				});
			}
		});

		txvChargeItemID.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// SaaS uses a dialog scoped to the current house. Otherwise a local single-choice
				// list is built from lstChargeItemID, and nothing opens when that list is empty.
				if (HttpTask.getIsSaasServer()) {
					EventBus.getDefault().post(new ChargeEvent(1, 1));
					dialog = new ChargeSelectChargeIDDialog(getActivity(), prePay.HouseID, 1);
					dialog.create();
					dialog.setOnSelectChargeIDListener(new ChargeSelectChargeIDDialog.OnSelectChargeIDListener() {
						@Override
						public void onSelect(ChargeTempPayChargeIDE chargeTempPay) {
							// bindChargeItemData runs before resetValues. It may start
							// asynchronous standard and meter requests whose replies then land on
							// the freshly cleared fields. resetValues runs even when the item was
							// refused.
							bindChargeItemData(chargeTempPay);
							resetValues();
						}
					});

				} else {
					int chargeItemCount = lstChargeItemID.size();
					if (chargeItemCount > 0) {
						final String chargeItem[] = new String[chargeItemCount];

						// Index of the current item so the dialog preselects it. -1 leaves nothing
						// checked.
						int selectItem = -1;
						for (int i = 0; i < chargeItemCount; i++) {
							chargeItem[i] = lstChargeItemID.get(i).ChargeItemName;
							if (prePay.ChargeItemID == lstChargeItemID.get(i).ChargeItemID)
								selectItem = i;
						}

						AlertDialog.Builder selectDialog = new AlertDialog.Builder(mActivity);
						selectDialog.setTitle("请选择");
						selectDialog.setSingleChoiceItems(chargeItem, selectItem, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								selectChargeID(which);
							}
						});
						selectDialog.setNegativeButton("取消", null);
						selectDialog.show();
					}

				}
			}
		});

		lnlCalcStartDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectDate(true);
			}
		});

		lnlCalcEndDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectDate(false);
			}
		});

		edtBalance.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {
				// Runs before the edit, so it inspects the previous text. The integer part ends at
				// the first '.' or at the end. For example, "1234567.5" gives 7 and shows the
				// warning.
				String text = edtBalance.getText().toString();
				int pos = text.contains(".") ? text.indexOf(".") : text.length();
				if (pos > 6) {
					toastShow("100万及以上金额，请通过其他方式缴款", Toast.LENGTH_SHORT);

				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// If the typed value exceeds the pre-should-pay balance, the field is rewritten to
				// that balance. The rewrite re-enters this watcher, which then passes the check
				// and stores it.
				if (preShouldPay != null && prePay.PreShouldPaymentID != 0) {
					if (getInputAmount() > preShouldPay.Balance) {
						edtBalance.setText("" + preShouldPay.Balance);
						return;
					}
				}

				// getInputAmount yields 0 for empty or unparsable text, so Balance becomes 0 and
				// checkInputData rejects it.
				prePay.Balance = getInputAmount();
				if (listener != null)
					listener.OnBalanceChanged(prePay.Balance);

				// Clearing the field re-enables it. This is how a reset unlocks a balance that
				// mode "1" or a transfer amount had disabled.
				if (edtBalance.getText().toString().trim().isEmpty()) {
					edtBalance.setEnabled(true);
				}
			}
		});

		edtRemark.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				prePay.Remark = edtRemark.getText().toString().trim();
			}
		});

		txvYBBH.setOnClickListener(new OnNoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				int chargeItemCount = chargeYBBHES.size();
				if (chargeItemCount > 0) {
					List<String> nameList = new ArrayList<>();
					int selectItem = -1;
					for (int i = 0; i < chargeItemCount; i++) {
						nameList.add(chargeYBBHES.get(i).meterNo);
						if (prePay.meterNo == chargeYBBHES.get(i).meterNo)
							selectItem = i;
					}
					if (nameList.isEmpty()) {
						toastShow("无仪表编号", Toast.LENGTH_SHORT);
						return;
					}
					AlertDialog.Builder selectDialog = new AlertDialog.Builder(mActivity);
					selectDialog.setTitle("请选择");
					// The chosen meter's number and id are stored together. The id is turned into
					// a string.
					selectDialog.setSingleChoiceItems(nameList.toArray(new String[0]), selectItem, (dialog, which) -> {
						dialog.dismiss();
						String meterNo = chargeYBBHES.get(which).meterNo;
						prePay.meterNo = meterNo;
						prePay.meterId = "" + chargeYBBHES.get(which).id;
						txvYBBH.setText(prePay.meterNo);
					});
					selectDialog.setNegativeButton("取消", null);
					selectDialog.show();
				} else {
					toastShow("无仪表编号", Toast.LENGTH_SHORT);
				}
			}
		});


		txvStandard.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				// Cleared on every click and set again only when an item is picked, so cancelling
				// leaves no standard chosen.
				mV10ChargeStandard = null;
				if (mV10StandardList == null) {
					toastShow("无收费标准", Toast.LENGTH_SHORT);
					return;
				}
				int chargeItemCount = mV10StandardList.size();
				if (chargeItemCount > 0) {
					List<String> nameList = new ArrayList<>();
					int selectItem = -1;
					for (int i = 0; i < chargeItemCount; i++) {
						nameList.add(mV10StandardList.get(i).standardName);
						if (prePay.standardId == mV10StandardList.get(i).standardId)
							selectItem = i;
					}
					if (nameList.isEmpty()) {
						toastShow("无收费标准", Toast.LENGTH_SHORT);
						return;
					}
					AlertDialog.Builder selectDialog = new AlertDialog.Builder(mActivity);
					selectDialog.setTitle("请选择");
					selectDialog.setSingleChoiceItems(nameList.toArray(new String[0]), selectItem, (dialog, which) -> {
						dialog.dismiss();
						mV10ChargeStandard = mV10StandardList.get(which);
						prePay.standardId = mV10ChargeStandard.standardId;
						prePay.price = mV10ChargeStandard.price;
						txvStandard.setText(mV10ChargeStandard.standardName);
						prePay.standardName = txvStandard.getText().toString().trim();
						// Choosing a standard invalidates earlier figures. Amount and balance are
						// cleared unless a transfer amount fixes them, and the month and dates are
						// always cleared.
						if (zhuanYuC <= 0) {
							edtAmount.setText("");
							edtBalance.setText("");
						}
						tvMonth.setText("");

						// 重置开始结束日期
						setCalcDate(null, true);
						setCalcDate(null, false);

						// "0" is the no-quantity marker. runRunnableCalculateAmountByFormula sends
						// null for it.
						prePay.amount = "0";
					});
					selectDialog.setNegativeButton("取消", null);
					selectDialog.show();
				} else {
					toastShow("无收费标准", Toast.LENGTH_SHORT);
				}
			}
		});

		edtAmount.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the amount clears the balance. Otherwise one configuration computes the
				// balance locally with BalanceLogic, and the others ask the server formula with no
				// dates.
				prePay.amount = edtAmount.getText().toString().trim();
				if (prePay.amount.isEmpty()) {
					edtBalance.setText("");
					return;
				}

				if (GlobalApplication.getInstance().isCompanyLongGuang()) {
					BalanceLogic logic = new BalanceLogic(prePay.amount, mV10ChargeStandard);
					String balance = logic.getBalance();
					edtBalance.setText(balance);
				} else {
					prePayAutoCalculate("", "");
				}

			}
		});

		tvMonth.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				// The dialog's listener receives the chosen month count. It is shown with a unit,
				// stored trimmed as prePay.amount, and fed to the formula calculation.
				ChargeMonthDialog dialog = new ChargeMonthDialog(requireContext(), new OnDialogActionListener<String>() {
					@Override
					public void onAction(String obj) {
						tvMonth.setText(obj + " 个月"); // 单位：月
						prePay.amount = obj.trim();
						prePayAutoCalculate("", "");
					}
				});
			}
		});

		// isShare is written as "1" or "0" only when the switch is toggled, so an untouched switch
		// leaves the record's own value.
		swtShare.setOnCheckedChangeListener((compoundButton, b) -> {
			if (b) {
				prePay.isShare = "1";
			} else {
				prePay.isShare = "0";
			}
		});

		edt_ywbm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The business-code lookup applies only to "新能耗" and needs a house and customer.
				// Its reply is handled in the "5420" branch of onHttpSuccess.
				if (!selectType_ys.equals("新能耗")) {
					return;
				}
				if (prePay.HouseID <= 0) {
					ToastUtil.show("请选择房产");
					return;
				}
				if (prePay.CustomerID <= 0) {
					ToastUtil.show("请选择客户");
					return;
				}
				runRunnableYSIDAndName();

			}
		});

		tv_ywxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int chargeItemCount = operationalMap.size();
				int selectItem = -1;
				if (chargeItemCount == 0) {
					ToastUtil.show("后台未配置数据");
					return;
				}
				// Items follow operationalMap's insertion order, and the current choice is
				// preselected by name.
				final String items[] = new String[chargeItemCount];

				Iterator<String> iterator = operationalMap.keySet().iterator();
				int i = 0;
				while (iterator.hasNext()) {
					items[i] = iterator.next();
					if (items[i].equals(selectType_ys)) {
						selectItem = i;
					}
					i++;
				}

				AlertDialog.Builder selectDialog = new AlertDialog.Builder(mActivity);
				selectDialog.setTitle("请选择");
				selectDialog.setSingleChoiceItems(items, selectItem, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						selectType_ys = items[which];
						// Switching to "新能耗" clears both fields, because their values must now
						// come from the server list.
						if (selectType_ys.equals("新能耗")) {
							edt_ywbm.setText("");
							edt_bhms.setText("");
						}
						initYSView();
					}
				});
				selectDialog.setNegativeButton("取消", null);
				selectDialog.show();
			}
		});
	}

	private void initYSView() {
		tv_ywxt.setText(selectType_ys);
		// For "新能耗" the fields stop taking focus, so they act as buttons for the server list. For
		// other systems they become editable, and edt_bhms ends up focused because it asks last.
		if (selectType_ys.equals("新能耗")) {
			edt_ywbm.setFocusable(false);
			edt_ywbm.setFocusableInTouchMode(false);
			edt_ywbm.setHint("请选择");

			edt_bhms.setFocusable(false);
			edt_bhms.setFocusableInTouchMode(false);
			edt_bhms.setHint("请选择");
		} else {
			edt_ywbm.setFocusableInTouchMode(true);
			edt_ywbm.setFocusable(true);
			edt_ywbm.requestFocus();
			edt_ywbm.setHint("请输入");

			edt_bhms.setFocusableInTouchMode(true);
			edt_bhms.setFocusable(true);
			edt_bhms.requestFocus();
			edt_bhms.setHint("请输入");
		}
	}

	private void houseInfoDialog() {
		// An empty candidate list opens nothing. Picking an entry goes through selectHouse, which
		// also reloads the charge items.
		int queryCount = lstChargeQuery.size();
		if (queryCount > 0) {
			String[] houseName = new String[queryCount];
			int selectItem = -1;
			for (int i = 0; i < queryCount; i++) {
				houseName[i] = lstChargeQuery.get(i).HouseName;
				if (prePay.HouseID == lstChargeQuery.get(i).HouseID)
					selectItem = i;
			}

			AlertDialog.Builder selectDialog = new AlertDialog.Builder(mActivity);
			selectDialog.setTitle("请选择");
			selectDialog.setSingleChoiceItems(houseName, selectItem, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					selectHouse(which);
				}
			});
			selectDialog.setNegativeButton("取消", null);
			selectDialog.show();
		}
	}

	private void prePayAutoCalculate(String dateStart, String dateEnd) {
		// Only prePayMode "1" or "2" calculates. A chosen standard sends its ID, and one
		// configuration sends a request without a standard. The reply lands in the "5319" branch.
		if ("1".equals(prePayMode) || "2".equals(prePayMode)) {
			if (mV10ChargeStandard != null && mV10ChargeStandard.standardId != 0) {
				runRunnableCalculateAmountByFormula(dateStart, dateEnd, mV10ChargeStandard.standardId, prePay.amount);
			} else if (GlobalApplication.getInstance().isCompanyMD()) {
				runRunnableCalculateAmountByFormula(dateEnd, dateEnd, null, prePay.amount);
			}
		}
	}


    /**
     * 查询费用类型
     */
    private void runRunnableGetChargeIDAndName(long houseID, long customerID) {
        // No request is sent for a house ID of 0 or less. The source type is 1, or 4 when the
        // company ID is "197".
        if (houseID > 0) {
            int sourceType = 1;
            if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
                sourceType = 4;
            }

            BaseRequestBean requestBean = new BaseRequestBean();
            requestBean.t = bllOn;
            requestBean.Data = bllOn.getChargeIDAndName(houseID, customerID, sourceType);
            mHttpTask.doRequest(requestBean);
        }
    }

	/**
	 * 预存业务编码弹框获取
	 */
	private void runRunnableYSIDAndName() {
		// A loading message is shown before the request. The click handler has already checked the
		// house and customer.
		showLoadingMessage();
		BaseRequestBean requestBean = new BaseRequestBean();
		requestBean.t = bllOn;
		requestBean.Data = bllOn.getYSIDAndName(prePay.HouseID, prePay.CustomerID);
		mHttpTask.doRequest(requestBean);
	}

	/**
	 * 获取房产余额
	 */
	private void getPreBalance() {
		BaseRequestBean requestBean = new BaseRequestBean();
		requestBean.t = bllOn;
		// All three IDs are sent as strings. The "5312" branch sums the returned balances.
		requestBean.Data = bllOn.getPreBalance(String.valueOf(prePay.HouseID), String.valueOf(prePay.CustomerID), String.valueOf(prePay.ChargeItemID));
		mHttpTask.doRequest(requestBean);
	}

	/**
	 * 根据 公式/费用标准ID 计算金额
	 */
	private void runRunnableCalculateAmountByFormula(String calcStartDate, String calcEndDate, Long standardId, String formulaNum) {
		BaseRequestBean requestBean = new BaseRequestBean();
		requestBean.t = bllOn;
		// An amount of "0" is sent as null, so a reset quantity does not enter the formula.
		requestBean.Data = bllOn.calculateAmountByFormula(prePay.HouseID, calcStartDate, calcEndDate, standardId, ("0".equals(formulaNum)) ? null : formulaNum, prePay.ChargeItemID, null);
		mHttpTask.doRequest(requestBean);
	}

	/**
	 * 查询客户房产
	 */
	private void runRunnableGetHouseInfo(Runnable action) {
		BaseRequestBean requestBean = new BaseRequestBean();
		requestBean.t = bllOn;
		requestBean.Data = bllOn.getHouseInfo(String.valueOf(prePay.CustomerID));
		// Uses its own HttpTask, so this reply is handled here and not in the fragment's
		// onHttpSuccess.
		HttpTask task = new HttpTask(mActivity, new HttpTask.HttpTaskImplements() {
			@Override
			public void onHttpSuccess(BaseResponseData result, String method) {
				if (method.equals("5132")) {
					List<JSONObject> lstData = result.Record;
					// An empty reply leaves lstChargeQuery unchanged and skips the action, so no
					// house dialog opens.
					if (null == lstData || lstData.isEmpty())
						return;
					List<ChargeHouseBean> houseBeans = JSON.parseArray(lstData.toString(), ChargeHouseBean.class);
					if (houseBeans == null || houseBeans.isEmpty()) {
						return;
					}
					// The list is replaced with the customer's houses. Each entry reuses the
					// current customer's ID and name.
					lstChargeQuery.clear();
					for (ChargeHouseBean bean : houseBeans) {
						ChargeQueryE queryE = new ChargeQueryE();
						queryE.CustomerID = prePay.CustomerID;
						queryE.CustomerName = prePay.CustomerName;
						queryE.HouseID = bean.houseId;
						queryE.HouseName = bean.houseName;
						lstChargeQuery.add(queryE);
					}
					action.run();
				}
			}

			@Override
			public void onHttpFailure(BaseResponseData result, String method) {
				toastShow(result.NWErrMsg, Toast.LENGTH_SHORT);
				LogUtil.d("查询收费对象房产失败: " + method + result.NWErrMsg);
			}

			@Override
			public void onHttpFinish() {

			}
		});
		task.doRequest(requestBean);
	}

	/**
	 * 服务器返回数据
	 */
	@Override
	public void onHttpSuccess(BaseResponseData result, String method) {
		// The superclass handler runs first, then the branches below react by method code.
		super.onHttpSuccess(result, method);

		// 查询费用类型
		if (method.equals("5010")) {
			List<JSONObject> lstData = result.Record;
			// The list is cleared before refilling, so an empty reply leaves no items.
			lstChargeItemID.clear();
			if (null != lstData && !lstData.isEmpty()) {
				List<ChargeTempPayChargeIDE> chargeItemIDEList = JSON.parseArray(lstData.toString(), ChargeTempPayChargeIDE.class);
				lstChargeItemID.addAll(chargeItemIDEList);
			}

			// The current item is kept if the new list contains it. If it is absent, nothing is
			// selected and prePay keeps the old ID. With no current item, the first entry is
			// chosen, or the selection is cleared when the list is empty.
			if (prePay.ChargeItemID > 0) {
				for (int i = 0; i < lstChargeItemID.size(); i++) {
					if (prePay.ChargeItemID == lstChargeItemID.get(i).ChargeItemID) {
						selectChargeID(i);
						break;
					}
				}
			} else {
				selectChargeID(0);
			}

			edtBalance.requestFocus();
		} else if (method.equals("5319")) {
			List<JSONObject> lstData = result.Record;
			if (lstData != null && !lstData.isEmpty()) {
				JSONObject jo = lstData.get(0);
				// A negative result is only reported. A result of 0 or more is written to
				// edtBalance, whose watcher copies it into prePay.Balance.
				double aDouble = jo.getDoubleValue("result");
				if (aDouble < 0) {
					toastShow("收费标准计算公式有误，计算结果为: " + aDouble, Toast.LENGTH_SHORT);
				} else {
					edtBalance.setText("" + aDouble);
				}
				// 预存模式为 1 时金额不可修改
				edtBalance.setEnabled(!"1".equals(prePayMode));
			}
		}
		// 余额
		else if (method.equals("5312")) {
			List<JSONObject> lstData = result.Record;
			if (lstData == null || lstData.isEmpty()) {
				return;
			}

			// BigDecimal.valueOf uses each double's shortest decimal form. For example, 10.005 +
			// 2.5 = 12.505, which HALF_UP at scale 2 shows as 12.51.
			BigDecimal result0 = BigDecimal.ZERO;
			for (JSONObject jo : lstData) {
				double oneBalance = jo.getDoubleValue("Balance");
				result0 = result0.add(BigDecimal.valueOf(oneBalance));
			}
			tvBalance.setText(String.valueOf(result0.setScale(2,RoundingMode.HALF_UP)));
		} else if (method.equals("5420")) {
			// Maps contractCode to codeDesc in reply order. A repeated code keeps the last
			// description.
			Map<String, String> entityMDBKMap = new LinkedHashMap<>();
			List<JSONObject> lstData = result.Record;
			if (null == lstData || lstData.isEmpty()) {
				return;
			}
			for (int i = 0; i < lstData.size(); i++) {
				JSONObject object = lstData.get(i);
				String codeDesc = object.getString("codeDesc");
				entityMDBKMap.put(object.getString("contractCode"), codeDesc);
			}
			int chargeItemCount = entityMDBKMap.size();
			if (chargeItemCount == 0) {
				ToastUtil.show("后台未配置数据");
				return;
			}
			final String items[] = new String[chargeItemCount];
			int selectItem = -1;
			Iterator<String> iterator = entityMDBKMap.keySet().iterator();
			int i = 0;
			while (iterator.hasNext()) {
				items[i] = iterator.next();
				if (items[i].equals(edt_ywbm.getText().toString())) {
					selectItem = i;
				}
				i++;
			}

			AlertDialog.Builder selectDialog = new AlertDialog.Builder(mActivity);
			selectDialog.setTitle("请选择");
			selectDialog.setSingleChoiceItems(items, selectItem, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Picking a code fills both the code and its description.
					edt_ywbm.setText(items[which]);
					edt_bhms.setText(entityMDBKMap.get(items[which]));

				}
			});
			selectDialog.setNegativeButton("取消", null);
			selectDialog.show();
		} else if (method.equals("5163")) {
			List<JSONObject> lstData = result.Record;
			chargeYBBHES.clear();
			if (null != lstData && !lstData.isEmpty()) {
				List<ChargeYBBHE> list = JSON.parseArray(lstData.toString(), ChargeYBBHE.class);
				chargeYBBHES.addAll(list);
			}
			//点击获取仪表编号后处理
			prePay.meterNo = "";
			prePay.meterId = null;
			txvYBBH.setText(prePay.meterNo);
			lnlYBBH.setVisibility(View.VISIBLE);
			if (chargeYBBHES.size() == 1) {
				prePay.meterNo = chargeYBBHES.get(0).meterNo;
				prePay.meterId = "" + chargeYBBHES.get(0).id;
				txvYBBH.setText(prePay.meterNo);
			}

			if (chargeYBBHES.size() == 0) { //没有仪表编号时不显示
				lnlYBBH.setVisibility(View.GONE);
			}
		}


	}

	private void selectHouse(int position) {
		if (lstChargeQuery != null && position >= 0 && position < lstChargeQuery.size()) {
			ChargeQueryE queryE = lstChargeQuery.get(position);
			// The charge-item reload is skipped when the package check passes.
			if (!GlobalApplication.getInstance().isPackageChargeEasyYS(getActivity())) {
				runRunnableGetChargeIDAndName(queryE.HouseID, queryE.CustomerID);
			}
			prePay.HouseID = queryE.HouseID;
			prePay.HouseName = queryE.HouseName;
			txvHouseName.setText(queryE.HouseName);
			prePay.CustomerID = queryE.CustomerID;
			prePay.CustomerName = queryE.CustomerName;
			// Resetting PreShouldPaymentID stops the old pre-should-pay cap from limiting the
			// balance for the new house.
			prePay.PreShouldPaymentID = 0;
		} else {
			// An out-of-range position, such as 0 on an empty list, clears house and customer.
			// checkInputData then stops at "无房产信息".
			prePay.HouseID = 0;
			prePay.HouseName = "";
			txvHouseName.setText("");
			prePay.CustomerID = 0;
			prePay.CustomerName = "";
			prePay.PreShouldPaymentID = 0;
		}
	}

	private void selectChargeID(int position) {
		if (lstChargeItemID != null && position >= 0 && position < lstChargeItemID.size()) {
			ChargeTempPayChargeIDE chargeIDE = lstChargeItemID.get(position);
			// 是否禁止新增收费明细：1禁止
			if (!"1".equals(chargeIDE.isLimitChageDetailAdd)) {
				bindChargeItemData(chargeIDE);
			}
		} else {
			prePay.ChargeItemID = 0;
			prePay.ChargeItemName = "";
			txvChargeItemID.setText("");
			prePay.PreShouldPaymentID = 0;
			isDataSyncToCW = 0;
		}

		// Runs whether or not an item was bound, so dependent fields are always cleared.
		resetValues();
	}

	private void bindChargeItemData(ChargeTempPayChargeIDE chargeTempPay) {
		// This is the only path that tells the user a flagged item was refused.
		if ("1".equals(chargeTempPay.isLimitChageDetailAdd)) {
			toastShow("该科目不允许新增预收款", Toast.LENGTH_SHORT);
			return;
		}
		prePay.ChargeItemID = chargeTempPay.ChargeItemID;
		prePay.ChargeItemName = chargeTempPay.ChargeItemName;
		txvChargeItemID.setText(chargeTempPay.ChargeItemName);
		prePay.PreShouldPaymentID = 0;
		// The existing balance is fetched only when the balance label is visible, which initView
		// allows on SaaS.
		if (tvBalance.getVisibility() == View.VISIBLE) {
			getPreBalance();
		}

		// The first matching rule decides the month row. ownerPreStoreForm "1" or "2" shows it and
		// "3" hides it, ahead of the configuration fallbacks.
		if (GlobalApplication.getInstance().isHengDa()) {
			llChargeMonth.setVisibility(View.GONE);
		} else if ("1".equals(chargeTempPay.ownerPreStoreForm) || "2".equals(chargeTempPay.ownerPreStoreForm)) {
			llChargeMonth.setVisibility(View.VISIBLE);
		} else if ("3".equals(chargeTempPay.ownerPreStoreForm)) {
			llChargeMonth.setVisibility(View.GONE);
		} else if (GlobalApplication.getInstance().isCompanyHaiLunBao() || GlobalApplication.getInstance().isCompanyZongLvCheng()) {
			llChargeMonth.setVisibility(View.VISIBLE);
		} else {
			llChargeMonth.setVisibility(View.GONE);
		}

		if (isLvCheng) {
			isDataSyncToCW = chargeTempPay.IsDataSyncToCW;
			// 如果选的科目是下一年预缴
			if (chargeTempPay.ChargeItemClass == 2) {
				isMustNextYear = true;
			} else {
				isMustNextYear = false;
			}
		}

		// Standards are loaded only while the standard row is visible.
		if (lnlStandard.getVisibility() == View.VISIBLE) {
			getV10ChargeStandard();
		}

		if (GlobalApplication.getInstance().isHengDa()) {
			getV10YBBH();
		}
		if (GlobalApplication.getInstance().isCompanyBaoLiWuYe()) {
			// 是否与仪表挂钩
			if (chargeTempPay.isMeterPrepayment == 1) {
				getV10YBBHForBaoLi();
			} else {
				lnlYBBH.setVisibility(View.GONE);
			}
		}
	}

	private void getV10YBBHForBaoLi() {
		// A loading message is shown, then the meters for the current house and customer are
		// requested.
		showLoadingMessage();
		BaseRequestBean requestBean = new BaseRequestBean();
		requestBean.t = bllOn;
		requestBean.Data = bllOn.getV10YBBHForBaoLi(prePay.HouseID, prePay.CustomerID);
		mHttpTask.doRequest(requestBean);
	}


	private void getV10YBBH() {
		showLoadingMessage();
		new CommonModel().fetchYBBH(String.valueOf(prePay.HouseID), "" + prePay.ChargeItemID, new HttpObserver<List<ChargeYBBHE>>() {
			@Override
			public void onSuccess(List<ChargeYBBHE> response) {
				// The first meter is auto-selected whenever any are returned. This path sets only
				// meterNo and leaves meterId untouched.
				dialogDismiss();
				chargeYBBHES.clear();
				prePay.meterNo = "";
				txvYBBH.setText(prePay.meterNo);

				if (response != null && !response.isEmpty()) {
					lnlYBBH.setVisibility(View.VISIBLE);
					chargeYBBHES.addAll(response);
					if (chargeYBBHES.size() > 0) {
						prePay.meterNo = chargeYBBHES.get(0).meterNo;
						txvYBBH.setText(prePay.meterNo);
					}
				} else {
					lnlYBBH.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(String code, Throwable e) {
				LogUtil.d(code + e.getMessage());
				if (!TextUtils.isEmpty(e.getMessage())) {
					ToastUtil.show(e.getMessage());
				}
				dialogDismiss();

				lnlYBBH.setVisibility(View.GONE);
				chargeYBBHES.clear();
				prePay.meterNo = "";
				txvYBBH.setText("");
			}
		});
	}

	/**
	 * 获取收费标准
	 */
	private void getV10ChargeStandard() {
		// The list is reset to empty before the fetch, so the picker shows "无收费标准" until the reply
		// arrives. The lambda parameter shadows the field, hence the this. prefix.
		mV10StandardList = new ArrayList<>();
		V10ChargeStandard v10ChargeStandard = new V10ChargeStandard(mActivity);
		v10ChargeStandard.getV10ChargeStandard(mHttpTask, bllOn, String.valueOf(prePay.HouseID), prePay.ChargeItemID, mV10StandardList -> {
			this.mV10StandardList = mV10StandardList;
			// A single standard is chosen automatically. Any other count clears the choice and the
			// standard fields in prePay.
			if (this.mV10StandardList.size() == 1) {
				mV10ChargeStandard = this.mV10StandardList.get(0);
				prePay.standardId = mV10ChargeStandard.standardId;
				prePay.price = mV10ChargeStandard.price;
				txvStandard.setText(mV10ChargeStandard.standardName);
                prePay.standardName = txvStandard.getText().toString().trim();
            } else {
                mV10ChargeStandard = null;
                prePay.standardName = "";
                prePay.standardId = 0;
			}
		});
	}

	private void resetValues() {
		// 科目改变
		txvStandard.setText("");
		if (zhuanYuC <= 0) {
			edtAmount.setText("");
			edtBalance.setText("");
		}

		tvMonth.setText("");
		prePay.amount = "0";
		// These configurations, including company ID "2", reveal the date section whenever the
		// item changes. This method never hides it.
		if (isLvCheng || GlobalApplication.getInstance().isCompanyLongGuang()
                || GlobalApplication.getInstance().isCompanyHeJingYouHuo()
                || GlobalApplication.getInstance().isCompanyZongLvCheng()
                || GlobalApplication.getInstance().isCompanyXinShiJi()
                || GlobalApplication.getInstance().isCompanyZhongZhu()
                || GlobalApplication.getInstance().isCompanyZhuHaiGaoXin()
                || GlobalApplication.getInstance().isCompanyZhongTianMeiHao()
                || (GlobalApplication.getInstance().isCompanyGuoMaoSZ() && zhuanYuC <= 0)
        ) {
            lnlSelectDate.setVisibility(View.VISIBLE);
        }

        // Both dates are cleared, and the pickers show their placeholder text again.
        setCalcDate(null, true);
        setCalcDate(null, false);
    }

    private void selectDate(boolean isStart) {
		Calendar calendar = Calendar.getInstance();
		// Today is the default. Next year's start applies when isDataSyncToCW is 1 or
		// isMustNextYear is set, and then it is also the earliest date allowed.
		long defaultBeginTime = new Date().getTime();//默认选中时间,今天
		long nextYearStartTime = DataUtils.getNextYearStartTime().getTime();
		long minDate = 0;//最小时间限制

		// For the start date, isMustNextYear is checked last, so it overrides the isDataSyncToCW
		// branch.
		if (isStart) {
			if (isDataSyncToCW == 1) {
				calendar.setTimeInMillis(getTimeValue(prePay.CalcStartDate, nextYearStartTime));
				minDate = nextYearStartTime;
			} else {
				calendar.setTimeInMillis(getTimeValue(prePay.CalcStartDate, defaultBeginTime));
			}
			if (isMustNextYear) {//是年的预存则固定为第二年
				calendar.setTimeInMillis(getTimeValue(prePay.CalcStartDate, nextYearStartTime));
				minDate = nextYearStartTime;
			}
		} else {
			if (isDataSyncToCW == 1) {
				// The end picker's earliest date is the chosen start, falling back to next year's
				// start in the restricted modes and to 0 otherwise.
				minDate = getTimeValue(prePay.CalcStartDate, nextYearStartTime);
				calendar.setTimeInMillis(getTimeValue(prePay.CalcEndDate, nextYearStartTime));
			} else {
				minDate = getTimeValue(prePay.CalcStartDate, 0);
				calendar.setTimeInMillis(getTimeValue(prePay.CalcEndDate, defaultBeginTime));
			}
			if (isMustNextYear) {//是年的预存则固定为第二年
				minDate = getTimeValue(prePay.CalcStartDate, nextYearStartTime);
				calendar.setTimeInMillis(getTimeValue(prePay.CalcEndDate, nextYearStartTime));
			}
		}

		DateTimerWheelPicker.showDatePicker((FragmentActivity) mActivity, isStart ? "开始时间" : "结束时间", calendar.getTimeInMillis(), minDate, 0, new OnDateSetListener() {
			@Override
			public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
				if (isStart) {
					setCalcDate(new Date(millseconds), true);
					// Picking a start date immediately opens the end-date picker, so the two dates
					// are chosen one after the other.
					selectDate(false);
				} else {
					setCalcDate(new Date(millseconds), false);
				}


                // Recalculation happens only after an end date is picked, outside company ID "2",
                // and while the date section is visible.
                if (!isLvCheng && lnlSelectDate.getVisibility() == View.VISIBLE && !isStart) {
                    String start = txvCalcStartDate.getText().toString();
                    String end = txvCalcEndDate.getText().toString();

					Date startDate = DataUtils.getDate(start, "yyyy-MM-dd");
					Date endDate = DataUtils.getDate(end, "yyyy-MM-dd");
					// If the start date cannot be read (null), the order check is skipped. An end
					// before the start is cleared and reported.
					if (startDate != null && endDate.compareTo(startDate) < 0) {
						toastShow("结束日期必须大于开始日期", Toast.LENGTH_SHORT);
						setCalcDate(null, false);
						return;
					}

					if (GlobalApplication.getInstance().isCompanyLongGuang()) {
						// 按日期区间与收费标准价格计算金额，需先选择收费标准
						if (mV10ChargeStandard == null) {
							toastShow("请先选择收费标准", Toast.LENGTH_SHORT);
							return;
						}
						// The balance is the standard's real price over the date range, rounded
						// with the standard's mantissa and round type. Writing edtAmount
						// afterwards fires the amount watcher, which for the same configuration
						// recomputes edtBalance through BalanceLogic.
						DateCalculator2 calculator = new DateCalculator2(startDate, endDate);
						double calcPrice = Double.parseDouble(calculator.calcPrice(mV10ChargeStandard.realPrice));
						String doV10ChargeRound = ChargePayUtils.doV10ChargeRound(calcPrice, mV10ChargeStandard.mantissa, mV10ChargeStandard.chargeRoundType);
						edtBalance.setText(doV10ChargeRound);
						edtAmount.setText(calculator.calcDays(2).toString());
					} else {
						prePayAutoCalculate(start, end);
                    }
                }
            }
        });
    }

	private long getTimeValue(String dateStr, long defaultTime) {
		// Empty or null text yields the caller's default. Any other text is parsed as yyyy-MM-dd.
		if (TextUtils.isEmpty(dateStr)) {
			return defaultTime;
		}
		Date date = DataUtils.getDate(dateStr, "yyyy-MM-dd");
		return date.getTime();
	}

	private void setCalcDate(Date date, boolean isStart) {
		// A null date clears the stored date and shows the placeholder text.
		String dateStr = null;
		if (null != date)
			dateStr = DataUtils.getDateStrFormat(date, "yyyy-MM-dd");

		if (isStart) {
			prePay.CalcStartDate = dateStr;
            txvCalcStartDate.setText(TextUtils.isEmpty(dateStr) ? "开始时间" : dateStr);
        } else {
            prePay.CalcEndDate = dateStr;
            txvCalcEndDate.setText(TextUtils.isEmpty(dateStr) ? "结束时间" : dateStr);
        }
	}

	private double getInputAmount() {
		// Empty or malformed text, such as "" or ".", makes Double.valueOf throw
		// NumberFormatException, which is mapped to 0.
		String sFee = edtBalance.getText().toString().trim();
		try {
			return Double.valueOf(sFee);
		} catch (java.lang.NumberFormatException ex) {
			return 0;
		}
	}

	/**
	 * 预存操作事件
	 */
	public interface OnActionListener {
		/**
		 * 金额改变
		 */
		void OnBalanceChanged(double balance);

		/**
		 * 提交预存到服务器
		 */
		void OnAddPrePayToServer(List<ChargeQueryPrePayAddE> prePays);
	}
}
