/*
 * Shows the current user's messages as a paged, pull-to-refresh list and opens each message's
 * target screen. Each load goes one of two ways, chosen in runRunnable_GetList: a request through
 * mHttpTask whose reply arrives in onHttpSuccess, or a V10Model call whose reply arrives in an
 * HttpObserver. Four fields shape every load: listIndex (the page), pos (the sort toggle), mIsRead
 * (the read-state tab) and businessKind (the drawer category). Setting listIndex to 0 before a
 * load makes the reply replace lstMessage; otherwise the reply is appended. Tapping an unread row
 * also marks it read, and a successful mark reloads page 0.
 */
package com.brirador.wygljava.activity.matter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.bean.V10.V10MessageBean;
import com.brirador.delegate.bean.work_order.WOWrapperOrderBean;
import com.brirador.delegate.globle.ApplicationHelper;
import com.brirador.delegate.globle.Constant;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.V10.WebRoute;
import com.brirador.wygljava.V10.ui.V10Model;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.charge.ChargeWebActivity;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.brirador.wygljava.activity.task.HXTaskDetailActivity;
import com.brirador.wygljava.activity.warehouse.GoodsApplyActivity;
import com.brirador.wygljava.activity.yazhushou.YazhushouLoginActivity;
import com.brirador.wygljava.agent.data.bean.matter.BMessageCenter;
import com.brirador.wygljava.agent.data.entity.common.MessageE;
import com.brirador.wygljava.agent.data.entity.common.MessageScreenBean;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.YaZhuShouHelper;
import com.brirador.wygljava.application.Constants;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.application.BriradorNotify;
import com.brirador.wygljava.mvpmodule.ui.ConferenceDetailActivity;
import com.brirador.wygljava.views.basic_views.WebViewActivity;
import com.brirador.wygljava.weex.Weex;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageCenter extends BaseActivity {

    private LinearLayout lnlTopBack;

    private TextView txvTopTitle;
    /**
     * Action that marks every message read; displayAllReaded shows it only on the mHttpTask path
     * and only while lstMessage holds an unread message.
     */
    private TextView txvTopOp;
    /**
     * The two sort toggles below and their labels; setbottom recolours them from pos after a
     * successful load.
     */
    private TextView time_text;
    private TextView read_text;
    private LinearLayout bytime_LL;
    private LinearLayout byread_LL;

    /**
     * Result of the last mHttpTask reply. It is only rewritten when NWRespCode is "-999" or
     * "0000"; any other code leaves the previous Code and Summary in place.
     */
    private ReturnCodeE rc = new ReturnCodeE();

    private TextView txvNoMessage;

    /**
     * Backing list of the list adapter. adp holds this same list object, so clearing or adding
     * here followed by adp.notifyDataSetChanged() changes what is shown.
     */
    private List<MessageE> lstMessage = new ArrayList<>();
    private PullToRefreshListView lsvMessage;

    private MessageAdapter adp;
    /**
     * Page number sent with the next list request. 0 makes the reply replace lstMessage; each
     * successful load advances it so a pull-up asks for the following page.
     */
    private int listIndex = 0;

    /**
     * Sort toggle, either 1 (bytime_LL) or 0 (byread_LL). It is sent to getMessageList on the
     * mHttpTask path only, and setbottom reads it to colour the toggles.
     */
    int pos = 1;
    private DrawerLayout drawerLayout;
    private TabLayout mTabLayout;
    private RelativeLayout rlImg;
    /**
     * Five tabs, of which the last two are blank and made unclickable in initData. Tab positions
     * 0, 1 and 2 set mIsRead to 0, 1 and null.
     */
    private String[] mTitles = {"未读", "已读", "全部", "", ""};//标题集合
    /**
     * Read-state filter for list requests. null means no filter and selects the getMessageList
     * overload that takes no isRead argument.
     */
    private Integer mIsRead = 0;
    //详情弹窗
    private AlertDialog mMsgDialog;
    /**
     * Category list in the right-hand drawer, built from data by setAdapter.
     */
    private ListView listView;
    private Button btnCancel;
    private Button btnOk;
    /**
     * Comma-separated category filter produced by setBusinessKindData; null sends no category
     * filter.
     */
    private String businessKind;
    /**
     * Drawer category labels. Their order must match the cases in setBusinessKindData, because the
     * row index is turned into the filter string there.
     */
    private String[] data = new String[]{"新闻公告", "工作流程", "内部邮件", "工单提醒", "工作提醒", "公文收发"};
    private List<MessageScreenBean> messageScreenBeanList = new ArrayList<>();
    /**
     * Drawer row the user has highlighted; -1 means none. It only becomes a filter when btnOk is
     * pressed.
     */
    private int mPos = -1;
    private SimpleListAdapter<MessageScreenBean> adapter;


    /**
     * initView must run before initData, because initData uses lsvMessage, mTabLayout and
     * listView, which initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_matter_message_center);

        setStatusBar(-1, false);

        initView();

        initData();
    }


    /**
     * Colours the selected sort toggle with the main colour and the other with the muted colour.
     * It runs after a load succeeds, not on click, so the colours change only once results arrive;
     * a pos other than 0 or 1 leaves them as they are.
     */
    void setbottom() {
        if (pos == 1) {
            bytime_LL.setBackgroundResource(R.color.MainColor);
            time_text.setTextColor(getResources().getColor(R.color.white));
            byread_LL.setBackgroundResource(R.color.message_center_btm_col);
            read_text.setTextColor(getResources().getColor(R.color.MainColor));
        }
        if (pos == 0) {
            bytime_LL.setBackgroundResource(R.color.message_center_btm_col);
            time_text.setTextColor(getResources().getColor(R.color.MainColor));
            byread_LL.setBackgroundResource(R.color.MainColor);
            read_text.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Looks up every view and sets up the refresh list. Mode.BOTH turns on both pull-down and
     * pull-up, and each direction gets its own label.
     */
    private void initView() {
        drawerLayout = ((DrawerLayout) findViewById(R.id.drawer_layout));
        txvTopTitle = ((TextView) findViewById(R.id.txvTopTitle));
        txvTopOp = ((TextView) findViewById(R.id.txvTopOp));
        time_text = ((TextView) findViewById(R.id.time_text));
        read_text = ((TextView) findViewById(R.id.read_text));
        bytime_LL = ((LinearLayout) findViewById(R.id.bytime_LL));
        byread_LL = ((LinearLayout) findViewById(R.id.byread_LL));
        lnlTopBack = ((LinearLayout) findViewById(R.id.lnlTopBack));
        lsvMessage = ((PullToRefreshListView) findViewById(R.id.lsvMessage));
        lsvMessage.setMode(PullToRefreshBase.Mode.BOTH);
        lsvMessage.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        lsvMessage.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        txvNoMessage = ((TextView) findViewById(R.id.txvNoMessage));
        mTabLayout = findViewById(R.id.tl_tab);
        rlImg = findViewById(R.id.rl_img);
        listView = findViewById(R.id.list_view);
        btnCancel = findViewById(R.id.btn_cancel);
        btnOk = findViewById(R.id.btn_ok);
        // The filter icon is the only way to open the category drawer, so hiding it when a V10
        // server URL is set leaves the drawer unreachable on that path.
        if (!LocalStoreSingleton.V10_SERVER_URL.isEmpty()) {
            rlImg.setVisibility(View.GONE);
        } else {
            rlImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds adp to lstMessage and starts the first load with mIsRead = 0. It then builds the tabs
     * and the drawer categories.
     */
    private void initData() {
        adp = new MessageAdapter(this, lstMessage);
        lsvMessage.setAdapter(adp);
        runRunnable_GetList(mIsRead);
        // The tab listener is attached later, in onResume, so adding these tabs starts no extra
        // load.
        for (String title : mTitles) {
            mTabLayout.addTab(mTabLayout.newTab().setText(title));
        }
        // The first child of the TabLayout holds one view per tab. Children 3 and 4 are the blank
        // titles, so they are made unclickable and the user cannot select an empty tab.
        LinearLayout mTabStrip = (LinearLayout) mTabLayout.getChildAt(0);
        mTabStrip.getChildAt(3).setClickable(false);
        mTabStrip.getChildAt(4).setClickable(false);

        // Clearing the list first keeps the categories from being duplicated if this runs again.
        messageScreenBeanList.clear();
        for (String s : data) {
            MessageScreenBean messageScreenBean = new MessageScreenBean();
            messageScreenBean.customName = s;
            messageScreenBeanList.add(messageScreenBean);
        }
        setAdapter();
    }

    /**
     * Binds the drawer categories. convert draws the row at mPos with the selected background and
     * the others with the grey selector. A tap only moves the highlight and redraws; the list is
     * not filtered until btnOk is pressed.
     */
    private void setAdapter() {
        adapter = new SimpleListAdapter<MessageScreenBean>(this, messageScreenBeanList, R.layout.simple_list_item) {
            @Override
            public void convert(com.brirador.delegate.adapter.ViewHolder holder, final MessageScreenBean item, final int position) {
                TextView textView = (TextView) holder.getView(R.id.tv_name);
                textView.setText(item.customName);
                textView.setBackground(mPos == position
                        ? getResources().getDrawable(R.drawable.btn_bg) :
                        getResources().getDrawable(R.drawable.all_click_with_bg_selector_gray));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the row that is already highlighted changes nothing; there is no
                        // way to deselect it here.
                        if (mPos == position)
                            return;
                        mPos = position;
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
        listView.setAdapter(adapter);
    }

    /**
     * Attaches all click, refresh and tab listeners. Each setter replaces the previous listener,
     * so running this on every resume does not stack handlers.
     */
    @Override
    protected void onResume() {
        super.onResume();
        bytime_LL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Switching the sort resets to page 0, so the reply replaces the list instead of
                // adding to it.
                pos = 1;
                listIndex = 0;
                runRunnable_GetList(mIsRead);
            }
        });
        byread_LL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                pos = 0;
                listIndex = 0;
                runRunnable_GetList(mIsRead);
            }
        });


        lnlTopBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        txvTopOp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                runRunnable_SetAllReaded();
            }
        });


        lsvMessage.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts again at page 0 and replaces the list. Pull-up below keeps
                // listIndex, which the previous successful load already advanced to the next page.
                listIndex = 0;
                runRunnable_GetList(mIsRead);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                runRunnable_GetList(mIsRead);
            }

        });

        // The row position is offset by one for the refresh list's header row, so the first
        // message is at position 1 in the click but at index 0 in adp.
        lsvMessage.setOnItemClickListener((parent, view, position, id) -> {
            final MessageE msg = adp.getItem(position - 1);
            Intent intentService = new Intent();
            // Cleared so that the check after the switch stops the activity start only when this
            // tap has opened a dialog.
            mMsgDialog = null;
            switch (msg.BusinessKind) {

                // 弹窗显示消息详情
                case 4:
                // Kinds 4 and 5 open ServiceDetail as read-only when isCompanyMuDanWuYe() is true.
                // That branch returns before the read-marking below runs. Otherwise the title and
                // text are shown in a dialog.
                case 5:
                    if (GlobalApplication.getInstance().isCompanyMuDanWuYe()) {
                        intentService.setClass(mContext, ServiceDetail.class);
                        intentService.putExtra("ServiceID", msg.BusinessID);
                        intentService.putExtra("extra_can_operate", false);
                        startActivity(intentService);
                        return;
                    }
                    View messageCenterDialog = LayoutInflater.from(MessageCenter.this).inflate(R.layout.dialog_message_center, (ViewGroup) getWindow().getDecorView(), false);
                    TextView tvTitle = messageCenterDialog.findViewById(R.id.tv_title);
                    TextView tvContent = messageCenterDialog.findViewById(R.id.tv_content);
                    tvTitle.setText(msg.Title);
                    tvContent.setText(msg.Text);
                    mMsgDialog = new AlertDialog.Builder(MessageCenter.this)
                            .setView(messageCenterDialog)
                            .create();
                    mMsgDialog.setCanceledOnTouchOutside(false);
                    messageCenterDialog.findViewById(R.id.tv_confirm).setOnClickListener((x) -> closeMsgDialog());
                    // Clearing the field on dismiss lets later loads show the loading indicator
                    // again, since they check mMsgDialog == null.
                    mMsgDialog.setOnDismissListener((y) -> mMsgDialog = null);
                    mMsgDialog.show();
                    break;
                // 运维消息:打开运维页面
                case 26:
                    // When getOperationalMsg gives no intent, the tap does nothing, and the
                    // message is not marked read.
                    intentService = Constants.getOperationalMsg(MessageCenter.this);
                    if (intentService == null) {
                        return;
                    }
                    break;
                // 任务详情
                case 11:
                    intentService.setClass(MessageCenter.this, HXTaskDetailActivity.class);
                    intentService.putExtra("ID", msg.BusinessID);
                    break;
                //会议
                case 28:
                    intentService.setClass(MessageCenter.this, ConferenceDetailActivity.class);
                    intentService.putExtra("meetingId", (int) msg.BusinessID);
                    break;
                // Kind 29 returns at once: nothing opens and the message stays unread.
                case 29:
                    return;
                //领用单
                case 41:
                    // Unlike case 42, this case replaces intentService with a new intent instead
                    // of setting a class on the shared one.
                    intentService = new Intent(this, GoodsApplyActivity.class);
                    intentService.putExtra("storeHouseId", (int) msg.BusinessID);
                    intentService.putExtra("title", "申领");
                    break;
                //领用单 审核
                case 42:
                    intentService.setClass(this, GoodsApplyActivity.class);
                    intentService.putExtra("storeHouseId", (int) msg.BusinessID);
                    intentService.putExtra("title", "申领审核");
                    break;
                case 212:
                    intentService.setClass(mContext, ChargeWebActivity.class);
                    intentService.putExtra("extra_url", ApplicationHelper.getServerUrl() + msg.getBusinessUrl());
                    break;
                case 14:
                    // Kinds 14 to 16 replace intentService with the one built by
                    // YazhushouLoginActivity. The page path or URL comes from Weex.getPath or
                    // YaZhuShouHelper, and kinds 15 and 16 add BusinessID to it.
                    intentService = YazhushouLoginActivity.getStartIntent(this, Weex.getPath(18), null);
                    break;
                case 15:
                    intentService = YazhushouLoginActivity.getStartIntent(this,
                            String.format(Weex.getPath(17), msg.BusinessID), null);
                    break;
                case 16:
                    intentService = YazhushouLoginActivity.getStartIntent(this, null,
                            YaZhuShouHelper.getYaZhuShouURL(1001) + msg.BusinessID, null);
                    break;
                case 201:
                    // startWO does its own navigation and reports whether it could. Kind 201 is
                    // left out of the final startActivity, so a false result only shows a toast.
                    if (!Constant.startWO(this, "com.brirador.order.ui.WOMainActivity", new Intent())) {
                        ToastUtil.show("智能工单模块未加载");
                    }
                    break;
                case 202:
                    // Kinds 202 and 203 also navigate inside the MainActivity helpers and are left
                    // out of the final startActivity.
                    MainActivity.getQualityAdministrationLogin(mContext, 0);
                    break;
                case 203:
                    MainActivity.getAdministrationLogin(mContext, "equip-qiwei/#/loginApp", 0);
                    break;
                case 204:
                    // When isXiZiWuYe() is true, the login URL carries the work-order token;
                    // otherwise it carries the account. Either way serviceId is added.
                    String url = MainActivity.isXiZiWuYe() ?
                            ApplicationHelper.getServerUrl() + "service-qiwei/#/Login?token=" + LocalManager.getInstance().getWOToken() + "&serviceId=" + msg.BusinessID :
                            ApplicationHelper.getServerUrl() + "service-qiwei/#/Login?account=" + LocalStoreSingleton.getInstance().Account + "&serviceId=" + msg.BusinessID;
                    intentService.setClass(mContext, ChargeWebActivity.class);
                    intentService.putExtra("extra_url", url);
                    intentService.putExtra("extra_is_show_url_title", true);
                    break;
                case 221:
                    if (MainActivity.isXiZiWuYe()) {
                        // The same warehouse login page is opened either way; isXiZiWuYe() picks
                        // whether the query carries userId or the work-order token.
                        WebRoute.startH5Activity(this, intentService, ApplicationHelper.getServerUrl()
                                + "warehouse-qiwei/#/loginApp" + "?userId=" + LocalStoreSingleton.getInstance().Account);
                    } else {
                        WebRoute.startH5Activity(this, intentService, ApplicationHelper.getServerUrl()
                                + "warehouse-qiwei/#/loginApp" + "?token=" + LocalManager.getInstance().getWOToken());
                    }

                    break;
                //工作流待办
                case 222:
                    // This url is the local declared in case 204. Switch cases share one scope, so
                    // it is assigned here before use.
                    url = ApplicationHelper.getServerUrl() + LocalManager.getInstance().getV10TodoProcess();
                    intentService.setClass(mContext, ChargeWebActivity.class);
                    intentService.putExtra("extra_url", url);
                    intentService.putExtra("extra_is_show_url_title", true);
                    break;
                case 223:
                    intentService.setClass(mContext, ChargeWebActivity.class);
                    intentService.putExtra("extra_url", ApplicationHelper.getServerUrl() + "wx-new/#/loginTransfer-app?referRoute=newsList&token=" + LocalManager.getInstance().getWOToken());
                    break;
                case 224:
                    intentService.setClass(mContext, ChargeWebActivity.class);
                    intentService.putExtra("extra_url", ApplicationHelper.getServerUrl() + "ContractMobile/#/contractDetail?type=service&contractId=" + msg.BusinessID + "&userId=" + LocalStoreSingleton.getInstance().getUserId());
                    break;
                default:
                    // Any other kind needs a BusinessUrl. Without one, BusinessKind is set to the
                    // -999 marker on the message object, a toast is shown, and the tap returns
                    // before the message is marked read.
                    if (msg.BusinessUrl == null) {
                        msg.BusinessKind = -999;
                        ToastUtil.show("无效跳转链接");
                        return;
                    }
                    gotoWebview(msg, intentService);
                    break;
            }
            // Only unread messages send a read request. The notification counter is cleared only
            // when BusinessKind is a valid index into MsgPushCount, so negative or large kinds are
            // skipped.
            if (msg.IsRead == 0) {
                runRunnable_SetReaded(msg.ID);
                if (msg.BusinessKind >= 0 && msg.BusinessKind < BriradorNotify.MsgPushCount.length)
                    BriradorNotify.MsgPushCount[msg.BusinessKind] = 0;// 消息已读，清除此项消息
            }

            // When a detail dialog was shown, no activity is started.
            if (mMsgDialog != null) {
                return;
            }
            // 不需要起Activity传入参数
            if (msg.BusinessKind == -999) {
                return;
            }
            // Kinds 201 to 203 have already navigated inside their cases, and kind 99 is also left
            // out. Every other kind that reaches here starts the intent built above.
            if (msg.BusinessKind != 99 &&
                    msg.BusinessKind != 201 &&
                    msg.BusinessKind != 202 &&
                    msg.BusinessKind != 203) {
                startActivity(intentService);
            }

        });

        // Tabs 0 and 1 filter to unread and read, and tab 2 clears the filter. Any other position
        // keeps the current mIsRead. Every selection still resets to page 0 and reloads.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        mIsRead = 0;
                        break;
                    case 1:
                        mIsRead = 1;
                        break;
                    case 2:
                        mIsRead = null;
                        break;
                    default:
                        break;
                }
                listIndex = 0;
                runRunnable_GetList(mIsRead);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Opens the category drawer, which slides in from the right.
        rlImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });
        // Cancel clears both the category filter and the highlighted row, redraws the drawer,
        // closes it and reloads from page 0 with no category.
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                businessKind = null;
                mPos = -1;
                listIndex = 0;
                adapter.notifyDataSetChanged();
                drawerLayout.closeDrawer(Gravity.RIGHT);
                runRunnable_GetList(mIsRead);
            }
        });
        // OK turns the highlighted row into the filter. With no row highlighted (mPos == -1), the
        // previous businessKind stays but the list still reloads.
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
                setBusinessKindData(mPos);
            }
        });
    }

    /**
     * 消息类型
     */
    private void setBusinessKindData(int mPos) {
        switch (mPos) {
            case 0:
                businessKind = "1";
                break;
            case 1:
                businessKind = "2";
                break;
            case 2:
                businessKind = "3";
                break;
            case 3:
                businessKind = "4,5";
                break;
            case 4:
                businessKind = "10";
                break;
            case 5:
                businessKind = "13";
                break;
            default:
                break;
        }
        listIndex = 0;
        runRunnable_GetList(mIsRead);
    }

    /**
     * 关闭消息提示
     */
    private void closeMsgDialog() {
        // Dismissing fires the dismiss listener, which sets mMsgDialog back to null.
        if (mMsgDialog != null && mMsgDialog.isShowing()) {
            mMsgDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the activity is torn down, so none stays attached to the
        // destroyed window.
        closeMsgDialog();
        super.onDestroy();
    }

    /**
     * Only fills the given intent; it does not start it. The click handler starts it at the end.
     * The stored BusinessUrl is turned into a full URL by MenuUtils.GetAccessUrl, and the title,
     * text and kind go along as extras.
     */
    private void gotoWebview(MessageE msg, Intent intentService) {
        String matterUrl = MenuUtils.GetAccessUrl(msg.BusinessUrl);

        intentService.setClass(MessageCenter.this, WebViewActivity.class);

        intentService.putExtra("matterUrl", matterUrl);
        intentService.putExtra("matterTitle", msg.BusinessKindName);
        intentService.putExtra("BusinessKind", msg.BusinessKind);
        intentService.putExtra("Title", msg.Title);
        intentService.putExtra("Text", msg.Text);
    }

    /**
     * Requests the page at listIndex, 50 rows at a time. The loading indicator is skipped while a
     * detail dialog is open. The mHttpTask path is used only when no V10 URL is set and the
     * company ID is not "405", so company "405" goes to V10Model even without a V10 URL. pos and
     * businessKind are sent only on the mHttpTask path.
     */
    private void runRunnable_GetList(Integer isRead) {
        if (mMsgDialog == null) {
            showLoadingMessage();
        }
        // The page number is read once here, so both branches send the same page.
        int l_Index = listIndex;
        if (LocalStoreSingleton.V10_SERVER_URL.isEmpty() && !"405".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
            BaseRequestBean request = new BaseRequestBean();
            BMessageCenter bMessageCenter = new BMessageCenter();
            request.t = bMessageCenter;
            if (isRead == null) {
                request.Data = bMessageCenter.getMessageList(50, l_Index, pos, businessKind);
            } else {
                request.Data = bMessageCenter.getMessageList(50, l_Index, pos, isRead, businessKind);
            }
            mHttpTask.doRequest(request);
        } else {
            loadMessageList(isRead, l_Index, 50);
        }
    }

    /**
     * 加载未读消息/全部消息
     *
     * @param currPage
     * @param pageSize
     */
    private void loadMessageList(Integer status, int currPage, int pageSize) {
        // Loads one page through V10Model for the current account. Each V10MessageBean is copied
        // into a MessageE so the shared adapter and click routing work the same as on the other
        // path. businessID must be numeric text, because it is parsed as a long.
        V10Model v10Model = new V10Model();
        String account = LocalStoreSingleton.getInstance().Account;
        v10Model.loadMessageList(status, account, currPage, pageSize, new HttpObserver<WOWrapperOrderBean<V10MessageBean>>() {
            @Override
            public void onSuccess(WOWrapperOrderBean<V10MessageBean> data) {
                dialogDismiss();
                setbottom();
                // Replacing or appending depends on the listIndex field at reply time, not on the
                // currPage that was requested.
                if (listIndex == 0) {
                    lstMessage.clear();
                }
                for (V10MessageBean msg : data.list) {
                    MessageE messageE = new MessageE();
                    messageE.BusinessID = Long.parseLong(msg.businessID);
                    messageE.BusinessKind = msg.businessKind;
                    messageE.IsRead = msg.isRead;
                    messageE.ID = msg.id;
                    messageE.Text = msg.body;
                    messageE.Title = msg.title;
                    messageE.Ticker = msg.ticker;
                    messageE.FromUserName = msg.toUserName;
                    messageE.FromUserName = msg.toUserName;
                    messageE.BusinessUrl = msg.url;
                    lstMessage.add(messageE);
                }
                adp.notifyDataSetChanged();
                // On the V10 path the page index advances when the server reports another page or
                // this page had rows, so a later pull-up never requests a loaded page again.
                if (data.hasNextPage || !data.list.isEmpty()) {
                    listIndex++;
                }
                // The empty-list notice depends on the adapter's total row count, not on the size
                // of this page.
                if (adp.getCount() <= 0) {
                    txvNoMessage.setVisibility(View.VISIBLE);
                } else {
                    txvNoMessage.setVisibility(View.GONE);
                }
                adp.displayAllReaded();
                // Stops the pull indicator on this path; the mHttpTask path does this in
                // onHttpFinish instead.
                lsvMessage.onRefreshComplete();
            }

            @Override
            public void onFailure(String msg, Throwable e) {
                // On failure the list and page number stay as they were, and the error text is
                // logged and shown in a toast.
                dialogDismiss();
                lsvMessage.onRefreshComplete();
                LogUtil.d(msg + e.getMessage());
                ToastUtil.show(msg + e.getMessage());
            }
        });
    }

    /**
     * Marks one message read, through V10Model when a V10 URL is set and otherwise through
     * mHttpTask. This choice checks only the V10 URL, unlike the list load, which also checks the
     * company ID.
     */
    private void runRunnable_SetReaded(long id) {
        if (mMsgDialog == null) {
            showLoadingMessage();
        }
        if (!LocalStoreSingleton.V10_SERVER_URL.isEmpty()) {
            setMessageRead(id);
        } else {
            BaseRequestBean request = new BaseRequestBean();
            BMessageCenter bMessageCenter = new BMessageCenter();
            request.t = bMessageCenter;
            request.Data = bMessageCenter.setMessageReaded(this, id);
            mHttpTask.doRequest(request);
        }
    }

    /**
     * 消息 已读状态
     *
     * @param id
     */
    private void setMessageRead(long id) {
        V10Model v10Model = new V10Model();
        v10Model.updateMessageStatus(id, new HttpObserver() {
            @Override
            public void onSuccess(Object data) {
                dialogDismiss();
                listIndex = 0;
                runRunnable_GetList(mIsRead);
            }

            @Override
            public void onFailure(String msg, Throwable e) {
                dialogDismiss();
                LogUtil.d(msg + e.getMessage());
                ToastUtil.show(msg + e.getMessage());
            }
        });
    }

    /**
     * Sends a mark-all-read request through mHttpTask only. The result is handled in
     * onHttpSuccess, and a positive Code there reloads page 0.
     */
    private void runRunnable_SetAllReaded() {
        if (mMsgDialog == null) {
            showLoadingMessage();
        }
        BaseRequestBean request = new BaseRequestBean();
        BMessageCenter bMessageCenter = new BMessageCenter();
        request.t = bMessageCenter;
        request.Data = bMessageCenter.setMessageAllReaded();
        mHttpTask.doRequest(request);

    }

    /**
     * Handles every reply sent through mHttpTask. The response code is copied into rc, and a Code
     * of 0 or below shows its Summary in a toast. Otherwise the action string decides: "48" loads
     * rows into the list, while "49" and "9905" reload page 0 when the first record's Code is
     * positive.
     */
    @Override
    public void onHttpSuccess(BaseResponseData responseData, String action) {
        super.onHttpSuccess(responseData, action);
        if (responseData.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = responseData.NWErrMsg;
        } else if (responseData.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = responseData.NWErrMsg;
        }

        if (rc.Code <= 0) {
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
        } else {
            if (action.equals("48")) {
                setbottom();
                List<JSONObject> lst = responseData.Record;
                // A null Record leaves both the list and listIndex unchanged. A non-null but empty
                // Record still advances listIndex.
                if (lst != null) {
                    if (listIndex == 0) {
                        lstMessage.clear();
                    }
                    for (int i = 0; i < lst.size(); i++) {
                        String jsonString = lst.get(i).toJSONString();
                        // Each record is serialised back to JSON text and parsed into a MessageE
                        // with fastjson, so field names must match MessageE.
                        MessageE msg = JSON.parseObject(jsonString, MessageE.class);
                        lstMessage.add(msg);
                    }
                    adp.notifyDataSetChanged();

                    listIndex++;
                }
                if (adp.getCount() <= 0) {
                    txvNoMessage.setVisibility(View.VISIBLE);
                } else {
                    txvNoMessage.setVisibility(View.GONE);
                }
                adp.displayAllReaded();
            } else if (action.equals("49")) {
                List<JSONObject> lst = responseData.Record;

                if (lst != null && lst.size() > 0) {
                    // The Code field must arrive as an Integer, because it is cast directly to
                    // one.
                    int iCode = (Integer) lst.get(0).get("Code");
                    if (iCode > 0) {
                        listIndex = 0;
                        runRunnable_GetList(mIsRead);
                    }
                }

            } else if (action.equals("9905")) {
                List<JSONObject> lst = responseData.Record;

                if (lst != null && lst.size() > 0) {
                    int iCode = (Integer) lst.get(0).get("Code");
                    if (iCode > 0) {
                        listIndex = 0;
                        runRunnable_GetList(mIsRead);
                    }
                }

            }
        }
    }

    @Override
    public void onHttpFinish() {

        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                dialogDismiss();
                lsvMessage.onRefreshComplete();
            }
        }, 500);

    }

    /**
     * Row adapter over the same list object as lstMessage. When a message has no usable photo, the
     * sender gets a fixed avatar colour per name for as long as this adapter lives.
     */
    private class MessageAdapter extends ArrayAdapter<MessageE> {

        List<MessageE> lst;
        final Activity context;
        private DisplayImageOptions options;
        private ImageLoader mImageLoader = ImageLoader.getInstance();
        /**
         * Ten fallback avatars, picked by the index stored for each sender name in userImg.
         */
        private int[] userIcon = new int[]{R.drawable.user_icon_0, R.drawable.user_icon_1,
                R.drawable.user_icon_2, R.drawable.user_icon_3, R.drawable.user_icon_4,
                R.drawable.user_icon_5, R.drawable.user_icon_6, R.drawable.user_icon_7,
                R.drawable.user_icon_8, R.drawable.user_icon_9};
        /**
         * Counter for the next new sender name. Indexes wrap with modulo, so the eleventh distinct
         * name gets index 10, and 10 % 10 = 0 gives user_icon_0.
         */
        private int iconIndex = 0;
        private HashMap<String, Integer> userImg = new HashMap<String, Integer>();
        private LayoutInflater INFLATER;
        {
            // Photos are drawn with rounded corners of radius 90, show me_male while loading, and
            // are cached in memory.
            this.options = new DisplayImageOptions.Builder()
                    .displayer(new RoundedBitmapDisplayer(90))
                    .showImageOnLoading(R.drawable.me_male) // 设置图片在下载期间显示的图片
                    .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                    .build();// 构建完成
        }
        public MessageAdapter(Activity context, List<MessageE> lst) {
            super(context, 0, lst);
            INFLATER = LayoutInflater.from(context);
            this.context = context;
            this.lst = lst;
        }

        /**
         * Reuses recycled rows through a holder stored under the layout id as the tag key. It
         * fills the title, text and date, and shows the unread dot when IsRead is 0.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            MessageE msg = getItem(position);
            MessageAdapter.ViewHolder holder = null;
            if (convertView == null) {
                convertView = INFLATER.inflate(R.layout.basic_list_item_message_center, parent, false);
                holder = new MessageAdapter.ViewHolder();
                convertView.setTag(R.layout.basic_list_item_message_center, holder);

                holder.imvFromUserPhoto = (ImageView) convertView.findViewById(R.id.imvFromUserPhoto);
                holder.imvUnread = (ImageView) convertView.findViewById(R.id.imvUnread);
                holder.txvFromUserPhoto = (TextView) convertView.findViewById(R.id.txvFromUserPhoto);
                holder.txvTitle = (TextView) convertView.findViewById(R.id.txvTitle);
                holder.txvText = (TextView) convertView.findViewById(R.id.txvText);
                holder.txvPushDate = (TextView) convertView.findViewById(R.id.txvPushDate);

            } else {
                holder = (MessageAdapter.ViewHolder) convertView.getTag(R.layout.basic_list_item_message_center);
            }

            holder.txvTitle.setText(msg.Title);
            holder.txvText.setText(msg.Text);
            holder.txvPushDate.setText(msg.PushDateDisplayStr);
            if (msg.IsRead == 0) {
                holder.imvUnread.setVisibility(View.VISIBLE);
            } else {
                holder.imvUnread.setVisibility(View.GONE);
            }
            // A remote photo is used only when FromUserPhotoID is non-zero and the URL is
            // non-empty; the URL is completed by MenuUtils.GetAccessUrl.
            if (msg.FromUserPhotoID != 0 && msg.FromUserPhotoUrl != null
                    && !msg.FromUserPhotoUrl.isEmpty()) {
                String photoUrl = MenuUtils.GetAccessUrl(msg.FromUserPhotoUrl);
                mImageLoader.displayImage(photoUrl, holder.imvFromUserPhoto, options);
                holder.txvFromUserPhoto.setText("");
            } else {
                mImageLoader.displayImage(null, holder.imvFromUserPhoto, options);
                holder.txvFromUserPhoto.setText("");
                if (msg.FromUserName != null && !msg.FromUserName.isEmpty()) {
                    // The fallback label is the sender's last two characters, or the whole name if
                    // it is two characters or shorter. For example, a four-character name "ABCD"
                    // shows "CD".
                    String lastTwo = null;
                    if (msg.FromUserName.length() <= 2) {
                        lastTwo = msg.FromUserName;
                    } else {
                        lastTwo = msg.FromUserName.substring(msg.FromUserName.length() - 2,
                                msg.FromUserName.length());
                    }
                    holder.txvFromUserPhoto.setText(lastTwo);
                    // The first time a name is seen it gets the next iconIndex; later rows with
                    // that name reuse the same avatar.
                    if (userImg.containsKey(msg.FromUserName)) {
                        holder.imvFromUserPhoto.setImageResource(userIcon[userImg.get(msg.FromUserName)
                                % userIcon.length]);
                    } else {
                        holder.imvFromUserPhoto.setImageResource(userIcon[iconIndex % userIcon.length]);
                        userImg.put(msg.FromUserName, iconIndex);
                        iconIndex++;
                    }
                }
            }
            return convertView;
        }

        /**
         * Scans every loaded message for IsRead == 0. With a V10 URL set, the mark-all action is
         * always invisible; otherwise it is visible only when an unread message exists.
         */
        public void displayAllReaded() {

            boolean haveUnRead = false;
            for (MessageE msg : lst) {
                if (msg.IsRead == 0) {
                    haveUnRead = true;
                }
            }
            if (haveUnRead)
                txvTopOp.setVisibility(View.VISIBLE);
            else
                txvTopOp.setVisibility(View.INVISIBLE);

            if (!LocalStoreSingleton.V10_SERVER_URL.isEmpty()) {
                txvTopOp.setVisibility(View.INVISIBLE);
            } else {
                txvTopOp.setVisibility(haveUnRead ? View.VISIBLE : View.INVISIBLE);
            }
        }

        /**
         * Caches the row's views so getView does not look them up again for recycled rows.
         */
        private class ViewHolder {

            public ImageView imvFromUserPhoto;
            public ImageView imvUnread;
            public TextView txvFromUserPhoto;
            public TextView txvTitle;
            public TextView txvText;
            public TextView txvPushDate;

        }
    }
}
