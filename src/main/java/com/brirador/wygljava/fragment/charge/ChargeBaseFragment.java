package com.brirador.wygljava.fragment.charge;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirador.wygljava.fragment.BaseFragment;

/**
 * Base for the charge fragments: inflates getContentView(), then runs initView, initData and
 * initListener in that order, as ChargeBaseActivity does for the charge screens.
 */
public abstract class ChargeBaseFragment extends BaseFragment {

    protected Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = inflater.inflate(getContentView(), container, false);
        initView(view);
        initData();
        initListener();
        return view;
    }

    /** Reachable from the helper classes of this package, such as ChargeIdSelectClickListener. */
    @Override
    protected void toastShow(String message, int duration) {
        super.toastShow(message, duration);
    }

    protected abstract int getContentView();

    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract void initListener();
}
