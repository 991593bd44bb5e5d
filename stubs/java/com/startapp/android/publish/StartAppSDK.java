/*
 * Stand-in for the StartApp ad SDK (not to be had here): only the members the app calls. It
 * serves no ads.
 */
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public final class StartAppSDK {
	public static void init(Context context, String developerId, String appId, SDKAdPreferences preferences,
			boolean returnAds) {
		Log.i("StartAppSDK", "init " + developerId + "/" + appId + " (stand-in, no ads)");
	}
}
