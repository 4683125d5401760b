/*
 * Settings screen with three buttons: share the app, clear cached data, and show an about dialog
 * with the app version. The title bar's left button and the back key both leave through exitPage.
 * Clearing the cache empties ShopDataService on the click thread, then deletes the cache directory
 * on a background thread. That thread reports progress through mHandler, so the toasts are shown
 * on the thread that created the handler.
 */
package com.ixsara.metro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.ixsara.framework.view.StyleBarManager;
import com.ixsara.metro.datamanager.ShopDataService;
import com.ixsara.util.CommonDef;
import com.ixsara.util.FileUtil;
import com.ixsara.util.social.ShareUtil;
import com.ixsara.zhengzhoumetro.R;

public class SettingActivity extends Activity {
	
	public static final String TAG="SettingActivity";
	StyleBarManager sbmanager=null;
	
	Activity mContext=null;
	
	Button  button1=null;
	Button  button2=null;
	Button  button3=null;
	
	/**
	 * Built with the no-argument constructor while the activity is being constructed, so it is
	 * bound to that thread's looper; each message's obj is shown as the toast text.
	 */
	Handler mHandler=new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			if(msg!=null)
			{
			Toast.makeText(SettingActivity.this, ""+msg.obj, Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		}
		
	};
	
	View.OnClickListener barlistener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String viewtag=(String)v.getTag();
			if(viewtag.equals("titlebar_button_left"))
    		{
				//后退按钮
				exitPage();
    		}
			else if(viewtag.equals("titlebar_button_right"))
    		{
				
    		}
		}
	
	};
	
	View.OnClickListener oclick=new View.OnClickListener()
	{

		@Override
		public void onClick(View v) {
			if(v==button1){
				ShareUtil.shareTextMessage(SettingActivity.this, "分享内容", "郑州地铁这个手机软件很不错,推荐给你们使用."+"#郑州地铁生活#  http://www.metroapp.example/zhengzhoumetro/");
			}
			if(v==button2){
				
				ShopDataService.getInstance(mContext).removeAll();
				// The two messages come before and after the directory delete, so the user sees a
				// start toast and then a done toast; if the delete throws, only the first toast
				// appears.
				Thread th=new Thread()
				{
					public void run()
					{
						try{
							Message msg=new Message();
							msg.what=0;
							msg.obj="清理中.请稍候......";
							mHandler.sendMessage(msg);
							FileUtil.deleteDirs(CommonDef.PATH_CACHE);
							Message m=new Message();
							m.what=0;
							m.obj="缓存已经删除完毕.";
							mHandler.sendMessage(m);
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
					}
				};
				th.start();
				
		
			}
			if(v==button3){
				try
				{
					AlertDialog.Builder builder=new AlertDialog.Builder(SettingActivity.this);
					builder.setTitle("关于");
					// The version text comes from getVersion; for example, versionName 2.1 with
					// versionCode 5 gives "2.1(5)".
					builder.setMessage(getString(R.string.app_name)+"\r\n版本号:"+getVersion()+"\r\n软件由示例软件工作室开发运营.商务合作请联系邮箱contact@metroapp.example");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.setCancelable(true);
					AlertDialog about_dialog = builder.create();
					about_dialog.show();
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 mContext=this;
		 requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		 setContentView(R.layout.acti_setting);
		 initBar();
		 initLayout();
	}
	
	public void initBar()
	{
		sbmanager=new StyleBarManager(this);
		sbmanager.setTitleBarText("软件设置");
		sbmanager.setTitleBarLeftButton(R.drawable.buttons_back, View.VISIBLE, barlistener);
		// The right button is hidden and has no listener.
		sbmanager.setTitleBarRightButton(0, View.GONE,null);
	}
	public void initLayout()
	{
		button1=(Button)findViewById(R.id.button1);
		button2=(Button)findViewById(R.id.button2);
		button3=(Button)findViewById(R.id.button3);
		button1.setOnClickListener(oclick);
		button2.setOnClickListener(oclick);
		button3.setOnClickListener(oclick);
	}
	

	public void exitPage()
	{
		finish();
		// Applies the slide-right transition after finishing, for both the title-bar button and
		// the back key.
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first, non-repeated back press is handled, and it is consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) 
		{
			 exitPage();
			 return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 获取版本号
	 */
	public String getVersion()
	{
		 // Returned if the package lookup throws; it uses the same name(code) format as the real
		 // value.
		 String version="1.0.0(1)";
    	 try
    	 {
    		 PackageInfo pi=getPackageManager().getPackageInfo(getPackageName(), 0);
             version=pi.versionName+"("+pi.versionCode+")";
    	 }
         catch(Exception ex)
         {
        	 ex.printStackTrace();
         }
		return version;
	}

}
