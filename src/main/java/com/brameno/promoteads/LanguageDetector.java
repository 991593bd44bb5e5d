/*
 * Picks a two-letter language code, then starts LoadDataTask with it. The background step reuses a
 * code saved in shared preferences under langFromIP. When none is saved and a network is up, or in
 * debug mode, it fetches the country of the device's public IP as JSON. The UI step maps that
 * country to a code through the supportedLanguages table, saves it, and falls back to the device
 * locale when nothing was found. In debug mode a progress dialog and toasts show each stage.
 */
package com.brameno.promoteads;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * This class detects the default language from the country of the device's
 * IP address, falling back to the device language
 * 
 */
public final class LanguageDetector extends AsyncTask<Void, Void, JSONObject> {
	private ProgressDialog dialog;
	private Context context;
	/**
	 * Set on the background thread from preferences, then read and updated in onPostExecute; null
	 * means no code is known yet.
	 */
	private String language;

	public LanguageDetector(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (PromoteUtils.debugMode) {
			dialog = new ProgressDialog(context);
			dialog.setMessage("Getting Language...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.show();
		}
	}

	@Override
	protected JSONObject doInBackground(Void... arg0) {
		return fetchCountryInfo();
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// A result exists only when a fetch happened, which fetchCountryInfo allows when no code
		// was saved or in debug mode, so debug mode re-detects and overwrites a saved code.
		if ((result != null && language == null) || (result != null && PromoteUtils.debugMode)) {
			try {
				if (result.getString("status").equals("success")) {
					String country = result.getString("country");
					// Matches by substring against the comma-joined country names, so "Germany"
					// hits "Switzerland, Germany" and gives "de"; a country with no entry ends the
					// loop with "en".
					for (int i = 0; i < supportedLanguages().size(); i++) {
						if (supportedLanguages().get(i).getFirst().toLowerCase()
								.contains(country.toLowerCase())) {
							language = supportedLanguages().get(i).getSecond();
							break;
						} else {
							language = "en";
						}
					}
					// save language for later use
					SharedPreferences.Editor editor = context.getSharedPreferences("km_config_string",
							Context.MODE_PRIVATE).edit();
					// Stored so later runs read it in fetchCountryInfo and skip the lookup, unless
					// debug mode is on.
					editor.putString("langFromIP", language);
					editor.commit();
				}
			} catch (Exception e) {
			}
		}
		if (PromoteUtils.debugMode) {
			if (language != null)
				Toast.makeText(context, "Ngôn ngữ tự động: " + language, Toast.LENGTH_SHORT).show();
		}
		// Reached when no code was saved and the fetch was skipped, failed, or returned a status
		// other than success.
		if (language == null) {
			/**
			 * fetch failed, get system default language
			 */
			language = defaultLanguage();
			if (PromoteUtils.debugMode) {
				Toast.makeText(context, "Ngôn ngữ tự động lỗi, lấy ngôn ngữ mặc định của máy: " + language,
						Toast.LENGTH_SHORT).show();
			}
		}
		if (PromoteUtils.debugMode && dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Runs on every path, and language is non-null by here, so the data load always starts
		// with a code.
		new LoadDataTask(context, language).execute();
	}

	/**
	 * Read the saved language and, if needed, get country from server by IP
	 * address
	 * 
	 * @return
	 */
	private JSONObject fetchCountryInfo() {
		HttpURLConnection connection = null;
		language = context.getSharedPreferences("km_config_string", Context.MODE_PRIVATE).getString("langFromIP",
				null);

		// Operator precedence groups this as (network available and nothing saved) or debug mode,
		// so debug mode fetches even when offline.
		if ((AppUtils.isNetworkAvailable(context)) && (language == null) || PromoteUtils.debugMode) {

			StringBuilder responseString = new StringBuilder();
			try {
				URL url = new URL("http://ip-api.com/json");
				connection = (HttpURLConnection) url.openConnection();
				BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));

				String resultLine;
				while ((resultLine = reader.readLine()) != null) {
					responseString.append(resultLine);
				}
				// Response lines are joined without separators before parsing; a body that is not
				// JSON lands in the catch and yields null.
				return new JSONObject(responseString.toString());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				connection.disconnect();
			}
		}
		return null;
	}

	/**
	 * get default language of current device use java.util.Locale
	 * 
	 * @return language code as ISO 639-1 standard
	 * */
	private static String defaultLanguage() {
		String def = "en";
		Locale locale = Locale.getDefault();
		String lang = locale.getLanguage();
		// Compares the locale's language code with each code in the table, e.g. a device set to
		// French gives "fr"; any language not in the table gives "en".
		for (int i = 0; i < supportedLanguages().size(); i++) {
			if (supportedLanguages().get(i).getSecond().equals(lang)) {
				def = supportedLanguages().get(i).getSecond();
				break;
			}
		}
		return def;
	}

	/**
	 * supported countries with their language code
	 * 
	 * @return
	 */
	private static ArrayList<StringPair> supportedLanguages() {
		// Built fresh on every call, and the callers above call it again on each loop test and
		// each access.
		ArrayList<StringPair> all = new ArrayList<StringPair>();
		StringPair m = new StringPair("United States", "en");
		all.add(m);
		m = new StringPair("Egypt, Israel", "ar");
		all.add(m);
		m = new StringPair("China, PRC, Taiwan", "zh");
		all.add(m);
		m = new StringPair("Belgium, Netherlands", "nl");
		all.add(m);
		m = new StringPair("France", "fr");
		all.add(m);
		m = new StringPair("India", "hi");
		all.add(m);
		m = new StringPair("Hungary", "hu");
		all.add(m);
		m = new StringPair("Indonesia", "in");
		all.add(m);
		m = new StringPair("Japan", "ja");
		all.add(m);
		m = new StringPair("Korea", "ko");
		all.add(m);
		m = new StringPair("Thailand", "th");
		all.add(m);
		m = new StringPair("Vietnam", "vi");
		all.add(m);
		m = new StringPair("Ukraine", "uk");
		all.add(m);
		m = new StringPair("Czech Republic", "cs");
		all.add(m);
		m = new StringPair("Italy", "it");
		all.add(m);
		m = new StringPair("Poland", "pl");
		all.add(m);
		m = new StringPair("Russia, Russia Federation", "ru");
		all.add(m);
		m = new StringPair("Bulgaria", "bg");
		all.add(m);
		m = new StringPair("Spain", "es");
		all.add(m);
		m = new StringPair("Croatia", "hr");
		all.add(m);
		m = new StringPair("Denmark", "da");
		all.add(m);
		m = new StringPair("Finland", "fi");
		all.add(m);
		m = new StringPair("Greece", "el");
		all.add(m);
		m = new StringPair("Israel", "iw");
		all.add(m);
		m = new StringPair("Lithuania", "lt");
		all.add(m);
		m = new StringPair("Norway", "nb");
		all.add(m);
		m = new StringPair("Brazil", "pt");
		all.add(m);
		m = new StringPair("Romania", "ro");
		all.add(m);
		m = new StringPair("Slovakia", "sk");
		all.add(m);
		m = new StringPair("Slovenia", "sl");
		all.add(m);
		m = new StringPair("Sweden", "sv");
		all.add(m);
		m = new StringPair("Turkey", "tr");
		all.add(m);
		m = new StringPair("Switzerland, Germany", "de");
		all.add(m);
		return all;
	}
}
