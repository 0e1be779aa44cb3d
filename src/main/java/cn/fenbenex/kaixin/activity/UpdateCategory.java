/*
 * Updates the local category table from the server on a background thread. The local level stored
 * under "category" is compared with the level the check URL returns. Only a higher server level
 * triggers a fetch of the entries past the local level; each entry is written by package name, and
 * then the server level is stored. Any exception ends the run silently.
 */
package cn.fenbenex.kaixin.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import cn.fenbenex.kaixin.bean.CategoryInfo;
import cn.fenbenex.kaixin.dao.CategoryDao;
import cn.fenbenex.kaixin.dao.LevelInfoDao;
import cn.fenbenex.kaixin.utils.Tools;
import cn.fenbenex.kaixin.utils.WebServiceClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateCategory {

	private Context mContext;
	private static final int DOWN_UPDATE = 1;

	private static final int DOWN_OVER = 2;

	private int progress;

	private Dialog downloadDialog;
	private static String CATEGORY = "category";

	private String vercheckurl = "http://203.0.113.10:8080/kLanuch/checkCategory.html";
	private ProgressBar mProgress;
	private String apkUrl = "";

	private Handler Handlermain = null;

	public UpdateCategory(Context context){
		this.mContext = context;
	}
	public UpdateCategory(Context context,Handler mHandler) {
		this.mContext = context;
		this.Handlermain = mHandler;
	}
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				if (downloadDialog != null) {
					downloadDialog.dismiss();
				}
				break;
			default:
				break;
			}
		};
	};

	
	public void Chkcategory() {
		Runnable mChkcategoryRunnable = new Runnable() {
			public void run() {
				try {
					LevelInfoDao ldao = new LevelInfoDao(mContext);
					int lv = ldao.findByCategory(CATEGORY);
					// An empty reply skips the update; a non-numeric one throws and is swallowed
					// below.
					String catelevel = Tools.getStrFromJsp(vercheckurl);
					if (!"".equals(catelevel)) {
						int serlv = Integer.parseInt(catelevel);
						if (serlv > lv) {
							// The request carries the local level: with local level 3 and server
							// level 5 it sends "3", and 5 is stored afterwards.
							String returnstr = WebServiceClient
									.GetRemoteInfo(
											WebServiceClient.Method_Name_getcategory,
											new String[] { lv + "" });
							if (!"".equals(returnstr)) {
								JSONArray jay = new JSONArray(returnstr);
								for (int i = 0; i < jay.length(); i++) {
									JSONObject item = jay.getJSONObject(i);
									String package_name = item
											.getString("package_name");
									int folder_id = item.getInt("folder_id");
									String name =item.getString("name");

									int version = item.getInt("verson");
									CategoryInfo info = new CategoryInfo();
									info.setFolder_id(folder_id);
									info.setPackage_name(package_name);
									info.setVersion(version);
									info.setName(name);
									CategoryDao cdao = new CategoryDao(mContext);
									// Existing package names are updated instead of added, so a
									// run repeated after a failure does not duplicate rows.
									if (cdao.findexist(package_name) > 0) {
										cdao.move(info);
									} else {
										cdao.add(info);
									}

								}

								// Reached only after every entry is written. A failure midway
								// keeps the old level, so the next check fetches again.
								ldao.updateLevel(CATEGORY, serlv);

							}
						}
					}

				} catch (Exception e) {
				}
			}
		};
		new Thread(mChkcategoryRunnable).start();

	}

}
