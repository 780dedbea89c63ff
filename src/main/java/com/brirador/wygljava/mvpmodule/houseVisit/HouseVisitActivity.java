/*
 * Shows a paged list of customer visits loaded through CommonModel.getVisitCustomerList, using the
 * search text, visit status and date range as conditions. The filter drawer starts with a status
 * group. When its done action fires, applyFilter turns the selections into mSurveyStatus,
 * mBeginDate and mEndDate and page 0 is loaded again. Loading page 0 replaces the list, any other
 * page appends to it, and mPageIndex remembers the last page that arrived. Returning with
 * RESULT_OK from adding or surveying a visit also reloads page 0.
 */
package com.brirador.wygljava.mvpmodule.houseVisit;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.house_visit.HouseVisitBean;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.quality.HxPopLeftE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopRightE;
import com.brirador.wygljava.mvpmodule.ui.CommonModel;
import com.brirador.wygljava.views.basic_views.FilterSliderView.FilterSliderView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户回访列表: 按客户搜索, 按拜访状态与日期筛选 (右侧抽屉), 分页. 点一行进入其回访调查, 标题右侧新增回访.
 */
public class HouseVisitActivity extends BaseActivity {
    /**
     * One request code serves both the add screen and the survey screen, so either one returning
     * RESULT_OK triggers the same reload.
     */
    private static final int REQUEST_SURVEY = 1;

    CommonTitleView titleView;
    PullToRefreshListView lvResident;
    FilterSliderView filterSliderView;
    DrawerLayout drawerLayout;
    EditText tvSearchContent;
    TextView tvSearchCancel;

    private final CommonModel mModel = new CommonModel();
    private final List<HouseVisitBean> mVisitList = new ArrayList<>();
    private SimpleListAdapter<HouseVisitBean> mAdapter;
    /**
     * Filter groups shown in the drawer; replaced by the drawer's list after each done action.
     */
    private List<HxPopLeftE> mFilter = new ArrayList<>();
    /**
     * Query conditions, empty until a filter sets them; applyFilter resets all three before
     * reading the groups.
     */
    private String mSurveyStatus = "";
    private String mBeginDate = "";
    private String mEndDate = "";
    /**
     * Page of the last successful load; pull-up asks for the one after it.
     */
    private int mPageIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_house_visit;
    }

    @Override
    protected void initView() {
        titleView.setTitle("客户回访");
        titleView.setRightText("新增");
        titleView.setRightTextClickListener(v ->
                startActivityForResult(new Intent(mContext, HouseVisitAddActivity.class), REQUEST_SURVEY));

        mAdapter = new SimpleListAdapter<HouseVisitBean>(mContext, mVisitList, R.layout.item_house_visit) {
            @Override
            protected void convert(ViewHolder holder, HouseVisitBean visit, int position) {
                holder.setText(R.id.tv_customer_name, visit.CustomerName);
                holder.setText(R.id.tv_survey_status, visit.SurveyStatus);
                holder.setText(R.id.tv_house_name, visit.HouseName);
                holder.setText(R.id.tv_survey_date, visit.SurveyDate);
            }
        };
        lvResident.setAdapter(mAdapter);
        // BOTH enables pull-down to reload from page 0 and pull-up to fetch the next page.
        lvResident.setMode(PullToRefreshBase.Mode.BOTH);
        lvResident.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadVisitList(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadVisitList(mPageIndex + 1);
            }
        });
        // 列表带一个下拉头, 行号从 1 起
        lvResident.setOnItemClickListener((parent, view, position, id) -> {
            HouseVisitBean visit = mVisitList.get(position - 1);
            Intent intent = new Intent(mContext, HouseVisitSurveyActivity.class);
            intent.putExtra("SurveyObjectID", visit.SurveyObjectID);
            intent.putExtra("SurveyStatus", visit.SurveyStatus);
            startActivityForResult(intent, REQUEST_SURVEY);
        });

        // Locked closed, so the drawer only opens through the filter icon, not by swiping.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Integer arithmetic: a 1080 px wide screen gives 1080 / 4 * 3 = 810 px.
        filterSliderView.setWidth(getResources().getDisplayMetrics().widthPixels / 4 * 3);
        filterSliderView.showMaintenanceVisaSliderViewFragment(this);
        filterSliderView.setOnActionDoneClickListener(new FilterSliderView.OnActionDoneClickListener() {
            @Override
            public void onClick(List<HxPopLeftE> lstFilter) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
                mFilter = lstFilter;
                applyFilter();
                // The new filter is applied before reloading, so page 0 is fetched with the chosen
                // conditions.
                loadVisitList(0);
            }
        });
        // The status group is added to mFilter before any load, so the drawer starts out with it.
        buildFilter();
    }

    @Override
    protected void initData() {
        // The loading dialog shown here is closed in the observer's onFinish.
        showLoading();
        loadVisitList(0);
    }

    // 抽屉中的一组: 拜访状态, 选中的项以其名称作为查询条件
    private void buildFilter() {
        HxPopLeftE status = new HxPopLeftE();
        // LeftItemId 1 is the id applyFilter looks for when reading the selected status.
        status.LeftItemId = 1;
        status.name = "拜访状态";
        String[] names = {"未拜访", "已拜访"};
        for (int i = 0; i < names.length; i++) {
            HxPopRightE item = new HxPopRightE();
            // The two items get rightItemId 0 and 1, but only their names are used as the
            // condition.
            item.rightItemId = i;
            item.name = names[i];
            status.rightEs.add(item);
        }
        mFilter.add(status);
    }

    private void applyFilter() {
        mSurveyStatus = "";
        mBeginDate = "";
        mEndDate = "";
        for (HxPopLeftE group : mFilter) {
            // A group's empty date keeps the value taken from earlier groups, so the last
            // non-empty start and end dates win.
            mBeginDate = TextUtils.isEmpty(group.StartDate) ? mBeginDate : group.StartDate;
            mEndDate = TextUtils.isEmpty(group.EndDate) ? mEndDate : group.EndDate;
            for (HxPopRightE item : group.rightEs) {
                // If more than one status item is selected, the last one in the list is used; with
                // none selected, the status stays empty.
                if (item.isSelect && group.LeftItemId == 1) {
                    mSurveyStatus = item.name;
                }
            }
        }
    }

    /**
     * A page-0 request clears the list on success before adding, while any other page appends. A
     * null result adds nothing but still counts as that page.
     */
    private void loadVisitList(final int pageIndex) {
        // The search text is trimmed, and the second condition is sent as an empty string.
        mModel.getVisitCustomerList(tvSearchContent.getText().toString().trim(), "", mSurveyStatus, mBeginDate,
                mEndDate, pageIndex, new HttpObserver<List<HouseVisitBean>>() {
                    @Override
                    public void onSuccess(List<HouseVisitBean> list) {
                        if (pageIndex == 0) {
                            mVisitList.clear();
                        }
                        if (list != null) {
                            mVisitList.addAll(list);
                        }
                        // Set only on success, so after a failed pull-up the next pull-up asks for
                        // the same page again.
                        mPageIndex = pageIndex;
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        showErrorMsg(code, e.getMessage());
                    }

                    @Override
                    public void onFinish() {
                        // Closes both the loading dialog and the pull-to-refresh header.
                        closeLoading();
                        lvResident.onRefreshComplete();
                    }
                });
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_search_content:
                tvSearchCancel.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_search_cancel:
                // Clearing the search reloads page 0 right away, without the loading dialog.
                tvSearchContent.setText("");
                tvSearchCancel.setVisibility(View.GONE);
                loadVisitList(0);
                break;
            case R.id.iv_type:
                // The current groups and selections are handed to the drawer as a JSON string
                // before it opens.
                filterSliderView.setData(JSONArray.toJSONString(mFilter));
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
        }
    }

    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled; returning false leaves other actions to
        // the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            showLoading();
            loadVisitList(0);
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled add or survey leaves the list as it is.
        if (requestCode == REQUEST_SURVEY && resultCode == RESULT_OK) {
            loadVisitList(0);
        }
    }
}
