package com.ixsara.android;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsara.android.ui.Ip4DialogListAdapter;
import com.ixsara.metro.TestSupport;
import com.ixsara.zhengzhoumetro.R;
import com.ixsara.zhengzhoumetro.WBActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Ip4ScreensTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	@Test
	public void ip4ControlsSwitchAndOpenDialogs() {
		IKABaseActivity a = Robolectric.buildActivity(IKABaseActivity.class).setup().get();
		assertEquals("我的标题", ((TextView) a.findViewById(R.id.ip4_titlebar_titletext)).getText().toString());
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.ip4tabbar);
		assertEquals(3, tabs.getChildCount());
		assertEquals(R.drawable.ip4tabbar_child_mid_bg_select, resOf(tabs.getChildAt(1)));
		assertEquals(17, ((GridView) a.findViewById(R.id.ip4_style_gridlayout)).getAdapter().getCount());
		assertEquals(20, ((ListView) a.findViewById(R.id.ip4elalistview)).getAdapter().getCount());
		ViewGroup bottom = (ViewGroup) a.findViewById(R.id.ip4bottombar_layout);
		assertEquals(5, bottom.getChildCount());
		assertSelected(bottom, 1);
		assertGridShown(a, true);

		bottomButton(bottom, 0).performClick();
		assertSelected(bottom, 0);
		assertGridShown(a, false);
		bottomButton(bottom, 1).performClick();
		assertSelected(bottom, 1);
		assertGridShown(a, true);

		bottomButton(bottom, 2).performClick();
		assertSelected(bottom, 2);
		Dialog text = ShadowDialog.getLatestDialog();
		assertTrue(text.isShowing());
		assertTrue(((TextView) text.findViewById(R.id.ip4dialog_message)).getText().toString().startsWith("自iPad 2"));
		text.findViewById(R.id.ip4dialog_button1).performClick();
		assertFalse(text.isShowing());

		bottomButton(bottom, 4).performClick();
		assertSelected(bottom, 4);
		Dialog list = ShadowDialog.getLatestDialog();
		assertTrue(list.isShowing());
		assertEquals(View.GONE, list.findViewById(R.id.ip4dialog_button1).getVisibility());
		ListView items = (ListView) list.findViewById(R.id.ip4dialog_itemselectlist);
		assertTrue(items.getAdapter() instanceof Ip4DialogListAdapter);
		assertEquals(5, items.getAdapter().getCount());
		assertEquals("测试选项:3", ((TextView) items.getAdapter().getView(3, null, items)).getText().toString());
		shadowOf(items).performItemClick(3);
		assertEquals("show item:3", ShadowToast.getTextOfLatestToast());
		assertFalse(list.isShowing());
	}

	@Test
	public void weiboPageLoadsAndCloses() throws Exception {
		WBActivity a = Robolectric.buildActivity(WBActivity.class).setup().get();
		assertEquals("地铁微博", ((TextView) a.findViewById(R.id.ip4_titlebar_titletext)).getText().toString());
		Button back = (Button) a.findViewById(R.id.ip4_titlebar_left_leftbutton_text);
		assertEquals("返回", back.getText().toString());
		WebView web = (WebView) a.findViewById(R.id.web2);
		final ShadowWebView sweb = shadowOf(web);
		assertTrue(sweb.getLastLoadDataWithBaseURL().data.contains("loading..."));
		assertNull(sweb.getLastLoadedUrl());
		shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals("http://t.sina.cn/dpool/ttt/index.php", sweb.getLastLoadedUrl());

		View progress = a.findViewById(R.id.wb_progressBar1);
		sweb.getWebViewClient().onPageStarted(web, sweb.getLastLoadedUrl(), null);
		shadowOf(a.getMainLooper()).idle();
		assertEquals(View.VISIBLE, progress.getVisibility());
		sweb.getWebViewClient().onPageFinished(web, sweb.getLastLoadedUrl());
		shadowOf(a.getMainLooper()).idle();
		assertEquals(View.GONE, progress.getVisibility());

		back.performClick();
		assertTrue(a.isFinishing());
	}

	private static View bottomButton(ViewGroup bottom, int i) {
		return bottom.getChildAt(i).findViewById(R.id.ip4botombar_light_child_imagebutton);
	}

	private static void assertSelected(ViewGroup bottom, int sel) {
		for (int i = 0; i < bottom.getChildCount(); i++) {
			assertEquals(i == sel ? R.drawable.ip4bottombar_child_bg_select : R.drawable.ip4bottombar_child_bg_normal, resOf(bottomButton(bottom, i)));
		}
	}

	private static void assertGridShown(IKABaseActivity a, boolean grid) {
		assertEquals(grid ? View.VISIBLE : View.GONE, a.findViewById(R.id.inthemiddle_display2).getVisibility());
		assertEquals(grid ? View.GONE : View.VISIBLE, a.findViewById(R.id.inthemiddle_display1).getVisibility());
	}

	private static int resOf(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}
}
