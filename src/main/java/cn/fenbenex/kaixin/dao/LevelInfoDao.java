/*
 * Stores one integer level per category string in the VER column of LEVELINFO. add inserts a row,
 * updateLevel rewrites VER for every row with that category, and findByCategory reads the value
 * back, returning -1 when it is absent. Each call opens and closes its own database and logs any
 * error instead of throwing it.
 */
package cn.fenbenex.kaixin.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.fenbenex.kaixin.bean.LevelInfo;
import cn.fenbenex.kaixin.db.DBOpenHelper;
import cn.fenbenex.kaixin.db.SQLHelper;

public class LevelInfoDao {
	private DBOpenHelper dbOpenHelper;
	private Context mContext;
	public LevelInfoDao(Context cxt) {
		mContext = cxt;
		dbOpenHelper = new DBOpenHelper(cxt);

	}
	public void updateLevel(String category,int level){
		SQLHelper sql = null;
		SQLiteDatabase db = null;
		try {
			sql = new SQLHelper();
			sql.clear();
			sql.addSql("UPDATE ");
			sql.addSql(" LEVELINFO");
			sql.addSql(" SET ");
			sql.addSql(" VER=?");
			sql.addSql(" WHERE");
			sql.addSql(" CATEGORY=?");
			db = dbOpenHelper.getWritableDatabase();
			// Arguments follow placeholder order: level for VER, then category for CATEGORY. If no
			// row has this category nothing changes, because only add creates rows.
			db.execSQL(sql.getSql(),new Object[]{level,category});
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
	public void add(LevelInfo levelinfo)
	{
		SQLHelper sql = null;
		SQLiteDatabase db = null;
		try{
			sql = new SQLHelper();
			sql.clear();
			sql.addSql("INSERT INTO");
			sql.addSql(" LEVELINFO(");
			sql.addSql(" CATEGORY,");
			sql.addSql(" VER");
			sql.addSql(" ) VALUES (");
			sql.addSql(" ?,?");
			sql.addSql(" );");
			sql.setOnePara(levelinfo.getCategory());
			// Category is bound before VER to match the order of the column list.
			sql.setOnePara(levelinfo.getVer());
			db = dbOpenHelper.getWritableDatabase();
			db.execSQL(sql.getSql(), sql.getAllParas().toArray());
			Log.d(getClass().getName(), "INTERT Table LEVELINFO success");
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
	public int findByCategory(String category)
	{
		// -1 stays the result when no row matches or the query fails, so callers can tell a
		// missing category from a stored level.
		int level = -1;
		SQLHelper sql = null;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			sql = new SQLHelper();
			sql.clear();
			sql.addSql("SELECT");
			sql.addSql(" * ");
			sql.addSql(" FROM ");
			sql.addSql(" LEVELINFO ");
			sql.addSql(" WHERE ");
			sql.addSql(" CATEGORY=?");
			db = dbOpenHelper.getReadableDatabase();
			cursor = db.rawQuery(sql.getSql(), new String[] {category});
			// With duplicate categories, only the VER of the first returned row is read.
			if (cursor.moveToFirst()) {
				level = cursor.getInt(cursor.getColumnIndex("VER"));
			}
			Log.d(getClass().getName(), "find all application from LevelInfo success");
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
		return level;
	}
}
