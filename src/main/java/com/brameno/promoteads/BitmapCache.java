/*
 * Caches bitmaps in memory by string key and tracks their total pixel bytes. Once that total
 * passes a quarter of the maximum heap, the least recently used entries are evicted.
 */
package com.brameno.promoteads;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class BitmapCache {
	// Access-ordered map, so iteration starts at the least recently used entry
	private Map<String, Bitmap> cache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
	private long size = 0;
	private long limit = 1000000;

	public BitmapCache() {
		// Replaces the field default; e.g. a 256 MB heap gives a 64 MB limit.
		limit = Runtime.getRuntime().maxMemory() / 4;
	}

	public synchronized Bitmap get(String id) {
		try {
			if (!cache.containsKey(id))
				return null;
			return cache.get(id);
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public synchronized void put(String id, Bitmap bitmap) {
		try {
			// Subtract the replaced bitmap's bytes first so each key is counted once in size.
			if (cache.containsKey(id))
				size -= sizeOf(cache.get(id));
			cache.put(id, bitmap);
			size += sizeOf(bitmap);
			if (size > limit) {
				Iterator<Map.Entry<String, Bitmap>> iterator = cache.entrySet().iterator();
				// Removes from the least recently used end; if the new bitmap alone exceeds the
				// limit, it is removed too and size ends at 0.
				while (iterator.hasNext()) {
					Map.Entry<String, Bitmap> entry = iterator.next();
					size -= sizeOf(entry.getValue());
					iterator.remove();
					if (size <= limit)
						break;
				}
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	public synchronized void clear() {
		try {
			cache.clear();
			size = 0;
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		}
	}

	private static long sizeOf(Bitmap bitmap) {
		if (bitmap == null)
			return 0;
		// Bytes per row times rows; null counts as 0.
		return (long) (bitmap.getRowBytes() * bitmap.getHeight());
	}
}
