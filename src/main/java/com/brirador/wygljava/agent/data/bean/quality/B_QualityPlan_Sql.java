/*
 * Keeps downloaded quality plans and their check items in a local SQLite database through one
 * shared helper instance. Save_DownPlan stores plans marked as uploaded. saveDetailResult and
 * checkPlan record results and mark the plan not uploaded. getByQuery_Upload then gathers checked
 * plans with their items for sending, and Callback_Upload flags them. Most filters are SQL text
 * fragments starting with " and ", set as GetListByQueryE.Condition.
 */
package com.brirador.wygljava.agent.data.bean.quality;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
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
import com.brirador.wygljava.agent.util.ConvertHelper;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 下载到本机的品质检查计划 (表 Quality_Plan) 与其检查项 (表 Quality_PlanDetail).
 */
public class B_QualityPlan_Sql extends DatabaseHelperBase {
    private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("quality_plan");
    private static final int version = 1;
    /**
     * Built on first use from the application context so no activity is held; destroyInstance
     * clears it and the next getInstance opens a new helper.
     */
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
        // New databases get their tables from the asset script; onUpgrade does nothing, so raising
        // the version number alone would not migrate stored tables.
        createFromAssets(db, "quality_plan.sql");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // 当前用户与小区的计划
    private String mine() {
        // The IDs are concatenated into the SQL text; for example, user 7 in precinct 3 gives "
        // and a.PlanUserID=7 and a.PrecinctID=3".
        return " and a.PlanUserID=" + LocalStoreSingleton.getInstance().getUserId()
                + " and a.PrecinctID=" + LocalStoreSingleton.getInstance().getPrecinctID();
    }

    /**
     * 计划列表. isChecked: 0 未检查, 1 已检查; type: 0 全部, 10 不合格, 11 不合格且未发起整改.
     */
    public List<QualityPlanE> getPlan(ReturnCodeE rc, int isChecked, int type) {
        GetListByQueryE query = new GetListByQueryE();
        // ifnull treats a NULL IsChecked as 0, meaning unchecked. Type 10 adds NoPassCount>0, type
        // 11 adds that plus IsImprove null or 0, and any other value, such as 0, adds nothing. For
        // example, isChecked 1 with type 11 keeps checked plans that have failed items and no
        // improvement raised.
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
        // A precinctID of 0 or below drops the precinct filter, counting unchecked plans in all
        // precincts; 5 limits the count to precinct 5.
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
        // Uses the same precinct rule as getUnCheckedCount but for checked plans. Descending
        // CheckDate with a page size of one puts the latest check first, and an empty result gives
        // null.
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
        // Any exception becomes code -1 with its message; success is code 1.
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
                // Deleting the row with the same ID first lets a plan downloaded again replace the
                // old copy, including any local check results it held.
                db.delete("Quality_Plan", "ID=?", new String[]{String.valueOf(plan.ID)});
                ContentValues values = Utils.Reflect(plan);
                // PlanUserID is forced to the current user so mine() can find the plan. IsUpload 1
                // keeps a fresh download apart from checked plans waiting to be sent, and
                // checkPlan later sets it back to 0.
                values.put("PlanUserID", LocalStoreSingleton.getInstance().getUserId());
                values.put("IsUpload", 1);
                db.insertOrThrow("Quality_Plan", null, values);
                // The plan's old items are removed and each downloaded item is re-linked to
                // plan.ID; a null PlanDetailList is treated as an empty list.
                db.delete("Quality_PlanDetail", "PlanID=?", new String[]{String.valueOf(plan.ID)});
                for (QualityPlanDetailE detail : plan.PlanDetailList == null ? new ArrayList<QualityPlanDetailE_Save>() : plan.PlanDetailList) {
                    detail.PlanID = plan.ID;
                    db.insertOrThrow("Quality_PlanDetail", null, Utils.Reflect(detail));
                }
            }
            // Reached only if every insert succeeded. insertOrThrow makes a failed row throw, so
            // endTransaction rolls the whole batch back and rc carries -1 with the message.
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

    // 检查点 pointID 在 planDate 当天及以前开始、尚未检查的本人计划; planID 大于 0 时只取这一个
    public List<QualityPlanE> getPointPlans(long pointID, String planDate, long planID) {
        // The argument order must follow the placeholders: user, point, date, then planID only
        // when the " and a.ID=?" clause is added for a planID above 0.
        List<String> args = new ArrayList<String>(Arrays.asList(String.valueOf(LocalStoreSingleton.getInstance().getUserId()),
                String.valueOf(pointID), planDate));
        if (planID > 0) {
            args.add(String.valueOf(planID));
        }
        // substr takes the first ten characters of PlanDate and compares them as text with
        // planDate, so planDate must use the same leading date layout as the stored values.
        Cursor cursor = getWritableDatabase().rawQuery("select a.* from Quality_Plan a where a.PlanUserID=? and a.PointID=?"
                + " and ifnull(a.IsChecked,0)=0 and substr(a.PlanDate,1,10)<=?" + (planID > 0 ? " and a.ID=?" : "") + " order by a.ID",
                args.toArray(new String[0]));
        List<QualityPlanE> plans = ConvertHelper.cursor2VOList(cursor, QualityPlanE.class);
        cursor.close();
        return plans;
    }

    // 计划的检查标准
    public List<QualityPlanDetailE> getPlanDetails(long planID) {
        Cursor cursor = getWritableDatabase().rawQuery("select a.* from Quality_PlanDetail a where a.PlanID=? order by a.ID",
                new String[]{String.valueOf(planID)});
        List<QualityPlanDetailE> details = ConvertHelper.cursor2VOList(cursor, QualityPlanDetailE.class);
        cursor.close();
        return details;
    }

    // 记下一条标准的检查结果
    public void saveDetailResult(QualityPlanDetailE detail) {
        // Marks the item checked and stores its pass flag, remark and score by item ID; checkPlan
        // later totals these values for the plan.
        getWritableDatabase().execSQL("update Quality_PlanDetail set IsChecked=1, IsPass=?, CheckRemark=?, CheckScore=? where ID=?",
                new Object[]{detail.IsPass, detail.CheckRemark, detail.CheckScore, detail.ID});
    }

    // 计划检查完毕, 待上传: 不合格数与得分由其标准的结果汇总
    public void checkPlan(long planID, String checkDate, String userName) {
        // The totals come from the plan's items at update time. NoPassCount counts items with
        // IsPass 0, not NULL, and CheckScore sums their scores, giving 0 when there are no items.
        // For example, items with IsPass 1, 0, 0 and scores 5, 3, NULL give NoPassCount 2 and
        // CheckScore 8. Call this after every saveDetailResult for the plan.
        getWritableDatabase().execSQL("update Quality_Plan set IsChecked=1, IsUpload=0, CheckDate=?, CheckUserName=?,"
                        + " NoPassCount=(select count(*) from Quality_PlanDetail d where d.PlanID=Quality_Plan.ID and d.IsPass=0),"
                        + " CheckScore=(select ifnull(sum(d.CheckScore),0) from Quality_PlanDetail d where d.PlanID=Quality_Plan.ID) where ID=?",
                new Object[]{checkDate, userName, planID});
    }

    // 已检查未上传的计划及其检查项, 供上传
    public List getByQuery_Upload(GetListByQueryE query, ReturnCodeE rc) {
        // Appends to the caller's Condition, so the passed query object is changed, and reusing it
        // would add the clause a second time.
        query.Condition = query.Condition + " and ifnull(a.IsChecked,0)=1";
        List<QualityPlanE_Save> result = new ArrayList<QualityPlanE_Save>();
        for (QualityPlanE plan : getByQuery(query, rc, "Quality_Plan", QualityPlanE.class)) {
            GetListByQueryE detailQuery = new GetListByQueryE();
            detailQuery.Condition = " and a.PlanID=" + plan.ID;
            detailQuery.PageSize = 9999;
            // Plan and items are copied into the _Save types by a JSON round trip, so only fields
            // with matching names carry over. Each plan costs one item query, and all of them
            // share rc.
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
