package com.brirador.delegate.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.R;
import com.brirador.delegate.adapter.recycler.MultiRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.SimpleRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.ViewHolder;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.TypeWrapperBean;
import com.brirador.delegate.bean.work_order.WOStepBean;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.widget.CommonTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the steps a work order can be sent back to and returns the picked one as a
 * TypeWrapperBean (id, name) under EXTRA_RESULT.
 */
public class SelectTypeActivity extends BaseActivity {

    public static final String EXTRA_ID = "extra_id";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_RESULT = "extra_result";

    /**
     * @param id the work order's id
     */
    public static void startSelectType(Activity activity, String id, String title, int requestCode) {
        Intent intent = new Intent(activity, SelectTypeActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }

    private XRecyclerView recyclerView;
    private SimpleRecyclerAdapter<TypeWrapperBean> mAdapter;
    private final List<TypeWrapperBean> mTypeList = new ArrayList<>();
    private final DelegateModel mModel = new DelegateModel();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_common;
    }

    @Override
    protected void initView() {
        setStatusBar(UIUtil.getColor(R.color.color_white), false);
        CommonTitleView titleView = findViewById(R.id.title_view);
        titleView.setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        findViewById(R.id.ll_search).setVisibility(View.GONE);
        recyclerView = findViewById(R.id.recycler_view);
        initXRecyclerView(recyclerView, 1, REFRESH_ONLY_PULL);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadTypes();
            }

            @Override
            public void onLoadMore() {
            }
        });
        recyclerView.setAdapter(mAdapter = new SimpleRecyclerAdapter<TypeWrapperBean>(mContext, mTypeList, R.layout.adapter_select_precinct) {
            @Override
            protected void convert(ViewHolder holder, TypeWrapperBean item, int position) {
                holder.setText(R.id.tv_item_name, item.name);
            }
        });
        mAdapter.setEmptyLayout(R.layout.layout_recycler_empty);
        mAdapter.setEmptyText("没有数据");
        mAdapter.setOnItemClickListener(new MultiRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Positions count the list's header, hence position - 1.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable(EXTRA_RESULT, mTypeList.get(position - 1));
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                AppManager.getInstance().detachLastActivity();
            }
        });
    }

    @Override
    protected void initData() {
        loadTypes();
    }

    private void loadTypes() {
        showLoading();
        mModel.loadBackStepList(Long.parseLong(getIntent().getStringExtra(EXTRA_ID)), new HttpObserver<List<WOStepBean>>() {
            @Override
            public void onSuccess(List<WOStepBean> stepList) {
                mTypeList.clear();
                if (stepList != null) {
                    for (WOStepBean step : stepList) {
                        TypeWrapperBean type = new TypeWrapperBean();
                        type.id = step.id;
                        type.name = step.stepName;
                        mTypeList.add(type);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String code, Throwable e) {
                showErrorMsg(code, e.getMessage());
            }

            @Override
            public void onFinish() {
                closeLoading();
                recyclerView.refreshComplete();
            }
        });
    }
}
