/*
 * Static helpers with no shared state: a toast held on screen for a set time, int settings in a
 * private preferences file, and Java serialization of objects to and from app-private files. Also
 * a network presence check, an inclusive random int and one-shot image loading. PromoteActions
 * reads its saved app list and rating opt-out through these.
 */
package com.brameno.promoteads;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Random;

public final class AppUtils {	
	/**
	 * seconds sets the timer length in milliseconds, e.g. 5 gives 5000.
	 */
	public static void showToast(Context context, String text, final int seconds) {
		final Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.show();
		// Re-show the toast every second to keep it visible for the given time
		new CountDownTimer(seconds * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				toast.show();
			}

			@Override
			public void onFinish() {
				toast.cancel();
			}
		}.start();
	}

	public static void saveIntPref(Context context, String key, int value) {
		SharedPreferences pre = context.getSharedPreferences("km_config_int",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putInt(key, value);
		// commit writes synchronously; its success flag is ignored.
		editor.commit();
	}	

	public static int getIntPref(Context context, String key) {
		SharedPreferences pre = context.getSharedPreferences("km_config_int",
				Context.MODE_PRIVATE);
		// A key never saved reads as 0, so callers treat 0 as unset.
		return pre.getInt(key, 0);
	}
	
	public static void saveObject(Context context, Object obj, String path) {
		FileOutputStream fos = null;
		try {
			fos = context.openFileOutput(path,
					Context.MODE_PRIVATE);
			// obj must be Serializable; otherwise the write throws, the error is only printed, and
			// the file may be left partly written.
			ObjectOutputStream out = new ObjectOutputStream(fos);
			out.writeObject(obj);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the file even when the object stream was never created or the write failed.
			closeQuietly(fos);
		}
	}

	public static Object loadObject(Context context, String path) {
		Object obj = null;
		FileInputStream fis = null;
		try {
			fis = context.openFileInput(path);
			ObjectInputStream in = new ObjectInputStream(fis);
			obj = in.readObject();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fis);
		}
		// Null on any failure, such as a missing file or an unknown class, so callers must check
		// for null.
		return obj;
	}

	static void closeQuietly(Closeable stream) {
		try {
			if (stream != null)
				stream.close();
		} catch (IOException e) {
		}
	}
	
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// True whenever an active network is reported, without checking that it is connected.
		return activeNetInfo != null;
	}
	
	public static int randomInt(int min, int max) {
		Random rand = new Random();
		// Both ends are inclusive: randomInt(1, 3) draws nextInt(3), 0..2, plus 1, giving 1..3;
		// max below min makes nextInt throw.
		return rand.nextInt(((max - min) + 1)) + min;
	}
	
	public static void loadImage(Context context, ImageView imageView, String url) {
		ImageLoader imageLoader = new ImageLoader(context);
		imageLoader.display(url, imageView);
		// This loader takes no more requests: its threads end once this one is done.
		imageLoader.executor.shutdown();
	}
}
