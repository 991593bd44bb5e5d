/*
 * Stand-in for the StartApp ad SDK's interstitial (not to be had here): only the members the app
 * calls. It has never an ad to show, and logs each request.
 */
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
	private static final String TAG = "StartAppAd";

	public StartAppAd(Context context) {
	}

	public boolean showAd() {
		Log.i(TAG, "showAd: no ad (stand-in)");
		return false;
	}

	public void loadAd() {
		Log.i(TAG, "loadAd");
	}

	public void onResume() {
	}

	public void onBackPressed() {
		Log.i(TAG, "onBackPressed: no ad (stand-in)");
	}
}
