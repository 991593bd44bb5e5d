/*
 * Binds a list of PromoteApp entries to rows showing the formatted title, formatted description
 * and an icon from one shared ImageLoader, and opens the app through PromoteUtils when a row is
 * tapped.
 */
package com.brameno.promoteads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * this class shows square logo, title, description of {@code PromoteApp} in
 * listview
 * 
 * @see PromoteApp
 * 
 */
public final class AppListAdapter extends BaseAdapter {
	Context context;
	private ImageLoader imageLoader;
	LayoutInflater inflater;
	ArrayList<PromoteApp> apps;
	/**
	 * Overwritten with the app of whichever row was bound or clicked last, so it holds no per-row
	 * state.
	 */
	PromoteApp currentApp = new PromoteApp();

	public AppListAdapter(Context context, ArrayList<PromoteApp> data) {
		this.context = context;
		this.apps = data;
		// One loader serves every row, so its memory cache is shared across the whole list.
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.k_item_layout, parent, false);
		currentApp = apps.get(position);
		TextView title = (TextView) itemView.findViewById(R.id.textViewTitle);
		TextView description = (TextView) itemView.findViewById(R.id.textViewDes);
		ImageView icon = (ImageView) itemView.findViewById(R.id.imageViewItem);

		title.setText(PromoteUtils.formatTitle(currentApp.getTitle()));
		description.setText(PromoteUtils.formatDescription(currentApp.getDescription()));
		imageLoader.display(currentApp.getIconUrl(), icon);

		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Looked up again from the captured position at click time, because currentApp by
				// then holds whichever row was bound last.
				currentApp = apps.get(position);
				PromoteUtils.openApp(context, currentApp);
			}
		});
		return itemView;
	}
}
