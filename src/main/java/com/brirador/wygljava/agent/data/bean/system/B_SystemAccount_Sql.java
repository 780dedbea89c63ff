/*
 * Records the accounts that have signed in on this device in System_Account. The table lives in
 * the same database file under the BriraDor folder as the server list that B_SystemServer_Sql
 * uses. A synchronized singleton on the application context owns the helper.
 */
package com.brirador.wygljava.agent.data.bean.system;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.application.Constants;

import java.io.File;

/**
 * 在本机登录过的账号 (表 System_Account, 与服务器记录同库).
 */
public class B_SystemAccount_Sql extends DatabaseHelperBase {
    private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("system_server");
    private static final int version = 1;
    private static B_SystemAccount_Sql instance;

    private B_SystemAccount_Sql(Context context) {
        super(context, Constants.PARENT_PATH + "BriraDor" + File.separator, DB_NAME, null, version);
    }

    public static synchronized B_SystemAccount_Sql getInstanceDLC(Context context) {
        if (instance == null) {
            instance = new B_SystemAccount_Sql(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized void destroyInstance() {
        instance = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each statement separated by a semicolon is run on its own. A semicolon inside a string
        // literal in the asset would cut that statement in two.
        exeSQL(db, getFromAssets("system_server.sql").split(";"));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveAccountToHistory(String account, int userId, String userName, ReturnCodeE rc) {
        try {
            ContentValues values = new ContentValues();
            values.put("Account", account);
            values.put("UserID", userId);
            values.put("UserName", userName);
            // CONFLICT_REPLACE overwrites a row that clashes on a unique or primary key instead of
            // failing, so signing in again refreshes the stored values.
            getWritableDatabase().insertWithOnConflict("System_Account", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            // The result goes into the caller's rc, not a return value: 1 on success, or -1 with
            // the exception message.
            rc.Code = 1;
        } catch (Exception e) {
            rc.Code = -1;
            rc.Summary = e.getMessage();
        }
    }
}
