/*
 * Supplies rows for a list of stations, one row per element of the vector given to the
 * constructor. Each row shows the station name and makes its icon visible. getItem returns the
 * station itself and getItemId returns the position.
 */
package com.ixsara.metro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsara.metro.datamodel.StationInfo;
import com.ixsara.zhengzhoumetro.R;

import java.util.Vector;

public class MoreAdaper extends BaseAdapter{
	private Context mContext = null;
	Vector<StationInfo> veclist = null;
	private LayoutInflater layoutInflater;
	
	public MoreAdaper(Context context, Vector<StationInfo> mveclist) {
		mContext = context;
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		veclist = mveclist;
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
		// A recycled row is reused without inflating again. Visibility is set on every bind, so a
		// reused row never keeps a hidden icon.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.listview_morechild,
					null);
		}
		ImageView icon = (ImageView)convertView.findViewById(R.id.ip4elalistview_child_icon);
		TextView  title = (TextView)convertView.findViewById(R.id.ip4elalistview_child_title);		
		StationInfo sinfo = veclist.elementAt(position);
		icon.setVisibility(View.VISIBLE);	
		title.setText(sinfo.mName);	
		return convertView;
	}	

}
