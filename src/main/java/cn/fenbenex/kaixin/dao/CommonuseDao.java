/*
 * Keeps the COMMONUSE table of package-name entries grouped by folder id, with an insert time for
 * each row, and offers deletes, inserts, counts and per-folder reads. Every method builds its SQL
 * with an SQLHelper, opens its own database from the shared DBOpenHelper, and closes that database
 * in a finally block, so no connection outlives a call. Errors are caught and only logged, so
 * callers get a default result (0, or a partial or empty list) instead of an exception.
 * countcommonuse caps a folder at six rows by evicting the entries with the oldest timestamp
 * before it inserts.
 */
package cn.fenbenex.kaixin.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.fenbenex.kaixin.bean.Commonuse;
import cn.fenbenex.kaixin.db.DBOpenHelper;
import cn.fenbenex.kaixin.db.SQLHelper;

import java.util.ArrayList;
import java.util.List;

public class CommonuseDao {
	/**
	 * Created once per DAO; each method asks it for a fresh database and closes that database
	 * before returning.
	 */
	private DBOpenHelper dbOpenHelper;
	private Context mContext;
	public CommonuseDao(Context cxt) {
		mContext = cxt;
		dbOpenHelper = new DBOpenHelper(cxt);

	}
	
	public void delComuseByPname(String packname){
		SQLHelper sql = null;
		SQLiteDatabase db = null;
		try {
			sql = new SQLHelper();
			sql.clear();
			sql.addSql("DELETE FROM");
			sql.addSql(" COMMONUSE");
			sql.addSql(" WHERE");
			sql.addSql(" PACKAGE_NAME=?");
			// Removes the package's rows in every folder; matching no row is not an error.
			db = dbOpenHelper.getWritableDatabase();
			db.execSQL(sql.getSql(),new Object[]{packname});
		}
		catch (Exception e) {
			Log.d(getClass().getName(), e.getMessage(), e);
		} finally {
			if (db != null) {
				try {
					db.close();
				} catch (Exception e) {
					Log.d(getClass().getName(), e.getMessage(), e);
				}
			}
		}
	}
	public void delComuseByPname(String packname,int folder_id){
		SQLHelper sql = null;
		SQLiteDatabase db = null;
		try {
			sql = new SQLHelper();
			sql.clear();
			sql.addSql("DELETE FROM");
			sql.addSql(" COMMONUSE");
			sql.addSql(" WHERE");
			// Rows whose FOLDER_ID is 6 are kept even when the package name matches.
			sql.addSql(" PACKAGE_NAME=?"+ " AND FOLDER_ID <> 6");
			db = dbOpenHelper.getWritableDatabase();
			db.execSQL(sql.getSql(),new Object[]{packname});
		}
		catch (Exception e) {
			Log.d(getClass().getName(), e.getMessage(), e);
		} finally {
			if (db != null) {
				try {
					db.close();
				} catch (Exception e) {
					Log.d(getClass().getName(), e.getMessage(), e);
				}
			}
		}
	}
	public void add(Commonuse com) {
		SQLHelper sql = null;
		SQLiteDatabase db = null;
		try {
			sql = new SQLHelper();
			sql.clear();
			sql.addSql("INSERT INTO");
			sql.addSql(" COMMONUSE(");
			sql.addSql(" PACKAGE_NAME,");
			sql.addSql(" FOLDER_ID,");
			sql.addSql(" INSERTTIME");
			sql.addSql(" ) VALUES (");
			sql.addSql(" ?,?,?");
			sql.addSql(" );");
			// Parameters are appended in the same order as the column list and the three
			// placeholders; reordering these calls would store values in the wrong columns.
			sql.setOnePara(com.getPackage_name());
			sql.setOnePara(com.getFolder_id());
			sql.setOnePara(com.getInserttime());
			db = dbOpenHelper.getWritableDatabase();
			db.execSQL(sql.getSql(), sql.getAllParas().toArray());
			Log.d(getClass().getName(), "INTERT Table COMMONUSE success");
		} catch (Exception e) {
			Log.d(getClass().getName(), e.getMessage());
		} finally {
			if (db != null) {
				try {
					db.close();
				} catch (Exception e) {
					Log.d(getClass().getName(), e.getMessage());
				}
			}
		}
	}

	public int findByPnamefolder(String packagename,int Folder_id) {
		int size = 0;
		SQLHelper sql = null;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			sql = new SQLHelper();
			sql.clear();
			sql.addSql("SELECT");
			sql.addSql(" COUNT(1) ");
			sql.addSql(" FROM ");
			sql.addSql(" COMMONUSE ");
			sql.addSql(" WHERE ");
			sql.addSql(" PACKAGE_NAME = ?");
			sql.addSql(" AND FOLDER_ID = ?");
			db = dbOpenHelper.getReadableDatabase();
			// rawQuery takes only String arguments, so the folder id is passed as its decimal
			// string.
			cursor = db.rawQuery(sql.getSql(), new String[] {packagename,String.valueOf(Folder_id)});
			// COUNT without GROUP BY yields exactly one row, so size becomes the number of rows
			// for this package in this folder, and stays 0 when none match or the query fails.
			if (cursor.moveToFirst()) {
				size = cursor.getInt(0);
			}
			Log.d(getClass().getName(), "find all application from commonuse success");
			cursor.close();
		} catch (Exception e) {
			Log.d(getClass().getName(), e.getMessage());
		} finally {
			if (db != null) {
				try {
					db.close();
				} catch (Exception e) {
					Log.d(getClass().getName(), e.getMessage());
				}
			}
		}
		return size;
	}
	public void countcommonuse(int folder_id,Commonuse com) {
		SQLHelper sql = null;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			sql = new SQLHelper();
			sql.clear();
			sql.addSql("SELECT");
			sql.addSql(" COUNT(1) ");
			sql.addSql(" FROM ");
			sql.addSql(" COMMONUSE ");
			sql.addSql(" WHERE ");
			sql.addSql(" FOLDER_ID = ?");
			db = dbOpenHelper.getReadableDatabase();
			cursor = db.rawQuery(sql.getSql(), new String[] {String.valueOf(folder_id)});
			// track holds the folder's row count before any write, so the eviction decision sees
			// the state before this insert.
			int track = 0;
			if (cursor.moveToFirst()) {
				track = cursor.getInt(0);
			}
			cursor.close();
			// Only an exact count of 6 triggers eviction; any other count, including 0, goes
			// straight to the insert. Example: a folder with 5 rows simply gets a sixth, while a
			// folder with 6 rows loses its oldest first.
			if(track!=6)
			{
				sql.clear();
				sql.addSql("INSERT INTO");
				sql.addSql(" COMMONUSE(");
				sql.addSql(" PACKAGE_NAME,");
				sql.addSql(" FOLDER_ID,");
				sql.addSql(" INSERTTIME");
				sql.addSql(" ) VALUES (");
				sql.addSql(" ?,?,?");
				sql.addSql(" );");
				sql.setOnePara(com.getPackage_name());
				sql.setOnePara(com.getFolder_id());
				sql.setOnePara(com.getInserttime());
				db.execSQL(sql.getSql(), sql.getAllParas().toArray());
			}else{
				// folder is full: drop the oldest entry before inserting
				sql = new SQLHelper();
				sql.clear();
				sql.addSql("DELETE");
				sql.addSql(" FROM ");
				sql.addSql(" COMMONUSE ");
				sql.addSql(" WHERE ");
				// Only this folder's rows whose INSERTTIME equals the folder's minimum are deleted.
				sql.addSql(" FOLDER_ID = ? AND INSERTTIME = (SELECT MIN(INSERTTIME) FROM COMMONUSE WHERE FOLDER_ID = ? )" );
				// The folder id is bound twice, once for the outer filter and once for the
				// subquery. If two rows share the oldest INSERTTIME, both are removed, so the
				// folder drops from 6 to 4 before the insert brings it to 5.
				db.execSQL(sql.getSql(),new Object[] {String.valueOf(folder_id), String.valueOf(folder_id)});
				sql.clear();
				sql.addSql("INSERT INTO");
				sql.addSql(" COMMONUSE(");
				sql.addSql(" PACKAGE_NAME,");
				sql.addSql(" FOLDER_ID,");
				sql.addSql(" INSERTTIME");
				sql.addSql(" ) VALUES (");
				sql.addSql(" ?,?,?");
				sql.addSql(" );");
				sql.setOnePara(com.getPackage_name());
				// The new row takes com's own folder id, while the count and eviction above used
				// the folder_id argument.
				sql.setOnePara(com.getFolder_id());
				sql.setOnePara(com.getInserttime());
				db.execSQL(sql.getSql(), sql.getAllParas().toArray());
			}					
		} catch (Exception e) {
			Log.d(getClass().getName(), e.getMessage());
		} finally {
			// Closes the cursor again here in case the count query failed before the earlier
			// close.
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				try {
					db.close();
				} catch (Exception e) {
					Log.d(getClass().getName(), e.getMessage());
				}
			}
		}
	}

	public List<Commonuse> getList(int folder_id) {
		List<Commonuse> CommonuseLst = null;
		Commonuse tmp = null;
		String package_name = null;
		String inserttime = null;
		int folderid;
		SQLHelper sql = null;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			sql = new SQLHelper();
			CommonuseLst = new ArrayList<Commonuse>();
			sql.clear();
			sql.addSql("SELECT");
			sql.addSql(" * ");
			sql.addSql(" FROM ");
			sql.addSql(" COMMONUSE ");
			sql.addSql(" WHERE ");
			sql.addSql(" FOLDER_ID=?");
			// At most six rows come back and there is no ORDER BY, so the order is whatever SQLite
			// yields, not insertion time.
			sql.addSql(" LIMIT 6");
			db = dbOpenHelper.getReadableDatabase();
			String folderIdArg = String.valueOf(folder_id);
			cursor = db.rawQuery(sql.getSql(), new String[] { folderIdArg });
			while (cursor.moveToNext()) {
				tmp = new Commonuse();
				// Columns are looked up by name, so the column order of SELECT * does not matter.
				folderid = cursor.getInt(cursor.getColumnIndex("FOLDER_ID"));
				inserttime = cursor.getString(cursor.getColumnIndex("INSERTTIME"));
				package_name = cursor.getString(cursor.getColumnIndex("PACKAGE_NAME"));
				tmp.setFolder_id(folderid);
				tmp.setInserttime(inserttime);
				tmp.setPackage_name(package_name);
				CommonuseLst.add(tmp);
			}
			Log.d(getClass().getName(), "find  success");
		} catch (Exception e) {
			Log.d(getClass().getName(), e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				try {
					db.close();
				} catch (Exception e) {
					Log.d(getClass().getName(), e.getMessage());
				}
			}
		}
		// Returns an empty list when the folder has no rows; if reading fails midway, the rows
		// read so far are returned.
		return CommonuseLst;
	}

}
