/*
 * Keeps an app icon badge count in two places that are never synced with each other.
 * setAppIconCount and its +1/-1 helpers write a persisted count through LocalStoreSingleton and
 * push it via ShortcutBadger. setBadgeCount writes only the in-memory sCurrentBadgeCount and picks
 * one manufacturer branch from Build.MANUFACTURER. Before branching, setBadgeCount creates a
 * low-importance notification channel, because several branches post a blank notification built on
 * that channel. The setXiaomiBadge(Notification, int) overload instead edits a caller's
 * notification before the caller posts it.
 */
package com.brirador.wygljava.agent.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.brirador.core.utils.LogUtil;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 桌面角标工具类
 */
public class BadgeUtils {

    private static final String TAG = "BadgeUtils";
    /**
     * Shared by initNotificationChannel and createEmptyNotification; on API 26+ the builder names
     * this channel, so both must use the same id.
     */
    private static final String BADGE_CHANNEL_ID = "badge_channel";
    private static final String BADGE_CHANNEL_NAME = "角标通知";

    // 当前角标数量（内存缓存）
    private static int sCurrentBadgeCount = 0;

    /**
     * Reads the persisted count, not sCurrentBadgeCount, so it does not reflect calls to
     * setBadgeCount or clearBadge.
     */
    public static int getAppIconCount(){
        return LocalStoreSingleton.getInstance().getBadgeCount();
    }

    public static void setAppIconCount(Context context,int count){
        //如果不是小米手机，设置角标
        if(!isXiaomi()){
            try {
                // Any exception from ShortcutBadger is printed and swallowed, so the local store
                // below still receives the new count.
                ShortcutBadger.applyCount(context, count);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //最终还是本地保存
        LocalStoreSingleton.getInstance().storeBadgeCount(count);
    }

    public static void addAppIconCountByOne(Context context) {
        // Builds on the stored value, for example stored 3 makes both the badge and the store 4.
        int count = getAppIconCount();
        setAppIconCount(context,count+1);
    }

    public static void minusAppIconCountByOne(Context context){
        int count = getAppIconCount();
        // At 0 nothing happens at all, not even a launcher refresh, so the stored count never goes
        // negative through this method.
        if(count>0){
            setAppIconCount(context,count-1);
        }
    }

    /**
     * 设置小米角标（需要在发送通知前调用）
     *
     * @param notification 通知对象
     * @param count        角标数字
     */
    public static void setXiaomiBadge(
            Notification notification,
            int count
    ) {
        // Works by reflection on the notification's runtime class: it reads its extraNotification
        // field and calls setMessageCount(int) on that object. A missing field or method, an
        // access error or a null object is printed, and the notification is left unchanged.
        if (isXiaomi()) {
            try {
                // 通过 extraNotification 设置
                Field field = notification.getClass().getDeclaredField("extraNotification");
                Object extraNotification = field.get(notification);
                Method method = extraNotification.getClass()
                        .getDeclaredMethod("setMessageCount", int.class);
                method.invoke(extraNotification, count);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置角标数量（兼容所有厂商）
     *
     * @param context    上下文
     * @param badgeCount 角标数量
     * @return 是否设置成功
     */
    public static boolean setBadgeCount(Context context, int badgeCount) {
        // A null context returns before the cached count is touched.
        if (context == null) {
            Log.e(TAG, "上下文不能为空");
            return false;
        }

        // Negative input is clamped, for example -3 becomes 0; this clamped value is what the
        // chosen branch receives and what getCurrentBadgeCount returns, even if that branch then
        // fails.
        sCurrentBadgeCount = Math.max(badgeCount, 0);

        // 初始化通知渠道（Android 8.0+ 需要）
        initNotificationChannel(context);

        // 根据不同厂商设置角标
        try {
            // The first matching check wins, so isHonor's substring test only applies when
            // isHuawei's exact match failed. Exceptions thrown by the branches (most declare
            // throws Exception) are logged below and turned into false.
            if (isXiaomi()) {
                return setXiaomiBadge(context, sCurrentBadgeCount);
            } else if (isHuawei()) {
                return setHuaweiBadge(context, sCurrentBadgeCount);
            } else if (isHonor()) {
                return setHonorBadge(context, sCurrentBadgeCount);
            } else if (isOppo()) {
                return setOppoBadge(context, sCurrentBadgeCount);
            } else if (isVivo()) {
                return setVivoBadge(context, sCurrentBadgeCount);
            } else if (isSamsung()) {
                return setSamsungBadge(context, sCurrentBadgeCount);
            } else if (isMeizu()) {
                return setMeizuBadge(context, sCurrentBadgeCount);
            } else {
                // 默认方案（Android框架级）
                return setDefaultBadge(context, sCurrentBadgeCount);
            }
        } catch (Exception e) {
            Log.e(TAG, "设置角标异常", e);
            return false;
        }
    }

    /**
     * 清除角标
     */
    public static boolean clearBadge(Context context) {
        // Needed for a null context, since setBadgeCount then returns false before assigning the
        // field; with a valid context it is assigned again there.
        sCurrentBadgeCount = 0;
        return setBadgeCount(context, 0);
    }

    /**
     * 获取当前角标数
     */
    public static int getCurrentBadgeCount() {
        return sCurrentBadgeCount;
    }

    // ===== 私有方法：厂商判断 =====

    private static boolean isXiaomi() {
        // Exact, case-insensitive comparison against Build.MANUFACTURER; the other checks below
        // work the same way except isHonor.
        return Build.MANUFACTURER.equalsIgnoreCase("Xiaomi");
    }

    private static boolean isHuawei() {
        return Build.MANUFACTURER.equalsIgnoreCase("Huawei");
    }

    private static boolean isHonor() {
        // Lowercases and tests for a substring, so any manufacturer string containing "honor"
        // matches.
        return Build.MANUFACTURER.toLowerCase().contains("honor");
    }

    private static boolean isOppo() {
        // Two manufacturer strings route to the same setOppoBadge branch.
        return Build.MANUFACTURER.equalsIgnoreCase("Oppo") ||
                Build.MANUFACTURER.equalsIgnoreCase("OnePlus");
    }

    private static boolean isVivo() {
        return Build.MANUFACTURER.equalsIgnoreCase("Vivo");
    }

    private static boolean isSamsung() {
        return Build.MANUFACTURER.equalsIgnoreCase("Samsung");
    }

    private static boolean isMeizu() {
        return Build.MANUFACTURER.equalsIgnoreCase("Meizu");
    }

    // ===== 各厂商实现 =====

    /**
     * 小米角标实现
     */
    private static boolean setXiaomiBadge(Context context, int count) throws Exception {
        // Loads a class by name, instantiates it, sets its badgeCount field, attaches it as
        // extraNotification of a blank notification and posts that with id 0. Later calls replace
        // that notification instead of adding more. A missing class or field throws to
        // setBadgeCount, which returns false.
        Class<?> miuiNotificationClass = Class.forName("android.app.MiuiNotification");
        Object miuiNotification = miuiNotificationClass.newInstance();

        Field field = miuiNotificationClass.getDeclaredField("badgeCount");
        field.setAccessible(true);
        field.set(miuiNotification, count);

        // 创建通知并设置
        Notification notification = createEmptyNotification(context);
        Field extraField = notification.getClass().getDeclaredField("extraNotification");
        extraField.setAccessible(true);
        extraField.set(notification, miuiNotification);

        NotificationManager nm = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(0, notification);

        return true;
    }

    /**
     * 华为角标实现
     * @param context
     * @param badgeNum
     */
    private static boolean setHuaweiBadge(Context context, int badgeNum) throws Exception {
        // Sends package, launcher activity class and count as a Bundle through
        // ContentResolver.call; an unknown provider authority makes call() throw, which
        // setBadgeCount reports as false.
        Bundle bundle = new Bundle();
        bundle.putString("package", context.getPackageName());
        bundle.putString("class", getLauncherActivity(context));
        bundle.putInt("badgenumber", badgeNum);
        context.getContentResolver().call(
                Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                "change_badge", null, bundle);

        return true;
    }

     /**
     * 设置 Honor 手机角标数量
     *
     * @param context  上下文
     * @param badgeNum 角标数量
     * @return 是否设置成功
     */
    public static boolean setHonorBadge(Context context, int badgeNum){
        // Public and catches its own exceptions, returning false and logging -1.
        // getLaunchIntentForPackage can return null, and the resulting NullPointerException on the
        // next line lands in this catch, unlike getLauncherActivity, which falls back to a fixed
        // name.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("package", context.getPackageName());
            Intent intent = context.getPackageManager()
                    .getLaunchIntentForPackage(context.getPackageName());
            String className = intent.getComponent().getClassName();
            bundle.putString("class", className);
            bundle.putInt("badgenumber", badgeNum);
            Uri uri = Uri.parse("content://com.hihonor.android.launcher.settings/badge/change_badge");
            context.getContentResolver().call(uri, "change_badge", null, bundle);
            LogUtil.d("setHonorBadge="+badgeNum);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("setHonorBadge=-1");
            return false;
        }
    }

    /**
     * OPPO角标实现
     */
    private static boolean setOppoBadge(Context context, int count) throws Exception {
        // If the provider call throws, the method falls back to posting a blank notification with
        // id 1 and still returns true. Only an exception from that fallback itself reaches
        // setBadgeCount.
        try {
            // 通过角标 ContentProvider 设置
            Bundle extras = new Bundle();
            extras.putInt("app_badge_count", count);

            context.getContentResolver().call(
                    android.net.Uri.parse("content://com.android.badge/badge"),
                    "setAppBadgeCount",
                    null,
                    extras
            );

            return true;
        } catch (Exception e) {
            Notification notification = createEmptyNotification(context);
            NotificationManager nm = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(1, notification);
            return true;
        }
    }

    /**
     * vivo角标实现
     */
    private static boolean setVivoBadge(Context context, int count) throws Exception {
        // Resolves setBadgeNumber on a class loaded by name but invokes it on the ordinary
        // NOTIFICATION_SERVICE object. If that object is not an instance of the class, invoke
        // throws IllegalArgumentException, which setBadgeCount turns into false.
        Class<?> vivoNotificationClass = Class.forName("com.vivo.notification.NotificationManager");
        Object vivoNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE);

        Method setBadgeNumberMethod = vivoNotificationClass.getMethod(
                "setBadgeNumber", Context.class, String.class, String.class, int.class);
        setBadgeNumberMethod.invoke(vivoNotificationManager,
                context,
                context.getPackageName(),
                getLauncherActivity(context),
                count
        );

        return true;
    }

    /**
     * 三星角标实现
     */
    private static boolean setSamsungBadge(Context context, int count) throws Exception {
        // sendBroadcast returns normally whether or not any receiver handles the action, so this
        // method and setMeizuBadge report true whenever no exception is thrown.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", getLauncherActivity(context));
        context.sendBroadcast(intent);

        return true;
    }

    /**
     * 魅族角标实现
     */
    private static boolean setMeizuBadge(Context context, int count) throws Exception {
        Intent intent = new Intent("com.meizu.notification.SET_MESSAGE_NUM");
        intent.putExtra("package_name", context.getPackageName());
        intent.putExtra("class_name", getLauncherActivity(context));
        intent.putExtra("notification_num", count);

        context.sendBroadcast(intent);
        return true;
    }

    /**
     * 默认方案（Android框架级）
     */
    private static boolean setDefaultBadge(Context context, int count) {
        // Uses notification id 2, apart from ids 0 and 1 in the other branches, so the branches do
        // not replace each other's posts.
        NotificationManager nm =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A count of 0 cancels the badge notification instead of posting one with number 0.
        if (count == 0) {
            nm.cancel(2);
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        }
        Notification notification = createEmptyNotification(context);
        // Overrides the setNumber(0) applied in createEmptyNotification; Notification.number is
        // the framework field a launcher can read as the badge count.
        notification.number = count;

        // 通过notify触发角标更新
        nm.notify(2, notification);
        // The notification is posted (or cancelled at zero) on every API level, but success is
        // reported only on API 26+.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    // ===== 工具方法 =====

    /**
     * 初始化通知渠道
     */
    private static void initNotificationChannel(Context context) {
        // Channels exist only from API 26 (Build.VERSION_CODES.O); below that the method does
        // nothing, and createEmptyNotification uses the channel-less builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Created only once; later calls find the channel and skip creating it.
            if (nm.getNotificationChannel(BADGE_CHANNEL_ID) == null) {
                NotificationChannel channel = new NotificationChannel(
                        BADGE_CHANNEL_ID,
                        BADGE_CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_LOW
                );
                // showBadge lets posts on this channel produce a badge; IMPORTANCE_LOW with
                // vibration and lights off keeps those posts quiet.
                channel.setShowBadge(true);
                channel.enableVibration(false);
                channel.enableLights(false);
                nm.createNotificationChannel(channel);
            }
        }
    }

    /**
     * 创建空通知（用于设置角标）
     */
    private static Notification createEmptyNotification(Context context) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, BADGE_CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }

        // A small icon is required for a notification to be posted. The empty title and text plus
        // setAutoCancel(false) make this a placeholder carrying only the badge data.
        builder.setSmallIcon(getAppIconResId(context))
                .setContentTitle("")
                .setContentText("")
                .setNumber(0)
                .setAutoCancel(false);

        return builder.build();
    }

    /**
     * 标记方法
     */
    public static void markerChange() {
    }

    /**
     * 获取当前应用的启动 Activity 全类名
     */
    private static String getLauncherActivity(Context context) {
        // getLaunchIntentForPackage returns null when the package has no launcher activity; the
        // fallback then builds a fixed class name under the package name.
        Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        if(intent==null)
        {
            return context.getPackageName() + ".activity.newView2025.MainWebActivity";
        }
        ComponentName component = intent.getComponent();
        // Returns an empty string when the launch intent has no explicit component.
        return component == null ? "" : component.getClassName();
    }

    /**
     * 获取应用图标资源ID
     */
    private static int getAppIconResId(Context context) {
        // If the package lookup throws NameNotFoundException, a framework drawable is used so the
        // notification still has a small icon.
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), 0);
            return appInfo.icon;
        } catch (PackageManager.NameNotFoundException e) {
            return android.R.drawable.ic_menu_info_details;
        }
    }
}
