/*
 * Adapter that shows images from a list of ImagepathInfo and reuses recycled views of the same
 * item layout as ScreenpaperAdapter. For type 1 entries, the drawable whose name equals the
 * entry's name is set directly as the image resource, with no s_ prefix and no Bitmap decode.
 * Other types set no image.
 */
package cn.fenbenex.kaixin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.fenbenex.kaixin.bean.ImagepathInfo;

import com.caltenia.launcher.R;

import java.util.List;

public class ScreenproAdapter extends BaseAdapter {
	public Context context = null;
	public LayoutInflater inflater = null;
	/**
	 * Null after the no-argument and one-argument constructors, yet getCount and getItem
	 * dereference it, so it must be assigned before use.
	 */
	public List<ImagepathInfo> imagels = null;
	public View rootv = null;
	private int mResource;

	public ScreenproAdapter() {
	}

	public ScreenproAdapter(Context c) {
		context = c;
	}

	public ScreenproAdapter(Context context, List<ImagepathInfo> list) {
		this.context = context;
		this.imagels = list;
	}

	public ScreenproAdapter(Context context, List<ImagepathInfo> list, int res) {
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
		
		// A fresh view is inflated only when none is recycled; either way the image of this
		// position is bound.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.backimageitem, null);
		}
		ImageView i = (ImageView) convertView.findViewById(R.id.ItemImage);
		ImageView v = (ImageView) convertView
				.findViewById(R.id.imageselected);

		ImagepathInfo im = imagels.get(position);
		int type = im.getType();
		String name = im.getName();

		boolean iscurrent = im.getIscurrent();

		// Unlike ScreenpaperAdapter, the name is used without a prefix, so screen_01 resolves to
		// drawable screen_01.
		if (type == 1) {
			i.setImageResource(context.getResources().getIdentifier(name,
							"drawable", context.getPackageName()));
		}
		
		return convertView;
	}

	

}
