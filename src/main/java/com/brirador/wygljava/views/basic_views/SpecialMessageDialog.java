/*
 * Shows a queue of daily special-message dialogs. After execute, it asks the server for a switch
 * value, and if that value is "0" or "1" it requests the user's special messages, queues the
 * returned record or list, and shows them one at a time, each dismissal opening the next. An entry
 * with a birthday gets a birthday card, one with a workdate gets a lined work-anniversary card,
 * and any other gets a WebView page built from its URL. A separate reminder request, sent from the
 * constructor when a V10 server URL is set, can show an HTML reminder card. One stored string,
 * keyed by today's yyyy-MM-dd date and split on "∝", marks both that today's request was made and
 * which dialogs were shown.
 */
package com.brirador.wygljava.views.basic_views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.bean.V10.TipInfoBean;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.wygljava.R;
import com.brirador.wygljava.V10.ui.V10Model;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.bean.system.B_SpecialMessage;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.application.MenuUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 日常消息
 *
 * 1.主功能：根据不同的后台开关配置，加载不同的日常消息展示方式
 * 2.当前主要有加载原生界面（显示生日，入职日）与展示URL页面
 * 3.URL界面有根据人员不同的配置
 * 4.原生界面也有根据不同的包展示不同的布局
 */
public class SpecialMessageDialog { 

	/**
	 * Compared with the ParamValue of the service returned for action "9904"; only this value or
	 * SPECIAL_WEB leads to a second request, and any other value ends the flow silently.
	 */
	private final static String SPECIAL_DEFAULT = "0";	//原始类型，显示原生界面
	private final static String SPECIAL_WEB = "1";		//显示url

 	//开启配置，服务器ID
	private final static String SERVICE_MESSAGE_ID = "1040051418";
	
	/**
	 * Needed for inflating layouts, building dialogs and resolving display density; showDialog
	 * does nothing if it is null.
	 */
	private Activity mActivity;
	private LocalStoreSingleton localStore;
	private HttpTask mHttpTask;
	private LayoutInflater mLayoutInflater;
	/**
	 * Holds only the most recently built dialog, because each createDialog call replaces it, so
	 * showDialog always shows the newest one.
	 */
	private AlertDialog mDialog;

	/**
	 * FIFO queue of pending messages: responses append to it and checkShowDialog removes from
	 * index 0, so messages appear in arrival order.
	 */
	private List<B_SpecialMessage> mSpecialList;
	/**
	 * Set only by execute; the date strings and the date labels on the cards read it, so they need
	 * execute to have run first.
	 */
	private Calendar mToday;
	/**
	 * Selects between the two birthday layouts and the two work-day layouts, and also sets the
	 * line colour for work-day text.
	 */
	private boolean mIsLvChen = false;
	private boolean mUserCare = false;

	public SpecialMessageDialog(Activity activity) {
		mActivity = activity;
		mLayoutInflater = LayoutInflater.from(mActivity);
		mSpecialList = new ArrayList<B_SpecialMessage>();
		localStore = LocalStoreSingleton.getInstance();
		// 根据包名决定使用的布局
		mIsLvChen = GlobalApplication.getInstance().isPackageLvCheng(mActivity);

		// Runs before execute, so the reminder request from getInfo is already sent when the
		// object is constructed, whatever execute later decides.
		initHttpTask();
	}

	public void execute() {
		// Captured once per call, so every date string and label built from this run uses the same
		// day, even if midnight passes while requests are pending.
		mToday = Calendar.getInstance();

		//每次请求前，取消之前所有的HttpRequest，避免多次点击，多次弹出Dialog
		mHttpTask.cancelAllRequests();
		
		// Skips the whole server round-trip when the stored record already starts with today's
		// date, so the dialogs appear at most once per day through this path.
		if (!getHasRequested()) {
			BaseRequestBean requestBean = new BaseRequestBean<>();

			B_Service service = new B_Service();
			requestBean.t = service;
			requestBean.Data = service.getServiceParamType(SERVICE_MESSAGE_ID);

			// The response arrives in onHttpSuccess with action id "9904", which hands the
			// B_Service record to parseDialogType.
			mHttpTask.doRequest(requestBean, false);
		}
	}

	/**
	 * 客户关怀配置：根据userId获取提醒内容，内容非空时展示
	 */
	private void getInfo() {
		// Independent of the queue: on success it builds its own dialog and shows it directly,
		// without passing through mSpecialList or the daily request check.
		V10Model model = new V10Model();
		Long userID = LocalManager.getInstance().getAccountInfo().UserId;
		model.getUserCaseByUserId(userID, new HttpObserver<TipInfoBean>() {
			@Override
			public void onSuccess(TipInfoBean bean) {
				// An empty or null reminder means nothing to show, so no dialog is built.
				if (TextUtils.isEmpty(bean.reminderContent)) return;
				Spanned msg;
				// From API 24 the flags overload is used with compact mode; older versions only
				// have the single-argument form.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					msg =  Html.fromHtml(bean.reminderContent, Html.FROM_HTML_MODE_COMPACT);
				} else {
					msg =  Html.fromHtml(bean.reminderContent);
				}
				String picUrl = MenuUtils.GetImageUrlByV10ID(bean.backgroundImage);
				LogUtil.d("picUrl=",picUrl);
				// Uses mToday for the date label, so it relies on execute having already set it
				// when this callback runs.
				addBirthDayAndZhouNianDialog(msg);
				showDialog();
			}

			@Override
			public void onFailure(String str, Throwable e) {
				LogUtil.d(str + " - " + e.getMessage());
			}
		});
	}

	private void initHttpTask() {
		if(!TextUtils.isEmpty(LocalStoreSingleton.V10_SERVER_URL)){
			getInfo();
		}
		// One callback serves every request, and dispatch is by action id: "9904" carries the
		// switch value, the other two ids carry one message or a list of messages.
		mHttpTask = new HttpTask(mActivity, new HttpTask.HttpTaskImplements() {

			@Override
			public void onHttpSuccess(BaseResponseData responseData,
					String actionId) {
				if (actionId.equals("9904")) {
					// 返回的是B_Service
					B_Service service = (B_Service) responseData.record;
					// 解析The type of dialog
					parseDialogType(service);
				} 
				else if (actionId.equals("HR_StaffSelfService_getAnniversaryByUserId")) {
					// 返回的是B_SpecialMessage
					B_SpecialMessage special = (B_SpecialMessage) responseData.record;
					// The single-record reply; a null record is ignored inside doOriginDialog.
					doOriginDialog(special);
				} 
				else if (actionId.equals("90104065")) {
					// 返回的是List<B_SpecialMessage>
					List specialList = responseData.records;
					// The list reply; null or empty lists are ignored inside doWebDialog.
					doWebDialog(specialList);
				}
			}

			@Override
			public void onHttpFailure(BaseResponseData responseData,
					String actionId) {

			}

			@Override
			public void onHttpFinish() {

			}
		});
	}

	/**
	 * 
	 * @param specialList
	 */
	private void doWebDialog(List<B_SpecialMessage> specialList) {
		
		// Resets the stored record to just today's date before any dialog is shown, so the next
		// execute the same day skips the request even if the list is empty.
		setHasRequested();
		storeLog("response: " + getLocalStoreDate());
		
		if (specialList == null || specialList.isEmpty()) {
			return;
		}
		
		// Appends instead of replacing, so items still queued from an earlier reply are kept ahead
		// of the new ones.
		mSpecialList.addAll(specialList);
		
		checkShowDialog();
	}
	
	/**
	 * 
	 * @param special
	 */
	private void doOriginDialog(B_SpecialMessage special) {
		
		// Same daily marking as doWebDialog: it runs even when the record is null, so an empty
		// reply still counts as today's request.
		setHasRequested();
		storeLog("response: " + getLocalStoreDate());
		
		if (special == null) {
			return;
		}
		
		mSpecialList.add(special);
		
		checkShowDialog();
		
	}

	/**
	 * Second step of the chain: turns the switch value into the per-user message request, whose
	 * reply comes back under one of the two message action ids.
	 */
	private void parseDialogType(B_Service service) {

		if (service == null) {
			return;
		}

		BaseRequestBean requestBean = new BaseRequestBean<>();
		B_SpecialMessage special = new B_SpecialMessage();

		requestBean.t = special;
		if (service.ParamValue.equals(SPECIAL_DEFAULT)) {
			requestBean.Data = special.getSpecialUrlByUserId(localStore.getUserId());

			storeLog("request: " + getLocalStoreDate());
		} 
		else if (service.ParamValue.equals(SPECIAL_WEB)) {
			requestBean.Data = special.getSpecialUrlByUserId(localStore.getUserId());

			storeLog("request: " + getLocalStoreDate());
		} 
		else {
			// Any switch value other than "0" or "1" stops here, so no message request is sent and
			// no dialog appears.
			return;
		}

		mHttpTask.doRequest(requestBean, false);
	}

	/**
	 * Shows the next queued message; it is called after each reply and again from each dialog's
	 * dismiss listener, so the queue drains one dialog at a time.
	 */
	private void checkShowDialog() {
		if (mSpecialList == null || mSpecialList.isEmpty()) {
			return;
		}
		
		B_SpecialMessage nextOne = mSpecialList.remove(0);
		// Null entries are dropped and the method recurses to try the next one; an empty queue
		// ends the recursion.
		if (nextOne == null) {
			checkShowDialog();
			return;
		}
		
		// 分析是那个类型的Dialog
		// birthday, workdate 非空 ---> 生日 ， 工作日，显示不同的界面
		// 否则 ---> 显示WebView
		if (!TextUtils.isEmpty(nextOne.birthday)) {
			addBirthDayDialog(nextOne.birthday);
		} else if (!TextUtils.isEmpty(nextOne.workdate)) {
			addWorkDayDialog(nextOne.workdate);
		} else {
			addWebDialog(nextOne);
		}
		// The add methods only build the dialog through createDialog, and this call shows it,
		// unless the current dialog is already on screen.
		showDialog();
	}
	
	/**
	 * 
	 * @param view
	 */
	private void createDialog(View view, final String content) {
		// The content string is the key written to the shown-today record when the dialog appears:
		// "BirthDay", "WorkDay", "Default" or the full web URL.
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.MyDialogDefault);
		// Back and outside taps cannot close it, so the close image, when the layout has one, is
		// the way to dismiss it and move to the next message.
		builder.setCancelable(false);
		builder.setView(view);
		mDialog = builder.create();
		// Captured so the close button dismisses the dialog it was built for, even after mDialog
		// is replaced by a later createDialog call.
		final AlertDialog thisDialog = mDialog;

		View imvClose = view.findViewById(R.id.imvClose);
		if (imvClose != null) {
			imvClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					thisDialog.dismiss();
				}
			});
		}
		// Dismissing triggers checkShowDialog, which is how the next queued message follows; with
		// an empty queue it returns at once.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				//dialog被销毁后，再次判断是否弹出另外一个Dialog
				checkShowDialog();
			}
		});
		//记录当天已显示的界面
		mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// Written on show instead of on creation, so a dialog that was built but never
				// shown is not recorded.
				setDialogHasShown(content);
			}
		});
	}

	private void showDialog() {
		// Guards against a null activity, a dialog not yet built, and showing the same dialog
		// twice.
		if (mActivity != null && mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
	}

	/**
	 * Appends the content key to today's record, or starts a new record if the stored date is
	 * another day. For example, stored "D" (today) plus "BirthDay" gives "D∝BirthDay", then
	 * "WorkDay" gives "D∝BirthDay∝WorkDay".
	 */
	private void setDialogHasShown(String content)
	{
		String preFixData = localStore.getSpecialMessageHasShown();
		
		String todayDate = getLocalStoreDate();

		// split always returns at least one element for a non-empty string, so index 0 is safe;
		// the emptiness check covers the first run.
		boolean isToday = !TextUtils.isEmpty(preFixData) &&
				preFixData.split("∝")[0].equals(todayDate);
		if(isToday)
		{
			content = preFixData+"∝"+content;
		}
		else
		{
			content = todayDate+"∝"+content;
		}
		localStore.storeSpecialMessageHasShown(content);
	}

	private boolean getDialogHasShown(String content)
	{
		boolean isContain;
		String preFixData = localStore.getSpecialMessageHasShown();
		String todayDate = getLocalStoreDate();
		if(TextUtils.isEmpty(preFixData))
		{
			isContain = false;
		}
		else
		{
			List<String> appName = Arrays.asList(preFixData.split("∝"));
			//前面日期相同，并且已经包含了该界面标识
			isContain = appName.get(0).equals(todayDate) && appName.contains(content);
		}
		return isContain;
	}
	/**
	 * 把当前请求的时间，记录到本地，非空代表已经请求过
	 */
	private void setHasRequested() {
		localStore.storeSpecialMessageHasShown(getLocalStoreDate());
	}

	/**
	 * True only when the first "∝" segment of the stored record equals today's yyyy-MM-dd string;
	 * a record from an earlier day counts as not requested.
	 */
	private boolean getHasRequested() {
		String preFixData = localStore.getSpecialMessageHasShown();
		String todayDate = getLocalStoreDate();

		boolean isToday = !TextUtils.isEmpty(preFixData) &&
							Arrays.asList(preFixData.split("∝")).get(0).equals(todayDate);

		return isToday;
	}

	/**
	 * Formats mToday as yyyy-MM-dd, the key used at the start of the stored record; calling it
	 * before execute fails because mToday is still null.
	 */
	private String getLocalStoreDate() {
		return DataUtils.getDateStrFormat(mToday.getTime(), "yyyy-MM-dd");
	}

	
	/**
	 * 显示一个文本内容
	 * 
	 * @param msg
	 */
	private void addDefaultDialog(String msg) {
		View view = View.inflate(mActivity, R.layout.basic_dialog_special_message_default, null);
		TextView txvMsg = (TextView) view.findViewById(R.id.txvMsg);
		Button btnClose = (Button) view.findViewById(R.id.btnClose);

		txvMsg.setText(msg);
		
		createDialog(view, "Default");
	}

	/**
	 * 显示一个网页
	 * @param special
	 */
	private void addWebDialog(B_SpecialMessage special) {
		// The URL is the server root followed by the message's URL, then "&NWExID=" with the
		// encoded ext ID and "&SubDBConfigID=" with the config ID, so special.URL must already
		// contain a query part for the "&" joins to form valid parameters.
		if(special!= null) {
			StringBuffer sb = new StringBuffer();
			// 根视图.
			sb.append(LocalStoreSingleton.getInstance().getServer_ROOT());
			// 服务地址. 
			sb.append(special.URL);
			sb.append("&");
			// 设备标识码.
			sb.append("NWExID="+URLEncoder.encode(LocalStoreSingleton.getInstance().getExtID()));
			sb.append("&");
			// 数据库ID.
			sb.append("SubDBConfigID=" +LocalStoreSingleton.getInstance().getSubDBConfigID());

			Log.e("TAG", "sburl-->"+sb.toString());

			// The layout must contain web_view and fmlContent; fmlContent is the container resized
			// once the page has loaded.
			View view = mLayoutInflater.inflate(
					R.layout.basic_dialog_special_message_web, null);
			WebView webView = (WebView) view.findViewById(R.id.web_view);

			final View fmlContent = view.findViewById(R.id.fmlContent);

			//启用支持javascript
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);  
			// Several settings are set twice in this block, and the later call is the one that
			// takes effect: zoom controls end up off, the wide viewport ends up on.
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			settings.setBuiltInZoomControls(true);
			settings.setPluginState(WebSettings.PluginState.ON);
			settings.setAppCacheEnabled(true);
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

			webView.getSettings().setBlockNetworkImage(false);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
				//5.0以上开启混合模式加载
				CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true);
			}

			settings.setDomStorageEnabled(true);//设置适应HTML5 设置
			String sUserAgent = settings.getUserAgentString();
			// Appends a suffix with the app's package name to the default user agent, so the
			// server can tell requests from this WebView apart.
			sUserAgent += " android_webivew_brirador/" + mActivity.getPackageName() ; 
			settings.setUserAgentString(sUserAgent);

			settings.setAllowFileAccess(true);
			settings.setNeedInitialFocus(false);
			settings.setUseWideViewPort(false);
			settings.setLoadsImagesAutomatically(true);
			settings.setLoadWithOverviewMode(true);
			webView.setScrollBarStyle(0);

			webView.setWebChromeClient(new WebChromeClient());

			webView.getSettings().setSupportZoom(true); //设置是否支持变焦
			webView.getSettings().setBuiltInZoomControls(false); //设置是否支持手势缩放
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //设置排版方式
			webView.getSettings().setLoadWithOverviewMode(true); //设置web视图为浏览器大小
			webView.getSettings().setDisplayZoomControls(false); //设置是否显示缩放按钮

			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setDatabaseEnabled(true);
			webView.getSettings().setDatabasePath(mActivity.getApplicationContext().getCacheDir().getAbsolutePath());
			webView.getSettings().setGeolocationEnabled(true);
			webView.getSettings().setBlockNetworkImage(false); 
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setJavaScriptEnabled(true);
			//页面加载完成后，按内容高度调整容器高度
			webView.setWebViewClient(new WebViewClient()
			{
				@Override
				public void onPageFinished(final WebView view, final String url) {//当WebView加载完url链接后会立即执行的函数
					super.onPageFinished(view, url);
					Log.e("TAG", "-->"+view.getContentHeight()+"  "+url);

					// The page reports its content height in CSS pixels, and multiplying by
					// density gives device pixels: a height of 300 at density 2.0 sets the
					// container to 600 px.
					ViewGroup.LayoutParams layoutParams = fmlContent.getLayoutParams();
					// The container takes the page's reported content height, converted to
					// device pixels, once loading finishes.
					layoutParams.height = (int) (view.getContentHeight() * mActivity.getResources().getDisplayMetrics().density);
					fmlContent.setLayoutParams(layoutParams);	      
				}
			});
			// Loading starts before the dialog exists; the container is resized in onPageFinished
			// whenever the page completes, even after the dialog is shown.
			webView.loadUrl(sb.toString());

			// The full URL is the shown-today key, so two messages with different URLs are
			// recorded separately.
			createDialog(view, sb.toString());
		}
	}

	/**
	 * 添加生日和周年展示
	 *
	 * @param msg
	 */
	public void addBirthDayAndZhouNianDialog(Spanned msg) {
		View view = mLayoutInflater.inflate(R.layout.basic_dialog_special_message_work_day, null);
		TextView txvDate = (TextView) view.findViewById(R.id.txvDate);
		TextView txvMsg = (TextView) view.findViewById(R.id.txvMsg);
		ImageView imvClose = (ImageView) view.findViewById(R.id.imvClose);

		// Calendar.MONTH is zero-based, so 1 is added: month index 2 with day 7 renders as "3月7日".
		txvDate.setText((mToday.get(Calendar.MONTH) + 1) + "月"+ mToday.get(Calendar.DATE) + "日");
		txvMsg.setText(msg);

		createDialog(view, "BirthDay");
	}

	/**
	 * 添加生日展示
	 *
	 * @param msg
	 */
	public void addBirthDayDialog(String msg) {
		View view = null;
		// Same data either way; only the layout differs by package check, and both layouts must
		// provide txvDate and txvMsg.
		if(mIsLvChen){
			view = mLayoutInflater.inflate(R.layout.basic_dialog_special_message_birth_day, null);
		}
		else{
			view = mLayoutInflater.inflate(R.layout.basic_dialog_special_message_birth_day_common, null);
		}
		
		TextView txvDate = (TextView) view.findViewById(R.id.txvDate);
		TextView txvMsg = (TextView) view.findViewById(R.id.txvMsg);
		ImageView imvClose = (ImageView) view.findViewById(R.id.imvClose);
		
		txvDate.setText((mToday.get(Calendar.MONTH) + 1) + "月"
				+ mToday.get(Calendar.DATE) + "日");
		txvMsg.setText(msg);
		
		createDialog(view, "BirthDay");
	}
	
	/**
	 * 展示入职
	 * @param msg
	 */
	private void addWorkDayDialog(String msg) {
		View view = null;
		// Default line colour for the mIsLvChen layout; the common layout switches it to white
		// below.
		int mLineColor = Color.parseColor("#91e39b");
		if(mIsLvChen){
			view = mLayoutInflater.inflate(R.layout.basic_dialog_special_message_work_day, null);
		}
		else{
			view = mLayoutInflater.inflate(R.layout.basic_dialog_special_message_work_day_common, null);
			mLineColor = mActivity.getResources().getColor(R.color.white);
		}
		
		LineDividerEditText txvMsg = (LineDividerEditText) view.findViewById(R.id.txvMsg);
		LineDividerEditText txvDate = (LineDividerEditText) view.findViewById(R.id.txvDate);
		
		ImageView imvClose = (ImageView) view.findViewById(R.id.imvClose);

		// Converts 5 dp of spacing and 1 dp of line height to pixels for the current screen before
		// passing them to both lined text fields.
		int lineSpace = Utils.dp2px(mActivity, 5);
		int lineHeight = Utils.dp2px(mActivity, 1);

		txvMsg.setLineSpacing(lineSpace, 1.0f);
		txvMsg.setLineHeight(lineHeight);
		txvMsg.setLineColor(mLineColor);
		txvMsg.setText(msg);

		txvDate.setLineSpacing(lineSpace, 1.0f);
		txvDate.setLineHeight(lineHeight);
		txvDate.setLineColor(mLineColor);
		// The leading newline puts the date on its own line under the lines drawn by the view;
		// fields are not zero-padded, so year Y, month index 2 and day 7 give "Y.3.7".
		txvDate.setText(String.format("\n%1$s.%2$s.%3$s", mToday.get(Calendar.YEAR), (mToday.get(Calendar.MONTH) + 1), mToday.get(Calendar.DATE)));

		createDialog(view, "WorkDay");
	}

	private void storeLog(String log) {
	}
}
