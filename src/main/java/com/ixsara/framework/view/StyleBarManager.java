/*
 * Finds the four title-bar views (a text, an image and left and right image buttons) and lets a
 * screen switch the title between text and image and show either button with an icon and a click
 * handler. The views are looked up once, in the constructor, from the activity or from a given
 * root view, and both buttons start hidden. Activities then call the setters; the tag each setter
 * puts on a button is what their click listeners compare against.
 */
package com.ixsara.framework.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsara.zhengzhoumetro.R;

public class StyleBarManager {
	public TextView titlebar_text = null;
	public ImageView titlebar_image = null;
	public ImageButton titlebar_button_left = null;
	public ImageButton titlebar_button_right = null;
	private View rootView = null;
	Activity acti = null;
	
	public StyleBarManager(Activity activity){
		acti = activity;
		initLayout();
	}
	
	public StyleBarManager(Activity activity,View view){
		acti = activity;
		rootView = view;
		initLayout();
	}
	
	
	/**
	 * With no root view the lookup searches the activity's content view, so the activity must have
	 * called setContentView first. Any exception is caught and only printed, so fields that were
	 * not yet assigned stay null.
	 */
	private void initLayout(){
		try {
			if(rootView == null){
				titlebar_text = (TextView)acti.findViewById(R.id.titlebar_text);
				titlebar_image = (ImageView)acti.findViewById(R.id.titlebar_image);
				titlebar_button_left = (ImageButton)acti.findViewById(R.id.titlebar_button_left);
				titlebar_button_right = (ImageButton)acti.findViewById(R.id.titlebar_button_right);
			}else{
				titlebar_text = (TextView)rootView.findViewById(R.id.titlebar_text);
				titlebar_image = (ImageView)rootView.findViewById(R.id.titlebar_image);
				titlebar_button_left = (ImageButton)rootView.findViewById(R.id.titlebar_button_left);
				titlebar_button_right = (ImageButton)rootView.findViewById(R.id.titlebar_button_right);
			}
			// Both buttons start hidden, so a button shows only after its setter is called with
			// View.VISIBLE.
			titlebar_button_left.setVisibility(View.GONE);
			titlebar_button_right.setVisibility(View.GONE);
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * The text and the image share the title slot: showing one always hides the other, and
	 * setTitleBarImage does the reverse.
	 */
	public void setTitleBarText(String title){
		titlebar_text.setText(title);
		titlebar_text.setVisibility(View.VISIBLE);
		titlebar_image.setVisibility(View.GONE);
	}
	
	public void setTitleBarImage(int ResID){
		titlebar_image.setImageResource(ResID);
		titlebar_image.setVisibility(View.VISIBLE);
		titlebar_text.setVisibility(View.GONE);		
	}
	
	/**
	 * Only View.VISIBLE sets the icon, tag and listener. Any other value, such as View.GONE,
	 * changes visibility alone and keeps the earlier icon and listener. A null listener keeps
	 * whatever listener was set before.
	 */
	public void setTitleBarLeftButton(int resID,int visibility,View.OnClickListener ocl){
		if(titlebar_button_left != null && visibility == View.VISIBLE){
			titlebar_button_left.setImageResource(resID);
			titlebar_button_left.setVisibility(visibility);
			// Click listeners in the activities tell the buttons apart by this exact tag string.
			titlebar_button_left.setTag("titlebar_button_left");
			if(ocl != null){
				titlebar_button_left.setOnClickListener(ocl);
			}
		}else{
			titlebar_button_left.setVisibility(visibility);
		}
	}
	
	public void setTitleBarRightButton(int resID,int visibility,View.OnClickListener ocl){
		if(titlebar_button_right != null && visibility == View.VISIBLE){
			titlebar_button_right.setImageResource(resID);
			titlebar_button_right.setVisibility(visibility);
			titlebar_button_right.setTag("titlebar_button_right");
			if(ocl != null){
				titlebar_button_right.setOnClickListener(ocl);
			}
		}else{
			titlebar_button_right.setVisibility(visibility);
		}
	}
	
}
