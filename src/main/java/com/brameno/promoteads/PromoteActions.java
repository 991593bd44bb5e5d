package com.brameno.promoteads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public final class PromoteActions {
	/**
	 * Stores the arguments in PromoteUtils' static fields, replacing those of any earlier call,
	 * then starts a LanguageDetector.
	 */
	public static void showBanner(final Context context, boolean onExit,
			boolean onTouchBackKey, String bnTag) {
		PromoteUtils.bannerTag = bnTag;
		PromoteUtils.bannerType = 3;
		PromoteUtils.bannerOnExit = onExit;
		PromoteUtils.bannerOnBack = onTouchBackKey;
		// context must be an Activity or the cast throws; bannerView is null when the current
		// layout has no kbanner view.
		PromoteUtils.bannerView = (RelativeLayout) ((Activity)context).findViewById(R2.Id.kbanner);
		if (PromoteUtils.bannerView != null) {
			// Hides the slot and shrinks it to 1 pixel tall; requestLayout applies the new height.
			PromoteUtils.bannerView.setVisibility(View.INVISIBLE);
			PromoteUtils.bannerView.getLayoutParams().height = 1;
			PromoteUtils.bannerView.requestLayout();
		}
		LanguageDetector detector = new LanguageDetector(context);
		detector.execute();
	}

	public static void openDeveloperPage(final Context ctx, String devID) {
		@SuppressWarnings("unchecked")
		ArrayList<PromoteApp> list = (ArrayList<PromoteApp>) AppUtils
				.loadObject(ctx, "save.dat");
		// A non-empty saved list opens the in-app list screen instead of the store.
		if (list != null && list.size() > 0) {
			ctx.startActivity(new Intent(ctx, KListAppActivity.class));
		} else {
			// The search query uses '+' for spaces, e.g. "Foo Bar" becomes "pub:Foo+Bar".
			String dev = devID.replace(" ", "+");
			Uri uri = Uri.parse("market://search?q=pub:" + dev);
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			// Any failure to start the market intent, such as no store app, falls back to the web
			// developer page.
			try {
				ctx.startActivity(goToMarket);
			} catch (Exception e) {
				openUrl(ctx, "https://play.google.com/store/apps/developer?id="
						+ dev);
			}
		}
	}
	
	public static void showPromoteDialog(final Context ctx, final boolean isExit) {
		@SuppressWarnings("unchecked")
		ArrayList<PromoteApp> list = (ArrayList<PromoteApp>) AppUtils
				.loadObject(ctx, "save.dat");
		// A null or empty list skips the dialog; see the end of the method.
		if (list != null && list.size() > 0) {
			// Uniform index over the whole list, e.g. size 4 gives randomInt(0, 3).
			int index = AppUtils.randomInt(0, list.size() - 1);
			final PromoteApp app = list.get(index);
			final Dialog dialog = new Dialog(ctx);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R2.Layout.k_diglog_show_one_app);
			
			// Only the non-exit dialog gets the slide animation.
			if (!isExit) {
				dialog.getWindow().getAttributes().windowAnimations = R2.Style.DialogAnimationLeftToRight;
			}
			
			RelativeLayout layout = (RelativeLayout) dialog.findViewById(R2.Id.layout_dig);
			ImageView imageView = (ImageView) dialog.findViewById(R2.Id.imageViewTopExitDig);
			ImageView imageAppDig = (ImageView) dialog.findViewById(R2.Id.imageViewOneAppDig);
			TextView tvTitle = (TextView) dialog.findViewById(R2.Id.textViewTitleOneAppDig);
			Button button = (Button) dialog.findViewById(R2.Id.buttonDownloadDig);
			
			// Values 1 and 2 apply matching layout and button backgrounds; 3 matches no case, so
			// the layout's own backgrounds stay.
			int typeDialog = AppUtils.randomInt(1, 3);
			switch (typeDialog) {
			case 1:
				layout.setBackgroundResource(R2.Drawable.k_dig1_bg);
				button.setBackgroundResource(R2.Drawable.k_background_button_dig_download_1);
				break;
			case 2:
				layout.setBackgroundResource(R2.Drawable.k_dig2_bg);
				button.setBackgroundResource(R2.Drawable.k_background_button_dig_download_2);
				break;
			}

			AppUtils.loadImage(ctx, imageAppDig, app.getIconUrl());
			tvTitle.setText(PromoteUtils.formatTitle(app.getTitle()));

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In exit mode, closing also finishes the Activity once the dialog is dismissed.
					if (isExit) {
						dialog.dismiss();
						((Activity) ctx).finish();
					} else {
						dialog.dismiss();
					}
				}
			});
			imageAppDig.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isExit) {
						dialog.dismiss();
						((Activity) ctx).finish();
					} else {
						dialog.dismiss();
					}
					// Online, the app's URL is opened; offline, the offline app screen shows it.
					PromoteUtils.openApp(ctx, app);
				}
			});
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isExit) {
						dialog.dismiss();
						((Activity) ctx).finish();
					} else {
						dialog.dismiss();
					}
					PromoteUtils.openApp(ctx, app);
				}
			});
			dialog.show();
			return;
		}
		// With no apps to show, exit mode finishes the Activity at once; ctx must be an Activity
		// whenever isExit is true.
		if (isExit) {
			((Activity) ctx).finish();
		} 
	}
	
	public static void askRating(final Context ctx) {
		// Since an unsaved key reads as 0, the prompt shows until a button stores 1.
		int never = AppUtils.getIntPref(ctx, "never_tag");
		if (never == 1) {
			return;
		} else {
			// Cancel, Never Ask and an online Rate reset this to false; the offline Rate path sets
			// it again by calling askRating.
			PromoteUtils.rateDialogShown = true;
			AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
			alert.setIcon(R2.Drawable.k_ic_star);
			alert.setTitle("Do You Like This App?");
			alert.setMessage("If you like this app, please rate 5* for us!");
			alert.setCancelable(false);
			alert.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							PromoteUtils.rateDialogShown = false;
							dialog.dismiss();
						}
					});
			alert.setNeutralButton("Never Ask",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							PromoteUtils.rateDialogShown = false;
							// Storing 1 makes every later askRating return at once.
							AppUtils.saveIntPref(ctx, "never_tag", 1);
							dialog.dismiss();
						}
					});
			alert.setPositiveButton("Rate 5*",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (AppUtils.isNetworkAvailable(ctx)) {
								PromoteUtils.rateDialogShown = false;
								// Rating also opts out, so the prompt is not shown again.
								AppUtils.saveIntPref(ctx, "never_tag", 1);
								dialog.dismiss();
								rateApp(ctx, "Thank you so much!");
							} else {
								// Show the dialog again until a connection is available
								PromoteActions.askRating(ctx);
								AppUtils.showToast(ctx,
										"Please connect Wifi/3G or 4G before go to this app on Google Play!",
										5);
							}
						}
					});
			AlertDialog alertDialog = alert.create();
			alertDialog.show();
		}
	}

	public static void rateApp(Context ctx, String contentMsg) {
		// Null selects the default message; either toast stays for 4 seconds.
		if (contentMsg == null) {
			AppUtils.showToast(ctx, "If you like this app, please rate 5* for us. Thanks!",
					4);
		} else {
			AppUtils.showToast(ctx, contentMsg, 4);
		}
		String market = "market://details?id=";
		String packageName = ctx.getPackageName();
		try {
			ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(market
					+ packageName)));
		} catch (ActivityNotFoundException anfe) {
			String web = "http://play.google.com/store/apps/details?id=";
			web = web + packageName;
			openUrl(ctx, web);
		}
	}

	public static void shareApp(Context ctx) {
		// Offers the app's store web link as plain text through ACTION_SEND.
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		String shareBody = "http://play.google.com/store/apps/details?id="
				+ ctx.getPackageName();
		intent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		ctx.startActivity(intent);
	}

	public static void openUrl(Context ctx, String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			ctx.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is shown to the user as the exception's text for 4 seconds.
			AppUtils.showToast(ctx, e + "", 4);
		}
	}
}
