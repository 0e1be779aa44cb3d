/*
 * Lists the launchable apps from the package manager as SysInfo objects, each carrying package,
 * class, label and icon, either as a list or keyed by package name.
 */
package cn.fenbenex.kaixin.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import cn.fenbenex.kaixin.bean.SysInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 取得系统里已安装的可启动应用
 */
public class AppsGeter {

	/**
	 * Gives one entry for each launcher activity, loading the label and icon right away, so
	 * several activities of one package give several entries.
	 */
	public static List<SysInfo> getApps(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<SysInfo> apps = new ArrayList<SysInfo>();
		for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
			SysInfo app = new SysInfo();
			app.setPackageName(info.activityInfo.packageName);
			app.setAppClassName(info.activityInfo.name);
			app.setName(info.loadLabel(pm).toString());
			app.setIconDrawable(info.loadIcon(pm));
			apps.add(app);
		}
		return apps;
	}

	/**
	 * 以包名为键
	 */
	public static LinkedHashMap<String, SysInfo> getAppsMap(Context context) {
		// LinkedHashMap keeps the query order; when a package repeats, the later activity replaces
		// the value but the key keeps its first position.
		LinkedHashMap<String, SysInfo> map = new LinkedHashMap<String, SysInfo>();
		for (SysInfo app : getApps(context)) {
			map.put(app.getPackageName(), app);
		}
		return map;
	}
}
