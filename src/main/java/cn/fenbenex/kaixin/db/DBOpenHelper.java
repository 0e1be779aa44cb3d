/*
 * Manages the main kaixin.db database: on first open it creates the SYSINFO, HAIBAOURI, LEVELINFO,
 * COMMONUSE and KAIXINCATEGORY tables and seeds three of them. SYSINFO is filled from the app list
 * that AppsGeter.getApps returns. LEVELINFO gets two version counters starting at 0, and
 * KAIXINCATEGORY is loaded from the categories.sql asset. One SQLHelper instance builds each
 * CREATE statement and is cleared before the next. execAssetLines is package-visible so
 * DBOpenCityHelper can run its own asset the same way.
 */
package cn.fenbenex.kaixin.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.fenbenex.kaixin.bean.SysInfo;
import cn.fenbenex.kaixin.utils.AppsGeter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 实现数据库中表的创建与修改
 */
public class DBOpenHelper extends SQLiteOpenHelper
{
	// 数据库名称
	private static final String DATABASE_NAME = "kaixin.db";
	// 版本号
	private static final int VERSION = 3;

	private Context mContext = null;

	public DBOpenHelper(Context context)
	{
		super(context, DATABASE_NAME, null, VERSION);
		this.mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		this.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Any version change drops every listed table and recreates it, so rows written at run
		// time, such as click counts and sort order, do not survive an upgrade.
		db.execSQL("DROP TABLE IF EXISTS SYSINFO");
		db.execSQL("DROP TABLE IF EXISTS LEVELINFO");
		db.execSQL("DROP TABLE IF EXISTS HAIBAOURI");
		db.execSQL("DROP TABLE IF EXISTS CITY");
		db.execSQL("DROP TABLE IF EXISTS COMMONUSE");
		db.execSQL("DROP TABLE IF EXISTS KAIXINCATEGORY");
		Log.d(this.getClass().getName(), "Drop Tables SYSINFO,HAIBAOURI,CITY success!");
		Log.d(this.getClass().getName(), "Database upgrade!");
		this.createTable(db);
	}

	/**
	 * A single try wraps all steps, so an exception in one CREATE is logged and every later table
	 * is skipped; onCreate still returns normally and the database is recorded at the new version.
	 */
	public void createTable(SQLiteDatabase db)
	{
		try
		{
			// addSql appends "\r\n" after each fragment, so each statement reaches SQLite as
			// multi-line text, which it treats as whitespace.
			SQLHelper sql = new SQLHelper();
			sql.clear();
			sql.addSql("CREATE TABLE");
			sql.addSql(" SYSINFO (");
			sql.addSql(" ID INTEGER PRIMARY KEY autoincrement,");
			sql.addSql(" ICON varchar(200),");
			sql.addSql(" PACKAGE_NAME varchar(200),");
			sql.addSql(" APP_CLASS_NAME varchar(200),");
			sql.addSql(" NAME varchar(200),");
			sql.addSql(" FOLDER_ID INTEGER not null,");
			sql.addSql(" CATEGORY INTEGER not null,");
			sql.addSql(" TYPE INTEGER not null,");
			sql.addSql(" CLICKCOUNT INTEGER not null,");
			sql.addSql(" SORT INTEGER not null,");
			sql.addSql(" IS_DELETE INTEGER not null,");
			sql.addSql(" IS_USERSET INTEGER not null");
			sql.addSql(" );");
			db.execSQL(sql.getSql());
			Log.d(this.getClass().getName(), "Create Table SYSINFO success!");
			// Seeding happens right after SYSINFO exists; insertOriApps catches its own errors, so
			// a failed app scan does not stop the remaining tables.
			this.insertOriApps(db);
			sql.clear();
			sql.addSql("CREATE TABLE");
			sql.addSql(" HAIBAOURI (");
			sql.addSql(" URI varchar(200) not null,");
			sql.addSql(" ACTION INTEGER not null,");
			sql.addSql(" URL varchar(200) not null,");
			sql.addSql(" SORT INTEGER not null,");
			sql.addSql(" CATEGORY INTEGER not null,");
			sql.addSql(" KEY varchar(200) not null,");
			sql.addSql(" CNT INTEGER not null,");
			sql.addSql(" URLFROM varchar(200) not null");
			sql.addSql(" );");
			db.execSQL(sql.getSql());
			Log.d(this.getClass().getName(), "Create Table HAIBAOURI ok");
			sql.clear();
			sql.addSql("CREATE TABLE");
			sql.addSql(" LEVELINFO (");
			// CATEGORY has no declared type, so SQLite keeps the key strings such as 'category' as
			// given.
			sql.addSql(" CATEGORY not null,");
			sql.addSql(" VER INTEGER not null");
			sql.addSql(" );");
			db.execSQL(sql.getSql());
			Log.d(this.getClass().getName(), "Create Table LEVELINFO ok");
			sql.clear();
			// Both counters start at 0. CategoryUpDialog looks up the 'category' key through
			// LevelInfoDao, so any positive server level triggers its first download.
			sql.addSql("INSERT INTO LEVELINFO VALUES ('category', 0)");
			db.execSQL(sql.getSql());
			sql.clear();
			sql.addSql("INSERT INTO LEVELINFO VALUES ('screenpro', 0)");
			db.execSQL(sql.getSql());
			Log.d(this.getClass().getName(), "insert Table LEVELINFO ok");
			
			sql.clear();
			sql.addSql("CREATE TABLE");
			sql.addSql(" COMMONUSE (");
			sql.addSql(" PACKAGE_NAME varchar(200) not null,");
			sql.addSql(" FOLDER_ID INTEGER not null,");
			sql.addSql(" INSERTTIME varchar(20) not null");
			sql.addSql(" );");
			db.execSQL(sql.getSql());
			Log.d(this.getClass().getName(), "Create Table COMMONUSE ok");
			
			sql.clear();
			sql.addSql("CREATE TABLE KAIXINCATEGORY (");
			sql.addSql("NAME varchar(100) NOT NULL,");
			sql.addSql("PACKAGE_NAME varchar(200) NOT NULL,");
			sql.addSql("FOLDER_ID INTEGER NOT NULL,");
			sql.addSql("VERSON INTEGER NOT NULL);");
			db.execSQL(sql.getSql());
			this.insertCategories(db);
			Log.d(this.getClass().getName(), "Create Table KAIXINCATEGORY ok");

		}
		catch (Exception e)
		{
			Log.d(this.getClass().getName(), e.getMessage(), e);
		}

	}

	/**
	 * Each app becomes one row with an empty ICON, FOLDER_ID 1, CATEGORY 1, TYPE 0, CLICKCOUNT 0,
	 * and literal zeros for SORT, IS_DELETE and IS_USERSET. An exception ends the loop but keeps
	 * the rows already inserted.
	 */
	private void insertOriApps(SQLiteDatabase db)
	{
		try
		{
			List<SysInfo> list = AppsGeter.getApps(mContext);
			for (SysInfo info : list)
			{
				// Eight placeholders match the eight array values in order; the last three columns
				// are fixed in the SQL text.
				db.execSQL(
						"INSERT INTO SYSINFO(ICON,PACKAGE_NAME,APP_CLASS_NAME,NAME,FOLDER_ID,CATEGORY,TYPE,CLICKCOUNT,SORT,IS_DELETE,IS_USERSET) VALUES (?,?,?,?,?,?,?,?,0,0,0)",
						new Object[] { "", info.getPackageName(), info.getAppClassName(), info.getName(), 1, 1, 0,
								0 });
			}
			Log.d(this.getClass().getName(), "Insert Table SYSINFO ok for original apps");

		}
		catch (Exception e)
		{
			Log.d(this.getClass().getName(), e.getMessage(), e);
		}

	}

	private void insertCategories(SQLiteDatabase db)
	{
		try
		{

			// Failures here are logged and not rethrown, so lines already executed stay and
			// KAIXINCATEGORY may be only partly filled.
			execAssetLines(mContext, db, "categories.sql");

			Log.d(this.getClass().getName(), "Create Table CITY success!");

		}
		catch (SQLException e)
		{
			Log.d(this.getClass().getName(), e.getMessage(), e);
		}
		catch (IOException e)
		{
			Log.d(this.getClass().getName(), e.getMessage(), e);
		}
	}

	/**
	 * Runs each non-empty line of the asset as one statement; the asset is closed in any case.
	 */
	static void execAssetLines(Context context, SQLiteDatabase db, String asset) throws IOException
	{
		// The asset is opened before the try, so if open fails the IOException propagates and
		// nothing needs closing.
		InputStream in = context.getAssets().open(asset);
		// The reader uses the platform default charset, which is UTF-8 on Android, so the asset
		// must be stored in that encoding.
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));

		try
		{
			String sqlUpdate = null;
			// Each line must hold one complete statement; a statement split across lines would be
			// run in pieces and fail. An SQLException leaves the loop after the finally block
			// closes the streams.
			while ((sqlUpdate = bufferedReader.readLine()) != null)
			{
				// Only truly empty lines are skipped; a line of spaces still goes to execSQL.
				if (!"".equals(sqlUpdate))
					db.execSQL(sqlUpdate);
			}
		}
		finally
		{
			bufferedReader.close();
			in.close();
		}
	}
}
