/*
 * Lets the user walk down a tree of houses, starting from the work-order precinct stored in
 * LocalManager, with FolderPathView as the breadcrumb. The indicator's tags hold the id of each
 * level: the root tag is the precinct id, and each opened house adds its houseId. A breadcrumb tap
 * or a pull refresh reloads the level of the matching tag. Loading a level and searching by name
 * both replace the whole list through HouseObserver. Tapping a house with children opens it, and
 * tapping one without children returns it as the result.
 */
package com.brirador.delegate.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.R;
import com.brirador.delegate.adapter.recycler.MultiRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.SimpleRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.ViewHolder;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.HouseBean;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.FolderPathView;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks the house tree of the current work-order precinct, or searches it by name, and returns the
 * picked house (one without children) as a HouseBean under EXTRA_RESULT.
 */
public class SelectHouseActivity extends BaseActivity {

    /**
     * The key here is "result", unlike SelectListActivity's "extra_result", so callers must read
     * each picker's answer with that picker's own constant.
     */
    public static final String EXTRA_RESULT = "result";

    private XRecyclerView recyclerView;
    private FolderPathView fpvIndicator;
    private EditText etSearch;
    private SimpleRecyclerAdapter<HouseBean> mAdapter;
    private final List<HouseBean> mHouseList = new ArrayList<>();
    private final DelegateModel mModel = new DelegateModel();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_common;
    }

    @Override
    protected void initView() {
        setStatusBar(UIUtil.getColor(R.color.color_white), false);
        CommonTitleView titleView = findViewById(R.id.title_view);
        titleView.setTitle("选择房屋");
        etSearch = findViewById(R.id.et_search);
        etSearch.setHint("请输入房屋名称");
        findViewById(R.id.tv_search).setOnClickListener(v -> searchHouse());
        recyclerView = findViewById(R.id.recycler_view);
        fpvIndicator = findViewById(R.id.fpv_indicator);
        fpvIndicator.setVisibility(View.VISIBLE);
        fpvIndicator.setRootFolder(LocalManager.getInstance().getWOPrecinctName());
        // The root tag is the precinct id, which loadHouseList takes as the parent of the top
        // level.
        fpvIndicator.addRootFolderTag(LocalManager.getInstance().getWOPrecinctId());
        // Tags are added as long ids, so the cast unboxes each one back to the id of the tapped
        // level.
        fpvIndicator.setFolderItemClickListener((position, name, tag, isRoot) -> loadHouseList((long) tag));

        // Only pull-to-refresh is enabled, and onLoadMore is left empty because house levels are
        // not paged.
        initXRecyclerView(recyclerView, 1, REFRESH_ONLY_PULL);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Reloads the deepest breadcrumb level, so a refresh after a name search goes back
                // to that level and does not repeat the search.
                loadHouseList((long) fpvIndicator.getLastTag());
            }

            @Override
            public void onLoadMore() {
            }
        });
        recyclerView.setAdapter(mAdapter = new SimpleRecyclerAdapter<HouseBean>(mContext, mHouseList, R.layout.adapter_select_user) {
            @Override
            protected void convert(ViewHolder holder, HouseBean house, int position) {
                holder.setText(R.id.tv_item_name, house.houseName);
                holder.setText(R.id.tv_item_type, house.houseFullName);
                // The arrow marks houses that can be opened further; INVISIBLE, unlike GONE, keeps
                // its space so rows stay aligned.
                holder.setVisible(R.id.iv_arrow, house.isHasChild ? View.VISIBLE : View.INVISIBLE);
            }
        });
        mAdapter.setEmptyLayout(R.layout.layout_recycler_empty);
        mAdapter.setEmptyText("没有房屋");
        mAdapter.setOnItemClickListener(new MultiRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Positions count the list's header, hence position - 1.
                HouseBean house = mHouseList.get(position - 1);
                // Only leaf houses can be picked; a house with children opens a deeper level
                // instead.
                if (house.isHasChild) {
                    // The folder is added before the request, so a pull refresh made while the
                    // request runs already targets the new level.
                    fpvIndicator.addFolder(house.houseName, house.houseId);
                    loadHouseList(house.houseId);
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(EXTRA_RESULT, house);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    AppManager.getInstance().detachLastActivity();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The first screen shows the top level of the precinct.
        loadHouseList(LocalManager.getInstance().getWOPrecinctId());
    }

    private void loadHouseList(long houseId) {
        showLoading();
        mModel.loadHouseList(houseId, new HouseObserver());
    }

    private void searchHouse() {
        String key = etSearch.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            ToastUtil.show(etSearch.getHint().toString());
            return;
        }
        showLoading();
        // A name search covers the whole precinct; its results replace the list, but the
        // breadcrumb keeps its current path.
        mModel.searchHouse(key, LocalManager.getInstance().getWOPrecinctId(), new HouseObserver());
    }

    private class HouseObserver extends HttpObserver<List<HouseBean>> {
        @Override
        public void onSuccess(List<HouseBean> houseList) {
            // Each answer replaces the list, so a reload does not append to it; a null answer
            // leaves it empty and the empty layout shows.
            mHouseList.clear();
            if (houseList != null) {
                mHouseList.addAll(houseList);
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
            // Ends the pull indicator when the reload was started by a pull.
            recyclerView.refreshComplete();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes up one level of the tree before it leaves the screen.
        if (fpvIndicator.getFolderSize() > 1) {
            fpvIndicator.removeLastFolder();
        } else {
            super.onBackPressed();
        }
    }
}
