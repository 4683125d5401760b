/*
 * Builds a segmented tab strip in the activity's ip4tabbar layout, one text button per string, all
 * sharing one click listener. setTabs adds the buttons and records them in ButtonVec, and
 * selectTab then sets every button's background by both its place (left, middle or right) and
 * whether it is selected.
 */
package com.ixsara.android.ui;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixsara.zhengzhoumetro.R;

import java.util.Vector;

public class Ip4TabbarManager {
	Activity acti = null;
	
	LinearLayout llroot = null;
	
	Vector<String> stringsVec = null;
	
	Vector<Button> ButtonVec = new Vector();
	
	private LayoutInflater mInflater;
	
	public Ip4TabbarManager(Activity activity){
        acti = activity;	
        mInflater = LayoutInflater.from(activity);
        // The lookup needs the activity's content view to be set before this constructor runs.
        llroot = (LinearLayout)activity.findViewById(R.id.ip4tabbar);
        
	}
	
	public void setTabs( Vector<String> stringVec, View.OnClickListener ocl ){
		stringsVec = stringVec;
		ButtonVec.removeAllElements();
		for ( int i=0; i<stringsVec.size(); i++ ){
			Button but = getTabButton(i);
			but.setOnClickListener(ocl);
			// The tag holds the index as a string, which the shared listener can read to find the
			// tab.
			but.setTag(""+i);
			llroot.addView(but);	
			ButtonVec.add(but);
		}
		// The first tab starts selected; with no strings, index 0 is out of range and the call
		// only logs.
		selectTab(0);
	}
	
	public void selectTab( int index ){
		if ( !(index<0 || index>=ButtonVec.size() ) ){
			for( int i=0; i<ButtonVec.size(); i++){
				Button but = ButtonVec.elementAt(i);
				Log.v("but tag:"+index, i+"=:"+but.getTag().toString() );
				if( index==i ){
					// With three tabs, tab 0 gets the left piece, tab 1 the middle and tab 2 the
					// right; a single tab gets the left piece, because the first test wins.
					if (i == 0){
						but.setBackgroundResource(R.drawable.ip4tabbar_child_left_bg_select);		
					}else if( i == ButtonVec.size()-1 ){
						but.setBackgroundResource(R.drawable.ip4tabbar_child_right_bg_select);
					}else{
						but.setBackgroundResource(R.drawable.ip4tabbar_child_mid_bg_select);
					}		
				}else{
					if (i == 0){
						but.setBackgroundResource(R.drawable.ip4tabbar_child_left_bg_normal);		
					}else if( i == ButtonVec.size()-1 ){
						but.setBackgroundResource(R.drawable.ip4tabbar_child_right_bg_normal);
					}else{
						but.setBackgroundResource(R.drawable.ip4tabbar_child_mid_bg_normal);
					}	
				}
			}		
			llroot.postInvalidate();
		}else{
			// An index outside 0..size-1 changes nothing and is only logged.
			Log.v("Ip4TabbarManager","out of index.selectTab:"+index);
		}
	}
	
	private Button getTabButton( int index ){
		Button buttonView = (Button)mInflater.inflate(R.layout.ip4tabbar_child, null);
		
		buttonView.setText(stringsVec.elementAt(index));
		
		// Uses the same left, middle and right rule as selectTab, in its normal state.
		if (index==0){
			buttonView.setBackgroundResource(R.drawable.ip4tabbar_child_left_bg_normal);
		}else if( index==stringsVec.size()-1 ){
			buttonView.setBackgroundResource(R.drawable.ip4tabbar_child_right_bg_normal);
		}else{
			buttonView.setBackgroundResource(R.drawable.ip4tabbar_child_mid_bg_normal);
		}
		
		return buttonView;
	}
}
