/*
 * Lets the user pick a province and a city with the up and down keys and shows the weather for the
 * chosen city. Each level is shown as three text rows (previous, selected, next) built from a list
 * that has an empty-named entry added at each end. onCreate loads provinces and cities through
 * CityInfoDao, restores the last saved pair from the city code file and starts a weather fetch.
 * Each key move rebuilds the rows and starts another fetch thread, and each reply carries its city
 * code so the handler can check it. Pressing back saves the chosen pair and sets the city-changed
 * flag.
 */
package cn.fenbenex.kaixin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.fenbenex.kaixin.bean.CityInfo;
import cn.fenbenex.kaixin.bean.Citysettinginfo;
import cn.fenbenex.kaixin.bean.WeatherInfo;
import cn.fenbenex.kaixin.dao.CityInfoDao;
import cn.fenbenex.kaixin.service.CityInfo_Weather;
import cn.fenbenex.kaixin.utils.FileUtils;
import cn.fenbenex.kaixin.utils.Tools;

import com.caltenia.launcher.R;

import java.io.IOException;
import java.util.List;

/**
 * 城市选择页面,继承Base类
 * 
 * @see Base
 * 
 */
public class CitysettingActivity extends Base {

	/**
	 * 省级别城市信息AT
	 */
	TextView province_up = null;
	/**
	 * The middle row shows the selected province and takes the up and down key events; the rows
	 * above and below show its neighbours.
	 */
	TextView province_mid = null;
	TextView province_down = null;
	/**
	 * 市级别城市信息AT
	 * 
	 */
	TextView city_up = null;
	/**
	 * Same layout for the city level, with key events taken on city_mid.
	 */
	TextView city_mid = null;
	TextView city_down = null;
	/**
	 * 天气信息TextView
	 * 
	 */
	TextView weather_up = null;
	/**
	 * Show city name, weather text and temperature range, or three error lines when the fetch
	 * fails.
	 */
	TextView weather_mid = null;
	TextView weather_down = null;

	/**
	 * 展示的省城市数据
	 * 
	 */
	Citysettinginfo province_three = null;
	/**
	 * 展示的直辖城市数据
	 * 
	 */
	Citysettinginfo city_three = null;

	/**
	 * 全国省城市信息
	 * 
	 */
	List<CityInfo> shengInfo;
	/**
	 * 全国直辖城市信息
	 * 
	 */
	List<CityInfo> shiinfo;

	/**
	 * Loads the province and city lists; created in onCreate.
	 */
	private CityInfoDao cid = null;
	/**
	 * 当前选中的省编码
	 * 
	 */
	String shengCode = null;
	/**
	 * 当前选中的市编码
	 * 
	 */
	String shiCode = null;

	/**
	 * 展示天气信息的handler
	 * 
	 */
	private Handler mWeatherhandler = new Handler() {
		// what 0 carries a WeatherInfo from the fetch thread, and any other code means the fetch
		// threw.
		public void handleMessage(Message msg) {
			// A reply for a city that is no longer selected is dropped.
			if (!city_three.getMid().getCityID().equals(msg.getData().getString("CityCode"))) {
				return;
			}
			if (msg.what == 0) {
				WeatherInfo wi = (WeatherInfo) msg.obj;
				String weather = wi.getWeather();
				String city = wi.getCity();
				String tmp1 = wi.getTemp1();
				String tmp2 = wi.getTemp2();
				// Both temperatures must parse as integers. They are shown low to high whatever
				// their order: temp1 "3" and temp2 "-2" give "-2℃~3℃".
				int inttmp1 = Integer.parseInt(tmp1);
				int inttmp2 = Integer.parseInt(tmp2);
				String tempeture;
				if (inttmp1 > inttmp2) {
					tempeture = inttmp2 + "℃" + "~" + inttmp1 + "℃";
				} else {
					tempeture = inttmp1 + "℃" + "~" + inttmp2 + "℃";
				}
				weather_up.setText(city);
				weather_mid.setText(weather);
				weather_down.setText(tempeture);
			} else {
				weather_up.setText("取得失败！");
				weather_mid.setText("请检查网络！");
				weather_down.setText("是否连接！");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 绑定城市选择信息TextView
		province_up = (TextView) findViewById(R.id.province_up);
		province_mid = (TextView) findViewById(R.id.province_mid);
		province_down = (TextView) findViewById(R.id.province_down);
		city_up = (TextView) findViewById(R.id.city_up);
		city_mid = (TextView) findViewById(R.id.city_mid);
		city_down = (TextView) findViewById(R.id.city_down);
		// 绑定天气信息TextView
		weather_up = (TextView) findViewById(R.id.weather_up);
		weather_mid = (TextView) findViewById(R.id.weather_mid);
		weather_down = (TextView) findViewById(R.id.weather_down);
		// 城市信息Dao
		cid = new CityInfoDao(this);
		// 取得所有省信息
		shengInfo = cid.getShengInfo();
		// Defaults to the first province, read before padding is added, so index 0 is a real
		// entry.
		shengCode = shengInfo.get(0).getCityID();

		// 添加头尾端空数据
		addheadtail(shengInfo);
		// 取出当前信息
		// 上次设置的城市
		try {
			String f = Tools.getCityCode(this);
			String codeInfo = FileUtils.read2aLineString(f);
			// The saved line is "provinceCode,cityCode,1" as written by onKeyDown. An empty file
			// keeps the defaults, and a read error is only logged.
			if (!"".equals(codeInfo)) {
				String[] arrCodeInfo = codeInfo.split(",");
				shengCode = arrCodeInfo[0];
				shiCode = arrCodeInfo[1];
			}
		} catch (Exception e) {
			Log.d(this.getClass().getName(), e.getMessage(), e);
		}

		// 设定省信息
		p_set(shengInfo, shengCode);
		// 展示省级别信息
		show_province(province_three);

		// 取得当前省下的市信息
		shiinfo = cid.getShiInfo(shengCode);
		// Without a saved city, the first city of the province is selected.
		if (shiCode == null) {
			shiCode = shiinfo.get(0).getCityID();
		}

		// 添加头尾端空数据
		addheadtail(shiinfo);
		// 设置市信息
		c_set(shiinfo, shiCode);

		// 展示市级别的信息
		show_city(city_three);

		// 省级别键位监听
		province_mid.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only a key release moves the selection; returning false leaves the event
				// unconsumed.
				if (KeyEvent.ACTION_UP == event.getAction()) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
						// 从省级别
						// 取得之下的城市数据
						CityInfo now = province_three.getDown();
						// The empty-named padding entry marks the end of the list, so moving past
						// the last province does nothing.
						if ("".equals(now.getCityName())) {
							return false;
						}
						p_set(shengInfo, now.getCityID());
						// 得到省信息
						show_province(province_three);

						// 设置省下只对城市信息的设置
						shiinfo = cid.getShiInfo(now.getCityID());
						addheadtail(shiinfo);
						// Index 1 is the first real city, because index 0 is the head padding
						// entry.
						c_set(shiinfo, shiinfo.get(1).getCityID());
						// 得到市信息
						show_city(city_three);
						// 读取天气信息
						new Thread(task).start();
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
						// 从省级别
						// 取得之上的城市数据
						CityInfo now = province_three.getUp();
						if ("".equals(now.getCityName())) {
							return false;
						}
						p_set(shengInfo, now.getCityID());
						// 得到省信息
						show_province(province_three);

						// 设置省下只对城市信息的设置
						shiinfo = cid.getShiInfo(now.getCityID());
						addheadtail(shiinfo);
						c_set(shiinfo, shiinfo.get(1).getCityID());
						// 得到市信息
						show_city(city_three);
						// 读取天气信息
						new Thread(task).start();
					}
				}
				return false;
			}
		});

		// 市级别键位监听
		city_mid.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (KeyEvent.ACTION_UP == event.getAction()) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
						// 取得之下的城市数据
						CityInfo now = city_three.getDown();
						// Stops at the padding entry, as at the province level.
						if ("".equals(now.getCityName())) {
							return false;
						}
						c_set(shiinfo, now.getCityID());
						show_city(city_three);
						// 读取天气信息
						new Thread(task).start();
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
						// 取得之上的城市数据
						CityInfo now = city_three.getUp();
						if ("".equals(now.getCityName())) {
							return false;
						}
						c_set(shiinfo, now.getCityID());
						show_city(city_three);
						// 读取天气信息
						new Thread(task).start();
					}
				}
				return false;
			}
		});

		// 第一次取得天气信息开始读取天气
		new Thread(task).start();

	}

	/**
	 * 取得天气信息的线程
	 */
	public Runnable task = new Runnable() {
		public void run() {
			// Reads city_three when the thread runs, so each new thread fetches weather for the
			// city selected at that time; its reply names that city.
			String CityCode = city_three.getMid().getCityID();
			String strUrl = "http://www.weather.com.cn/data/cityinfo/" + CityCode + ".html";
			try {
				// getJSONLastNews runs on this worker thread. Its result becomes message 0 and any
				// exception becomes message 1; both carry the city code that the handler compares
				// with the current selection.
				Message msg = mWeatherhandler.obtainMessage(0,
						CityInfo_Weather.getJSONLastNews(strUrl));
				msg.getData().putString("CityCode", CityCode);
				mWeatherhandler.sendMessage(msg);
			} catch (Exception e) {
				Message msg = mWeatherhandler.obtainMessage(1);
				msg.getData().putString("CityCode", CityCode);
				mWeatherhandler.sendMessage(msg);
			}
		}
	};

	/**
	 * 取得某省下的级别的数据列表及省名，得到该级别AT的信息
	 * 
	 * @param shengInfo
	 *            省列表
	 * @param p_code
	 *            省编码
	 */
	public void p_set(List<CityInfo> shengInfo, String p_code) {
		// Linear search by code: the match at index i takes entries i-1 and i+1 as neighbours,
		// which relies on the padding from addheadtail. Example: the padded list ["", A, B, ""]
		// with A's code gives up "", mid A, down B. If no code matches, the new object gets no
		// entries set.
		province_three = new Citysettinginfo();
		for (int i = 0; i < shengInfo.size(); i++) {
			CityInfo now = shengInfo.get(i);
			if (p_code.equals(now.getCityID())) {
				province_three.setUp(shengInfo.get(i - 1));
				province_three.setMid(now);
				province_three.setDown(shengInfo.get(i + 1));
				break;
			}
		}
	}

	/**
	 * 取得某市级别的数据列表及市编码，得到该级别AT的信息
	 * 
	 * @param shiinfo
	 *            市列表
	 * @param c_code
	 *            市编码
	 */
	public void c_set(List<CityInfo> shiinfo, String c_code) {
		// Same search over the city list. Each call replaces city_three with a new object, and the
		// weather handler and fetch thread read that object.
		city_three = new Citysettinginfo();
		for (int i = 0; i < shiinfo.size(); i++) {
			CityInfo now = shiinfo.get(i);
			if (c_code.equals(now.getCityID())) {
				city_three.setUp(shiinfo.get(i - 1));
				city_three.setMid(now);
				city_three.setDown(shiinfo.get(i + 1));
				break;
			}
		}
	}

	/**
	 * 展示省级别AT数据
	 * 
	 * @param csetting
	 */
	public void show_province(Citysettinginfo csetting) {
		province_up.setText(csetting.getUp().getCityName());
		province_mid.setText(csetting.getMid().getCityName());
		province_down.setText(csetting.getDown().getCityName());
	}

	/**
	 * 展示市级别AT数据
	 * 
	 * @param csetting
	 */
	public void show_city(Citysettinginfo csetting) {
		city_up.setText(csetting.getUp().getCityName());
		city_mid.setText(csetting.getMid().getCityName());
		city_down.setText(csetting.getDown().getCityName());
	}

	/**
	 * 添加头尾端空数据，作用是展示的时候保证中间的数据不是""
	 * 
	 * @param shengInfo
	 */
	public void addheadtail(List<CityInfo> shengInfo) {
		// Inserts one empty-named entry at index 0 and appends another, changing the list in
		// place. Each freshly loaded list must be padded once, because the index arithmetic above
		// assumes exactly one entry at each end.
		CityInfo first = new CityInfo();
		first.setCityName("");
		CityInfo last = new CityInfo();
		last.setCityName("");
		shengInfo.add(0, first);
		shengInfo.add(last);
	}

	/**
	 * 监听屏幕键盘事件，目前只监听了后退键，在后退键向文件中写下当前选中的省市代码
	 * @param keyCode 键盘码
	 * @param event  事件机
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Saves "provinceCode,cityCode,1" in the format onCreate reads back, then sets the
		// city-changed flag both in Tools' storage and in the application's cached field, so
		// getCitychangeed returns 1 without reading again. If saving fails, neither flag is
		// updated.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			CityInfo shengInfo = this.province_three.getMid();
			CityInfo shiInfo = this.city_three.getMid();
			String f = Tools.getCityCode(CitysettingActivity.this);
			try {
				FileUtils.saveTxt2File(f, shengInfo.getCityID() + "," + shiInfo.getCityID() + ",1");
				KaixinApplication appli = (KaixinApplication) getApplication();
				Tools.writecitychanege(this, 1);
				appli.setCitychangeed(1);
			}catch (IOException e) {
				e.printStackTrace();
			}

		}
		// Base.onKeyDown still runs for every key and restarts the idle timer.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 此方法为空实现因为此类不需要用到此方法
	 */
	@Override
	public void dealwith(Message msg) {

	}

	@Override
	public String tostr() {
		return this.getClass().getSimpleName();
	}

	@Override
	public void setOnChildCreate() {
		// Supplies the layout whose views onCreate looks up.
		setContentView(R.layout.citysetting);
	}

}
