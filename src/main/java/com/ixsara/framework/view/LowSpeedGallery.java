package com.ixsara.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery whose fling runs at a fraction of the finger's speed, so an advert strip moves about
 * one item per fling instead of spinning past several.
 */
public class LowSpeedGallery extends Gallery {
	public static final String TAG = "LowSpeedGallery";
	private static final float FLING_RATIO = 0.25f;
	
	public LowSpeedGallery(Context context) {
		super(context);
	}
	
	public LowSpeedGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Both axes are scaled. Example: a 4000 px/s fling is handed to Gallery as 1000 px/s.
		return super.onFling(e1, e2, velocityX * FLING_RATIO, velocityY * FLING_RATIO);
	}
}
