/*
 * Exercises the launcher's updates against the served data: the app category table, the
 * screensaver images and new program versions. Each test reads the level stored by LevelInfoDao
 * and the folder that CategoryDao gives the notepad package to see whether an update ran. An
 * update acts only when the server's level is newer and stores that level once done. Updates start
 * either from the settings tiles, which show a dialog, or from the messages that the home screen
 * posts to its refresh handler. serveWith and serversDown change what the server answers.
 */
package cn.fenbenex.kaixin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import cn.fenbenex.kaixin.activity.MainActivity;
import cn.fenbenex.kaixin.activity.ScreenImageswich;
import cn.fenbenex.kaixin.bean.ImagepathInfo;
import cn.fenbenex.kaixin.dao.CategoryDao;
import cn.fenbenex.kaixin.dao.LevelInfoDao;
import cn.fenbenex.kaixin.dialog.CategoryUpDialog;
import cn.fenbenex.kaixin.dialog.NoVersionUPDialog;
import cn.fenbenex.kaixin.dialog.VersionUPDialog;
import cn.fenbenex.kaixin.dialog.VersionUPconfirmDialog;
import cn.fenbenex.kaixin.utils.FileUtils;
import cn.fenbenex.kaixin.utils.Tools;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

public class UpdateTest extends LauncherTest {

	private int level(String category) {
		return new LevelInfoDao(app).findByCategory(category);
	}

	/**
	 * 0 means the notepad package has no folder in the table; after a category update it is in
	 * folder 3, the games category.
	 */
	private int folderOfNotepad() {
		return new CategoryDao(app).getfolder_id("com.standin.notepad");
	}

	private CategoryUpDialog categoryDialog(MainActivity home, String result) {
		home.appsettings.performClick();
		click(home, "更新分类");
		CategoryUpDialog dialog = dialog(CategoryUpDialog.class);
		// The check finishes off the main thread, so the test waits for the dialog's message to
		// reach the expected result.
		waitFor(() -> result.equals(dialog.msgshow.getText().toString()));
		return dialog;
	}

	@Test
	public void categoryUpdateFromItsTileFillsTheTable() {
		MainActivity home = home();
		CategoryUpDialog dialog = categoryDialog(home, "更新完成");
		assertEquals(3, folderOfNotepad());
		// The server's category level is 2, and the table now stores it.
		assertEquals(2, level("category"));
		dialog.btn_cancelcup.performClick();
		assertFalse(dialog.isShowing());
		home.games.performClick();
		assertTrue(tiles(home).contains("记事本"));
	}

	@Test
	public void categoryDialogChangesNothingWhenTheServerIsNotNewerOrDown() {
		// Storing level 2 beforehand means the server is not newer, so nothing is fetched.
		new LevelInfoDao(app).updateLevel("category", 2);
		MainActivity home = home();
		categoryDialog(home, "已经是最新分类").btn_cancelcup.performClick();
		assertEquals(0, folderOfNotepad());
		// Back at level 1 but with the servers down, the dialog reports the same result and level
		// 1 is kept.
		new LevelInfoDao(app).updateLevel("category", 1);
		serversDown();
		categoryDialog(home, "已经是最新分类");
		assertEquals(0, folderOfNotepad());
		assertEquals(1, level("category"));
	}

	@Test
	public void homeScreenUpdatesTheCategoriesSilently() {
		MainActivity home = home();
		// what the home screen posts every 30 seconds
		home.mRefreshHandler.sendEmptyMessage(10020);
		// The stored level reaching 2 marks the end of the update running in the background.
		waitFor(() -> level("category") == 2);
		assertEquals(3, folderOfNotepad());
		home.games.performClick();
		assertTrue(tiles(home).contains("记事本"));
	}

	@Test
	public void newerScreensaverImagesAreDownloadedAndOlderLevelsRemoved() throws Exception {
		// Level 1 is stored with image folders for levels 0 and 1 on disk, while the server offers
		// level 2 with two images.
		new LevelInfoDao(app).updateLevel("screenpro", 1);
		FileUtils.saveTxt2File(Tools.getScreenimagename(app, "0", "a.png"), "level 0");
		FileUtils.saveTxt2File(Tools.getScreenimagename(app, "1", "b.png"), "level 1");
		MainActivity home = home();
		home.mRefreshHandler.sendEmptyMessage(10020);
		waitFor(() -> level("screenpro") == 2);
		File served = new File(StandInServer.defaultData(), "screenpro/2");
		for (String name : new String[] { "forest.png", "sea.png" }) {
			assertArrayEquals(Files.readAllBytes(new File(served, name).toPath()),
					Files.readAllBytes(new File(Tools.getScreenimagename(app, "2", name)).toPath()));
		}
		// The update removes the level 0 folder; the level 1 folder stays until the screensaver
		// reads its list.
		assertFalse(new File(Tools.getScreenimagelvpath(app, "0")).exists());
		// the screensaver shows them and drops the folders below the new level
		List<ImagepathInfo> shown = ScreenImageswich.getdefaultscreenpro(app, "defaultbackground.sql");
		// Only the two new images are listed, each with type 2.
		assertEquals(2, shown.size());
		assertEquals(2, shown.get(0).getType());
		assertFalse(new File(Tools.getScreenimagelvpath(app, "1")).exists());
	}

	@Test
	public void aScreensaverImageThatFailedIsFetchedAtTheNextCheck() throws Exception {
		// A third image is added to the served data and then made a directory, so fetching it
		// fails.
		serveWith("screenpro/2/ash.png", "ash");
		// the server lists the first image but cannot send it
		File ash = new File(temp.getRoot(), "data/screenpro/2/ash.png");
		ash.delete();
		ash.mkdir();
		MainActivity home = home();
		home.mRefreshHandler.sendEmptyMessage(10020);
		File sea = new File(StandInServer.defaultData(), "screenpro/2/sea.png");
		File seaSaved = new File(Tools.getScreenimagename(app, "2", "sea.png"));
		// Once the other image is saved at full size, the first check has got past the failed one.
		waitFor(() -> seaSaved.length() == sea.length());
		ash.delete();
		Files.write(ash.toPath(), "ash".getBytes());
		// With the file back, the next check fetches it, and only then is level 2 stored.
		home.mRefreshHandler.sendEmptyMessage(10020);
		waitFor(() -> level("screenpro") == 2);
		assertEquals("ash", read(Tools.getScreenimagename(app, "2", "ash.png")));
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		MainActivity home = home();
		// what the home screen posts 60 seconds after its start
		home.mRefreshHandler.sendEmptyMessage(40020);
		VersionUPconfirmDialog confirm = dialog(VersionUPconfirmDialog.class);
		assertEquals("版本2：天气与屏保的改进", confirm.msgupdate.getText().toString());
		confirm.btn_donow.performClick();
		// The confirm button brings up the download dialog, which closes once the package is
		// saved.
		Dialog download = ShadowDialog.getLatestDialog();
		assertTrue(download instanceof VersionUPDialog);
		waitFor(() -> !download.isShowing());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer intent points at the saved file, which holds the served package text.
		assertEquals("stand-in package, version 2\n", read(install.getData().getPath()));
	}

	@Test
	public void versionTileSaysSoWhenNoNewerVersionOrTheServerFails() throws Exception {
		// The only listed version is 1, which is not newer than the installed 1.0, so no update is
		// offered.
		serveWith("versions.tsv", "1\tkaixin-1.apk\t首个版本\n");
		MainActivity home = home();
		home.appsettings.performClick();
		click(home, "检测更新");
		NoVersionUPDialog none = dialog(NoVersionUPDialog.class);
		none.btn_cancelcup.performClick();
		assertFalse(none.isShowing());
		serversDown();
		click(home, "检测更新");
		// With the servers down, a new no-update dialog appears, distinct from the first.
		assertTrue(dialog(NoVersionUPDialog.class) != none);
	}
}
