package com.brirador.wygljava.V10.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jaeger.library.StatusBarUtil;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.base.BaseFragment;
import com.brirador.delegate.bean.DictionaryBean;
import com.brirador.delegate.bean.DictionaryItemBean;
import com.brirador.delegate.bean.V10.UpgradeBean;
import com.brirador.delegate.bean.V10.V10MenuBean;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.image.ImageLoader;
import com.brirador.delegate.ui.DelegateModel;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.charge.ChargeWebActivity;
import com.brirador.wygljava.activity.matter.MatterMail;
import com.brirador.wygljava.activity.matter.MessageCenter;
import com.brirador.wygljava.activity.task.HXTaskAddAndModifyActivity;
import com.brirador.wygljava.adapter.FragmentWorkbenchGridMenuAdapter;
import com.brirador.wygljava.adapter.FragmentWorkbenchListAdapter;
import com.brirador.wygljava.agent.data.bean.system.B_StartHomePageInfo;
import com.brirador.wygljava.agent.data.bean.system.B_SystemCustomModule_Sql;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.matter.matterList.MatterDetailE;
import com.brirador.wygljava.agent.data.entity.work.SuperWorkMenuE;
import com.brirador.wygljava.agent.data.entity.work.WorkMenuE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.BadgeUtils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.WebViewActivity;
import com.xkw.saoma.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 工作台主 Fragment
 */
public class V10MainFragment extends BaseFragment implements FragmentWorkbenchGridMenuAdapter.OnGridListener, V10MainContract.View, MainActivity.OnMainListener {

    private BroadcastReceiver updateWorkReceiver;
    private FragmentWorkbenchListAdapter adapter;
    private PullToRefreshScrollView workbench_pull_refresh_scrollview;
    private FrameLayout main_topbar_right, main_topbar_left,main_topbar_left_2;
    private ImageView imvMsgUnRead;
    private FullSizeListView lv_work;
    private B_SystemCustomModule_Sql bllOff;
    private TextView tv_unread_news, tv_unread_emails, tv_documents, tv_unread_process,
            tv_unread_documents, tv_news, tvEmail;
    private RelativeLayout rllt_news, rllt_email, rllt_process, rllt_document;
    private ImageView image_pager;
    private B_StartHomePageInfo b_startHomePageInfo;
    private ReturnCodeE rc;
    private LinearLayout lnlMain, lnlNewsAndEmail, lnlProcessAndDocument,llPageTitle;

    @InjectPresenter
    private V10MainPresenter presenter;

    private final int MATTER_QRCODE_SCAN = 10;
    private List<WorkMenuE> lstWork = new ArrayList<>();

    private List<SuperWorkMenuE> lstAllMenu = new ArrayList<>();

    private List<MatterDetailE> lstMatter = new ArrayList<>();

    private boolean isMingDe;

    private boolean hasNewsPermission = false;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_workbench, container, false);

        initView(view);

        StatusBarUtil.setTransparentForImageViewInFragment(getActivity(), null);

        setData();

        return view;
    }


    @Override
    protected void initView() {

    }

    private void initView(View v) {
        workbench_pull_refresh_scrollview = v.findViewById(R.id.workbench_pull_refresh_scrollview);
        main_topbar_right = v.findViewById(R.id.main_topbar_right);
        main_topbar_left = v.findViewById(R.id.main_topbar_left);
        main_topbar_left_2 = v.findViewById(R.id.main_topbar_left_2);
        imvMsgUnRead = v.findViewById(R.id.imvMsgUnRead);
        imvMsgUnRead.setVisibility(View.GONE);
        image_pager = v.findViewById(R.id.image_pager);
        lnlMain = v.findViewById(R.id.lnlMain);
        lnlNewsAndEmail = v.findViewById(R.id.lnlNewsAndEmail);
        lnlProcessAndDocument = v.findViewById(R.id.lnlProcessAndDocument);
        lv_work = v.findViewById(R.id.lv_work);

        rllt_news = v.findViewById(R.id.rllt_news);
        rllt_email = v.findViewById(R.id.rllt_email);
        rllt_process = v.findViewById(R.id.rllt_process);
        rllt_document = v.findViewById(R.id.rllt_document);
        tv_unread_news = v.findViewById(R.id.tv_unread_news);
        tv_unread_emails = v.findViewById(R.id.tv_unread_emails);
        tv_unread_process = v.findViewById(R.id.tv_unread_process);
        tv_unread_documents = v.findViewById(R.id.tv_unread_documents);
        tv_news = v.findViewById(R.id.tv_news);
        tv_documents = v.findViewById(R.id.tv_documents);
        tvEmail = v.findViewById(R.id.tv_email);

        adapter = new FragmentWorkbenchListAdapter(getActivity(), lstAllMenu, this);
        lv_work.setAdapter(adapter);

        llPageTitle = v.findViewById(R.id.main_topbar_lay);

        // 根据字典配置决定是否显示公告、通知区域
        setNewsAnnouncementsVisibility();

        // 部分包隐藏标题栏和消息区域
        if (GlobalApplication.getInstance().isPackageXS(getContext())) {
            llPageTitle.setVisibility(View.GONE);
            lnlMain.setVisibility(View.GONE);
        }
        if (GlobalApplication.getInstance().isPackageLvCheng(getContext())
                ||GlobalApplication.getInstance().isPackageMD(getContext())
                ||GlobalApplication.getInstance().isCompanyHuaShang()) {
            llPageTitle.setVisibility(View.GONE);
        }

        // 隐藏新增任务入口
        main_topbar_right.setVisibility(View.GONE);

    }

    private void setData() {
        showImage();

        registerUpdateWorkReceiver();
    }

    private void registerUpdateWorkReceiver() {
        updateWorkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent intent) {
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("UpdateMatterTopWork");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateWorkReceiver, filter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (updateWorkReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateWorkReceiver);
        }
    }

    @Override
    protected void initData() {

        if (GlobalApplication.getInstance().isPackageZYCG()) {
            ImageLoader.with(this).load(R.drawable.banner_zy).onError(R.drawable.banner_zy).into(image_pager).diskCache().request();
            lnlMain.setVisibility(View.GONE);
        }else if (GlobalApplication.getInstance().isPackageZYWG()) {
            ImageLoader.with(this).load(R.drawable.banner_zy).onError(R.drawable.banner_zy).into(image_pager).diskCache().request();
            lnlMain.setVisibility(View.GONE);
        }else if (GlobalApplication.getInstance().isPackageBonTop()) {
            ImageLoader.with(this).load(R.drawable.banner_bt).onError(R.drawable.banner_2021).into(image_pager).diskCache().request();
        } else {
            ImageLoader.with(this).load(R.drawable.banner_2021).onError(R.drawable.banner_2021).into(image_pager).diskCache().request();
        }

        onRefresh(null);
        presenter.loadTodoStatus(LocalStoreSingleton.getInstance().UserId);
    }

    /**
     * 设置公告和我的通知的显示
     * 按字典 CustomConfiguration 的首项配置显示或隐藏
     */
    private void setNewsAnnouncementsVisibility() {
        if (!GlobalApplication.getInstance().isPackageZYWG() && !GlobalApplication.getInstance().isPackageZYCG()) {
            new DelegateModel().loadDictionary("CustomConfiguration", new HttpObserver<DictionaryBean>() {
                @Override
                public void onSuccess(DictionaryBean dictionaryBean) {
                    List<DictionaryItemBean> dictionaryItemBeanList = dictionaryBean.dictionaryitemVos;
                    if (dictionaryItemBeanList == null || dictionaryItemBeanList.isEmpty()) {
                        return;
                    }
                    boolean isHide = dictionaryItemBeanList.get(0).dictionaryitemItemcode.intValue() == 0;
                    if (isHide) {
                        lnlMain.setVisibility(View.GONE);
                    } else {
                        lnlMain.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(String code, Throwable e) {
                    LogUtil.d(e.getMessage());
                    e.printStackTrace();
                }
            });
        }
    }


    /**
     * 打开 V10 的 H5 页面
     *
     * @param referRoute 登录中转后跳转的 V10 路由
     */
    private void processMenuV10(String referRoute) {
        String url = LocalStoreSingleton.V10_SERVER_URL + "/wx-new/#/loginTransfer-app?token=" + LocalManager.getInstance().getWOToken() + "&referRoute=" + referRoute;

        Intent web = new Intent();
        web.setClass(getActivity(), ChargeWebActivity.class);
        web.putExtra("extra_url", url);
        web.putExtra("extra_is_show_url_title", true);
        startActivity(web);
    }

    /**
     * @param matterType (0 - 待办流程, 1 - 我的邮件, 3 - 我的通知, 5 - 我的进件)
     */
    private void gotoMatterDetail(int matterType) {
        Intent intent = null;

        switch (matterType) {
            case 0:
                //待办流程
                String url = LocalStoreSingleton.V10_SERVER_URL+"/";
                String title = "待办流程";
                String referRoute = LocalManager.getInstance().getV10TodoProcess();
                url += referRoute;
                intent = new Intent();
                intent.putExtra("extra_title_", title);
                intent.setClass(mContext, ChargeWebActivity.class);
                intent.putExtra("extra_url",url);
                intent.putExtra("extra_is_show_url_title",true);
                break;
            case 1:
                //我的邮件
                intent = new Intent();
                intent.setClass(getActivity(), MatterMail.class);
                break;
            case 3:
                //我的通知
                processMenuV10("newsList");
                break;
            case 5:
                //我的进件
                processMenuV10("myReception");
                break;
        }

        if (intent != null)
            startActivity(intent);

    }

    @Override
    public void onResume() {
        super.onResume();

        adapter.update(lstAllMenu);

        runRunnableGetMatter(false, true);


        // 订阅 ：消息中心
        main_topbar_left_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MessageCenter.class);
                startActivity(intent);
            }
        });


        // 订阅 ：扫一扫
        main_topbar_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent goto_scan = new Intent(getActivity(), MipcaActivityCapture.class);
                if (GlobalApplication.getInstance().isPackageZYWG()) {
                    goto_scan.putExtra("isHidePic", true);
                }
                startActivityForResult(goto_scan, MATTER_QRCODE_SCAN);
            }
        });

        // 订阅 ：新增任务
        main_topbar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), HXTaskAddAndModifyActivity.class);
                startActivity(intent);

            }
        });

        // 订阅 ：通知点击事件
        rllt_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMatterDetail(3);
            }
        });

        // 订阅 ：进件点击事件
        rllt_document.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMatterDetail(5);
            }
        });

        rllt_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMatterDetail(1);
            }
        });

        rllt_process.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMatterDetail(0);
            }
        });

        // 订阅：下拉刷新 ;
        workbench_pull_refresh_scrollview.setOnRefreshListener(base -> onRefresh(base));

        image_pager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (b_startHomePageInfo != null && !TextUtils.isEmpty(b_startHomePageInfo.URL)) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("matterUrl", b_startHomePageInfo.URL);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * 工作台菜单项点击，交由 MainActivity 处理
     *
     * @param workItem 工作台项的实体
     */
    @Override
    public void onGridAction(WorkMenuE workItem, int maxMenuCount) {
        ((MainActivity) getActivity()).gotoWorkDetail(workItem);
    }

    @Override
    public void onLoadMenuSuccess(List<V10MenuBean> list) {
        workbench_pull_refresh_scrollview.onRefreshComplete();
        convert(list);
        adapter.update(lstAllMenu);
    }

    @Override
    public void onLoadUpgradeAppSuccess(List<UpgradeBean> list) {
        if (list != null && list.isEmpty()) {

        }
    }

    @Override
    public void onLoadTodoStatusSuccess(int unReadMsgNum) {
        imvMsgUnRead.setVisibility(unReadMsgNum > 0 ? View.VISIBLE : View.GONE);

        // 刷新应用徽标
        BadgeUtils.markerChange();
    }

    @Override
    public void onMainAction() {

    }

    // 将 V10 菜单转换为工作台菜单，并记录待办流程地址
    private void convert(List<V10MenuBean> list) {
        lstAllMenu.clear();

        LocalManager.getInstance().storeV10TodoProcess("");

        for (V10MenuBean v10MenuBean : list) {
            if ("mb-menu-imageAnalysis".equals(v10MenuBean.MenuID)) {
                continue;
            }

            SuperWorkMenuE workMenuE = new SuperWorkMenuE();
            workMenuE.ModuleID = v10MenuBean.MenuID;
            workMenuE.ModuleName = v10MenuBean.MenuName;
            for (V10MenuBean childMenu : v10MenuBean.childMenus) {
                WorkMenuE workMenu = new WorkMenuE();
                workMenu.IsAddToTopWork = 0;
                workMenu.FatherMenuID = childMenu.FatherMenuID;
                workMenu.MenuID = childMenu.IconIndex;
                convertIconIndex(workMenu, childMenu.IconIndex);
                workMenu.MenuName = childMenu.MenuName;
                workMenu.URL = childMenu.URL;
                workMenuE.list.add(workMenu);

                if ("7701".equals(childMenu.IconIndex)) {
                    LocalManager.getInstance().storeV10TodoProcess(childMenu.URL);
                }
            }

            lstAllMenu.add(workMenuE);
        }
    }

    private void convertIconIndex(WorkMenuE workMenuE, String index) {
        switch (index) {
            case "78012025110301":
                workMenuE.IconIndex = "menu_task";
                break;
            case "7702":
            case "7702A":
            case "7702B":
                //我的待办
                workMenuE.IconIndex = "MyHandleTaskIcon";
                break;
            case "7703":
                //发起流程
                workMenuE.IconIndex = "StartProcessIcon";
                break;
            case "7701":
                //我的任务
                workMenuE.IconIndex = "MyTaskIcon";
                break;
            case "7710D":
                //业主报修
                workMenuE.IconIndex = "OwnersRepairIcon";
                break;
            case "7750":
                //仓库管理
                workMenuE.IconIndex = "menu_storehouse";
                break;
            case "7770":
                //房屋查勘
                workMenuE.IconIndex = "menu_checkhouse_detail";
                break;
            case "7705A":
                //抄表
                workMenuE.IconIndex = "menu_charge";
                break;
            case "7705C":
                //抄表
                workMenuE.IconIndex = "menu_charge";
                break;

            case "7705B":
                //燃气的抄表
                workMenuE.IconIndex = "MeterReadIcon";
                break;
            case "7760":
                //装修管理
                workMenuE.IconIndex = "FitmentIcon";
                break;
            case "7790":
                //工时录入
                workMenuE.IconIndex = "menu_305Gx";
                break;
            case "7732A":
            case "7799202506134":
            case "7799202506133":
                workMenuE.IconIndex = "menu_quality";
                break;
            case "7732C":
                workMenuE.IconIndex = "menu_equip";
                break;
            case "7732D":
                //领料出库
                workMenuE.IconIndex = "menu_storehouse";
                break;
            case "7732F":
                workMenuE.IconIndex = "menu_storehouse";
                break;
            case "7732E":
                //会议签到
                workMenuE.IconIndex = "menu_meeting";
                break;
            case "7760A":
                //个人信息
                workMenuE.IconIndex = "menu_my_info";
                break;
            case "7760C":
                //考勤
                workMenuE.IconIndex = "menu_my_workcheck";
                break;
            case "7760B":
                //个人工资
                workMenuE.IconIndex = "menu_my_salary";
                break;
            case "7746":
                //合同
                workMenuE.IconIndex = "menu_contract";
                break;
            case "2024022901":
                //日志
                workMenuE.IconIndex = "menu_wordrecord";
                break;
            case "77992025091601":
                //绩效考核
                workMenuE.IconIndex = "menu_jixiaokaohe";
                break;
            case "7700G":
                //在线学习
                workMenuE.IconIndex = "menu_onlinelearning";
                break;
            case "779920260210":
                //工单
                workMenuE.IconIndex = "menu_workorder";
                break;
            case "7799202506131":
                //考勤
                workMenuE.IconIndex = "menu_attendance";
                break;
            case "7798202506132":
                //亲情关联
                workMenuE.IconIndex = "menu_familyrelationships";
                break;
            default:
                workMenuE.IconIndex = "menu_task";
                break;
        }
    }

    private void onRefresh(PullToRefreshBase<ScrollView> base) {
        presenter.loadMenus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK
                && requestCode == MATTER_QRCODE_SCAN) {
            String result = "";
            if (data.hasExtra("result")) {
                result = data.getStringExtra("result");
            }

            if (data.hasExtra("Web_page")) {
                result = data.getStringExtra("Web_page");
            }
            if (!TextUtils.isEmpty(result)) {
                ((MainActivity) getActivity()).gotoCheck(result);
            } else {
                ToastUtil.show("二维码信息获取失败");
            }
        }
    }


    private void runRunnable(final boolean isrun) {

    }


    private void runRunnableGetMatter(final boolean isrun, final boolean isShow) {
    }

    private void showImage() {
    }
}
