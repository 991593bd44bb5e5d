/*
 * Drives one launch of MainActivity through a stub server, polling the main looper until the
 * banner and start-up dialog appear, then printing the rows, banner text and stored language and
 * drawing the screen and dialog into PNG files. NATIVE graphics mode lets draw produce real
 * pixels. The rotation thread is interrupted before the server closes.
 */
package com.example.siminfo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameno.promoteads.PromoteUtils;
import com.vtool.vsim.simcardinfodetail.R;
import com.brameno.promoteads.SmallBanner;
import com.brameno.promoteads.StubServerProcess;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its host would: the stand-in server of stubs/ for the promotion part (country
 * from -Dcountry), READ_PHONE_STATE granted, MainActivity launched; prints the screen's rows and
 * writes target/main-screen.png (and target/promote-dialog.png for the start-up dialog).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchMain {
	@Test
	public void launch() throws Exception {
		try (StubServerProcess server = new StubServerProcess(System.getProperty("country", "United States"))) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Idles every 100 ms for up to 20 s until the banner has a title and a dialog exists;
			// on timeout it goes on with whatever is shown.
			for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
					&& (SmallBanner.titleView.length() == 0 || ShadowDialog.getLatestDialog() == null); ) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(100);
			}
			// One more second lets icon downloads end before the last idle and capture.
			Thread.sleep(1000); // the icons
			shadowOf(Looper.getMainLooper()).idle();
			// The rows are the grandparent of phone_number; print reads each child group as a
			// label TextView then a value TextView.
			print((ViewGroup) activity.findViewById(R.id.phone_number).getParent().getParent());
			System.out.println("Banner: " + SmallBanner.titleView.getText() + " - " + SmallBanner.descriptionView.getText());
			System.out.println("Promotion language: " + activity.getSharedPreferences("km_config_string", 0)
					.getString("langFromIP", null));
			save(activity.getWindow().getDecorView(), "target/main-screen.png");
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null) {
				System.out.println("Start-up dialog: "
						+ ((TextView) dialog.findViewById(com.brameno.promoteads.R2.Id.textViewTitleOneAppDig)).getText());
				save(dialog.getWindow().getDecorView(), "target/promote-dialog.png");
			}
			// The banner rotation thread would otherwise keep running after the test.
			if (PromoteUtils.rotationThread != null) {
				PromoteUtils.rotationThread.interrupt();
			}
		}
	}

	private static void print(ViewGroup rows) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (row instanceof ViewGroup) {
				ViewGroup pair = (ViewGroup) row;
				System.out.println(((TextView) pair.getChildAt(0)).getText() + ": " + ((TextView) pair.getChildAt(1)).getText());
			}
		}
	}

	private static void save(View view, String path) throws Exception {
		// The size is the laid-out view's; createBitmap rejects a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote " + path);
	}
}
