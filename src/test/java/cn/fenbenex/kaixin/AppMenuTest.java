/*
 * Drives the per-tile popup menu of the home grid through key events and checks pinning, moving an
 * app to another category, uninstalling and the new-app mark, plus the per-category pin limit kept
 * by CommonuseDao. Each UI test builds the home activity, opens a category, moves focus down into
 * the grid, selects a tile and sends Menu. The popup that the application shadow reports is then
 * driven by clicking its buttons. Pins persist in the app's database for the rest of a test, so
 * the order of presses matters: a second press of the pin button on the same tile unpins it.
 */
package cn.fenbenex.kaixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.fenbenex.kaixin.activity.MainActivity;
import cn.fenbenex.kaixin.bean.Commonuse;
import cn.fenbenex.kaixin.dao.CommonuseDao;
import cn.fenbenex.kaixin.dao.SysInfoDao;
import cn.fenbenex.kaixin.dialog.CategorySelectDialog;

import com.caltenia.launcher.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import standin.TvBox;

public class AppMenuTest extends LauncherTest {

	/** Opens the popup menu with the Menu key on the tile of that label in that category. */
	private PopupWindow menu(MainActivity home, Button category, String label) {
		// Clicking the button selects its category and fills the grid. Focus must then sit on that
		// button so that Down moves it into the grid before the tile is selected by its index.
		category.performClick();
		category.requestFocus();
		key(home, KeyEvent.KEYCODE_DPAD_DOWN);
		home.mGrid.setSelection(tiles(home).indexOf(label));
		idle();
		key(home, KeyEvent.KEYCODE_MENU);
		// The latest popup is the one that Menu just opened; the assertion fails the test if Menu
		// opened nothing.
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		return menu;
	}

	private void press(PopupWindow menu, int button) {
		menu.getContentView().findViewById(button).performClick();
		// Idling the main looper lets the work posted by the click, such as refreshing the grid or
		// showing a dialog, run before the caller asserts.
		idle();
	}

	@Test
	public void pinAndUnpinInTheCurrentCategory() {
		MainActivity home = home();
		PopupWindow menu = menu(home, home.software, "记事本");
		// The pin button's label shows that the tile is not pinned yet.
		assertEquals("设为常用", ((Button) menu.getContentView().findViewById(R.id.btnsetcommon))
				.getText().toString());
		press(menu, R.id.btnsetcommon);
		// A pinned tile moves to the front of its category while the other tiles keep their order.
		assertEquals(Arrays.asList("记事本", "QQ音乐", "开心桌面", "浏览器"), tiles(home));
		menu = menu(home, home.software, "记事本");
		assertEquals("取消常用", ((Button) menu.getContentView().findViewById(R.id.btnsetcommon))
				.getText().toString());
		press(menu, R.id.btnsetcommon);
		// Once unpinned, the notepad tile goes back to the end, after the other three.
		assertEquals(Arrays.asList("QQ音乐", "开心桌面", "浏览器", "记事本"), tiles(home));
		// settings tiles have no menu
		home.appsettings.performClick();
		home.appsettings.requestFocus();
		key(home, KeyEvent.KEYCODE_DPAD_DOWN);
		key(home, KeyEvent.KEYCODE_MENU);
		// The latest popup is the menu dismissed above, so its not showing means Menu on a
		// settings tile opened no new one.
		assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
	}

	@Test
	public void pinningASeventhAppEvictsTheOldestOfThatCategory() {
		// Pins are written through the DAO without the UI. The first argument is the category id,
		// and each Commonuse carries the package, the category and the pin time.
		CommonuseDao pins = new CommonuseDao(app);
		// pinned at the same time as the oldest movie
		pins.countcommonuse(3, new Commonuse("game.old", 3, "1001"));
		// Seven pins go into category 13 with times 1001 to 1007, so the seventh pin evicts
		// movie1, the oldest, and leaves six.
		for (int i = 1; i <= 7; i++) {
			pins.countcommonuse(13, new Commonuse("movie" + i, 13, "100" + i));
		}
		List<String> movies = new ArrayList<>();
		for (Commonuse pin : pins.getList(13)) {
			movies.add(pin.getPackage_name());
		}
		assertEquals(6, movies.size());
		assertFalse(movies.contains("movie1"));
		assertTrue(movies.contains("movie7"));
		// The game pin shares movie1's time but belongs to category 3, so evicting from 13 leaves
		// it in place.
		assertEquals(1, pins.getList(3).size());
	}

	@Test
	public void moveToAnotherCategoryWinsOverTheTableAndUnpinsIt() {
		MainActivity home = home();
		// The tile is pinned both in its own category and in all apps before it is moved.
		press(menu(home, home.movies, "爱奇艺"), R.id.btnsetcommon);
		press(menu(home, home.allapps, "爱奇艺"), R.id.btnsetcommon);
		press(menu(home, home.movies, "爱奇艺"), R.id.btnmovefolder);
		CategorySelectDialog select = dialog(CategorySelectDialog.class);
		assertEquals("把“爱奇艺”移动到：", ((TextView) select.findViewById(R.id.msg)).getText().toString());
		// Choosing the games category takes the app out of the movies grid and adds it last among
		// the games, unpinned there.
		select.findViewById(R.id.cgame).performClick();
		idle();
		assertEquals(Arrays.asList("腾讯视频"), tiles(home));
		home.games.performClick();
		assertEquals(Arrays.asList("愤怒的小鸟", "植物大战僵尸", "爱奇艺"), tiles(home));
		// the pin in all apps stays
		home.allapps.performClick();
		assertEquals("爱奇艺", tiles(home).get(0));
	}

	@Test
	public void uninstallAsksThenTheRemovedAppLeavesGridAndTables() {
		MainActivity home = home();
		// Pinning first lets the test check that the pin row goes with the app: the list for
		// category 3 ends empty.
		press(menu(home, home.games, "愤怒的小鸟"), R.id.btnsetcommon);
		press(menu(home, home.games, "愤怒的小鸟"), R.id.btnuninstall);
		AlertDialog confirm = dialog(AlertDialog.class);
		assertEquals("确定要卸载“愤怒的小鸟”吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming only starts the system uninstall intent; the launcher changes after the
		// package-removed broadcast below.
		Intent uninstall = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.rovio.angrybirds", uninstall.getDataString());
		// The package manager shadow drops the package first, so it is already gone when the
		// broadcast arrives.
		shadowOf(app.getPackageManager()).deletePackage("com.rovio.angrybirds");
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED,
				Uri.parse("package:com.rovio.angrybirds")));
		idle();
		assertEquals(Arrays.asList("植物大战僵尸"), tiles(home));
		assertFalse(new SysInfoDao(app).isAppInDb("com.rovio.angrybirds"));
		assertEquals(0, new CommonuseDao(app).getList(3).size());
	}

	@Test
	public void installedAppShowsAsNewUntilItsFirstLaunch() {
		MainActivity home = home();
		// TvBox.installApp puts the package on the box, and the ADDED broadcast makes the launcher
		// record it.
		TvBox.installApp("com.popcap.chess", "象棋");
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.popcap.chess")));
		idle();
		home.software.performClick();
		assertEquals(View.VISIBLE, badge(home, "象棋"));
		assertEquals(View.GONE, badge(home, "浏览器"));
		// Launching the tile clears its new mark.
		click(home, "象棋");
		assertEquals(View.GONE, badge(home, "象棋"));
	}

	/**
	 * Reads the new mark's visibility from a view that the adapter builds afresh for the tile's
	 * position, so the result follows the adapter's current data.
	 */
	private int badge(MainActivity home, String label) {
		int position = tiles(home).indexOf(label);
		return home.mGrid.getAdapter().getView(position, null, home.mGrid)
				.findViewById(R.id.appnewmark).getVisibility();
	}
}
