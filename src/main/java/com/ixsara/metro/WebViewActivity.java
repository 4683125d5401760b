package com.ixsara.metro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.ixsara.framework.view.StyleBarManager;
import com.ixsara.metro.datamanager.Def;
import com.ixsara.util.IKALog;
import com.ixsara.zhengzhoumetro.R;

public class WebViewActivity extends Activity {
	public final static String TAG="WebViewActivity";
	public Context mcontext=null;
	public ImageButton bottom_imageButton1=null;
	public WebView webView1=null;
	ProgressBar progressBar1=null;
	String url=null;
	String title=null;
	StyleBarManager sbmanager=null;
	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.webviewlayout);
        mcontext=this;

		Def.initStationData(mcontext);
		
		Intent intent=this.getIntent();
		url=""+intent.getStringExtra("_url");
		// Concatenation turns a missing extra into the text "null", which initBar treats the same
		// as an empty title.
		title=""+intent.getStringExtra("_title");

		initBar();
        initLayout();
    }
    public void initBar(){
		sbmanager=new StyleBarManager(this);
		if(title!=null&&!title.equalsIgnoreCase("null")&&!title.equalsIgnoreCase("")){
			// The emptiness check runs on the untrimmed text, so a title of only spaces is set as
			// blank text.
			title=title.trim();
			sbmanager.setTitleBarText(title); 
		}else{
			sbmanager.setTitleBarText("店铺详情");
		}
		sbmanager.setTitleBarLeftButton(R.drawable.buttons_back,View.VISIBLE,ocl);
		// Hides the right button, so it needs no listener.
		sbmanager.setTitleBarRightButton(0,View.GONE, null);
	}
	View.OnClickListener ocl = new View.OnClickListener() {
		public void onClick(View v) {
			//判断每个控件的tag属性值，
			String ivTag = (String)v.getTag();
			/**
			 * 判断顶部标题栏左边按钮是否被按下
			 */
			if(ivTag.equals("titlebar_button_left")){
				exitPage();
			}
		}
	};
    public void initLayout(){
    	
    	webView1=(WebView)findViewById(R.id.webView1);
    	progressBar1=(ProgressBar)findViewById(R.id.progressBar1);
    	
    	
    	webView1.setWebViewClient(wvc);
    	webView1.setWebChromeClient(wcc);
    	webView1.loadUrl(url);
    	
    	
    }
    WebChromeClient wcc=new WebChromeClient() {
    	public void onReceivedTitle(WebView view, String title) {
    		try {
				// Each page's title replaces the one set in initBar; a null title shows as "null".
				if(sbmanager!=null)
					sbmanager.setTitleBarText(""+title);
			} catch (Exception e) {
				e.printStackTrace();
			}
    		super.onReceivedTitle(view, title);
		};
    	
	};
	WebViewClient wvc=new WebViewClient() {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Starts true, so a null url is also reported as handled and never loaded.
			boolean is_us=true;
			IKALog.v(TAG, "url="+url);
			if(url!=null){
				// mailto, geo and tel links are handed to other apps, and returning true keeps the
				// WebView from loading them itself. If no app can handle the link, it is dropped.
				if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					is_us=true;
				} else if (url.startsWith("location://")) {
					try {
						String us = url.substring(11,url.length());
						String locat[] = us.split(",");
						
						
						Intent intent = new Intent();
						intent.setClass(mcontext, DetailMapActivity.class);
						IKALog.v(TAG, locat[0]+","+locat[1]);
						intent.putExtra("location_lat", Double.parseDouble(locat[1]));
						intent.putExtra("location_lon", Double.parseDouble(locat[0]));
						startActivity(intent);
						is_us=true;
					} catch (Exception e) {
						e.printStackTrace();
						is_us=true;
					}
					
				}
				else if(url.endsWith(".apk") || url.endsWith(".zip")){
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(url+"");
						intent.setData(content_url);
						startActivity(intent);
						is_us=true;
					} catch (Exception e) {
						e.printStackTrace();
						is_us=true;
					}
					
				}
				else{
					// Other links use the default WebViewClient result, letting the WebView load
					// them in place.
					is_us=super.shouldOverrideUrlLoading(view, url);
				}
			}
			return is_us;
		}
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Shown when any page starts loading and hidden when it finishes.
			progressBar1.setVisibility(View.VISIBLE);
			
			super.onPageStarted(view, url, favicon);
		}
		public void onPageFinished(WebView view, String url) {
			
			progressBar1.setVisibility(View.GONE);
			
			super.onPageFinished(view, url);
		}
	};
	
	public void exitPage(){
		// Called right after finish so the page closes with the right-side slide animation.
		this.finish();
		this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onkeyd=false;
		// Unlike the station screen, repeated back events also close the page.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			//back
			onkeyd=true;
			exitPage();
		}else{
			onkeyd=super.onKeyDown(keyCode, event);
		}
		return onkeyd;
	}
}
