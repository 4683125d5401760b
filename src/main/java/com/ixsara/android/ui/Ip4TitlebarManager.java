/*
 * Binds the activity's title-bar views: a title text and six controls, four text buttons and two
 * image buttons. The setters take their arguments in the same fixed control order, so callers set
 * text, images, visibility and a shared click listener position by position. The static
 * animateActivity sets an activity's transition animations through reflection.
 */
package com.ixsara.android.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixsara.zhengzhoumetro.R;

import java.lang.reflect.Method;

public class Ip4TitlebarManager {
	Activity acti = null;
	public Button ip4_titlebar_left_button;
	public Button ip4_titlebar_left_leftbutton;
	public ImageButton ip4_titlebar_left_button_img;
	public TextView ip4_titlebar_titletext;
	public ImageButton ip4_titlebar_right_button_img;
	public Button ip4_titlebar_right_rightbutton;
	public Button ip4_titlebar_right_button;

    public Ip4TitlebarManager(Activity activity){
        acti = activity;	
        // Every lookup expects the activity's content view to already contain these ids, or the
        // field stays null.
        ip4_titlebar_left_button = (Button)activity.findViewById(R.id.ip4_titlebar_left_button_text);
        ip4_titlebar_left_leftbutton = (Button)activity.findViewById(R.id.ip4_titlebar_left_leftbutton_text);
        ip4_titlebar_left_button_img = (ImageButton)activity.findViewById(R.id.ip4_titlebar_left_button_img);
        ip4_titlebar_titletext = (TextView)activity.findViewById(R.id.ip4_titlebar_titletext);
        ip4_titlebar_right_button_img = (ImageButton)activity.findViewById(R.id.ip4_titlebar_right_button_img);
        ip4_titlebar_right_rightbutton = (Button)activity.findViewById(R.id.ip4_titlebar_right_rightbutton_text);
        ip4_titlebar_right_button = (Button)activity.findViewById(R.id.ip4_titlebar_right_button_text);
    }
    
    public void setTitle( String text ){
    	ip4_titlebar_titletext.setText(text);
    }
    
    /**
     * Order: left text, left-left text, left image resource, right image resource, right-right
     * text, right text.
     */
    public void setButtonsInfo( String but1, String leftbutton, int resid1,
    		int resid2, String rightbutton, String but2 ){
    	ip4_titlebar_left_button.setText(but1);
    	ip4_titlebar_left_leftbutton.setText(leftbutton);
    	ip4_titlebar_left_button_img.setImageResource(resid1);
    	ip4_titlebar_right_button_img.setImageResource(resid2);
    	ip4_titlebar_right_rightbutton.setText(rightbutton);
    	ip4_titlebar_right_button.setText(but2);  	
    }
    
    /**
     * Takes View visibility constants in the order used by setButtonsInfo.
     */
    public void setButtonsVisibility( int b1, int b2, int b3,
    		int b4, int b5, int b6 ){
    	ip4_titlebar_left_button.setVisibility(b1);
    	ip4_titlebar_left_leftbutton.setVisibility(b2);
    	ip4_titlebar_left_button_img.setVisibility(b3);
    	ip4_titlebar_right_button_img.setVisibility(b4);
    	ip4_titlebar_right_rightbutton.setVisibility(b5);
    	ip4_titlebar_right_button.setVisibility(b6);
    }
    
	/**
	 * One listener serves all six controls; it can tell them apart by the clicked view.
	 */
	public void setButtonsListener( View.OnClickListener ocl ){
		ip4_titlebar_left_button.setOnClickListener(ocl);
		ip4_titlebar_left_leftbutton.setOnClickListener(ocl);
		ip4_titlebar_left_button_img.setOnClickListener(ocl);
		ip4_titlebar_right_button_img.setOnClickListener(ocl);
		ip4_titlebar_right_rightbutton.setOnClickListener(ocl);
		ip4_titlebar_right_button.setOnClickListener(ocl);
	}
	
	public static void animateActivity(Context mContext, int aIn, int aOut) {
		try {
			// Build.VERSION.SDK is a string, so it is parsed first; overridePendingTransition
			// exists from API level 5 on, which is why the test is above 4.
			if (Integer.parseInt(Build.VERSION.SDK) > 4) {
				Log.v("animateActivity:", "overridePendingTransition");
				Class[] paramTypes= new Class[2];
				paramTypes[0]= Integer.TYPE;
				paramTypes[1]= Integer.TYPE;
				// Reflection lets the call compile and run on platforms whose Activity class lacks
				// this method.
				Method method= Activity.class.getMethod("overridePendingTransition", paramTypes);
				Object[] params= new Object[2];
				params[0]= aIn;
				params[1]= aOut;
				// mContext must be an Activity, and the call takes effect right after
				// startActivity or finish; any failure is caught below, so the transition is
				// skipped without crashing.
				method.invoke(mContext, params);
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
}
