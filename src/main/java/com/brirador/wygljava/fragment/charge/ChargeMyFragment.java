/*
 * Drives the personal page of the charge module. It shows the signed-in user's name, department,
 * avatar, current precinct and today's collected total, and sends menu taps to other screens or to
 * another app. initData binds cached profile data from LocalStoreSingleton and requests fresh
 * account info; onResume requests today's charges and forces a precinct choice when none is
 * stored. Both requests go through the shared mHttpTask and come back in onHttpSuccess, which
 * stores the profile, redraws the avatar and totals the charges. The host activity must be a
 * ChargeMainActivity, because several methods cast mActivity to reach its drawer and its index
 * fragments, whose avatar, name and data this fragment keeps in sync.
 */
package com.brirador.wygljava.fragment.charge;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.charge.ChargeAboutActivity;
import com.brirador.wygljava.activity.charge.ChargeChangingActivity;
import com.brirador.wygljava.activity.charge.ChargeMainActivity;
import com.brirador.wygljava.activity.charge.ChargeOrderListActivity;
import com.brirador.wygljava.activity.charge.ChargeSettingActivity;
import com.brirador.wygljava.activity.charge.ChargeTodayActivity;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.activity.userInfo.LoginActivity;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.bean.userInfo.BAccountInfo;
import com.brirador.wygljava.agent.data.entity.charge.ChargeTodayE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.ColorHeadPhotoUtils;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdYiShengPayUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.fragment.BaseFragment;
import com.brirador.wygljava.views.basic_views.CircleImageView;
import com.brirador.wygljava.views.basic_views.VpSwipeRefreshLayout;
import com.brirador.wygljava.views.basic_views.WebViewActivity;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 缴费管家 - 我的
 */
public class ChargeMyFragment extends ChargeBaseFragment {
    /**
     * Fixed page opened in WebViewActivity by the help-and-feedback item.
     */
    private static final String URL_CHARGE_HELP = "https://www.wenjuan.com/s/uuqUZr/";
    // 请求码
    public static final int SELECT_PRECINCT = 923;
    // 控件
    private CircleImageView imvPhoto; // 头像
    private TextView txvPhoto; // 头像字母
    private TextView txvUserName; // 用户名
    private TextView txvDepartment; // 部门名称
    private RelativeLayout rllPrecinct; // 当前项目
    private TextView txvPrecinctName; // 当前项目名称
    private TextView txvChargeSum; // 今日收款合计
    private TextView tvNotify; // 通知

    private LinearLayout lnlChargeToday; // 我今天收款
    private LinearLayout lnlChargeDetail; // 我收到的款项
    private LinearLayout lnlCommitWork; // 交班
    private LinearLayout lnlConfig; // 更多设置
    private LinearLayout lnlAbout; // 关于
    private LinearLayout lnlHelp; // 帮助
    private LinearLayout lnlLogout; // 退出登录
    private LinearLayout lnlFunction; // 功能分离
    private LinearLayout lnlSign; // 签到
    private LinearLayout lnlClear; // 清机
    private LinearLayout lnlSyncDivider; // 同步订单分割线
    private LinearLayout lnlSync; // 同步订单

    // 数据
    private long lastPrecinctID; // 原来的项目
    private LocalStoreSingleton localUserInfo; // 用户信息
    /**
     * Created in initData; updateChargeIndexFragmentHead checks it for null because that public
     * method may run before initData has set it.
     */
    private ColorHeadPhotoUtils colorHeadPhotoUtils;// 头像工具类
    /**
     * Fixed file name shared by the download target and the display path, so each download
     * overwrites the single cached avatar under Constants.Head_PIC.
     */
    private String headPicName; // 头像图片名称
    private VpSwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void initView(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // The pull gesture is turned off here. The listener set in initListener still reloads
        // account info if refreshing is started, and onHttpFinish clears the spinner.
        swipeRefreshLayout.setEnabled(false);
        txvUserName = view.findViewById(R.id.txvUserName);
        imvPhoto = view.findViewById(R.id.imvPhoto);
        txvPhoto = view.findViewById(R.id.txvPhoto);
        txvDepartment = view.findViewById(R.id.txvDepartment);
        rllPrecinct = view.findViewById(R.id.rllPrecinct);
        txvPrecinctName = view.findViewById(R.id.txvPrecinctName);
        txvChargeSum = view.findViewById(R.id.txvChargeSum);
        tvNotify = view.findViewById(R.id.tv_notify);
        lnlChargeToday = view.findViewById(R.id.lnlChargeToday);
        lnlChargeDetail = view.findViewById(R.id.lnlChargeDetail);
        lnlCommitWork = view.findViewById(R.id.lnlCommitWork);
        lnlConfig = view.findViewById(R.id.lnlConfig);
        lnlAbout = view.findViewById(R.id.lnlAbout);
        // 指定公司隐藏关于
        lnlAbout.setVisibility("197".equals(LocalStoreSingleton.getInstance().getCompanyID()) ? View.GONE : View.VISIBLE);
        lnlHelp = view.findViewById(R.id.lnlHelp);
        lnlLogout = view.findViewById(R.id.lnlLogout);
        lnlFunction = view.findViewById(R.id.lnlFunction); // 功能分离
        lnlSign = view.findViewById(R.id.lnlSign);
        lnlClear = view.findViewById(R.id.lnlClear);

        lnlSyncDivider = view.findViewById(R.id.lnlSyncDivider);
        lnlSync = view.findViewById(R.id.lnlSync);
        // The sync row stays visible if either of the two packages is installed and is hidden only
        // when neither is; the click handler later picks its target by which one is present.
        if (!Utils.checkPackage(mActivity, "com.allinpay.usdk") && !Utils.checkPackage(mActivity, "com.ums.tss.mastercontrol")) {
            lnlSyncDivider.setVisibility(View.GONE);
            lnlSync.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // 未安装对应收银应用时隐藏
        if (!Utils.checkPackage(mActivity, "net.worthtech.worthcasher")) {
            lnlFunction.setVisibility(View.GONE);
        }
        // 如果是SaaS版本，隐藏"我今天收款"
        if (HttpTask.getIsSaasServer()) {
            // Hiding this row also stops the today-charge request, because
            // runRunnableGetChargeToday checks this visibility before sending.
            lnlChargeToday.setVisibility(View.GONE);
        }
        // Baseline for onResume: a later change to the stored precinct ID is detected by comparing
        // against this value, and that change triggers a refresh of the index fragment.
        lastPrecinctID = LocalStoreSingleton.getInstance().getPrecinctID();
        // 获取用户信息
        localUserInfo = LocalStoreSingleton.getInstance();
        colorHeadPhotoUtils = new ColorHeadPhotoUtils();
        headPicName = "head.jpg";
        // 初始化数据
        bindData();
        // The avatar is drawn from the cached file, or without one, before the account request is
        // sent, so something shows at once; updateHeadPhoto redraws it after the server answers.
        showHeadPhoto();
        runRunnableGetAccountInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Today's total is requested on every resume, before the precinct check below, so with a
        // stored ID of zero or less the request still goes out with that ID.
        refreshData();
        long precinctId = LocalStoreSingleton.getInstance().getPrecinctID();
        // Zero or negative means no precinct is stored, so the picker is opened with the
        // isMustChoose and isAutoChooseWhenSinglePrecinct flags set.
        if (precinctId <= 0) {
            Intent intent = new Intent(mActivity, SettingPrecinctActivity.class);
            intent.putExtra("isMustChoose", true);
            intent.putExtra("isAutoChooseWhenSinglePrecinct", true);
            startActivity(intent);
        } else {
            txvPrecinctName.setText(LocalStoreSingleton.getInstance().getPrecinctName());
            // Only a changed precinct reloads the index fragment. For example, after switching
            // from 12 to 15 in the picker, the next resume sets lastPrecinctID to 15 and refreshes
            // once; later resumes at 15 skip this.
            if (lastPrecinctID != precinctId) {
                lastPrecinctID = precinctId;
                // 更新缴费管家首页数据
                updateChargeIndexFragmentData();

            }
        }
    }

    @Override
    protected void initListener() {
        // 下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Reloads only the account info; today's total is not refreshed by this listener.
                runRunnableGetAccountInfo();
            }

        });

        // 点击事件-项目
        rllPrecinct.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, SettingPrecinctActivity.class);
                // Started for a result so that onActivityResult can close the drawer after a pick;
                // the new precinct itself is picked up by the comparison in onResume.
                startActivityForResult(intent, SELECT_PRECINCT);
            }
        });
        // 点击事件-我今天收款
        lnlChargeToday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ChargeTodayActivity.class);
                startActivity(intent);
            }
        });
        // 点击事件-我收到的款项
        lnlChargeDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ChargeOrderListActivity.class);
                startActivity(intent);
            }
        });
        // 点击事件-我交班
        lnlCommitWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ChargeChangingActivity.class);
                startActivity(intent);
            }

        });
        // 点击事件-同步订单
        lnlSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With this package present, syncing happens in the native order list, flagged by
                // IsSync; otherwise a web page is built from the server URL.
                if (Utils.checkPackage(mActivity, "com.ums.tss.mastercontrol")) {
                    Intent intent = new Intent(mActivity, ChargeOrderListActivity.class);
                    intent.putExtra("IsSync",true);
                    startActivity(intent);
                } else {
                    // The API path inside the server base URL is swapped for the web page path.
                    // The query then carries page=9, the account, the precinct ID and the
                    // URL-encoded precinct name, so spaces and non-ASCII names stay valid query
                    // text.
                    String url = HttpTask.getServerUrl("").replace("/api/oauth/remote/call", "/sfynb/index.html#/ext") +
                            "?page=9&account=" + LocalStoreSingleton.getInstance().getUserAccount() +
                            "&precinctID=" + LocalStoreSingleton.getInstance().getPrecinctID() +
                            "&precinctName=" + URLEncoder.encode(LocalStoreSingleton.getInstance().getPrecinctName());
                    Intent intent = new Intent(mActivity, WebViewActivity.class);
                    // The sync page is shown without the title bar and with no title extra, unlike
                    // the help page.
                    intent.putExtra("IsShowTitleBar", false);
                    intent.putExtra("matterUrl", url);
                    startActivity(intent);
                }
            }
        });
        // 点击事件-更多设置
        lnlConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ChargeSettingActivity.class);
                startActivity(intent);
            }

        });
        // 点击事件-关于
        lnlAbout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ChargeAboutActivity.class);
                startActivity(intent);
            }
        });
        // 点击事件-帮助与反馈
        lnlHelp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("matterUrl", URL_CHARGE_HELP);
                intent.putExtra("matterTitle", "帮助与反馈");
                mActivity.startActivity(intent);
            }
        });
        // 点击事件-退出登录
        lnlLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog("提示", "退出当前账号", new BaseFragment.OnDialogListener() {

                    @Override
                    public void confirm() {
                        // Logs out through the shared HTTP task first, then calls
                        // GlobalApplication.finish, then starts LoginActivity. The current
                        // activity is finished last so it does not stay behind the login screen.
                        BaseActivity.logout(false, mHttpTask);

                        GlobalApplication.getInstance().finish();

                        // 返回登录页面
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        startActivity(intent);
                        mActivity.finish();
                    }

                    @Override
                    public void cancel() {
                    }
                });
            }
        });

        // 点击事件-签到
        lnlSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-in and clear call the same helper and differ only in the option extra and
                // the request code, 77 here and 78 below.
                HashMap<String, String> extras = new HashMap<>();
                extras.put("option", "sign");
                // 启动对应的APP
                ThirdYiShengPayUtils.startYiShengActivity(mActivity, extras, 77);
            }
        });
        // 点击事件-清机
        lnlClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> extras = new HashMap<>();
                extras.put("option", "clear");
                // 启动对应的APP
                ThirdYiShengPayUtils.startYiShengActivity(mActivity, extras, 78);
            }
        });
    }

    /**
     * 获取父组件的drawerLayout
     */
    private DrawerLayout getDrawerLayout(){
        // Returns null when there is no activity or the drawer is unset; the cast needs the host
        // to be a ChargeMainActivity.
        if(mActivity != null && ((ChargeMainActivity) mActivity).drawerLayout != null){
            return ((ChargeMainActivity) mActivity).drawerLayout;
        }
        return null;
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Only today's total is reloaded here; account info is requested from initData and from
        // the refresh listener.
        runRunnableGetChargeToday();
    }

    // 查询个人信息
    private void runRunnableGetAccountInfo() {
        // 初始化请求数据
        BaseRequestBean reqBody = new BaseRequestBean<>();
        // The bean instance is kept in t and also builds the payload from the current user ID;
        // onHttpSuccess reads the reply as a BAccountInfo.
        BAccountInfo bAccountInfo = new BAccountInfo();
        reqBody.t = bAccountInfo;
        reqBody.Data = bAccountInfo.getReqData(localUserInfo.getUserId());
        // 执行http请求-获取个人信息
        mHttpTask.doRequest(reqBody);
    }

    // 我今天收款
    private void runRunnableGetChargeToday() {
        // "我今天收款"被隐藏时不请求
        if (lnlChargeToday.getVisibility() == View.GONE)
            return;

        // 初始化请求数据
        BaseRequestBean reqBody = new BaseRequestBean<>();
        // The same pattern with B_Charge: getChargeToday receives the stored precinct ID and two
        // zero arguments, and onHttpSuccess sums the reply's ChargePaid values.
        reqBody.t = new B_Charge();

        reqBody.Data = ((B_Charge) reqBody.t).getChargeToday(
                LocalStoreSingleton.getInstance().getPrecinctID(), 0, 0);

        // 执行http请求-获取我今天收款
        mHttpTask.doRequest(reqBody);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code gets only the superclass handling.
        if (requestCode == SELECT_PRECINCT && resultCode == SettingPrecinctActivity.RESULT_PRECINCT) {
            // 关闭侧滑栏
            getDrawerLayout().closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onHttpSuccess(BaseResponseData response, String httpUrl) {
        super.onHttpSuccess(response, httpUrl);
        // httpUrl holds a request code string. Each branch matches one of the two requests this
        // fragment sends, and any other code is left to the superclass call above.
        if (httpUrl.equals("9007")) {
            BAccountInfo bAccountInfo = (BAccountInfo) response.record;
            // A missing record leaves the stored profile and the screen untouched.
            if (bAccountInfo == null) {
                return;
            }
            // 存储个人信息
            localUserInfo.storeUserName(bAccountInfo.UserName, bAccountInfo.MobilePhone);
            // The birthday is normalised through DataUtils before it is stored, so the stored form
            // does not depend on the server's date format.
            localUserInfo.storeBirthday(DataUtils.getDateNormalFormatShort(bAccountInfo.Birthday));
            localUserInfo.storeSex(bAccountInfo.SexName);
            localUserInfo.storeeMail(bAccountInfo.Email);
            localUserInfo.storeOfficeNum(bAccountInfo.OfficePhone);
            // 初始化个人信息
            bindData();

            // 刷新头像
            updateHeadPhoto(bAccountInfo);
        } else if (httpUrl.equals("5116")) {
            // 缴费管家-我今天收款
            List<ChargeTodayE> listEntity;

            // A null or empty record becomes an empty list, so the total shows zero instead of
            // reaching the JSON parser.
            if (response.Record == null || response.Record.isEmpty()) {
                listEntity = new ArrayList<>();
            } else {
                String jsonStr = response.Record.toString();
                listEntity = JSON.parseArray(jsonStr, ChargeTodayE.class);
            }
            // Sums ChargePaid over all rows. For example, rows of 10.5 and 20.25 give 30.75, which
            // is rounded to two places by Utils.getRound and followed by 元.
            double moneySum = 0;
            // 获取收款总和
            for (int i = 0; i < listEntity.size(); i++) {
                ChargeTodayE entity = listEntity.get(i);
                moneySum += entity.ChargePaid;
            }
            txvChargeSum.setText(Utils.getRound(moneySum, 2) + "元");
        }
    }

    @Override
    public void onHttpFinish() {
        // Runs for each finished request, so the spinner is cleared whichever of the two requests
        // ended.
        super.onHttpFinish();
        // 下拉刷新
        swipeRefreshLayout.setRefreshing(false);
    }

    // 初始化个人信息
    private void bindData() {
        // Reads from the local store, not from a response, so it serves both the cached values at
        // start-up and the fresh ones stored by the account branch; an empty value shows 无.
        String userName = localUserInfo.getUserName();
        String departmentName = localUserInfo.getDepartmentName();
        txvUserName.setText(TextUtils.isEmpty(userName) ? "无" : userName);
        txvDepartment.setText(TextUtils.isEmpty(departmentName) ? "无" : departmentName);
    }

    // 查看头像
    private void showHeadPhoto() {
        String picPath = Constants.Head_PIC + "/" + headPicName;
        // 头像对应的文件
        File picFile = new File(picPath);
        // 调用公用方法设置头像
        colorHeadPhotoUtils.setPhoto(localUserInfo.getUserId(), localUserInfo.getUserName(),
                picFile.exists() ? "file://" + picPath : null, this.txvPhoto, this.imvPhoto, localUserInfo.getUserId());

        // 更新主界面我的图片
        updateChargeIndexFragmentHead();
    }

    // 更新头像
    private void updateHeadPhoto(BAccountInfo bAccountInfo) {
        // 清除缓存
        mImageLoader.clearMemoryCache();
        // Both image-loader caches are cleared first, so the redraw that follows does not reuse an
        // old copy of the same file URI.
        mImageLoader.clearDiskCache();
        // 如果返回logo路径为null则删除头像文件，此时显示的是首字符图片
        if (!TextUtils.isEmpty(bAccountInfo.getLogoUrl()) && !bAccountInfo.getLogoUrl().equals("null")) {
            // 如果头像路径不为空，就进行下载
            final String headPicUrl = MenuUtils.GetAccessUrl(bAccountInfo.getLogoUrl());
            // 保存头像路径
            localUserInfo.storeLoginHeadPicUrl(headPicUrl);
            if (mActivity != null) {
                // The download runs on a plain thread and the redraw is posted through mHandler,
                // so showHeadPhoto and the index fragment update run after the file is written.
                // Without an activity the download is skipped, but the URL has already been
                // stored.
                final FileTask fileTask = new FileTask(mActivity, mHttpTask);
                // 加载图片，完成之后刷新UI
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fileTask.download(headPicName, headPicUrl, Constants.Head_PIC);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showHeadPhoto();
                            }
                        });
                    }
                }).start();
            }
        } else {
            // 如果不存在图片，直接刷新。示例：修改logo为空是，直接刷新显示首字符头像
            File file = new File(Constants.Head_PIC + "/" + headPicName);
            // When no file exists, nothing on screen changes, since no file-based avatar was
            // shown.
            if (file.exists()) {
                file.delete();
                showHeadPhoto();
            }
        }
    }

    // 更新主界面我的图片
    public void updateChargeIndexFragmentHead() {
        // Builds the same path as showHeadPhoto, so both screens read the one cached file.
        String picPath = Constants.Head_PIC + "/" + headPicName;
        // 头像对应的文件
        File picFile = new File(picPath);
        if (mActivity != null) {
            // Either index fragment may be null or may not yet have its views, so each is updated
            // only when every reference it uses is set; the two checks are independent.
            ChargeIndexFragment indexFragment = ((ChargeMainActivity) mActivity).chargeIndexFragment;
            com.brirador.wygljava.fragment.charge.ChargeIndexMobileFragment indexMobileFragment = ((ChargeMainActivity) mActivity).chargeIndexMobileFragment;

            if (localUserInfo != null && colorHeadPhotoUtils != null && indexFragment != null &&
                    indexFragment.imvPhoto != null  && indexFragment.txvPhoto != null &&
                    indexFragment.txvUserName != null) {
                int userId = localUserInfo.getUserId();
                String userName = localUserInfo.getUserName();
                colorHeadPhotoUtils.setPhoto(userId,userName, picFile.exists()?"file://" + picPath:null,
                        indexFragment.txvPhoto, indexFragment.imvPhoto, userId);
                indexFragment.txvUserName.setText(userName);
            }

            if (localUserInfo != null && colorHeadPhotoUtils != null && indexMobileFragment != null &&
                    indexMobileFragment.imvPhoto != null  && indexMobileFragment.txvPhoto != null &&
                    indexMobileFragment.txvUserName != null) {
                int userId = localUserInfo.getUserId();
                String userName = localUserInfo.getUserName();
                colorHeadPhotoUtils.setPhoto(userId,userName, picFile.exists()?"file://" + picPath:null,
                        indexMobileFragment.txvPhoto, indexMobileFragment.imvPhoto, userId);
                indexMobileFragment.txvUserName.setText(userName);
            }
        }
    }

    // 更新主界面收款管理
    private void updateChargeIndexFragmentData() {
        if (mActivity != null) {
            // Only one index fragment is refreshed, chosen by the isHengDa flag of
            // GlobalApplication.
            if(GlobalApplication.getInstance().isHengDa()){
                // HD版缴费管家
                ChargeIndexHDFragment indexFragment = ((ChargeMainActivity) mActivity).chargeIndexHDFragment;
                if (indexFragment != null)
                    indexFragment.refreshData();
            }else {
                // 普通缴费管家
                ChargeIndexFragment indexFragment = ((ChargeMainActivity) mActivity).chargeIndexFragment;
                if (indexFragment != null)
                    indexFragment.refreshData();
            }
        }
    }

    public void refreshNotifyData() {
        // Shows the notice when the installed version compares lower than the stored version name;
        // nothing here hides it again.
        if (Utils.compareVersionNames(Utils.getVersion(mActivity), LocalStoreSingleton.getInstance().getVersionName()) < 0) {
            tvNotify.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_charge_my;
    }

}
