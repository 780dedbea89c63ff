/*
 * Keeps the local SQLite store behind the inspection ("undertake") screens: plan rows, parent
 * items, detail items, problem positions, precinct trees, shared parameters and common positions.
 * The database is opened once in the main constructor, and that one writable connection is shared
 * by every method that writes in a transaction. Parent and detail rows are saved from the server
 * with upload flags, changed locally, and marked uploaded again through the upload callback. Most
 * writes delete the matching rows first and then insert, so saving the same data again replaces it
 * rather than adding copies. Read methods build SQL strings, pass them to the base class's
 * rawQuery, and map cursor rows onto beans with ConvertHelper.
 */
package com.brirador.wygljava.activity.undertake.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.brirador.core.utils.LogUtil;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordDetailE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordDetailParentE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordE;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.agent.util.ConvertHelper;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;
import com.brirador.wygljava.mvpmodule.bean.PublicParamBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class UndertakeSql extends DatabaseHelperBase {
    /**
     * Used only to show Toast messages; it is set only by the single-argument constructor, so the
     * four-argument constructor leaves it null.
     */
    Context CONTEXT;

    // 数据库相关变量声明-----------------------------------------------------
    private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("undertake");
    private static final int version = 1;// 数据库版本，升级的标志
    /**
     * The shared writable connection that all transactions in this class use; it stays null when
     * the four-argument constructor is used, so methods that touch db need the single-argument
     * constructor.
     */
    SQLiteDatabase db =null;

    public UndertakeSql(Context context) {
        super(context, DB_NAME, null, version);
        // CONTEXT must be assigned before getWritableDatabase, because opening a new database
        // calls onCreate, which may show a Toast with this context.
        CONTEXT = context;
        this.db = super.getWritableDatabase();
    }

    public UndertakeSql(Context context, String name,
                        SQLiteDatabase.CursorFactory factory, int version) {
        // Sets neither CONTEXT nor db, so only base-class behaviour is usable on an instance built
        // this way.
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs the bundled undertake.sql script one statement at a time by splitting its text on
        // semicolons; a Code of zero or less means the script failed and the Summary is shown to
        // the user.
        ReturnCodeE rce =  exeSQL(db,getFromAssets("undertake.sql").split(";"));
        if(rce.Code<=0){
            Toast.makeText(CONTEXT,rce.Summary,Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Left empty while version is 1; raising the version without filling this in would leave
     * existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public List<QualityRecordE> getByQuery(GetListByQueryE getListByQueryE, ReturnCodeE rce) {
        // Delegates to the base class with the Undertake table and maps each row onto
        // QualityRecordE.
        return  super.getByQuery(getListByQueryE,rce, "Undertake",QualityRecordE.class);
    }

    /**
     * 隐患检查记录列表 按 条件获取条数
     *
     * @param getListByQueryE 查询对象
     * @return 数量
     */
    public int Parent_GetCountByQuery(GetListByQueryE getListByQueryE, ReturnCodeE rce) {
        // --准备临时变量
        int count = 0;

        // --执行查询
        String sqlString = String
                .format("select count(*) Count from Undertake_Parent a " + " where 1=1 %s ", getListByQueryE.Condition);
        // Condition is pasted after "where 1=1", so it must be empty or start with " and"; for
        // example " and a.RecordID=5" gives "... where 1=1 and a.RecordID=5".
        Cursor cursor = rawQuery(sqlString, rce);

        // --执行成功
        if (rce.Code > 0 && cursor != null) {

            // count(*) always yields one row, so a single moveToNext reads it; count stays 0 if
            // the query failed.
            if (cursor.moveToNext()) {
                // --取值
                count = cursor.getInt(0);
            }

            // --关闭游标
            cursor.close();
        }
        // Shows a Toast on failure and still returns 0, so callers can't tell an error from an
        // empty result by the count alone.
        if(rce.Code<=0){
            Toast.makeText(CONTEXT, "操作失败！原因："+rce.Summary,Toast.LENGTH_SHORT).show();
        }

        // --返回结果
        return count;
    }

    /**
     * 隐患列表(父+子+孙 多表联合)
     *
     * @param RecordID      上传记录ID
     * @param IsUploadCheck 子项是否上传(1上传,0未上传)
     */
    public List<QualityRecordDetailParentE> Parent_GetByRecordID(long RecordID, int IsUploadCheck,
                                                                 ReturnCodeE rce) {
        // --配置查询检查项
        GetListByQueryE getListByQueryE = new GetListByQueryE();

        // --子项未上传
        getListByQueryE.Condition = " and a.RecordID= " + RecordID + " and ifnull(a.isChecked,0)="
                + IsUploadCheck;

        // --条件一次性拿全部(暂没有分页查询)
        getListByQueryE.PageIndex = 0;
        // With PageIndex 0 and PageSize 999, Parent_GetByQuery builds "limit 999 offset 0", so at
        // most 999 parent rows come back; ifnull makes a missing isChecked count as 0.
        getListByQueryE.PageSize = 999;

        // --获取所有父项目MST
        return Parent_GetByQuery(getListByQueryE, rce);
    }

    /**
     * 隐患检查记录列表 按 条件获取条目
     *
     * @param getListByQueryE 查询对象
     * @return 数据条目
     */
    public List<QualityRecordDetailParentE> Parent_GetByQuery(GetListByQueryE getListByQueryE,
                                                              ReturnCodeE rce) {
        // --准备临时变量
        List<QualityRecordDetailParentE> result = null;
        // --排序 为空判断
        if (getListByQueryE.OrderStr == null || getListByQueryE.OrderStr.isEmpty()) {
            // Writes the default order back into the caller's query object, so the same object
            // keeps " a.ID asc" on later calls.
            getListByQueryE.OrderStr = " a.ID asc";
        }

        // --执行查询
        String sqlString = String
                .format("select a.* from Undertake_Parent a where 1=1 %s order by %s " + "limit %s offset %s",
                        getListByQueryE.Condition, getListByQueryE.OrderStr, getListByQueryE.PageSize,
                        (getListByQueryE.PageIndex) * getListByQueryE.PageSize);
        // The offset is PageIndex times PageSize; for example PageIndex 2 and PageSize 20 give
        // "limit 20 offset 40".
        Cursor cursor = rawQuery(sqlString, rce);

        // --执行成功
        if (rce.Code > 0 && cursor != null) {
            // --转换游标为数据模型
            result = ConvertHelper.cursor2VOList(cursor, QualityRecordDetailParentE.class);
        }

        // --返回结果
        if (result == null) {
            // A failed query or a null mapping gives an empty LinkedList, so this method never
            // returns null.
            result = new LinkedList<QualityRecordDetailParentE>();
        }
        // Unlike Detail_GetByQuery, which can return null, this always returns a list.
        return result;
    }


    /**
     * UndertakeListBean 保存
     *
     * @param objs 实体列表
     * @return 操作码
     */
    public ReturnCodeE Save(List<UndertakeListBean> objs) {
        // --准备临时变量
        ReturnCodeE rce;

        // Replaces each plan row by ID inside one transaction; an empty list commits nothing and
        // still returns code 1.
        try {
            // --开始事务
            db.beginTransaction();

            // --循环对象列表
            for (UndertakeListBean obj : objs) {
                // --存在此数据,删除
                exeSQL("Delete from Undertake where ID=" + obj.ID);
                // The bean's fields are turned into column values by reflection, so field names
                // must match Undertake's columns.
                ContentValues contentValues = Utils.Reflect(obj);
                db.insert("Undertake", null, contentValues);
            }

            // --提交事务
            db.setTransactionSuccessful();
            // Ending the transaction after setTransactionSuccessful commits it; any exception
            // skips that call, so the catch block rolls back every row of the batch.
            db.endTransaction();
            rce = new ReturnCodeE(1);
        } catch (Exception ex) {
            if (db != null && db.inTransaction()) db.endTransaction();
            // A code of -1 means the whole batch was rolled back; 1 means every row was written.
            rce = new ReturnCodeE(-1);
        }

        // --返回结果集
        return rce;
    }

    /**
     * 按记录ID删除父项及子项
     *
     * @param ID 记录ID
     * @return 操作码
     */
    public ReturnCodeE Parent_DownDelete(long ID) {
        // --准备临时变量
        ReturnCodeE rce = new ReturnCodeE();
        // Removes the parent rows and then the detail rows for one record;
        // Undertake_Problem_Position rows are left alone.
        exeSQL("delete from Undertake_Parent where RecordID=" + ID);
        exeSQL("delete from Undertake_Detail where RecordID=" + ID);
        // A freshly built ReturnCodeE is returned, not the outcome of the two deletes.
        return rce;
    }

    /**
     * QualityRecordDetailParentE 父项保存
     *
     * @param objs 父实体
     * @return 操作码
     */
    public ReturnCodeE Parent_DownSave(List<QualityRecordDetailParentE> objs) {
        // --准备临时变量
        ReturnCodeE rce;

        // Writes parents, their details and the details' problem positions in one transaction, so
        // a failure at any level rolls back the whole download.
        try {
            // --开始事务
            db.beginTransaction();

            // --循环对象列表
            for (QualityRecordDetailParentE obj : objs) {
                // --存在此数据,删除
                exeSQL("Delete from Undertake_Parent where RecordID=" + obj.RecordID + " and ParentID="
                        + obj.ParentID);

                // --通过反射将对象数据对应插入数据
                obj.IsUpload = 1;
                // IsUpload was set to 1 just above, so a parent that came from the server is
                // stored as already uploaded.
                ContentValues contentValues = Utils.Reflect(obj);
                // ID is dropped so the parent row does not take the object's ID; parents are
                // matched by RecordID and ParentID instead.
                contentValues.remove("ID");
                db.insert("Undertake_Parent", null, contentValues);

                // --插入子表
                if (obj.RecordDetailList != null && obj.RecordDetailList.size() > 0) {
                    // --循环保存
                    for (QualityRecordDetailE detail : obj.RecordDetailList) {
                        // Details are replaced by ID, unlike parents, which are matched on
                        // RecordID and ParentID.
                        exeSQL("Delete from Undertake_Detail where ID=" + detail.ID);
                        // CheckDate is rewritten by DataUtils.getDateTimeFormatNormal before it is
                        // stored.
                        detail.CheckDate = DataUtils.getDateTimeFormatNormal(detail.CheckDate);
                        detail.IsUpload = 1;
                        if(detail.IsChecked == 1){
                            // Checked details get upload flag 3 and unchecked ones get 1;
                            // Parent_UploadCallback sets these same two values.
                            detail.IsUpload = 3;
                        }
                        ContentValues contentDetail = Utils.Reflect(detail);
                        db.insert("Undertake_Detail", null, contentDetail);
                        // Old positions for a detail are deleted only when the server sends a
                        // non-empty list, so an empty or null list keeps the positions already
                        // stored.
                        if(detail.ProblemList != null && !detail.ProblemList.isEmpty()){
                            exeSQL("delete from Undertake_Problem_Position where DetailID = " + detail.ID);
                            for (UndertakeProblemAddressBean bean : detail.ProblemList){
                                // toStore runs before Utils.Reflect so the bean's stored fields
                                // are filled before they become column values; the bean is stored
                                // with uploadStatus 3.
                                bean.toStore();
                                LogUtil.d("-->>" + bean.toString());
                                bean.uploadStatus = 3;
                                db.insert("Undertake_Problem_Position", null, Utils.Reflect(bean));
                            }
                        }
                    }
                }
            }

            // --提交事务
            db.setTransactionSuccessful();
            // Commits; any exception above skips this and the catch rolls back.
            db.endTransaction();
            rce = new ReturnCodeE(1);
        } catch (Exception ex) {
            if (db != null && db.inTransaction()) db.endTransaction();
            rce = new ReturnCodeE(-1);
        }

        // --返回结果集
        return rce;
    }

    /**
     * QualityRecordE 隐患完成
     *
     * @param obj 隐患实体
     * @return 操作码
     */
    public ReturnCodeE Update_SubmitStatus(QualityRecordE obj) {
        // As in Parent_DownDelete, the returned code does not reflect whether the update ran.
        ReturnCodeE rce = new ReturnCodeE();
        // Both values are formatted straight into the SQL text, so SubmitStatus and ID go in as
        // literals.
        exeSQL(String.format("Update Undertake set SubmitStatus=%s where ID=%s", obj.SubmitStatus, obj.ID));
        return rce;
    }

    /**
     * 隐患检查记录子 按 条件获取条目
     *
     * @param getListByQueryE 查询对象
     * @return 数据条目
     */
    public List<QualityRecordDetailE> Detail_GetByQuery_Save(GetListByQueryE getListByQueryE,
                                                             ReturnCodeE rce) {
        // --准备临时变量
        List<QualityRecordDetailE> result = null;

        // --排序 为空判断
        if (getListByQueryE.OrderStr == null || getListByQueryE.OrderStr.isEmpty()) {
            // As in the other list queries, the default order is written back into the caller's
            // object.
            getListByQueryE.OrderStr = " a.ID asc";
        }

        // --执行查询
        String sqlString = String
                .format("select a.* from Undertake_Detail a where 1=1 %s order by %s " + "limit %s offset %s",
                        getListByQueryE.Condition, getListByQueryE.OrderStr, getListByQueryE.PageSize,
                        (getListByQueryE.PageIndex) * getListByQueryE.PageSize);
        // Same query as Detail_GetByQuery, but the SQL is logged first; null is returned if the
        // query fails.
        LogUtil.d("sql = " + sqlString);
        Cursor cursor = rawQuery(sqlString, rce);

        // --执行成功
        if (rce.Code > 0 && cursor != null) {
            // --转换游标为数据模型
            result = ConvertHelper.cursor2VOList(cursor, QualityRecordDetailE.class);
        }

        // --返回结果
        return result;
    }

    /**
     * 上传回调
     *
     * @param _RecordID 上传记录ID
     * @param _ParentID 隐患项ID
     * @return 操作码
     */
    public ReturnCodeE Parent_UploadCallback(long _RecordID, String _ParentID, List<Long> ids) {
        // --准备临时变量
        ReturnCodeE rce = new ReturnCodeE();

        // --更新
        exeSQL("Update Undertake_Parent set IsUpLoad=1 " + " where RecordID=" + _RecordID + " and ParentID IN("
                + _ParentID + ");");
        // Every parent and detail of the listed parents is first set to 1; the next statement then
        // raises checked details to 3, so these two updates must run in this order.
        exeSQL("Update Undertake_Detail set IsUpLoad=1 " + " where RecordID=" + _RecordID + " and ParentID IN("
                + _ParentID + ");");
        // _ParentID goes inside IN(...) as it is, so it must be one ID or a comma-separated list
        // such as "4,9".
        exeSQL("Update Undertake_Detail set IsUpLoad=3 " + " where IsChecked = 1 and RecordID=" + _RecordID + " and ParentID IN("
                + _ParentID + ");");
        // The guard keeps an empty list from running a delete on an empty buffer and from
        // producing "in ()".
        if(!ids.isEmpty()){
            StringBuffer idBuffer = new StringBuffer();
            for(Long id : ids){
                idBuffer.append(id);
                idBuffer.append(",");
            }
            // Drops the trailing comma; for ids [5, 7] the buffer goes from "5,7," to "5,7".
            idBuffer.delete(idBuffer.length() - 1, idBuffer.length());
            // Only positions still pending (uploadStatus 0) become 1; rows stored with status 3
            // are left unchanged.
            exeSQL("Update Undertake_Problem_Position set uploadStatus = 1 where uploadStatus = 0 and DetailID in (" + idBuffer.toString() + ")");
        }
        // The code returned is a fresh ReturnCodeE and does not carry the outcome of these
        // updates.
        return rce;
    }

    /**
     * 隐患检查记录子 按 条件获取条目
     *
     * @param getListByQueryE 查询对象
     * @return 数据条目
     */
    public ArrayList<QualityRecordDetailE> Detail_GetByParentID(
            QualityRecordDetailE.QualityRecordDetailE_GetParentByID getListByQueryE, ReturnCodeE rce) {
        // --配置查询检查项
        GetListByQueryE getListByQueryE2 = new GetListByQueryE();

        // QualityRecordID of the request object is matched against the RecordID column.
        getListByQueryE2.Condition = " and a.RecordID= " + getListByQueryE.QualityRecordID
                + " and a.ParentID= " + getListByQueryE.ParentID;
        getListByQueryE2.PageIndex = 0;
        // Page 0 with size 999 gives "limit 999 offset 0", so all details of one parent up to 999
        // are fetched.
        getListByQueryE2.PageSize = 999;

        // Detail_GetByQuery may return null; the null check in the loop turns that into an empty
        // ArrayList.
        List<QualityRecordDetailE> submodels = Detail_GetByQuery(getListByQueryE2, rce);
        ArrayList<QualityRecordDetailE> result = new ArrayList<QualityRecordDetailE>();
        for (int i = 0; submodels != null && i < submodels.size(); i++) {
            result.add(submodels.get(i));
        }
        // --返回结果
        return result;
    }

    /**
     * 隐患检查记录子 按 条件获取条目
     *
     * @param getListByQueryE 查询对象
     * @return 数据条目
     */
    public List<QualityRecordDetailE> Detail_GetByQuery(GetListByQueryE getListByQueryE,
                                                        ReturnCodeE rce) {
        // --准备临时变量
        List<QualityRecordDetailE> result = null;

        // --排序 为空判断
        if (getListByQueryE.OrderStr == null || getListByQueryE.OrderStr.isEmpty()) {
            getListByQueryE.OrderStr = " a.ID asc";
        }

        // --执行查询
        String sqlString = String
                .format("select a.* from Undertake_Detail a where 1=1 %s order by %s " + "limit %s offset %s",
                        getListByQueryE.Condition, getListByQueryE.OrderStr, getListByQueryE.PageSize,
                        (getListByQueryE.PageIndex) * getListByQueryE.PageSize);
        // The Condition rules match Parent_GetByQuery: it follows "where 1=1" and should begin
        // with " and".
        Cursor cursor = rawQuery(sqlString, rce);

        // --执行成功
        if (rce.Code > 0 && cursor != null) {
            // --转换游标为数据模型
            result = ConvertHelper.cursor2VOList(cursor, QualityRecordDetailE.class);
        }

        // --返回结果
        return result;
    }

    /**
     * QualityRecordDetailParentE 父项更新
     *
     * @param objs 父实体
     * @return 操作码
     */
    public ReturnCodeE Parent_Update(List<QualityRecordDetailParentE> objs) {
        // --准备临时变量
        ReturnCodeE rce;

        // Writes parents back by RecordID and ParentID and details by ID in one transaction,
        // working out each detail's upload flag first.
        try {
            // --开始事务
            db.beginTransaction();

            // --循环对象列表
            for (QualityRecordDetailParentE obj : objs) {
                // --通过反射将对象数据对应更新数据
                ContentValues contentValues = Utils.Reflect(obj);
                // Every reflected field is written, so ID is written too.
                db.update("Undertake_Parent", contentValues, "RecordID=? and ParentID=?",
                        new String[]{String.valueOf(obj.RecordID), String.valueOf(obj.ParentID)});

                // --更新子表
                if (obj.RecordDetailList != null && obj.RecordDetailList.size() > 0) {
                    // --循环保存
                    for (QualityRecordDetailE detail : obj.RecordDetailList) {
                        // Each detail saved here gets the current time as its CheckDate.
                        detail.CheckDate = DataUtils.getNowToFormatNormal();

                        // A checked detail keeps flag 3 and otherwise goes back to 0; details that
                        // are not checked keep their flag unless the position check below resets
                        // it.
                        if (detail.IsChecked == 1) {
                            if (detail.IsUpload == 3) {
                                detail.IsUpload = detail.IsUpload;
                            } else {
                                detail.IsUpload = 0;
                            }
                        }
                        //检查是否有需要上传的位置信息
                        String sql = "select * from Undertake_Problem_Position where uploadStatus = 0 and DetailID =?";
                        LogUtil.d("sql = " + sql);
                        // This reads through db, inside the open transaction, so position rows
                        // written earlier on the same connection are seen.
                        Cursor cursor = db.rawQuery(sql, new String[]{""+detail.ID});
                        if(cursor != null && cursor.moveToNext()){
                            // Any pending position forces flag 0 whatever was decided above; for
                            // example a checked detail at 3 with one position at uploadStatus 0 is
                            // saved with 0.
                            detail.IsUpload = 0;
                        }
                        if(cursor != null){
                            cursor.close();
                        }
                        ContentValues contentDetail = Utils.Reflect(detail);
                        // The detail row is matched on ID, so a detail whose ID has no row changes
                        // nothing and raises no error.
                        db.update("Undertake_Detail", contentDetail, "ID=?", new
                                String[]{String.valueOf(detail.ID)});
                    }
                }
            }

            // --提交事务
            db.setTransactionSuccessful();
            db.endTransaction();
            rce = new ReturnCodeE(1);
        } catch (Exception ex) {
            if (db != null && db.inTransaction()) db.endTransaction();
            rce = new ReturnCodeE(-1);
        }

        // --返回结果集
        return rce;
    }

    /**
     * 根据项目计划检查项ID得到所有的检查记录ID
     * @param mDetailID 项目计划检查项ID
     * @return 项目计划检查记录对象ID
     */
    public List<Integer> getRecordDetailID(long mDetailID) {
        // mDetailID is compared with RecordID, so the result is the IDs of all details of that
        // record.
        ReturnCodeE rce = new ReturnCodeE();
        String sql = "select ID from Undertake_Detail where RecordID in(" + mDetailID + ")";
        Cursor cursor = rawQuery(sql, rce);
        List<Integer> ids = new ArrayList<>();
        // The cursor is read without a null check or a check on rce.
        while (cursor.moveToNext()){
            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            ids.add(id);
        }
        cursor.close();
        return ids;
    }

    /**
     * 根据条件查询排查记录
     */
    public List<UndertakeListBean> getRecord(int SubmitStatus, String departmentID,
                                             Date CheckDateFrom, Date CheckDateTo, int pageSize,
                                             int pageIndex) {
        ReturnCodeE rce = new ReturnCodeE();
        // Every query filters on SubmitStatus; the other filters are added only when their
        // arguments are given.
        String sql = "select * from Undertake where SubmitStatus = " + SubmitStatus;
        // The department filter applies only when departmentID parses to a number above 0, so "0"
        // or "" gives every department.
        if(!TextUtils.isEmpty(departmentID) && Long.valueOf(departmentID) > 0){
            sql += " and DepartmentID = '" + departmentID + "'" ;
        }
        if(CheckDateFrom != null){
            // Both date bounds are inclusive and go into the SQL as quoted text, so CheckDate is
            // compared by its text form.
            sql += " and CheckDate >= '" + DataUtils.getDateTimeStr(DataUtils.getDateStrFormat(CheckDateFrom, "yyyy-MM-dd HH:mm")) + "'";
        }
        if(CheckDateTo != null){
            sql += " and CheckDate <= '" + DataUtils.getDateTimeStr(DataUtils.getDateStrFormat(CheckDateTo, "yyyy-MM-dd HH:mm")) + "'";
        }
        sql += " order by %s limit %s offset %s";
        // The whole SQL string goes through String.format; pageSize 10 and pageIndex 3 give "limit
        // 10 offset 30", newest CheckDate first and ID breaking ties.
        sql = String.format(sql, "CheckDate desc, ID asc", pageSize, pageSize * pageIndex);
        Cursor cursor = rawQuery(sql, rce);
        List<UndertakeListBean> rs = new ArrayList<>();
        if (rce.Code > 0 && cursor != null){
            // If the query fails, the empty list built above is returned instead of null.
            rs = ConvertHelper.cursor2VOList(cursor, UndertakeListBean.class);
        }
        return rs;
    }

    /**
     * 更新存储问题项位置列表
     */
    public ReturnCodeE updateProblemPosition(List<String> addresses, long detailId){
        // Replaces all positions of one detail with plain address rows in one transaction.
        ReturnCodeE rce;
        try {
            // --开始事务
            db.beginTransaction();
            String sql = "delete from Undertake_Problem_Position where detailId = ?";
            LogUtil.d("sql = " + sql);
            db.execSQL(sql, new Object[]{detailId});
            for(String address : addresses){
                ContentValues cv = new ContentValues();
                // Only detailId and problemPosition are set, so the other columns get their table
                // defaults.
                cv.put("detailId", detailId);
                cv.put("problemPosition", address);
                db.insert("Undertake_Problem_Position", null, cv);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            rce = new ReturnCodeE(1);
        }catch (Exception ex){
            if (db != null && db.inTransaction()) db.endTransaction();
            rce = new ReturnCodeE(-1);
        }
        return rce;
    }

    /**
     * 排查不通过时，存储映射表
     * @param detail 子表内容
     * @param addresses 隐患位置
     * @return 是否保存成功
     */
    public boolean storeUndertakeNotPass(QualityRecordDetailE detail, List<UndertakeProblemAddressBean> addresses, boolean isDelete){
        // Deletes the detail's positions and, unless isDelete is true, marks the detail as checked
        // and not passed with CheckRemark cleared; then inserts the given addresses.
        try {
            // --开始事务
            db.beginTransaction();
            String sql = "delete from Undertake_Problem_Position where detailId = ?";
            LogUtil.d("sql = " + sql);
            db.execSQL(sql, new Object[]{detail.ID});
            if(!isDelete){
                sql = "update Undertake_Detail set CheckRemark = '', IsChecked = 1, IsPass = 0 where ID = ?";
                db.execSQL(sql, new Object[]{detail.ID});
                LogUtil.d("sql = " + sql);
            }
            for(UndertakeProblemAddressBean bean : addresses){
                // Each address is given the detail's ID and ParentID, which
                // getUndertakeAddressByDetailId and getUndertakeAddressByParentId later filter on.
                bean.DetailID = detail.ID;
                bean.ParentID = detail.ParentID;
                bean.toStore();
                ContentValues contentValues = Utils.Reflect(bean);
                db.insert("Undertake_Problem_Position", null, contentValues);
            }
            db.setTransactionSuccessful();
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // endTransaction always runs; without setTransactionSuccessful, as after an exception,
            // every step is rolled back and false is returned.
            db.endTransaction();
        }
        return false;
    }

    public List<UndertakeProblemAddressBean> getUndertakeAddressByDetailId(long detailId) {
        List<UndertakeProblemAddressBean> rs = new ArrayList<>();
        String sql = "select * from Undertake_Problem_Position where DetailID = " + detailId;
        // rawQuery gets a null ReturnCodeE, so only a null cursor is treated as a failure here.
        Cursor cursor = rawQuery(sql, null);
        if(cursor != null){
            rs = ConvertHelper.cursor2VOList(cursor, UndertakeProblemAddressBean.class);
        }
        for(UndertakeProblemAddressBean bean : rs){
            // toObject is called on each row after loading, the counterpart of the toStore call
            // made before saving.
            bean.toObject();
        }
        return rs;
    }


    public List<UndertakeProblemAddressBean> getUndertakeAddressByParentId(long parentID) {
        List<UndertakeProblemAddressBean> rs = new ArrayList<>();
        // parentID is matched against ParentID, which storeUndertakeNotPass fills from the detail's
        // ParentID. Only pending positions (uploadStatus 0) are returned.
        String sql = "select * from Undertake_Problem_Position where ParentID = " + parentID + " and uploadStatus = 0";
        Cursor cursor = rawQuery(sql, null);
        if(cursor != null){
            rs = ConvertHelper.cursor2VOList(cursor, UndertakeProblemAddressBean.class);
        }
        // As for the lookup by detail ID, each row gets toObject after mapping.
        for(UndertakeProblemAddressBean bean : rs){
            bean.toObject();
        }
        return rs;
    }


    /**
     * 取消不合格时存储的本地化数据，排查通过
     * @return 成功与否
     */
    public boolean storeUndertakePass(QualityRecordDetailE detail, boolean isZGQX) {
        // When isZGQX is true only CheckRemark is updated; otherwise the detail is also marked
        // checked and passed, and its positions are deleted.
        try {
            // --开始事务
            db.beginTransaction();
            // CheckRemark is bound through "?", while the token after it is swapped by
            // String.replace below; the ID is concatenated into the text.
            String sql = "update Undertake_Detail set CheckRemark = ? placeholder where ID = " + detail.ID;
            if(isZGQX){
                sql = sql.replace(PLACEHOLDER, "");
            }else{
                // For detail ID 12 this gives "update Undertake_Detail set CheckRemark = ? ,
                // IsChecked = 1, IsPass = 1 where ID = 12"; with isZGQX the token is simply
                // removed.
                sql = sql.replace(PLACEHOLDER, ", IsChecked = 1, IsPass = 1");
            }
            LogUtil.d("sql = " + sql);
            db.execSQL(sql, new Object[]{detail.CheckRemark});
            if(!isZGQX){
                sql = "delete from Undertake_Problem_Position where DetailID = " + detail.ID;
                LogUtil.d("sql = " + sql);
                // This runs in the same transaction as the update above, so the remark, the pass
                // flags and the position delete are committed together or not at all.
                db.execSQL(sql);
            }
            db.setTransactionSuccessful();
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // A failure before setTransactionSuccessful rolls back both statements, and the method
            // returns false.
            db.endTransaction();
        }
        return false;
    }

    /**
     * String.replace changes every copy of this token, so the token must not appear anywhere else
     * in the SQL it is used in.
     */
    private static final String PLACEHOLDER = "placeholder";

    /**
     * 将小区列表数据存入store
     * @param precinctBeans　小区列表
     * @param planID 计划ID
     * @return 成功与否
     */
    public boolean updatePrecinctList(List<UndertakePrecinctBean> precinctBeans, long planID, long rootID) {
        // Replaces all precincts stored for a plan with the given list, all in one transaction.
        try {
            // --开始事务
            db.beginTransaction();
            //清除原有的记录
            String sql = "delete from Undertake_Precinct where PlanID = ?";
            LogUtil.d("sql = " + sql);
            db.execSQL(sql, new Object[]{planID});
            for(UndertakePrecinctBean bean : precinctBeans){
                bean.PlanID = planID;
                // Only a bean whose PrecinctID equals rootID is flagged as a root; with rootID 3,
                // precinct 3 gets 1 and all others get 0.
                bean.rootPrecinct = rootID == bean.PrecinctID ? 1 : 0;
                ContentValues contentValues = Utils.Reflect(bean);
                db.insert("Undertake_Precinct", null, contentValues);
            }
            db.setTransactionSuccessful();
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Rolls back unless setTransactionSuccessful was reached; false means the plan's old
            // precincts are still there.
            db.endTransaction();
        }
        return false;
    }

    /**
     * 从数据库中得到小区列表
     * @param parentID 父节点
     * @param planID 计划ID
     * @param key 搜索关键字
     * @return 小区列表
     */
    public List<UndertakePrecinctBean> getPrecinctByParentId(long parentID, long planID, String key){
        List<UndertakePrecinctBean> rs = new ArrayList<>();
        // The default is the children of parentID in the plan; the branches below can replace this
        // query.
        String sql = "select * from Undertake_Precinct where ParentID = " + parentID  + " and PlanID = " + planID;
        if(!TextUtils.isEmpty(key)){
            // A search key takes priority and ignores parentID, searching Position across the
            // whole plan; single quotes are doubled to keep the quoted literal intact.
            sql = "select * from Undertake_Precinct where Position like '%" + key.replace("'", "''") + "%' and PlanID = " + planID;
        }else if(parentID == -1){// -1 表示取根节点
            // -1 is checked only when there is no key, and it returns the rows flagged
            // rootPrecinct = 1 by updatePrecinctList.
            sql = "select * from Undertake_Precinct where rootPrecinct = 1 and PlanID = " + planID;
        }
        LogUtil.d("sql = " + sql);
        Cursor cursor = rawQuery(sql, null);
        if(cursor != null){
            rs = ConvertHelper.cursor2VOList(cursor, UndertakePrecinctBean.class);
        }
        return rs;
    }

    /**
     * 判断是否为叶子节点
     * @param mPrecinctID 小区ID
     * @param planID 计划ID
     */
    public boolean isLeaf(long mPrecinctID, long planID) {
        int count = 0;
        // A precinct is a leaf when no row in the same plan names it as ParentID.
        String sql = "select count(*) from Undertake_Precinct where ParentID = " + mPrecinctID + " and PlanID = " + planID;
        LogUtil.d("sql = " + sql);
        Cursor cursor = null;
        try{
            cursor = rawQuery(sql, null);
            while (cursor.moveToNext()){
                // count(*) yields one row; if the query throws, count stays 0 and the precinct is
                // reported as a leaf.
                count = cursor.getInt(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return count == 0;
    }

    /**
     * 加载排班规则
     * @param ID 排查项计划对象ID
     * @return 排班规则
     */
    public String loadScheduleRule(long ID) {
        String sql = "select SchduleRule from Undertake where ID = " + ID;
        LogUtil.d("sql = " + sql);
        // This value is returned when the plan has no row or the query fails; if several rows
        // matched, the last one read would win.
        String rule = "0011";
        Cursor cursor = null;
        try{
            cursor = rawQuery(sql, null);
            while (cursor.moveToNext()){
                rule = cursor.getString(cursor.getColumnIndex("SchduleRule"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return rule;
    }

    public boolean storePublicParam(long ID, List<PublicParamBean> list) {
        // Stores a plan's parameter list as one JSON text row, replacing any earlier row for that
        // plan.
        db.beginTransaction();
        try{
            String sql = "delete from Undertake_Public_Param where PlanId = " + ID;
            LogUtil.d("sql = " + sql);
            // The delete goes through the base exeSQL, while the insert uses db directly inside
            // this transaction.
            exeSQL(sql);
            ContentValues cv = new ContentValues();
            cv.put("PlanId", ID);
            String param = "";
            if(list != null && !list.isEmpty()){
                // fastjson serializes the list as a JSON array; a null or empty list is stored as
                // an empty string.
                param = JSONArray.toJSONString(list);
            }
            cv.put("param", param);
            db.insert("Undertake_Public_Param", null, cv);
            db.setTransactionSuccessful();
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Commits only if setTransactionSuccessful was reached; otherwise the delete and
            // insert are both rolled back.
            db.endTransaction();
        }
        return false;
    }

    public List<PublicParamBean> loadPublicParam(long ID) {
        List<PublicParamBean> list = new ArrayList<>();
        String sql = "select * from Undertake_Public_Param where PlanId = " + ID;
        LogUtil.d("sql = " + sql);
        // Reads through db directly, so the base class's rawQuery and its return code are not
        // used.
        Cursor cursor = db.rawQuery(sql, null);
        String param = "";
        try{
            while (cursor.moveToNext()){
                // Keeps the param of the last row read; with no row it stays empty and an empty
                // list is returned.
                param = cursor.getString(cursor.getColumnIndex("param"));
            }
            if(!TextUtils.isEmpty(param))
                list.addAll(JSONArray.parseArray(param, PublicParamBean.class));
            return list;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return list;
    }


    public boolean updateCommonlyPosition(long id) {
        // Deleting and then inserting keeps at most one row for each positionId.
        db.beginTransaction();
        try{
            String sql = "delete from Undertake_Commonly_Position where positionId = " + id;
            LogUtil.d("sql = " + sql);
            exeSQL(sql);
            ContentValues cv = new ContentValues();
            cv.put("positionId", id);
            // Only positionId is set; the other columns of the table are left to their defaults.
            db.insert("Undertake_Commonly_Position", null, cv);
            db.setTransactionSuccessful();
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            db.endTransaction();
        }
        return false;
    }

    public List<UndertakePrecinctBean> loadCommonlyPositionList() {
        List<UndertakePrecinctBean> list = new ArrayList<>();
        // Joins common-position IDs to precinct rows across all plans and returns at most ten,
        // highest precinct ID first.
        String sql = "select a.* from Undertake_Precinct a join Undertake_Commonly_Position b on a.[ID] = b.[positionId] order by a.[ID] desc limit 10 offset 0";
        LogUtil.d("sql = " + sql);
        Cursor cursor = rawQuery(sql, null);
        if(cursor != null){
            // A null cursor leaves the list empty, so callers always get a list.
            list.addAll(ConvertHelper.cursor2VOList(cursor, UndertakePrecinctBean.class));
        }
        return list;
    }
}
