/*
 * Memory-cleanup dialog: onCreate shows a progress bar and starts a worker thread that walks the
 * running app processes, kills the background packages of less important ones and reports progress
 * through mHandler. The worker sets the shared progress field and posts DOWN_UPDATE, then
 * DOWN_OVER with the freed and available megabytes, or DOWN_CANCEL once the button sets stop. The
 * handler applies these to the views on its own looper thread.
 */
package cn.fenbenex.kaixin.dialog;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltenia.launcher.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class SpeedUPDialog extends BaseDialog {
	public TextView  txtspeedup = null;
	public TextView msgspeedup = null;
	public Button btn_speedup = null;
	public ProgressBar mProgress = null;
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_CANCEL = 3;
	private int progress;
	/**
	 * Written by the button's click handler and polled by the worker once per process, after its
	 * 100 ms pause.
	 */
	public boolean stop = false;
	Context cxt = null;
	public SpeedUPDialog(Context context) {
		super(context);
		cxt = context;
	}
	
	public SpeedUPDialog(Context context , int theme)
	{
		super(context , theme);
		cxt = context;
	}
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_speedup);
		mProgress = (ProgressBar)findViewById(R.id.progressBar1);
		msgspeedup = (TextView)findViewById(R.id.msgspeedup);
		txtspeedup= (TextView)findViewById(R.id.textView1);
		btn_speedup = (Button)findViewById(R.id.btn_speedup);
		btn_speedup.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				stop = true;
				// After DOWN_OVER the button carries this label, so a click then closes the
				// dialog; a click earlier only sets stop, and the worker sends DOWN_CANCEL to
				// close it.
				if("我知道了".equals(((Button)v).getText()))
				{
					dismiss();
				}
				writepro();
			}
		});
		new Thread(new Runnable() {
			public void run() {
				killprocess();
			}
		}).start();

	
	}
	
	public long getTotalMemory(Context c) {
		String memInfoPath = "/proc/meminfo";// 系统内存信息文件
		String firstLine;
		String[] fields;
		long initial_memory = 0;

		try {
			FileReader fileReader = new FileReader(memInfoPath);
			BufferedReader reader = new BufferedReader(
					fileReader, 8192);
			firstLine = reader.readLine();// 读取meminfo第一行，系统总内存大小

			fields = firstLine.split("\\s+");
			for (String num : fields) {
				Log.i(firstLine, num + "\t");
			}

			// The first meminfo line splits on whitespace into label, value in kB and unit; for
			// example 2048000 kB gives 2097152000 bytes and, after the division below, 2000 MB. An
			// IOException leaves the result at 0.
			initial_memory = Integer.parseInt(fields[1]) * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
			reader.close();

		} catch (IOException e) {

		}
		return initial_memory/(1024*1024);// Byte转换为MB
	}

	public long getAvailMemory(Context c) {

		ActivityManager am = (ActivityManager) c
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.availMem/(1024*1024);
	}

	public void killprocess() {
		long total = getTotalMemory(cxt);//内存总量；
		long avail = getAvailMemory(cxt);
		long before = total-avail;
		ActivityManager activityManger = (ActivityManager) cxt
				.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningAppProcessInfo> list = activityManger
				.getRunningAppProcesses();
		if (list != null)
			for (int i = 0; i < list.size(); i++) {

				ActivityManager.RunningAppProcessInfo apinfo = list.get(i);
				String[] pkgList = apinfo.pkgList;
				
				// Percent of processes handled so far; with 4 processes, i=0 gives 25 and i=3
				// gives 100.
				progress = (int)(1f*(i+1)/list.size()*100);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(stop)
				{
					mHandler.sendEmptyMessage(DOWN_CANCEL);
					return;
				}
				mHandler.sendEmptyMessage(DOWN_UPDATE);
				// Larger importance values mean less important processes, so only those ranked
				// below service level have their packages killed.
				if (apinfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
					for (int j = 0; j < pkgList.length; j++) {

						activityManger.killBackgroundProcesses(pkgList[j]);

					}
				}

			}
		long availAfter=getAvailMemory(cxt);
		long after = total-availAfter;
		// Equals availAfter minus avail; 500 MB before and 620 MB after gives 120. It is clamped
		// at 0 when available memory dropped.
		long clean = before-after;
		if(clean<0)clean=0;
		Long[] mm = {clean,availAfter};
		
		Message msg = Message.obtain(mHandler, DOWN_OVER, mm);
		mHandler.sendMessage(msg);
	}
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case DOWN_UPDATE :
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER :
				Long[] mmm = (Long[])msg.obj;
				msgspeedup.setText("清理内存" + mmm[0] + "M " +"可用空间"+mmm[1]+"M");
				 mProgress.setVisibility(View.GONE);
				 txtspeedup.setText("加速完成");
				 btn_speedup.setText("我知道了");
				break;
			case DOWN_CANCEL :
				dismiss();
				break;
			};
		}
	};
	
}
