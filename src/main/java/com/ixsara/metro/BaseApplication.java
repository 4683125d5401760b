/*
 * Registers the running Application as a static instance when it is created and starts the Baidu
 * map engine manager with a key and a listener. The listener logs network errors (codes 2 and 3)
 * and a rejected-key error (code 300).
 */
package com.ixsara.metro;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

public class BaseApplication extends Application {

	public static final String TAG = "BaseApplication";
	/**
	 * Set in onCreate, so getInstance returns null until the application has been created.
	 */
	private static BaseApplication mInstance = null;		
	public boolean m_bKeyRight = true;
	public BMapManager mBMapManager = null;
	
	@Override
	public void onCreate(){
		super.onCreate();
		mInstance = this;
		initEngineManager(this);
	}
	
	public void initEngineManager(Context context){
		// An existing manager is reused, but init is called on every call of this method.
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}

		// A false result from init is only logged, and nothing retries it.
		if (!mBMapManager.init("YOUR_BAIDU_MAP_KEY",new MyGeneralListener())) {
			Log.v(TAG, "BMapManager initEngineManager error");
		}
	}
	
	public static BaseApplication getInstance(){
        return mInstance;
    }
	
	//定义一个对大部分事件监听器的实现，以方便对各种事件的处理
	static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			// 2: network connect error, 3: network data error
			if (iError == 2) {
				Log.v(TAG, "BMapManager initEngineManager ERROR_NETWORK_CONNECT error");
			}
			else if (iError == 3) {
				Log.v(TAG, "BMapManager initEngineManager ERROR_NETWORK_DATA error");
			}
			
		}

		@Override
		public void onGetPermissionState(int iError) {
			// 300: permission denied
			if (iError == 300) 
			{
				//授权Key错误：
				 Log.v(TAG, "BMapManager initEngineManager ERROR_PERMISSION_DENIED error,KEY ERROR");
			}
		}
	}
}
