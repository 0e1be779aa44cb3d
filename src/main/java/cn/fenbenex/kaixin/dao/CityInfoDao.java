/*
 * Reads a three-level place hierarchy from the CITY table opened through DBOpenCityHelper. Rows
 * link to their parent through PARENT_CITY_ID, and level 1 rows with an empty parent are
 * provinces. getShengInfo lists the provinces, getShiInfo takes a province id and returns the rows
 * two levels below it, and getCityInfo finds a level 3 row by exact name. run and read do not use
 * the database: they load a JSON asset and log each main city it lists.
 */
package cn.fenbenex.kaixin.dao;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.fenbenex.kaixin.bean.CityInfo;
import cn.fenbenex.kaixin.db.DBOpenCityHelper;
import cn.fenbenex.kaixin.db.SQLHelper;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 城市信息
 */
public class CityInfoDao {

	private Context mContext;
	private DBOpenCityHelper dbOpenHelper;

	public CityInfoDao(Context context) {
		mContext = context;
		dbOpenHelper = new DBOpenCityHelper(context);

	}

	/**
	 * 取得省份一覧
	 */
	public List<CityInfo> getShengInfo() {
		SQLHelper sql = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<CityInfo> cityinfoLst = null;
		try {
			sql = new SQLHelper();
			cityinfoLst = new ArrayList<CityInfo>();
			sql.clear();
			sql.addSql("SELECT");
			sql.addSql(" * ");
			sql.addSql(" FROM ");
			sql.addSql(" CITY ");
			sql.addSql(" WHERE ");
			sql.addSql(" LEVEL=1");
			sql.addSql(" AND ");
			// Provinces must match both LEVEL=1 and an empty parent id, so a level 1 row that has
			// any parent value is left out.
			sql.addSql(" PARENT_CITY_ID=''");

			db = dbOpenHelper.getReadableDatabase();

			cursor = db.rawQuery(sql.getSql(), null);

			while (cursor.moveToNext()) {

				CityInfo tmp = new CityInfo();

				tmp.setCityName(cursor.getString(cursor.getColumnIndex("NAME")));
				tmp.setCityID(cursor.getString(cursor.getColumnIndex("CITY_ID")));
				tmp.setCityLevel(cursor.getInt(cursor.getColumnIndex("LEVEL")));
				tmp.setParentCityId(cursor.getString(cursor.getColumnIndex("PARENT_CITY_ID")));

				cityinfoLst.add(tmp);
			}

			Log.d(getClass().getName(), "find  success");
			cursor.close();

		} catch (Exception e) {
			Log.d(getClass().getName(), e.getMessage());
		}
		// The list is empty when nothing matches. If an error occurs inside the loop, the rows
		// read before it are still returned. null comes back only when the failure happens before
		// the list is created.
		return cityinfoLst;
	}

	/**
	 * 查找该省下的所有的市
	 * 
	 * @param parentCityId
	 *            省的id
	 */
	public List<CityInfo> getShiInfo(String parentCityId) {
		SQLHelper sql = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<CityInfo> cityinfoLst = null;
		try {
			sql = new SQLHelper();
			cityinfoLst = new ArrayList<CityInfo>();
			sql.clear();
			sql.addSql(" \tSELECT  \t\t\t\t\t");
			sql.addSql(" \t       * \t\t\t\t\t");
			sql.addSql(" \tFROM \t\t\t\t\t\t");
			sql.addSql(" \t      \tCITY       \t\t\t");
			sql.addSql(" \tWHERE \t\t\t\t\t\t");
			// The subquery collects the level 2 rows whose parent is the given province. The outer
			// query then returns every row whose parent is one of those, whatever its own level.
			// For a province P with a level 2 child A, the rows whose PARENT_CITY_ID equals A's id
			// are returned, not A itself.
			sql.addSql(" \t \t\tPARENT_CITY_ID  IN (  ");
			sql.addSql(" \t\t\tSELECT \t\t\t\t");
			sql.addSql(" \t      \t\tCITY_ID       \t");
			sql.addSql(" \t\t\tFROM  \t\t\t\t");
			sql.addSql(" \t     \t\tCITY      \t\t");
			sql.addSql(" \t\t\tWHERE \t\t\t\t");
			sql.addSql(" \t     \t\tLEVEL = 2  \t\t");
			sql.addSql(" \t\t\t\tAND \t\t\t");
			sql.addSql(" \t   \t\t\tPARENT_CITY_ID = ? ");
			sql.addSql(" \t) ");

			db = dbOpenHelper.getReadableDatabase();

			cursor = db.rawQuery(sql.getSql(), new String[] { parentCityId });

			while (cursor.moveToNext()) {

				CityInfo tmp = new CityInfo();

				tmp.setCityName(cursor.getString(cursor.getColumnIndex("NAME")));
				tmp.setCityID(cursor.getString(cursor.getColumnIndex("CITY_ID")));
				tmp.setCityLevel(cursor.getInt(cursor.getColumnIndex("LEVEL")));
				tmp.setParentCityId(cursor.getString(cursor.getColumnIndex("PARENT_CITY_ID")));

				cityinfoLst.add(tmp);
			}

			Log.d(getClass().getName(), "find  success");
			cursor.close();

		} catch (Exception e) {
			Log.d(getClass().getName(), e.getMessage(), e);
		}
		return cityinfoLst;
	}

	public CityInfo getCityInfo(String name) {
		SQLHelper sql = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		CityInfo city = null;
		try {
			sql = new SQLHelper();
			// The result is created before the query, so an unknown name yields a CityInfo with
			// unset fields rather than null. When several level 3 rows share the name, only the
			// first is used.
			city = new CityInfo();
			sql.clear();
			sql.addSql(" \tSELECT  \t\t\t\t\t");
			sql.addSql(" \t       * \t\t\t\t\t");
			sql.addSql(" \tFROM \t\t\t\t\t\t");
			sql.addSql(" \t      \tCITY       \t\t\t");
			sql.addSql(" \tWHERE \t\t\t\t\t\t");
			sql.addSql(" \t     \t\tLEVEL = 3  \t\t");
			sql.addSql(" \t\t\t\tAND \t\t\t");
			sql.addSql(" \t   \t\t\tNAME = ? ");

			db = dbOpenHelper.getReadableDatabase();

			cursor = db.rawQuery(sql.getSql(), new String[] { name });

			if (cursor.moveToFirst()) {
				city.setCityName(cursor.getString(cursor.getColumnIndex("NAME")));
				city.setCityID(cursor.getString(cursor.getColumnIndex("CITY_ID")));
				city.setCityLevel(cursor.getInt(cursor.getColumnIndex("LEVEL")));
				city.setParentCityId(cursor.getString(cursor.getColumnIndex("PARENT_CITY_ID")));
			}

			Log.d(getClass().getName(), "find  success");
			cursor.close();
			db.close();

		} catch (Exception e) {
			Log.d(getClass().getName(), e.getMessage(), e);

			// The cursor and database are closed here as well, because an exception skips the
			// close calls on the normal path.
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}

		}
		return city;
	}

	/**
	 * 解析城市代码json文件, 输出每个主城市的信息到日志
	 */
	public void run() {

		AssetManager assets = mContext.getResources().getAssets();

		try {

			//文件流
			InputStream inputStream = assets.open("citycodejson.yy");
			byte[] data = read(inputStream);
			// The bytes are decoded with the platform default charset.
			String strDat = new String(data);
			//根对象
			JSONObject jsonObj = new JSONObject(strDat);
			//省份list
			JSONArray datLst = jsonObj.getJSONArray("prov");
			//总数
			int datCnt = datLst.length();
			//通过省个数循环解析
			for (int i = 0; i < datCnt; i++) {

				//省单体
				JSONObject jdat = datLst.getJSONObject(i);
				//主城市list
				JSONArray maincityList = jdat.getJSONArray("maincity");
				//主城市总数
				int maincityCnt = maincityList.length();

				for (int c = 0; c < maincityCnt; c++) {
					//单独的主城市
					JSONObject jMainDat = maincityList.getJSONObject(c);

					// getJSONArray and getString throw when a key is missing, which ends the whole
					// parse; entries already logged stay logged and the rest are skipped.
					String pyName = jMainDat.getString("pyName");
					String url = jMainDat.getString("url");
					String quName = jMainDat.getString("quName");

					// Each main city is written to the log as url,quName(pyName); nothing is
					// stored.
					Log.d(getClass().getName(), url + "," + quName + "(" + pyName + ")");

				}
			}

		} catch (FileNotFoundException e) {
			Log.d(getClass().getName(), e.getMessage(), e);
		} catch (Exception e) {

			Log.d(getClass().getName(), e.getMessage(), e);
		}

	}

	/**
	 * 从输入流中获取数据
	 * 
	 * @param inStream
	 *            输入流
	 * @return 读取到的全部数据
	 * @throws Exception
	 */
	public static byte[] read(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		// Copies the stream in chunks of up to 1024 bytes until read returns -1, so a 2500-byte
		// stream might arrive as 1024, 1024 and 452 bytes. An empty stream gives a zero-length
		// array.
		while ((len = inStream.read(buffer)) != -1) {

			outStream.write(buffer, 0, len);
		}
		// The stream is closed here, so the caller cannot read from it afterwards.
		inStream.close();
		return outStream.toByteArray();
	}
}
