/*
 * Keeps the last response of each API for each user in Response_Data. Access goes through a
 * synchronized singleton bound to the application context. The schema comes from the
 * response_data.sql asset when the database is first created.
 */
package com.brirador.wygljava.agent.data.bean.system;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.system.ResponseDataE;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.application.Constants;

/**
 * 接口返回的留存 (表 Response_Data): 每个用户每个接口保留最近一次的返回.
 */
public class B_ResponseData_Sql extends DatabaseHelperBase {
    private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("response_data");
    private static final int version = 1;
    private static B_ResponseData_Sql instance;

    private B_ResponseData_Sql(Context context) {
        super(context, DB_NAME, null, version);
    }

    public static synchronized B_ResponseData_Sql getInstance(Context context) {
        if (instance == null) {
            // Using the application context keeps the singleton from holding on to an Activity.
            instance = new B_ResponseData_Sql(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * This only drops the reference. The next getInstance call builds a new helper.
     */
    public static synchronized void destroyInstance() {
        instance = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createFromAssets(db, "response_data.sql");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ReturnCodeE SaveSingle(ResponseDataE data) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and the insert share one transaction, so a failing insert rolls back the
        // delete and the previous response stays.
        db.beginTransaction();
        try {
            // UserID is bound as a string, the same form in which it is written below.
            db.delete("Response_Data", "UserID=? and ApiCode=?", new String[]{String.valueOf(data.UserID), data.ApiCode});
            ContentValues values = new ContentValues();
            values.put("UserID", String.valueOf(data.UserID));
            values.put("ApiCode", data.ApiCode);
            values.put("ResponeseString", data.ResponeseString);
            db.insertOrThrow("Response_Data", null, values);
            db.setTransactionSuccessful();
            return new ReturnCodeE(1);
        } catch (Exception e) {
            // Any exception gives code -1 with its message. endTransaction then rolls back,
            // because setTransactionSuccessful was never reached.
            return new ReturnCodeE(-1, e.getMessage());
        } finally {
            db.endTransaction();
        }
    }
}
