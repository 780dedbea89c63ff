/*
 * Stores the house-inspection data of one user in a local SQLite file, so that work done offline
 * can be kept and later collected for upload. A single shared instance opens the writable database
 * once, in its constructor. Every method runs its SQL on that shared handle and wraps the work in
 * a transaction that is committed only when no exception is thrown. Save methods usually delete
 * the rows of a batch, project or stage and then insert the new bean list, which gives
 * replace-by-scope semantics. Read methods map cursor rows into bean lists, and some then filter
 * further in Java on comma-separated id strings. Counters and list queries on the isNewAdd,
 * isVisitUpdate and receiveTime columns pick out the rows that were changed locally.
 */
package com.brirador.wygljava.house.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.widget.Toast;

import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.bean.check_house.BatchBean;
import com.brirador.delegate.bean.check_house.BuildingBean;
import com.brirador.delegate.bean.check_house.CheckProblemBean;
import com.brirador.delegate.bean.check_house.CheckProblemProgressBean;
import com.brirador.delegate.bean.check_house.CheckProblemTargetBean;
import com.brirador.delegate.bean.check_house.CustomInfoBean;
import com.brirador.delegate.bean.check_house.FileImageBean;
import com.brirador.delegate.bean.check_house.FileResultBean;
import com.brirador.delegate.bean.check_house.ProblemAttentionBean;
import com.brirador.delegate.bean.check_house.ReportClassBean;
import com.brirador.delegate.bean.check_house.ResponseDepartmentBean;
import com.brirador.delegate.bean.check_house.RoomBean;
import com.brirador.delegate.bean.check_house.RoomPartBean;
import com.brirador.delegate.bean.check_house.RoomProblemBean;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.agent.util.ConvertHelper;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;
import com.brirador.wygljava.house.type.CheckProblemType;
import com.brirador.wygljava.house.type.CheckStage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 查房数据库
 */
public class CheckHouseDb extends DatabaseHelperBase {

    /**
     * Application context kept for the Toast shown by onCreate when the schema script fails;
     * release() clears it.
     */
    Context CONTEXT;
    /**
     * Single writable handle opened in the constructor and shared by every query method; it is
     * null after release(), and calls made then fail.
     */
    SQLiteDatabase db = null;

    /**
     * Tears down the singleton: closes the handle if it is still open, then drops the context and
     * the instance so the next getInstance() builds a fresh helper, whose file name again follows
     * the current user id.
     */
    public void release() {

        if (db != null) {
            if (db.isOpen()) db.close();
        }

        db = null;
        CONTEXT = null;

        // Clearing the static instance is what makes getInstance() re-run the constructor and
        // getDbName() instead of handing back the closed helper.
        mInstance = null;
    }

    /**
     * Private so that instances come only from getInstance(); the database file name is fixed at
     * construction time by getDbName().
     */
    private CheckHouseDb(Context context) {
        super(context, getDbName(), null, version);
        // CONTEXT has to be set before getWritableDatabase(), because opening a new file runs
        // onCreate inside that call and onCreate may need the context for its Toast.
        CONTEXT = context;

        // Opening here creates the file and runs onCreate on first use, so every later method can
        // use db straight away.
        db = super.getWritableDatabase();
    }

    /**
     * Builds a per-user file name: the base name stored under the key "check_house" in
     * Constants.ALL_Sqlite_DB, then an underscore, then the check-house user id; with base B and
     * user id 42 the file is B_42, so each user gets a separate database.
     */
    private static String getDbName() {
        String dbFileName = Constants.ALL_Sqlite_DB.get("check_house");

        dbFileName += "_" + LocalManager.getInstance().getCheckHouseUserId();

        return dbFileName;
    }

    /**
     * Schema version handed to the helper; onUpgrade runs only when this number goes up.
     */
    private static final int version = 1;

    /**
     * Double-checked lazy singleton: the unsynchronized null test keeps the common path cheap, and
     * the second test inside the lock stops two threads from both building a helper. It takes the
     * application context of the last activity known to AppManager, so an activity must exist on
     * the first call.
     */
    public static final CheckHouseDb getInstance() {
        if (mInstance == null) {
            synchronized (CheckHouseDb.class) {
                if (mInstance == null) {
                    // The application context is used rather than the activity itself, so the
                    // long-lived singleton does not hold on to an activity.
                    mInstance = new CheckHouseDb(AppManager.getInstance().getLastActivity().getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is new; the whole schema comes from the check_house.sql
        // asset.
        String sql = getFromAssets("check_house.sql");

        // The script is split on every semicolon and run statement by statement, so no statement
        // in the asset may hold a semicolon inside a string literal or a trigger body.
        ReturnCodeE codeE = exeSQL(db, sql.split(";"));

        // A return code of zero or less counts as failure, and its summary is shown to the user;
        // the file still exists afterwards, so onCreate does not run again on the next open.
        if(codeE.Code <= 0){
            Toast.makeText(CONTEXT, codeE.Summary, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Volatile so that a thread reading it outside the lock in getInstance() sees a fully built
     * instance.
     */
    private static volatile CheckHouseDb mInstance = null;

    /**
     * 保存楼栋、房间信息
     * @param batchId
     * @param buildingList
     * @param roomList
     * @return
     */
    public boolean saveHouseInfo(int batchId, List<BuildingBean> buildingList, List<RoomBean> roomList) {
        // Replaces all buildings and rooms of a batch in one transaction: if any step throws,
        // endTransaction rolls back and the old rows stay. Each bean is turned into column values
        // by Utils.Reflect1 before it is inserted.
        try{
            db.beginTransaction();

            String sql = "delete from Wygl_building where batchID = ?";
            db.execSQL(sql, new Integer[]{batchId});

            sql = "delete from Wygl_house where batchID = ?";
            db.execSQL(sql, new Integer[]{batchId});

            // SQLiteDatabase.insert reports a rejected row by returning -1 instead of throwing;
            // that value is not checked, so such a row neither rolls back the transaction nor
            // changes the returned true.
            for (BuildingBean buildingBean : buildingList){
                ContentValues cv = Utils.Reflect1(buildingBean);
                db.insert("Wygl_building", null, cv);
            }
            for (RoomBean room : roomList){
                ContentValues cv = Utils.Reflect1(room);
                db.insert("Wygl_house", null, cv);
            }

            db.setTransactionSuccessful();

            return true;
        }catch (Exception e){
            LogUtil.d(e.getMessage());
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every path; without setTransactionSuccessful having been reached, this rolls
            // back both deletes and all inserts.
            db.endTransaction();
        }
    }

    /**
     * 根据批次ID删除楼栋、房间信息
     * @param batchID
     * @return
     */
    public boolean deleteBuildingAndRoomByBatchId(int batchID) {
        // Removes a batch's buildings and rooms together, so the two tables never disagree about
        // which batches they hold.
        try{
            db.beginTransaction();

            String sql = "delete from Wygl_building where batchID = ?";
            db.execSQL(sql, new Integer[]{batchID});
            sql = "delete from Wygl_house where batchID = ?";
            db.execSQL(sql, new Integer[]{batchID});

            db.setTransactionSuccessful();

            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 根据批次ID 查询楼栋信息
     * @param batchId
     * @return
     */
    public List<BuildingBean> getBuildingByBatchId(int batchId) {
        // Returns every building row of the batch, or an empty list when there are none or the
        // query fails; the result is never null.
        List<BuildingBean> buildingBeans = new ArrayList<>();

        Cursor cursor = null;
        try{
            // Reads are wrapped in a transaction here as in every read method; the transaction
            // changes nothing and is committed in the normal way.
            db.beginTransaction();
            String sql = "select * from Wygl_building where batchID = " + batchId;
            cursor = db.rawQuery(sql, null);
            if(cursor != null) {
                List<BuildingBean> list = ConvertHelper.cursor2VOList1(cursor, BuildingBean.class);
                buildingBeans.addAll(list);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }

        return buildingBeans;
    }

    /**
     * 根据楼栋ID 和批次ID 查询房间信息
     * @param batchId
     * @param buildingId
     * @return
     */
    public List<RoomBean> getRoomList(int batchId, int buildingId) {
        // Rooms are matched on both batch and building, so the same building id in another batch
        // is not mixed in.
        List<RoomBean> roomBeanList = new ArrayList<>();

        Cursor cursor = null;
        try{
            db.beginTransaction();
            String sql = "select * from Wygl_house where batchID = " + batchId + " and buildingId = " + buildingId;
            cursor = db.rawQuery(sql, null);
            if(cursor != null) {
                List<RoomBean> list = ConvertHelper.cursor2VOList1(cursor, RoomBean.class);
                roomBeanList.addAll(list);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }

        return roomBeanList;
    }

    /**
     * 保存检查部位
     * @param targetBeanList
     * @param batchId
     * @return
     */
    public boolean saveTarget(List<CheckProblemTargetBean> targetBeanList, int batchId) {
        // Replaces the check positions of a batch: the batch's rows in Wygl_target are deleted and
        // the given list is inserted in one transaction. An empty list just clears the batch.
        try{
            db.beginTransaction();

            String sql = "delete from Wygl_target where batchID = " + batchId;
            db.execSQL(sql);

            for (CheckProblemTargetBean targetBean : targetBeanList){
                ContentValues cv = Utils.Reflect1(targetBean);
                db.insert("Wygl_target", null, cv);
            }

            db.setTransactionSuccessful();

            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 保存责任单位
     * @param beanList
     * @param projectId
     * @return
     */
    public boolean saveUnit(List<ResponseDepartmentBean> beanList, int projectId) {
        // Replaces the responsible units of one project; units of other projects stay in place.
        try{
            db.beginTransaction();

            String sql = "delete from Wygl_mend_unit where projectId = " + projectId;
            db.execSQL(sql);

            for (ResponseDepartmentBean bean : beanList){
                ContentValues cv = Utils.Reflect1(bean);
                db.insert("Wygl_mend_unit", null, cv);
            }

            db.setTransactionSuccessful();

            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 保存报修分类信息
     * @param beanList
     * @param projectId
     * @return
     */
    public boolean saveReportClass(List<ReportClassBean> beanList, int projectId) {
        // Unlike the other save methods, this one clears the whole report-class table; projectId
        // plays no part in the delete, so only the classes just passed in remain afterwards.
        try{
            db.beginTransaction();

            String sql = "delete from Wygl_check_house_report_class";
            LogUtil.d("sql = " + sql);
            db.execSQL(sql);

            for (ReportClassBean bean : beanList){
                ContentValues cv = Utils.Reflect1(bean);
                db.insert("Wygl_check_house_report_class", null, cv);
            }

            db.setTransactionSuccessful();

            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Replaces the attention items of a batch; getTarget and getAttentionList later match their
     * positionIdsStr lists against layout or building ids.
     */
    public boolean saveAttention(List<ProblemAttentionBean> beanList, int batchId) {
        try{
            db.beginTransaction();

            String sql = "delete from Wygl_attention_problem where batchId = " + batchId;
            db.execSQL(sql);

            for (ProblemAttentionBean bean : beanList){
                ContentValues cv = Utils.Reflect1(bean);
                db.insert("Wygl_attention_problem", null, cv);
            }

            db.setTransactionSuccessful();

            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Replaces the room parts of a batch, which getRoomPartList later reads by stage and delivery
     * type.
     */
    public boolean savePart(List<RoomPartBean> beanList, int batchId) {
        try{
            db.beginTransaction();

            String sql = "delete from Wygl_house_part where batchId = " + batchId;
            db.execSQL(sql);

            for (RoomPartBean bean : beanList){
                ContentValues cv = Utils.Reflect1(bean);
                db.insert("Wygl_house_part", null, cv);
            }

            db.setTransactionSuccessful();

            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Replaces every image row of the batch with the given list.
     */
    public boolean saveFileImage(List<FileImageBean> fileImageList, int batchId) {
        try{
            db.beginTransaction();

            String sql = "delete from Wygl_house_image where batchId = " + batchId;
            db.execSQL(sql);

            for (FileImageBean bean : fileImageList){
                ContentValues cv = Utils.Reflect1(bean);
                db.insert("Wygl_house_image", null, cv);
            }

            db.setTransactionSuccessful();

            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes only part of the batch's images when fileIds has entries, then inserts the given
     * list. With fileIds [7, 9] the delete becomes "... where batchId = N and fileId in (7,9)";
     * with an empty list it clears all images of the batch, as the two-argument overload does.
     */
    public boolean saveFileImage(List<FileImageBean> fileImageList, int batchId, List<Long> fileIds) {
        try{
            db.beginTransaction();

            String sql = "delete from Wygl_house_image where batchId = " + batchId;

            // fileIds must not be null, since isEmpty() is called on it; the resulting exception
            // is caught and the method returns false.
            if(!fileIds.isEmpty()){
                StringBuffer idBuffer = new StringBuffer();
                for (Long fid : fileIds){
                    idBuffer.append(fid);
                    idBuffer.append(",");
                }
                // Drops the trailing comma left by the loop, turning "7,9," into "7,9" so the IN
                // list parses.
                idBuffer.delete(idBuffer.length() - 1, idBuffer.length());
                sql += " and fileId in (" + idBuffer.toString() +")";
            }

            db.execSQL(sql);

            for (FileImageBean bean : fileImageList){
                ContentValues cv = Utils.Reflect1(bean);
                db.insert("Wygl_house_image", null, cv);
            }

            db.setTransactionSuccessful();

            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the checkState column of the room with the given houseId, or 1 when it cannot be
     * read.
     */
    public int getHouseCheckState(int houseId) {
        int state = 1;
        Cursor cursor = null;
        try{
            db.beginTransaction();
            String sql = "select checkState from Wygl_house where houseId = " + houseId;
            cursor = db.rawQuery(sql, null);
            if(cursor != null) {
                // When no row matches, moveToNext() returns false and getInt then throws; the
                // exception is caught and the default 1 is returned.
                cursor.moveToNext();
                int index = cursor.getColumnIndex("checkState");
                state = cursor.getInt(index);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }

        return state;
    }

    /**
     * Returns the images of the given batch whose layoutId equals the layoutId of the given house,
     * so rooms that share a layout share images.
     */
    public List<FileImageBean> getLocalImage(int houseId, int batchId) {
        List<FileImageBean> fileImageList = new ArrayList<>();
        Cursor cursor = null;
        try{
            db.beginTransaction();
            // SQLite table names are not case-sensitive, so Wygl_House names the same table as
            // Wygl_house; a.[batchID] qualifies the batch column to the image table.
            String sql = "select * from Wygl_house_image a join Wygl_House b on a.[layoutId] = b.[layoutId] where houseId = " + houseId + " and a.[batchID] = " + batchId;
            cursor = db.rawQuery(sql, null);
            if(cursor != null) {
                List<FileImageBean> list = ConvertHelper.cursor2VOList1(cursor, FileImageBean.class);
                fileImageList.addAll(list);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }
        return fileImageList;
    }

    /**
     * 获取部位
     * @param batchId
     * @param roomId
     * @param includeAll
     * @param layoutId
     * @return
     */
    public List<CheckProblemTargetBean> getTarget(int batchId, int roomId, boolean includeAll, int layoutId) {
        // Returns the check positions to offer for a room. It first collects the target ids of
        // attention items whose positionIdsStr lists layoutId, then reads the batch's targets,
        // limited to those ids if any were found, and to the room's delivery type unless
        // includeAll is true.
        List<CheckProblemTargetBean> targetBeanList = new ArrayList<>();

        Cursor cursor = null;
        try{
            db.beginTransaction();


            // The attention rows of the whole batch are loaded first; matching on layoutId is done
            // in Java because positionIdsStr is a comma-separated string.
            List<ProblemAttentionBean> attentionBeanList = new ArrayList<>();
            String sql = "select * from Wygl_attention_problem where batchId = ?";
            LogUtil.d("sql = " + sql);
            cursor = db.rawQuery(sql, new String[]{String.valueOf(batchId)});
            if(cursor != null) {
                List<ProblemAttentionBean> list = ConvertHelper.cursor2VOList1(cursor, ProblemAttentionBean.class);
                attentionBeanList.addAll(list);
                // Closed here because the same variable is reused for the second query; the
                // finally block closes only the last cursor.
                cursor.close();
            }

            // A set, so that a target named by several attention items appears only once in the IN
            // list.
            Set<Integer> targetIdSet = new HashSet<>();
            for (int i = 0; i < attentionBeanList.size(); i++) {
                ProblemAttentionBean attentionBean = attentionBeanList.get(i);
                if(!TextUtils.isEmpty(attentionBean.positionIdsStr)){
                    String[] idArr = attentionBean.positionIdsStr.split(",");
                    for (int j = 0; j < idArr.length; j++) {
                        String idStr = idArr[j];
                        if(TextUtils.isEmpty(idStr)) continue;
                        // An exact match on each element: with layoutId 15, ",12,15," matches
                        // through its "15" element, while "115" would not; empty elements from
                        // leading or doubled commas are skipped.
                        if(idStr.equals(""+layoutId)){
                            targetIdSet.add(attentionBean.targetId);
                            break;
                        }
                    }
                }
            }

            LogUtil.d("targetId--->" + targetIdSet.toString());

            // Turns the id set into an IN list, e.g. {3, 8} becomes "3,8"; the order follows the
            // HashSet's iteration.
            StringBuffer buffer = new StringBuffer();
            for(Integer id : targetIdSet){
                buffer.append(id);
                buffer.append(",");
            }
            // When no attention item names the layout, the buffer stays empty and the query below
            // falls back to all targets of the batch.
            if(buffer.length() > 0) buffer.delete(buffer.length() - 1, buffer.length());

            // Called inside this method's transaction; Android's SQLiteDatabase nests
            // transactions, so getRoomById's own begin and end do not commit anything early.
            RoomBean roomBean = getRoomById(roomId);
            sql = "select * from Wygl_target where batchId = ?";
            // The ids are concatenated as integers taken from the set; only batchId and the
            // delivery type go in as bound arguments.
            if(buffer.length() > 0){
                sql = "select * from Wygl_target where batchId = ? and id in (" + buffer.toString() + ")";
            }

            // When includeAll is false the room must exist: a null roomBean makes the args line
            // throw, the exception is caught and the empty list is returned.
            if(!includeAll) sql += " and deilverType = ?";

            LogUtil.d("sql = " + sql);

            // 参数个数需与占位符个数一致
            String[] args = includeAll ? new String[]{String.valueOf(batchId)}
                    : new String[]{String.valueOf(batchId), String.valueOf(roomBean.deilverType)};
            cursor = db.rawQuery(sql, args);
            if(cursor != null) {
                List<CheckProblemTargetBean> list = ConvertHelper.cursor2VOList1(cursor, CheckProblemTargetBean.class);
                targetBeanList.addAll(list);
            }

            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }

        return targetBeanList;
    }

    /**
     * Returns the parts for one check stage, delivery type and batch; buildingId is not used in
     * the query, and relationHouseId is compared with the deilverType column.
     */
    public List<RoomPartBean> getRoomPartList(int batchId, int buildingId, Integer relationHouseId, int checkStage) {
        List<RoomPartBean> beanList = new ArrayList<>();

        Cursor cursor = null;
        try{
            db.beginTransaction();

            String sql = "select * from Wygl_house_part where checkStage = ?" + " and deilverType = ?" + " and batchId = ?";

            LogUtil.d("sql = " + sql);

            // The bound values follow the placeholder order checkStage, deilverType, batchId; a
            // null relationHouseId is bound as the text "null" by String.valueOf.
            cursor = db.rawQuery(sql, new String[]{String.valueOf(checkStage), String.valueOf(relationHouseId), String.valueOf(batchId)});
            if(cursor != null) {
                List<RoomPartBean> roomBeanList = ConvertHelper.cursor2VOList1(cursor, RoomPartBean.class);
                beanList.addAll(roomBeanList);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }

        return beanList;
    }

    /**
     * Reads the project's units of type positionId, then keeps only those whose houseIds contain
     * houseId and, when checkType is non-null, whose problemIdList also contains checkType.
     */
    public List<ResponseDepartmentBean> getDepartmentList(int projectId, int positionId, int houseId, Integer checkType) {
        List<ResponseDepartmentBean> beanList = new ArrayList<>();

        Cursor cursor = null;
        try{
            db.beginTransaction();

            String sql = "select * from Wygl_mend_unit where projectId = " + projectId + " and unitType = " + positionId;
            LogUtil.d("sql = " + sql);
            cursor = db.rawQuery(sql, null);
            if(cursor != null) {
                List<ResponseDepartmentBean> responseDepartmentBeanList = ConvertHelper.cursor2VOList1(cursor, ResponseDepartmentBean.class);
                beanList.addAll(responseDepartmentBeanList);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }

        // Walks backwards so that remove(i), which removes by index here, does not shift the
        // entries still to be checked.
        for(int i = beanList.size() -1; i >= 0; i--){
            ResponseDepartmentBean bean = beanList.get(i);
            // convertFromDb() is called before houseIds and problemIdList are read, so the filter
            // works on what that call leaves in them.
            bean.convertFromDb();
            if(!bean.houseIds.contains(houseId)){
                beanList.remove(i);
            }else{
                if(checkType != null) {
                    if(!bean.problemIdList.contains(checkType)) {
                        beanList.remove(i);
                    }
                }
            }
        }

        return beanList;
    }

    /**
     * Looks units up by their own id, taken from a comma-separated string, and by unit type;
     * projectId and relationHouseId play no part in the query. When checkType is non-null, units
     * whose problemIdList lacks it are dropped afterwards.
     */
    public List<ResponseDepartmentBean> getDepartmentListByHouseIds(int projectId, int positionId, String houseIds, int relationHouseId, Integer checkType) {

        // houseIds must not be null: it is trimmed outside the try block, so a null throws to the
        // caller. One leading and one trailing comma are removed, e.g. ",3,5," becomes "3,5".
        if(houseIds.startsWith(",")) houseIds = houseIds.substring(1);
        if(houseIds.endsWith(",")) houseIds = houseIds.substring(0, houseIds.length() - 1);

        List<ResponseDepartmentBean> beanList = new ArrayList<>();

        Cursor cursor = null;
        try{
            db.beginTransaction();

            // Builds one placeholder per non-empty id and binds the ids as arguments: "3, ,5"
            // gives "?,?" with arguments ["3", "5"], since blank pieces are trimmed and skipped.
            List<String> idArgs = new ArrayList<>();
            StringBuilder placeholders = new StringBuilder();
            for (String idStr : houseIds.split(",")) {
                idStr = idStr.trim();
                if (TextUtils.isEmpty(idStr)) continue;
                if (placeholders.length() > 0) placeholders.append(",");
                placeholders.append("?");
                idArgs.add(idStr);
            }

            // positionId is an int and goes straight into the text; only the id list is bound.
            String sql = "select * from Wygl_mend_unit where unitType = " + positionId + " and id in (" + placeholders.toString() + ")";
            LogUtil.d("sql = " + sql);
            cursor = db.rawQuery(sql, idArgs.toArray(new String[0]));
            if(cursor != null) {
                List<ResponseDepartmentBean> responseDepartmentBeanList = ConvertHelper.cursor2VOList1(cursor, ResponseDepartmentBean.class);
                beanList.addAll(responseDepartmentBeanList);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }

        // The same backward removal as in getDepartmentList, but with no house filter, since the
        // units were already picked by id.
        for(int i = beanList.size() -1; i >= 0; i--){
            ResponseDepartmentBean bean = beanList.get(i);
            bean.convertFromDb();
            if(checkType != null) {
                if(!bean.problemIdList.contains(checkType)) {
                    beanList.remove(i);
                }
            }
        }

        return beanList;
    }

    /**
     * Returns the attention items of a target whose positionIdsStr lists buildingId as an exact
     * element, e.g. buildingId 7 matches ",3,7," but not ",17,".
     */
    public List<ProblemAttentionBean> getAttentionList(int targetId, int buildingId) {
        List<ProblemAttentionBean> problemAttentionBeanList = new ArrayList<>();

        Cursor cursor = null;
        try{
            db.beginTransaction();
            String sql = "select * from Wygl_attention_problem where targetId = " + targetId;
            cursor = db.rawQuery(sql, null);
            if(cursor != null) {
                List<ProblemAttentionBean> list = ConvertHelper.cursor2VOList1(cursor, ProblemAttentionBean.class);
                problemAttentionBeanList.addAll(list);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }

        //根据楼栋id判断是否有注意事宜
        List<ProblemAttentionBean> returnBeanList = new ArrayList<>();
        // A null or empty positionIdsStr is treated as "", whose single empty element is skipped,
        // so such an item is never returned.
        for (ProblemAttentionBean bean : problemAttentionBeanList) {
            String idstr = TextUtils.isEmpty(bean.positionIdsStr)?"":bean.positionIdsStr;

            String[] idArr = idstr.split(",");
            for (int j = 0; j < idArr.length; j++) {
                String str = idArr[j];
                if (TextUtils.isEmpty(str)) continue;
                if (str.equals("" + buildingId))
                {
                    returnBeanList.add(bean);
                    break;
                }
            }

        }


        return returnBeanList;
    }

    /**
     * Returns the batch's targets for the delivery type of the given room; if the room is missing,
     * reading its deilverType throws, the exception is caught and the list comes back empty.
     */
    public List<CheckProblemTargetBean> getTargetListByBatchId(int batchId, int roomId) {
        List<CheckProblemTargetBean> beanList = new ArrayList<>();

        Cursor cursor = null;
        try{
            db.beginTransaction();
            // Nested transaction, as in getTarget; the room lookup is committed together with this
            // read.
            RoomBean roomBean = getRoomById(roomId);
            String sql = "select * from Wygl_target where batchId = " + batchId + " and deilverType = " + roomBean.deilverType;
            cursor = db.rawQuery(sql, null);
            if(cursor != null) {
                List<CheckProblemTargetBean> list = ConvertHelper.cursor2VOList1(cursor, CheckProblemTargetBean.class);
                beanList.addAll(list);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }

        return beanList;
    }

    /**
     * Inserts one problem and, when the app is in random-check mode, flags its house with isRandom
     * = 1 in the same transaction, so the flag is only set if the commit succeeds.
     */
    public boolean saveProblem(CheckProblemBean problemBean) {
        try{
            db.beginTransaction();

            ContentValues cv = Utils.Reflect1(problemBean);
            db.insert("Wygl_problem_detail", null, cv);

            //标记是否为随机抽检房间
            if(LocalManager.getInstance().getIsRandomCheck()){
                String sql = "update Wygl_house set isRandom = 1 where houseId = " + problemBean.houseId;
                db.execSQL(sql);
            }

            db.setTransactionSuccessful();
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Appends problems in one transaction; nothing is deleted first, unlike the batch-scoped save
     * methods.
     */
    public boolean saveProblemList(List<CheckProblemBean> problemList) {
        try{
            db.beginTransaction();

            for(CheckProblemBean problemBean : problemList){
                ContentValues cv = Utils.Reflect1(problemBean);
                db.insert("Wygl_problem_detail", null, cv);
            }

            db.setTransactionSuccessful();
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Appends process rows for problems; the counters below and the mend queries read them by
     * batchId and checkresultId.
     */
    public boolean saveProcessList(List<CheckProblemProgressBean> list) {
        try{
            db.beginTransaction();

            for(CheckProblemProgressBean bean : list){
                ContentValues cv = Utils.Reflect1(bean);
                db.insert("Wygl_check_house_problem_process", null, cv);
            }

            db.setTransactionSuccessful();

            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Appends per-room problem info rows, which getRoomInfoByHouseId reads by houseId and
     * deleteProblemDetailInfo removes by batch.
     */
    public boolean saveProblemInfoList(List<RoomProblemBean> list) {
        try{
            db.beginTransaction();

            for(RoomProblemBean bean : list){
                ContentValues cv = Utils.Reflect1(bean);
                db.insert("Wygl_check_house_room_info", null, cv);
            }

            db.setTransactionSuccessful();

            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Counts problem rows flagged isNewAdd = 1; a batchId of -1 counts them across all batches,
     * any other value limits the count to that batch.
     */
    public int getLocalProblemCount(int batchId) {
        int count = 0;
        Cursor cursor = null;
        try{
            db.beginTransaction();
            String sql = "select count(*) from Wygl_problem_detail where " + (" isNewAdd = 1");
            if(batchId != -1) sql += " and batchId = ?";
            // The argument array must match the placeholders, so it is null exactly when no
            // "batchId = ?" was appended.
            cursor = db.rawQuery(sql, batchId != -1 ? new String[]{String.valueOf(batchId)} : null);
            if(cursor != null) {
                // count(*) always returns one row, so moveToNext() lands on it and column 0 holds
                // the count.
                cursor.moveToNext();
                count = cursor.getInt(0);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }

        return count;
    }

    /**
     * The same rule as getLocalProblemCount, for process rows: -1 means every batch.
     */
    public int getLocalProblemProcessCount(int batchId) {
        int count = 0;

        Cursor cursor = null;
        try{
            db.beginTransaction();

            String sql = "select count(*) from Wygl_check_house_problem_process where isNewAdd = 1";
            if(batchId != -1) sql += " and batchId = ?";

            cursor = db.rawQuery(sql, batchId != -1 ? new String[]{String.valueOf(batchId)} : null);
            if(cursor != null) {
                cursor.moveToNext();
                count = cursor.getInt(0);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }

        return count;
    }

    /**
     * Returns the batch's problems flagged isNewAdd = 1; unlike the counter, -1 gets no special
     * meaning here.
     */
    public List<CheckProblemBean> getLocalNewProblemList(int batchId) {
        List<CheckProblemBean> list = new ArrayList<>();

        Cursor cursor = null;
        try{
            db.beginTransaction();
            String sql = "select * from Wygl_problem_detail where batchId = " + batchId + " and isNewAdd = 1";
            cursor = db.rawQuery(sql, null);
            if(cursor != null) {
                List<CheckProblemBean> roomBeanList = ConvertHelper.cursor2VOList1(cursor, CheckProblemBean.class);
                list.addAll(roomBeanList);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }

        return list;
    }

    /**
     * Returns the problems of the given check stage that carry stateType 2, the marker written by
     * saveLocalMendProblemList; a non-empty houseFullName narrows them with a substring match.
     */
    public List<CheckProblemBean> getLocalMendProblemList(String houseFullName, int recheckType) {
        List<CheckProblemBean> list = new ArrayList<>();

        Cursor cursor = null;
        try{
            db.beginTransaction();
            String sql = "select * from Wygl_problem_detail where checkStage = " + recheckType + " and stateType = 2";
            String[] args = null;
            // The name is bound as "%name%", so "3-101" matches any full name that contains it; a
            // % or _ typed into the name also acts as a LIKE wildcard.
            if(!TextUtils.isEmpty(houseFullName)) {
                sql += " and houseFullName like ?";
                args = new String[]{"%" + houseFullName + "%"};
            }
            cursor = db.rawQuery(sql, args);
            if(cursor != null) {
                List<CheckProblemBean> roomBeanList = ConvertHelper.cursor2VOList1(cursor, CheckProblemBean.class);
                list.addAll(roomBeanList);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }
        return list;
    }

    /**
     * Like getLocalProblemProcessCount but always limited to the given batch; -1 is not treated as
     * "all".
     */
    public int getLocalAlreadyMendProcessCount(int batchId) {
        int count = 0;

        Cursor cursor = null;
        try{
            db.beginTransaction();
            String sql = "select count(*) from Wygl_check_house_problem_process where batchId = " + batchId + " and " +
                    " isNewAdd = 1";
            cursor = db.rawQuery(sql, null);
            if(cursor != null) {
                cursor.moveToNext();
                count = cursor.getInt(0);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }
        return count;
    }

    /**
     * stateType is compared with the checkStage column, and only rows of the given batch are
     * returned.
     */
    public List<CheckProblemBean> getLocalMendUserProblemList(int stateType, int batchId) {
        List<CheckProblemBean> list = new ArrayList<>();

        Cursor cursor = null;
        try{
            db.beginTransaction();
            String sql = "select * from Wygl_problem_detail where checkStage = " + stateType + " and batchId = " + batchId;
            cursor = db.rawQuery(sql, null);
            if(cursor != null) {
                List<CheckProblemBean> roomBeanList = ConvertHelper.cursor2VOList1(cursor, CheckProblemBean.class);
                list.addAll(roomBeanList);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }
        return list;
    }

    /**
     * Counts local (isNewAdd = 1) process rows whose problem, joined through checkresultId,
     * belongs to the given stage and carries stateType 2, i.e. processes recorded against the mend
     * list that saveLocalMendProblemList stores.
     */
    public int loadMendProcessCount(int recheckType) {
        int count = 0;

        Cursor cursor = null;
        try{

            // The trailing semicolon inside the SQL text is accepted by rawQuery, as it ends the
            // only statement.
            String sql = "select count(*) from Wygl_check_house_problem_process a join Wygl_problem_detail b on a.[checkresultId] = b.[id]" +
                    " where b.[checkStage] = " + recheckType + " and b.[stateType] = 2 and a.[isNewAdd] = 1;";
            db.beginTransaction();
            cursor = db.rawQuery(sql, null);
            if(cursor != null) {
                cursor.moveToNext();
                count = cursor.getInt(0);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }

        return count;
    }

    /**
     * Returns the same rows that loadMendProcessCount counts; select * brings back the columns of
     * both joined tables, which are then mapped to CheckProblemProgressBean.
     */
    public List<CheckProblemProgressBean> getLocalMendProcessList(int recheckType) {
        List<CheckProblemProgressBean> list = new ArrayList<>();
        Cursor cursor = null;
        try{
            db.beginTransaction();
            // The problem detail side is matched on b.[id], so each process row appears once per
            // matching problem.
            String sql = "select * from Wygl_check_house_problem_process a join Wygl_problem_detail b on a.[checkresultId] = b.[id]" +
                    " where b.[checkStage] = " + recheckType + " and b.[stateType] = 2 and a.[isNewAdd] = 1";
            cursor = db.rawQuery(sql, null);
            if(cursor != null) {
                List<CheckProblemProgressBean> roomBeanList = ConvertHelper.cursor2VOList1(cursor, CheckProblemProgressBean.class);
                list.addAll(roomBeanList);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }
        return list;
    }

    /**
     * Deletes the given problems and their process rows in one transaction; processes go first,
     * found through checkresultId, then the problems themselves by id.
     */
    public boolean deleteLocalMendInfo(List<CheckProblemBean> beanList) {
        try{
            db.beginTransaction();

            // Builds "id1,id2,..." from the beans' ids and strips the trailing comma; both deletes
            // reuse the same list.
            StringBuffer idBuffer = new StringBuffer();
            for (CheckProblemBean mendInfoBean : beanList){
                idBuffer.append(mendInfoBean.id);
                idBuffer.append(",");
            }
            if(idBuffer.length() > 0) idBuffer.delete(idBuffer.length() - 1, idBuffer.length());

            String sql = "delete from Wygl_check_house_problem_process where checkresultId in (" + idBuffer.toString() +")";
            db.execSQL(sql);

            sql = "delete from Wygl_problem_detail where id in (" + idBuffer.toString() +")";
            db.execSQL(sql);

            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }

    /**
     * Clears a batch's problems, process rows and images together; buildings, rooms and targets
     * are left in place.
     */
    public boolean deleteLocalMendUserInfo(int batchId) {
        try{
            db.beginTransaction();

            String sql = "delete from Wygl_problem_detail where batchId = " + batchId;
            db.execSQL(sql);

            sql = "delete from Wygl_check_house_problem_process where batchId = " + batchId;
            db.execSQL(sql);

            sql = "delete from Wygl_house_image where batchId = " + batchId;
            db.execSQL(sql);

            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }

    /**
     * Replaces the whole mend list of a check stage: the stage's stateType 2 rows are deleted,
     * then each bean is inserted with stateType forced to 2, so the reads above can find them.
     */
    public boolean saveLocalMendProblemList(List<CheckProblemBean> problemList, int recheckType) {
        try{
            db.beginTransaction();

            String sql = "delete from Wygl_problem_detail where checkStage = " + recheckType + " and stateType = 2";
            db.execSQL(sql);

            for(CheckProblemBean problemBean : problemList){
                // This sets the field on the caller's bean objects themselves, so they carry
                // stateType 2 after the call as well.
                problemBean.stateType = 2;
                ContentValues cv = Utils.Reflect1(problemBean);
                db.insert("Wygl_problem_detail", null, cv);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }

    /**
     * Returns the batch's process rows flagged isNewAdd = 1.
     */
    public List<CheckProblemProgressBean> getLocalProblemProcessList(int batchId) {
        List<CheckProblemProgressBean> list = new ArrayList<>();

        Cursor cursor = null;
        try{
            db.beginTransaction();
            String sql = "select * from Wygl_check_house_problem_process where batchId = " + batchId + " and " +
                    " isNewAdd = 1";
            cursor = db.rawQuery(sql, null);
            if(cursor != null) {
                List<CheckProblemProgressBean> roomBeanList = ConvertHelper.cursor2VOList1(cursor, CheckProblemProgressBean.class);
                list.addAll(roomBeanList);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }

        return list;
    }

    /**
     * Returns the batch's problems, limited to one house when houseId is non-null.
     */
    public List<CheckProblemBean> getLocalHouseProblemList(int batchId, Integer houseId) {
        List<CheckProblemBean> list = new ArrayList<>();

        Cursor cursor = null;
        try{
            db.beginTransaction();
            String sql;
            // houseId is an Integer, so null chooses the whole-batch query rather than producing
            // "houseId = null".
            if(houseId != null)
                sql = "select * from Wygl_problem_detail where batchId = " + batchId + " and houseId = " + houseId;
            else
                sql = "select * from Wygl_problem_detail where batchId = " + batchId;

            cursor = db.rawQuery(sql, null);
            if(cursor != null) {
                List<CheckProblemBean> roomBeanList = ConvertHelper.cursor2VOList1(cursor, CheckProblemBean.class);
                list.addAll(roomBeanList);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }

        return list;
    }

    /**
     * Returns the batch's problems with optional filters: one house, a substring of the full name,
     * an exact source, and problemState2 when problemState is above 0; zero or negative skips that
     * filter.
     */
    public List<CheckProblemBean> getLocalHouseProblemListByParam(int batchId, Integer houseId, String houseFullName,
                                                                  String source, int problemState) {
        List<CheckProblemBean> list = new ArrayList<>();

        Cursor cursor = null;
        try{
            db.beginTransaction();
            String sql;
            if(houseId != null)
                sql = "select * from Wygl_problem_detail where batchId = " + batchId + " and houseId = " + houseId;
            else
                sql = "select * from Wygl_problem_detail where batchId = " + batchId;

            // Only the text filters are bound; their order in args follows the order in which
            // their placeholders are appended.
            List<String> args = new ArrayList<>();

            if(!TextUtils.isEmpty(houseFullName)) {
                sql += " and houseFullName like ?";
                args.add("%" + houseFullName + "%");
            }

            if(!TextUtils.isEmpty(source)) {
                sql += " and source = ?";
                args.add(source);
            }

            // problemState2 is written by updateProblemStatus as 20 for any problemState below 4,
            // so passing 20 here selects all of those.
            if(problemState > 0)
             sql += " and problemState2 = "+problemState;

            LogUtil.d("sql = " + sql);

            cursor = db.rawQuery(sql, args.toArray(new String[0]));
            if(cursor != null) {
                List<CheckProblemBean> roomBeanList = ConvertHelper.cursor2VOList1(cursor, CheckProblemBean.class);
                list.addAll(roomBeanList);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }

        return list;
    }

    /**
     * Returns every process row recorded against one problem, matched by checkresultId.
     */
    public List<CheckProblemProgressBean> getProblemProcess(int resultId) {
        List<CheckProblemProgressBean> progressUserList = new ArrayList<>();

        Cursor cursor = null;
        try{
            db.beginTransaction();
            String sql = "select * from Wygl_check_house_problem_process where checkresultId = " + resultId ;
            cursor = db.rawQuery(sql, null);
            if(cursor != null) {
                List<CheckProblemProgressBean> list = ConvertHelper.cursor2VOList1(cursor, CheckProblemProgressBean.class);
                if(list != null) progressUserList.addAll(list);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }
        return progressUserList;
    }

    /**
     * Returns the houseId of every room in the batch, in the order the query returns them; empty
     * when there are none or the query fails.
     */
    public List<Integer> getHouseIdsByBatchId(int batchId) {
        List<RoomBean> roomBeanList = new ArrayList<>();
        Cursor cursor = null;
        try{
            db.beginTransaction();
            String sql = "select * from Wygl_house where batchID = " + batchId;
            cursor = db.rawQuery(sql, null);
            if(cursor != null) {
                List<RoomBean> list = ConvertHelper.cursor2VOList1(cursor, RoomBean.class);
                roomBeanList.addAll(list);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }

        // The ids are taken from the mapped rows after the transaction, so the cursor is already
        // closed here.
        List<Integer> houseIdList = new ArrayList<>();
        for (RoomBean bean : roomBeanList){
            houseIdList.add(bean.houseId);
        }
        LogUtil.d(roomBeanList.toString());
        LogUtil.d(houseIdList.toString());
        return houseIdList;
    }

    /**
     * Clears a batch's process rows, room info and problems in one transaction, using bound
     * arguments.
     */
    public boolean deleteProblemDetailInfo(int batchId) {
        try{
            db.beginTransaction();

            //问题流程
            String sql = "delete from Wygl_check_house_problem_process where batchId = ?";
            db.execSQL(sql, new Integer[]{batchId});

            //问题信息
            sql = "delete from Wygl_check_house_room_info where batchId = ?";
            db.execSQL(sql, new Integer[]{batchId});

            //问题
            sql = "delete from Wygl_problem_detail where batchId = ?";
            db.execSQL(sql, new Integer[]{batchId});

            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }

    /**
     * Deletes a batch's process rows, room info and problems. A non-empty procesList limits the
     * process delete to those process ids, and a non-empty fileImageList limits the other two
     * deletes, with its values used as houseIds. An empty list removes that table's whole batch.
     * With procesList [4, 8] the first delete ends in "and id in (4,8)".
     */
    public boolean deleteProblemDetailInfo(int batchId, List<Long> fileImageList, List<Long> procesList) {
        try{
            //Wygl_check_house_problem_process - 问题流程
            StringBuffer procesBuffer = new StringBuffer();

            // Both lists are joined before the transaction starts; a null list throws inside try
            // and the method returns false.
            for (Long id : procesList){
                procesBuffer.append(id);
                procesBuffer.append(",");
            }
            if(procesBuffer.length() > 0) procesBuffer.delete(procesBuffer.length() - 1, procesBuffer.length());

            StringBuffer imageBuffer = new StringBuffer();
            for (Long id : fileImageList){
                imageBuffer.append(id);
                imageBuffer.append(",");
            }
            if(imageBuffer.length() > 0) imageBuffer.delete(imageBuffer.length() - 1, imageBuffer.length());

            db.beginTransaction();


            // The process delete looks only at procesList and the next two only at fileImageList,
            // so the two lists are independent.
            String sql = "delete from Wygl_check_house_problem_process where batchId = " + batchId;
            if(!procesList.isEmpty()){
                sql = sql + " and id in (" + procesBuffer.toString() +")";
            }
            db.execSQL(sql);

            // fileImageList is matched against the houseId column in both this delete and the
            // next.
            sql = "delete from Wygl_check_house_room_info where batchId = " + batchId;
            if(!fileImageList.isEmpty()){
                sql = sql + " and houseId in (" + imageBuffer.toString() +")";
            }
            db.execSQL(sql);

            sql = "delete from Wygl_problem_detail where batchId = " + batchId;
            if(!fileImageList.isEmpty()){
                sql = sql + " and houseId in (" + imageBuffer.toString() +")";
            }
            db.execSQL(sql);

            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }

    /**
     * Removes every problem row of a batch, and nothing else.
     */
    public boolean deleteLocalProblem(int batchId) {
        try{
            db.beginTransaction();


            String sql = "delete from Wygl_problem_detail where batchId = " + batchId;
            db.execSQL(sql);

            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }

    /**
     * Removes every process row of a batch, and nothing else.
     */
    public boolean deleteLocalProcess(int batchId) {

        try{
            db.beginTransaction();

            String sql = "delete from Wygl_check_house_problem_process where batchId = " + batchId;
            db.execSQL(sql);

            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }

    /**
     * Returns the first room row with this houseId, or null when there is none or the query fails.
     */
    public RoomBean getRoomById(int houseId) {
        RoomBean bean = null;
        Cursor cursor = null;
        try{
            db.beginTransaction();
            String sql = "select * from Wygl_house where houseId = " + houseId;
            cursor = db.rawQuery(sql, null);
            if(cursor != null) {
                List<RoomBean> list = ConvertHelper.cursor2VOList1(cursor, RoomBean.class);
                // Closed early because the mapping is finished; the finally block closes it again.
                cursor.close();
                if(list != null && !list.isEmpty()) bean = list.get(0);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }

        return bean;
    }

    /**
     * Loads one problem and prepares it for display: the creator is copied into the checker
     * fields, and checkFileUrls is split into a fileList of FileResultBean. Returns null when no
     * row matches.
     */
    public CheckProblemBean getProblemById(int id) {
        CheckProblemBean problemBean = null;
        Cursor cursor = null;
        try{
            db.beginTransaction();
            String sql = "select * from Wygl_problem_detail where id = " + id;
            cursor = db.rawQuery(sql, null);
            if(cursor != null) {
                List<CheckProblemBean> list = ConvertHelper.cursor2VOList1(cursor, CheckProblemBean.class);
                cursor.close();
                if(list != null && !list.isEmpty()) {
                    problemBean = list.get(0);

                    // The checker fields are overwritten from the creator fields, whatever they
                    // held in the stored row.
                    problemBean.checkUserid = problemBean.createUserid;
                    problemBean.checkUsername = problemBean.createUsername;
                    if(!TextUtils.isEmpty(problemBean.checkFileUrls)){
                        // URLs are separated by "§"; "a.jpg§b.jpg" gives two beans with only
                        // fileUrl set, and empty pieces are skipped. When checkFileUrls is empty,
                        // fileList keeps whatever the mapping gave it.
                        String[] urlArr = problemBean.checkFileUrls.split("§");
                        problemBean.fileList = new ArrayList<>();
                        for (String url : urlArr){
                            if(TextUtils.isEmpty(url)) continue;
                            FileResultBean bean = new FileResultBean();
                            bean.fileUrl = url;
                            problemBean.fileList.add(bean);
                        }
                    }
                }
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }

        return problemBean;
    }

    /**
     * Returns the image rows whose fileId is in ids, mapped as FileResultBean rather than
     * FileImageBean.
     */
    public List<FileResultBean> getLocalImageByFileIds(List<Integer> ids) {
        List<FileResultBean> list = new ArrayList<>();

        // A null or empty list returns at once, before any transaction, so an empty IN list is
        // never built.
        if(ids == null) return list;
        if(ids.isEmpty()) return list;

        Cursor cursor = null;
        try{
            db.beginTransaction();

            StringBuffer idBuffer = new StringBuffer();
            for(Integer id : ids){
                idBuffer.append(id);
                idBuffer.append(",");
            }
            if(idBuffer.length() > 0) idBuffer.delete(idBuffer.length() - 1, idBuffer.length());

            String sql = "select * from Wygl_house_image where fileId in (" + idBuffer.toString() +")";
            cursor = db.rawQuery(sql, null);
            if(cursor != null) {
                List<FileResultBean> resultBeanList = ConvertHelper.cursor2VOList1(cursor, FileResultBean.class);
                if(resultBeanList != null) list.addAll(resultBeanList);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }
        return list;
    }

    /**
     * Returns the first image row with this fileId, or null.
     */
    public FileImageBean getLocalImageByFileId(long fileId) {
        FileImageBean bean = null;
        Cursor cursor = null;
        try{
            db.beginTransaction();

            String sql = "select * from Wygl_house_image where fileId = " + fileId;
            cursor = db.rawQuery(sql, null);
            if(cursor != null) {
                List<FileImageBean> list = ConvertHelper.cursor2VOList1(cursor, FileImageBean.class);
                if(list != null && !list.isEmpty()) bean = list.get(0);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }
        return bean;
    }

    /**
     * Returns all per-room problem info rows of a house, across every batch.
     */
    public List<RoomProblemBean> getRoomInfoByHouseId(int houseId) {
        List<RoomProblemBean> list = new ArrayList<>();
        Cursor cursor = null;
        try{
            db.beginTransaction();
            String sql = "select * from Wygl_check_house_room_info where houseId = " + houseId;
            cursor = db.rawQuery(sql, null);
            if(cursor != null) {
                List<RoomProblemBean> beanList = ConvertHelper.cursor2VOList1(cursor, RoomProblemBean.class);
                if(beanList != null) list.addAll(beanList);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }
        return list;
    }

    /**
     * Appends one process row in its own transaction; false only when an exception is thrown.
     */
    public Boolean saveProblemOfflineProcess(CheckProblemProgressBean bean) {
        try{
            db.beginTransaction();

            ContentValues cv = Utils.Reflect1(bean);
            db.insert("Wygl_check_house_problem_process", null, cv);

            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }

    /**
     * List form of the method above: all rows are inserted in one transaction, so a thrown
     * exception rolls back the whole list.
     */
    public Boolean saveProblemOfflineProcess(List<CheckProblemProgressBean> list) {
        try{
            db.beginTransaction();

            for (CheckProblemProgressBean bean : list){
                ContentValues cv = Utils.Reflect1(bean);
                db.insert("Wygl_check_house_problem_process", null, cv);
            }

            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }

    /**
     * Updates one problem's state. problemState2 becomes 20 for any state below 4 and equals
     * problemState otherwise; source is rewritten only for state 2 with checkType 2 or 3;
     * randomCheckResult is written only when non-zero; isRandom also flags the house. For example
     * problemState 2 with checkType 3 stores problemState2 = 20 and the random-check return label
     * as source.
     */
    public boolean updateProblemStatus(int id, int problemState, int randomCheckResult, int checkType, int houseId, boolean isRandom) {
        String sourceName = "";
        // Any other state, or state 2 with another checkType, leaves sourceName empty, and the
        // source column is then not touched.
        if(problemState == 2){
            sourceName = checkType == 2 ? "销项退回"
                    : (checkType == 3 ? "抽检退回" : "");
        }
        try{
            db.beginTransaction();

            // The state name comes from CheckProblemType and is placed inside single quotes, so it
            // must not itself contain a quote.
            String sql = "update Wygl_problem_detail set problemState = " + problemState +
                    ", problemStateName = '"+ CheckProblemType.parseTypeNameByProblemState(problemState) +"' " +
                    ", problemState2 = " + (problemState < 4 ? 20 : problemState) +
                    (TextUtils.isEmpty(sourceName) ? "" : ", source = '"+sourceName+"'") +
                    (randomCheckResult == 0 ? "" : ", randomCheckResult = "+randomCheckResult) + " " +
                    "where id = " + id;

            LogUtil.d("updateProblemStatus sql = " + sql);

            db.execSQL(sql);

            // Done in the same transaction as the problem update, so the house flag and the state
            // change commit together.
            if(isRandom){
                sql = "update Wygl_house set isRandom = 1 where houseId = " + houseId;
                LogUtil.d("sql --->" + sql);

                db.execSQL(sql);
            }

            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }

    /**
     * Saves a single batch under tableId as its parentId; only the stored row with that parentId
     * and the same id is replaced, and sibling batches stay.
     */
    public boolean saveBatch(int tableId, BatchBean batchBean) {
        List<BatchBean> batchBeanList = new ArrayList<>();
        batchBeanList.add(batchBean);

        // batchBean.id is passed as the batchId filter, so it should not be -1, which would clear
        // every child of tableId.
        return saveBatchList(tableId, batchBeanList, batchBean.id);
    }

    /**
     * Deletes only the batch row itself; rows in the other tables that carry this batchId stay.
     */
    public boolean deleteBatchById(int batchId) {
        try{
            db.beginTransaction();

            String sql = "delete from Wygl_batch where id = " + batchId;
            db.execSQL(sql);

            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Counts the batch itself plus its direct children, e.g. a batch with two child rows gives 3,
     * and 0 when the batch is absent.
     */
    public int getBatchCountByParentBatchId(int batchId) {
        int count = 0;
        Cursor cursor = null;
        try{
            db.beginTransaction();
            String sql = "select count(*) from Wygl_batch where parentId = " + batchId + " or id = " + batchId;
            cursor = db.rawQuery(sql, null);
            if(cursor != null) {
                cursor.moveToNext();
                count = cursor.getInt(0);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }
        return count;
    }

    /**
     * Replaces batches under parentId: with batchId -1 every child of parentId is deleted first,
     * otherwise only the child with that id, then the whole list is inserted.
     */
    public boolean saveBatchList(int parentId, List<BatchBean> batchBeanList, int batchId) {
        try{
            db.beginTransaction();

            String sql = "delete from Wygl_batch where parentId = " + parentId ;
            if(batchId != -1) sql += " and id = " + batchId;

            db.execSQL(sql);

            for (BatchBean bean : batchBeanList){
                ContentValues cv = Utils.Reflect1(bean);
                db.insert("Wygl_batch", null, cv);
            }

            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Returns the direct children of parentId; deeper levels are not followed.
     */
    public List<BatchBean> getBatchList(int parentId) {
        List<BatchBean> batchBeanList = new ArrayList<>();
        Cursor cursor = null;
        try{
            db.beginTransaction();
            String sql = "select * from Wygl_batch where parentId = " + parentId;
            cursor = db.rawQuery(sql, null);
            if(cursor != null) {
                List<BatchBean> list = ConvertHelper.cursor2VOList1(cursor, BatchBean.class);
                if(list != null) batchBeanList.addAll(list);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }
        return batchBeanList;
    }

    /**
     * Marks a room's inspection done with the given time, state and isNewAdd flag; the time is
     * bound, the integers are written into the SQL text.
     */
    public Boolean completeCheckHouse(int houseId, String checkTime, int isNewAdd, int checkState) {
        try{
            db.beginTransaction();
            // isNewAdd = 1 is what getLocalCompleteHouseCount and getLocalCompleteHouse look for.
            String sql = "update Wygl_house set checkTime = ? , checkState = " + checkState +
                    " , isNewAdd = " + isNewAdd + " where houseId = " + houseId;
            db.execSQL(sql, new Object[]{checkTime});

            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }

    /**
     * Records a handover with time and file path and sets takeHouseState to 2; both strings are
     * bound.
     */
    public Boolean completeReceiveHouse(int houseId, String time, String filePath) {
        try{
            db.beginTransaction();
            String sql = "update Wygl_house set receiveTime = ? , takeHouseState = 2 " +
                    ", receiveFilePath = ? where houseId = " + houseId;
            db.execSQL(sql, new Object[]{time, filePath});

            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }

    /**
     * Full handover update: meter readings, memo, chosen state and the optional peak and valley
     * readings.
     */
    public Boolean completeReceiveHouse(int houseId, String time, String filePath, double electricNumber, double waterNumber, double gasNumber, String memo, int takeHouseState, Double peakElectricMeterNum, Double valleyElectricMeterNum) {
        try{
            db.beginTransaction();
            // Numbers are written as Java's text form of a double; a null peak or valley reading
            // becomes the word null in the SQL, which stores SQL NULL.
            String sql = "update Wygl_house set receiveTime = ? , takeHouseState = "+takeHouseState
                    + " , receiveFilePath = ?, electricMeterNum = " + electricNumber
                    + ", waterMeterNum = " + waterNumber
                    + ", naturalGasNum = " + gasNumber
                    + ", takehouseMemo = ?"
                    + ", peakElectricMeterNum = " + peakElectricMeterNum
                    + ", valleyElectricMeterNum = " + valleyElectricMeterNum
                    + " where houseId = " + houseId;
            LogUtil.d("sql = "+sql);
            // 备注为用户输入，以参数绑定
            db.execSQL(sql, new Object[]{time, filePath, memo});

            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }

    /**
     * Counts rooms flagged isNewAdd = 1, over all batches when batchId is -1.
     */
    public int getLocalCompleteHouseCount(int batchId) {
        int count = 0;
        Cursor cursor = null;
        try{
            db.beginTransaction();
            String sql = "select count(*) from Wygl_house where " + (" isNewAdd = 1");
            if(batchId != -1) sql += " and batchId = ?";
            cursor = db.rawQuery(sql, batchId != -1 ? new String[]{String.valueOf(batchId)} : null);
            if(cursor != null) {
                cursor.moveToNext();
                count = cursor.getInt(0);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }
        return count;
    }

    /**
     * Counts rooms with a non-empty receiveTime; a NULL receiveTime makes the comparison unknown,
     * so such rooms are not counted. -1 means all batches.
     */
    public int getLocalReceiveHouseCount(int batchId) {
        int count = 0;

        Cursor cursor = null;
        try{
            db.beginTransaction();

            // completeReceiveHouse writes receiveTime, so this picks out the rooms handed over
            // locally.
            String sql = "select count(*) from Wygl_house where " + ("receiveTime != '' ");
            if(batchId != -1) sql += " and batchId = ?";
            LogUtil.d("sql = " + sql);
            cursor = db.rawQuery(sql, batchId != -1 ? new String[]{String.valueOf(batchId)} : null);
            if(cursor != null) {
                cursor.moveToNext();
                count = cursor.getInt(0);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }
        return count;
    }

    /**
     * Returns the batch's rooms flagged isNewAdd = 1; -1 is not special here.
     */
    public List<RoomBean> getLocalCompleteHouse(int batchId) {
        List<RoomBean> completeHouseList = new ArrayList<>();
        Cursor cursor = null;
        try{
            db.beginTransaction();
            String sql = "select * from Wygl_house where batchID = " + batchId + " and isNewAdd = 1";
            cursor = db.rawQuery(sql, null);
            if(cursor != null) {
                List<RoomBean> list = ConvertHelper.cursor2VOList1(cursor, RoomBean.class);
                completeHouseList.addAll(list);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }

        return completeHouseList;
    }

    /**
     * Returns the batch's rooms with a non-empty receiveTime, by the same rule as
     * getLocalReceiveHouseCount.
     */
    public List<RoomBean> getLocalReceiveHouse(int batchId) {
        List<RoomBean> completeHouseList = new ArrayList<>();
        Cursor cursor = null;
        try{
            db.beginTransaction();
            String sql = "select * from Wygl_house where batchID = " + batchId + " and receiveTime != ''";
            cursor = db.rawQuery(sql, null);
            if(cursor != null) {
                List<RoomBean> list = ConvertHelper.cursor2VOList1(cursor, RoomBean.class);
                completeHouseList.addAll(list);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }

        return completeHouseList;
    }

    /**
     * Returns the customer fields of the matching room; the bean is never null, and its fields
     * stay unset when no row matches.
     */
    public CustomInfoBean getCustomInfo(int houseId, int batchId) {
        CustomInfoBean infoBean;
        List<RoomBean> roomBeanList = new ArrayList<>();

        Cursor cursor = null;
        try{
            db.beginTransaction();
            String sql = "select * from Wygl_house where batchID = " + batchId + " and houseId = " + houseId;
            cursor = db.rawQuery(sql, null);
            if(cursor != null) {
                List<RoomBean> list = ConvertHelper.cursor2VOList1(cursor, RoomBean.class);
                roomBeanList.addAll(list);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }

        // Only the first row is used if several match the batch and house.
        infoBean = new CustomInfoBean();
        if(!roomBeanList.isEmpty()){
            infoBean.customerId = roomBeanList.get(0).customId;
            infoBean.customerName = roomBeanList.get(0).customerName;
            infoBean.customerPhone = roomBeanList.get(0).customerPhone;
        }

        return infoBean;
    }

    /**
     * Toggles a room's visit mark, but only when the house has no problem whose taskStateId is
     * other than 4. If any such problem exists, nothing changes and false is returned; a missing
     * room also changes nothing but returns true. tableId is not used.
     */
    public Boolean updateVisitTime(int batchId, int tableId, int houseId) {
        boolean success = true;
        List<RoomBean> roomBeanList = new ArrayList<>();

        Cursor cursor = null;
        try{
            db.beginTransaction();

            String sql = "select * from Wygl_house where batchID =? and houseId =? ";
            LogUtil.d("sql = " + sql);
            cursor = db.rawQuery(sql, new String[]{String.valueOf(batchId), String.valueOf(houseId)});
            if(cursor != null) {
                List<RoomBean> list = ConvertHelper.cursor2VOList1(cursor, RoomBean.class);
                roomBeanList.addAll(list);
            }

            // Nothing past this point runs when the room is absent.
            if(!roomBeanList.isEmpty()){
                LogUtil.d("house = " + roomBeanList.toString());
                RoomBean bean = roomBeanList.get(0);

                    // Problems with a NULL taskStateId make the != test unknown, so they are not
                    // counted as undone.
                    sql = "select count(*) from Wygl_problem_detail where batchId = ? and houseId = ? and taskStateId != 4";
                    // The first cursor is closed before the variable is reused; the finally block
                    // closes only the last one.
                    if(cursor != null) cursor.close();
                    cursor = db.rawQuery(sql, new String[]{String.valueOf(batchId), String.valueOf(bean.houseId)});
                    int undoneCount = 0;
                    if(cursor != null) {
                        cursor.moveToNext();
                        undoneCount = cursor.getInt(0);
                    }

                    // Any undone problem blocks the toggle; the caller sees false, the same as
                    // when an exception is thrown.
                    if(undoneCount > 0){
                        success = false;
                    }else{
                        // An empty visitTime becomes the current time as yyyy-MM-dd HH:mm:ss,
                        // while a set one is cleared to an empty string, so a second call undoes
                        // the first.
                        bean.visitTime =TextUtils.isEmpty(bean.visitTime) ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) : "";
                        // isVisitUpdate flips between 0 and 1 together with the time, so rows
                        // visited once show 1 and getLocalVisitHouseList picks them up.
                        bean.isVisitUpdate = bean.isVisitUpdate == 0 ? 1 : 0;
                        sql = "update Wygl_house set visitTime = '" + bean.visitTime + "', isVisitUpdate = "+bean.isVisitUpdate+" where batchID = ? and houseId = ?";
                        LogUtil.d("sql = "+sql);
                        db.execSQL(sql, new Integer[]{batchId, houseId});
                    }
            }

            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
            success = false;
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }

        return success;
    }

    /**
     * Counts the batch's rooms whose visit mark is currently set.
     */
    public Integer getLocalVisitTimeHouseCount(int batchId) {
        int count = 0;
        Cursor cursor = null;
        try{
            db.beginTransaction();
            String sql = "select count(*) from Wygl_house where  isVisitUpdate = 1 and batchId = ?";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(batchId)});
            if(cursor != null) {
                cursor.moveToNext();
                count = cursor.getInt(0);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }
        return count;
    }

    /**
     * Returns the batch's rooms with isVisitUpdate = 1, the ones updateVisitTime has toggled on.
     */
    public List<RoomBean> getLocalVisitHouseList(int batchId) {
        List<RoomBean> list = new ArrayList<>();
        Cursor cursor = null;
        try{
            db.beginTransaction();
            String sql = "select * from Wygl_house where batchID = " + batchId + " and isVisitUpdate = 1";
            LogUtil.d("sql = " + sql);
            cursor = db.rawQuery(sql, null);
            if(cursor != null) {
                List<RoomBean> beanList = ConvertHelper.cursor2VOList1(cursor, RoomBean.class);
                list.addAll(beanList);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }
        return list;
    }

    /**
     * Climbs the report-class tree from leaves to layer 2. Leaf classes tied to buildingId (and,
     * at the detail stage, to the delivery type) give parent ids; those parents at layer 3 give
     * their own parents; the layer-2 classes found are returned in id order. An empty step leaves
     * the result empty.
     */
    public List<ReportClassBean> loadReportClassRootClass(int stateType, int buildingId, int relationHouseId) {

        List<ReportClassBean> list = new ArrayList<>();
        Cursor cursor = null;
        try{
            db.beginTransaction();

            // The LIKE pattern needs the id wrapped in commas, so positionIdsStr must start and
            // end with a comma: buildingId 7 matches ",3,7,9," but not "7,9," or ",17,".
            String sql = "select * from Wygl_check_house_report_class where positionIdsStr like '%,"+buildingId+",%' and isLeaf = 1 " +
                   " ";

            // Only the CheckTheDetails stage filters leaves by delivery type; other stages take
            // every leaf tied to the building.
            if(stateType == CheckStage.CheckTheDetails.getStage()){
                sql += " and deilverType = "+relationHouseId;
            }

            sql += " order by id asc";
            LogUtil.d("sql = "+sql);

            cursor = db.rawQuery(sql, null);
            if(cursor != null) {
                List<ReportClassBean> beanList = ConvertHelper.cursor2VOList1(cursor, ReportClassBean.class);
                list.addAll(beanList);
            }

            // A set, so that leaves sharing a parent give one id in the IN list.
            Set<Long> idSet=new HashSet<>();
            for(ReportClassBean classBean:list){
                idSet.add(classBean.parentId);
            }
            // The list is cleared and refilled at each level; what remains at the end is only the
            // top level reached.
            list.clear();
            if(idSet.size()>0){
                StringBuffer parentIdBuffer = new StringBuffer();
                for (Long id:idSet){
                    parentIdBuffer.append(id);
                    parentIdBuffer.append(",");
                }

                if(parentIdBuffer.length() > 0) parentIdBuffer.delete(parentIdBuffer.length() - 1, parentIdBuffer.length());

                // Only non-leaf parents at layer 3 are kept; a parent at any other layer is
                // dropped here.
                sql = "select * from Wygl_check_house_report_class where  isLeaf = 0 and id in (" + parentIdBuffer.toString() + ") and layerId = 3";
                sql += " order by id asc";
                if(cursor != null) cursor.close();
                cursor = db.rawQuery(sql, null);
                if(cursor != null) {
                    List<ReportClassBean> beanList = ConvertHelper.cursor2VOList1(cursor, ReportClassBean.class);
                    list.addAll(beanList);
                }
            }

            // Parent ids of the layer-3 classes, used to climb one more level.
            Set<Long> parentIdSet=new HashSet<>();
            for(ReportClassBean classBean:list){
                parentIdSet.add(classBean.parentId);
            }
            list.clear();
            if(parentIdSet.size()>0){
                StringBuffer parentIdBuffer = new StringBuffer();
                for (Long id:parentIdSet){
                    parentIdBuffer.append(id);
                    parentIdBuffer.append(",");
                }

                if(parentIdBuffer.length() > 0) parentIdBuffer.delete(parentIdBuffer.length() - 1, parentIdBuffer.length());

                // The final step keeps only non-leaf classes at layer 2, and these form the
                // returned list.
                sql = "select * from Wygl_check_house_report_class where  isLeaf = 0 and id in (" + parentIdBuffer.toString() + ") and layerId = 2";
                sql += " order by id asc";
                if(cursor != null) cursor.close();
                cursor = db.rawQuery(sql, null);
                if(cursor != null) {
                    List<ReportClassBean> beanList = ConvertHelper.cursor2VOList1(cursor, ReportClassBean.class);
                    list.addAll(beanList);
                }
            }

            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }
        return list;
    }

    /**
     * Returns the children of one node at one layer in id order; stateType and buildingId are not
     * used.
     */
    public List<ReportClassBean> loadReportClass(int stateType, Long parentId, Integer layerId, int buildingId) {
        List<ReportClassBean> list = new ArrayList<>();
        Cursor cursor = null;
        try{
            db.beginTransaction();
            // A null layerId or parentId is written as "= null", which SQL never treats as true,
            // so such a call returns an empty list.
            String sql = "select * from Wygl_check_house_report_class where layerId = " + layerId + " and parentId = " + parentId ;
            sql += " order by id asc";
            LogUtil.d("sql = "+sql);
            cursor = db.rawQuery(sql, null);
            if(cursor != null) {
                List<ReportClassBean> beanList = ConvertHelper.cursor2VOList1(cursor, ReportClassBean.class);
                list.addAll(beanList);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
            db.endTransaction();
        }
        return list;
    }

}
