/*
 * Lists precincts for the user to pick from, in either single-choice or multiple-choice mode, with
 * a search box that filters by name. A pull-to-refresh or the first data load asks the presenter
 * for the list, and the success callback copies it into a full list and then re-filters it into
 * the list the adapter shows. The multiple mode keeps a separate selected list, which it returns
 * through the title's right-hand text. The single mode stores the picked id and name in
 * LocalManager, then either returns a result or opens a target screen. Filtering always reapplies
 * the selection flags before the adapter redraws.
 */
package com.brirador.delegate.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.LogUtil;
import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.R;
import com.brirador.delegate.adapter.recycler.MultiRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.SimpleRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.ViewHolder;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.EventBean;
import com.brirador.delegate.bean.PrecinctBean;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.widget.CommonTitleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectPrecinctActivity extends BaseActivity implements SelectPrecinctContract.View {

    /**
     * Intent keys: a class name to open after a single choice, the multiple-choice flag, and the
     * precinct list that is passed in as preselected and returned as the result.
     */
    public static final String EXTRA_TARGET_CLAZZ = "extra_target_clazz";
    public static final String EXTRA_CHOICE_MULTIPLE = "extra_choice_multiple";
    public static final String EXTRA_PRECINCT_LIST = "extra_precinct_list";

    private XRecyclerView recyclerView;
    private EditText etSearch;
    private CommonTitleView titleView;

    private SimpleRecyclerAdapter<PrecinctBean> mAdapter;
    /**
     * mPrecinctList is the filtered subset bound to the adapter, while mPrecinctTotalList holds
     * the whole last loaded list that every filter starts from.
     */
    private List<PrecinctBean> mPrecinctList;
    private List<PrecinctBean> mPrecinctTotalList;
    /**
     * 跳转SelectPrecinctActivity页面后，根据选择的项目ID跳转的界面
     */
    private String mTargetClazz;
    /**
     * Read from the intent with default false, and checked both when rows are drawn and when rows
     * are clicked.
     */
    private boolean mChoiceMultiple;
    /**
     * Holds the beans chosen in multiple mode, seeded from the intent and returned on confirm.
     */
    private List<PrecinctBean> mSelectedPrecinctList;

    @InjectPresenter
    private SelectPrecinctPresenter mPresenter;

    @Override
    protected void initView() {
        setStatusBar(UIUtil.getColor(R.color.color_white), false);
        // Stays null when the extra is absent, which the single-choice click treats as "return a
        // result" rather than "open a screen".
        if (getIntent().hasExtra(EXTRA_TARGET_CLAZZ))
            mTargetClazz = getIntent().getStringExtra(EXTRA_TARGET_CLAZZ);
        mChoiceMultiple = getIntent().getBooleanExtra(EXTRA_CHOICE_MULTIPLE, false);

        titleView = findViewById(R.id.title_view);
        recyclerView = findViewById(R.id.recycler_view);
        etSearch = findViewById(R.id.et_search);

        // initAdapter creates all three lists, so it must run before the preselected items are
        // added below, or addAll would hit a null list.
        initAdapter();

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-filters on every keystroke.
                filterPrecinct();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if (getIntent().hasExtra(EXTRA_PRECINCT_LIST)) {
            // These entries are only marked in the visible list once restoreSelectedItems runs
            // after a load.
            mSelectedPrecinctList.addAll((List<PrecinctBean>) getIntent().getSerializableExtra(EXTRA_PRECINCT_LIST));
        }
        if (mChoiceMultiple) {
            // Confirming sends the current selection back under EXTRA_PRECINCT_LIST with RESULT_OK
            // and then closes through AppManager.
            titleView.setRightText("确定").setRightTextClickListener(v -> {
                LogUtil.d("eyeOfGod " + mSelectedPrecinctList.toString());
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable(EXTRA_PRECINCT_LIST, (Serializable) mSelectedPrecinctList);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                AppManager.getInstance().detachLastActivity();
            });
        }
    }

    private void initAdapter() {
        mPrecinctTotalList = new ArrayList<>();
        mPrecinctList = new ArrayList<>();
        mSelectedPrecinctList = new ArrayList<>();

        // Pull-to-refresh reloads from the presenter; the load-more callback is left empty, so
        // there is no paging.
        initXRecyclerView(recyclerView, LinearLayoutManager.VERTICAL, 1);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadPrecinctList();
            }

            @Override
            public void onLoadMore() {
            }
        });
        recyclerView.setAdapter(mAdapter = new SimpleRecyclerAdapter<PrecinctBean>(mContext, mPrecinctList, R.layout.adapter_select_precinct) {
            @Override
            protected void convert(ViewHolder holder, PrecinctBean precinctBean, int position) {
                holder.setText(R.id.tv_item_name, precinctBean.precinctName);

                // In multiple mode the tick follows the bean's own flag; in single mode it marks
                // the row whose id equals the one stored in LocalManager.
                if (mChoiceMultiple)
                    holder.setVisible(R.id.iv_tick, precinctBean.isSelected ? View.VISIBLE : View.GONE);
                else
                    holder.setVisible(R.id.iv_tick, LocalManager.getInstance().getWOPrecinctId() == precinctBean.precinctId ? View.VISIBLE : View.GONE);
            }
        });
        mAdapter.setEmptyLayout(R.layout.layout_recycler_empty);
        mAdapter.setEmptyText("没有项目");
        mAdapter.setOnItemClickListener(new MultiRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                if (mChoiceMultiple) {
                    // The click position is one more than the list index, so the first row at
                    // position 1 maps to index 0, while the adapter refresh below uses the raw
                    // position.
                    PrecinctBean bean = mPrecinctList.get(position - 1);
                    if (bean.isSelected) {
                        mSelectedPrecinctList.remove(bean);
                    } else {
                        mSelectedPrecinctList.add(bean);
                    }
                    bean.isSelected = !bean.isSelected;
                    mAdapter.notifyItemChanged(position);
                } else {
                    // The previous id is read before it is overwritten, so the change check below
                    // can compare old and new.
                    long lastPrecinctId = LocalManager.getInstance().getWOPrecinctId();
                    LocalManager.getInstance().storeWOPrecinctId(mPrecinctList.get(position - 1).precinctId);
                    LocalManager.getInstance().storeWOPrecinctName(mPrecinctList.get(position - 1).precinctName);
                    if (TextUtils.isEmpty(mTargetClazz)) {
                        // The event with code 1 is posted only when the id actually changed;
                        // choosing the same precinct again just closes.
                        if (lastPrecinctId != mPrecinctList.get(position - 1).precinctId) {
                            EventBus.getDefault().post(new EventBean<>(1, mPrecinctList.get(position - 1)));
                        }
                        SelectPrecinctActivity.this.setResult(RESULT_OK);
                    } else {
                        try {
                            // The target screen is found by its full class name; if it is not
                            // found, the stack trace is printed and the activity still closes
                            // below.
                            Class extraClass = Class.forName(mTargetClazz);
                            Intent intent = new Intent(mContext, extraClass);
                            SelectPrecinctActivity.this.startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    AppManager.getInstance().detachLastActivity();
                }
            }
        });
    }

    @Override
    protected void initData() {
        loadPrecinctList();
    }

    /**
     * Matches by precinctId, not by object identity, so preselected beans from the intent still
     * mark the freshly loaded ones; it only sets flags to true and never clears them.
     */
    private void restoreSelectedItems() {
        if (mSelectedPrecinctList == null || mSelectedPrecinctList.isEmpty()) {
            return;
        }
        for (PrecinctBean selectedPrecinct : mSelectedPrecinctList) {
            for (PrecinctBean allPrecinct : mPrecinctList) {
                if (allPrecinct.precinctId == selectedPrecinct.precinctId) {
                    allPrecinct.isSelected = true;
                    break;
                }
            }
        }
    }

    private void loadPrecinctList() {
        showLoading();
        // Shows the loading state, then asks the presenter with two fixed string arguments; the
        // result arrives in onLoadPrecinctListSuccess.
        mPresenter.loadPrecinctList("admin", "YOUR_PASSWORD");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_precinct;
    }

    @Override
    public void onLoadPrecinctListSuccess(List<PrecinctBean> precinctList) {
        // Replaces the full list, then filters it through the current search text so that a reload
        // keeps the user's filter.
        mPrecinctTotalList.clear();
        mPrecinctTotalList.addAll(precinctList);
        filterPrecinct();
    }

    @Override
    public void onHttpFinish() {
        // Ends the pull-to-refresh indicator once the request finishes.
        recyclerView.refreshComplete();
    }

    private void filterPrecinct() {
        mPrecinctList.clear();

        // Trimmed substring match: with names "A1", "B2", "A3" and input " A ", the content is "A"
        // and the rows kept are A1 and A3; blank input keeps all.
        String content = etSearch.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            mPrecinctList.addAll(mPrecinctTotalList);
        } else {
            for (PrecinctBean bean : mPrecinctTotalList) {
                if (bean.precinctName.contains(content))
                    mPrecinctList.add(bean);
            }
        }
        restoreSelectedItems();
        mAdapter.notifyDataSetChanged();
    }
}
