/*
 * Runs the promotion code against one stub server process that answers as if the device were in
 * Vietnam: language detection by country, loading and saving of the tab-separated app lists, the
 * start-up dialog, the rotating banner, the list and offline screens, icon caching and debug
 * toasts. Screens show formatted titles, so tests map them back to saved apps through formatTitle.
 * The shared server lives for the whole JVM, and every test must point the proxy back at it after
 * AppTestBase aims it at a dead port.
 */
package com.brameno.promoteads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.siminfo.MainActivity;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PromotionTest extends AppTestBase {
	/**
	 * A static field survives between test instances, so the server process is started only once.
	 */
	private static StubServerProcess vietnam;

	@Before
	public void useServer() throws Exception {
		if (vietnam == null) {
			vietnam = new StubServerProcess("Vietnam");
			// No test closes the shared process, so the shutdown hook destroys it when the JVM
			// exits.
			Runtime.getRuntime().addShutdownHook(new Thread(vietnam::close));
		}
		StubServerProcess.useProxy(vietnam.port);
	}

	@SuppressWarnings("unchecked")
	private ArrayList<PromoteApp> saved() {
		return (ArrayList<PromoteApp>) AppUtils.loadObject(app, "save.dat");
	}

	private String language() {
		// langFromIP in km_config_string holds the stored language; null means none has been
		// stored.
		return app.getSharedPreferences("km_config_string", 0).getString("langFromIP", null);
	}

	/**
	 * Each saved title is formatted as the screens format it before comparing; for example a shown
	 * title of 30 characters plus "..." matches the saved title it was cut from.
	 */
	private PromoteApp savedApp(CharSequence shownTitle) {
		for (PromoteApp promoteApp : saved()) {
			if (PromoteUtils.formatTitle(promoteApp.getTitle()).equals(shownTitle.toString())) {
				return promoteApp;
			}
		}
		throw new AssertionError("not a saved app: " + shownTitle);
	}

	@Test
	public void languageFromCountryIsSavedAndThenReused() {
		// The first launch, with empty preferences, is expected to store vi from the Vietnam
		// country and save the Vietnamese list.
		start(MainActivity.class);
		assertEquals("vi", language());
		assertEquals("Đèn Pin Sáng", saved().get(0).getTitle());

		// Storing en by hand shows that the next launch uses the stored language rather than a new
		// lookup.
		app.getSharedPreferences("km_config_string", 0).edit().putString("langFromIP", "en").commit();
		start(MainActivity.class);
		assertEquals("Bright Torch", saved().get(0).getTitle());
	}

	@Test
	public void countryMapsToFirstListedLanguageElseLocale() throws Exception {
		String[][] cases = { { "Israel", "ar" }, { "Atlantis", "en" } };
		for (String[] countryAndLanguage : cases) {
			// Each constructor points the proxy at its own server; clearing the preferences makes
			// the detector look the country up again.
			try (StubServerProcess server = new StubServerProcess(countryAndLanguage[0])) {
				app.getSharedPreferences("km_config_string", 0).edit().clear().commit();
				new LanguageDetector(app).execute();
				idle();
				assertEquals(countryAndLanguage[1], language());
			}
		}
		// Closing the per-country server left the proxy on a dead port, so it goes back to the
		// shared server.
		StubServerProcess.useProxy(vietnam.port);
		app.getSharedPreferences("km_config_string", 0).edit().clear().commit();
		// Only the reported network goes offline; the proxy still answers, so the list for the
		// device locale is still downloaded and saved.
		offline();
		Locale device = Locale.getDefault();
		try {
			Locale.setDefault(new Locale("vi"));
			new LanguageDetector(app).execute();
			idle();
			assertEquals("Quét Mã QR", saved().get(1).getTitle());
			Locale.setDefault(new Locale("sw"));
			new LanguageDetector(app).execute();
			idle();
			assertEquals("Quick Notes", saved().get(1).getTitle());
			// A language taken from the locale is not stored in langFromIP.
			assertNull(language());
		} finally {
			// Locale.setDefault is JVM-wide, so the device locale is restored even when an
			// assertion fails.
			Locale.setDefault(device);
		}
	}

	@Test
	public void itemsLoadedFromTsvAndSavedListKeptWhenDownloadFails() throws Exception {
		// loadItems skips lines with fewer than five tab-separated fields and trims each field, so
		// lines.tsv gives two apps.
		ArrayList<PromoteApp> items = PromoteUtils.loadItems(app, PromoteUtils.baseUrl + "test/lines.tsv");
		assertEquals(2, items.size());
		assertEquals("Spaced Title", items.get(0).getTitle());
		assertEquals("http://promote.example.com/icons/qr.png", items.get(1).getIconUrl());
		assertEquals("market://details?id=com.example.c", saved().get(1).getUrl());

		// xx.tsv names no served language; the expected com.example.c is the second entry of the
		// list saved by the call above.
		assertEquals("com.example.c", PromoteUtils.loadItems(app, PromoteUtils.baseUrl + "xx.tsv").get(1).getPackageName());
		app.deleteFile("save.dat");
		// With save.dat gone and nothing listening on the proxy port, the fallback finds no saved
		// list and the empty list is returned.
		StubServerProcess.useProxy(StubServerProcess.freePort());
		assertTrue(PromoteUtils.loadItems(app, PromoteUtils.baseUrl + "en.tsv").isEmpty());
	}

	@Test
	public void titlesAndDescriptionsAreTrimmedAndCut() {
		// Thirty characters are kept whole; a thirty-first cuts the title to 30 plus "...", 33 in
		// all; descriptions cut at 60 the same way.
		assertEquals("", PromoteUtils.formatTitle(null));
		assertEquals("Torch", PromoteUtils.formatTitle("  Torch "));
		String thirty = "abcdefghijklmnopqrstuvwxyz0123";
		assertEquals(thirty, PromoteUtils.formatTitle(thirty));
		assertEquals(thirty + "...", PromoteUtils.formatTitle(thirty + "4"));
		assertEquals(thirty + thirty, PromoteUtils.formatDescription(thirty + thirty));
		assertEquals(thirty + thirty + "...", PromoteUtils.formatDescription(thirty + thirty + "!"));
	}

	@Test
	public void startupDialogOpensShownAppOnlineOrOfflineScreen() {
		MainActivity activity = start(MainActivity.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		PromoteApp shown = savedApp(((TextView) dialog.findViewById(R2.Id.textViewTitleOneAppDig)).getText());
		// Online, a click on the icon dismisses the dialog and starts a view of the shown app's
		// URL.
		dialog.findViewById(R2.Id.imageViewOneAppDig).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(shown.getUrl(), nextStarted().getDataString());

		// Offline, the download button goes through openPromoteApp, which sets
		// KNotInternetAppShowActivity.currentApp before starting that screen.
		offline();
		PromoteActions.showPromoteDialog(activity, false);
		dialog = ShadowDialog.getLatestDialog();
		shown = savedApp(((TextView) dialog.findViewById(R2.Id.textViewTitleOneAppDig)).getText());
		dialog.findViewById(R2.Id.buttonDownloadDig).performClick();
		assertEquals(KNotInternetAppShowActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(shown.getUrl(), KNotInternetAppShowActivity.currentApp.getUrl());

		PromoteActions.showPromoteDialog(activity, false);
		dialog = ShadowDialog.getLatestDialog();
		// The exit image only dismisses the dialog; the activity keeps running.
		dialog.findViewById(R2.Id.imageViewTopExitDig).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void bannerShowsPromotedAppsInTurnAndOpensTheShownOne() throws Exception {
		MainActivity activity = start(MainActivity.class);
		// The banner title is filled asynchronously after the list loads, so the looper is idled
		// until it is non-empty.
		assertTrue(waitFor(() -> SmallBanner.titleView.length() > 0));
		assertEquals(View.VISIBLE, PromoteUtils.bannerView.getVisibility());
		// getDimension gives pixels as a float; the expected height is that value truncated to
		// int.
		assertEquals((int) activity.getResources().getDimension(R.dimen.dimen_entry_in_dp),
				PromoteUtils.bannerView.getLayoutParams().height);
		PromoteApp shown = savedApp(SmallBanner.titleView.getText());
		assertEquals(shown.getDescription(), SmallBanner.descriptionView.getText().toString());
		assertNotEquals(saved().get(0).getUrl(), shown.getUrl());
		// The click opens the app the banner is showing at that moment.
		PromoteUtils.bannerView.performClick();
		assertEquals(shown.getUrl(), nextStarted().getDataString());

		// With slow refresh off, a reload is expected to bring the banner round to the first saved
		// app within waitFor's 15 s.
		PromoteUtils.slowRefresh = false;
		new LoadDataTask(activity, "vi").execute();
		String first = PromoteUtils.formatTitle(saved().get(0).getTitle());
		assertTrue(waitFor(() -> SmallBanner.titleView.getText().toString().equals(first)));
	}

	@Test
	public void appListLeavesOutInstalledAppsAndRetriesWhenEmpty() {
		saveApps(promoteApp("torch"), promoteApp("notes"), promoteApp("weather"));
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.notes";
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = installed.packageName;
		shadowOf(app.getPackageManager()).installPackage(installed);
		// The installed notes app is expected to be dropped from the rows and from save.dat,
		// leaving two apps.
		KListAppActivity list = start(KListAppActivity.class);
		ListView listView = list.findViewById(R.id.listView1);
		assertEquals(2, listView.getAdapter().getCount());
		assertEquals(2, saved().size());
		View row = listView.getAdapter().getView(0, null, listView);
		assertEquals("weather title", ((TextView) row.findViewById(R.id.textViewTitle)).getText().toString());
		assertEquals("weather description", ((TextView) row.findViewById(R.id.textViewDes)).getText().toString());
		row.performClick();
		assertEquals("market://details?id=com.example.weather", nextStarted().getDataString());
		assertEquals(View.INVISIBLE, list.findViewById(R.id.buttonTryAgain).getVisibility());
		list.findViewById(R.id.imageViewExit).performClick();
		assertTrue(list.isFinishing());

		// With no saved list the try-again button is shown instead.
		app.deleteFile("save.dat");
		list = start(KListAppActivity.class);
		assertEquals(View.VISIBLE, list.findViewById(R.id.buttonTryAgain).getVisibility());
	}

	@Test
	public void offlineAppScreenOpensAppOnlyOnline() {
		// The offline screen reads the static currentApp when it starts, so it is set first.
		KNotInternetAppShowActivity.currentApp = promoteApp("torch");
		KNotInternetAppShowActivity screen = start(KNotInternetAppShowActivity.class);
		assertEquals("torch title", ((TextView) screen.findViewById(R.id.textViewTitleBannerShowApp)).getText().toString());
		screen.findViewById(R.id.buttonShowAppDownload).performClick();
		assertEquals("market://details?id=com.example.torch", nextStarted().getDataString());

		offline();
		screen.findViewById(R.id.imageViewIconAppShow).performClick();
		assertNull(nextStarted());
		assertEquals("Connect Wifi/3G or 4G before click Download!", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.imageViewShowAppExit).performClick();
		assertTrue(screen.isFinishing());
	}

	/**
	 * Shutting the executor down and awaiting it lets the download end; idling then runs any
	 * main-thread work it queued. A shut-down executor takes no more work, so each call builds its
	 * own loader.
	 */
	private static android.widget.ImageView display(String url) throws Exception {
		android.widget.ImageView view = new android.widget.ImageView(org.robolectric.RuntimeEnvironment.getApplication());
		ImageLoader loader = new ImageLoader(view.getContext());
		loader.display(url, view);
		assertEquals(R.drawable.k_icon_loading, shadowOf(view.getDrawable()).getCreatedFromResId());
		loader.executor.shutdown();
		assertTrue(loader.executor.awaitTermination(15, TimeUnit.SECONDS));
		idle();
		return view;
	}

	@Test
	public void iconsAreDownloadedOnceAndPlaceholderStaysOnFailure() throws Exception {
		String url = "http://promote.example.com/icons/qr.png";
		assertTrue(display(url).getDrawable() instanceof BitmapDrawable);
		assertTrue(new PageCache(app).fileFor(url).length() > 0);

		// With nothing listening, the same URL still shows a bitmap, so it comes from a cache; an
		// unseen URL keeps the placeholder.
		StubServerProcess.useProxy(StubServerProcess.freePort());
		assertTrue(display(url).getDrawable() instanceof BitmapDrawable);
		android.widget.ImageView failed = display("http://promote.example.com/icons/none.png");
		assertEquals(R.drawable.k_icon_loading, shadowOf(failed.getDrawable()).getCreatedFromResId());

		// A download cut short leaves no part of the image in the disk cache.
		try (ServerSocket dropping = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// This one-shot server reads the request, answers 200 with a single four-byte chunk
			// and no closing zero-size chunk, then closes, so the body ends early.
			new Thread(() -> {
				try (Socket socket = dropping.accept()) {
					socket.getInputStream().read(new byte[4096]);
					socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n4\r\n\u0089PNG\r\n".getBytes("ISO-8859-1"));
				} catch (Exception e) {
				}
			}).start();
			StubServerProcess.useProxy(dropping.getLocalPort());
			String cut = "http://promote.example.com/icons/cut.png";
			display(cut);
			assertFalse(new PageCache(app).fileFor(cut).exists());
		}
	}

	@Test
	public void bitmapCacheEvictsLeastRecentlyUsedPastItsLimit() throws Exception {
		BitmapCache cache = new BitmapCache();
		Field limit = BitmapCache.class.getDeclaredField("limit");
		limit.setAccessible(true);
		// A 10 by 10 ARGB_8888 bitmap counts 400 bytes, so under a 1000-byte limit two fit (800)
		// and a third (1200) forces an eviction.
		limit.setLong(cache, 1000);
		Bitmap a = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		cache.put("a", a);
		cache.put("b", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		// Reading a marks it recently used, so putting c evicts b, not a.
		assertSame(a, cache.get("a"));
		cache.put("c", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		assertNull(cache.get("b"));
		assertSame(a, cache.get("a"));

		// 30 by 30 is 3600 bytes, beyond the whole limit: it is expected to push a out and not be
		// kept itself.
		cache.put("big", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888));
		assertNull(cache.get("a"));
		assertNull(cache.get("big"));

		// Loader threads storing at once while the UI thread reads keep the count and the limit.
		Thread[] loaders = new Thread[4];
		for (int t = 0; t < loaders.length; t++) {
			String prefix = "t" + t;
			// Four threads interleave puts, evictions and reads; the one-digit prefix keeps keys
			// distinct between threads, and i of 0 reads a key never stored.
			loaders[t] = new Thread(() -> {
				for (int i = 0; i < 2000; i++) {
					cache.put(prefix + i, a);
					cache.get(prefix + (i - 1));
				}
			});
			loaders[t].start();
		}
		for (Thread loader : loaders) {
			loader.join();
		}
		Field size = BitmapCache.class.getDeclaredField("size");
		size.setAccessible(true);
		int stored = 0;
		for (int t = 0; t < loaders.length; t++) {
			for (int i = 0; i < 2000; i++) {
				stored += cache.get("t" + t + i) == null ? 0 : 400;
			}
		}
		// Each surviving entry counts 400; the size field must equal their sum and stay within
		// 1000, so at most two survive.
		assertEquals(stored, size.getLong(cache));
		assertTrue(stored <= 1000);
	}

	@Test
	public void debugModeToastsAndOpensDeveloperPageAfterGoodLoad() throws Exception {
		PromoteUtils.debugMode = true;
		// Although en is stored, debug mode is expected to toast vi from the country, report a
		// good load, open the list screen and show a progress dialog.
		app.getSharedPreferences("km_config_string", 0).edit().putString("langFromIP", "en").commit();
		MainActivity activity = start(MainActivity.class);
		assertTrue(ShadowToast.showedToast("Ngôn ngữ tự động: vi"));
		assertTrue(ShadowToast.showedToast("Tải dữ liệu thành công theo ngôn ngữ: vi"));
		assertEquals(KListAppActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof ProgressDialog));

		// With the server down, no saved list and no stored language, the toasts are expected to
		// report the fallback to en and a load error.
		StubServerProcess.useProxy(StubServerProcess.freePort());
		app.deleteFile("save.dat");
		app.getSharedPreferences("km_config_string", 0).edit().clear().commit();
		new LanguageDetector(activity).execute();
		idle();
		assertTrue(ShadowToast.showedToast("Ngôn ngữ tự động lỗi, lấy ngôn ngữ mặc định của máy: en"));
		assertTrue(ShadowToast.showedToast("Lỗi tải dữ liệu"));
	}
}
