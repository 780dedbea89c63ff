/*
 * Base for one-level picker screens. A subclass supplies load(), which must deliver its answer to
 * a ListObserver, and getItemName for the row text. initData and pull-to-refresh both show loading
 * and then call load(). ListObserver replaces mItemList with whatever its items() extracts,
 * refreshes the adapter, and on finish closes the loading state and the pull indicator. T is bound
 * to Serializable because the tapped item is put into a Bundle as the result.
 */
package com.brirador.delegate.ui;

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
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.widget.CommonTitleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A one-level pick list titled EXTRA_TITLE: load() fetches the items through a ListObserver, a pull
 * fetches them again, and the picked item is returned under EXTRA_RESULT.
 */
public abstract class SelectListActivity<T extends Serializable> extends BaseActivity {

    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_RESULT = "extra_result";

    private XRecyclerView recyclerView;
    private SimpleRecyclerAdapter<T> mAdapter;
    /**
     * The adapter's backing list; ListObserver changes it in place, so it must remain this same
     * instance.
     */
    private final List<T> mItemList = new ArrayList<>();
    /**
     * Protected so that a subclass's load() can issue its request through it.
     */
    protected final DelegateModel mModel = new DelegateModel();

    /** Requests the items, answering to a ListObserver. */
    protected abstract void load();

    protected abstract String getItemName(T item);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_common;
    }

    @Override
    protected void initView() {
        setStatusBar(UIUtil.getColor(R.color.color_white), false);
        CommonTitleView titleView = findViewById(R.id.title_view);
        titleView.setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        // The shared layout's search bar is hidden because the items arrive in one unfiltered
        // load.
        findViewById(R.id.ll_search).setVisibility(View.GONE);
        recyclerView = findViewById(R.id.recycler_view);
        // Only pull is set up; onLoadMore stays empty because the list is not paged.
        initXRecyclerView(recyclerView, 1, REFRESH_ONLY_PULL);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                showLoading();
                load();
            }

            @Override
            public void onLoadMore() {
            }
        });
        // Rows use the single-name layout, and getItemName supplies their only text.
        recyclerView.setAdapter(mAdapter = new SimpleRecyclerAdapter<T>(mContext, mItemList, R.layout.adapter_select_precinct) {
            @Override
            protected void convert(ViewHolder holder, T item, int position) {
                holder.setText(R.id.tv_item_name, getItemName(item));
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
        showLoading();
        load();
    }

    /** Shows the items that items() takes from the answer (none for null). */
    protected abstract class ListObserver<R> extends HttpObserver<R> {

        /**
         * Lets a subclass pull the list out of whatever type R its request returns; for example,
         * SelectDictionaryActivity maps a DictionaryBean to its items.
         */
        protected abstract List<T> items(R data);

        @Override
        public void onSuccess(R data) {
            // Clearing first makes a refresh replace the list instead of appending to it.
            mItemList.clear();
            List<T> items = items(data);
            if (items != null) {
                mItemList.addAll(items);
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
            // Ends the pull indicator when the load came from a pull refresh.
            recyclerView.refreshComplete();
        }
    }
}
