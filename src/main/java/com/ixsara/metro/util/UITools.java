package com.ixsara.metro.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;

public class UITools {

	public static final String TAG = "UITools";

	/**
	 * The lehuo title underlined like a link, so it reads as something to tap.
	 */
	public static CharSequence getLHTitle(String title) {
		SpannableString sp = new SpannableString(title);
		// The span covers the whole title. EXCLUSIVE_EXCLUSIVE means text inserted at either end
		// would not be underlined.
		sp.setSpan(new UnderlineSpan(), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sp;
	}
}
