/*
 * Stand-in for the TV box that hosts the launcher: under Robolectric it installs a few launchable
 * apps and gives the box the network types 0 (mobile), 1 (wifi) and 9 (ethernet), with ethernet
 * connected. It makes no class of the launcher itself.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

public final class TvBox {

	/** Package and label of the apps installed on the box. */
	public static final String[][] APPS = { { "com.qiyi.video", "爱奇艺" },
			{ "com.tencent.qqlive", "腾讯视频" }, { "com.tencent.qqmusic", "QQ音乐" },
			{ "com.rovio.angrybirds", "愤怒的小鸟" }, { "com.popcap.pvz", "植物大战僵尸" },
			{ "com.standin.notepad", "记事本" }, { "com.standin.browser", "浏览器" } };

	private TvBox() {
	}

	/** Installs the apps and the networks; call before the launcher starts. */
	public static void install() {
		for (String[] app : APPS) {
			installApp(app[0], app[1]);
		}
		Context context = RuntimeEnvironment.getApplication();
		ShadowConnectivityManager connectivity = shadowOf(
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
				network(ConnectivityManager.TYPE_MOBILE, false));
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				network(ConnectivityManager.TYPE_WIFI, false));
		NetworkInfo ethernet = network(ConnectivityManager.TYPE_ETHERNET, true);
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, ethernet);
		connectivity.setActiveNetworkInfo(ethernet);
	}

	private static NetworkInfo network(int type, boolean connected) {
		return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	/** Installs one app with a MAIN / LAUNCHER activity. */
	public static void installApp(String packageName, String label) {
		ApplicationInfo application = new ApplicationInfo();
		application.packageName = packageName;
		application.nonLocalizedLabel = label;
		ActivityInfo activity = new ActivityInfo();
		activity.packageName = packageName;
		activity.name = packageName + ".MainActivity";
		activity.applicationInfo = application;
		activity.exported = true;
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = application;
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication()
				.getPackageManager());
		packages.installPackage(info);
		packages.addOrUpdateActivity(activity);
		ComponentName component = new ComponentName(packageName, activity.name);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(component, filter);
		packages.addActivityIcon(component, new ColorDrawable(0xFF000000 | packageName.hashCode()));
	}
}
