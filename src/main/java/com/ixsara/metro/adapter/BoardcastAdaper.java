/*
 * Adapter that lists ConfigInfo messages from a Vector it holds by reference, one inflated row per
 * item. Each row shows _value as the title and _value2 as the body. It also builds a date line
 * from the first eight characters of _path, in year-month-day order.
 */
package com.ixsara.metro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsara.metro.datamodel.ConfigInfo;
import com.ixsara.zhengzhoumetro.R;

import java.util.Vector;

public class BoardcastAdaper extends BaseAdapter {

	private Context mContext=null;

	Vector<ConfigInfo> veclist=null;
	private LayoutInflater layoutInflater; 

	/**
	 * The vector is kept, not copied. Changes made to it later show up after the list is
	 * refreshed.
	 */
	public BoardcastAdaper(Context context,Vector<ConfigInfo> mveclist) {
		mContext = context;
		 layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 
		 veclist=mveclist;
		
	}

	public int getCount() {
		return veclist.size();
	};

	public Object getItem(int position) {
		return veclist.elementAt(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_pushmessagechild, null);
		}
		// Any failure while filling a row is caught, so the row view is still returned even when
		// its data is incomplete.
		try{
		
		TextView list_item_title=(TextView)convertView.findViewById(R.id.list_item_title);
		TextView list_item_shortdesc=(TextView)convertView.findViewById(R.id.list_item_shortdesc);
		TextView list_item_desc=(TextView)convertView.findViewById(R.id.list_item_desc);
		
		ConfigInfo sinfo=veclist.elementAt(position);
		list_item_title.setText(sinfo._value);
		list_item_desc.setText(sinfo._value2);
		
		// _path holds the date as yyyyMMdd; a shorter one leaves the date empty
		list_item_shortdesc.setText("");
		String year=sinfo._path.substring(0, 4);
		String month=sinfo._path.substring(4, 6);
		String day=sinfo._path.substring(6, 8);
		
		list_item_shortdesc.setText(year+"年"+month+"月"+day+"日");
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return convertView;
	}
}
