/*
 * Holds one inflated dialog layout with three body sections (scrolling message, custom view slot,
 * item list) and three buttons. createTextDilog must run first, since it finds every view and
 * makes the builder; until then the setters meet null fields and show does nothing. Each setter
 * for a body section makes that section visible and hides the other two.
 */
package com.ixsara.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixsara.zhengzhoumetro.R;

import java.util.Vector;

public class Ip4DialogManager {
	Context mContext = null;
	
	AlertDialog.Builder dilalogbuilder = null;
	AlertDialog dialog  = null;
	
	public LinearLayout rootView = null;
	public ScrollView ip4dialog_scrollView = null;
	public TextView ip4dialog_message = null;
	public LinearLayout ip4dialog_listlinearlayout = null;
	public ElaListView ip4dialog_itemselectlist = null;
	public LinearLayout ip4dialog_setviewlinearlayout = null;
	public Button ip4dialog_button1 = null;
	public Button ip4dialog_button2 = null;
	public Button ip4dialog_button3 = null;
	
	private LayoutInflater mInflater;
	
	public Ip4DialogManager(Context context){
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	public void createTextDilog(){
        rootView = (LinearLayout)mInflater.inflate(R.layout.ip4dialog,null);
        
        ip4dialog_scrollView = (ScrollView)rootView.findViewById(R.id.ip4dialog_scrollView);
        
        ip4dialog_message = (TextView)rootView.findViewById(R.id.ip4dialog_message);
        
        ip4dialog_listlinearlayout = (LinearLayout)rootView.findViewById(R.id.ip4dialog_listlinearlayout);
        
        ip4dialog_itemselectlist = (ElaListView)rootView.findViewById(R.id.ip4dialog_itemselectlist);
        
        ip4dialog_setviewlinearlayout = (LinearLayout)rootView.findViewById(R.id.ip4dialog_setviewlinearlayout);
        
        ip4dialog_button1 = (Button)rootView.findViewById(R.id.ip4dialog_button1);
        
        ip4dialog_button2 = (Button)rootView.findViewById(R.id.ip4dialog_button2);
        
        ip4dialog_button3 = (Button)rootView.findViewById(R.id.ip4dialog_button3);
        
        dilalogbuilder = new AlertDialog.Builder(mContext);
     	   
	}
	
	public void show(){
		if ( dilalogbuilder!=null ){
     	   // A new AlertDialog is built on every show, so dialog always points to the latest one.
     	   dialog = dilalogbuilder.create();
     	  
     	   dialog.show();
     	  // rootView may still sit in an earlier dialog's window; Android refuses a view that
     	  // already has a parent, so it is detached first.
     	  ViewParent vg = rootView.getParent();
     	  if ( vg instanceof ViewGroup ) {
    		  ((ViewGroup)vg).removeAllViews();
    	  }
     	  // The content is replaced only after show, when the dialog's window content has been set
     	  // up.
     	  dialog.getWindow().setContentView(rootView);
    		
     	   WindowManager.LayoutParams wl = dialog.getWindow().getAttributes(); 
     	   // An alpha of 0.8 draws the dialog window at 80% opacity.
     	   wl.alpha = 0.8f;
           dialog.getWindow().setAttributes(wl);
        }   
	}
	
	public void setMessage(String text){
		ip4dialog_scrollView.setVisibility(View.VISIBLE);
		ip4dialog_setviewlinearlayout.setVisibility(View.GONE);
		ip4dialog_listlinearlayout.setVisibility(View.GONE);
		ip4dialog_message.setText(text);
	}
	
	public void setContentView( View view ){
		ip4dialog_scrollView.setVisibility(View.GONE);
		ip4dialog_setviewlinearlayout.setVisibility(View.VISIBLE);
		ip4dialog_listlinearlayout.setVisibility(View.GONE);
		// Clears the slot first, so only the newest view is shown.
		ip4dialog_setviewlinearlayout.removeAllViews();
		ip4dialog_setviewlinearlayout.addView(view);
	}
	
	public void setItemsList( Vector<String> data, AdapterView.OnItemClickListener oicl  ){
		ip4dialog_scrollView.setVisibility(View.GONE);
		ip4dialog_setviewlinearlayout.setVisibility(View.GONE);
		ip4dialog_listlinearlayout.setVisibility(View.VISIBLE);
		Ip4DialogListAdapter ip4dla = 
			new Ip4DialogListAdapter( mContext, data );
		ip4dialog_itemselectlist.setAdapter(ip4dla);
		ip4dialog_itemselectlist.setOnItemClickListener(oicl);
	}
	
	/**
	 * Takes View visibility constants such as View.VISIBLE or View.GONE, in button order 1 to 3.
	 */
	public void setButtonsVisibe( int but1, int but2, int but3 ){
		ip4dialog_button1.setVisibility(but1);
		ip4dialog_button2.setVisibility(but2);
		ip4dialog_button3.setVisibility(but3);
	}
	
	public void setButtonsInfo( String but1info, String but2info, String but3info ){
		ip4dialog_button1.setText(but1info);
		ip4dialog_button2.setText(but2info);
		ip4dialog_button3.setText(but3info);
	}
	
	public void setDialogButtonListener( View.OnClickListener docl ){
		// One listener serves all three buttons; it can tell them apart by the clicked view.
		ip4dialog_button1.setOnClickListener(docl);
		ip4dialog_button2.setOnClickListener(docl);
		ip4dialog_button3.setOnClickListener(docl);
	}
	
	public void setDialogDismiss(){
		// Does nothing when show has never been called.
		if ( dialog!=null ){
			dialog.dismiss();
		}
	}

}
