/*
 * Builds a bottom bar of image buttons inside the activity's ip4bottombar_layout, one per bitmap,
 * all sharing one click listener. setButtons adds the buttons and records them in ButtonVec, which
 * selectImageButton walks to give exactly one button the selected background.
 */
package com.ixsara.android.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.ixsara.zhengzhoumetro.R;

import java.util.Vector;

public class Ip4BottomManager {
	Activity acti = null;
	
	LinearLayout llroot = null;
	
	Vector<Bitmap> BitmapVec = null;
	
	Vector<ImageButton> ButtonVec = new Vector();
	
	private LayoutInflater mInflater;
	
	public Ip4BottomManager(Activity activity){
        acti = activity;	
        mInflater = LayoutInflater.from(activity);
        // The lookup needs the activity's content view to be set before this constructor runs.
        llroot = (LinearLayout)activity.findViewById(R.id.ip4bottombar_layout);
        
	}
	
	public void setButtons(Vector<Bitmap> BitmapVec, View.OnClickListener ocl ){
		this.BitmapVec = BitmapVec;
		ButtonVec.removeAllElements();
		LayoutParams mTabLayoutParams = new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT,1.0f);
		for ( int i=0; i<BitmapVec.size(); i++ ){
			LinearLayout but = getImageButton(i);
			ImageButton button = (ImageButton)but.findViewById(R.id.ip4botombar_light_child_imagebutton);
			button.setOnClickListener(ocl);
			// Each button's tag is its index as a string, so the shared listener can tell which
			// one was clicked.
			button.setTag(""+i);
			llroot.addView(but,mTabLayoutParams);	
			ButtonVec.add(button);
		}
		// With no bitmaps, index 0 is out of range and the call only logs.
		selectImageButton(0);
	}
	
	public void selectImageButton( int index ){
		// An index outside 0..size-1 changes nothing and is only logged.
		if ( !(index<0 || index>=ButtonVec.size() ) ){
			for( int i=0; i<ButtonVec.size(); i++){
				ImageButton but = ButtonVec.elementAt(i);		
				if( index==i ){
					but.setBackgroundResource(R.drawable.ip4bottombar_child_bg_select);	
				}else{
					but.setBackgroundResource(R.drawable.ip4bottombar_child_bg_normal);
				}
			}		
			llroot.postInvalidate();
		}else{
			Log.v("Ip4BottomManager","out of index.selectImageButton:"+index);
		}
	}
	
	private LinearLayout getImageButton( int index ){
		LinearLayout buttonView = (LinearLayout)mInflater.inflate(R.layout.ip4bottombar_light_child, null);
		ImageButton imgbutton = (ImageButton)buttonView.findViewById(R.id.ip4botombar_light_child_imagebutton);
		imgbutton.setBackgroundResource(R.drawable.ip4bottombar_child_bg_normal);
		imgbutton.setImageBitmap(BitmapVec.elementAt(index));
		return buttonView;
	}
}
