package com.ixsara.util;

import android.content.Context;

/**
 * Screen unit conversion.
 */
public class UIUtil {

	public static int dip2px(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}
}
