/*
 * Shows the metro map as an ImageView whose image matrix is built only from mScale, mStartX and
 * mStartY, and maps station coordinates to screen points with the same transform. On its first
 * draw it reads the map asset's size and centres the map. After that, zoom and move calls change
 * the three values and set isMove, so each following draw rebuilds the matrix. The same transform
 * places the start and end markers, finds the station under a tap, and positions the station popup
 * above a station.
 */
package com.ixsara.metro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsara.metro.datamanager.Def;
import com.ixsara.metro.datamodel.StationInfo;
import com.ixsara.util.UIUtil;
import com.ixsara.zhengzhoumetro.R;

import java.io.InputStream;

public class BigMapImageView extends ImageView{
	public static final String TAG="BigMapImageView";
	/**
	 * Zero means the map is not set up yet. The first onDraw sets it to 1 and reads the map size,
	 * so the first-draw branch runs only once.
	 */
	public float defaultDipScale=0;//默认缩放大小
	/**
	 * Map-to-screen transform: a station at map point (x, y) is drawn at (mStartX +
	 * x*mScale*defaultDipScale, mStartY + y*mScale*defaultDipScale).
	 */
	public float mStartX=0;
	public float mStartY=0;
	public float mScale=1;
	
	/**
	 * Marker bitmaps are decoded the first time onDraw needs them and then kept.
	 */
	Bitmap acher_start=null;
	Bitmap acher_end=null;
	
	Paint mPaint=new Paint();
	
	public StationInfo mStationStart=null;
	public StationInfo mStationEnd=null;
	public int outBitmapWidth=0;
	public int outBitmapHeight=0;
	/**
	 * Once set, every later onDraw reapplies the matrix from the current scale and offsets.
	 */
	boolean isMove=false;
	/**
	 * Minimum half-size, in pixels, of the square tap area around a station.
	 */
	private int colsize=40;
	Paint mTestPaint=new Paint();
	
	PopupWindow mPopupWindow=null;
	TextView textView_popname=null;
	Button button__popright=null;
	Button button_popleft=null;
	ImageButton imageButton__poplocal=null;
	ImageButton imageButton__popstation=null;
	
	ImageView imageView_lineicon=null;
	
	
	public BigMapImageView(Context context) {
		super(context);
		
	}
	public BigMapImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public BigMapImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	protected void onDraw(Canvas canvas)
	{
		if(defaultDipScale==0)
		{
			defaultDipScale=1;
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes only the image header, so the size is known without loading the whole
				// map into memory.
				options.inJustDecodeBounds = true;
				String assetPath="metro_all.png";
				if(Def.mDIVICETYPE==0)
					assetPath="metro_all2.png";
				InputStream is=getContext().getAssets().open(assetPath);
				BitmapFactory.decodeStream(is, null, options);
				is.close();
				outBitmapWidth=options.outWidth;
				outBitmapHeight=options.outHeight;
				
				// Integer division centres the map in the canvas. Example: a 2000-pixel-wide map
				// on an 800-pixel canvas gives (-2000+800)/2 = -600.
				mStartX=(-options.outWidth+canvas.getWidth())/2;
				mStartY=(-options.outHeight+canvas.getHeight())/2;
					
				Log.v(TAG,"BigMapImageView_Size="+outBitmapWidth+","+outBitmapHeight);
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
			setImageMatirxPostion();
		}
		if(isMove)
		{
			setImageMatirxPostion();
		}
		// The map is drawn first so that the markers drawn after it appear on top.
		super.onDraw(canvas);
	
		if(acher_start==null)
		{
			acher_start=BitmapFactory.decodeResource(getResources(),R.drawable.icon_stationstart);
		}
		if(acher_end==null)
		{
			acher_end=BitmapFactory.decodeResource(getResources(),R.drawable.icon_stationend);
		}
		if(mStationStart!=null)
		{
			// Puts the marker's bottom-centre on the station point: half the icon width to the
			// left, and the full icon height above it.
			float drawleft=mStartX+mStationStart.mX*mScale*defaultDipScale-acher_start.getWidth()/2;
			float drawtop=mStartY+mStationStart.mY*mScale*defaultDipScale-acher_start.getHeight();
			
			canvas.drawBitmap(acher_start, drawleft,drawtop, mPaint);
		}
		if(mStationEnd!=null)
		{
			float drawleft=mStartX+mStationEnd.mX*mScale*defaultDipScale-acher_end.getWidth()/2;
			float drawtop=mStartY+mStationEnd.mY*mScale*defaultDipScale-acher_end.getHeight();
			
			canvas.drawBitmap(acher_end, drawleft,drawtop, mPaint);
		}
	}
	
	public void move2Postion(StationInfo sif)
	{
		// Centres the station in the view and resets the zoom. The new matrix takes effect on the
		// next onDraw, because isMove is set.
		mStartX=-sif.mX+getWidth()/2;
		mStartY=-sif.mY+getHeight()/2;
		mScale=1;
		isMove=true;
	}
	
	public void setImageMatirxPostion()
	{
		Matrix matirx=new Matrix();
		// Starting from the current matrix keeps the skew and perspective entries. Only scale
		// (indices 0 and 4) and translation (indices 2 and 5) are replaced.
		matirx.set(getImageMatrix());
		float[] values=new float[9];
		matirx.getValues(values);
		values[0]=mScale;
		values[2]=mStartX;
		values[5]=mStartY;
		values[4]=mScale;
			
		Log.v("setImageMatirxPostion","======");
		for(int i=0;i<values.length;i++)
		{
			Log.v("setImageMatirxPostion",""+i+"="+values[i]);
		}
		matirx.setValues(values);
		setImageMatrix(matirx);
	}
	
	public void setBigmapBiger()
	{
		setBitmapScale(1.2f);
	}
	public void setBigmapSmaller()
	{
		setBitmapScale(0.8f);
	}
	
	private void setBitmapScale(float size)
	{
		// The view center in screen coordinates. Example: width 800 gives centerX = 400.
		float centerX=getWidth()/2;
		float centerY=getHeight()/2;
		
		
		float[] mfloats=new float[9];
		mfloats[0]=mScale;
		mfloats[2]=mStartX;
		mfloats[5]=mStartY;
		mfloats[4]=mScale;
		// Without the perspective 1, postScale drops its pivot and zooms about the top-left corner.
		mfloats[8]=1;
		
		Matrix mar=new Matrix();
		mar.setValues(mfloats);
		// postScale keeps its pivot, the view center, fixed on screen. The result is read back as
		// the new scale and offset.
		mar.postScale(size, size, centerX, centerY);
		mar.getValues(mfloats);
		
		// Example: scale 1, mStartX -600, zoom 1.2, centreX 400 gives 1.2*(-600-400)+400 = -800,
		// and the new scale is 1.2.
		mScale=mfloats[0];
		mStartX=mfloats[2];
		mStartY=mfloats[5];		
		isMove=true;
		invalidate();
	}
	
	public StationInfo getSatationByPos(float posX,float posY)
	{
		// The tap square grows with zoom but never shrinks below colsize. With colsize 40, scale
		// 0.8 gives 32, clamped to 40; scale 1.5 gives 60.
		int mClickWidthHalf=(int)(colsize*mScale);
		int mClickHeightHalf=(int)(colsize*mScale);
		if(mClickWidthHalf<colsize)
			mClickWidthHalf=colsize;
		if(mClickHeightHalf<colsize)
			mClickHeightHalf=colsize;
		StationInfo itemsif;
		
		Log.v("getSatationByPos","posX="+posX+","+posY+"="+defaultDipScale);
		
		float mmapPosX=(posX-mStartX)/(mScale*defaultDipScale);
		float mmapPosY=(posY-mStartY)/(mScale*defaultDipScale);
		
		Log.v("MapImagePos","mmapPosX="+(int)mmapPosX+",mmapPosY="+(int)mmapPosY);
		
		// Checks stations in list order and returns the first whose square strictly contains the
		// point, or null if none does. When squares overlap, the earlier station wins.
		for(int i=0;i<Def.mStationList.size();i++)
		{
			itemsif=Def.mStationList.elementAt(i);
			float stationposX=mStartX+itemsif.mX*mScale*defaultDipScale;
			float stationposY=mStartY+itemsif.mY*mScale*defaultDipScale;
			if(posX>(stationposX-mClickHeightHalf)&&posX<(stationposX+mClickHeightHalf))
			if(posY>(stationposY-mClickHeightHalf)&&posY<(stationposY+mClickHeightHalf))
			{
				return itemsif;
			}
		}
		return null;
	}
	
	
	/**
	 * Draws the same tap squares that getSatationByPos tests, in translucent black, so the hit
	 * areas can be seen on the canvas.
	 */
	public void drawClickRect(Canvas canvas)
	{
		int mClickWidthHalf=(int)(colsize*mScale);
		int mClickHeightHalf=(int)(colsize*mScale);
		if(mClickWidthHalf<colsize)
			mClickWidthHalf=colsize;
		if(mClickHeightHalf<colsize)
			mClickHeightHalf=colsize;
		StationInfo itemsif;
		Rect mrect=new Rect();
		for(int i=0;i<Def.mStationList.size();i++)
		{
			itemsif=Def.mStationList.elementAt(i);
			float stationposX=mStartX+itemsif.mX*mScale*defaultDipScale;
			float stationposY=mStartY+itemsif.mY*mScale*defaultDipScale;
			
			mTestPaint.setColor(0xAA000000);
			
			mrect.set((int)stationposX-mClickWidthHalf, (int)stationposY-mClickHeightHalf, (int)stationposX+mClickWidthHalf, (int)stationposY+mClickHeightHalf);
			
			canvas.drawRect(mrect, mTestPaint);
		}
	}
	
	public void showPopupWindow(StationInfo sinfo,View.OnClickListener ocl)
	{
		mPopupWindow=makePopupWindow(getContext(),sinfo,ocl);
		
		int[] xy=new int[2];
		
		// These are the fixed sizes set in makePopupWindow (194 by 108 dip, converted to pixels).
		float popupwidth=mPopupWindow.getWidth();
		float popupHeight=mPopupWindow.getHeight();
		
		getLocationOnScreen(xy);
		
		
		Log.v(TAG,"x="+xy[0]+","+xy[1]);
		
		float stationposX=mStartX+sinfo.mX*mScale*defaultDipScale;
		float stationposY=mStartY+sinfo.mY*mScale*defaultDipScale;
		// Adds the view's position on screen, because showAtLocation takes screen coordinates. The
		// popup's bottom-centre then sits on the station point.
		int posX=(int)(xy[0]+stationposX-popupwidth/2);
		int posY=(int)(xy[1]+stationposY-popupHeight);
		
		// When the popup would cross the left or right edge of the view, its content switches to
		// another background drawable. The position itself is not changed.
		if(posX<0||(posX+popupwidth)>getWidth())
		{
			mPopupWindow.getContentView().setBackgroundResource(R.drawable.pop_back_out);
		
		}
		mPopupWindow.showAtLocation(this, Gravity.LEFT | Gravity.TOP,posX ,posY);
	}
	public void dismissPopupWindow()
	{
		if(mPopupWindow!=null)
		{
			mPopupWindow.dismiss();
			// Clearing the field makes repeated dismiss calls do nothing.
			mPopupWindow=null;
		}
	}
	
	
	public PopupWindow makePopupWindow(Context cx,StationInfo sinfo,View.OnClickListener ocl) {
		PopupWindow window = new PopupWindow(cx);
		
		View contentView = LayoutInflater.from(cx).inflate(
				R.layout.popupstation, null);
		
		textView_popname=(TextView)contentView.findViewById(R.id.textView_popname);
		button_popleft=(Button)contentView.findViewById(R.id.button_popleft);
		button__popright=(Button)contentView.findViewById(R.id.button__popright);
		
		imageButton__poplocal=(ImageButton)contentView.findViewById(R.id.imageButton__poplocal);
		imageButton__popstation=(ImageButton)contentView.findViewById(R.id.imageButton__popstation);
		
		imageView_lineicon=(ImageView)contentView.findViewById(R.id.imageView_lineicon);
		
		// The tags let one shared listener tell the four buttons apart.
		button_popleft.setTag("popleft");
		button__popright.setTag("popright");
		imageButton__poplocal.setTag("poplocal");
		imageButton__popstation.setTag("popstation");
		
		button_popleft.setOnClickListener(ocl);
		button__popright.setOnClickListener(ocl);
		imageButton__poplocal.setOnClickListener(ocl);
		imageButton__popstation.setOnClickListener(ocl);
		
		// With a null station, the name and line icon keep their layout defaults.
		if(sinfo!=null)
		{
			textView_popname.setText(sinfo.mName);
			// line icons are consecutive drawable ids starting with line 1
			imageView_lineicon.setImageResource(R.drawable.lineicon_1+(sinfo.mLines[0]-1));
		}
		
		window.setContentView(contentView);
		
		window.setBackgroundDrawable(getResources().getDrawable(R.drawable.space));// 这样设置 才能点击PopupWindow
																			// 以外 让PopupWindow
																			// dismiss
		
		int pxwdith=UIUtil.dip2px(getContext(), 194);
		int pxheight=UIUtil.dip2px(getContext(), 108);
		
		// Sizes are given in dip and converted to pixels, so the popup has the same physical size
		// on every screen density.
		window.setWidth(pxwdith);
		window.setHeight(pxheight);
		window.setFocusable(true);
		window.setTouchable(true); // 设置PopupWindow可触摸
		window.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
		
		return window;
	}
	
	
}
