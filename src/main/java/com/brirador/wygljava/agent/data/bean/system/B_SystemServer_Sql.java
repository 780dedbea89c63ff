/*
 * Keeps saved servers in System_Server, keyed by this app's lower-cased package name. The database
 * sits under the BriraDor folder, shared with the account table. A synchronized singleton built on
 * the application context captures the package name once. save and getCount use that stored name,
 * while getAllByPackageName filters by whatever name the caller passes. save first removes any
 * entry with the same package and name, so each name appears once per package.
 */
package com.brirador.wygljava.agent.data.bean.system;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.common.ServerE;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.application.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本机保存过的服务器 (表 System_Server), 按应用包名区分; 库在 BriraDor 目录下.
 */
public class B_SystemServer_Sql extends DatabaseHelperBase {
    private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("system_server");
    private static final int version = 1;
    private static B_SystemServer_Sql instance;
    private final String packageName;

    private B_SystemServer_Sql(Context context) {
        super(context, Constants.PARENT_PATH + "BriraDor" + File.separator, DB_NAME, null, version);
        // The name is lower-cased so save and getCount match however the manifest spells it.
        // Callers of getAllByPackageName must pass the same lower-case form to see those rows.
        packageName = context.getPackageName().toLowerCase();
    }

    public static synchronized B_SystemServer_Sql getInstance(Context context) {
        if (instance == null) {
            instance = new B_SystemServer_Sql(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized void destroyInstance() {
        instance = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createFromAssets(db, "system_server.sql");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Reads in ID order and reports through rc: 1 on success, or -1 with the message on failure.
     * On failure the list keeps any rows read before the error.
     */
    public List<ServerE> getAllByPackageName(String packageName, ReturnCodeE rc) {
        List<ServerE> list = new ArrayList<ServerE>();
        try {
            Cursor cursor = getReadableDatabase().rawQuery(
                    "select ServerName, WyglAddress, ServerAddress, v10ServerAddress from System_Server where PackageName=? order by ID",
                    new String[]{packageName});
            // The columns are mapped in select order: name, Wygl address, server address, v10
            // address.
            while (cursor.moveToNext()) {
                list.add(new ServerE(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            }
            cursor.close();
            rc.Code = 1;
        } catch (Exception e) {
            rc.Code = -1;
            rc.Summary = e.getMessage();
        }
        return list;
    }

    // 同名服务器的记录号, 没有时为 0
    public long getCount(ServerE server) {
        // Every field of server must be non-null, because Android rejects null selection
        // arguments. All five values must match for a row to count.
        Cursor cursor = getReadableDatabase().rawQuery(
                "select ID from System_Server where PackageName=? and ServerName=? and WyglAddress=? and ServerAddress=? and v10ServerAddress=?",
                new String[]{packageName, server.ServerName, server.WyglAddress, server.ServerAddress, server.v10ServerAddress});
        // Returns the first matching ID, or 0 when no row matches. For example, a server stored in
        // the row with ID 3 returns 3, so any non-zero result means an identical entry exists.
        long id = cursor.moveToFirst() ? cursor.getLong(0) : 0;
        cursor.close();
        return id;
    }

    // 按名称保存 (同名的替换)
    public ReturnCodeE save(ServerE server) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // Matching only on package and name means that saving changed addresses under an
            // existing name replaces the old entry rather than adding another.
            db.delete("System_Server", "PackageName=? and ServerName=?", new String[]{packageName, server.ServerName});
            ContentValues values = new ContentValues();
            values.put("PackageName", packageName);
            values.put("ServerName", server.ServerName);
            values.put("WyglAddress", server.WyglAddress);
            values.put("ServerAddress", server.ServerAddress);
            values.put("v10ServerAddress", server.v10ServerAddress);
            // insertOrThrow turns a constraint failure into an exception, which is returned as
            // code -1 with its message.
            db.insertOrThrow("System_Server", null, values);
            return new ReturnCodeE(1);
        } catch (Exception e) {
            return new ReturnCodeE(-1, e.getMessage());
        }
    }
}
