package com.brirador.wygljava.agent.data.bean.fitmentInspect;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.application.Constants;

/**
 * 本机的装修巡查检查项 (表 FitmentInspect_Item).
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
        try {
            getWritableDatabase().execSQL("update FitmentInspect_Item set FileCount=?, IsUpload=0 where ID=?", new Object[]{fileCount, id});
            rc.Code = 1;
        } catch (Exception e) {
            rc.Code = -1;
            rc.Summary = e.getMessage();
        }
        return rc;
    }
}
