/*
 * Lets the user pick a community, and optionally one of its phases, for a check stage passed in
 * the Intent. initData asks the presenter for that stage's communities, passing 1 for random check
 * and 2 otherwise. notifyData stores the result in mCacheList and re-applies the search text,
 * which fills mCommunityList, the list the adapter shows. Rows without phases are selected on tap,
 * while rows with phases toggle an inner phase list whose items are selected on tap. Selecting
 * stores the ids and names per stage in LocalManager and opens CheckHouseProgressActivity with the
 * same stage and random-check flag.
 */
package com.brirador.wygljava.house;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.check_house.CommunityBean;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.house.type.CheckStage;

import java.util.ArrayList;
import java.util.List;

public class CheckCommunityActivity extends BaseActivity implements CheckCommunityContract.View {
    CommonTitleView titleView;
    EditText etSearch;
    PullToRefreshListView listView;
    TextView tvEmpty;

    @InjectPresenter
    private CheckCommunityPresenter mPresenter;
    /**
     * List shown by the adapter. It is always a filtered copy of mCacheList, rebuilt by
     * filterKeyword.
     */
    private List<CommunityBean> mCommunityList = new ArrayList<>();
    /**
     * The full result of the last load, kept so that clearing the search box restores every row.
     */
    private List<CommunityBean> mCacheList = new ArrayList<>();
    private SimpleListAdapter<CommunityBean> mAdapter;
    private CheckStage mCheckStage;
    private boolean isRandomCheck;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_community;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.title_view);
        etSearch = findViewById(R.id.et_search);
        listView = findViewById(R.id.list_view);
        tvEmpty = findViewById(R.id.tv_empty);
        Intent intent = getIntent();
        // This extra is read without a null check: its name sets the title and its stage keys
        // every store and load call below.
        mCheckStage = (CheckStage) intent.getSerializableExtra("extra_check_stage");
        titleView.setTitle(mCheckStage.getName());
        // Sent to the presenter as 1 when true and 2 when false, and forwarded to the next screen.
        isRandomCheck = intent.getBooleanExtra("extra_is_random_check", false);

        // 下拉刷新
        initListView();
        // The adapter wraps mCommunityList, and filterKeyword later changes that same list in
        // place.
        initAdapter();

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke against the cached list, without making a new
                // request.
                filterKeyword(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initListView() {
        listView.setEmptyView(tvEmpty);
        listView.setShowIndicator(false);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull reloads from the presenter, and notifyData ends the refresh animation.
                initData();
            }
        });
    }

    private void filterKeyword(CharSequence s) {
        // The list is cleared and refilled rather than replaced, because the adapter holds this
        // same list instance.
        mCommunityList.clear();
        if (TextUtils.isEmpty(s)) {
            mCommunityList.addAll(mCacheList);
        } else {
            for (CommunityBean bean : mCacheList) {
                // 模糊匹配关键字
                if (bean.projectName.contains(s)) {
                    mCommunityList.add(bean);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void initAdapter() {
        listView.setAdapter(mAdapter = new SimpleListAdapter<CommunityBean>(mContext, mCommunityList, R.layout.adapter_check_house_community_wrapper) {
            @Override
            public void convert(ViewHolder holder, CommunityBean data, int position) {
                // Builds the row header. Expanded rows get the theme background with white text;
                // collapsed rows get a gray background with black text.
                TextView tvName = holder.setText(R.id.tv_name, data.projectName)
                        .setBackgroundColor(UIUtil.getColor(data.isExpend ? R.color.theme_color : R.color.color_gray_E3))
                        .setTextColor(UIUtil.getColor(data.isExpend ? R.color.white : R.color.black))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A null or empty phase list means the tap selects the project
                                // straight away with no phase.
                                if (data.projectPhaseList == null || data.projectPhaseList.isEmpty()) {
                                    // 无区期，点击直接选择项目
                                    parseItemCheck(data, null);
                                } else {
                                    // 有区期，点击折叠区域
                                    mCommunityList.get(position).isExpend = !data.isExpend;
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        })
                        .getView();
                // 设置箭头图标边界
                Drawable drawableTop = UIUtil.getDrawable(R.drawable.arrow_top);
                // setCompoundDrawables uses each drawable's existing bounds, so the bounds are set
                // to the intrinsic size first.
                drawableTop.setBounds(0, 0, drawableTop.getIntrinsicWidth(), drawableTop.getIntrinsicHeight());
                Drawable drawableDown = UIUtil.getDrawable(R.drawable.arrow_down);
                drawableDown.setBounds(0, 0, drawableDown.getIntrinsicWidth(), drawableDown.getIntrinsicHeight());
                // The arrow on the right points up when the row is expanded and down when it is
                // collapsed.
                tvName.setCompoundDrawables(null, null, data.isExpend ? drawableTop : drawableDown, null);
                ListView listViewItem = (ListView) holder.getView(R.id.list_view);
                // 开关：折叠和展开
                listViewItem.setVisibility(data.isExpend ? View.VISIBLE : View.GONE);
                // The inner adapter is only set for rows that have phases.
                if (data.projectPhaseList != null && !data.projectPhaseList.isEmpty()) {
                    listViewItem.setAdapter(new SimpleListAdapter<CommunityBean.ProjectPhaseListBean>(mContext, data.projectPhaseList, R.layout.adapter_check_house_community_wrapper_item) {
                        @Override
                        public void convert(ViewHolder holder, CommunityBean.ProjectPhaseListBean _data, int position) {
                            XTextView textView = holder.setText(R.id.tv_name, _data.phaseName)
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            parseItemCheck(data, _data);
                                        }
                                    }).getView();
                            // Only the first phase row gets a top line, of size 3.
                            textView.setLineTopSize(position == 0 ? 3 : 0);
                        }
                    });
                }
            }
        });
    }

    private void parseItemCheck(CommunityBean data, CommunityBean.ProjectPhaseListBean _data) {
        // Ids and names are stored per stage, so each check stage keeps its own selection. The
        // phase values are written only when a phase was tapped.
        LocalManager.getInstance().storeCommunityId(mCheckStage.getStage(), data.projectId);
        LocalManager.getInstance().storeCommunityName(mCheckStage.getStage(), data.projectName);
        if (null != _data) {
            LocalManager.getInstance().storeCommunityPhaseId(mCheckStage.getStage(), _data.phaseId);
            LocalManager.getInstance().storeCommunityPhaseName(mCheckStage.getStage(), _data.phaseName);
        }

        ToastUtil.show("选择小区成功");
        // 进入项目进度
        Intent intent = new Intent(mContext, CheckHouseProgressActivity.class);
        if (mCheckStage != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_check_stage", mCheckStage);
            intent.putExtras(bundle);
        }
        intent.putExtra("extra_is_random_check", isRandomCheck);
        startActivity(intent);
        // The next screen is started before the last activity tracked by AppManager is detached.
        AppManager.getInstance().detachLastActivity();
    }

    @Override
    protected void initData() {
        showLoading("加载数据中...");
        // The stage is sent as text and the random-check flag as 1 or 2.
        mPresenter.loadTotalCommunity(String.valueOf(mCheckStage.getStage()), isRandomCheck ? 1 : 2);
    }

    @Override
    public void notifyData(List<CommunityBean> list) {
        closeLoading();
        // The refresh indicator is only stopped when this load came from a pull.
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }

        mCacheList.clear();
        mCacheList.addAll(list);

        // Re-applies the current trimmed search text, so a reload keeps the user's filter.
        filterKeyword(etSearch.getText().toString().trim());
    }
}
