/*
 * Stores and reads the current user's HX quality checks and their standards in HX_QualityCheck and
 * HX_QualityCheckDetail. saveDown replaces the user's rows with a download, and getChecks and
 * getDetails read them back. saveResult records a finished check, marking it checked and not
 * uploaded so getChecks(true) picks it up for sending. Counts and the latest-row lookup come from
 * the base class, with IsChecked as the done flag and UpdateDate as the order.
 */
package com.brirador.wygljava.agent.data.bean.quality;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.quality.HxCheckDetailE_Save;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.ConvertHelper;

import java.util.List;

/**
 * 下载到本机的 HX 品质检查 (表 HX_QualityCheck).
 */
public class Hx_B_QualityPlan_Sql extends Hx_B_QualityBase_Sql<HX_B_QualityCheck> {
    private static Hx_B_QualityPlan_Sql instance;

    private Hx_B_QualityPlan_Sql(Context context) {
        super(context, "HX_QualityCheck", "CheckUserID", "IsChecked", "UpdateDate", HX_B_QualityCheck.class);
    }

    public static synchronized Hx_B_QualityPlan_Sql getInstance(Context context) {
        if (instance == null) {
            instance = new Hx_B_QualityPlan_Sql(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized void destroyInstance() {
        instance = null;
    }

    // 当前用户未检查的条数, precinctID 为 0 时不限小区
    public int getUnCheckedCount(int precinctID, ReturnCodeE rc) {
        return getUnDoneCount(precinctID, rc);
    }

    // 保存下载的检查及其标准, 替换当前用户原有的
    public ReturnCodeE saveDown(List<HX_B_QualityCheck> checks) {
        SQLiteDatabase db = getWritableDatabase();
        String user = String.valueOf(LocalStoreSingleton.getInstance().getUserId());
        db.beginTransaction();
        try {
            // Items are deleted first because their delete finds the user's checks through a
            // subquery on HX_QualityCheck, which must still hold those rows.
            db.delete("HX_QualityCheckDetail", "CheckID in (select ID from HX_QualityCheck where CheckUserID=?)", new String[]{user});
            db.delete("HX_QualityCheck", "CheckUserID=?", new String[]{user});
            for (HX_B_QualityCheck check : checks) {
                ContentValues values = new ContentValues();
                values.put("ID", check.ID);
                values.put("PrecinctID", check.PrecinctID);
                // CheckUserID is set from the current user rather than the downloaded value, so
                // the user filters in this class find every saved row.
                values.put("CheckUserID", user);
                values.put("ItemName", check.ItemName);
                values.put("UpdateDate", check.UpdateDate);
                // ItemCount is the number of downloaded standards, 0 when DetailList is null;
                // three standards give 3.
                values.put("ItemCount", check.DetailList == null ? 0 : check.DetailList.size());
                db.insert("HX_QualityCheck", null, values);
                for (HxCheckDetailE_Save detail : check.DetailList == null ? new java.util.ArrayList<HxCheckDetailE_Save>() : check.DetailList) {
                    ContentValues row = new ContentValues();
                    row.put("ID", detail.ID);
                    row.put("CheckID", check.ID);
                    row.put("StandardName", detail.StandardName);
                    db.insert("HX_QualityCheckDetail", null, row);
                }
            }
            // The return inside try still runs finally. If anything threw before this line, the
            // transaction ends without success and every delete and insert is rolled back.
            db.setTransactionSuccessful();
            return new ReturnCodeE(1);
        } catch (Exception e) {
            return new ReturnCodeE(-1, e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    // 当前用户的检查 (toUpload: 只要已检查未上传的)
    public List<HX_B_QualityCheck> getChecks(boolean toUpload) {
        // toUpload adds IsChecked=1 and IsUpload null or 0, the state saveResult leaves a check
        // in; false returns all the user's checks, ordered by ID.
        Cursor cursor = getWritableDatabase().query("HX_QualityCheck", null, "CheckUserID=?" + (toUpload ? " and IsChecked=1 and ifnull(IsUpload,0)=0" : ""),
                new String[]{String.valueOf(LocalStoreSingleton.getInstance().getUserId())}, null, null, "ID");
        List<HX_B_QualityCheck> checks = ConvertHelper.cursor2VOList(cursor, HX_B_QualityCheck.class);
        cursor.close();
        return checks;
    }

    public List<HxCheckDetailE_Save> getDetails(long checkID) {
        Cursor cursor = getWritableDatabase().query("HX_QualityCheckDetail", null, "CheckID=?", new String[]{String.valueOf(checkID)}, null, null, "ID");
        List<HxCheckDetailE_Save> details = ConvertHelper.cursor2VOList(cursor, HxCheckDetailE_Save.class);
        cursor.close();
        return details;
    }

    // 记下一条检查的结果: 各标准是否合格, 已查与不合格数, 起止时间
    public ReturnCodeE saveResult(HX_B_QualityCheck check, List<HxCheckDetailE_Save> details) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (HxCheckDetailE_Save detail : details) {
                ContentValues row = new ContentValues();
                row.put("IsChecked", detail.IsChecked);
                row.put("IsPass", detail.IsPass);
                // Only IsChecked and IsPass of each standard are written, matched by the
                // standard's ID.
                db.update("HX_QualityCheckDetail", row, "ID=?", new String[]{String.valueOf(detail.ID)});
            }
            ContentValues values = new ContentValues();
            values.put("IsChecked", 1);
            values.put("IsUpload", 0);
            // CheckCount and NoPassCount are stored as the caller computed them, not recounted
            // from the standards.
            values.put("CheckCount", check.CheckCount);
            values.put("NoPassCount", check.NoPassCount);
            values.put("CheckStart", check.CheckStart);
            values.put("CheckEnd", check.CheckEnd);
            // UpdateDate takes CheckEnd, so GetLastPlanLocal, which orders by UpdateDate, returns
            // the most recently finished check.
            values.put("UpdateDate", check.CheckEnd);
            db.update("HX_QualityCheck", values, "ID=?", new String[]{String.valueOf(check.ID)});
            db.setTransactionSuccessful();
            return new ReturnCodeE(1);
        } catch (Exception e) {
            return new ReturnCodeE(-1, e.getMessage());
        } finally {
            db.endTransaction();
        }
    }
}
