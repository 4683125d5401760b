/*
 * Hosts the home screen as a three-pane sliding layout, keeps the latest location fix in
 * Def.mLocData, and checks for an app update shortly after start. The panes are held in static
 * fields, and the Back key closes an open side pane before leaving. A background thread waits 3000
 * ms and posts message 0 to mHandler, which runs the update check on the main thread. Message 1
 * carries toast text from the update dialog's callbacks.
 */
package com.ixsara.metro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.baidu.mapapi.map.LocationData;
import com.ixsara.androidview.sidebar.SideBarLayout;
import com.ixsara.metro.adapter.MainpageLeftView;
import com.ixsara.metro.adapter.MainpageMainView;
import com.ixsara.metro.adapter.MainpageRightView;
import com.ixsara.metro.datamanager.ConfigDataService;
import com.ixsara.metro.datamanager.Def;
import com.ixsara.metro.datamanager.IKALocationController;
import com.ixsara.metro.datamodel.ConfigInfo;
import com.ixsara.model.Update;

public class MainMetroActivity extends Activity {
	public static SideBarLayout msidebarlayout;
	public static MainpageMainView main_view = null;
	public static MainpageLeftView left_view = null;
	public static MainpageRightView right_view = null;

	//定位控制
	public IKALocationController mLocationController = new IKALocationController(){
		@Override
		public void onReceiveLocationData(LocationData location) {
			// A null fix keeps the previously stored location.
			if(location!=null){
				//保存定位数据
				Def.mLocData = location;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initLayout();
		
		if (mLocationController == null) {
			mLocationController = new IKALocationController();
		}
		mLocationController.startLocation(this);
		
	}
	
	public void initLayout() {
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		
		//创建SideBarLayout布局
		msidebarlayout = new SideBarLayout(this);
		
		main_view = new MainpageMainView(this, msidebarlayout);
		main_view.initView();
		
		left_view = new MainpageLeftView(this, "左");
		left_view.initView();
		
		right_view = new MainpageRightView(this, "右");
		right_view.initView();
		
		// The screen size read above is handed to the sidebar together with the three panes, which
		// must already have run initView.
		msidebarlayout.initScreenSize(width, height, main_view, left_view, right_view);
		
		setContentView(msidebarlayout);
		
		// The sleep runs on its own thread so startup is not delayed; the handler brings the
		// update check back to the main thread.
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
					mHandler.sendEmptyMessage(0);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		t.start();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			// 0: 主界面, 1: 左侧栏, 2: 右侧栏
			if (msidebarlayout.getNowState() == 0) {
				ret = super.onKeyDown(keyCode, event);
			} else {
				if (msidebarlayout.getNowState() == 1) {
					msidebarlayout.moveToMain(true);
				}
				if (msidebarlayout.getNowState() == 2) {
					// In the right pane, a nonzero mScreen means a nested list is showing, so Back
					// returns to the root list instead of closing the pane.
					if (right_view.mScreen == 0) {
						msidebarlayout.moveToMain(true);
					} else {
						right_view.initRightRootListView();
					}
				}
				// Back is consumed whenever a side pane was open, so the activity stays in front.
				ret = true;
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is forwarded to both panes, whatever the request code.
		if (main_view != null) {
			main_view.onActivityResult(requestCode, resultCode, data);
		}
		if (right_view != null) {
			right_view.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: {
					//~ 检测更新
					try {
						ConfigInfo dataupdate = ConfigDataService.getInstance(MainMetroActivity.this).loadConfig("update");
						if (dataupdate != null) {
							//得到新版本version
							int newversioncode = Integer.parseInt(dataupdate._value2);
							PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
							if (newversioncode > pi.versionCode) {
								checkAppUpdateDialog("" + dataupdate._path);
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					break;
				}
				case 1: {
					Toast.makeText(MainMetroActivity.this, "" + msg.obj, Toast.LENGTH_SHORT).show();
					break;
				}
				default:
					break;
			}
			super.handleMessage(msg);
		}
		
	};
	
	public void checkAppUpdateDialog(String url) {
		// The callbacks post message 1 instead of showing a Toast directly, so the toast appears
		// on the handler's thread no matter which thread reports the cancel or the error.
		Update up = new Update() {
			@Override
			public void actionCancelDialog() {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = "您取消了升级新版本.";
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void actionErrorToast() {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = "下载出错.";
				mHandler.sendMessage(msg);
			}
		};
		up.checkVersion(this, url, true);
	}
	
	@Override
	protected void onDestroy() {
		if (mLocationController != null) {
			// Stops the location updates started in onCreate.
			mLocationController.destoryLoc();
		}
		super.onDestroy();
	}
}
