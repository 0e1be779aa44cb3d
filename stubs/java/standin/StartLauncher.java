/*
 * The start: boots the launcher under Robolectric (the host) on the stand-in box, with the
 * stand-in servers as the HTTP proxy, opens the activity that the manifest gives for the HOME
 * intent, runs it for a while and prints what the home screen shows. Run it with
 * mvn -B test -Dtest=StartLauncher (-Dstart.seconds=N sets how long it runs, 65 by default).
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartLauncher {

	private Activity home;

	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.startAsProxy(StandInServer.defaultData());
		TvBox.install();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);
		home = Robolectric.buildActivity(
				Class.forName(resolved.activityInfo.name).asSubclass(Activity.class), intent)
				.setup().get();
		System.out.println("Started " + resolved.activityInfo.name + "; running...");
		Set<String> ticker = new LinkedHashSet<>();
		long millis = Long.getLong("start.seconds", 65L) * 1000;
		for (long t = 0; t < millis; t += 250) {
			Thread.sleep(250);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			View shown = ((TextSwitcher) view("timescroll")).getCurrentView();
			String text = ((TextView) shown).getText().toString();
			if (!text.isEmpty()) {
				ticker.add(text);
			}
		}
		System.out.println("== Home screen");
		System.out.println("Status bar: usb=" + icon("iv_usb") + " network=" + icon("iv_wuxian"));
		System.out.println("Ticker: " + String.join(" | ", ticker));
		for (String name : new String[] { "allapps", "movies", "software", "games", "appsettings" }) {
			Button button = (Button) view(name);
			button.performClick();
			System.out.println("[" + button.getText() + "] " + tiles());
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View message = dialog.findViewById(id("msgupdate"));
			System.out.println("Dialog shown: " + (message == null ? dialog.getClass().getSimpleName()
					: ((TextView) message).getText()));
		}
		server.stop();
	}

	private int id(String name) {
		return home.getResources().getIdentifier(name, "id", home.getPackageName());
	}

	private View view(String name) {
		return home.findViewById(id(name));
	}

	private String icon(String name) {
		Drawable drawable = ((ImageView) view(name)).getDrawable();
		int res = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
		return res <= 0 ? "none" : home.getResources().getResourceEntryName(res);
	}

	private String tiles() {
		GridView grid = (GridView) view("apps_list");
		StringBuilder tiles = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View tile = grid.getAdapter().getView(i, null, grid);
			tiles.append(i == 0 ? "" : ", ").append(((TextView) tile.findViewById(id("textView1"))).getText());
		}
		return tiles.toString();
	}
}
