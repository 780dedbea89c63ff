/*
 * Shows the check-house menus grouped into up to three stage rows, each with a grid of items, and
 * opens the matching screen when an item is tapped. Whether LocalManager.V10_SERVER_URL is empty
 * picks the load path. When it is empty, loadMenu runs first, its result is parsed, then ssoLogin
 * runs and, after that, the count request. Otherwise ssoLogin runs first, then loadCheckHouseMenu,
 * whose result is parsed before the counts load. Counts are written into menus held in mMenuMap,
 * so they only show once parseMenu has filled it, and each successful login also stores the custom
 * work-order parameters in LocalManager.
 */
package com.brirador.wygljava.house;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.work_order.WOCustomParamBean;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.house.db.CheckHouseDb;
import com.brirador.wygljava.house.type.CheckStage;
import com.brirador.wygljava.sdk.bean.CheckMenuBean;
import com.brirador.wygljava.sdk.bean.MenuBean;
import com.brirador.wygljava.sdk.bean.MenuCountBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 验房管理
 */
public class CheckHouseMenuActivity extends BaseActivity implements CheckHouseMenuContract.View {

    CommonTitleView titleView;
    ListView listView;

    @InjectPresenter
    private CheckHouseMenuPresenter mPresenter;

    /**
     * One inner list per stage, in fixed stage order; parseMenu only adds non-empty lists, which
     * the row adapter needs because it reads the first item of each.
     */
    private List<List<MenuBean>> mMenuList = new ArrayList<>();

    /**
     * 按菜单ID缓存菜单，用于更新角标
     */
    private Map<String, MenuBean> mMenuMap = new HashMap<>();

    private SimpleListAdapter<List<MenuBean>> mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_house_menu;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.title_view);
        listView = findViewById(R.id.list_view);
        titleView.setTitle("验房管理");
        initAdapter();
    }

    @Override
    protected void initData() {
        // Picks the load path; the V10 path starts with login, the other starts with the menu
        // request.
        if (!LocalManager.V10_SERVER_URL.isEmpty()) {
            mPresenter.ssoLogin("");
        } else {
            // The loading view is only shown on this path; the presenter's menu callbacks close it
            // on success or failure.
            showLoading();
            mPresenter.loadMenu();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onSSOLoginSuccess() {
        // 加载其他业务待办数
        // On the V10 path the counts load once the check-house menu is parsed.
        if (LocalManager.V10_SERVER_URL.isEmpty()) {
            mPresenter.loadRealEstateServicesCount();
        }

        if (!LocalManager.V10_SERVER_URL.isEmpty()) {
            mPresenter.loadCheckHouseMenu();
        }
        // Runs after every successful login on both paths, independent of the menu and count
        // requests.
        loadCustomParamList();
    }

    @Override
    public void onLoadMenuSuccess(List<MenuBean> menuList) {
        // Parsing happens before login, so on this path the counts requested in onSSOLoginSuccess
        // find their menus already in mMenuMap.
        parseMenu(menuList);
        mPresenter.ssoLogin("");
    }

    @Override
    public void onLoadRealEstateServicesCountSuccess(List<MenuCountBean> menuCountList) {
        // An empty list returns without refreshing, so any earlier badges stay as they were.
        if (menuCountList.isEmpty()) {
            return;
        }

        for (MenuCountBean menuCountBean : menuCountList) {
            switch (menuCountBean.RecordType) {
                case "91":
                    MenuBean checkTheDetailsRecheck = mMenuMap.get("7770G");
                    if (checkTheDetailsRecheck != null) {
                        checkTheDetailsRecheck.IconMendBadgeCount = menuCountBean.UnReadCount;
                    }
                    MenuBean checkTheDetails = mMenuMap.get("7770A");
                    if (checkTheDetails != null) {
                        checkTheDetails.IconCount = menuCountBean.waitRecheckCount;
                    }
                    break;
                case "92":
                    MenuBean checkAdvanceDeliveryRecheck = mMenuMap.get("7770H");
                    if (checkAdvanceDeliveryRecheck != null) {
                        checkAdvanceDeliveryRecheck.IconMendBadgeCount = menuCountBean.UnReadCount;
                    }
                    MenuBean checkAdvanceDelivery = mMenuMap.get("7770B");
                    if (checkAdvanceDelivery != null) {
                        checkAdvanceDelivery.IconCount = menuCountBean.waitRecheckCount;
                    }
                    break;
                case "93":
                    MenuBean checkFocusOnDeliveringRecheck = mMenuMap.get("7770I");
                    if (checkFocusOnDeliveringRecheck != null) {
                        checkFocusOnDeliveringRecheck.IconMendBadgeCount = menuCountBean.UnReadCount;
                    }
                    MenuBean checkFocusOnDelivering = mMenuMap.get("7770C");
                    if (checkFocusOnDelivering != null) {
                        checkFocusOnDelivering.IconCount = menuCountBean.waitRecheckCount;
                    }
                    break;
            }
        }

        // Refreshing rebuilds each row's grid adapter in convert, which is how the new badge
        // counts reach the screen.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 加载到的验房菜单
     */
    @Override
    public void onLoadCheckMenuSuccess(List<CheckMenuBean> menuList) {
        List<MenuBean> menuBeanList = new ArrayList<>();
        for (CheckMenuBean checkMenuBean : menuList) {
            // The server's name for 7770A renames the CheckTheDetails stage before parseMenu runs,
            // so the first row's title and its items' stage name use that name.
            if ("7770A".equals(checkMenuBean.resourcebuttonCode)) {
                CheckStage.CheckTheDetails.setName(checkMenuBean.resourcebuttonName);
            }

            // The button code becomes the MenuID, which parseMenu, the icons and the click
            // handling all switch on.
            menuBeanList.add(new MenuBean(checkMenuBean.resourcebuttonCode, checkMenuBean.resourcebuttonName));
        }

        parseMenu(menuBeanList);
        // Counts are requested after parsing so they find their menus in mMenuMap.
        mPresenter.loadRealEstateServicesCount();
    }

    private void initAdapter() {
        mAdapter = new SimpleListAdapter<List<MenuBean>>(mContext, mMenuList, R.layout.adapter_check_house_menu) {
            @Override
            public void convert(ViewHolder holder, final List<MenuBean> data, int position) {
                // The row title comes from the first item, so every item in a row is expected to
                // carry the same CheckHouseStageName, as parseMenu sets it.
                holder.setText(R.id.tv_model_name, data.get(0).CheckHouseStageName);
                GridView gvMenu = holder.getView(R.id.gv_menu);
                // A new grid adapter is made on each bind, so the grid always reflects the current
                // badge counts in the MenuBeans.
                initMenuDetail(data, gvMenu);
                gvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // This position is the grid cell's position within the row, not the row's
                        // position.
                        onMenuClick(data.get(position));
                    }
                });
            }

            /**
             * 填充菜单小项
             */
            private void initMenuDetail(List<MenuBean> menuList, GridView gvMenu) {
                SimpleListAdapter<MenuBean> menuDetailAdapter = new SimpleListAdapter<MenuBean>(mContext, menuList, R.layout.adapter_check_house_menu_detail) {
                    @Override
                    public void convert(ViewHolder holder, MenuBean data, int position) {
                        holder.setText(R.id.tv_menu, data.MenuName);
                        holder.setVisible(R.id.tv_number, View.GONE);
                        // The icon is chosen by MenuID; any other ID keeps the layout's default
                        // image.
                        switch (data.MenuID) {
                            case "7770A":
                            case "7770B":
                            case "7770C":
                                holder.setImageRes(R.id.iv_menu, R.drawable.menu_checkhouse_detail);
                                break;
                            case "7770D":
                            case "7770E":
                            case "7770F":
                                holder.setImageRes(R.id.iv_menu, R.drawable.menu_checkhouse_detailrecheck);
                                break;
                            case "7770G":
                            case "7770H":
                            case "7770I":
                                holder.setImageRes(R.id.iv_menu, R.drawable.menu_checkhouse_mend);
                                if (data.IconMendBadgeCount > 0) {
                                    holder.setVisible(R.id.tv_number, View.VISIBLE).setText(data.IconMendBadgeCount + "");
                                }
                                break;
                        }
                    }
                };
                gvMenu.setAdapter(menuDetailAdapter);
            }
        };

        listView.setAdapter(mAdapter);
    }

    /**
     * 解析菜单并按阶段分组
     */
    private void parseMenu(List<MenuBean> menuList) {
        // Rebuilds the rows from scratch and resets the edit-mode flag, which only a 7770J entry
        // turns back on. For example, input A, H, J and an ID without the 7770 prefix gives two
        // rows, CheckTheDetails with A and the advance-delivery row with H, sets edit mode to
        // true, and drops the last ID. A J entry itself never becomes a grid item.
        mMenuList.clear();

        LocalManager.getInstance().storeCheckHouseIsEditModel(false);

        if (null == menuList || menuList.isEmpty()) {
            // Refreshing even on empty input clears rows left over from an earlier load.
            mAdapter.notifyDataSetChanged();
            return;
        }

        List<MenuBean> checkTheDetailsList = new ArrayList<>();
        List<MenuBean> checkAdvanceDeliveryList = new ArrayList<>();
        List<MenuBean> checkFocusOnDeliveringList = new ArrayList<>();

        for (MenuBean menuBean : menuList) {
            // IDs without the prefix are skipped, and prefixed IDs not listed in the switch fall
            // through and are ignored too.
            if (!menuBean.MenuID.startsWith("7770")) {
                continue;
            }

            switch (menuBean.MenuID) {
                case "7770A":
                case "7770D":
                case "7770G":
                    // The first stage takes its name from CheckStage, which the V10 path may have
                    // renamed; the other two stages use fixed literals.
                    menuBean.CheckHouseStageName = CheckStage.CheckTheDetails.getName();
                    checkTheDetailsList.add(menuBean);
                    // Only the A/B/C and G/H/I menus are stored in the map, matching the keys the
                    // count handler looks up.
                    if (menuBean.MenuID.equals("7770G")) {
                        mMenuMap.put("7770G", menuBean);
                    } else if (menuBean.MenuID.equals("7770A")) {
                        mMenuMap.put("7770A", menuBean);
                    }
                    break;
                case "7770B":
                case "7770E":
                case "7770H":
                    menuBean.CheckHouseStageName = "预交付";
                    checkAdvanceDeliveryList.add(menuBean);
                    if (menuBean.MenuID.equals("7770H")) {
                        mMenuMap.put("7770H", menuBean);
                    } else if (menuBean.MenuID.equals("7770B")) {
                        mMenuMap.put("7770B", menuBean);
                    }
                    break;
                case "7770C":
                case "7770F":
                case "7770I":
                    menuBean.CheckHouseStageName = "正式交付";
                    checkFocusOnDeliveringList.add(menuBean);
                    if (menuBean.MenuID.equals("7770I")) {
                        mMenuMap.put("7770I", menuBean);
                    } else if (menuBean.MenuID.equals("7770C")) {
                        mMenuMap.put("7770C", menuBean);
                    }
                    break;
                case "7770J":
                    // 是否可编辑模式
                    LocalManager.getInstance().storeCheckHouseIsEditModel(true);
                    break;
            }
        }

        // Rows always come out in this stage order whatever the input order, and stages with no
        // items get no row.
        if (!checkTheDetailsList.isEmpty()) {
            mMenuList.add(checkTheDetailsList);
        }
        if (!checkAdvanceDeliveryList.isEmpty()) {
            mMenuList.add(checkAdvanceDeliveryList);
        }
        if (!checkFocusOnDeliveringList.isEmpty()) {
            mMenuList.add(checkFocusOnDeliveringList);
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * 菜单点击
     */
    private void onMenuClick(MenuBean data) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (data.MenuID) {
            // 验房
            case "7770A":
                startCheckHouse(CheckStage.CheckTheDetails, false);
                break;
            case "7770B":
                startCheckHouse(CheckStage.CheckAdvanceDelivery, false);
                break;
            case "7770C":
                startCheckHouse(CheckStage.CheckFocusOnDelivering, false);
                break;
            // 复验
            case "7770D":
                startCheckHouse(CheckStage.CheckTheDetails, true);
                break;
            case "7770E":
                startCheckHouse(CheckStage.CheckAdvanceDelivery, true);
                break;
            case "7770F":
                startCheckHouse(CheckStage.CheckFocusOnDelivering, true);
                break;
            // 整改
            case "7770G":
                // Opens the problem list for that stage with extra_is_need_deal set to true.
                intent.setClass(mContext, CheckHouseProblemActivity.class);
                bundle.putSerializable("extra_check_stage", CheckStage.CheckTheDetails);
                intent.putExtras(bundle);
                intent.putExtra("extra_is_need_deal", true);
                startActivity(intent);
                break;
            case "7770H":
                intent.setClass(mContext, CheckHouseProblemActivity.class);
                bundle.putSerializable("extra_check_stage", CheckStage.CheckAdvanceDelivery);
                intent.putExtras(bundle);
                intent.putExtra("extra_is_need_deal", true);
                startActivity(intent);
                break;
            case "7770I":
                intent.setClass(mContext, CheckHouseProblemActivity.class);
                bundle.putSerializable("extra_check_stage", CheckStage.CheckFocusOnDelivering);
                intent.putExtras(bundle);
                intent.putExtra("extra_is_need_deal", true);
                startActivity(intent);
                break;
        }
    }

    /**
     * 开始验房
     *
     * @param checkHouseStage 阶段
     * @param isRandomCheck   是否抽查
     */
    private void startCheckHouse(CheckStage checkHouseStage, boolean isRandomCheck) {
        // Resets the stored check-house model flag to false before every launch, whichever stage
        // and mode is chosen.
        LocalManager.getInstance().storeCheckHouseModel(false);
        Intent intent = new Intent(mContext, CheckHouseProgressActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_check_stage", checkHouseStage);
        intent.putExtras(bundle);
        // The D, E and F items pass true here and the A, B and C items pass false.
        intent.putExtra("extra_is_random_check", isRandomCheck);
        startActivity(intent);
    }

    /**
     * 加载自定义参数
     */
    private void loadCustomParamList() {
        // On success the list is stored in LocalManager; a failure is only logged, so the menu
        // stays usable without it.
        new HouseModel().loadCustomParamList(1, 0L, LocalManager.getInstance().getWoUserId(),
                new HttpObserver<List<WOCustomParamBean>>() {
                    @Override
                    public void onSuccess(List<WOCustomParamBean> data) {
                        LocalManager.getInstance().storeWOCustomParam(data);
                    }

                    @Override
                    public void onFailure(String errorCode, Throwable throwable) {
                        LogUtil.d(errorCode + " " +throwable.getMessage());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the CheckHouseDb singleton when this screen is destroyed.
        CheckHouseDb.getInstance().release();
    }
}
