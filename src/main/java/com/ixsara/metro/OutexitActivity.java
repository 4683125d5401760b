/*
 * Displays the entrance-and-exit map image for the station id held in Def.outexitid, with a
 * multi-touch listener attached to the image for gestures. The bitmap is decoded from the assets
 * folder when the layout is built and kept in the shared field Def.bitmap_outexit.
 */
package com.ixsara.metro;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.ixsara.framework.view.MulitPointTouchListener;
import com.ixsara.framework.view.StyleBarManager;
import com.ixsara.metro.adapter.OutExitImageView;
import com.ixsara.metro.datamanager.Def;
import com.ixsara.zhengzhoumetro.R;

import java.io.InputStream;

public class OutexitActivity extends Activity{
	public static final String TAG = "OutexitActivity";
	StyleBarManager sbmanager = null;
	Activity mContext = null;
	MulitPointTouchListener mptl = new MulitPointTouchListener();
	
	OutExitImageView imageView_outmap = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.acti_outexit);
		initBar();
		initLayout();
	}
	
	public void initBar() {
		sbmanager = new StyleBarManager(this);
		sbmanager.setTitleBarText("出入口地图");
		sbmanager.setTitleBarLeftButton(R.drawable.buttons_back, View.VISIBLE, barlistener);
		// Hides the right title-bar button, which leaves Back as the only action.
		sbmanager.setTitleBarRightButton(0, View.GONE, null);
	}
	
	View.OnClickListener barlistener = new View.OnClickListener() {
		public void onClick(View v) {
			String viewtag = (String) v.getTag();
			if (viewtag.equals("titlebar_button_left")) {
				exitPage();
			}
			if (viewtag.equals("titlebar_button_right")) {
			}
		}
	};
	
	public void initLayout() {
		imageView_outmap = (OutExitImageView)findViewById(R.id.imageView_outmap);
		//默认加载
		try {
			// The asset path is built as outexit/<id>.jpg; for example, id 3 opens outexit/3.jpg.
			InputStream is = getAssets().open("outexit/"+Def.outexitid+".jpg");
			Def.bitmap_outexit = BitmapFactory.decodeStream(is);
			is.close();
			imageView_outmap.setImageBitmap(Def.bitmap_outexit);
			//设置监听
			imageView_outmap.setOnTouchListener(mptl);
		} catch (Exception ex) {
			// A missing asset throws at open, so the image stays empty and the touch listener is
			// never attached.
			ex.printStackTrace();
		}
	}
	
	public void exitPage() {
		this.finish();
		this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Only the first Back press closes the page with the slide animation; other keys get the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			exitPage();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
