/*
 * Shows announcement entries in a list, loaded from config keys cast1 to cast6, under a title bar
 * whose back button closes the screen. onCreate loads station data, fills the shared vector, sets
 * up the bar and then binds an adapter to that same vector. The back key and the title-bar back
 * button both go through exitPage, which finishes with a slide animation.
 */
package com.ixsara.metro;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixsara.framework.view.StyleBarManager;
import com.ixsara.metro.adapter.BoardcastAdaper;
import com.ixsara.metro.datamanager.ConfigDataService;
import com.ixsara.metro.datamanager.Def;
import com.ixsara.metro.datamodel.ConfigInfo;
import com.ixsara.zhengzhoumetro.R;

import java.util.Vector;

public class BoardcastActivity extends Activity {
	public static String TAG = "BoardcastActivity";
	StyleBarManager sbmanager = null;
	Activity mContext = null;
	ListView mlistview = null;
	/**
	 * Compares the tag that StyleBarManager puts on each button. Only the left button does
	 * anything here.
	 */
	View.OnClickListener barlistener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			String viewtag = (String) v.getTag();
			if(viewtag.equals("titlebar_button_left")){
				exitPage();
			}
		}
		
	};
	/**
	 * initData fills this vector before initLayout hands it to the adapter, so the list shows
	 * whatever the vector holds at binding time.
	 */
	public Vector<ConfigInfo> mveclist = new Vector<ConfigInfo>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.acti_zhoubian);
        Def.initStationData(mContext);
        // initData must run before initLayout, or the adapter starts with an empty vector.
        initData();
        initBar();
        initLayout();
	}
	
	public void initBar(){
		sbmanager = new StyleBarManager(this);
		sbmanager.setTitleBarText("\u516c\u544a");
		sbmanager.setTitleBarLeftButton(R.drawable.buttons_back, View.VISIBLE, barlistener);
	}
	
	public void initLayout(){
		mlistview = (ListView)findViewById(R.id.zhoubian_listview);
		BoardcastAdaper sadaper = new BoardcastAdaper(this,mveclist);
		mlistview.setAdapter(sadaper);
	}
	AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			
		}
		
	};
	
	 public void initData(){
			// Clearing first keeps repeated calls from adding the same entries twice.
			mveclist.removeAllElements();
			
			// The loop runs i = 1 to 6, so it reads the keys cast1 to cast6 in that order.
			for(int i=1;i<7;i++){
				ConfigInfo adlehuo = ConfigDataService.getInstance(mContext).loadConfig("cast" + i);
				// Keeps an entry only if its value has at least two characters. A missing config,
				// a null value or a one-character value such as "x" is skipped, so the list holds
				// zero to six entries.
				if(adlehuo!= null && adlehuo._value!=null && adlehuo._value.length()>1){
					mveclist.add(adlehuo);
				}
			}
			Log.v(BoardcastActivity.TAG, "pushMessageData=" + mveclist.size());			
		} 
	
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Only the first back event of a held key exits (repeat count 0). It returns true so the
        // event is consumed, and every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	exitPage();
        } else {
        	flag = super.onKeyDown(keyCode, event);
        }
        
        return flag;
    }
    
    public void exitPage(){
    	finish();
		// Called after finish, so the slide animation applies to this screen closing.
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }
}
