/*
 * Adapts a Vector of strings to a list: count and items come straight from the vector, item ids
 * are the positions, and each row is a plain padded black TextView made without inflation.
 */
package com.ixsara.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsara.util.UIUtil;

import java.util.Vector;

/**
 * Item list of Ip4DialogManager: one TextView row, built in code, for each string.
 */
public class Ip4DialogListAdapter extends BaseAdapter {
	Context context = null;
	/**
	 * Only the reference is stored, so later changes to the vector show in the list once the
	 * adapter is told its data changed.
	 */
	Vector<String> items = null;

	public Ip4DialogListAdapter(Context context, Vector<String> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.elementAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Recycled rows only get their text set again.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			// Padding is set in dip and converted, so rows keep the same spacing across screen
			// densities.
			int pad = UIUtil.dip2px(context, 12);
			tv.setPadding(pad, pad, pad, pad);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			tv.setTextColor(Color.BLACK);
		}
		tv.setText(items.elementAt(position));
		return tv;
	}

}
