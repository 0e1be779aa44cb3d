package cn.fenbenex.kaixin.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.fenbenex.kaixin.comm.ConstValues;

/**
 * 安装卸载程序的监听广播
 */
public class PackageReceiver extends BroadcastReceiver {
	Handler mhandler = null;
	/**
	 * The handler receives MsgFrom.ACTION_PACKAGE_ADDED for an install and ACTION_PACKAGE_REMOVED
	 * for a removal, with the Intent as obj.
	 */
	public PackageReceiver(Handler mhandler)
	{
		this.mhandler = mhandler;
	}
	@Override
	public void onReceive(Context context, Intent intent) {

		// 安装程序的监听
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			Message msg = mhandler.obtainMessage(ConstValues.MsgFrom.ACTION_PACKAGE_ADDED,
					intent);
			mhandler.sendMessage(msg);
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent
				.getAction())) // 卸载程序的监听
		{
			Message msg = mhandler.obtainMessage(ConstValues.MsgFrom.ACTION_PACKAGE_REMOVED,
					intent);
			mhandler.sendMessage(msg);
		}
	}

}
