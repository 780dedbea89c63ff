/*
 * Drives payment, refund, status query, reprint and receipt printing through an external POS
 * plugin app, launched by explicit intents with startActivityForResult, and handles the replies in
 * setOnActivityResult by request code. pay, refundsOrder and queryOrderStatus store the current
 * order in payOrder before launching, because the result handler reads payOrder.OrderNo for its
 * log lines and detail screen. A successful pay or query reply is turned into a
 * ChargePayOrderSyncE by syncPay and submitted, then mListener is told; the ThirdTransData it
 * writes is what refundsOrder reads later. Separately, uploadSignPic posts a signature image on a
 * worker thread and records the upload flag that getSignPicIsUpload reads back.
 */
package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.entity.FileUploadEntity;
import com.brirador.wygljava.activity.charge.ChargePayOrderDetailActivity;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargeChangingItemSumE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSubmitE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSyncE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayTypeE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ThreadPoolHelper;
import com.brirador.wygljava.agent.helper.UploadTask;
import com.brirador.wygljava.agent.util.LogCat;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.logic.charge.FuiouPrintContent;

import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * payOrder and mLstOrder are shared between the launch methods and the result callbacks, so the
 * same instance must receive setOnActivityResult for the request it started.
 */
public class ThirdFuiou7ShenPayUtils extends ThirdPayUtils {

	private static final String TAG = "ThirdFuiou7ShenPayUtils";

	/**
	 * Package of the plugin app; startActivity targets its MainActivity, while startPrintActivity
	 * repeats the same package literal for CustomPrinterActivity.
	 */
	public static final String PLUGIN_PKGNAME = "com.fuyousf.android.fuious";
	
	/**
	 * Request codes passed to startActivityForResult; setOnActivityResult dispatches on them, so
	 * they must not collide with other request codes the hosting activity handles.
	 */
	public static final int REQUESTCODE_PAY = 71;
	public static final int REQUESTCODE_REFUND = 72;
	public static final int REQUESTCODE_PRINT = 73;
	public static final int REQUESTCODE_QUERY = 74;
	public static final int REQUESTCODE_DETAIL = 75;
	public static final int REQUESTCODE_REPRINT = 76;
	public static final int REQUESTCODE_SIGN = 77;
	public static final int REQUESTCODE_CLEAR = 78;

	/**
	 * Order of the call in flight; set by pay, refundsOrder and queryOrderStatus and read by the
	 * callbacks and syncPay, so it must be set before a pay, refund or query result arrives.
	 */
	private ChargePayOrderSubmitE payOrder;
	/**
	 * Copy of the list from the latest reprintTicket call with isNew true, used to print locally
	 * when the reprint request can't be built.
	 */
	private List<ChargePayOrderDetailE> mLstOrder;

	@Override
	public void setThirdOnPayListener(ThirdOnPayListener mListener) {
		this.mListener = mListener;
	}

	public ThirdFuiou7ShenPayUtils(Activity mActivity) {
		super(mActivity);
	}

	/**
	 * Only the pay, refund, query and print codes are handled. For pay, result codes other than OK
	 * and CANCELED are ignored; refund, query and print toast a failure for unexpected codes.
	 */
	@Override
	public void setOnActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUESTCODE_PAY) {
			logIntent(mActivity, "富友7省pos回调," + payOrder.OrderNo, data, true);

			switch (resultCode) {
			case Activity.RESULT_OK:
				if (data != null) {
					syncPay(dataToJSON(data));
				} else {
					Intent it5 = new Intent(mActivity, ChargePayOrderDetailActivity.class);
					it5.putExtra("OrderNo", payOrder.OrderNo);
					it5.putExtra("IsUnusual", true);
					mActivity.startActivityForResult(it5, REQUESTCODE_DETAIL);
				}
				break;
			case Activity.RESULT_CANCELED:
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						String reason = bundle.getString("reason");
						// A cancel whose reason contains 等待用户支付中 (waiting for user payment) means
						// the payment may still complete, so it goes to the unusual-order detail
						// screen and skips the cancel listener.
						if (!TextUtils.isEmpty(reason) && reason.contains("等待用户支付中")) {
							Intent it5 = new Intent(mActivity, ChargePayOrderDetailActivity.class);
							it5.putExtra("OrderNo", payOrder.OrderNo);
							it5.putExtra("IsUnusual", true);
							mActivity.startActivityForResult(it5, REQUESTCODE_DETAIL);
							return;
						}
					}
					// Shows the plugin's reason text before notifying the listener of the
					// cancellation.
					fuiouFailedTip(data);
					if (null != mListener) {
						mListener.onActionCanceled();
					}
				} else {
					toastShow("POS 未返回支付结果");
				}
				break;
			}
		}
		else if (requestCode == REQUESTCODE_REFUND) {
			logIntent(mActivity, "富友7省pos撤销回调," + payOrder.OrderNo, data, true);

			switch (resultCode) {
			case Activity.RESULT_OK:
				// Success is reported only when the plugin returned extras; an OK without data
				// does nothing.
				if (data != null) {
					if (null != mListener)
						mListener.onOrderRefundsSuccess();
				}
				break;
			default:
				// Every non-OK code shows the failure toast; the reason text is shown first only
				// for a cancel that carries extras.
				if (resultCode == Activity.RESULT_CANCELED && data != null) {
					fuiouFailedTip(data);
				}
				toastShow("撤销失败, POS 未返回撤销结果 " + resultCode);
				break;
			}
		}
		else if (requestCode == REQUESTCODE_QUERY) {
			logIntent(mActivity, "富友7省pos查询回调," + payOrder.OrderNo, data, true);

			switch (resultCode) {
			case Activity.RESULT_OK:
				if (data != null) {
					// A successful query reply carries the same fields as a payment reply, so it
					// is synced the same way.
					syncPay(dataToJSON(data));
				}
				break;
			case Activity.RESULT_CANCELED:
				if (data != null) {
					fuiouFailedTip(data);
				}
				break;
			default:
				toastShow("查询失败,POS 未返回查询结果 " + resultCode);
				break;
			}
		}
		else if (requestCode == REQUESTCODE_PRINT) {
			logIntent(mActivity, "富友7省pos打印回调", data, true);

			switch (resultCode) {
			case Activity.RESULT_OK:
				break;
			case Activity.RESULT_CANCELED:
				if (data != null) {
					fuiouFailedTip(data);
				}
				break;
			default:
				toastShow("打印失败,POS 未返回打印结果 " + resultCode);
				break;
			}
		}
	}

	/**
	 * Requires non-null data; shows the plugin's reason extra, which may be null when the plugin
	 * sent none.
	 */
	private void fuiouFailedTip(Intent data) {
		Bundle bundle = data.getExtras();
		if (bundle != null) {
			String reason = bundle.getString("reason");
			toastShow(reason);
		}
	}

	@Override
	public void pay(final ChargePayOrderSubmitE payOrder, final int payType) {
		// Stored before safeRun so the result handler can read the order number.
		this.payOrder = payOrder;

		final HashMap<String, String> transData = new HashMap<>();
		String title = payOrder.PrecinctShortName + payOrder.OrderAddress + "->" + payOrder.CustomerName;
		transData.put("amount", formatAmount(payOrder.PayAmount, "000000000000"));
		transData.put("orderNumber", payOrder.OrderNo);

		safeRun(new Runnable() {
			@Override
			public void run() {
				// Card payments send the consume transaction name; code payments add the scan
				// transaction name and isFrontCamera false; any other payType toasts and returns
				// before anything is logged or launched.
				if (payType == ChargePayTypeE.PAY_TYPE_YINLIAN_CARD) {
					transData.put("transName", "消费");
				} else if (payType == ChargePayTypeE.PAY_TYPE_YINLIAN_CODE) {
					transData.put("isFrontCamera", "false");
					transData.put("transName", "扫码聚合支付");
				} else {
					toastShow("payType not supported");
					return;
				}

				// The exact extras sent are logged to the server before launch.
				LogCat.logOnServer(mActivity, "富友7省pos支付," + payOrder.OrderNo, new JSONObject(transData));

				startActivity(mActivity, transData, REQUESTCODE_PAY);
			}
		});
	}

	@Override
	public void refundsOrder(ChargePayOrderDetailE od) {
		// A fresh order with only OrderNo set, so the refund callback can log the order number.
		payOrder = new ChargePayOrderSubmitE();
		payOrder.OrderNo = od.OrderNo;

		final HashMap<String, String> transData = new HashMap<>();

		try {
			JSONObject thirdTransData = new JSONObject(od.ThirdTransData);

			// A PayTypeName containing 卡 (card) selects a card void that references the original
			// traceNo; otherwise a scan void using referenceNo and cardNo. All are read with
			// optString from the ThirdTransData written by syncPay, so missing keys become empty
			// strings.
			if (od.PayTypeName.contains("卡")) {
				transData.put("transName", "消费撤销");
				transData.put("isManagePwd", "false");
				transData.put("oldTrace", thirdTransData.optString("traceNo"));
			} else {
				transData.put("referNo", thirdTransData.optString("referenceNo"));
				transData.put("scanVoidQrcode", thirdTransData.optString("cardNo"));
				transData.put("isPrintTicket", "false");
				transData.put("isManagePwd", "false");
				transData.put("transName", "扫码聚合支付");
			}
			transData.put("version", "1.0.7");
			transData.put("amount", formatAmount(od.OrderAmount, "000000000000"));

			LogCat.logOnServer(mActivity, "富友7省pos撤销," + payOrder.OrderNo, new JSONObject(transData));

			startActivity(mActivity, transData, REQUESTCODE_REFUND);
		} catch (JSONException e) {
			e.printStackTrace();
			toastShow(e.getMessage());
		}
	}

	@Override
	public void cancelOrder(ChargePayOrderDetailE payOrder) {
	}

	@Override
	public void print(final List<ChargePayOrderDetailE> lstOrder) {
		String printStr = FuiouPrintContent.printOwnerPayOrder(lstOrder, false, 0, "");
		startPrintActivity(mActivity,printStr);
	}

	public static void printChangingDetail(Activity activity,ChargeChangingItemSumE importRecord) {
		startPrintActivity(activity,FuiouPrintContent.printChangingDetail(importRecord));
	}

	/**
	 * Static so printChangingDetail can print without an instance; the content goes in the data
	 * extra and transType is put as an int, not a string.
	 */
	private static void startPrintActivity(Activity activity, String printStr) {
		Intent intent = new Intent();
		intent.putExtra("transType", 13);
		intent.setComponent(new ComponentName("com.fuyousf.android.fuious", "com.fuyousf.android.fuious.CustomPrinterActivity"));
		intent.putExtra("data", printStr);
		intent.putExtra("isPrintTicket", "true");

		LogCat.logOnServer(activity, "富友7省pos打印", dataToJSON(intent));

		activity.startActivityForResult(intent, REQUESTCODE_PRINT);
	}

	/**
	 * Copies every map entry into a Bundle as a string, except transType, which becomes an int and
	 * throws NumberFormatException if not numeric. version is written after the loop, so it ends
	 * up 1.0.7 whatever the map held.
	 */
	public static void startActivity(Activity activity, HashMap<String, String> transData, int requestCode) {
		Intent intent1 = new Intent();
		Bundle arg = new Bundle();

		Set<String> keys = transData.keySet();
		Iterator<String> iterator = keys.iterator();
		String key = "";
		while (iterator.hasNext()) {
			key = iterator.next();
			// "transType" must be passed to the POS plugin as an int extra
			if (key.equals("transType")) {
				arg.putInt(key, Integer.parseInt(transData.get(key)));
			} else {
				arg.putString(key, transData.get(key));
			}

		}
		arg.putString("version", "1.0.7");
		intent1.putExtras(arg);
		intent1.setComponent(new ComponentName(PLUGIN_PKGNAME, PLUGIN_PKGNAME + ".MainActivity"));
		activity.startActivityForResult(intent1, requestCode);
	}

	/**
	 * Asks the plugin to reprint by the trace stored in the first order's ThirdTransData. If that
	 * JSON can't be parsed or has no trace key, getString throws and the receipt is printed
	 * locally from mLstOrder instead.
	 */
	public void reprintTicket(Activity activity, List<ChargePayOrderDetailE> lstOrder, boolean isNew) {
		try {
			if (isNew) {
				mLstOrder = new ArrayList<>();
				mLstOrder.addAll(lstOrder);
			}
			ChargePayOrderDetailE charge = lstOrder.get(0);
			final HashMap<String, String> transData = new HashMap<>();
			JSONObject thirdTransData = new JSONObject(charge.ThirdTransData);
			transData.put("option", "reprintTicket");
			transData.put("trace", thirdTransData.getString("trace"));
			startActivity(activity, transData, REQUESTCODE_REPRINT);
		} catch (JSONException e) {
			e.printStackTrace();
			print(mLstOrder);
		}
	}

	/**
	 * Rebuilds payOrder from the detail so a successful query reply can be synced by syncPay with
	 * the order number, precinct name and amount filled in.
	 */
	public void queryOrderStatus(Activity activity, ChargePayOrderDetailE order) {
		payOrder = new ChargePayOrderSubmitE();
		payOrder.OrderNo = order.OrderNo;
		payOrder.PrecinctShortName = LocalStoreSingleton.getInstance().getPrecinctName();
		payOrder.PayAmount = order.OrderAmount;

		final HashMap<String, String> transData = new HashMap<>();
		transData.put("transName", "扫码聚合支付");
		transData.put("version", "1.0.7");
		transData.put("orderNumber", order.OrderNo);
		transData.put("isPrintTicket", "false");
		// Time carries only the order date in yyyyMMdd form, or an empty string when OrderTime
		// doesn't match yyyy.MM.dd HH:mm:ss.
		transData.put("Time", getPayDate(order.OrderTime));
		LogCat.logOnServer(activity, "富友7省pos订单查询," + order.OrderNo, new JSONObject(transData));
		startActivity(activity, transData, REQUESTCODE_QUERY);
	}

	private String getPayDate(String orderTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		Date time;
		try {
			time = sdf.parse(orderTime);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}

		// Reformatting and keeping the part before the space leaves only the eight-digit date.
		sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
		return sdf.format(time).split(" ")[0];
	}

	/**
	 * Puts every extra into a JSONObject; a key whose value JSONObject rejects is skipped and the
	 * rest are kept. A bundle-less intent gives an empty object.
	 */
	public static JSONObject dataToJSON(Intent data) {
		JSONObject result = new JSONObject();
		Bundle bundle = data.getExtras();
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				try {
					result.put(key, bundle.get(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Logs each extra locally and collects it into an insertion-ordered fastjson object, which is
	 * sent to the server only when saveToServer is true; null data sends an empty object.
	 */
	private void logIntent(Context context, String flag, Intent data, boolean saveToServer) {
		com.alibaba.fastjson.JSONObject jsonData = new com.alibaba.fastjson.JSONObject(true);
		if (data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {

				for (String key : bundle.keySet()) {
					Log.d(TAG, key + ": " + bundle.get(key));

					jsonData.put(key, bundle.get(key));
				}
			}
		}

		if (saveToServer) {
			LogCat.logOnServer(context, flag, jsonData);
		}
	}

	/**
	 * traceNo, referenceNo, merchantId, merchantName, terminalId, batchNo and cardNo are read with
	 * optString, so a missing one is stored as "" and the others are kept. transId is optional and
	 * falls back to the order number. ThirdTransData keeps the keys that refundsOrder reads later.
	 */
	private void syncPay(final JSONObject jsonData) {
		final ChargePayOrderSyncE orderSync = new ChargePayOrderSyncE(payOrder);
		String traceNo = jsonData.optString("traceNo");
		String referenceNo = jsonData.optString("referenceNo");
		String merchantId = jsonData.optString("merchantId");
		String merchantName = jsonData.optString("merchantName");
		String terminalId = jsonData.optString("terminalId");
		String batchNo = jsonData.optString("batchNo");
		String cardNo = jsonData.optString("cardNo");
		String BillNo = jsonData.optString("transId");

		orderSync.SquareTypeID = getSquareTypeID(jsonData);
		orderSync.BillNo = TextUtils.isEmpty(BillNo) ? payOrder.OrderNo : BillNo;
		// Empty when the reply lacks date or time, or they fail to parse.
		orderSync.PayDate = getPayDate(jsonData);
		// Remark keeps the full raw reply alongside the extracted fields.
		orderSync.Remark = jsonData.toString();
		orderSync.ThirdTransData = "{\"traceNo\":\"" + traceNo
				+ "\",\"referenceNo\":\"" + referenceNo
				+ "\",\"merchantName\":\"" + merchantName
				+ "\",\"terminalId\":\"" + terminalId
				+ "\",\"merchantId\":\"" + merchantId
				+ "\",\"batchNo\":\"" + batchNo
				+ "\",\"cardNo\":\"" + cardNo
				+ "\"}";

		// mListener.onPaySuccess is handed to submitPaySuccess as a callback rather than called
		// here.
		submitPaySuccess(mActivity, orderSync, new Runnable() {
			@Override
			public void run() {
				mListener.onPaySuccess(orderSync);
			}
		});
	}

	/**
	 * Defaults to 111; a transactionType containing 微信 gives 112, 支付宝 gives 113, and 消费 picks by
	 * type: 借 gives 114, 信 gives 115, anything else keeps 111. Because 借 is tested first, a type
	 * containing both gives 114.
	 */
	private String getSquareTypeID(JSONObject jsonData) {
		String SquareTypeID = "111";
		String transactionType = jsonData.optString("transactionType");
		if (transactionType.contains("微信")) {
			SquareTypeID = "112";
		} else if (transactionType.contains("支付宝")) {
			SquareTypeID = "113";
		} else if (transactionType.contains("消费")) {
			String type = jsonData.optString("type");
			if (type.contains("借")) {
				SquareTypeID = "114";
			} else if (type.contains("信")) {
				SquareTypeID = "115";
			}
		}
		return SquareTypeID;
	}

	/**
	 * Returns yyyy-MM-dd HH:mm:ss, or an empty string when date or time is missing or the joined
	 * text fails to parse; for example a time of 140322 ends up as 14:03:22.
	 */
	private String getPayDate(JSONObject jsonData) {
		String date = jsonData.optString("date");
		String time = jsonData.optString("time");

		if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(time)) {
			// the POS returns the date without a year, so the current year is prepended
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
			date = sdf.format(new Date()) + date + " " + time;

			sdf = new SimpleDateFormat("yyyyMMdd HHmmss");
			try {
				Date d = sdf.parse(date);
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				return sdf.format(d);
			} catch (ParseException e) {
				e.printStackTrace();
				return "";
			}
		}
		return "";
	}

	/**
	 * Checks run on the calling thread and return with distinct toasts: 01 when ThirdTransData has
	 * no sign_pic_path, 02 when the file doesn't exist. The upload and the flag update run on the
	 * thread pool, and a positive code marks the order uploaded. Exceptions before the thread
	 * starts, including an empty list or bad JSON, are only printed.
	 */
	public void uploadSignPic(final Activity activity, final List<ChargePayOrderDetailE> lstOrder) {
		try {
			final ChargePayOrderDetailE order = lstOrder.get(0);
			final JSONObject thirdTransData = new JSONObject(order.ThirdTransData);
			if (!thirdTransData.has("sign_pic_path")) {
				toastShow("01:电签附件未找到");
				return;
			}

			String signPicPath = thirdTransData.getString("sign_pic_path");
			final File signPic = new File(signPicPath);
			if (!signPic.exists()) {
				toastShow("02:电签附件未找到");
				return;
			}

			showLoading(activity, "正在上传电签附件...");
			ThreadPoolHelper.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					ReturnCodeE code = doUpload(order.FileID, signPic);
					if (code.Code > 0) {
						setSignPicIsUpload(order);
						toastShow("电签附件上传成功");
					} else {
						toastShow(code.Summary);
					}
					hideLoading(500L);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the whole file as the request body to the URL B_Photo builds for the FileID. Each
	 * failure path, whether a transport error, a reply without #, or a non-numeric code, returns
	 * Code -9010 with the reply text or exception message as Summary.
	 */
	private ReturnCodeE doUpload(long FileID, File file) {
		PhotoE imageE = new PhotoE();
		imageE.FileName = file.getAbsolutePath();
		String uploadUrl = B_Photo.getUploadUrl(imageE, FileID);
		RequestParams params = new RequestParams();
		FileUploadEntity fileUpload = new FileUploadEntity(file, "multipart/form-data");
		params.setBodyEntity(fileUpload);

		ReturnCodeE result = new ReturnCodeE();
		try {
			InputStream is = UploadTask.getHttpUtils().sendSync(HttpRequest.HttpMethod.POST, uploadUrl, params);

			String temp;
			try {
				temp = Utils.InputStreamTOString(is, "UTF-8");
			} finally {
				// Closes the stream even if reading it fails.
				is.close();
			}

			// server replies as "code#summary"
			String[] split = temp.split("#");
			// For example 1#ok gives Code 1 and Summary ok; a reply with more # parts keeps only
			// the second part as Summary.
			if (split.length > 1) {
				try {
					result.Code = Integer.parseInt(split[0]);
					result.Summary = split[1];
				} catch (Exception ex) {
					result.Code = -9010;
					result.Summary = temp;
				}
			} else {
				result.Code = -9010;
				result.Summary = temp;
			}
		} catch (Exception ex) {
			result.Code = -9010;
			result.Summary = ex.getMessage();
		}

		return result;

	}

	/**
	 * Adds signPic_isUpload true to a parsed copy of ThirdTransData and sends it with the order
	 * number in a synchronous request; the order object itself is not modified, and failures are
	 * only printed.
	 */
	private void setSignPicIsUpload(ChargePayOrderDetailE order) {
		try {
			final JSONObject thirdTransData = new JSONObject(order.ThirdTransData);
			thirdTransData.put("signPic_isUpload", true);

			HttpTask task = new HttpTask(mActivity);
			BaseRequestBean requestBean = new BaseRequestBean<>();
			B_Charge bll = new B_Charge();
			requestBean.t = bll;
			requestBean.Data = bll.setIsSign(order.OrderNo,thirdTransData.toString());

			task.doSyncRequest(requestBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the flag from the first order's ThirdTransData; an empty list, bad JSON or a missing
	 * key all give false.
	 */
	public static boolean getSignPicIsUpload(List<ChargePayOrderDetailE> lstOrder) {
		boolean isUpload = false;
		try {
			ChargePayOrderDetailE order = lstOrder.get(0);
			JSONObject thirdTransData = new JSONObject(order.ThirdTransData);
			if (thirdTransData.has("signPic_isUpload")) {
				isUpload = thirdTransData.getBoolean("signPic_isUpload");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isUpload;
	}
}
