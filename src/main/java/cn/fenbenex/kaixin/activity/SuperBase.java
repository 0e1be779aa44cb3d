/*
 * Base activity that lets a subclass install its layout and then binds the rightTime clock view in
 * it, which is stopped again on destroy. Leaving goes through finshactivity, which records the
 * last time through Tools before finishing with a fade.
 */
package cn.fenbenex.kaixin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.fenbenex.kaixin.ctrl.TimeShowTextView;
import cn.fenbenex.kaixin.utils.Tools;

import com.caltenia.launcher.R;

public abstract class SuperBase extends Activity {
	TimeShowTextView rightTime = null;

	public void overridePendingTransition_Base() {
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	public abstract void setOnChildCreate();

	public abstract String tostr();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before findViewById, so every subclass layout needs a rightTime view.
		setOnChildCreate();
		rightTime = (TimeShowTextView) findViewById((R.id.rightTime));
		rightTime.setMe(tostr());
		
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// ScreenImageswich closes on any key, while other screens close only on back.
		if (this instanceof ScreenImageswich) {
			finshactivity();
		} else {
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				finshactivity();
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		}

		return result;
	}

	public void finshactivity() {
		Tools.writeLasttime(this);
		finish();
		overridePendingTransition_Base();

	}
	@Override
	protected void onDestroy() {
		rightTime.stopUpdateTime();
		super.onDestroy();
	}

}
