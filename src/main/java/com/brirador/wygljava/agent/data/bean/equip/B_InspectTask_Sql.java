/*
 * Keeps the inspection tasks downloaded to this device and records item results offline. Save_Down
 * replaces a user's tasks in one precinct, together with their items, in a single transaction.
 * task_GetByQuery and getTaskItems read them back. saveItemResult writes one item's result and
 * then recomputes its task's count, status and times from all of its items.
 */
package com.brirador.wygljava.agent.data.bean.equip;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.InspectTaskE;
import com.brirador.wygljava.agent.data.entity.equip.InspectTaskItemE;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.agent.util.ConvertHelper;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 下载到本机的设备巡检任务 (表 Equip_InspectTask) 及其设备巡检项 (表 Equip_InspectTaskItem). InspectStatus:
 * 0 待巡检, 1 巡检中, 2 已完成, 随巡检项的结果而变; IsOrder 为 1 的任务须按 OrderNo 的次序巡检.
 */
public class B_InspectTask_Sql extends DatabaseHelperBase {
    private static final int version = 1;
    private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("inspect_task");

    public B_InspectTask_Sql(Context context) {
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createFromAssets(db, "inspect_task.sql");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 前一天, 当天与后一天 (yyyy-MM-dd), 供 "Date(a.TaskDate) IN (..)" 用, 如 '2024-03-01','2024-03-02','2024-03-03'.
     */
    public static String getLastCurrentNextDay(String dateStr) {
        // Starts one day before the given date and steps forward a day at a time, so Calendar
        // rolls month and year ends over. The quoted values are joined by commas, with no
        // surrounding parentheses.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DataUtils.getDate(dateStr, "yyyy-MM-dd"));
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            days.append(i > 0 ? "," : "").append("'").append(DataUtils.getDateStrFormat(calendar.getTime(), "yyyy-MM-dd")).append("'");
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days.toString();
    }

    // 保存下载的任务, 替换该用户在该小区的任务
    public ReturnCodeE Save_Down(List<InspectTaskE> tasks, int userId, int precinctId) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Only this user's tasks in this precinct are removed, so downloads for other
            // precincts stay.
            db.delete("Equip_InspectTask", "TaskUserID=? and PrecinctID=?", new String[]{String.valueOf(userId), String.valueOf(precinctId)});
            for (InspectTaskE task : tasks) {
                ContentValues values = Utils.Reflect(task);
                values.put("TaskUserID", userId);
                values.put("PrecinctID", precinctId);
                db.insertOrThrow("Equip_InspectTask", null, values);
                // Each task's old items are cleared by task ID before its new ones go in, so
                // downloading the same task twice leaves one copy of its items. A null ItemList
                // saves no items.
                db.delete("Equip_InspectTaskItem", "TaskID=?", new String[]{String.valueOf(task.ID)});
                for (InspectTaskItemE item : task.ItemList == null ? new ArrayList<InspectTaskItemE>() : task.ItemList) {
                    item.TaskID = task.ID;
                    db.insertOrThrow("Equip_InspectTaskItem", null, Utils.Reflect(item));
                }
            }
            // Any failed insert throws and skips this mark, so endTransaction rolls back every
            // delete and insert, and -1 is returned with the message.
            db.setTransactionSuccessful();
            return new ReturnCodeE(1);
        } catch (Exception e) {
            return new ReturnCodeE(-1, e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    // 符合条件的全部任务, 不分页
    public List<InspectTaskE> task_GetByQuery(GetListByQueryE query, ReturnCodeE rc) {
        // query.Condition is appended as is after where 1=1, so it must be empty or begin with
        // and, e.g. " and a.IsOrder=1".
        String order = query.OrderStr == null || query.OrderStr.isEmpty() ? " a.ID asc" : query.OrderStr;
        Cursor cursor = rawQuery("select a.* from Equip_InspectTask a where 1=1 " + query.Condition + " order by " + order, rc);
        List<InspectTaskE> tasks = ConvertHelper.cursor2VOList(cursor, InspectTaskE.class);
        if (cursor != null) {
            cursor.close();
        }
        return tasks;
    }

    /**
     * 同一排期中须按序巡检、次序在 orderNo 之前而尚未开始的第一个任务; 没有时为 null.
     */
    public InspectTaskE isOrderTaskNotCheckBegin(long scheduleID, String orderNo) {
        // OrderNo is compared as an integer, so 10 sorts after 9, and a null InspectStatus counts
        // as not started. Example: with tasks 1 and 2 not started, orderNo 3 returns task 1; once
        // both have started it returns null.
        Cursor cursor = getWritableDatabase().rawQuery("select a.* from Equip_InspectTask a where a.ScheduleID=? and a.IsOrder=1"
                        + " and ifnull(a.InspectStatus,0)=0 and cast(a.OrderNo as integer)<cast(? as integer) order by cast(a.OrderNo as integer) limit 1",
                new String[]{String.valueOf(scheduleID), String.valueOf(orderNo)});
        List<InspectTaskE> tasks = ConvertHelper.cursor2VOList(cursor, InspectTaskE.class);
        cursor.close();
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    // 任务的设备巡检项
    public List<InspectTaskItemE> getTaskItems(long taskID) {
        Cursor cursor = getWritableDatabase().rawQuery("select a.* from Equip_InspectTaskItem a where a.TaskID=? order by a.ID",
                new String[]{String.valueOf(taskID)});
        List<InspectTaskItemE> items = ConvertHelper.cursor2VOList(cursor, InspectTaskItemE.class);
        cursor.close();
        return items;
    }

    // 记下巡检项的结果, 并按各项结果更新任务的完成数与状态 (开始与完成的时间)
    public void saveItemResult(InspectTaskItemE item) {
        SQLiteDatabase db = getWritableDatabase();
        // The item update must run first, because the next statement counts results from the item
        // table.
        db.execSQL("update Equip_InspectTaskItem set ItemResult=?, ItemRemark=?, OpDate=?, OpUserName=?, IsReport=?, ServicesID=? where ID=?",
                new Object[]{item.ItemResult, item.ItemRemark, item.OpDate, item.OpUserName, item.IsReport, item.ServicesID, item.ID});
        // CompCount counts the task's items whose ItemResult is above 0. InspectStartDate is set
        // by the first result and kept after that.
        db.execSQL("update Equip_InspectTask set CompCount=(select count(*) from Equip_InspectTaskItem i where i.TaskID=Equip_InspectTask.ID and i.ItemResult>0),"
                + " InspectStartDate=ifnull(InspectStartDate, ?) where ID=?", new Object[]{item.OpDate, item.TaskID});
        // Example: EquipCount 5 with CompCount 3 gives status 1 and no end date; CompCount 5 gives
        // status 2, with this item's OpDate as the end date. This method never sets status 0.
        db.execSQL("update Equip_InspectTask set InspectStatus=case when CompCount<EquipCount then 1 else 2 end,"
                + " InspectEndDate=case when CompCount<EquipCount then null else ? end where ID=?", new Object[]{item.OpDate, item.TaskID});
    }
}
