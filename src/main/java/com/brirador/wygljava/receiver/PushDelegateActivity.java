/*
 * Trampoline activity opened from a tapped push notification: it parses the EXTRA_DATA payload
 * into a NotifyConfig, plays the notification sound, maps the config's BusinessKind to the Intent
 * of a target screen, starts it and finishes at once. Login state read in onCreate decides whether
 * parseIntent routes to a business screen or back to Launcher. An empty payload only ensures some
 * entry screen is shown.
 */
package com.brirador.wygljava.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.ApplicationHelper;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.order.ui.WOOrderDetailActivity;
import com.brirador.wygljava.V10.WebRoute;
import com.brirador.wygljava.activity.Launcher;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.charge.ChargeWebActivity;
import com.brirador.wygljava.activity.matter.MatterDoc;
import com.brirador.wygljava.activity.matter.MatterFlowTodo;
import com.brirador.wygljava.activity.matter.MatterMail;
import com.brirador.wygljava.activity.matter.MatterNews;
import com.brirador.wygljava.activity.matter.MatterTimer;
import com.brirador.wygljava.activity.matter.MessageCenter;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.brirador.wygljava.activity.task.HXTaskDetailActivity;
import com.brirador.wygljava.activity.warehouse.GoodsApplyActivity;
import com.brirador.wygljava.activity.yazhushou.YazhushouLoginActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.YaZhuShouHelper;
import com.brirador.wygljava.application.Constants;
import com.brirador.wygljava.application.BriradorNotify;
import com.brirador.wygljava.application.NotifySound;
import com.brirador.wygljava.mvpmodule.houseReview.HouseReviewActivity;
import com.brirador.wygljava.mvpmodule.ui.ConferenceDetailActivity;
import com.brirador.wygljava.weex.Weex;

public class PushDelegateActivity extends AppCompatActivity {
    /**
     * Only EXTRA_DATA is read by this activity; this key is not used in the class.
     */
    public static final String EXTRA_TARGET_PAGE_INTENT = "extra_target_page_intent";
    public static final String EXTRA_DATA = "data";
    /**
     * Set in onCreate before parseIntent runs, which depends on it.
     */
    private boolean isLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLogin = LocalStoreSingleton.getInstance().isLogin();
        LogUtil.d("---->pushDelegate");
        String data = getIntent().getStringExtra(EXTRA_DATA);
        // With no payload the app is relaunched only if AppManager reports at most one tracked
        // activity; otherwise the existing stack is left showing, and this activity just finishes.
        if (TextUtils.isEmpty(data)) {
            if (AppManager.getInstance().getSize() <= 1) {
                Intent intent = new Intent(this, isLogin ? MainActivity.class : Launcher.class);
                startActivity(intent);
            }
            finish();
            return;
        }
        LogUtil.d("---->pushDelegate = " + data);
        BriradorNotify.NotifyConfig config = new BriradorNotify.NotifyConfig(data);
        NotifySound.getInstance().playSound(this);

        Intent intent = parseIntent(this, config);
        // A Launcher target is started by itself; any other target is started on top of
        // MainActivity, so pressing back from it returns to the main screen rather than exiting.
        if (intent.getComponent().getClassName().equals(Launcher.class.getName())) {
            startActivity(intent);
        } else {
            startActivities(new Intent[]{new Intent(this, MainActivity.class), intent});
        }
        finish();
    }

    private Intent parseIntent(Context context, BriradorNotify.NotifyConfig config) {
        // Logged-out users get a Launcher intent that clears the task, so a notification cannot
        // open an inner screen without a session.
        if (!isLogin)
            return Intent.makeRestartActivityTask(new ComponentName(context, Launcher.class));
        // Launcher is the fallback target: cases that do not replace this intent (25, 26 when
        // getOperationalMsg returns null, and 221 and 224 unless WebRoute changes it) end with
        // Launcher, which onCreate starts alone.
        Intent intent = new Intent(context, Launcher.class);
        switch (config.BusinessKind) {
            case 1:
                intent = new Intent(context, MatterNews.class);
                intent.putExtra("BusinessKind", config.BusinessKind);
                break;
            // 工作流
            case 2:
                intent = new Intent(context, MatterFlowTodo.class);
                intent.putExtra("BusinessKind", config.BusinessKind);
                break;
            // 邮件
            case 3:
                intent = new Intent(context, MatterMail.class);
                intent.putExtra("BusinessKind", config.BusinessKind);
                break;
            // 工单
            case 4:
            // Kinds 4 and 5 share one screen; for example, BusinessKind 4 with BusinessID 7 and ID
            // 3 opens ServiceDetail with ServiceID 7 and PushMsgID 3, on top of MainActivity.
            case 5:
                intent = new Intent(context, ServiceDetail.class);
                intent.putExtra("ServiceID", config.BusinessID);
                intent.putExtra("PushMsgID", config.ID);
                intent.putExtra("BusinessKind", config.BusinessKind);
                break;
            //定时提醒
            case 10:
                intent = new Intent(context, MatterTimer.class);
                intent.putExtra("BusinessKind", config.BusinessKind);
                break;
            case 11:
                intent = new Intent(context, HXTaskDetailActivity.class);
                intent.putExtra("ID", config.BusinessID);
                intent.putExtra("PushMsgID", config.ID);
                intent.putExtra("BusinessKind", config.BusinessKind);
                break;
            // 单据推送，仓库申领
            case 41:
                // Kinds 41 and 42 open the same GoodsApplyActivity and differ only in the title
                // extra.
                intent = new Intent(context, GoodsApplyActivity.class);
                intent.putExtra("storeHouseId", config.BusinessID);
                intent.putExtra("title", "申领");
                break;
            // 单据推送
            case 42:
                intent = new Intent(context, GoodsApplyActivity.class);
                intent.putExtra("storeHouseId", config.BusinessID);
                intent.putExtra("title", "申领审核");
                break;
            case 13:
                intent = new Intent(context, MatterDoc.class);
                intent.putExtra("BusinessKind", config.BusinessKind);
                break;
            case 14:
                Bundle bundle14 = new Bundle();
                bundle14.putInt("PushMsgID", config.ID);
                bundle14.putInt("BusinessKind", config.BusinessKind);
                // The Bundle carries the push id and kind through the YazhushouLoginActivity start
                // intent.
                intent = YazhushouLoginActivity.getStartIntent(context, Weex.getPath(18), bundle14);
                break;
            case 15:
                Bundle bundle15 = new Bundle();
                bundle15.putInt("PushMsgID", config.ID);
                bundle15.putInt("BusinessKind", config.BusinessKind);
                intent = YazhushouLoginActivity.getStartIntent(context,
                        String.format(Weex.getPath(17), config.BusinessID), bundle15);
                break;
            case 16:
                Bundle bundle16 = new Bundle();
                bundle16.putInt("PushMsgID", config.ID);
                bundle16.putInt("BusinessKind", config.BusinessKind);
                intent = YazhushouLoginActivity.getStartIntent(context,
                        null, YaZhuShouHelper.getYaZhuShouURL(1001) + config.BusinessID, bundle16);
                break;
            case 201:
                intent = new Intent(context, WOOrderDetailActivity.class);
                intent.putExtra("extra_order_id", config.BusinessID);
                break;
            case 222:
                // dashBoardUrl is declared in this case and reused by cases 224 and 204, which
                // share the switch's scope and assign it before use.
                String dashBoardUrl = LocalStoreSingleton.V10_SERVER_URL + "/" + LocalManager.getInstance().getV10TodoProcess();//待办进程页
                // setClass retargets the fallback intent instead of creating a new one, so
                // onCreate sees ChargeWebActivity and places it on top of MainActivity.
                intent.setClass(context, ChargeWebActivity.class);
                intent.putExtra("extra_url", dashBoardUrl);
                intent.putExtra("extra_is_show_url_title", true);
                break;
            case 27:
                intent = new Intent(context, HouseReviewActivity.class);
                intent.putExtra("BusinessKind", config.BusinessKind);
                break;
            case 221:
                WebRoute.startH5Activity(context, intent, ApplicationHelper.getServerUrl() +
                        "warehouse-qiwei/#/loginApp?userId=" + LocalStoreSingleton.getInstance().Account);
                break;
            case 224:
                dashBoardUrl = ApplicationHelper.getServerUrl() + "ContractMobile/#/contractDetail?type=service&contractId=" + config.BusinessID + "&userId=" + LocalStoreSingleton.getInstance().getUserId();
                WebRoute.startH5Activity(context, intent, dashBoardUrl);
                break;
            case 204:
                dashBoardUrl = ApplicationHelper.getServerUrl() + "service-qiwei/#/Login?account="
                        + LocalStoreSingleton.getInstance().Account + "&serviceId=" + config.BusinessID;
                intent.setClass(context, ChargeWebActivity.class);
                intent.putExtra("extra_url", dashBoardUrl);
                intent.putExtra("extra_is_show_url_title", true);
                break;
            case 25:
                break;
            case 28:
                intent = new Intent(context, ConferenceDetailActivity.class);
                // ConferenceDetailActivity receives meetingId as an int extra, hence the cast of
                // BusinessID.
                intent.putExtra("meetingId", (int) config.BusinessID);
                break;
            case 26:
                Intent intent1 = Constants.getOperationalMsg(context);
                if (intent1 != null)
                    intent = intent1;
                break;
            default:
                // Any unlisted kind falls through to the message center.
                intent = new Intent(context, MessageCenter.class);
                break;
        }
        if (intent != null)
            intent.putExtra("sub_db_id", config.SubDBID);
        return intent;
    }
}
