/*
 * Turns a "§"-delimited push message into either a forced logout or a system notification.
 * DoNotify parses the text through NotifyConfig and bumps a per-kind counter in the static
 * MsgPushCount array. From the second message of a listed kind on, it rewrites the title and text
 * into a summary. It then calls initChannel and GetNotification, which in turn call GetIntents and
 * GetDelPendingIntent, and posts the result under the business kind as its ID. The static manager,
 * channel and counter array are shared by every call, and the counter must be bumped before
 * GetNotification because the ticker and badge read it.
 */
package com.brirador.wygljava.application;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.globle.ApplicationHelper;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.order.ui.WOOrderDetailActivity;
import com.brirador.wygljava.R;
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
import com.brirador.wygljava.agent.util.BadgeUtils;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.mvpmodule.houseReview.HouseReviewActivity;
import com.brirador.wygljava.mvpmodule.ui.ConferenceDetailActivity;
import com.brirador.wygljava.receiver.PushDeleteReceiver;
import com.brirador.wygljava.weex.Weex;

public class BriradorNotify {
    /**
     * Set lazily by getNotificationManager; initChannel treats a non-null value as "setup already
     * done" and returns early.
     */
    private static NotificationManager mNotificationManager;
    /**
     * Per-kind message counter indexed directly by BusinessKind, so only kinds 0 to 299 can be
     * counted; DoNotify rejects any other kind before indexing. Nothing in this class lowers a
     * count.
     */
    public static int[] MsgPushCount = new int[300];
    /**
     * A message of this kind triggers logout instead of a notification; it is tested before the
     * range check, so it is never counted.
     */
    public static final int KindLogout = 99;
    public static final int UNKNOWN = -999;
    /**
     * Created once on Android O and later, with the package name as ID, name and description;
     * GetNotification passes the same package name as the builder's channel ID.
     */
    private static NotificationChannel mNotificationChannel;

    public static void DoNotify(Context context, String msg) {
        LogUtil.e("-->" + msg);
        // A message with fewer than 16 fields leaves BusinessKind at 0, which passes the range
        // check, is counted in slot 0 and gets no summary text.
        NotifyConfig config = new NotifyConfig(msg);
        if (config.BusinessKind == KindLogout) {
            logout(context);
            return;
        }
        // Guards the array index below; without it a kind such as 300 or -1 would throw
        // ArrayIndexOutOfBoundsException.
        if (config.BusinessKind < 0 || config.BusinessKind >= MsgPushCount.length) {
            LogUtil.e("unsupported BusinessKind: " + config.BusinessKind);
            return;
        }
        MsgPushCount[config.BusinessKind] += 1;
        // The first message of a kind keeps its own title and text; later ones of the listed kinds
        // are replaced by a summary, e.g. the third news push gives count 3 and the text
        // "您收到3条新闻公告". Kinds not listed keep the payload text.
        if (MsgPushCount[config.BusinessKind] > 1) {
            switch (config.BusinessKind) {
                case 1:
                    //新闻公告
                    config.Title = "新闻公告";
                    config.Text = "您收到" + MsgPushCount[config.BusinessKind] + "条新闻公告";
                    break;
                case 3:
                    //内部邮件
                    config.Title = "内部邮件";
                    config.Text = "您收到" + MsgPushCount[config.BusinessKind] + "封内部邮件";
                    break;
                case 2:
                    //待办流程
                    config.Title = "待办流程";
                    config.Text = "您有" + MsgPushCount[config.BusinessKind] + "条流程需要处理";
                    break;
                case 10:
                    //我的提醒
                    config.Title = "我的提醒";
                    config.Text = "您收到" + MsgPushCount[config.BusinessKind] + "条提醒";
                    break;
                case 11:
                    //任务派发
                    config.Title = "任务派发";
                    config.Text = "您收到" + MsgPushCount[config.BusinessKind] + "条任务";
                    break;
                case 26:
                    //运维消息
                    config.Title = "运维消息";
                    config.Text = "您收到" + MsgPushCount[config.BusinessKind] + "条运维消息";
                    break;
                case 28:
                    //会议中心
                    config.Title = "会议中心";
                    config.Text = "您收到" + MsgPushCount[config.BusinessKind] + "条会议消息";
                    break;
                case 202:
                    //品质管理
                    config.Title = "品质管理";
                    config.Text = "您收到" + MsgPushCount[config.BusinessKind] + "条品质消息";
                    break;
                case 13://我的收文
                    config.Title = "我的收文";
                    config.Text = "您收到" + MsgPushCount[config.BusinessKind] + "条收文";
                    break;
                case 4://业主报修
                    config.Title = "业主报修";
                    config.Text = "您有" + MsgPushCount[config.BusinessKind] + "条业主报修需要处理";
                    break;
                case 5://公共报修
                    config.Title = "公共报修";
                    config.Text = "您有" + MsgPushCount[config.BusinessKind] + "条公共报修需要处理";
                    break;
                case 15://业主反馈
                    config.Title = "业主反馈";
                    config.Text = "您收到" + MsgPushCount[config.BusinessKind] + "条业主反馈";
                    break;
                case 14://回复业主
                    config.Title = "回复业主";
                    config.Text = "您有" + MsgPushCount[config.BusinessKind] + "条消息需要回复业主";
                    break;
                case 16://佣金消息
                    config.Title = "佣金消息";
                    config.Text = "您收到" + MsgPushCount[config.BusinessKind] + "条佣金消息";
                    break;
                case 41://移动仓储
                // Kinds 41 and 42 share one title but keep separate counters and separate
                // notification slots.
                case 42:
                    config.Title = "移动仓储";
                    config.Text = "您收到" + MsgPushCount[config.BusinessKind] + "条仓储消息";
                    break;
                case 201://智能工单
                    config.Title = "智能工单";
                    config.Text = "您收到" + MsgPushCount[config.BusinessKind] + "条工单消息";
                    break;
            }
        }

        initChannel(context);
        Notification notification = GetNotification(context, config);
        // In this package the notification is still built, so its sound may play, but it is not
        // posted; MainActivity is brought to the front instead and no badge is updated.
        if (GlobalApplication.getInstance().isPackagePH(context)) {
            Intent intent = Intent.makeRestartActivityTask(
                new ComponentName(context, MainActivity.class));
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } else {
            // Both the notification number and the Xiaomi badge show the per-kind count, while the
            // app icon count grows by one for every message regardless of kind.
            notification.number = MsgPushCount[config.BusinessKind];
            BadgeUtils.setXiaomiBadge(notification, MsgPushCount[config.BusinessKind]);
            //同一业务类型的通知共用一个ID，新通知会替换旧通知
            mNotificationManager.notify(config.BusinessKind, notification);
            BadgeUtils.addAppIconCountByOne(context);
        }
    }

    /**
     * Runs real work only on the first call. On O and later the channel is created and
     * getNotificationManager caches the manager as a side effect, so later calls return at the
     * null check.
     */
    private static void initChannel(Context ctx) {
        if (mNotificationManager != null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationChannel = new NotificationChannel(ctx.getPackageName(), ctx.getPackageName()
                , NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationChannel.setDescription(ctx.getPackageName());
            getNotificationManager(ctx).createNotificationChannel(mNotificationChannel);

        } else {
            mNotificationManager = getNotificationManager(ctx);
        }
    }

    /**
     * Looks up the system notification service once and reuses it on every later call.
     */
    private static NotificationManager getNotificationManager(Context context) {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mNotificationManager;
    }

    private static Notification GetNotification(Context context, NotifyConfig config) {
        NotificationCompat.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder = new NotificationCompat.Builder(context,
                context.getPackageName());
        } else {
            mBuilder = new NotificationCompat.Builder(context);
        }

        // The default sound is requested for every notification; the custom sound below is played
        // in addition only when player is 1.
        mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        mBuilder.setWhen(System.currentTimeMillis());
        // Both branches set the same small icon; only Lollipop and later also get the launcher
        // bitmap as the large icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher));
        } else {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }
        //奇偶次交替追加空格，使相同的提示文字也能再次显示
        mBuilder.setTicker(config.Ticker + (MsgPushCount[config.BusinessKind] % 2 == 0 ? "" : " "));

        if (config.IsVibrate) {
            // Android reads this array as alternating off/on durations in milliseconds: wait 100,
            // vibrate 200, wait 300, vibrate 400.
            mBuilder.setVibrate(new long[] {100, 200, 300, 400});
        }

        Intent[] intents = GetIntents(context, config);
        // The request code is the business kind, so each kind has one PendingIntent.
        // FLAG_UPDATE_CURRENT overwrites its extras with the newest message's, so tapping a
        // summarized notification opens the latest message's target. getActivities launches the
        // whole array with the last intent on top.
        PendingIntent pIntent = PendingIntent
            .getActivities(context, config.BusinessKind, intents,
                PendingIntent.FLAG_UPDATE_CURRENT);
        LogUtil.d(config.toString());
        // player defaults to 0 and is set only when the message has at least 18 fields.
        if (config.player == 1) {
            NotifySound.getInstance().playSound(context);
        }
        mBuilder.setContentTitle(config.Title);
        mBuilder.setContentText(config.Text);
        mBuilder.setContentIntent(pIntent);
        // Dismissing the notification broadcasts to PushDeleteReceiver with the kind as NotiID;
        // see GetDelIntent.
        mBuilder.setDeleteIntent(GetDelPendingIntent(context, config.BusinessKind));

        // 点击后自动消失
        mBuilder.setAutoCancel(true);

        // Assigning flags replaces whatever the builder set with exactly auto-cancel plus
        // show-lights.
        Notification notification = mBuilder.getNotification();
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        return notification;
    }

    /**
     * Builds the back stack for a tap. A logged-out user gets only a restart of Launcher. A
     * logged-in user gets MainActivity at index 0 and a kind-specific screen at index 1. This
     * method is public and is called here only from GetNotification.
     */
    public static Intent[] GetIntents(Context context, NotifyConfig config) {

        if (!LocalStoreSingleton.getInstance().isLogin()) {
            return new Intent[] {
                Intent.makeRestartActivityTask(
                    new ComponentName(context, Launcher.class))
            };
        }

        Intent[] intents = new Intent[2];
        intents[0] = Intent.makeRestartActivityTask(
            new ComponentName(context, MainActivity.class));
        // setFlags overwrites the new-task and clear-task flags that makeRestartActivityTask
        // added, leaving single-top as the only flag.
        intents[0].setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Default target for kinds that do not replace it: 25, 221, 223, 224, and 26 when no
        // operational intent is available.
        Intent intent = new Intent(context, Launcher.class);
        // Filled only by kinds 14 to 16, where it is handed to YazhushouLoginActivity as extras
        // rather than put on the intent directly.
        Bundle bundle01 = new Bundle();
        switch (config.BusinessKind) {
            case 1://新闻公告
                intent = new Intent(context, MatterNews.class);
                intent.putExtra("BusinessKind", config.BusinessKind);
                break;
            case 3://内部邮件
                intent = new Intent(context, MatterMail.class);
                intent.putExtra("BusinessKind", config.BusinessKind);
                break;
            case 2://待办流程
                intent = new Intent(context, MatterFlowTodo.class);
                intent.putExtra("BusinessKind", config.BusinessKind);
                break;
            case 13://我的收文
                intent = new Intent(context, MatterDoc.class);
                intent.putExtra("BusinessKind", config.BusinessKind);
                break;
            case 10://我的提醒
                intent = new Intent(context, MatterTimer.class);
                intent.putExtra("BusinessKind", config.BusinessKind);
                break;
            case 41://申领
                intent = new Intent(context, GoodsApplyActivity.class);
                intent.putExtra("storeHouseId", config.BusinessID);
                intent.putExtra("title", "申领");
                break;
            case 42://申领审核
                intent = new Intent(context, GoodsApplyActivity.class);
                intent.putExtra("storeHouseId", config.BusinessID);
                intent.putExtra("title", "申领审核");
                break;
            case 4://业主报修
            case 5://公共报修
                intent = new Intent(context, ServiceDetail.class);
                intent.putExtra("ServiceID", config.BusinessID);
                intent.putExtra("PushMsgID", config.ID);
                intent.putExtra("BusinessKind", config.BusinessKind);
                break;
            case 11://任务
                intent = new Intent(context, HXTaskDetailActivity.class);
                intent.putExtra("ID", config.BusinessID);
                intent.putExtra("PushMsgID", config.ID);
                intent.putExtra("BusinessKind", config.BusinessKind);
                break;
            case 14://回复业主
                bundle01.putInt("PushMsgID", config.ID);
                bundle01.putInt("BusinessKind", config.BusinessKind);
                intent = YazhushouLoginActivity
                    .getStartIntent(context, Weex.getPath(18),
                        bundle01);
                break;
            case 15://业主反馈
                bundle01.putInt("PushMsgID", config.ID);
                bundle01.putInt("BusinessKind", config.BusinessKind);
                // Weex path 17 is used as a format template into which the numeric BusinessID is
                // inserted.
                String webUrl = String.format((Weex.getPath(17)),
                    config.BusinessID);
                intent = YazhushouLoginActivity.getStartIntent(context, webUrl,
                    bundle01);
                break;
            case 16://佣金消息
                bundle01.putInt("PushMsgID", config.ID);
                bundle01.putInt("BusinessKind", config.BusinessKind);
                // The business ID is appended straight onto the base URL, e.g. a base ending in
                // "=" plus 123 gives "...=123".
                webUrl = YaZhuShouHelper.getYaZhuShouURL(1001);
                intent = YazhushouLoginActivity.getStartIntent(context, null,
                    webUrl + config.BusinessID, bundle01);
                break;
            case 25:
                break;
            case 26://运维消息
                // Keeps the Launcher default when getOperationalMsg returns null.
                Intent operationalMsg = Constants.getOperationalMsg(context);
                if (operationalMsg != null) {
                    intent = operationalMsg;
                }
                break;
            case 27://房屋审核
                intent = new Intent(context, HouseReviewActivity.class);
                intent.putExtra("BusinessKind", config.BusinessKind);
                break;
            case 28://会议
                intent = new Intent(context, ConferenceDetailActivity.class);
                // The cast keeps only the low 32 bits of the long BusinessID.
                intent.putExtra("meetingId", (int) config.BusinessID);
                break;
            case 221://移动仓储
                // Kinds 221, 223 and 224 build an H5 URL from the server URL and hand the default
                // intent object plus that URL to WebRoute.startH5Activity. The same object then
                // goes into slot 1.
                String url01 = ApplicationHelper
                    .getServerUrl() + "warehouse-qiwei/#/loginApp?userId=" + LocalStoreSingleton
                    .getInstance().Account;
                WebRoute.startH5Activity(context, intent, url01);
                break;
            case 222://v10待办流程
                url01 = ApplicationHelper.getServerUrl() + LocalManager.getInstance()
                    .getV10TodoProcess();
                // setClass retargets the default Launcher intent in place, so the object keeps no
                // extras except the two added here.
                intent.setClass(context, ChargeWebActivity.class);
                intent.putExtra("extra_url", url01);
                intent.putExtra("extra_is_show_url_title", true);
                break;
            case 223:
                url01 = ApplicationHelper.getServerUrl()
                    + "wx-new/#/loginTransfer-app?referRoute=newsList&token="
                    + LocalManager.getInstance().getWOToken();
                WebRoute.startH5Activity(context, intent, url01);
                break;
            case 224://合同详情H5
                url01 = ApplicationHelper.getServerUrl()
                    + "ContractMobile/#/contractDetail?type=service&contractId=" + config.BusinessID
                    + "&userId=" + LocalStoreSingleton
                    .getInstance().getUserId();
                WebRoute.startH5Activity(context, intent, url01);
                break;
            case 204:
                url01 = ApplicationHelper.getServerUrl()
                    + "service-qiwei/#/Login?account=" + LocalStoreSingleton.getInstance().Account
                    + "&serviceId=" + config.BusinessID;
                intent.setClass(context, ChargeWebActivity.class);
                intent.putExtra("extra_url", url01);
                intent.putExtra("extra_is_show_url_title", true);
                break;
            case 201://工单详情
                intent = new Intent(context, WOOrderDetailActivity.class);
                intent.putExtra("extra_order_id", config.BusinessID);
                break;
            default:
                // Any kind not listed, including 0 from a short message, opens the message center.
                intent = new Intent(context, MessageCenter.class);
                break;
        }
        // sub_db_id rides on the second intent for every logged-in route. If intent were null,
        // slot 1 would stay null in the returned array.
        if (intent != null) {
            intent.putExtra("sub_db_id", config.SubDBID);
            intents[1] = intent;
        }

        return intents;
    }

    /**
     * The request code equals the notification ID, so each kind keeps its own delete PendingIntent
     * instead of sharing one.
     */
    private static PendingIntent GetDelPendingIntent(Context context, int NotificationID) {
        Intent intent = GetDelIntent(context, NotificationID);
        return PendingIntent.getBroadcast(context, NotificationID, intent,
            PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static Intent GetDelIntent(Context context, int NotificationID) {
        // The receiver learns which kind's notification was swiped away from NotiID, which equals
        // the business kind used as the notification ID.
        Intent intent = new Intent(context, PushDeleteReceiver.class);
        intent.setAction("notification_cancelled");
        intent.putExtra("NotiID", NotificationID);
        return intent;
    }

    /**
     * Does nothing for a logged-out user. Otherwise it stores an empty token and opens
     * MainActivity with conflict=true. FLAG_ACTIVITY_NEW_TASK is needed because the context may
     * not be an Activity.
     */
    private static void logout(Context context) {
        if (LocalStoreSingleton.getInstance().isLogin()) {
            LocalStoreSingleton.getInstance().storeLoginUserToken("");
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("conflict", true);
            context.startActivity(intent);
        }
    }

    /**
     * Holds one push message split into positional fields. Only BusinessKind, IsVibrate, Title,
     * Text, Ticker, BusinessID, ID, SubDBID and player are read in this file.
     */
    public static class NotifyConfig {

        public int PushKind;
        public int BusinessKind;
        public boolean IsRing;
        public boolean IsVibrate;
        public boolean IsClearable;
        public int BadgeCount;
        public int OfflineExpireTime;
        public String Logo;
        public String LogoURL;
        public String Title;
        public String Text;
        public String Params;
        public String Ticker;
        public long BusinessID;
        public int BusinessSubID;
        public int ID;
        public int SubDBID;
        public int player;

        public NotifyConfig(String msg) {
            //消息各字段以"§"分隔
            String[] aryMsg = msg.split("§");
            // Fewer than 16 fields leaves every field at its Java default (0, false, null).
            // String.split drops trailing empty fields, so a message ending in several empty
            // fields can fall below 16.
            if (aryMsg.length >= 16) {
                // The second argument is the value used when parsing fails, as the SubDBID comment
                // below states; PushKind and BusinessKind both fall back to 1.
                PushKind = PublicFunction.stringToInt(aryMsg[0], 1);
                BusinessKind = PublicFunction.stringToInt(aryMsg[1], 1);
                // These flags are true only for the exact string "1"; "true" or " 1" give false.
                IsRing = aryMsg[2].equals("1");
                IsVibrate = aryMsg[3].equals("1");
                IsClearable = aryMsg[4].equals("1");
                BadgeCount = PublicFunction.stringToInt(aryMsg[5], 0);
                OfflineExpireTime = PublicFunction.stringToInt(aryMsg[6], 172800000);
                Logo = aryMsg[7];
                LogoURL = aryMsg[8];
                Title = aryMsg[9];
                Text = aryMsg[10];
                Params = aryMsg[11];
                Ticker = aryMsg[12];
                // Unlike the other numeric fields, a non-numeric business ID throws
                // NumberFormatException, which escapes the constructor and DoNotify.
                BusinessID = Long.parseLong(aryMsg[13]);
                BusinessSubID = PublicFunction.stringToInt(aryMsg[14], 0);
                ID = PublicFunction.stringToInt(aryMsg[15], 0);
                // SubDBID is optional: without a 17th field it stays 0 rather than taking the
                // logged-in database ID.
                if (aryMsg.length > 16) {
                    SubDBID = PublicFunction.stringToInt(aryMsg[16],
                        LocalStoreSingleton.getInstance().getSubDBConfigID());//无法解析时使用当前登录的数据库id
                }
                // player is optional as well and stays 0 without an 18th field, so no custom sound
                // is played.
                if (aryMsg.length > 17) {
                    player = PublicFunction.stringToInt(aryMsg[17], 0);
                }
            }

        }

        /**
         * Used by the debug log in GetNotification; Title, Text and Ticker show their values after
         * DoNotify has applied any summary rewrite.
         */
        @Override
        public String toString() {
            return "NotifyConfig{" +
                "PushKind=" + PushKind +
                ", BusinessKind=" + BusinessKind +
                ", IsRing=" + IsRing +
                ", IsVibrate=" + IsVibrate +
                ", IsClearable=" + IsClearable +
                ", BadgeCount=" + BadgeCount +
                ", OfflineExpireTime=" + OfflineExpireTime +
                ", Logo='" + Logo + '\'' +
                ", LogoURL='" + LogoURL + '\'' +
                ", Ticker='" + Ticker + '\'' +
                ", Title='" + Title + '\'' +
                ", Text='" + Text + '\'' +
                ", Params='" + Params + '\'' +
                ", BusinessID=" + BusinessID +
                ", BusinessSubID=" + BusinessSubID +
                ", ID=" + ID +
                ", SubDBID=" + SubDBID +
                ", player=" + player +
                '}';
        }
    }


}
