/*
 * Keeps a local SQLite store for configuration data: frequent contacts, search history and cached
 * parameter lists. getInstance holds one shared helper, whose constructor opens a writable
 * database at once, and onCreate fills the schema from a bundled SQL script. Contacts are upserted
 * by user id and selection flag, then read back newest first as display maps. Search entries are
 * kept unique per type with their time refreshed, and parameter lists are replaced one type id at
 * a time.
 */
package com.brirador.wygljava.agent.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.brirador.wygljava.agent.data.bean.B_ParamType;
import com.brirador.wygljava.agent.data.bean.colleague.BColleagueInfo;
import com.brirador.wygljava.agent.data.bean.colleague.BColleagueSearch;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.application.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseHelper extends DatabaseHelperBase {

    // 成员变量
    private static final int version = 1; //版本
    /**
     * The database file name is looked up in the Constants map under "system_config".
     */
    private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("system_config");

    /**
     * Shared helper created by getInstance and dropped by destroyInstance.
     */
    private static DatabaseHelper instance = null;
    /**
     * Handle used by every query method here. The one-argument constructor sets it, and
     * openDatabase renews it.
     */
    private SQLiteDatabase db = null;

    /**
     * 创建类
     *
     * @param context 上下文
     */
    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, version);
        // Opening at construction lets the query methods use db straight away.
        db = getWritableDatabase();
    }

    /**
     * 创建类
     *
     * @param context 上下文
     * @param name    数据库名
     * @param factory 游标工厂
     * @param version 版本号
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // Unlike the one-argument constructor, this one does not open db.
        super(context, name, factory, version);
    }

    /**
     * 取得实例
     *
     * @param context 上下文
     * @return 数据库帮助类实例
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        // Only the context from the first call is used; later calls return the same helper
        // whatever context they pass.
        if (instance == null) instance = new DatabaseHelper(context);
        return instance;
    }


    /**
     * 打开数据库
     *
     * @return 数据库
     */
    public synchronized SQLiteDatabase openDatabase() {
        // Reopens through the shared instance when db is null or has been closed.
        if (db == null || !db.isOpen()) db = instance.getWritableDatabase();
        return db;
    }


    /**
     * 解构实例
     */
    public static synchronized void destroyInstance() {
        // Only the reference is cleared; db is not closed, and the next getInstance builds a new
        // helper.
        instance = null;
    }


    /**
     * 创建数据库
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 执行 system_config.sql 建表
        String sql = getFromAssets("system_config.sql");
        // Statements are split on every semicolon, so a semicolon inside a quoted value in the
        // script would cut that statement in two.
        ReturnCodeE res = exeSQL(db, sql.split(";"));
        // A Code of zero or less is treated as failure, and its Summary is shown as a long toast
        // using the base class's CONTEXT.
        if (res.Code <= 0) {
            Toast.makeText(CONTEXT, res.Summary, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 更新数据库
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 把选中同事插入或者更新到常用联系人表
     *
     * @param ub 选中的用户信息
     */
    public void saveCommonContactFromInfo(BColleagueInfo ub, boolean isUserSelect) {
        // 取值
        String id = String.valueOf(ub.UserId);
        // String.valueOf turns a null field into the text "null", which is stored as is.
        // getCommonContact later checks for that text in MobilePhone.
        String departmentID = String.valueOf(ub.DepartmentID);
        String userName = String.valueOf(ub.UserName);
        String mobilePhone = String.valueOf(ub.MobilePhone);
        String DepartmentName = String.valueOf(ub.DepartmentName);
        String organizationShortName = String.valueOf(ub.organizationShortName);
        String PhotoUrl = String.valueOf(ub.PhotoUrl);
        String Account = String.valueOf(ub.Account);
        int isHidePhone = ub.IsHidePhone;
        // A row is identified by user id and selection flag together, so the same user can have
        // one selected row and one unselected row.
        Cursor cursor = db.rawQuery("select * from CommonContact where UserId=? and IsUserSelect=?", new String[]{id, isUserSelect ? "1" : "0"});
        if (cursor.moveToFirst()) {
            // Only the update branch writes CreateDate. The insert branch leaves it to the table
            // definition from the script.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            ContentValues cv = new ContentValues();
            cv.put("UserId", id);
            cv.put("UserName", userName);
            cv.put("MobilePhone", mobilePhone);
            cv.put("DepartmentName", DepartmentName);
            cv.put("DepartmentID", departmentID);
            cv.put("organizationShortName", organizationShortName);
            cv.put("PhotoUrl", PhotoUrl);
            cv.put("Account", Account);
            cv.put("IsHidePhone", isHidePhone);
            cv.put("IsUserSelect", isUserSelect ? 1 : 0);
            cv.put("CreateDate", sdf.format(new Date()));

            String[] UserId = {id, isUserSelect ? "1" : "0"};

            db.update("CommonContact", cv, "UserId=? and IsUserSelect=?", UserId);
        } else {
            ContentValues cv = new ContentValues();
            cv.put("UserId", id);
            cv.put("DepartmentID", departmentID);
            cv.put("UserName", userName);
            cv.put("MobilePhone", mobilePhone);
            cv.put("DepartmentName", DepartmentName);
            cv.put("organizationShortName", organizationShortName);
            cv.put("PhotoUrl", PhotoUrl);
            cv.put("Account", Account);
            cv.put("IsHidePhone", isHidePhone);
            cv.put("IsUserSelect", isUserSelect ? 1 : 0);
            db.insert("CommonContact", null, cv);
        }
        // The cursor is closed after the write, once both branches have finished.
        cursor.close();
    }

    /**
     * 把选中同事插入或者更新到常用联系人表
     *
     * @param ub 选中的用户信息
     */
    public void saveCommonContactFromSearch(BColleagueSearch ub, boolean isUserSelect) {

        // Copies the search result into an info object so both entry points share one upsert.
        BColleagueInfo bColleagueInfo = new BColleagueInfo();
        bColleagueInfo.UserId = ub.UserId;
        bColleagueInfo.UserName = ub.UserName;
        bColleagueInfo.MobilePhone = ub.MobilePhone;
        bColleagueInfo.DepartmentName = ub.DepartmentName;
        bColleagueInfo.organizationShortName = ub.organizationShortName;
        bColleagueInfo.DepartmentID = ub.DepartmentID;
        bColleagueInfo.PhotoUrl = ub.PhotoUrl;
        bColleagueInfo.Account = ub.Account;
        bColleagueInfo.IsHidePhone = ub.IsHidePhone;
        saveCommonContactFromInfo(bColleagueInfo, isUserSelect);

    }

    /**
     * 获取常用联系人
     *
     * @return 常用联系人
     */
    public List<Map<String, Object>> getCommonContact(boolean isUserSelect) {
        String UserName, MobilePhone, DepartmentName, organizationShortName, DepartmentID, PhotoUrl, Account;
        int isHidePhone;

        List<Map<String, Object>> row = new ArrayList<Map<String, Object>>();
        row.clear();

        // The dates are written as yyyy-MM-dd HH:mm:ss, so sorting the text sorts by time. At most
        // the 100 newest rows are returned.
        Cursor cursor = db.rawQuery("select * from CommonContact where IsUserSelect = ? ORDER BY CreateDate DESC LIMIT 0,100", new String[]{String.valueOf(isUserSelect ? 1 : 0)});
        while (cursor.moveToNext()) {
            UserName = cursor.getString(cursor.getColumnIndex("UserName"));
            MobilePhone = cursor.getString(cursor.getColumnIndex("MobilePhone"));
            DepartmentName = cursor.getString(cursor.getColumnIndex("DepartmentName"));
            organizationShortName = cursor.getString(cursor.getColumnIndex("organizationShortName"));
            DepartmentID = cursor.getString(cursor.getColumnIndex("DepartmentID"));
            PhotoUrl = cursor.getString(cursor.getColumnIndex("PhotoUrl"));
            Account = cursor.getString(cursor.getColumnIndex("Account"));
            isHidePhone = cursor.getInt(cursor.getColumnIndex("IsHidePhone"));

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", cursor.getInt(cursor.getColumnIndex("ID")));
            map.put("UserId", cursor.getInt(cursor.getColumnIndex("UserId")));
            map.put("IsHidePhone", isHidePhone);
            map.put("UserName", UserName);
            // txvOrg gets the full name before it is shortened below.
            map.put("txvOrg", UserName);
            map.put("txvDescribe", DepartmentName);
            map.put("organizationShortName", organizationShortName);
            map.put("DepartmentID", DepartmentID);
            // Names longer than two characters keep their last two. For example, "abcd" gives
            // "cd", while names of one or two characters are used whole. A null name throws here.
            if (UserName.length() > 2) {
                UserName = UserName.substring(UserName.length() - 2, UserName.length());
            }
            map.put("imvOrg", UserName);
            // This catches the "null" text written when the saved phone was null. A real null
            // phone would throw on this line.
            if (MobilePhone.equals("null")) {
                MobilePhone = " ";
            }
            map.put("txvPhone", MobilePhone);
            map.put("imvUrl", PhotoUrl);
            map.put("Account", Account);
            row.add(map);
        }
        cursor.close();
        return row;
    }

    /**
     * 删除
     *
     * @return 删除的行数
     */
    public int delete(int index) {
        // Deletes by the row's ID column, not by UserId, and returns the number of rows removed.
        int result = db.delete("CommonContact", "ID=?", new String[]{index + ""});
        return result;
    }

    /**
     * 把常用联系人的创建时间更新为当前时间
     *
     * @param index 常用联系人的ID
     * @return 更新的行数
     */
    public int updateCreateDate(int index) {
        // Stamping the current time moves the contact to the top of getCommonContact's order.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ContentValues cv = new ContentValues();
        cv.put("CreateDate", sdf.format(new Date()));
        String[] ID = {index + ""};
        return db.update("CommonContact", cv, "ID=?", ID);
    }


    /**
     * 增加搜索历史记录
     */
    public void addSearchHistory(String content, int type) {
        //去掉重复项并把搜索内容放在最上面
        Cursor cursor = db.rawQuery("SELECT Content FROM Search_History WHERE Content = ? and Type = ? ", new String[]{content, Integer.toString(type)});
        // An existing entry of the same content and type only gets its time refreshed, so the list
        // holds no duplicates per type.
        if (cursor.moveToFirst()) {
            Date date = new Date();
            db.execSQL("Update Search_History set CreateAt = ? where Content = ? and type = ? ", new Object[]{new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date), content, type});
        } else {    //本条是新的搜索内容
            Date date = new Date();
            // VALUES is positional, so the table's columns must be in the order content, type,
            // time.
            db.execSQL("INSERT INTO " + "Search_History" + " VALUES (?,?, ?)", new Object[]{content, Integer.toString(type), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date)});
        }
        cursor.close();
    }

    /**
     * 获取搜索历史记录
     *
     * @return 搜索历史记录
     */
    public List<String> getSearchHistory(int type) {
        String Content;
        // Returns at most the 10 newest entries of one type, or an empty list if there are none.
        Cursor cursor = db.rawQuery("SELECT Content FROM Search_History where Type = ? order by CreateAt desc limit 0,10;", new String[]{Integer.toString(type)});
        List<String> searchHistory = new ArrayList<String>();
        while (cursor.moveToNext()) {
            Content = cursor.getString(cursor.getColumnIndex("Content"));
            searchHistory.add(Content);
        }
        cursor.close();
        return searchHistory;
    }

    /**
     * 删除搜索历史记录
     *
     * @param type 类型
     * @return 删除的行数
     */
    public int delSearchHistory(int type) {
        // Clears every history entry of the given type at once.
        int result = db.delete("Search_History", "Type=?", new String[]{type + ""});
        return result;
    }


    /**
     * 保存公共参数
     *
     * @param dt 数据
     */
    public void storeParamTypeToNative(List<B_ParamType> dt) {
        List<List<B_ParamType>> arr = new ArrayList<List<B_ParamType>>();
        List<String> key = new ArrayList<String>();
        // Items are grouped by ParamTypeID in the order each type first appears. For example,
        // types A, B, A give the keys [A, B] and the groups [[A1, A3], [B2]]. Items with a null
        // ParamTypeID are skipped.
        for (int i = 0; i < dt.size(); i++) {
            String paramTypeID = dt.get(i).ParamTypeID;
            if (paramTypeID != null && !key.contains(paramTypeID)) {
                key.add(paramTypeID);
                List<B_ParamType> list = new ArrayList<B_ParamType>();
                for (int j = 0; j < dt.size(); j++) {
                    B_ParamType pt = dt.get(j);
                    if (pt.ParamTypeID != null && paramTypeID.equals(pt.ParamTypeID)) list.add(pt);
                }
                arr.add(list);
            }
        }
        // Old rows are removed for each incoming type before insertion, so each type's cache is
        // replaced whole. Types not in dt keep their rows.
        for (int i = 0; i < key.size(); i++) {
            db.delete("ParamType_CacheInfo", "ParamTypeID=?", new String[]{key.get(i)});
        }
        for (int i = 0; i < arr.size(); i++) {
            List<B_ParamType> l = arr.get(i);
            for (int j = 0; j < l.size(); j++) {
                B_ParamType pt = l.get(j);
                // The six values are positional and must match the table's column order.
                db.execSQL("INSERT INTO " + "ParamType_CacheInfo" + " VALUES (?, ?, ?, ?, ?, ?)", new Object[]{pt.ParamTypeID, pt.ParamFlagName, pt.ParamFlag, pt.OrderID, pt.ParamValueName, pt.ParamValue});
            }
        }
    }


    /**
     * 从数据库中获取公共参数
     *
     * @param paramTypeId 参数类别
     * @return 参数
     */
    public List<B_ParamType> getParamTypeFromNative(String paramTypeId, String ParamValueName, boolean isFuzzySearch) {

        Cursor cursor;
        // When the flag is set, rows must also equal ParamValueName exactly. Otherwise every row
        // of the type is returned.
        if (isFuzzySearch) {
            cursor = db.rawQuery("SELECT * FROM ParamType_CacheInfo WHERE ParamTypeID = ? and ParamValueName = ? order by OrderID ASC", new String[]{paramTypeId, ParamValueName});
        } else {
            cursor = db.rawQuery("SELECT * FROM ParamType_CacheInfo WHERE ParamTypeID = ? order by OrderID ASC", new String[]{paramTypeId});
        }

        // Results follow OrderID ascending, and the list is empty when nothing matches.
        List<B_ParamType> pt = new ArrayList<B_ParamType>();
        while (cursor.moveToNext()) {
            B_ParamType o = new B_ParamType();
            o.ParamTypeID = cursor.getString(cursor.getColumnIndex("ParamTypeID"));
            o.ParamFlagName = cursor.getString(cursor.getColumnIndex("ParamFlagName"));
            o.ParamFlag = cursor.getString(cursor.getColumnIndex("ParamFlag"));
            o.OrderID = cursor.getInt(cursor.getColumnIndex("OrderID"));
            o.ParamValueName = cursor.getString(cursor.getColumnIndex("ParamValueName"));
            o.ParamValue = cursor.getString(cursor.getColumnIndex("ParamValue"));
            pt.add(o);
        }
        cursor.close();
        return pt;
    }

}
