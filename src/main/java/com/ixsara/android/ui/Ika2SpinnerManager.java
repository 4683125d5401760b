/*
 * Turns a button into a drop-down: its text shows the chosen string, and choosing opens an
 * Ip4DialogManager list whose three buttons are hidden. setAdaper must run before
 * createSpinnerDialog, and the item listener is expected to call callback with the clicked index.
 */
package com.ixsara.android.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import java.util.Vector;

public class Ika2SpinnerManager {
	Context mContext = null;
	public Ip4DialogManager ip4dm = null;
	Button spinner_button = null;
	Vector<String> data = null;
	AdapterView.OnItemClickListener oicl = null;
	
	public Ika2SpinnerManager(Context context,Button but) {
		mContext = context;
		spinner_button = but;
		ip4dm = new Ip4DialogManager(context);
		ip4dm.createTextDilog();
	}
	
	public void setAdaper( Vector<String> data, 
			AdapterView.OnItemClickListener oicl ){
		this.data = data;
		this.oicl = oicl;
		// Shows the first entry; an empty vector makes elementAt(0) throw.
		spinner_button.setText( data.elementAt(0) );
		
		ip4dm.setButtonsInfo("确定", "取消", "");
        ip4dm.setButtonsVisibe(View.GONE, View.GONE, View.GONE);		
	}
	
	public void createSpinnerDialog(){
		ip4dm.setItemsList(this.data, this.oicl);
		ip4dm.show();
	}
	
	public void callback(int index){
		ip4dm.setDialogDismiss();
		// Closes the dialog and copies the chosen string onto the button.
		spinner_button.setText(this.data.elementAt(index));		
	}
	
}
