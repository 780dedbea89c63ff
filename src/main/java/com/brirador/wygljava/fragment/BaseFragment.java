/*
 * Base for fragments that use the older HttpTask API. onCreate creates an HttpTask with this
 * fragment as its callback target, and keeps the application and image loader that subclasses use.
 * A failure dismisses the loading HUD and toasts the server's NWErrMsg or a default text.
 * onHttpFinish closes the pull-to-refresh area and the HUD half a second later. onHttpSuccess and
 * onMainAction are empty hooks for subclasses.
 */
package com.brirador.wygljava.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.application.GlobalApplication;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import info.wangchen.simplehud.SimpleHUD;

/**
 * 旧版接口 (HttpTask) 页签的基类: 加载提示, 吐司, 确认框与请求回调.
 */
public class BaseFragment extends Fragment implements HttpTask.HttpTaskImplements, MainActivity.OnMainListener {
    public HttpTask mHttpTask;
    public Handler mHandler = new Handler();
    public GlobalApplication mApplication;
    public ImageLoader mImageLoader;
    // 子类的下拉刷新区域, 请求结束时收起
    public PullToRefreshScrollView mRefreshLayout;
    /**
     * One Toast is reused, so quick successive messages replace its text instead of queuing.
     */
    private Toast toast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHttpTask = new HttpTask(getActivity(), this);
        mApplication = GlobalApplication.getInstance();
        mImageLoader = ImageLoader.getInstance();
    }

    // 所在主界面的主操作 (如切换到本页签) 时调用
    @Override
    public void onMainAction() {
    }

    protected void toastShow(String message, int duration) {
        // Messages of 0 or 1 characters are ignored, as are calls while the fragment is detached.
        if (message == null || message.length() <= 1 || getActivity() == null) {
            return;
        }
        if (toast != null) {
            // A reused toast only gets new text; the duration passed in is used only when the
            // toast is first created.
            toast.setText(message);
        } else {
            toast = Toast.makeText(getActivity(), message, duration);
        }
        toast.show();
    }

    public void showLoadingMessage() {
        SimpleHUD.showLoadingMessage(getActivity(), "请求中,请稍候...", false, false);
    }

    public void dialogDismiss() {
        SimpleHUD.dismiss();
    }

    public interface OnDialogListener {
        void confirm();

        void cancel();
    }

    public void showConfirmDialog(String title, String msg, final OnDialogListener listener) {
        // No dialog is shown without a live activity, since showing one on a detached or finishing
        // activity fails.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(msg)
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.confirm();
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.cancel();
                    }
                }).show();
    }

    @Override
    public void onHttpSuccess(BaseResponseData result, String appCode) {
    }

    @Override
    public void onHttpFailure(BaseResponseData result, String appCode) {
        dialogDismiss();
        toastShow(result != null && result.NWErrMsg != null ? result.NWErrMsg : "请求失败!~", Toast.LENGTH_SHORT);
    }

    @Override
    public void onHttpFinish() {
        // The delay keeps the HUD and refresh header visible briefly even for fast responses. The
        // refresh area is touched only if a subclass assigned it.
        mHandler.postDelayed(() -> {
            if (mRefreshLayout != null) {
                mRefreshLayout.onRefreshComplete();
            }
            dialogDismiss();
        }, 500);
    }

    @Override
    public void onDestroy() {
        // The HUD is dismissed so that it does not outlive the fragment.
        dialogDismiss();
        super.onDestroy();
    }
}
