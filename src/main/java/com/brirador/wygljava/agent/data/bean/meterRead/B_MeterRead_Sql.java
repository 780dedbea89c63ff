/*
 * Stores meter readings in a local SQLite database and pages through them. The first constructor
 * opens the database, which runs onCreate's script on first use, and tableType picks one of two
 * tables for every later statement. Listing methods build SQL from a GetListByQueryE. Save and
 * update wrap their writes in a transaction and report through a fresh ReturnCodeE with Code 100
 * or -100. The other methods mark, reset or delete rows, scoped to the current precinct from
 * LocalStoreSingleton or to given IDs.
 */
package com.brirador.wygljava.agent.data.bean.meterRead;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.meterRead.MeterReadE;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.ConvertHelper;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;

import java.util.ArrayList;
import java.util.List;

public class B_MeterRead_Sql extends DatabaseHelperBase {

    private static final int version = 1;//数据库版本
    private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("meter_read") ;//系统中所有SQLite文件总管
    SQLiteDatabase db = null;
    Context CONTEXT = null;

    private int mTableType;//0:普通表；1：项目客服抄表
    
    public B_MeterRead_Sql(Context context, int tableType) {
        super(context, DB_NAME, null, version);
        // CONTEXT must be set before getWritableDatabase, because on first open that call runs
        // onCreate, which needs it for the Toast.
        CONTEXT = context;
        this.db = super.getWritableDatabase();
        mTableType = tableType;
    }

    /**
     * Neither opens the database nor sets the context; the table type stays 0.
     */
    public B_MeterRead_Sql(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    private String getTableName(){
        if (mTableType == 0){
            return "Wygl_Meter_Read";
        }else{
            return "Wygl_Project_Meter_Read";
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The asset script is split on semicolons and each piece is run as its own statement; a
        // result code of zero or below is shown to the user as a Toast.
        ReturnCodeE result = exeSQL(db, getFromAssets("meter_read.sql").split(";"));
        if(result.Code <= 0)
        {
            Toast.makeText(CONTEXT, result.Summary, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
    }

    /**
     * 根据查询条件查询抄表抄表细单总数（条目）
     * @param command 查询条件
     * @param je JE-返回代码实体
     */
    public int getMeterCountByQuery(GetListByQueryE command, ReturnCodeE je) {
        // A missing order is filled in and written back into command, so the caller sees " a.ID "
        // afterwards.
        if(command.OrderStr == null || command.OrderStr.isEmpty()) {
            command.OrderStr = " a.ID ";
        }

        // Condition is pasted right after "where 1=1", so it must begin with " and". The offset is
        // PageSize times PageIndex, so 20 and 2 give limit 20 offset 40.
        String sql = "select count(*) from " +  getTableName() + " a  where 1=1 %s order by %s limit %s offset %s";
        Object[] params = new Object[] {command.Condition, command.OrderStr, command.PageSize, command.PageSize * command.PageIndex};
        Cursor cursor = rawQuery(String.format(sql, params), je);
        int result = 0;
        if(je.Code > 0 && cursor != null) {
            // 偏移量超出时查询无结果行
            while (cursor.moveToNext()) {
                // count(*) yields one row, so the loop keeps its value, or leaves 0 when no row
                // comes back.
                result = cursor.getInt(0);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * 根据查询条件查询抄表抄表细单集合
     * @param command 查询条件
     * @param je JE-返回代码实体
     */
    public List<MeterReadE> GetByQuery(GetListByQueryE command, ReturnCodeE je) {
        if(command.OrderStr == null || command.OrderStr.isEmpty()) {
            command.OrderStr = " a.ID ";
        }

        Cursor cursor = rawQuery(String.format("select a.* from " + getTableName() + " a  where 1=1 %s order by %s limit %s offset %s", command.Condition, command.OrderStr, command.PageSize, command.PageSize * command.PageIndex), je);
        List<MeterReadE> lisResult = null;
        if(je.Code > 0 && cursor != null) {
            lisResult = ConvertHelper.cursor2VOList(cursor, MeterReadE.class);
        }

        // Returns an empty list rather than null when the query fails or conversion gives nothing.
        return lisResult == null ? new ArrayList<MeterReadE>() : lisResult;
    }

    public void clearFileId(long meterId) {
        // Only the matching row in the current precinct is reset.
        String sql = "update " + getTableName() + " set FileID = 0 , FileCount = 0 where ID = " + meterId + " and PrecinctID = " + LocalStoreSingleton.getInstance().getPrecinctID();
        db.execSQL(sql);
    }

    public void deleteMeter(){
        // Removes every row of the current precinct from the table chosen by the table type.
        String sql = "delete from " + getTableName() + " where PrecinctID = ?";
        db.execSQL(sql, new Integer[] { LocalStoreSingleton.getInstance().getPrecinctID() });
    }

    public ReturnCodeE saveMeter(List<MeterReadE> saveList, ReturnCodeE result) {
        // The result argument is replaced, not filled in, so callers must use the return value.
        result = new ReturnCodeE(100);
        try {
            db.beginTransaction();
            try {

            // Each entity is changed in place before insert: its dates are shortened, its precinct
            // fields are set from the local store and IsUpload is set to 1.
            for (MeterReadE entity : saveList) {
                //将日期格式化短日期
                entity.CurrentReadDate = DataUtils.getDateTimeFormatShort(entity.CurrentReadDate);
                entity.LastReadDate = DataUtils.getDateTimeFormatShort(entity.LastReadDate);

                entity.PrecinctID = LocalStoreSingleton.getInstance().getPrecinctID();
                entity.ResPrecinctIDs = LocalStoreSingleton.getInstance().getResPrecinctIDs();
                entity.IsUpload = 1;

                ContentValues values = Utils.Reflect(entity);
                db.insert(getTableName(), null, values);
            }

            db.setTransactionSuccessful();
            } finally {
                // endTransaction without setTransactionSuccessful rolls back, so an exception on
                // any entity leaves none of the list inserted.
                db.endTransaction();
            }
        }
        catch (IllegalArgumentException e) {
            // Any exception, IllegalArgumentException included, sets Code to -100 and puts the
            // message in Summary.
            result.Code = -100;
            result.Summary = e.getMessage() + e.getStackTrace();
        }
        catch (Exception e) {
            result.Code = -100;
            result.Summary = e.getMessage() + e.getStackTrace();
        }

        return result;
    }

    public ReturnCodeE updateMeter(MeterReadE param,int isUpload, ReturnCodeE result) {
        result = new ReturnCodeE(100);
        try {
            db.beginTransaction();
            try {

            // isUpload is written into param itself, then the whole entity replaces the row whose
            // ID matches param.ID.
            param.IsUpload = isUpload;
            ContentValues values = Utils.Reflect(param);
            String[] positon= { String.valueOf(param.ID) };
            db.update(getTableName(), values, "ID=?", positon);
            db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        catch (IllegalArgumentException e) {
            result.Code = -100;
            result.Summary = e.getMessage() + e.getStackTrace();
        }
        catch (Exception e) {
            result.Code = -100;
            result.Summary = e.getMessage() + e.getStackTrace();
        }

        return result;
    }

    public ReturnCodeE Callback_Upload(List<MeterReadE> detailList) {
        //所有抄表Id为参数，格式如：2343,3423,3546,4234
        String strMeterReadIDs = "";
        for (MeterReadE meterRead : detailList){
            // Joins IDs with commas: IDs 12 and 34 give "12,34" and the clause "ID in(12,34)".
            strMeterReadIDs = strMeterReadIDs + (strMeterReadIDs.length() > 0 ? "," : "") + meterRead.ID;
        }

        //更新抄表状态
        String strSQL = "Update " + getTableName() + " set IsUpload=1 where ID in(" + strMeterReadIDs + ")";
        return exeSQL(strSQL);
    }
}
