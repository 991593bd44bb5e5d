/*
 * Integer resource id constants grouped by kind into the nested classes Id, Dimen, Layout,
 * Drawable and Style. The promotion code passes them to Android, e.g. R2.Id.kbanner to
 * findViewById in showBanner and R2.Layout.k_diglog_show_one_app to Dialog.setContentView. Each
 * value must be the id that the app's built resources actually carry for that name. A stale value
 * makes lookups return null or pick up a different resource.
 */
package com.brameno.promoteads;

/**
 * The fields are compile-time constants, so callers copy their values at build time; after
 * changing one, recompile every class that uses it.
 */
public final class R2 {
	/**
	 * View ids for findViewById. showPromoteDialog looks up five of them and uses each result
	 * without a null check, so an id absent from its layout fails there with a
	 * NullPointerException.
	 */
	public static final class Id {
		public static final int kbanner_noti = 0x7f0b0088;
		public static final int kbanner_dig = 0x7f0b008c;
		public static final int imageViewShowAppExit = 0x7f0b008a;
		public static final int textViewTitleBannerShowApp = 0x7f0b008e;
		public static final int imageViewIconAppShow = 0x7f0b008f;
		public static final int textView2 = 0x7f0b0090;
		public static final int buttonShowAppDownload = 0x7f0b008d;
		
		public static final int imageView1 = 0x7f0b008b;
		public static final int textView1 = 0x7f0b0089;
		public static final int imageViewDownloadBaner = 0x7f0b00d7;
		public static final int imageViewDownload = 0x7f0b00e0;
		
		public static final int imageViewOneAppDig = 0x7f0b00dc;
		public static final int imageViewTopExitDig = 0x7f0b00dd;
		
		public static final int textViewTitleOneAppDig = 0x7f0b00df;
		public static final int buttonDownloadDig = 0x7f0b00de;
		public static final int layout_dig = 0x7f0b00db;
		
		public static final int textViewDesBanner = 0x7f0b00da;
		public static final int textViewTitleBanner = 0x7f0b00d9;
		public static final int imageViewItem = 0x7f0b00e1;
		public static final int textViewDes = 0x7f0b00e3;
		public static final int textViewTitle = 0x7f0b00e2;
		
		public static final int progressBar = 0x7f0b00d1;
		public static final int buttonTryAgain = 0x7f0b00d2;
		public static final int imageViewGif = 0x7f0b00d4;
		public static final int imageViewExit = 0x7f0b00d5;
		
		/**
		 * Looked up by showBanner; a layout without it leaves PromoteUtils.bannerView null.
		 */
		public static final int kbanner = 0x7f0b00d6;
		public static final int listView1 = 0x7f0b00d3;
		public static final int imageViewItemBanner = 0x7f0b00d8;
	}
	
	public static final class Dimen {
		public static final int activity_vertical_margin = 0x7f060041;
		public static final int activity_horizontal_margin = 0x7f060010;
		public static final int dimen_entry_in_dp = 0x7f060042;
	}
	
	/**
	 * Layout ids passed to setContentView.
	 */
	public static final class Layout {
		public static final int k_item_layout = 0x7f03001f;
		public static final int k_banner_small = 0x7f03001d;
		public static final int k_diglog_show_one_app = 0x7f03001e;
		public static final int k_activity_promote = 0x7f03001c;
		public static final int activity_show_app_not_connect = 0x7f03001a;
	}
	
	/**
	 * Drawable ids used as view backgrounds and as the rating dialog's icon.
	 */
	public static final class Drawable {
		public static final int k_bg_not_internet = 0x7f020045;
		public static final int k_icon_internet_off = 0x7f020055;
		public static final int k_icon_download_small_banner = 0x7f020053;
		public static final int k_background_kbanner = 0x7f020044;
		public static final int k_background_item_listview = 0x7f020043;
		public static final int k_icon_download = 0x7f020052;
		public static final int k_background_button_dig_download_3 = 0x7f020042;
		public static final int k_dig3_bt1 = 0x7f02004e;
		public static final int k_dig3_bt2 = 0x7f02004f;
		public static final int k_dig2_bg = 0x7f02004a;
		public static final int k_dig2_bt2 = 0x7f02004c;
		public static final int k_icon_gift = 0x7f020054;
		public static final int k_dig3_bg = 0x7f02004d;
		public static final int k_dig1_bt2 = 0x7f020049;
		public static final int k_dig1_bt1 = 0x7f020048;
		
		public static final int k_icon_loading = 0x7f020056;
		public static final int k_bg_title_not_internet = 0x7f020046;
		public static final int k_exit = 0x7f020050;
		public static final int k_background_button_dig_download_2 = 0x7f020041;
		public static final int k_background_button_dig_download_1 = 0x7f020040;
		public static final int k_dig2_bt1 = 0x7f02004b;
		public static final int k_dig1_bg = 0x7f020047;
		
		public static final int k_ic_star = 0x7f020051;
	}
	
	/**
	 * DialogAnimationLeftToRight is assigned to a dialog window's windowAnimations, which takes a
	 * style id.
	 */
	public static final class Style {
		public static final int AppBaseTheme = 0x7f070003;
		public static final int DialogAnimationLeftToRight = 0x7f0700a5;
		public static final int AppTheme = 0x7f070078;
	}
}
