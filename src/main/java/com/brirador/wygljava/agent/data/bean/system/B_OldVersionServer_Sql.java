/*
 * Reads the first saved server from a database left by an older app version under the BriraDor
 * folder. onCreate and onUpgrade do nothing, so this helper never builds a schema of its own.
 */
package com.brirador.wygljava.agent.data.bean.system;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirador.wygljava.agent.data.entity.common.ServerE;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.application.Constants;

import java.io.File;

/**
 * 旧版本应用留下的服务器设置库 (只读), 首次运行时迁移其中的服务器.
 */
public class B_OldVersionServer_Sql extends DatabaseHelperBase {
    private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("old_version_server");

    public B_OldVersionServer_Sql(Context context) {
        // The folder path goes to DatabaseHelperBase together with the name, and the version is
        // fixed at 1.
        super(context, Constants.PARENT_PATH + "BriraDor" + File.separator, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ServerE getOldVersionServer() {
        try {
            Cursor cursor = getReadableDatabase().rawQuery(
                    "select ServerName, WyglAddress, ServerAddress from System_Server limit 1", null);
            // ServerAddress (column 2) is passed to the constructor before WyglAddress (column 1),
            // which is the reverse of the select order.
            ServerE server = cursor.moveToFirst()
                    ? new ServerE(cursor.getString(0), cursor.getString(2), cursor.getString(1)) : null;
            cursor.close();
            return server;
        } catch (Exception e) {
            return null;
        }
    }
}
