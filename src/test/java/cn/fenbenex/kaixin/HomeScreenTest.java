/*
 * Checks the home screen as a TV user sees it. The tests cover the category buttons and the tiles
 * each one shows, D-pad focus moving between the buttons and into the grid, expanding and
 * collapsing the grid, the network and USB icons, launching and click counting, and the end of the
 * activity's threads when it is destroyed. Every test starts the activity through home() and reads
 * state through public fields of MainActivity and tile labels rebuilt from the grid adapter.
 * Drawables are compared by the resource id they were created from, where 0 means no drawable.
 */
package cn.fenbenex.kaixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import cn.fenbenex.kaixin.activity.MainActivity;
import cn.fenbenex.kaixin.ctrl.TimeShowTextView;
import cn.fenbenex.kaixin.dialog.OpenexplorconfirmDialog;

import com.caltenia.launcher.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

public class HomeScreenTest extends LauncherTest {

	@Test
	public void homeShowsEachCategoryAndTheStatusBar() {
		MainActivity home = home();
		assertEquals(Arrays.asList("全部应用", "影视", "软件", "游戏", "设置"), Arrays.asList(
				home.allapps.getText().toString(), home.movies.getText().toString(),
				home.software.getText().toString(), home.games.getText().toString(),
				home.appsettings.getText().toString()));
		// All apps lists every installed app in the launcher's own order.
		assertEquals(Arrays.asList("QQ音乐", "开心桌面", "愤怒的小鸟", "植物大战僵尸", "浏览器", "爱奇艺",
				"腾讯视频", "记事本"), tiles(home));
		home.movies.performClick();
		assertEquals(Arrays.asList("爱奇艺", "腾讯视频"), tiles(home));
		// a package that the category table does not know goes to software
		home.software.performClick();
		assertEquals(Arrays.asList("QQ音乐", "开心桌面", "浏览器", "记事本"), tiles(home));
		home.appsettings.performClick();
		assertEquals(Arrays.asList("一键加速", "壁纸设置", "天气设置", "更新分类", "屏保设置", "检测更新",
				"网络设置", "系统设置", "关于我们"), tiles(home));
		// Left and Right move along the buttons and select their category
		home.games.requestFocus();
		key(home, KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(home.software.isFocused());
		// nowCategory holds the id of the selected category, and the software button maps to 8.
		assertEquals(8, home.nowCategory);
		assertEquals(Arrays.asList("QQ音乐", "开心桌面", "浏览器", "记事本"), tiles(home));
		// With the wired network up, the wireless icon shows the LAN drawable; with no USB device,
		// the USB icon has no drawable.
		assertEquals(R.drawable.lan, res(home.iv_wuxian.getDrawable()));
		assertEquals(0, res(home.iv_usb.getDrawable()));
		assertTrue(home.findViewById(R.id.rightTime) instanceof TimeShowTextView);
	}

	@Test
	public void aBoxWithoutAMobileRadioShowsItsNetwork() {
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		// With no mobile network info the network icon still resolves, to the LAN drawable.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertEquals(R.drawable.lan, res(home().iv_wuxian.getDrawable()));
	}

	@Test
	public void leavingTheHomeScreenEndsItsPollingThreads() throws InterruptedException {
		MainActivity home = home();
		List<Thread> polling = new ArrayList<>();
		// A thread counts as polling if any of its stack frames lies in an inner or anonymous
		// class of MainActivity, whose names start with the outer name and a dollar sign.
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().startsWith(MainActivity.class.getName() + "$")) {
					polling.add(thread.getKey());
					break;
				}
			}
		}
		// If the scan found no thread, the join checks below would pass without testing anything.
		assertFalse(polling.isEmpty());
		destroy(home);
		// each thread wakes from its sleep at once
		for (Thread thread : polling) {
			thread.interrupt();
		}
		for (Thread thread : polling) {
			// join waits at most five seconds, and a thread still alive after that did not leave
			// its loop on destroy.
			thread.join(5000);
			assertFalse(thread.isAlive());
		}
	}

	@Test
	public void launchingAnAppCountsItsClicks() {
		MainActivity home = home();
		home.games.performClick();
		assertEquals(Arrays.asList("愤怒的小鸟", "植物大战僵尸"), tiles(home));
		// The click starts the app's launch activity and counts the click, which moves the tile
		// ahead of the one with fewer clicks.
		click(home, "植物大战僵尸");
		assertEquals(new ComponentName("com.popcap.pvz", "com.popcap.pvz.MainActivity"),
				shadowOf(app).getNextStartedActivity().getComponent());
		assertEquals(Arrays.asList("植物大战僵尸", "愤怒的小鸟"), tiles(home));
	}

	@Test
	public void gridExpandsPastTheFirstRowAndBackCollapsesIt() {
		MainActivity home = home();
		View top = home.findViewById(R.id.linearLayoutmove);
		assertEquals(R.drawable.detail_arrow_right, res(home.imagearrow.getBackground()));
		home.allapps.requestFocus();
		key(home, KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(home.mGrid.hasFocus());
		// The first Down only moves focus into the grid, leaving mode 1. The second Down expands
		// the grid to mode 2 and hides the top row.
		assertEquals(1, home.mode);
		key(home, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(2, home.mode);
		assertEquals(View.GONE, top.getVisibility());
		// eight apps fit the full grid's page of eighteen
		assertEquals(R.drawable.detail_arrow_right_normal, res(home.imagearrow.getBackground()));
		// Back collapses the grid to mode 1, shows the top row again and returns focus to the
		// category button.
		key(home, KeyEvent.KEYCODE_BACK);
		assertEquals(1, home.mode);
		assertEquals(View.VISIBLE, top.getVisibility());
		assertTrue(home.allapps.isFocused());
		assertEquals(R.drawable.detail_arrow_right, res(home.imagearrow.getBackground()));
		// Right past the sixth tile expands too
		key(home, KeyEvent.KEYCODE_DPAD_DOWN);
		// Five presses of Right move from the first tile to the sixth without expanding; the sixth
		// press goes past the first row.
		for (int i = 0; i < 5; i++) {
			key(home, KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		assertEquals(1, home.mode);
		key(home, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(2, home.mode);
		key(home, KeyEvent.KEYCODE_BACK);
		home.games.performClick();
		// Games has only two tiles, which fit the collapsed row, so its arrow shows the normal
		// drawable too.
		assertEquals(R.drawable.detail_arrow_right_normal, res(home.imagearrow.getBackground()));
	}

	@Test
	public void usbDriveShowsItsIconAndOffersTheExplorer() {
		MainActivity home = home();
		UsbManager usb = app.getSystemService(UsbManager.class);
		// The icon changes only once the launcher's polling sees the devices, so the test waits
		// for it rather than idling once.
		shadowOf(usb).addOrUpdateUsbDevice(device("/dev/bus/usb/001/002"), true);
		shadowOf(usb).addOrUpdateUsbDevice(device("/dev/bus/usb/001/003"), true);
		waitFor(() -> res(home.iv_usb.getDrawable()) == R.drawable.usb_on);
		// the system hands a receiver the context it was registered on: the activity
		Intent mounted = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///mnt/usb"));
		// The broadcast is delivered by hand to each receiver whose filter takes media mounts.
		for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
			if (receiver.intentFilter.hasAction(Intent.ACTION_MEDIA_MOUNTED)) {
				receiver.broadcastReceiver.onReceive(home, mounted);
			}
		}
		// Confirming the dialog starts the box's file explorer, matched by class name.
		dialog(OpenexplorconfirmDialog.class).btn_donow.performClick();
		assertEquals("com.android.rockchip.RockExplorer",
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Builds a UsbDevice through the Robolectric shadow without calling its constructor and sets
	 * only its name. The distinct names keep the two devices apart.
	 */
	private static UsbDevice device(String name) {
		UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
		ReflectionHelpers.setField(device, "mName", name);
		return device;
	}
}
