/*
 * Shows advertisement images as full-width rows, each loading its picture from the advert's
 * mIconPath through NetLoader. Row height keeps a 32:19 ratio of the display width. Rows are kept
 * one per position in an array, and recycled views are ignored.
 */
package com.ixsara.metro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixsara.metro.datamodel.AdvInfo;
import com.ixsara.util.loader.ImageViewBaseParser;
import com.ixsara.util.loader.NetLoader;
import com.ixsara.zhengzhoumetro.R;

import java.util.Vector;

public class ShopAdvAdaper extends BaseAdapter{
	private Context mContext = null;
	Vector<AdvInfo> veclist = null;
	View[] viewlist = null;
	int		mw = 0;
	int		mh = 0;
	private LayoutInflater layoutInflater;
	public ShopAdvAdaper(Context context, Vector<AdvInfo> mveclist) {
		mContext = context;
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		veclist = mveclist;
		// The array is sized once here, so the vector must not grow after the adapter is built.
		// getView indexes this array by position.
		viewlist = new View[veclist.size()];
		
		WindowManager wm = (WindowManager) mContext
		.getSystemService(Context.WINDOW_SERVICE);
		mw = wm.getDefaultDisplay().getWidth();
		// For a display 640 pixels wide, mh = 640 * 19 / 32 = 380.
		mh = mw * 19 / 32;
	}

	@Override
	public int getCount() {
		return veclist.size();
	}

	@Override
	public Object getItem(int position) {
		return veclist.elementAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		if (viewlist[position] == null) {
			viewlist[position] = layoutInflater
					.inflate(R.layout.list_child_fullpic,null);
		}
		ImageView icon = (ImageView) viewlist[position].findViewById(R.id.item_fullpic);
		icon.setLayoutParams(new LinearLayout.LayoutParams(mw,mh));
		AdvInfo sinfo = veclist.elementAt(position);
		if (sinfo != null) {
			// A load is started on every getView call, even for a row that was already built. A
			// null advert leaves the image as it was.
			ImageViewBaseParser ivbp = new ImageViewBaseParser(icon);
			NetLoader.getDefault(mContext)
					.loadUrl(sinfo.mIconPath, null, null, ivbp, "iconpic", true);
		}
		return viewlist[position];
	}
}
