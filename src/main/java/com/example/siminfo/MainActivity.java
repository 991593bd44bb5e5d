/*
 * Main screen that reads SIM, subscriber, network, data and call details from TelephonyManager
 * once in onCreate and shows them as text. It also has three buttons: rate, more apps, and one
 * that opens DeviceInfo and then an interstitial ad. onCreate also keeps a launch count in an int
 * preference, prompts for a rating on even-numbered launches, shows a promotion banner, styles the
 * bars and forces the overflow menu. A single StartAppAd instance, created along with the
 * activity, is shared by the DeviceInfo button, onResume and onBackPressed. The options menu
 * routes to share, rate and developer-page actions.
 */
package com.example.siminfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brameno.promoteads.PromoteActions;
import com.brameno.promoteads.AppUtils;
import com.startapp.android.publish.SDKAdPreferences;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.vtool.vsim.simcardinfodetail.R;

import java.lang.reflect.Field;

import unnamed.AdIds;

public class MainActivity extends AppCompatActivity {

	/**
	 * Every TextView and Button field is bound from activity_main in onCreate and written only
	 * there.
	 */
	private TextView phoneNumberView;
	private TextView imeiView;
	private TextView subscriberIdView;
	private TextView softwareVersionView;
	private TextView simSerialView;
	private TextView simIsoView;
	private TextView simNameView;
	private TextView simStateView;
	private TextView dataStateView;
	private TextView networkOperatorView;
	private TextView networkNameView;
	private TextView networkTypeView;
	private TextView simOperatorView;
	private TextView dataActivityView;
	private TextView voiceMailAlphaTagView;
	private TextView voiceMailNumberView;
	private TextView callStateView;
	private Button rateButton;
	private Button moreAppButton;
	private Button pnsButton;
	/**
	 * Built when the activity object is constructed. The DeviceInfo button shows and reloads it,
	 * and onResume and onBackPressed forward their events to it.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartAppSDK.init(this, AdIds.DEVELOPER_ID, AdIds.APP_ID, new SDKAdPreferences().setGender(SDKAdPreferences.Gender.MALE), true);
		setContentView(R.layout.activity_main);
		// Kiem tra xem so lan khoi dong app
		int launchCount = AppUtils.getIntPref(MainActivity.this,"num");
		launchCount += 1;
		if(launchCount > 1 && launchCount % 2 == 0){
			PromoteActions.askRating(this);
			
		}
		// Saved after the check, so the next launch counts on from this value.
		AppUtils.saveIntPref(MainActivity.this, "num", launchCount);
		

		// Promotion flags depend on the network state; the first flag is true in both branches
		// here.
		if (AppUtils.isNetworkAvailable(MainActivity.this)) {
			// Online, the second flag is false; offline, it is true.
			PromoteActions.showBanner(this, true, false,"Tools");
		} else {
			PromoteActions.showBanner(this, true, true,"Tools");
		}

		// set title and color action bar
		ActionBar ab = getSupportActionBar();
		ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#405FFA")));
		ab.setTitle("VSIM - SIM CARD INFO");
		
		// remove menu soft key
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			// Sets ViewConfiguration's private static sHasPermanentMenuKey to false, so
			// hasPermanentMenuKey reports no hardware menu key and the action bar shows its
			// overflow button. Because the field is static, setBoolean ignores the config instance
			// it is given. Any reflection failure is caught and only printed, leaving the platform
			// default in place.
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// add color for android
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.parseColor("#405FFA"));
		}

		// find id
		rateButton = (Button) findViewById(R.id.rate);
		moreAppButton = (Button) findViewById(R.id.moreapp);
		pnsButton = (Button) findViewById(R.id.pns);
		phoneNumberView = (TextView) findViewById(R.id.phone_number);
		imeiView = (TextView) findViewById(R.id.imei_number);
		subscriberIdView = (TextView) findViewById(R.id.subscriber_id);
		softwareVersionView = (TextView) findViewById(R.id.software_version);
		simSerialView = (TextView) findViewById(R.id.sim_seri);
		simIsoView = (TextView) findViewById(R.id.sim_ios_code);
		simNameView = (TextView) findViewById(R.id.sim_name);
		simStateView = (TextView) findViewById(R.id.sim_state);
		dataStateView = (TextView) findViewById(R.id.data_state);
		networkOperatorView = (TextView) findViewById(R.id.network_operator);
		networkNameView = (TextView) findViewById(R.id.network_name);
		networkTypeView = (TextView) findViewById(R.id.network_type);
		simOperatorView = (TextView) findViewById(R.id.sim_operator);
		dataActivityView = (TextView) findViewById(R.id.data_activity);
		voiceMailAlphaTagView = (TextView) findViewById(R.id.voice_mail_alpha_tag);
		voiceMailNumberView = (TextView) findViewById(R.id.voice_mail_number);
		callStateView = (TextView) findViewById(R.id.call_state);

		// A single TelephonyManager serves every read below. Each value is a snapshot taken when
		// the screen is created and is not updated afterwards.
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// get phone number register

		String phoneNumber = telephonyManager.getLine1Number();
		// Only null gets the fallback message; any other result is shown unchanged.
		if (phoneNumber == null) {
			phoneNumberView.setText("Your Phone Number Not Register");
		} else {
			phoneNumberView.setText(phoneNumber);
		}
		// get IMEI number
		String imeiNumber = telephonyManager.getDeviceId();
		imeiView.setText(imeiNumber);

		// get SubscriberId
		String subscriberId = telephonyManager.getSubscriberId();
		subscriberIdView.setText(subscriberId);

		// get softwareVersion
		String SoftwareVersion = telephonyManager.getDeviceSoftwareVersion();
		softwareVersionView.setText(SoftwareVersion);

		// get Sim Seri
		String simSeri = telephonyManager.getSimSerialNumber();
		simSerialView.setText(simSeri);

		// get Sim country iso code
		String SimIsoCode = telephonyManager.getSimCountryIso();
		simIsoView.setText(SimIsoCode);

		// get sim operator name
		String SimNameCard = telephonyManager.getSimOperatorName();
		simNameView.setText(SimNameCard);

		// There is no default branch, so a SIM state not listed here leaves simStateView with its
		// layout text.
		switch (telephonyManager.getSimState()) {
		case TelephonyManager.SIM_STATE_ABSENT:
			simStateView.setText("No Sim Card");

			break;
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			simStateView.setText("Network Locked");
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			simStateView.setText("PIN Required");
			break;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			simStateView.setText("PUK Required");
			break;
		case TelephonyManager.SIM_STATE_READY:
			simStateView.setText("Ready");
			break;
		case TelephonyManager.SIM_STATE_UNKNOWN:
			simStateView.setText("Unknown");
			break;
		}

		// Data connection state
		switch (telephonyManager.getDataState()) {
		case TelephonyManager.DATA_CONNECTED:
			dataStateView.setText("Connected");
			break;
		case TelephonyManager.DATA_CONNECTING:
			dataStateView.setText("Connecting");
			break;
		case TelephonyManager.DATA_DISCONNECTED:
			dataStateView.setText("Disconnected");
			break;
		case TelephonyManager.DATA_SUSPENDED:
			dataStateView.setText("Suspended");
			break;
		}

		// network operator
		String networkOperator = telephonyManager.getNetworkOperator();
		networkOperatorView.setText(networkOperator);

		// get network name

		String networkName = telephonyManager.getNetworkOperatorName();
		networkNameView.setText(networkName);

		// Only the listed radio technologies get a label. Any other network type falls through
		// without setting text.
		switch (telephonyManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_CDMA:
			networkTypeView.setText("CDMA");
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			networkTypeView.setText("EDGE");
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			networkTypeView.setText("GPRS");
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			networkTypeView.setText("HSDPA");
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			networkTypeView.setText("HSPA");
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			networkTypeView.setText("HSUPA");
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			networkTypeView.setText("UMTS");
			break;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			networkTypeView.setText("EHRPD");
			break;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			networkTypeView.setText("HSPAP");
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			networkTypeView.setText("IDEN");
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			networkTypeView.setText("LTE");
			break;
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			// Unknown
			networkTypeView.setText("UNKNOWN");
			break;
		}

		// get sim Operator
		String simOperator = telephonyManager.getSimOperator();
		simOperatorView.setText(simOperator);

		// find the current data connection activity
		int dataActivity = telephonyManager.getDataActivity();
		switch (dataActivity) {
		case TelephonyManager.DATA_ACTIVITY_DORMANT:
			dataActivityView.setText("Dormant");
			break;
		case TelephonyManager.DATA_ACTIVITY_IN:
			// IN is receiving data
			dataActivityView.setText("Receiving IP PPP");
			break;
		case TelephonyManager.DATA_ACTIVITY_INOUT:
			dataActivityView.setText("Sending & Receiving IP PPP");
			break;
		case TelephonyManager.DATA_ACTIVITY_NONE:
			dataActivityView.setText("None");
			break;
		case TelephonyManager.DATA_ACTIVITY_OUT:
			// OUT is sending data
			dataActivityView.setText("Sending IP PPP");
			break;
		}

		String voiceMailAlphaTag = telephonyManager.getVoiceMailAlphaTag();
		voiceMailAlphaTagView.setText(voiceMailAlphaTag);

		String voiceMailNumber = telephonyManager.getVoiceMailNumber();
		voiceMailNumberView.setText(voiceMailNumber);

		// OFFHOOK means a call is being dialled, is active or is on hold, and it is labelled
		// Connecting here. IDLE is labelled None.
		switch (telephonyManager.getCallState()) {
		case TelephonyManager.CALL_STATE_IDLE:
			callStateView.setText("None");
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			callStateView.setText("Connecting");
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			callStateView.setText("Ringing");
			break;
		}

		rateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toast uses the application context, so it is not tied to this activity's
				// window while the rating flow opens.
				Toast.makeText(getApplicationContext(),
						"If you like this app, please rate 5* for us. Thanks!", Toast.LENGTH_LONG).show();
				PromoteActions.rateApp(MainActivity.this,null);
			}
		});

		moreAppButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				PromoteActions.openDeveloperPage(MainActivity.this,"EXAMPLEDEV");
			}
		});

		pnsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Starts DeviceInfo and then shows the current interstitial. loadAd runs after
				// showAd so another ad is fetched for the next tap.
				Intent intent = new Intent(MainActivity.this, DeviceInfo.class);
				MainActivity.this.startActivity(intent);
				startAppAd.showAd();
				startAppAd.loadAd();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both share items call the same shareApp. Each handled item returns true, and unknown ids
		// go to super.
		switch (item.getItemId()) {
		case R.id.main_action_share:
			PromoteActions.shareApp(MainActivity.this);
			break;
		case R.id.main_action_share1:
			PromoteActions.shareApp(MainActivity.this);
			break;
		case R.id.action_rate:
			// The same toast-then-rate sequence as the rate button.
			Toast.makeText(this,
					"If you like this app, please rate 5* for us. Thanks!",
					Toast.LENGTH_LONG).show();
			PromoteActions.rateApp(MainActivity.this,null);
			break;
		case R.id.tai_trang:
			PromoteActions.openDeveloperPage(MainActivity.this,"EXAMPLEDEV");
			break;
		default:
			return super.onOptionsItemSelected(item);

		}

		return true;
	}
	
	
	@Override
	public void onResume() {
		// Forwards the resume to the ad object before the activity's own onResume runs.
		startAppAd.onResume();
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Back works normally only when online; otherwise the exit promote dialog is shown, and
		// closing it (or having no saved apps) finishes the activity.
		if (AppUtils.isNetworkAvailable(MainActivity.this)) {
			// Online, the ad object sees the back press first, and then the default behaviour
			// finishes the activity.
			startAppAd.onBackPressed();
			super.onBackPressed();
		} 
		else {
			PromoteActions.showPromoteDialog(this, true);
		}

	}
}
