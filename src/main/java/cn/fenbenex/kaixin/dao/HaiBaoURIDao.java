/*
 * Keeps the rows of the HAIBAOURI table in two groups by CATEGORY: 0 for the set that is read back
 * for display and 1 for the set being downloaded. Each method builds its SQL with SQLHelper, opens
 * a database from the shared DBOpenHelper, and logs any exception instead of throwing it, so
 * callers get the starting value (an empty list, 0, "", false or null). The main flow is
 * getListToDisplay calling checkIfDownFinish. Once every expected row of the newest CATEGORY 1 key
 * has arrived, the CATEGORY 0 rows and their file are removed, the CATEGORY 1 rows are relabelled
 * 0, and the CATEGORY 0 rows are then read.
 */
package cn.fenbenex.kaixin.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.fenbenex.kaixin.bean.HaiBaoURI;
import cn.fenbenex.kaixin.db.DBOpenHelper;
import cn.fenbenex.kaixin.db.SQLHelper;
import cn.fenbenex.kaixin.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class HaiBaoURIDao {

	/**
	 * 数据库操作帮助类
	 */
	private DBOpenHelper dbOpenHelper;

	/**
	 * 构造函数
	 * @param context
	 */
	public HaiBaoURIDao(Context context) {
		this.dbOpenHelper = new DBOpenHelper(context);
	}
	
	/**
	 * Drops every CATEGORY 0 row, then sets CATEGORY to 0 on all remaining rows. Both statements
	 * run in one transaction, so either both take effect or neither does.
	 */
	public void updateLastToOld()
	{
		SQLHelper sql;
		
		SQLiteDatabase db = null;
		try {
			sql = new SQLHelper();
			sql.clear();
	       	sql.addSql("DELETE FROM ");
	       	sql.addSql(" HAIBAOURI ");
	       	sql.addSql(" WHERE ");
	       	sql.addSql(" CATEGORY=0");

			db = this.dbOpenHelper.getWritableDatabase();
			 db.beginTransaction();
			db.execSQL(sql.getSql());
			
			sql.clear();
			// This UPDATE has no WHERE clause. It is only correct because the DELETE above has
			// already removed the old rows.
			sql.addSql("UPDATE");
			sql.addSql(" HAIBAOURI ");
			sql.addSql(" SET CATEGORY = 0");
			db.execSQL(sql.getSql());
			// Without this mark, endTransaction in the finally block rolls back the delete and the
			// update together.
			db.setTransactionSuccessful();
			Log
					.d(this.getClass().getName(),
							"UPDATE Table HAIBAOURI success to set a programme to assigned top place");
		} catch (Exception e) {
			Log.d(this.getClass().getName(), e.getMessage());
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Relabels every CATEGORY 1 row as 0 and runs no transaction of its own. Callers must delete
	 * the previous CATEGORY 0 rows first, or the two sets merge.
	 */
	public void updateNewestToOld()
	{
		SQLHelper sql;
		
		SQLiteDatabase db = null;
		try {
			sql = new SQLHelper();

			sql.clear();
			sql.addSql("UPDATE");
			sql.addSql(" HAIBAOURI ");
			sql.addSql(" SET CATEGORY = 0");
			
			sql.addSql(" WHERE ");
			sql.addSql(" CATEGORY=1");

			db = this.dbOpenHelper.getWritableDatabase();
			db.execSQL(sql.getSql());
			
			Log
					.d(this.getClass().getName(),
							"UPDATE Table HAIBAOURI success to set newest file to be old file");
		} catch (Exception e) {
			Log.d(this.getClass().getName(), e.getMessage());
		} finally {
		}
	}

	/**
	 * Inserts one row built from the bean's eight fields.
	 */
	public void add(HaiBaoURI haibaoUri) {
		SQLHelper sql;

		SQLiteDatabase db = null;
		try {
			sql = new SQLHelper();

			sql.clear();
			sql.addSql("INSERT INTO");
			sql.addSql(" HAIBAOURI (");

			sql
					.addSql(" URI,ACTION,URL,SORT,CATEGORY,KEY,CNT,URLFROM");

			sql.addSql(" ) VALUES (");

			sql.addSql(" ?,?,?,?,?,?,?,?");

			sql.addSql(" );");
			// Values are bound by position, so these calls must stay in the same order as the
			// column list above.
			sql.setOnePara(haibaoUri.getUri());
			sql.setOnePara(haibaoUri.getAction());
			sql.setOnePara(haibaoUri.getUrl());
			sql.setOnePara(haibaoUri.getSort());
			sql.setOnePara(haibaoUri.getCategory());
			sql.setOnePara(haibaoUri.getKey());
			sql.setOnePara(haibaoUri.getCnt());
			sql.setOnePara(haibaoUri.getUrlFrom());
			

			db = this.dbOpenHelper.getWritableDatabase();
			// The collected parameters are passed as an array next to the SQL text.
			db.execSQL(sql.getSql(), sql.getAllParas().toArray());
			Log.d(this.getClass().getName(), "INTERT Table HAIBAOURI success");
		} catch (Exception e) {
			Log.d(this.getClass().getName(), e.getMessage());
		} finally {
		}
	}

	/**
	 * Removes every CATEGORY 0 row and leaves the CATEGORY 1 rows alone.
	 */
	public void delete() {
		SQLHelper sql;

		SQLiteDatabase db = null;
		try {
			sql = new SQLHelper();
			sql.clear();
			sql.addSql("DELETE FROM ");
			sql.addSql(" HAIBAOURI ");
			sql.addSql(" WHERE ");
			sql.addSql(" CATEGORY=0");

			db = this.dbOpenHelper.getWritableDatabase();
			db.execSQL(sql.getSql());
			Log
					.d(this.getClass().getName(),
							"DELETE download resource from Table HAIBAOURI success");
		} catch (Exception e) {
			Log.d(this.getClass().getName(), e.getMessage());
		} finally {
		}
	}

	/**
	 * Removes every row whose KEY equals the argument, in both categories.
	 */
	public void deleteByDownloadKey(String key) {
		SQLHelper sql;

		SQLiteDatabase db = null;
		try {
			sql = new SQLHelper();
			sql.clear();
			sql.addSql("DELETE FROM ");
			sql.addSql(" HAIBAOURI ");
			sql.addSql(" WHERE ");
			sql.addSql(" KEY=?");

			db = this.dbOpenHelper.getWritableDatabase();
			// The key is bound as a parameter rather than joined into the SQL text.
			db.execSQL(sql.getSql(), new Object[]{ key});
			Log
					.d(this.getClass().getName(),
							"DELETE download resource BY ID from Table HAIBAOURI success");
		} catch (Exception e) {
			Log.d(this.getClass().getName(), e.getMessage());
		} finally {
		}
	}

	/**
	 * Runs the same CATEGORY 0 delete as delete(), for the internal swap in checkIfDownFinish and
	 * checkIfDownFinish2.
	 */
	private void deleteOri() {
		SQLHelper sql;
		SQLiteDatabase db = null;
		try {
			sql = new SQLHelper();
			sql.clear();
			sql.addSql("DELETE FROM ");
			sql.addSql(" HAIBAOURI ");
			sql.addSql(" WHERE ");
			sql.addSql(" CATEGORY=0");

			db = this.dbOpenHelper.getWritableDatabase();
			db.execSQL(sql.getSql());
			Log.d(this.getClass().getName(), "DELETE original resource from Table HAIBAOURI success");
		} catch (Exception e) {
			Log.d(this.getClass().getName(), e.getMessage());
		} finally {

		}
	}


	/**
	 * Reads all CATEGORY 0 rows into beans. On an exception the list holds whatever rows were read
	 * before it.
	 */
	public List<HaiBaoURI> findOri()
	{
		SQLHelper sql;
		SQLiteDatabase db = null;
		List<HaiBaoURI>hbUri = null;
		
		try {
			sql = new SQLHelper();
			hbUri = new ArrayList<HaiBaoURI>();
			
			sql.clear();
			sql.addSql("SELECT");
			sql.addSql(" * ");
			sql.addSql(" FROM ");
			sql.addSql(" HAIBAOURI ");
			sql.addSql(" WHERE ");
			sql.addSql(" CATEGORY=0");

			db = this.dbOpenHelper.getReadableDatabase();
			
			Cursor cursor = db.rawQuery(sql.getSql(), null);
			// Columns are looked up by name, so the order of columns in the table does not matter
			// here.
			while (cursor.moveToNext()) {
				HaiBaoURI tmp = new HaiBaoURI();
				tmp.setUri(cursor.getString(cursor.getColumnIndex("URI")));
				tmp.setAction(cursor.getInt(cursor.getColumnIndex("ACTION")));
				tmp.setUrl(cursor.getString(cursor.getColumnIndex("URL")));
				tmp.setSort(cursor.getInt(cursor.getColumnIndex("SORT")));
				tmp.setCategory(cursor.getInt(cursor.getColumnIndex("CATEGORY")));
				tmp.setKey(cursor.getString(cursor.getColumnIndex("KEY")));
				tmp.setCnt(cursor.getInt(cursor.getColumnIndex("CNT")));
				tmp.setUrlFrom(cursor.getString(cursor.getColumnIndex("URLFROM")));
				hbUri.add(tmp);
			}
			Log
					.d(this.getClass().getName(),
							"find original resource from HAIBAOURI success");
			cursor.close();
		} catch (Exception e) {
			Log.d(this.getClass().getName(), e.getMessage());
		} finally {
		}
		return hbUri;
	}
	
	/**
	 * Reads every row with the given KEY, in both categories. The list is created before the try
	 * block, so this method never returns null.
	 */
	public List<HaiBaoURI> getListByDownloadKey(String downloadKey)
	{
		SQLHelper sql;
		SQLiteDatabase db = null;
		List<HaiBaoURI>hbUri = new ArrayList<HaiBaoURI>();
		
		try {
			sql = new SQLHelper();
			
			sql.clear();
			sql.addSql("SELECT");
			sql.addSql(" * ");
			sql.addSql(" FROM ");
			sql.addSql(" HAIBAOURI ");
			sql.addSql(" WHERE ");
			sql.addSql(" KEY = ? ");

			db = this.dbOpenHelper.getReadableDatabase();
			
			Cursor cursor = db.rawQuery(sql.getSql(), new String[]{ downloadKey });
			while (cursor.moveToNext()) {
				HaiBaoURI tmp = new HaiBaoURI();
				tmp.setUri(cursor.getString(cursor.getColumnIndex("URI")));
				tmp.setAction(cursor.getInt(cursor.getColumnIndex("ACTION")));
				tmp.setUrl(cursor.getString(cursor.getColumnIndex("URL")));
				tmp.setSort(cursor.getInt(cursor.getColumnIndex("SORT")));
				tmp.setCategory(cursor.getInt(cursor.getColumnIndex("CATEGORY")));
				tmp.setKey(cursor.getString(cursor.getColumnIndex("KEY")));
				tmp.setCnt(cursor.getInt(cursor.getColumnIndex("CNT")));
				tmp.setUrlFrom(cursor.getString(cursor.getColumnIndex("URLFROM")));
				hbUri.add(tmp);
			}
			Log
					.d(this.getClass().getName(),
							"find download resource from HAIBAOURI success");
			cursor.close();
		} catch (Exception e) {
			Log.d(this.getClass().getName(), e.getMessage());
		} finally {
		}
		return hbUri;
	}
	/**
	 * Same mapping as findOri, but for CATEGORY 1 rows.
	 */
	public List<HaiBaoURI> findDown() {
		SQLHelper sql;
		SQLiteDatabase db = null;
		List<HaiBaoURI>hbUri = null;
		
		try {
			sql = new SQLHelper();
			hbUri = new ArrayList<HaiBaoURI>();
			
			sql.clear();
			sql.addSql("SELECT");
			sql.addSql(" * ");
			sql.addSql(" FROM ");
			sql.addSql(" HAIBAOURI ");
			sql.addSql(" WHERE ");
			sql.addSql(" CATEGORY=1");

			db = this.dbOpenHelper.getReadableDatabase();
			
			Cursor cursor = db.rawQuery(sql.getSql(), null);
			while (cursor.moveToNext()) {
				HaiBaoURI tmp = new HaiBaoURI();
				tmp.setUri(cursor.getString(cursor.getColumnIndex("URI")));
				tmp.setAction(cursor.getInt(cursor.getColumnIndex("ACTION")));
				tmp.setUrl(cursor.getString(cursor.getColumnIndex("URL")));
				tmp.setSort(cursor.getInt(cursor.getColumnIndex("SORT")));
				tmp.setCategory(cursor.getInt(cursor.getColumnIndex("CATEGORY")));
				tmp.setKey(cursor.getString(cursor.getColumnIndex("KEY")));
				tmp.setCnt(cursor.getInt(cursor.getColumnIndex("CNT")));
				tmp.setUrlFrom(cursor.getString(cursor.getColumnIndex("URLFROM")));
				hbUri.add(tmp);
			}
			Log.d(this.getClass().getName(), "find download resource from HAIBAOURI success");
			cursor.close();
		} catch (Exception e) {
			Log.d(this.getClass().getName(), e.getMessage());
		} finally {
		}
		return hbUri;
	}
	
	/**
	 * Counts the CATEGORY 1 rows. checkIfDownFinish2 compares this count with getNeedDownCount.
	 */
	public long getDownFinishedCount()
	{
		SQLHelper sql;
		
		SQLiteDatabase db = null;
		long value = 0;
		try {
			sql = new SQLHelper();
			
			sql.clear();
			sql.addSql("SELECT");
			sql.addSql(" count(URI) ");
			sql.addSql(" FROM ");
			sql.addSql(" HAIBAOURI ");
			sql.addSql(" WHERE ");
			sql.addSql(" CATEGORY=1");

			db = this.dbOpenHelper.getReadableDatabase();
			Cursor cursor=db.rawQuery(sql.getSql(),null);
			// COUNT with no GROUP BY always returns exactly one row, so moveToFirst succeeds even
			// when the table is empty.
			cursor.moveToFirst();

			value =  cursor.getLong(0);
			
			Log
					.d(this.getClass().getName(),
							"Get download finished file count from Table HAIBAOURI success");
			cursor.close();
		} catch (Exception e) {
			Log.d(this.getClass().getName(), e.getMessage());
		} finally {

		}
		return value;
	}
	
	/**
	 * Returns the largest KEY among the CATEGORY 1 rows, or "" when there are none.
	 */
	public String getDownloadingKey() {
		return getDownloadKey(1);
	}
	
	public String getOldDownloadKey() {
		return getDownloadKey(0);
	}
	
	/**
	 * The subquery picks the largest KEY in the category, and the outer query returns that KEY.
	 * With no rows in the category, MAX yields NULL, nothing matches, and "" is returned.
	 */
	private String getDownloadKey(int category) {
		SQLHelper sql;
		SQLiteDatabase db = null;
		String value = "";
		try {
			sql = new SQLHelper();

			sql.clear();
			sql.addSql(" SELECT  ");
			sql.addSql(" \tKEY ");
			sql.addSql(" FROM  ");
			sql.addSql(" \tHAIBAOURI ");
			sql.addSql(" WHERE  ");
			sql.addSql(" \tKEY = ( SELECT MAX(KEY) FROM HAIBAOURI WHERE CATEGORY=?) ");

			db = this.dbOpenHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery(sql.getSql(), new String[]{String.valueOf(category)});
			// Only the first row is read. Every matching row has the same KEY, so which row comes
			// first does not matter.
			if (cursor.moveToFirst()) {

				value = cursor.getString(0);
				Log.d(this.getClass().getName(),
						"Get download finished file count from Table HAIBAOURI success");
			}
			cursor.close();

		} catch (Exception e) {
			Log.d(this.getClass().getName(), e.getMessage());
		} finally {

		}
		return value;
	}
	
	/**
	 * Returns true when the number of CATEGORY 1 rows with this key equals the CNT stored on them.
	 * For example, a CNT of 5 with 5 rows gives true, and a CNT of 5 with 3 rows gives false.
	 */
	public boolean isDownloadOver(String downloadKey) {
		SQLHelper sql;

		SQLiteDatabase db = null;
		boolean value = false;
		try {
			sql = new SQLHelper();
			
			sql.clear();

			sql.addSql(" SELECT ");
				// CNT is a bare column next to an aggregate, so SQLite takes it from one of the
				// matching rows. IFNULL makes it 0 when no row matches.
				sql.addSql("   IFNULL(CNT,0) AS CNT1, ");				
			sql
					.addSql("   COUNT(KEY) AS CNT2  ");
			sql.addSql(" FROM  ");
			sql.addSql("   HAIBAOURI ");
			sql.addSql(" WHERE      ");
			sql.addSql("   KEY = ? ");
			sql.addSql(" AND   ");
			sql.addSql("   CATEGORY=1 ");

			db = this.dbOpenHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery(sql.getSql(),
					new String[] { downloadKey });
			// The aggregate always yields one row. With no matching rows both values are 0, so the
			// method returns true.
			cursor.moveToFirst();

			int cnt1 = cursor.getInt(0);

			int cnt2 = cursor.getInt(1);

			if (cnt1 == cnt2) {
				value = true;
			} else {
				value = false;
			}

			Log.d(this.getClass().getName(), "isDownloadOver=" + value);
			cursor.close();
		} catch (Exception e) {
			Log.d(this.getClass().getName(), e.getMessage());
		} finally {

		}
		return value;
	}
	
	/**
	 * Returns the CNT of the first CATEGORY 1 row. With no such row, getLong fails, the exception
	 * is logged, and 0 is returned.
	 */
	public long getNeedDownCount() {
		SQLHelper sql;
		
		SQLiteDatabase db = null;
		long value = 0;
		try {
			sql = new SQLHelper();
			
			sql.clear();
			sql.addSql("SELECT");
			sql.addSql(" CNT ");
			sql.addSql(" FROM ");
			sql.addSql(" HAIBAOURI ");
			sql.addSql(" WHERE ");
			sql.addSql(" CATEGORY=1");

			db = this.dbOpenHelper.getReadableDatabase();
			Cursor cursor=db.rawQuery(sql.getSql(),null);
			cursor.moveToFirst();

			value =  cursor.getLong(0);
			
			Log
					.d(this.getClass().getName(),
							"Get need download file count from Table HAIBAOURI success");
			cursor.close();
		} catch (Exception e) {
			Log.d(this.getClass().getName(), e.getMessage());
		} finally {

		}
		return value;
	}

	/**
	 * Returns the URI of the first CATEGORY 0 row only. With no rows null is returned, which
	 * checkIfDownFinish tests for.
	 */
	public String getOldFileUri() {
		SQLHelper sql;
		
		SQLiteDatabase db = null;
		String value = null;
		try {
			sql = new SQLHelper();
			
			sql.clear();
			sql.addSql("SELECT");
			sql.addSql(" URI ");
			sql.addSql(" FROM ");
			sql.addSql(" HAIBAOURI ");
			sql.addSql(" WHERE ");
			sql.addSql(" CATEGORY=0");

			db = this.dbOpenHelper.getReadableDatabase();
			Cursor cursor=db.rawQuery(sql.getSql(),null);
			if (cursor.moveToFirst()) {
				value =  cursor.getString(0);
			}
			
			Log.d(this.getClass().getName(),
							"Get download Old file Uri from Table HAIBAOURI success ===> "+value);
			
			cursor.close();
		} catch (Exception e) {
			Log.d(this.getClass().getName(), e.getMessage());
		} finally {

		}
		return value;
	}
	
	/**
	 * Runs the swap check first, so a download that has just completed is already part of the
	 * CATEGORY 0 list that is returned.
	 */
	public List<HaiBaoURI> getListToDisplay() {
		checkIfDownFinish();
		return findOri();
	}
	
	/**
	 * Acts only when a CATEGORY 1 key exists and isDownloadOver reports that all its rows are
	 * present.
	 */
	public void checkIfDownFinish()
	{
		String newestDownloadKey = this.getDownloadingKey();
		if(""!= newestDownloadKey && null!= newestDownloadKey)
		{
			if (isDownloadOver(newestDownloadKey)) {
				// The old URI must be read before deleteOri runs, because after the delete no row
				// is left to supply it.
				String fileUri =getOldFileUri();
				if(null!=fileUri)
				{
					deleteOri();
					FileUtils.deleteFileAndParentFolder(fileUri);
				}
				// This runs even when there were no old rows (fileUri null), so a first completed
				// download still becomes CATEGORY 0.
				this.updateNewestToOld();
				
			}
		}
	}
	
	/**
	 * Uses counts instead of a key. For example, 4 CATEGORY 1 rows whose first row holds a CNT of
	 * 4 lead to the swap, while 3 rows do not.
	 */
	public void checkIfDownFinish2() {

		SQLiteDatabase db = null;
		try {
			long totalCount = getDownFinishedCount();
			// The check for a positive count keeps an empty CATEGORY 1 set from matching the 0
			// that getNeedDownCount returns when no row exists.
			if (totalCount > 0) {
				long needDownCount = getNeedDownCount();
				if (totalCount == needDownCount) {
					String fileUri = getOldFileUri();
					db = this.dbOpenHelper.getReadableDatabase();
					// The delete, the file removal and the relabel all run between
					// beginTransaction and setTransactionSuccessful on this connection.
					db.beginTransaction();
					deleteOri();
					FileUtils.deleteFileAndParentFolder(fileUri);
					updateNewestToOld();
					db.setTransactionSuccessful();
					Log.d(this.getClass().getName(),
							"Delete Old Data And File ANd Update New Data to Table SYSINFO success");
				}
			}
		} catch (Exception e) {
			Log.d(this.getClass().getName(), e.getMessage(), e);
		} finally {
			if (db != null) {
				try {
					db.endTransaction();
				} catch (Exception e) {
					Log.d(this.getClass().getName(), e.getMessage());
				}
			}
		}
	}
}
