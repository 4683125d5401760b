/*
 * Tests push messages end to end against a stub server. PushNotiService polls for messages, stores
 * them through PushDataService and posts a notification for each new one. PushMessageActivity
 * lists the stored messages and opens each row by the kind of link it holds. The first test runs
 * its own server on a temporary copy of the message file. It moves the main looper forward by
 * CHECK_INTERVAL to trigger each polling round and appends a message between rounds, so it can
 * check that only new messages are notified.
 */
package com.ixsara.metro;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsara.metro.datamanager.Def;
import com.ixsara.metro.datamanager.PushDataService;
import com.ixsara.metro.datamodel.PushMessageInfo;
import com.ixsara.metro.service.PushNotiService;
import com.ixsara.zhengzhoumetro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import java.util.List;
import java.util.Vector;

import metrostub.MetroStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Before
	public void setUp() throws Exception {
		// Each test starts from the shared server setup. The first test then points Def at its own
		// server instead.
		TestSupport.useServer();
	}

	private void startService() {
		// The service is created and then sent one start command, with flags 0 and start id 1.
		Robolectric.buildService(PushNotiService.class).create().startCommand(0, 1);
	}

	@Test
	public void serviceStoresAndNotifiesNewMessagesOnceWhileRunning() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		// A temporary copy is used, so appending a message below leaves the shared stub file
		// unchanged.
		File data = Files.createTempDirectory("push").toFile();
		Path messages = new File(data, "pushmessages.xml").toPath();
		Files.copy(Paths.get("stubs/server/data/pushmessages.xml"), messages);
		MetroStubServer server = MetroStubServer.start(0, data);
		try {
			Def.setBaseUrl("http://127.0.0.1:" + server.getPort() + "/");
			// the first round gets a 404 and brings nothing; the next round, an interval later, brings the list
			String url = Def.mUrlGetPushMessage;
			Def.mUrlGetPushMessage = Def.mBaseUrl + "nothing";
			startService();
			// The URL is restored right after the start, so only the round run during startup sees
			// the bad path.
			Def.mUrlGetPushMessage = url;
			ShadowLooper looper = shadowOf(Looper.getMainLooper());
			// Moving the looper clock forward by one interval runs the next delayed polling round.
			looper.idleFor(Duration.ofMillis(PushNotiService.CHECK_INTERVAL));
			TestSupport.waitFor(() -> shadowOf(nm).getAllNotifications().size() > 0);
			Vector<PushMessageInfo> stored = PushDataService.getInstance(app).loadPushMessageInfoItemList();
			assertEquals(3, stored.size());
			// Messages are stored newest first, by id 3, 2, then 1.
			String[] ids = { "3", "2", "1" };
			for (int i = 0; i < ids.length; i++) {
				assertEquals(ids[i], stored.get(i)._id);
			}
			List<Notification> posted = shadowOf(nm).getAllNotifications();
			assertEquals(3, posted.size());
			for (Notification n : posted) {
				// Each notification's content intent opens PushMessageActivity.
				Intent open = shadowOf(n.contentIntent).getSavedIntent();
				assertEquals(PushMessageActivity.class.getName(), open.getComponent().getClassName());
			}

			// Clearing the posted notifications makes the next count cover only the second round.
			nm.cancelAll();
			// The new element with id 5 replaces the closing tag, and the closing tag is added
			// back after it.
			String more = "<message id=\"5\" title=\"5号消息\" shortdesc=\"s\" desc=\"d\" link=\"metroshop://101\" daytime=\"2026-12-01 08:00\" startdate=\"20260101\" enddate=\"20991231\"/>\n</pushmessagelist>";
			Files.write(messages, new String(Files.readAllBytes(messages), StandardCharsets.UTF_8)
					.replace("</pushmessagelist>", more).getBytes(StandardCharsets.UTF_8));
			looper.idleFor(Duration.ofMillis(PushNotiService.CHECK_INTERVAL));
			TestSupport.waitFor(() -> shadowOf(nm).getAllNotifications().size() > 0);
			posted = shadowOf(nm).getAllNotifications();
			// Ids 1 to 3 are already stored and are not notified again, while the store grows from
			// 3 to 4.
			assertEquals("only the new message", 1, posted.size());
			assertEquals("5号消息", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			assertEquals(4, PushDataService.getInstance(app).loadPushMessageInfoItemList().size());
		} finally {
			server.stop();
		}
	}

	@Test
	public void messagesScreenListsAndOpensEachKindOfLink() throws Exception {
		startService();
		// The service must store all three messages before the screen is built, because the list
		// reads them from the store.
		TestSupport.waitFor(() -> PushDataService.getInstance(RuntimeEnvironment.getApplication()).loadPushMessageInfoItemList().size() == 3);
		PushMessageActivity act = Robolectric.buildActivity(PushMessageActivity.class).setup().get();
		ListView list = act.findViewById(R.id.zhoubian_listview);
		// getChildCount counts rows that have been laid out, and setup() has already run layout.
		assertEquals(3, list.getChildCount());
		assertEquals("紫荆山健身会所开业", ((TextView) list.getChildAt(0).findViewById(R.id.list_item_title)).getText().toString());
		assertEquals("欢迎使用郑州地铁", ((TextView) list.getChildAt(2).findViewById(R.id.list_item_title)).getText().toString());

		// Row 0 holds a shop link and opens shop 114. Row 1 opens a web page built from its id.
		// Row 2 opens a page under the base URL.
		shadowOf(list).performItemClick(0);
		Intent shop = shadowOf(act).getNextStartedActivity();
		assertEquals(ShopIntroActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("114", shop.getStringExtra("shopid"));
		shadowOf(list).performItemClick(1);
		Intent lehuo = shadowOf(act).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), lehuo.getComponent().getClassName());
		assertEquals("http://api.metroapp.example/weekend/getmetrolehuoartcle.php?lehuoid=5001", lehuo.getStringExtra("_url"));
		shadowOf(list).performItemClick(2);
		Intent web = shadowOf(act).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(Def.mBaseUrl + "pages/welcome.html", web.getStringExtra("_url"));
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
		// With this check on, starting an intent that no activity resolves throws, which makes the
		// device act as if it has no dialer.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// Returning true means the WebView does not load the phone link itself, even though no
		// activity could take it.
		assertTrue("a phone link with no dialer stays on the page", page.wvc.shouldOverrideUrlLoading(page.webView1, "tel:037167810118"));
	}
}
