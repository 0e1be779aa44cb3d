/*
 * Downloads the new APK on a background thread while the dialog shows its progress, then hands the
 * file to the system installer. The worker thread talks to the UI only through mHandler messages
 * and the progress field. The volatile stop flag, set by the cancel button, ends the read loop
 * without reporting completion.
 */
package cn.fenbenex.kaixin.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import cn.fenbenex.kaixin.activity.UpdateManager;

import com.caltenia.launcher.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本的安装包并显示进度，下载完成后打开系统的安装程序
 */
public class VersionUPDialog extends BaseDialog {
	public ProgressBar mProgress = null;
	public Button btn_cancel = null;
	/**
	 * 取消按钮置为true，下载线程每读一块检查一次
	 */
	public volatile boolean stop = false;
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAILED = 3;
	private int progress;

	public VersionUPDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.versionup);
		mProgress = (ProgressBar) findViewById(R.id.progressBar1);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		// Cancel stops the loop, closes the dialog and calls the inherited writepro.
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				stop = true;
				dismiss();
				writepro();
			}
		});
		new Thread(new Runnable() {
			public void run() {
				download();
			}
		}).start();
	}

	/**
	 * Reads in 1 KB blocks. A content length of -1 means the size is unknown, so progress updates
	 * are skipped, and any exception reports DOWN_FAILED, which closes the dialog.
	 */
	private void download() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(UpdateManager.apkUrl).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			File file = new File(UpdateManager.saveFileName);
			// Creates the target folder first so the FileOutputStream can open the file.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int count = 0;
			int numread;
			try {
				while (!stop && (numread = in.read(buffer)) != -1) {
					out.write(buffer, 0, numread);
					count += numread;
					if (length > 0) {
						// The long multiply keeps large files from overflowing int; example:
						// 524288 bytes read of 2097152 gives 25.
						progress = (int) (count * 100L / length);
						mHandler.sendEmptyMessage(DOWN_UPDATE);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// A cancelled download sends nothing, so the installer never opens for a partial file.
			if (!stop) {
				mHandler.sendEmptyMessage(DOWN_OVER);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(DOWN_FAILED);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the dialog, and
	 * its handling runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Opens the saved file with the APK MIME type in a new task, since cxt may not be
				// an activity.
				intent.setDataAndType(Uri.fromFile(new File(UpdateManager.saveFileName)),
						"application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				cxt.startActivity(intent);
				dismiss();
				break;
			case DOWN_FAILED:
				dismiss();
				break;
			}
		}
	};
}
