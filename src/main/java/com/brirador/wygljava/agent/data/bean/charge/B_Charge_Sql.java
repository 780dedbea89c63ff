/*
 * Keeps a local SQLite copy of payment sync records in the Charge_Easy_Order table, keyed by
 * OrderNo. The single instance opens a writable database when it is built, and onCreate builds the
 * schema from the charge_easy.sql asset. storeOrder replaces any row with the same OrderNo in one
 * transaction by calling readOrder and clearOrder before inserting, and readOrder returns the
 * first matching row or null.
 */
package com.brirador.wygljava.agent.data.bean.charge;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSyncE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.agent.util.ConvertHelper;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;

import java.io.File;
import java.util.List;

/**
 * A singleton SQLite helper that stores charge orders in a database under PARENT_PATH/BriraDor/.
 */
public class B_Charge_Sql extends DatabaseHelperBase {
	
	/**
	 * Created lazily by the synchronized getInstance and shared by all callers until
	 * destroyInstance clears it.
	 */
	private static B_Charge_Sql mInstance;
	/**
	 * 数据库版本
	 */
	private static final int version = 2;
	/**
	 * 数据库文件名
	 */
	private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("charge_easy");
	SQLiteDatabase db = null;
	Context CONTEXT;
	

	private B_Charge_Sql(Context context) {
		super(context, Constants.PARENT_PATH + "BriraDor" + File.separator, DB_NAME, null, version);
		// CONTEXT is set before the database is opened, in case opening runs onCreate, which reads
		// it for its Toast.
		CONTEXT = context;
		db = super.getWritableDatabase();
	}

	private B_Charge_Sql(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
    }
	
    public static synchronized B_Charge_Sql getInstance(Context context) {
        if (mInstance == null) {
        	// The application context is kept rather than the caller's, so the long-lived instance
        	// does not hold an Activity.
        	mInstance = new B_Charge_Sql(context.getApplicationContext());
        }

        return mInstance;
    }
    
    public static synchronized void destroyInstance() {
        if (mInstance != null) {
        	// Only drops the reference; the next getInstance builds a new helper and opens the
        	// database again.
        	mInstance = null;
        }
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The asset script is split on ';' into separate statements; a result Code of zero or
		// below shows its Summary as a long toast.
		ReturnCodeE r = exeSQL(db, getFromAssets("charge_easy.sql").split(";"));
		if (r.Code <= 0) {
			Toast.makeText(CONTEXT, r.Summary, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@SuppressWarnings("unchecked")
	public void storeOrder(ChargePayOrderSyncE entity) {

		ContentValues cv;
		ReturnCodeE r = new ReturnCodeE();
		try {
			// A failure stops before setTransactionSuccessful, so the endTransaction in finally
			// rolls back the delete together with the insert.
			db.beginTransaction();

			ChargePayOrderSyncE setting = readOrder(entity.OrderNo);
			if (setting != null) {
				clearOrder(entity.OrderNo);
			}

			// Utils.Reflect turns the entity into the ContentValues for the inserted row.
			cv = Utils.Reflect(entity);
			db.insert("Charge_Easy_Order", null, cv);

			db.setTransactionSuccessful();

		} catch (Exception e) {
			r.Code = -100;
			r.Summary = e.getMessage();
		} finally {
			db.endTransaction();
		}
	}

	public ChargePayOrderSyncE readOrder(String OrderNo) {
		ReturnCodeE r = new ReturnCodeE();
		// 单引号转义，防止 SQL 注入
		Cursor cursor = rawQuery("select * from Charge_Easy_Order where OrderNo = '" + String.valueOf(OrderNo).replace("'", "''") + "'", r);

		List<ChargePayOrderSyncE> list = null;
		// A failed query (Code zero or below), a null cursor or no rows all give null; otherwise
		// the first row is returned.
		if (r.Code > 0 && cursor != null) {
			list = ConvertHelper.cursor2VOList(cursor, ChargePayOrderSyncE.class);
		}
		if (list == null || list.isEmpty()) {
			return null;
		} else {
			return list.get(0);
		}
	}
	
	public void clearOrder(String OrderNo) {
		// 单引号转义，防止 SQL 注入
		exeSQL("delete from Charge_Easy_Order where OrderNo = '" + String.valueOf(OrderNo).replace("'", "''") + "'");
	}
}
