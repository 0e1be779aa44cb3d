/*
 * Adapter that turns a list of ResolveInfo entries into square icon-and-label tiles for an
 * AbsListView. Entries that are Appinfomation objects are built-in items: their icon is the
 * drawable named by their keyword and their label is their distext. Any other entry is an
 * installed activity whose icon and label come from the PackageManager, with a new-app marker
 * shown when SysInfoDao reports the package as new. Position, item and id all index the same list.
 */
package cn.fenbenex.kaixin.adapter;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenbenex.kaixin.bean.Appinfomation;
import cn.fenbenex.kaixin.dao.SysInfoDao;
import cn.fenbenex.kaixin.utils.DisplayUtil;

import com.caltenia.launcher.R;

import java.util.List;

public class AppsAdapter extends BaseAdapter {
	
	private Context cxt = null;
	/**
	 * Backing list. The no-argument constructor leaves it null, and getCount dereferences it, so
	 * the adapter needs the two-argument constructor before it is attached.
	 */
	List<? extends ResolveInfo> mApps = null;
	
	public AppsAdapter(){}
	
	public AppsAdapter(Context c, List<? extends ResolveInfo> apps){
		cxt = c;
		mApps = apps;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
	
	@Override
	public  View getView(int position, View convertView, ViewGroup parent) {
		
		 // Every call inflates a new tile and ignores convertView, so a marker made visible for
		 // one row never carries over to another.
		 LayoutInflater mInflater = LayoutInflater.from(cxt);
         View mView = mInflater.inflate(R.layout.appicon, null);
         ImageView i = (ImageView)mView.findViewById(R.id.imageView1);
         TextView t = (TextView)mView.findViewById(R.id.textView1);
         LinearLayout appnewmark = (LinearLayout)mView.findViewById(R.id.appnewmark);
         ResolveInfo info = mApps.get(position);
		
		// Both branches give the tile the same square size: 165 dp converted to pixels through
		// DisplayUtil.
		int dp = DisplayUtil.dip2px(cxt, 165.0F);
        if (info instanceof Appinfomation){
            Appinfomation ap  = (Appinfomation)info;
            String imagename = ap.getKeyword();
            int resID = cxt.getResources().getIdentifier(imagename,
                    "drawable", cxt.getPackageName());
            i.setImageResource(resID);
			t.setText(ap.getDistext());
			mView.setLayoutParams(new AbsListView.LayoutParams(dp,dp));
		} else {
			SysInfoDao sd = new SysInfoDao(cxt);
			if(sd.isNewApp(info.activityInfo.packageName)) {
				appnewmark.setVisibility(View.VISIBLE);
			}
			Drawable icon = info.activityInfo.loadIcon(cxt.getPackageManager());
			i.setImageDrawable(icon);
			t.setText(info.activityInfo.applicationInfo.loadLabel(cxt.getPackageManager()).toString());
			mView.setLayoutParams(new AbsListView.LayoutParams(dp,dp));
		}
		
		return mView;
	}

	@Override
	public final int getCount() {
		
		return mApps.size();
	}

	@Override
	public final Object getItem(int position) {
		
		return mApps.get(position);
	}

	@Override
	public final long getItemId(int position) {
		
		return position;
	}
}
