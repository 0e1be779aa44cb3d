/*
 * Base activity that keeps a USB icon and a network icon current, applies the saved background,
 * and starts a screensaver after a period with no key presses. onCreate registers a media-mount
 * receiver and a connectivity receiver and starts two polling threads. The threads only post
 * message codes to mRefreshHandler, which does all view work and hands any other code to the
 * subclass's dealwith. onResume, onPause and onKeyDown record the last activity time and a
 * screen-alive flag through Tools, and the handler compares these with the interval held by
 * KaixinApplication. onDestroy clears the loop flags and unregisters both receivers.
 */
package cn.fenbenex.kaixin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.fenbenex.kaixin.dialog.OpenexplorconfirmDialog;
import cn.fenbenex.kaixin.utils.FileUtils;
import cn.fenbenex.kaixin.utils.Tools;

import com.caltenia.launcher.R;

import java.util.HashMap;

/**
 * 
 * Base 所有Activity均继承此抽象类，主要检测usb插拔事件和联网事件绑定在图标上 在activity置前和退出activity时写下时间，对时间差便运行屏保
 * 
 */
public abstract class Base extends SuperBase {

	/**
	 * Shows the USB image while more than one USB device is listed and is cleared otherwise; task
	 * refreshes it every three seconds.
	 */
	public ImageView iv_usb;

	/**
	 * Shows the off, wired or wireless image depending on which connection is up; see setWifiIcon.
	 */
	public ImageView iv_wuxian;

	/**
	 * Both receivers are registered in onCreate; onDestroy unregisters each one only if it is
	 * non-null and then sets it to null.
	 */
	public BroadcastReceiver mUsbReceiver = null;
	public BroadcastReceiver connectionReceiver = null;

	/**
	 * 检测线程开始标记
	 */
	boolean observering = true;
	/**
	 * 屏保工作线程标记
	 */
	boolean screenprotask = true;

	/**
	 * 监控USB是否插入的handler消息类型
	 */
	public static int USBCHECK = 10002;
	/**
	 * 检测是否到屏保开启时间的handler消息类型
	 */
	public static int SCREENPROOB = 20002;

	/**
	 * 屏保工作线程是否已经结束
	 */
	boolean task2over = false;
	/**
	 * 是否点击了删除按钮
	 */
	boolean isuninstallclick = false;

	/**
	 * 检测USB是否有开第一个线程是否停止的标记
	 */
	boolean taskover = false;

	/**
	 * Root view whose background onResume sets from the saved background configuration.
	 */
	View rootbackground = null;

	/**
	 * Set to this activity in onCreate and used for the Tools calls below, so it is null until
	 * onCreate runs.
	 */
	public Context context = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// These lookups only find views if a content view is already in place when super.onCreate
		// returns.
		rootbackground = findViewById(R.id.rootbackground);
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		// Media-mount broadcasts carry a file URI, so the filter needs the file scheme to match
		// them.
		iFilter.addDataScheme("file");
		mUsbReceiver = new USBBroadCastReceiver();
		this.registerReceiver(mUsbReceiver, iFilter);
		iv_usb = (ImageView) findViewById(R.id.iv_usb);
		iv_wuxian = (ImageView) findViewById(R.id.iv_wuxian);
		// Sets the icon once now, so it is correct before any connectivity broadcast arrives.
		setWifiIcon();
		connectionReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				setWifiIcon();
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.registerReceiver(connectionReceiver, intentFilter);
		observering = true;
		// Neither thread touches views; they only post codes that mRefreshHandler handles.
		new Thread(task).start();
		new Thread(task2).start();
	}

	@Override
	protected void onDestroy() {
		// Clearing the flags ends both polling loops after their current sleep; messages already
		// posted can still reach the handler.
		observering = false;
		screenprotask = false;
		if (mUsbReceiver != null) {
			this.unregisterReceiver(mUsbReceiver);
			mUsbReceiver = null;
		}
		if (connectionReceiver != null) {
			this.unregisterReceiver(connectionReceiver);
			connectionReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * 当USB插入检测线程检测到后的响应函数
	 * 
	 */
	protected class USBBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!observering) {

				return; // 线程观看标记置为否了
			}
			UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
			HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
			// Like setUsbIcon, this counts listed USB devices; the confirm dialog opens on a mount
			// only when more than one is listed.
			int len = deviceList.size();
			if (len > 1) {
				OpenexplorconfirmDialog dia = new OpenexplorconfirmDialog(
						context, R.style.dialog);
				dia.show();
			}
		}
	}

	/**
	 * 设置USB图标
	 */
	public void setUsbIcon() {
		UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
		HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
		int len = deviceList.size();
		if (len > 1) {
			iv_usb.setImageResource(R.drawable.usb_on);
		} else {
			// Resource id 0 removes the image.
			iv_usb.setImageResource(0);
		}
	}

	/**
	 * 设置wifi图标
	 */
	public void setWifiIcon() {
		ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo netInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
		// A network type the device lacks counts as not connected.
		boolean mobConnected = mobNetInfo != null && mobNetInfo.isConnected();
		boolean wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();
		boolean netConnected = netInfo != null && netInfo.isConnected();
		if (!mobConnected && !wifiConnected && !netConnected) {
			iv_wuxian.setImageResource(R.drawable.wifi_off);
		} else {
			// A connected ethernet network takes priority over mobile or wifi when choosing the icon.
			if (netConnected) {
				iv_wuxian.setImageResource(R.drawable.lan);
			} else {
				iv_wuxian.setImageResource(R.drawable.wifi);
			}

		}
	}

	/**
	 * handler的响应函数
	 */
	public Handler mRefreshHandler = new Handler() {

		// Runs on the thread that created this Handler, the one constructing the activity, so the
		// view changes here happen on that thread.
		public void handleMessage(Message msg) {
			if (msg.what == USBCHECK) { // USB检查事件被触发
				setUsbIcon();
			} else if (msg.what == SCREENPROOB) { // 屏保事件被触发
				int alive = Tools.readscreenAlive(context);
				// onResume writes 1, and onPause or a screensaver launch writes 0, so the idle
				// check runs only while an activity is in front and no screensaver has been
				// started since.
				if (alive != 0) {
					// 屏幕不是为锁屏状态
					if (!"0".equals((((KaixinApplication) getApplication())
							.getScreenproOn()))) {
						// 屏保开启
						long m = Tools.readLasttime(context);
						long now = System.currentTimeMillis();
						String interval = KaixinApplication.getInstance()
								.getScreenproInterval();
						int interval_int = Integer.parseInt(interval);
						// Example: interval "5" gives 5 * 60 * 1000 = 300000 ms, so the
						// screensaver starts on the first poll more than five minutes after the
						// last key press or resume. With polling every ten seconds it may start up
						// to about ten seconds late.
						if (now - m > interval_int * 60 * 1000) {
							Intent intent3 = new Intent(context,
									ScreenImageswich.class);
							startActivity(intent3);
							// Writing 0 stops further launches until an activity resumes and
							// writes 1 again.
							Tools.writescreenAlive(context, 0);
							return;
						}
					}
				}
			} else {
				// Every other message code belongs to the subclass.
				dealwith(msg);
			}
		}

	};

	/**
	 * 轮询执行
	 */
	Runnable task = new Runnable() {
		// Posts USBCHECK every three seconds until onDestroy clears observering, then sets
		// taskover.
		public void run() {
			while (observering) {
				mRefreshHandler.sendEmptyMessage(USBCHECK);
				try {
					Thread.sleep(3000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// 告诉退出程序已结束
			taskover = true;
		}
	};

	/**
	 * 轮询执行
	 */
	Runnable task2 = new Runnable() {
		// Posts SCREENPROOB every ten seconds until onDestroy clears screenprotask; task2over is
		// false while looping and true after.
		public void run() {
			task2over = false;
			while (screenprotask) {
				mRefreshHandler.sendEmptyMessage(SCREENPROOB);
				try {
					Thread.sleep(10000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// 告诉退出程序已结束
			task2over = true;
		}
	};

	/**
	 * 子类已经各自实现的Handler.handleMessage()方法迁移的处理
	 * 
	 * @param msg
	 */
	public abstract void dealwith(Message msg);

	/**
	 * Resuming counts as activity: the idle timer restarts and the screen is marked alive, so the
	 * handler's screensaver check runs again.
	 */
	@Override
	protected void onResume() {
		// 按下去时间
		Tools.writeLasttime(context);
		// 屏幕现在是点亮
		Tools.writescreenAlive(context, 1);
		try {
			// The background file holds one line, "name,type"; an empty file is replaced by the
			// default "screen_01,1". Only type "1" is applied, as a drawable looked up by name in
			// this package. A line without a comma throws when its second part is read and, like
			// any read error, is only printed, leaving the background unchanged.
			String f = Tools.getbackcfg(context);
			String backstr = FileUtils.read2aLineString(f);
			String name = "";
			String type = "";
			if (!"".equals(backstr)) {
				String[] arrCodeInfo = backstr.split(",");
				name = arrCodeInfo[0];
				type = arrCodeInfo[1];
			} else {
				name = "screen_01";
				type = "1";
				FileUtils.saveTxt2File(f, "screen_01,1");
			}
			if ("1".equals(type)) {
				rootbackground.setBackgroundResource(context.getResources()
						.getIdentifier(name, "drawable",
								context.getPackageName()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		// While isuninstallclick is true the alive flag is left as it is, so the idle check keeps
		// running through the pause.
		if (!isuninstallclick) {
			// 置前置入0
			Tools.writescreenAlive(context, 0);
		}
		super.onPause();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press restarts the idle timer that the screensaver check compares against.
		Tools.writeLasttime(context);
		return super.onKeyDown(keyCode, event);
	}

}
