/*
 * Shows the guide pictures as pages of a ViewFlipper. Each tap moves one page on, and a tap on the
 * last page starts MainMetroActivity, closes the guide and plays a left slide transition.
 */
package com.ixsara.metro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.ixsara.zhengzhoumetro.R;

/**
 * First-run guide: one page per guide picture, a tap goes to the next page and the last page
 * opens the main screen.
 */
public class GuideActivity extends Activity {

	public static final String TAG = "GuideActivity";
	/**
	 * One page is inflated for each entry, so adding a drawable here adds a page.
	 */
	int[] mGuideImages = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4 };
	ViewFlipper mFlipper = null;

	View.OnClickListener pagelistener = new View.OnClickListener() {
		public void onClick(View v) {
			// With only the four added pages, taps on child indexes 0 to 2 advance, and a tap on
			// index 3 leaves the guide.
			if (mFlipper.getDisplayedChild() < mFlipper.getChildCount() - 1) {
				mFlipper.showNext();
			} else {
				Intent intent = new Intent();
				intent.setClass(GuideActivity.this, MainMetroActivity.class);
				startActivity(intent);
				finish();
				// Called right after startActivity and finish so the slide animation applies to
				// this switch.
				GuideActivity.this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.acti_guide);
		mFlipper = (ViewFlipper) findViewById(R.id.guideswitchlayout);
		for (int i = 0; i < mGuideImages.length; i++) {
			// The flipper is passed as parent without attaching, so the page keeps the layout
			// params from its xml; addView attaches it below.
			View page = LayoutInflater.from(this).inflate(R.layout.item_guide, mFlipper, false);
			ImageView iv = (ImageView) page.findViewById(R.id.guideitem_imageview);
			iv.setImageResource(mGuideImages[i]);
			// The listener is on the whole page, so a tap anywhere on it counts.
			page.setOnClickListener(pagelistener);
			mFlipper.addView(page);
		}
	}
}
