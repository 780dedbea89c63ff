/*
 * Lets the user walk down a tree of report classifications and returns the chosen leaf.
 * FolderPathView holds the path, with each crumb tagged by a parent id starting from the root tag
 * 0L. loadOrderClassify asks the presenter for the children of the last tag, and
 * onLoadOrderClassifySuccess replaces the shown list. Tapping a node that is not a leaf pushes it
 * onto the path and reloads, and tapping a leaf returns it as a Serializable WOClassifyBean under
 * EXTRA_RESULT.
 */
package com.brirador.order.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.delegate.adapter.recycler.MultiRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.SimpleRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.ViewHolder;
import com.brirador.delegate.bean.work_order.WOClassifyBean;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.FolderPathView;
import com.brirador.order.R;
import com.brirador.order.base.WOBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class WOSelectReportClassifyActivity extends WOBaseActivity implements WOSelectReportClassifyContract.View {
    CommonTitleView titleView;
    FolderPathView fpvIndicator;
    XRecyclerView recyclerView;
    public static final String EXTRA_STYLE_ID = "extra_style_id";
    public static final String EXTRA_RESULT = "extra_result";
    private static final String CODE_VALUE = "typeLimitFlag";
    private SimpleRecyclerAdapter<WOClassifyBean> mAdapter;
    private List<WOClassifyBean> mClassifyList;
    private int mStyleId;
    @InjectPresenter
    private WOSelectReportClassifyPresenter mPresenter;

    @Override
    protected void initView() {
        // Falls back to 0 when the extra is missing.
        mStyleId = getIntent().getIntExtra(EXTRA_STYLE_ID, mStyleId);

        titleView.setRightText("取消")
                .setRightTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppManager.getInstance().detachLastActivity();
                    }
                });
        initIndicator();
        initXRecyclerView(recyclerView, 1, 1);
        initAdapter();
    }

    private void initIndicator() {
        fpvIndicator.setRootFolder("报事分类");
        // The root tag must be a Long, because loadOrderClassify casts getLastTag to long and a
        // boxed Integer would throw ClassCastException.
        fpvIndicator.addRootFolderTag(0L);

        fpvIndicator.setFolderItemClickListener(new FolderPathView.OnFolderItemClickListener() {
            @Override
            public void onFolderItemClick(int pos, String title, Object tag, boolean isLastItem) {
                // Reloads using whichever tag is last after the crumb click.
                loadOrderClassify();
            }
        });
    }

    private void initAdapter() {
        mClassifyList = new ArrayList<>();
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadOrderClassify();
            }

            @Override
            public void onLoadMore() {

            }
        });
        recyclerView.setAdapter(mAdapter = new SimpleRecyclerAdapter<WOClassifyBean>(mContext,
                mClassifyList, R.layout.adapter_wo_select_report_classify) {
            @Override
            protected void convert(ViewHolder holder, WOClassifyBean classifyBean, int position) {
                TextView tvItemName = holder.getView(R.id.tv_item_name);
                tvItemName.setText(classifyBean.typeName);
                Drawable[] drawables = tvItemName.getCompoundDrawables();
                // Index 2 of the compound drawables is the right-hand one: leaves show nothing
                // there and other nodes show an arrow, while the other three sides are kept.
                if (classifyBean.isLeaf == 1) {
                    drawables[2] = null;
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.wo_icon_arrow_right);
                    // setCompoundDrawables draws with the drawable's own bounds, so the bounds are
                    // set to its intrinsic size first.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    drawables[2] = drawable;
                }
                tvItemName.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
            }
        });
        mAdapter.setOnItemClickListener(new MultiRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The code treats the reported position as one ahead of mClassifyList, so a click
                // reported at position 1 reads element 0.
                WOClassifyBean classifyBean = mClassifyList.get(position - 1);
                if (classifyBean.isLeaf == 1) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(EXTRA_RESULT, classifyBean);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    AppManager.getInstance().detachLastActivity();
                } else {
                    // The clicked node's id becomes the new last tag, so the reload fetches that
                    // node's children.
                    fpvIndicator.addFolder(classifyBean.typeName, classifyBean.id);
                    loadOrderClassify();
                }
            }
        });
    }

    @Override
    protected void initData() {
        loadOrderClassify();
    }

    private void loadOrderClassify() {
        // When typeLimitFlag is 0, the style filter is dropped by overwriting mStyleId, so later
        // loads also send 0.
        if (LocalManager.getInstance().getWOCustomParamByCode(CODE_VALUE) == 0) {
            mStyleId = 0;
        }
        // The last tag serves as the parent id, which is 0 at the root.
        long parentId = (long) fpvIndicator.getLastTag();
        showLoading();
        mPresenter.loadOrderClassify(LocalManager.getInstance().getWoUserId(), parentId, mStyleId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wo_select_report_classify;
    }


    @Override
    public void onLoadOrderClassifySuccess(List<WOClassifyBean> classifyList) {
        mClassifyList.clear();
        mClassifyList.addAll(classifyList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHttpFinish() {
        // Ends the pull-to-refresh animation after each request.
        recyclerView.refreshComplete();
    }
}
