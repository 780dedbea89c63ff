/*
 * App-wide settings held in static fields: storage paths under the external storage root, a
 * default screen size, HTTP timeouts, phone and e-mail patterns, the table of database file names,
 * and two web-menu intents built through MenuUtils. The path fields are non-final and computed
 * once at class load from PARENT_PATH, so reassigning PARENT_PATH later does not change them.
 * getDB_PATH, by contrast, rebuilds its path on every call.
 */
package com.brirador.wygljava.application;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.brirador.wygljava.agent.data.entity.common.MenuE;
import com.brirador.wygljava.agent.data.entity.common.ServerE;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局常量: 文件目录 (GlobalApplication 启动时按存储情况改写), 数据库文件名, 超时, 正则.
 */
public class Constants {
    // 根目录, 以分隔符结尾
    public static String PARENT_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator;
    /**
     * These directory paths have no trailing separator, unlike PARENT_PATH and getDB_PATH.
     */
    public static String APK_CRASH_LOG = PARENT_PATH + "BriraDor/crash_log";
    public static String APK_SAVE = PARENT_PATH + "BriraDor/apk_save";
    public static String CACHE_PIC = PARENT_PATH + "BriraDor/cache_pic";
    public static String Head_PIC = PARENT_PATH + "BriraDor/head_pic";

    /**
     * Default size in pixels; the fields are non-final so they can be overwritten.
     */
    public static int WINDOWS_WIDTH_PX = 720;
    public static int WINDOWS_HEIGHT_PX = 1280;

    // 毫秒
    public static final int HTTP_CONNECT_OUT_TIME = 15000;
    public static final int HTTP_OUT_TIME = 30000;

    /**
     * Accepts exactly 11 digits starting with 1.
     */
    public static final String REG_PHONE = "^1\\d{10}$";
    public static final String REG_EMAIL = "^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$";

    // 系统中所有 SQLite 文件: 键 -> 文件名
    public static final Map<String, String> ALL_Sqlite_DB = new HashMap<String, String>();

    static {
        for (String key : new String[]{"system_config", "system_server", "old_version_server", "undertake",
                "charge_easy", "meter_read", "check_house", "response_data", "quality_plan",
                "maintain_plan", "inspect_task", "fitment_inspect", "service", "hx_quality"}) {
            // Each key maps to itself plus ".db", e.g. "meter_read" gives "meter_read.db". As a
            // HashMap, its iteration order is not the listed order.
            ALL_Sqlite_DB.put(key, key + ".db");
        }
    }

    // 调试用的预置服务器, 本版本没有
    public static final List<ServerE> ALL_DEBUG_SERVER_ROOT = new ArrayList<ServerE>();

    /**
     * 按账号存放的数据库目录, 以分隔符结尾; 注销时整个目录改名留存.
     */
    public static String getDB_PATH() {
        // For a root of "/sdcard/" this gives "/sdcard/BriraDor/db/".
        return PARENT_PATH + "BriraDor" + File.separator + "db" + File.separator;
    }

    /**
     * 运维消息页面; 本版本没有运维页面, 返回 null, 调用方据此不做跳转.
     */
    public static Intent getOperationalMsg(Context context) {
        return null;
    }

    // 访客 (菜单 773801): 旧版服务器站点
    public static Intent gotoVisitor(Context context) {
        MenuE menu = new MenuE();
        menu.MenuName = "访客";
        menu.MenuID = "773801";
        // An empty path still makes join add a "/" when the root lacks one, so this is Server_ROOT
        // with a trailing slash.
        menu.WebURL = MenuUtils.GetServerUrl("");
        return MenuUtils.GetWebviewIntent(context, menu);
    }

    // 客户 (菜单 773802): 旧版服务器站点
    public static Intent gotoCustomer(Context context, String menuName, String menuId) {
        // Same as gotoVisitor, but with the caller's menu name and id.
        MenuE menu = new MenuE();
        menu.MenuName = menuName;
        menu.MenuID = menuId;
        menu.WebURL = MenuUtils.GetServerUrl("");
        return MenuUtils.GetWebviewIntent(context, menu);
    }
}
