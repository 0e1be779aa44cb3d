/*
 * Runs a home screen with category buttons over an app grid, and a text banner that rotates
 * between weather, date with weekday, and lunar date text. Background threads only sleep and post
 * messages. The main-thread handlers then update the shared arg slots and the banner, so the
 * weather callback, setDateInfo and the rotation all meet in arg. Setup happens in
 * activitydofirst: listeners and animations first, then the category poll thread, the date and
 * rotation loops started from init, and a one-shot delayed message. onDestroy clears the loop
 * flags, and each loop exits only after its current sleep.
 */
package cn.fenbenex.kaixin.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.fenbenex.kaixin.bean.Commonuse;
import cn.fenbenex.kaixin.bean.SysInfo;
import cn.fenbenex.kaixin.bean.WeatherInfo;
import cn.fenbenex.kaixin.comm.Lunar;
import cn.fenbenex.kaixin.dao.CityInfoDao;
import cn.fenbenex.kaixin.dao.CommonuseDao;
import cn.fenbenex.kaixin.dao.SysInfoDao;
import cn.fenbenex.kaixin.service.CityInfo_Weather;
import cn.fenbenex.kaixin.utils.Tools;

import com.caltenia.launcher.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements ViewSwitcher.ViewFactory {
	/**
	 * Message codes for mhandler: MSG_UPDATE_DATE_TIME refreshes the date fields and may start a
	 * weather fetch; MSG_DRAWNEXT advances the banner.
	 */
	private static int MSG_UPDATE_DATE_TIME = 0x0a;
	private static int MSG_DRAWNEXT = 0x0b;
	private boolean checkcategory = true;
	/**
	 * Weekday labels with index 0 for Sunday; setDateInfo subtracts 1 from lunar.getDayOfWeek(),
	 * so that value must lie in 1..7.
	 */
	private static String[] titles = { "日", "一", "二", "三", "四", "五", "六" };
	private String text = "";
	/**
	 * Banner slots: [0] city, weather and temperature range, [1] Gregorian date, [2] weekday, [3]
	 * lunar date with festival, [4] HH:mm; an empty [0] makes initView fetch weather.
	 */
	private String[] arg = { "", "", "", "","" };
	/**
	 * Cleared by stopUpdateTime; both the date loop and the rotation loop test it.
	 */
	private boolean isalive = true;
	/**
	 * Cycles 1, 2, 0 to pick which slot the banner shows next.
	 */
	private int count = 0;
	/**
	 * Posts 10020 to mRefreshHandler every 30 seconds for as long as checkcategory stays true;
	 * onDestroy sets it false.
	 */
	Runnable taskcategory = new Runnable() {
		public void run() {
			while (checkcategory) {
				try {
					Thread.sleep(30000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// An interrupt is only logged, so the loop ends solely through checkcategory.
				mRefreshHandler.sendEmptyMessage(10020);
			}
		}
	};
	/**
	 * Fires once: waits 60 seconds, then posts 40020 a single time.
	 */
	Runnable upversion=new Runnable(){
		public void run() {

			try {
				Thread.sleep(60000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mRefreshHandler.sendEmptyMessage(40020);
		}
		
	};

	/**
	 * Receives results from the CityInfo_Weather task; for any code other than 1, msg.obj must be
	 * a WeatherInfo whose temperatures parse as integers, otherwise parseInt throws
	 * NumberFormatException.
	 */
	private Handler mWeatherhandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if ("".equals(arg[0])) {

				}
			} else {
				WeatherInfo wi = (WeatherInfo) msg.obj;
				String weather = wi.getWeather();
				String city = wi.getCity();
				String tmp1 = wi.getTemp1();
				String tmp2 = wi.getTemp2();
				int inttmp1 = Integer.parseInt(tmp1);
				int inttmp2 = Integer.parseInt(tmp2);
				String tempeture = "";
				// Always orders the range low to high, e.g. temp1 "28" and temp2 "19" give
				// "19℃~28℃".
				if (inttmp1 > inttmp2) {
					tempeture = inttmp2 + "℃" + "~" + inttmp1 + "℃";
				} else {
					tempeture = inttmp1 + "℃" + "~" + inttmp2 + "℃";
				}
				arg[0]=city+weather+tempeture;
			}
		}
	};

	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_UPDATE_DATE_TIME) {
				setDateInfo();
				initView();
			} else if (msg.what == MSG_DRAWNEXT) {
				// Each 3-second tick steps count 1, 2, 0: the banner shows date plus weekday, then
				// the lunar slot, then weather, a full cycle every 9 seconds.
				count++;
				if (count == 3)
					count = 0;
				if (count == 1) {
					text = arg[1] + arg[2];
				} else {
					if (count == 0)
						text = arg[0];
					else
						text = arg[3];
				}
				timescroll.setText(text);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void setOnChildCreate() {
		setContentView(R.layout.activity_main);
	}

	/**
	 * timescroll gets its factory here, before init starts drawnext; setText on a TextSwitcher
	 * needs the factory's views to exist.
	 */
	@Override
	public void activitydofirst() {
		allapps.setOnClickListener(this);
		movies.setOnClickListener(this);
		software.setOnClickListener(this);
		games.setOnClickListener(this);
		appsettings.setOnClickListener(this);
		allapps.setOnKeyListener(this);
		movies.setOnKeyListener(this);
		software.setOnKeyListener(this);
		games.setOnKeyListener(this);
		appsettings.setOnKeyListener(this);
		linearLayoutmove = (LinearLayout) findViewById(R.id.linearLayoutmove);
		timescroll = (TextSwitcher) findViewById(R.id.timescroll);
		Animation in = AnimationUtils.loadAnimation(MainActivity.this,R.anim.popup_enter);
		Animation out = AnimationUtils.loadAnimation(MainActivity.this,R.anim.popup_exit);
		timescroll.setInAnimation(in);
		timescroll.setOutAnimation(out);
		timescroll.setFactory(this);
		mGrid.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// While mGridOnfous is set, the next key event is swallowed and the flag is
				// cleared.
				if (mGridOnfous) {
					mGridOnfous = false;
					return true;
				}
				Tools.writeLasttime(context);
				// Releasing DPAD_DOWN calls dealwithMode1 and returns false, so the event is not
				// consumed.
				if (KeyEvent.ACTION_UP == event.getAction() && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					dealwithMode1();
					return false;

				}
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// Stop at the last item instead of moving past the end.
					if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						if (nowPos + 1 == mApps.size()) {
							return true;
						}
						mGrid.setSelection(nowPos + 1);
						// In mode 1, moving right from nowPos 5 onto index 6 calls dealwithMode1.
						if (mode == 1 && nowPos +1== 6) {
							dealwithMode1();
						}

					}
					else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
						// At a row's first column, move to the previous item, but
						// never onto index 0.
						if (nowPos % columtotal == 0) {
							// Example with columtotal 6: nowPos 12 selects 11; nowPos 0 moves
							// nowhere; either way the key is consumed.
							if ((nowPos - 1) > 0)
								mGrid.setSelection(nowPos - 1);
							return true;
						}
					}
					 else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
						// From the top row, focus returns to the button of the
						// current category.
						if (nowPos < columtotal) {

							// Category codes 6, 13, 8, 3 and 10 map to the five buttons; any other
							// code leaves focus where it is.
							switch (nowCategory) {
							case (6):
								allapps.requestFocus();
								break;
							case (13):
								movies.requestFocus();
								break;
							case (8):
								software.requestFocus();
								break;
							case (3):
								games.requestFocus();
								break;
							case (10):
								appsettings.requestFocus();
								break;
							
							}
							return false;
						}
					}

					return false;
				}
				return false;
			}

		});
		mGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Only in mode 2 while the grid has focus: reaching the last item posts 50000
				// after one second; otherwise the arrow shows the right icon.
				if (mGrid.isFocused() == true && mode == 2) {
					if (view.getLastVisiblePosition() == (view.getCount() - 1))
						mRefreshHandler.sendEmptyMessageDelayed(50000, 1000);
					else {
						imagearrow
								.setBackgroundResource(R.drawable.detail_arrow_right);
					}

				}

			}
		});
		new Thread(taskcategory).start();
		mode2part();
		Tools.writeLasttime(context);
		Tools.writescreenAlive(context, 1);
		new CityInfoDao(context);
		init();
		new Thread(upversion).start();
		
	}

	@Override
	public void onPause() {

		// After an uninstall click, the background flags stay on through the pause; onResume
		// clears isuninstallclick again.
		if (!isuninstallclick) {
			screenprotask = false;
			observering = false;
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		isuninstallclick = false;
		screenprotask = true;
		observering = true;
		// Each thread is started only when its over flag is true, and the flag is cleared at once,
		// so repeated resumes do not start extra copies while it stays false.
		if (task2over) {
			new Thread(task2).start();
			task2over = false;
		}
		if (taskover) {
			new Thread(task).start();
			taskover = false;
		}
		
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Loops stop only after their current sleep, so a message can still arrive shortly after
		// destroy.
		stopUpdateTime();
		checkcategory = false;
		super.onDestroy();
	}

	@Override
	public void onfousChange(int nowc) {

		// The arrow marks items beyond one screen: more than 6 in mode 1, more than 18 in mode 2.
		// For example, 10 apps show the active arrow in mode 1 and the normal one in mode 2.
		mApps = appinfoinit(nowc);
		if (mode == 1) {
			if (mApps.size() > 6) {
				imagearrow.setBackgroundResource(R.drawable.detail_arrow_right);
			} else {
				imagearrow
						.setBackgroundResource(R.drawable.detail_arrow_right_normal);
			}
		} else if (mode == 2) {
			if (mApps.size() > 18) {
				imagearrow.setBackgroundResource(R.drawable.detail_arrow_right);
			} else {
				imagearrow
						.setBackgroundResource(R.drawable.detail_arrow_right_normal);
			}
		}

	}

	/**
	 * Category 10 uses the application's cached list; every other category builds saved entries
	 * plus high-rate apps through getapp.
	 */
	public  List<? extends ResolveInfo> appinfoinit(int nowc) {
		List<? extends ResolveInfo> ls;
		KaixinApplication ka = KaixinApplication.getInstance();
		if (nowc == 10) {
			ls = ka.getLs();
		} else {
			CommonuseDao comdao = new CommonuseDao(context);
			List<Commonuse> comlst = comdao.getList(nowc);
			ls = getapp(comlst, loadApps(), nowc);
		}
		return ls;

	}

	/**
	 * Matches saved entries against installed apps through a map, then appends high-rate apps from
	 * SysInfoDao; category 6 passes -1 as its category. Saved entries stay first.
	 */
	public List<ResolveInfo> getapp(List<Commonuse> clst,
			List<ResolveInfo> rlst, int nowcategory) {
		Map<String, ResolveInfo> map = MainActivity.this.lsttoMap(rlst);
		Map<String, Integer> cmap = getcMap();
		List<ResolveInfo> rlstdisplay = changetoReinfo(clst, map);
		SysInfoDao sdao = new SysInfoDao(context);

		List<SysInfo> highrateapplst = sdao.findhighrateapp(
				nowcategory == 6 ? -1 : nowcategory, -1, clst, cmap);

		List<ResolveInfo> highrateResolveInfo = changetoReinfo(highrateapplst,
				map, 0);

		rlstdisplay.addAll(highrateResolveInfo);

		return rlstdisplay;
	}

	/**
	 * In mode 2, BACK collapses the view through dealwithMode2 and focuses allapps; BACK always
	 * returns false without reaching super.onKeyDown.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {

			if (mode == 2) {
				dealwithMode2();
				allapps.requestFocus();

			}
			Tools.writeLasttime(context);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs on every 10-second date tick. It fetches weather when arg[0] is empty, or when the
	 * application's city-changed flag is 1, and then clears that flag in both Tools and the
	 * application; in every other case it returns without fetching.
	 */
	private void initView() {
		if(!"".equals(arg[0])){
			KaixinApplication appli = (KaixinApplication) this.getApplication();
			int change =appli.getCitychangeed();
			if(1!=change){return;}
		
			Tools.writecitychanege(context, 0);
			appli.setCitychangeed(0);
		}
		CityInfo_Weather task = new CityInfo_Weather(context, mWeatherhandler);
		new Thread(task).start();
	}

	/**
	 * Dates are filled in before the rotation loop starts, so the first banner text already has
	 * content; any exception is only logged.
	 */
	private void init() {
		try {
			setDateInfo();
			getUpdateTime();
			drawnext();
		} catch (Exception e) {
			Log.d(getClass().getName(), e.getMessage(), e);
		}
	}

	public void setDateInfo() {
		try {
			Date dat = new Date();
			SimpleDateFormat sf1 = new SimpleDateFormat("yyyy年MM月dd日");
			SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
			String strDate = sf1.format(dat);
			String strTime = sf.format(dat);
			String strDateTxt = this.arg[1];
			if (strDate != strDateTxt) {
				Lunar lunar = new Lunar(dat);
				arg[1] = strDate; // 公历
				// Example: getDayOfWeek() 1 gives titles[0], so the weekday reads "星期日".
				arg[2] = "星期" + titles[(lunar.getDayOfWeek() - 1)]; // 星期

				String strFestival = ""; // 节日
				// When both are non-empty, the lunar festival name overrides the solar one.
				if (!"".equals(lunar.getSFestivalName()))
					strFestival = lunar.getSFestivalName();
				if (!"".equals(lunar.getLFestivalName()))
					strFestival = lunar.getLFestivalName();
				String nongLi = "农历：" + lunar.getLunarMonthString() + "月"
						+ lunar.getLunarDayString() + " " + strFestival; // 农历显示
				arg[3] = nongLi;

			}
			arg[4] = strTime;

		} catch (Exception e) {
			Log.d(getClass().getName(), e.getMessage(), e);
		}
	}

	/**
	 * Ends both the date loop and the rotation loop after their current sleep.
	 */
	public void stopUpdateTime() {
		isalive = false;
	}

	/**
	 * Posts a date refresh immediately, then one every 10 seconds while isalive holds.
	 */
	private void getUpdateTime() {
		new Thread(new Runnable() {
			public void run() {
				while (isalive) {
					Message msg = mhandler.obtainMessage(MSG_UPDATE_DATE_TIME);
					mhandler.sendMessage(msg);
					try {
						Thread.sleep(10 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Posts a banner step immediately, then one every 3 seconds while isalive holds.
	 */
	private void drawnext() {
		new Thread(new Runnable() {
			public void run() {
				while (isalive) {
					Message msg = mhandler.obtainMessage(MSG_DRAWNEXT);
					mhandler.sendMessage(msg);
					try {
						Thread.sleep(3 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Called by the TextSwitcher for each child it needs; each child is 20sp text in the white
	 * colour resource.
	 */
	public View makeView() {
		TextView t = new TextView(context);
		t.setTextSize(20);
		t.setTextColor(MainActivity.this.getResources().getColor(
				R.color.bgc_white)

		);
		return t;
	}

	@Override
	public String tostr() {
		return this.getClass().getSimpleName();
	}

}
