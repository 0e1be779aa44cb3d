/*
 * Shows progress while bringing the local category table up to the server's category version. On
 * creation it starts a background thread that compares the stored "category" level from
 * LevelInfoDao with a level read from a fixed URL. If the server is ahead, it fetches the entries
 * through WebServiceClient, inserts or updates each one through CategoryDao, and then stores the
 * new level. The thread reports only through mHandler messages, which update the views on the
 * thread that built the dialog. The button sets stop to end the loop early.
 */
package cn.fenbenex.kaixin.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.fenbenex.kaixin.bean.CategoryInfo;
import cn.fenbenex.kaixin.dao.CategoryDao;
import cn.fenbenex.kaixin.dao.LevelInfoDao;
import cn.fenbenex.kaixin.utils.Tools;
import cn.fenbenex.kaixin.utils.WebServiceClient;

import com.caltenia.launcher.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryUpDialog extends  BaseDialog {
    public TextView txtspeedup = null;
    public TextView msgshow = null;
    public Button btn_cancelcup = null;
    public ProgressBar mProgress = null;
    /**
     * Set by the button and checked by the worker before each entry.
     */
    public boolean stop = false;
    private static final int DOWN_UPDATE = 1;
    private static final int NEWEST = 2;
    private static final int DOWN_CANCEL = 3;
    private static final int DOWN_ERROR = 4;
    private static final int DOWN_OVER = 5;
    private static String CATEGORY = "category";
	/**
	 * Written by the worker just before each DOWN_UPDATE and read by the handler. With 4 entries
	 * it takes the values 25, 50, 75 and 100.
	 */
	private int progress;
	private String vercheckurl = "http://203.0.113.11:8080/kLanuch/checkCategory.html";
	/**
	 * Shadows BaseDialog's field of the same name; writepro uses the base copy, which both
	 * constructors also set.
	 */
	Context cxt = null;
	public CategoryUpDialog(Context context) {
		super(context);
		this.cxt = context;
	}
	
	public CategoryUpDialog(Context context, int theme) {
		super(context, theme);
		this.cxt = context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categoryupdate);
		mProgress = (ProgressBar) findViewById(R.id.progressBar1);
		msgshow = (TextView)findViewById(R.id.msgshow);
		txtspeedup = (TextView)findViewById(R.id.textView1);
		btn_cancelcup = (Button)findViewById(R.id.btn_cancelcup);
		btn_cancelcup.setOnClickListener(new android.view.View.OnClickListener() {
	           public void onClick(View v) {
                   // Every click sets stop, so a press during the download cancels it through
                   // DOWN_CANCEL. The dialog closes at once only after the handler has changed the
                   // button label.
                   stop = true;
                   if("我知道了".equals(((Button)v).getText()))
                		   dismiss(); 
                   writepro();
              }
	       }); 
		// The check starts as soon as the dialog is created, with no user action needed.
		this.ChkcategoryVersion();
	}

	public void ChkcategoryVersion(){
		Runnable mChkcategoryRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				String returnstr = "";
				try
				{
					LevelInfoDao ldao = new LevelInfoDao(cxt);
					int lv = ldao.findByCategory(CATEGORY);
					String catelevel = Tools.getStrFromJsp(vercheckurl);
                    // An empty reply from the level URL is treated as already up to date.
                    if("".equals(catelevel))
                    	mHandler.sendEmptyMessage(NEWEST); 
					else{
					// A non-numeric reply throws, and the catch below turns it into NEWEST.
					int serlv = Integer.parseInt(catelevel);
					// For example, local level 0 and server level 3 request entries with the
					// argument "0"; an equal or lower server level shows NEWEST.
					if(serlv>lv){
					  returnstr = WebServiceClient.GetRemoteInfo(WebServiceClient.Method_Name_getcategory, new String[]{lv+""});
					  if (!"".equals(returnstr)){ 
					   JSONArray jay = new JSONArray(returnstr);
			           if(jay.length() == 0)
						  mHandler.sendEmptyMessage(NEWEST);
					   int i = 0;
					   for(i=0;i<jay.length();i++){
						if(stop){
							mHandler.sendEmptyMessage(DOWN_CANCEL);
							return;	
						}
						progress=(int)((i+1)*1.0f/jay.length()*100);
						JSONObject item = jay.getJSONObject(i);
						String package_name = item.getString("package_name");
						int folder_id = item.getInt("folder_id");
						String name = item.getString("name");
						int version = item.getInt("verson");
						CategoryInfo info = new CategoryInfo();
						info.setFolder_id(folder_id);
						info.setPackage_name(package_name);
						info.setVersion(version);
						info.setName(name);
						CategoryDao cdao = new CategoryDao(cxt);
						// An entry whose package name is already stored goes to move; otherwise it
						// is added.
						if(cdao.findexist(package_name)>0)
							cdao.move(info);
						else 
							cdao.add(info);
						mHandler.sendEmptyMessage(DOWN_UPDATE);
						}	
					   // Reached only after every entry is processed, so a cancel or a bad entry
					   // skips it and the next check downloads again from the old level.
					   ldao.updateLevel(CATEGORY, serlv);
					   // an empty list has already shown NEWEST
					   if(jay.length() > 0)
						  mHandler.sendEmptyMessage(DOWN_OVER);	
					  }
					  else mHandler.sendEmptyMessage(NEWEST);
					}
					else
						mHandler.sendEmptyMessage(NEWEST); 
				 }
                    
				}
				catch (Exception e)
				{
					// Any failure, including network, parse or database errors, ends with the same
					// message as being up to date.
					e.printStackTrace();
					mHandler.sendEmptyMessage(NEWEST);
				}
			} 
		};
		Thread mChkKcversionThread = new Thread(mChkcategoryRunnable);
		mChkKcversionThread.start();	
	}

	/**
	 * Built with the no-argument constructor while the dialog is constructed, so messages run on
	 * that thread's looper and may touch the views.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			case NEWEST:
				msgshow.setText("已经是最新分类");
				mProgress.setVisibility(View.GONE);
				btn_cancelcup.setText("我知道了");
				break;
			case DOWN_CANCEL:
				dismiss();
				break;
			case DOWN_ERROR:
				msgshow.setText("更新完成");
				mProgress.setVisibility(View.GONE);
				btn_cancelcup.setText("我知道了");
				break;
			case DOWN_OVER:
				msgshow.setText("更新完成");
				mProgress.setVisibility(View.GONE);
				btn_cancelcup.setText("我知道了");
				break;
			default:
				break;
			}
		}
	};
}
