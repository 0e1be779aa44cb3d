/*
 * Runs the launcher's home screen: the five category buttons pick a category, the subclass fills
 * mApps for it, and the grid shows that list through an AppsAdapter. Subclasses supply the
 * remaining views and the list loading through activitydofirst and onfousChange. Launching,
 * pinning, moving, installing and removing an app all end in showCategory, which rebuilds the grid
 * for the current nowCategory. Package broadcasts, update checkers and the category dialog all
 * receive mRefreshHandler, and dealwith turns their message codes into database changes followed
 * by a refresh. The popup menu keeps its app in menuPackage, so a move answer that arrives later
 * still knows which package to move.
 */
package cn.fenbenex.kaixin.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextSwitcher;

import cn.fenbenex.kaixin.adapter.AppsAdapter;
import cn.fenbenex.kaixin.bean.Appinfomation;
import cn.fenbenex.kaixin.bean.Commonuse;
import cn.fenbenex.kaixin.bean.SysInfo;
import cn.fenbenex.kaixin.comm.ConstValues;
import cn.fenbenex.kaixin.dao.CategoryDao;
import cn.fenbenex.kaixin.dao.CommonuseDao;
import cn.fenbenex.kaixin.dao.SysInfoDao;
import cn.fenbenex.kaixin.dialog.CategorySelectDialog;
import cn.fenbenex.kaixin.dialog.CategoryUpDialog;
import cn.fenbenex.kaixin.dialog.NoVersionUPDialog;
import cn.fenbenex.kaixin.dialog.SpeedUPDialog;
import cn.fenbenex.kaixin.listener.PackageReceiver;
import cn.fenbenex.kaixin.utils.AppsGeter;
import cn.fenbenex.kaixin.utils.DisplayUtil;
import cn.fenbenex.kaixin.utils.Tools;

import com.caltenia.launcher.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页的基类：分类按钮、应用网格、应用的弹出菜单，以及各个线程和广播发来的消息
 */
public abstract class BaseActivity extends Base implements View.OnClickListener,
		View.OnKeyListener {

	/**
	 * 分类选择窗口发来的消息：30000加上目标分类
	 */
	private static final int MOVE_TO = 30000;

	/**
	 * 分类按钮依次对应的分类：全部应用、影视、软件、游戏、设置
	 */
	private static final int[] CATEGORIES = { 6, 13, 8, 3, 10 };

	/**
	 * Filled by findViewById in onCreate; linearLayoutmove and timescroll are not assigned here,
	 * so a subclass has to set linearLayoutmove before mode2part or dealwithMode1 run.
	 */
	public Button allapps = null;
	public Button movies = null;
	public Button software = null;
	public Button games = null;
	public Button appsettings = null;
	public GridView mGrid = null;
	public ImageView imagearrow = null;
	public LinearLayout linearLayoutmove = null;
	public TextSwitcher timescroll = null;
	/**
	 * 1：显示上部和一行应用，2：隐藏上部，显示整个网格
	 */
	public int mode = 1;
	/**
	 * Index of the selected grid item; the selection listener updates it, showCategory resets it
	 * to 0, and the MENU key uses it to pick the app for the popup menu.
	 */
	public int nowPos = 0;
	/**
	 * Number of grid columns; dealwithMode1 switches to the full grid only when mApps holds more
	 * than this many entries.
	 */
	public int columtotal = 6;
	/**
	 * Starts at 6, the same category onCreate shows first, and every move or pin decision uses it
	 * as the current category.
	 */
	public int nowCategory = 6;
	/**
	 * Grid positions from click, long-click and selection callbacks index straight into this list,
	 * so it must be the same list the adapter was built from.
	 */
	public List<? extends ResolveInfo> mApps = new ArrayList<ResolveInfo>();
	/**
	 * 焦点从按钮移入网格时置位，网格收到的第一个按键（移入时那个键的抬起）被吞掉
	 */
	public boolean mGridOnfous = false;

	private PackageReceiver packageReceiver = null;
	private PopupWindow popupMenu = null;
	/**
	 * 弹出菜单所操作的应用的包名
	 */
	private String menuPackage = null;

	/**
	 * Called from onCreate after the grid listeners are set and before the package receiver is
	 * registered and the first category is shown.
	 */
	public abstract void activitydofirst();

	/**
	 * Receives the category on each showCategory call and after each mode change; the grid adapter
	 * is built from mApps right after it returns.
	 */
	public abstract void onfousChange(int nowc);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		allapps = (Button) findViewById(R.id.allapps);
		movies = (Button) findViewById(R.id.movies);
		software = (Button) findViewById(R.id.software);
		games = (Button) findViewById(R.id.games);
		appsettings = (Button) findViewById(R.id.appsettings);
		mGrid = (GridView) findViewById(R.id.apps_list);
		imagearrow = (ImageView) findViewById(R.id.imageButton1);
		// A plain click on a tile either opens a setting or launches the app.
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openTile(mApps.get(position));
			}
		});
		// Returning true consumes the long press so it does not also count as a click.
		mGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id) {
				showPopupMenu(mApps.get(position));
				return true;
			}
		});
		mGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				nowPos = position;
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		activitydofirst();
		// Package broadcasts carry a "package:" data URI, so without addDataScheme this filter
		// would match none of them.
		packageReceiver = new PackageReceiver(mRefreshHandler);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);
		// 6 is the first entry of CATEGORIES, the all-apps button.
		showCategory(6);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(packageReceiver);
		super.onDestroy();
	}

	/**
	 * The order must match CATEGORIES, because both onClick and onKey use an index in this array
	 * as the index into CATEGORIES.
	 */
	private View[] buttons() {
		return new View[] { allapps, movies, software, games, appsettings };
	}

	/**
	 * 显示某分类的应用
	 */
	public void showCategory(int category) {
		// nowCategory is set before onfousChange so the subclass and later menu actions see the
		// new category; the adapter is then created over whatever mApps holds, and nowPos goes
		// back to 0 because a new adapter starts at the first item.
		nowCategory = category;
		onfousChange(category);
		mGrid.setAdapter(new AppsAdapter(this, mApps));
		nowPos = 0;
	}

	@Override
	public void onClick(View v) {
		// indexOf gives -1 for any view that is not one of the five buttons, and such clicks are
		// ignored.
		int i = Arrays.asList(buttons()).indexOf(v);
		if (i >= 0) {
			showCategory(CATEGORIES[i]);
		}
	}

	/**
	 * 分类按钮上的左右键在按钮间移动并显示该分类，下键进入网格
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key-down is handled; key-up events return false and get the normal handling.
		if (event.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		}
		// Records the time of the last key press in preferences.
		Tools.writeLasttime(context);
		View[] buttons = buttons();
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			// Example: focus on software (index 2) and LEFT gives index 1, so movies gets focus
			// and category 13 is shown; LEFT on allapps gives -1, nothing moves, but the key is
			// still consumed so focus stays on the row.
			int next = Arrays.asList(buttons).indexOf(v)
					+ (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 1);
			if (next >= 0 && next < buttons.length) {
				buttons[next].requestFocus();
				showCategory(CATEGORIES[next]);
			}
			return true;
		}
		// DOWN enters the grid only when there is something to select; mGridOnfous keeps whether
		// the focus request succeeded, and the first item is selected.
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && mApps.size() > 0) {
			mGridOnfous = mGrid.requestFocus();
			mGrid.setSelection(0);
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// MENU opens the popup for the selected item only while the grid has focus; otherwise the
		// key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU && mGrid.hasFocus()) {
			Tools.writeLasttime(context);
			showPopupMenu(mApps.get(nowPos));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置项按编号打开，其他的启动该应用并记一次点击
	 */
	private void openTile(ResolveInfo info) {
		// Setting tiles carry a setting number instead of a launchable activity.
		if (info instanceof Appinfomation) {
			openSetting(((Appinfomation) info).getSetting());
			return;
		}
		// Starts the exact launcher activity in a new task, then counts the click for the package
		// and rebuilds the current category.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(info.activityInfo.packageName,
				info.activityInfo.name));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		new SysInfoDao(context).updatecount(info.activityInfo.packageName);
		showCategory(nowCategory);
	}

	/**
	 * Numbers 0 to 8 each open one screen, dialog or action; any other number does nothing. Number
	 * 5 passes the setting itself to ChkRemoteModel, unlike the no-argument call in dealwith.
	 */
	private void openSetting(int setting) {
		switch (setting) {
		case 0:
			new SpeedUPDialog(context, R.style.dialog).show();
			break;
		case 1:
			startActivity(new Intent(context, WallpaperActivity.class));
			break;
		case 2:
			startActivity(new Intent(context, CitysettingActivity.class));
			break;
		case 3:
			new CategoryUpDialog(context, R.style.dialog).show();
			break;
		case 4:
			startActivity(new Intent(context, ScreenproActivity.class));
			break;
		case 5:
			new UpdateManager(context, mRefreshHandler).ChkRemoteModel(setting);
			break;
		case 6:
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			break;
		case 7:
			startActivity(new Intent(Settings.ACTION_SETTINGS));
			break;
		case 8:
			startActivity(new Intent(context, AboutusActivity.class));
			break;
		}
	}

	/**
	 * 应用的弹出菜单：卸载、设为或取消常用、移动到其他分类；设置项没有菜单
	 */
	private void showPopupMenu(ResolveInfo info) {
		// Setting tiles get no menu.
		if (info instanceof Appinfomation) {
			return;
		}
		// Kept in a field because the move choice returns later as a message to dealwith, after
		// this method has returned.
		menuPackage = info.activityInfo.packageName;
		final String label = info.loadLabel(getPackageManager()).toString();
		final CommonuseDao comdao = new CommonuseDao(context);
		// The app counts as pinned when the common-use table has at least one entry for it in the
		// current category; the middle button then reads remove instead of set.
		final boolean pinned = comdao.findByPnamefolder(menuPackage, nowCategory) > 0;
		View menu = LayoutInflater.from(this).inflate(R.layout.popup_menu, null);
		((Button) menu.findViewById(R.id.btnsetcommon)).setText(pinned ? R.string.delcom
				: R.string.setcom);
		// A focusable popup so it receives keys; the transparent background lets it close on Back
		// or an outside touch.
		popupMenu = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				// The menu closes before any action runs.
				popupMenu.dismiss();
				Tools.writeLasttime(context);
				switch (v.getId()) {
				case R.id.btnuninstall:
					confirmUninstall(menuPackage, label);
					break;
				case R.id.btnsetcommon:
					// Pinning stores the package with the current time. Unpinning in category 6
					// uses the one-argument delete, while other categories use the delete limited
					// to nowCategory.
					if (!pinned) {
						comdao.countcommonuse(nowCategory, new Commonuse(menuPackage,
								nowCategory, String.valueOf(System.currentTimeMillis())));
					} else if (nowCategory == 6) {
						comdao.delComuseByPname(menuPackage);
					} else {
						comdao.delComuseByPname(menuPackage, nowCategory);
					}
					showCategory(nowCategory);
					break;
				case R.id.btnmovefolder:
					// The dialog is given the three move codes for categories 13, 8 and 3 together
					// with the current category; the code that is chosen comes back to dealwith.
					new CategorySelectDialog(context, R.style.dialog, getString(
							R.string.move_msg, label), mRefreshHandler, MOVE_TO + 13,
							MOVE_TO + 8, MOVE_TO + 3, nowCategory).show();
					break;
				}
			}
		};
		menu.findViewById(R.id.btnuninstall).setOnClickListener(listener);
		menu.findViewById(R.id.btnsetcommon).setOnClickListener(listener);
		menu.findViewById(R.id.btnmovefolder).setOnClickListener(listener);
		popupMenu.showAtLocation(mGrid, Gravity.CENTER, 0, 0);
	}

	private void confirmUninstall(final String packageName, String label) {
		// The confirm button sets the inherited isuninstallclick flag and then opens the system
		// uninstall screen; the database cleanup happens later, when the removal broadcast
		// arrives.
		new AlertDialog.Builder(context)
				.setMessage(getString(R.string.del_pre) + label + getString(R.string.del_suf))
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						isuninstallclick = true;
						startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:"
								+ packageName)));
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * 模式1：显示上部，网格一行
	 */
	public void mode2part() {
		// Shows the upper part again and shrinks the grid to one row.
		mode = 1;
		linearLayoutmove.setVisibility(View.VISIBLE);
		setGridRows(1);
	}

	/**
	 * 应用多于一行时切换到模式2：隐藏上部，显示整个网格
	 */
	public void dealwithMode1() {
		// Example: with 6 columns, 7 apps switch to mode 2, while 6 apps stay in mode 1. Nothing
		// happens when the mode is already 2.
		if (mode == 1 && mApps.size() > columtotal) {
			mode = 2;
			linearLayoutmove.setVisibility(View.GONE);
			setGridRows(3);
			onfousChange(nowCategory);
		}
	}

	/**
	 * 从模式2回到模式1
	 */
	public void dealwithMode2() {
		mode2part();
		onfousChange(nowCategory);
	}

	/**
	 * Each row is 165 dp high; at density 1.5 that is 248 px, so three rows give 744 px.
	 */
	private void setGridRows(int rows) {
		ViewGroup.LayoutParams params = mGrid.getLayoutParams();
		params.height = DisplayUtil.dip2px(this, 165.0F) * rows;
		mGrid.setLayoutParams(params);
	}

	/**
	 * 系统里可以启动的应用
	 */
	public List<ResolveInfo> loadApps() {
		// Every activity that can appear in a launcher, as the package manager returns them.
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		return getPackageManager().queryIntentActivities(intent, 0);
	}

	/**
	 * Keyed by package name; when a package has several launcher activities, the last one in the
	 * list replaces the earlier ones.
	 */
	public Map<String, ResolveInfo> lsttoMap(List<ResolveInfo> list) {
		Map<String, ResolveInfo> map = new HashMap<String, ResolveInfo>();
		for (ResolveInfo info : list) {
			map.put(info.activityInfo.packageName, info);
		}
		return map;
	}

	/**
	 * 包名与分类的对应
	 */
	public Map<String, Integer> getcMap() {
		return new CategoryDao(context).findallCategories();
	}

	/**
	 * 常用应用按顺序换成已安装的应用，没有安装的跳过
	 */
	public List<ResolveInfo> changetoReinfo(List<Commonuse> clst, Map<String, ResolveInfo> map) {
		// Keeps the order of clst and drops packages that are not in map, so the result can be
		// shorter than clst.
		List<ResolveInfo> list = new ArrayList<ResolveInfo>();
		for (Commonuse com : clst) {
			if (map.containsKey(com.getPackage_name())) {
				list.add(map.get(com.getPackage_name()));
			}
		}
		return list;
	}

	/**
	 * 同上，对SYSINFO的应用（int参数只用来区分两个方法）
	 */
	public List<ResolveInfo> changetoReinfo(List<SysInfo> slst, Map<String, ResolveInfo> map,
			int flag) {
		List<ResolveInfo> list = new ArrayList<ResolveInfo>();
		for (SysInfo info : slst) {
			if (map.containsKey(info.getPackageName())) {
				list.add(map.get(info.getPackageName()));
			}
		}
		return list;
	}

	/**
	 * MainActivity与各个线程、广播、对话框发来的消息
	 */
	@Override
	public void dealwith(Message msg) {
		// Each message code starts the matching checker or dialog, or updates the database for an
		// installed, removed or moved app and then refreshes the grid.
		switch (msg.what) {
		case 10020:
			new UpdateCategory(context, mRefreshHandler).Chkcategory();
			new UpdateScreenpro(context, mRefreshHandler).ChkScreenpro();
			break;
		case 40020:
			new UpdateManager(context, mRefreshHandler).ChkRemoteModel();
			break;
		case 10001:
			new UpdateManager(context, mRefreshHandler).checkUpdateInfo(msg.obj);
			break;
		case 100011:
			new NoVersionUPDialog(context, R.style.dialog).show();
			break;
		case 50000:
			imagearrow.setBackgroundResource(R.drawable.detail_arrow_right_normal);
			break;
		// The broadcast data is "package:<name>", and the scheme-specific part is the bare package
		// name.
		case ConstValues.MsgFrom.ACTION_PACKAGE_ADDED:
			addNewApp(((Intent) msg.obj).getData().getSchemeSpecificPart());
			showCategory(nowCategory);
			break;
		case ConstValues.MsgFrom.ACTION_PACKAGE_REMOVED:
			// Removes the package from the app table and from the common-use entries before
			// refreshing.
			String removed = ((Intent) msg.obj).getData().getSchemeSpecificPart();
			new SysInfoDao(context).delete(removed);
			new CommonuseDao(context).delComuseByPname(removed);
			showCategory(nowCategory);
			break;
		case MOVE_TO + 13:
		case MOVE_TO + 8:
		case MOVE_TO + 3:
			// Example: code 30013 gives folder 13. menuPackage is moved there, and any common-use
			// entry for it in that folder is deleted.
			int folder = msg.what - MOVE_TO;
			new SysInfoDao(context).move(menuPackage, folder);
			new CommonuseDao(context).delComuseByPname(menuPackage, folder);
			showCategory(nowCategory);
			break;
		}
	}

	/**
	 * 新安装的应用记为新应用（CATEGORY 0，点击0次），分类取自分类表，默认8
	 */
	private void addNewApp(String packageName) {
		// Looks the package up among the launchable apps; a package that has no launcher activity,
		// or that is already stored, is skipped.
		SysInfoDao sdao = new SysInfoDao(context);
		SysInfo app = AppsGeter.getAppsMap(context).get(packageName);
		if (app == null || sdao.isAppInDb(packageName)) {
			return;
		}
		// Categories with no entry in the category table fall back to 8.
		Integer folder = getcMap().get(packageName);
		app.setFolderId(folder == null ? 8 : folder);
		app.setIcon("");
		app.setCategory(0);
		app.setClickcount(0);
		sdao.add(app);
	}
}
