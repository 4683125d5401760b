/*
 * Adapts three parallel vectors (icons, titles and intro texts) into list rows inflated from one
 * child layout, with row i showing element i of each vector. getView reuses a recycled row when
 * the list supplies one and always refills its three views.
 */
package com.ixsara.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsara.zhengzhoumetro.R;

import java.util.Vector;

public class ElaListViewAdapter extends BaseAdapter {
	Context context = null;
	private LayoutInflater mInflater;
	Vector<Bitmap> bitmaps = new Vector();
	Vector<String> titles = new Vector<String>();
	Vector<String> intros = new Vector<String>();
	
   /**
    * The vectors are kept by reference, so later changes to them show up in the list.
    */
   public ElaListViewAdapter(Context context, Vector<Bitmap> bs, Vector<String> ti, Vector<String> itr) {
	   this.context = context;
       mInflater = LayoutInflater.from(context);
       this.bitmaps = bs;
       this.titles = ti;
       this.intros = itr;
   } 
	
	@Override
	public int getCount() {
		// The row count comes from titles alone, so bitmaps and intros need at least as many
		// elements, or elementAt throws ArrayIndexOutOfBoundsException for the extra rows.
		return titles.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, rather than any stored data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already holds the three child views, so only a null convertView needs
		// inflating.
		if (convertView == null)  {
            convertView = mInflater.inflate(R.layout.ip4elalistview_child, null);
            setChildView(convertView, position);
        } else {
        	setChildView(convertView, position);
        }	
		return convertView;
	}
	
	private void setChildView( View convertView, int position ){
		ImageView ip4elalistview_child_icon = 
    		(ImageView)convertView.findViewById(R.id.ip4elalistview_child_icon);
		TextView ip4elalistview_child_title = 
        	(TextView)convertView.findViewById(R.id.ip4elalistview_child_title);
		TextView ip4elalistview_child_intro = 
        	(TextView)convertView.findViewById(R.id.ip4elalistview_child_intro);
		ip4elalistview_child_icon.setImageBitmap(bitmaps.elementAt(position));
		ip4elalistview_child_title.setText(titles.elementAt(position));
		ip4elalistview_child_intro.setText(intros.elementAt(position));
	}

}
