/*
 * Settings screen for the screenpro feature: an on/off state and an interval of 5, 10 or 30
 * minutes, each shown as a label that opens option views when clicked. pro_status holds the
 * current state and pro_on offers the other one; period_show holds the current interval and
 * period_5min and period_10min offer the two others. Choosing an option copies its text to the
 * label, closes the options and calls saveset, which stores both values in the KaixinApplication
 * and writes them to the screen config file.
 */
package cn.fenbenex.kaixin.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.fenbenex.kaixin.utils.FileUtils;
import cn.fenbenex.kaixin.utils.Tools;

import com.caltenia.launcher.R;

import java.io.IOException;

public class ScreenproActivity extends Base implements View.OnClickListener,
		View.OnFocusChangeListener, View.OnTouchListener {

	TextView pro_status = null;
	TextView pro_on = null;

	TextView period_show = null;
	TextView period_5min = null;
	TextView period_10min = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		pro_status = (TextView) this.findViewById(R.id.pro_status);
		pro_on = (TextView) this.findViewById(R.id.pro_on);

		period_show = (TextView) this.findViewById(R.id.period_show);
		period_5min = (TextView) this.findViewById(R.id.period_5min);
		period_10min = (TextView) this.findViewById(R.id.period_10min);

		pro_status.setOnClickListener(this);
		pro_on.setOnClickListener(this);

		period_show.setOnClickListener(this);
		period_5min.setOnClickListener(this);
		period_10min.setOnClickListener(this);

		pro_status.setOnFocusChangeListener(this);
		pro_on.setOnFocusChangeListener(this);
		period_show.setOnFocusChangeListener(this);
		period_5min.setOnFocusChangeListener(this);
		period_10min.setOnFocusChangeListener(this);

		pro_status.setOnTouchListener(this);
		pro_on.setOnTouchListener(this);
		period_show.setOnTouchListener(this);
		period_5min.setOnTouchListener(this);
		period_10min.setOnTouchListener(this);

		// Both option lists start closed and open only when their label is clicked.
		hidePro();
		hideInterval();
		KaixinApplication appli = (KaixinApplication) this.getApplication();
		String status = appli.getScreenproOn();
		// Any value other than "0", null included, shows 开启; saveset writes "1" only for 开启 and
		// "0" otherwise.
		if ("0".equals(status)) {
			pro_status.setText("关闭");
		} else {
			pro_status.setText("开启");
		}

		String period_s = appli.getScreenproInterval();
		// Stored intervals are bare minutes, so "10" becomes "10分钟", the form that showInterval
		// compares against and saveset strips again.
		period_show.setText(period_s + "分钟");

	}

	@Override
	public void dealwith(Message msg) {

	}

	@Override
	public void setOnChildCreate() {
		setContentView(R.layout.screen_pro);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pro_status: {

			// Works as a toggle: the visibility of pro_on tells whether the options are open.
			if (pro_on.getVisibility() == View.GONE) {
				showPro();
			} else {
				hidePro();
			}

		}

			break;
		case R.id.pro_on:
			String txt = pro_on.getText().toString();
			pro_status.setText(txt);
			hidePro();
			saveset();
			break;

		case R.id.period_show: {

			if (period_5min.getVisibility() == View.GONE) {
				showInterval();
			} else {
				hideInterval();
			}

		}

			break;
		case R.id.period_5min: {
			String txt1 = period_5min.getText().toString();
			period_show.setText(txt1);
			hideInterval();
			saveset();
			// The clicked option has just been hidden, so focus goes back to the interval label.
			period_show.requestFocus();
		}

			break;

		case R.id.period_10min:
			String txt2 = period_10min.getText().toString();
			period_show.setText(txt2);
			hideInterval();
			saveset();
			period_show.requestFocus();
			break;
		default:
			break;
		}

	}

	public void showInterval() {

		// Fills the two option views with the intervals other than the current one, so "10分钟"
		// gives "5分钟" and "30分钟". A value matching none of the three leaves their previous texts.
		String txt = period_show.getText().toString();
		period_5min.setVisibility(View.VISIBLE);
		period_10min.setVisibility(View.VISIBLE);

		if ("5分钟".equals(txt)) {
			period_5min.setText("10分钟");
			period_10min.setText("30分钟");
		}

		if ("10分钟".equals(txt)) {
			period_5min.setText("5分钟");
			period_10min.setText("30分钟");

		}
		if ("30分钟".equals(txt)) {
			period_5min.setText("5分钟");
			period_10min.setText("10分钟");
		}

	}

	public void hideInterval() {

		period_5min.setVisibility(View.GONE);
		period_10min.setVisibility(View.GONE);
	}

	public void showPro() {

		String txt = pro_status.getText().toString();

		pro_on.setVisibility(View.VISIBLE);

		// The single option is the opposite of the current state.
		if ("开启".equals(txt)) {
			pro_on.setText("关闭");
		} else {
			pro_on.setText("开启");
		}

	}

	public void hidePro() {
		pro_on.setVisibility(View.GONE);
	}

	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.pro_status:
			// Closes the on/off options only when focus has moved straight to the interval label,
			// and losing focus to any other view leaves them open. The period_show case mirrors
			// this.
			if (!hasFocus) {
				if (period_show.isFocused()) {
					hidePro();
				}

			}

			break;

		case R.id.period_show:
			if (!hasFocus) {
				if (pro_status.isFocused()) {
					hideInterval();
				}
			}
			break;

		default:
			break;
		}

	}

	public void saveset() {
		KaixinApplication appli = (KaixinApplication) this.getApplication();
		String cfgFile = Tools.getscreencfg(context);

		String status = pro_status.getText().toString();
		String period = period_show.getText().toString();

		String saveStatus = "";

		// Turning the feature off also calls Tools.writeLasttime and sets the screen alive value
		// to 0.
		if ("开启".equals(status)) {
			saveStatus = "1";

		} else {
			saveStatus = "0";

			Tools.writeLasttime(context);
			Tools.writescreenAlive(context, 0);
		}
		// Strips the unit, so the file holds "1,10" when the feature is on with 10 minutes.
		period = period.replace("分钟", "");

		try {
			appli.setScreenproInterval(period);
			appli.setScreenproOn(saveStatus);
			FileUtils.saveTxt2File(cfgFile, saveStatus + "," + period);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public String tostr() {
		return this.getClass().getSimpleName();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// On finger-up over a view that does not hold focus, the click is fired here. Returning
		// false still lets the view handle the event itself.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (!v.isFocused()) {
				v.performClick();
			}

		}
		return false;
	}

}
