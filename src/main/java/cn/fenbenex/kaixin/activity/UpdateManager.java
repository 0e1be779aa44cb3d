/*
 * Checks for a newer app version on a background thread and hands the result to the caller's
 * Handler as message 10001, with a VerUpInfo in obj. checkUpdateInfo then takes that object,
 * stores its apk path in the static apkUrl and shows a VersionUPconfirmDialog with its details.
 */
package cn.fenbenex.kaixin.activity;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import cn.fenbenex.kaixin.bean.VerUpInfo;
import cn.fenbenex.kaixin.dialog.VersionUPconfirmDialog;
import cn.fenbenex.kaixin.utils.Tools;

import com.caltenia.launcher.R;

public class UpdateManager {

	private Context mContext;

	/**
	 * Static, so the value from the latest checkUpdateInfo call is shared by all instances.
	 */
	public static String apkUrl = "";

	public static final String savePath = Environment
			.getExternalStorageDirectory().getPath() + "/kaixinLanucher/";

	public static final String saveFileName = savePath + "kaiXinLauncher.apk";

	public static final String vercheckurl = "http://203.0.113.10:8080/kLanuch/vercheck.html";

	private Handler Handlermain = null;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	public UpdateManager(Context context, Handler mHandler) {
		this.mContext = context;
		this.Handlermain = mHandler;
	}

	public void checkUpdateInfo(Object deails) {
		VerUpInfo ver = (VerUpInfo) deails;
		apkUrl = ver.getApkpath();
		showNoticeDialog(ver.getDeatils());

	}

	private void showNoticeDialog(String details) {
		VersionUPconfirmDialog verc = new VersionUPconfirmDialog(mContext,
				R.style.dialog, details);
		verc.show();
	}

	/**
	 * Both ChkRemoteModel variants post to Handlermain, which only the two-argument constructor
	 * sets.
	 */
	public void ChkRemoteModel() {
		Runnable mChkRemoteModelRunnable = new Runnable() {
			public void run() {

				VerUpInfo verup = Tools.checkUpdate(mContext, vercheckurl);
				if (verup != null) {
					Message message = Handlermain.obtainMessage();
					message.what = 10001;
					message.obj = verup;
					Handlermain.sendMessage(message);
				}
			}
		};
		new Thread(mChkRemoteModelRunnable).start();
	}
	public void ChkRemoteModel(final int flag) {
		Runnable mChkRemoteModelRunnable = new Runnable() {
			public void run() {

				VerUpInfo verup = Tools.checkUpdate(mContext, vercheckurl);
				if (verup != null) {
					Message message = Handlermain.obtainMessage();
					message.what = 10001;
					message.obj = verup;
					Handlermain.sendMessage(message);
				}else{
					// Unlike the variant without arguments, this one also reports a null result,
					// as message 100011.
					Handlermain.sendEmptyMessage(100011);
				}
			}
		};
		new Thread(mChkRemoteModelRunnable).start();
	}

}
