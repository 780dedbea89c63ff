/*
 * Lets a logged-in user change the password: save() trims the three inputs and validates them
 * locally. It then sends the change through V10Model when a V10 server address is set, and through
 * mHttpTask otherwise. Both paths end in changeSuccess, which finishes the app's activities, logs
 * out and opens the login screen. mRegular, read once in onCreate from app setting 72, sets how
 * strict the new-password check is, and three controls trigger save: the right button of either
 * title bar and the save button.
 */
package com.brirador.wygljava.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.utils.LogUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.V10.ui.V10Model;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.userInfo.LoginActivity;
import com.brirador.wygljava.agent.data.bean.userInfo.BAccountPsdReset;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.HomeTitleWhiteBar;

import java.util.regex.Pattern;

/**
 * 修改密码
 */
public class UserResetPwdActivity extends BaseActivity
{
	private static final String TAG = "ResetPwdActivity";

	private EditText userCurrentPwdInput;
	private EditText userNewPwdInput;
	private EditText userSureNewPwdInput;
	private Button userPwdSaveBtn;
	/**
	 * Password rule level from app setting 72: 0 skips the strength checks, 1 needs letters and
	 * digits, and 2 needs lowercase, uppercase and digits, each with at least 8 characters.
	 */
	private int mRegular;
	private HomeTitleWhiteBar ph_title_lay;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_user_reset_pwd);
		initView();
		mRegular = LocalStoreSingleton.getInstance().getAppSettingByIndex(72);
		// Listeners are set on both title bars, but only one is visible; initView picks it by
		// whether this is a PH build.
		ph_title_lay.setCommonTopbarRightBtnListener(new HomeTitleWhiteBar.CommonTopbarRightBtnListener() {
			@Override
			public void onAction() {
				save();
			}
		});
		mTitleBar.setCommonTopbarRightBtnListenerBC(new HomeTitleBar.CommonTopbarRightBtnListenerBC() {
			@Override
			public void onAction() {
				save();
			}
		});
		userPwdSaveBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				save();
			}
		});
	}

	private void initView() {
		mTitleBar = findViewById(R.id.user_reset_pwd_title_lay);
		ph_title_lay = findViewById(R.id.ph_title_lay);

		mTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
		mTitleBar.setCenterTitle("修改密码");
		mTitleBar.setRightBtnVisibleBC(View.VISIBLE);
		ph_title_lay.setCenterTitle("修改密码");
		ph_title_lay.setLeftBtnVisibleFH(View.VISIBLE);
		ph_title_lay.setRightBtnVisible(View.VISIBLE);
		ph_title_lay.setRightBtnText("保存");

		// PH builds use the white title bar with a text save button, and all other builds use the
		// standard bar.
		if (GlobalApplication.getInstance().isPackagePH(UserResetPwdActivity.this)) {
			ph_title_lay.setVisibility(View.VISIBLE);
			mTitleBar.setVisibility(View.GONE);
		} else {
			ph_title_lay.setVisibility(View.GONE);
			mTitleBar.setVisibility(View.VISIBLE);
		}

		userCurrentPwdInput = (EditText) findViewById(R.id.user_current_pwd_input);
		userNewPwdInput = (EditText) findViewById(R.id.user_new_pwd_input);
		userSureNewPwdInput = (EditText) findViewById(R.id.user_sure_new_pwd_input);
		userPwdSaveBtn = (Button) findViewById(R.id.user_pwd_save_btn);
	}

	private void save() {
		final String userCurrentPwd = userCurrentPwdInput.getText().toString().trim();
		String userNewPwd = userNewPwdInput.getText().toString().trim();
		String userSureNewPwd = userSureNewPwdInput.getText().toString().trim();
		boolean canRegister = checkPassword(userCurrentPwd, userNewPwd, userSureNewPwd);
		if (!canRegister) {
			return;
		}
		showLoadingMessage();

		// With no V10 address, the request goes through mHttpTask and its reply returns in
		// onHttpSuccess under command 3. Otherwise V10Model reports back through the observer
		// callbacks, which close the loading dialog themselves.
		if (LocalStoreSingleton.V10_SERVER_URL.isEmpty()) {
			// 构建请求数据并发起请求
			BaseRequestBean<BAccountPsdReset> requestBean = new BaseRequestBean<BAccountPsdReset>();
			requestBean.t = new BAccountPsdReset();
			requestBean.Data = requestBean.t.getReqData(userCurrentPwd, userNewPwd);
			mHttpTask.doRequest(requestBean);
		}else {
			// The account comes from the stored login; on failure the exception message is shown
			// to the user and logged.
			new V10Model().changePassword(LocalStoreSingleton.getInstance().Account, userCurrentPwd, userNewPwd, new HttpObserver() {
				@Override
				public void onSuccess(Object data) {
					dialogDismiss();
					changeSuccess();
				}

				@Override
				public void onFailure(String errorCode, Throwable e) {
					dialogDismiss();
					toastShow(e.getMessage(), Toast.LENGTH_SHORT);
					LogUtil.d("V10 修改密码接口失败：" + e.getMessage());
				}
			});
		}
	}

	@Override
	public void onHttpSuccess(BaseResponseData responseData, String urlCmd) {
		super.onHttpSuccess(responseData, urlCmd);
		Log.d(TAG, "LoginActivity responseData=" + responseData);
		if (urlCmd.equals("3")) { // 3 修改密码
			changeSuccess();
		}
	}

	// 密码修改完，返回登陆界面
	private void changeSuccess() {
		toastShow("密码修改成功", Toast.LENGTH_SHORT);

		// The app-wide finish and the logout both run before LoginActivity is started, and this
		// screen finishes last.
		GlobalApplication.getInstance().finish();

		LocalStoreSingleton.getInstance().logout();

		Intent intent = new Intent();
		intent.setClass(UserResetPwdActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * With rule 1, "abc12345" passes; with rule 2 it fails for lacking an uppercase letter, while
	 * "Abc12345" passes. "abc_1234" fails both rules, because only letters and digits are allowed,
	 * and a failed match shows that rule's message.
	 */
	private boolean checkRegular(String pwd) {
		Pattern regex;
		String message;
		if (mRegular == 1) {
			regex = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{8,}$");
			message = "新密码必须包含数字和字母," + "不能包含特殊字符";
		} else if (mRegular == 2) {
			regex = Pattern.compile("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[a-zA-Z\\d]{8,}$");
			message = "新密码必须包含数字、小写字母和大写字母," + "不能包含特殊字符";
		} else {
			return false;
		}
		// 使用密码规则对输入的密码进行校验
		boolean matches = regex.matcher(pwd).matches();
		if (!matches) {
			toastShow(message, Toast.LENGTH_SHORT);
		}
		return matches;
	}

	/**
	 * 检验密码
	 * @param userNewPwd
	 *            新密码
	 * @param userSureNewPwd
	 *            确认新密码
	 * @param userCurrentPwd
	 *            当前密码
	 */
	private boolean checkPassword(String userCurrentPwd, String userNewPwd, String userSureNewPwd)
	{
		// Checks run in a fixed order and stop at the first failure, focusing the field at fault:
		// empty current, wrong current, empty new, empty confirmation, length and rule, mismatch,
		// then an unchanged password.
		if (userCurrentPwd.length() == 0)
		{
			toastShow("原密码不能为空", Toast.LENGTH_SHORT);
			userCurrentPwdInput.requestFocus();
			return false;
		}
		// The current password is compared with the locally stored ORIGIN_PASSWORD, so a wrong one
		// is rejected before any request is sent.
		if (!userCurrentPwd.equals(LocalStoreSingleton.getInstance().ORIGIN_PASSWORD))
		{
			toastShow("原密码不正确", Toast.LENGTH_SHORT);
			userCurrentPwdInput.requestFocus();
			return false;
		}
		if (userNewPwd.length() == 0)
		{
			toastShow("新密码不能为空", Toast.LENGTH_SHORT);
			userNewPwdInput.requestFocus();
			return false;
		}
		if (userSureNewPwd.length() == 0)
		{
			toastShow("确认新密码不能为空", Toast.LENGTH_SHORT);
			userSureNewPwdInput.requestFocus();
			return false;
		}
		// The length check runs before checkRegular, so a short password gets the specific length
		// message rather than the rule message.
		if (mRegular !=0) {
			if (userNewPwd.length() < 8) {
				toastShow("新密码长度不能小于8位", Toast.LENGTH_SHORT);
				userNewPwdInput.requestFocus();
				return false;
			}
			if (!checkRegular(userNewPwd))
			{
				return false;
			}
		}
		if (!userNewPwd.equals(userSureNewPwd))
		{
			toastShow("两次密码不同", Toast.LENGTH_SHORT);
			userSureNewPwdInput.requestFocus();
			return false;
		}
		// Both values were trimmed in save(), so " abc" and "abc" count as the same password here.
		if (userCurrentPwd.equals(userNewPwd))
		{
			toastShow("新密码与原密码一致", Toast.LENGTH_SHORT);
			userNewPwdInput.requestFocus();
			return false;
		}
		return true;
	}
}
