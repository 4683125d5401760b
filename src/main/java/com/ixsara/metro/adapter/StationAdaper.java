/*
 * Turns a Vector of StationInfo into rows for an Android list. getCount and getItem read the
 * vector directly and getItemId returns the position itself. getView fills one row layout per
 * station, and the vector is held by reference rather than copied here.
 */
package com.ixsara.metro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsara.metro.datamodel.StationInfo;
import com.ixsara.zhengzhoumetro.R;

import java.util.Vector;

public class StationAdaper extends BaseAdapter{
    private Context  mContext = null;
    private LayoutInflater layoutInflater;
    Vector<StationInfo> veclist = null;
    
    public StationAdaper(Context mContext, Vector<StationInfo> mveclist) {
        this.mContext = mContext;
        this.layoutInflater = (LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.veclist = mveclist;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list passes a recycled row in convertView when it has one, so the layout is inflated
        // only for rows it has not yet created.
        if (convertView == null)
        {
            convertView = layoutInflater.inflate(R.layout.listview_stylechild,
                    null);
        }
        // The lookups run on every call, so a recycled row gets both of its text views refilled
        // for its new position.
        TextView title=(TextView) convertView.findViewById(R.id.ip4elalistview_child_title);
        TextView intro=(TextView) convertView.findViewById(R.id.ip4elalistview_child_intro);
        final StationInfo sinfo = veclist.elementAt(position);
        title.setText(sinfo.mName);
        // Both text views show the same mName value, so the intro line repeats the title.
        intro.setText(sinfo.mName);
        return convertView;
    }
    
}
