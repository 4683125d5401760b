package com.ixsara.metro;

import android.os.Looper;

import com.ixsara.metro.datamanager.Def;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import metrostub.MetroStubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the stand-in server, the reset of static state that outlives one test's
 * application, and waiting for background work.
 */
public final class TestSupport {

	/**
	 * Started once per JVM and reused by every test that calls useServer.
	 */
	private static MetroStubServer server = null;

	private static final String[] SINGLETONS = {
			"com.ixsara.metro.datamanager.ConfigDataService",
			"com.ixsara.metro.datamanager.DataProviderManager",
			"com.ixsara.metro.datamanager.ShopDataService",
			"com.ixsara.metro.datamanager.PushDataService",
			"com.ixsara.metro.datamanager.StationImportManager",
			"com.ixsara.util.db.IProviderManager",
			"com.ixsara.util.cache.CachedUrlManager",
			"com.ixsara.util.loader.NetLoader" };

	/** Clears the singletons (they hold the previous test's application) and the location. */
	public static void reset() throws Exception {
		for (String name : SINGLETONS) {
			// Every listed class needs a static field named exactly "instance". Otherwise
			// NoSuchFieldException fails the reset.
			Field f = Class.forName(name).getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		// These statics also outlive a test's application.
		Def.mLocData = null;
		Def.bitmap_metro = null;
	}

	/** Resets, starts the stand-in server once on a free port and points the app at it. */
	public static void useServer() throws Exception {
		reset();
		if (server == null) {
			// Port 0 lets the system pick a free port. The data folder is resolved against the
			// working directory.
			server = MetroStubServer.start(0, new File("stubs/server/data"));
		}
		// The trailing "/" lets callers append paths such as "images/ad1.png" directly.
		Def.setBaseUrl("http://127.0.0.1:" + server.getPort() + "/");
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// 200 rounds of 50 ms make the 10 s limit.
		for (int waited = 0; waited < 10000; waited += 50) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		// One last check after time runs out, so a condition that turns true at the very end still
		// passes.
		assertTrue("timed out waiting", condition.call());
	}
}
