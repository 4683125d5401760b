/*
 * Shows one shop's detail page: its title, big picture, intro, phone, address, average price and
 * up to three lehuo article entries that open in a web view. onCreate runs initData, initBar and
 * initLayout in that order, because the bar title and the layout both read the mShopInfo that
 * initData looks up by the "shopid" intent extra. When the lookup finds nothing, initLayout
 * fetches the shop over the network; mTextParser stores the result and posts to mHandler, which
 * runs the same three steps again. Content clicks go through oclick, which matches the clicked
 * view against the fields by identity; title bar clicks go through barlistener.
 */
package com.ixsara.metro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsara.framework.view.RichTextView;
import com.ixsara.framework.view.StyleBarManager;
import com.ixsara.metro.datamanager.DataProviderManager;
import com.ixsara.metro.datamanager.Def;
import com.ixsara.metro.datamanager.MakeHttpHead;
import com.ixsara.metro.datamanager.ShopDataService;
import com.ixsara.metro.datamodel.ShopInfo;
import com.ixsara.metro.util.UITools;
import com.ixsara.util.UIUtil;
import com.ixsara.util.loader.ImageViewBaseParser;
import com.ixsara.util.loader.NetLoader;
import com.ixsara.util.loader.TextBaseParser;
import com.ixsara.util.social.ShareUtil;
import com.ixsara.zhengzhoumetro.R;

import java.util.Vector;

public class ShopIntroActivity extends Activity  {

	public static final String TAG = "ShopIntroActivity";
	StyleBarManager sbmanager = null;
	Activity mContext = null;
	
	WebView webview1 = null;
	
	int barid = 0;

	public String shopid = null;
	public ShopInfo mShopInfo = null;
	
	public Button button_shoppage =null;//店铺主页按钮
	
	ImageView imageView_shopbigpic = null;		//店铺大图
	
	RichTextView TextView_shopintro = null;		//店铺介绍
	
	RichTextView TextView_telephone = null;	//店铺电话
	RichTextView TextView_address = null;	//店铺地址
	RichTextView TextView_price = null;	//店铺价格
	ImageView imageView_telephone_icon = null;
	ImageView imageView_address_icon = null;
	
	LinearLayout	layout_lehuolist = null;
	RichTextView TextView_lehuo = null;	//乐活标题
	RichTextView TextView_lehuo_intro = null;	//乐活简介
	TextView TextView_lehuo_readall = null;	//点击阅读全文
	ImageView ImageView_lehuo_img = null;	//乐活图片
	
	LinearLayout	layout_lehuolist2 = null;
	RichTextView TextView_lehuo2 = null;	//乐活标题
	RichTextView TextView_lehuo_intro2 = null;	//乐活简介
	TextView TextView_lehuo_readall2 = null;	//点击阅读全文
	ImageView ImageView_lehuo_img2 = null;	//乐活图片
	
	LinearLayout	layout_lehuolist3 = null;
	RichTextView TextView_lehuo3 = null;	//乐活标题
	RichTextView TextView_lehuo_intro3 = null;	//乐活简介
	TextView TextView_lehuo_readall3 = null;	//点击阅读全文
	ImageView ImageView_lehuo_img3 = null;	//乐活图片
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.acti_shop);
		
		Def.initStationData(mContext);
		
		initData();
		initBar();
		
		initLayout();
	}

	public void initData(){
		// Concatenating with "" turns a missing extra into the text "null", so shopid is never
		// null and that text is what reaches the lookup and the fetch URL.
		shopid = ""+getIntent().getStringExtra("shopid");
		// A null result here is what sends initLayout down its network-fetch branch.
		mShopInfo = ShopDataService.getInstance(mContext).getSingleShopInfo(shopid);
		
		Log.v(TAG,"shopid="+shopid);
		if(mShopInfo!=null)
		{
			Log.v(TAG,"mShopInfo="+mShopInfo.shopname);
		}
	}

	public void initBar(){
		
		sbmanager = new StyleBarManager(this);
		if(mShopInfo!=null)
		{
			// A null shopname shows as the text "null" rather than falling back to the default
			// title.
			sbmanager.setTitleBarText(""+mShopInfo.shopname);
		}else{
			sbmanager.setTitleBarText("店铺信息");
		}
		
		// Both bar buttons share barlistener, which tells them apart by view tag rather than by
		// identity.
		sbmanager.setTitleBarLeftButton(
				R.drawable.buttons_back, 
				View.VISIBLE, 
				barlistener);

		sbmanager.setTitleBarRightButton(
				R.drawable.buttons_share, 
				View.VISIBLE, 
				barlistener);
	}

	/**
	 * Runs twice when the shop is missing: once now with a null mShopInfo, and again from mHandler
	 * once the fetch has stored it. Every step here must therefore tolerate being repeated on the
	 * same views.
	 */
	public void initLayout(){
		imageView_shopbigpic = (ImageView) findViewById(R.id.imageView_shopbigpic);
		TextView_shopintro = (RichTextView) findViewById(R.id.TextView_shopintro);
		TextView_telephone = (RichTextView) findViewById(R.id.TextView_telephone);
		TextView_address = (RichTextView) findViewById(R.id.TextView_address);
		TextView_price = (RichTextView) findViewById(R.id.TextView_price);
		
		button_shoppage = (Button) findViewById(R.id.button_shoppage);
		imageView_telephone_icon = (ImageView) findViewById(R.id.imageView_telephone_icon);
		imageView_address_icon = (ImageView) findViewById(R.id.imageView_address_icon);
		
		// This listener is set even when mShopInfo is null, which is why oclick checks mShopInfo
		// for this button alone.
		button_shoppage.setOnClickListener(oclick);
		
		// Letter spacing takes a pixel count, so the 1.5 dp value is converted for the screen
		// density first.
		int mypx = UIUtil.dip2px(this, 1.5f);
		TextView_shopintro.setLetterSpacing(mypx);
		TextView_telephone.setLetterSpacing(mypx);
		TextView_address.setLetterSpacing(mypx);
		TextView_price.setLetterSpacing(mypx);
		
		if(mShopInfo!=null)
		{
			// The text "null" in any letter case counts as no homepage, the same as null or an
			// empty string.
			if(mShopInfo.homepageurl==null || mShopInfo.homepageurl.equalsIgnoreCase("")
					|| mShopInfo.homepageurl.equalsIgnoreCase("null"))
			{
				button_shoppage.setVisibility(View.GONE);
			}else{
				button_shoppage.setVisibility(View.VISIBLE);
			}
			if(mShopInfo.shopshortintro==null || mShopInfo.shopshortintro.equalsIgnoreCase("null"))
			{
				mShopInfo.shopshortintro="";
			}
			
			// Each normalization writes back into mShopInfo, so oclick and the share text later
			// see the cleaned values and a repeated run finds them already set.
			if(mShopInfo.shopintro==null || mShopInfo.shopintro.equalsIgnoreCase("null")
					|| mShopInfo.shopintro.equals(""))
			{
				mShopInfo.shopintro="暂无活动";
			}
			TextView_shopintro.setText(""+mShopInfo.shopintro);
			
			if(mShopInfo.phonenumber==null || mShopInfo.phonenumber.equalsIgnoreCase("null"))
			{
				mShopInfo.phonenumber="";
			}
			TextView_telephone.setText("电话: "+mShopInfo.phonenumber);
			// The length check leaves short numbers not tappable: after normalization a missing
			// phone is "", and a three-character value such as "114" is also skipped.
			if(mShopInfo.phonenumber!=null && mShopInfo.phonenumber.length()>3)
			{
				TextView_telephone.setOnClickListener(oclick);
				imageView_telephone_icon.setOnClickListener(oclick);
			}
			
			// Address is not normalized; a null value prints as the text null and fails the length
			// check, so it gets no click listener.
			TextView_address.setText("地址: "+mShopInfo.address);
			if(mShopInfo.address!=null && mShopInfo.address.length()>3)
			{
				TextView_address.setOnClickListener(oclick);
				imageView_address_icon.setOnClickListener(oclick);
			}
			TextView_price.setText("人均消费: "+ mShopInfo.avgprice +"元");
			
			// The subclass sets CENTER_CROP after the base parser has placed the bitmap, scaling
			// it to cover the whole view and cropping the overflow.
			ImageViewBaseParser ivbp = new ImageViewBaseParser(imageView_shopbigpic){
				@Override
				public void setImageViewBitmap(Message msg) {
					super.setImageViewBitmap(msg);
					if(this.iview!=null)
					{
						this.iview.setScaleType(ImageView.ScaleType.CENTER_CROP);
					}
				}
			};
			// The picture path from the shop record is relative and is appended to Def.mBaseUrl.
			NetLoader.getDefault(this).loadUrl(Def.mBaseUrl+mShopInfo.logobig, null, null, ivbp, 
					"bigpic", true);
			
			// Called only in this branch because initLehuo dereferences mShopInfo without a check.
			initLehuo();
		}else{
			
			// The fetched shop is saved by mTextParser, and mHandler then re-runs initData, initBar
			// and initLayout to read it back.
			Toast.makeText(this, "读取中...请稍候", Toast.LENGTH_SHORT).show();
			//拉取缺少的shop信息
			NetLoader.getDefault(this).loadUrl(Def.mUrlGetsingleshop+"?shopid="+shopid, null, 
					new MakeHttpHead(), mTextParser, 
					"netdata", true);
		}
	}

	/**
	 * Fills three identical lehuo slots, each driven by its islehuoN flag: 0 hides the slot's
	 * layout, any other value shows it, binds its four views, sets title and intro, wires all four
	 * to oclick and loads its small picture. Views of a hidden slot are never looked up, so their
	 * fields stay null and oclick's comparisons against them can never match a clicked view.
	 */
	public void initLehuo() {
		// Lehuo text uses 3 dp spacing, twice the 1.5 dp used for the shop fields in initLayout.
		int mypx2 = UIUtil.dip2px(this, 3.0f);
		
		
		layout_lehuolist = (LinearLayout) findViewById(R.id.layout_lehuolist);
		layout_lehuolist2 = (LinearLayout) findViewById(R.id.layout_lehuolist2);
		layout_lehuolist3 = (LinearLayout) findViewById(R.id.layout_lehuolist3);
		
		if(mShopInfo.islehuo==0)
		{
			layout_lehuolist.setVisibility(View.GONE);
		}else{
			layout_lehuolist.setVisibility(View.VISIBLE);
			TextView_lehuo_intro = (RichTextView) findViewById(R.id.TextView_lehuo_intro);
			ImageView_lehuo_img = (ImageView) findViewById(R.id.ImageView_lehuo_img);
			TextView_lehuo = (RichTextView) findViewById(R.id.TextView_lehuo);
			TextView_lehuo_readall = (TextView) findViewById(R.id.TextView_lehuo_readall);
			
			TextView_lehuo.setLetterSpacing(mypx2);
			TextView_lehuo_intro.setLetterSpacing(mypx2);
			
			TextView_lehuo.setText(mShopInfo.lehuotitle);
			TextView_lehuo.setOnClickListener(oclick);
			ImageView_lehuo_img.setOnClickListener(oclick);
			TextView_lehuo_intro.setOnClickListener(oclick);
			TextView_lehuo_readall.setOnClickListener(oclick);
			
			TextView_lehuo_readall.setText(UITools.getLHTitle("点击阅读全文"));
			
			// Only the intro is normalized; the title is set as it arrives.
			if(mShopInfo.lehuointro==null || "null".equalsIgnoreCase(mShopInfo.lehuointro))
			{
				mShopInfo.lehuointro = "";
			}
			TextView_lehuo_intro.setText(mShopInfo.lehuointro);
			
			ImageViewBaseParser ivbp2 = new ImageViewBaseParser(ImageView_lehuo_img);
			// Each slot loads from its own logosmallN path under a distinct tag, "smallpic",
			// "smallpic2" or "smallpic3".
			NetLoader.getDefault(this).loadUrl(Def.mBaseUrl+mShopInfo.logosmall, null, 
					null, ivbp2, "smallpic", true);
		}
		
		if(mShopInfo.islehuo2==0)
		{
			layout_lehuolist2.setVisibility(View.GONE);
		}else{
			layout_lehuolist2.setVisibility(View.VISIBLE);
			TextView_lehuo_intro2 = (RichTextView) findViewById(R.id.TextView_lehuo_intro2);
			ImageView_lehuo_img2 = (ImageView) findViewById(R.id.ImageView_lehuo_img2);
			TextView_lehuo2 = (RichTextView) findViewById(R.id.TextView_lehuo2);
			TextView_lehuo_readall2 = (TextView) findViewById(R.id.TextView_lehuo_readall2);
			
			TextView_lehuo2.setLetterSpacing(mypx2);
			TextView_lehuo_intro2.setLetterSpacing(mypx2);
			
			TextView_lehuo2.setText(mShopInfo.lehuotitle2);
			TextView_lehuo2.setOnClickListener(oclick);
			ImageView_lehuo_img2.setOnClickListener(oclick);
			TextView_lehuo_intro2.setOnClickListener(oclick);
			TextView_lehuo_readall2.setOnClickListener(oclick);
			
			TextView_lehuo_readall2.setText(UITools.getLHTitle("点击阅读全文"));
			
			if(mShopInfo.lehuointro2==null || "null".equalsIgnoreCase(mShopInfo.lehuointro2))
			{
				mShopInfo.lehuointro2 = "";
			}
			TextView_lehuo_intro2.setText(mShopInfo.lehuointro2);
			
			ImageViewBaseParser ivbp2 = new ImageViewBaseParser(ImageView_lehuo_img2);
			NetLoader.getDefault(this).loadUrl(Def.mBaseUrl+mShopInfo.logosmall2, null, 
					null, ivbp2, "smallpic2", true);
		}
		if(mShopInfo.islehuo3==0)
		{
			layout_lehuolist3.setVisibility(View.GONE);
		}else{
			layout_lehuolist3.setVisibility(View.VISIBLE);
			TextView_lehuo_intro3 = (RichTextView) findViewById(R.id.TextView_lehuo_intro3);
			ImageView_lehuo_img3 = (ImageView) findViewById(R.id.ImageView_lehuo_img3);
			TextView_lehuo3 = (RichTextView) findViewById(R.id.TextView_lehuo3);
			TextView_lehuo_readall3 = (TextView) findViewById(R.id.TextView_lehuo_readall3);
			
			TextView_lehuo3.setLetterSpacing(mypx2);
			TextView_lehuo_intro3.setLetterSpacing(mypx2);
			
			TextView_lehuo3.setText(mShopInfo.lehuotitle3);
			TextView_lehuo3.setOnClickListener(oclick);
			ImageView_lehuo_img3.setOnClickListener(oclick);
			TextView_lehuo_intro3.setOnClickListener(oclick);
			TextView_lehuo_readall3.setOnClickListener(oclick);
			
			TextView_lehuo_readall3.setText(UITools.getLHTitle("点击阅读全文"));
			
			if(mShopInfo.lehuointro3==null || "null".equalsIgnoreCase(mShopInfo.lehuointro3))
			{
				mShopInfo.lehuointro3 = "";
			}
			TextView_lehuo_intro3.setText(mShopInfo.lehuointro3);
			
			ImageViewBaseParser ivbp2 = new ImageViewBaseParser(ImageView_lehuo_img3);
			NetLoader.getDefault(this).loadUrl(Def.mBaseUrl+mShopInfo.logosmall3, null, null, ivbp2,
					"smallpic3", true);
		}
	}

	/**
	 * Parses the whole response into a shop list, saves it to the database and signals mHandler.
	 * It does not check that the list holds the requested shop; mHandler finds out by reading the
	 * store again through initData.
	 */
	TextBaseParser mTextParser = new TextBaseParser(){
		public void parsetTextData(String url, String text, String tag,
				boolean isNetdata) {
			//获取数据
			Vector<ShopInfo> myShopList = DataProviderManager.getInstance(ShopIntroActivity.this).getShopList(text);
			//保存数据
			DataProviderManager.getInstance(ShopIntroActivity.this).saveShopInfoList2DB(myShopList);
			
			// The message value is not read by mHandler; any message triggers the reload.
			mHandler.sendEmptyMessage(0);
		}
	};
	
	/**
	 * Created as a field while the activity is constructed, so the handler is bound to that
	 * thread's looper and the view updates in handleMessage run there, not on the loader's
	 * callback thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			// Exceptions are swallowed so a bad or empty response cannot crash the activity. A shop
			// that the fetch did not store leaves the screen in its loading state, not fetched again.
			try {
				initData();
				// Returning here is what stops initLayout's null branch from starting another
				// request each time a fetch comes back without the shop.
				if(mShopInfo==null)
				{
					return;
				}
				initBar();
				initLayout();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Every branch is a separate if, not else-if; each clicked view matches one branch only. The
	 * branches other than the homepage button read mShopInfo without a null check, relying on
	 * initLayout and initLehuo attaching their listeners only after mShopInfo was set.
	 */
	View.OnClickListener oclick = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == button_shoppage && mShopInfo != null){
				
				Intent intent = new Intent();
				intent.setClass(mContext, WebViewActivity.class);
				intent.putExtra("_url", ""+mShopInfo.homepageurl);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
			
			if(v==TextView_telephone || v==imageView_telephone_icon)
			{
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call.
				Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+mShopInfo.phonenumber)); 
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
			
			if(v==TextView_address || v==imageView_address_icon)
			{
				Intent intent = new Intent();
				intent.setClass(mContext, DetailMapActivity.class);
				// Coordinates are passed as extras under these two keys for the map screen to
				// read.
				intent.putExtra("location_lon", mShopInfo.lon);
				intent.putExtra("location_lat", mShopInfo.lat);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
			
			// All three slots open the same article page, differing only in the lehuoid parameter
			// taken from their own slot.
			if(v==TextView_lehuo || v==ImageView_lehuo_img
					 || v==TextView_lehuo_intro || v==TextView_lehuo_readall)
			{
				Intent intent = new Intent();
				intent.setClass(mContext, WebViewActivity.class);
				intent.putExtra("_url", "http://api.metro-life.example/weekend/getmetrolehuoartcle.php?lehuoid="+mShopInfo.lehuoid);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}

			if(v==TextView_lehuo2 || v==ImageView_lehuo_img2
					 || v== TextView_lehuo_intro2 || v==TextView_lehuo_readall2)
			{
				Intent intent = new Intent();
				intent.setClass(mContext, WebViewActivity.class);
				intent.putExtra("_url", "http://api.metro-life.example/weekend/getmetrolehuoartcle.php?lehuoid="+mShopInfo.lehuoid2);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
			
			if(v==TextView_lehuo3 || v==ImageView_lehuo_img3
					 || v==TextView_lehuo_intro3 || v==TextView_lehuo_readall3)
			{
				Intent intent = new Intent();
				intent.setClass(mContext, WebViewActivity.class);
				intent.putExtra("_url", "http://api.metro-life.example/weekend/getmetrolehuoartcle.php?lehuoid="+mShopInfo.lehuoid3);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		}
	};
	
	View.OnClickListener barlistener = new View.OnClickListener(){
		public void onClick(View v) {
			// The tag is cast to String, so each bar button must carry a String tag.
			String viewtag = (String) v.getTag();
			
			if(viewtag.equals("titlebar_button_left")){

				exitPage();
			}
			
			if(viewtag.equals("titlebar_button_right")){
				
				// Sharing does nothing until the shop is loaded; the message embeds shopname and
				// address as stored.
				if(mShopInfo!=null)
				{
					ShareUtil.shareTextMessage(ShopIntroActivity.this, "分享内容", 
							"我在"+mShopInfo.shopname+",这家店不错,推荐给你.地址是"+
							mShopInfo.address+",#郑州地铁生活# http://www.metro-life.example/zhengzhoumetro/");
				}
			}
		}
	};
	
	/**
	 * The right-side animation reverses the left_in/left_out pair used when this screen opens
	 * others; it must follow finish to apply to the closing transition.
	 */
	public void exitPage(){
		
		this.finish();
		this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Requiring repeat count 0 keeps a held back key from firing exitPage repeatedly, and
		// returning true consumes the event so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0)
		{
			exitPage();
			return true;
		}
		return super.onKeyDown(keyCode, event);	
	
	}
	
}
