package com.brameno.promoteads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * this custom view shows title, short description and logo of {@code PromoteApp} 
 *
 */
public class SmallBanner extends RelativeLayout {
	/**
	 * These static fields hold the views of the most recently created SmallBanner. Each init
	 * overwrites them, and LoadDataTask writes to whatever they hold.
	 */
	public static TextView titleView;
	public static TextView descriptionView;
	public static ImageView iconView;

	public SmallBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SmallBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SmallBanner(Context context) {
		super(context);
		init();
	}

	/**
	 * Initializes common properties of this control and its Views.
	 */
	private void init() {
		// Inflating with this as root attaches the layout, so the findViewById calls below find
		// its children.
		inflate(getContext(), R.layout.k_banner_small, this);
		titleView = (TextView) findViewById(R.id.textViewTitleBanner);
		descriptionView = (TextView) findViewById(R.id.textViewDesBanner);
		iconView = (ImageView) findViewById(R.id.imageViewItemBanner);
	}
}
