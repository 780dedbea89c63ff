/*
 * Shared base for the app's MVP activities: it registers with the default EventBus in onCreate and
 * unregisters in onDestroy, keeps one loading dialog in mLoadingDialog, configures XRecyclerView
 * refresh modes, and attaches a watermarking photo listener. It also lets callers receive activity
 * results through a lambda: a random request code keys the callback in a SparseArray, and
 * onActivityResult looks it up, runs it once and removes it. Codes with no stored callback fall
 * through to the superclass.
 */
package com.brirador.delegate.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.baidu.location.LocationClient;
import com.blankj.utilcode.util.KeyboardUtils;
import com.jaeger.library.StatusBarUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brirador.core.mvp.MvpActivity;
import com.brirador.core.permission.PermissionHelper;
import com.brirador.core.utils.DensityUtil;
import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.R;
import com.brirador.delegate.adapter.recycler.SimpleRecyclerAdapter;
import com.brirador.delegate.bean.EventBean;
import com.brirador.delegate.camera.LocationBean;
import com.brirador.delegate.dialog.AlertDialog;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.utils.StatusBarHelper;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.photo.DefaultTakePhotoListener;
import com.brirador.delegate.widget.photo.TakePhotoLayout;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends MvpActivity implements BaseView {
    /**
     * <p>
     * 不刷新分页
     */
    protected static final int REFRESH_NONE = 0x0000;
    /**
     * <p>
     * 只使用下拉
     */
    protected static final int REFRESH_ONLY_PULL = 0x0001;
    /**
     * <p>
     * 启用下拉和上拉
     */
    protected static final int REFRESH_ALL = 0x0002;
    /**
     * A single field, so the most recent initXRecyclerView call sets the mode that setRefreshModel
     * reapplies on every later refreshComplete.
     */
    private int mRefreshType = REFRESH_NONE;
    /**
     * Non-null while a dialog created by showLoading is current; closeLoading clears it so the
     * next showLoading builds a new one.
     */
    private AlertDialog mLoadingDialog;

    /**
     * <p>
     * XRecyclerView上是否还有更多数据的标志(tag key)
     */
    protected static final int IS_NO_MORE = -101;

    /**
     * onDestroy stops it only if it has been set and is still started.
     */
    private LocationClient mLocationClient;

    protected int mPageSize = 10;
    /**
     * Paging state for subclasses; numbering starts at page 1, not 0.
     */
    protected int mPageNum = 1;

    /**
     * Created lazily by the callback-based startActivityForResult; maps each request code to its
     * callback.
     */
    private SparseArray<OnActivityCallback> mActivityCallbacks; //startActivityForResult 回调

    private Unbinder mUnBinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration happens before super.onCreate and is undone in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        Log.d("BaseActivity", this.getClass().getName());
    }

    protected void setStatusBar(int resId, boolean isLightMode) {
        // The third argument is the alpha, so 0 colours the bar with no translucent overlay; true
        // then selects setStatusBarDarkMode and false selects setStatusBarLightMode.
        StatusBarUtil.setColor(this, resId, 0);

        if (isLightMode) {
            StatusBarHelper.setStatusBarDarkMode(this);
        } else {
            StatusBarHelper.setStatusBarLightMode(this);
        }
    }

    protected void setStatusBarBackgroundColor(int resId) {
        StatusBarUtil.setColor(this, resId, 0);
    }

    protected void setFullScreen() {
        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // layout; the flags let content draw behind a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the result to PermissionHelper after the superclass has handled it.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void butterKnifeBind() {
        mUnBinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);

        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }

        super.onDestroy();
        // Runs after super.onDestroy; mUnBinder is set by butterKnifeBind.
        mUnBinder.unbind();
    }

    @Override
    public void showErrorMsg(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void showErrorMsg(String errorCode, String errorMsg) {
        // A non-empty message is shown on its own; otherwise the code is included, e.g. code 500
        // with null text gives "errorCode = 500, null".
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.show(errorMsg);
        } else {
            ToastUtil.show("errorCode = " + errorCode + ", " + errorMsg);
        }
    }

    public void showLoading() {
        showLoading("加载中...");
    }

    @Override
    public void updateLoadingProgress(long total, long current, int tQueue, int cQueue) {
        // Opens a dialog first when none is showing, so the text update below has a view to write
        // into.
        if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
            showLoading("上传附件...");
        }

        StringBuffer stringBuffer = new StringBuffer();
        // Example: current 512, total 2048, cQueue 2, tQueue 5 gives "上传附件 25%, 2/5", because
        // 512/2048*100 = 25 formatted with no decimals.
        stringBuffer.append("上传附件")
                .append(" ")
                .append(String.format("%.0f", ((float) current) / total * 100))
                .append("%")
                .append(", ")
                .append(cQueue)
                .append("/")
                .append(tQueue);

        TextView textview = mLoadingDialog.getView(R.id.tv_dialog_message);
        textview.setText(stringBuffer.toString());
    }

    @Override
    public void showLoading(String msg) {
        // An open dialog is reused by changing only its message, so repeated calls do not stack
        // dialogs.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            TextView textview = mLoadingDialog.getView(R.id.tv_dialog_message);
            textview.setText(msg);
            return;
        } else {
            mLoadingDialog = DialogManager.getInstance().showLoading(mContext, msg);
        }
    }

    @Override
    public void closeLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // Cleared even when the dialog was already dismissed, so showLoading creates a fresh one
        // next time.
        mLoadingDialog = null;
    }

    @Override
    public void onHttpFinish() {
    }

    /**
     * <p>
     * 使用XRecyclerView,在刷新操作后回调
     */
    protected void refreshComplete(XRecyclerView mXRecyclerView) {
        //加载完成
        mXRecyclerView.refreshComplete();
        // Both are ended because either a pull or a load-more may have started the request.
        mXRecyclerView.loadMoreComplete();

        RecyclerView.Adapter adapter = mXRecyclerView.getAdapter();
        // An empty SimpleRecyclerAdapter switches off load-more and returns early, so the refresh
        // mode and no-more tag below are not applied.
        if (adapter != null && adapter instanceof SimpleRecyclerAdapter && ((SimpleRecyclerAdapter) adapter).isEmpty()) {
            /**
             * <p>
             * 当数据为空时，关闭上拉加载
             */
            mXRecyclerView.setLoadingMoreEnabled(false);
            return;
        }

        if (mXRecyclerView != null) {
            // Reapplying the stored mode re-enables load-more that an earlier empty result
            // switched off; the IS_NO_MORE tag then sets the footer's end state.
            setRefreshModel(mXRecyclerView);
            Boolean isNoMore = (Boolean) mXRecyclerView.getTag(IS_NO_MORE);
            if (isNoMore != null) {
                mXRecyclerView.setNoMore(isNoMore);
            }
        } else {
            setRefreshModel(mXRecyclerView);
        }
    }

    protected void initXRecyclerView(XRecyclerView mXRecyclerView, int spanCount, int refreshModel) {
        mXRecyclerView.setRefreshProgressStyle(25);
        mXRecyclerView.setLoadingMoreProgressStyle(25);
        mXRecyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        mXRecyclerView.getDefaultFootView().setLoadingHint("加载中...");
        mXRecyclerView.getDefaultFootView().setNoMoreHint("我是有底线的");


        ViewGroup footer = mXRecyclerView.getDefaultFootView();
        // Only TextView children of the default footer get 18dp top padding and the gray colour;
        // other children are left unchanged.
        for (int i = 0; i < footer.getChildCount(); i++) {
            View address = footer.getChildAt(i);
            if (address instanceof TextView) {
                address.setPadding(address.getPaddingLeft(), DensityUtil.dp2px(mContext, 18f),
                        address.getPaddingRight(), address.getPaddingBottom());
                ((TextView) address).setTextColor(UIUtil.getColor(R.color.color_gray_c));
            }
        }

        footer.setPadding(footer.getPaddingLeft(), footer.getPaddingTop(), footer.getPaddingRight(),
                DensityUtil.dp2px(mContext, 12f));

        // With spanCount 1 this lays items out as a single-column list.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, spanCount);
        mXRecyclerView.setLayoutManager(layoutManager);

        // Stored before it is applied so that refreshComplete can reapply the same mode later.
        mRefreshType = refreshModel;
        setRefreshModel(mXRecyclerView);
    }

    private void setRefreshModel(XRecyclerView mXRecyclerView) {
        // Any unknown value reaches the default branch and disables both gestures, like
        // REFRESH_NONE.
        switch (mRefreshType) {
            case REFRESH_ALL:
                mXRecyclerView.setPullRefreshEnabled(true);
                mXRecyclerView.setLoadingMoreEnabled(true);
                break;
            case REFRESH_ONLY_PULL:
                mXRecyclerView.setPullRefreshEnabled(true);
                mXRecyclerView.setLoadingMoreEnabled(false);
                break;
            case REFRESH_NONE:
            default:
                mXRecyclerView.setPullRefreshEnabled(false);
                mXRecyclerView.setLoadingMoreEnabled(false);
                break;
        }
    }

    protected void initTakePhoto(TakePhotoLayout photoLayout, String functionName, String projectName,
                                 String bizName) {

        // Drawing is allowed and the watermark type is chosen; the function, project and business
        // names travel in the LocationBean.
        DefaultTakePhotoListener mTakePhotoListener = new DefaultTakePhotoListener(this);
        mTakePhotoListener.setIsCanDraw(true);
        mTakePhotoListener.setType(DefaultTakePhotoListener.TYPE_WATERMARK);
        LocationBean location = new LocationBean();
        location.functionName = functionName;
        location.projectName = projectName;
        location.Name = bizName;
        mTakePhotoListener.setLocation(location);

        photoLayout.addTakePhotoListener(mTakePhotoListener);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // The callback overloads end here too, so the soft keyboard is hidden before any
        // result-returning screen opens.
        KeyboardUtils.hideSoftInput(BaseActivity.this);

        super.startActivityForResult(intent, requestCode, options);
    }

    @FunctionalInterface
    public interface OnActivityCallback {
        void onActivityResult(int resultCode, @Nullable Intent data);
    }

    public void startActivityForResult(Class<? extends Activity> clazz, OnActivityCallback callBack) {
        startActivityForResult(new Intent(this, clazz), callBack);
    }

    public void startActivityForResult(Intent intent, OnActivityCallback callBack) {
        startActivityForResult(intent, null, callBack);
    }

    public void startActivityForResult(Intent intent, @Nullable Bundle options, OnActivityCallback callBack) {
        if (mActivityCallbacks == null) {
            mActivityCallbacks = new SparseArray<>(1);
        }
        //put callBack
        int requestCode = new Random().nextInt((int) Math.pow(2, 16));
        mActivityCallbacks.put(requestCode, callBack);

        startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A stored callback consumes the result; codes without one, or results arriving before any
        // callback was registered, go to the superclass.
        if (mActivityCallbacks != null) {
            // get the callBack
            OnActivityCallback callBack = mActivityCallbacks.get(requestCode);
            if (callBack != null) {
                callBack.onActivityResult(resultCode, data);
                // Removed after running, so each callback fires once per request.
                mActivityCallbacks.remove(requestCode);
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(EventBean event) {
    }
}
