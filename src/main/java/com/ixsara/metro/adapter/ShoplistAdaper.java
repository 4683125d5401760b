/*
 * Adapts a vector of shops into list rows that show name, short intro, a tag image chosen by
 * shopfavo, and a logo. Row views are cached in a map keyed by position modulo 20. A row is
 * rebound only when its tag does not already hold the shop at that position. The logo comes from a
 * cached file when CachedUrlManager knows the URL, and otherwise it is fetched through NetLoader.
 */
package com.ixsara.metro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsara.framework.view.OptionsImageViewBaseParser;
import com.ixsara.metro.datamanager.Def;
import com.ixsara.metro.datamodel.ShopInfo;
import com.ixsara.util.cache.CacheInfo;
import com.ixsara.util.cache.CachedUrlManager;
import com.ixsara.util.loader.NetLoader;
import com.ixsara.zhengzhoumetro.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Vector;

public class ShoplistAdaper extends BaseAdapter{
	private Context mContext = null;
	Vector<ShopInfo> veclist = null;
	/**
	 * The key is the position modulo 20 written as a string, so at most 20 row views exist.
	 */
	public HashMap<String,View> itemlistViews = new HashMap<String, View>();
	private LayoutInflater layoutInflater;	
	public ShoplistAdaper(Context context, Vector<ShopInfo> mveclist) {
		mContext = context;
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		veclist = mveclist;
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	public int getCount() {
		return veclist.size();
	}
	 public Object getItem(int position) {
		return veclist.elementAt(position);
	 }
	
	public long getItemId(int position) {
		 return position;
	}
	
	public View getView(int position, View convertView, ViewGroup arg2) {
		// Positions 3 and 23 both map to key "3" and share one view, which is then rebound to
		// whichever shop asked last.
		int cachepos = position%20;
		View itemView = itemlistViews.get(""+cachepos);
		if(itemView == null){
			itemView = layoutInflater.inflate(R.layout.list_zhoubianchild,null);
			itemlistViews.put(""+cachepos, itemView);
		}
		// The tag holds the last bound shop; the same shop returns the view untouched, and a changed
		// one is bound again.
		if(itemView.getTag()!=veclist.elementAt(position)){
			itemView.setTag(veclist.elementAt(position));
		}else{
			return itemView;
		}
		
		ImageView list_itemimage =(ImageView)itemView.findViewById(R.id.list_itemimage);
		TextView		list_item_title =(TextView)itemView.findViewById(R.id.list_item_title);
		TextView      list_item_intro =(TextView)itemView.findViewById(R.id.list_item_intro);
		ImageView list_item_tag =(ImageView)itemView.findViewById(R.id.list_item_tag);
		
		ShopInfo sinfo = veclist.elementAt(position);
		list_item_title.setText(sinfo.shopname);
		list_item_intro.setText(sinfo.shopshortintro);
		// Values 0 to 3 set the tag. Any other value leaves the visibility and image from the last
		// shop bound to this view.
		if(sinfo.shopfavo==0){
			list_item_tag.setVisibility(View.INVISIBLE);
		}else if(sinfo.shopfavo==1){
			list_item_tag.setVisibility(View.VISIBLE);
			list_item_tag.setImageResource(R.drawable.zhoubian_sptag1);
		}else if(sinfo.shopfavo==2){
			list_item_tag.setVisibility(View.VISIBLE);
			list_item_tag.setImageResource(R.drawable.zhoubian_sptag3);
		}else if(sinfo.shopfavo==3){
			list_item_tag.setVisibility(View.VISIBLE);
			list_item_tag.setImageResource(R.drawable.zhoubian_sptag2);
		}
		// An empty logo or the literal text "null" counts as no logo and clears the image.
		if (sinfo.logobig != null && sinfo.logobig.length() > 0 &&!sinfo.logobig.equalsIgnoreCase("null")) {
			// The old tag and bitmap are cleared first, so the view never shows the previous
			// shop's logo while a new one loads.
			list_itemimage.setTag(null);
			list_itemimage.setImageBitmap(null);
			try {
				// The cache is looked up with the full URL, Def.mBaseUrl plus logobig. The network
				// load uses the same string.
				CacheInfo ci = CachedUrlManager.getDefault(mContext)
					.findUrl(Def.mBaseUrl+sinfo.logobig);
				if (ci != null) {
					Bitmap mybit = getResizeImage(ci.mFileName);
					list_itemimage.setImageBitmap(mybit);
				} else {					
					OptionsImageViewBaseParser ivbp = new OptionsImageViewBaseParser(list_itemimage);
					NetLoader.getDefault(mContext)
						.loadUrl(Def.mBaseUrl+sinfo.logobig, null, null, ivbp, "iconpic", true);
				}
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		else
		{
			list_itemimage.setImageBitmap(null);
		}
		return itemView;
	 }
	 /**
	  * Decodes the whole file at full size in RGB_565 with purgeable, input-shareable options. It
	  * returns null when the file cannot be opened or decoded.
	  */
	 public Bitmap getResizeImage(String filename) {
			Bitmap resizebitmap = null;
			try {
				File file = new File(filename);
				InputStream is = new FileInputStream(file);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inPurgeable = true;
				options.inInputShareable = true;
				options.inJustDecodeBounds = false;
				resizebitmap = BitmapFactory.decodeStream(is, null, options);
				is.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return resizebitmap;
		}
}
