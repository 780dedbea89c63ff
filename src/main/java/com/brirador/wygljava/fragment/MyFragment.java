/*
 * Shows the signed-in user's "my" page: name, business and department, avatar, app version and
 * server name, plus menu rows that open other screens. Two backends are served. When
 * LocalStoreSingleton.V10_SERVER_URL is empty, requests go through the inherited mHttpTask and
 * replies arrive in onHttpSuccess by task code ("9007" for account info, "4010" for version info).
 * Otherwise V10Model is called with HttpObserver callbacks and user data comes from LocalManager.
 * onCreateView runs initView, updateHeadImg, initData and initListener in that order,
 * pull-to-refresh repeats the load, and results from the server and user setting screens either
 * redraw the avatar or return to login.
 */
package com.brirador.wygljava.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jaeger.library.StatusBarUtil;
import com.lidroid.xutils.util.LogUtils;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.bean.V10.V10UserBean;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.wygljava.R;
import com.brirador.wygljava.V10.ui.V10Model;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.my.SettingActivity;
import com.brirador.wygljava.activity.my.UserAboutActivity;
import com.brirador.wygljava.activity.my.UserResetPwdActivity;
import com.brirador.wygljava.activity.my.UserSettingActivity;
import com.brirador.wygljava.activity.newView2025.MainWebActivity;
import com.brirador.wygljava.activity.userInfo.LoginActivity;
import com.brirador.wygljava.activity.userInfo.ServerSettingActivity;
import com.brirador.wygljava.agent.data.bean.my.BVersionInfo;
import com.brirador.wygljava.agent.data.bean.userInfo.BAccountDateInfo;
import com.brirador.wygljava.agent.data.bean.userInfo.BAccountInfo;
import com.brirador.wygljava.agent.data.entity.common.MenuE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.ColorHeadPhotoUtils;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.views.basic_views.CircleImageView;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;
import com.brirador.wygljava.views.basic_views.WebViewActivity;
import com.brirador.wygljava.weex.Weex;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/**
 * 我的
 */
public class MyFragment extends BaseFragment {

    private final String TAG = MyFragment.class.getSimpleName();
    /**
     * Request code for ServerSettingActivity; onActivityResult matches it and logs out on
     * RESULT_OK, so it must differ from USER_SETTING.
     */
    private final int CHANGE_SERVER = 11;
    /**
     * Request code for UserSettingActivity; an OK result redraws the avatar.
     */
    private static final int USER_SETTING = 10;

    private RelativeLayout order_topLayout;
    private RelativeLayout user_my_menu_change_psd; // 修改密码
    private RelativeLayout user_my_menu_checkversion; // 检查更新
    private RelativeLayout user_my_menu_changeAPP; // 切换App
    private RelativeLayout user_my_menu_server; // 服务器设置
    private RelativeLayout user_my_menu_about; // 关于我们
    private RelativeLayout menuMarket; // 菜单市场
    private RelativeLayout user_my_menu_setting; // 系统设置
    private RelativeLayout user_my_menu_points; // 我的积分

    private RelativeLayout user_my_menu_personal_info;
    private RelativeLayout user_my_menu_wage;
    private RelativeLayout user_my_menu_attendance;

    private TextView user_server_name;

    private TextView user_name;
    private TextView user_department;

    private TextView user_version;

    private CircleImageView imvPhoto;
    private TextView txvPhoto;

    /**
     * Set in initView from the configured server URLs and decides whether the switch-app row is
     * visible.
     */
    private boolean isShowChangeVersion = false;// 是否显示切换App
    private LinearLayout lnl_attendance_line;
    private LinearLayout lnl_attendance_points;
    private LinearLayout attendanceMarket;
    private LinearLayout lnl_personal;
    private LinearLayout lnl_user_my_menu_server;

    /**
     * Set to "head.jpg" by updateHeadImg, which onCreateView runs before initData, so the name is
     * ready before any account reply uses it to download or delete the avatar file.
     */
    private String headPicName;
    /**
     * Created at the end of initView and used by setHeaderPhoto, so updateHeadImg must not run
     * before initView.
     */
    private ColorHeadPhotoUtils colorHeadPhotoUtils;
    private int AppRoleID;

    /**
     * Latest version record, filled from either the V10 upgrade call or task "4010", and passed to
     * MainActivity.compareVersion.
     */
    private BVersionInfo vInfo;

    @Override
    public void onMainAction() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        StatusBarUtil.setTransparentForImageViewInFragment(getActivity(), null);
        // initView must come first: it binds the views and creates colorHeadPhotoUtils, both
        // needed by updateHeadImg and by the request callbacks started in initData.
        initView(view);
		
        updateHeadImg();
        initData();
        initListener();

        return view;
    }

    private void initView(View view) {
        // mRefreshLayout is an inherited field; the V10 callbacks call onRefreshComplete on it, so
        // it must be bound before initData starts a request.
        mRefreshLayout = (PullToRefreshScrollView) view.findViewById(R.id.my_pull_refresh_scrollview);

        order_topLayout = (RelativeLayout) view.findViewById(R.id.order_topLayout);
        user_my_menu_change_psd = (RelativeLayout) view.findViewById(R.id.user_my_menu_change_psd);
        user_my_menu_changeAPP = (RelativeLayout) view.findViewById(R.id.user_my_menu_changeAPP);
        user_my_menu_checkversion = (RelativeLayout) view.findViewById(R.id.user_my_menu_checkversion);
        user_my_menu_server = (RelativeLayout) view.findViewById(R.id.user_my_menu_server);
        user_my_menu_setting = (RelativeLayout) view.findViewById(R.id.user_my_menu_setting);
        user_my_menu_points = (RelativeLayout) view.findViewById(R.id.user_my_menu_points);
        menuMarket = (RelativeLayout) view.findViewById(R.id.user_my_menu_market);
        user_my_menu_about = (RelativeLayout) view.findViewById(R.id.user_my_menu_about);
        user_my_menu_personal_info = (RelativeLayout) view.findViewById(R.id.user_my_menu_personal_info);
        user_my_menu_wage = (RelativeLayout) view.findViewById(R.id.user_my_menu_wage);
        user_my_menu_attendance = (RelativeLayout) view.findViewById(R.id.user_my_menu_attendance);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);


        user_server_name = (TextView) view.findViewById(R.id.user_server_name);

        user_name = (TextView) view.findViewById(R.id.name);
        user_department = (TextView) view.findViewById(R.id.department);

        user_version = (TextView) view.findViewById(R.id.user_version);

        imvPhoto = (CircleImageView) view.findViewById(R.id.imvPhoto);
        txvPhoto = (TextView) view.findViewById(R.id.txvPhoto);

        lnl_personal = (LinearLayout) view.findViewById(R.id.lnl_personal);
        lnl_user_my_menu_server = (LinearLayout) view.findViewById(R.id.lnl_user_my_menu_server);
        lnl_attendance_line = (LinearLayout) view.findViewById(R.id.lnl_attendance_line);
        lnl_attendance_points = (LinearLayout) view.findViewById(R.id.lnl_attendance_points);
        attendanceMarket = (LinearLayout) view.findViewById(R.id.lnl_attendance_market);

        Calendar.getInstance();

        // Default header background; the two package checks below may replace it, and because the
        // MD check runs last its background wins if both match.
        order_topLayout.setBackgroundResource(R.drawable.my_bg1);
        if(GlobalApplication.getInstance().isPackageBonTop()){
            order_topLayout.setBackgroundResource(R.drawable.my_bg_bt);
        }
        // For the MD package the personal block is shown, while the server row, change-password
        // row, market, wage and attendance rows are hidden and the title is cleared.
        if(GlobalApplication.getInstance().isPackageMD(getActivity())){
            order_topLayout.setBackgroundResource(R.drawable.my_bg_mingde);
            lnl_personal.setVisibility(View.VISIBLE);
            lnl_user_my_menu_server.setVisibility(View.GONE);
            user_my_menu_change_psd.setVisibility(View.GONE);
            attendanceMarket.setVisibility(View.GONE);

            // With rows above it hidden, the check-version row gets a 10dp top margin, converted
            // to pixels for the screen density.
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)user_my_menu_checkversion.getLayoutParams();
            llp.topMargin = Utils.dp2px(getActivity(), 10);
            user_my_menu_checkversion.setLayoutParams(llp);
            tvTitle.setText("");
            user_my_menu_wage.setVisibility(View.GONE);
            user_my_menu_attendance.setVisibility(View.GONE);
        } else if (LocalStoreSingleton.getInstance().getAppSettingByIndex(80) == 1) {
            user_my_menu_change_psd.setVisibility(View.GONE);
        }

        // Stays an empty string when the chosen source has no department: the legacy store when no
        // V10 URL is set, otherwise the stored V10 user info.
        String departmentName = "";
        if (LocalStoreSingleton.V10_SERVER_URL.isEmpty()) {
            if (!TextUtils.isEmpty(LocalStoreSingleton.getInstance().getDepartmentName())) {
                departmentName = LocalStoreSingleton.getInstance().getDepartmentName();
            }
        } else {// V10
            if (!TextUtils.isEmpty(LocalManager.getInstance().getV10UserInfo().DepartmentName)) {
                departmentName = LocalManager.getInstance().getV10UserInfo().DepartmentName;
            }
        }

        // The switch-app row is shown only when either server URL contains one of these hosts.
        isShowChangeVersion = (LocalStoreSingleton.V10_SERVER_URL.contains("oa.vendor.example") ||
                LocalStoreSingleton.ServerUrl.contains("oa.vendor.example") ||
                LocalStoreSingleton.V10_SERVER_URL.contains("qw.customer.example"));

        if(isShowChangeVersion){
            user_my_menu_changeAPP.setVisibility(View.VISIBLE);
        }else{
            user_my_menu_changeAPP.setVisibility(View.GONE);
        }

        // Shows cached values right away; the network reply rebinds them later.
        bindData(LocalStoreSingleton.getInstance().getUserName(), departmentName);

        // Concatenating with "" turns the version value into the text shown.
        user_version.setText("" + Utils.getVersion(getActivity()));

        colorHeadPhotoUtils = new ColorHeadPhotoUtils();
    }

    /**
     * Shows the user name and a two-line label, business name then department, so business "A" and
     * department "B" show as "A", a line break, then "B"; an empty business name leaves the first
     * line blank.
     */
    private void bindData(String userName, String departmentName) {
        this.user_name.setText(userName);

        String strBusinessName = TextUtils.isEmpty(LocalStoreSingleton.getInstance().getBusinessName()) ? "" : LocalStoreSingleton.getInstance().getBusinessName();

        StringBuffer sbufDepartInfo = new StringBuffer()
                .append(strBusinessName)
                .append("\n")
                .append(departmentName);
        this.user_department.setText(sbufDepartInfo.toString());
    }

    private void initData() {
        // Starts the first load; the pull-to-refresh listener calls the same runRunnable.
        runRunnable();
    }

    /**
     * Legacy servers get two mHttpTask requests whose replies come back through onHttpSuccess:
     * account info (task "9007") and account date info. V10 servers load user info for the stored
     * account's UserId through loadData.
     */
    private void runRunnable() {
        if (LocalStoreSingleton.V10_SERVER_URL.isEmpty()) {
            BaseRequestBean request = new BaseRequestBean();
            BAccountInfo info = new BAccountInfo();
            request.t = info;
            request.Data = info.getReqData(LocalStoreSingleton.getInstance().getUserId());
            mHttpTask.doRequest(request, false);
            runRunnableGetAccountDateInfo();
        } else {// V10版本
            loadData(String.valueOf(LocalManager.getInstance().getAccountInfo().UserId));
        }

    }

    /**
     * V10 user info: stops the refresh spinner, maps the first array element to V10UserBean with
     * Gson, turns a null name or department into "", binds them, and stores the bean in
     * LocalManager, where initView reads DepartmentName next time.
     */
    private void loadData(String userId) {
        V10Model api = new V10Model();
        api.loadUserInfo(userId, new HttpObserver<JsonArray>() {


            @Override
            public void onSuccess(JsonArray obj) {
                mRefreshLayout.onRefreshComplete();
                JsonElement jsonElement = obj.get(0);
                Gson gson = new Gson();
                V10UserBean v10UserBean = gson.fromJson(jsonElement,V10UserBean.class);
                String userName = v10UserBean.UserName == null ? "" : v10UserBean.UserName;
                String departmentName = v10UserBean.DepartmentName != null ? v10UserBean.DepartmentName : "";// 部门信息
                bindData(userName, departmentName);

                LocalManager.getInstance().storeV10UserInfo(v10UserBean);
            }


            @Override
            public void onFailure(final String msg, final Throwable e) {
                // On failure the spinner and any dialog are closed, and the toast shows the
                // message followed by the exception's message.
                mRefreshLayout.onRefreshComplete();
                dialogDismiss();
                toastShow(msg + e.getMessage(),Toast.LENGTH_SHORT);
                LogUtils.d("9007 接口失败"+e.getMessage());
            }
        });
    }

    /**
     * Its reply goes to onHttpSuccess, which in this class acts only on task codes "9007" and
     * "4010" after passing every reply to super.
     */
    private void runRunnableGetAccountDateInfo() {
        BaseRequestBean request = new BaseRequestBean();
        BAccountDateInfo info = new BAccountDateInfo();
        request.t = info;
        request.Data = info.getReqData();
        mHttpTask.doRequest(request, false);
    }

    private void initListener() {
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull reloads through the same path as the first load.
                runRunnable();
            }
        });

        user_my_menu_changeAPP.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getActivity(), MainWebActivity.class);

                // Builds the web base so exactly one slash sits before "MDB-service/#/": a V10 URL
                // ending in "/" gets "MDB-service/#/", and one without it gets "/MDB-service/#/";
                // both give the same result.
                String strUrl = "";
                if(!TextUtils.isEmpty(LocalStoreSingleton.V10_SERVER_URL)){
                    if(LocalStoreSingleton.V10_SERVER_URL.endsWith("/")){
                        strUrl = LocalStoreSingleton.V10_SERVER_URL + "MDB-service/#/";
                    }else{
                        strUrl = LocalStoreSingleton.V10_SERVER_URL + "/MDB-service/#/";
                    }
                }else{
                    // Used when no V10 URL is set.
                    strUrl = "https://oa.vendor.example/MDB-service/#/";// 未配置时使用默认服务
                }
                // Opens the switch-version page under the chosen base, with oldApp=1 in the query.
                intent.putExtra(MainWebActivity.URL_TAG, strUrl + "pages-other/appVersionSwitch/appVersionSwitch?oldApp=1");
                startActivity(intent);
            }
        });

        /**
         * 修改密码
         */
        user_my_menu_change_psd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserResetPwdActivity.class);
                startActivity(intent);// 跳转重置密码界面
            }
        });

        /**
         * 检查更新
         */
        user_my_menu_checkversion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // V10 servers use upgradeApp; legacy servers delegate to the host activity, cast
                // to MainActivity, passing this fragment's mHttpTask.
                if(!LocalStoreSingleton.V10_SERVER_URL.isEmpty()){// V10
                    upgradeApp();
                }else{
                    ((MainActivity) getActivity()).checkVersionandTime(mHttpTask, false);
                }
            }
        });

        /**
         * 服务器设置
         */
        user_my_menu_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ServerSettingActivity.class);
                // Started for a result so that a server change can end in logout through
                // onActivityResult.
                startActivityForResult(intent, CHANGE_SERVER);
            }
        });

        /**
         * 设置
         */
        user_my_menu_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });

        /**
         * 我的积分
         */
        user_my_menu_points.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebViewActivity.class);
                // The page address is the legacy server URL with "/newseeserver.aspx" removed,
                // followed by the H5 user-point path and the current user id as the UserID query
                // value.
                intent.putExtra("matterUrl", LocalStoreSingleton.getInstance().getServerUrl().replace("/newseeserver.aspx", "") + "/H5/index.html#/userPoint?UserID=" + LocalStoreSingleton.getInstance().getUserId());
                intent.putExtra("matterTitle", "我的积分");
                startActivity(intent);
            }
        });

        /**
         * 打开菜单市场
         */
        menuMarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuE menuE = LocalStoreSingleton.getInstance().getMarketMenuE();
                // The market page opens only when the stored market menu has a WebURL;
                // MenuUtils.toBrowser builds the intent.
                if (menuE.WebURL != null) {
                    Intent intent = MenuUtils.toBrowser(menuE.WebURL);
                    startActivity(intent);
                }
            }
        });

        /**
         * 关于我们
         */
        user_my_menu_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserAboutActivity.class);
                startActivity(intent);
            }
        });

		/*
         * (新)个人信息
		 * */
        user_my_menu_personal_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app setting at index 9 chooses between two Weex paths; the wage and
                // attendance rows below follow the same pattern with their own path numbers.
                if (LocalStoreSingleton.getInstance().getAppSettingByIndex(9) == 1) {
                    Weex.startActivity(getActivity(), Weex.getPath(1), true);
                } else {
                    Weex.startActivity(getActivity(), Weex.getPath(19), true);
                }
            }
        });

		/*
		 * (新)工资单
		 * */
        user_my_menu_wage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LocalStoreSingleton.getInstance().getAppSettingByIndex(9) == 1) {
                    Weex.startActivity(getActivity(), Weex.getPath(2), true);
                } else {
                    Weex.startActivity(getActivity(), Weex.getPath(20), true);
                }
            }
        });

		/*
		 * (新)我的考勤
		 * */
        user_my_menu_attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LocalStoreSingleton.getInstance().getAppSettingByIndex(9) == 1) {
                    Weex.startActivity(getActivity(), Weex.getPath(3), true);
                } else {
                    Weex.startActivity(getActivity(), Weex.getPath(21), true);
                }
            }
        });

        imvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Avatar taps do nothing on V10 servers.
                if(!LocalStoreSingleton.V10_SERVER_URL.isEmpty()){// V10
                    return;
                }

                Intent intent = new Intent(getActivity(), UserSettingActivity.class);
                // Started for a result so an OK result redraws the avatar.
                startActivityForResult(intent, USER_SETTING);
            }
        });

    }

    /**
     * V10 version check: the response object is written back to JSON with fastjson and parsed as a
     * list of BVersionInfo, and only the first entry is compared by MainActivity.compareVersion.
     */
    private void upgradeApp() {
        HttpObserver<Object> observer = new HttpObserver<Object>() {


            @Override
            public void onSuccess(Object response) {
                // A null response or an empty list ends the check with no message.
                if(response == null){
                    return;
                }
                List<BVersionInfo> versionInfo = JSONObject.parseArray(JSONObject.toJSONString(response), BVersionInfo.class);
                if (versionInfo != null && !versionInfo.isEmpty()) {
                    vInfo = versionInfo.get(0);
                    int compareResult = vInfo != null ? ((MainActivity) getActivity()).compareVersion(getActivity(), vInfo, null) : -1;
                    // A result of zero or less, including the -1 used when the first entry is
                    // null, shows the "already latest version" toast with the installed version.
                    if (compareResult <= 0) {
                        toastShow("当前为最新版本:V" + Utils.getVersion(getActivity()),Toast.LENGTH_SHORT);
                    }
                }
            }


            @Override
            public void onFailure(final String msg, final Throwable e) {
                // Failures are only logged; the user sees no message.
                LogUtil.d("获取 V10 应用升级接口失败：" + e.getMessage());
            }
        };
        V10Model v10Model = new V10Model();
        v10Model.upgradeApp(observer);

    }

    /**
     * 打开 Weex 页面
     *
     * @param appRoot AppRoot
     */
    private void openWeexPage(int appRoot) {
        // Opens the Weex page whose path Weex.getPath returns for the given number.
        Weex.startActivity(getActivity(), Weex.getPath(appRoot), true);
    }

    /**
     * Points at head.jpg inside Constants.Head_PIC and takes the user id and name from the legacy
     * store or, on V10, from the stored account info, whose UserId is cast to int.
     */
    void updateHeadImg() {
        headPicName = "head.jpg";
        String head_picName = Constants.Head_PIC + "/" + headPicName;
        File headPic = new File(head_picName);
        int userID = LocalStoreSingleton.V10_SERVER_URL.isEmpty() ? LocalStoreSingleton.getInstance().getUserId() : (int) LocalManager.getInstance().getAccountInfo().UserId;
        String strUserName = LocalStoreSingleton.V10_SERVER_URL.isEmpty() ? LocalStoreSingleton.getInstance().getUserName() : LocalManager.getInstance().getAccountInfo().UserName;
        setHeaderPhoto(headPic, userID, strUserName, head_picName);
    }

    private void setHeaderPhoto(File headPic, int UserID, String UserName, String head_picName) {
        colorHeadPhotoUtils.setPhoto(UserID, UserName, headPic.exists() ? "file://" + head_picName : null, txvPhoto, imvPhoto, UserID);
    }


    /**
     * 接口数据返回
     *
     * @param data     数据
     * @param TaskCode 请求taskCode
     */
    @Override
    public void onHttpSuccess(BaseResponseData data, String TaskCode) {
        // super sees every reply before the task-code checks.
        super.onHttpSuccess(data, TaskCode);
        // Account info reply: updates the shown name, stores the profile fields in
        // LocalStoreSingleton, clears the image loader's memory and disk caches, then refreshes or
        // removes the local avatar file.
        if (TaskCode.equals("9007")) {
            final BAccountInfo record = (BAccountInfo) data.record;
            // A missing record leaves the page and stored profile as they were.
            if (record == null) return;
            user_name.setText(record.UserName == null ? "" : record.UserName);

            LocalStoreSingleton.getInstance().storeBirthday(DataUtils.getDateNormalFormatShort(record.Birthday));
            LocalStoreSingleton.getInstance().storeSex(record.SexName);
            LocalStoreSingleton.getInstance().storeUserName(record.UserName, record.MobilePhone);
            LocalStoreSingleton.getInstance().storeeMail(record.Email);
            LocalStoreSingleton.getInstance().storeOfficeNum(record.OfficePhone);
            LocalStoreSingleton.getInstance().storeSignature(record.Asign);
            LocalStoreSingleton.getInstance().storeCurrentRole(record.RoleNames);
            LocalStoreSingleton.getInstance().storeCurrentBusiness(record.BusinessName);
            mImageLoader.clearMemoryCache();
            mImageLoader.clearDiskCache();

            // An empty logo URL and the literal string "null" are both treated as "no avatar".
            if (!TextUtils.isEmpty(record.getLogoUrl()) && !record.getLogoUrl().equals("null")) {
                final String headPicUrl = MenuUtils.GetAccessUrl(record.getLogoUrl());
                LocalStoreSingleton.getInstance().storeLoginHeadPicUrl(headPicUrl);
                // Stops when the fragment has no activity, since FileTask needs one as its
                // context.
                if (getActivity() == null) return;
                final FileTask fileTask = new FileTask(getActivity(), mHttpTask);
                // The download runs on a new thread, then the redraw is posted through the
                // inherited mHandler so updateHeadImg runs there rather than on the download
                // thread.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fileTask.download(headPicName, headPicUrl, Constants.Head_PIC);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                MyFragment.this.updateHeadImg();
                            }
                        });
                    }
                });
                thread.start();
            } else {
                // With no logo on the server, an existing local head.jpg is deleted and the avatar
                // redrawn; if the file is absent nothing changes.
                File sarrayHeadImg = new File(Constants.Head_PIC + "/" + headPicName);
                if (sarrayHeadImg.exists()) {
                    sarrayHeadImg.delete();
                    updateHeadImg();
                }
            }
        } else if (TaskCode.equals("4010")) {
            // Legacy version reply: same comparison as upgradeApp, and a null record also gives -1
            // and so the toast.
            vInfo = (BVersionInfo) data.record;
            int compareResult = vInfo != null ? ((MainActivity) getActivity()).compareVersion(getActivity(), vInfo, null) : -1;
            if (compareResult <= 0) {
                toastShow("当前为最新版本:V" + Utils.getVersion(getActivity()),Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks need RESULT_OK; a cancelled screen changes nothing.
        if (requestCode == USER_SETTING && resultCode == Activity.RESULT_OK) {
            updateHeadImg();
        }
        if (requestCode == CHANGE_SERVER && resultCode == Activity.RESULT_OK) {
            // A changed server ends the session by going back to login.
            logoutHF();
        }
    }

    private void gotoLogin() {
        // The login screen is started from the host activity before that activity is finished.
        GlobalApplication.getInstance().finish();
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    private void logoutHF() {
        gotoLogin();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a server name changed in ServerSettingActivity shows up when
        // the user returns.
        user_server_name.setText(Utils.getData(getActivity(), "Server_ROOT_KEY"));
    }
}
