package com.brameno.promoteads;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * this activity shows square logo, title and description of each PromoteApp
 * in a list
 * 
 */
public class KListAppActivity extends Activity {
	private ArrayList<PromoteApp> apps;
	/**
	 * Static so the static filterInstalledApps can read it. It is filled in onCreate before
	 * LoadAppsTask starts and must be set before that method is called.
	 */
	private static List<ApplicationInfo> installedApps;
	private ListView listView;
	private AppListAdapter adapter;
	private ProgressBar progressBar;
	private Button retryButton, exitButton;
	private PackageManager pm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pm = getPackageManager();
		// load installed apps
		installedApps = pm.getInstalledApplications(PackageManager.GET_META_DATA);

		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.k_activity_promote);

		progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
		retryButton = (Button) this.findViewById(R.id.buttonTryAgain);
		exitButton = (Button) this.findViewById(R.id.imageViewExit);
		retryButton.setVisibility(View.INVISIBLE);
		retryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				retryButton.setVisibility(View.INVISIBLE);
				new LoadAppsTask().execute();
			}
		});
		exitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// loading task
		apps = new ArrayList<PromoteApp>();
		// The list starts empty, so if no saved data loads, onPostExecute sees size 0 and shows
		// the retry button.
		new LoadAppsTask().execute();
	}

	/**
	 * This class loads the saved apps, filters out apps installed in current
	 * device and saves the rest; if the list of apps is empty, the retry
	 * button is shown.
	 */
	private final class LoadAppsTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return loadApps();
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (progressBar.isShown())
					progressBar.setVisibility(View.INVISIBLE);

				// An empty list and a missing list are treated the same: the retry button is
				// shown.
				if (apps != null && apps.size() > 0) {
					listView = (ListView) findViewById(R.id.listView1);
					adapter = new AppListAdapter(KListAppActivity.this, apps);
					listView.setAdapter(adapter);
				} else { // show button retry
					retryButton.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!progressBar.isShown()) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * load saved apps, filter installed apps in current device
		 * 
		 * @return
		 */
		private Void loadApps() {
			// load tmp data
			@SuppressWarnings("unchecked")
			ArrayList<PromoteApp> appData = (ArrayList<PromoteApp>) AppUtils
					.loadObject(KListAppActivity.this, "save.dat");

			// When nothing was saved, apps keeps its earlier value.
			if (appData != null) {
				// filter installed apps in current device
				apps = filterInstalledApps(appData);
				// save apps, except installed apps in current device
				AppUtils.saveObject(KListAppActivity.this, apps, "save.dat");
				// Reordering only happens with two or more apps. The lower bound of 1 is passed so
				// a different app can move to the front. For example, [A,B,C] with randomIndex 2
				// becomes [C,A,B,C] after add, and remove(3) leaves [C,A,B].
				if (apps.size() > 1) {
					// re-order apps, put random app to first index
					int randomIndex = AppUtils.randomInt(1, apps.size() - 1);
					apps.add(0, apps.get(randomIndex));
					// The +1 is needed because the insert at index 0 shifted the picked item one
					// place right.
					apps.remove(randomIndex + 1);
				}
			}
			return null;
		}
	}

	/**
	 * filter installed apps in current device. Tim cac ung dung duoc cai dat
	 * tren may theo loadedApps
	 * 
	 */
	public static ArrayList<PromoteApp> filterInstalledApps(ArrayList<PromoteApp> loadedApps) {
		// Changes and returns the same list it was given.
		int count = loadedApps.size();
		for (int j = 0; j < count; j++) {
			// neu app tim thay, remove app va lay app tiep
			boolean couldDeleted = false;
			String packageName = loadedApps.get(j).getPackageName();
			for (int i = 0; i < installedApps.size(); i++) {
				if (installedApps.get(i).packageName.equals(packageName)) {
					couldDeleted = true;
					break;
				}
			}
			if (couldDeleted) {
				// Removal shifts later items left. Decrementing j and count re-checks the same
				// index. For example, removing index 1 of [A,B,C] puts C at index 1, and that
				// index is checked next.
				loadedApps.remove(j);
				j--;
				count--;
			}
		}
		return loadedApps;
	}
}
