/*
 * Lets the user search charge users by typed text and returns the chosen one to the caller. Each
 * text change resets to page 1 and calls the presenter, which answers through
 * onLoadUserListSuccess; scrolling to the end asks for the page after the last one loaded.
 * mUserList is shared by the adapter and the click handler. Tapping a row puts that user into the
 * result Intent and closes through AppManager.
 */
package com.brirador.wygljava.activity.charge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.ChargeUserBean;
import com.brirador.delegate.adapter.recycler.MultiRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.SimpleRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.ViewHolder;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.PrecinctBean;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择收费人员
 */
public class SelectChargeUserActivity extends BaseActivity implements SelectChargeUserContract.View {

    @InjectPresenter
    private SelectChargeUserPresenter mPresenter;

    private CommonTitleView titleView;
    private XRecyclerView recyclerView;
    private EditText etSearch;

    private SimpleRecyclerAdapter<ChargeUserBean> mAdapter;

    private List<PrecinctBean> mPrecinctTotalList;
    private List<ChargeUserBean> mUserList;
    private String mTargetClazz;
    /**
     * Page number of the last successful response; load-more asks for the next page, so a page
     * that failed is requested again.
     */
    private int mLoadedPage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_charge_user;
    }

    @Override
    protected void initView() {
        setStatusBar(UIUtil.getColor(R.color.color_white), false);
        // 20 rows per page, which is also the threshold for deciding that there are no more pages.
        mPageSize = 20;
        titleView = findViewById(R.id.title_view);
        recyclerView = findViewById(R.id.recycler_view);
        etSearch = findViewById(R.id.et_search);

        initAdapter();

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke restarts the search at page 1.
                mPageNum = 1;
                findUser();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    private void initAdapter() {
        mPrecinctTotalList = new ArrayList<>();
        mUserList = new ArrayList<>();

        initXRecyclerView(recyclerView, 1, 2);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            // Pull-to-refresh does nothing; the list is refreshed only through the search box.
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Based on mLoadedPage rather than mPageNum, so a request that never succeeded
                // does not move the page forward.
                mPageNum = mLoadedPage + 1;
                findUser();
            }
        });

        mAdapter = new SimpleRecyclerAdapter<ChargeUserBean>(mContext, mUserList, R.layout.adapter_select_charge_user) {
            @Override
            protected void convert(ViewHolder holder, ChargeUserBean item, int position) {
                holder.setText(R.id.tv_item_name, item.userName);
            }
        };
        recyclerView.setAdapter(mAdapter);

        mAdapter.setEmptyLayout(R.layout.layout_recycler_empty);
        mAdapter.setEmptyText("没有查询到收费员");

        mAdapter.setOnItemClickListener(new MultiRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Click positions are one more than list indices, so position 1 maps to mUserList
                // index 0.
                ChargeUserBean bean = mUserList.get(position - 1);

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_result_user", bean);
                intent.putExtras(bundle);
                // The caller reads the chosen bean from the "extra_result_user" extra, together
                // with RESULT_OK.
                setResult(RESULT_OK, intent);

                AppManager.getInstance().detachLastActivity();
            }
        });
    }

    @Override
    public void onHttpFinish() {
        recyclerView.refreshComplete();
    }

    @Override
    protected void initData() {
    }

    private void findUser() {
        String pColSearchData = etSearch.getText().toString().trim();
        // A blank query clears the list locally and ends any refresh animation without calling the
        // server.
        if (TextUtils.isEmpty(pColSearchData)) {
            mUserList.clear();
            mAdapter.notifyDataSetChanged();
            recyclerView.refreshComplete();
            return;
        }

        mPresenter.findUser(pColSearchData, String.valueOf(mPageNum), String.valueOf(mPageSize));
    }

    @Override
    public void onLoadUserListSuccess(List<ChargeUserBean> beanList) {
        // Page 1 replaces the list, and later pages are appended to it.
        mLoadedPage = mPageNum;
        if (mPageNum == 1) {
            mUserList.clear();
        }

        // On page 1, fewer than 20 rows means there are no more pages. On later pages a full page
        // of 20 keeps load-more on, and anything less, for example 15, ends it.
        if (mPageNum == 1) {
            //刷新状态(刷新、加载更多)
            recyclerView.refreshComplete();
            //true-禁止上拉刷新加载更多 false-设置为上拉可以刷新加载更多
            if (beanList.size() < mPageSize) {
                recyclerView.setNoMore(true);
            }
        } else {
            if (beanList.size() == mPageSize) {
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.setNoMore(true);
            }
        }

        mUserList.addAll(beanList);
        mAdapter.notifyDataSetChanged();
    }
}
