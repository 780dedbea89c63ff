/*
 * Browses an organisation tree of departments and users and returns the user that is picked. A
 * FolderPathView holds the path that has been walked, and each folder carries its organisation id
 * as its tag. Clicking a department row pushes a folder and loads that id, and clicking a folder
 * in the path reloads that folder's id. The mode in mType (1, 2 or 3) decides the starting folder
 * and which presenter call loadData makes. The adapter binds a mixed list of DepartmentBean and
 * UserBean, and a clicked user goes back to the caller as a Serializable extra.
 */
package com.brirador.delegate.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.R;
import com.brirador.delegate.adapter.recycler.MultiRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.SimpleRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.ViewHolder;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.DepartmentBean;
import com.brirador.delegate.bean.UserBean;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.FolderPathView;
import com.brirador.delegate.widget.XTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门人员选择界面
 */
public class SelectUserActivity extends BaseActivity implements SelectUserContract.View {

    /**
     * Intent keys: the mode, the starting organisation's id and name (read only in modes 2 and 3),
     * and the key under which the picked user is returned.
     */
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_ORGANIZATION_ID = "extra_organization_id";
    public static final String EXTRA_ORGANIZATION_NAME = "extra_organization_name";
    public static final String EXTRA_RESULT_USER = "extra_result_user";

    XRecyclerView recyclerView;
    FolderPathView fpvIndicator;
    CommonTitleView titleView;

    /**
     * Ten colour strings cycled by row position to give each user avatar a background.
     */
    public static String[] mColorArr = new String[]{"#00A0E9", "#FF7016", "#4FBF9D",
            "#7AC647", "#EB6877", "#00C8E0",
            "#5E97F6", "#FF943D", "#78C06D",
            "#9A89B9"};
    private SimpleRecyclerAdapter<Object> mAdapter;
    /**
     * Mode 1 starts from the root at the fixed "公司" folder; modes 2 and 3 start from the
     * organisation passed in.
     */
    private int mType = 1;
    /**
     * Stays -1 in mode 1; in the other modes it also decides which users show a phone number.
     */
    private long mOrganizationId = -1;
    private String mOrganizationName = "";

    /**
     * Holds both DepartmentBean and UserBean items, so every use checks the type with instanceof.
     */
    private List<Object> mDepartmentList;

    @InjectPresenter
    private SelectUserPresenter mPresenter;

    @Override
    protected void initView() {
        setStatusBar(UIUtil.getColor(R.color.color_white), false);
        titleView = findViewById(R.id.title_view);
        fpvIndicator = findViewById(R.id.fpv_indicator);
        recyclerView = findViewById(R.id.recycler_view);
        mType = getIntent().getIntExtra(EXTRA_TYPE, mType);
        fpvIndicator.setRootFolder("人员选择");
        // Modes 1 and 3 tag the root folder -1, and mode 2 tags it -2; the first folder below it
        // carries the starting id.
        switch (mType) {
            case 1:
                fpvIndicator.addRootFolderTag(-1L);
                fpvIndicator.addFolder("公司", -1L);
                break;
            case 2:
                mOrganizationId = getIntent().getLongExtra(EXTRA_ORGANIZATION_ID, mOrganizationId);
                mOrganizationName = getIntent().getStringExtra(EXTRA_ORGANIZATION_NAME);
                fpvIndicator.addRootFolderTag(-2L);
                fpvIndicator.addFolder(mOrganizationName, mOrganizationId);
                break;
            case 3:
                mOrganizationId = getIntent().getLongExtra(EXTRA_ORGANIZATION_ID, mOrganizationId);
                mOrganizationName = getIntent().getStringExtra(EXTRA_ORGANIZATION_NAME);
                fpvIndicator.addRootFolderTag(-1L);
                fpvIndicator.addFolder(mOrganizationName, mOrganizationId);
                break;
        }
        fpvIndicator.setFolderItemClickListener(new FolderPathView.OnFolderItemClickListener() {
            @Override
            public void onFolderItemClick(int position, String name, Object tag, boolean isAdapter) {
                showLoading();
                // When the path view reports isAdapter, the mode's starting folder is added back
                // before loading, so the path again holds the same first folder as set up in
                // initView.
                if (isAdapter) {
                    if (mType == 1) {
                        fpvIndicator.addFolder("公司", -1L);
                    } else if (mType == 2) {
                        fpvIndicator.addFolder(mOrganizationName, mOrganizationId);
                    } else if (mType == 3) {
                        fpvIndicator.addFolder(mOrganizationName, mOrganizationId);
                    }
                }
                // The tag must be a Long, since it is unboxed here; every folder added in this
                // class is given a long id.
                long organizeId = (long) tag;
                loadData(organizeId);
            }
        });
        initXRecyclerView(recyclerView, LinearLayoutManager.VERTICAL, 1);
        initAdapter();
    }

    private void initAdapter() {
        mDepartmentList = new ArrayList<>();

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads whatever organisation the last folder in the path points to.
                long organizeId = (long) fpvIndicator.getLastTag();
                loadData(organizeId);
            }

            @Override
            public void onLoadMore() {

            }
        });
        recyclerView.setAdapter(mAdapter = new SimpleRecyclerAdapter<Object>(mContext, mDepartmentList, R.layout.adapter_select_user) {
            @Override
            protected void convert(ViewHolder holder, Object item, int position) {
                // All optional views are hidden first because holders are reused; without this, a
                // user row could keep a department's icon or arrow from an earlier bind.
                XTextView tvUserIcon = holder.getView(R.id.tv_user_icon);
                tvUserIcon.setVisibility(View.INVISIBLE);
                ImageView ivCompanyIcon = holder.getView(R.id.iv_company);
                ivCompanyIcon.setVisibility(View.INVISIBLE);
                ImageView ivArrow = holder.getView(R.id.iv_arrow);
                ivArrow.setVisibility(View.INVISIBLE);
                TextView tvMobile = holder.getView(R.id.tv_mobile);
                tvMobile.setVisibility(View.INVISIBLE);
                if (item instanceof DepartmentBean) {
                    DepartmentBean department = (DepartmentBean) item;
                    holder.setText(R.id.tv_item_name, department.organizationName);
                    holder.setText(R.id.tv_item_type, getOrganizationType(department.organizationType));
                    ivCompanyIcon.setVisibility(View.VISIBLE);
                    ivCompanyIcon.setImageResource(getOrganizationRes(department.organizationType));
                    ivArrow.setVisibility(View.VISIBLE);
                } else if (item instanceof UserBean) {
                    UserBean user = (UserBean) item;
                    holder.setText(R.id.tv_item_name, user.userName);
                    holder.setText(R.id.tv_item_type, user.organizationName);
                    tvUserIcon.setVisibility(View.VISIBLE);
                    tvUserIcon.setText(getName(user.userName));
                    // The colour is chosen by position modulo 10, so position 12 uses index 2.
                    tvUserIcon.setBackgroundColor(Color.parseColor(mColorArr[position % mColorArr.length]));
                    // The phone number is shown only for users whose organisation id equals
                    // mOrganizationId.
                    if (user.organizationId == mOrganizationId) {
                        tvMobile.setVisibility(View.VISIBLE);
                        tvMobile.setText(user.userTelephone);
                    }
                    // A null sentryName is shown as an empty string so that a reused row does not
                    // keep old text.
                    holder.setText(R.id.tv_item_sentry, user.sentryName != null ? user.sentryName : "");
                }
            }
        });
        mAdapter.setOnItemClickListener(new MultiRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // The click position is one more than the list index, so position 1 is the first
                // item.
                final Object object = mDepartmentList.get(position - 1);
                if (object instanceof DepartmentBean) {
                    final DepartmentBean department = (DepartmentBean) object;
                    fpvIndicator.addFolder(department.organizationName, department.organizationId);
                    loadData(department.organizationId);
                } else if (object instanceof UserBean) {
                    UserBean userBean = (UserBean) object;
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The user is returned with RESULT_OK and the activity closes; a department
                    // click instead goes one level deeper.
                    bundle.putSerializable(EXTRA_RESULT_USER, userBean);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    AppManager.getInstance().detachLastActivity();
                }
            }
        });
    }

    /**
     * Returns the last two characters for the avatar text: "abcd" gives "cd", "ab" stays "ab", and
     * null or empty gives "".
     */
    public static String getName(String userName) {
        if (!TextUtils.isEmpty(userName)) {
            if (userName.length() <= 2) {
                return userName;
            } else {
                return userName.substring(userName.length() - 2, userName.length());
            }
        }
        return "";
    }

    @Override
    protected void initData() {
        loadData(-1L);
    }

    private void loadData(long organizationId) {
        // The title always shows the name of the last folder in the path, which is set before the
        // request is sent.
        titleView.setTitle(fpvIndicator.getLastFolder());
        showLoading();
        switch (mType) {
            case 1:
                // In mode 1, the id -1 means the root, which has its own presenter call.
                if (organizationId == -1) {
                    mPresenter.loadRootDepartment();
                } else {
                    mPresenter.loadDepartment(organizationId);
                }
                break;
            case 2:
                // Mode 2 ignores the argument and always loads the last folder's tag.
                mPresenter.loadDepartment((long) fpvIndicator.getLastTag());
                break;
            case 3:
                // In mode 3, -1 is replaced by the starting organisation's id, so the first load
                // from initData opens that organisation.
                if (organizationId == -1)
                    mPresenter.loadDepartment(mOrganizationId);
                else
                    mPresenter.loadDepartment(organizationId);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_user;
    }

    @Override
    public void onLoadRootDepartmentSuccess(List<Object> departmentList) {
        mDepartmentList.clear();
        mDepartmentList.addAll(departmentList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHttpFinish() {
        recyclerView.refreshComplete();
    }

    @Override
    public void onBackPressed() {
        // While the path holds more than two folders, back removes only the last folder; with two
        // or fewer, the activity handles back as usual.
        if (fpvIndicator.getFolderSize() > 2) {
            fpvIndicator.removeLastFolder();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Maps the organisation type codes 0, 1, 2 and 20 to display labels; any other code gives an
     * empty label.
     */
    private String getOrganizationType(int type) {
        switch (type) {
            case 0:
                return "集团";
            case 1:
                return "公司";
            case 2:
                return "部门";
            case 20:
                return "虚拟组织";
            default:
                return "";
        }
    }

    /**
     * Types 0 and 1 share the company icon and types 2 and 20 share the department icon; any other
     * type returns 0, which is not a drawable id.
     */
    private int getOrganizationRes(int type) {
        switch (type) {
            case 0:
            case 1:
                return R.drawable.wo_icon_company;
            case 2:
            case 20:
                return R.drawable.wo_icon_department;
            default:
                return 0;
        }
    }
}
