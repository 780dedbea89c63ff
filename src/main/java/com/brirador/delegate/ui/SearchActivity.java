/*
 * A keyword search screen that loads results page by page into one shared list and handles a tap
 * according to the item's type. The search button, pull-to-refresh and load-more all call
 * search(). The first two reset mPageNum to 1 so the next answer replaces the list, while
 * load-more uses the page number that the previous answer advanced. search() calls
 * DelegateModel.searchUser or searchOrder depending on mType, and both answers are read as a
 * WOWrapperOrderBean page of plain objects, so the adapter and the click handler branch on
 * UserBean versus WorkOrderBean. A picked user becomes the activity result, and a tapped order
 * opens the class named in the intent.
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
import com.brirador.delegate.bean.UserBean;
import com.brirador.delegate.bean.work_order.WOWrapperOrderBean;
import com.brirador.delegate.bean.work_order.WorkOrderBean;
import com.brirador.delegate.bean.work_order.type.WOMenuType;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.XTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches by keyword. Type 2 searches users and returns the picked UserBean under
 * EXTRA_RESULT_USER; type 3 searches the work orders of a menu (extra_code, extra_status,
 * extra_is_read_only, as the order list passes them) and opens the tapped one in extra_target.
 */
public class SearchActivity extends BaseActivity {

    public static final String EXTRA_SEARCH_TYPE = "extra_search_type";
    public static final String EXTRA_RESULT_USER = "extra_result_user";
    public static final int TYPE_USER = 2;
    public static final int TYPE_ORDER = 3;

    private XRecyclerView recyclerView;
    private EditText etSearch;
    private SimpleRecyclerAdapter<Object> mAdapter;
    private final List<Object> mResultList = new ArrayList<>();
    private final DelegateModel mModel = new DelegateModel();
    private int mType;
    /**
     * The keyword of the last accepted search. Refresh and load-more reuse it without rereading
     * the field, so text edited after the search tap takes effect only on the next tap.
     */
    private String mKey;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_common;
    }

    @Override
    protected void initView() {
        setStatusBar(UIUtil.getColor(R.color.color_white), false);
        // Without the extra the screen searches users, and search() also takes the user path for
        // any value other than TYPE_ORDER.
        mType = getIntent().getIntExtra(EXTRA_SEARCH_TYPE, TYPE_USER);
        CommonTitleView titleView = findViewById(R.id.title_view);
        titleView.setTitle(mType == TYPE_ORDER ? "搜索工单" : "搜索人员");
        etSearch = findViewById(R.id.et_search);
        etSearch.setHint(mType == TYPE_ORDER ? "请输入工单号或内容" : "请输入姓名");
        findViewById(R.id.tv_search).setOnClickListener(v -> {
            mKey = etSearch.getText().toString().trim();
            // An empty keyword starts no request, and the field's hint is shown as the prompt.
            if (TextUtils.isEmpty(mKey)) {
                ToastUtil.show(etSearch.getHint().toString());
                return;
            }
            // A new keyword starts from page 1, so onSuccess clears the old results before adding
            // the new ones.
            mPageNum = 1;
            search();
        });

        recyclerView = findViewById(R.id.recycler_view);
        initXRecyclerView(recyclerView, 1, REFRESH_ALL);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPageNum = 1;
                search();
            }

            @Override
            public void onLoadMore() {
                // Uses mPageNum as the last answer left it; onSuccess moves it forward only when
                // another page exists.
                search();
            }
        });
        recyclerView.setAdapter(mAdapter = new SimpleRecyclerAdapter<Object>(mContext, mResultList, R.layout.adapter_select_user) {
            @Override
            protected void convert(ViewHolder holder, Object item, int position) {
                XTextView tvUserIcon = holder.getView(R.id.tv_user_icon);
                // The icon is hidden first because row views are recycled; without this, an order
                // row could keep the icon of a user bound earlier.
                tvUserIcon.setVisibility(View.INVISIBLE);
                if (item instanceof UserBean) {
                    UserBean user = (UserBean) item;
                    holder.setText(R.id.tv_item_name, user.userName);
                    holder.setText(R.id.tv_item_type, user.organizationName);
                    holder.setText(R.id.tv_item_sentry, user.sentryName != null ? user.sentryName : "");
                    tvUserIcon.setVisibility(View.VISIBLE);
                    tvUserIcon.setText(SelectUserActivity.getName(user.userName));
                    // Colors cycle by row position; for example, with a 5-entry color array,
                    // position 7 takes index 2.
                    tvUserIcon.setBackgroundColor(android.graphics.Color.parseColor(
                            SelectUserActivity.mColorArr[position % SelectUserActivity.mColorArr.length]));
                } else {
                    // Any item that is not a UserBean is cast to WorkOrderBean, so the page is
                    // expected to hold only these two types.
                    WorkOrderBean order = (WorkOrderBean) item;
                    // A null title leaves only the number and a trailing space; for example,
                    // number "W12" with no title shows "W12 ".
                    holder.setText(R.id.tv_item_name, order.servicesNo + " " + (order.title != null ? order.title : ""));
                    holder.setText(R.id.tv_item_type, order.content);
                    holder.setText(R.id.tv_item_sentry, order.serviceStatusName);
                }
            }
        });
        mAdapter.setEmptyLayout(R.layout.layout_recycler_empty);
        mAdapter.setEmptyText("没有搜索结果");
        mAdapter.setOnItemClickListener(new MultiRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Positions count the list's header, hence position - 1.
                Object item = mResultList.get(position - 1);
                if (item instanceof UserBean) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(EXTRA_RESULT_USER, (UserBean) item);
                    intent.putExtras(bundle);
                    // The result is set before the screen is left, which is what lets the caller
                    // receive the UserBean.
                    setResult(RESULT_OK, intent);
                    AppManager.getInstance().detachLastActivity();
                } else {
                    openOrder((WorkOrderBean) item);
                }
            }
        });
    }

    private void openOrder(WorkOrderBean order) {
        try {
            // extra_target must hold a fully qualified activity class name; a name that cannot be
            // found is only printed, and nothing opens.
            Intent intent = new Intent(mContext, Class.forName(getIntent().getStringExtra("extra_target")));
            intent.putExtra("extra_order_id", order.id);
            intent.putExtra("extra_collaborator_detail_id", order.collaboratorDetailId);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
    }

    private void search() {
        showLoading();
        HttpObserver<WOWrapperOrderBean<Object>> observer = new HttpObserver<WOWrapperOrderBean<Object>>() {
            @Override
            public void onSuccess(WOWrapperOrderBean<Object> page) {
                // Page 1 replaces the list and later pages are appended. Example: page 1 returns
                // 20 items with hasNextPage true, so 20 rows show and mPageNum becomes 2;
                // load-more then fetches page 2 and appends it.
                if (mPageNum == 1) {
                    mResultList.clear();
                }
                // A null page counts as the last page, so IS_NO_MORE is set to true and mPageNum
                // stays where it is.
                boolean hasNextPage = page != null && page.hasNextPage;
                if (page != null && page.list != null) {
                    mResultList.addAll(page.list);
                }
                if (hasNextPage) {
                    mPageNum++;
                }
                recyclerView.setTag(IS_NO_MORE, !hasNextPage);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String code, Throwable e) {
                showErrorMsg(code, e.getMessage());
            }

            @Override
            public void onFinish() {
                closeLoading();
                // Ends both the loading dialog and the list's pull or load-more indicator that
                // started this request.
                refreshComplete(recyclerView);
            }
        };
        if (mType == TYPE_ORDER) {
            // The order search reuses the menu code, read-only flag and status that the order list
            // placed in the intent, so it searches the same list that screen showed, within the
            // stored work-order precinct.
            mModel.searchOrder(LocalManager.getInstance().getWOPrecinctId(), mKey,
                    WOMenuType.getMenuByCode(getIntent().getStringExtra("extra_code")),
                    getIntent().getBooleanExtra("extra_is_read_only", false),
                    getIntent().getStringExtra("extra_status"), mPageNum, mPageSize, observer);
        } else {
            mModel.searchUser(mKey, mPageNum, mPageSize, observer);
        }
    }
}
