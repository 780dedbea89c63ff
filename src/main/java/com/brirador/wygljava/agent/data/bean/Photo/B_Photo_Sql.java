/*
 * Reads and writes rows of the Mobile_System_Photo table through one SQLiteDatabase opened from
 * the shared DatabaseHelper when the object is built. The save methods replace a record's photo
 * set. They delete the rows for the owner and kind, then insert one row per photo with FileIndex
 * counted from 0, all in one transaction so a failed insert also undoes the delete. Lookups build
 * SQL text and return file names, and two of them go through GetByQuery, which orders rows by
 * ClientTableID and FileIndex. Failures are caught and reported as a ReturnCodeE with Code -100 or
 * as empty results, not thrown.
 */
package com.brirador.wygljava.agent.data.bean.Photo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.brirador.core.utils.LogUtil;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.DatabaseHelper;
import com.brirador.wygljava.agent.util.ConvertHelper;

import java.util.ArrayList;
import java.util.List;

public class B_Photo_Sql {
	private DatabaseHelper databaseHelper = null;
	/**
	 * Opened in the constructor and used by every method; being public, callers can reach the same
	 * connection.
	 */
	public SQLiteDatabase db = null;

	/**
	 * 构造函数
	 */
	public B_Photo_Sql(Context context) {
		databaseHelper = DatabaseHelper.getInstance(context);
		db = databaseHelper.openDatabase();
	}


	/***
	 * 统计指定类型与ClientTableID的照片数量
	 * @param fileKind 照片类型
	 * @param clientTableIDList ClientTableID列表
	 * @return 照片数量
	 */
	public int getQualityPhotoCount(int fileKind, List<Integer> clientTableIDList) {
		int count = 0;
		// The transaction is ended without being marked successful; the query only reads, so
		// nothing is lost.
		db.beginTransaction();
		Cursor cursor = null;
		try {
			StringBuffer buffer = new StringBuffer();
			// IDs are joined with commas, e.g. [3, 7] gives "3,7," and the trailing comma is cut
			// below to leave "3,7".
			for (Integer id : clientTableIDList) {
				buffer.append(id).append(",");
			}
			if (buffer.length() > 0) {
				buffer.delete(buffer.length() - 1, buffer.length());
			}
			String sql = "select count(*) from Mobile_System_Photo where FileKind = " + fileKind
					+ " and ClientTableID in(" + buffer.toString() + ") ";

			LogUtil.d("sql = " + sql);

			cursor = db.rawQuery(sql, null);
			// count(*) yields a single row, so one moveToNext is enough; count stays 0 if the
			// query throws.
			if (cursor != null && cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.endTransaction();
		}
		return count;
	}

	/**
	 * 保存照片对象
	 * 
	 * @param vo 照片对象
	 * @param saveList 照片名称列表
	 * @return 执行结果
	 */
	public ReturnCodeE Save(PhotoE vo, List<String> saveList) {
		// Code 100 means success and -100 failure, the convention every method here follows.
		ReturnCodeE rt = new ReturnCodeE(100);

		db.beginTransaction();
		try {

			// Both deletes can run: a non-zero ClientTableID and a non-empty Guid each clear their
			// own matching rows of this kind.
			if (vo.ClientTableID != 0) {
				// 先删除
				String sql = "Delete from Mobile_System_Photo where ClientTableID=? and FileKind=? ;";
				db.execSQL(sql, new Object[] { vo.ClientTableID, vo.FileKind });
			}

			if (!TextUtils.isEmpty(vo.Guid)) {
				// 先删除
				String sql = "Delete from Mobile_System_Photo where Guid=? and FileKind=? ;";
				db.execSQL(sql, new Object[] { vo.Guid, vo.FileKind });
			}

			// 拍照资料
			ContentValues values = new ContentValues();
			int photoIndex = 0;
			for (String name : saveList) {

				values.put("FileName", name);
				values.put("FileKind", vo.FileKind);
				values.put("ClientTableID", vo.ClientTableID);
				values.put("ServerTableID", vo.ServerTableID);
				values.put("Guid", vo.Guid);
				values.put("IsUpLoad", vo.IsUpLoad);
				// FileIndex follows saveList order, so three names get 0, 1, 2, which is the order
				// GetByQuery returns them in.
				values.put("FileIndex", photoIndex);
				photoIndex++;

				// insertOrThrow throws on failure, skipping setTransactionSuccessful so the
				// earlier deletes are rolled back too.
				db.insertOrThrow("Mobile_System_Photo", null, values);

			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			rt.Code = -100;
			rt.Summary = e.getMessage() + e.getStackTrace();
		} finally {
			db.endTransaction();
		}
		return rt;
	}

	/**
	 * 保存照片对象
	 * 
	 * @param vos 照片对象列表
	 * @param clientTableID 照片对象ClientId
	 * @param fileKind 照片类型，多个以逗号分隔
	 * @return 执行结果
	 */
	public ReturnCodeE Save(List<PhotoE> vos, long clientTableID, String fileKind) {
		ReturnCodeE rt = new ReturnCodeE(100);

		// 先删除
		String sql = "Delete from Mobile_System_Photo where ClientTableID=" + clientTableID + " and FileKind in ("
				+ fileKind + ");";

		db.beginTransaction();
		try {
			// 删除记录，无记录影响时也无异常抛出
			db.execSQL(sql);

			// With a null list only the delete runs, which clears the record's photos of those
			// kinds.
			if (null != vos) {
				// 拍照资料
				ContentValues values = new ContentValues();

				int photoIndex = 0;
				for (PhotoE vo : vos) {
					values.put("FileName", vo.FileName);
					values.put("FileKind", vo.FileKind);
					values.put("ClientTableID", vo.ClientTableID);
					values.put("ServerTableID", vo.ServerTableID);
					// A null PhotoType is stored as an empty string; Guid is not written by this
					// overload.
					values.put("PhotoType", vo.PhotoType == null ? "" : vo.PhotoType);
					values.put("IsUpLoad", vo.IsUpLoad);
					values.put("FileIndex", photoIndex);
					photoIndex++;
					db.insertOrThrow("Mobile_System_Photo", null, values);
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			rt.Code = -100;
			rt.Summary = e.getMessage() + e.getStackTrace();
		} finally {
			db.endTransaction();
		}
		return rt;
	}

	/**
	 * 根据查询语句查询
	 * 
	 * @param sql 除了select * from Mobile_System_Photo a where 1=1外的语句
	 * @param rt
	 * @return
	 */
	public List<PhotoE> GetByQuery(String sql, ReturnCodeE rt) {

		// The caller's fragment must begin with " and ...", e.g. " and a.ClientTableID=5 and
		// FileKind=2".
		String sSql = "select * from Mobile_System_Photo a where 1=1 " + sql + " order by  a.ClientTableID ,a.FileIndex;";

		// The rt argument is replaced by a new object, so the caller's instance never receives the
		// error; a failure shows only as an empty list.
		rt = new ReturnCodeE(100);
		Cursor cus = null;
		try {
			cus = db.rawQuery(sSql, null);
			Log.d("exeSQL", sSql);
		} catch (Exception ex) {
			rt.Code = -100;
			rt.Summary = ex.getMessage() + ex.getStackTrace().toString();
			Log.e("exeSQL", sSql + "\n" + ex.getMessage() + "\n" + ex.getStackTrace().toString());
		}

		// 在异常情况下返回对象为空
		List<PhotoE> vos = new ArrayList<>();
		// The cursor is converted and closed only when the query succeeded.
		if (rt.Code > 0 && cus != null) {
			vos = ConvertHelper.cursor2VOList(cus, PhotoE.class);
			cus.close();
		}
		return vos;
	}

	/**
	 * 使用ClientTableID与FileKind查询记录，并返回照片名称联列
	 * 
	 * @param clientTableID 照片对象ClientId
	 * @param fileKind   照片类型
	 * @return 照片名称联列
	 */
	public List<String> GetPhotoNameList(long clientTableID, short fileKind) {

		ReturnCodeE rt = new ReturnCodeE(100);
		// Names come back in FileIndex order because GetByQuery sorts on it.
		List<PhotoE> photos = GetByQuery(" and a.ClientTableID=" + clientTableID + " and FileKind=" + fileKind, rt);
		List<String> photoNameList = new ArrayList<>();
		if (photos != null) {
			for (PhotoE vo : photos) {
				photoNameList.add(vo.FileName);
			}
		}

		return photoNameList;
	}

	public List<String> GetPhotoNameList(long clientTableID, String guid, short fileKind) {

		ReturnCodeE rt = new ReturnCodeE(100);
		// 转义单引号，避免拼接SQL出错
		String safeGuid = String.valueOf(guid).replace("'", "''");
		List<PhotoE> photos = GetByQuery(" and a.Guid='" + safeGuid + "' and FileKind=" + fileKind, rt);
		// Falls back to ClientTableID when nothing matches the Guid and a client id was given.
		if (photos == null || photos.isEmpty()) {
			if (clientTableID != 0) {
				photos = GetByQuery(" and a.ClientTableID='" + clientTableID + "' and FileKind=" + fileKind, rt);
			}
		}

		List<String> photoNameList = new ArrayList<>();
		if (photos != null) {
			for (PhotoE vo : photos) {
				photoNameList.add(vo.FileName);
			}
		}

		return photoNameList;
	}

	/**
	 * 使用ClientTableID、ServerTableID与FileKind查询记录，并返回照片名称联列
	 * 
	 * @param clientTableID 照片对象ClientId
	 * @param serverTableID 照片对象ServerId
	 * @param fileKind   照片类型
	 * @return 照片名称联列
	 */
	public List<String> GetPhotoNameList(long clientTableID, long serverTableID, short fileKind) {

		// Both IDs must match; there is no order by here, so the order of names is not tied to
		// FileIndex.
		String sql = String
				.format("select a.[FileName] from Mobile_System_Photo a where ( a.ServerTableID=%s and a.ClientTableID=%s ) and a.FileKind=%s ", serverTableID, clientTableID, fileKind);

		ReturnCodeE rt = new ReturnCodeE(100);
		Cursor cus = null;
		try {
			cus = db.rawQuery(sql, null);
			Log.d("exeSQL", sql);
		} catch (Exception ex) {
			rt.Code = -100;
			rt.Summary = ex.getMessage() + ex.getStackTrace().toString();
			Log.e("exeSQL", sql + "\n" + ex.getMessage() + "\n" + ex.getStackTrace().toString());
		}

		List<String> photoNameList = new ArrayList<>();
		// If rawQuery threw, cus is null and an empty list is returned.
		while (cus != null && cus.moveToNext()) {
			photoNameList.add(cus.getString(cus.getColumnIndex("FileName")));
		}
		if (cus != null) {
			cus.close();
		}

		return photoNameList;
	}

	/**
	 * 使用ClientTableID与FileKind删除照片记录
	 * 
	 * @param clientTableID 照片对象ClientId
	 * @param fileKind   照片类型
	 * @return 执行结果
	 */
	public ReturnCodeE delete(long clientTableID, short fileKind, ReturnCodeE rt) {
		// The passed rt is replaced; callers must read the returned object.
		rt = new ReturnCodeE(100);

		db.beginTransaction();
		try {

			String sDelSql = "Delete from Mobile_System_Photo where ClientTableID=" + clientTableID + " and FileKind="
					+ fileKind;
			// A delete that matches no rows completes without error and still returns Code 100.
			db.execSQL(sDelSql);
			db.setTransactionSuccessful();

		} catch (IllegalArgumentException e) {
			rt.Code = -100;
			rt.Summary = e.getMessage() + e.getStackTrace();
		} catch (Exception ex) {
			rt.Code = -100;
			rt.Summary = ex.getMessage() + ex.getStackTrace();
		} finally {
			db.endTransaction();
		}

		return rt;
	}

	/**
	 * The two deletes run independently in one transaction, removing rows of this kind that match
	 * either the client id or the Guid.
	 */
	public ReturnCodeE delete(long clientTableID, String guid, short fileKind, ReturnCodeE rt) {
		rt = new ReturnCodeE(100);

		db.beginTransaction();
		try {

			// Zero is treated as no client id, so only the Guid delete applies.
			if (clientTableID != 0) {
				String sDelSql = "Delete from Mobile_System_Photo where ClientTableID= " + clientTableID
						+ " and FileKind=" + fileKind;
				db.execSQL(sDelSql);
			}

			if (!TextUtils.isEmpty(guid)) {
				// The Guid is bound as a parameter while fileKind is pasted in as a number.
				String sDelSql = "Delete from Mobile_System_Photo where Guid=? and FileKind=" + fileKind;
				db.execSQL(sDelSql, new Object[] { guid });
			}

			db.setTransactionSuccessful();

		} catch (IllegalArgumentException e) {
			rt.Code = -100;
			rt.Summary = e.getMessage() + e.getStackTrace();
		} catch (Exception ex) {
			rt.Code = -100;
			rt.Summary = ex.getMessage() + ex.getStackTrace();
		} finally {
			db.endTransaction();
		}

		return rt;
	}

}
