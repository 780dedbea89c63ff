/*
 * Keeps fitment inspection items on the device. saveDown stores downloaded items and leaves items
 * already present alone, and getItems lists a house's items. saveItem and
 * updateFitmentInspectItemFileCount write results locally and set IsUpload to 0, which marks the
 * row as waiting for upload; downloaded rows carry IsUpload 1.
 */
package com.brirador.wygljava.agent.data.bean.fitmentInspect;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.fitmentInspect.FitmentInspectItemE;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.agent.util.ConvertHelper;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;

import java.util.List;

/**
 * 本机的装修巡查检查项 (表 FitmentInspect_Item): 下载的巡查项, 及在本机记下的巡查结果.
 */
public class B_FitmentInspect_Sql extends DatabaseHelperBase {
    private static final int version = 1;
    private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("fitment_inspect");

    public B_FitmentInspect_Sql(Context context) {
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createFromAssets(db, "fitment_inspect.sql");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // 检查项的照片数, 并记为待上传; 结果写入 rc
    public ReturnCodeE updateFitmentInspectItemFileCount(long id, int fileCount, ReturnCodeE rc) {
        // The result is written into the caller's rc, which is also returned: Code 1, or -1 with
        // the exception message in Summary.
        try {
            getWritableDatabase().execSQL("update FitmentInspect_Item set FileCount=?, IsUpload=0 where ID=?", new Object[]{fileCount, id});
            rc.Code = 1;
        } catch (Exception e) {
            rc.Code = -1;
            rc.Summary = e.getMessage();
        }
        return rc;
    }

    // 保存下载的巡查项 (已与服务器一致); 本机已有的 (含其巡查结果) 保留
    public void saveDown(List<? extends FitmentInspectItemE> items) {
        SQLiteDatabase db = getWritableDatabase();
        for (FitmentInspectItemE item : items) {
            ContentValues values = Utils.Reflect(item);
            values.put("IsUpload", 1);
            // CONFLICT_IGNORE skips a row that clashes with an existing one, so a result recorded
            // here is not overwritten by a later download. Each insert stands alone, outside any
            // transaction.
            db.insertWithOnConflict("FitmentInspect_Item", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    // 小区的巡查项
    public List<FitmentInspectItemE> getItems(long houseID) {
        // Rows are filtered by HouseID and ordered by ID.
        Cursor cursor = getWritableDatabase().rawQuery("select * from FitmentInspect_Item where HouseID=? order by ID",
                new String[]{String.valueOf(houseID)});
        List<FitmentInspectItemE> items = ConvertHelper.cursor2VOList(cursor, FitmentInspectItemE.class);
        cursor.close();
        return items;
    }

    // 记下巡查结果, 待上传
    public void saveItem(FitmentInspectItemE item) {
        // Unlike updateFitmentInspectItemFileCount, this method catches no error, and an unknown
        // ID updates nothing.
        getWritableDatabase().execSQL("update FitmentInspect_Item set ItemResult=?, Content=?, IsReorganize=?, ReworkLimit=?, ReworkMode=?,"
                        + " ReworkRequest=?, FileCount=?, IsUpload=0 where ID=?", new Object[]{item.ItemResult, item.Content, item.IsReorganize,
                item.ReworkLimit, item.ReworkMode, item.ReworkRequest, item.FileCount, item.ID});
    }
}
