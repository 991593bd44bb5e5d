/*
 * Chooses a cache directory, a folder on external storage when it is mounted or else the app's
 * cache dir, and maps each URL to a file in it named by the URL's hash code.
 */
package com.brameno.promoteads;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/*
 * Helper class for cache disk usage
 * */
public final class PageCache {
	private File cacheDir;

	public PageCache(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(Environment.getExternalStorageDirectory(), "KCache_ads_patch");
		} else {
			cacheDir = context.getCacheDir();
		}

		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	public File fileFor(String url) {
		String filename = String.valueOf(url.hashCode());
		File f = new File(cacheDir, filename);
		return f;
	}
}
