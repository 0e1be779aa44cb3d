/*
 * Stores and reads the folder each app belongs to, keyed by package name, in the KAIXINCATEGORY
 * table. Each method builds its statement with SQLHelper, opens its own database from
 * DBOpenHelper, and runs the statement with bound parameters. It then closes the database in a
 * finally block, so no connection is kept between calls. Failures are logged and turned into a
 * default result rather than thrown.
 */
package cn.fenbenex.kaixin.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.fenbenex.kaixin.bean.CategoryInfo;
import cn.fenbenex.kaixin.db.DBOpenHelper;
import cn.fenbenex.kaixin.db.SQLHelper;

import java.util.HashMap;
import java.util.Map;

public class CategoryDao {

	private Context mContext;
	private DBOpenHelper dbOpenHelper;

	public CategoryDao(Context cxt) {
		mContext = cxt;
		dbOpenHelper = new DBOpenHelper(cxt);

	}

	/**
	 * 添加分类信息到category表
	 * 
	 * @param com
	 *            分类信息
	 * @return 正常返回0,失败 1
	 */
	public int add(CategoryInfo com) {
		SQLHelper sql = null;
		SQLiteDatabase db = null;
		int m = 0;
		try {

			sql = new SQLHelper();
			sql.clear();
			sql.addSql("INSERT INTO");
			sql.addSql(" KAIXINCATEGORY");
			sql.addSql(" VALUES (");
			// The four positional values have no column list, so the table's columns must be in
			// the same order as the four setOnePara calls below: name, package name, folder id,
			// version.
			sql.addSql(" ?,?,?,?");
			sql.addSql(" );");
			sql.setOnePara(com.getName());
			sql.setOnePara(com.getPackage_name());
			sql.setOnePara(com.getFolder_id());
			sql.setOnePara(com.getVersion());

			db = dbOpenHelper.getWritableDatabase();
			db.execSQL(sql.getSql(), sql.getAllParas().toArray());
			Log.d(getClass().getName(), "INTERT Table KAIXINCATEGORY success");

		} catch (Exception e) {
			// Any failure, such as a constraint error raised by execSQL, gives 1, and the database
			// is still closed in finally.
			m = 1;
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
		return m;
	}

	/**
	 * 获取全部的已经安装的软件的分类信息
	 * 
	 * 
	 * @return map<包名,分类ID>
	 */
	public Map<String, Integer> findallCategories() {
		SQLHelper sql = null;
		SQLiteDatabase db = null;
		Map<String, Integer> map = new HashMap<String, Integer>();
		try {
			sql = new SQLHelper();
			sql.clear();
			sql.addSql("SELECT");
			sql.addSql(" * ");
			sql.addSql(" FROM ");
			sql.addSql(" KAIXINCATEGORY ");
			db = dbOpenHelper.getReadableDatabase();
			// The argument array is null because this statement has no placeholders.
			Cursor cursor = db.rawQuery(sql.getSql(), null);
			while (cursor.moveToNext()) {
				String packageName = cursor.getString(cursor
						.getColumnIndex("PACKAGE_NAME"));
				int folder = cursor.getInt(cursor.getColumnIndex("FOLDER_ID"));
				// A package that appears in several rows keeps the folder from the last row read.
				// If an error stops the loop, the entries read so far are still returned.
				map.put(packageName, folder);

			}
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
		return map;
	}

	/**
	 * 把程序从原来的文件夹移动到新的文件夹
	 */
	public void move(CategoryInfo cinfo) {
		SQLHelper sql = null;
		SQLiteDatabase db = null;
		try {
			sql = new SQLHelper();
			sql.clear();
			sql.addSql("UPDATE ");
			sql.addSql(" KAIXINCATEGORY");
			sql.addSql(" SET ");
			sql.addSql(" NAME=?,");
			sql.addSql(" FOLDER_ID=?,");
			sql.addSql(" VERSON=?");
			sql.addSql(" WHERE");
			// The update matches by package name only, so if no row has that package nothing
			// changes and no error is raised. Callers can check findexist first.
			sql.addSql(" PACKAGE_NAME=?");

			sql.setOnePara(cinfo.getName());
			sql.setOnePara(cinfo.getFolder_id());
			sql.setOnePara(cinfo.getVersion());
			sql.setOnePara(cinfo.getPackage_name());

			db = dbOpenHelper.getWritableDatabase();

			db.execSQL(sql.getSql(), sql.getAllParas().toArray());

			Log.d(getClass().getName(),
					"UPDATE Table KAIXINCATEGORY success to move a programme to assigned place");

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

	/**
	 * 查询该程序是否已经在category表中存在
	 */
	public int findexist(String package_name) {
		SQLHelper sql = null;
		SQLiteDatabase db = null;
		int cnt = 0;
		try {
			sql = new SQLHelper();
			sql.clear();
			sql.addSql("SELECT");
			// Gives the number of rows for the package; cnt stays 0 both when the package is
			// absent and when the query fails, so those cases look the same.
			sql.addSql(" COUNT(1) ");
			sql.addSql(" FROM ");
			sql.addSql(" KAIXINCATEGORY ");
			sql.addSql(" WHERE ");
			sql.addSql(" PACKAGE_NAME = ?");

			db = dbOpenHelper.getReadableDatabase();

			Cursor cur = db.rawQuery(sql.getSql(),
					new String[] { package_name });
			if (cur.moveToFirst()) {
				cnt = cur.getInt(0);
			}

			Log.d(getClass().getName(), "findexist from kaixincategory success");
			cur.close();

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
		return cnt;
	}

	/**
	 * 根据包名,查询该程序的folder_id
	 */
	public int getfolder_id(String package_name) {
		SQLHelper sql = null;
		SQLiteDatabase db = null;
		int folderId = 0;
		try {
			sql = new SQLHelper();
			sql.clear();
			sql.addSql("SELECT");
			sql.addSql(" FOLDER_ID ");
			sql.addSql(" FROM ");
			sql.addSql(" KAIXINCATEGORY ");
			sql.addSql(" WHERE ");
			sql.addSql(" PACKAGE_NAME = ?");

			db = dbOpenHelper.getReadableDatabase();

			Cursor cur = db.rawQuery(sql.getSql(),
					new String[] { package_name });
			if (cur.moveToFirst()) {
				// Only the first matching row's FOLDER_ID is used; folderId stays 0 when the
				// package is missing or the query fails.
				folderId = cur.getInt(0);
			}

			Log.d(getClass().getName(), "findexist from kaixincategory success");
			cur.close();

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
		return folderId;
	}

}
