package com.brirador.wygljava.agent.data.bean.qualityRevise;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.application.Constants;

import java.util.List;

/**
 * 下载到本机的 HX 整改单 (表 HX_QualityRevise).
 */
public class Hx_B_QualityPlanRevise_Sql extends DatabaseHelperBase {
    private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("hx_quality");
    private static final int version = 1;
    private static Hx_B_QualityPlanRevise_Sql instance;

    private Hx_B_QualityPlanRevise_Sql(Context context) {
        super(context, DB_NAME, null, version);
    }

    public static synchronized Hx_B_QualityPlanRevise_Sql getInstance(Context context) {
        if (instance == null) {
            instance = new Hx_B_QualityPlanRevise_Sql(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized void destroyInstance() {
        instance = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        ReturnCodeE rce = exeSQL(db, getFromAssets("hx_quality.sql").split(";"));
        if (rce.Code <= 0) {
            Toast.makeText(CONTEXT, rce.Summary, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // 当前用户未整改的条数, precinctID 为 0 时不限小区
    public int getUnCheckedReviseCount(int precinctID, ReturnCodeE rc) {
        GetListByQueryE query = new GetListByQueryE(mine() + (precinctID > 0 ? " and a.PrecinctID=" + precinctID : "") + " and ifnull(a.IsRevised,0)=0");
        query.PageSize = 9999;
        return getByQuery(query, rc, "HX_QualityRevise", HX_B_QualityReviseAndReview.class).size();
    }

    // 当前用户最近的一条, 没有时为 null
    public HX_B_QualityReviseAndReview GetLastPlanLocal(ReturnCodeE rc) {
        GetListByQueryE query = new GetListByQueryE(mine(), " a.CheckDate desc");
        query.PageSize = 1;
        List<HX_B_QualityReviseAndReview> rows = getByQuery(query, rc, "HX_QualityRevise", HX_B_QualityReviseAndReview.class);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private String mine() {
        return " and a.ReviseUserID=" + LocalStoreSingleton.getInstance().getUserId();
    }
}
