/*
 * Reads and writes rows of the SYSINFO table. Each row is either an installed app (TYPE 0) or a
 * folder (TYPE 1, made by newFolder), and it sits in a folder through FOLDER_ID. Each method that
 * touches the table opens a database from the shared DBOpenHelper, runs one or two statements
 * built through SQLHelper with positional ? parameters, and closes the database in a finally
 * block, so no connection lasts between calls. Exceptions from the statements are caught and
 * logged, so a failure shows only in the log and in empty or default results. The list lookups
 * check rows against the phone's installed apps from AppsGeter and delete rows whose package is
 * gone, while findhighrateapp places each app in a category folder, taken either from a move the
 * user made or from a supplied package map.
 */
package cn.fenbenex.kaixin.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.fenbenex.kaixin.bean.Commonuse;
import cn.fenbenex.kaixin.bean.SysInfo;
import cn.fenbenex.kaixin.db.DBOpenHelper;
import cn.fenbenex.kaixin.db.SQLHelper;
import cn.fenbenex.kaixin.utils.AppsGeter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SysInfoDao {
	/**
	 * Source of a fresh SQLiteDatabase for every call; each method closes the handle it opened, so
	 * this helper is the only database object kept between calls.
	 */
	private DBOpenHelper dbOpenHelper;
	/**
	 * Kept so AppsGeter can list the device's installed apps for findAllApp, findById and
	 * findByFolderId.
	 */
	private Context mContext;
	
	public SysInfoDao(Context context){
		this.mContext=context;
		this.dbOpenHelper = new DBOpenHelper(context);
	}
	
	/**
	 * Create folder
	 * */
	public void newFolder(String name){
		SQLiteDatabase db = null;
		try{
			String icon = "icon_wenjianjia";
			// The eight ? marks take ICON, PACKAGE_NAME, APP_CLASS_NAME, NAME, FOLDER_ID,
			// CATEGORY, TYPE and CLICKCOUNT in that order; SORT is fixed at 200 here where add()
			// writes 0, and IS_DELETE and IS_USERSET start at 0.
			String sql = "INSERT INTO SYSINFO(ICON,PACKAGE_NAME,APP_CLASS_NAME,NAME,FOLDER_ID,CATEGORY,TYPE,CLICKCOUNT,SORT,IS_DELETE,IS_USERSET) VALUES (?,?,?,?,?,?,?,?,200,0,0)";
			// A folder gets empty package and class names, FOLDER_ID 0, CATEGORY 0, TYPE 1 and a
			// click count of 0; no ID is supplied, so the row's key is left to the table.
			Object[] objs = new Object[]{icon, "","", name, 0, 0, 1, 0};
			db = dbOpenHelper.getWritableDatabase();
			db.execSQL(sql, objs);
			Log.d(this.getClass().getName(), "newFolde success");
		}catch(Exception e){
			Log.d(this.getClass().getName(), e.getMessage());
		}finally{
			try{
				if(db!=null){
					db.close();
				}
			}catch(Exception e){
				Log.d(this.getClass().getName(), e.getMessage());
			}
		}
	}
	
	/**
	 * Rename folder
	 * */
	public void eidtFolderName(SysInfo info,String name){
		SQLiteDatabase db = null;
		try{
			SQLHelper sql = new SQLHelper();
			sql.clear();
			// Matches on ID rather than PACKAGE_NAME, because every folder made by newFolder has
			// the same empty package name.
			sql.addSql("UPDATE ");
			sql.addSql(" SYSINFO");
			sql.addSql(" SET ");
			sql.addSql(" NAME=?");
			sql.addSql(" WHERE");
			sql.addSql(" ID=?");
			
			db = dbOpenHelper.getWritableDatabase();
			// Values bind in the order the ? marks appear: the new name first, then the row's ID.
			db.execSQL(sql.getSql(), new Object[]{name, info.getId()});
			
		}catch(Exception e){
			Log.d(this.getClass().getName(), e.getMessage(), e);
		}finally{
			try{
				if(db!=null){
					db.close();
				}
			}catch(Exception e){
				Log.d(this.getClass().getName(), e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Add procedure
	 * */
	public void add(SysInfo info){
		SQLiteDatabase db = null;
		try{
			SQLHelper sql = new SQLHelper();
			sql.clear();
			sql.addSql("INSERT INTO");
			sql.addSql(" SYSINFO(");
			sql.addSql(" ICON,");
			sql.addSql(" PACKAGE_NAME,");
			sql.addSql(" APP_CLASS_NAME,");
			sql.addSql(" NAME,");
			sql.addSql(" FOLDER_ID,");
			sql.addSql(" CATEGORY,");
			sql.addSql(" TYPE,");
			sql.addSql(" CLICKCOUNT,");
			sql.addSql(" SORT,");
			sql.addSql(" IS_DELETE,");
			sql.addSql(" IS_USERSET");
			sql.addSql(" ) VALUES (");
			// Only the first eight columns are bound; SORT, IS_DELETE and IS_USERSET are written
			// as 0, so a new app counts as placed by the system until move() sets IS_USERSET.
			sql.addSql(" ?,?,?,?,?,?,?,?,0,0,0");
			sql.addSql(" );");
			
			// These eight setOnePara calls must keep the column order listed above, since the
			// collected parameters fill the ? marks by position.
			sql.setOnePara(info.getIcon());
			sql.setOnePara(info.getPackageName());
			sql.setOnePara(info.getAppClassName());
			sql.setOnePara(info.getName());
			sql.setOnePara(info.getFolderId());
			sql.setOnePara(info.getCategory());
			sql.setOnePara(info.getType());
			sql.setOnePara(info.getClickcount());
			
			db = dbOpenHelper.getWritableDatabase();
			db.execSQL(sql.getSql(), sql.getAllParas().toArray());
			Log.d(this.getClass().getName(), "INTERT Table SYSINFO success");
		}catch(Exception e){
			Log.d(this.getClass().getName(), e.getMessage());
		}finally{
			try{
				if(db!=null){
					db.close();
				}
			}catch(Exception e){
				Log.d(this.getClass().getName(), e.getMessage());
			}
		}
	}
	
	/**
	 * change directory 
	 * */
	public void move(String packagename,Integer folderid_to){
		SQLiteDatabase db = null;
		try{
			SQLHelper sql = new SQLHelper();
			sql.clear();
			sql.addSql("UPDATE ");
			sql.addSql(" SYSINFO");
			sql.addSql(" SET ");
			sql.addSql(" FOLDER_ID=?,");
			// IS_USERSET=1 makes findhighrateapp and selectUserset use this FOLDER_ID instead of
			// the category map.
			sql.addSql(" IS_USERSET=1");
			sql.addSql(" WHERE");
			// Every row with this package name moves, so duplicate rows for one package all
			// follow.
			sql.addSql(" PACKAGE_NAME=?");
			
			sql.setOnePara(folderid_to);
			sql.setOnePara(packagename);
			
			db = dbOpenHelper.getWritableDatabase();
			db.execSQL(sql.getSql(), sql.getAllParas().toArray());
			Log.d(this.getClass().getName(), "user moved folder ");
		}catch(Exception e){
			Log.d(this.getClass().getName(), e.getMessage());
		}finally{
			try{
				if(db!=null){
					db.close();
				}
			}catch(Exception e){
				Log.d(this.getClass().getName(), e.getMessage());
			}
		}
	}
	
	/**
	 * renew clickcount field in database
	 * */
	public void updatecount(String packname){
		SQLiteDatabase db = null;
		try{
			SQLHelper sql = new SQLHelper();
			//get the highest click count 
			sql.clear();
			// MAX gives a single number even when several rows share the package; with no matching
			// row it yields one NULL value, which getInt reads as 0, so cnt becomes 1 and the
			// later UPDATE changes nothing.
			sql.addSql("SELECT MAX(CLICKCOUNT) FROM ");
			sql.addSql(" SYSINFO ");
			sql.addSql(" WHERE ");
			sql.addSql(" PACKAGE_NAME=?");
			
			// The read and the UPDATE share this one open database, which is closed once in the
			// finally block.
			db = dbOpenHelper.getWritableDatabase();
			Cursor cursor = db.rawQuery(sql.getSql(), new String[]{packname});
			
			int cnt = 0 ;
			if(cursor.moveToFirst()) {
				cnt = cursor.getInt(0);
			}
			cursor.close();
			// Example: a stored count of 4 becomes 5, and every row for the package is then set to
			// 5.
			++cnt;
			
			sql.clear();
			sql.addSql("UPDATE ");
			sql.addSql(" SYSINFO");
			sql.addSql(" SET ");
			sql.addSql(" CLICKCOUNT=?");
			sql.addSql(" WHERE");
			sql.addSql(" PACKAGE_NAME=?");
			
			sql.setOnePara(cnt);
			sql.setOnePara(packname);
			
			db.execSQL(sql.getSql(), sql.getAllParas().toArray());
			
		}catch(Exception e){
			Log.d(this.getClass().getName(), e.getMessage());
		}finally{
			try{
				if(db!=null){
					db.close();
				}
			}catch(Exception e){
				Log.d(this.getClass().getName(), e.getMessage());
			}
		}
	}
	
	
	/**
	 * Find if the application is in database
	 * */
	public boolean isAppInDb(String packagename){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try{
			SQLHelper sql = new SQLHelper();
			sql.clear();
			// COUNT returns one row even when nothing matches; any count above 0, duplicates
			// included, makes the result true.
			sql.addSql("SELECT COUNT(ID) FROM ");
			sql.addSql(" SYSINFO ");
			sql.addSql(" WHERE ");
			sql.addSql(" PACKAGE_NAME=?");
			
			db = dbOpenHelper.getWritableDatabase();
			// String.valueOf turns a null package name into the text null instead of failing the
			// bind.
			cursor = db.rawQuery(sql.getSql(), new String[]{String.valueOf(packagename)});
			
			if(cursor.moveToFirst()) {
				int count = cursor.getInt(0);
				if(count > 0) {
					return true;
				}
			}
			return false;
			
		}catch(Exception e){
			Log.d(this.getClass().getName(), e.getMessage());
		}finally{
			if(cursor != null) {
				cursor.close();
				
			}
			try{
				if(db!=null){
					db.close();
				}
			}catch(Exception e){
				Log.d(this.getClass().getName(), e.getMessage());
			}
		}
		// Reached only when the query throws; the exception is logged and the app is reported as
		// absent.
		return false;
	}
	
	/**
	 * Find if the application is not be used
	 * */
	public boolean isNewApp(String packagename){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try{
			SQLHelper sql = new SQLHelper();
			sql.clear();
			sql.addSql("SELECT COUNT(ID) FROM ");
			sql.addSql(" SYSINFO ");
			sql.addSql(" WHERE ");
			sql.addSql(" PACKAGE_NAME=?");
			// A row counts as new only while it has never been clicked and its CATEGORY is still
			// 0; a single call to updatecount for the package makes this false.
			sql.addSql(" AND CLICKCOUNT=0");
			sql.addSql(" AND CATEGORY=0");
			
			db = dbOpenHelper.getWritableDatabase();
			cursor = db.rawQuery(sql.getSql(), new String[]{String.valueOf(packagename)});
			
			if(cursor.moveToFirst()) {
				int count = cursor.getInt(0);
				if(count > 0) {
					return true;
				}
			}
			return false;
			
		}catch(Exception e){
			Log.d(this.getClass().getName(), e.getMessage());
		}finally{
			if(cursor != null) {
				cursor.close();
				
			}
			try{
				if(db!=null){
					db.close();
				}
			}catch(Exception e){
				Log.d(this.getClass().getName(), e.getMessage());
			}
		}
		return false;
	}
	
	
	/**
	 * Find user's   move to the folder  ID 
	 * */
	public int selectUserset(String packagename){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int folder_id = 0;
		try{
			SQLHelper sql = new SQLHelper();
			sql.clear();
			sql.addSql("SELECT FOLDER_ID FROM ");
			sql.addSql(" SYSINFO ");
			sql.addSql(" WHERE ");
			sql.addSql(" PACKAGE_NAME=?");
			// Rows placed by the system are ignored, so 0 comes back both for an app never moved
			// and for an unknown package; with several matching rows the first one returned wins.
			sql.addSql(" AND IS_USERSET = 1");
			
			db = dbOpenHelper.getWritableDatabase();
			cursor = db.rawQuery(sql.getSql(), new String[]{String.valueOf(packagename)});
			
			if(cursor.moveToFirst()) {
				folder_id = cursor.getInt(cursor.getColumnIndex("FOLDER_ID"));
			}
		}catch(Exception e){
			Log.d(this.getClass().getName(), e.getMessage());
		}finally{
			if(cursor != null) {
				cursor.close();
				
			}
			try{
				if(db!=null){
					db.close();
				}
			}catch(Exception e){
				Log.d(this.getClass().getName(), e.getMessage());
			}
		}
		return folder_id;
	}
	
	/**
	 * Delete individual data
	 * */
	public void delete(String packagename){
		SQLiteDatabase db = null;
		try{
			SQLHelper sql = new SQLHelper();
			sql.clear();
			sql.addSql("DELETE FROM ");
			sql.addSql(" SYSINFO ");
			sql.addSql(" WHERE ");
			// Removes every row with this package name; folders made by newFolder have an empty
			// package name, so an empty string here would remove all of them.
			sql.addSql(" PACKAGE_NAME=?");
			
			sql.setOnePara(packagename);
			db = dbOpenHelper.getWritableDatabase();
			db.execSQL(sql.getSql(), sql.getAllParas().toArray());
			Log.d(this.getClass().getName(), "DELETE programme from Table SYSINFO success");
		}catch(Exception e){
			Log.d(this.getClass().getName(), e.getMessage());
		}finally{
			try{
				if(db!=null){
					db.close();
				}
			}catch(Exception e){
				Log.d(this.getClass().getName(), e.getMessage());
			}
		}
	}
	
	/**
	 * Delete the data of the listed packages
	 * */
	public void deleteList(List<String> lst){
		SQLiteDatabase db = null;
		// An empty list never opens the database.
		if(lst.size() != 0){
			try{
				for(int i = 0 ; i < lst.size() ; i++){
					SQLHelper sql = new SQLHelper();
					sql.clear();
					sql.addSql("DELETE FROM ");
					sql.addSql(" SYSINFO ");
					sql.addSql(" WHERE ");
					sql.addSql(" PACKAGE_NAME=?");
					
					sql.setOnePara(lst.get(i));
					db = dbOpenHelper.getWritableDatabase();
					// Each package is deleted by its own statement with no shared transaction, so
					// an exception ends the loop and leaves the earlier deletions in place.
					db.execSQL(sql.getSql(), sql.getAllParas().toArray());
				}
			}catch(Exception e){
				Log.d(this.getClass().getName(), e.getMessage());
			}finally{
				try{
					if(db!=null){
						db.close();
					}
				}catch(Exception e){
					Log.d(this.getClass().getName(), e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Delete folder
	 * */
	public void delete(SysInfo info){
		SQLiteDatabase db = null;
		try{
			SQLHelper sql = new SQLHelper();
			
			//move the folder's contents to folder 1
			sql.clear();
			sql.addSql("UPDATE ");
			sql.addSql(" SYSINFO");
			sql.addSql(" SET ");
			sql.addSql(" FOLDER_ID=?");
			sql.addSql(" WHERE");
			sql.addSql(" FOLDER_ID=?");
			
			db = dbOpenHelper.getWritableDatabase();
			// Both statements run in one transaction: if either throws, setTransactionSuccessful
			// is skipped and endTransaction rolls the work back, so child rows are not moved
			// unless the folder row is also removed.
			db.beginTransaction();
			
			// Any row whose FOLDER_ID equals this folder's ID is moved, apps and folders alike;
			// the target 1 is bound as the string "1".
			db.execSQL(sql.getSql(), new Object[]{String.valueOf(1), info.getId()});
			Log.d(this.getClass().getName(), "UPDATE folder from Table SYSINFO success");
			
			//delete the folder itself
			sql.clear();
			sql.addSql("DELETE FROM ");
			sql.addSql(" SYSINFO ");
			sql.addSql(" WHERE ");
			sql.addSql(" ID=?");

			db.execSQL(sql.getSql(), new Object[]{info.getId()});
			db.setTransactionSuccessful();
			Log.d(this.getClass().getName(), "DELETE folder from Table SYSINFO success");
			
		}catch(Exception e){
			Log.d(this.getClass().getName(), e.getMessage());
		}finally{
			db.endTransaction();
			try{
				if(db!=null){
					db.close();
				}
			}catch(Exception e){
				Log.d(this.getClass().getName(), e.getMessage());
			}
		}
	}
	
	/**
	 * Get all application in database
	 * */
	public List<SysInfo> findAllAppInDatabase(){
		SQLiteDatabase db = null;
		// If building the query throws, null is returned; a failure while reading returns the rows
		// collected so far.
		List<SysInfo> sysInfos = null;
		try{
			SQLHelper sql = new SQLHelper();
			sysInfos = new ArrayList<SysInfo>();
			sql.clear();
			sql.addSql("SELECT");
			sql.addSql(" * ");
			sql.addSql(" FROM ");
			sql.addSql(" SYSINFO ");
			sql.addSql(" WHERE ");
			sql.addSql(" IS_DELETE=0");
			
			sql.addSql(" AND");
			sql.addSql(" TYPE=?");
			
			sql.addSql(" ORDER BY ID");
			
			db = dbOpenHelper.getReadableDatabase();
			// Binding 0 for TYPE keeps only app rows, ordered by ID; unlike findByFolderId, no
			// check against installed apps is made here.
			Cursor cursor = db.rawQuery(sql.getSql(), new String[]{String.valueOf(0)});
			while(cursor.moveToNext()) {
				SysInfo tmp = new SysInfo();
				tmp.setId(cursor.getInt(cursor.getColumnIndex("ID")));
				tmp.setIcon(cursor.getString(cursor.getColumnIndex("ICON")));
				tmp.setPackageName(cursor.getString(cursor.getColumnIndex("PACKAGE_NAME")));
				tmp.setAppClassName(cursor.getString(cursor.getColumnIndex("APP_CLASS_NAME")));
				tmp.setName(cursor.getString(cursor.getColumnIndex("NAME")));
				tmp.setFolderId(cursor.getInt(cursor.getColumnIndex("FOLDER_ID")));
				tmp.setCategory(cursor.getInt(cursor.getColumnIndex("CATEGORY")));
				tmp.setType(cursor.getInt(cursor.getColumnIndex("TYPE")));
				tmp.setClickcount(cursor.getInt(cursor.getColumnIndex("CLICKCOUNT")));
				tmp.setSort(cursor.getInt(cursor.getColumnIndex("SORT")));
				tmp.setIsDelete(cursor.getInt(cursor.getColumnIndex("IS_DELETE")));
				sysInfos.add(tmp);
			}
			Log.d(this.getClass().getName(), "find all folder from SYSINFO success");
			cursor.close();
		}catch(Exception e){
			Log.d(this.getClass().getName(), e.getMessage());
		}finally{
			try{
				if(db!=null){
					db.close();
				}
			}catch(Exception e){
				Log.d(this.getClass().getName(), e.getMessage());
			}
		}
		return sysInfos;
	}
	
	/**
	 * Get all application on Mobilephone 
	 * */
	public List<SysInfo> findAllApp(){
		// Reads the live list of installed apps from the device, not from the table.
		return AppsGeter.getApps(mContext);
	}
	
	/**
	 * Get individual information
	 * */
	public SysInfo findById(Integer id){
		SQLiteDatabase db = null;
		SysInfo sysInfo = null;
		try{
			SQLHelper sql = new SQLHelper();
			// When no row that is not marked deleted has this ID, an empty SysInfo with unset
			// fields is returned instead of null.
			sysInfo = new SysInfo();
			sql.clear();
			sql.addSql("SELECT");
			sql.addSql(" * ");
			sql.addSql(" FROM ");
			sql.addSql(" SYSINFO ");
			sql.addSql(" WHERE ");
			sql.addSql(" IS_DELETE=0");
			
			sql.addSql(" AND");
			sql.addSql(" ID=?");
			
			db = dbOpenHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery(sql.getSql(), new String[]{String.valueOf(id)});
			if(cursor.moveToFirst()) {
				int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
				String packageName = "";
				// Only app rows are checked against installed apps; for a folder row packageName
				// stays an empty string.
				if(type==0){
					LinkedHashMap<String,SysInfo> apps =  AppsGeter.getAppsMap(mContext);
					packageName = cursor.getString(cursor.getColumnIndex("PACKAGE_NAME"));
					SysInfo appinfo = apps.get(packageName);
					// When the app is gone its row is deleted, but the fields below are still
					// filled from the cursor, so the caller gets the row's data with no icon
					// drawable.
					if(appinfo==null){
						/*******************************
						 * APP已被删掉              
						 * delete
						 ****************************** */
						delete(packageName);
					}else{
						sysInfo.setIconDrawable(appinfo.getIconDrawable());
					}
				}
				sysInfo.setId(cursor.getInt(cursor.getColumnIndex("ID")));
				sysInfo.setIcon(cursor.getString(cursor.getColumnIndex("ICON")));
				sysInfo.setPackageName(packageName);
				sysInfo.setAppClassName(cursor.getString(cursor.getColumnIndex("APP_CLASS_NAME")));
				sysInfo.setName(cursor.getString(cursor.getColumnIndex("NAME")));
				sysInfo.setFolderId(cursor.getInt(cursor.getColumnIndex("FOLDER_ID")));
				sysInfo.setCategory(cursor.getInt(cursor.getColumnIndex("CATEGORY")));
				sysInfo.setType(type);
				sysInfo.setClickcount(cursor.getInt(cursor.getColumnIndex("CLICKCOUNT")));
				sysInfo.setSort(cursor.getInt(cursor.getColumnIndex("SORT")));
				sysInfo.setIsDelete(cursor.getInt(cursor.getColumnIndex("IS_DELETE")));
			}
			
			Log.d(this.getClass().getName(), "find all application from SYSINFO success");
			cursor.close();
		}catch(Exception e){
			Log.d(this.getClass().getName(), e.getMessage());
		}finally{
			try{
				if(db!=null){
					db.close();
				}
			}catch(Exception e){
				Log.d(this.getClass().getName(), e.getMessage());
			}
		}
		return sysInfo;
	}
	
	/**
	 * Get application or folder in the same directory
	 * */
	public List<SysInfo> findByFolderId(Integer folderId){
		SQLiteDatabase db = null;
		List<SysInfo> sysInfos = null;
		try{
			SQLHelper sql = new SQLHelper();
			sysInfos = new ArrayList<SysInfo>();
			sql.clear();
			sql.addSql("SELECT");
			sql.addSql(" * ");
			sql.addSql(" FROM ");
			sql.addSql(" SYSINFO ");
			sql.addSql(" WHERE ");
			sql.addSql(" IS_DELETE=0");
			sql.addSql(" AND");
			sql.addSql(" FOLDER_ID=?");

			db = dbOpenHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery(sql.getSql(), new String[]{String.valueOf(folderId)});
			
			// The installed-app map is fetched once before the loop and reused for every row.
			LinkedHashMap<String,SysInfo> apps =  AppsGeter.getAppsMap(mContext);
			String packageName = "";
			while(cursor.moveToNext()) {
				SysInfo tmp = new SysInfo();
				packageName = cursor.getString(cursor.getColumnIndex("PACKAGE_NAME"));
				// Folder rows are looked up too, by their empty package name; the TYPE test below
				// keeps them even when nothing is found.
				SysInfo appinfo = apps.get(packageName);
				// TYPE 0 marks an app row; folder rows have no package and no drawable.
				if(appinfo==null && cursor.getInt(cursor.getColumnIndex("TYPE"))==0){
					/*******************************
					 * APP已被删掉             
					 * delete
					 ****************************** */
					delete(packageName);
					// The deleted row is skipped, so the list holds only folders and apps that are
					// still installed.
					continue;
				}
				tmp.setId(cursor.getInt(cursor.getColumnIndex("ID")));
				tmp.setIcon(cursor.getString(cursor.getColumnIndex("ICON")));
				tmp.setPackageName(packageName);
				tmp.setAppClassName(cursor.getString(cursor.getColumnIndex("APP_CLASS_NAME")));
				tmp.setName(cursor.getString(cursor.getColumnIndex("NAME")));
				tmp.setFolderId(cursor.getInt(cursor.getColumnIndex("FOLDER_ID")));
				tmp.setCategory(cursor.getInt(cursor.getColumnIndex("CATEGORY")));
				tmp.setType(cursor.getInt(cursor.getColumnIndex("TYPE")));
				tmp.setClickcount(cursor.getInt(cursor.getColumnIndex("CLICKCOUNT")));
				tmp.setSort(cursor.getInt(cursor.getColumnIndex("SORT")));
				tmp.setIsDelete(cursor.getInt(cursor.getColumnIndex("IS_DELETE")));
				// Only installed apps carry a drawable; folder rows are added without one.
				if(appinfo!=null){
					tmp.setIconDrawable(appinfo.getIconDrawable());
				}
				sysInfos.add(tmp);
			}
			Log.d(this.getClass().getName(), "find all application from SYSINFO success");
			cursor.close();
		}catch(Exception e){
			Log.d(this.getClass().getName(), e.getMessage());
		}finally{
			try{
				if(db!=null){
					db.close();
				}
			}catch(Exception e){
				Log.d(this.getClass().getName(), e.getMessage());
			}
		}
		return sysInfos;
	}
	
	/**
	 * Get applications that have been clicked
	 * */
	public List<SysInfo> findTopInfo(){
		SQLiteDatabase db = null;
		List<SysInfo> sysInfos = null;
		try{
			SQLHelper sql = new SQLHelper();
			sysInfos = new ArrayList<SysInfo>();
			sql.clear();
			sql.addSql("SELECT");
			sql.addSql(" * ");
			sql.addSql(" FROM ");
			sql.addSql(" SYSINFO ");
			sql.addSql(" WHERE ");
			sql.addSql(" IS_DELETE=0");
			sql.addSql(" AND");
			// Only clicked rows qualify, so a folder made by newFolder (count 0) is left out.
			sql.addSql(" CLICKCOUNT>0");
			// Rows are ordered by SORT, not by click count, and rows with equal SORT have no fixed
			// order.
			sql.addSql(" ORDER BY SORT");
			
			db = dbOpenHelper.getReadableDatabase();
			// The query has no ? marks, so null is passed for the selection arguments.
			Cursor cursor = db.rawQuery(sql.getSql(), null);
			
			while(cursor.moveToNext()) {
				SysInfo tmp = new SysInfo();
				String icon = cursor.getString(cursor.getColumnIndex("ICON"));
				tmp.setId(cursor.getInt(cursor.getColumnIndex("ID")));
				tmp.setIcon(icon);
				tmp.setPackageName(cursor.getString(cursor.getColumnIndex("PACKAGE_NAME")));
				tmp.setAppClassName(cursor.getString(cursor.getColumnIndex("APP_CLASS_NAME")));
				tmp.setName(cursor.getString(cursor.getColumnIndex("NAME")));
				tmp.setFolderId(cursor.getInt(cursor.getColumnIndex("FOLDER_ID")));
				tmp.setCategory(cursor.getInt(cursor.getColumnIndex("CATEGORY")));
				tmp.setType(cursor.getInt(cursor.getColumnIndex("TYPE")));
				tmp.setClickcount(cursor.getInt(cursor.getColumnIndex("CLICKCOUNT")));
				tmp.setSort(cursor.getInt(cursor.getColumnIndex("SORT")));
				tmp.setIsDelete(cursor.getInt(cursor.getColumnIndex("IS_DELETE")));
				sysInfos.add(tmp);
			}
			Log.d(this.getClass().getName(), "find top info from SYSINFO success");
			cursor.close();
		}catch(Exception e){
			Log.d(this.getClass().getName(), e.getMessage());
		}finally{
			try{
				if(db!=null){
					db.close();
				}
			}catch(Exception e){
				Log.d(this.getClass().getName(), e.getMessage());
			}
		}
		return sysInfos;
	}
	
	/**
	 * Get application in selected category
	 * param:folderId
	 *  		-1 : All applications
	 *  		others : specified category
	 * param:limit 
	 * 			-1 : get all applications
	 *  		others : get the highest 6 APPs
	 * param:clst : commonuse items 
	 * param:cmap : mapping : all applications
	 */
	public List<SysInfo> findhighrateapp(int folderId,int limit,List<Commonuse> clst,Map<String,Integer> cmap){
		SQLiteDatabase db = null;
		List<SysInfo> sysInfos = null;
		// Built before the try block, so a null clst throws out of this method instead of being
		// logged.
		String commuse = Strnotin(clst);
		Cursor cursor = null;
		try{
			SQLHelper sql = new SQLHelper();
			sysInfos = new ArrayList<SysInfo>();
			sql.clear();
			sql.addSql("SELECT");
			sql.addSql(" * ");
			sql.addSql(" FROM ");
			sql.addSql(" SYSINFO ");
			sql.addSql(" WHERE ");			
			sql.addSql(" IS_DELETE=0");
			// Strnotin returns an empty string for an empty list, and then no exclusion clause is
			// added.
			if(!"".equals(commuse)){
				sql.addSql(" "+commuse);
			}
			// Highest click counts come first and ties sort by name, so the cutoff of 6 below
			// keeps the most clicked rows.
			sql.addSql(" ORDER BY CLICKCOUNT DESC, NAME ASC");
			
			db = dbOpenHelper.getReadableDatabase();
			cursor = db.rawQuery(sql.getSql(), null);
			String packagename ;
			int userset ;
			while(cursor.moveToNext()) {
				SysInfo tmp = new SysInfo();
				packagename = cursor.getString(cursor.getColumnIndex("PACKAGE_NAME"));
				userset = cursor.getInt(cursor.getColumnIndex("IS_USERSET"));
				//0: system's operation
				//1: user's operation
				if(1 == userset) { 
					// Only rows the user moved keep the stored FOLDER_ID; for every other row the
					// stored value is ignored.
					tmp.setFolderId(cursor.getInt(cursor.getColumnIndex("FOLDER_ID")));
				}else {
					// Example: an app not moved by the user that cmap maps to 3 gets folder 3, and
					// one absent from cmap falls into folder 8.
					if(cmap.containsKey(packagename)) {
						tmp.setFolderId(cmap.get(packagename));
					}else {
						tmp.setFolderId(8);	//default category
					}
				}

				//the current folder filter condition:
				//-1 represents all applications 
				//Other cases must meet condition folderId
				if((-1 != folderId) && (tmp.getFolderId().intValue() != folderId)) {
					continue;
				} 
				// Rows for other folders were dropped before this point, so they do not count
				// toward the limit of 6.
				tmp.setId(cursor.getInt(cursor.getColumnIndex("ID")));
				tmp.setIcon(cursor.getString(cursor.getColumnIndex("ICON")));
				tmp.setPackageName(packagename);
				tmp.setAppClassName(cursor.getString(cursor.getColumnIndex("APP_CLASS_NAME")));
				tmp.setName(cursor.getString(cursor.getColumnIndex("NAME")));
				tmp.setCategory(cursor.getInt(cursor.getColumnIndex("CATEGORY")));
				tmp.setType(cursor.getInt(cursor.getColumnIndex("TYPE")));
				tmp.setClickcount(cursor.getInt(cursor.getColumnIndex("CLICKCOUNT")));
				tmp.setSort(cursor.getInt(cursor.getColumnIndex("SORT")));
				tmp.setIsDelete(cursor.getInt(cursor.getColumnIndex("IS_DELETE")));
				sysInfos.add(tmp);
				//get 6 applications
				if((-1 != limit) && (sysInfos.size() == 6)) {
					break;
				}
			}
			
			Log.d(this.getClass().getName(), "find all folder from SYSINFO success");
			cursor.close();
		}catch(Exception e){
			Log.d(this.getClass().getName(), e.getMessage());
		}finally{
			if(cursor != null) {
				cursor.close();
			}
			try{
				if(db!=null){
					db.close();
				}
			}catch(Exception e){
				Log.d(this.getClass().getName(), e.getMessage());
			}
		}
		return sysInfos;
	}
	
	/**
	 * Connecting commonly used applications 
	 * */
	public String Strnotin(List<Commonuse> clst){
		if(clst.size() != 0){
			// Yields a clause such as AND PACKAGE_NAME NOT IN ('a','b'), which findhighrateapp
			// appends after IS_DELETE=0; an empty list returns an empty string, so no empty NOT IN
			// () is ever written.
			StringBuilder sbu = new StringBuilder("AND PACKAGE_NAME NOT IN (");
			for(int m = 0 ; m < clst.size() ; m++){
				// Commas go only between items, so the list has no trailing comma; a null package
				// name becomes the literal 'null'.
				if(m > 0){
					sbu.append(",");
				}
				//quotes are doubled so the name stays inside the SQL literal
				sbu.append("'"+ String.valueOf(clst.get(m).getPackage_name()).replace("'", "''") +"'");
			}
			sbu.append(")");
			return sbu.toString();
		}else{
			return  "";
		}
	}
}
