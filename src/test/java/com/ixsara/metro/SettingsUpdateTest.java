/*
 * Covers the settings screen's clear-cache, share and about actions and the app update flow. The
 * first test fills the cache folder and stores a shop, then checks that clearing removes both. It
 * also checks that share starts a chooser around a send intent and that the about dialog shows the
 * version. The second test goes from SlashActivity to MainMetroActivity, accepts the update offer
 * and expects the downloaded file to match the stub server's file byte for byte. It then offers a
 * missing file twice, to check the cancel toast and the download error toast. answerOffer waits
 * for a shown alert, clicks the chosen button and runs the main looper so the click's work
 * proceeds.
 */
package com.ixsara.metro;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.ixsara.metro.datamanager.ConfigDataService;
import com.ixsara.metro.datamanager.Def;
import com.ixsara.metro.datamanager.ShopDataService;
import com.ixsara.metro.datamodel.ShopInfo;
import com.ixsara.util.CommonDef;
import com.ixsara.zhengzhoumetro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsUpdateTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.useServer();
	}

	@Test
	public void settingsClearCacheShareAndAbout() throws Exception {
		SettingActivity act = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// A nested folder and a top-level file make clearing remove both levels. Only the cache
		// folder itself may remain.
		File sub = new File(CommonDef.PATH_CACHE, "sub");
		sub.mkdirs();
		Files.write(new File(sub, "img").toPath(), new byte[] { 1 });
		Files.write(new File(CommonDef.PATH_CACHE, "page").toPath(), new byte[] { 2 });
		ShopInfo shop = new ShopInfo();
		shop.id = "101";
		shop.shopname = "店";
		ShopDataService.getInstance(act).saveShopItem(shop);
		assertNotNull(ShopDataService.getInstance(act).getSingleShopInfo("101"));

		// button2 clears the cache. The progress toast comes first, and the test waits for the
		// done toast.
		act.findViewById(R.id.button2).performClick();
		TestSupport.waitFor(() -> "缓存已经删除完毕.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowToast.showedToast("清理中.请稍候......"));
		assertEquals(0, new File(CommonDef.PATH_CACHE).list().length);
		assertNull(ShopDataService.getInstance(act).getSingleShopInfo("101"));

		// button1 shares. The chooser wraps an ACTION_SEND intent whose text is checked by its
		// start.
		act.findViewById(R.id.button1).performClick();
		Intent chooser = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("郑州地铁这个手机软件很不错"));

		act.findViewById(R.id.button3).performClick();
		String about = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The about message must start with the app name, a CRLF, then the version line.
		assertTrue(about, about.startsWith(act.getString(R.string.app_name) + "\r\n版本号:1.0(1)"));
	}

	/** Waits for the update offer and answers it. */
	private void answerOffer(int button) throws Exception {
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling the main looper runs the work the button click posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mainScreenOffersUpdateDownloadsAndToasts() throws Exception {
		// This run count is stored before SlashActivity starts, so the splash reads it.
		Def.saveAppRuntimes(RuntimeEnvironment.getApplication(), 1);
		SlashActivity slash = Robolectric.buildActivity(SlashActivity.class).setup().get();
		Intent[] next = new Intent[1];
		// A one-element array lets the lambda keep the intent, since lambdas can only assign into
		// effectively final holders.
		TestSupport.waitFor(() -> (next[0] = shadowOf(slash).getNextStartedActivity()) != null);
		MainMetroActivity main = Robolectric.buildActivity(MainMetroActivity.class, next[0]).setup().get();
		answerOffer(DialogInterface.BUTTON_POSITIVE);
		Dialog progress = ShadowDialog.getLatestDialog();
		// Accepting shows a ProgressDialog, which must be dismissed once the install intent has
		// started.
		assertTrue(progress instanceof ProgressDialog);
		Intent[] install = new Intent[1];
		TestSupport.waitFor(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertFalse(progress.isShowing());
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		// The install intent must use the standard MIME type for Android package files.
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		String path = ConfigDataService.getInstance(main).loadConfig("update")._path;
		// The saved update path starts with the base URL. Removing that prefix gives the file's
		// place under the stub data folder, which is then compared with the downloaded file.
		assertTrue(path, path.startsWith(Def.mBaseUrl));
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/data", path.substring(Def.mBaseUrl.length())).toPath()),
				Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));

		// A path the server lacks is offered twice. Declining gives the cancel toast, and
		// accepting gives the download error toast and starts no install.
		main.checkAppUpdateDialog(Def.mBaseUrl + "update/missing.apk");
		answerOffer(DialogInterface.BUTTON_NEGATIVE);
		TestSupport.waitFor(() -> "您取消了升级新版本.".equals(ShadowToast.getTextOfLatestToast()));
		main.checkAppUpdateDialog(Def.mBaseUrl + "update/missing.apk");
		answerOffer(DialogInterface.BUTTON_POSITIVE);
		TestSupport.waitFor(() -> "下载出错.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
