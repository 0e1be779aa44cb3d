/*
 * Keeps the launcher's small pieces of state: config-file paths under the app's files folder,
 * preference values such as the last key time, and the screensaver image folders. It also provides
 * an HTTP GET helper and the version check built on it.
 */
package cn.fenbenex.kaixin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.fenbenex.kaixin.bean.VerUpInfo;
import cn.fenbenex.kaixin.comm.ConstValues;
import cn.fenbenex.kaixin.service.CityInfo_Weather;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 桌面保存的状态与路径（都在应用自己的存储里），以及访问服务器的工具
 */
public class Tools {

	/**
	 * Every preference here goes to this one private preferences file.
	 */
	private static final String PREFS = "kaixin";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Example: name "background" gives <filesDir>/background.cfg.
	 */
	private static String cfgFile(Context context, String name) {
		return new File(context.getFilesDir(), name + ".cfg").getAbsolutePath();
	}

	/**
	 * 屏保配置文件，内容为"开关,分钟"
	 */
	public static String getscreencfg(Context context) {
		return cfgFile(context, ConstValues.SCREENPRO);
	}

	/**
	 * 壁纸配置文件，内容为"名称,类型"
	 */
	public static String getbackcfg(Context context) {
		return cfgFile(context, "background");
	}

	/**
	 * 城市配置文件，内容为"省编码,市编码[,1]"
	 */
	public static String getCityCode(Context context) {
		return cfgFile(context, "citycode");
	}

	/**
	 * Returns 0 when the flag was never written.
	 */
	public static int readcitychanege(Context context) {
		return prefs(context).getInt(ConstValues.CITYCHANGED, 0);
	}

	public static void writecitychanege(Context context, int changed) {
		prefs(context).edit().putInt(ConstValues.CITYCHANGED, changed).commit();
	}

	/**
	 * 最后一次按键的时间（毫秒）
	 */
	public static long readLasttime(Context context) {
		// Returns 0 when no key press has been recorded yet.
		return prefs(context).getLong(ConstValues.LASTOPTIME, 0L);
	}

	/**
	 * commit writes synchronously, and this runs on every handled key press in BaseActivity.
	 */
	public static void writeLasttime(Context context) {
		prefs(context).edit().putLong(ConstValues.LASTOPTIME, System.currentTimeMillis()).commit();
	}

	public static int readscreenAlive(Context context) {
		return prefs(context).getInt(ConstValues.SCRPROALIVE, 0);
	}

	public static void writescreenAlive(Context context, int alive) {
		prefs(context).edit().putInt(ConstValues.SCRPROALIVE, alive).commit();
	}

	/**
	 * 屏保图片的文件夹，其中每个级别一个以级别命名的文件夹
	 */
	public static File getscreenfolder(Context context) {
		return new File(context.getFilesDir(), ConstValues.SCREENPRO);
	}

	public static String getScreenimagelvpath(Context context, String lv) {
		return new File(getscreenfolder(context), lv).getAbsolutePath();
	}

	/**
	 * 某级别屏保图片的保存路径，文件夹不存在时先建立
	 */
	public static String getScreenimagename(Context context, String lv, String filename) {
		// The result of mkdirs is ignored, so a folder that cannot be created only shows up when
		// the file is written.
		File folder = new File(getScreenimagelvpath(context, lv));
		folder.mkdirs();
		return new File(folder, filename).getAbsolutePath();
	}

	/**
	 * HTTP GET，返回去掉首尾空白的内容，失败时返回""
	 */
	public static String getStrFromJsp(String strUrl) {
		// Timeouts of 5 seconds for connect and read; any status other than 200 and any exception
		// give "", so callers cannot tell a failure from an empty reply.
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(strUrl).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			if (conn.getResponseCode() != 200) {
				return "";
			}
			return new String(CityInfo_Weather.read(conn.getInputStream()), "UTF-8").trim();
		} catch (Exception e) {
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 取得服务器上最新版本的信息，比已安装的版本新时返回，否则返回null
	 */
	public static VerUpInfo checkUpdate(Context context, String url) {
		// Returns null for an empty reply, for server version less than or equal to the installed
		// versionCode, and for missing JSON keys or bad JSON, which throw and are caught. Example:
		// installed 12 and server 13 gives an info object.
		try {
			String reply = getStrFromJsp(url);
			if ("".equals(reply)) {
				return null;
			}
			JSONObject json = new JSONObject(reply);
			int installed = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
			if (json.getInt("version") <= installed) {
				return null;
			}
			VerUpInfo info = new VerUpInfo();
			info.setApkpath(json.getString("apkpath"));
			info.setDeatils(json.getString("deatils"));
			return info;
		} catch (Exception e) {
			return null;
		}
	}
}
