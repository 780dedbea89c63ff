package com.brirador.delegate.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Opens the app's own local database (ApplicationHelper.initDB) and hands out a DaoSupport per
 * {@link com.brirador.delegate.db.annotation.SqlTable} bean.
 */
public class DaoSupportFactory {

    private static volatile DaoSupportFactory mInstance;
    private SQLiteDatabase mDatabase;

    private DaoSupportFactory() {
    }

    public static DaoSupportFactory getInstance() {
        if (mInstance == null) {
            synchronized (DaoSupportFactory.class) {
                if (mInstance == null) {
                    mInstance = new DaoSupportFactory();
                }
            }
        }
        return mInstance;
    }

    /** Opens (or creates) dbPath/dbName; a later call reopens at the new place. */
    public synchronized void init(Context context, String dbPath, String dbName) {
        if (mDatabase != null) {
            mDatabase.close();
        }
        mDatabase = SQLiteDatabase.openOrCreateDatabase(new File(dbPath, dbName + ".db"), null);
    }

    public synchronized <T> DaoSupport<T> getDao(Class<T> clazz) {
        if (mDatabase == null) {
            throw new IllegalStateException("DaoSupportFactory.init has not run");
        }
        return new DaoSupport<>(mDatabase, clazz);
    }
}
