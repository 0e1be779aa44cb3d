/*
 * Adapter that shows image thumbnails from a list of ImagepathInfo and reuses recycled item views.
 * Only entries of type 1 get an image: the drawable named "s_" plus the entry's name is decoded
 * into a Bitmap and set on the item's image view. The nested AsyncLoadImage task takes an item
 * layout and an image string as its arguments. On a progress update it sets a bitmap and hides a
 * progress bar.
 */
package cn.fenbenex.kaixin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.fenbenex.kaixin.bean.ImagepathInfo;

import com.caltenia.launcher.R;

import java.util.List;

public class ScreenpaperAdapter extends BaseAdapter {
	public Context context = null;
	public LayoutInflater inflater = null;
	/**
	 * Only the two- and three-argument constructors fill this list, and getCount dereferences it,
	 * so it must be set before the adapter is attached.
	 */
	public List<ImagepathInfo> imagels = null;
	public View rootv = null;
	private int mResource;

	public ScreenpaperAdapter() {
	}

	public ScreenpaperAdapter(Context c) {
		context = c;
	}

	public ScreenpaperAdapter(Context context, List<ImagepathInfo> list) {
		this.context = context;
		this.imagels = list;
	}

	public ScreenpaperAdapter(Context context, List<ImagepathInfo> list,
			int res) {
		super();
		this.context = context;
		this.imagels = list;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mResource = res;
	}

	@Override
	public int getCount() {
		return imagels.size();
	}

	@Override
	public Object getItem(int position) {
		return imagels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A fresh view is inflated only when none is recycled; either way the thumbnail of this
		// position is bound.
		if (convertView == null) {
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.backimageitem, null);
        }
        ImageView i = (ImageView)convertView.findViewById(R.id.ItemImage);
        
        ImagepathInfo im = imagels.get(position);
		int type = im.getType();
		String name = im.getName();
		
		boolean iscurrent = im.getIscurrent();
		
		if(type == 1){
			// Type 1 entries are resources, and the s_ prefix selects a separate drawable: a name
			// of screen_01 decodes drawable s_screen_01.
			Bitmap bit1 = BitmapFactory.decodeResource(context.getResources(),
	                context.getResources().getIdentifier(
	                		"s_"+name,
	                        "drawable", context.getPackageName()));
			i.setImageBitmap(bit1);
		}
		
		
		return convertView;
	}
	
	
	
	class AsyncLoadImage extends AsyncTask<Object, Object, Void> {

		@Override
		protected Void doInBackground(Object... params) {
			try {
				// Arguments are positional: params[0] is the item's RelativeLayout root and
				// params[1] is the image string.
				RelativeLayout convertView = (RelativeLayout) params[0];
				ImageView view = (ImageView)convertView.findViewById(R.id.ItemImage);
				ProgressBar bar = (ProgressBar)convertView.findViewById(R.id.progressBar1);
					
				String image = (String) params[1];
				
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			// Values must arrive in the order ImageView, Bitmap, ProgressBar. The bitmap is shown
			// and the bar is removed from layout.
			ImageView imageView = (ImageView)values[0];
			Bitmap bitmap = (Bitmap)values[1];
			ProgressBar bar = (ProgressBar)values[2];
			imageView.setImageBitmap(bitmap);
			bar.setVisibility(View.GONE);
			try {
				this.cancel(true);
				this.finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		
	}
	
}
