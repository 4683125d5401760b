package com.ixsara.util.social;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares text through the system chooser.
 */
public class ShareUtil {

	public static void shareTextMessage(Activity activity, String title, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, title));
	}
}
