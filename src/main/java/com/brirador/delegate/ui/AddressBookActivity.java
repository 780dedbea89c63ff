/*
 * Screen for picking one user. It lists frequently used contacts from the presenter and offers
 * search, company, department and project entry points that open pickers for a result. An
 * organization id in the launching intent switches the header to a single project row and loads
 * that organization's info. Without one, the company and department rows are shown. However the
 * user is chosen, by tapping a row here or as a result returned from a picker, setSelectUserResult
 * reports it to the presenter, returns it to the caller with RESULT_OK and detaches the screen
 * through AppManager. Presenter callbacks fill the list and the project title.
 */
package com.brirador.delegate.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.R;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.DepartmentBean;
import com.brirador.delegate.bean.UserBean;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.ListViewOnScrollView;
import com.brirador.delegate.widget.XTextView;

import java.util.ArrayList;
import java.util.List;

public class AddressBookActivity extends BaseActivity implements AddressBookContract.View {

    /**
     * EXTRA_RESULT_USER is used both to read the user that child pickers return and to return this
     * screen's own result.
     */
    public static final String EXTRA_ORGANIZATION_ID = "extra_organization_id";
    public static final String EXTRA_RESULT_USER = "extra_result_user";

    /**
     * These are request codes given to startActivityForResult and matched in onActivityResult, not
     * result codes.
     */
    private static final int RESULT_SEARCH_SUCCESS = 1011;
    private static final int RESULT_SELECT_USER_SUCCESS = 1012;
    private static final int RESULT_SELECT_DEPARTMENT_USER_SUCCESS = 1013;
    private static final int RESULT_SELECT_PROJECT_USER_SUCCESS = 1014;


    @BindView(R.id.title_view)
    CommonTitleView titleView;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.rl_company)
    RelativeLayout rlCompany;
    @BindView(R.id.rl_department)
    RelativeLayout rlDepartment;
    @BindView(R.id.list_view)
    ListViewOnScrollView listView;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.rl_project)
    RelativeLayout rlProject;
    @BindView(R.id.tv_project)
    TextView tvProject;
    @InjectPresenter
    private AddressBookPresenter mPresenter;

    private SimpleListAdapter<UserBean> mAdapter;
    /**
     * Owned by the adapter as its data. It is changed in place and never replaced, so the adapter
     * keeps seeing the current rows.
     */
    private List<UserBean> mUserList;
    /**
     * 0 means the launching intent carried no organization id.
     */
    private long mOrganizationId;
    /**
     * Stays null until organization info with a non-empty name arrives. The project row's tap and
     * setDepartmentTitle depend on it.
     */
    private DepartmentBean mDepartmentInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_book;
    }

    @Override
    protected void initView() {
        setStatusBar(UIUtil.getColor(R.color.color_white), false);
    }

    private void initAdapter() {
        listView.setEmptyView(tvEmpty);
        mUserList = new ArrayList<>();
        mAdapter = new SimpleListAdapter<UserBean>(mContext, mUserList, R.layout.adapter_select_user) {
            @Override
            public void convert(ViewHolder helper, UserBean item, int position) {
                // List rows are reused, so every optional view is hidden first and then shown only
                // for the rows that need it.
                XTextView tvUserIcon = helper.getView(R.id.tv_user_icon);
                tvUserIcon.setVisibility(View.INVISIBLE);

                ImageView ivCompany = helper.getView(R.id.iv_company);
                ivCompany.setVisibility(View.INVISIBLE);

                ImageView ivArrow = helper.getView(R.id.iv_arrow);
                ivArrow.setVisibility(View.INVISIBLE);

                TextView tvMobile = helper.getView(R.id.tv_mobile);
                tvMobile.setVisibility(View.INVISIBLE);

                helper.setText(R.id.tv_item_name, item.userName);
                helper.setText(R.id.tv_item_type, item.organizationName);

                String userName = SelectUserActivity.getName(item.userName);
                // The avatar color cycles by row position. With a 5-entry color array, for
                // example, position 7 uses index 7 % 5 = 2.
                int color = Color.parseColor(SelectUserActivity.mColorArr[position % SelectUserActivity.mColorArr.length]);
                tvUserIcon.setVisibility(View.VISIBLE);
                tvUserIcon.setText(userName);
                tvUserIcon.setBackgroundColor(color);

                // The phone number is shown only for users in the same organization as the one
                // passed in. When no id was given, that means users whose organizationId is 0.
                if (item.organizationId == mOrganizationId) {
                    tvMobile.setVisibility(View.VISIBLE);
                    tvMobile.setText(item.userTelephone);
                }

                // A null sentry becomes an empty string, so a reused row does not keep the
                // previous user's text.
                String sentryName = item.sentryName != null ? item.sentryName : "";
                helper.setText(R.id.tv_item_sentry, sentryName);
            }
        };
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserBean userBean = mUserList.get(position);
                setSelectUserResult(userBean);
            }
        });
    }

    @Override
    protected void initData() {
        // The default of 0 doubles as "absent", and that is what the branch below tests.
        mOrganizationId = getIntent().getLongExtra(EXTRA_ORGANIZATION_ID, 0);
        // The adapter and list must exist before any load starts, because the presenter callbacks
        // write into both.
        initAdapter();
        if (mOrganizationId != 0) {
            showProject();
            loadOrganizationInfo(mOrganizationId);
        } else {
            showCompanyAndDepartment();
        }
        // The frequently used list loads in both modes.
        loadCommonUseUser();
    }

    private void showCompanyAndDepartment() {
        rlCompany.setVisibility(View.VISIBLE);
        rlDepartment.setVisibility(View.VISIBLE);
        rlProject.setVisibility(View.GONE);
    }

    private void showProject() {
        rlCompany.setVisibility(View.GONE);
        rlDepartment.setVisibility(View.GONE);
        rlProject.setVisibility(View.VISIBLE);
    }

    private void loadCommonUseUser() {
        showLoading();
        mPresenter.loadCommonUseUser();
    }

    private void loadOrganizationInfo(long organizationId) {
        showLoading();
        mPresenter.loadOrganizationInfo(organizationId);
    }

    private void setDepartmentTitle() {
        // Callers must ensure mDepartmentInfo is non-null; the only caller runs right after it is
        // assigned.
        tvProject.setText(mDepartmentInfo.organizationName);
    }

    @OnClick({R.id.ll_search, R.id.rl_company, R.id.rl_department, R.id.rl_project})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_search:
                Intent intent1 = new Intent(mContext, SearchActivity.class);
                intent1.putExtra("extra_search_type", 2);
                startActivityForResult(intent1, RESULT_SEARCH_SUCCESS);
                break;
            // SelectUserActivity receives extra_type 1 here, 2 from the department path and 3 from
            // the project row.
            case R.id.rl_company:
                Intent intent2 = new Intent(mContext, SelectUserActivity.class);
                intent2.putExtra("extra_type", 1);
                startActivityForResult(intent2, RESULT_SELECT_USER_SUCCESS);
                break;
            case R.id.rl_department:
                // The department picker needs the current user's organization, so this first
                // fetches the user, and onLoadUserInfoSuccess opens the picker.
                showLoading();
                mPresenter.loadUserInfo(LocalManager.getInstance().getWoUserId());
                break;
            case R.id.rl_project:
                if (mDepartmentInfo == null) {
                    break;
                }
                Intent intent3 = new Intent(mContext, SelectUserActivity.class);
                intent3.putExtra("extra_type", 3);
                // Until mDepartmentInfo is loaded the tap does nothing. It is set only when the
                // organization info returns a non-empty name.
                intent3.putExtra("extra_organization_id", mDepartmentInfo.organizationId);
                intent3.putExtra("extra_organization_name", mDepartmentInfo.organizationName);
                startActivityForResult(intent3, RESULT_SELECT_PROJECT_USER_SUCCESS);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers are ignored, and the user stays on this screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_SEARCH_SUCCESS:
                case RESULT_SELECT_USER_SUCCESS:
                case RESULT_SELECT_DEPARTMENT_USER_SUCCESS:
                case RESULT_SELECT_PROJECT_USER_SUCCESS:
                    // All four request codes carry the chosen user under the same key and are
                    // handled the same way.
                    UserBean user = (UserBean) data.getSerializableExtra(EXTRA_RESULT_USER);
                    setSelectUserResult(user);
                    break;
            }
        }
    }

    /**
     * Common end point for every way of choosing a user: a list tap and each picker result.
     */
    private void setSelectUserResult(UserBean user) {
        mPresenter.updateCommonUseUser(user);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_RESULT_USER, user);
        intent.putExtras(bundle);
        // The result is set before the screen is detached, so it is already in place when control
        // returns to the caller.
        setResult(RESULT_OK, intent);
        AppManager.getInstance().detachLastActivity();
    }

    @Override
    public void onLoadCommonUseUserSuccess(List<UserBean> userList) {
        // Clearing and refilling the adapter's own list, instead of assigning a new one, is what
        // lets notifyDataSetChanged show the new rows.
        mUserList.clear();
        mUserList.addAll(userList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadUserInfoSuccess(UserBean userBean) {
        Intent intent2 = new Intent(mContext, SelectUserActivity.class);
        // Reuses RESULT_SELECT_USER_SUCCESS as the request code, so the department picker's result
        // is handled exactly like the company picker's.
        intent2.putExtra("extra_type", 2);
        intent2.putExtra("extra_organization_id", userBean.organizationId);
        intent2.putExtra("extra_organization_name", userBean.organizationName);
        startActivityForResult(intent2, RESULT_SELECT_USER_SUCCESS);
    }

    @Override
    public void onLoadOrganizationInfoSuccess(DepartmentBean departmentBean) {
        // A null response is ignored silently. An empty name shows a toast and leaves
        // mDepartmentInfo null, so the project row stays inert.
        if (departmentBean == null) {
            return;
        }
        if (departmentBean.organizationName != null && !departmentBean.organizationName.isEmpty()) {
            mDepartmentInfo = departmentBean;
            setDepartmentTitle();
            mAdapter.notifyDataSetChanged();
        } else {
            ToastUtil.show("组织名称不存在");
        }
    }
}
