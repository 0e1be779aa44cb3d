/*
 * Drives the launcher's home screen and its city-settings screen against local weather and
 * location data, and checks the text that the scrolling ticker and the settings rows show. Weather
 * arrives after a fetch, so checks wait with waitFor instead of asserting at once. The city file
 * named by Tools.getCityCode decides which city is shown: a line ending in ,1 is used as saved,
 * while with no usable line the located city is used, or Beijing when location fails.
 */
package cn.fenbenex.kaixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextSwitcher;
import android.widget.TextView;

import cn.fenbenex.kaixin.activity.CitysettingActivity;
import cn.fenbenex.kaixin.activity.KaixinApplication;
import cn.fenbenex.kaixin.activity.MainActivity;
import cn.fenbenex.kaixin.comm.Lunar;
import cn.fenbenex.kaixin.utils.FileUtils;
import cn.fenbenex.kaixin.utils.Tools;

import com.caltenia.launcher.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import standin.StandInServer;

public class WeatherTest extends LauncherTest {

	/** Waits until the ticker has shown that text. */
	private void tickerShows(MainActivity home, String expected) {
		// The set is kept across polls, so a line that was on screen at any poll still counts
		// after the switcher has moved on. Matching by prefix lets a caller check only the start
		// of a line.
		Set<String> shown = new HashSet<>();
		waitFor(() -> {
			shown.add(((TextView) ((TextSwitcher) home.findViewById(R.id.timescroll))
					.getCurrentView()).getText().toString());
			return shown.stream().anyMatch(text -> text.startsWith(expected));
		});
	}

	private String text(CitysettingActivity city, int id) {
		return ((TextView) city.findViewById(id)).getText().toString();
	}

	private CitysettingActivity citySettings(MainActivity home) {
		home.appsettings.performClick();
		click(home, "天气设置");
		return started(CitysettingActivity.class);
	}

	@Test
	public void tickerShowsDateLunarDateAndTheLocatedCitysWeather() {
		MainActivity home = home();
		Date today = new Date();
		Lunar lunar = new Lunar(today);
		tickerShows(home, new SimpleDateFormat("yyyy年MM月dd日").format(today) + "星期");
		tickerShows(home, "农历：" + lunar.getLunarMonthString() + "月" + lunar.getLunarDayString());
		// this machine's address is placed in Shanghai; the lower temperature comes first
		tickerShows(home, "上海多云-1℃~9℃");
	}

	@Test
	public void aCityChosenByTheUserIsNotLocatedAgain() throws Exception {
		// Written before home() starts, this line has the shape the settings screen saves
		// (province code, city code, 1), so the launcher shows Guangzhou instead of the located
		// Shanghai.
		FileUtils.saveTxt2File(Tools.getCityCode(app), "10128,101280101,1");
		tickerShows(home(), "广州阵雨17℃~24℃");
	}

	@Test
	public void chosenCityShowsItsWeatherIsSavedAndTheTickerFollows() throws Exception {
		MainActivity home = home();
		tickerShows(home, "上海多云");
		CitysettingActivity city = citySettings(home);
		// The screen opens on the located city, with Shanghai in both the province and the city
		// row and Minhang as the next city below.
		assertEquals("上海", text(city, R.id.province_mid));
		assertEquals("上海", text(city, R.id.city_mid));
		assertEquals("闵行", text(city, R.id.city_down));
		// weather_mid and weather_down hold the condition and the temperature range of the middle
		// city, and they fill in only after the fetch.
		waitFor(() -> "-1℃~9℃".equals(text(city, R.id.weather_down)));
		city.findViewById(R.id.province_mid).requestFocus();
		// With the province row focused, DPAD_DOWN steps to the next province and resets the city
		// row to its first city, Guangzhou; DPAD_UP steps back.
		key(city, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("广东", text(city, R.id.province_mid));
		assertEquals("广州", text(city, R.id.city_mid));
		waitFor(() -> "阵雨".equals(text(city, R.id.weather_mid)));
		key(city, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals("上海", text(city, R.id.province_mid));
		waitFor(() -> "多云".equals(text(city, R.id.weather_mid)));
		city.findViewById(R.id.city_mid).requestFocus();
		// With the city row focused, DPAD_DOWN moves Minhang into the middle row, and its weather
		// replaces Shanghai's.
		key(city, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("闵行", text(city, R.id.city_mid));
		waitFor(() -> "小雨".equals(text(city, R.id.weather_mid)));
		assertEquals("6℃~10℃", text(city, R.id.weather_down));
		// Back closes the screen and saves the middle city: the file gets Minhang's codes with the
		// trailing 1, and the application flag becomes 1, after which the home ticker shows
		// Minhang.
		key(city, KeyEvent.KEYCODE_BACK);
		assertTrue(city.isFinishing());
		assertEquals("10102,101020200,1", read(Tools.getCityCode(app)));
		assertEquals(1, KaixinApplication.getInstance().getCitychangeed());
		tickerShows(home, "闵行小雨6℃~10℃");
	}

	@Test
	public void withNoSavedCityTheSettingsOpenOnTheFirstCity() {
		// Started straight from an intent with no saved city, the screen opens on the first entry
		// of its lists.
		CitysettingActivity city = start(CitysettingActivity.class,
				new Intent(app, CitysettingActivity.class));
		assertEquals("北京", text(city, R.id.province_mid));
		assertEquals("北京", text(city, R.id.city_mid));
		waitFor(() -> "晴".equals(text(city, R.id.weather_mid)));
	}

	@Test
	public void failedWeatherShowsTheErrorText() {
		serversDown();
		MainActivity home = home();
		// the location fails too, and the home screen falls back to Beijing
		waitFor(() -> "10101,101010100".equals(FileUtils.read2aLineString(Tools.getCityCode(app))));
		CitysettingActivity city = citySettings(home);
		assertEquals("北京", text(city, R.id.province_mid));
		// A failed fetch fills the three weather rows with the error text in place of the weather.
		waitFor(() -> "取得失败！".equals(text(city, R.id.weather_up)));
		assertEquals("请检查网络！", text(city, R.id.weather_mid));
		assertEquals("是否连接！", text(city, R.id.weather_down));
	}

	@Test
	public void aCityTheWeatherServiceDoesNotKnowShowsTheErrorText() throws Exception {
		// the stand-in answers 404 for Guangzhou
		String weather = read(new File(StandInServer.defaultData(), "weather.tsv").getPath());
		// The multi-line pattern removes Guangzhou's whole row, together with its line break, so
		// that city code is no longer found.
		serveWith("weather.tsv", weather.replaceAll("(?m)^101280101\t.*\n", ""));
		FileUtils.saveTxt2File(Tools.getCityCode(app), "10128,101280101,1");
		MainActivity home = home();
		Date today = new Date();
		tickerShows(home, new SimpleDateFormat("yyyy年MM月dd日").format(today) + "星期");
		tickerShows(home, "农历：" + new Lunar(today).getLunarMonthString() + "月");
		CitysettingActivity city = citySettings(home);
		assertEquals("广州", text(city, R.id.city_mid));
		waitFor(() -> "取得失败！".equals(text(city, R.id.weather_up)));
		assertEquals("请检查网络！", text(city, R.id.weather_mid));
		assertEquals("是否连接！", text(city, R.id.weather_down));
		city.findViewById(R.id.province_mid).requestFocus();
		// Moving to Shanghai fetches again, so the error text does not stay once a known city is
		// chosen.
		key(city, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals("上海", text(city, R.id.province_mid));
		waitFor(() -> "多云".equals(text(city, R.id.weather_mid)));
	}
}
