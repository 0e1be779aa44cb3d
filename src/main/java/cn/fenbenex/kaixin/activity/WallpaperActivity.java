/*
 * Background picker: a grid of the names listed in the asset file defaultbackground.sql, with the
 * saved choice marked as current. Clicking an entry applies it to rootbackground when its type is
 * 1, writes "name,type" to the background config file and closes the screen with a fade.
 * getdefaultbackls reads the same config file, so the next opening marks the new choice.
 */
package cn.fenbenex.kaixin.activity;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import cn.fenbenex.kaixin.adapter.ScreenpaperAdapter;
import cn.fenbenex.kaixin.bean.ImagepathInfo;
import cn.fenbenex.kaixin.utils.FileUtils;
import cn.fenbenex.kaixin.utils.Tools;

import com.caltenia.launcher.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class WallpaperActivity extends Base {

	GridView gv = null;

	long exitTime = 0;
	Context context = null;
	List<ImagepathInfo> imagels = null;
	public ImageView imagearrow = null;

	public void setOnChildCreate() {
		setContentView(R.layout.backgroundselect);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		imagearrow = (ImageView) this.findViewById(R.id.imageButton1);
		gv = (GridView) this.findViewById(R.id.backsel);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));

		imagels = getdefaultbackls(this, "defaultbackground.sql");
		// The arrow appears only past six entries: eight names show it and six do not.
		if (imagels.size() > 6) {
			imagearrow.setVisibility(View.VISIBLE);
		} else {
			imagearrow.setVisibility(View.GONE);
		}
		ScreenpaperAdapter sada = new ScreenpaperAdapter(this, imagels);

		gv.setAdapter(sada);

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("position" + position);
				ImagepathInfo iinfo = imagels.get(position);
				if (iinfo.getType() == 1) {
					// getIdentifier returns 0 for a name with no drawable, and a 0 resource clears
					// the background.
					rootbackground.setBackgroundResource(getResources()
							.getIdentifier(iinfo.getName(), "drawable",
									getPackageName()));
				}
				String name = iinfo.getName();
				int type = iinfo.getType();
				String f = Tools.getbackcfg(context);

				try {
					FileUtils.saveTxt2File(f, name + "," + type);

				} catch (IOException e) {

					e.printStackTrace();
				}
				finish();
				overridePendingTransition_Base();
			}
		});

		gv.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Any key press in the grid calls Tools.writeLasttime. Returning false keeps the
				// normal grid navigation.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					System.out.println("event.getAction()1111"
							+ event.getAction());

					Tools.writeLasttime(context);
				}
				return false;
			}
		});

		gv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		gv.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			// Runs both when the grid gains focus and when it loses it. If no method has that
			// name, the loop does nothing.
			public void onFocusChange(View v, boolean hasFocus) {
				// clear the grid's selection through the hidden setSelectionInt
				try {
					Class<?> c = Class.forName("android.widget.GridView");
					Method[] flds = c.getDeclaredMethods();
					int var = -1;
					for (Method f : flds) {
						if ("setSelectionInt".equals(f.getName())) {
							f.setAccessible(true);
							f.invoke(v, var);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		// Starts with the first entry selected.
		gv.setSelection(0);
	}

	/**
	 * Builds one type-1 entry for each non-empty asset line, trimmed, and marks the one equal to
	 * the saved name with iscurrent 1. An empty config falls back to screen_01 and writes
	 * "screen_01,1" so later reads find a value. On an IOException the entries read so far,
	 * possibly none, are returned.
	 */
	public static List<ImagepathInfo> getdefaultbackls(Context mContext,
			String fileName) {

		List<ImagepathInfo> defaultfnames = new ArrayList<ImagepathInfo>();

		try {
			String name = "screen_01";

			String f = Tools.getbackcfg(mContext);

			String backstr = FileUtils.read2aLineString(f);

			if (!"".equals(backstr)) {
				String[] arrCodeInfo = backstr.split(",");
				// Only the name before the comma is used for marking, so "screen_03,1" marks
				// screen_03.
				name = arrCodeInfo[0];
				String savedType = arrCodeInfo[1];
			} else {
				FileUtils.saveTxt2File(f, "screen_01,1");
			}
			// Trimmed so it can match the trimmed asset lines.
			name = name.trim();

			AssetManager am = mContext.getAssets();
			InputStream in = am.open(fileName);
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(in));
			String str;

			while ((str = bufferedReader.readLine()) != null) {

				if (!"".equals(str)) {
					ImagepathInfo im = new ImagepathInfo();
					str = str.trim();
					if (name.equals(str)) {
						im.setIscurrent(1);
					}
					im.setName(str);
					im.setType(1);
					defaultfnames.add(im);
				}

			}
			bufferedReader.close();
			in.close();

		} catch (IOException e) {

			e.printStackTrace();
		}
		return defaultfnames;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public String tostr() {
		return this.getClass().getSimpleName();
	}

	@Override
	public void dealwith(Message msg) {

	}

}
