/*
 * Covers the settings category of the home grid. The tests check which screen or dialog each
 * settings tile opens, and how the wallpaper and screensaver choices are saved to config files and
 * read back. They also check the screensaver starting when idle, the speed-up dialog and the about
 * screen. The config files are small text files whose paths come from Tools, so the tests read
 * them or write them in advance. An activity started by a tile is taken from the application
 * shadow and brought up with started(), which also checks its class.
 */
package cn.fenbenex.kaixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenbenex.kaixin.activity.AboutusActivity;
import cn.fenbenex.kaixin.activity.Base;
import cn.fenbenex.kaixin.activity.CitysettingActivity;
import cn.fenbenex.kaixin.activity.KaixinApplication;
import cn.fenbenex.kaixin.activity.MainActivity;
import cn.fenbenex.kaixin.activity.ScreenImageswich;
import cn.fenbenex.kaixin.activity.ScreenproActivity;
import cn.fenbenex.kaixin.activity.WallpaperActivity;
import cn.fenbenex.kaixin.dialog.CategoryUpDialog;
import cn.fenbenex.kaixin.dialog.SpeedUPDialog;
import cn.fenbenex.kaixin.dialog.VersionUPconfirmDialog;
import cn.fenbenex.kaixin.utils.FileUtils;
import cn.fenbenex.kaixin.utils.Tools;

import com.caltenia.launcher.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SettingsTest extends LauncherTest {

	/**
	 * Opens the home screen and switches the grid to the settings tiles, so clicks then reach
	 * those tiles by label.
	 */
	private MainActivity settings() {
		MainActivity home = home();
		home.appsettings.performClick();
		return home;
	}

	private String nextStarted() {
		// Each call takes one intent off the queue of started activities.
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void eachSettingsTileOpensItsScreen() {
		MainActivity home = settings();
		// Tiles that open a dialog are checked by waiting for that dialog type, and tiles that
		// open a screen by the intent they start.
		click(home, "一键加速");
		dialog(SpeedUPDialog.class).dismiss();
		click(home, "壁纸设置");
		assertEquals(WallpaperActivity.class.getName(), nextStarted());
		click(home, "天气设置");
		assertEquals(CitysettingActivity.class.getName(), nextStarted());
		click(home, "更新分类");
		dialog(CategoryUpDialog.class).dismiss();
		click(home, "屏保设置");
		assertEquals(ScreenproActivity.class.getName(), nextStarted());
		click(home, "检测更新");
		dialog(VersionUPconfirmDialog.class).dismiss();
		click(home, "网络设置");
		// Network and system settings are platform screens, matched by action rather than by
		// class.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity()
				.getAction());
		click(home, "系统设置");
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		click(home, "关于我们");
		assertEquals(AboutusActivity.class.getName(), nextStarted());
	}

	@Test
	public void chosenWallpaperBecomesEveryScreensBackground() throws Exception {
		MainActivity home = settings();
		// With no saved choice, the background is the first default screen drawable.
		assertEquals(R.drawable.screen_01, res(home.findViewById(R.id.rootbackground).getBackground()));
		click(home, "壁纸设置");
		WallpaperActivity wallpaper = started(WallpaperActivity.class);
		GridView choices = wallpaper.findViewById(R.id.backsel);
		assertEquals(6, choices.getCount());
		// a recycled view shows the thumbnail of its new position
		View recycled = choices.getAdapter().getView(0, null, choices);
		ImageView thumbnail = choices.getAdapter().getView(1, recycled, choices)
				.findViewById(R.id.ItemImage);
		assertEquals(R.drawable.s_back01, shadowOf(((BitmapDrawable) thumbnail.getDrawable())
				.getBitmap()).getCreatedFromResId());
		// Choosing position 2 closes the picker and writes the name and a flag to the wallpaper
		// file, here back02,1.
		choices.performItemClick(null, 2, 2);
		assertTrue(wallpaper.isFinishing());
		assertEquals("back02,1", read(Tools.getbackcfg(app)));
		// The new background is checked after a pause and resume, as when the home screen comes
		// back into view.
		pauseAndResume(home);
		assertEquals(R.drawable.back02, res(home.findViewById(R.id.rootbackground).getBackground()));
		click(home, "关于我们");
		AboutusActivity about = started(AboutusActivity.class);
		assertEquals(R.drawable.back02, res(about.findViewById(R.id.rootbackground).getBackground()));
		// The default wallpaper list marks the chosen entry, at index 2, as current.
		assertTrue(WallpaperActivity.getdefaultbackls(app, "defaultbackground.sql").get(2).getIscurrent());
	}

	@Test
	public void screensaverSettingsAreSavedAndUsed() throws Exception {
		MainActivity home = settings();
		click(home, "屏保设置");
		ScreenproActivity screen = started(ScreenproActivity.class);
		TextView status = screen.findViewById(R.id.pro_status);
		TextView period = screen.findViewById(R.id.period_show);
		assertEquals("开启", status.getText().toString());
		assertEquals("5分钟", period.getText().toString());
		// Tapping the period shows the choices; the view with id period_10min reads 30 minutes and
		// is hidden again once picked.
		period.performClick();
		TextView second = screen.findViewById(R.id.period_10min);
		assertEquals("30分钟", second.getText().toString());
		second.performClick();
		assertEquals("30分钟", period.getText().toString());
		assertEquals(View.GONE, second.getVisibility());
		// The screensaver file holds the on flag and the minutes, so 1,30 means on with 30
		// minutes.
		assertEquals("1,30", read(Tools.getscreencfg(app)));
		status.performClick();
		TextView off = screen.findViewById(R.id.pro_on);
		assertEquals("关闭", off.getText().toString());
		off.performClick();
		// Switching off writes 0 to the file and also changes the application-wide setting.
		assertEquals("0,30", read(Tools.getscreencfg(app)));
		assertEquals("0", KaixinApplication.getInstance().getScreenproOn());
		// switched off, the idle check starts nothing
		home.mRefreshHandler.sendEmptyMessage(Base.SCREENPROOB);
		idle();
		// No started activity means the screensaver stayed off.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void storedWallpaperAndScreensaverSettingsAreReadBack() throws Exception {
		// Files written before the home screen starts are read when it starts: back03 becomes the
		// background, and the screensaver is off with ten minutes.
		FileUtils.saveTxt2File(Tools.getbackcfg(app), "back03,1");
		FileUtils.saveTxt2File(Tools.getscreencfg(app), "0,10");
		MainActivity home = settings();
		assertEquals(R.drawable.back03, res(home.findViewById(R.id.rootbackground).getBackground()));
		click(home, "屏保设置");
		ScreenproActivity screen = started(ScreenproActivity.class);
		assertEquals("关闭", ((TextView) screen.findViewById(R.id.pro_status)).getText().toString());
		assertEquals("10分钟", ((TextView) screen.findViewById(R.id.period_show)).getText().toString());
	}

	@Test
	public void screensaverStartsAfterTheIdleIntervalAndAKeyEndsIt() {
		MainActivity home = home();
		KaixinApplication settings = KaixinApplication.getInstance();
		assertEquals("1", settings.getScreenproOn());
		// the interval is read in minutes: 0 has run out at once
		settings.setScreenproInterval("0");
		home.mRefreshHandler.sendEmptyMessage(Base.SCREENPROOB);
		idle();
		// started() fails unless the next started activity is the screensaver.
		ScreenImageswich saver = started(ScreenImageswich.class);
		ImageSwitcher images = saver.findViewById(R.id.sproSwitcher1);
		// The image is set after a delay, so the test waits until the first default image shows.
		waitFor(() -> res(((ImageView) images.getCurrentView()).getDrawable()) == R.drawable.back01);
		// A key press, here center, ends the screensaver.
		key(saver, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(saver.isFinishing());
	}

	@Test
	public void speedUpKillsBackgroundProcessesAndShowsTheMemory() {
		ActivityManager manager = app.getSystemService(ActivityManager.class);
		// One cached process of another package and the launcher's own foreground process; only
		// the background one should be killed.
		ActivityManager.RunningAppProcessInfo cached = new ActivityManager.RunningAppProcessInfo(
				"com.qiyi.video", 41, new String[] { "com.qiyi.video" });
		cached.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		ActivityManager.RunningAppProcessInfo shown = new ActivityManager.RunningAppProcessInfo(
				app.getPackageName(), 42, new String[] { app.getPackageName() });
		shown.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf(manager).setProcesses(Arrays.asList(cached, shown));
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 512 MiB available should show as 512M in the message.
		memory.availMem = 512L * 1024 * 1024;
		shadowOf(manager).setMemoryInfo(memory);
		MainActivity home = settings();
		click(home, "一键加速");
		SpeedUPDialog speedUp = dialog(SpeedUPDialog.class);
		// The kill and the memory read complete after the dialog shows, and the label reaching the
		// done text marks the end.
		waitFor(() -> "加速完成".equals(speedUp.txtspeedup.getText().toString()));
		// The shadow's background package is the one that was last passed to
		// killBackgroundProcesses.
		assertEquals("com.qiyi.video", shadowOf(manager).getBackgroundPackage());
		assertTrue(speedUp.msgspeedup.getText().toString().endsWith("可用空间512M"));
		speedUp.btn_speedup.performClick();
		assertFalse(speedUp.isShowing());
	}

	@Test
	public void aboutScreenNamesTheProgramAndItsVersion() {
		MainActivity home = settings();
		click(home, "关于我们");
		AboutusActivity about = started(AboutusActivity.class);
		List<String> texts = new ArrayList<>();
		// Texts are gathered from the whole view tree under the root, so the check does not depend
		// on the views' ids.
		collectTexts(about.findViewById(R.id.rootbackground), texts);
		assertTrue(texts.contains("开心桌面"));
		assertTrue(texts.contains("1.0"));
	}

	/**
	 * Walks the tree depth first: a TextView, buttons included, adds its text and is not searched
	 * further.
	 */
	private static void collectTexts(View view, List<String> texts) {
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
