/*
 * Creates and fills a local SQLite database holding one CITY table of names, levels, city ids and
 * parent city ids. On first open, onCreate builds the table and then runs the cities.sql asset
 * through DBOpenHelper.execAssetLines. On a version change, onUpgrade drops the table and rebuilds
 * it the same way.
 */
package cn.fenbenex.kaixin.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.IOException;

public class DBOpenCityHelper extends SQLiteOpenHelper
{
	// 版本号
	private static final int VERSION = 1;
	// 数据库名称
	private static final String DBNAME = "cityinfo.db";
	/**
	 * Kept from the constructor because the asset is only read later, inside onCreate.
	 */
	private Context mContext = null;

	private static final String SQL_CREATE_CITY = "create table CITY (" + "_id INTEGER PRIMARY KEY, "
			+ "NAME TEXT, " + "LEVEL INTEGER, " + "CITY_ID TEXT, " + "PARENT_CITY_ID TEXT" + ")";

	public DBOpenCityHelper(Context context)
	{
		super(context, DBNAME, null, VERSION);
		this.mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(SQL_CREATE_CITY);
		this.insertCities(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		db.execSQL("DROP TABLE IF EXISTS CITY");
		// Whatever the old version was, the rows are rebuilt from the asset, so the table only
		// ever holds the shipped data.
		this.onCreate(db);
	}

	private void insertCities(SQLiteDatabase db)
	{
		try
		{

			DBOpenHelper.execAssetLines(mContext, db, "cities.sql");

			Log.d(this.getClass().getName(), "Create Table CITY success!");

		}
		catch (SQLException e)
		{
			Log.d(this.getClass().getName(), e.getMessage(), e);
			// onCreate is rolled back, so the next open fills the table again
			throw e;
		}
		catch (IOException e)
		{
			// An unreadable asset is only logged, so onCreate still returns normally and the CITY
			// table can stay empty or be partly filled.
			Log.d(this.getClass().getName(), e.getMessage(), e);
		}
	}

}
