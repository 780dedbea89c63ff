/*
 * Fetches the V10 menu tree for the stored account and converts it into the older work-menu
 * entities. loadMenus is asynchronous and fills menuBeanList when the response arrives;
 * onLoadSuccess reads that list synchronously, so it returns an empty list until a response has
 * succeeded. Each top-level V10MenuBean becomes a SuperWorkMenuE holding a WorkMenuE for each
 * child, and convertIconIndex maps known V10 icon codes to the old icon names.
 */
package com.brirador.wygljava.V10.logic;

import android.content.res.Resources;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.adapter.recycler.MultiRecyclerAdapter;
import com.brirador.delegate.bean.V10.AccountInfoBean;
import com.brirador.delegate.bean.V10.V10MenuBean;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.wygljava.V10.ui.V10Model;
import com.brirador.wygljava.agent.data.entity.work.SuperWorkMenuE;
import com.brirador.wygljava.agent.data.entity.work.WorkMenuE;

import java.util.ArrayList;
import java.util.List;

public class V10HomeFragmentLogic {
    private final ActivityProvider activityProvider;
    private MultiRecyclerAdapter<String> mAdapter;
    private final List<V10MenuBean> menuBeanList = new ArrayList<>();

    public V10HomeFragmentLogic(ActivityProvider activityProvider) {
        this.activityProvider = activityProvider;
    }

    /**
     * Requires account info stored by a prior login. Each successful response replaces the
     * contents of menuBeanList.
     */
    public void loadMenus() {
        AccountInfoBean accountInfo = LocalManager.getInstance().getAccountInfo();
        V10Model v10Model = new V10Model();
        v10Model.loadMenus(accountInfo.UserId, accountInfo.organizationId, accountInfo.enterpriseId, accountInfo.UserName, new HttpObserver<List<V10MenuBean>>() {
            @Override
            public void onSuccess(List<V10MenuBean> v10MenuBeans) {
                // Clearing before adding keeps repeated loads from duplicating menus; a failed
                // request leaves the previous list in place.
                menuBeanList.clear();
                menuBeanList.addAll(v10MenuBeans);
            }

            @Override
            public void onFailure(String s, Throwable e) {
                LogUtil.d("获取 V10 菜单接口失败：" + e.getMessage());
            }
        });
    }

    public List<SuperWorkMenuE> onLoadSuccess() {
        List<SuperWorkMenuE> superMenuList = new ArrayList<>();
        for (V10MenuBean bean : menuBeanList) {
            SuperWorkMenuE superMenuE = new SuperWorkMenuE();
            superMenuE.ModuleID = bean.MenuID;
            superMenuE.ModuleName = bean.MenuName;
            List<V10MenuBean> itemList = bean.childMenus;
            // childMenus must be non-null for each top-level menu, or the loop throws
            // NullPointerException.
            for (V10MenuBean itemBean : itemList) {
                WorkMenuE itemE = new WorkMenuE();
                // Converted entries start out not pinned to the top work area.
                itemE.IsAddToTopWork = 0;
                itemE.FatherMenuID = itemBean.FatherMenuID;
                // MenuID keeps the raw V10 code, for example "7705A", while IconIndex gets the
                // mapped name below.
                itemE.MenuID = itemBean.IconIndex;
                // 将 V10 图标编号转为旧版 APP 的 IconIndex 值
                convertIconIndex(itemE, itemBean.IconIndex);
                itemE.MenuName = itemBean.MenuName;
                superMenuE.list.add(itemE);
            }
            superMenuList.add(superMenuE);
        }
        return superMenuList;
    }

    /**
     * Maps in two steps, code to index and then index to name: "7732A" gives 2 and then
     * "menu_quality". An unknown code leaves i at -1 and IconIndex unchanged, and a null code
     * makes the string switch throw NullPointerException.
     */
    private void convertIconIndex(WorkMenuE menu, String iconIndex) {
        int i = -1;
        switch (iconIndex) {
            case "7710D":
                i = 0;
                break;
            case "7705A":
                i = 1;
                break;
            case "7732A":
                i = 2;
                break;
            case "7732C":
                i = 3;
                break;
        }

        switch (i) {
            case 0:
                menu.IconIndex = "OwnersRepairIcon";
                break;
            case 1:
                menu.IconIndex = "menu_charge";
                break;
            case 2:
                menu.IconIndex = "menu_quality";
                break;
            case 3:
                menu.IconIndex = "menu_equip";
                break;
        }
    }

    public interface ActivityProvider {
        Resources getResources();

        String getString(int resId);
    }

    public interface Consumer {
        void accept();
    }

}
