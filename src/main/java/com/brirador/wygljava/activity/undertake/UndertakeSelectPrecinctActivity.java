/*
 * Lets the user pick one check point from a tree of precincts in the local UndertakeSql database,
 * scoped to the RecordID of the record passed in, and returns it to the caller as a serializable
 * extra. mIds holds the path of parent IDs. loadPrecinct reads the last one on an IO thread and
 * either shows that node's children or, for a leaf, undoes the push so the click acts as a plain
 * selection. Row clicks, search, back and pull-to-refresh each change mIds or the search text
 * first and then call loadPrecinct. Done records the choice as a commonly used position before
 * returning it, while a pick from the commonly-used screen is returned directly.
 */
package com.brirador.wygljava.activity.undertake;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brirador.delegate.adapter.recycler.SimpleRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.ViewHolder;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.undertake.bean.UndertakePrecinctBean;
import com.brirador.wygljava.activity.undertake.bean.UndertakeSql;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordDetailE;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class UndertakeSelectPrecinctActivity extends BaseActivity {

    private static final int RESULT_COMMONLY_POSITION_SUCCESS = 10011;// 常用位置
    /**
     * PrecinctBean
     */
    public static final String EXTRA_RESULT = "extra_result";// 返回选中的PrecinctBean
    public static final String EXTRA_PARENT_ID = "extra_parent_id";

    CommonTitleView titleView;
    EditText etSearch;
    XTextView tvCommonlyPosition;
    XRecyclerView recyclerView;

    private SimpleRecyclerAdapter<UndertakePrecinctBean> mAdapter;
    private List<UndertakePrecinctBean> mPrecinctList;
    /**
     * Current selection handed back by Done; null means nothing picked. Search, back and every
     * freshly loaded level reset it to null.
     */
    private UndertakePrecinctBean mPrecinctBean;

    private QualityRecordDetailE mRecordDetail;
    private UndertakeSql mDb;

    // 查询ParentId为父节点的点位
    private List<Long> mIds = new ArrayList<Long>() {{
        add(-1L);// 初始默认-1，表示查询顶级节点
    }};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_undertake_select_precinct;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.title_view);
        etSearch = findViewById(R.id.et_search);
        tvCommonlyPosition = findViewById(R.id.tv_commonly_position);
        recyclerView = findViewById(R.id.recycler_view);
        setStatusBar(getResources().getColor(R.color.main_color), true);

        // Every database query below reads RecordID from this record, so the caller must pass it
        // under this key.
        mRecordDetail = (QualityRecordDetailE) getIntent().getSerializableExtra("QualityRecordDetail");
        mDb = new UndertakeSql(mContext);

        initXRecyclerView(recyclerView, 1, REFRESH_NONE);

        initAdapter();

        // Done refuses to leave without a selection; with one, it updates that position's
        // commonly-used entry before returning it.
        titleView.setRightText("完成").setRightTextClickListener(view -> {
            if (mPrecinctBean == null) {
                ToastUtil.show("请选择检查点");
            } else {
                mDb.updateCommonlyPosition(mPrecinctBean.ID);// 操作常用位置
                gotoResult();
            }
        });

        // Enter or Search on key-up resets the path to the root so the search starts from the top
        // level; returning false lets the key event continue to the EditText.
        etSearch.setOnKeyListener((view, i, keyEvent) -> {
            if (i == KeyEvent.KEYCODE_ENTER
                    || i == KeyEvent.KEYCODE_SEARCH) {
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {

                    mPrecinctBean = null;

                    mIds.clear();
                    mIds.add(-1L);

                    loadPrecinct();
                }
            }
            return false;
        });

        tvCommonlyPosition.setOnClickListener(v -> {
            startActivityForResult(new Intent(mContext, UndertakeCommonlyPositionActivity.class), RESULT_COMMONLY_POSITION_SUCCESS);
        });
    }

    private void gotoResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_RESULT, mPrecinctBean);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);

        AppManager.getInstance().detachLastActivity();// 返回上个页面
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A choice from the commonly-used screen arrives under the same EXTRA_RESULT key and is
        // returned at once, without the updateCommonlyPosition call that Done makes.
        if (requestCode == RESULT_COMMONLY_POSITION_SUCCESS && resultCode == RESULT_OK) {
            mPrecinctBean = (UndertakePrecinctBean) data.getSerializableExtra(UndertakeSelectPrecinctActivity.EXTRA_RESULT);

            // 选择了常用位置，直接返回选中的位置
            gotoResult();
        }
    }

    private void initAdapter() {
        mPrecinctList = new ArrayList<>();

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the current level with the current search text, leaving
                // the path unchanged.
                loadPrecinct();
            }

            @Override
            public void onLoadMore() {
            }
        });

        recyclerView.setAdapter(mAdapter = new SimpleRecyclerAdapter<UndertakePrecinctBean>(mContext, mPrecinctList, R.layout.adapter_undertake_precinct) {

            @Override
            protected void convert(ViewHolder holder, UndertakePrecinctBean precinctBean, int i) {
                try {
                    holder.setText(R.id.tv_item, precinctBean.Position);
                    // The circle shows checked when this row's ID matches the selection. Tapping
                    // it only toggles the selection and never drills down, unlike a row click made
                    // with an empty search.
                    holder.setImageRes(R.id.iv_icon, mPrecinctBean != null && mPrecinctBean.ID == precinctBean.ID ? R.drawable.wo_icon_checkbox_oval_checked : R.drawable.wo_icon_checkbox_oval_normal)
                            .setOnClickListener(v -> {
                                if (mPrecinctBean != null && mPrecinctBean.ID == precinctBean.ID) {
                                    mPrecinctBean = null;
                                } else {
                                    mPrecinctBean = precinctBean;
                                }

                                mAdapter.notifyDataSetChanged();
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mAdapter.setEmptyLayout(R.layout.layout_recycler_empty);
        mAdapter.setEmptyText("暂无数据");
        mAdapter.setOnItemClickListener((view, viewHolder, i) -> {
            // 减去头布局
            UndertakePrecinctBean item = mPrecinctList.get(i - 1);

            // 有搜索时，手动选择
            if (!TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                // With search text the list is a filtered result, so a tap only toggles the
                // selection instead of opening a level.
                if (mPrecinctBean != null && mPrecinctBean.ID == item.ID) {
                    mPrecinctBean = null;
                } else {
                    mPrecinctBean = item;
                }

                mAdapter.notifyDataSetChanged();
            } else {
                // 无搜索时，跟随查询
                mPrecinctBean = item;
                // Without search the tapped item stays selected and its ID is pushed; loadPrecinct
                // then either opens it as the new level or, if it is a leaf, pops it again and
                // keeps the selection.
                mIds.add(item.ID);
                loadPrecinct();
            }
        });
    }

    @Override
    protected void initData() {
        loadPrecinct();
    }

    private void loadPrecinct() {
        String pid = etSearch.getText().toString().trim();
        // The search text and the parent ID are captured before the background work starts, so
        // later edits to the field or the stack don't change what this load queries.
        long id = mIds.get(mIds.size() - 1);
        Observable.create(emitter -> {
            // 是否为功能节点
            if (id != -1 && mDb.isLeaf(id, mRecordDetail.RecordID)) {
                // A leaf is not opened. Emitting true makes the subscriber pop its ID, pushed by
                // the item click, so the stack still points at the shown level, and keeps the
                // selection set on click.
                emitter.onNext(true);
            } else {
                // For a non-leaf, that node's children, filtered by the search text, are emitted
                // and the subscriber replaces the list with them and clears the selection.
                emitter.onNext(mDb.getPrecinctByParentId(id, mRecordDetail.RecordID, pid));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                o -> {
                    closeLoading();

                    if (o instanceof Boolean) {
                        // Pops only if the top is still the ID this load used, so a stack already
                        // changed in the meantime, for example by back, is not popped a second
                        // time.
                        if (mIds.get(mIds.size() - 1) == id) {
                            mIds.remove(mIds.size() - 1);
                        }
                    } else {
                        mPrecinctList.clear();
                        mPrecinctList.addAll((List<UndertakePrecinctBean>) o);
                        // 未跳转，则置空选择项
                        mPrecinctBean = null;
                    }

                    mAdapter.notifyDataSetChanged();
                }, throwable -> {
                    // On error the list, path and selection stay as they were; only the loading
                    // state ends and the message is shown.
                    closeLoading();
                    ToastUtil.show(throwable.getMessage());
                });
    }

    @Override
    public void onBackPressed() {
        // Back first climbs one level: a stack of [-1, 5, 9] becomes [-1, 5] and the children of 5
        // are reloaded. Only at [-1] does the activity handle back normally.
        if (mIds.size() > 1) {
            // 操作返回按键
            mPrecinctBean = null;

            mIds.remove(mIds.size() - 1);

            loadPrecinct();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void closeLoading() {
        super.closeLoading();
        // Both the success and the error path of loadPrecinct call closeLoading, so the
        // pull-to-refresh indicator stops in either case.
        recyclerView.refreshComplete();
    }
}
