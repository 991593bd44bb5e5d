/*
 * Shows one promoted app, taken from the static currentApp field, with its icon and formatted
 * title. The user can open its URL from either the download button or the icon, or close the
 * screen. Both taps check network availability first and show a toast instead when the device is
 * offline.
 */
package com.brameno.promoteads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * this activity shows second application when device is not connected to
 * Internet
 * 
 */
public class KNotInternetAppShowActivity extends Activity {
	/**
	 * Must be set before this activity starts, since onCreate reads it without a null check.
	 */
	public static PromoteApp currentApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_show_app_not_connect);
		Button downloadButton = (Button) this.findViewById(R.id.buttonShowAppDownload);
		ImageView iconApp = (ImageView) this.findViewById(R.id.imageViewIconAppShow);
		ImageView imageExit = (ImageView) this.findViewById(R.id.imageViewShowAppExit);
		TextView titleView = (TextView) this.findViewById(R.id.textViewTitleBannerShowApp);

		AppUtils.loadImage(this, iconApp, currentApp.getIconUrl());
		titleView.setText(PromoteUtils.formatTitle(currentApp.getTitle()));
		// The download button and the icon below share the same logic: open currentApp's URL when
		// a network is available, otherwise show a toast asking for a connection.
		downloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// open the app's url when a network is available
				if (AppUtils.isNetworkAvailable(KNotInternetAppShowActivity.this)) {
					PromoteActions.openUrl(KNotInternetAppShowActivity.this, currentApp.getUrl());
				} else {
					AppUtils.showToast(KNotInternetAppShowActivity.this,
							"Connect Wifi/3G or 4G before click Download!", 5);
				}
			}
		});

		iconApp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// open the app's url when a network is available
				if (AppUtils.isNetworkAvailable(KNotInternetAppShowActivity.this)) {
					PromoteActions.openUrl(KNotInternetAppShowActivity.this, currentApp.getUrl());
				} else {
					AppUtils.showToast(KNotInternetAppShowActivity.this,
							"Connect Wifi/3G or 4G before click Download!", 5);

				}
			}
		});

		imageExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes only this screen; no state is written.
				finish();
			}
		});
	}
}
