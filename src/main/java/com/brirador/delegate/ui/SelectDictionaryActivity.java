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
import com.brirador.delegate.bean.DictionaryBean;
import com.brirador.delegate.bean.DictionaryItemBean;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.widget.CommonTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the items of one data dictionary and returns the picked DictionaryItemBean under
 * EXTRA_RESULT.
 */
public class SelectDictionaryActivity extends BaseActivity {

    public static final String EXTRA_CODE = "extra_code";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_RESULT = "extra_result";

    /**
     * @param code the dictionary's code (dictionaryDdcode), e.g. "closeReason"
     */
    public static void startSelectDictionary(Activity activity, String code, String title, int requestCode) {
        Intent intent = new Intent(activity, SelectDictionaryActivity.class);
        intent.putExtra(EXTRA_CODE, code);
        intent.putExtra(EXTRA_TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }

    private XRecyclerView recyclerView;
    private SimpleRecyclerAdapter<DictionaryItemBean> mAdapter;
    private final List<DictionaryItemBean> mItemList = new ArrayList<>();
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
                loadDictionary();
            }

            @Override
            public void onLoadMore() {
            }
        });
        recyclerView.setAdapter(mAdapter = new SimpleRecyclerAdapter<DictionaryItemBean>(mContext, mItemList, R.layout.adapter_select_precinct) {
            @Override
            protected void convert(ViewHolder holder, DictionaryItemBean item, int position) {
                holder.setText(R.id.tv_item_name, item.dictionaryitemItemname);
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
                bundle.putSerializable(EXTRA_RESULT, mItemList.get(position - 1));
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                AppManager.getInstance().detachLastActivity();
            }
        });
    }

    @Override
    protected void initData() {
        loadDictionary();
    }

    private void loadDictionary() {
        showLoading();
        mModel.loadDictionary(getIntent().getStringExtra(EXTRA_CODE), new HttpObserver<DictionaryBean>() {
            @Override
            public void onSuccess(DictionaryBean dictionary) {
                mItemList.clear();
                if (dictionary != null && dictionary.dictionaryitemVos != null) {
                    mItemList.addAll(dictionary.dictionaryitemVos);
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
