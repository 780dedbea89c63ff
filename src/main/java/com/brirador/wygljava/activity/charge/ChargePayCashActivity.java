/*
 * Handles cash collection for a charge order. It reads a ChargePayOrderSubmitE from the "PayOrder"
 * extra, pre-fills the received amount with the amount due, and recomputes change as the user
 * edits it. Confirming checks received ≥ due, asks the user to confirm the cash, then sends a
 * pay-success sync request through mHttpTask. onHttpSuccess handles replies for methods 5002 and
 * 500203; on return code "1000" it returns the order, possibly with a server order number, as a
 * RESULT_OK result and finishes.
 */
package com.brirador.wygljava.activity.charge;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.agent.data.bean.charge.B_ChargePay;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSubmitE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSyncE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.NumberRuleEditText;

import java.util.Date;
import java.util.List;

public class ChargePayCashActivity extends ChargeBaseActivity {
	
	private LinearLayout lnlTopBack;
	private TextView txvTopRight;
	private TextView txvPayAmount;
	private NumberRuleEditText edtGetAmount;
	private TextView txvPayChange;
	private TextView txvPayInfo;
	private Button btnSuccess;

	/**
	 * Bill number for the sync request, chosen in runRunnablePaySuccess.
	 */
	private String BillNo;
	
	private B_ChargePay bllOn;
	private ChargePayOrderSubmitE payOrder;
	
	@Override
    protected int getContentView() {
		return R.layout.a_charge_pay_cash;
	}

	@Override
	protected void initView() {
		lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
		txvTopRight = (TextView) findViewById(R.id.txvTopRight);
		txvPayAmount = (TextView) findViewById(R.id.txvPayAmount);
		edtGetAmount = (NumberRuleEditText) findViewById(R.id.edtGetAmount);
		txvPayChange = (TextView) findViewById(R.id.txvPayChange);
		txvPayInfo = (TextView) findViewById(R.id.txvPayInfo);
		btnSuccess = (Button) findViewById(R.id.btnSuccess);
		
	}

	@Override
	protected void initData() {
		bllOn = new B_ChargePay();

		payOrder = (ChargePayOrderSubmitE) getIntent().getSerializableExtra("PayOrder");
		
		txvPayAmount.setText(Utils.getRound(payOrder.PayAmount, 2));
		edtGetAmount.setIntegerNum(6);
		edtGetAmount.setIsShowToast(false);
		
		// Pre-fills the received amount with the amount due, so change starts at 0.
		setInputAmount(payOrder.PayAmount);
		
		txvPayInfo.setText(payOrder.Subject);
	}

	@Override
	protected void initListener() {
		lnlTopBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		txvTopRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the input makes afterTextChanged read 0 and show change "0.00".
				edtGetAmount.setText("");
			}
		});
		
		btnSuccess.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty or non-numeric input reads as 0, so it fails the check below unless the
				// amount due is 0 or less.
				double dInputAmount = getInputAmount();
				
				// The field is rewritten rounded, but the comparison uses the value read before
				// rounding.
				if(!edtGetAmount.getText().toString().isEmpty()){
					setInputAmount(dInputAmount);
				}
				if(dInputAmount < payOrder.PayAmount) {
					toastShow("支付金额不能小于应收金额", Toast.LENGTH_SHORT);
					return;
				}
				
				// The sync request is sent only on confirm; cancel leaves the screen as it is.
				showConfirmDialog("提醒", "确认现金已收取", "确定", "取消", false, new BaseActionBarActivity.OnDialogListener() {
					@Override
					public void confirm() {
						runRunnablePaySuccess();
					}

					@Override
					public void cancel() {
					}
				});
			}
		});
		
		edtGetAmount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Reads the text before the pending edit and counts the digits ahead of the
				// decimal point, e.g. "1234567.5" gives 7 > 6 and a toast. The edit itself is not
				// blocked.
				final String strInputAmount = edtGetAmount.getText().toString();
				
				int _EndLeght = strInputAmount.contains(".") ? strInputAmount.indexOf(".") : strInputAmount.length();
				if(_EndLeght > 6){
					toastShow("100万及以上金额，请通过其他方式缴款",Toast.LENGTH_SHORT);
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				double dInputAmount = getInputAmount();
				
				// Change is received minus due, rounded to 2 places, e.g. 100 − 87.3 shows 12.70;
				// it never goes negative.
				if(dInputAmount < payOrder.PayAmount){
					txvPayChange.setText("0.00");
				}else{
					txvPayChange.setText(Utils.getRound(dInputAmount - payOrder.PayAmount, 2));
				}
			}
		});
	}

	private double getInputAmount() {
		final double dInputAmount;
		
		String strInputAmount = edtGetAmount.getText().toString().trim();
		try {
		    // Double.valueOf also accepts forms such as "1e3"; an empty string throws and yields
		    // 0.
		    dInputAmount = Double.valueOf(strInputAmount);
		} catch (NumberFormatException nfe) {
			return 0;
		}
		
		return dInputAmount;
	}

	private void setInputAmount(double dAmount) {
		edtGetAmount.setText(Utils.getRound(dAmount, 2));
		// Moves the caret to the end after the programmatic setText.
		edtGetAmount.setSelection(edtGetAmount.getText().length());
	}
	
	private void runRunnablePaySuccess() {
		// With that package installed, the bill number is today's date as yyyyMMdd followed by
		// Utils.getUUIDNumber(); otherwise the order number is reused.
		if(Utils.checkPackage(mActivity, "com.landicorp.android.allinpay")){
			BillNo = DataUtils.getDateStrFormat(new Date(), "yyyyMMdd") + Utils.getUUIDNumber();
		}else{
			BillNo = payOrder.OrderNo;
		}
		
		ChargePayOrderSyncE orderSync = new ChargePayOrderSyncE(payOrder);
		
		showLoadingMessage();
		
		BaseRequestBean requestBean = new BaseRequestBean<>();
		requestBean.t = bllOn;
		requestBean.Data = bllOn.syncPaySuccess(payOrder.IsSyncPay, payOrder.Flag, payOrder.ContractNo, payOrder.OrderNo, payOrder.PayAmount, 
					BillNo, DataUtils.getNowToFormatLong(), payOrder.PrecinctShortName, "110", null, 
					null, payOrder.isPayLateFee, null, orderSync);
		
		// The reply is handled in onHttpSuccess.
		mHttpTask.doRequest(requestBean);
	}
	
	/**
	 * Parsed by fastjson from the first response record; only ReturnCode and the OrderNo list are
	 * read.
	 */
	private static class ChargeReturnE {
		public String ReturnCode;
		public String orderNo;

		public List<String> OrderNo;

		public String getOrderNoValue() {
			// Returns the first element when the list is present and that element is non-empty,
			// else "".
			if (OrderNo!=null && !OrderNo.isEmpty()) {
				if (!TextUtils.isEmpty(OrderNo.get(0))) {
					return OrderNo.get(0);
				}
			}
			return "";
		}
	}

	@Override
	public void onHttpSuccess(BaseResponseData responses, String method) {
		super.onHttpSuccess(responses, method);
		
		// Replies for other methods are left to the superclass call above.
		if(method.equals("5002") || method.equals("500203")) {
			List lst = responses.Record;
			// With no records, no result is set and the screen stays open.
			if(lst == null || lst.isEmpty()) return;
			
			ChargeReturnE chargeReturn = JSON.parseObject(((JSONObject) lst.get(0)).toString(), ChargeReturnE.class);
			// Any other code, including null, only shows a failure toast.
			if("1000".equals(chargeReturn.ReturnCode)) {

				if (!TextUtils.isEmpty(chargeReturn.getOrderNoValue())) {
					// A non-empty server order number replaces the local one before the order is
					// returned.
					payOrder.OrderNo = chargeReturn.getOrderNoValue();
				}
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("PayOrder", payOrder);
				intent.putExtras(mBundle);
				setResult(RESULT_OK, intent);
				
				ChargePayCashActivity.this.finish();
			}else{
				toastShow("提交失败...", Toast.LENGTH_SHORT);
			}
		}
	}
}
