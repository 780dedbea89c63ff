/*
 * Shared base for the HX quality tables, all kept in one hx_quality database. A subclass names its
 * table, user column, done-flag column, ordering column and row class. In return it gets an
 * unfinished-row count and a latest-row lookup, both filtered to the current user.
 */
package com.brirador.wygljava.agent.data.bean.quality;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.application.Constants;

import java.util.List;

/**
 * 下载到本机的 HX 品质单 (库 hx_quality) 中的一张表: 当前用户 (userColumn) 未处理 (doneColumn) 的条数,
 * 与按 orderColumn 最近的一条.
 */
public abstract class Hx_B_QualityBase_Sql<T> extends DatabaseHelperBase {
    private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("hx_quality");
    private static final int version = 1;
    /**
     * These names are put straight into SQL text, so they must match real columns and tables of
     * the schema.
     */
    private final String table;
    private final String userColumn;
    private final String doneColumn;
    private final String orderColumn;
    private final Class<T> clazz;

    protected Hx_B_QualityBase_Sql(Context context, String table, String userColumn, String doneColumn, String orderColumn, Class<T> clazz) {
        super(context, DB_NAME, null, version);
        this.table = table;
        this.userColumn = userColumn;
        this.doneColumn = doneColumn;
        this.orderColumn = orderColumn;
        this.clazz = clazz;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createFromAssets(db, "hx_quality.sql");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // 当前用户未处理的条数, precinctID 为 0 时不限小区
    protected int getUnDoneCount(int precinctID, ReturnCodeE rc) {
        // ifnull counts a NULL done flag as not done. For HX_QualityCheck with precinctID 4, the
        // condition becomes the user match, PrecinctID=4 and ifnull(a.IsChecked,0)=0.
        GetListByQueryE query = new GetListByQueryE(mine() + (precinctID > 0 ? " and a.PrecinctID=" + precinctID : "") + " and ifnull(a." + doneColumn + ",0)=0");
        return countByQuery(query, rc, table);
    }

    // 当前用户最近的一条, 没有时为 null
    public T GetLastPlanLocal(ReturnCodeE rc) {
        // There is no done filter: descending order with a page size of one gives the newest row
        // by orderColumn, whatever its state.
        GetListByQueryE query = new GetListByQueryE(mine(), " a." + orderColumn + " desc");
        query.PageSize = 1;
        List<T> rows = getByQuery(query, rc, table, clazz);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private String mine() {
        return " and a." + userColumn + "=" + LocalStoreSingleton.getInstance().getUserId();
    }
}
