/*
 * Splash screen shown at launch. A background thread sets the app user id, loads station data,
 * requests the network config and starts the push service if it is not running, then waits until
 * at least two seconds have passed since onCreate before choosing the next screen. The stored run
 * count picks it: zero goes to GuideActivity, anything else to MainMetroActivity. The thread
 * reaches the UI only by posting to mHandler, which starts that screen and finishes this one.
 */
package com.ixsara.metro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;

import com.ixsara.metro.datamanager.ConfigDataService;
import com.ixsara.metro.datamanager.DataProviderManager;
import com.ixsara.metro.datamanager.Def;
import com.ixsara.metro.datamanager.MakeHttpHead;
import com.ixsara.metro.datamodel.ConfigInfo;
import com.ixsara.metro.service.PushNotiService;
import com.ixsara.util.NetworkUtil;
import com.ixsara.util.SystemUtil;
import com.ixsara.util.loader.NetLoader;
import com.ixsara.util.loader.TextBaseParser;
import com.ixsara.zhengzhoumetro.R;

public class SlashActivity extends Activity {

	public static final String TAG = "SlashActivity";
	Activity mContext = null;
	long starttime = 0;
	long endtime = 0;
	public void onCreate(Bundle savedInstanceState) {
		this.mContext = this;
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.acti_slash);
		
		starttime = System.currentTimeMillis();
		
		Thread t = new Thread(){
			@Override
			public void run(){
				try {
					
					Def.mAppuserid = NetworkUtil.getAppId(SlashActivity.this);
					Def.initStationData(mContext.getApplication());
					initNetConfig();
					startService();
					
					endtime = System.currentTimeMillis();
					
					// Worked example: setup taking 600 ms sleeps 1400 ms more; setup taking 2500
					// ms sleeps only 10 ms. Sleeping happens on the worker thread, so the UI stays
					// responsive.
					long spendtime = endtime - starttime;
					
					int sleepTime = 2000;

					if ( spendtime > sleepTime )
					{
						Thread.sleep(10);
					}
					else
					{
						Thread.sleep(sleepTime - spendtime);
					}

					checkRuntimeToActivity();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		t.start();

	}

	public void initNetConfig(){
		NetLoader.getDefault(this).loadUrl(Def.mUrlReglogin+"?"+Def.createLoginUrl(this), null, 
				new MakeHttpHead(), mConfigParser, 
				"netconfig", false);
	}
	
	TextBaseParser mConfigParser = new TextBaseParser(){
		public void parsetTextData(String url, String text, String tag,
				boolean isNetdata) {
			
			// The "adwords" config is read before and after explainConfigData only to log both
			// values.
			ConfigInfo data_old = ConfigDataService.getInstance(mContext).loadConfig("adwords");
			DataProviderManager.getInstance(mContext).explainConfigData(text);
			ConfigInfo data_new = ConfigDataService.getInstance(mContext).loadConfig("adwords");
			
			if(data_old!=null)
			{
				Log.v("TextBaseParser", "mConfigParser_data_old="+data_old._value);
			}
			if(data_new!=null)
			{
				Log.v("TextBaseParser", "mConfigParser_data_new="+data_new._value);
			}
		}
	};
	
	public void checkRuntimeToActivity(){
		//检查是否是第一次启动，如果是，进入介绍界面，如果否，进入主界面
		int times = Def.getAppRuntimes(mContext);
		
		// The count is raised in both branches, so only the very first launch ever sees 0.
		if(times==0){
			Def.saveAppRuntimes(mContext, times+1);
			//是第一次启动，进入介绍界面
			mHandler.sendEmptyMessage(1);
		}else{
			
			Def.saveAppRuntimes(mContext, times+1);
			
			//进入主界面
			mHandler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * Message 0 opens the main screen and 1 the guide; other values start nothing.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			case 0:
				//进入主界面
				Intent intent = new Intent();
				intent.setClass(mContext, MainMetroActivity.class);
				startActivity(intent);
				finish();
				SlashActivity.this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
				break;
			case 1:
				//进入介绍界面
				Intent intent2 = new Intent();
				intent2.setClass(mContext, GuideActivity.class);
				startActivity(intent2);
				finish();
				SlashActivity.this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
				break;
			}
			
			
			
			super.handleMessage(msg);
		}
	};
	
	public void startService(){
		// The check is by class name string, which must match PushNotiService's full name to
		// detect it.
		boolean isService = SystemUtil.isServiceRunning(this,"com.ixsara.metro.service.PushNotiService");

		if(!isService){
			Intent intent = new Intent(this, PushNotiService.class);startService(intent);
		}
	}
	
}
