package com.brirador.wygljava.activity.my;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.GuideActivity;
import com.brirador.wygljava.activity.userInfo.LoginActivity;
import com.brirador.wygljava.agent.data.bean.CheckParamBean;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.BitmapUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;
import com.brirador.wygljava.views.basic_views.WebViewActivity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserAboutActivity extends BaseActivity implements View.OnClickListener {

	public TextView m_aTC_version;
	public RelativeLayout m_aTC_welcome;
	public RelativeLayout m_aTC_version_detail;
	public RelativeLayout mShareApp;
	public TextView tv_name;
	public TextView tv_name2;
	public ImageView imvInfo;
	private LinearLayout lnlVersionInfo;
	private LinearLayout lnlItem;
	private TextView tv_name3;
	private LinearLayout my_setting_menu_yszc;
	/**
	 * Holds the code and message of the latest parameter reply; a code of zero or below makes
	 * onHttpSuccess show the message and stop.
	 */
	private ReturnCodeE rc = new ReturnCodeE();
	/**
	 * Download address read from the parameter reply. It stays empty until onHttpSuccess finds the
	 * entry with id 49, and an empty or numeric value makes the share tap show a toast instead of
	 * a QR code.
	 */
	private String mParamValue = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_user_about);
		initView();
		initData();
		// Posted to the main-thread queue, so the login flag update runs after onCreate returns
		// rather than during view setup.
		new Handler().post(() -> LoginActivity.updateLogFlag(UserAboutActivity.this));
	}

	/**
	 * Later checks override earlier ones. For example, a build matching both the HengDa and the
	 * WenDaTong checks ends with both name lines hidden, and the BJZX check hides the name lines,
	 * the filing line and the privacy row whatever was set above.
	 */
	private void initView() {
		mTitleBar = findViewById(R.id.a_user_about_title);
		mTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
		mTitleBar.setCenterTitle("关于");
		imvInfo = (ImageView) findViewById(R.id.imvInfo);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name2 = (TextView) findViewById(R.id.tv_name2);
		tv_name3 = (TextView) findViewById(R.id.tv_name3);
		tv_name.setText(Utils.getCopyrightCompany(mContext));
		tv_name2.setText(Utils.getCopyright(mContext));
		// Only this build shows a filing number; tapping that line opens the filing site in a web
		// view.
		if (GlobalApplication.getInstance().isPackageZYWG())
			tv_name3.setText("京ICP备2024099126号-5A");
		if (GlobalApplication.getInstance().isPackageYaZhuShou(UserAboutActivity.this))
			tv_name.setText("示例单位甲");
		if (GlobalApplication.getInstance().isPackageHengDa(UserAboutActivity.this)){
			imvInfo.setVisibility(View.VISIBLE);
			tv_name.setVisibility(View.GONE);
			tv_name2.setVisibility(View.GONE);
		}
		if (GlobalApplication.getInstance().isPackageMD(UserAboutActivity.this)){
			tv_name.setText("示例单位乙");
			tv_name2.setText(getResources().getString(R.string.copyright_time));
		}
		if (GlobalApplication.getInstance().isCompanyWenDaTong()) {
			tv_name.setVisibility(View.GONE);
			tv_name2.setVisibility(View.GONE);
		}

		m_aTC_version = (TextView) findViewById(R.id.device_vers_text);
		m_aTC_welcome = (RelativeLayout)findViewById(R.id.my_setting_menu_welcome);
		m_aTC_version.setText("版本号：" + Utils.getVersion(this));
		m_aTC_welcome.setOnClickListener(this);
		tv_name3.setOnClickListener(this);
		if (GlobalApplication.getInstance().isPackageHuNanBaoLi()){
			m_aTC_welcome.setVisibility(View.GONE);
		}
		m_aTC_version_detail = (RelativeLayout)findViewById(R.id.my_setting_menu_version);
		m_aTC_version_detail.setOnClickListener(this);
		
		mShareApp = (RelativeLayout)findViewById(R.id.my_setting_menu_share_app);
		mShareApp.setOnClickListener(this);

		lnlItem = (LinearLayout) findViewById(R.id.lnlItem);
		// Callers pass true to hide the menu rows; without the extra they stay visible.
		if(getIntent().getBooleanExtra("IsHideItem", false))
			lnlItem.setVisibility(View.GONE);

		my_setting_menu_yszc = (LinearLayout) findViewById(R.id.my_setting_menu_yszc);
		// The privacy row is shown, and its inner row gets the click handler, only when
		// isNeedAPi30 is true; otherwise the row is hidden and that handler is never set.
		if (GlobalApplication.getInstance().isNeedAPi30()){
			my_setting_menu_yszc.setVisibility(View.VISIBLE);
			findViewById(R.id.my_setting_menu_yszcrl).setOnClickListener(this);
		}
		else{
			my_setting_menu_yszc.setVisibility(View.GONE);
		}

		if (GlobalApplication.getInstance().isPackageBJZX()) {
			my_setting_menu_yszc.setVisibility(View.GONE);
			tv_name.setVisibility(View.GONE);
			tv_name2.setVisibility(View.GONE);
			tv_name3.setVisibility(View.GONE);
		}

		my_setting_menu_yszc.setOnClickListener(new OnNoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {

			}
		});

		lnlVersionInfo = (LinearLayout) findViewById(R.id.lnlVersionInfo);
		// The default is true, so version info stays hidden unless the caller passes
		// IsHideVersionInfo as false.
		if (getIntent().getBooleanExtra("IsHideVersionInfo", true))
			lnlVersionInfo.setVisibility(View.GONE);
	}
	/**
	 * The share row and the parameter request go together: with a V10 server address set, the row
	 * is hidden and no request is sent. BJZX builds show the row anyway, because their share tap
	 * opens UserAboutShareActivity and does not use the fetched address.
	 */
	private void initData() {
		if (!LocalStoreSingleton.V10_SERVER_URL.isEmpty()) {
			mShareApp.setVisibility(View.GONE);
		} else {
			mShareApp.setVisibility(View.VISIBLE);
			runGetParam();
		}
		if (GlobalApplication.getInstance().isPackageBJZX()) {
			mShareApp.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.my_setting_menu_yszcrl:
                String url_yzbsyhrl;
                // Picks the privacy policy address by build: BonTop first, then ZYWG, and every
                // other build falls back to the BJZX address.
                if (GlobalApplication.getInstance().isPackageBonTop())
                    url_yzbsyhrl = LocalStoreSingleton.BONTOP_YSXY_URL;
                else if (GlobalApplication.getInstance().isPackageZYWG()) {
                    url_yzbsyhrl = LocalStoreSingleton.ZYWG_YSXY_URL;
                }
                else url_yzbsyhrl = LocalStoreSingleton.BJZX_YSXY_URL;
				Intent urlIntent = new Intent(this, WebViewActivity.class);
				urlIntent.putExtra("matterUrl", url_yzbsyhrl);
				urlIntent.putExtra("matterTitle", "隐私政策");
				startActivity(urlIntent);
				break;
			case R.id.my_setting_menu_welcome:
				Intent intent = new Intent(this, GuideActivity.class);
				intent.putExtra("2aboutus_flag", true);
				startActivity(intent);
				// This screen is finished after the guide starts, so Back from the guide does not
				// return here.
				finish();
				break;
			case R.id.my_setting_menu_version:
				intent = new Intent(this, UserVersionActivity.class);
				startActivity(intent);
				break;
			case R.id.my_setting_menu_share_app:
				if (GlobalApplication.getInstance().isPackageBJZX()) {
					intent = new Intent(this, UserAboutShareActivity.class);
					startActivity(intent);
					break;
				}
				// A value such as "49" or "-3.5" passes isNumeric and is rejected, as is the empty
				// value before the reply arrives. An address containing letters or slashes fails
				// isNumeric and is encoded as a QR code.
				if (mParamValue != null && !mParamValue.isEmpty() && !isNumeric(mParamValue)) {
					showServerQrDialog(mParamValue);
				}else
					toastShow("请设置正确的下载地址！",Toast.LENGTH_SHORT);
				break;
			case R.id.tv_name3:
				Intent intent1 = new Intent(this, WebViewActivity.class);
				intent1.putExtra("matterUrl", "https://beian.miit.gov.cn");
				startActivity(intent1);

				break;
			default:
				break;
		}
	}

	@Override
	public void onHttpSuccess(BaseResponseData responseData, String urlCmd) {
		super.onHttpSuccess(responseData, urlCmd);
		// Maps the reply onto rc: "-999" gives code -999 and "0000" gives 1. Any other code with
		// null records gives -998 with a fixed message, and any remaining case leaves rc as it
		// was.
		if(responseData.NWRespCode.equals("-999")){
			rc.Code = -999;
			rc.Summary = responseData.NWErrMsg;
		}else if(responseData.NWRespCode.equals("0000")){
			rc.Code = 1;
			rc.Summary = responseData.NWErrMsg;
		}else {
			if(responseData.records == null){
				rc.Code = -998;
				rc.Summary = "没有记录";
			}
		}
		// On failure the loading dialog opened by runGetParam is closed here before returning.
		if (rc.Code <= 0) {   // 请求失败或没有记录
			toastShow(rc.Summary,Toast.LENGTH_SHORT);
			dialogDismiss();
			return;
		}
		List<JSONObject> list;
		// Only command 9904 is read. The loop keeps the ParamValue of the last entry whose
		// ParamValueID is 49, so duplicates resolve to the final one. An id that cannot be read
		// into an int throws out of the loop, and the ignored exception leaves mParamValue as set
		// so far.
		if (urlCmd.equals("9904")) {
			list = responseData.Record;
			try {
				for (JSONObject jsonObject : list) {
					int k = jsonObject.getInteger("ParamValueID");
					if (k == 49) {
						mParamValue = jsonObject.getString("ParamValue");
					}
				}
			} catch (Exception ignored) {

			}
		}
	}
	private void showServerQrDialog(String content) {
		// The QR bitmap is 200dp square, converted to pixels, and the ImageView is added at that
		// same size inside 20dp of padding.
		int imageSize = Utils.dp2px(this, 200);
		Bitmap QR = BitmapUtils.getBitmapFromQrCodeStr(content, imageSize,
				BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
		// If the QR bitmap cannot be built, no dialog appears and the tap has no visible effect.
		if (QR != null) {
			LinearLayout layout = new LinearLayout(this);
			layout.setBackgroundResource(R.drawable.corner_bg);
			int padding = Utils.dp2px(this, 20);
			layout.setPadding(padding, padding, padding, padding);

			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageBitmap(QR);
			layout.addView(imageView, imageSize, imageSize);

			AlertDialog dialog = new AlertDialog.Builder(this,R.style.MyDialogDefault).create();
			// setContentView is called after show(), so the custom layout replaces the content the
			// dialog built when shown.
			dialog.show();
			dialog.setContentView(layout);
		}
	}


	/**
	 * Shows the loading dialog and sends a parameter query of type 60203006 through the shared
	 * mHttpTask; the reply comes back through onHttpSuccess.
	 */
	private void runGetParam() {
		showLoadingMessage();
		// 构建请求数据并发起请求
		BaseRequestBean<CheckParamBean> requestBean = new BaseRequestBean<CheckParamBean>();
		requestBean.t = new CheckParamBean();
		requestBean.Data = requestBean.t.getServiceParamType("60203006");
		mHttpTask.doRequest(requestBean);
	}

	/**
	 * Accepts an optional sign, digits, and an optional fraction with at least one digit after the
	 * dot. "12", "+7" and "-3.5" match, while "1.", ".5" and "1e3" do not; the pattern is compiled
	 * on each call.
	 */
	private static boolean isNumeric(String input) {
		Pattern pattern = Pattern.compile("^[+-]?\\d+(\\.\\d+)?$");
		Matcher matcher = pattern.matcher(input);
		return matcher.matches();
	}
}
