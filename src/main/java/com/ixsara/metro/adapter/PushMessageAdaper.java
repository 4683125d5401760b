/*
 * Supplies rows for a list of push messages held in the vector passed to the constructor. Each row
 * fills three text fields from the message's title, short description and full description. A
 * recycled row is reused, and getItem returns the message object.
 */
package com.ixsara.metro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsara.metro.datamodel.PushMessageInfo;
import com.ixsara.zhengzhoumetro.R;

import java.util.Vector;

public class PushMessageAdaper extends BaseAdapter{
	private Context mContext = null;
	Vector<PushMessageInfo> veclist = null;
	private LayoutInflater layoutInflater;
	public PushMessageAdaper(Context context, Vector<PushMessageInfo> mveclist) {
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
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_pushmessagechild,
					null);
		}
		TextView  list_item_title = (TextView)convertView.findViewById(R.id.list_item_title);
		TextView  list_item_shortdesc = (TextView)convertView.findViewById(R.id.list_item_shortdesc);
		TextView  list_item_desc = (TextView)convertView.findViewById(R.id.list_item_desc);		
		// All three fields are overwritten on every bind, so a recycled row keeps no text from an
		// earlier message.
		PushMessageInfo sinfo = veclist.elementAt(position);
		list_item_title.setText(sinfo._title);
		list_item_shortdesc.setText(sinfo._shortdesc);	
		list_item_desc.setText(sinfo._desc);	
		return convertView;
	}	

}
