package com.brameno.promoteads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Helper for caching images in memory and disk cache.
 * 
 */
public final class ImageLoader {

	BitmapCache memoryCache = new BitmapCache();
	PageCache diskCache;
	/**
	 * Weak keys let views the UI has dropped be collected. Each value is the URL the view last
	 * asked for. Synchronized because the UI and loader threads both read the map.
	 */
	private Map<ImageView, String> pendingViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	ExecutorService executor;
	/**
	 * A Handler created this way binds to the constructing thread's Looper. The loader must
	 * therefore be built on the UI thread for displays to run there.
	 */
	Handler handler = new Handler(); // handler to display bitmap in UI thread
	final int placeholderResId = R.drawable.k_icon_loading;

	/**
	 * Constructor, create disk cache and a two-thread executor
	 * 
	 * The purpose of tracking the imageview is to cancel downloads when the
	 * downloaded image is not needed anymore
	 * 
	 */
	public ImageLoader(Context context) {
		diskCache = new PageCache(context);
		// At most two downloads run at once per loader.
		executor = Executors.newFixedThreadPool(2);
	}

	// Add bitmap into queue
	// This method is for the UI
	public void display(String url, final ImageView imageView) {
		// Recorded before the cache lookup, so requests still running for an older URL see the
		// view was reused and drop their result.
		pendingViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			// Bitmap found in memory cache
			imageView.setImageBitmap(bitmap);
		} else {
			ImageRequest request = new ImageRequest(url, imageView);
			executor.submit(new BitmapLoader(request));
			// The placeholder stays until BitmapDisplayer runs.
			imageView.setImageResource(placeholderResId);
		}
	}

	/**
	 * Returns the cached bitmap or downloads it if necessary; called on a
	 * background thread
	 * 
	 * @return
	 */
	private Bitmap loadBitmap(String url) {
		File bitmapFile = diskCache.fileFor(url);
		// Checks the disk first. decodeSampled returns null when the file is missing or cannot be
		// read.
		Bitmap bitmap = decodeSampled(bitmapFile);

		if (bitmap == null) {
			HttpURLConnection connection = null;
			InputStream inputStream = null;
			OutputStream outputStream = null;
			try {
				// Download bitmap to file
				URL imageUrl = new URL(url);
				connection = (HttpURLConnection) imageUrl
						.openConnection();
				connection.setConnectTimeout(30000);
				connection.setReadTimeout(30000);
				connection.setInstanceFollowRedirects(true);
				inputStream = connection.getInputStream();
				outputStream = new FileOutputStream(bitmapFile);
				copyStream(inputStream, outputStream);
				outputStream.close();

				// Try decode image again
				bitmap = decodeSampled(bitmapFile);
			} catch (Throwable t) {
				t.printStackTrace();
				// A download cut short must not stay in the disk cache.
				bitmapFile.delete();

				if (t instanceof OutOfMemoryError) {
					// On OutOfMemoryError, the memory cache is cleared to free bitmaps.
					memoryCache.clear();
				}
				bitmap = null;
			} finally {
				AppUtils.closeQuietly(outputStream);
				AppUtils.closeQuietly(inputStream);
				if (connection != null)
					connection.disconnect();
			}
		}

		return bitmap;
	}

	// Decode image file to bitmap
	// Attempt to reduce bitmap size to use less memory
	private static Bitmap decodeSampled(File bitmapFile) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass reads only the image dimensions.
			options.inJustDecodeBounds = true;
			FileInputStream stream = new FileInputStream(bitmapFile);
			BitmapFactory.decodeStream(stream, null, options);
			stream.close();

			int width = options.outWidth;
			int height = options.outHeight;
			int sampleSize = 1;

			while (true) {
				// Halves while both halves stay at least 70. For example, 500×300 → 250×150 (2) →
				// 125×75 (4), then 62×37 stops, giving sampleSize 4.
				if (width / 2 < 70 || height / 2 < 70) {
					break;
				}

				width /= 2;
				height /= 2;
				sampleSize *= 2;
			}

			BitmapFactory.Options options2 = new BitmapFactory.Options();
			options2.inSampleSize = sampleSize;
			stream = new FileInputStream(bitmapFile);
			Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options2);
			stream.close();
			return bitmap;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * A url to load into an image view
	 * 
	 */
	private final class ImageRequest {
		public String url;
		public ImageView view;

		public ImageRequest(String url, ImageView view) {
			this.url = url;
			this.view = view;
		}
	}

	final class BitmapLoader implements Runnable {
		ImageRequest request;

		BitmapLoader(ImageRequest request) {
			this.request = request;
		}

		@Override
		public void run() {
			try {
				// Checked before downloading and again before posting, because the view may be
				// rebound while the download runs.
				if (!imageViewReused(request)) {
					Bitmap bmp = loadBitmap(request.url);

					// Add the bitmap to the cache
					memoryCache.put(request.url, bmp);

					if (!imageViewReused(request)) {
						BitmapDisplayer bd = new BitmapDisplayer(bmp, request);
						handler.post(bd);
					}
				}
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
	}

	// true when the view no longer waits for the request's url
	boolean imageViewReused(ImageRequest request) {
		String tag = pendingViews.get(request.view);
		// A null tag means the view was dropped from the map or never registered.
		if (tag == null || !tag.equals(request.url)) {
			return true;
		}

		return false;
	}

	final class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
		ImageRequest request;

		public BitmapDisplayer(Bitmap bitmap, ImageRequest request) {
			this.bitmap = bitmap;
			this.request = request;
		}

		public void run() {
			if (!imageViewReused(request)) {

				if (bitmap != null) {
					request.view.setImageBitmap(bitmap);
				} else {
					// A failed load falls back to the placeholder.
					request.view.setImageResource(placeholderResId);
				}
			}
		}
	}

	private static void copyStream(InputStream inputStream,
			OutputStream outputStream) throws IOException {
		byte[] buffer = new byte[1024];
		int read;

		// Copies 1024 bytes at a time until read returns -1.
		while ((read = inputStream.read(buffer, 0, buffer.length)) != -1) {
			outputStream.write(buffer, 0, read);
		}
	}
}
