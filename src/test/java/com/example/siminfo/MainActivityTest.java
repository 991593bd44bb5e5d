/*
 * Checks MainActivity and DeviceInfo against shadowed Android services: SIM text, memory figures,
 * rating, sharing, more apps, the launch-counted rating prompt and back handling. Values go on the
 * shadows before a new activity starts, as the screens read them when created. The promotion
 * server stays down throughout, so only lists written by saveApps reach the promotion code.
 */
package com.example.siminfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.brameno.promoteads.AppTestBase;
import com.brameno.promoteads.AppUtils;
import com.brameno.promoteads.KListAppActivity;
import com.brameno.promoteads.R2;
import com.vtool.vsim.simcardinfodetail.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {
	private static final String STORE = "market://details?id=com.vtool.vsim.simcardinfodetail";

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void simScreenShowsTelephonyValues() {
		MainActivity activity = start(MainActivity.class);
		// With no line number set, the screen shows its not-registered text.
		assertEquals("Your Phone Number Not Register", text(activity, R.id.phone_number));

		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setLine1Number("+84901234567");
		shadowOf(tm).setDeviceId("356938035643809");
		shadowOf(tm).setSimOperatorName("Viettel");
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		shadowOf(tm).setDataActivity(TelephonyManager.DATA_ACTIVITY_INOUT);
		shadowOf(tm).setVoiceMailNumber("123");
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		// A new activity is started so the screen reads the values set above.
		activity = start(MainActivity.class);
		assertEquals("+84901234567", text(activity, R.id.phone_number));
		assertEquals("356938035643809", text(activity, R.id.imei_number));
		assertEquals("Viettel", text(activity, R.id.sim_name));
		// State codes are shown as labels, for example CALL_STATE_OFFHOOK as Connecting.
		assertEquals("No Sim Card", text(activity, R.id.sim_state));
		assertEquals("LTE", text(activity, R.id.network_type));
		assertEquals("Sending & Receiving IP PPP", text(activity, R.id.data_activity));
		assertEquals("123", text(activity, R.id.voice_mail_number));
		assertEquals("Connecting", text(activity, R.id.call_state));
		assertEquals("VSIM - SIM CARD INFO", activity.getSupportActionBar().getTitle());
	}

	@Test
	public void deviceInfoOpensWithAdAndShowsBuildMemoryAndPhoneType() {
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.pns).performClick();
		assertEquals(DeviceInfo.class.getName(), nextStarted().getComponent().getClassName());
		// Opening device info is also expected to log an ad entry under StartAppAd.
		assertFalse(ShadowLog.getLogsForTag("StartAppAd").isEmpty());

		// ShadowStatFs counts 4096-byte blocks: 2000000 blocks are 8,192,000,000 bytes, 7812 MB
		// after integer division by 1048576, and 1220703 available blocks give 4768 MB; the
		// free-block count is not shown.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 2000000, 1000, 1220703);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 3 << 30 bytes is 3072 MB and 1 << 20 is 1 MB.
		memory.totalMem = 3L << 30;
		memory.availMem = 1L << 20;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// 99 matches no phone type constant and shows as NULL.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(99);
		DeviceInfo info = start(DeviceInfo.class);
		assertEquals(Build.BRAND, text(info, R.id.brand));
		assertEquals(Build.VERSION.RELEASE, text(info, R.id.release));
		assertEquals("NULL", text(info, R.id.phonetype));
		assertEquals("7,812MB", text(info, R.id.total_imem));
		assertEquals("4,768MB", text(info, R.id.free_imem));
		assertEquals("External Memory Not Available", text(info, R.id.total_emem));
		assertEquals("3,072MB", text(info, R.id.ram));
		assertEquals("1MB", text(info, R.id.free_ram));

		shadowOf(info).clickMenuItem(R.id.device_more_apps);
		assertEquals("market://search?q=pub:EXAMPLEDEV", nextStarted().getDataString());
		shadowOf(info).clickMenuItem(android.R.id.home);
		assertTrue(info.isFinishing());
	}

	@Test
	public void rateOpensStoreOrWebPage() {
		MainActivity activity = start(MainActivity.class);
		activity.findViewById(R.id.rate).performClick();
		assertTrue(ShadowToast.showedToast("If you like this app, please rate 5* for us. Thanks!"));
		assertEquals(STORE, nextStarted().getDataString());

		String web = "http://play.google.com/store/apps/details?id=com.vtool.vsim.simcardinfodetail";
		Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(web));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "Browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(browse, browser);
		// With checkActivities on, an intent starts only if something resolves it; only the web
		// URL resolves, so rating falls back to it.
		shadowOf(app).checkActivities(true);
		shadowOf(activity).clickMenuItem(R.id.action_rate);
		assertEquals(web, nextStarted().getDataString());
	}

	@Test
	public void bothShareItemsSendStoreLink() {
		MainActivity activity = start(MainActivity.class);
		for (int item : new int[] { R.id.main_action_share, R.id.main_action_share1 }) {
			shadowOf(activity).clickMenuItem(item);
			Intent share = nextStarted();
			assertEquals(Intent.ACTION_SEND, share.getAction());
			assertEquals("text/plain", share.getType());
			assertEquals("http://play.google.com/store/apps/details?id=com.vtool.vsim.simcardinfodetail",
					share.getStringExtra(Intent.EXTRA_TEXT));
		}
	}

	@Test
	public void moreAppsOpensSavedListElseStoreSearch() {
		MainActivity activity = start(MainActivity.class);
		activity.findViewById(R.id.moreapp).performClick();
		// Without save.dat, more apps opens the store search; once a list is saved, the menu item
		// opens the list screen.
		assertEquals("market://search?q=pub:EXAMPLEDEV", nextStarted().getDataString());

		saveApps(promoteApp("torch"));
		shadowOf(activity).clickMenuItem(R.id.tai_trang);
		assertEquals(KListAppActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void ratingPromptOnEverySecondLaunchUntilNeverAsk() {
		// The launch count num lives in preferences; the prompt is expected on the second and
		// fourth launches.
		start(MainActivity.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		start(MainActivity.class);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		// The negative button only closes the prompt, leaving never_tag at 0.
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(prompt.isShowing());
		assertEquals(0, AppUtils.getIntPref(app, "never_tag"));

		start(MainActivity.class);
		// The latest dialog is still the one closed above, so the third launch brought no prompt.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		start(MainActivity.class);
		prompt = ShadowAlertDialog.getLatestAlertDialog();
		// The neutral button sets never_tag to 1; launches five and six then bring no prompt while
		// num still reaches 6.
		prompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals(1, AppUtils.getIntPref(app, "never_tag"));
		start(MainActivity.class);
		start(MainActivity.class);
		assertEquals(6, AppUtils.getIntPref(app, "num"));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void rateFiveStarsRatesOnlineAndAsksAgainOffline() {
		// Presetting num to 1 makes this launch count as the second, so the prompt appears at
		// once.
		AppUtils.saveIntPref(app, "num", 1);
		start(MainActivity.class);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, AppUtils.getIntPref(app, "never_tag"));
		assertEquals(STORE, nextStarted().getDataString());

		AppUtils.saveIntPref(app, "never_tag", 0);
		AppUtils.saveIntPref(app, "num", 1);
		// Offline, the positive button shows a new prompt and a toast asking for a connection
		// instead of opening the store.
		offline();
		start(MainActivity.class);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(prompt, again);
		assertTrue(again.isShowing());
		assertTrue(ShadowToast.showedToast("Please connect Wifi/3G or 4G before go to this app on Google Play!"));
	}

	@Test
	public void backClosesOnlineAndShowsExitDialogOffline() {
		MainActivity activity = start(MainActivity.class);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		// Offline with no saved list, back still finishes at once.
		offline();
		activity = start(MainActivity.class);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		// With a saved app, offline back shows the exit dialog; its exit image then finishes the
		// activity.
		saveApps(promoteApp("torch"));
		activity = start(MainActivity.class);
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		Dialog exit = ShadowDialog.getLatestDialog();
		exit.findViewById(R2.Id.imageViewTopExitDig).performClick();
		assertTrue(activity.isFinishing());
	}
}
