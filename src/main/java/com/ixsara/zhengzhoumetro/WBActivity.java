/*
 * Shows one WebView screen that displays a local placeholder page and then loads a remote page,
 * under a title bar whose left button closes the screen. onCreate sets the layout, then builds the
 * title bar, then wires the WebView. The WebView client's page-start and page-finish callbacks
 * post messages 0 and 1 to a Handler, which shows or hides the layout's progress bar. The Back key
 * steps back through the WebView history and closes the activity only when there is no earlier
 * page or the WebView is not visible.
 */
package com.ixsara.zhengzhoumetro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ixsara.android.ui.Ip4TitlebarManager;

public class WBActivity extends Activity {
	WebView web2 = null;

	Ip4TitlebarManager ip4titlebarmanager = null;
	/**
	 * Clicks on any view other than the title bar's left button are ignored.
	 */
	View.OnClickListener titlebarmanager_ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == ip4titlebarmanager.ip4_titlebar_left_leftbutton) {
				Ip4TitlebarManager.animateActivity(WBActivity.this, R.anim.push_right_in, R.anim.push_right_out);
				finish();
				Ip4TitlebarManager.animateActivity(WBActivity.this, R.anim.push_right_in, R.anim.push_right_out);
			}

		}
	};
	String defaultData = "<html><body align=center>loading...</body></html>";
	ProgressBar pb = null;
	/**
	 * Message code 0 shows the progress bar and 1 hides it; any other code is ignored. The null
	 * checks cover a message arriving while pb is still unassigned.
	 */
	Handler hanlder = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (pb != null) {
					pb.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				if (pb != null) {
					pb.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Each page load sends 0 when it starts and 1 when it finishes. The window's indeterminate
	 * progress indicator is switched in step with the layout's ProgressBar.
	 */
	WebViewClient wvc2 = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			hanlder.sendEmptyMessage(0);
			setProgressBarIndeterminateVisibility(true);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			hanlder.sendEmptyMessage(1);
			setProgressBarIndeterminateVisibility(false);
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_weibo);
		initTitlebarManager();
		// Runs after setContentView because its findViewById lookups need the inflated layout.
		intWeb2();
		setAdv();
	}

	// 初始化标题栏控件
	public void initTitlebarManager() {
		String title1 = getResources().getString(R.string.title1);
		String title2 = getResources().getString(R.string.title2);
		String title3 = getResources().getString(R.string.title3);
		ip4titlebarmanager = new Ip4TitlebarManager(this);
		ip4titlebarmanager.setTitle(title3);
		// 左边，左1，左2，左3，右1，右2
		ip4titlebarmanager.setButtonsInfo("", title1, 0, 0, title2, "");
		// 左边，左1，左2，左3，右1，右2
		ip4titlebarmanager.setButtonsVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.INVISIBLE, View.GONE);
		ip4titlebarmanager.setButtonsListener(titlebarmanager_ocl);
	};

	@SuppressWarnings("deprecation")
	private void intWeb2() {
		web2 = (WebView) findViewById(R.id.web2);
		pb = (ProgressBar) findViewById(R.id.wb_progressBar1);
		web2.setWebViewClient(wvc2);
		// The base URL and history URL are empty strings, so the placeholder shows at once with no
		// real origin.
		web2.loadDataWithBaseURL("", defaultData, "text/html", "UTF-8", "");
		// Show the placeholder page briefly before loading the real page
		web2.postDelayed(new Runnable() {
			@Override
			public void run() {
				web2.loadUrl("http://t.sina.cn/dpool/ttt/index.php");
			}
		}, 300);
	}

	private void setAdv() {
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first press of Back is consumed here. Held-key repeats, whose repeat count is above
		// zero, and all other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (web2.getVisibility() == View.VISIBLE) {
				if (web2.canGoBack()) {
					web2.goBack();
				} else {
					Ip4TitlebarManager.animateActivity(WBActivity.this, R.anim.push_right_in, R.anim.push_right_out);
					finish();
					Ip4TitlebarManager.animateActivity(WBActivity.this, R.anim.push_right_in, R.anim.push_right_out);
				}
			} else {
				Ip4TitlebarManager.animateActivity(WBActivity.this, R.anim.push_right_in, R.anim.push_right_out);
				finish();
				Ip4TitlebarManager.animateActivity(WBActivity.this, R.anim.push_right_in, R.anim.push_right_out);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
