package com.brameno.promoteads;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Common ground of the app's tests: READ_PHONE_STATE granted, AsyncTasks run in turn, and HTTP
 * going to a loopback proxy (the stand-in server where a test starts one, else a port where
 * nothing listens: a server that is down).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUpApp() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		StubServerProcess.useProxy(StubServerProcess.freePort());
	}

	@After
	public void tearDownApp() {
		if (PromoteUtils.rotationThread != null) {
			PromoteUtils.rotationThread.interrupt();
		}
		PromoteUtils.bannerView = null;
		PromoteUtils.debugMode = false;
		PromoteUtils.slowRefresh = true;
	}

	protected static <T extends Activity> T start(Class<T> type) {
		T activity = Robolectric.buildActivity(type).setup().get();
		idle();
		return activity;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, for at most 15 s. */
	protected static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			idle();
			if (condition.getAsBoolean()) {
				return true;
			}
		}
		return false;
	}

	protected void offline() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	protected void saveApps(PromoteApp... apps) {
		AppUtils.saveObject(app, new ArrayList<PromoteApp>(Arrays.asList(apps)), "save.dat");
	}

	protected static PromoteApp promoteApp(String name) {
		return new PromoteApp("com.example." + name, name + " title", name + " description",
				"http://promote.example.com/icons/" + name + ".png", "market://details?id=com.example." + name);
	}

	protected Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}
}
