/*
 * Holds intent extra keys and the names of work-order classes, and reaches those classes only
 * through reflection, so this code refers to them by string alone. Each helper loads a class by
 * name, looks up a static method, and invokes it with a null receiver. Any lookup or invocation
 * failure is caught and printed; the boolean helpers then return false.
 */
package com.brirador.delegate.globle;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Method;

public class Constant {

    public static final String EXTRA_KIND_TYPE = "extra_kind_type";
    public static final String EXTRA_STYLE_TYPE = "extra_style_type";
    public static final String EXTRA_ORDER_ID = "extra_order_id";
    public static final String EXTRA_BUSINESS_ID = "extra_business_id";
    public static final String EXTRA_BUSINESS_KIND = "extra_business_kind";
    public static final String EXTRA_CODE = "extra_code";

    //设备控件
    public static final String EXTRA_EQUIP_INFO = "extra_equip_info";
    public static final String EXTRA_EQUIP_ID = "extra_equip_id";
    public static final String EXTRA_EQUIP_NO = "extra_equip_no";
    public static final String EXTRA_EQUIP_NAME = "extra_equip_name";

    public static final String EXTRA_RESULT_ORDER_ID = "extra_result_order_id";
    public static final String EXTRA_PHOTO_URLS = "extra_photo_urls";

    /**
     * These names are resolved only at run time, so renaming or moving the target classes shows up
     * as a caught exception, not a build error.
     */
    public static final String CLASS_WO_INIT = "com.brirador.order.global.WOHelper";
    public static final String CLASS_WO_MAIN = "com.brirador.order.ui.WOMainActivity";
    public static final String CLASS_WO_LIST = "com.brirador.order.ui.WOOrderListActivity";
    public static final String CLASS_WO_DETAIL = "com.brirador.order.ui.WOOrderDetailActivity";
    public static final String CLASS_WO_CREATE = "com.brirador.order.ui.WOCreateOrderActivity";

    /** 初始化工单 */
    public static void initWO(long userId, String AppName, String barKey) {

        try {
            Class object = Class.forName(Constant.CLASS_WO_INIT);
            Method method = object.getDeclaredMethod("init", long.class, String.class, String.class);
            method.setAccessible(true);
            // The receiver is null because init is static; an exception thrown inside init arrives
            // wrapped and is swallowed by the catch below.
            method.invoke(null, userId, AppName, barKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean startWO(Activity activity, String className, Intent intent) {

        // Delegates with a request code of -1.
        return startWO(activity, className, intent, -1);
    }

    public static boolean startWO(Activity activity, String className,
                                  Intent intent, int requestCode) {

        try {
            Class object = Class.forName(Constant.CLASS_WO_INIT);
            // The last parameter is looked up as Integer, not int, so the target must declare the
            // boxed type; the int argument is autoboxed to match.
            Method method = object.getDeclaredMethod("startActivity", Activity.class, String.class,
                    Intent.class, Integer.class);
            method.setAccessible(true);
            method.invoke(null, activity, className, intent, requestCode);

            // The flag is cleared only after a successful launch of a non-main screen; launching
            // the main screen leaves the stored value as it was.
            if (!Constant.CLASS_WO_MAIN.equals(className)) {
                LocalManager.getInstance().storeWOIsLaunchedFromMainActivity(false);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean clearWOEquipInfo() {

        try {
            Class object = Class.forName(Constant.CLASS_WO_CREATE);
            // getMethod finds only public methods and no setAccessible call follows, so
            // clearEquipInfo must be public and static.
            Method method = object.getMethod("clearEquipInfo");
            method.invoke(null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
