/*
 * Shows the commonly used positions stored in the local UndertakeSql database and returns the one
 * tapped. initView builds the adapter over mPrecinctList, and initData loads the rows on the io
 * thread and refreshes the list on the main thread. A tap updates the stored commonly-used data
 * for that position's ID, returns the bean under "extra_result" with RESULT_OK, and closes the
 * screen.
 */
package com.brirador.wygljava.activity.undertake;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brirador.core.utils.DensityUtil;
import com.brirador.delegate.adapter.recycler.SimpleRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.ViewHolder;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.undertake.bean.UndertakePrecinctBean;
import com.brirador.wygljava.activity.undertake.bean.UndertakeSql;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用位置
 */

public class UndertakeCommonlyPositionActivity extends BaseActivity{
    CommonTitleView titleView;
    XRecyclerView recyclerView;

    private UndertakeSql mDb;
    private SimpleRecyclerAdapter<UndertakePrecinctBean> mAdapter;
    /**
     * The adapter holds this same list instance, so it is refilled in place and never replaced.
     */
    private List<UndertakePrecinctBean> mPrecinctList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_undertake_commonly_position;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.title_view);
        recyclerView = findViewById(R.id.recycler_view);
        setStatusBar(getResources().getColor(R.color.main_color),true);
        titleView.setTitle("常用位置");
        mDb = new UndertakeSql(mContext);

        initXRecyclerView(recyclerView, XRecyclerView.VERTICAL, REFRESH_NONE);
        initAdapter();
    }

    private void initAdapter(){
        mPrecinctList = new ArrayList<>();
        recyclerView.setAdapter(mAdapter = new SimpleRecyclerAdapter<UndertakePrecinctBean>(mContext,mPrecinctList,R.layout.adapter_undertake_precinct) {
            @Override
            protected void convert(ViewHolder holder, UndertakePrecinctBean topBean, int position) {
                TextView tvName = (TextView) holder.getView(R.id.tv_item);
                tvName.setText(topBean.AncestorName);
                // Sets a 16dp left padding and keeps the other three paddings.
                tvName.setPadding(DensityUtil.dp2px(mContext,16),tvName.getPaddingTop(),tvName.getPaddingRight(),tvName.getPaddingBottom());
                holder.setVisible(R.id.iv_icon, View.GONE);
            }
        });
        mAdapter.setEmptyLayout(R.layout.layout_recycler_empty);
        mAdapter.setEmptyText("暂无数据");
        mAdapter.setOnItemClickListener((view, holder, position) -> {
            // Click positions run one ahead of mPrecinctList, so position 1 maps to index 0.
            UndertakePrecinctBean bean = mPrecinctList.get(position - 1);
            // The stored data is updated before the result is returned and the screen closes.
            mDb.updateCommonlyPosition(bean.ID);    //更新常用位置数据
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_result",bean);
            intent.putExtras(bundle);
            setResult(RESULT_OK,intent);
            AppManager.getInstance().detachLastActivity();
        });
    }

    @Override
    protected void initData() {
        loadCommonlyPosition();
    }

    private void loadCommonlyPosition(){
        showLoading();
        Observable.create((ObservableEmitter<List<UndertakePrecinctBean>> emitter) -> {
            emitter.onNext(mDb.loadCommonlyPositionList());
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(list -> {
            closeLoading();
            // Clearing and then adding replaces the rows in the list instance the adapter was
            // given, so notifyDataSetChanged shows the new data.
            mPrecinctList.clear();
            mPrecinctList.addAll(list);
            mAdapter.notifyDataSetChanged();
        },e -> {
            closeLoading();
            showErrorMsg(e.getMessage());
        });
    }
}
