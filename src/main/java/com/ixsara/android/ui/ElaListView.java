/*
 * Adds an elastic pull to a ListView at its first or last item: finger drags there shift the whole
 * view by two fifths of the finger's travel. Lifting the finger animates the shift back through a
 * Scroller that computeScroll steps on each redraw. onTouchEvent keeps the drag state in its
 * fields, and every event still goes to ListView so normal scrolling keeps working.
 */
package com.ixsara.android.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Scroller;

public class ElaListView extends ListView{
	private Scroller mScroller;
	private int mStartPointY = 0;
	private int mStartScollY = 0;
	private boolean mIsHotScoll = false;
	private int mfirstVisibleItem = 0;
	private int tempStartY = 0;
	
	public ElaListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroll(context);
		this.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mfirstVisibleItem = 0;
			}				
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// An idle list snaps any leftover offset back to 0.
				if(scrollState==SCROLL_STATE_IDLE&&mfirstVisibleItem==0) scrollTo(0,0);		
			}
		});
	}
	
	public void setMainActivity(Activity mainActivity){}
	
	private void initScroll(Context context) {
		// Decelerating interpolation makes the snap-back start fast and slow down near its target.
		DecelerateInterpolator di = new DecelerateInterpolator();
		mScroller = new Scroller(context, di);
	}
	
	@Override
	public void computeScroll() {
		// While the release animation runs, each draw applies the current Y and invalidates again,
		// so this repeats until the Scroller finishes.
		if (mScroller.computeScrollOffset()) {
			int index = mScroller.getCurrY();
			scrollTo(0, index);
			invalidate();
		}
	}
	
	
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		int action = paramMotionEvent.getAction();
	    switch (action) {
	      case MotionEvent.ACTION_DOWN:
	    	  break;
		  case MotionEvent.ACTION_UP:
		  	  if(this.getFirstVisiblePosition()==0||
		  	  			this.getLastVisiblePosition()==(this.getCount()-1)){
		  		  if(mIsHotScoll==true){
		  	    	  // Animates from the current offset back to the offset saved when the drag
		  	    	  // was armed; for example scrollY -40 with a saved 0 gives a delta of +40,
		  	    	  // ending at 0.
		  	    	  mScroller.startScroll(0, getScrollY(), 0, -(getScrollY()-mStartScollY));	  	    	
		  	    	  mStartPointY = 0;
		  	    	  mStartScollY = 0;
		  	    	  mIsHotScoll = false;
		  	    	  tempStartY = 0;
		  		  }
		  	  }else scrollTo(0,0);
		  	  break;
		  case MotionEvent.ACTION_MOVE:
			  int tempY = (int)paramMotionEvent.getY();
			  if(this.getFirstVisiblePosition()!=0&&
						this.getLastVisiblePosition()!=(this.getCount()-1)) break;
	    	  if(mIsHotScoll&&(getScrollY()<=0||(this.getLastVisiblePosition()==(this.getCount()-1)))
	    			  &&(Math.abs(tempStartY-tempY)<300))
	    		  scrollBy(0, -((tempY - mStartPointY)*2/5));
	    	  mStartPointY = tempY;	    	  
	    	  // The first move of a drag only records the start point and the current offset, so
	    	  // the view does not shift until the next move.
	    	  if(!mIsHotScoll){
	    		  mStartPointY = (int) paramMotionEvent.getY();
	    		  tempStartY = mStartPointY;
	    		  mStartScollY = getScrollY();
	    		  mIsHotScoll = true;
	    	  }
		  	  break;
	    }
	    return super.onTouchEvent(paramMotionEvent);
	}
	
}
