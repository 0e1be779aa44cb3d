/*
 * Runnable that resolves a weather city code and posts the current weather to a handler. It reads
 * a cached 'province,city' line. Unless that line has three fields, which marks a user choice, it
 * looks up the public IP, maps the located city name to a code through CityInfoDao and rewrites
 * the cache. It then fetches the weather JSON for the code and sends what 0 with a WeatherInfo, or
 * what 1 on any exception.
 */
package cn.fenbenex.kaixin.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.fenbenex.kaixin.bean.CityInfo;
import cn.fenbenex.kaixin.bean.WeatherInfo;
import cn.fenbenex.kaixin.dao.CityInfoDao;
import cn.fenbenex.kaixin.utils.FileUtils;
import cn.fenbenex.kaixin.utils.Tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class CityInfo_Weather implements Runnable {
	private Handler mhandler;
	private Context mContext;

	public CityInfo_Weather(Context context,Handler mhandler) {
		super();
		this.mhandler = mhandler;
		mContext = context;
	}

	@Override
	public void run() {
		try {
			String CityCode = "";
			String f = Tools.getCityCode(mContext);
			CityCode = FileUtils.read2aLineString(f);
			// True only for a three-field cached line; it skips the IP lookup so the chosen city
			// is kept.
			boolean userset = false;
			if (!"".equals(CityCode)) {
				// Field 1 holds the city code in both the two- and three-field forms; any other
				// field count falls back to the default code.
				String[] arrCodeInfo = CityCode.split(",");
				if(arrCodeInfo.length == 2)
					CityCode = arrCodeInfo[1];
				else if(arrCodeInfo.length == 3)
				{
					CityCode = arrCodeInfo[1];
					userset = true;
				}
				else
				{
					CityCode = "101010100";
				}

			} else {
				CityCode = "101010100";
			}
			if(!userset){
				// Locate the city from the public IP address
				try {
					String ipurl="http://203.0.113.10:8080/kLanuch/getIP.jsp";
					String ip = Tools.getStrFromJsp(ipurl);
					String getipurl = "http://int.dpool.sina.com.cn/iplookup/iplookup.php?"
							+ "format=json" + "&" + "ip=" + ip;
					// A non-200 reply makes getJSONAddress return null, so getString throws and
					// the catch below writes the default code instead.
					JSONObject address = getJSONAddress(getipurl);
					String cityname = address.getString("city");

					CityInfoDao cdao = new CityInfoDao(mContext);
					CityInfo city = cdao.getCityInfo(cityname);

					if (city != null) {
						if (city.getCityID() != null) {
							CityCode = city.getCityID();
							// The cache line keeps the first five characters as the province part,
							// so code 101010100 is saved as 10101,101010100.
							String provinceCode = CityCode.substring(0, 5);
							FileUtils.saveTxt2File(f, provinceCode + "," + CityCode);
						} else {

							CityCode = "101010100";
							String provinceCode = CityCode.substring(0, 5);
							FileUtils.saveTxt2File(f, provinceCode + "," + CityCode);
						}
			
					}else {
							CityCode = "101010100";
							String provinceCode = CityCode.substring(0, 5);
							FileUtils.saveTxt2File(f, provinceCode + "," + CityCode);
						}
				} catch (Exception e) {
					CityCode = "101010100";
					String provinceCode = CityCode.substring(0, 5);
					FileUtils.saveTxt2File(f, provinceCode + "," + CityCode);
				}

			}

			String strUrl = "http://www.weather.com.cn/data/cityinfo/"
					+ CityCode + ".html";
			// Message what 0 carries the parsed WeatherInfo; failures anywhere in run, including
			// the cache read and the weather fetch, reach the outer catch and send what 1.
			Message msg = mhandler.obtainMessage(0, getJSONLastNews(strUrl));
			mhandler.sendMessage(msg);
		} catch (Exception e) {
			mhandler.sendEmptyMessage(1);
			Log.d(this.getClass().getName(), e.getMessage(), e);
		}
	}

	// 通过HTTP获取JSON内容
	public static WeatherInfo getJSONLastNews(String strUrl) throws Exception {
		WeatherInfo weatherInfo = null;
		URL url = new URL(strUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		// Connect timeout is 5 seconds; a non-200 status throws an IOException carrying the status
		// and URL instead of returning null.
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");

		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream inStream = conn.getInputStream();
			try {
				weatherInfo = parseJSON(inStream);
			} finally {
				conn.disconnect();
			}
		} else {
			conn.disconnect();
			throw new IOException("weather: HTTP " + conn.getResponseCode() + " for " + strUrl);
		}
		return weatherInfo;
	}

	public static JSONObject getJSONAddress(String strUrl) throws Exception {
		JSONObject object = null;
		URL url = new URL(strUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");

		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream inStream = conn.getInputStream();
			try {
				object = parseJSONaddress(inStream);
			} finally {
				conn.disconnect();
			}
		} else {
			conn.disconnect();
		}
		return object;
	}

	// 解析HTTP关联的JSON内容
	private static JSONObject parseJSONaddress(InputStream inStream)
			throws Exception {
		JSONObject jsonObj = null;
		byte[] data = read(inStream);
		// Bytes are decoded with the platform default charset, and the whole root object is
		// returned.
		String strResult = new String(data);

		jsonObj = new JSONObject(strResult);
		return jsonObj;
	}

	// 解析HTTP关联的JSON内容
	private static WeatherInfo parseJSON(InputStream inStream)
			throws Exception {
		WeatherInfo weatherinfo = new WeatherInfo();
		JSONObject jsonObj = null;
		byte[] data = read(inStream);
		String strResult = new String(data);

		jsonObj = new JSONObject(strResult);
		// Fields come from the nested weatherinfo object; getString throws if any is absent, which
		// fails the whole run.
		jsonObj = jsonObj.getJSONObject("weatherinfo");
		String temp1 = jsonObj.getString("temp1");
		String temp2 = jsonObj.getString("temp2");
		if (temp1 != null || !"".equals(temp1)) {
			// Strips the degree-Celsius sign, so "28℃" becomes "28".
			temp1 = temp1.replace("℃", "");
		}
		if (temp2 != null || !"".equals(temp2)) {
			temp2 = temp2.replace("℃", "");
		}

		weatherinfo.setTemp1(temp1);
		weatherinfo.setTemp2(temp2);
		weatherinfo.setCity(jsonObj.getString("city"));
		weatherinfo.setPtime(jsonObj.getString("ptime"));
		weatherinfo.setWeather(jsonObj.getString("weather"));
		weatherinfo.setImg1(jsonObj.getString("img1"));
		weatherinfo.setImg2(jsonObj.getString("img2"));

		return weatherinfo;
	}

	public static byte[] read(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		// Copies in 1024-byte chunks until read returns -1, then closes the input stream; the
		// caller disconnects the connection.
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		inStream.close();
		return outStream.toByteArray();
	}

}
