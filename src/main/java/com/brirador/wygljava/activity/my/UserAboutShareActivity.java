/*
 * Shows a share screen with the app version, a 280dp QR code for a fixed download address, and the
 * launcher icon with rounded corners. All content is set once in initView, and the click, HTTP and
 * initData hooks do nothing beyond calling up to the base class. The About screen's share row
 * opens it in BJZX builds.
 */
package com.brirador.wygljava.activity.my;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.delegate.image.ImageLoader;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.BitmapUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

public class UserAboutShareActivity extends BaseActivity implements View.OnClickListener {

	public TextView tvVersion;
	public ImageView qr_info;
	public ImageView iv_icon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_user_about_share);
		initView();
		initData();
	}

	private void initView() {
		tvVersion = (TextView) findViewById(R.id.tv_version);
		qr_info = (ImageView) findViewById(R.id.qr_info);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		mTitleBar = findViewById(R.id.a_user_about_title);
		mTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
		mTitleBar.setCenterTitle("分享APP");
		tvVersion.setText("版本号：" + Utils.getVersion(this));
		// The QR content is a fixed address, so this screen does not use the server parameter that
		// the About screen's share dialog encodes.
		Bitmap QR = BitmapUtils.getBitmapFromQrCodeStr("https://www.pgyer.com/example", Utils.dp2px(this, 280));
		qr_info.setImageBitmap(QR);
		// The launcher icon is loaded through ImageLoader with a round crop of 10, rather than set
		// on the view directly.
		ImageLoader.with(UserAboutShareActivity.this).load(R.mipmap.ic_launcher).into(iv_icon)
				.roundCrop(10).request();
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onHttpSuccess(BaseResponseData responseData, String urlCmd) {
		super.onHttpSuccess(responseData, urlCmd);
	}

	private void initData() {
	}
}
