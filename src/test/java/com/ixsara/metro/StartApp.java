package com.ixsara.metro;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's runner: Robolectric is the host. It launches SlashActivity as the launcher
 * would (-Dlaunches=N launches it N times, the first being the first run), lets the splash run,
 * starts each activity the app starts, and prints the screen reached. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() throws Exception {
		// An unset or non-numeric launches property gives 1.
		int launches = Integer.getInteger("launches", 1);
		Activity screen = null;
		for (int i = 0; i < launches; i++) {
			// Every launch runs in the same application and follows its own chain of starts. State
			// and preferences left by earlier launches carry into later ones, and only the last
			// screen is printed.
			screen = follow(Robolectric.buildActivity(SlashActivity.class).setup().get());
		}
		System.out.println("Screen reached: " + screen.getClass().getSimpleName());
		printTexts(screen.getWindow().getDecorView(), "  ");
	}

	/** Runs the main looper until the activity starts another, then starts that one in turn. */
	private Activity follow(Activity activity) throws Exception {
		while (true) {
			Intent next = null;
			// Up to 80 rounds of 100 ms, about 8 s of wall time, before the activity counts as the
			// final screen. Idling runs the posted tasks, and sleeping lets background threads
			// post more.
			for (int waited = 0; next == null && waited < 8000; waited += 100) {
				shadowOf(Looper.getMainLooper()).idle();
				next = shadowOf(activity).getNextStartedActivity();
				if (next == null) {
					// A start that is found ends the wait at once, with no further sleep.
					Thread.sleep(100);
				}
			}
			if (next == null) {
				return activity;
			}
			System.out.println(activity.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
			// asSubclass throws ClassCastException if the started component is not an Activity.
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			// The intent is passed on so the next activity sees the extras it was started with.
			activity = Robolectric.buildActivity(cls, next).setup().get();
		}
	}

	private void printTexts(View v, String indent) {
		// A view that is not visible hides its whole subtree, children included.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only positive ids have a resource name. getResourceEntryName throws for NO_ID (-1).
		String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + v.getClass().getSimpleName() + " " + id + ": " + ((TextView) v).getText());
		} else if (id.length() > 0 && !(v instanceof ViewGroup)) {
			System.out.println(indent + v.getClass().getSimpleName() + " " + id);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				// The indent is passed on unchanged, so the printout is flat.
				printTexts(((ViewGroup) v).getChildAt(i), indent);
			}
		}
	}
}
