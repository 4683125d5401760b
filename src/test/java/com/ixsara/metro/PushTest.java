package com.ixsara.metro;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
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

import java.util.List;
import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.useServer();
	}

	private void runService() throws Exception {
		final PushNotiService service = Robolectric.buildService(PushNotiService.class).create().startCommand(0, 1).get();
		TestSupport.waitFor(() -> shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void serviceStoresAndNotifiesNewMessagesOnce() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		runService();
		Vector<PushMessageInfo> stored = PushDataService.getInstance(app).loadPushMessageInfoItemList();
		assertEquals(3, stored.size());
		String[] ids = { "3", "2", "1" };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(ids[i], stored.get(i)._id);
		}
		List<Notification> posted = shadowOf(nm).getAllNotifications();
		assertEquals(3, posted.size());
		for (Notification n : posted) {
			Intent open = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(PushMessageActivity.class.getName(), open.getComponent().getClassName());
		}
		nm.cancelAll();
		runService();
		assertEquals(3, PushDataService.getInstance(app).loadPushMessageInfoItemList().size());
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void messagesScreenListsAndOpensEachKindOfLink() throws Exception {
		runService();
		PushMessageActivity act = Robolectric.buildActivity(PushMessageActivity.class).setup().get();
		ListView list = act.findViewById(R.id.zhoubian_listview);
		assertEquals(3, list.getChildCount());
		assertEquals("紫荆山健身会所开业", ((TextView) list.getChildAt(0).findViewById(R.id.list_item_title)).getText().toString());
		assertEquals("欢迎使用郑州地铁", ((TextView) list.getChildAt(2).findViewById(R.id.list_item_title)).getText().toString());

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
	}
}
