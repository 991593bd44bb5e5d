/*
 * Shows one screen of read-only device facts: build properties from Build, the radio's phone type,
 * free and total space on internal and external storage, and total and available RAM. All the work
 * happens once in onCreate, and nothing is refreshed afterwards. onCreate starts the ad SDK,
 * inflates the layout, shows a promotion banner, styles the action bar and status bar, then looks
 * up each TextView and fills it. The static helpers isExternalStorageMounted and formatBytes feed
 * the storage and memory rows. In the menu, the home item closes the screen and any other item
 * opens the developer page.
 */
package com.example.siminfo;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brameno.promoteads.PromoteActions;
import com.brameno.promoteads.AppUtils;
import com.startapp.android.publish.SDKAdPreferences;
import com.startapp.android.publish.StartAppSDK;
import com.vtool.vsim.simcardinfodetail.R;

import unnamed.AdIds;

public class DeviceInfo extends AppCompatActivity {
	/**
	 * Each TextView field is bound from device_info_activity in onCreate and written only there,
	 * so it stays null until onCreate has looked it up.
	 */
	private TextView boardView;
	private TextView brandView;
	private TextView cpuAbi2View;
	private TextView cpuAbiView;
	private TextView deviceView;
	private TextView displayView;
	private TextView hardwareView;
	private TextView hostView;
	private TextView buildIdView;
	private TextView manufacturerView;
	private TextView modelView;
	private TextView productView;
	private TextView serialView;
	private TextView freeInternalMemView;
	private TextView totalInternalMemView;
	private TextView freeExternalMemView;
	private TextView totalExternalMemView;
	private TextView freeRamView;
	private TextView totalRamView;
	private TextView typeView;
	private TextView bootloaderView;
	private TextView phoneTypeView;
	private TextView releaseView;
	private TextView sdkVersionView;
	private TextView tagsView;
	private TextView timeView;
	private TextView userView;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartAppSDK.init(this, AdIds.DEVELOPER_ID, AdIds.APP_ID, new SDKAdPreferences().setGender(SDKAdPreferences.Gender.MALE), true);
		setContentView(R.layout.device_info_activity);
		// Promotion flags depend on the network state; the flag pairs differ from those used in
		// MainActivity.
		if (AppUtils.isNetworkAvailable(DeviceInfo.this)) {
			PromoteActions.showBanner(this, false, false,"Tools");
		} else {
			PromoteActions.showBanner(this, true, true,"Tools");
		}
		// get Support Action bar from v7 compact library
		ActionBar ab = getSupportActionBar();
		// Shows the up arrow. Pressing it reaches onOptionsItemSelected with android.R.id.home,
		// which finishes this activity.
		ab.setDisplayHomeAsUpEnabled(true);
		// add color
		ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#405FFA")));

		// add color for android
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			// setStatusBarColor only takes effect once FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set,
			// and both exist only from Lollipop (API 21), hence the version check.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.parseColor("#405FFA"));
		}

		// Used once below, only to read the phone type.
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// Find some views
		brandView = (TextView) findViewById(R.id.brand);
		modelView = (TextView) findViewById(R.id.model);
		cpuAbiView = (TextView) findViewById(R.id.cpu_abi);
		cpuAbi2View = (TextView) findViewById(R.id.cpu_abi2);
		bootloaderView = (TextView) findViewById(R.id.bootloader);
		deviceView = (TextView) findViewById(R.id.device);
		displayView = (TextView) findViewById(R.id.display);
		hardwareView = (TextView) findViewById(R.id.hardware);
		phoneTypeView = (TextView) findViewById(R.id.phonetype);
		manufacturerView = (TextView) findViewById(R.id.manufacturer);
		sdkVersionView = (TextView) findViewById(R.id.sdk_ver);
		serialView = (TextView) findViewById(R.id.serial);
		tagsView = (TextView) findViewById(R.id.tags);
		releaseView = (TextView) findViewById(R.id.release);
		hostView = (TextView) findViewById(R.id.host);
		boardView = (TextView) findViewById(R.id.board);
		buildIdView = (TextView) findViewById(R.id.id);
		productView = (TextView) findViewById(R.id.product);
		timeView = (TextView) findViewById(R.id.time);
		typeView = (TextView) findViewById(R.id.type);
		userView = (TextView) findViewById(R.id.user);
		freeInternalMemView = (TextView) findViewById(R.id.free_imem);
		totalInternalMemView = (TextView) findViewById(R.id.total_imem);
		freeExternalMemView = (TextView) findViewById(R.id.free_emem);
		totalExternalMemView = (TextView) findViewById(R.id.total_emem);
		freeRamView = (TextView) findViewById(R.id.free_ram);
		totalRamView = (TextView) findViewById(R.id.ram);

		// Set device info
		brandView.setText(Build.BRAND);
		modelView.setText(Build.MODEL);
		cpuAbiView.setText(Build.CPU_ABI);
		cpuAbi2View.setText(Build.CPU_ABI2);
		bootloaderView.setText(Build.BOOTLOADER);
		deviceView.setText(Build.DEVICE);
		displayView.setText(Build.DISPLAY);
		hardwareView.setText(Build.HARDWARE);
		// Maps the radio type to a label. Any value other than the four listed constants is shown
		// as NULL.
		switch (telephonyManager.getPhoneType()) {
		case TelephonyManager.PHONE_TYPE_NONE:
			phoneTypeView.setText("NONE");
			break;
		case TelephonyManager.PHONE_TYPE_GSM:
			phoneTypeView.setText("GSM");
			break;
		case TelephonyManager.PHONE_TYPE_CDMA:
			phoneTypeView.setText("CDMA");
			break;
		case TelephonyManager.PHONE_TYPE_SIP:
			phoneTypeView.setText("SIP");
			break;
		default:
			phoneTypeView.setText("NULL");
			break;
		}
		manufacturerView.setText(Build.MANUFACTURER);
		sdkVersionView.setText(Build.VERSION.SDK);
		serialView.setText(Build.SERIAL);
		tagsView.setText(Build.TAGS);
		releaseView.setText(Build.VERSION.RELEASE);
		hostView.setText(Build.HOST);
		boardView.setText(Build.BOARD);
		buildIdView.setText(Build.ID);
		productView.setText(Build.PRODUCT);
		typeView.setText(Build.TYPE);
		userView.setText(Build.USER);

		// free internal memory
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// Both factors are widened to long before multiplying so the product cannot overflow int.
		// For example, 4096-byte blocks times 3,000,000 available blocks is 12,288,000,000 bytes,
		// far above Integer.MAX_VALUE (2,147,483,647).
		long bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
		freeInternalMemView.setText(formatBytes(bytesAvailable));

		// bo nho trong
		stat = new StatFs(Environment.getDataDirectory().getPath());

		// getBlockCount counts every block on the data partition, so this row shows the partition
		// size rather than the space that is free.
		long bytesTotal = (long) stat.getBlockSize() * (long) stat.getBlockCount();
		totalInternalMemView.setText(formatBytes(bytesTotal));

		// free external memory
		String representation;
		// External storage is only queried while it is mounted; otherwise a fixed message replaces
		// the number. The mount check runs again for the total below, so the two rows are decided
		// separately.
		if (isExternalStorageMounted()) {
			stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
			representation = formatBytes(bytesAvailable);
		} else {
			representation = "External Memory Not Available";
		}
		freeExternalMemView.setText(representation);

		// bo nho ngoai
		String representation1;
		if (isExternalStorageMounted()) {
			stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			bytesTotal = (long) stat.getBlockSize() * (long) stat.getBlockCount();
			representation1 = formatBytes(bytesTotal);
		} else {
			representation1 = "External Memory Not Available";
		}
		totalExternalMemView.setText(representation1);

		// total ram
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			ActivityManager activityManager = (ActivityManager) getSystemService( Context.ACTIVITY_SERVICE );
			activityManager.getMemoryInfo(mi);
			long totalMemory = mi.totalMem;
			totalRamView .setText(formatBytes(totalMemory));
		}

		// Number available Ram
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) getSystemService( Context.ACTIVITY_SERVICE );
		activityManager.getMemoryInfo(mi);
		long availableMemory = mi.availMem;

		freeRamView.setText(formatBytes(availableMemory));
	}
	
	/**
	 * check xem bo nho the co tren may khong
	 */
	 private static boolean isExternalStorageMounted() {
	        // Only MEDIA_MOUNTED counts. MEDIA_MOUNTED_READ_ONLY and every other state return
	        // false.
	        String state = Environment.getExternalStorageState();
	        if (state.equals(Environment.MEDIA_MOUNTED)) {
	                return true;
	        }
	        return false;
	    }
	
	
	/**
     * Formats a byte count as KB or MB with thousands separators.
     */
	  private static String formatBytes(long bytes){
		        // Divides by 1024 at most twice, so MB is the largest unit and integer division
		        // truncates. For example, 5,368,709,120 bytes becomes 5,242,880 KB, then 5120 MB,
		        // and prints as 5,120MB. Likewise 1536 bytes prints as 1KB, and values under 1024
		        // stay in bytes with no suffix, so 1000 prints as 1,000.
		        String suffix = null;

		        if (bytes >= 1024) {
		            suffix = "KB";
		            bytes /= 1024;
		            if (bytes >= 1024) {
		                suffix = "MB";
		                bytes /= 1024;
		            }
		        }

		        StringBuilder buf = new StringBuilder(Long.toString(bytes));

		        // Inserts a comma every three digits counting from the right. It walks leftward,
		        // so each insert does not shift the positions still to come. For 1234567, commas
		        // go in at index 4 and then index 1, giving 1,234,567. The i > 0 test stops a
		        // leading comma.
		        for (int i = buf.length() - 3; i > 0; i -= 3) {
		            buf.insert(i, ',');
		        }

		        // The suffix is appended with no space, as in 512KB.
		        if (suffix != null) buf.append(suffix);

		        return buf.toString();
		    } 
	 
@Override
public boolean onCreateOptionsMenu(Menu menu) {
	// Inflates device_menu into the action bar; returning true makes the menu show.
	MenuInflater inflater = getMenuInflater();
	inflater.inflate(R.menu.device_menu, menu);
	return true;
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
    // Always call finish() if the home button is pressed
    if (item.getItemId() == android.R.id.home) {
      // finish pops this screen off the back stack, returning to whatever started it.
      finish();
    }else { 
    	// Every item other than home opens the developer page.
    	PromoteActions.openDeveloperPage(this,"EXAMPLEDEV");
    	} 
    // super runs after either branch, and its result is what gets returned.
    return super.onOptionsItemSelected(item);
  }
	 
	  
}
