/*
 * Builds a demo screen from the aa_main layout and wires a title bar, tab bar, list, bottom bar,
 * grid and spinner button to manager objects with sample data. The listener fields are created
 * with the activity, and the init methods called from onCreate hand them to the managers. The
 * bottom-bar listener also serves the spinner button: bottom tags 0 and 1 swap which of two middle
 * panels is visible, and tags 2 to 4 each build a new dialog manager in ip4dm. The dialog
 * listeners then act on that latest ip4dm.
 */
package com.ixsara.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixsara.android.ui.ElaListView;
import com.ixsara.android.ui.ElaListViewAdapter;
import com.ixsara.android.ui.Ika2SpinnerManager;
import com.ixsara.android.ui.Ip4BottomManager;
import com.ixsara.android.ui.Ip4DialogManager;
import com.ixsara.android.ui.Ip4GridAdapter;
import com.ixsara.android.ui.Ip4TabbarManager;
import com.ixsara.android.ui.Ip4TitlebarManager;
import com.ixsara.zhengzhoumetro.R;

import java.util.Vector;

public class IKABaseActivity extends Activity {
	/**
	 * The two middle panels; bottom buttons with tags "0" and "1" show one of them and hide the
	 * other.
	 */
	LinearLayout ll1=null,ll2=null;
	Button butspinner=null;
	
	
	
    Ika2SpinnerManager ika2sp=null;
	/**
	 * Shows the clicked position in a toast and passes it to ika2sp.callback; ika2sp is read at
	 * click time, so it must already have been set by initIKA2Spinner.
	 */
	AdapterView.OnItemClickListener ika2spinner_oicl=new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
				Toast.makeText(IKABaseActivity.this, "show item:"+arg2, Toast.LENGTH_SHORT).show();
				ika2sp.callback(arg2);
		}};
      
	Ip4TitlebarManager ip4titlebarmanager=null;
	View.OnClickListener titlebarmanager_ocl=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Buttons are matched by identity against the manager's fields, and only these two are
			// logged; other title bar buttons do nothing here.
			if(v==ip4titlebarmanager.ip4_titlebar_left_button)
				Log.v("onclick", "ip4_titlebar_left_button");
			if(v==ip4titlebarmanager.ip4_titlebar_left_leftbutton)
				Log.v("onclick", "ip4_titlebar_left_leftbutton");
			
		}};
	  
	Ip4TabbarManager ip4tabbarmanager=null;
	View.OnClickListener ip4tabbarmanager_ocl=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The tag is cast to String and compared with "0", "1" and "2", each selecting the tab
			// of the same index; for example, tag "2" calls selectTab(2).
			String tag=(String) v.getTag();
		    if(tag.equals("0"))
		    	ip4tabbarmanager.selectTab(0);
		   
		    if(tag.equals("1"))
		    	ip4tabbarmanager.selectTab(1);
		    	
		    
		    if(tag.equals("2"))
		    	ip4tabbarmanager.selectTab(2);
		    	
		    
		}};
		
	
		
    /**
     * Clicks on list rows have no effect.
     */
    AdapterView.OnItemClickListener elalistview_oicl=new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			
		}};
		
		/**
		 * Message text shown by the dialogs that bottom tags "2" and "3" open.
		 */
		String infos="自iPad 2于美国上市后，苹果官方就已对iPad 1实行了降价政策，最低16GWiFi版本价格仅为2888元。但目前iPad 2行货尚未在国内市场开售，在这“青黄不接”期，iPad 1价格回涨不少。《IT时报》记者了解到，在非官方渠道iPad 1价格现在重回3000元以上。iPad在苹果官方渠道的售价未有变动，但是16G和32G的iPad却是无货状态。 ";
		Ip4DialogManager ip4dm=null;
		View.OnClickListener ip4dm_ocl=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Each of the three dialog buttons only dismisses the current dialog.
			if(ip4dm.ip4dialog_button1==v)
				ip4dm.setDialogDismiss();
			if(ip4dm.ip4dialog_button2==v)
				ip4dm.setDialogDismiss();
			if(ip4dm.ip4dialog_button3==v)
				ip4dm.setDialogDismiss();
			
		}};
		
		
		AdapterView.OnItemClickListener Ip4Dialoglist_oicl=new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Shows the picked row's position in a toast, then closes the list dialog.
				Toast.makeText(IKABaseActivity.this, "show item:"+arg2, Toast.LENGTH_SHORT).show();
				ip4dm.setDialogDismiss();
			}};
		
		
		
	Ip4BottomManager Ip4bottommanager=null;
	View.OnClickListener Ip4bottommanager_ocl=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The spinner button shares this listener and is matched by identity first, so its tag
			// is never read.
			if(butspinner==v){
				ika2sp.createSpinnerDialog();
			}else{
			String tag=(String) v.getTag();
		    // Tags are checked one after another rather than with else-if, so each click runs all
		    // five comparisons.
		    if(tag.equals("0")){
		    	Ip4bottommanager.selectImageButton(0);
				ll1.setVisibility(View.VISIBLE);
				ll2.setVisibility(View.GONE);
		    }
		    if(tag.equals("1")){
		    	Ip4bottommanager.selectImageButton(1);
				ll1.setVisibility(View.GONE);
				ll2.setVisibility(View.VISIBLE);
		    }
		    if(tag.equals("2"))
		    {
		    	Ip4bottommanager.selectImageButton(2);
		    	
		    	// Tag "2" opens a text dialog with only its first button visible.
		    	ip4dm=new Ip4DialogManager(IKABaseActivity.this);
		    	ip4dm.createTextDilog();
		    	ip4dm.setButtonsInfo("确定", "", "");
		    	ip4dm.setButtonsVisibe(View.VISIBLE, View.GONE, View.GONE);
		    	ip4dm.setMessage(infos);
		    	ip4dm.setDialogButtonListener(ip4dm_ocl);
		    	ip4dm.show();
		    }
		    if(tag.equals("3"))
		    {
		    	Ip4bottommanager.selectImageButton(3);
		    	// Tag "3" opens the same text dialog with all three buttons visible.
		    	ip4dm=new Ip4DialogManager(IKABaseActivity.this);
		    	ip4dm.createTextDilog();
		    	ip4dm.setButtonsInfo("确定", "取消", "返回");
		    	ip4dm.setButtonsVisibe(View.VISIBLE, View.VISIBLE, View.VISIBLE);
		    	ip4dm.setMessage(infos);
		    	ip4dm.setDialogButtonListener(ip4dm_ocl);
		    	ip4dm.show();
		    }
		    
		    if(tag.equals("4"))
		    {
		    	Ip4bottommanager.selectImageButton(4);
		    	
		    	ip4dm=new Ip4DialogManager(IKABaseActivity.this);
		    	ip4dm.createTextDilog();
		    	ip4dm.setButtonsInfo("确定", "取消", "");
		    	// Tag "4" hides all three buttons and shows a list of five items, "测试选项:0" to
		    	// "测试选项:4", whose clicks go to Ip4Dialoglist_oicl.
		    	ip4dm.setButtonsVisibe(View.GONE, View.GONE, View.GONE);
		    	Vector<String> listr=new Vector<String>();
		    	for(int i=0;i<5;i++)
	    		   listr.add("测试选项:"+i);	
		    	ip4dm.setItemsList(listr, Ip4Dialoglist_oicl);
		    	ip4dm.show();
		    	
		    
		    }
			}
		}};
		GridView ip4_style_gridlayout=null;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById can find the panels and widgets.
		setContentView(R.layout.aa_main);
		
	
	    ll1=(LinearLayout) findViewById(R.id.inthemiddle_display1);
		ll2=(LinearLayout) findViewById(R.id.inthemiddle_display2);
	
		// Each init method creates a manager or adapter and attaches its listener; the bottom bar
		// and the spinner button both use Ip4bottommanager_ocl.
		initTitlebarManager();
		initTabbarManager();
		initElaListView();
		initBottomManager();
		initGridLayout();
		initIKA2Spinner();
	

		
	}
	
	public void initIKA2Spinner(){
		butspinner=(Button) findViewById(R.id.ika2spinner_button);
		// The manager receives the button, and the button's clicks go to the shared bottom
		// listener, which calls createSpinnerDialog; its list gets 20 items.
		ika2sp=new Ika2SpinnerManager(this,butspinner);
		butspinner.setOnClickListener(Ip4bottommanager_ocl);
		Vector<String> vec=new Vector<String>();
    	for(int i=0;i<20;i++)
    		vec.add("spinner item:"+i);	
    	ika2sp.setAdaper(vec, ika2spinner_oicl);
	}
	
	public void initGridLayout(){
		ip4_style_gridlayout=(GridView) findViewById(R.id.ip4_style_gridlayout);
		Vector<Bitmap> bitmaps=new Vector<Bitmap>();
	    Vector<String> titles=new Vector<String>();
	    
	    // One bitmap is decoded and the same object is added 17 times, next to titles "music
	    // title:0" to "music title:16".
	    Bitmap bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.ip4elalistview_child_icon);
        for(int i=0;i<17;i++)
        {
        	bitmaps.add(bitmap);
        	titles.add("music title:"+i);
        	
        }
	    Ip4GridAdapter gdapter=new Ip4GridAdapter(this,bitmaps,titles);
        ip4_style_gridlayout.setAdapter(gdapter);
	}
	
	
	public void initBottomManager(){
	    Ip4bottommanager=new Ip4BottomManager(this);
	    
	    Vector<Bitmap> vec=new Vector<Bitmap>();
		// One decoded icon fills all five bottom buttons; each click is handled by
		// Ip4bottommanager_ocl.
		Bitmap bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.icon);
    	for(int i=0;i<5;i++)
    		vec.add(bitmap);
    	Ip4bottommanager.setButtons(vec, Ip4bottommanager_ocl);
    	// Button 1 starts selected.
    	Ip4bottommanager.selectImageButton(1);
	}
	
	
	public void initElaListView(){
		ElaListView elv=(ElaListView) findViewById(R.id.ip4elalistview );
	      elv.setOnItemClickListener(elalistview_oicl );
	      Vector<Bitmap> bitmaps=new Vector<Bitmap>();
	      Vector<String> titles=new Vector<String>();
	      Vector<String> intros=new Vector<String>();
	   
	      
	      // Three vectors of equal length, 20 entries each, are filled at the same index, so row i
	      // gets bitmaps[i], titles[i] and intros[i].
	      Bitmap bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.ip4elalistview_child_icon);
          for(int i=0;i<20;i++)
          {
          	bitmaps.add(bitmap);
          	titles.add("music title:"+i);
          	intros.add("music intro para para para para:"+i);
          	
          }
	      ElaListViewAdapter elvadapter=new ElaListViewAdapter(this,bitmaps,titles,intros);
	      elv.setAdapter(elvadapter);
	}
	
	
	

	
	public void initTabbarManager(){
		ip4tabbarmanager=new Ip4TabbarManager(this);
		Vector<String> vec=new Vector<String>();
		vec.add("  测试TAB0  ");
		vec.add("  测试TAB1  ");
		vec.add("  测试TAB2  ");
		// The three labels are passed in order, and tab 1 starts selected.
		ip4tabbarmanager.setTabs(vec, ip4tabbarmanager_ocl);
		ip4tabbarmanager.selectTab(1);
	}
	
	public void initTitlebarManager(){
		ip4titlebarmanager=new Ip4TitlebarManager(this);
		ip4titlebarmanager.setTitle("我的标题");
		// Six values are passed for six button slots; the visibility call then shows only the
		// first and fifth.
		ip4titlebarmanager.setButtonsInfo("普通按钮", " 左箭头 ", 0, 0, " 右箭头 ", "普通按钮2");
		ip4titlebarmanager.setButtonsVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
		ip4titlebarmanager.setButtonsListener(titlebarmanager_ocl);
		
	}
}
