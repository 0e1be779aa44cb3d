/*
 * Holds settings for the whole process: a static instance set in onCreate, the screensaver on/off
 * flag and interval, a city-changed flag, and a list of setting entries. Both screensaver values
 * are loaded from the screen config file the first time either is read. The city flag is loaded
 * from Tools on first read. An empty string or -1 means not yet loaded. Base reads the screensaver
 * values on each idle check, and CitysettingActivity sets the city flag after saving a city.
 */
package cn.fenbenex.kaixin.activity;

import android.app.Application;
import android.content.pm.ResolveInfo;

import cn.fenbenex.kaixin.bean.Appinfomation;
import cn.fenbenex.kaixin.utils.FileUtils;
import cn.fenbenex.kaixin.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class KaixinApplication extends Application {


	/**
	 * Set in onCreate; getInstance returns null until the application has been created.
	 */
	private static KaixinApplication instance;
	
	/**
	 * 屏保是否开启的标记
	 * */
	public String screenproOn = "";
	/**
	 * 屏保时间间隔
	 */
	public String screenproInterval = "";
	/**
	 * 标志位城市是否设置
	 */
	public int citychangeed = -1;
	/**
	 * 系统里的应用包
	 */
	public List<? extends ResolveInfo> ls = null;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	@Override
	public void onTerminate() {

		super.onTerminate();
	}

	public static KaixinApplication getInstance() {

		return instance;
	}
	
	/**
	 * 取得屏保是否开启.
	 */
	public String getScreenproOn() {

		// An empty value means not yet loaded. The file line "status,interval" fills both fields,
		// and an empty file gets the defaults written back. Any error is swallowed and leaves the
		// field empty, so the next call reads the file again.
		if ("".equals(screenproOn)) {
			String f = Tools
					.getscreencfg(KaixinApplication.this.getApplicationContext());
			try {
				String screenpro = FileUtils.read2aLineString(f);
				if (!"".equals(screenpro)) {
					String[] arrCodeInfo = screenpro.split(",");
					String status = arrCodeInfo[0];
					String interval = arrCodeInfo[1];
					this.setScreenproOn(status);
					this.setScreenproInterval(interval);
				}else {
					this.setScreenproOn("1");
					this.setScreenproInterval("5");
					//默认开启，间隔五分钟
					FileUtils.saveTxt2File(f, "1,5");
				}
			} catch (Exception e) {
			}

		}
		return screenproOn;
	}

	public void setScreenproOn(String screenproOn) {
		this.screenproOn = screenproOn;
	}

	public String getScreenproInterval() {

		// Loads the same way as getScreenproOn, and either getter fills both fields, so once one
		// succeeds the other returns without reading the file.
		if ("".equals(screenproInterval)) {
			String f = Tools
					.getscreencfg(KaixinApplication.this.getApplicationContext());
			try {
				String screenpro = FileUtils.read2aLineString(f);
				if (!"".equals(screenpro)) {
					String[] arrCodeInfo = screenpro.split(",");
					String status = arrCodeInfo[0];
					String interval = arrCodeInfo[1];
					this.setScreenproOn(status);
					this.setScreenproInterval(interval);
				}else {
					this.setScreenproOn("1");
					this.setScreenproInterval("5");
					//默认开启，间隔五分钟
					FileUtils.saveTxt2File(f, "1,5");
				}
			} catch (Exception e) {
			}
		}
		return screenproInterval;
	}

	public void setScreenproInterval(String screenproInterval) {
		this.screenproInterval = screenproInterval;
	}

	/**
	 * 标志位，城市是否设置过了
	 */
	public int getCitychangeed() {
		// -1 means not yet read. setCitychangeed replaces the cached value without writing to
		// storage.
		if (citychangeed == -1) {
			citychangeed = Tools
					.readcitychanege(this
							.getApplicationContext());
		}
		return citychangeed;
	}

	/**
	 * 标志位，城市是否设置过了
	 */
	public void setCitychangeed(int citychangeed) {
		this.citychangeed = citychangeed;
	}

	public List<? extends ResolveInfo> getLs() {
		// When no list has been set, every call builds a new settings list, and that list is not
		// stored in ls.
		return null == ls ? this.getSetting() : ls;
	}

	public void setLs(List<? extends ResolveInfo> ls) {
		this.ls = ls;
	}

	/**
	 * 获取设置包
	 * @return 获取设置包
	 */
	public List<? extends ResolveInfo> getSetting() {
		// Builds nine Appinfomation entries, each with a setting number equal to its list
		// position, 0 to 8. The declared return type requires Appinfomation to be a subtype of
		// ResolveInfo.
		List<Appinfomation> ls = new ArrayList<Appinfomation>();
		Appinfomation info0 = new Appinfomation();
		info0.setKeyword("speedup");
		info0.setDistext("一键加速");
		info0.setSetting(0);
		ls.add(info0);
		Appinfomation info1 = new Appinfomation();
		info1.setKeyword("backgroundset");
		info1.setDistext("壁纸设置");
		info1.setSetting(1);
		ls.add(info1);
		Appinfomation info2 = new Appinfomation();
		info2.setKeyword("weatherset");
		info2.setDistext("天气设置");
		info2.setSetting(2);
		ls.add(info2);
		Appinfomation info3 = new Appinfomation();
		info3.setKeyword("categoryupdate");
		info3.setDistext("更新分类");
		info3.setSetting(3);
		ls.add(info3);
		Appinfomation info4 = new Appinfomation();
		info4.setKeyword("screenprotect");
		info4.setDistext("屏保设置");
		info4.setSetting(4);
		ls.add(info4);
		Appinfomation info5 = new Appinfomation();
		info5.setKeyword("versionup");
		info5.setDistext("检测更新");
		info5.setSetting(5);
		ls.add(info5);
		Appinfomation info6 = new Appinfomation();
		info6.setKeyword("netset");
		info6.setDistext("网络设置");
		info6.setSetting(6);
		ls.add(info6);
		Appinfomation info7 = new Appinfomation();
		info7.setKeyword("systemset");
		info7.setDistext("系统设置");
		info7.setSetting(7);
		ls.add(info7);
		Appinfomation info8 = new Appinfomation();
		info8.setKeyword("aboutus");
		info8.setDistext("关于我们");
		info8.setSetting(8);
		ls.add(info8);
		return ls;
	}

}
