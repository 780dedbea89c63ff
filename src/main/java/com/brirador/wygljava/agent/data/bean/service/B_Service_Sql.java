/*
 * Keeps service requests that the current user saved offline, and the total delay days for each
 * request, in a SQLite store. The schema is built from the service.sql asset the first time the
 * database is created. Both methods go through getWritableDatabase, so whichever runs first
 * creates the file.
 */
package com.brirador.wygljava.agent.data.bean.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirador.wygljava.agent.data.entity.service.ServiceEditE;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.ConvertHelper;
import com.brirador.wygljava.application.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机的报事数据: 离线暂存的报事单 (表 Service_Commit) 与各报事单的延期总天数 (表 Service_DelayDays).
 */
public class B_Service_Sql extends DatabaseHelperBase {
    private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("service");
    private static final int version = 1;

    public B_Service_Sql(Context context) {
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createFromAssets(db, "service.sql");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // 当前用户离线暂存的报事单
    public List<ServiceEditE> getServiceCommitEList() {
        // Rows are limited to the user ID held in LocalStoreSingleton at the moment of the call.
        // They come back in ascending ID order, so the oldest saved request is first.
        Cursor cursor = getWritableDatabase().rawQuery("select * from Service_Commit where UserID=? order by ID asc",
                new String[]{String.valueOf(LocalStoreSingleton.getInstance().getUserId())});
        // The list starts empty, so a null cursor gives an empty list rather than null.
        List<ServiceEditE> list = new ArrayList<ServiceEditE>();
        if (cursor != null) {
            list = ConvertHelper.cursor2VOList(cursor, ServiceEditE.class);
            cursor.close();
        }
        return list;
    }

    // 记下报事单延期后的总天数
    public void saveDelayDays(long serviceID, int delayDays) {
        ContentValues values = new ContentValues();
        values.put("ServicesID", serviceID);
        values.put("DelayDays", delayDays);
        // replace runs INSERT OR REPLACE. A row that clashes on a unique or primary key of
        // Service_DelayDays is overwritten instead of raising an error.
        getWritableDatabase().replace("Service_DelayDays", null, values);
    }
}
