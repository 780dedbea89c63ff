/*
 * Provides the main screen's four tab fragments. The first two are chosen when the pager asks for
 * them: one by whether LocalStoreSingleton.V10_SERVER_URL is empty, the other by
 * GlobalApplication.isCompanyGuoXin().
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brirador.wygljava.V10.ui.V10MainFragment;
import com.brirador.wygljava.V10.ui.V10ToDoFragment;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.fragment.ColleagueFragment;
import com.brirador.wygljava.fragment.MyFragment;
import com.brirador.wygljava.fragment.NewUI201801.NeedToDoGXFragment;
import com.brirador.wygljava.fragment.NewUI201801.NeedToDoNewFragment;

/**
 * 主界面的四个页签: 要事 (V10 服务器为我的待办), 工作 (国信为我的待办), 同事, 我的.
 */
public class MainActivityOfStateAdapter extends FragmentStatePagerAdapter {

    public MainActivityOfStateAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // An empty V10 server URL gives NeedToDoNewFragment; any other value gives
                // V10ToDoFragment.
                return LocalStoreSingleton.V10_SERVER_URL.isEmpty() ? new NeedToDoNewFragment() : new V10ToDoFragment();
            case 1:
                // When isCompanyGuoXin() is true this tab is NeedToDoGXFragment, otherwise
                // V10MainFragment.
                return GlobalApplication.getInstance().isCompanyGuoXin() ? new NeedToDoGXFragment() : new V10MainFragment();
            case 2:
                return new ColleagueFragment();
            // The default branch covers position 3, the last of the four tabs.
            default:
                return new MyFragment();
        }
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem, or tabs would repeat MyFragment.
        return 4;
    }
}
