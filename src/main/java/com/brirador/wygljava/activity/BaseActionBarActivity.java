/*
 * Base activity that sets up shared objects in onCreate: context references, the application, an
 * HttpTask built with this activity, and the ImageLoader. It gives subclasses common UI helpers:
 * SimpleHUD loading, info, error and success overlays, a reused toast and a confirm dialog. As the
 * HttpTask callback, it closes the pull-to-refresh view and the HUD when a request finishes.
 * Failures become toasts, or for one response code, a return to the login screen. The
 * pull-to-refresh callbacks and onHttpSuccess are empty here, left for subclasses to override.
 */
package com.brirador.wygljava.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jaeger.library.StatusBarUtil;
import com.brirador.delegate.utils.StatusBarHelper;
import com.brirador.wygljava.activity.userInfo.LoginActivity;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import info.wangchen.simplehud.SimpleHUD;

/**
 * Activity的基类,处理Activity公共操作和属性
 */
public class BaseActionBarActivity extends AppCompatActivity implements
        HttpTask.HttpTaskImplements,PullToRefreshBase.OnRefreshListener2<ScrollView> {

	/**
	 * Set to this in onCreate; showConfirmDialog reads a null mActivity as onCreate not having
	 * run.
	 */
	protected  Context mContext;
	protected  Activity mActivity;
	public GlobalApplication mApplication;
	public HomeTitleBar mTitleBar;
	/**
	 * Optional; subclasses assign it, and onHttpFinish only completes a refresh when it is not
	 * null.
	 */
	public PullToRefreshScrollView mRefreshLayout;
	/**
	 * Constructed with this activity for both arguments; this class implements
	 * HttpTask.HttpTaskImplements, whose callbacks are the onHttp methods below.
	 */
	public HttpTask mHttpTask;
	/**
	 * ImageLoader实例
	 */
	public ImageLoader mImageLoader;
	/**
	 * 加载图片默认配置信息
	 */
	public DisplayImageOptions mDefaultLoadImageOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before super.onCreate, since Android requires window
		// features to be requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		super.onCreate(savedInstanceState);

		setTranslucentStatus();

		mContext = this;
		mActivity = this;

		mApplication= (GlobalApplication) getApplication();
		mHttpTask = new HttpTask(this,this);
		mImageLoader=ImageLoader.getInstance();
		Log.d("BaseActivity",this.getClass().getName());
	}

	/**
	 * 设置状态栏颜色
	 */
	protected void setStatusBar(int color, boolean setTextColorDark){
		StatusBarUtil.setColor(this, color, 0);
		if (setTextColorDark) {
			StatusBarHelper.setStatusBarDarkMode(this);
		} else {
			StatusBarHelper.setStatusBarLightMode(this);
		}
	}

	private void setTranslucentStatus() {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}


	@Override
	protected void onDestroy() {
		// Any HUD still showing is dismissed before the activity is torn down.
		dialogDismiss();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}



	public void logout(boolean showConfirm){
		BaseActivity.logout(showConfirm,mHttpTask);
	}
	private Toast toast = null;
	/**
	 * Null messages and messages of at most one character are ignored, so "" and "x" show nothing.
	 * One Toast is reused: later calls only replace its text, so the duration from the first call
	 * stays in effect.
	 */
	protected void toastShow(String toastMessage, int duration) {
		if (toastMessage == null || toastMessage.length() <= 1) {
			return;
		}
		if (toast != null) {
			toast.setText(toastMessage);
		} else {
			toast = Toast.makeText(this, toastMessage, duration);
		}
		toast.show();
    }

	/**
	 * Created while the activity object is built, so runnables posted to it run on that thread's
	 * looper.
	 */
	public Handler mHandler = new Handler();
	@Override
	public void onHttpFinish() {
		if (mRefreshLayout != null) {
			mHandler.postDelayed(new Runnable() {
				public void run() {
					mRefreshLayout.onRefreshComplete();
				}
			}, 500);
		}
		mHandler.postDelayed(new Runnable() {
			public void run() {
				dialogDismiss();
			}
		}, 500);
	}

	@Override
	public void onHttpSuccess(BaseResponseData result, String customerFlag) {

	}

    @Override
    public void onHttpFailure(BaseResponseData result, String customerFlag) {
		// The HUD is closed first. When isPackagePH is true the method returns at once, which also
		// skips the "-111" handling further down.
		dialogDismiss();

		if(GlobalApplication.getInstance().isPackagePH(getApplicationContext())){
			return;
		}else{
			// Toast choice: a null result or null NWErrMsg gives a generic failure text, code
			// "805" gives a fixed re-login prompt, and any other code shows the server's NWErrMsg.
			if(result!=null&&result.NWErrMsg!=null) {
				if("805".equals(result.NWRespCode)){
					toastShow("登录超时，请重新登录！",Toast.LENGTH_SHORT);
				}else{
					toastShow(result.NWErrMsg,Toast.LENGTH_SHORT);
				}
			}else{
				toastShow("请求失败!~",Toast.LENGTH_SHORT);
			}
        }

		// Code "-111" ends the session in this order: the application's finish, the local store
		// logout, then LoginActivity is started and this activity is finished.
		if (result != null && result.NWRespCode!=null && result.NWRespCode.equals("-111")) {
			mApplication.finish();
			LocalStoreSingleton.getInstance().logout();
			//当前Activity跳转到登录界面
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

	}

	public  void showLoadingMessage(){
		SimpleHUD.showLoadingMessage(this, "请求中,请稍候...", false, false);
	}
	/**
	 * An empty message is replaced by a default loading text before the HUD is shown.
	 */
	public void showLoadingMessage(String message, boolean isCancelable, boolean isCanceledOnTouchOutside) {
		if (message.length() == 0) {
			message = "loading data, please wait...";
		}
		info.wangchen.simplehud.SimpleHUD.showLoadingMessage(this, message, isCancelable, isCanceledOnTouchOutside);
	}

	public void showLoadingMessage(String message, boolean isCancelable, boolean isCanceledOnTouchOutside, boolean isTransparent) {
		if (message.length() == 0) {
			message = "loading data, please wait...";
		}
		info.wangchen.simplehud.SimpleHUD.showLoadingMessage(this, message, isCancelable, isCanceledOnTouchOutside, isTransparent);
	}

	public void showInfoMessage(String message) {
		if (message.length() == 0) {
			message = "This is a info message.";
		}
		info.wangchen.simplehud.SimpleHUD.showInfoMessage(this, message);
	}

	public void showInfoMessage(String message, int duration, boolean isTransparent) {
		if (message.length() == 0) {
			message = "This is a info message.";
		}
		info.wangchen.simplehud.SimpleHUD.showInfoMessage(this, message, duration, isTransparent);
	}

	/**
	 * Messages longer than 20 characters switch to the long form with 18000 and transparent set. A
	 * 25-character message takes that path; 20 or fewer use the plain SimpleHUD call.
	 */
	public void showErrorMessage(String message) {
		if (message.length() == 0) {
			message = "This ia a error message.";
		}
		if (message.length() > 20) {
			showErrorMessage(message, 18000, true);
		} else {
			info.wangchen.simplehud.SimpleHUD.showErrorMessage(this, message);
		}
	}

	public void showErrorMessage(String message, int duration, boolean isTransparent) {
		if (message.length() == 0) {
			message = "This ia a error message.";
		}
		info.wangchen.simplehud.SimpleHUD.showErrorMessage(this, message, duration, isTransparent);
	}

	/**
	 * Same split as showErrorMessage but at 30 characters, so a 31-character message goes to the
	 * long form with 18000 and transparent set.
	 */
	public void showSuccessMessage(String message) {
		if (message.length() == 0) {
			message = "This a success message, and it's a long sentence!";
		}
		if (message.length() > 30) {
			showSuccessMessage(message, 18000, true);
		} else {
			info.wangchen.simplehud.SimpleHUD.showSuccessMessage(this, message);
		}
	}

	public void showSuccessMessage(String message, int duration, boolean isTransparent) {
		if (message.length() == 0) {
			message = "This a success message, and it's a long sentence!";
		}
		info.wangchen.simplehud.SimpleHUD.showSuccessMessage(this, message, duration, isTransparent);
	}

	/**
	 * 隐藏弹出框
	 */
	public void dialogDismiss() {
		info.wangchen.simplehud.SimpleHUD.dismiss();
	}

	/**
	 * cancel has a default empty body, so callers may supply only confirm, for example as a
	 * lambda.
	 */
	public interface OnDialogListener{
		void confirm();
		default void cancel() {
		}
	}
	/**
	 * Shows only a title and buttons, since the message is passed as null.
	 */
	public void showConfirmDialog(String title, String positiveText, String negativeText, OnDialogListener mOnDialogListener2) {
		showConfirmDialog(title, null, positiveText, negativeText, false, mOnDialogListener2);
	}

	public void showConfirmDialog(String title, String msg, OnDialogListener mOnDialogListener2) {
		showConfirmDialog(title, msg, "确定", "取消", false, mOnDialogListener2);
	}
	/**
	 * Shared by all dialogs from this activity. Each showConfirmDialog call replaces it, so the
	 * buttons of an earlier dialog still open call the latest listener.
	 */
	private OnDialogListener mOnDialogListener;
	public void showConfirmDialog(String title, String msg,
								  String positiveText,String negativeText,boolean isCancelable,
								  OnDialogListener mOnDialogListener2) {

		mOnDialogListener=mOnDialogListener2;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// A null title, message or button text leaves that part out of the dialog.
		if (title != null) {
			builder.setTitle(title);
		}
		if (msg != null) {
			builder.setMessage(msg);
		}
		if (isCancelable) {
			builder.setCancelable(false);
		}
		if (positiveText != null) {
			builder.setPositiveButton(positiveText,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if(mOnDialogListener!=null) {
								mOnDialogListener.confirm();
							}
						}
					});
		}
		if (negativeText != null) {
			builder.setNegativeButton(negativeText,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if(mOnDialogListener!=null) {
								mOnDialogListener.cancel();
							}
						}
					});
		}
		// The dialog is not shown if onCreate has not run or the activity is finishing, since
		// showing a dialog on a finishing activity's window can fail.
		if(mActivity==null||mActivity.isFinishing()){
			return;
		}
		builder.show();
	}

}
