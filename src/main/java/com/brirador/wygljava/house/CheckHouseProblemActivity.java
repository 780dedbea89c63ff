package com.brirador.wygljava.house;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.house.fragment.CheckHouseProblemListFragment;
import com.brirador.wygljava.house.type.CheckStage;

/**
 * 验房问题
 * Hosts the problem list: from the menu (7770G-I) the problems the user has to deal with, from the
 * progress screen the problems of one batch.
 */
public class CheckHouseProblemActivity extends BaseActivity {
    public static final String EXTRA_IS_NEED_DEAL = "extra_is_need_deal";

    CommonTitleView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_house_problem;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.title_view);
        CheckStage checkStage = (CheckStage) getIntent().getSerializableExtra(CheckHouseProblemListFragment.EXTRA_CHECK_STAGE);
        boolean isNeedDeal = getIntent().getBooleanExtra(EXTRA_IS_NEED_DEAL, false);
        // The list, the problem detail and its actions read this from the store.
        LocalManager.getInstance().storeCheckHouseIsNeedDeal(isNeedDeal);
        titleView.setTitle(checkStage.getName() + (isNeedDeal ? "整改" : "问题"));

        Bundle arguments = new Bundle(getIntent().getExtras());
        arguments.putBoolean("extra_is_mend", isNeedDeal);
        CheckHouseProblemListFragment fragment = new CheckHouseProblemListFragment();
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
    }

    @Override
    protected void initData() {
    }

    /**
     * 打开筛选
     */
    public void openDrawer() {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.openDrawer(Gravity.END);
    }
}
