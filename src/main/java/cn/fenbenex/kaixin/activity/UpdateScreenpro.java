/*
 * Refreshes the screenpro images on a background thread when the server level is higher than the
 * local "screenpro" level. It first deletes image folders numbered below the local level, then
 * asks the web service for the image list of the server level and downloads each image with
 * download. The new level is stored only if every download returned 1. Exceptions are printed and
 * end the run.
 */
package cn.fenbenex.kaixin.activity;

import android.content.Context;
import android.os.Handler;

import cn.fenbenex.kaixin.dao.LevelInfoDao;
import cn.fenbenex.kaixin.utils.FileUtils;
import cn.fenbenex.kaixin.utils.Tools;
import cn.fenbenex.kaixin.utils.WebServiceClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateScreenpro {

	private Context mContext;

	private String vercheckurl = "http://203.0.113.10:8080/kLanuch/checkscrpro.html";

	private Handler Handlermain = null;

	public UpdateScreenpro(Context context) {
		this.mContext = context;
	}

	public UpdateScreenpro(Context context, Handler mHandler) {
		this.mContext = context;
		this.Handlermain = mHandler;
	}

	public void ChkScreenpro() {
		Runnable mScreenproRunnable = new Runnable() {
			public void run() {
				try {

					LevelInfoDao ldao = new LevelInfoDao(mContext);
					int lv = ldao.findByCategory("screenpro");
					String screenlv = Tools.getStrFromJsp(vercheckurl);
					if (!"".equals(screenlv)) {
						int serlv = Integer.parseInt(screenlv);
						if (serlv > lv) {
							File parentPath = Tools.getscreenfolder(mContext);
							if (parentPath.exists()) {
								// remove image folders of levels older than the local one
								for (File f : parentPath.listFiles()) {
									// Folder names are levels: with local level 4, folders 2 and 3
									// are deleted and folder 4 is kept.
									int lvold = Integer.parseInt(f.getName());
									if (lvold < lv) {
										try {
											FileUtils.deleteFolderFile(
													f.getAbsolutePath(), true);

										} catch (IOException e) {
											e.printStackTrace();
										}

									}
								}

							}
							// Unlike the category sync, the request carries the server level,
							// which is also passed to getScreenimagename to build the save path.
							String returnstr = WebServiceClient
									.GetRemoteInfo(
											WebServiceClient.Method_Name_getNewScreenProImages,
											new String[] { screenlv });
							if (!"".equals(returnstr)) {
								JSONArray jay = new JSONArray(returnstr);
								boolean downloaded = true;
								for (int i = 0; i < jay.length(); i++) {
									JSONObject item = jay.getJSONObject(i);

									String imagepath = item
											.getString("imagepath");
									int lastidx = imagepath.lastIndexOf('/');

									// Takes the part after the last '/', so ".../img/a.jpg" gives
									// "a.jpg". A URL ending in '/' gives "", which is skipped
									// without counting as a failure.
									String filename = imagepath
											.substring(lastidx + 1);
									if (filename.length() == 0
											|| ".".equals(filename)
											|| "..".equals(filename)) {
										continue;
									}

									String saveFile = Tools.getScreenimagename(
											mContext, screenlv, filename);
									// &= does not short-circuit, so images after a failed one are
									// still fetched.
									downloaded &= download(new URL(imagepath), saveFile) == 1;
								}

								// a failed image keeps the old level, so the next check fetches again
								if (downloaded) {
									ldao.updateLevel("screenpro", serlv);
								}

							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(mScreenproRunnable).start();

	}

	/**
	 * Copies the response body to saveFile in 1024-byte chunks, replacing any existing file, and
	 * returns 1. Any exception gives 0 and may leave a partial file, which is fetched again
	 * because the level stays unchanged.
	 */
	public int download(URL downUrl, String saveFile) {
		HttpURLConnection http = null;
		InputStream inStream = null;
		FileOutputStream fos = null;
		try {
			http = (HttpURLConnection) downUrl.openConnection();
			http.setConnectTimeout(5000);
			http.connect();
			inStream = http.getInputStream();
			byte[] buffer = new byte[1024]; 
			int numread; 
			File file = new File(saveFile);
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();

			fos = new FileOutputStream(file);

			while ((numread = inStream.read(buffer)) != -1) {
				fos.write(buffer, 0, numread);
			}

			fos.close();
			inStream.close();
			http.disconnect();
			return 1;

		} catch (Exception failure) {

			failure.printStackTrace();
			http.disconnect();
			try {
				if (fos != null) {
					fos.close();
				}
				if (inStream != null) {
					inStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

}
