package com.brirador.wygljava.agent.data.bean.quality;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanDetailE;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanDetailE_Save;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanE;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanE_Save;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载到本机的品质检查计划 (表 Quality_Plan) 与其检查项 (表 Quality_PlanDetail).
 */
public class B_QualityPlan_Sql extends DatabaseHelperBase {
    private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("quality_plan");
    private static final int version = 1;
    private static B_QualityPlan_Sql instance;

    private B_QualityPlan_Sql(Context context) {
        super(context, DB_NAME, null, version);
    }

    public static synchronized B_QualityPlan_Sql getInstance(Context context) {
        if (instance == null) {
            instance = new B_QualityPlan_Sql(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized void destroyInstance() {
        instance = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createFromAssets(db, "quality_plan.sql");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // 当前用户与小区的计划
    private String mine() {
        return " and a.PlanUserID=" + LocalStoreSingleton.getInstance().getUserId()
                + " and a.PrecinctID=" + LocalStoreSingleton.getInstance().getPrecinctID();
    }

    /**
     * 计划列表. isChecked: 0 未检查, 1 已检查; type: 0 全部, 10 不合格, 11 不合格且未发起整改.
     */
    public List<QualityPlanE> getPlan(ReturnCodeE rc, int isChecked, int type) {
        GetListByQueryE query = new GetListByQueryE();
        query.Condition = mine() + " and ifnull(a.IsChecked,0)=" + isChecked
                + (type == 10 ? " and a.NoPassCount>0" : "")
                + (type == 11 ? " and a.NoPassCount>0 and ifnull(a.IsImprove,0)=0" : "");
        query.OrderStr = " a.PlanDate asc";
        query.PageSize = 9999;
        return getByQuery(query, rc, "Quality_Plan", QualityPlanE.class);
    }

    public int getPlanCount(ReturnCodeE rc) {
        GetListByQueryE query = new GetListByQueryE();
        query.Condition = mine();
        return GetByQueryCount(query, rc);
    }

    public int getUnCheckedCount(int precinctID, ReturnCodeE rc) {
        GetListByQueryE query = new GetListByQueryE();
        query.Condition = " and a.PlanUserID=" + LocalStoreSingleton.getInstance().getUserId()
                + (precinctID > 0 ? " and a.PrecinctID=" + precinctID : "") + " and ifnull(a.IsChecked,0)=0";
        return GetByQueryCount(query, rc);
    }

    public int GetByQueryCount(GetListByQueryE query, ReturnCodeE rc) {
        return countByQuery(query, rc, "Quality_Plan");
    }

    // 最近检查的一条计划, 没有时为 null
    public QualityPlanE GetLastPlanLocal(ReturnCodeE rc, int precinctID) {
        GetListByQueryE query = new GetListByQueryE();
        query.Condition = " and a.PlanUserID=" + LocalStoreSingleton.getInstance().getUserId()
                + (precinctID > 0 ? " and a.PrecinctID=" + precinctID : "") + " and ifnull(a.IsChecked,0)=1";
        query.OrderStr = " a.CheckDate desc";
        query.PageSize = 1;
        List<QualityPlanE> list = getByQuery(query, rc, "Quality_Plan", QualityPlanE.class);
        return list.isEmpty() ? null : list.get(0);
    }

    public List<QualityPlanDetailE> GetByQueryDetail(GetListByQueryE query, ReturnCodeE rc) {
        return getByQuery(query, rc, "Quality_PlanDetail", QualityPlanDetailE.class);
    }

    public ReturnCodeE Update_IsImprove(QualityPlanE plan) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.execSQL("update Quality_Plan set IsImprove=? where ID=?", new Object[]{plan.IsImprove, plan.ID});
            return new ReturnCodeE(1);
        } catch (Exception e) {
            return new ReturnCodeE(-1, e.getMessage());
        }
    }

    // 下载前清空本机计划
    public void deletePlan() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("Quality_PlanDetail", null, null);
        db.delete("Quality_Plan", null, null);
    }

    // 保存下载的计划, 记为当前用户的未上传计划
    public ReturnCodeE Save_DownPlan(List<QualityPlanE> plans, ReturnCodeE rc) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (QualityPlanE plan : plans) {
                db.delete("Quality_Plan", "ID=?", new String[]{String.valueOf(plan.ID)});
                ContentValues values = Utils.Reflect(plan);
                values.put("PlanUserID", LocalStoreSingleton.getInstance().getUserId());
                values.put("IsUpload", 1);
                db.insertOrThrow("Quality_Plan", null, values);
            }
            db.setTransactionSuccessful();
            rc.Code = 1;
        } catch (Exception e) {
            rc.Code = -1;
            rc.Summary = e.getMessage();
        } finally {
            db.endTransaction();
        }
        return rc;
    }

    // 已检查未上传的计划及其检查项, 供上传
    public List getByQuery_Upload(GetListByQueryE query, ReturnCodeE rc) {
        query.Condition = query.Condition + " and ifnull(a.IsChecked,0)=1";
        List<QualityPlanE_Save> result = new ArrayList<QualityPlanE_Save>();
        for (QualityPlanE plan : getByQuery(query, rc, "Quality_Plan", QualityPlanE.class)) {
            GetListByQueryE detailQuery = new GetListByQueryE();
            detailQuery.Condition = " and a.PlanID=" + plan.ID;
            detailQuery.PageSize = 9999;
            QualityPlanE_Save save = JSON.parseObject(JSON.toJSONString(plan), QualityPlanE_Save.class);
            save.PlanDetailList = JSON.parseArray(JSON.toJSONString(GetByQueryDetail(detailQuery, rc)), QualityPlanDetailE_Save.class);
            result.add(save);
        }
        return result;
    }

    // 上传成功后把这些计划记为已上传
    public ReturnCodeE Callback_Upload(List uploaded) {
        return setUploaded("Quality_Plan", uploaded);
    }
}
