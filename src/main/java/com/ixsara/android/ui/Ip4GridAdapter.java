/*
 * Adapts two parallel vectors, bitmaps and captions, into grid cells inflated from one child
 * layout, cell i showing element i of both. getView reuses a recycled cell when given one and
 * always refills it.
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

public class Ip4GridAdapter extends BaseAdapter {

	private Vector<Bitmap> itemsBmp = null;
	
	private Vector<String> itemsStr = null;
   
	private LayoutInflater mInflater;
	
	public static Bitmap mIcon; 

   public Ip4GridAdapter(Context context, Vector<Bitmap> itemsBmp,
			Vector<String> itemsStr) {
		super();
		this.itemsBmp = itemsBmp;
		this.itemsStr = itemsStr;
	    mInflater = LayoutInflater.from(context);
	}

public int getCount() {
       // The cell count comes from the captions, so itemsBmp needs at least as many elements or
       // elementAt throws for the extra cells.
       return itemsStr.size();
   }
	

   public Object getItem(int i) {
       // Returns the position itself, boxed, rather than any stored data.
       return i;
   }
	

   public long getItemId(int i) {
       return i;
   }
	

   public View getView(int position, View convertView, ViewGroup parent) {
       // A recycled cell already holds its image and text views, so inflating is needed only when
       // convertView is null.
       if (convertView == null){
           convertView = mInflater.inflate(
        		  R.layout.ip4gridlayout_child, null);
           setChildView(convertView,position);
       }else{
    	   setChildView(convertView,position);
       }
       
       return convertView;
   }
	
   private void setChildView( View convertView, int position ){
   		ImageView ip4gridlayout_child_image = 
   			(ImageView)convertView.findViewById(R.id.ip4gridlayout_child_image);
   		TextView ip4gridlayout_child_text = 
   	    	(TextView)convertView.findViewById(R.id.ip4gridlayout_child_text);
   		ip4gridlayout_child_image.setImageBitmap(itemsBmp.elementAt(position));
   		ip4gridlayout_child_text.setText(itemsStr.elementAt(position));
   }
	
}
