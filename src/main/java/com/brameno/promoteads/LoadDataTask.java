/*
 * Downloads the promoted app list for one language, then drives the banner. It may show the
 * promote dialog, stops any earlier rotation thread held in PromoteUtils, and starts a new one
 * that posts a UI update each round. The fields lastIndex, nextIndex, shownCount and currentItem
 * are shared between that thread and the runnables it posts.
 */
package com.brameno.promoteads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

/**
 * this task loads the promoted apps for a language from
 * PromoteUtils.baseUrl and rotates them in the banner view
 * 
 */
public final class LoadDataTask extends AsyncTask<Void, Void, Void> {

	private ProgressDialog progressDialog;
	Context context;
	// language code of the data to load
	private String language;
	PromoteApp currentItem;
	ArrayList<PromoteApp> items;
	int lastIndex = 0, nextIndex = 0, shownCount = 0;

	public LoadDataTask(Context context, String language) {
		this.context = context;
		this.language = language;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (PromoteUtils.debugMode) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Loading data: " + language);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.show();
		}
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		// The file name is the language code plus .tsv appended to baseUrl, e.g. "vi" loads
		// baseUrl + "vi.tsv".
		items = PromoteUtils.loadItems(context, PromoteUtils.baseUrl + language + ".tsv");
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (PromoteUtils.debugMode) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			try {
				if (items != null && items.size() > 0) {
					AppUtils.showToast(context, "Tải dữ liệu thành công theo ngôn ngữ: " + language, 3);
					PromoteActions.openDeveloperPage(context, "GSTUDIO");
				} else {
					AppUtils.showToast(context, "Lỗi tải dữ liệu", 3);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// A pending refresh suppresses the dialog once and is cleared just below, so the next load
		// shows it again.
		if (PromoteUtils.promoteDialogEnabled && !PromoteUtils.refreshRequested) {
			// show the promote dialog unless a refresh was requested
			try {
				PromoteActions.showPromoteDialog(context, false);
			} catch (Exception e) {
			}
		}
		if (PromoteUtils.refreshRequested) {
			PromoteUtils.refreshRequested = false;
		}
		// interrupt rotate view
		if (PromoteUtils.rotationThread != null && !PromoteUtils.rotationThread.isInterrupted()) {
			// Interrupting makes the old thread's sleep throw, which ends its loop before the new
			// thread starts.
			PromoteUtils.rotationThread.interrupt();
		}
		// rotate the promoted apps in the banner view
		if (PromoteUtils.bannerView != null && items.size() > 0) {
			PromoteUtils.rotationThread = new Thread(new Runnable() {
				public void run() {
					try {
						shownCount = 0;
						// At most 50 rounds: about 150 seconds at the 3-second pace or 25 minutes
						// at the 30-second pace.
						while (shownCount < 50) {
							((Activity) context).runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// Only the first round in slow mode makes the banner visible
									// and sets its height from the dimen resource, which
									// getDimension returns in pixels.
									if (shownCount == 0 && PromoteUtils.slowRefresh) {
										// first round in slow mode: show the banner view
										if (PromoteUtils.bannerView != null) {
											PromoteUtils.bannerView.setVisibility(View.VISIBLE);
											PromoteUtils.bannerView.getLayoutParams().height = (int) context
													.getResources().getDimension(R.dimen.dimen_entry_in_dp);
											PromoteUtils.bannerView.requestLayout();
										}
									}
									// With several items, round 1 shows index 0 and every other
									// round picks at random among indexes other than lastIndex.
									// For example, 3 items with lastIndex 1 give candidates 0 and
									// 2. Since lastIndex starts at 0, round 0 never shows index 0.
									if (items.size() > 1) {
										// multiple promote apps
										if (shownCount == 1) {
											// the second round shows the first item
											nextIndex = 0;
										} else {
											// random index other than the last shown one
											ArrayList<Integer> candidates = new ArrayList<Integer>();
											for (int index = 0; index <= items.size() - 1; index++) {
												if (index != lastIndex) {
													candidates.add(index);
												}
											}
											nextIndex = candidates.get(new Random().nextInt(candidates.size()));
										}
										currentItem = items.get(nextIndex);
										lastIndex = nextIndex;
									} else {
										currentItem = items.get(0);
									}

									SmallBanner.titleView.setText(PromoteUtils.formatTitle(currentItem.getTitle()));
									SmallBanner.descriptionView.setText(PromoteUtils.formatDescription(currentItem
											.getDescription()));
									// A new ImageLoader each round starts with an empty memory
									// cache, so a repeated icon comes from the disk cache or is
									// downloaded again.
									new ImageLoader(context).display(currentItem.getIconUrl(), SmallBanner.iconView);
									PromoteUtils.bannerView.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// Reads currentItem at click time, so a tap opens
											// whichever item the latest round showed.
											PromoteUtils.openApp(context, currentItem);
										}
									});
								}

							});

							if (!PromoteUtils.slowRefresh) {
								Thread.sleep(3000);
							} else {
								Thread.sleep(30000);
							}
							shownCount++;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			PromoteUtils.rotationThread.start();
		}
	}
}
