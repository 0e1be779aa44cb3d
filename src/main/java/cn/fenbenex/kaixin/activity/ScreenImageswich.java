/*
 * Shows a full-screen slideshow in an ImageSwitcher and closes on any touch. getdefaultscreenpro
 * deletes level folders below the current "screenpro" level and lists the current level's files as
 * path entries (type 2). When none are found, it falls back to six drawable names (type 1). A
 * background thread posts IMAGELOOP every 10 seconds, and imageHandler shows the image at
 * cur_index before advancing it with wrap-around. onDestroy clears observering to end that loop.
 */
package cn.fenbenex.kaixin.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import cn.fenbenex.kaixin.bean.ImagepathInfo;
import cn.fenbenex.kaixin.dao.LevelInfoDao;
import cn.fenbenex.kaixin.utils.FileUtils;
import cn.fenbenex.kaixin.utils.Tools;

import com.caltenia.launcher.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ScreenImageswich extends SuperBase implements ViewSwitcher.ViewFactory,View.OnTouchListener  {
	/**
	 * Used only as a message code; the switching interval comes from the 10000 ms sleep.
	 */
	public static final int IMAGELOOP = 20000;
	List<ImagepathInfo> imagels = null;
	boolean observering = true;
	public Context context = null;
	public int cur_index = 0;
	public Handler imageHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == IMAGELOOP) {
				// wrap around once every image has been shown
				if (cur_index >= imagels.size())
					cur_index = 0;
				// With 6 images, cur_index runs 0 to 5, and the seventh message resets it to 0.
				setDisplayImage(cur_index);
				cur_index++;
			}
		}
	};
	Runnable task = new Runnable() {
		public void run() {
			while (observering) {
				try {
					// The first image is requested immediately, before the first sleep.
					imageHandler.sendEmptyMessage(IMAGELOOP);
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
	ImageSwitcher sproSwitcher1 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// imagels is loaded before the thread starts, so the handler never reads it while it is
		// null.
		imagels = getdefaultscreenpro(context, "defaultbackground.sql");
		sproSwitcher1 = (ImageSwitcher) findViewById(R.id.sproSwitcher1);
		sproSwitcher1.setFactory(this);
		sproSwitcher1.setOnTouchListener(this);
		sproSwitcher1.setInAnimation(AnimationUtils.loadAnimation(
				this, android.R.anim.fade_in));

		sproSwitcher1.setOutAnimation(AnimationUtils.loadAnimation(
				this, android.R.anim.fade_out));
		new Thread(task).start();
	}

	public static List<ImagepathInfo> getdefaultscreenpro(Context mContext,
			String fileName) {
		List<ImagepathInfo> defaultfnames = new ArrayList<ImagepathInfo>();
		LevelInfoDao ld = new LevelInfoDao(mContext);
		int lv = ld.findByCategory("screenpro");
		File parentPath = Tools.getscreenfolder(mContext);
		if (parentPath.exists()) {
			for (File f : parentPath.listFiles()) {
				// Folder names must be integers, otherwise parseInt throws. Example with lv 3:
				// folders 1 and 2 are deleted, while 3 and higher are kept.
				int lvold = Integer.parseInt(f.getName());
				if (lvold < lv) {
					try {
						FileUtils.deleteFolderFile(f.getAbsolutePath(), true);
					} catch (IOException e) {

						e.printStackTrace();
					}
				}
			}
		}
		String folder = Tools.getScreenimagelvpath(mContext,lv + "");
		File files = new File(folder);
		if (files.exists()) {
			for (File f : files.listFiles()) {
				ImagepathInfo im1 = new ImagepathInfo();
				im1.setName(f.getAbsolutePath());
				im1.setType(2);
				defaultfnames.add(im1);

			}

		}
		if (defaultfnames.size() == 0) {
			// Fallback names back01 to back06 are resolved later as drawable resources.
			for (int i = 0; i < 6; i++) {
				ImagepathInfo im = new ImagepathInfo();
				String str = "back0" + (i+1);
				im.setName(str);
				im.setType(1);
				defaultfnames.add(im);
			}
			return defaultfnames;
		}

		return defaultfnames;
	}

	private void setDisplayImage(int position) {
		// Type 1 is looked up by name among drawables; any other type is decoded from the file
		// path.
		ImagepathInfo imagep = imagels.get(cur_index);
		if (imagep.getType() == 1) {

			sproSwitcher1.setImageResource(this.context.getResources()
					.getIdentifier(imagep.getName(), "drawable",
							this.context.getPackageName()));
		} else {
			Drawable bitd = BitmapDrawable.createFromPath(imagep.getName());
			sproSwitcher1.setImageDrawable(bitd);
		}
	}

	@Override
	public View makeView() {
		// Each switcher child fills its parent and stretches the image with FIT_XY.
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		return imageView;
	}

	@Override
	protected void onDestroy() {

		// The loop ends after its current sleep, so one more IMAGELOOP may still be delivered.
		observering = false;
		super.onDestroy();
	}

	@Override
	public void setOnChildCreate() {
		setContentView(R.layout.activity_screen_imageswich);
	}

	@Override
	public String tostr() {
		return this.getClass().getSimpleName();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch event ends the slideshow; returning false does not consume the event.
		this.finshactivity();
		return false;
	}

}
