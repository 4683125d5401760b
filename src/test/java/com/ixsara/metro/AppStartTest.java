package com.ixsara.metro;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.ixsara.metro.datamanager.ConfigDataService;
import com.ixsara.metro.datamanager.Def;
import com.ixsara.metro.datamodel.ConfigInfo;
import com.ixsara.metro.service.PushNotiService;
import com.ixsara.zhengzhoumetro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.useServer();
		app = RuntimeEnvironment.getApplication();
	}

	/** Waits for the activity to start the next one and returns its class name. */
	private String next(final Activity activity) throws Exception {
		final Intent[] started = new Intent[1];
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0].getComponent().getClassName();
	}

	@Test
	public void slashGoesToGuideFirstThenMainAndSavesConfig() throws Exception {
		Activity slash = Robolectric.buildActivity(SlashActivity.class).setup().get();
		assertEquals(GuideActivity.class.getName(), next(slash));
		assertTrue(slash.isFinishing());
		assertEquals(PushNotiService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		final ConfigDataService configs = ConfigDataService.getInstance(app);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return configs.loadConfig("shopad5") != null;
			}
		});
		ConfigInfo cast1 = configs.loadConfig("cast1");
		assertEquals("1号线冬季运营时间调整", cast1._value);
		assertEquals("20261201", cast1._path);
		assertTrue(cast1._value2.startsWith("12月1日起,1号线首班车06:30发车"));
		ConfigInfo update = configs.loadConfig("update");
		assertEquals(Def.mBaseUrl + "update/zhengzhoumetro.apk", update._path);
		assertEquals("2", update._value2);
		assertEquals("images/ad1.png", configs.loadConfig("shopad1")._value3);
		assertNull(configs.loadConfig("cast7"));

		slash = Robolectric.buildActivity(SlashActivity.class).setup().get();
		assertEquals(MainMetroActivity.class.getName(), next(slash));
		assertEquals(2, Def.getAppRuntimes(app));
	}

	@Test
	public void guidePagesEndInMain() throws Exception {
		Activity guide = Robolectric.buildActivity(GuideActivity.class,
				new Intent(app, GuideActivity.class)).setup().get();
		ViewFlipper flipper = (ViewFlipper) guide.findViewById(R.id.guideswitchlayout);
		int[] pages = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4 };
		assertEquals(pages.length, flipper.getChildCount());
		for (int i = 0; i < pages.length; i++) {
			assertEquals(i, flipper.getDisplayedChild());
			ImageView iv = (ImageView) flipper.getCurrentView().findViewById(R.id.guideitem_imageview);
			assertEquals(pages[i], shadowOf(iv.getDrawable()).getCreatedFromResId());
			assertNull(shadowOf(guide).getNextStartedActivity());
			flipper.getCurrentView().performClick();
		}
		assertEquals(MainMetroActivity.class.getName(), next(guide));
		assertTrue(guide.isFinishing());
		assertEquals(pages.length - 1, flipper.getDisplayedChild());
	}
}
