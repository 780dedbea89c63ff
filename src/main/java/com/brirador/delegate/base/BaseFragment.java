/*
 * Gives every fragment one lifecycle path and shared screen helpers. onCreateView inflates the
 * layout; onViewCreated binds views, injects presenters, then runs initView before initData;
 * onDestroyView releases the bindings. The BaseView callbacks show toasts and a single loading
 * dialog, kept in mLoadingDialog so that later messages update the open dialog rather than stack
 * new ones.
 */
package com.brirador.delegate.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brirador.core.mvp.MvpActivity;
import com.brirador.core.utils.DensityUtil;
import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.R;
import com.brirador.delegate.dialog.AlertDialog;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.utils.ToastUtil;

/**
 * Base of the MVP fragments, the fragment counterpart of BaseActivity: inflates getLayoutId(),
 * binds the views, creates the presenters, then runs initView() and initData(). The host screen
 * hands data in through notifyData().
 */
public abstract class BaseFragment<T> extends Fragment implements BaseView {

    /**
     * Set in onAttach, so it is null before the fragment is attached; showLoading and
     * initXRecyclerView read it.
     */
    protected Context mContext;

    /** Paging of the fragment's list, as in BaseActivity. */
    protected int mPageSize = 10;
    protected int mPageNum = 1;
    private Unbinder mUnBinder;
    private AlertDialog mLoadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A layout id of 0 means the fragment has no layout of its own, so it takes whatever view
        // Fragment's own onCreateView gives.
        if (getLayoutId() == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound first and presenters injected next, so initView can use bound views and
        // initData can call presenters.
        mUnBinder = ButterKnife.bind(this, view);
        MvpActivity.injectPresenters(this);
        initView();
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mUnBinder stays null when onViewCreated never ran, as when no view was created.
        if (mUnBinder != null) {
            mUnBinder.unbind();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /** Data handed in by the host screen. */
    public void notifyData(T data) {
    }

    /** Loads the fragment's data again. */
    protected void getData() {
        // Reloading runs initData again, so initData has to work when called more than once.
        initData();
    }

    @Override
    public void showErrorMsg(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void showErrorMsg(String errorCode, String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.show(errorMsg);
        } else {
            // Reached only when errorMsg is null or empty, so the code is shown instead: errorCode
            // "500" with an empty message gives "errorCode = 500, ".
            ToastUtil.show("errorCode = " + errorCode + ", " + errorMsg);
        }
    }

    public void showLoading() {
        showLoading("加载中...");
    }

    @Override
    public void showLoading(String msg) {
        // An open dialog only gets its message text replaced, so repeated calls such as progress
        // updates reuse one dialog.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            TextView textview = mLoadingDialog.getView(R.id.tv_dialog_message);
            textview.setText(msg);
        } else {
            mLoadingDialog = DialogManager.getInstance().showLoading(mContext, msg);
        }
    }

    @Override
    public void updateLoadingProgress(long total, long current, int tQueue, int cQueue) {
        // The percentage is current over total, rounded to a whole number, followed by the queue
        // position: total 200, current 50, cQueue 1, tQueue 3 show "上传附件 25%, 1/3".
        showLoading("上传附件 " + String.format("%.0f", ((float) current) / total * 100) + "%, " + cQueue + "/" + tQueue);
    }

    @Override
    public void closeLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next showLoading builds a fresh
        // one.
        mLoadingDialog = null;
    }

    public void hideLoading() {
        closeLoading();
    }

    @Override
    public void onHttpFinish() {
    }

    /** Same set-up as BaseActivity.initXRecyclerView: refreshModel 0 none, 1 pull only, 2 pull and more. */
    protected void initXRecyclerView(XRecyclerView recyclerView, int spanCount, int refreshModel) {
        recyclerView.setRefreshProgressStyle(25);
        recyclerView.setLoadingMoreProgressStyle(25);
        recyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        recyclerView.getDefaultFootView().setLoadingHint("加载中...");
        recyclerView.getDefaultFootView().setNoMoreHint("我是有底线的");
        ViewGroup footer = recyclerView.getDefaultFootView();
        // Each TextView in the default footer gets an 18 dp top padding and gray text; other child
        // views are left as they are.
        for (int i = 0; i < footer.getChildCount(); i++) {
            View child = footer.getChildAt(i);
            if (child instanceof TextView) {
                child.setPadding(child.getPaddingLeft(), DensityUtil.dp2px(mContext, 18f),
                        child.getPaddingRight(), child.getPaddingBottom());
                ((TextView) child).setTextColor(UIUtil.getColor(R.color.color_gray_c));
            }
        }
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, spanCount));
        // A refreshModel other than 1 or 2 turns off both pull refresh and loading more, just as 0
        // does.
        recyclerView.setPullRefreshEnabled(refreshModel == 1 || refreshModel == 2);
        recyclerView.setLoadingMoreEnabled(refreshModel == 2);
    }
}
