package com.ixsara.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose letter spacing can be given in pixels.
 */
public class RichTextView extends TextView {
	public static final String TAG = "RichTextView";
	
	public RichTextView(Context context) {
		super(context);
	}
	
	public RichTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Converts px to the em units TextView uses, at the current text size; a later text size
	 * change keeps the em value, not the pixels.
	 */
	public void setLetterSpacing(int px) {
		// Example: 4 px at a 16 px text size gives 0.25 em.
		setLetterSpacing(px / getTextSize());
	}
}
