/*
 * Shows a list of pushed recommendation messages loaded from PushDataService and opens a detail
 * screen when one is tapped. onCreate loads station data, then fills mveclist in initData before
 * initLayout hands that same Vector to the list adapter, so initData must run first. The link
 * prefix of the tapped item picks the target: web links and lehuo ids open WebViewActivity, and
 * shop ids open ShopIntroActivity. The title-bar back button and the hardware back key both leave
 * through exitPage, which either returns to the caller or starts SlashActivity.
 */
package com.ixsara.metro;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixsara.framework.view.StyleBarManager;
import com.ixsara.metro.adapter.PushMessageAdaper;
import com.ixsara.metro.datamanager.Def;
import com.ixsara.metro.datamanager.PushDataService;
import com.ixsara.metro.datamodel.PushMessageInfo;
import com.ixsara.util.IKALog;
import com.ixsara.zhengzhoumetro.R;

import java.util.Vector;

public class PushMessageActivity extends Activity{

	public static String TAG="PushMessageActivity";
	
	StyleBarManager sbmanager=null;
	
	Activity mContext=null;
	
	ListView  mlistview=null;
	
	
	/**
	 * Dispatches title-bar clicks by the view's String tag; only the left-button tag does
	 * anything.
	 */
	View.OnClickListener barlistener=new View.OnClickListener() {
    	@Override
		public void onClick(View v) {
			String viewtag=(String)v.getTag();
			if(viewtag.equals("titlebar_button_left"))
    		{
				//后退按钮
				exitPage();
    		}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 mContext=this;
		 requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏   
		 setContentView(R.layout.acti_zhoubian);
		 Def.initStationData(mContext);
		 // initData must come before initLayout, because the adapter is built over whatever Vector
		 // mveclist refers to at that moment.
		 initData();
		 initBar();
		 initLayout();
	}
	public void initBar()
	{
		sbmanager=new StyleBarManager(this);
		sbmanager.setTitleBarText("推荐");
		sbmanager.setTitleBarLeftButton(R.drawable.buttons_back, View.VISIBLE, barlistener);
	}
	public void initLayout()
	{
		mlistview=(ListView)this.findViewById(R.id.zhoubian_listview);			
		PushMessageAdaper sadaper=new PushMessageAdaper(this,mveclist);
        mlistview.setAdapter(sadaper);
        mlistview.setOnItemClickListener(oicl);
	}
	public void initData()
	{
		// Clears the empty Vector from the field initializer, then replaces the reference with the
		// service's list, so the adapter created later sees the loaded items.
		mveclist.removeAllElements();
		mveclist=PushDataService.getInstance(mContext).loadPushMessageInfoItemList();
		Log.v(TAG,"pushMessageData="+mveclist.size());
	}
	public Vector<PushMessageInfo> mveclist=new Vector<PushMessageInfo>();
	
	AdapterView.OnItemClickListener oicl=new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Reacts only to clicks on this screen's list; position indexes mveclist, which is
			// also the adapter's data.
			if(arg0==mlistview)
			{
				try
				{
					PushMessageInfo aif=mveclist.elementAt(position);
					
					Log.v("PushMessageInfo","PushMessageInfo link="+aif._link);
					// The three prefix checks are separate ifs, and a null link or one matching
					// none of them does nothing.
					if(aif._link!=null){
						if(aif._link.startsWith("http://")){
							Intent intent=new Intent();
			               	 	intent.setClass(mContext, WebViewActivity.class);
			               	 	intent.putExtra("_url", ""+aif._link);
			               	 	intent.putExtra("_title", "推荐");
			               	 	mContext.startActivity(intent);
			               	 	overridePendingTransition(R.anim.left_in, R.anim.left_out);
			            }
						if(aif._link.startsWith("lehuo://")){
						
							Intent intent=new Intent();
			               	 	intent.setClass(mContext, WebViewActivity.class);
			               	 	intent.putExtra("_url", "http://api.metroapp.example/weekend/getmetrolehuoartcle.php?lehuoid="+aif._link.substring(8, aif._link.length()));
			               	 	intent.putExtra("_title", "推荐");
			               	 	mContext.startActivity(intent);
			               	 	overridePendingTransition(R.anim.left_in, R.anim.left_out);
						}
						if(aif._link.startsWith("metroshop://")){
							
							Intent intent=new Intent();
			               	 intent.setClass(mContext, ShopIntroActivity.class);
			               	 intent.putExtra("shopid", ""+aif._link.substring(12, aif._link.length()));
			               	 mContext.startActivity(intent);
				        	 overridePendingTransition(R.anim.left_in, R.anim.left_out);
						}
						
					}
				}
				catch(Exception ex)
				{
					// Any failure while handling the tap, such as a bad position, is only printed,
					// and the screen stays as it is.
					ex.printStackTrace();
				}
				
			}
		}
		
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first back-key event and ignores auto-repeats; returning true consumes
		// it, so the default finish does not also run.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0) 
		{
			 exitPage();
			 return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void exitPage()
	{
		// getCallingActivity is non-null only when this screen was started for a result, so a
		// plain start always takes the SlashActivity branch.
		ComponentName cn = getCallingActivity();
		if(cn!=null)
		{
			IKALog.v("PushMessageActivity", "cn="+cn.getClassName());
		}
		else
		{
			IKALog.v("PushMessageActivity", "cn is null");
		}
		// If the caller's class name contains MainMetroActivity, the activity only finishes; any
		// other caller, or none, leads to SlashActivity being started before finishing.
		if(cn!=null&&cn.getClassName().indexOf("MainMetroActivity")>=0)
		{
			finish();
		}
		else
		{
		
			Intent intent=new Intent();  
			intent.setClass(this, SlashActivity.class);
			startActivity(intent);
			finish();
		}
		// The slide-out transition is applied in both branches, after finish.
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	
	}
	
}
