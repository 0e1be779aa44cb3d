/*
 * Shows the current time as "HH:mm", drawn in white at a fixed point inside the view. Each
 * constructor formats the time once, starts a background thread, and then sets the drawing
 * baseline. The thread posts an update message to the handler every ten seconds, and the handler
 * reformats the text and calls invalidate so onDraw repaints it. Posting continues until
 * stopUpdateTime clears the shared isalive flag.
 */
package cn.fenbenex.kaixin.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeShowTextView extends TextView {

	public static final String TAG = TimeShowTextView.class.getSimpleName();

	private static int MSG_UPDATE_DATE_TIME = 10;

	// 是否继续更新
	boolean isalive = true;
	private Paint paint = null;

	private String text = "";

	private float y = 0;
	private float x = 0;

	int count = 0;
	private String me = "";

	private Context mContext;

	/**
	 * The no-argument Handler constructor ties this handler to the looper of the thread that
	 * builds the view, so setDateInfo and invalidate run on that thread.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_UPDATE_DATE_TIME) {
				setDateInfo();
				TimeShowTextView.this.invalidate();
			}
		}
	};

	public TimeShowTextView(Context context) {
		super(context);
		mContext = context;
		init();
		initView();
	}

	public TimeShowTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
		initView();
	}

	public TimeShowTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
		initView();
	}

	public void setMe(String me) {
		this.me = me;
	}

	private void initView() {
		x = 0;
		// drawText treats y as the text baseline, so one text size below the top padding keeps the
		// glyphs inside the view; text size 30 and padding 5 give y = 35.
		y = this.getTextSize() + this.getPaddingTop();
	}

	private void init() {
		try {
			setDateInfo();

			getUpdateTime();

		} catch (Exception e) {
			Log.d(getClass().getName(), e.getMessage(), e);
		}
	}

	public void init(int width) {
		text = "";
		y = this.getTextSize() + this.getPaddingTop();
	}

	@Override
	public void onDraw(Canvas canvas) {
		paint = this.getPaint();
		paint.setColor(Color.WHITE);
		canvas.drawText(text, x, y, paint);
	}

	public void setDateInfo() {
		try {

			Date dat = new Date();
			SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
			String strTime = sf.format(dat);
			text = strTime;

		} catch (Exception e) {
			Log.d(getClass().getName(), e.getMessage(), e);
		}
	}

	/**
	 * stop updating time
	 */
	public void stopUpdateTime() {
		// The worker checks this flag only after each sleep, so it exits within ten seconds
		// without posting again.
		isalive = false;
	}

	// 更新时间
	private void getUpdateTime() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (isalive) {
					Message msg = mhandler.obtainMessage(MSG_UPDATE_DATE_TIME);
					mhandler.sendMessage(msg);
					try {
						// 1000 * 10 ms is ten seconds between refreshes, so the minute shown can
						// trail the clock by up to that long.
						Thread.sleep(1000 * 10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

}
