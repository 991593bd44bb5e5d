package com.brameno.promoteads;

import android.content.Context;
import android.content.Intent;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Shared promotion state and helpers for loading, showing and opening promoted apps.
 */
public final class PromoteUtils {
	public static String bannerTag;
	public static int bannerType;
	public static boolean bannerOnExit;
	public static boolean bannerOnBack;
	/** The kbanner view of the current screen, or null when it has none. */
	public static RelativeLayout bannerView;
	public static boolean rateDialogShown;
	public static boolean debugMode = false;
	public static boolean promoteDialogEnabled = true;
	public static boolean refreshRequested = false;
	/** Slow mode rotates the banner every 30 s and shows it on the first round. */
	public static boolean slowRefresh = true;
	public static Thread rotationThread;
	/** Host of the promotion data: the data for a language is baseUrl + language + ".tsv". */
	public static String baseUrl = "http://promote.example.com/";

	/**
	 * Downloads the promoted apps, one a line: package name, title, description, icon URL and app
	 * URL, tab-separated. The list is saved in save.dat; when the download fails the list saved
	 * before is returned, or an empty list.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<PromoteApp> loadItems(Context context, String url) {
		ArrayList<PromoteApp> items = new ArrayList<PromoteApp>();
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] fields = line.split("\t");
				// Lines without all five fields, such as blank ones, are skipped.
				if (fields.length >= 5) {
					items.add(new PromoteApp(fields[0].trim(), fields[1].trim(), fields[2].trim(),
							fields[3].trim(), fields[4].trim()));
				}
			}
			reader.close();
			AppUtils.saveObject(context, items, "save.dat");
			return items;
		} catch (Exception e) {
			e.printStackTrace();
			ArrayList<PromoteApp> saved = (ArrayList<PromoteApp>) AppUtils.loadObject(context, "save.dat");
			return saved != null ? saved : items;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** Trimmed title, cut to the 30 characters the banner shows, "..." marking a cut. */
	public static String formatTitle(String title) {
		return cut(title, 30);
	}

	/** Trimmed description, cut to the 60 characters the banner shows, "..." marking a cut. */
	public static String formatDescription(String description) {
		return cut(description, 60);
	}

	private static String cut(String text, int max) {
		if (text == null) {
			return "";
		}
		text = text.trim();
		return text.length() > max ? text.substring(0, max) + "..." : text;
	}

	/** Online the app's URL opens; offline the offline app screen shows it. */
	public static void openApp(Context context, PromoteApp app) {
		if (AppUtils.isNetworkAvailable(context)) {
			PromoteActions.openUrl(context, app.getUrl());
		} else {
			openPromoteApp(context, app);
		}
	}

	public static void openPromoteApp(Context context, PromoteApp app) {
		KNotInternetAppShowActivity.currentApp = app;
		context.startActivity(new Intent(context, KNotInternetAppShowActivity.class));
	}
}
