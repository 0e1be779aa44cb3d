package cn.fenbenex.kaixin.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * 安装卸载程序的监听广播
 */
public class PackageReceiver extends BroadcastReceiver {
	Handler mhandler = null;
	/**
	 * The handler receives what=10010 for an install and 10011 for a removal, with the Intent as
	 * obj.
	 */
	public PackageReceiver(Handler mhandler)
	{
		this.mhandler = mhandler;
	}
	@Override
	public void onReceive(Context context, Intent intent) {

		// 安装程序的监听
		if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
			Message msg = mhandler.obtainMessage(10010,
					intent);
			mhandler.sendMessage(msg);
		} else if ("android.intent.action.PACKAGE_REMOVED".equals(intent
				.getAction())) // 卸载程序的监听
		{
			Message msg = mhandler.obtainMessage(10011,
					intent);
			mhandler.sendMessage(msg);
		}
	}

}
