package cn.fenbenex.kaixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import cn.fenbenex.kaixin.activity.MainActivity;

import com.caltenia.launcher.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import standin.TvBox;

/**
 * The stand-in box and servers for each test, and the steps a user takes on the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LauncherTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	protected Application app;
	protected StandInServer server;
	private final List<ActivityController<?>> controllers = new ArrayList<>();

	@Before
	public void startBox() throws IOException {
		app = RuntimeEnvironment.getApplication();
		// Each test gets a fresh server on the default data.
		server = StandInServer.startAsProxy(StandInServer.defaultData());
		TvBox.install();
	}

	@After
	public void stopBox() {
		// Every activity a test started is destroyed; one the test destroyed already may throw,
		// which is ignored.
		for (ActivityController<?> controller : controllers) {
			try {
				controller.destroy();
			} catch (RuntimeException alreadyGone) {
			}
		}
		server.stop();
	}

	/** Restarts the stand-in on a copy of its data with one file replaced. */
	protected void serveWith(String file, String content) throws IOException {
		server.stop();
		// newFolder fails if the folder exists, so this may run once per test.
		File data = temp.newFolder("data");
		for (File source : StandInServer.defaultData().listFiles()) {
			// Only the replaced file differs from the default data.
			copy(source, new File(data, source.getName()));
		}
		// The file's parent folders come from the copy.
		Files.write(new File(data, file).toPath(), content.getBytes(StandardCharsets.UTF_8));
		server = StandInServer.startAsProxy(data);
	}

	private static void copy(File from, File to) throws IOException {
		if (from.isDirectory()) {
			to.mkdirs();
			for (File child : from.listFiles()) {
				copy(child, new File(to, child.getName()));
			}
		} else {
			// Files.copy fails on an existing target, which the fresh folder rules out.
			Files.copy(from.toPath(), to.toPath());
		}
	}

	/** Points the HTTP proxy at a closed port, so every server fails. */
	protected void serversDown() {
		server.stop();
		System.setProperty("http.proxyPort", "9");
	}

	/** The home screen, started from the launcher intent of the app's manifest. */
	protected MainActivity home() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails if the manifest's launcher entry is another activity.
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity home = start(MainActivity.class, launch);
		idle();
		return home;
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		// Registered before setup, so stopBox destroys it even when setup throws.
		controllers.add(controller);
		return controller.setup().get();
	}

	/** The activity that the last step started, brought up as the system would. */
	protected <T extends Activity> T started(Class<T> type) {
		// getNextStartedActivity takes the intent off the queue, so each started activity is read
		// once.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = start(type, intent);
		idle();
		return activity;
	}

	/** The activity goes behind another screen and comes back. */
	protected void pauseAndResume(Activity activity) {
		for (ActivityController<?> controller : controllers) {
			if (controller.get() == activity) {
				controller.pause().resume();
			}
		}
	}

	/** The activity is closed for good. */
	protected void destroy(Activity activity) {
		for (ActivityController<?> controller : controllers) {
			if (controller.get() == activity) {
				// Steps in the order the system closes an activity.
				controller.pause().stop().destroy();
			}
		}
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the worker threads and the main looper run until the condition holds. */
	protected void waitFor(BooleanSupplier condition) {
		// Workers run on real time, so this polls every 50 ms for at most 30 seconds.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupted wait fails the test instead of returning early.
				throw new AssertionError(e);
			}
		}
		fail("condition not reached");
	}

	protected void key(Activity activity, int keyCode) {
		// The looper runs after each half, so the down's effects are in place before the up.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		idle();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle();
	}

	/** The labels of the tiles that the grid shows. */
	protected List<String> tiles(MainActivity home) {
		GridView grid = home.mGrid;
		List<String> tiles = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// The adapter's count includes tiles not on screen.
			TextView label = grid.getAdapter().getView(i, null, grid).findViewById(R.id.textView1);
			tiles.add(label.getText().toString());
		}
		return tiles;
	}

	/** Clicks the tile with that label. */
	protected void click(MainActivity home, String label) {
		int position = tiles(home).indexOf(label);
		// The position also serves as the item id.
		home.mGrid.performItemClick(null, position, position);
		idle();
	}

	/** The dialog of that type once it shows. */
	protected <T extends Dialog> T dialog(Class<T> type) {
		// The latest dialog may be an earlier one, dismissed, so it must also be showing.
		waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog())
				&& ShadowDialog.getLatestDialog().isShowing());
		return type.cast(ShadowDialog.getLatestDialog());
	}

	protected static int res(Drawable drawable) {
		// 0 when there is no drawable.
		return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
	}

	protected static String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}
}
