/*
 * Keeps downloaded maintenance plans with their items and materials, stores results recorded on
 * the device, and tracks which plans still need uploading. Save_Down and Save both call
 * saveChildren inside one transaction, so a plan and its child rows are written together or not at
 * all. Reads and Callback_Upload go through the base helper, one method per table.
 */
package com.brirador.wygljava.agent.data.bean.equip;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE_Save;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanItemE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanMaterialE;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载到本机的设备保养计划 (表 Equip_MaintainPlan), 其保养项 (Equip_MaintainPlanItem) 与物料
 * (Equip_MaintainPlanMaterial). IsUpload 为 0 的计划是本机已执行、待上传的.
 */
public class B_MaintainPlan_Sql extends DatabaseHelperBase {
    private static final int version = 1;
    private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("maintain_plan");
    private static final String PLAN = "Equip_MaintainPlan";
    private static final String ITEM = "Equip_MaintainPlanItem";
    private static final String MATERIAL = "Equip_MaintainPlanMaterial";

    public B_MaintainPlan_Sql(Context context) {
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createFromAssets(db, "maintain_plan.sql");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // 计划 (不含保养项与物料, 两个列表为空)
    public List<MaintainPlanE> getByQuery(GetListByQueryE query, ReturnCodeE rc) {
        // A plan read here carries empty, not null, lists. If it is passed to Save unchanged,
        // saveChildren treats the empty lists as the new children and deletes the stored ones.
        List<MaintainPlanE> plans = getByQuery(query, rc, PLAN, MaintainPlanE.class);
        for (MaintainPlanE plan : plans) {
            plan.ItemList = new ArrayList<MaintainPlanItemE>();
            plan.MaterialList = new ArrayList<MaintainPlanMaterialE>();
        }
        return plans;
    }

    public int getCountByQuery(GetListByQueryE query, ReturnCodeE rc) {
        return countByQuery(query, rc, PLAN);
    }

    public List<MaintainPlanE_Save> getByQuery_Upload(GetListByQueryE query, ReturnCodeE rc) {
        return getByQuery(query, rc, PLAN, MaintainPlanE_Save.class);
    }

    public List<MaintainPlanItemE> getByQuery_Item(GetListByQueryE query, ReturnCodeE rc) {
        return getByQuery(query, rc, ITEM, MaintainPlanItemE.class);
    }

    public List<MaintainPlanMaterialE> getByQuery_Material(GetListByQueryE query, ReturnCodeE rc) {
        return getByQuery(query, rc, MATERIAL, MaintainPlanMaterialE.class);
    }

    // 下载前清空本机计划
    public ReturnCodeE deleteAll() {
        // Materials and items are deleted before the plans.
        return exeSQL(getWritableDatabase(), new String[]{"delete from " + MATERIAL, "delete from " + ITEM, "delete from " + PLAN});
    }

    // 保存下载的计划及其保养项与物料, 记为已上传 (与服务器一致)
    public ReturnCodeE Save_Down(List<MaintainPlanE> plans) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (MaintainPlanE plan : plans) {
                // IsUpload is set on the caller's object before it is copied into the row, so
                // downloaded plans are not listed as waiting for upload.
                plan.IsUpload = 1;
                // Delete followed by insert replaces a plan with the same ID and leaves plans that
                // are not in this download in place.
                db.delete(PLAN, "ID=?", new String[]{String.valueOf(plan.ID)});
                db.insertOrThrow(PLAN, null, Utils.Reflect(plan));
                saveChildren(db, plan);
            }
            db.setTransactionSuccessful();
            return new ReturnCodeE(1);
        } catch (Exception e) {
            return new ReturnCodeE(-1, e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    // 保存本机执行的结果: 计划本身, 并以计划所带的列表替换其保养项与物料
    public ReturnCodeE Save(MaintainPlanE plan) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The whole plan row is overwritten from the object, including IsUpload as the object
            // holds it. If no row has that ID, nothing changes, yet 1 is still returned.
            db.update(PLAN, Utils.Reflect(plan), "ID=?", new String[]{String.valueOf(plan.ID)});
            saveChildren(db, plan);
            db.setTransactionSuccessful();
            return new ReturnCodeE(1);
        } catch (Exception e) {
            return new ReturnCodeE(-1, e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    // 保养项按列表中的次序记 ItemOrderID
    private void saveChildren(SQLiteDatabase db, MaintainPlanE plan) {
        String[] planId = {String.valueOf(plan.ID)};
        // A null list leaves the stored children untouched, while an empty list deletes them all.
        if (plan.ItemList != null) {
            db.delete(ITEM, "MaintainPlanID=?", planId);
            for (int i = 0; i < plan.ItemList.size(); i++) {
                MaintainPlanItemE item = plan.ItemList.get(i);
                // Setting MaintainPlanID changes the caller's child objects.
                item.MaintainPlanID = plan.ID;
                ContentValues values = Utils.Reflect(item);
                // ItemOrderID is the item's 0-based position in the list, so the third item gets
                // 2, and reordering the list reorders the stored items.
                values.put("ItemOrderID", i);
                db.insertOrThrow(ITEM, null, values);
            }
        }
        if (plan.MaterialList != null) {
            db.delete(MATERIAL, "MaintainPlanID=?", planId);
            for (MaintainPlanMaterialE material : plan.MaterialList) {
                material.MaintainPlanID = plan.ID;
                db.insertOrThrow(MATERIAL, null, Utils.Reflect(material));
            }
        }
    }

    public ReturnCodeE UpdateServiceID(long id, long serviceID) {
        try {
            // Only ServiceID changes. execSQL reports no row count, so a missing ID still returns
            // 1.
            getWritableDatabase().execSQL("update " + PLAN + " set ServiceID=? where ID=?", new Object[]{serviceID, id});
            return new ReturnCodeE(1);
        } catch (Exception e) {
            return new ReturnCodeE(-1, e.getMessage());
        }
    }

    // 上传成功后把这些计划记为已上传
    public ReturnCodeE Callback_Upload(List uploaded) {
        return setUploaded(PLAN, uploaded);
    }
}
