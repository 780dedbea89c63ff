/*
 * Shared base for the app's SQLite helpers. The constructors resolve the database file to an
 * absolute path and create its folder first, so SQLiteOpenHelper opens that path instead of its
 * default database directory. Subclasses run table scripts from assets through createFromAssets,
 * which splits them on semicolons and feeds exeSQL. Reads go through rawQuery, which getByQuery
 * and countByQuery build on, and failures are reported into a ReturnCodeE the caller supplies.
 * setUploaded flags rows after a successful upload inside one transaction.
 */
package com.brirador.wygljava.agent.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.util.ConvertHelper;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地 SQLite 库的基类: 库文件放在 Constants.getDB_PATH() (或给定目录) 下, 建表脚本取自 assets,
 * 语句的执行结果以 ReturnCodeE 返回 (Code 大于 0 为成功).
 */
public abstract class DatabaseHelperBase extends SQLiteOpenHelper {
    private static final String TAG = "DatabaseHelperBase";
    /**
     * Used for asset access and for toasts; held for the lifetime of the helper.
     */
    protected Context CONTEXT;

    public DatabaseHelperBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this(context, Constants.getDB_PATH(), name, factory, version);
    }

    public DatabaseHelperBase(Context context, String path, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, dbFile(path, name), factory, version);
        CONTEXT = context;
    }

    /**
     * The directory is created before SQLiteOpenHelper ever opens the file, so the first open does
     * not fail on a missing folder.
     */
    private static String dbFile(String path, String name) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name).getAbsolutePath();
    }

    // 读取 assets 中的文本 (建表脚本)
    public String getFromAssets(String fileName) {
        InputStream in = null;
        try {
            in = CONTEXT.getAssets().open(fileName);
            // Returns the whole asset as one UTF-8 string; on an IOException the method logs it
            // and returns an empty string instead of throwing.
            return Utils.InputStreamTOString(in, "UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "asset " + fileName, e);
            return "";
        } finally {
            // The stream is closed in finally, so it is released on both the success path and the
            // error path.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // 执行 assets 中的建表脚本; 失败时提示其原因
    protected void createFromAssets(SQLiteDatabase db, String fileName) {
        // Statements are separated by a plain ';', so a script must not contain semicolons inside
        // string literals or trigger bodies.
        ReturnCodeE rce = exeSQL(db, getFromAssets(fileName).split(";"));
        // Only a failure shows a toast, with the message of the first failing statement;
        // statements that ran before it stay applied, because no transaction wraps them.
        if (rce.Code <= 0) {
            Toast.makeText(CONTEXT, rce.Summary, Toast.LENGTH_LONG).show();
        }
    }

    // 依次执行各条语句 (空白语句跳过), 出错即停
    public ReturnCodeE exeSQL(SQLiteDatabase db, String[] sqls) {
        // Statements run in order and the first exception returns Code -1 with its message: with
        // three statements where the second fails, the first stays applied and the third never
        // runs.
        for (String sql : sqls) {
            // Blank pieces, such as the text after a trailing ';', are skipped rather than passed
            // to execSQL.
            if (sql.trim().isEmpty()) {
                continue;
            }
            try {
                db.execSQL(sql);
            } catch (Exception e) {
                Log.e(TAG, sql, e);
                return new ReturnCodeE(-1, e.getMessage());
            }
        }
        // Code 1 means every non-blank statement ran; an array holding only blanks also returns 1.
        return new ReturnCodeE(1);
    }

    public ReturnCodeE exeSQL(String sql) {
        // Convenience form that runs one statement on the writable database.
        return exeSQL(getWritableDatabase(), new String[]{sql});
    }

    // 查询; 出错时 rce (可为空) 记下原因并返回 null
    public Cursor rawQuery(String sql, ReturnCodeE rce) {
        try {
            // Reads also go through the writable database; the caller owns the returned cursor and
            // must close it.
            Cursor cursor = getWritableDatabase().rawQuery(sql, null);
            // rce may be null when the caller does not need the status.
            if (rce != null) {
                rce.Code = 1;
            }
            return cursor;
        } catch (Exception e) {
            Log.e(TAG, sql, e);
            if (rce != null) {
                rce.Code = -1;
                rce.Summary = e.getMessage();
                rce.Message = e.getMessage();
            }
            // null signals failure, so callers must check for it before reading.
            return null;
        }
    }

    // 按条件分页取表 table 的记录
    public <T> List<T> getByQuery(GetListByQueryE query, ReturnCodeE rce, String table, Class<T> clazz) {
        // Without OrderStr the rows sort by a.ID ascending, so the default order needs an ID
        // column in the table.
        String order = query.OrderStr == null || query.OrderStr.isEmpty() ? " a.ID asc" : query.OrderStr;
        // Condition is appended verbatim after 'where 1=1', so it must begin with 'and', as in '
        // and IsUpload=0'. The offset is PageIndex times PageSize, so pages count from 0:
        // PageIndex 2 with PageSize 20 gives limit 20 offset 40.
        String sql = String.format("select a.* from %s a where 1=1 %s order by %s limit %s offset %s", table,
                query.Condition == null ? "" : query.Condition, order, query.PageSize, query.PageIndex * query.PageSize);
        Cursor cursor = rawQuery(sql, rce);
        List<T> result = new ArrayList<T>();
        // A failed query yields an empty list, not null, and rce carries the error.
        if (cursor != null) {
            result = ConvertHelper.cursor2VOList(cursor, clazz);
            cursor.close();
        }
        return result;
    }

    // 表 table 中符合条件的记录数
    public int countByQuery(GetListByQueryE query, ReturnCodeE rce, String table) {
        // Uses the same alias and the same Condition text as getByQuery, so the count matches the
        // rows that paging walks through.
        Cursor cursor = rawQuery("select count(*) from " + table + " a where 1=1 " + (query.Condition == null ? "" : query.Condition), rce);
        int count = 0;
        if (cursor != null) {
            // The guard keeps count at 0 if no row comes back.
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    // 上传成功后把表 table 中这些记录 (按其 ID) 记为已上传
    public ReturnCodeE setUploaded(String table, List uploaded) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction makes the batch all-or-nothing: if any update throws, endTransaction
        // rolls back every earlier update in the batch.
        db.beginTransaction();
        try {
            for (Object item : uploaded) {
                // Each item goes through JSON to read its ID, so any bean with an ID property
                // works; an item without one reads as 0.
                long id = JSON.parseObject(JSON.toJSONString(item)).getLongValue("ID");
                db.execSQL("update " + table + " set IsUpload=1 where ID=?", new Object[]{id});
            }
            db.setTransactionSuccessful();
            return new ReturnCodeE(1);
        } catch (Exception e) {
            return new ReturnCodeE(-1, e.getMessage());
        } finally {
            // endTransaction in finally commits only when setTransactionSuccessful has run, and
            // rolls back otherwise.
            db.endTransaction();
        }
    }
}
